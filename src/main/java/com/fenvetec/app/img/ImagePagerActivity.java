/*
 * Shows a string array of image URLs in a ViewPager, one ImageView per page loaded through
 * Universal Image Loader, with a text indicator in the format of R.string.viewpager_indicator. The
 * adapter builds each page view on demand and removes it when the pager drops it. Both page
 * changes and the start page go through showIndex, so the indicator stays in step with the page.
 */
package com.fenvetec.app.img;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A post's pictures full screen, one page each, opening at the tapped one ("image_urls",
 * "image_index"); tapping a picture closes the screen.
 */
public class ImagePagerActivity extends Activity {
	private String[] urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so an identity comparison is enough to
				// match a view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				ImageLoader.getInstance().displayImage(urls[position], image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// showIndex is called directly after setCurrentItem because choosing a page that is
		// already current, such as index 0, raises no page-selected event.
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		showIndex(index);
	}

	private void showIndex(int position) {
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
	}
}
