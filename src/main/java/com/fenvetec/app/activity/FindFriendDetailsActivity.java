/*
 * Shows one friend, received as a serialized MyFriend in the "FindFriendDetails" extra, with
 * avatar, name and account id. The more icon passes the same friend to MyFriendSetActivity and
 * waits for a result. When that screen reports a deletion, this screen forwards the reply to its
 * own caller and closes.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.app.MyApplication;
import com.fenvetec.app.bean.MyFriend;

/**
 * A friend's details; the title bar's "more" icon opens the friend's settings (MyFriendSetActivity),
 * and a deletion there is handed back to the caller as the boolean extra "del".
 */
public class FindFriendDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for MyFriendSetActivity. onActivityResult acts only on replies that carry it.
	 */
	private static final int SET_FRIEND = 1;
	private MyFriend friend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findfrienddetails);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		// The caller must pass this extra, because initView reads the friend's fields without a
		// check.
		friend = (MyFriend) getIntent().getSerializableExtra("FindFriendDetails");
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_title_bar_back_wein).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("详细资料");
		ImageView iv_title_right_wein = (ImageView) findViewById(R.id.iv_title_right_wein);
		iv_title_right_wein.setImageResource(R.drawable.more);
		iv_title_right_wein.setVisibility(View.VISIBLE);
		iv_title_right_wein.setOnClickListener(this);
		imageLoader.displayImage(friend.getFigureurl(), (ImageView) findViewById(R.id.iv_touxiang_findfrienddetails),
				MyApplication.optionsusericon);
		((TextView) findViewById(R.id.tv_name_findfrienddetails)).setText(friend.getFriendName());
		((TextView) findViewById(R.id.tv_qianming_findfrienddetails)).setText("账号：" + friend.getFriendId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.iv_title_right_wein:
			Intent intent = new Intent(this, MyFriendSetActivity.class);
			intent.putExtra("myfriendset", friend);
			startActivityForResult(intent, SET_FRIEND);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any reply whose data has del set to true counts as a
		// deletion. The same Intent goes back with RESULT_OK, so the caller sees del too. With no
		// data, or with del false, the screen stays open.
		if (requestCode == SET_FRIEND && data != null && data.getBooleanExtra("del", false)) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
