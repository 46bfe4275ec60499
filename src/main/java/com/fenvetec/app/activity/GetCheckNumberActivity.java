/*
 * First step of password recovery. The user enters a phone number and asks the passport server to
 * send a verification code to it. Then the user types the code and moves on to
 * ResetPasswordActivity with both values. The code is not checked here: it travels as the
 * "checkNumber" extra, and this screen finishes, so leaving the reset screen does not come back to
 * it.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.util.Util;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：获取验证码，然后进入重置密码
 */
public class GetCheckNumberActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phonenumber_check;
	private EditText et_yangzhengma_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_getchecknumber);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initView() {
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("忘记密码");
		et_phonenumber_check = (EditText) findViewById(R.id.et_phonenumber_check);
		et_yangzhengma_check = (EditText) findViewById(R.id.et_yangzhengma_check);
		findViewById(R.id.tv_check_check).setOnClickListener(this);
		findViewById(R.id.tv_nextneo_check).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone is read on every click, back included, and both the send branch and the next
		// branch use it.
		final String phone = et_phonenumber_check.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
			//从服务器获取验证码
		case R.id.tv_check_check:
			// Util.checkPhoneNumber decides whether the format is valid. A failing number sends no
			// request.
			if (!Util.checkPhoneNumber(phone)) {
				Util.toast(context, "手机号不正确");
				break;
			}
			// A GET with the phone as userCode. The server answers with Code and Msg, and only
			// "000000" means the code was sent.
			fh.get(Constants.URLHOSTPASSPORT + "api/Passport?userCode=" + phone
					+ "&SessionKey=" + Constants.session, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					ToastUtils.show(GetCheckNumberActivity.this, getResources().getString(R.string.netno));
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject json = new JSONObject(t);
						if (json.optString("Code").equals("000000")) {
							Util.toast(context, "验证码已发送");
						} else {
							Util.toast(context, json.optString("Msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
			//下一步：重置密码
		case R.id.tv_nextneo_check:
			String checkNumber = et_yangzhengma_check.getText().toString().trim();
			// The phone is checked again because the field may have changed after the code was
			// requested.
			if (!Util.checkPhoneNumber(phone)) {
				Util.toast(context, "手机号不正确");
				break;
			}
			if (TextUtils.isEmpty(checkNumber)) {
				Util.toast(context, "请输入验证码");
				break;
			}
			Intent intent = new Intent(context, ResetPasswordActivity.class);
			intent.putExtra("phonenumber", phone);
			intent.putExtra("checkNumber", checkNumber);
			startActivity(intent);
			finish();
			break;
		}
	}
}
