/*
 * Binds HomeLsVO items to product rows with an image, name, time, two type fields and a price.
 * Each row is inflated once and its views are cached in a ViewHolder set as the row tag. Every
 * getView call binds all six views again from the item at that position, so a recycled row keeps
 * nothing from its previous item. Images are loaded by a FinalBitmap instance that each adapter
 * creates for itself.
 */
package com.fenvetec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.bean.HomeLsVO;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HomeLsAdapter extends BaseAdapter {
	private Context context;
	private FinalBitmap fb;
	private List<HomeLsVO> ls;

	public HomeLsAdapter(Context context, List<HomeLsVO> ls) {
		this.context = context;
		this.ls = ls;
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
		// The item id is the position, so an id stays tied to a place in the list, not to an item,
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeLsVO pos = ls.get(position);
		ViewHolder hold;
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_ls_item, null);
			hold.home_ls_item_img = (ImageView) convertView
					.findViewById(R.id.home_ls_item_img);
			hold.home_ls_item_name = (TextView) convertView
					.findViewById(R.id.home_ls_item_name);
			hold.home_ls_tiem = (TextView) convertView
					.findViewById(R.id.home_ls_tiem);
			hold.home_ls_item_type1 = (TextView) convertView
					.findViewById(R.id.home_ls_item_type1);
			hold.home_ls_item_type2 = (TextView) convertView
					.findViewById(R.id.home_ls_item_type2);
			hold.home_ls_item_price = (TextView) convertView
					.findViewById(R.id.home_ls_item_price);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		// FinalBitmap loads the image into the cached view on each bind, including for recycled
		// rows.
		fb.display(hold.home_ls_item_img, pos.getImg());
		hold.home_ls_item_name.setText(pos.getName());
		hold.home_ls_tiem.setText(pos.getTime());
		hold.home_ls_item_type1.setText(pos.getType1());
		hold.home_ls_item_type2.setText(pos.getType2());
		// The price is shown with a yuan sign in front: "12" becomes "￥12". getPrice is used as
		// given, with no formatting.
		hold.home_ls_item_price.setText("￥" + pos.getPrice());

		return convertView;
	}

	static class ViewHolder {
		ImageView home_ls_item_img;
		TextView home_ls_item_name;
		TextView home_ls_tiem;
		TextView home_ls_item_type1;
		TextView home_ls_item_type2;
		TextView home_ls_item_price;

	}
}
