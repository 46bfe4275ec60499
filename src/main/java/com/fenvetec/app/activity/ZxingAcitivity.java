/*
 * Shows the current user's QR business card. initView binds the title bar and puts the cached
 * avatar into the round image, then initData encodes Constants.Username as an 800-pixel QR bitmap
 * into zxing_img, so initView must run first.
 */
package com.fenvetec.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.BitMapUtil;
import com.fenvetec.app.weight.CircleImageView;

import net.tsz.afinal.FinalBitmap;

public class ZxingAcitivity extends Activity{
	private ImageView iv_title_bar_back_wein, zxing_img;
	private TextView tv_title_bar_content_wein;
	private FinalBitmap fb;
	private Bitmap bitmap;
	private CircleImageView zxing_bottom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing);
		
		// Created before initView, which reads the avatar from this instance's cache.
		fb = FinalBitmap.create(this);
		initView();
		initData();
	}
	private void initData() {
		try {
			// If encoding throws or returns null, the code image stays empty and the error is only
			// printed.
			bitmap = BitMapUtil.createQRCode(Constants.Username, 800);
			if (bitmap != null) {
				zxing_img.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	private void initView() {
		iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("二维码名片");
		zxing_bottom = (CircleImageView) findViewById(R.id.zxing_bottom);
		zxing_img = (ImageView) findViewById(R.id.zxing_img);

		// the cached avatar goes above the code; without one the view keeps its default icon
		Bitmap bp = fb.getBitmapFromCache(Constants.Figureurl);
		if (bp != null) {
			zxing_bottom.setImageBitmap(bp);
		}
	}

}
