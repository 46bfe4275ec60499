/*
 * Shows three full-screen images in a ViewPager above a row of indicator dots, and lets the user
 * move on to NewMainActivity by tapping splash_img, which appears only on the last page. onCreate
 * runs initView, initData and initListener in that order. initView finds the views and creates the
 * dots and img lists, initData fills those lists and wires the pager, and initListener attaches
 * the click that opens the main screen. The page listener keeps the dots and splash_img in step
 * with the selected page.
 */
package com.fenvetec.app.activity2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.adapter2.ViewpagerAdapter;

import java.util.ArrayList;

public class SplashActivity extends Activity {
	private Context mContext = this;
	private ViewPager splash_viewpager;
	private LinearLayout splash_ll;
	private TextView splash_img;
	private ArrayList<ImageView> dots;
	private ArrayList<ImageView> img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// initView must come first, because initData adds to dots, img and splash_ll, which stay
		// null until initView sets them.
		initView();
		initData();
		initListener();

	}

	public void initData() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each pass adds one page image and one dot, so img and dots both end with 3 entries at
		// the same indexes; onPageSelected relies on that when it calls dots.get(position).
		for (int i = 0; i < 3; i++) {
			ImageView img2 = new ImageView(mContext);
			img2.setLayoutParams(mParams);
			img2.setScaleType(ImageView.ScaleType.FIT_XY);// 设置图片铺满vp
			switch (i) {
			case 0:
				img2.setImageResource(R.drawable.a22);
				img.add(img2);
				break;
			case 1:
				img2.setImageResource(R.drawable.a33);
				img.add(img2);
				break;
			case 2:
				img2.setImageResource(R.drawable.a44);
				img.add(img2);
				break;
			}

			// 将圆点添加到splash_ll中
			ImageView dot = new ImageView(this);
			dot.setLayoutParams(mParams2);
			dot.setImageResource(R.drawable.c2);
			dot.setPadding(15, 15, 15, 15);
			dots.add(dot);
			splash_ll.addView(dot);
		}
		// The first dot is marked as current here because the pager opens on page 0 and does not
		// report that initial page as a change.
		dots.get(0).setImageResource(R.drawable.c1);

		// 数据绑定
		splash_viewpager.setAdapter(new ViewpagerAdapter(mContext, img));
		splash_viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						clear();// 清理dots里面的红点
						dots.get(position).setImageResource(R.drawable.c1);

						// With 3 images the last index is 2, so only page 2 shows splash_img.
						// INVISIBLE on the other pages keeps its space in the layout.
						if (position == img.size() - 1) {
							splash_img.setVisibility(View.VISIBLE);
						} else {
							splash_img.setVisibility(View.INVISIBLE);

						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

	}

	// 初始化控件
	public void initView() {
		splash_viewpager = (ViewPager) findViewById(R.id.splash_viewpager);
		splash_ll = (LinearLayout) findViewById(R.id.splash_ll);
		splash_img = (TextView) findViewById(R.id.splash_img);
		dots = new ArrayList<ImageView>();
		img = new ArrayList<ImageView>();
	}

	private void clear() {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(R.drawable.c2);
		}
	}

	// 设置启动图的点击事件
	public void initListener() {
		splash_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, NewMainActivity.class));
				// finish takes the splash off the back stack, so pressing Back on the main screen
				// does not return here.
				finish();

			}
		});
	}
}
