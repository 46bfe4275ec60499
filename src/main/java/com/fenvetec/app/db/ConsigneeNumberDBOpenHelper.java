/*
 * Defines an on-device SQLite file holding a single linkman table at schema version 1; onUpgrade
 * runs no migration, so any existing table is kept unchanged.
 */
package com.fenvetec.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConsigneeNumberDBOpenHelper extends SQLiteOpenHelper {

	public ConsigneeNumberDBOpenHelper(Context context) {
		super(context, "fenvetecConsigneenumber.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id autoincrements and serves as the key for the id-based delete and update calls.
		db.execSQL("create table linkman(_id integer primary key autoincrement,phone varchar (20),name varchar(20),address varchar(20),moren varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
