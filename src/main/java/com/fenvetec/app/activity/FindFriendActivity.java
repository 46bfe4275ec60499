/*
 * A search sends the trimmed keyword as a GET query, replaces the contents of users with the
 * parsed results, and redraws the list. FindFriendAdapter was given that same list object. Tapping
 * a row posts that user's friend id as a friend request and shows the server's Msg. The screen
 * stays open, so more users can be asked. The login header is set once on fh after the base class
 * creates it, so both requests carry it.
 */
package com.fenvetec.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.adapter.FindFriendAdapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.FindFriend;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.JsonUtil;
import com.fenvetec.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds users by phone number or nickname; tapping one sends them a friend request.
 */
public class FindFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText et_findfriend;
	private ProgressBar pb_findresult_findfriend;
	private TextView tv_findresult_findfriend;
	/**
	 * Shared with the adapter. It is cleared and refilled in place and never replaced, so the
	 * adapter always shows the current results.
	 */
	private List<FindFriend> users = new ArrayList<FindFriend>();
	private FindFriendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findfriend);
		super.onCreate(savedInstanceState);
		fh.addHeader(Constants.LOGIN_KEY, CacheUtils.getString(getApplicationContext(), Constants.LOGIN_KEY, null));
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("查找好友");
		et_findfriend = (EditText) findViewById(R.id.et_findfriend);
		findViewById(R.id.tv_findfriend).setOnClickListener(this);
		pb_findresult_findfriend = (ProgressBar) findViewById(R.id.pb_findresult_findfriend);
		tv_findresult_findfriend = (TextView) findViewById(R.id.tv_findresult_findfriend);
		ListView list_findfriend = (ListView) findViewById(R.id.list_findfriend);
		adapter = new FindFriendAdapter(users, this);
		list_findfriend.setAdapter(adapter);
		list_findfriend.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.tv_findfriend:
			search(et_findfriend.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	private void search(String keyword) {
		// An empty keyword is rejected before any request is sent or the list changes.
		if (keyword.length() == 0) {
			ToastUtils.show(this, "请输入手机号或昵称");
			return;
		}
		pb_findresult_findfriend.setVisibility(View.VISIBLE);
		// Hides the no-result text from an earlier search while this one runs.
		tv_findresult_findfriend.setVisibility(View.GONE);
		fh.get(Constants.URLMyCenter + "api/User?keyword=" + Uri.encode(keyword), new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pb_findresult_findfriend.setVisibility(View.GONE);
				ToastUtils.show(FindFriendActivity.this, getResources().getString(R.string.netno));
			}

			@Override
			public void onSuccess(String t) {
				pb_findresult_findfriend.setVisibility(View.GONE);
				// Old results are cleared only once a reply arrives. On failure, the previous list
				// stays on screen.
				users.clear();
				users.addAll(new JsonUtil().jsonToFindFriendObject(t));
				adapter.notifyDataSetChanged();
				// The no-result text appears only when the parsed list is empty.
				if (users.isEmpty()) {
					tv_findresult_findfriend.setText("没有找到该用户");
					tv_findresult_findfriend.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's position indexes users. The friend id is URL-encoded into the query,
		// and the list and search box are left as they are.
		fh.post(Constants.URLMyCenter + "api/Friend?friendId=" + Uri.encode(users.get(position).getFriendId()),
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						ToastUtils.show(FindFriendActivity.this, getResources().getString(R.string.netno));
					}

					@Override
					public void onSuccess(String t) {
						try {
							// getString throws when Msg is missing, so such a reply shows no
							// message.
							ToastUtils.show(FindFriendActivity.this, new JSONObject(t).getString("Msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
