/*
 * Builds the six entries of a side menu, each with a title, an icon and an arrow, and highlights
 * the entry whose index is in clickTemp. The caller chooses the highlighted row with
 * setSeclection. getView compares each position with clickTemp and picks one of two styles. The
 * selected style uses the selected icon, teal text and a grey-tinted background; the other uses
 * the plain icon, white text and a transparent background. clickTemp starts at 0, so the first
 * entry is highlighted until setSeclection is called.
 */
package com.fenvetec.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
	List<String> list = new ArrayList<String>();
	private LayoutInflater inflater;
	private int clickTemp = 0;
	private Context context;
	private ViewHolder vh;
	Activity activity;
	/**
	 * icons and iconsSelected are indexed by position, so both must keep the same order and length
	 * as list, which has 6 entries.
	 */
	private static int icons[] = { R.drawable.home, R.drawable.information,
			R.drawable.order, R.drawable.beer_money, R.drawable.person, R.drawable.talk, };
	private static int iconsSelected[] = { R.drawable.homeselected,
			R.drawable.informationselected, R.drawable.orderselected,
			R.drawable.beer_moneyselected,
			R.drawable.personselected, R.drawable.talkselected, };
	/**
	 * Nothing in this adapter reads or writes lastposition.
	 */
	private int lastposition;

	public MenuAdapter(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		list.add("我的首页");
		list.add("最新资讯");
		list.add("我的订单");
		list.add("我的酒币");
		list.add("个人中心");
		list.add("朋友圈");

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Passing parent with attachToRoot false lets the row take its layout params from the list
		// without adding the row to it here.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.layout_menu_text, parent, false);
			vh = new ViewHolder();
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The views are looked up on every call, even for recycled rows, so the holder is filled
		// again each time and the tag is set again below.
		vh.meunText = (TextView) convertView.findViewById(R.id.meun_text);
		vh.iv_title = (ImageView) convertView.findViewById(R.id.im_meun_title);
		vh.iv_jiantou = (ImageView) convertView.findViewById(R.id.im_meun_jiantou);
		String title = list.get(position);
		vh.meunText.setText(title + "");

		convertView.setTag(vh);

		// Both branches set every styled property, so a recycled row never keeps the highlight of
		// the position it showed before.
		if (clickTemp == position) {
			// An alpha of 40 out of 255 gives only a faint grey over whatever lies behind the row.
			convertView.setBackgroundColor(Color.argb(40, 150, 150, 150));
			vh.iv_title.setImageResource(iconsSelected[position]);
			vh.meunText.setTextColor(Color.rgb(11, 162, 155));//设置字体颜色
			vh.iv_jiantou.setBackgroundResource(R.drawable.jiantouselected);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
			vh.iv_title.setImageResource(icons[position]);
			vh.meunText.setTextColor(Color.rgb(255, 255, 255));
			vh.iv_jiantou.setBackgroundResource(R.drawable.jiantou);
			
		}
		return convertView;
	}

	/**
	 * This only stores the index. Rows change colour the next time getView runs, for example after
	 * notifyDataSetChanged.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

	class ViewHolder {
		TextView meunText;
		ImageView iv_title;
		ImageView iv_jiantou;
	}

}
