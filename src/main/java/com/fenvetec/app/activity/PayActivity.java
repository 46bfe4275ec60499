/*
 * Pays one order whose number, price and name come from the extras. Tapping a row calls choose,
 * which sets payType and redraws all three radio icons. pay checks that there is an order number
 * and, for WeChat or Alipay, runs the charge through Billing. It then posts account, order number
 * and payType to api/OrderPay. While the request runs, the progress bar shows and the pay button
 * ignores taps.
 */
package com.fenvetec.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.ToastUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import paystub.Billing;

/**
 * 订单支付: shows the order (extras "ordernub", "price", "productName") and pays it with wine coins,
 * WeChat or Alipay. Wine coins are taken by the server, which refuses when the balance is short;
 * WeChat and Alipay go through their billing service first, and only a paid answer is reported to
 * the server.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	/** Ways to pay, as the server's api/OrderPay takes them (PayType). */
	private static final String COINS = "1", WECHAT = "2", ALIPAY = "3";

	private String ordernub;
	/**
	 * Read from the "price" extra, and 0 when absent. It is shown and passed to Billing unchanged.
	 */
	private float price;
	private String productName;
	/**
	 * Wine coins stay selected until another row is tapped. initView calls choose(COINS) so the
	 * icons match this value.
	 */
	private String payType = COINS;
	private ImageView pay_jb_img, pay_wx_img, pay_zfb_img;
	private ProgressBar pb_pay;
	private TextView buy_itnow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pay);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		ordernub = getIntent().getStringExtra("ordernub");
		price = getIntent().getFloatExtra("price", 0);
		productName = getIntent().getStringExtra("productName");
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_title_bar_back_wein).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("订单支付");
		((TextView) findViewById(R.id.pay_title)).setText("订单号：" + (ordernub == null ? "" : ordernub));
		((TextView) findViewById(R.id.pay_title2)).setText(productName == null ? "" : productName);
		((TextView) findViewById(R.id.pay_price)).setText("￥" + price);
		pay_jb_img = (ImageView) findViewById(R.id.pay_jb_img);
		pay_wx_img = (ImageView) findViewById(R.id.pay_wx_img);
		pay_zfb_img = (ImageView) findViewById(R.id.pay_zfb_img);
		// A way to pay is chosen by tapping its whole row.
		((View) pay_jb_img.getParent()).setOnClickListener(this);
		((View) pay_wx_img.getParent()).setOnClickListener(this);
		((View) pay_zfb_img.getParent()).setOnClickListener(this);
		pb_pay = (ProgressBar) findViewById(R.id.pb_pay);
		buy_itnow = (TextView) findViewById(R.id.buy_itnow);
		buy_itnow.setOnClickListener(this);
		choose(COINS);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_bar_back_wein) {
			finish();
		} else if (v.getId() == R.id.buy_itnow) {
			pay();
		} else if (v == pay_jb_img.getParent()) {
			// Clicks come from the row views, so the clicked view is compared with each icon's
			// parent.
			choose(COINS);
		} else if (v == pay_wx_img.getParent()) {
			choose(WECHAT);
		} else if (v == pay_zfb_img.getParent()) {
			choose(ALIPAY);
		}
	}

	private void choose(String type) {
		payType = type;
		// Exactly one icon shows as selected. For example, choose(WECHAT) gives the WeChat icon
		// xuanbuxuan and the other two weixuanzhong.
		pay_jb_img.setImageResource(COINS.equals(type) ? R.drawable.xuanbuxuan : R.drawable.weixuanzhong);
		pay_wx_img.setImageResource(WECHAT.equals(type) ? R.drawable.xuanbuxuan : R.drawable.weixuanzhong);
		pay_zfb_img.setImageResource(ALIPAY.equals(type) ? R.drawable.xuanbuxuan : R.drawable.weixuanzhong);
	}

	private void pay() {
		if (TextUtils.isEmpty(ordernub)) {
			ToastUtils.show(this, "没有要支付的订单");
			return;
		}
		// Coins skip Billing. For WeChat or Alipay, Billing.pay must return true before the server
		// is told. A false result stops here with 支付未完成.
		if (!COINS.equals(payType)
				&& !Billing.pay(WECHAT.equals(payType) ? Billing.WECHAT : Billing.ALIPAY, ordernub, price)) {
			ToastUtils.show(this, "支付未完成");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("UserAccount", Constants.Username);
		params.put("OrderNo", ordernub);
		params.put("PayType", payType);
		// The progress bar is shown and the button disabled before posting, so a second tap cannot
		// send the same order while waiting. Both callbacks undo this.
		pb_pay.setVisibility(View.VISIBLE);
		buy_itnow.setClickable(false);
		fh.post(Constants.URLorder + "api/OrderPay?SessionKey=" + Constants.session, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pb_pay.setVisibility(View.GONE);
				buy_itnow.setClickable(true);
				ToastUtils.show(PayActivity.this, getResources().getString(R.string.netno));
			}

			@Override
			public void onSuccess(String t) {
				pb_pay.setVisibility(View.GONE);
				buy_itnow.setClickable(true);
				try {
					JSONObject json = new JSONObject(t);
					// The server's Msg is shown for success and refusal alike. Only Code 000000
					// closes the screen.
					ToastUtils.show(PayActivity.this, json.optString("Msg"));
					if ("000000".equals(json.optString("Code"))) {
						finish();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is reported the same way as a network
					// failure.
					ToastUtils.show(PayActivity.this, getResources().getString(R.string.netno));
				}
			}
		});
	}
}
