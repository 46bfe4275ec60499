package com.fenvetec.app.app;

import android.app.Application;

import com.fenvetec.app.R;
import com.fenvetec.app.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Sets up Universal Image Loader before the first screen, and holds the display options of
 * avatars and of other user pictures.
 */
public class MyApplication extends Application {
	/**
	 * Avatars show the default user icon while loading, when the URL is empty, and when loading
	 * fails.
	 */
	public static DisplayImageOptions optionsusericon = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.usericon)
			.showImageForEmptyUri(R.drawable.usericon)
			.showImageOnFail(R.drawable.usericon)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	/**
	 * These options have no placeholders, so a cell shows only its own background until the
	 * picture arrives.
	 */
	public static DisplayImageOptions userOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so every adapter finds the shared
		// ImageLoader already configured.
		Util.initImageLoader(this);
	}
}
