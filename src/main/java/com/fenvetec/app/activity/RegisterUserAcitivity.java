/*
 * Shows the user-agreement page: init sets the user layout, and initView titles the bar and makes
 * the back arrow close the screen.
 */
package com.fenvetec.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;

public class RegisterUserAcitivity extends BaseActivity {
	
	/* 标题 */
	private ImageView iv_title_bar_back_wein;
	private TextView tv_title_bar_content_wein;
	
	
	@Override
	protected void init() {
		// Here the layout is set in init rather than in onCreate as in the other two screens.
		setContentView(R.layout.user);
	}

	@Override
	protected void initView() {
		iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("酒保用户协议");
	}

}
