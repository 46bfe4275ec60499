/*
 * Shows a comment screen whose title bar reads "评 论", with a "发布" label and a back arrow that
 * closes the page. It extends Activity directly, so onCreate calls super.onCreate first, then sets
 * the layout, then calls initData, initView and init itself.
 */
package com.fenvetec.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;

/**
 * 评论Activity
 */
public class OrderCommentActivity extends Activity {

	private ImageView iv_title_bar_back; // 返回键
	private ImageView iv_title_bar_back2; // 返回键背影
	private TextView tv_title_bar_content; // 标题
	private ImageButton ib_title_bar_rigth; // 加号
	private TextView tv_title_rigth; // 发布

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comment);

		initData();
		// Sets up the title bar: its title, the "发布" label and back.
		initView();
		init();
	}

	private void init() {

	}

	private void initData() {

	}

	private void initView() {
		// 返回键
		iv_title_bar_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		// 返回键背影
		iv_title_bar_back2 = (ImageView) findViewById(R.id.iv_title_bar_back2);
		// 标题
		tv_title_bar_content = (TextView) findViewById(R.id.tv_title_bar_content);
		// 加号
		ib_title_bar_rigth = (ImageButton) findViewById(R.id.ib_title_bar_rigth);
		// 发表
		tv_title_rigth = (TextView) findViewById(R.id.tv_title_rigth);

		// The plus button and the back button's shadow are hidden, so only the back arrow, the
		// title and the label show.
		ib_title_bar_rigth.setVisibility(View.GONE);
		iv_title_bar_back2.setVisibility(View.GONE);
		iv_title_bar_back.setImageResource(R.drawable.back);
		tv_title_bar_content.setText("评 论");

		tv_title_rigth.setVisibility(View.VISIBLE);
		tv_title_rigth.setText("发布");

		iv_title_bar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
