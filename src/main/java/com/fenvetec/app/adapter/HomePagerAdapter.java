package com.fenvetec.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The home banner: it never ends, page n shows image n % size, so the pager can be moved on one
 * page at a time for as long as the screen lives.
 */
public class HomePagerAdapter extends PagerAdapter {
	private List<ImageView> images;

	/** The pager is the one this adapter serves; the pages need nothing of it. */
	public HomePagerAdapter(ViewPager pager, List<ImageView> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = images.get(position % images.size());
		// The same image may still sit in the pager for a page that is being let go.
		if (image.getParent() != null) {
			((ViewGroup) image.getParent()).removeView(image);
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (((View) object).getParent() == container) {
			container.removeView((View) object);
		}
	}
}
