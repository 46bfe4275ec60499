/*
 * Tops up the signed-in account's wine coins. The user types a whole amount and picks WeChat or
 * Alipay. recharge charges that amount through Billing under a fresh trade number and, if Billing
 * returns true, posts account, amount and payType to api/WineCoin. The button stays disabled until
 * the server answers.
 */
package com.fenvetec.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 酒币充值: buys wine coins (1 酒币 a 元) with WeChat or Alipay. The billing service is asked first;
 * only a paid answer is reported to the server, which adds the coins. Started for a result: RESULT_OK
 * once the coins are added.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	/** Ways to pay, as the server's api/WineCoin top-up takes them (PayType). */
	private static final String WECHAT = "2", ALIPAY = "3";

	/**
	 * WeChat stays selected until the other row is tapped. initView calls choose(WECHAT) so the
	 * icons match this value.
	 */
	private String payType = WECHAT;
	private EditText money_num;
	private ImageView recharge_wx_img, recharge_zfb_img;
	private TextView recharge_itnow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.recharge);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_title_bar_back_wein).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("酒币充值");
		((TextView) findViewById(R.id.recharge_title)).setText("充值账号：" + Constants.Username);
		money_num = (EditText) findViewById(R.id.money_num);
		recharge_wx_img = (ImageView) findViewById(R.id.recharge_wx_img);
		recharge_zfb_img = (ImageView) findViewById(R.id.recharge_zfb_img);
		((View) recharge_wx_img.getParent()).setOnClickListener(this);
		((View) recharge_zfb_img.getParent()).setOnClickListener(this);
		recharge_itnow = (TextView) findViewById(R.id.recharge_itnow);
		recharge_itnow.setOnClickListener(this);
		choose(WECHAT);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_bar_back_wein) {
			finish();
		} else if (v.getId() == R.id.recharge_itnow) {
			recharge();
		} else if (v == recharge_wx_img.getParent()) {
			// The rows carry the listeners, so the click is matched against each icon's parent.
			choose(WECHAT);
		} else if (v == recharge_zfb_img.getParent()) {
			choose(ALIPAY);
		}
	}

	private void choose(String type) {
		payType = type;
		recharge_wx_img.setImageResource(WECHAT.equals(type) ? R.drawable.xuanbuxuan : R.drawable.weixuanzhong);
		recharge_zfb_img.setImageResource(ALIPAY.equals(type) ? R.drawable.xuanbuxuan : R.drawable.weixuanzhong);
	}

	private void recharge() {
		int amount;
		try {
			// Only whole numbers parse. "50" gives 50, while "50.5", letters or an empty field
			// become 0 and are refused below, as are negative amounts.
			amount = Integer.parseInt(money_num.getText().toString().trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			ToastUtils.show(this, "请输入充值金额");
			return;
		}
		// Built from a prefix, the account and the current milliseconds; for example, account abc
		// at 123 ms gives CZabc123. It goes to Billing only, not to the server.
		String tradeNo = "CZ" + Constants.Username + System.currentTimeMillis();
		// A false result from Billing ends the top-up with 支付未完成, and nothing is posted.
		if (!Billing.pay(WECHAT.equals(payType) ? Billing.WECHAT : Billing.ALIPAY, tradeNo, amount)) {
			ToastUtils.show(this, "支付未完成");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("UserAccount", Constants.Username);
		params.put("Amount", String.valueOf(amount));
		params.put("PayType", payType);
		// The button stays disabled while the request runs. Both callbacks enable it again.
		recharge_itnow.setClickable(false);
		fh.post(Constants.URLMyCenter + "api/WineCoin?SessionKey=" + Constants.session, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				recharge_itnow.setClickable(true);
				ToastUtils.show(RechargeActivity.this, getResources().getString(R.string.netno));
			}

			@Override
			public void onSuccess(String t) {
				recharge_itnow.setClickable(true);
				try {
					JSONObject json = new JSONObject(t);
					ToastUtils.show(RechargeActivity.this, json.optString("Msg"));
					if ("000000".equals(json.optString("Code"))) {
						// No data is attached to the result; the caller learns only that the
						// top-up succeeded.
						setResult(RESULT_OK);
						finish();
					}
				} catch (JSONException e) {
					ToastUtils.show(RechargeActivity.this, getResources().getString(R.string.netno));
				}
			}
		});
	}
}
