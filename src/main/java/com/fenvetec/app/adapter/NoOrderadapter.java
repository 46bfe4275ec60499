package com.fenvetec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvetec.app.R;

/**
 * The order list's one row while there are no orders: a "no orders" notice that is not an order,
 * so it can't be tapped.
 */
public class NoOrderadapter extends BaseAdapter {
	private Context context;

	public NoOrderadapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// There is always exactly one row, whatever the data.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// No order backs this row, so callers must not use what this returns.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored. With a single row, re-inflating costs little.
		return LayoutInflater.from(context).inflate(R.layout.item_null_my_order, parent, false);
	}
}
