/*
 * Shows the user's coin balance and a paged list of coin transactions, both fetched over HTTP,
 * with pull-to-refresh and with more loading when the list is scrolled to the bottom. initData
 * sends two GETs: one whose body fills the balance label, and one for page num whose Data entries
 * are appended to the shared list ls and shown in money_ls through Myadapter. A pull, a successful
 * return from login or recharge, and reaching the bottom each reset or advance num and call
 * initData again. The list callbacks post a message to handler, which closes the refresh
 * indicator. onCreate runs initView first because initData and init use the views it looks up.
 */
package com.fenvetec.app.activity2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * Implements OnClickListener only for the question-mark icon, which opens the explanation dialog.
 */
public class NewMoneyActivity extends Activity implements View.OnClickListener {

	private TextView tv_title_bar_content_wein;
	private ImageView iv_title_bar_back_wein;
	private MyListView money_ls;
	/**
	 * Myadapter holds this same list object, so clearing or appending here changes what money_ls
	 * shows after notifyDataSetChanged.
	 */
	private List<MyJbVo> ls = new ArrayList<MyJbVo>();
	private FinalHttp fh = new FinalHttp();
	private Context context;
	private Myadapter adapter;
	private TextView money, myjb_recharge;
	/**
	 * Page number sent as pageNo, starting at 1. A pull or a result from login or recharge resets
	 * it to 1, reaching the bottom adds one, and a failed page request takes that step back.
	 */
	private int num = 1;
	private PullToRefreshScrollView money_scr;
	private LinearLayout ll_nojb_jb;
	private static int SCR_Refresh = 1;
	private static int ERROR = 2;
	private View view;

	/**
	 * What 1 ends the refresh with a success toast, what 2 ends it with a failure toast, and what
	 * 3 ends it silently when the response has no Data array.
	 */
	private Handler handler = new Handler() {
		@Override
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
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_jb);
		context = this;
		initView();
		initData();
		init();

	}

	private void initView() {
		tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("我的酒币");
		iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewMoneyActivity.this.finish();
			}
		});
		money_ls = (MyListView) findViewById(R.id.money_ls);
		myjb_recharge = (TextView) findViewById(R.id.myjb_recharge);
		money = (TextView) findViewById(R.id.money);
		ImageView iv_wenhao_myjb = (ImageView) findViewById(R.id.iv_wenhao_myjb);
		iv_wenhao_myjb.setOnClickListener(this);
		money_scr = (PullToRefreshScrollView) findViewById(R.id.money_scr);
		ll_nojb_jb = (LinearLayout) findViewById(R.id.ll_nojb_jb);
	}

	private void initData() {
		fh.addHeader(Constants.LOGIN_KEY, Constants.LOGIN_Value);
		// 请求钱
		System.out.println(num + "" + Constants.Username);
		// The balance request sends userCode and SessionKey without pageNo.
		fh.get(Constants.URLMyCenter 
				+ "api/WineCoin" + "?userCode=" + Constants.Username
				+ "&SessionKey=" + Constants.session, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtils.show(context,
						getResources().getString(R.string.netno));
				System.out.println(strMsg + "strMsg1");
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The raw body is shown first, so a body that is not JSON stays on screen as it
				// is. The parse below only replaces it when the JSON has Code "000001".
				money.setText(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.has("Code")) {
						if (jsonObject.getString("Code").equals("000001")) {
							money.setText("请先登录");
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		});
		// 请求钱列表
		fh.get(Constants.URLMyCenter 
				+ "api/WineCoin" + "?pageNo=" + num + "&userCode="
				+ Constants.Username + "&SessionKey=" + Constants.session,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Undoes the page step so the next bottom reach asks for the same page
						// again. For example, if page 3 fails, num drops back to 2, and the next
						// scroll raises it to 3 again.
						if (num > 1) num--;
						ToastUtils.show(context,
								getResources().getString(R.string.netno));
						System.out.println(strMsg + "strMsg1");
						handler.sendEmptyMessage(ERROR);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t);
							// optJSONArray gives null when Data is missing or is not an array,
							// which leads to the else branch below.
							JSONArray json1 = json.optJSONArray("Data");
							if (json1 != null) {
								for (int i = 0; i < json1.length(); i++) {
									JSONObject json2 = json1.getJSONObject(i);
									MyJbVo record = new MyJbVo();
									// Amount falls back to 0 when it is absent or not numeric.
									record.setPrice(json2.optDouble("Amount", 0));
									record.setTime(json2
											.optString("CreateDate"));
									record.setType(json2
											.optString("SourceDesc"));

									ls.add(record);
								}

								// ls builds up across pages, so the empty-state panel is hidden as
								// soon as any record exists. The adapter is created once and is
								// only notified after that.
								if (ls.size() > 0) {
									ll_nojb_jb.setVisibility(View.GONE);
									if (adapter == null) {
										adapter = new Myadapter(context, ls);
										money_ls.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								} else {
									ll_nojb_jb.setVisibility(View.VISIBLE);
								}
								handler.sendEmptyMessage(SCR_Refresh);
							} else {
								// When there is no Data array, the indicator closes without a
								// toast and the empty-state panel is shown.
								handler.sendEmptyMessage(3);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								ll_nojb_jb.setVisibility(View.VISIBLE);

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse error closes the indicator the same way a network failure
							// does, but num keeps its new value.
							handler.sendEmptyMessage(ERROR);
						}
					}
				});
	}

	/**
	 * Adapter over the list it is given; each row shows the type, the signed amount and the time.
	 */
	class Myadapter extends BaseAdapter {
		private Context context;
		private List<MyJbVo> ls;

		public Myadapter(Context context, List<MyJbVo> list) {
			this.context = context;
			this.ls = list;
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

		private TextView myjb_item_price, myjb_item_time, myjb_item_tv;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position.
			View view = LayoutInflater.from(context).inflate(
					R.layout.myjb_ls, null);
			MyJbVo record = ls.get(position);

			myjb_item_tv = (TextView) view.findViewById(R.id.myjb_item_tv);
			myjb_item_price = (TextView) view
					.findViewById(R.id.myjb_item_price);
			myjb_item_time = (TextView) view.findViewById(R.id.myjb_item_time);

			myjb_item_tv.setText(record.getType());
			Double pri = record.getPrice();
			DecimalFormat df = new DecimalFormat("######0.00");
			df.format(pri);
			// The sign picks the colour and the prefix. A positive amount is shown in red with
			// "+", for example 5.0 becomes "+5.0". Zero or a negative amount is shown in green
			// with its own sign, for example -3.5 stays "-3.5". The text comes from the Double's
			// string form.
			if (pri > 0) {
				myjb_item_price.setTextColor(0xffff0000);
				myjb_item_price.setText("+" + pri);
			} else {
				myjb_item_price.setTextColor(0xff00ff00);
				myjb_item_price.setText("" + pri);
			}

			String time = record.getTime();
			// Swaps the T that separates date and time in CreateDate for a space.
			time = time.replace("T", " ");
			myjb_item_time.setText(time);

			return view;
		}

	}

	private void initscr() {

		// Pulling works only from the top; loading more is handled by the touch listener below.
		money_scr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		money_scr
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Starts again from page 1. The list is emptied and the adapter notified
						// before the new request, so old rows do not stay on screen.
						num = 1;
						ls.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
						initData();
					}
				});

		money_scr.getRefreshableView().smoothScrollTo(0, 0);
		money_scr.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					// 手指离开屏幕时候滑到底部，实现上拉加载更多功能
					// 获取money_scr实际包含的ScrollView控件
					ScrollView mScrollView = money_scr.getRefreshableView();
					// 滚动到底的条件
					if (mScrollView.getChildAt(0).getMeasuredHeight() == mScrollView
							.getScrollY() + mScrollView.getHeight()) {
						num++;
						// 刷新处理动作
						initData();

					}
					break;

				default:
					break;
				}
				// Returning false leaves the touch to the ScrollView, so normal scrolling and
				// pulling still work.
				return false;
			}
		});
	}

	private void init() {
		initscr();
		myjb_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no user name the button opens login, otherwise recharge. Both use request
				// code 1, and the result is handled in onActivityResult.
				if (Constants.Username == null
						|| Constants.Username.isEmpty()) {
					startActivityForResult(new Intent(context,
							LoginActivity.class), 1);
				} else {
					startActivityForResult(new Intent(context,
							RechargeActivity.class), 1);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either RESULT_OK or a result code of 1 reloads the list from page 1.
		if (resultCode == Activity.RESULT_OK || resultCode == 1) {
			num = 1;
			ls.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Only the question-mark icon uses this listener, so any click here opens the explanation
		// dialog.
		MyAlertDialog dialog = new MyAlertDialog(context).builder().setTitle(
				"1酒币/元，余额为酒币数量。酒币可用于购买示例酒行酒品，暂无法提现或转赠他人，请按需充值！");
		dialog.show();
	}
}
