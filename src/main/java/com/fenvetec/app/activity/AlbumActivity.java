/*
 * Gallery paths are read once in init, newest first, and the grid and counter button are built
 * over them in initView. Each tap adds or removes one path in chosen, then redraws the grid and
 * the count. The count includes photos already in the shared Bimp.tempSelectBitmap list, which
 * AnnounceActivity also reads. On confirm, each chosen file is decoded at reduced size and
 * appended to that list in tap order before the screen finishes.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.app.MyApplication;
import com.fenvetec.app.util.Bimp;
import com.fenvetec.app.util.ImageItem;
import com.fenvetec.app.util.ToastUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks photos of the phone's gallery for a post (at most 9 with those already picked); "完成" adds
 * them to Bimp.tempSelectBitmap and goes on to AnnounceActivity, or back to it when it asked.
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** Picked photos are read scaled down to about this size. */
	private static final int MAX_SIDE = 800;
	/**
	 * Every gallery image path in the cursor's order. A grid position indexes straight into this
	 * list.
	 */
	private final List<String> paths = new ArrayList<String>();
	/**
	 * Paths tapped on this screen. The LinkedHashSet keeps tap order, so photos join the post in
	 * the order picked, and tapping a path a second time removes it.
	 */
	private final Set<String> chosen = new LinkedHashSet<String>();
	private Button ok_button;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.plugin_camera_album);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		// Only the file-path column is requested. With DATE_ADDED DESC, the image added last sits
		// at position 0.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves paths empty, and initView then shows the empty-gallery text instead
		// of a grid.
		if (c != null) {
			while (c.moveToNext()) {
				paths.add(c.getString(0));
			}
			c.close();
		}
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_title_bar_back_wein).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("相册");
		ok_button = (Button) findViewById(R.id.ok_button);
		ok_button.setOnClickListener(this);
		findViewById(R.id.myText).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
		GridView myGrid = (GridView) findViewById(R.id.myGrid);
		adapter = new PhotosAdapter();
		myGrid.setAdapter(adapter);
		myGrid.setOnItemClickListener(this);
		showCount();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		// When remove returns true, the photo was already chosen, so the tap unselects it and
		// skips the limit check. Only a new choice is counted against the limit.
		if (!chosen.remove(path)) {
			// Photos picked earlier count toward the limit. With 7 already in Bimp and 2 chosen
			// here, 7 + 2 = 9, so the next new tap is refused.
			if (Bimp.tempSelectBitmap.size() + chosen.size() >= 9) {
				ToastUtils.show(this, "最多选择9张图片");
				return;
			}
			chosen.add(path);
		}
		// Redraws every cell so the check marks follow chosen.
		adapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		ok_button.setText("完成(" + (Bimp.tempSelectBitmap.size() + chosen.size()) + "/9)");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.ok_button:
			for (String path : chosen) {
				// This blocks the click handler until each file is decoded. The MAX_SIDE by
				// MAX_SIDE target lets the loader scale large photos down.
				Bitmap bm = imageLoader.loadImageSync("file://" + path, new ImageSize(MAX_SIDE, MAX_SIDE));
				// A file that fails to load is skipped without a message, so the shared list can
				// grow by fewer photos than were chosen.
				if (bm != null) {
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					item.setBitmap(bm);
					Bimp.tempSelectBitmap.add(item);
				}
			}
			// With no caller waiting for a result, the post screen is opened next. When
			// AnnounceActivity started this screen for a result, finishing alone returns there.
			if (getCallingActivity() == null) {
				startActivity(new Intent(this, AnnounceActivity.class));
			}
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	private class PhotosAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(AlbumActivity.this, R.layout.plugin_camera_select_imageview, null);
			}
			String path = paths.get(position);
			imageLoader.displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.image_view),
					MyApplication.userOptions);
			// Cells are recycled, so the mark is set both ways on every bind, not only shown.
			convertView.findViewById(R.id.choosedbt).setVisibility(chosen.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
