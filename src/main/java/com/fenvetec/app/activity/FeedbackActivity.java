/*
 * initView builds the title bar with a submit action and the text box. On submit, the trimmed text
 * is posted with the user's code to the feedback endpoint, with the login header added just
 * before. Only a reply whose Code is "000000" thanks the user and closes the screen. Any other
 * reply shows its Msg and keeps the text for another try.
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
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: sends what the user wrote to the server, which keeps it.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText feedback_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("意见反馈");
		TextView tv_title_bar_rigth_wein = (TextView) findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setText("提交");
		tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
		tv_title_bar_rigth_wein.setOnClickListener(this);
		feedback_et = (EditText) findViewById(R.id.feedback_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.tv_title_bar_rigth_wein:
			String content = feedback_et.getText().toString().trim();
			// Whitespace-only input trims to empty and is not sent.
			if (content.length() == 0) {
				ToastUtils.show(this, "请输入反馈内容");
				break;
			}
			// The key is read from the cache on every submit, so it is always the one cached at
			// that moment.
			fh.addHeader(Constants.LOGIN_KEY, CacheUtils.getString(getApplicationContext(), Constants.LOGIN_KEY, null));
			AjaxParams params = new AjaxParams();
			params.put("content", content);
			// The user code and session key come from the static Constants fields, not from this
			// screen.
			params.put("userCode", Constants.Username);
			fh.post(Constants.URLMyCenter + "api/Feedback?SessionKey=" + Constants.session, params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							ToastUtils.show(FeedbackActivity.this, getResources().getString(R.string.netno));
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								JSONObject json = new JSONObject(t);
								if ("000000".equals(json.optString("Code"))) {
									ToastUtils.show(FeedbackActivity.this, "感谢您的反馈");
									finish();
								} else {
									ToastUtils.show(FeedbackActivity.this, json.optString("Msg"));
								}
							} catch (JSONException e) {
								// A reply that is not JSON shows no message and leaves the screen
								// open.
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
