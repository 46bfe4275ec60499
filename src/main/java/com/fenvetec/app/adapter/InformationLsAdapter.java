/*
 * Shows news items with an image, a name, a summary, comment and like text, and a time cut to the
 * part before "T". Each getView call inflates a new row and does not use convertView. The found
 * views are stored in fields that every call overwrites, so those fields only ever refer to the
 * row bound last.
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
import com.fenvetec.app.bean.InformationLsVO;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class InformationLsAdapter extends BaseAdapter {
	private Context context;
	private FinalBitmap fb;
	private List<InformationLsVO> ls = new ArrayList<InformationLsVO>();
	private ImageView information_ls_item_img;
	private TextView information_ls_item_name;
	private TextView information_ls_item_about;
	private TextView information_ls_item_comment;
	private TextView information_ls_item_like;
	private TextView information_ls_item_time;
	private TextView home_ls_item_name;

	public InformationLsAdapter(Context context, List<InformationLsVO> ls) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InformationLsVO pos = ls.get(position);
		View view;
		// Because a fresh row is built on each call, nothing carries over from one item to
		// another, but the row is inflated every time.
		view = LayoutInflater.from(context).inflate(
				R.layout.information_ls_item, null);
		information_ls_item_img = (ImageView) view
				.findViewById(R.id.information_ls_item_img);
		information_ls_item_name = (TextView) view
				.findViewById(R.id.information_ls_item_name);
		information_ls_item_about = (TextView) view
				.findViewById(R.id.information_ls_item_about);
		information_ls_item_comment = (TextView) view
				.findViewById(R.id.information_ls_item_comment);
		information_ls_item_like = (TextView) view
				.findViewById(R.id.information_ls_item_like);
		information_ls_item_time = (TextView) view
				.findViewById(R.id.information_ls_item_time);
		information_ls_item_name.setText(pos.getName());
		information_ls_item_about.setText(pos.getAbout());
		information_ls_item_comment.setText(pos.getComment());
		information_ls_item_like.setText(pos.getLike());
		fb.display(information_ls_item_img, pos.getImg());
		if (pos != null) {
			if (pos.getTime() != null) {
				// Only the text before the first "T" is shown, so "abcTdef" shows "abc". A time
				// without "T" is shown whole. A null time leaves the view with the text it has
				// from the layout.
				if (pos.getTime().contains("T")) {
					String nowDate = pos.getTime().split("T")[0];
					information_ls_item_time.setText(nowDate);
				} else {
					information_ls_item_time.setText(pos.getTime());
				}
			}
		}
		return view;
	}
}
