/*
 * Shows the signed-in user's orders in a pull-to-refresh list, five per page, and lets the user
 * pay for, cancel, delete or open them. onCreate requests page 1 through initData, which appends
 * the parsed orders to the shared list ls. Loading more raises pageIndex and appends the next
 * page. A pull-down refresh calls initData2, which refetches every page loaded so far in one
 * request and replaces the list. MyOrderAdapter reads the same ls object, so once the adapter
 * exists both loaders only need notifyDataSetChanged, and row actions either edit ls directly or
 * reload it through initData2.
 */
package com.fenvetec.app.activity2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.activity.LBSActivity;
import com.fenvetec.app.activity.OrderDetailActivity;
import com.fenvetec.app.activity.PayActivity;
import com.fenvetec.app.adapter.NoOrderadapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.CartLsVO;
import com.fenvetec.app.bean.MyOrderVO;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.util.Util;
import com.fenvetec.app.view.RefreshListView;
import com.fenvetec.app.weight.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class NewOrderActivity extends Activity implements RefreshListView.OnRefreshListener{
	private RefreshListView my_order_ls;
	private View iv_title_bar_back_wein;
	private LinearLayout pb_ll;
	private LinearLayout ll_noorder_order;
	private TextView tv_title_bar_content_wein, tv_zhen_order;
	/**
	 * Orders in display order; this same list object is handed to MyOrderAdapter, so adding to or
	 * clearing it here changes what the adapter shows.
	 */
	private ArrayList<MyOrderVO> ls = new ArrayList<MyOrderVO>();
	private FinalHttp fh = new FinalHttp();
	private FinalBitmap fb;
	private Context context;
	/**
	 * Null until the first non-empty result, and reset to null whenever the empty-orders adapter
	 * is shown, so the next non-empty result builds and attaches a fresh one.
	 */
	private MyOrderAdapter adapter;
	/**
	 * Progress dialog for the cancel request, kept at activity level so the response callbacks can
	 * dismiss it.
	 */
	private ProgressDialog dialog;
	private View view;
	/**
	 * 当前页码
	 */
	int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);

		context = this;
		fb = FinalBitmap.create(context);
		// initView must run first because initData's callbacks and init use the list view and
		// progress bar it looks up.
		initView();
		initData(1);
		init();
	}

	private void initView() {
		ll_noorder_order = (LinearLayout) findViewById(R.id.ll_noorder_order);
		pb_ll = (LinearLayout) findViewById(R.id.ll_pb_winedetails);
		// The progress bar stays visible until the first page's response arrives; initData's
		// callbacks hide it, while initData2 never touches it.
		pb_ll.setVisibility(View.VISIBLE);

		my_order_ls = (RefreshListView) findViewById(R.id.my_order_ls);
		my_order_ls.setOnRefreshListener(this);
		// Both pull-down refresh and load-more are enabled, and they reach this class through
		// onRefreshing and onLoadingMore.
		my_order_ls.isEnabledPullDownRefresh(true);
		my_order_ls.isEnabledLoadingMore(true);

		tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("我的订单");
		iv_title_bar_back_wein = findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	// 查询 所有订单
	private void initData(int pageIndex) {
		// Builds a request for one page of five orders; the parameter pageIndex shadows the field,
		// so the failure handler goes through NewOrderActivity.this to roll the field back.
		AjaxParams param = new AjaxParams();
		param.put("UserAccount", Constants.Username);
		param.put("OrderId", "0");
		param.put("OrderNo", "0");
		// State 999 is sent for the "all orders" query, as initData2 does.
		param.put("orderState", "999");
		param.put("PageIndex", "" + pageIndex);
		param.put("PageSize", "5");
 // The session key travels in the query string and the filters in the POST body; the callbacks run
 // later, so this method returns before any data arrives.
 fh.post(Constants.URLcart + "api/Order" + "?SessionKey=" + Constants.session, param, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtils.show(context,
						getResources().getString(R.string.netno));
				super.onFailure(t, errorNo, strMsg);
				System.out.println("error-" + strMsg);
				// Page 1 is never rolled back, so the field cannot drop below 1; a failed load of
				// page 3 sets it back to 2.
				if (pageIndex > 1) NewOrderActivity.this.pageIndex--;
				my_order_ls.refreshFinish();
				pb_ll.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(String t) {
				pb_ll.setVisibility(View.GONE);
				super.onSuccess(t);
				System.out.println(t);
				try {

					JSONArray json = new JSONArray(t);

					// An empty page still falls through to the adapter checks below, so a first
					// page with no orders switches the list to the empty-orders adapter.
					if (json.length() == 0) {
						ToastUtils.show(context, "没有更多数据");
					}
					for (int i = 0; i < json.length(); i++) {
						MyOrderVO myOrder = new MyOrderVO();
						JSONObject json1 = json.optJSONObject(i);
						// Each order's OrderDetailList becomes its product list, and optString
						// gives an empty string for any missing field.
						JSONArray json2 = json1.optJSONArray("OrderDetailList");
						myOrder.setOrderId(json1.optString("OrderId"));
						myOrder.setOrderNO(json1.optString("OrderNo"));
						myOrder.setTime(json1.optString("OrderDate"));
						// A missing OrderState becomes 0, which no case in getView matches, so
						// such an order shows no status icon or action.
						myOrder.setType(json1.optInt("OrderState", 0));

						myOrder.setAllprice(json1.optString("Total"));
						ArrayList<CartLsVO> list = new ArrayList<CartLsVO>();
						for (int j = 0; j < json2.length(); j++) {
							JSONObject json3 = json2.optJSONObject(j);
							CartLsVO cart = new CartLsVO();
							cart.setProductImg(json3.optString("ProductImg"));
							cart.setProductName(json3.optString("ProductName"));
							cart.setBuyWeight((json3.optString("BuyWeight")));
							cart.setScent(json3.optString("Scent"));
							cart.setDegree(json3.optString("Degree"));
							cart.setUnitPrice(json3.optString("UnitPrice"));
							cart.setProductID(json3.optString("WineCode"));
							list.add(cart);
						}

						myOrder.setLsimg(list);
						// Appends rather than replaces, because load-more pages build on the rows
						// already shown.
						ls.add(myOrder);

					}

					// ls.size() counts every page loaded so far, so an empty later page keeps the
					// existing rows and adapter in place.
					if (ls.size() == 0) {
						NoOrderadapter noadapter = new NoOrderadapter(context);
						my_order_ls.setAdapter(noadapter);
						adapter = null;
					} else {
						if (adapter == null) {
							adapter = new MyOrderAdapter(ls, context);
							my_order_ls.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
					// On a JSONException this line is skipped, and the catch below ends the
					// refresh header or footer's loading state instead.
					my_order_ls.refreshFinish();
				} catch (JSONException e) {
					e.printStackTrace();
					my_order_ls.refreshFinish();
				}

			}
		});
	}

	/**
	 * Refetches pages 1 through pageIndex as a single page of pageIndex*5 orders and replaces ls
	 * with the result; with pageIndex 3 it asks for page 1 with PageSize 15.
	 */
	private void initData2() {
		AjaxParams param = new AjaxParams();
		param.put("UserAccount", Constants.Username);
		param.put("OrderId", "0");
		param.put("OrderNo", "0");
		param.put("orderState", "999");
		param.put("PageIndex", "1");
		param.put("PageSize", "" + pageIndex*5);
 fh.post(Constants.URLcart + "api/Order" + "?SessionKey=" + Constants.session, param, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtils.show(context,
						getResources().getString(R.string.netno));
				super.onFailure(t, errorNo, strMsg);
				System.out.println("error-" + strMsg);
				// Unlike initData, a failure here leaves both ls and pageIndex as they were.
				my_order_ls.refreshFinish();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println(t);
				// Cleared before parsing so stale rows are dropped; if parsing fails, the list is
				// left empty, and the adapter is told so at once.
				ls.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				try {

					JSONArray json = new JSONArray(t);

					for (int i = 0; i < json.length(); i++) {
						MyOrderVO myOrder = new MyOrderVO();
						JSONObject json1 = json.optJSONObject(i);
						JSONArray json2 = json1.optJSONArray("OrderDetailList");
						myOrder.setOrderId(json1.optString("OrderId"));
						myOrder.setOrderNO(json1.optString("OrderNo"));
						myOrder.setTime(json1.optString("OrderDate"));
						myOrder.setType(json1.optInt("OrderState", 0));

						myOrder.setAllprice(json1.optString("Total"));
						ArrayList<CartLsVO> list = new ArrayList<CartLsVO>();
						for (int j = 0; j < json2.length(); j++) {
							JSONObject json3 = json2.optJSONObject(j);
							CartLsVO cart = new CartLsVO();
							cart.setProductImg(json3.optString("ProductImg"));
							cart.setProductName(json3.optString("ProductName"));
							cart.setBuyWeight((json3.optString("BuyWeight")));
							cart.setScent(json3.optString("Scent"));
							cart.setDegree(json3.optString("Degree"));
							cart.setUnitPrice(json3.optString("UnitPrice"));
							cart.setProductID(json3.optString("WineCode"));
							list.add(cart);
						}
						 
						myOrder.setLsimg(list);
						ls.add(myOrder);

					}
					System.out.println(ls.size());
					// Uses the same adapter choice as initData, but because ls was cleared first,
					// an empty result here means the user now has no orders at all.
					if (ls.size() > 0) {
						if (adapter == null) {
							adapter = new MyOrderAdapter(ls, context);
							my_order_ls.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						NoOrderadapter noadapter = new NoOrderadapter(context);
						my_order_ls.setAdapter(noadapter);
						adapter = null;
					}
					my_order_ls.refreshFinish();
				} catch (JSONException e) {
					e.printStackTrace();
					my_order_ls.refreshFinish();
				}

			}
		});
	}

	private void init() {
		my_order_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头部占第 0 个位置，底部加载项或空列表提示不对应订单
				if (position < 1 || position > ls.size()) {
					return;
				}
				// Tapping row position 2 selects ls index 1, because of the header offset.
				MyOrderVO pos = ls.get(position - 1);
				int type = pos.getType();
				// Only orders in state 2, 3 or 5 open the detail screen; taps on orders in other
				// states do nothing.
				if (type == 2 || type == 3 || type == 5) {
					Intent intent = new Intent(context,
							OrderDetailActivity.class);

					// Passes the order object itself as an extra, so MyOrderVO has to be
					// Serializable or Parcelable for putExtra to accept it.
					intent.putExtra("cartls", ls
							.get(position - 1));
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * Binds each MyOrderVO to a row and wires that row's pay, pick-up, delete and cancel buttons
	 * to the order at that position.
	 */
	class MyOrderAdapter extends BaseAdapter {
		private List<MyOrderVO> ls = new ArrayList<MyOrderVO>();
		private FinalBitmap fb;
		private Context context;
		private FinalHttp fh = new FinalHttp();
		/**
		 * These view fields are overwritten on every getView call and point only at the most
		 * recently bound row; the click handlers use the captured pos and position instead.
		 */
		private TextView myorder_id, myorder_time, myorder_name,
				myorder_type_cancle, myorder_type_tocomment,
				myorder_type_nopick, myorder_type_topay;
		private LinearLayout my_order_delete;
		private ImageView myorder_type_img, myorder_img1, myorder_img2,
				myorder_img3, myorder_img4, myorder_img5, myorder_img6,
				myorder_img_item;

		public MyOrderAdapter(List<MyOrderVO> ls, Context context) {
			this.ls = ls;
			this.context = context;
			fb = FinalBitmap.create(context);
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
			final MyOrderVO pos = ls.get(position);
			// A new row is inflated on every call and convertView is ignored, so no visibility or
			// image state carries over from a recycled row.
			View view = LayoutInflater.from(context).inflate(
					R.layout.my_order_item, null);
			TextView tv_name_myorderitem = (TextView) view
					.findViewById(R.id.tv_name_myorderitem);
			TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
			myorder_id = (TextView) view.findViewById(R.id.myorder_id);
			myorder_time = (TextView) view.findViewById(R.id.myorder_time);
			myorder_name = (TextView) view.findViewById(R.id.myorder_name);
			myorder_type_topay = (TextView) view
					.findViewById(R.id.myorder_type_topay);
			myorder_type_nopick = (TextView) view
					.findViewById(R.id.myorder_type_nopick);
			myorder_type_cancle = (TextView) view
					.findViewById(R.id.myorder_type_cancle);
			myorder_type_tocomment = (TextView) view
					.findViewById(R.id.myorder_type_tocomment);
			my_order_delete = (LinearLayout) view
					.findViewById(R.id.my_order_delete);
			myorder_type_img = (ImageView) view
					.findViewById(R.id.myorder_type_img);
			myorder_img1 = (ImageView) view.findViewById(R.id.myorder_img1);
			myorder_img2 = (ImageView) view.findViewById(R.id.myorder_img2);
			myorder_img3 = (ImageView) view.findViewById(R.id.myorder_img3);
			myorder_img4 = (ImageView) view.findViewById(R.id.myorder_img4);
			myorder_img5 = (ImageView) view.findViewById(R.id.myorder_img5);
			myorder_img6 = (ImageView) view.findViewById(R.id.myorder_img6);
			myorder_img_item = (ImageView) view
					.findViewById(R.id.myorder_img_item);

			myorder_id.setText(pos.getOrderNO());
			String time = pos.getTime();
			// The server joins date and time with a T, which is swapped for a space for display.
			time = time.replace("T", " ");
			myorder_time.setText(time);
			myorder_name.setText("￥" + pos.getAllprice());

			// Orders with more than one product show a combined-order label instead of a product
			// name, and tv_number shows the product count, not quantities: three products give X
			// 3.
			if (pos.getLsimg().size()>1) {
				tv_name_myorderitem.setText("组合订单");
			}else{
				tv_name_myorderitem.setText(pos.getLsimg().get(0).getProductName());
			}
			tv_number.setText("X " + pos.getLsimg().size());
			myorder_type_topay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the order from ls by position when the button is tapped, then hands
					// the pay screen the order number, the Total parsed from its string as a
					// float, and the first product's name.
					MyOrderVO pos = ls.get(position);
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("ordernub", pos.getOrderNO());
					String allprice = pos.getAllprice();
					float pmoney = Float.parseFloat(allprice);
					intent.putExtra("price", pmoney);
					intent.putExtra("productName", pos.getLsimg().get(0).getProductName());
					context.startActivity(intent);
				}
			});
			myorder_type_nopick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LBSActivity.class);
					context.startActivity(intent);

				}
			});
			my_order_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyAlertDialog dialog = new MyAlertDialog(context)
							.builder()
							.setTitle("提示")
							.setMsg("订单删除后将无法找回哦")
							.setNegativeButton("取消", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							});
					dialog.setPositiveButton("删除", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final DialogInterface dialogDel = Util
									.ShowProgressDialog(context, "", "正在删除..",
											true);
							AjaxParams par = new AjaxParams();
							par.put("UserAccount", Constants.Username);
							par.put("orderState", "1");
							par.put("OrderId", pos.getOrderId());
							par.put("OrderNo", pos.getOrderNO());
							fh.post(Constants.URLcart + "api/OrderDelete"
									+ "?SessionKey=" + Constants.session,
									par, new AjaxCallBack<String>() {
										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											super.onFailure(t, errorNo, strMsg);
											ToastUtils
													.show(context,
															getResources()
																	.getString(
																			R.string.netno));
											if (dialogDel != null) {
												dialogDel.dismiss();
											}
										}

										@Override
										public void onSuccess(String t) {
											super.onSuccess(t);
											if (dialogDel != null) {
												dialogDel.dismiss();
											}
											// The row is removed locally only when the response
											// body is exactly true; any other body leaves the list
											// unchanged and shows no message.
											if (t.equals("true")) {
												ls.remove(position);
												notifyDataSetChanged();
											}

										}
									});
						}
					});
					dialog.show();

				}
			});
			myorder_type_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog = Util.ShowProgressDialog(context, "", "", true);
					AjaxParams par = new AjaxParams();
					par.put("UserAccount", Constants.Username);
					par.put("Reason", "0");
					par.put("OrderId", pos.getOrderId());
					par.put("OrderNo", pos.getOrderNO());
					// The cancel request sends Reason 0 and both order identifiers to ClearOrder.
					fh.post(Constants.URLcart + "api/ClearOrder" + "?SessionKey="
							+ Constants.session, par, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							ToastUtils.show(context,
									getResources()
											.getString(R.string.netno));
							super.onFailure(t, errorNo, strMsg);
							System.out.println("error-" + strMsg);
							if (dialog != null) {
								dialog.dismiss();
							}
						}

						@Override
						public void onSuccess(String t) {
							ToastUtils.show(context, "取消成功");
							super.onSuccess(t);
							if (dialog != null) {
								dialog.dismiss();
							}
							// Any successful response, whatever its body, shows the success toast
							// and reloads every loaded page through initData2, so the row picks up
							// its new state from the server.
							initData2();
						}
					});

				}
			});
			// A single product fills the large image; two or more hide it and fill the small slots
			// in order, up to six. An order of four products shows img1 to img4, and a seventh
			// product gets no slot.
			if (pos.getLsimg().size() > 0) {
				myorder_img_item.setVisibility(View.VISIBLE);
				fb.display(myorder_img_item, pos.getLsimg().get(0)
						.getProductImg());
			}
			if (pos.getLsimg().size() > 1) {
				myorder_img_item.setVisibility(View.GONE);
				myorder_img1.setVisibility(View.VISIBLE);
				fb.display(myorder_img1, pos.getLsimg().get(0).getProductImg());
				myorder_img2.setVisibility(View.VISIBLE);
				fb.display(myorder_img2, pos.getLsimg().get(1).getProductImg());
			}
			if (pos.getLsimg().size() > 2) {
				myorder_img3.setVisibility(View.VISIBLE);
				fb.display(myorder_img3, pos.getLsimg().get(2).getProductImg());
			}
			if (pos.getLsimg().size() > 3) {
				myorder_img4.setVisibility(View.VISIBLE);
				fb.display(myorder_img4, pos.getLsimg().get(3).getProductImg());
			}
			if (pos.getLsimg().size() > 4) {
				myorder_img5.setVisibility(View.VISIBLE);
				fb.display(myorder_img5, pos.getLsimg().get(4).getProductImg());
			}
			if (pos.getLsimg().size() > 5) {
				myorder_img6.setVisibility(View.VISIBLE);
				fb.display(myorder_img6, pos.getLsimg().get(5).getProductImg());
			}
			// The order state picks the status icon and which action buttons become visible: 1
			// shows cancel and pay, 2, 4 and 6 show delete, 3 shows the pick-up button that opens
			// LBSActivity, and 5 shows the comment button, which has no click handler here.
			switch (pos.getType()) {
			case 1://待付款
				myorder_type_img.setImageResource(R.drawable.pay_wait);
				myorder_type_cancle.setVisibility(View.VISIBLE);
				myorder_type_topay.setVisibility(View.VISIBLE);
				break;
			case 2://已付款
				myorder_type_img.setImageResource(R.drawable.pay_ok);
				my_order_delete.setVisibility(View.VISIBLE);
				break;
			case 3://未取货
				myorder_type_img.setImageResource(R.drawable.no_pic);
				myorder_type_nopick.setVisibility(View.VISIBLE);
				break;
			case 4:
				myorder_type_img.setImageResource(R.drawable.canc);
				my_order_delete.setVisibility(View.VISIBLE);
				break;
			case 5://已经提货
				myorder_type_img.setImageResource(R.drawable.tocomment);
				myorder_type_tocomment.setVisibility(View.VISIBLE);//待评论
				break;
			case 6:
				myorder_type_img.setImageResource(R.drawable.refund);
				my_order_delete.setVisibility(View.VISIBLE);
				
				break;
			}

			return view;
		}

	}
	@Override
	public void onRefreshing() {
		// A pull-down reload keeps pageIndex, so the refreshed list is as long as what was already
		// loaded.
		initData2();
	}
	@Override
	public void onLoadingMore() {
		// Incremented before the request and rolled back if it fails, so a failed load asks for
		// that page again next time.
		pageIndex++;
		initData(pageIndex);
		
	}
}
