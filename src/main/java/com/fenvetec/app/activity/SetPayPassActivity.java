/*
 * Lets a signed-in user set a payment password. initView sets up the title bar, adds a submit
 * action and keeps the two password fields. On submit, onClick compares the two entries and posts
 * them with the session to the user API. The screen closes only when the server answers with Code
 * "000000". Any other code shows the server's Msg, and a network failure shows the netno string.
 */
package com.fenvetec.app.activity;

import android.annotation.SuppressLint;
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
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class SetPayPassActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_pass_paypassset;
	private EditText et_pass2_paypassset;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView runs before super.onCreate, so whatever the base class does during
		// creation already has this layout in place.
		this.setContentView(R.layout.activity_paypassset);
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		// 返回
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		// 内容
		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("设置密码支付");
		TextView tv_name_paypassset =  (TextView) findViewById(R.id.tv_name_paypassset);
		TextView tv_number_paypassset = (TextView) findViewById(R.id.tv_number_paypassset);
		// 右侧按钮提交

		TextView tv_title_bar_rigth_wein = (TextView) findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setText("提交");
		tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
		tv_title_bar_rigth_wein.setOnClickListener(this);
		// 2个文本框
		et_pass_paypassset = (EditText) findViewById(R.id.et_pass_paypassset);
		et_pass2_paypassset = (EditText) findViewById(R.id.et_pass2_paypassset);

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
		case R.id.tv_title_bar_rigth_wein:
			// 1.获取获取文本框输入的值

			String pass1 = et_pass_paypassset.getText().toString();

			String pass2 = et_pass2_paypassset.getText().toString();
			// The comparison is exact and case-sensitive, so two empty fields count as equal and
			// go on to the request.
			if (!pass1.equals(pass2)) {
				ToastUtils.show(this, "两次输入的密码不一致，请确认");
				break;
			}
			// The cached login key is read on each submit and set as a header on the inherited fh
			// client; if nothing is cached, the header value is null.
			String sessionid = CacheUtils.getString(
					getApplicationContext(), Constants.LOGIN_KEY, null);
			fh.addHeader(Constants.LOGIN_KEY, sessionid);
			// the password and its repeat go in the form body, not in the URL that servers and proxies log
			AjaxParams params = new AjaxParams();
			params.put("userName", pass1);
			params.put("idCard", pass2);
			// The session key in the query string comes from Constants.session, which
			// StartActivity sets from its login response. It is not the cached login key used for
			// the header.
			fh.post(Constants.URLMyCenter + "api/User?SessionKey="
					+ Constants.session, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					ToastUtils.show(SetPayPassActivity.this, getResources().getString(R.string.netno));
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject json = new JSONObject(t);
						if (json.optString("Code").equals("000000")) {
							finish();
						} else {
							ToastUtils.show(SetPayPassActivity.this, json.optString("Msg"));
						}
					} catch (JSONException e) {
						// A body that is not JSON is only logged, so the user sees no message and
						// the screen stays open.
						e.printStackTrace();
					}

				}
			});

			break;

		default:
			break;
		}

	}
}
