package com.fenvetec.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The home banner: endless pages that go round the images (page n shows image n mod count), so the
 * home screen can keep advancing the pager.
 */
public class HomePagerAdapter extends PagerAdapter {
	private List<ImageView> images;

	public HomePagerAdapter(ViewPager pager, List<ImageView> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		// An empty list gives no pages, so instantiateItem never takes a remainder by zero.
		// Otherwise the pages run to Integer.MAX_VALUE.
		return images.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with 3 images, page 7 shows image 7 % 3 = 1.
		ImageView image = images.get(position % images.size());
		// With few images the same view may still sit at a neighbouring page.
		if (image.getParent() != null) {
			((ViewGroup) image.getParent()).removeView(image);
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Skips a view that is no longer in this container.
		if (((View) object).getParent() == container) {
			container.removeView((View) object);
		}
	}
}
