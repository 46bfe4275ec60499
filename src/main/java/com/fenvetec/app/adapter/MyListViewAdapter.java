/*
 * Binds DetailsItem entries to item_winedetails_listview rows, reusing rows through a ViewHolder
 * kept in the view's tag. Each row shows the user login and content, plus a time label. That label
 * is the device's current time at bind time, formatted by getTime, not a value from the item. When
 * the login is present, the image view first gets a placeholder drawable. If the item also has an
 * icon name, a picture URL built from the user id and icon name is then loaded through the shared
 * ImageLoader.
 */
package com.fenvetec.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvetec.app.R;
import com.fenvetec.app.app.MyApplication;
import com.fenvetec.app.bean.DetailsItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyListViewAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<DetailsItem> list;
	private Context context;
	/**
	 * Shared across calls and reassigned at the start of every getView, so it is only meaningful
	 * inside the current bind.
	 */
	ViewHolder mViewHolder =null;
	private ListView lv;
	private boolean flag;

	

	public MyListViewAdapter(List<DetailsItem> list, Context context) {
		this.list = list;
		this.context = context;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			mViewHolder=(ViewHolder) convertView.getTag();
		} else {
			mViewHolder=new  ViewHolder();
			convertView = View.inflate(context, R.layout.item_winedetails_listview, null);
			findViews(convertView, mViewHolder);
			convertView.setTag(mViewHolder);
		}
		final String content = list.get(position).getContent();
		mViewHolder.textView_item_lv_username.setText(list.get(position).getUserlogin());
		// Uses the clock at the moment of binding, so the same row can show a different time each
		// time it is rebound while scrolling.
		mViewHolder.tv_shijian_winedetails.setText(getTime(System.currentTimeMillis()));
		mViewHolder.textView_item_lv_content.setText(content);
		// A login that is null, empty or the literal text "null" counts as absent, and the image
		// view is then left untouched.
		if (list.get(position).getUserlogin() != null && !list.get(position).getUserlogin().equals("")&&!list.get(position).getUserlogin().equals("null")) {
			String strIcon = list.get(position).getUserIcon();
			String strId = list.get(position).getUserid();
			// getUserid must be non-null whenever a login is present, because length() is called
			// on it here.
			int len = strId.length();
			// Drops the last four characters of the user id to form a directory segment, for
			// example "1234567" becomes "123"; an id of four characters or fewer leaves "".
			String idPrefix = strId.substring(0, Math.max(len - 4, 0));
			// Setting the placeholder first stops a recycled row from keeping the previous user's
			// picture while the new one loads, or when no icon name exists.
			mViewHolder.imageView_item_lv_pic.setImageResource(R.drawable.pic3);
			if (strIcon != null && !strIcon.equals("")&&!strIcon.equals("null")) {
				// For id "1234567" and icon "a.jpg" the path ends in "/123/1234567/thumb/a.jpg".
				String iconUrl = "http://pic.qiushibaike.com/system/avtnew/" + idPrefix + "/" + strId + "/thumb/" + strIcon;
				imageLoader.displayImage(iconUrl, mViewHolder.imageView_item_lv_pic,MyApplication.optionsusericon, null);
			}
		}
		return convertView;
	}
	/**
	 * Fills every holder field from a newly inflated row; it is called only when no convertView is
	 * available.
	 */
	private void findViews(View view, ViewHolder mViewHolder) {
		mViewHolder.imageView_item_lv_pic = (ImageView) view.findViewById(R.id.iv_touxiang_winedetails);
		mViewHolder.textView_item_lv_username = (TextView) view.findViewById(R.id.tv_pinglunname_winedetails);
		mViewHolder.tv_shijian_winedetails = (TextView) view.findViewById(R.id.tv_shijian_winedetails);
		mViewHolder.rb_winedetails = (RatingBar) view.findViewById(R.id.rb_winedetails);
		mViewHolder.textView_item_lv_content = (TextView) view.findViewById(R.id.tv_pinglunneirong_winedetails);
	}

	//获取当前系统时间
	private String getTime(long time) {
		// A new formatter is built on each call and uses the default locale and time zone, giving
		// month/day followed by 24-hour hours and minutes.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
		Date date = new Date(time);
		String str = sdf.format(date);
		// Logs every formatted time at error level under the tag "msg", once per bound row.
		Log.e("msg", str);
		return str;
	}

	/**
	 * Child views of one row, looked up once by findViews.
	 */
	static class ViewHolder {
		ImageView imageView_item_lv_pic;
		TextView textView_item_lv_username, tv_shijian_winedetails, textView_item_lv_content;
		RatingBar rb_winedetails;
	}
}
