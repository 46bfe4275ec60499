/*
 * Stores and reads address-book style records (phone, name, address, moren) in the linkman table
 * of the SQLite database that ConsigneeNumberDBOpenHelper opens. Each method takes its own
 * database handle from the shared helper, runs one insert, delete, update or query, and maps
 * result rows into ConsigneeNumberInfo beans where it returns a list. Rows are addressed either by
 * their phone value or by the autoincrement _id. The paged readers return the newest rows first by
 * ordering on _id descending.
 */
package com.fenvetec.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvetec.app.bean.ConsigneeNumberInfo;
import com.fenvetec.app.db.ConsigneeNumberDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ConsigneeNumberDao {
	/**
	 * Shared helper; it creates the linkman table on first open and supplies the database handle
	 * for every method below.
	 */
	ConsigneeNumberDBOpenHelper help;
  
	public ConsigneeNumberDao(Context context){
		help=new ConsigneeNumberDBOpenHelper(context);
	}
	/**
	 * Inserts one row and returns true unless SQLite's insert reports -1 for a failed insert; a
	 * null argument is stored as SQL NULL.
	 */
	public boolean add(String name, String phone,String address,String moren) {
		SQLiteDatabase db = help.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		values.put("name", name);
		values.put("address", address);
		values.put("moren", moren);
		long id = db.insert("linkman", null, values);
		db.close();
		return id != -1;
	}
	
	/**
	 * Deletes every row whose phone matches exactly, so duplicate phone entries all go at once;
	 * returns true if at least one row was removed.
	 */
	public boolean delete(String phone) {
		SQLiteDatabase db = help.getWritableDatabase();
		int rowcount = db.delete("linkman", "phone=?", new String[] { phone });
		return rowcount != 0;
	}
	
	/**
	 * Deletes by primary key, with the _id passed as a string selection argument; returns false
	 * when no row has that id.
	 */
	public boolean deletetoId(String id) {
		SQLiteDatabase db = help.getWritableDatabase();
		int rowcount = db.delete("linkman", "_id=?", new String[] { id });
		return rowcount != 0;
	}

	/**
	 * Overwrites all four columns of the row whose _id equals personid through bound raw SQL; it
	 * returns nothing, so a missing id gives no signal.
	 */
	public void updateExecSQL(String phone, String name,String address,String moren, int personid) {
		SQLiteDatabase db = help.getWritableDatabase();
		String sql = "update linkman set phone=?,name=? ,address=? ,moren=? where _id=?";
		Object[] bindArgs = { phone, name,address,moren, personid };
		db.execSQL(sql, bindArgs);
		db.close();
	}

	/**
	 * Performs the same four-column update as updateExecSQL through ContentValues, but returns
	 * true only when a row with the given _id was matched.
	 */
	public boolean updata(String phone, String name,String address ,String moren, String id) {
		SQLiteDatabase db = help.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		values.put("name", name);
		values.put("address", address);
		values.put("moren", moren);

		int rowcount = db.update("linkman", values, "_id=?", new String[] { id });
		db.close();
		return rowcount != 0;
	}

	/**
	 * The loop overwrites name on each match, so with duplicate phones the last row read wins; the
	 * result is null when no row matches.
	 */
	public String find(String phone) {
		String name = null;
		SQLiteDatabase db = help.getReadableDatabase();
		Cursor cursor = db.query("linkman", null, "phone=?", new String[] { phone }, null, null, null);
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		db.close();
		return name;

	}
	/**
	 * Returns every row with no ordering clause; the _id column is read but not copied into the
	 * beans.
	 */
	public List<ConsigneeNumberInfo> findAll() {
		SQLiteDatabase db = help.getReadableDatabase();

		Cursor cursor = db.query("linkman", null, null, null, null, null, null);
		List<ConsigneeNumberInfo> list = new ArrayList<ConsigneeNumberInfo>();
		while (cursor.moveToNext()) {
			ConsigneeNumberInfo binfo=new ConsigneeNumberInfo();
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String address = cursor.getString(cursor.getColumnIndex("address"));
			String moren = cursor.getString(cursor.getColumnIndex("moren"));
			binfo.setPhone(phone);
			binfo.setName(name);
			binfo.setAddress(address);
			binfo.setMoren(moren);
			list.add(binfo);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Newest-first slice that skips startIndex rows and returns at most maxCount rows. For
	 * example, startIndex 20 and maxCount 10 give the 21st to 30th rows counted from the highest
	 * _id.
	 */
	public List<ConsigneeNumberInfo> findPart(int startIndex, int maxCount) {

		SQLiteDatabase db = help.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select _id,phone,name,address,moren from linkman order by _id desc limit ? offset ?", new String[] {
				maxCount + "", startIndex + "" });
		List<ConsigneeNumberInfo> list = new ArrayList<ConsigneeNumberInfo>();

		while (cursor.moveToNext()) {
			ConsigneeNumberInfo binfo=new ConsigneeNumberInfo();
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String address = cursor.getString(cursor.getColumnIndex("address"));
			String moren = cursor.getString(cursor.getColumnIndex("moren"));
			binfo.setPhone(phone);
			binfo.setName(name);
			binfo.setAddress(address);
			binfo.setMoren(moren);
			list.add(binfo);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * Returns fixed pages of 10 rows with a zero-based page number; for example, pagenumber 2
	 * gives offset 20. Only phone and name are selected, so address and moren stay unset in these
	 * beans.
	 */
	public List<ConsigneeNumberInfo> findPage(int pagenumber) {

		SQLiteDatabase db = help.getReadableDatabase();
	
		Cursor cursor = db.rawQuery("select _id,phone,name from linkman order by _id desc limit ? offset ?", new String[] { "10", pagenumber * 10 + "" });
		List<ConsigneeNumberInfo> list = new ArrayList<ConsigneeNumberInfo>();

		while (cursor.moveToNext()) {
			ConsigneeNumberInfo binfo=new ConsigneeNumberInfo();
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			binfo.setPhone(phone);
			binfo.setName(name);
			list.add(binfo);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Reads the single row that count(*) returns and takes the value from column 0.
	 */
	public int getTotalCount() {
		SQLiteDatabase db = help.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from linkman", null);
		cursor.moveToNext();
		int totalcount = cursor.getInt(0);
		db.close();
		return totalcount;
	}

}
