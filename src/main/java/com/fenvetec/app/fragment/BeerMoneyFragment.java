/*
 * Shows a balance text and a paged history of records, both fetched with FinalHttp GET requests
 * against the api/WineCoin endpoint under Constants.URLMyCenter. onCreateView binds the widgets,
 * then initData fires two requests: the balance, and the page held in num. Each record page is
 * appended into ls, which the adapter shares. Pulling down resets num to 1 and clears ls; lifting
 * a finger at the scroll bottom increments num and calls initData again. Callbacks post codes to
 * handler, which ends the pull-to-refresh animation.
 */
package com.fenvetec.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fenvetec.app.R;
import com.fenvetec.app.activity.LoginActivity;
import com.fenvetec.app.activity.RechargeActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.MyJbVo;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.weight.MyAlertDialog;
import com.fenvetec.app.weight.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeerMoneyFragment extends BaseFragment implements View.OnClickListener {
	private PullToRefreshScrollView money_scr;
	private TextView money;
	/**
	 * Shared by reference with Myadapter, so clearing or appending here and then calling
	 * notifyDataSetChanged is enough to update the list view.
	 */
	private List<MyJbVo> ls = new ArrayList<MyJbVo>();
	private MyListView money_ls;
	private Myadapter adapter;
	/**
	 * Shadows the static context in BaseFragment; it is set to the hosting activity in
	 * onCreateView.
	 */
	private Context context;
	private TextView myjb_recharge;
	/**
	 * Message codes for handler; the literal 3, used when "Data" is absent, ends the refresh
	 * without a toast.
	 */
	private static int SCR_Refresh = 1;
	private static int ERROR = 2;
	private FinalHttp fh = new FinalHttp();
	private LinearLayout ll_nojb_jb;

	private View view;
	/**
	 * One-based page number sent as pageNo. It goes up on a bottom scroll, back down on a failed
	 * request, and resets to 1 on refresh.
	 */
	private int num = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_jb, null);
		context = getActivity();
		initView();
		// initView must run first because the request callbacks and init's listeners touch the
		// widgets it assigns.
		initData();
		init();
		return view;
	}

	private void initView() {
		money_ls = (MyListView) view.findViewById(R.id.money_ls);
		myjb_recharge = (TextView) view.findViewById(R.id.myjb_recharge);
		money = (TextView) view.findViewById(R.id.money);
		ImageView iv_wenhao_myjb = (ImageView) view.findViewById(R.id.iv_wenhao_myjb);
		iv_wenhao_myjb.setOnClickListener(this);
		money_scr = (PullToRefreshScrollView) view.findViewById(R.id.money_scr);
		ll_nojb_jb = (LinearLayout) view.findViewById(R.id.ll_nojb_jb);

	}

	private void initData() {
		fh.addHeader(Constants.LOGIN_KEY, Constants.LOGIN_Value);
		// Balance request; the raw response body is shown as is, and is replaced by a prompt only
		// when its JSON Code equals "000001". A body that is not JSON stays displayed, because the
		// JSONException is only logged.
		fh.get("" + Constants.URLMyCenter + "api/WineCoin" + "?userCode=" + Constants.Username, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Bails out once the fragment is detached, since getActivity and getResources need
				// a host.
				if (!isAdded()) return;
				ToastUtils.show(getActivity(), getResources().getString(R.string.netno));
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				money.setText(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.has("Code") && jsonObject.getString("Code").equals("000001")) {
						money.setText("请先登录");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});

		// Record-page request; it is issued right after the balance request without waiting for
		// it, so the two callbacks may arrive in either order.
		fh.get("" + Constants.URLMyCenter + "api/WineCoin?pageNo=" + num + "&userCode=" + Constants.Username, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (!isAdded()) return;
				super.onFailure(t, errorNo, strMsg);
				// Undoes the bottom-scroll increment so the same page is asked for next time; page
				// 1 is never decremented.
				if (num > 1) num--;
				ToastUtils.show(getActivity(), getResources().getString(R.string.netno));
				handler.sendEmptyMessage(ERROR);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				try {
					JSONObject jsonObject = new JSONObject(t);

					// optJSONArray yields null when "Data" is missing or is not an array, which
					// takes the else branch that shows the empty view.
					JSONArray json1 = jsonObject.optJSONArray("Data");
					if(json1!=null){
					for (int i = 0; i < json1.length(); i++) {
						JSONObject json2 = json1.getJSONObject(i);
						MyJbVo record = new MyJbVo();
						// A missing or non-numeric Amount becomes 0, which the adapter then shows
						// in green.
						record.setPrice(json2.optDouble("Amount", 0));
						record.setTime(json2.optString("CreateDate"));
						record.setType(json2.optString("SourceDesc"));
						ls.add(record);
					}
					// ls holds every page loaded so far, so the empty view hides as soon as any
					// row exists; the adapter is created on the first non-empty result and reused
					// afterwards.
					if(ls.size()>0){
						ll_nojb_jb.setVisibility(View.GONE);	
						if (adapter == null) {
							adapter = new Myadapter(context, ls);
							money_ls.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}	
					}else{
						ll_nojb_jb.setVisibility(View.VISIBLE);	
					}		
					handler.sendEmptyMessage(SCR_Refresh);
					}else{
						handler.sendEmptyMessage(3);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						ll_nojb_jb.setVisibility(View.VISIBLE);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR);
				}
			}
		});
	}

	/**
	 * Pull-down is enabled only at the top, to reload page 1; further pages come from the touch
	 * listener below.
	 */
	private void initscr() {
		money_scr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		money_scr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				num = 1;
				// Clears the list first so that the reloaded page 1 is not appended after the old
				// rows.
				ls.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				initData();
			}
		});
		money_scr.getRefreshableView().smoothScrollTo(0, 0);
		// Loads the next page when the finger is lifted at the bottom of the scroll view
		money_scr.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {

					ScrollView scrollView = money_scr.getRefreshableView();

					View view = scrollView.getChildAt(0);

					// Bottom test: the content height must exactly equal the viewport height plus
					// the scroll offset. For example, 2000 equals 800 plus 1200 at scrollY 1200,
					// while one pixel short loads nothing.
					if (view.getMeasuredHeight() == scrollView.getHeight() + scrollView.getScrollY()) {
						num++;
						initData();
					}
				}
				// Returning false leaves the touch to the ScrollView, so scrolling and
				// pull-to-refresh still work.
				return false;
			}
		});
	}

	private void init() {
		initscr();
		myjb_recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens recharge when a user name is set and login otherwise; both use request
				// code 1, so either can trigger the reload below.
				if (Constants.Username != null && !Constants.Username.isEmpty()) {
					Intent intent = new Intent(context, RechargeActivity.class);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts RESULT_OK or a custom result of 1, and then reloads from page 1 with an emptied
		// list.
		if (resultCode == Activity.RESULT_OK || resultCode == 1) {

			num = 1;
			ls.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			initData();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Renders each entry of the shared record list as a row with type, signed amount and time.
	 */
	class Myadapter extends BaseAdapter {
		private Context context;
		private List<MyJbVo> ls;
		private TextView myjb_item_tv;
		private TextView myjb_item_price;
		private TextView myjb_item_time;

		public Myadapter(Context context, List<MyJbVo> ls) {
			this.context = context;
			this.ls = ls;
		}

		@Override
		public int getCount() {
			return ls.size();
		}

		@Override
		public Object getItem(int position) {
			return ls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.myjb_ls, null);
			MyJbVo record = ls.get(position);
			myjb_item_tv = (TextView) view.findViewById(R.id.myjb_item_tv);
			myjb_item_price = (TextView) view.findViewById(R.id.myjb_item_price);
			myjb_item_time = (TextView) view.findViewById(R.id.myjb_item_time);

			myjb_item_tv.setText(record.getType());
			Double pri = record.getPrice();
			DecimalFormat df = new DecimalFormat("######0.00");
			df.format(pri);
			// A positive amount shows red with a plus sign, so 5.0 becomes "+5.0"; zero and
			// negative amounts show green without a prefix, so -3.5 stays "-3.5".
			if (pri > 0) {
				myjb_item_price.setTextColor(Color.RED);
				myjb_item_price.setText("+" + pri);
			} else {
				myjb_item_price.setTextColor(Color.GREEN);
				myjb_item_price.setText(pri + "");
			}

			// Swaps the "T" separator in the timestamp for a space; an absent CreateDate arrives
			// here as an empty string from optString.
			String time = record.getTime().replace("T", " ");
			myjb_item_time.setText(time);
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		// Shows an explanatory dialog; this fragment is registered as the click listener only on
		// the question-mark image in initView.
		MyAlertDialog dialog1 = new MyAlertDialog(context).builder().setTitle("1\u9152\u5e01/\u5143\uff0c\u4f59\u989d\u4e3a\u9152\u5e01\u6570\u91cf\u3002\u9152\u5e01\u53ef\u7528\u4e8e\u8d2d\u4e70\u5c1a\u597d\u9152\u4fdd\u9152\u54c1\uff0c\u6682\u65e0\u6cd5\u63d0\u73b0\u6216\u8f6c\u8d60\u4ed6\u4eba\uff0c\u8bf7\u6309\u9700\u5145\u503c\uff01");
		dialog1.show();
	}

	/**
	 * Every handled code ends the pull-to-refresh animation; SCR_Refresh and ERROR also show a
	 * toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SCR_Refresh) {
				money_scr.onRefreshComplete();
				Toast.makeText(context, "刷新成功", Toast.LENGTH_LONG).show();
			} else if (msg.what == ERROR) {
				money_scr.onRefreshComplete();
				Toast.makeText(context, "刷新失败", Toast.LENGTH_LONG).show();
			} else if (msg.what == 3) {
				money_scr.onRefreshComplete();
			}
		};
	};

}
