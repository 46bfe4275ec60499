package com.fenvetec.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.bean.InformationLsVO;

/**
 * One article of the news list: the one its caller passes as the "info" extra.
 */
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.information_detail);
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
		tv_title_bar_content_wein.setText("资讯详情");
		// Callers must pass an InformationLsVO as "info", with a non-null time. A time without "T"
		// is shown whole.
		InformationLsVO info = (InformationLsVO) getIntent().getSerializableExtra("info");
		((TextView) findViewById(R.id.info_detail_title)).setText(info.getName());
		// The date part of an ISO-style time, as the list shows it.
		((TextView) findViewById(R.id.info_detail_time)).setText(info.getTime().split("T")[0]);
		((TextView) findViewById(R.id.info_detail_body)).setText(info.getAbout());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		default:
			break;
		}
	}
}
