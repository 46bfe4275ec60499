/*
 * Shows a paged feed of friends' posts with pull-to-refresh and load-more on scroll. initData
 * fetches page num from the FriendTalk endpoint with a login key header. It parses each JSON post
 * into a TalkVO with its image URLs, comments and like names, and appends it to list, which backs
 * the WxAdapter. A pull-to-refresh or a login callback from LoginActivity clears list and starts
 * again at page 1, while reaching the last row when scrolling stops asks for the next page. The
 * loading flag keeps a scroll from starting a second request while one is still open.
 */
package com.fenvetec.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.fenvetec.app.R;
import com.fenvetec.app.activity.BaseActivity;
import com.fenvetec.app.activity.LoginActivity;
import com.fenvetec.app.activity.MySelfTalkActivity;
import com.fenvetec.app.adapter.WxAdapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.MyBaseInformation;
import com.fenvetec.app.bean.TalkVO;
import com.fenvetec.app.bean.WxCommentVO;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.JsonUtil;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.weight.WxListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkFragment extends BaseFragment implements View.OnClickListener,LoginActivity.LoginListener {
	/**
	 * One client for every page request; headers are added to it in initView and again on each
	 * initData call.
	 */
	private FinalHttp fh = new FinalHttp();
	private List<TalkVO> list = new ArrayList<TalkVO>();
	private WxAdapter adapter;
	private WxListView wx_ls;
	/**
	 * Page number sent as pageNo; starts at 1, grows by one per load-more and is reset to 1 on
	 * refresh or login.
	 */
	private int num = 1;
	/**
	 * True from the moment a request is sent until its success or failure callback runs.
	 */
	private boolean loading;
	private Context context;
	private View view;
	private ImageView imageView2;
	private String picurl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this fragment with LoginActivity so that onLoging runs after a login.
		LoginActivity.setLoginListener(this);
		view = inflater.inflate(R.layout.friendcircle, container, false);
		context = getActivity();
		 imageView2 = (ImageView)view.findViewById(R.id.imageView2);
		 imageView2.setOnClickListener(this);
			// The cached base-information JSON supplies the avatar URL; with no usable entry
			// picurl stays null.
			MyBaseInformation infor=JsonUtil.jsonToMyBaseInformationObject(CacheUtils.getString(getActivity(),Constants.BASEINFORMATION,null));
			if(infor!=null){
				picurl=infor.getFigureurl();
			}
		((BaseActivity)getActivity()).imageLoader.displayImage(picurl,imageView2);
		initView();
		initData();
		return view;
	}
	private void initData() {
		// The login key stored in the cache is sent as a header with each page request.
		String basecode = CacheUtils.getString(context, Constants.LOGIN_KEY,null);
		fh.addHeader(Constants.LOGIN_KEY, basecode);
		loading = true;
		fh.get(Constants.URLMyCenter + "api/FriendTalk?pageNo=" + num, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Returns before the toast when the fragment is no longer attached, since the
				// message needs its activity and resources.
				if (!isAdded()) return;
				loading = false;
				super.onFailure(t, errorNo, strMsg);
				ToastUtils.show(getActivity(), getResources().getString(R.string.netno));
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				loading = false;
				try {
					// The body must be a JSON array of posts; an empty array adds nothing. A
					// JSONException ends parsing there: posts added so far stay in list, but the
					// adapter is not told.
					JSONArray jarry = new JSONArray(t);
					TalkVO talk;
					JSONObject json;
					JSONObject json2;
					JSONArray ImageUrls;
					JSONArray Comments;
					JSONArray Goods;
					WxCommentVO wxcmt;
					for (int i = 0; i < jarry.length(); i++) {
						json = jarry.getJSONObject(i);
						talk = new TalkVO();
						// optString yields an empty string for a missing key, so absent fields
						// become "" instead of failing.
						talk.setTalkid(json.optString("UserTalkId"));
						talk.setUserid(json.optString("UserId"));
						talk.setUsername(json.optString("UserName"));
						String time = json.optString("CreateDate");
						// Only the date part before "T" is kept, e.g. "2015-03-04T10:20:00"
						// becomes "2015-03-04". A CreateDate without "T" is kept whole.
						int index = time.indexOf("T");
						if (index != -1) time = time.substring(0, index);
						talk.setTime(time);
						talk.setContext(json.optString("Content"));
						List<String> imgls = new ArrayList<String>();
						List<WxCommentVO> cmtls = new ArrayList<WxCommentVO>();
						List<String> likels = new ArrayList<String>();
						// optJSONArray returns null for a missing key, hence the null checks; a
						// post without images, comments or likes gets empty lists.
						ImageUrls = json.optJSONArray("ImageUrls");
						Comments = json.optJSONArray("Comments");
						Goods = json.optJSONArray("Goods");
						if (ImageUrls != null) {
							for (int j = 0; j < ImageUrls.length(); j++) {
								json2 = ImageUrls.optJSONObject(j);
								imgls.add(json2.optString("ImageUrl"));
							}
						}
						if (Comments != null) {
							for (int j = 0; j < Comments.length(); j++) {
								json2 = Comments.optJSONObject(j);
								wxcmt = new WxCommentVO();
								wxcmt.setId(json2.optString("Id"));
								wxcmt.setCreateDate(json2.optString("CreateDate"));
								wxcmt.setContent(json2.optString("Content"));
								wxcmt.setCommentUserName(json2.optString("CommentUserName"));
								cmtls.add(wxcmt);
							}
						}
						if (Goods != null) {
							for (int j = 0; j < Goods.length(); j++) {
								json2 = Goods.optJSONObject(j);
								likels.add(json2.optString("GoodUserName"));
							}
						}
						talk.setImgls(imgls);
						talk.setLikels(likels);
						talk.setCmtls(cmtls);
						list.add(talk);
					}
					// The adapter is built with list on the first page that parses; later pages
					// only notify it.
					if (adapter == null) {
						adapter = new WxAdapter(context, list);
						wx_ls.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
	private void initView() {
		wx_ls = (WxListView) view.findViewById(R.id.wx_ls);
		wx_ls.setOnRefreshListener(new WxListView.OnRefreshListener<View>() {
			@Override
			public void onRefresh() {
				// The list is cleared before the new request returns, and the adapter is told
				// at once, so it shows no rows until the response arrives.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				num = 1;
				initData();
			}
		});
		wx_ls.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads the next page once scrolling stops at the last row, unless a page is
					// still on its way.
					if (!loading && view.getLastVisiblePosition() == view.getCount() - 1) {
						// Example: with 20 rows and last visible position 19, num goes from 1 to 2
						// and page 2 is appended to list.
						num++;
						TalkFragment.this.initData();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Adds a login header from Constants.LOGIN_Value; initData, which runs after initView,
		// then adds one from the cached key.
		fh.addHeader(Constants.LOGIN_KEY, Constants.LOGIN_Value);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView2:
			Intent intent = new Intent(context,MySelfTalkActivity.class);
			startActivity(intent);
			break;
		}
	}

	// 用来接收登录取得信息后刷新数据
	@Override
	public void onLoging() {
		// The feed of the account now logged in replaces the one shown, as a refresh does.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		num = 1;
		initData();
	}
}
