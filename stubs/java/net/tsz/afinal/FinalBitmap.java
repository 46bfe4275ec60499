/*
 * A small replacement of afinal's net.tsz.afinal.FinalBitmap, written for this project (afinal is
 * served by no Maven registry). It hands on to Universal Image Loader 1.9.5: display loads a URL
 * into an ImageView, keeping the image in UIL's memory and disk caches, and getBitmapFromCache
 * reads it back from them. If the app has not initialised UIL yet, create does so with UIL's
 * default configuration.
 */
package net.tsz.afinal;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class FinalBitmap {

	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private final ImageLoader imageLoader;

	private FinalBitmap(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public static FinalBitmap create(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new FinalBitmap(loader);
	}

	/**
	 * Loads the image at uri into the view (the app passes ImageViews only). An empty uri leaves
	 * the view as it is.
	 */
	public void display(View imageView, String uri) {
		if (TextUtils.isEmpty(uri) || !(imageView instanceof ImageView)) {
			return;
		}
		imageLoader.displayImage(uri, (ImageView) imageView, OPTIONS);
	}

	/** The image of uri from the memory cache, else from the disk cache, else null. */
	public Bitmap getBitmapFromCache(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
				imageLoader.getMemoryCache());
		if (!cached.isEmpty()) {
			return cached.get(0);
		}
		File file = DiskCacheUtils.findInCache(uri, imageLoader.getDiskCache());
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
