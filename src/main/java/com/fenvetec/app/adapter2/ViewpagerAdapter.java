/*
 * Serves prebuilt ImageViews as pager pages. instantiateItem adds the view at that position to the
 * container and returns that same view as the page key. isViewFromObject matches by identity, and
 * destroyItem removes the view again. Since views are reused and never recreated, each must be
 * detached before it is added again.
 */
package com.fenvetec.app.adapter2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The guide's pages: page i is the i-th ImageView of the list.
 */
public class ViewpagerAdapter extends PagerAdapter {
	private Context context;
	private List<ImageView> img;

	public ViewpagerAdapter(Context context, List<ImageView> img) {
		this.context = context;
		this.img = img;
	}

	@Override
	public int getCount() {
		return img.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(img.get(position));
		return img.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
