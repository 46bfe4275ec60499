/*
 * Binds MyselfTalk posts to item_myself_talk_big rows, reusing rows through a ViewHolder stored as
 * the row's tag. Each row shows the post text and a day and month label taken from createDate,
 * read as the text before "T" split on "-". The date header is shown on the first row and on any
 * row whose day text differs from the row above. It is hidden for later items of the same day, so
 * the list is expected to be ordered with same-day posts next to each other. Images come from
 * getmImageUrls and go into one of three layouts chosen by how many there are.
 */
package com.fenvetec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvetec.app.R;
import com.fenvetec.app.app.MyApplication;
import com.fenvetec.app.bean.MyselfTalk;
import com.fenvetec.app.bean.MyselsfImageUrls;
import com.fenvetec.app.view.CustomImgContainer;

import java.util.List;

public class MyselfTalkAdapter extends BaseAdapter {
	private List<MyselfTalk> list;
	private Context context;
	/**
	 * Reassigned on every getView call and only valid for the row being bound.
	 */
	private ViewHolder hold;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String nickName = "";
	public MyselfTalkAdapter(Context context, List<MyselfTalk> list) {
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
					R.layout.item_myself_talk_big, null);
			hold.tv_date1_mytalkbig_item = (TextView) convertView.findViewById(R.id.tv_date1_mytalkbig_item);
			hold.tv_date2_mytalkbig_item = (TextView) convertView.findViewById(R.id.tv_date2_mytalkbig_item);
			hold.tv_myself_talksmall = (TextView) convertView.findViewById(R.id.tv_myself_talksmall);
			hold.iv_myself1_talksmall = (ImageView) convertView.findViewById(R.id.iv_myself1_talksmall);
			hold.iv_myself2_1_talksmall = (ImageView) convertView.findViewById(R.id.iv_myself2_1_talksmall);
			hold.iv_myself2_2_talksmall = (ImageView) convertView.findViewById(R.id.iv_myself2_2_talksmall);
			hold.iv_myself3_1_talksmall = (ImageView) convertView.findViewById(R.id.iv_myself3_1_talksmall);
			hold.iv_myself3_2_talksmall = (ImageView) convertView.findViewById(R.id.iv_myself3_2_talksmall);
			hold.iv_myself3_3_talksmall = (ImageView) convertView.findViewById(R.id.iv_myself3_3_talksmall);
			hold.iv_myself3_4_talksmall = (ImageView) convertView.findViewById(R.id.iv_myself3_4_talksmall);
			hold.cc_myself_talk = (CustomImgContainer) convertView.findViewById(R.id.cc_myself_talk);
			hold.iv_myself3_3_talksmall = (ImageView) convertView.findViewById(R.id.iv_myself3_3_talksmall);
			hold.ll_image_talk = (LinearLayout) convertView.findViewById(R.id.ll_image_talk);
			hold.ll_data_talk_big = (LinearLayout) convertView.findViewById(R.id.ll_data_talk_big);
			hold.view_myself_talk_big = convertView.findViewById(R.id.view_myself_talk_big);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		//建立数据关系
		hold.tv_date1_mytalkbig_item.setTag(Integer.valueOf(position));
		hold.tv_date2_mytalkbig_item.setTag(Integer.valueOf(position));
		//时间处理
		String nowDate = pos.getCreateDate().split("T")[0];
		// Compares with the item just above: equal day text makes the header INVISIBLE, keeping
		// its space, and removes view_myself_talk_big; different day text shows both, for example
		// when a new day starts partway down the list.
		if(position > 0){
			String oldDate = list.get(position-1).getCreateDate().split("T")[0];
			if(nowDate.equals(oldDate)){
				hold.ll_data_talk_big.setVisibility(View.INVISIBLE);
				hold.view_myself_talk_big.setVisibility(View.GONE);
			}else{
				hold.ll_data_talk_big.setVisibility(View.VISIBLE);
				hold.view_myself_talk_big.setVisibility(View.VISIBLE);
			}
		}
		// The first row always shows its header but never shows view_myself_talk_big, since no row
		// sits above it.
		if(position == 0){
			hold.ll_data_talk_big.setVisibility(View.VISIBLE);
			hold.view_myself_talk_big.setVisibility(View.GONE);
		}
		
		// The day text is expected as three "-"-separated parts, year then month then day.
		String[] dateParts = nowDate.split("-");
		
		// A single leading zero is dropped from the month, so "07" becomes "7" while "12" stays as
		// is.
		String yue = dateParts[1];
		if(yue.startsWith("0")){
			yue = yue.substring(1);
		}
		if(dateParts.length > 1){
			// The day part is shown unchanged, so "05" keeps its leading zero, unlike the month.
			String ri = dateParts[2];
			hold.tv_date1_mytalkbig_item.setText(ri);
		}
		// The month number is followed by 月, giving for example "7月".
		hold.tv_date2_mytalkbig_item.setText(yue+"月");
		
		//设置文字内容
				hold.tv_myself_talksmall.setText(pos.getContent());
		//设置图片控件tag
		hold.iv_myself1_talksmall.setTag(Integer.valueOf(position));
		// Every image view gets the row position as its tag, just like the two date views above.
		hold.iv_myself2_1_talksmall.setTag(Integer.valueOf(position));
		hold.iv_myself2_2_talksmall.setTag(Integer.valueOf(position));
		hold.iv_myself3_1_talksmall.setTag(Integer.valueOf(position));
		hold.iv_myself3_2_talksmall.setTag(Integer.valueOf(position));
		hold.iv_myself3_3_talksmall.setTag(Integer.valueOf(position));
		hold.iv_myself3_4_talksmall.setTag(Integer.valueOf(position));
		
		//获取图片集合
		List<MyselsfImageUrls> getmImageUrls = pos.getmImageUrls();
		getmImageUrls.size();
		for (int i = 0; i < getmImageUrls.size(); i++) {
			MyselsfImageUrls imageUrl = getmImageUrls.get(i);
			imageUrl.getImageUrl();
		}
		// One image uses the single view. Two use the two-image row. Three or more use the grid
		// container, and only the first four are loaded. With no images, all three are hidden.
		// Each case sets every view's visibility, as the row may be a recycled one.
		if(getmImageUrls.size() == 1){
				//设置图片
				String imageUrl = getmImageUrls.get(0).getImageUrl();
				imageLoader.displayImage(imageUrl, hold.iv_myself1_talksmall,
						MyApplication.userOptions, null);
				hold.iv_myself1_talksmall.setVisibility(View.VISIBLE);
				hold.cc_myself_talk.setVisibility(View.GONE);
				hold.ll_image_talk.setVisibility(View.GONE);
			
		}else if(getmImageUrls.size() == 2){
				// The two-image row only has its visibility switched; its two image views are
				// loaded below without their own visibility being changed.
				hold.ll_image_talk.setVisibility(View.VISIBLE);
				hold.cc_myself_talk.setVisibility(View.GONE);
				hold.iv_myself1_talksmall.setVisibility(View.GONE);
				//设置图片
				String imageUrl = getmImageUrls.get(0).getImageUrl();
				String imageUrl2 = getmImageUrls.get(1).getImageUrl();
				imageLoader.displayImage(imageUrl, hold.iv_myself2_1_talksmall,
						MyApplication.userOptions, null);
				imageLoader.displayImage(imageUrl2, hold.iv_myself2_2_talksmall,
						MyApplication.userOptions, null);
		}else if(getmImageUrls.size() == 3){
				// The three-image case loads only three cells and hides the fourth.
				hold.cc_myself_talk.setVisibility(View.VISIBLE);
				hold.ll_image_talk.setVisibility(View.GONE);
				hold.iv_myself1_talksmall.setVisibility(View.GONE);
				hold.iv_myself3_4_talksmall.setVisibility(View.GONE);
				//设置图片
				String imageUrl = getmImageUrls.get(0).getImageUrl();
				String imageUrl2 = getmImageUrls.get(1).getImageUrl();
				String imageUrl3 = getmImageUrls.get(2).getImageUrl();
				imageLoader.displayImage(imageUrl, hold.iv_myself3_1_talksmall,
						MyApplication.userOptions, null);
				imageLoader.displayImage(imageUrl2, hold.iv_myself3_2_talksmall,
						MyApplication.userOptions, null);
				imageLoader.displayImage(imageUrl3, hold.iv_myself3_3_talksmall,
						MyApplication.userOptions, null);
		}else if(getmImageUrls.size() >= 4){
				hold.cc_myself_talk.setVisibility(View.VISIBLE);
				hold.ll_image_talk.setVisibility(View.GONE);
				hold.iv_myself1_talksmall.setVisibility(View.GONE);
				// The fourth cell is made visible again because a recycled row may have come from
				// the three-image case, which hides it.
				hold.iv_myself3_4_talksmall.setVisibility(View.VISIBLE);
				//设置图片
				String imageUrl = getmImageUrls.get(0).getImageUrl();
				String imageUrl2 = getmImageUrls.get(1).getImageUrl();
				String imageUrl3 = getmImageUrls.get(2).getImageUrl();
				String imageUrl4 = getmImageUrls.get(3).getImageUrl();
				imageLoader.displayImage(imageUrl, hold.iv_myself3_1_talksmall,
						MyApplication.userOptions, null);
				imageLoader.displayImage(imageUrl2, hold.iv_myself3_2_talksmall,
						MyApplication.userOptions, null);
				imageLoader.displayImage(imageUrl3, hold.iv_myself3_3_talksmall,
						MyApplication.userOptions, null);
				imageLoader.displayImage(imageUrl4, hold.iv_myself3_4_talksmall,
						MyApplication.userOptions, null);
		}else{
				// Reached only when the list is empty, since every positive count is handled
				// above.
				hold.iv_myself1_talksmall.setVisibility(View.GONE);
				hold.ll_image_talk.setVisibility(View.GONE);
				hold.cc_myself_talk.setVisibility(View.GONE);
		}
		return convertView;
	}

	//优化listview
	static class ViewHolder {
		/**
		 * Child views of one row, found once at inflation and reused whenever the row is recycled.
		 */
		ImageView iv_myself1_talksmall,iv_myself2_1_talksmall,iv_myself2_2_talksmall,
		iv_myself3_1_talksmall,iv_myself3_2_talksmall,iv_myself3_3_talksmall,iv_myself3_4_talksmall;
		TextView tv_myself_talksmall;
		CustomImgContainer cc_myself_talk;
		LinearLayout ll_image_talk;
		TextView tv_date1_mytalkbig_item;
		TextView tv_date2_mytalkbig_item;
		LinearLayout ll_data_talk_big;
		View view_myself_talk_big;
		
	}
}
