/*
 * Binds a feed of posts to rows showing author, text, time, an image grid, a line of likers and a
 * comment list. It lets the user like a post or open its images full screen. The constructor reads
 * the user's nickname from the cached profile JSON, and the like button adds or removes that
 * nickname in the post's like list so the row redraws at once. Only adding a like talks to the
 * server, through a POST on the shared FinalHttp client, and a failed POST undoes the local
 * change. Tapping a grid image starts ImagePagerActivity with all of the post's image URLs and the
 * tapped index.
 */
package com.fenvetec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.MyBaseInformation;
import com.fenvetec.app.bean.TalkVO;
import com.fenvetec.app.img.ImagePagerActivity;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.JsonUtil;
import com.fenvetec.app.weight.MyListView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class WxAdapter extends BaseAdapter{
	/**
	 * Shared holder slot reassigned on every getView; the listeners capture pos instead, so each
	 * keeps acting on its own post.
	 */
	private ViewHolder hold;
	/**
	 * Holds only the most recent row's comment adapter; each bind creates a new one.
	 */
	private TextAdapter adapter;
	private FinalHttp fh = new FinalHttp();
	/**
	 * Stays empty when no profile is cached or it fails to parse, and then an empty string is what
	 * gets added to and removed from like lists.
	 */
	private String nickName = "";

	public WxAdapter(Context context, List<TalkVO> list) {
		super();
		this.context = context;
		this.list = list;
		fb = FinalBitmap.create(context);
		
		String profileJson = CacheUtils.getString(context,Constants.BASEINFORMATION, "");
		if(profileJson!=null&&!profileJson.equals("")){
		MyBaseInformation myBaseInformationObject=JsonUtil.jsonToMyBaseInformationObject(profileJson);
		if(myBaseInformationObject!=null){
		nickName = myBaseInformationObject.getNickName();}
		}

	}

	private List<TalkVO> list;
	private Context context;

	private FinalBitmap fb;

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
		// Captured as final so the listeners created below refer to this post; rebinding the row
		// replaces those listeners.
		final TalkVO pos = list.get(position);
		if (convertView == null) {
			
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.circle_item, null);
			hold.gridView = (GridView) convertView.findViewById(R.id.gridView);
			hold.tv = (TextView) convertView.findViewById(R.id.content);
			hold.fc_like = (TextView) convertView.findViewById(R.id.fc_like);
			hold.more = (TextView) convertView.findViewById(R.id.more);
			hold.publish_time = (TextView) convertView.findViewById(R.id.publish_time);
			hold.fc_name = (TextView) convertView.findViewById(R.id.fc_name);
			hold.fc_img = (ImageView) convertView.findViewById(R.id.fc_img);
			hold.fc_comment_ls = (MyListView) convertView.findViewById(R.id.fc_comment_ls);
			hold.wx_like = (TextView) convertView.findViewById(R.id.wx_like);
			hold.wxls_tv = (TextView) convertView.findViewById(R.id.wxls_tv);
			hold.wxls_ll = (LinearLayout) convertView.findViewById(R.id.wxls_ll);

			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		hold.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gridParent, View itemView, int imageIndex,
					long itemId) {
                // Copies the post's image list into an array for the intent; imageIndex is the
                // position of the tapped grid cell.
                String [] imageUrls = pos.getImgls().toArray(new String[pos.getImgls().size()]);
                
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls" , imageUrls);
                intent.putExtra("image_index" , imageIndex);
                context.startActivity(intent);
			}
		});
       // Worked example: likers [A, B] give " A B ". With no likers the text stays a single space,
       // but the view is hidden then.
       String likes = " ";
		// New adapters on every bind keep the grid and comment list in step with the post now
		// shown in the row.
		hold.gridView.setAdapter(new ImageAdapter(context, pos.getImgls()));
		adapter = new TextAdapter(context, pos.getCmtls());

		hold.fc_comment_ls.setAdapter(adapter);
		for(int i=0;i<pos.getLikels().size();i++){
			String nameString = pos.getLikels().get(i);
			likes = likes + nameString + " ";
					
		}
		// Visibility is set both ways on every bind, so a recycled view hidden for an empty item
		// shows the likes and comments of later items.
		if(pos.getLikels().size()==0){
			hold.fc_like.setVisibility(View.GONE);
		}else{
			hold.fc_like.setVisibility(View.VISIBLE);
		}
		if(pos.getCmtls().size()==0){
			hold.wxls_tv.setVisibility(View.GONE);
		}else{
			hold.wxls_tv.setVisibility(View.VISIBLE);
		}
		if(pos.getLikels().size()==0&&pos.getCmtls().size()==0){
			hold.wxls_ll.setVisibility(View.GONE);
		}else{
			hold.wxls_ll.setVisibility(View.VISIBLE);
		}
		// An Islike of 0 selects like100, and any other value selects like101.
		if(pos.getIslike()==0){
			hold.wx_like.setBackgroundResource(R.drawable.like100);
		}else{
			hold.wx_like.setBackgroundResource(R.drawable.like101);
		}
		hold.fc_like.setText(likes);
		hold.fc_name.setText(pos.getUsername());
		hold.tv.setText(pos.getContext());
		hold.publish_time.setText(pos.getTime());
		hold.wx_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Updates the like state and list locally before the request; a failed request
				// takes them back.
				if(pos.getIslike()==0){
					// Marks the like and appends the nickname before any response, so the row
					// redraws as liked right away.
					pos.setIslike(1);
					pos.getLikels().add(nickName);
					notifyDataSetChanged();
					// The header value comes from Constants, not from the cache as in the
					// constructor.
					fh.addHeader(Constants.LOGIN_KEY, Constants.LOGIN_Value);
					// A like is a POST carrying the post id in userTalkId.
					fh.post((Constants.URLMyCenter+"api/Talk?userTalkId="+pos.getTalkid()),
			                new AjaxCallBack<String>()
			                {
			                    @Override
			                    public void onFailure(Throwable t, int errorNo, String strMsg) 
			                    {
			                        super.onFailure(t, errorNo, strMsg);
			                        // Undoes the local change; List.remove drops only the first
			                        // matching nickname, so a list holding the name twice keeps
			                        // one.
			                        pos.setIslike(0);
			                        pos.getLikels().remove(nickName);
			                        notifyDataSetChanged();
			                    }

			                    @Override
			                    public void onSuccess(String s) 
			                    {
			                        super.onSuccess(s);
			                    }
			                });
				}else{
				// Taking a like back changes only the local post; no request is sent here.
				pos.setIslike(0);
				pos.getLikels().remove(nickName);
				notifyDataSetChanged();
				
				}
				
			}
		});
		
		// Returning true lets the draw pass continue; the listener has no other effect.
		hold.more.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {

						return true;
					}
				});
		
		

		return convertView;

	}

	/**
	 * Child views are found once per inflated row and reused while that row is recycled.
	 */
	static class ViewHolder {
		GridView gridView;
		ImageView fc_img;
		TextView tv;
		TextView fc_like;
		TextView publish_time;

		TextView fc_name;
		MyListView fc_comment_ls;
		TextView more;
		TextView wx_like;
		LinearLayout wxls_ll;
		TextView wxls_tv;

	}

	

}
