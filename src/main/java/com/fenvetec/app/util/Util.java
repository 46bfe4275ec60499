package com.fenvetec.app.util;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.app.ProgressDialog;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class Util {
	/**
	 * A 1, then 3 to 9, then nine more digits: 13800138000 matches, 12800138000 does not.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Posts entity to url and waits for the reply. Returns the reply body, or "-1" when the request
	 * fails or the reply is not 2xx. Call it off the main thread.
	 */
	public static String HttpPostData(StringEntity entity, String url) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			// The body is read here, before the finally block shuts the connection down.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status >= 200 && status < 300) {
				return body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call makes its own client, so its connection manager is shut down every time.
			client.getConnectionManager().shutdown();
		}
		// Reached both on an exception and on a non-2xx status; callers cannot tell the two apart.
		return "-1";
	}

	/** Shows and returns a progress dialog; callers dismiss it. */
	public static ProgressDialog ShowProgressDialog(Context context, String title, String message, boolean indeterminate) {
		return ProgressDialog.show(context, title, message, indeterminate);
	}

	/** An 11-digit mainland mobile number. */
	public static boolean checkPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** Empties the app's cache folders and the image cache in memory. */
	public static void cleanApplicationData(Context context) {
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	private static void deleteChildren(File dir) {
		// listFiles returns null for a missing folder or a read error, and getExternalCacheDir can
		// be null.
		if (dir == null || dir.listFiles() == null) {
			return;
		}
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				// Children are deleted first, because File.delete fails on a folder that is not
				// empty.
				deleteChildren(f);
			}
			f.delete();
		}
	}

	/** Screen width in pixels. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Sets up Universal Image Loader once; later calls leave the first set-up in place. */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static void toast(Context context, String text) {
		ToastUtils.show(context, text);
	}
}
