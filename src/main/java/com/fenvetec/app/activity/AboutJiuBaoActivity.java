/*
 * Shows a web page loaded from Constants.URLapp plus "about.php" under a fixed title, with a
 * progress bar until the page finishes and a back button that closes the screen.
 */
package com.fenvetec.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;

public class AboutJiuBaoActivity extends BaseActivity implements View.OnClickListener{
	private final String url = Constants.URLapp + "about.php";
	private WebSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The layout is set before super.onCreate so it is in place for initView's findViewById
		// lookups, which this class never calls itself.
		setContentView(R.layout.activity_aboutjiubao);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(){
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("关于酒保");
		WebView mWebView = (WebView) findViewById(R.id.wv_aboutjiubao);
		// Final so the anonymous WebViewClient below can hide it.
		final ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.pb_aboutjiubao);
		
		settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);// 设置js等
		settings.setBuiltInZoomControls(true);//是否可以缩放
		settings.setUseWideViewPort(true);//是否使用一般视窗  
		// The bar is only ever hidden here, so later page loads in this WebView show no progress.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url){
				mProgressBar.setVisibility(View.GONE);
			}
		});
		// The load starts only after the client is attached, so onPageFinished fires for this
		// first page.
		mWebView.loadUrl(url);
	}

	@Override
	protected void init(){		
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		default:
			break;
		}
	}
}
