/*
 * Shows an ID card number that is already bound, taken from the "CartId" intent extra, and offers
 * a way to change it. Tapping et_namenumber_auth3 opens NameAuthActivity and closes this page, so
 * going back from there skips this one.
 */
package com.fenvetec.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;

/**
 * 身份证已绑定的显示
 */
public class NameAuthActivity2 extends BaseActivity implements View.OnClickListener {

	private TextView et_name_auth;// 姓名
	private TextView et_namenumber_auth;// 身份证号
	private TextView et_namenumber_auth3;// 修改

	private String et_name;
	private String et_number;
	private String CartId; //身份证号

	private Context context;

	@Override
	/**
	 * 初始化资源
	 */
	protected void init() {
		context = this;
		// initView puts this value into the number view, so init must run before initView for it
		// to show. A missing extra leaves it null.
		CartId = this.getIntent().getStringExtra("CartId");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nameauth2);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		// 返回
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein))
				.setText("身份证信息");
		TextView tv_title_bar_rigth_wein = (TextView) findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setText("提交");
		// The right button is hidden but keeps its space in the layout; its id has no case in
		// onClick.
		tv_title_bar_rigth_wein.setVisibility(View.INVISIBLE);
		tv_title_bar_rigth_wein.setOnClickListener(this);

		et_name_auth = (TextView) findViewById(R.id.et_name_auth2);
		et_namenumber_auth = (TextView) findViewById(R.id.et_namenumber_auth2);
		et_namenumber_auth3 = (TextView) findViewById(R.id.et_namenumber_auth3);
		et_namenumber_auth3.setOnClickListener(this);
		et_namenumber_auth.setText(CartId);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.et_namenumber_auth3:
			startActivity(new Intent(context, NameAuthActivity.class));
			finish();
			break;

		default:
			break;
		}
	}
}
