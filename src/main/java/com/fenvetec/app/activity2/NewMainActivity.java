/*
 * Hosts the app's main screen: a bottom bar with four tabs that swap fragments in the main_reside
 * container. Switching hides the visible fragment, tracked in fromfg, and then adds or shows the
 * target. When a login flag is cached, onCreate logs in again with the cached name and password.
 * On success it stores the returned token, then fetches the user profile into Constants and the
 * cache. The back key must be pressed twice within two seconds to finish.
 */
package com.fenvetec.app.activity2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.LogInBean;
import com.fenvetec.app.bean.MyBaseInformation;
import com.fenvetec.app.fragment.EatFragment;
import com.fenvetec.app.fragment.HomeFragment;
import com.fenvetec.app.fragment.PersonFragment;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.JsonLoginUtil;
import com.fenvetec.app.util.JsonUtil;
import com.fenvetec.app.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity extends FragmentActivity implements
		View.OnClickListener {

	private HomeFragment fg;
	private EatFragment fg1;
	private PersonFragment fg3;
	/**
	 * The fragment currently visible; commitFragment hides it on each switch and then points it at
	 * the new one.
	 */
	private Fragment fromfg;
	private LinearLayout main_ll0, main_ll1, main_ll2, main_ll3;
	private ImageView image0, image1, image2, image3;
	private TextView tv0, tv1, tv2, tv3;
	private Context mContext = NewMainActivity.this;
	private FinalHttp fh = new FinalHttp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_main);

		initView();

		fg = new HomeFragment();
		fg1 = new EatFragment();

		fg3 = new PersonFragment();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Home is added first, so it is recorded as visible and the first tab switch has a
		// fragment to hide.
		fromfg = fg;
		ft.add(R.id.main_reside, fg);
		ft.commit();

		// Resets all tabs to the default color and then highlights tab 0 to match the home
		// fragment just added.
		clear();
		image0.setColorFilter(Color.parseColor("#31B9AB"));
		tv0.setTextColor(Color.parseColor("#31B9AB"));

		// Defaults to false, so the automatic login runs only after a cached login has set the
		// flag.
		boolean loginorlogout = CacheUtils.getBoolean(getApplicationContext(),
				Constants.LOGINORLOGOUT, false);
		System.out.println("loginorlogout" + loginorlogout);
		if (loginorlogout) {

			String username = CacheUtils.getString(getApplicationContext(),
					Constants.NAME, null);
			String password = CacheUtils.getString(getApplicationContext(),
					Constants.PASS, null);
			// Assigned before the request, so the global user code holds the cached name even if
			// the login fails.
			Constants.Username = username;

			// the cached password goes in the form body, not in the URL that servers and proxies log
			AjaxParams params = new AjaxParams();
			params.put("password", password);
			try {
				// URLEncoder.encode declares UnsupportedEncodingException, which the outer catch
				// handles.
				fh.post(Constants.URLHOSTPASSPORT + "api/Passport?userCode="
						+ URLEncoder.encode(username, "utf-8") + "&SessionKey=" + Constants.session, params,
						new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);

								Log.d("loginactivity", strMsg + strMsg);
								ToastUtils
										.show(NewMainActivity.this,
												getResources().getString(
														R.string.netno));
							}

							@Override
							public void onSuccess(String json) {
								super.onSuccess(json);

								LogInBean login = new JsonLoginUtil()
										.jsonToObject(json);
								// Only this exact code counts as success; any other code shows the
								// failure toast instead.
								if (login.getCode().equals("000000")) {
									// The token goes onto this FinalHttp as a header before the
									// profile GET below, so that request sends it; swapping the
									// order would send it without the token.
									fh.addHeader(Constants.LOGIN_KEY,
											login.getData());
									Constants.LOGIN_Value = login.getData();
									CacheUtils.putBoolean(
											getApplicationContext(),
											Constants.LOGINORLOGOUT, true);
									CacheUtils.putString(
											getApplicationContext(),
											Constants.LOGIN_KEY, login.getData());

									fh.get(Constants.URLHOSTPASSPORT
											+ "api/User" + "?SessionKey="
											+ Constants.session,
											new AjaxCallBack<String>() {

												@Override
												public void onFailure(
														Throwable t,
														int errorNo,
														String strMsg) {
													super.onFailure(t,
															errorNo, strMsg);
													ToastUtils
															.show(NewMainActivity.this,
																	getResources()
																			.getString(
																					R.string.netno));
												}

												@Override
												public void onSuccess(String t) {
													super.onSuccess(t);
													System.out.println(t);

													// The login flag and the raw profile JSON are saved
													// before parsing, so they persist even if parsing
													// throws.
													Constants.islogin = true;
													CacheUtils
															.putString(
																	getApplicationContext(),
																	Constants.BASEINFORMATION,
																	t);
													try {
														// fixMyInformation sets nikename first, and the
														// NickName read below then overwrites it, so the
														// value from the raw JSON wins.
														fixMyInformation(t);
														
														JSONObject json = new JSONObject(
																t);
														Constants.Figureurl = json
																.optString("Figureurl");
														Constants.nikename = json
																.optString("NickName");
													} catch (JSONException e) {
														e.printStackTrace();
													}

												}

											});

								} else {
									ToastUtils.show(NewMainActivity.this, "登录失败,帐号或者密码错误");
								}
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Copies the nickname and profession into Constants; when parsing yields null, both keep their
	 * previous values.
	 */
	protected void fixMyInformation(String t) {
		MyBaseInformation info = JsonUtil.jsonToMyBaseInformationObject(t);
		if (info != null) {
			Constants.nikename = info.getNickName();
			Constants.profession = info.getProfession();
		}
	}

	private void initView() {
		main_ll0 = (LinearLayout) findViewById(R.id.main_ll0);
		main_ll1 = (LinearLayout) findViewById(R.id.main_ll1);
		main_ll2 = (LinearLayout) findViewById(R.id.main_ll2);
		main_ll3 = (LinearLayout) findViewById(R.id.main_ll3);
		image0 = (ImageView) findViewById(R.id.main_image0);
		image1 = (ImageView) findViewById(R.id.main_image1);
		image2 = (ImageView) findViewById(R.id.main_image2);
		image3 = (ImageView) findViewById(R.id.main_image3);
		tv0 = (TextView) findViewById(R.id.main_text0);
		tv1 = (TextView) findViewById(R.id.main_text1);
		tv2 = (TextView) findViewById(R.id.main_text2);
		tv3 = (TextView) findViewById(R.id.main_text3);

		main_ll0.setOnClickListener(this);
		main_ll1.setOnClickListener(this);
		main_ll2.setOnClickListener(this);
		main_ll3.setOnClickListener(this);
	}

	/**
	 * clear() greys every tab, and then only the tapped tab is highlighted; the third tab changes
	 * the highlight but leaves the shown fragment as it is.
	 */
	@Override
	public void onClick(View v) {
		clear();
		switch (v.getId()) {
		case R.id.main_ll0:
			commitFragment(fg);
			image0.setColorFilter(Color.parseColor("#31B9AB"));
			tv0.setTextColor(Color.parseColor("#31B9AB"));
			break;
		case R.id.main_ll1:
			commitFragment(fg1);
			image1.setColorFilter(Color.parseColor("#31B9AB"));
			tv1.setTextColor(Color.parseColor("#31B9AB"));
			break;
		case R.id.main_ll2:
			image2.setColorFilter(Color.parseColor("#31B9AB"));
			tv2.setTextColor(Color.parseColor("#31B9AB"));
			break;

		case R.id.main_ll3:
			commitFragment(fg3);
			image3.setColorFilter(Color.parseColor("#31B9AB"));
			tv3.setTextColor(Color.parseColor("#31B9AB"));
			break;
		default:
			break;
		}
	}

	/**
	 * On its first visit a fragment is added to the container; after that it is only shown. In
	 * both cases the previous fragment is hidden rather than removed, so its state is kept.
	 */
	private void commitFragment(Fragment fg) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (!fg.isAdded()) {
			ft.hide(fromfg).add(R.id.main_reside, fg);
		} else {
			ft.hide(fromfg).show(fg);
		}
		fromfg = fg;
		ft.commit();
	}

	/**
	 * Puts all four tab icons and labels back to the default color before one of them is
	 * highlighted.
	 */
	private void clear() {
		tv0.setTextColor(Color.parseColor("#9d9d9d"));
		tv1.setTextColor(Color.parseColor("#9d9d9d"));
		tv2.setTextColor(Color.parseColor("#9d9d9d"));
		tv3.setTextColor(Color.parseColor("#9d9d9d"));

		image0.setColorFilter(Color.parseColor("#9d9d9d"));
		image1.setColorFilter(Color.parseColor("#9d9d9d"));
		image2.setColorFilter(Color.parseColor("#9d9d9d"));
		image3.setColorFilter(Color.parseColor("#9d9d9d"));
	}

	/**
	 * Time of the last back press that showed the toast; it starts at 0, so the first press always
	 * shows the toast.
	 */
	private long nowtime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key-up events are ignored so that each physical press counts once; returning true
		// consumes the key, so the default back handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			// Example: a toast press at time T and a second press at T+1500 ms gives 1500, which
			// is not over 2000, so the activity finishes; a second press at T+2500 shows the toast
			// again and resets nowtime.
			if (System.currentTimeMillis() - nowtime > 2000) {
				nowtime = System.currentTimeMillis();
				Toast.makeText(NewMainActivity.this, "再次点击退出应用",
						Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
