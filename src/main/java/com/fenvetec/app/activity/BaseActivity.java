package com.fenvetec.app.activity;

import net.tsz.afinal.FinalHttp;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's screens: sets context, its own FinalHttp and the image loader, then calls
 * init() and initView(). Subclasses call setContentView before super.onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context context;
	protected FinalHttp fh;
	public ImageLoader imageLoader;
	protected AlertDialog dialog;
	protected TextView tv_warn_message;
	protected TextView but_warn_ok;
	protected TextView but_warn_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Each screen gets its own FinalHttp, so headers one screen adds don't reach another.
		fh = new FinalHttp();
		imageLoader = ImageLoader.getInstance();
		// init runs first, so data it gathers is ready for initView. Both run inside onCreate, so
		// the layout must already be set.
		init();
		initView();
	}

	protected abstract void init();

	protected abstract void initView();

	/**
	 * support-v4 r7 has no onResumeFragments: it runs here once the activity and its fragments
	 * are resumed.
	 */
	protected void onResumeFragments() {
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		onResumeFragments();
	}
}
