/*
 * Shows the current user's orders in a pull-to-refresh list, fetched from the order endpoint five
 * at a time and parsed into MyOrderVO records, each holding its CartLsVO detail lines. initData
 * appends one page to the shared list ls, and initData2 replaces ls with every page loaded so far
 * in one request. Both then show either MyOrderAdapter or the NoOrderadapter placeholder,
 * depending on whether ls is empty. The adapter draws each row by its order state code and wires
 * the pay, pick-up, delete and cancel actions; a successful cancel reloads through initData2. The
 * field pageIndex, the number of pages shown, is shared by load-more and refresh.
 */
package com.fenvetec.app.fragment;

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

import java.io.Serializable;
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
 * Registers itself as the list's refresh listener, so pull-down calls onRefreshing and scrolling
 * to the end calls onLoadingMore.
 */
public class MyOrderFragment extends BaseFragment implements RefreshListView.OnRefreshListener {

	private View view;
	private Context context;
	/**
	 * Orders in display order; the adapter holds this same list object, so changes made here
	 * appear once notifyDataSetChanged runs.
	 */
	private ArrayList<MyOrderVO> ls = new ArrayList<MyOrderVO>();
	private FinalHttp fh = new FinalHttp();
	private TextView tv_zhen_order;
	private FinalBitmap fb;
	private RefreshListView my_order_ls;
	private MyOrderAdapter adapter;
	private LinearLayout pb_ll;
	private LinearLayout ll_noorder_order;
	/**
	 * Progress dialog for the cancel request, kept on the fragment so the cancel callbacks can
	 * dismiss it.
	 */
	private ProgressDialog dialog;

	/**
	 * The order of calls matters: initView must find the list and loading views before initData's
	 * callbacks or init touch them.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.my_order, null);
		context = getActivity();
		fb = FinalBitmap.create(context);
		initView();
		initData(1);
		init();
		return view;
	}

	private void initView() {
		ll_noorder_order = (LinearLayout) view
				.findViewById(R.id.ll_noorder_order);
		pb_ll = (LinearLayout) view.findViewById(R.id.ll_pb_winedetails);
		// The loading layout stays visible until the first page request answers, whether it
		// succeeds or fails.
		pb_ll.setVisibility(View.VISIBLE);
		my_order_ls = (RefreshListView) view.findViewById(R.id.my_order_ls);
		my_order_ls.setOnRefreshListener(this);
		my_order_ls.isEnabledPullDownRefresh(true);
		my_order_ls.isEnabledLoadingMore(true);
	}

	/**
	 * Starts at 1 to match the first request made from onCreateView; onLoadingMore raises it
	 * before each further page.
	 */
	int pageIndex = 1;

	/**
	 * The parameter hides the field of the same name, so the request uses the page number passed
	 * in, while the failure handler adjusts the field through MyOrderFragment.this.
	 */
	private void initData(int pageIndex) {
		AjaxParams param = new AjaxParams();
		param.put("UserAccount", Constants.Username);
		param.put("OrderId", "0");
		param.put("OrderNo", "0");
		param.put("orderState", "1");
		param.put("PageIndex", pageIndex + "");
		param.put("PageSize", "5");// 每页最多显示多少数据先设定为5
		fh.post(Constants.URLcart + "api/Order", param,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Callbacks can arrive after the fragment is detached, when getResources
						// and the views are no longer usable, so they stop early.
						if (!isAdded()) return;
						ToastUtils.show(getActivity(),
								getResources().getString(R.string.netno));
						super.onFailure(t, errorNo, strMsg);
						System.out.println("error-" + strMsg);
						// Undoes the increment made by onLoadingMore, so a retry asks for the same
						// page again; for example, a failed page 3 sets the field back to 2. A
						// failed first page leaves it at 1.
						if (pageIndex > 1) MyOrderFragment.this.pageIndex--;
						my_order_ls.refreshFinish();
						pb_ll.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(String t) {
						if (!isAdded()) return;
						pb_ll.setVisibility(View.GONE);
						super.onSuccess(t);
						try {
							JSONArray json = new JSONArray(t);
							// An empty page only shows the toast; nothing is added to ls, and the
							// adapter choice below follows whatever ls already holds.
							if (json.length() == 0) {
								ToastUtils.show(getActivity(), "没有更多数据");
							}
							for (int i = 0; i < json.length(); i++) {
								MyOrderVO myOrder = new MyOrderVO();
								JSONObject json1 = json.optJSONObject(i);
								JSONArray json2 = json1
										.optJSONArray("OrderDetailList");
								myOrder.setOrderId(json1.optString("OrderId"));
								myOrder.setOrderNO(json1.optString("OrderNo"));
								myOrder.setTime(json1.optString("OrderDate"));
								// A missing state becomes 0, which matches no case in the
								// adapter's switch and none of the types that open the detail
								// screen.
								myOrder.setType(json1.optInt("OrderState", 0));
								myOrder.setAllprice(json1.optString("Total"));
								ArrayList<CartLsVO> list = new ArrayList<CartLsVO>();

								for (int j = 0; j < json2.length(); j++) {
									JSONObject json3 = json2.optJSONObject(j);
									CartLsVO cart = new CartLsVO();
									cart.setProductImg(json3
											.optString("ProductImg"));
									cart.setProductName(json3
											.optString("ProductName"));
									cart.setBuyWeight(json3
											.optString("BuyWeight"));
									cart.setScent(json3.optString("Scent"));
									cart.setDegree(json3.optString("Degree"));
									cart.setUnitPrice(json3
											.optString("UnitPrice"));
									cart.setProductID(json3
											.optString("WineCode"));
									list.add(cart);
								}
								myOrder.setLsimg(list);
								// Each order is appended after those already loaded, so pages
								// stack in the order the server returns them.
								ls.add(myOrder);
							}
							// The placeholder adapter replaces the list adapter only while ls is
							// empty. The field adapter is reset, so a later success goes back to
							// the order adapter through the setAdapter call below.
							if (ls.size() == 0) {
								NoOrderadapter noadapter = new NoOrderadapter(
										context);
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
							my_order_ls.refreshFinish();

						} catch (JSONException e) {
							e.printStackTrace();
							my_order_ls.refreshFinish();
						}
					}
				});
	}

	/**
	 * Rebuilds the whole list in a single request starting at page 1, used by pull-down refresh
	 * and after cancelling an order.
	 */
	private void initData2() {
		AjaxParams param = new AjaxParams();
		param.put("UserAccount", Constants.Username);
		param.put("OrderId", "0");
		param.put("OrderNo", "0");
		param.put("orderState", "1");
		param.put("PageIndex", "1");
		// 刷新时一次重新加载已显示的全部页
		param.put("PageSize", (pageIndex * 5) + "");

		fh.post(Constants.URLcart + "api/Order", param,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (!isAdded()) return;
						ToastUtils.show(getActivity(),
								getResources().getString(R.string.netno));
						super.onFailure(t, errorNo, strMsg);
						System.out.println("error-" + strMsg);
						my_order_ls.refreshFinish();
					}

					@Override
					public void onSuccess(String t) {
						// Unlike the other callbacks this one does not check isAdded before
						// touching the list and its views.
						super.onSuccess(t);

						System.out.println(t);
						// The list is cleared before parsing, so a reply that is not valid JSON
						// leaves the list empty, and the adapter is told so at once.
						ls.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
						try {
							JSONArray json = new JSONArray(t);

							for (int i = 0; i < json.length(); i++) {
								MyOrderVO myOrder = new MyOrderVO();
								JSONObject json1 = json.optJSONObject(i);
								JSONArray json2 = json1
										.optJSONArray("OrderDetailList");
								myOrder.setOrderId(json1.optString("OrderId"));
								myOrder.setOrderNO(json1.optString("OrderNo"));
								myOrder.setTime(json1.optString("OrderDate"));
								myOrder.setType(json1.optInt("OrderState", 0));
								myOrder.setAllprice(json1.optString("Total"));
								ArrayList<CartLsVO> list = new ArrayList<CartLsVO>();

								for (int j = 0; j < json2.length(); j++) {
									JSONObject json3 = json2.optJSONObject(j);
									CartLsVO cart = new CartLsVO();
									cart.setProductImg(json3
											.optString("ProductImg"));
									cart.setProductName(json3
											.optString("ProductName"));
									cart.setBuyWeight(json3
											.optString("BuyWeight"));
									cart.setScent(json3.optString("Scent"));
									cart.setDegree(json3.optString("Degree"));
									cart.setUnitPrice(json3
											.optString("UnitPrice"));
									cart.setProductID(json3
											.optString("WineCode"));
									list.add(cart);
								}
								myOrder.setLsimg(list);
								ls.add(myOrder);
							}
							System.out.println(ls.size());

							// Same adapter choice as initData, with the cases reversed; setting
							// adapter to null on the empty branch makes the next non-empty result
							// install a new MyOrderAdapter.
							if (ls.size() > 0) {
								if (adapter == null) {
									adapter = new MyOrderAdapter(ls, context);
									my_order_ls.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} else {
								NoOrderadapter noadapter = new NoOrderadapter(
										context);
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

	/**
	 * Rows open the order detail screen, passing the whole MyOrderVO as a Serializable extra.
	 */
	private void init() {
		my_order_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one against ls: position 1 maps to ls index 0.
				MyOrderVO pos = ls.get(position - 1);
				int type = pos.getType();
				// Only states 2, 3 and 5 open the detail screen; taps on rows in other states do
				// nothing.
				if (type == 2 || type == 3 || type == 5) {
					Intent intent = new Intent(context,
							OrderDetailActivity.class);
					intent.putExtra("cartls", (Serializable) ls.get(position - 1));
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Inner class, so its callbacks can reach the fragment's isAdded, getActivity, dialog field
	 * and initData2.
	 */
	class MyOrderAdapter extends BaseAdapter {

		/**
		 * Replaced in the constructor by the list it is given, so the initial empty list is not
		 * used.
		 */
		private List<MyOrderVO> ls = new ArrayList<MyOrderVO>();
		private Context context;
		/**
		 * These view fields are reassigned on each getView call, so they refer to the views of the
		 * row built last; the click listeners capture their own row through the final position and
		 * pos.
		 */
		private TextView myorder_id;// 订单号
		private TextView myorder_time;// 时间
		private TextView myorder_name;// 付款金额
		private TextView myorder_type_topay;// 付款
		private TextView myorder_type_nopick;// 取货
		private TextView myorder_type_cancle;// 取消订单
		private TextView myorder_type_tocomment;// 去评价
		private ImageView myorder_type_img;// 状态图片
		private ImageView myorder_img1;
		private ImageView myorder_img_item;// 订单的商品图片
		private ImageView myorder_img2;
		private ImageView myorder_img3;
		private ImageView myorder_img4;
		private ImageView myorder_img5;
		private LinearLayout my_order_delete;
		private FinalHttp fh = new FinalHttp();

		private ImageView myorder_img6;

		private FinalBitmap fb;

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

		/**
		 * Each call inflates a new row and ignores convertView, so visibility changes made for one
		 * order never carry over to another row.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final MyOrderVO pos = ls.get(position);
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
			// The server's date and time are joined by a T; replacing it with a space gives a more
			// readable time.
			String time = pos.getTime().replace("T", " ");
			myorder_time.setText(time);
			myorder_name.setText("￥" + pos.getAllprice());

			// 设置商品名称
			if (pos.getLsimg().size() > 1) {
				tv_name_myorderitem.setText("组合订单");
			} else {
				tv_name_myorderitem.setText(pos.getLsimg().get(0)
						.getProductName());
			}
			// Shows the number of detail lines in the order, not the quantity bought of any
			// product.
			tv_number.setText("X " + pos.getLsimg().size());
			// 去付款
			myorder_type_topay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the order again from the list at click time, using the row position
					// captured when the row was drawn.
					MyOrderVO pos = ls.get(position);
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("ordernub", pos.getOrderNO());
					String allprice = pos.getAllprice();
					// The total arrives as a string and is passed on to the payment screen as a
					// float; for example, a total of "12.50" becomes 12.5f.
					float pmoney = Float.parseFloat(allprice);
					intent.putExtra("price", pmoney);
					// The payment screen receives only the first product's name, even for a
					// combined order.
					intent.putExtra("productName", pos.getLsimg().get(0)
							.getProductName());
					context.startActivity(intent);
				}
			});
			// 去取货
			myorder_type_nopick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LBSActivity.class);
					context.startActivity(intent);
				}
			});
			// 删除订单
			my_order_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyAlertDialog dialog = new MyAlertDialog(
							getActivity())
							.builder()
							.setTitle("提示")
							.setMsg("订单删除后将无法找回哦")
							.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
							// The delete request runs only from the dialog's positive button; the
							// negative button just closes the dialog.
							dialog.setPositiveButton("删除",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									final DialogInterface dialogDel = Util.ShowProgressDialog(
											context, "", "正在删除..", true);
									AjaxParams par = new AjaxParams();
									par.put("UserAccount", Constants.Username);
									par.put("orderState", "1");
									par.put("OrderId", pos.getOrderId());
									par.put("OrderNo", pos.getOrderNO());
									fh.post(Constants.URLcart
											+ "api/OrderDelete", par,
											new AjaxCallBack<String>() {
												@Override
												public void onFailure(
														Throwable t,
														int errorNo,
														String strMsg) {
													if (!isAdded()) return;
													super.onFailure(t, errorNo,
															strMsg);
													ToastUtils.show(getActivity(), getResources().getString(R.string.netno));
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
													// The row is removed only when the body is exactly
													// "true"; any other reply closes the progress dialog
													// and leaves the list unchanged.
													if (t.equals("true")) {
														// Removes by the position captured when the row was
														// drawn; since the adapter shares the fragment's ls,
														// the order also leaves the fragment's list.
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
			// 取消订单
			myorder_type_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog = Util.ShowProgressDialog(context, "", "",
							true);
					AjaxParams par = new AjaxParams();
					par.put("UserAccount", Constants.Username);
					// The cancel request always sends "0" as the reason.
					par.put("Reason", "0");
					par.put("OrderId", pos.getOrderId());
					par.put("OrderNo", pos.getOrderNO());

					fh.post(Constants.URLcart + "api/ClearOrder", par,
							new AjaxCallBack<String>() {
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									if (!isAdded()) return;
									ToastUtils.show(getActivity(), getResources()
											.getString(R.string.netno));
									super.onFailure(t, errorNo, strMsg);
									System.out.println("error-" + strMsg);
									if (dialog != null) {
										dialog.dismiss();
									}
								}

								@Override
								public void onSuccess(String t) {
									if (!isAdded()) return;
									ToastUtils.show(getActivity(), "取消成功");
									super.onSuccess(t);
									if (dialog != null) {
										dialog.dismiss();
									}
									// A successful cancel reloads every shown page through
									// initData2, so the order reappears with its new state instead
									// of being edited in place.
									initData2();
								}
							});
				}
			});
			// One detail line shows the single large image; the block below hides it again when
			// there are two or more.
			if (pos.getLsimg().size() > 0) {
				myorder_img_item.setVisibility(View.VISIBLE);
				fb.display(myorder_img_item, pos.getLsimg().get(0)
						.getProductImg());
			}
			// Each further check shows one more small image. For example, four detail lines make
			// images 1 to 4 visible; only the first six products are ever shown.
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

			// The state code picks the status image and which actions appear: 1 allows cancel and
			// pay; 2, 4 and 6 allow delete; 3 allows pick-up; 5 shows the comment action. Any
			// other code changes nothing.
			switch (pos.getType()) {
			case 1:
				myorder_type_img.setImageResource(R.drawable.pay_wait);
				myorder_type_cancle.setVisibility(View.VISIBLE);
				myorder_type_topay.setVisibility(View.VISIBLE);
				break;

			case 2:
				myorder_type_img.setImageResource(R.drawable.pay_ok);
				my_order_delete.setVisibility(View.VISIBLE);
				break;

			case 3:
				myorder_type_img.setImageResource(R.drawable.no_pic);
				myorder_type_nopick.setVisibility(View.VISIBLE);
				break;

			case 4:
				myorder_type_img.setImageResource(R.drawable.canc);
				my_order_delete.setVisibility(View.VISIBLE);
				break;

			case 5:
				myorder_type_img.setImageResource(R.drawable.tocomment);
				myorder_type_tocomment.setVisibility(View.VISIBLE);
				break;

			case 6:
				myorder_type_img.setImageResource(R.drawable.refund);
				my_order_delete.setVisibility(View.VISIBLE);
				break;
			}
			return view;
		}
	}

	/**
	 * Pull-down refresh reloads all pages shown so far instead of only the first, so the list
	 * keeps its length.
	 */
	@Override
	public void onRefreshing() {
		initData2();
	}

	@Override
	public void onLoadingMore() {
		// pageIndex is raised before the request and lowered again only if the request fails. After
		// a page that returns nothing, later refreshes ask for one more page than is shown.
		pageIndex++;
		initData(pageIndex);
	}

}
