/*
 * Add-friend menu: the title bar back arrow closes it, one row opens FindFriendActivity and
 * another opens CaptureActivity.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetec.app.R;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addfriend);
		// init runs before super.onCreate and the layout is set first; initView is not called in
		// this class.
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("添加好友");
		RelativeLayout rl_find_addfriend = (RelativeLayout) findViewById(R.id.rl_find_addfriend);
		rl_find_addfriend.setOnClickListener(this);
		RelativeLayout rl_saosao_addfriend = (RelativeLayout) findViewById(R.id.rl_saosao_addfriend);
		rl_saosao_addfriend.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intentfind,intentScan;
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.rl_find_addfriend:
			intentfind=new Intent(this,FindFriendActivity.class);
			startActivity(intentfind);
			// This screen finishes after opening the search, so going back from there skips it.
			this.finish();
			break;
		case R.id.rl_saosao_addfriend:
			// The scan screen opens on top without finishing this one, so going back returns here.
			intentScan=new Intent(this,CaptureActivity.class);
			startActivity(intentScan);
			break;
		default:
			break;
		}
	}
}
