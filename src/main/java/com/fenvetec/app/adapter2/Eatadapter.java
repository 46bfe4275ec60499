/*
 * Binds FoodLsVO merchants to rows inflated from new_eat_item, keeping the six child views in a
 * ViewHolder tag for reuse. Each row's image is loaded through one FinalBitmap created in the
 * constructor. Text fields are copied straight across, except the machine count, which is wrapped
 * in a label, and the distance, which distance() turns from metres into display text.
 */
package com.fenvetec.app.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.bean.FoodLsVO;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Merchant rows: image, name, cuisine, address, wine machines and distance. Shows the caller's own
 * list, so the caller changes it and calls notifyDataSetChanged.
 */
public class Eatadapter extends BaseAdapter {
	private List<FoodLsVO> ls;
	private Context context;
	private FinalBitmap fb;

	public Eatadapter(List<FoodLsVO> ls, Context context) {
		this.ls = ls;
		this.context = context;
		// One FinalBitmap per adapter serves every row's display call.
		fb = FinalBitmap.create(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			// With no parent passed, the layout root's own layout_width and layout_height
			// attributes are not applied to the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.new_eat_item, null);
			hold = new ViewHolder();
			hold.img = (ImageView) convertView.findViewById(R.id.new_eat_img);
			hold.name = (TextView) convertView.findViewById(R.id.new_eat_title);
			hold.type = (TextView) convertView.findViewById(R.id.new_eat_title2);
			hold.address = (TextView) convertView.findViewById(R.id.new_eat_title3);
			hold.machines = (TextView) convertView.findViewById(R.id.new_eat_title4);
			hold.distance = (TextView) convertView.findViewById(R.id.new_eat_title5);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		FoodLsVO eat = ls.get(position);
		fb.display(hold.img, eat.getImgUrl());
		hold.name.setText(eat.getName());
		hold.type.setText(eat.getTypeName());
		hold.address.setText(eat.getAddress());
		// The count string is inserted as given, with no parsing, between the label's two parts.
		hold.machines.setText("智能酒机" + eat.getWineMachineCount() + "台");
		hold.distance.setText(distance(eat.getDistance()));
		return convertView;
	}

	/** The server gives metres: "850米", or "1.2千米" from one kilometre on. */
	private static String distance(String metres) {
		// Null or empty distance yields blank text instead of reaching parseDouble.
		if (TextUtils.isEmpty(metres)) {
			return "";
		}
		double m = Double.parseDouble(metres);
		// Under 1000 the value is rounded to whole metres, so "999.4" gives "999米". From 1000 on,
		// m/100 is rounded and then divided by 10.0, giving tenths of a kilometre: "1234" goes
		// 12.34, 12, "1.2千米"; "1250" goes 12.5, 13, "1.3千米"; "1000" gives "1.0千米". Non-numeric
		// text throws NumberFormatException.
		return m < 1000 ? Math.round(m) + "米" : Math.round(m / 100) / 10.0 + "千米";
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		TextView type;
		TextView address;
		TextView machines;
		TextView distance;
	}
}
