/*
 * Shows the signed-in user's posts in a list under a header holding a cover picture, nickname and
 * avatar. The posts are fetched again in every onResume into the talks list that the adapter
 * reads. The header occupies list position 0, so item clicks are shifted by one. Tapping the cover
 * starts a chain of results: ChangeBGActivity picks camera or gallery, that app returns a picture,
 * and setBackground stores its URI under a per-account key so initView shows it on later visits.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.adapter.MyselfTalkAdapter;
import com.fenvetec.app.app.MyApplication;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.MyBaseInformation;
import com.fenvetec.app.bean.MyselfTalk;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.FileUtils;
import com.fenvetec.app.util.JsonUtil;
import com.fenvetec.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * My posts, newest first, under a cover picture I can change (ChangeBGActivity: take a photo or
 * pick one); a post opens its details, the title bar's "消息" the message list.
 */
public class MySelfTalkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request codes for the cover chain: first the choice screen, then the camera or the gallery.
	 */
	private static final int CHANGE_BG = 1, TAKE_PICTURE = 2, PICK_PICTURE = 3;
	private ImageView imageView1_talkmyself;
	private List<MyselfTalk> talks = new ArrayList<MyselfTalk>();
	private MyselfTalkAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_talking_myself);
		super.onCreate(savedInstanceState);
		// Attaches the cached login key as a header for the requests this screen sends.
		fh.addHeader(Constants.LOGIN_KEY, CacheUtils.getString(getApplicationContext(), Constants.LOGIN_KEY, null));
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_title_bar_back_wein).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("我的说说");
		TextView tv_title_bar_rigth_wein = (TextView) findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setText("消息");
		tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
		tv_title_bar_rigth_wein.setOnClickListener(this);

		View head = View.inflate(this, R.layout.head_talk_myself, null);
		imageView1_talkmyself = (ImageView) head.findViewById(R.id.imageView1_talkmyself);
		imageView1_talkmyself.setOnClickListener(this);
		// With no stored cover for this account, the header keeps its default image.
		String background = CacheUtils.getString(this, backgroundKey(), null);
		if (background != null) {
			imageLoader.displayImage(background, imageView1_talkmyself);
		}
		// The cached profile JSON supplies name and avatar. When it yields no object, the header
		// keeps its layout defaults.
		MyBaseInformation me = JsonUtil.jsonToMyBaseInformationObject(
				CacheUtils.getString(this, Constants.BASEINFORMATION, null));
		if (me != null) {
			((TextView) head.findViewById(R.id.textView1_talkmyself)).setText(me.getNickName());
			imageLoader.displayImage(me.getFigureurl(), (ImageView) head.findViewById(R.id.imageView2_talkmyself),
					MyApplication.optionsusericon);
		}
		ListView lv_lv_talkmyself = (ListView) findViewById(R.id.lv_lv_talkmyself);
		lv_lv_talkmyself.addHeaderView(head);
		// talks is handed to the adapter once and later refilled in place with clear and addAll,
		// never reassigned.
		adapter = new MyselfTalkAdapter(this, talks);
		lv_lv_talkmyself.setAdapter(adapter);
		lv_lv_talkmyself.setOnItemClickListener(this);
	}

	/** Reloads on every return, so posts deleted or commented on in the details show as they are. */
	@Override
	protected void onResume() {
		super.onResume();
		// Only page 1 is requested, so the list holds that page's posts.
		fh.get(Constants.URLMyCenter + "api/Talk?pageNo=1", new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtils.show(MySelfTalkActivity.this, getResources().getString(R.string.netno));
			}

			@Override
			public void onSuccess(String t) {
				// Clearing first keeps each reload from duplicating the posts already shown.
				talks.clear();
				talks.addAll(new JsonUtil().jsonToMyselfTalkMessObject(t));
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.tv_title_bar_rigth_wein:
			startActivity(new Intent(this, MessagelistsActivity.class));
			break;
		case R.id.imageView1_talkmyself:
			startActivityForResult(new Intent(this, ChangeBGActivity.class), CHANGE_BG);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so post i sits at position i+1. For example, position 3 opens
		// talks.get(2).
		if (position == 0) {
			return; // the cover
		}
		Intent intent = new Intent(this, MySelfTalkItemDetailsActivity.class);
		intent.putExtra("myselfTalk", talks.get(position - 1));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChangeBGActivity answers with result code 100 and a boolean extra. True, or a missing
		// extra, means camera; false means gallery.
		if (requestCode == CHANGE_BG && resultCode == 100) {
			if (data.getBooleanExtra("ChangeBGActivity", true)) {
				// Without an output Uri, the camera returns a small bitmap in the "data" extra,
				// which is read below.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
			} else {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						PICK_PICTURE);
			}
		} else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && data != null) {
			// The file name is the account key plus the current milliseconds, so each photo gets a
			// new name. A null path leaves the cover unchanged.
			String path = FileUtils.saveBitmap((Bitmap) data.getExtras().get("data"),
					backgroundKey() + System.currentTimeMillis());
			if (path != null) {
				setBackground("file://" + path);
			}
		} else if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null) {
			// The gallery's content Uri is stored and shown as it is.
			setBackground(data.getData().toString());
		}
	}

	/**
	 * Stores the URI first, then shows it. The stored string is what initView loads on the next
	 * visit.
	 */
	private void setBackground(String uri) {
		CacheUtils.putString(this, backgroundKey(), uri);
		imageLoader.displayImage(uri, imageView1_talkmyself);
	}

	/** Each account keeps its own cover. */
	private String backgroundKey() {
		// For the username u1 the key is talkbackgroundu1.
		return "talkbackground" + Constants.Username;
	}
}
