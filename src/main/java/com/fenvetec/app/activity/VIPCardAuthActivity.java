/*
 * Lets the signed-in user bind a membership card number. initView fills the card field from the
 * launching intent and chooses between a locked view of a bound card and an editable one. onClick
 * either closes the screen, unlocks the field for a new number, or sends the number to the server.
 * The request goes through the inherited fh client with the cached login value as a header, and a
 * success code records the binding in the cache under switchbuttonvipcard before the screen
 * closes.
 */
package com.fenvetec.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.ToastUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.conn.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPCardAuthActivity extends BaseActivity implements View.OnClickListener {


	private EditText et_vipcardname_vip;

	private TextView card_ok,tv_fixvip,tv_title_bar_rigth_wein;

	private Bundle bundle;

	/**
	 * True when the launching intent says a card is already bound; initView uses it to pick the
	 * read-only or the editable layout.
	 */
	private boolean booleanvipcard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vipcardauth);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		fh.configSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		bundle = getIntent().getExtras();
		String CartNo = getIntent().getStringExtra("CartNo");
		booleanvipcard = getIntent().getBooleanExtra("booleanvipcard", false);
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("会员认证");
		card_ok = (TextView) findViewById(R.id.card_ok);
		tv_fixvip = (TextView) findViewById(R.id.tv_fixvip);
		tv_fixvip.setOnClickListener(this);
		tv_title_bar_rigth_wein = (TextView) findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setText("绑定");
		// Hidden at first; the branch below then sets the final visibility for both cases.
		tv_title_bar_rigth_wein.setVisibility(View.INVISIBLE);
		et_vipcardname_vip = (EditText) findViewById(R.id.et_vipcardname_vip);
		
		// A literal "null" string is treated like a missing extra, so the field starts empty
		// instead of showing that word.
		if (CartNo != null && !CartNo.equals("null")) {
			et_vipcardname_vip.setText(CartNo);
		}else{
			et_vipcardname_vip.setText("");
		}
		// A bound card is shown read-only until the user chooses to change it
		if (booleanvipcard) {
			et_vipcardname_vip.setFocusable(false);
			tv_title_bar_rigth_wein.setVisibility(View.GONE);
			tv_fixvip.setVisibility(View.VISIBLE);
		}else{
			tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
			tv_fixvip.setVisibility(View.GONE);
		}
		tv_title_bar_rigth_wein.setOnClickListener(this);
		card_ok.setOnClickListener(this);

	}

	@Override
	protected void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.card_ok:
			String cardNo = et_vipcardname_vip.getText().toString();

			// Only the length is checked: "12345" (5 characters) gets the toast and no request,
			// while "123456" is sent exactly as typed.
			if (cardNo.length() < 6) {
				ToastUtils.show(VIPCardAuthActivity.this,"卡号不少于6位");
			} else {

				// The value read here is null when nothing is cached under the login key.
				String loginValue = CacheUtils.getString(
						getApplicationContext(), Constants.LOGIN_KEY, null);
				fh.addHeader(Constants.LOGIN_KEY, loginValue);
				fh.post(Constants.URLMyCenter2 + "api" + "/" + "User?"
						+ "cardNo=" + cardNo + "&userCode=" + Constants.Username + "&SessionKey="
						+ Constants.session,
						new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								ToastUtils.show(VIPCardAuthActivity.this,getResources()
										.getString(R.string.netno));
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								try {
									final JSONObject json = new JSONObject(t);
									// Only the exact code "000000" counts as success; any other
									// code, or a body without a Code field (getString throws),
									// shows the card-unusable toast.
									if (json.getString("Code").equals("000000")) {
										CacheUtils.putBoolean(
												getApplicationContext(),
												"switchbuttonvipcard", true);
										finish();
									} else {
										ToastUtils.show(VIPCardAuthActivity.this,"会员卡不可用");
									}

								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.show(VIPCardAuthActivity.this,"会员卡不可用");
								}
							}
						});

			}
			break;
		case R.id.tv_fixvip:
			// setFocusable(false) also clears focus in touch mode, so both flags are turned back
			// on before focus is requested.
			et_vipcardname_vip.setText("");
			tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
			tv_fixvip.setVisibility(View.GONE);
			et_vipcardname_vip.setFocusable(true);
			et_vipcardname_vip.setFocusableInTouchMode(true);
			et_vipcardname_vip.requestFocus();
			et_vipcardname_vip.requestFocusFromTouch();

			break;
		}
	}

}
