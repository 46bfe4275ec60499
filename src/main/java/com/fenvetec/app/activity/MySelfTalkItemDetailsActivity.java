/*
 * Shows one posted talk from the "myselfTalk" intent extra: images in a grid, comments in a list,
 * the names of likers, the author, the text and a short publish time. It also lets the user delete
 * the talk or send a comment. onCreate loads the talk, and itData fills the views and saves the
 * talk's id in userTalkId. onClick then uses that id for the delete and comment requests made
 * through fh. The login value cached under Constants.LOGIN_KEY is added as a header on fh in
 * onCreate, before any click can send a request.
 */
package com.fenvetec.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.adapter.ImageAdapter;
import com.fenvetec.app.adapter.TextAdapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.MyselfTalk;
import com.fenvetec.app.bean.MyselsfImageUrls;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.weight.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 说说详情页
 */
public class MySelfTalkItemDetailsActivity extends BaseActivity implements View.OnClickListener {

	private GridView gridView;// 我的图片
	private TextView tv;// 说说内容
	private TextView fc_like;// 喜欢列表
	private TextView more;
	private TextView publish_time;// 说说发布时间

	private TextView fc_name;
	private ImageView fc_img;
	private MyListView fc_comment_ls;// 评论列表
	private TextView wx_like;// 喜欢
	private TextView wxls_tv;
	private EditText comment_cmt_mytalkdetails;// 写评论
	private TextView comment_send_mytalkdetails;// 发布评论
	private LinearLayout wxls_ll;// 点赞，评论

	private ImageView iv_title_bar_back_check;
	private ListView lv_lv_messagelist;// 评论列表
	private MyselfTalk talk;
	private List<MyselfTalk> jsonToFindFriendObject; //封装后的json数据
	private TextView tv_del_mytalkdetails;// 删除
	/**
	 * Set by itData from talk; both requests in onClick put it into their URLs.
	 */
	private String userTalkId ;//说说id
	
	


	@Override
	/**
	 * 初始化资源
	 */
	protected void init() {
	}

	@Override
	protected void initView() {
		gridView = (GridView) findViewById(R.id.gridView_mytalkdetails);
		tv = (TextView) findViewById(R.id.content_mytalkdetails);
		fc_like = (TextView) findViewById(R.id.fc_like_mytalkdetails);
		more = (TextView) findViewById(R.id.more_mytalkdetails);
		publish_time = (TextView) findViewById(R.id.publish_time_mytalkdetails);
		fc_name = (TextView) findViewById(R.id.fc_name_mytalkdetails);
		fc_img = (ImageView) findViewById(R.id.fc_img_mytalkdetails);
		fc_comment_ls = (MyListView) findViewById(R.id.fc_comment_ls_mytalkdetails);
		wx_like = (TextView) findViewById(R.id.wx_like_mytalkdetails);
		wxls_tv = (TextView) findViewById(R.id.wxls_tv_mytalkdetails);
		comment_cmt_mytalkdetails = (EditText) findViewById(R.id.comment_cmt_mytalkdetails);
		comment_send_mytalkdetails = (TextView) findViewById(R.id.comment_send_mytalkdetails);
		tv_del_mytalkdetails = (TextView) findViewById(R.id.tv_del_mytalkdetails);
		tv_del_mytalkdetails.setOnClickListener(this);
		comment_send_mytalkdetails.setOnClickListener(this);
		wxls_ll = (LinearLayout) findViewById(R.id.wxls_ll_mytalkdetails);
		// 返回
		iv_title_bar_back_check = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_check.setOnClickListener(this);
		
		
		((TextView)findViewById(R.id.tv_title_bar_content_wein)).setText("详情");
		
	}

	/**
	 * Fills every view from talk; needs talk, its image, like and comment lists, and a createDate of
	 * at least 10 characters to be non-null, or this throws.
	 */
	private void itData() {
		userTalkId = talk.getUserTalkId();

		List<MyselsfImageUrls> imageUrls = talk.getmImageUrls();
		
		List<String> urllist=new ArrayList<String>();
		for (int i = 0; i < imageUrls.size(); i++) {
			MyselsfImageUrls myselsfImageUrls = imageUrls.get(i);
			String imageUrl = myselsfImageUrls.getImageUrl();
			urllist.add(imageUrl);
		}
		
		
		// Starts as a single space and gets each liker's name plus a space, so likes ["a", "b"]
		// give " a b ".
		String likes = " ";// 喜欢列表
		ImageAdapter imageAdapter = new ImageAdapter(this, urllist);
		gridView.setAdapter(imageAdapter);
		TextAdapter adapter = new TextAdapter(this, talk.getmComments());
		fc_comment_ls.setAdapter(adapter);
		for (int i = 0; i < talk.getLikels().size(); i++) {
			String like = talk.getLikels().get(i);
			likes = likes + like + " ";
		}
		// Each list is hidden on its own: no likes hides fc_like and no comments hides wxls_tv.
		// The whole wxls_ll row is hidden only when both are empty.
		if (talk.getLikels().size() == 0) {
			fc_like.setVisibility(View.GONE);
		}
		if (talk.getmComments().size() == 0) {
			wxls_tv.setVisibility(View.GONE);
		}
		if (talk.getLikels().size() == 0 && talk.getmComments().size() == 0) {
			wxls_ll.setVisibility(View.GONE);
		}

		// The like icon shows like100 when nobody has liked the talk and like101 otherwise.
		if (talk.getLikels().size() == 0) {
			wx_like.setBackgroundResource(R.drawable.like100);
		} else {

			wx_like.setBackgroundResource(R.drawable.like101);

		}

		fc_like.setText(likes);
		fc_name.setText(talk.getUserName());
		tv.setText(talk.getContent());
		String createDate = talk.getCreateDate();
		// Shows only the characters at indexes 5 to 9 of createDate, five characters in all.
		publish_time.setText(createDate.substring(5, 10));


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views can be found from that point on.
		setContentView(R.layout.activity_myselftalkitemdatails);
		// talk is read before super.onCreate and itData runs right after it, so talk must come from
		// the "myselfTalk" extra by then.
		talk = (MyselfTalk) this.getIntent().getSerializableExtra("myselfTalk");
		super.onCreate(savedInstanceState);
		itData();
		
		String loginValue = CacheUtils.getString(getApplicationContext(), Constants.LOGIN_KEY,null);
		// With no cached login value, getString returns the null default passed here, and that
		// null is what goes into the header.
		fh.addHeader(Constants.LOGIN_KEY, loginValue);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_del_mytalkdetails:
			//删除说说
	
	
			fh.delete(Constants.URLMyCenter+"api/Talk/"+userTalkId+"?talkOption=1", new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					ToastUtils.show(MySelfTalkItemDetailsActivity.this,getResources().getString(R.string.netno));
					super.onFailure(t, errorNo, strMsg);
					ToastUtils.show(MySelfTalkItemDetailsActivity.this,"删除失败"+t);
				}



				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
	
				}
			});
			
			break;
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.comment_send_mytalkdetails://发布评论
			// Uri.encode escapes the typed text, so characters such as & or spaces stay inside the
			// content parameter.
			String content=comment_cmt_mytalkdetails.getText().toString();
			
			fh.post(Constants.URLMyCenter+"api/Talk?userTalkId="+userTalkId+"&content="+Uri.encode(content), new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					ToastUtils.show(MySelfTalkItemDetailsActivity.this,getResources().getString(R.string.netno));
				}



				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// The input is cleared only after the server call succeeds, so a failed send
					// leaves the text in place for another try.
					comment_cmt_mytalkdetails.setText("");
				}
			});
			break;

		default:
			break;
		}
	}
}
