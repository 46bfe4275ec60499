/*
 * Settings screen for one friend, passed in as a Serializable extra. The delete button opens a
 * confirmation dialog. Confirming sends an HTTP DELETE for that friend's id, with the cached login
 * key as a header. On success the screen returns result code 600 with a "del" flag set to true and
 * closes.
 */
package com.fenvetec.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.MyFriend;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.ToastUtils;

import net.tsz.afinal.FinalHttp;

public class MyFriendSetActivity extends BaseActivity implements View.OnClickListener {

	private FinalHttp fh = new FinalHttp();
	private Context context;
	private MyFriend myfriend;
	private String friendId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myfriendset);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		context = this;
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("好友设置");
		Button bt_myfriendset = (Button) findViewById(R.id.bt_myfriendset);
		bt_myfriendset.setOnClickListener(this);
		RelativeLayout rl_next_myfriendset = (RelativeLayout) findViewById(R.id.rl_next_myfriendset);
		rl_next_myfriendset.setOnClickListener(this);
		
		// The "myfriendset" extra must be present. Its friendId is read once here and used later
		// by delMyFriend.
		myfriend = (MyFriend) getIntent().getSerializableExtra("myfriendset");
		friendId = myfriend.getFriendId();
	}

	@Override
	protected void init() {

	}

	private AlertDialog.Builder builder;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.bt_myfriendset:
			// A fresh builder is made on each tap. The negative button has no listener, so
			// choosing it only dismisses the dialog.
			builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定要删除该好友吗？？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delMyFriend();
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses a new AsyncHttpClient on each call instead of fh. The friend id is concatenated into
	 * the query string as it is.
	 */
	private void delMyFriend() {
		String loginValue = CacheUtils.getString(this.getApplicationContext(),
				Constants.LOGIN_KEY, null);
		AsyncHttpClient client=new AsyncHttpClient();
		client.addHeader(Constants.LOGIN_KEY, loginValue);
		client.delete(Constants.URLMyCenter + "api/Friend?friendId="+friendId, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// The toast appends the raw response body after the success text.
				Toast.makeText(MyFriendSetActivity.this, "成功"+content, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("del", true);
				// The caller can read the "del" extra to learn the friend was removed. finish()
				// runs right after, so the result is delivered.
				setResult(600, intent);
				finish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On failure the screen stays open and no result is set.
				ToastUtils.show(MyFriendSetActivity.this, getResources().getString(R.string.netno));
			}
		});
	}
}
