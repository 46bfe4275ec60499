/*
 * Runs the phone-and-password login screen. The form is prefilled from the "login" preferences,
 * and a shared text watcher enables the login button only while both fields hold non-blank text. A
 * valid login makes two requests in order. The first sends the credentials and, when the reply
 * code is "000000", stores the returned token as a request header, in Constants, in the "config"
 * preferences and in CacheUtils. The second fetches the user profile, notifies the static
 * listener, posts a MyBaseInformation over EventBus, caches the user data and closes the screen.
 */
package com.fenvetec.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.LogInBean;
import com.fenvetec.app.bean.MyBaseInformation;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.IntentUtils;
import com.fenvetec.app.util.JsonUtil;

import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.util.Util;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phonenumber_login;
	private EditText et_pass_login;
	private TextView tv_login_login;
	/**
	 * Static, so one callback is shared by every instance of this screen. It stays set until
	 * setLoginListener is called again, and it fires only once the profile request succeeds.
	 */
	private static LoginListener listener;

	public interface LoginListener {
		void onLoging();
	}

	private TextView tv_lostpass_login;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup made during the base class's
		// onCreate can already find these views.
		this.setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		et_phonenumber_login = (EditText) this
				.findViewById(R.id.et_phonenumber_login);
		// The watcher is attached before the prefill below, so each setText there also runs
		// afterTextChanged.
		et_phonenumber_login.addTextChangedListener(inputWatcher);
		et_pass_login = (EditText) this.findViewById(R.id.et_pass_login);
		et_pass_login.addTextChangedListener(inputWatcher);
		tv_login_login = (TextView) this.findViewById(R.id.tv_login_login);
		tv_login_login.setOnClickListener(this);
		tv_lostpass_login = (TextView) this
				.findViewById(R.id.tv_lostpass_login);
		tv_lostpass_login.setOnClickListener(this);
		ImageView iv_phone_login = (ImageView) this
				.findViewById(R.id.iv_phone_login);
		iv_phone_login.setOnClickListener(this);
		ImageView iv_pass_login = (ImageView) this
				.findViewById(R.id.iv_pass_login);
		iv_pass_login.setOnClickListener(this);
		ImageView iv_title_bar_back_wein = (ImageView) this
				.findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		TextView tv_title_bar_content_wein = (TextView) this
				.findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("登录");
		TextView tv_title_bar_rigth_wein = (TextView) this
				.findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setText("注册");
		tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
		tv_title_bar_rigth_wein.setOnClickListener(this);
		
		// Only the phone number is written back to "login" after a successful login; a stored
		// "pwd" read here falls back to an empty string.
		SharedPreferences sp = this.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		String name = sp.getString("name", "");
		String pwd = sp.getString("pwd", "");
		et_phonenumber_login.setText(name);
		et_pass_login.setText(pwd);
		String usernumbr = et_phonenumber_login.getText().toString();
		String pass = et_pass_login.getText().toString();
		// These values are untrimmed, but an untrimmed empty field is also empty when trimmed. So
		// this branch only repeats the grey, disabled state the watcher has already set.
		if (!TextUtils.isEmpty(usernumbr) && !TextUtils.isEmpty(pass)) {		
		} else {
			tv_login_login.setBackgroundColor(Color.GRAY);
			tv_login_login.setClickable(false);
		}		
	}

	@Override
	protected void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上一个页面
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.iv_phone_login:
			// 清空输入手机号的输入框
			et_phonenumber_login.setText("");
			break;
		case R.id.iv_pass_login:
			// 清空输入密码的输入框
			et_pass_login.setText("");
			break;
		case R.id.tv_title_bar_rigth_wein:
			// Registration replaces this screen, whereas the lost-password case below keeps it on
			// the back stack.
			IntentUtils.startActivity(LoginActivity.this,
					RegisterActivity.class);
			finish();
			break;
		// 点击跳转到获取验证码界面
		case R.id.tv_lostpass_login:
			IntentUtils.startActivity(LoginActivity.this,
					GetCheckNumberActivity.class);
			break;
		// 登录按钮
		case R.id.tv_login_login:
			// The input is trimmed, so spaces typed around the number or password are never sent.
			final String username = et_phonenumber_login.getText().toString().trim();
			final String password = et_pass_login.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				ToastUtils.show(this, "请输入手机号码！");
				break;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtils.show(this, "请输入密码！");
				break;
			}
			// The phone format is checked locally, so a malformed number never reaches the
			// network.
			if (Util.checkPhoneNumber(username)) {
				try {
					// The phone number is URL-encoded because it goes into the query string.
					// Encoding with "utf-8" cannot fail in practice, since every Java platform
					// supports that charset.
					String url = Constants.URLHOSTPASSPORT
							+ "api/Passport?userCode="
							+ URLEncoder.encode(username, "utf-8")
							+ "&SessionKey="
							+ Constants.session;
					// the password goes in the form body, not in the URL that servers and proxies log
					AjaxParams params = new AjaxParams();
					params.put("password", password);
 
					fh.configSSLSocketFactory(SSLSocketFactory
							.getSocketFactory());
					fh.post(url, params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Log.d("loginactivity", strMsg + strMsg);
							ToastUtils.show(LoginActivity.this, getResources()
									.getString(R.string.netno));
						}

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							JsonUtil jsonUtil = new JsonUtil();
							LogInBean bean = jsonUtil.LogInBeanjsonToObject(response);							
							// "000000" is the only reply code treated as success; any other code
							// falls through to the wrong-credentials toast.
							if (bean.getCode().equals("000000")) {
								// The token in the reply's data is added as the LOGIN_KEY header
								// before the profile GET is built, so that GET carries it.
								fh.addHeader(Constants.LOGIN_KEY,
										bean.getData());
								Constants.LOGIN_Value = bean.getData();								
								SharedPreferences sp = LoginActivity.this.getSharedPreferences("config", Context.MODE_PRIVATE);
								Editor edit = sp.edit();
								// The logged-in flag goes to the "config" preferences, separately
								// from the "login" preferences that hold the form values.
								edit.putBoolean(Constants.LOGINORLOGOUT, true);								
								edit.commit();
								CacheUtils.putString(getApplicationContext(),
										Constants.LOGIN_KEY, bean.getData());
								
								fh.get(
										Constants.URLHOSTPASSPORT + "api/User"
												+ "?SessionKey="
												+ Constants.session,
										new AjaxCallBack<String>() {

											@Override
											public void onSuccess(String t) {
												super.onSuccess(t);												
												// The listener runs before the profile JSON is
												// parsed, so it still fires if parsing later fails.
												if (listener!=null) {
													listener.onLoging();
												}
												System.out.println("user="+t);
												JSONObject json;
												try {
													json = new JSONObject(t);
													// optString returns an empty string for a missing
													// key, so an incomplete profile still yields a
													// MyBaseInformation with blank fields.
													String mProfession = json
															.optString("Profession");
													String mNickName = json
															.optString("NickName");
													String mFigureurl = json
															.optString("Figureurl");
													Constants.Figureurl = mFigureurl;
													MyBaseInformation information = new MyBaseInformation();
													information
															.setProfession(mProfession);
													information
															.setFigureurl(mFigureurl);
													information
															.setNickName(mNickName);
													Constants.islogin = true;
													// Every subscriber registered for MyBaseInformation
													// receives the new profile. Constants.islogin is set
													// just before this post.
													EventBus.getDefault().post(information);
												
													Constants.Username = username;
													Constants.nikename = mNickName;
												Constants.profession = mProfession;
													
													SharedPreferences sp = LoginActivity.this.getSharedPreferences("login", Context.MODE_PRIVATE);
													CacheUtils.putString(getApplicationContext(),
															Constants.NAME, username);
													CacheUtils.putString(getApplicationContext(),
															Constants.PASS,password);
													CacheUtils.putString(getApplicationContext(),
															Constants.BASEINFORMATION,t);
													Editor edit = sp.edit();
													edit.putString("name", username);
													// the form is refilled with the number only: no password stays in "login"
													edit.remove("pwd");
													edit.commit();													
													// The screen closes only after both requests succeed
													// and the profile parses. Any failure leaves it open
													// with a toast.
													finish();
												} catch (JSONException e) {														
													// By this point the token and logged-in flag are
													// already stored, yet the screen shows the same
													// network-error message as a failed request.
													e.printStackTrace();
													ToastUtils.show(LoginActivity.this, getResources().getString(R.string.netno));
												}

											}

											@Override
											public void onFailure(
													Throwable t, int errorNo,
													String strMsg) {
												super.onFailure(t, errorNo,
														strMsg);
												ToastUtils
														.show(LoginActivity.this,
																getResources()
																		.getString(
																				R.string.netno));
											}

										});
							} else {
								// A reply that arrives but carries a non-success code is reported
								// as wrong credentials, not as a network error.
								ToastUtils.show(LoginActivity.this, "帐号或密码错误，请重试！");
							}
						}
					});

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(this, "手机号格式有误，请重新输入！");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * This one watcher serves both fields. Each edit re-checks both fields, so the button state
	 * never depends on which field changed.
	 */
	TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming here means a field holding only spaces keeps the button disabled. For
			// example, a phone of "  " with password "a" gives an empty usernumbr, so the grey
			// branch runs.
			String usernumbr = et_phonenumber_login.getText().toString().trim();
			String pass = et_pass_login.getText().toString().trim();
			if (!TextUtils.isEmpty(usernumbr) && !TextUtils.isEmpty(pass)) {
				tv_login_login.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_loginonclik));
				tv_login_login.setClickable(true);
			} else {
				tv_login_login.setBackgroundColor(Color.GRAY);
				tv_login_login.setClickable(false);
			}

		}
	};
	/**
	 * Passing null stops the callback, because onLoging is only called when the listener is
	 * non-null.
	 */
	public static void setLoginListener(LoginListener loginListener){
		listener = loginListener;
	}
	

}
