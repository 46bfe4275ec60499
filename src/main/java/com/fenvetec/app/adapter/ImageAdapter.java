/*
 * Fills a grid or list with one square picture cell per URL string in the given list. getView
 * reuses a recycled ImageView when the container passes one, and otherwise builds and styles a new
 * one. It then hands the URL to the shared Universal Image Loader instance, which loads the
 * picture into the view in the background using the display options held in MyApplication.
 */
package com.fenvetec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvetec.app.app.MyApplication;

import java.util.List;

/**
 * The pictures of a post, as square cells loaded from their URLs.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ImageAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// Converts 80 dp to pixels so cells keep the same physical size on every screen; a
			// density of 2.0 gives 160 px square cells, and 1.5 gives 120 px.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(0xFFDDDDDD);
		}
		// Runs for new and recycled cells alike, so a recycled cell is always given the URL of its
		// current position.
		imageLoader.displayImage(list.get(position), imageView, MyApplication.userOptions);
		return imageView;
	}
}
