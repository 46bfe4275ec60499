/*
 * Sets a new password for an account whose phone number and verification code arrive as the
 * "phonenumber" and "checkNumber" intent extras read in onCreate. The user types the new password
 * twice. A matching entry of at least six characters is posted with the stored code to the
 * passport service. A "000000" response Code closes the screen, and anything else shows a failure
 * toast.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.LogInBean;
import com.fenvetec.app.util.JsonUtil;
import com.fenvetec.app.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{

	private FinalHttp fh =new FinalHttp();
	private ImageView iv_title_bar_back_resetpassword;
	private EditText et_pass_resetpassword ;
	private EditText et_phonenumber_resetpassword ;
	private Button tv__resetpassword ;
	/**
	 * Both are set once from the launching intent in onCreate and used unchanged in the reset
	 * request.
	 */
	private String phonenumber;
	private String checkNumber;
	/**
	 * init
	 */
	@Override
	protected void init( ) {
		
	}
	/**
	 * initview
	 */
	
	@Override
	protected void initView() {
		ImageView iv_pass1_resetpass=(ImageView) findViewById(R.id.iv_pass1_resetpass);
		ImageView iv_pass2_resetpass=(ImageView) findViewById(R.id.iv_pass2_resetpass);
		iv_pass1_resetpass.setOnClickListener(this);
		iv_pass2_resetpass.setOnClickListener(this);
		ImageView iv_title_bar_back_wein=(ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		TextView tv_title_bar_content_wein=(TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("重置密码");
		
		et_phonenumber_resetpassword=(EditText) findViewById(R.id.et_phonenumber_resetpassword);
		et_pass_resetpassword=(EditText) findViewById(R.id.et_pass_resetpassword);
		
		tv__resetpassword=(Button) findViewById(R.id.tv__resetpassword);
		tv__resetpassword.setOnClickListener(this);
		
		
	}
	
	/**
	 * oncreate
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resetpassword);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		phonenumber = intent.getStringExtra("phonenumber");
		checkNumber = intent.getStringExtra("checkNumber");
	}
	
	/**
	 * onclick
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pass1_resetpass:
			// iv_pass1_resetpass clears the first password field and iv_pass2_resetpass the
			// second.
			et_phonenumber_resetpassword.setText("");
			break;
		case R.id.iv_pass2_resetpass:
			et_pass_resetpassword.setText("");
			break;
			//提交重置密码请求
		case R.id.tv__resetpassword:
			// The entries are not trimmed here, so spaces count towards the six-character minimum
			// and must match exactly.
			final String pass1 = et_phonenumber_resetpassword.getText().toString();
			final String pass2 = et_pass_resetpassword.getText().toString();
			
			// Only the second entry is length-checked first: pass1 "abc123" with pass2 "abc12"
			// shows the length toast, while pass1 "abc123" with pass2 "abc124" passes here and
			// then gets the mismatch toast.
			if(pass2.length()<6){
				ToastUtils.show(this, "密码长度不足六位，请确认");
				break;
			}
			if (!TextUtils.isEmpty(pass1) && pass1.equals(pass2) && pass2.length() >= 6) {
			
				// code and new password go in the form body, not in the URL that servers and proxies log
				AjaxParams params = new AjaxParams();
				params.put("codeVaule", checkNumber);
				params.put("newPassword", pass1);
				try {
					fh.post(Constants.URLHOSTPASSPORT + "api/Passport?userCode="+ URLEncoder.encode(phonenumber,"utf-8"),
							params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A network failure shows two toasts in a row, the generic network
							// message and then the failure notice.
							ToastUtils.show(ResetPasswordActivity.this, ResetPasswordActivity.this.getResources().getString(R.string.netno));
							ToastUtils.show(ResetPasswordActivity.this,"修改密码失败");
						}
						
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							LogInBean logInBeanjsonToObject = new JsonUtil(
									).LogInBeanjsonToObject(t);
							// Only Code "000000" finishes the activity; the raw response is logged
							// under the class tag in either case.
							if(logInBeanjsonToObject.getCode().equals("000000")){
								ToastUtils.show(ResetPasswordActivity.this,"修改密码成功");
								finish();
							}
							else{
								ToastUtils.show(ResetPasswordActivity.this,"修改密码失败");
							}
							Log.d("ResetPasswordActivity", t);
						}
					});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(this,"两次输入的密码不一致，请确认");
			}
			break;
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		}
	}
}
