/*
 * Binds each MyselfTalk in the list to an item_messagelist row for a ListView, reusing inflated
 * rows through a ViewHolder stored as the row's tag. getView fills the name, content and date
 * text, then loads images by URL through the shared ImageLoader. The entry at index 1 of the
 * item's image list goes into iv_touxiang_messagelist, and the entry at index 2 goes into
 * iv_messagelist. iv_messagelist is hidden when that entry is missing or null.
 */
package com.fenvetec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvetec.app.R;
import com.fenvetec.app.app.MyApplication;
import com.fenvetec.app.bean.MyselfTalk;
import com.fenvetec.app.bean.MyselsfImageUrls;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	private List<MyselfTalk> list;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private ViewHolder hold;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String nickName = "";
	public MessageListAdapter(Context context, List<MyselfTalk> list) {
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyselfTalk pos = list.get(position);
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_messagelist, null);
			hold.tv_name_messagelist = (TextView) convertView.findViewById(R.id.tv_name_messagelist);
			hold.tv_content_messagelist = (TextView) convertView.findViewById(R.id.tv_content_messagelist);
			hold.tv_date_messagelist = (TextView) convertView.findViewById(R.id.tv_date_messagelist);
			hold.tv_pinglun_messagelist = (TextView) convertView.findViewById(R.id.tv_pinglun_messagelist);
			hold.iv_touxiang_messagelist = (ImageView) convertView.findViewById(R.id.iv_touxiang_messagelist);
			hold.iv_messagelist = (ImageView) convertView.findViewById(R.id.iv_messagelist);
			// Storing the holder as the tag lets a recycled convertView hand back its child views
			// through getTag in the else branch, with no second findViewById pass.
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		hold.iv_touxiang_messagelist.setTag(Integer.valueOf(position));
		hold.iv_messagelist.setTag(Integer.valueOf(position));
		hold.tv_name_messagelist.setText(pos.getUserName());
		hold.tv_content_messagelist.setText(pos.getContent());
		// Keeps the text before the first "T", so "xxTyy" shows "xx"; text without a "T" is shown
		// whole.
		hold.tv_date_messagelist.setText(pos.getCreateDate().split("T")[0]);
		List<MyselsfImageUrls> getmImageUrls = pos.getmImageUrls();
		getmImageUrls.size();
		// Index 1 is read, so at least two entries are needed before anything is loaded here.
		if (getmImageUrls.size()>1) {
			String imageUrl2 = getmImageUrls.get(1).getImageUrl();
			imageLoader.displayImage(imageUrl2, hold.iv_touxiang_messagelist,
					MyApplication.optionsusericon, null);
		}
		// Every path below sets iv_messagelist's visibility, because a recycled row may still show
		// the previous item's image; fewer than three entries or a null third URL both hide it.
		if (getmImageUrls.size()>2) {
			String imageUrl3 = getmImageUrls.get(2).getImageUrl();
			if(imageUrl3 != null){
				imageLoader.displayImage(imageUrl3, hold.iv_messagelist,
						MyApplication.userOptions, null);
				hold.iv_messagelist.setVisibility(View.VISIBLE);
			}else{
				hold.iv_messagelist.setVisibility(View.GONE);
			}
		}else{
			hold.iv_messagelist.setVisibility(View.GONE);
		}
		return convertView;
	}

	//优化listview
	static class ViewHolder {
		/**
		 * Child views of one row, found once when the row is inflated and reused whenever that row
		 * is recycled.
		 */
		TextView tv_name_messagelist;
		TextView tv_content_messagelist;
		TextView tv_date_messagelist;
		TextView tv_pinglun_messagelist;
		ImageView iv_touxiang_messagelist;
		ImageView iv_messagelist;
	}
}
