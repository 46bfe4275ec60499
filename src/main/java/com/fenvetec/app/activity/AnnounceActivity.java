/*
 * Bimp.tempSelectBitmap is the post's photo list, shared with AlbumActivity. This screen draws it,
 * appends camera shots to it in onActivityResult, and refreshes the grid on resume after the album
 * has appended to it. publish reads the trimmed text and every photo, encodes them into one form
 * request, and closes the screen only on a successful reply. The login header is set once on fh,
 * right after the base class creates it, so every request from here carries it.
 */
package com.fenvetec.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.Bimp;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.FileUtils;
import com.fenvetec.app.util.ImageItem;
import com.fenvetec.app.util.ToastUtils;

import java.io.ByteArrayOutputStream;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Writes a post: its text and up to 9 photos (Bimp.tempSelectBitmap), taken with the camera or
 * picked in AlbumActivity; "发表" sends them, the photos as JPEG in base64 form fields Image0, Image1...
 */
public class AnnounceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request codes that tell onActivityResult which screen is answering. Only TAKE_PICTURE is
	 * handled there, because album picks arrive through the shared list instead.
	 */
	private static final int TAKE_PICTURE = 1, PICK_PICTURES = 2;
	private EditText et_talk_annou;
	private ProgressBar pb_setctimg;
	private PicturesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectimg);
		super.onCreate(savedInstanceState);
		// fh exists only after super.onCreate, so the header can only be added here, after that
		// call.
		fh.addHeader(Constants.LOGIN_KEY, CacheUtils.getString(getApplicationContext(), Constants.LOGIN_KEY, null));
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_title_bar_back_wein).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("写说说");
		TextView tv_title_bar_rigth_wein = (TextView) findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setText("发表");
		tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
		tv_title_bar_rigth_wein.setOnClickListener(this);
		et_talk_annou = (EditText) findViewById(R.id.et_talk_annou);
		pb_setctimg = (ProgressBar) findViewById(R.id.pb_setctimg);
		GridView noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new PicturesAdapter();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(this);
	}

	/** Photos may be added while this screen is behind another (MainActivity adds the camera's). */
	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	/** Leaving, with the post sent or not, drops the picked photos. */
	@Override
	public void finish() {
		Bimp.tempSelectBitmap.clear();
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.tv_title_bar_rigth_wein:
			publish();
			break;
		default:
			break;
		}
	}

	/** The cell after the photos ("+") adds one: from the camera or the album. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions below the photo count are photo cells and do nothing on tap. Only the trailing
		// cell opens the chooser.
		if (position < Bimp.tempSelectBitmap.size()) {
			return;
		}
		new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从手机相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// No output file is given, so the camera returns only a small bitmap
							// in the "data" extra, which onActivityResult reads.
							startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
						} else {
							startActivityForResult(new Intent(AnnounceActivity.this, AlbumActivity.class), PICK_PICTURES);
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && data != null) {
			Bitmap bm = (Bitmap) data.getExtras().get("data");
			ImageItem item = new ImageItem();
			item.setBitmap(bm);
			// The current time in milliseconds names the saved copy, so shots taken at different
			// moments get different file names.
			item.setImagePath(FileUtils.saveBitmap(bm, String.valueOf(System.currentTimeMillis())));
			Bimp.tempSelectBitmap.add(item);
			adapter.notifyDataSetChanged();
		}
	}

	private void publish() {
		String content = et_talk_annou.getText().toString().trim();
		// A post needs text or at least one photo. Whitespace-only text counts as empty because of
		// the trim.
		if (content.length() == 0 && Bimp.tempSelectBitmap.isEmpty()) {
			ToastUtils.show(this, "说点什么吧");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		// Field names follow list order, so three photos become Image0, Image1 and Image2.
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// Each bitmap is re-encoded in memory as JPEG at quality 80. NO_WRAP keeps the base64
			// text free of line breaks inside the field value.
			Bimp.tempSelectBitmap.get(i).getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
			params.put("Image" + i, Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
		}
		// On failure the bar is hidden again. On success the screen finishes instead, so the bar
		// is never hidden there.
		pb_setctimg.setVisibility(View.VISIBLE);
		fh.post(Constants.URLMyCenter + "api/Talk", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pb_setctimg.setVisibility(View.GONE);
				ToastUtils.show(AnnounceActivity.this, getResources().getString(R.string.netno));
			}

			@Override
			public void onSuccess(String t) {
				ToastUtils.show(AnnounceActivity.this, "发表成功");
				finish();
			}
		});
	}

	/** The picked photos, then a "+" cell while fewer than 9. */
	private class PicturesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One cell per photo plus the "+" cell, capped at 9. With 3 photos there are 4 cells;
			// with 9 photos min(10, 9) = 9, so the "+" cell is dropped.
			return Math.min(Bimp.tempSelectBitmap.size() + 1, 9);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(AnnounceActivity.this, R.layout.item_published_grida, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			// Recycled cells are reset both ways, so a cell that showed a photo gets the add icon
			// back when it becomes the last cell.
			if (position < Bimp.tempSelectBitmap.size()) {
				image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			} else {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			}
			return convertView;
		}
	}
}
