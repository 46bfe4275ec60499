/*
 * Lets the user pick between two background options and returns the choice to the screen that
 * started it. Either option row finishes with result code 100 and a boolean extra under the key
 * "ChangeBGActivity": true for rl_paiyizhang_changebg and false for rl_fromtel_changebg. The back
 * arrow finishes without setting a result.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;

import net.tsz.afinal.FinalBitmap;

public class ChangeBGActivity extends BaseActivity implements View.OnClickListener{
	private FinalBitmap fb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changebg);
		init();
		initView();
		super.onCreate(savedInstanceState);
		fb = FinalBitmap.create(this);
		// The inherited fh client gets a header named by LOGIN_KEY carrying the cached value, or
		// null when nothing is cached.
		fh.addHeader(Constants.LOGIN_KEY, CacheUtils.getString(getApplicationContext(),
				Constants.LOGIN_KEY, null));
	}
	
	@Override
	protected void init(){
		
	}
	
	@Override
	protected void initView(){
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("更换背景");
		RelativeLayout rl_paiyizhang_changebg = (RelativeLayout) findViewById(R.id.rl_paiyizhang_changebg);
		rl_paiyizhang_changebg.setOnClickListener(this);
		RelativeLayout rl_fromtel_changebg = (RelativeLayout) findViewById(R.id.rl_fromtel_changebg);
		rl_fromtel_changebg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent1,intent2;
		switch (v.getId()) {
		// No result is set here, so the caller receives RESULT_CANCELED.
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.rl_paiyizhang_changebg:
			intent1 = new Intent();
			intent1.putExtra("ChangeBGActivity", true);
			this.setResult(100, intent1);
			finish();
			break;
		case R.id.rl_fromtel_changebg:
			intent2 = new Intent();
			intent2.putExtra("ChangeBGActivity", false);
			this.setResult(100, intent2);
			finish();
			break;
		default:
			break;
		}
	}
}
