/*
 * Changes the signed-in user's password. The title bar's submit button checks the three fields,
 * then sends the old and new password to the passport server as a PUT. The request carries the
 * cached login key as a header and the session key in the query. On a success code, the new
 * password replaces the cached one used for automatic login and the saved "pwd" entry of the
 * "login" preferences is removed, then the screen closes. On any other code the server's message
 * is shown.
 */
package com.fenvetec.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class FixPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_old_fixpassword;
	private EditText et_new1_fixpassword;
	private EditText et_new2_fixpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fixpassword);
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
		tv_title_bar_content_wein.setText("修改密码");
		TextView tv_title_bar_rigth_wein = (TextView) findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setText("提交");
		tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
		tv_title_bar_rigth_wein.setOnClickListener(this);
		et_old_fixpassword = (EditText) findViewById(R.id.et_old_fixpassword);
		et_new1_fixpassword = (EditText) findViewById(R.id.et_new1_fixpassword);
		et_new2_fixpassword = (EditText) findViewById(R.id.et_new2_fixpassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
			//提交新密码
		case R.id.tv_title_bar_rigth_wein:
			// Every field is trimmed, so spaces around a password are dropped before both the
			// checks and the request.
			String old = et_old_fixpassword.getText().toString().trim();
			final String pass1 = et_new1_fixpassword.getText().toString().trim();
			String pass2 = et_new2_fixpassword.getText().toString().trim();
			if (TextUtils.isEmpty(old)) {
				ToastUtils.show(this, "请输入原密码");
				break;
			}
			// Only length is checked. A five-character "abcde" is refused, while any six
			// characters pass, whatever they are.
			if (pass1.length() < 6) {
				ToastUtils.show(this, "密码过短，不能低于6位数字、字母或字符！");
				break;
			}
			if (!pass1.equals(pass2)) {
				ToastUtils.show(this, "两次输入的密码不一致，请确认");
				break;
			}
			// The login key cached at sign-in is sent as a header of the same name, read from the
			// cache at each submit.
			fh.addHeader(Constants.LOGIN_KEY, CacheUtils.getString(getApplicationContext(), Constants.LOGIN_KEY, null));
			try {
				// Both passwords are URL-encoded into the query, so characters such as & or =
				// inside them cannot split the parameters.
				fh.put(Constants.URLHOSTPASSPORT + "api/User?oldPassword=" + URLEncoder.encode(old, "utf-8")
						+ "&newPassword=" + URLEncoder.encode(pass1, "utf-8")
						+ "&SessionKey=" + Constants.session, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtils.show(FixPasswordActivity.this, getResources().getString(R.string.netno));
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t);
							// "000000" is the server's success code. Any other code, or none,
							// shows the server's Msg and keeps the screen open.
							if (json.optString("Code").equals("000000")) {
								ToastUtils.show(FixPasswordActivity.this, "修改密码成功");
								// 自动登录用的缓存密码
								CacheUtils.putString(getApplicationContext(), Constants.PASS, pass1);
								// commit writes synchronously, so the entry is gone before the
								// screen finishes.
								getSharedPreferences("login", MODE_PRIVATE).edit().remove("pwd").commit();
								finish();
							} else {
								ToastUtils.show(FixPasswordActivity.this, json.optString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this branch is not expected to run.
				e.printStackTrace();
			}
			break;
		}
	}
}
