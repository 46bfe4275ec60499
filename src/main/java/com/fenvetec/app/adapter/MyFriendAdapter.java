/*
 * Binds MyFriend entries to rows inflated from a friend-list layout, caching each row's four child
 * views in a ViewHolder stored as the row tag. For each row it asks getPositionForSection for the
 * first index with the same first sort letter, and shows the letter header only when that index is
 * the row itself. A header therefore appears once per letter only if friends sharing a letter sit
 * together in the list. updateListView swaps the data list and triggers a redraw.
 */
package com.fenvetec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvetec.app.R;
import com.fenvetec.app.app.MyApplication;
import com.fenvetec.app.bean.MyFriend;

import java.util.List;

/**
 * Friends in A-Z order; the first friend of each letter shows the letter above its row.
 */
public class MyFriendAdapter extends BaseAdapter {
	private List<MyFriend> list;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public MyFriendAdapter(List<MyFriend> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Keeps the passed list itself; notifyDataSetChanged makes the view call getCount and getView
	 * again against it.
	 */
	public void updateListView(List<MyFriend> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_findfriend_listview, null);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.tv_zimu_myfriend);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_touxiang_findfriend);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_findfriend);
			holder.id = (TextView) convertView.findViewById(R.id.tv_id_findfriend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyFriend friend = list.get(position);
		String letter = friend.getSortLetters();
		// With sort letters A, A, B, position 0 and position 2 get a header. Position 1 gets 0
		// back and hides its header. The char is widened to int for the call, and each row costs
		// one scan from the start of the list.
		if (position == getPositionForSection(letter.charAt(0))) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(letter);
		} else {
			// Hiding explicitly matters because a recycled row may have been a header row before.
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(friend.getFriendName());
		holder.id.setText(friend.getFriendId());
		// optionsusericon shows the default avatar while loading, for an empty URL and on failure.
		imageLoader.displayImage(friend.getFigureurl(), holder.icon, MyApplication.optionsusericon, null);
		return convertView;
	}

	/**
	 * The index of the first friend filed under the letter, or -1 when there is none.
	 */
	public int getPositionForSection(int section) {
		// Matches the int section against the code of each sort key's first char, so 'B' (66)
		// matches sortLetters "B"; an empty or null key here throws.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView letter;
		ImageView icon;
		TextView name;
		TextView id;
	}
}
