/*
 * Lets the user bind a real name and an ID card number. Tapping the title-bar button "绑定" reads
 * both fields, adds the cached login header to fh, and posts them to the CardId endpoint together
 * with Constants.Username and Constants.session. The JSON reply decides whether the page closes or
 * shows the server's message. A network failure shows the no-network text.
 */
package com.fenvetec.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.ToastUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class NameAuthActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_name_auth;// 姓名
	private EditText et_namenumber_auth;// 身份证号

	/**
	 * Filled from the edit texts on each tap of the bind button, just before the request is sent.
	 */
	private String name;
	private String idNumber;

	@Override
	/**
	 * 初始化资源
	 */
	protected void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nameauth);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		// 返回
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("身份证绑定");
		TextView tv_title_bar_rigth_wein = (TextView) findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setText("绑定");
		tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
		tv_title_bar_rigth_wein.setOnClickListener(this);

		et_name_auth = (EditText) findViewById(R.id.et_name_auth);
		et_namenumber_auth = (EditText) findViewById(R.id.et_namenumber_auth);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.tv_title_bar_rigth_wein:
			name = et_name_auth.getText().toString();
			idNumber = et_namenumber_auth.getText().toString();

			String loginValue = CacheUtils.getString(getApplicationContext(), Constants.LOGIN_KEY,null);
			fh.addHeader(Constants.LOGIN_KEY, loginValue);		

			// Name and ID number are escaped with Uri.encode; the user code and session key go
			// into the URL as they are.
			fh.post(Constants.URLMyCenter+"api/CardId?cardName="+Uri.encode(name)+"&cardId="+Uri.encode(idNumber)+"&userCode="+Constants.Username+"&SessionKey="+Constants.session, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					ToastUtils.show(NameAuthActivity.this,getResources().getString(R.string.netno));
				}



				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// The page closes only when the server reports success, else it shows the
					// server's message.
					try {
						JSONObject json = new JSONObject(t);
						// optString gives an empty string for a missing Code, so such a reply
						// takes the else branch and shows Msg.
						if (json.optString("Code").equals("000000")) {
							Toast.makeText(NameAuthActivity.this, "提交成功", Toast.LENGTH_LONG).show();
							finish();
						} else {
							ToastUtils.show(NameAuthActivity.this, json.optString("Msg"));
						}
					} catch (JSONException e) {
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
