/*
 * Shows the user's shopping cart as swipeable rows, lets the user check single rows or all of
 * them, keeps a running price total and hands the chosen rows to order submission. onCreate looks
 * up views first, then fetches the basket, then wires the buy button; the fetch callback fills ls
 * and builds the adapter over that same list. checkedIds, cartls and cartprice are kept in step by
 * updateTotal and the select-all listener, and the adapter reads checkedIds each time it redraws.
 * Deleting updates the list and selection on the main thread and sends the server request from a
 * worker thread.
 */
package com.fenvetec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.CartLsVO;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.util.Util;
import com.fenvetec.app.weight.SliderView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends Activity {
	private Context context;
	private Activity activity;
	private ListView shop_cart_ls;
	/**
	 * Rows parsed from the server; the adapter gets this same list object, so rows it removes also
	 * leave ls.
	 */
	private List<CartLsVO> ls = new ArrayList<CartLsVO>();
	private TextView all_select;
	private TextView meiyouo;
	private TextView buy_buy_buy;
	private TextView cart_price;
	private CartLsAdapter adapter;
	private FinalBitmap fb;
	private ImageView iv_title_bar_back, iv_title_bar_back2;
	private TextView tv_title_bar_content;
	private ImageButton ib_title_bar_rigth;
	/**
	 * Selected rows, passed whole to the order screen; kept parallel with checkedIds, which holds
	 * the same rows' cart ids.
	 */
	private ArrayList<CartLsVO> cartls = new ArrayList<CartLsVO>();
	private ArrayList<String> checkedIds = new ArrayList<String>();
	private FinalHttp fh = new FinalHttp();
	/**
	 * Sum of the checked rows' UnitPrice values, rounded to two decimals after each change.
	 */
	private float cartprice = 0;
	/**
	 * Mirrors the select-all icon: true shows check2, false shows check1.
	 */
	private boolean isall = false;

	/**
	 * Runs on the main thread: what 100 follows a row delete, and what 101 follows select-all so
	 * rows redraw with their new checked states.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				adapter.notifyDataSetChanged();
				ToastUtils.show(activity, "删除成功");
				int count = adapter.getCount();
				if (count == 0) {
					meiyouo.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 101) {
				// adapter stays null until the basket request succeeds, so a select-all tap before
				// then skips the redraw.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart);

		fb = FinalBitmap.create(this);
		context = this;
		activity = this;
		// initView must run before initData, since the fetch callback uses meiyouo and
		// shop_cart_ls, which initView looks up.
		initView();
		initData();
		init();
	}

	private void initData() {
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.getDeviceId();
		// Session values come from static Constants fields and go into the query string; on
		// failure only the no-network toast shows and no adapter is set.
		fh.post(Constants.URLaddcart + "api/Basket?" + "userCode="
				+ Constants.userCode + "&userAccount=" + Constants.Username
				+ "&SessionKey=" + Constants.session,

				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						ToastUtils.show(CartActivity.this, getResources()
								.getString(R.string.netno));
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t);
							JSONArray jarry = json
									.getJSONArray("BasketDetailList");
							// product is the row's own Product; a row without one gets an empty
							// object, so its product fields stay unset.
							JSONObject product = null;
							// Each field is copied only when present and non-null, so absent
							// fields are left unset on the row.
							for (int i = 0; i < jarry.length(); i++) {
								json = jarry.getJSONObject(i);
								if (json.has("Product")
										&& !json.isNull("Product")) {
									product = json.getJSONObject("Product");
								} else {
									product = new JSONObject();
								}
								CartLsVO cart = new CartLsVO();
								if (json.has("BasketDetailId")
										&& !json.isNull("BasketDetailId")) {
									cart.setCartId(json
											.optString("BasketDetailId"));
								}
								if (json.has("ProductId")
										&& !json.isNull("ProductId")) {
									cart.setProductID(json.optString("ProductId"));
								}
								if (json.has("Discount")
										&& !json.isNull("Discount")) {
									cart.setDiscount(json.optString("Discount"));
								}
								if (json.has("UnitPrice")
										&& !json.isNull("UnitPrice")) {
									cart.setUnitPrice(json.optString("UnitPrice"));
								}
								if (json.has("Quantity")
										&& !json.isNull("Quantity")) {
									cart.setQuantity(json.optString("Quantity"));
								}
								if (json.has("BuyWeight")
										&& !json.isNull("BuyWeight")) {
									cart.setBuyWeight(json
											.optString("BuyWeight"));
								}
								if (product.has("ProductName")
										&& !product.isNull("ProductName")) {
									cart.setProductName(product
											.optString("ProductName"));
								}
								if (product.has("SinglePrice")
										&& !product.isNull("SinglePrice")) {
									cart.setSinglePrice(product
											.optString("SinglePrice"));
								}
								if (product.has("ProductImg")
										&& !product.isNull("ProductImg")) {
									cart.setProductImg(product
											.optString("ProductImg"));
								}
								if (product.has("Degree")
										&& !product.isNull("Degree")) {
									cart.setDegree(product.optString("Degree"));
								}
								if (product.has("Scent")
										&& !product.isNull("Scent")) {
									cart.setScent(product.optString("Scent"));
								}
								// ls is not cleared before this loop, so the rows from each
								// successful fetch are added to whatever it already holds.
								ls.add(cart);
							}
							// A new adapter is made on each success, and the empty-cart label
							// follows the row count.
							adapter = new CartLsAdapter(context, ls);
							if (ls.size() > 0) {
								meiyouo.setVisibility(View.GONE);
							} else {
								meiyouo.setVisibility(View.VISIBLE);
							}
							shop_cart_ls.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initView() {
		shop_cart_ls = (ListView) findViewById(R.id.shop_cart_ls);
		all_select = (TextView) findViewById(R.id.all_select);
		meiyouo = (TextView) findViewById(R.id.meiyouo);
		buy_buy_buy = (TextView) findViewById(R.id.buy_buy_buy);
		cart_price = (TextView) findViewById(R.id.cart_price);
		iv_title_bar_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		iv_title_bar_back2 = (ImageView) findViewById(R.id.iv_title_bar_back2);
		tv_title_bar_content = (TextView) findViewById(R.id.tv_title_bar_content);
		ib_title_bar_rigth = (ImageButton) findViewById(R.id.ib_title_bar_rigth);
		ib_title_bar_rigth.setVisibility(View.GONE);
		iv_title_bar_back2.setVisibility(View.GONE);
		iv_title_bar_back.setImageResource(R.drawable.back);
		tv_title_bar_content.setText("购物车");
		iv_title_bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		all_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning select-all off empties the selection; turning it on rebuilds it from
				// every row rather than adding to it, so no row is counted twice.
				if (isall) {
					isall = false;
					all_select.setBackgroundResource(R.drawable.check1);
					checkedIds.clear();
					cartls.clear();
					cartprice = 0;
				} else {
					isall = true;
					all_select.setBackgroundResource(R.drawable.check2);
					checkedIds.clear();
					cartls.clear();
					cartprice = 0;
					for (int i = 0; i < ls.size(); i++) {
						CartLsVO cartLsVO = ls.get(i);
						checkedIds.add(cartLsVO.getCartId());
						cartls.add(cartLsVO);
						// Each price is rounded to two decimals and the sum is rounded again:
						// "3.456" and "19.999" give 3.46 and 20.0, for a total of 23.46.
						float p = Float.parseFloat(cartLsVO.getUnitPrice());
						p = (float) (Math.round(p * 100)) / 100;
						cartprice += p;
						cartprice = (float) (Math.round(cartprice * 100)) / 100;
					}
				}
				cart_price.setText("￥" + cartprice);
				// The redraw makes each row's checkbox match checkedIds.
				handler.sendEmptyMessage(101);
			}
		});
	}

	private void init() {
		buy_buy_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing moves on to the order screen while no row is checked.
				if (checkedIds.size() == 0) {
					ToastUtils.show(activity, "请选择商品");
				} else {
					// The selected rows and their total go to the order screen, and the cart
					// screen is finished.
					Intent intent = new Intent(context, OrderSbmitActivity.class);
					intent.putExtra("cart", cartls);
					intent.putExtra("cartprice", cartprice);
					startActivity(intent);
					finish();
				}
			}
		});

	}

	/**
	 * Keeps checkedIds, cartls and cartprice in step for one row: checking adds its id, the row
	 * and its rounded price; unchecking removes the first matching id and row, subtracts the price
	 * and turns select-all off. Example: a total of 23.46 minus an unchecked 3.46 row gives 20.0.
	 */
	private void updateTotal(CartLsVO cartLsVO, boolean isChecked) {
		if (isChecked) {
			checkedIds.add(cartLsVO.getCartId());
			cartls.add(cartLsVO);
			float p = Float.parseFloat(cartLsVO.getUnitPrice());
			p = (float) (Math.round(p * 100)) / 100;
			cartprice += p;
			cartprice = (float) (Math.round(cartprice * 100)) / 100;
		} else {
			isall = false;
			all_select.setBackgroundResource(R.drawable.check1);
			checkedIds.remove(cartLsVO.getCartId());
			cartls.remove(cartLsVO);
			float p = Float.parseFloat(cartLsVO.getUnitPrice());
			p = (float) (Math.round(p * 100)) / 100;
			cartprice -= p;
			cartprice = (float) (Math.round(cartprice * 100)) / 100;
		}
		cart_price.setText("￥" + cartprice);
	}

	/**
	 * Row adapter over the activity's ls list; each getView call builds a new SliderView row and
	 * uses the outer checkedIds, updateTotal and handler.
	 */
	class CartLsAdapter extends BaseAdapter {
		private Context context;
		private ViewHolder holder;
		private List<CartLsVO> mls = new ArrayList<CartLsVO>();
		private int num = 1;
		private FinalBitmap fb;

		public CartLsAdapter(Context context, List<CartLsVO> ls) {
			this.context = context;
			this.mls = ls;
			fb = FinalBitmap.create(context);
		}

		@Override
		public int getCount() {
			return mls.size();
		}

		@Override
		public Object getItem(int position) {
			return mls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SliderView view = (SliderView) convertView;
			final CartLsVO order = mls.get(position);
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.cart_ls_item, null);
			SliderView slideView = new SliderView(context);
			slideView.setContentView(itemView);
			holder = new ViewHolder(slideView);
			holder.cart_item_title.setText(order.getProductName());
			holder.cart_item_type1.setText("香型:" + order.getScent());
			holder.cart_item_type2.setText("度数:" + order.getDegree());
			holder.cart_item_type3.setText(order.getBuyWeight() + "两");
			order.getSinglePrice();
			holder.cart_item_price1.setText(order.getUnitPrice());
			fb.display(holder.cart_item_img, order.getProductImg());
			slideView.shrink();
			// The checked state is restored before the listener below is attached, so restoring it
			// does not call updateTotal and add the price again.
			holder.cart_item_select.setChecked(checkedIds.contains(order
					.getCartId()));
			// Tapping the row's holder view removes the row locally and asks the server to drop
			// it.
			holder.deleteholder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final JSONObject json = new JSONObject();
					JSONArray jarry = new JSONArray();
					try {
						// The request body is {"BasketId": CartId, "BasketDetailList": [CartId,
						// this row's cart id]}, with CartId taken from Constants.
						json.put("BasketId", Constants.CartId);
						jarry.put(Constants.CartId);
						jarry.put(mls.get(position).getCartId());
						json.put("BasketDetailList", jarry);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A checked row leaves the selection and the total with the list.
					if (checkedIds.contains(order.getCartId())) {
						updateTotal(order, false);
					}
					// The row leaves the shared list on the main thread, which tells the list at
					// once; the handler then shows the result without waiting for the server.
					mls.remove(position);
					notifyDataSetChanged();
					new Thread(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(100);
							StringEntity par = null;
							try {
								// UTF-8 is always supported in Java, so this catch is not expected
								// to run.
								par = new StringEntity(json.toString(), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							String url = Constants.URLaddcart + "api/BasketDel";
							// The post is sent from this worker thread, not the main thread.
							Util.HttpPostData(par, url);
						}
					}).start();
				}
			});

			holder.cart_item_select
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Uses the position captured when this view was built; the list
							// redraws after each delete, so every view gets a fresh position.
							updateTotal(mls.get(position), isChecked);
						}
					});
			return slideView;
		}
	}

	/**
	 * Looks up one row's child views inside its slider; a new holder is made for each row built,
	 * and deleteholder is the view with id holder that receives the delete tap.
	 */
	static class ViewHolder {
		private CheckBox cart_item_select;
		private ImageView cart_item_img;
		private TextView cart_item_title;
		private TextView cart_item_type1;
		private TextView cart_item_type2;
		private TextView cart_item_type3;
		private TextView cart_item_price1;
		private TextView cart_item_price2;
		private TextView cart_item_minus;
		private TextView cart_item_num;
		private TextView cart_item_plus;
		private ViewGroup deleteholder;

		ViewHolder(View slideView) {
			cart_item_select = (CheckBox) slideView
					.findViewById(R.id.cart_item_select);
			cart_item_img = (ImageView) slideView
					.findViewById(R.id.cart_item_img);
			cart_item_title = (TextView) slideView
					.findViewById(R.id.cart_item_title);
			cart_item_type1 = (TextView) slideView
					.findViewById(R.id.cart_item_type1);
			cart_item_type2 = (TextView) slideView
					.findViewById(R.id.cart_item_type2);
			cart_item_type3 = (TextView) slideView
					.findViewById(R.id.cart_item_type10);
			cart_item_price1 = (TextView) slideView
					.findViewById(R.id.cart_item_price1);
			cart_item_price2 = (TextView) slideView
					.findViewById(R.id.cart_item_price2);
			cart_item_minus = (TextView) slideView
					.findViewById(R.id.cart_item_minus);
			cart_item_num = (TextView) slideView
					.findViewById(R.id.cart_item_num);
			cart_item_plus = (TextView) slideView
					.findViewById(R.id.cart_item_plus);
			deleteholder = (ViewGroup) slideView.findViewById(R.id.holder);
		}
	}
}
