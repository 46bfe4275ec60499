/*
 * Binds FindFriend entries to list rows that show a nickname, a friend id and an avatar. The
 * avatar is loaded through Universal Image Loader's shared ImageLoader with the display options
 * held in MyApplication. Each row is inflated once and reused. Its views are kept in a ViewHolder
 * stored in the row tag, and getView reads that holder back when a row is recycled.
 */
package com.fenvetec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvetec.app.R;
import com.fenvetec.app.app.MyApplication;
import com.fenvetec.app.bean.FindFriend;

import java.util.List;

public class FindFriendAdapter extends BaseAdapter {
	private Context context;
	private List<FindFriend> list;
	private boolean flag;
	private ListView lv;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 如果设置此为成员变量，每次都会被赋值
	ViewHolder mViewHolder = null;

	public FindFriendAdapter(List<FindFriend> list, Context context) {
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
			mViewHolder = (ViewHolder) convertView.getTag();
		} else {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_findfriend_listview, null);
			findViews(convertView, mViewHolder);
			convertView.setTag(mViewHolder);
		}

		mViewHolder.textView_item_lv_username.setText(list.get(position)
				.getNickName());
		mViewHolder.id.setText(list.get(position).getFriendId());
		String figureurl = list.get(position).getFigureurl();
		// A null avatar URL is turned into "" so that displayImage is still called for every row,
		// including rows that have no picture.
		if (figureurl == null) {
			figureurl = "";
		}
		imageLoader.displayImage(figureurl, mViewHolder.imageView_item_lv_pic, MyApplication.optionsusericon,
				null);
		return convertView;
	}

	private void findViews(View view, ViewHolder mViewHolder) {
		mViewHolder.imageView_item_lv_pic = (ImageView) view.findViewById(R.id.iv_touxiang_findfriend);
		mViewHolder.textView_item_lv_username = (TextView) view.findViewById(R.id.tv_name_findfriend);
		mViewHolder.id = (TextView) view.findViewById(R.id.tv_id_findfriend);
		mViewHolder.tv_zimu_myfriend = (TextView) view.findViewById(R.id.tv_zimu_myfriend);
		// The letter header is hidden once, when the row is inflated. getView never shows it, so
		// it also stays hidden on recycled rows.
		mViewHolder.tv_zimu_myfriend.setVisibility(View.GONE);

	}

	static class ViewHolder {
		ImageView imageView_item_lv_pic;
		TextView textView_item_lv_username;
		TextView id;
		TextView tv_zimu_myfriend;
	}

}
