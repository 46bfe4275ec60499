/*
 * Shows the start layout and requests a passport login. After a two-second pause on a background
 * thread, it opens the guide screen on the first launch and the main screen otherwise. The
 * SessionKey from the login response is stored in Constants.session, which other screens append to
 * their request URLs. The pause is not tied to that request, so the next screen can open before
 * the key arrives.
 */
package com.fenvetec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fenvetec.app.R;
import com.fenvetec.app.activity2.NewMainActivity;
import com.fenvetec.app.activity2.SplashActivity;
import com.fenvetec.app.base.Constants;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class StartActivity extends Activity {
	private FinalHttp fh = new FinalHttp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		fh.get(Constants.URLHOSTPASSPORT + "SHAccount/SHlogin?loginName=demo_user&pwd=YOUR_PASSWORD_HASH&deviceType=1011&clientId=YOUR_CLIENT_ID", new AjaxCallBack<String>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("error-"+strMsg+t);
			}
			
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
				try {
					// optString gives an empty string when the response has no SessionKey, so
					// Constants.session is then set to empty, not null.
					Constants.session=new JSONObject(t).optString("SessionKey");
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		});
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					// 第一次进入app 则进入新手引导页面 第二次进入app
					// 直接进入主界面
					SharedPreferences sp = getSharedPreferences("splash",
							MODE_PRIVATE);
					// 默认值是true 意味着第一次
					boolean isfirst = sp.getBoolean("isfirst", true);
					// The flag is written with the synchronous commit before SplashActivity
					// starts, so only one launch sees true and gets the guide screen.
					if (isfirst) {
						// 记录一下第一次进入的动作。下次就不再是第一次
						SharedPreferences.Editor edit = sp.edit();

						// 才能存下来isfirst的值
						edit.putBoolean("isfirst", false);
						edit.commit();
						Intent intent = new Intent(StartActivity.this,
								SplashActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(StartActivity.this,
								NewMainActivity.class);
						startActivity(intent);
					}
					finish();// 一定要调用finish方法 把自己干掉
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}
}
