/*
 * Adapts a list of city names to a grid, one city_item cell per name.
 */
package com.fenvetec.app.activity2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetec.app.R;

import java.util.List;

/**
 * The city grid of SearchCityActivity: cell i shows city i of the list, in order.
 */
public class MyGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is held, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private List<String> ls;

	public MyGridAdapter(Context context, List<String> ls) {
		this.context = context;
		this.ls = ls;
	}

	@Override
	public int getCount() {
		return ls.size();
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id belongs to a slot rather than to a city.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused when the grid offers one, and a new one is inflated only when
		// there is none. The text is set in both cases.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.city_item, null);
		}
		((TextView) convertView.findViewById(R.id.my_location1)).setText(ls.get(position));
		return convertView;
	}
}
