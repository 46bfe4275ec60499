/*
 * Drives phone-number sign-up: four text fields gate a submit button, one button requests an SMS
 * verification code and starts a 60-second countdown, and submitting posts the code and password
 * to the passport service. A successful registration goes straight into login. Login stores the
 * returned token as a request header on the shared FinalHttp instance, fetches the user's profile,
 * caches credentials and profile, posts the profile over EventBus and finishes with result code 1.
 * The ischeck flag is toggled by clicks and read on submit, and eyes is read on each eye tap.
 */
package com.fenvetec.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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
import com.fenvetec.app.util.JsonUtil;

import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.util.Util;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/* 上下文 */
	private Context context = this;
	/* afinal加载网络 */
	private FinalHttp fh  = new FinalHttp();
	/* 记录验证码返回的值 */
	private String data = "";
	/* 是否同意用户协议 */
	private boolean ischeck = true;
	
	/* 控件 */
	/* 标题栏返回、内容 */
	private ImageView iv_title_bar_back_register ;
	private TextView tv_title_bar_content_wein;

	/* 眼睛 */
	private ImageView iv_register_eyes;

	/* 文本框、按钮 */
	private EditText et_phonenumber_register,et_phonenumber_register2, et_phonenumber_pass_register,
	et_pass_register;
	private TextView tv_register_check_register, tv_regist_tijiao_register,tv_regist_tijiao_register2,rgst_ischeck2;
	private TextView rgst_ischeck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * 验证码计时
	 */
	private TimeCount time;

	private void initData() {
		// 60000 ms in total with 1000 ms ticks: the code button stays disabled and counts down
		// once per second for one minute.
		time = new TimeCount(60000, 1000);
	}
	/**
	 * 初始化界面
	 */
	@Override
	protected void initView() {

		rgst_ischeck2 = (TextView) findViewById(R.id.rgst_ischeck2);
		rgst_ischeck = (TextView) findViewById(R.id.rgst_ischeck);
		iv_title_bar_back_register = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_register.setOnClickListener(this);
		tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("注册");
		iv_register_eyes = (ImageView) findViewById(R.id.iv_register_eyes);
		iv_register_eyes.setOnClickListener(this);
		ImageView iv_phone_reg = (ImageView) findViewById(R.id.iv_phone_reg);
		iv_phone_reg.setOnClickListener(this);
		ImageView iv_pass_reg = (ImageView) findViewById(R.id.iv_pass_reg);
		iv_pass_reg.setOnClickListener(this);
		et_phonenumber_register = (EditText) findViewById(R.id.et_phonenumber_register);
		et_phonenumber_register.addTextChangedListener(inputWatcher);
		et_phonenumber_register2 = (EditText) findViewById(R.id.et_phonenumber_register2);
		et_phonenumber_register2.addTextChangedListener(inputWatcher);
		et_phonenumber_pass_register = (EditText) findViewById(R.id.et_phonenumber_pass_register);
		et_phonenumber_pass_register.addTextChangedListener(
				inputWatcher);
		et_pass_register = (EditText) findViewById(R.id.et_pass_register);
		et_pass_register.addTextChangedListener(inputWatcher);
		tv_register_check_register = (TextView) findViewById(R.id.tv_register_check_register);
		tv_register_check_register.setOnClickListener(this);
		tv_regist_tijiao_register = (TextView) findViewById(R.id.tv_regist_tijiao_register);
		tv_regist_tijiao_register.setOnClickListener(this);
		rgst_ischeck2.setOnClickListener(this);
		rgst_ischeck.setOnClickListener(this);

		// Submit starts grey and unclickable; only inputWatcher turns it back on, once all four
		// fields hold text.
		tv_regist_tijiao_register.setBackgroundColor(Color.GRAY);
		tv_regist_tijiao_register.setClickable(false);

	}
	/**
	 * 初始化
	 */
	@Override
	protected void init() {

	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
			/**
			 * 同意用户协议的勾选
			 */
		case R.id.rgst_ischeck:
			// Each tap flips the flag; check1 is shown when agreement is withdrawn and check2 when
			// it is given.
			if(ischeck){
				ischeck=false;
				rgst_ischeck.setBackgroundResource(R.drawable.check1);
			}else{
				ischeck=true;
				rgst_ischeck.setBackgroundResource(R.drawable.check2);
			}
			break;
			/**
			 * 用户协议
			 */
		case R.id.rgst_ischeck2:
			Intent intent = new Intent(context,  RegisterUserAcitivity.class);
			startActivity(intent);
			break;
			/**
			 * 注册密码小眼睛
			 */
		case R.id.iv_register_eyes:
			// eyes starts true, so the first tap shows openeyes and switches both password fields
			// to visible text; the flag then flips so the next tap hides them again, and both
			// fields always share the same visibility.
			iv_register_eyes.setBackgroundResource(eyes ? R.drawable.openeyes : R.drawable.closeeyes);
			if (eyes) {
				et_phonenumber_pass_register.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				et_pass_register.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				et_phonenumber_pass_register.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et_pass_register.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			eyes =! eyes;
			break;
			/**
			 * 输入框 手机
			 */
		case R.id.iv_phone_reg:
			// Clearing the phone field fires inputWatcher, which greys out submit again.
			et_phonenumber_register.setText("");
			break;
			/**
			 * 输入框 密码
			 */
		case R.id.iv_pass_reg:
			// Only the confirmation password is cleared, not et_phonenumber_pass_register; the
			// watcher then disables submit.
			et_pass_register.setText("");
			break;

			//从服务器获取验证码
		case R.id.tv_register_check_register:
			// After Util.checkPhoneNumber accepts it, the number goes into the query string as
			// typed and untrimmed; an invalid number only shows a toast and starts no timer.
			if (Util.checkPhoneNumber(et_phonenumber_register.getText().toString())) {
				fh.get(Constants.URLHOSTPASSPORT + "api/Passport?userCode="
						+et_phonenumber_register.getText().toString()+"&SessionKey="
						+Constants.session, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtils.show(RegisterActivity.this, RegisterActivity.this.getResources().getString(R.string.netno));
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JSONObject json;
						try {
							json = new JSONObject(t);
							// Only Code "000000" counts as success; any other code shows the
							// server's Msg text, and unparsable JSON is only printed, with no
							// message to the user.
							data = json.optString("Data");
							String code = json.optString("Code");
							String Msg = json.optString("Msg");
							if (code.equals("000000")) {
								handler.sendEmptyMessage(1);
							} else {
								Util.toast(context, Msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				// The countdown starts as soon as the request is queued, before any response
				// arrives, so the button is locked for a minute whatever the request's outcome.
				time.start();
			} else {
				Util.toast(context,"手机号不正确");
			}
			break;
			/**
			 * 提交注册的动作
			 */
		case R.id.tv_regist_tijiao_register:
			// All four values are trimmed, so leading or trailing spaces are neither sent nor
			// counted towards the password length.
			final String phone = et_phonenumber_register.getText().toString().trim();
			final String pass1 = et_phonenumber_pass_register.getText().toString().trim();
			final String pass2 = et_pass_register.getText().toString().trim();
			final String yanzheng = et_phonenumber_register2.getText().toString().trim();
			// Checks run in order and stop at the first failure, so only one toast is shown:
			// agreement, phone format, password length (fewer than 6 fails, e.g. "abc12"),
			// equality of both entries, then a non-empty code.
			if (!ischeck) {
				Util.toast(context, "请同意用户协议");
				break;
			}
			if (!Util.checkPhoneNumber(phone)) {
				Util.toast(context, "手机号码有误 ，请确认");
				break;
			}
			if(pass1.length()<6){
				ToastUtils.show(this, "密码过短，不能低于6位数字、字母或字符！");
				break;
			}
			if (!pass1.equals(pass2)) {
				Util.toast(context, "两次输入的密码不一致，请确认");
				break;
			}
			if (yanzheng.equals("")) {
				Util.toast(context, "验证码有误，请确认");
				break;
			}
			// Once the earlier checks have passed, this condition is false, so the else branch
			// posts the registration.
			if (!pass1.equals(pass2) || pass1.equals("") || pass1.length() <= 5) {
				Util.toast(context, "两次输入密码不对或密码过短，不能低于6位数字、字母或字符！");
				break;
			}else{
			// code and password go in the form body, not in the URL that servers and proxies log
			AjaxParams params = new AjaxParams();
			params.put("codeValue", yanzheng);
			params.put("password", pass1);
		    fh.post(Constants.URLHOSTPASSPORT + "api/User?"
				+ "userCode="+phone
				+"&SessionKey="+Constants.session, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtils.show(RegisterActivity.this, RegisterActivity.this.getResources().getString(R.string.netno));
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t);
							String code = json.optString("Code");
							String Msg = json.optString("Msg");
							// On Code "000000" the same trimmed phone and password are used to log
							// in at once; any other code shows the server's Msg and leaves the
							// form as it is.
							if (code.equals("000000")) {
								Util.toast(context,"注册成功");
								login(phone, pass1);
							} else {
								Util.toast(context,Msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
			}
			break;

		}
	}
	/**
	 * 验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Arguments are the total duration and the tick interval, both in milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the minute runs out, the button is clickable again with its normal background
			// and a retry label.
			tv_register_check_register.setText("重新验证");
			tv_register_check_register.setClickable(true);
			tv_register_check_register.setBackgroundResource(R.drawable.regist_check);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick shows whole seconds left by integer division, e.g. 59400 ms remaining
			// gives 59s; clickable is set false on every tick so taps cannot resend the request
			// mid-countdown.
			tv_register_check_register.setClickable(false);
			tv_register_check_register.setBackgroundResource(R.drawable.regist_check_selecteded);
			tv_register_check_register.setText("再次获取" + millisUntilFinished / 1000 + "s");
		}
	}
	/**
	 * 直接登录
	 */
	private void login(final String phone, final String pass) {
		try {
			AjaxParams params = new AjaxParams();
			params.put("password", pass);
			fh.post(Constants.URLHOSTPASSPORT + "api/Passport?userCode="
					+ URLEncoder.encode(phone, "utf-8")
					+"&SessionKey="+Constants.session, params,
					new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Log.d("loginactivity", "" + strMsg+strMsg);
					ToastUtils.show(RegisterActivity.this, RegisterActivity.this.getResources().getString(R.string.netno));
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);

					LogInBean jsonToObject = new JsonUtil()
							.LogInBeanjsonToObject(t);
					if (jsonToObject.getCode().equals(
							"000000")) {
						// The token from Data is kept in three places: as a header on fh for the
						// profile request, in Constants.LOGIN_Value, and in the cache under
						// Constants.LOGIN_KEY, next to the logged-in flag.
						fh.addHeader(Constants.LOGIN_KEY,
								jsonToObject.getData());
						Constants.LOGIN_Value = jsonToObject.getData();

						CacheUtils.putBoolean(getApplicationContext(),
								Constants.LOGINORLOGOUT, true);
						CacheUtils.putString(getApplicationContext(),
								Constants.LOGIN_KEY, jsonToObject.getData());
						// This request carries no userCode; the user is identified by the token
						// header just added to fh.
						fh.get(Constants.URLHOSTPASSPORT
								+ "api/User" + "?SessionKey="+ Constants.session, new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								ToastUtils.show(RegisterActivity.this, RegisterActivity.this.getResources().getString(R.string.netno));
							}

							@Override
							public void onSuccess(String t) {

								super.onSuccess(t);
								JSONObject json;
								try {
									json = new JSONObject(
											t);
									String Profession = json
											.optString("Profession");
									String NickName = json
											.optString("NickName");
									String Figureurl = json
											.optString("Figureurl");
									// Profession, NickName and Figureurl are copied into
									// Constants, the EventBus event and the result intent;
									// optString yields "" for any field the response lacks.
									Constants.Figureurl = Figureurl;
									MyBaseInformation information = new MyBaseInformation();
									information.setProfession(Profession);
									information.setFigureurl(Figureurl);
									information.setNickName(NickName);
									Constants.islogin = true;
									EventBus.getDefault().post(information);
									Constants.nikename = NickName;
									Constants.profession = Profession;
									Intent intent = new Intent();
									intent.putExtra("Figureurl", Figureurl);
									intent.putExtra("NickName", NickName);
									intent.putExtra("Profession", Profession);
									Constants.Username = phone;
									SharedPreferences sp = getSharedPreferences(
											"login", MODE_PRIVATE);
									// The phone, the plain password and the raw profile JSON are
									// each cached under their Constants keys.
									CacheUtils
											.putString(
													getApplicationContext(),
													Constants.NAME,
													phone);
									CacheUtils
											.putString(
													getApplicationContext(),
													Constants.PASS,
													pass);
									CacheUtils.putString(getApplicationContext(), Constants.BASEINFORMATION, t);

									// The "login" preferences keep only the name; any stored "pwd"
									// entry is removed.
									SharedPreferences.Editor ed = sp.edit();
									ed.putString("name",
											phone);
									ed.remove("pwd");
									ed.commit();
									// Result code 1 with the three profile extras tells the caller
									// that registration ended logged in.
									setResult(1, intent);
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

					} else {
						// If registration succeeded but this login does not, the user stays on
						// this screen with this toast.
						ToastUtils.show(RegisterActivity.this, "帐号或密码错误，请重试！");
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};


	/**
	 * True means the next eye tap will reveal the passwords; it flips after every tap.
	 */
	boolean eyes = true;
	/**
	 * 输入框监听，四项都填写后提交按钮才可点击
	 */
	TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// All four fields are re-read on any change, because one watcher instance is shared by
			// every field and the Editable argument is not used.
			final String phone = et_phonenumber_register.getText().toString().trim();
			final String pass1 = et_phonenumber_pass_register.getText().toString().trim();
			final String pass2 = et_pass_register.getText().toString().trim();
			final String yanzheng = et_phonenumber_register2.getText().toString().trim();

			// Emptiness is tested after trim, so a field holding only spaces keeps submit
			// disabled.
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pass1)
					&&   !TextUtils.isEmpty(pass2)&&   !TextUtils.isEmpty(yanzheng)) {
				tv_regist_tijiao_register.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_loginonclik));
				tv_regist_tijiao_register.setClickable(true);
			} else {
				tv_regist_tijiao_register.setBackgroundColor(Color.GRAY);
				tv_regist_tijiao_register.setClickable(false);
			}
		}
	};

}
