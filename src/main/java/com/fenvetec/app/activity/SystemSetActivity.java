/*
 * Drives the system settings screen. initView wires each settings row to onClick, shows the app
 * version, and hides the logout and change-password rows when Constants.Username is empty. onClick
 * routes each row: clear the cache after a confirm dialog, force an Umeng update check, open the
 * feedback, about or change-password screens, or log out. Logout first confirms in a
 * MyAlertDialog. It then posts to the passport API with the cached login key as a header and the
 * session key in the URL. On success it clears the local login state and hands the server response
 * back to the caller before closing.
 */
package com.fenvetec.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.AppInfoUtils;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.IntentUtils;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.util.Util;
import com.fenvetec.app.weight.MyAlertDialog;
import com.umeng.update.UmengUpdateAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 系统设置
 */
public class SystemSetActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private RelativeLayout ll_banben_systemset;
	private RelativeLayout rl_yijian_systemset;
	private RelativeLayout rl_aboutjiubao_systemset;
	private RelativeLayout rl_tuichu_systemset;
	private RelativeLayout rl_huancun_systemset;
	private RelativeLayout rl_aboutjiubao_changepwd;
	private TextView tv_banben__systemset;

	private Context context;
	private AlertDialog.Builder builder;
	private FinalHttp fh = new FinalHttp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_systemset);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

		// context is kept for the dialog and toast callbacks in onClick, so those rows rely on
		// initView having run first.
		context = this;
		// 返回
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		// 内容

		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("系统设置");

		// 缓存
		rl_huancun_systemset = (RelativeLayout) findViewById(R.id.rl_huancun_systemset);
		rl_huancun_systemset.setOnClickListener(this);

		// 版本
		ll_banben_systemset = (RelativeLayout) findViewById(R.id.ll_banben_systemset);
		ll_banben_systemset.setOnClickListener(this);
		// 意见反馈
		rl_yijian_systemset = (RelativeLayout) findViewById(R.id.rl_yijian_systemset);
		rl_yijian_systemset.setOnClickListener(this);

		// 关于页面
		rl_aboutjiubao_systemset = (RelativeLayout) findViewById(R.id.rl_aboutjiubao_systemset);
		rl_aboutjiubao_systemset.setOnClickListener(this);

		// 修改密码
		rl_aboutjiubao_changepwd = (RelativeLayout) findViewById(R.id.rl_aboutjiubao_changepwd);
		rl_aboutjiubao_changepwd.setOnClickListener(this);
		// 退出
		rl_tuichu_systemset = (RelativeLayout) findViewById(R.id.rl_tuichu_systemset);

		rl_tuichu_systemset.setOnClickListener(this);
		// 当前版本
		tv_banben__systemset = (TextView) findViewById(R.id.tv_banben__systemset);
		tv_banben__systemset
				.setText("V " + AppInfoUtils.getAppVersionName(this));
		// 自定义弹出框
		AlertDialog.Builder exitBuilder=new AlertDialog.Builder(this);
		View view = View.inflate(getApplicationContext(), R.layout.exit_warn, null);
		dialog = exitBuilder.create();
		dialog.setView(view, 0, 0, 0, 0);
		tv_warn_message=(TextView) view.findViewById(R.id.tv_warn_message);//dialog前面的文字
		tv_warn_message.setText("退出账号将接收不到任何消息");
		but_warn_ok=(TextView) view.findViewById(R.id.but_warn_ok);//确定按钮
		but_warn_no=(TextView) view.findViewById(R.id.but_warn_no);//取消按钮
		//判断登录状态
		if("".equals(Constants.Username)){
			// An empty Username means no one is signed in. INVISIBLE hides the two rows but keeps
			// their space in the layout, and nothing on this screen makes them visible again.
			rl_tuichu_systemset.setVisibility(View.INVISIBLE);
			rl_aboutjiubao_changepwd.setVisibility(View.INVISIBLE);
		}
		}
	@Override
	protected void init() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 清除缓存
			case R.id.rl_huancun_systemset:
	
				builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("确定要清除缓存？");
				builder.setPositiveButton("是",new  DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Runs only after the user picks "是". The negative button with a null
						// listener just closes the dialog, and nothing is cleared.
						Util.cleanApplicationData(context);
						Toast.makeText(context, "缓存已清除", Toast.LENGTH_LONG).show();
						
					}
				});
				builder.setNegativeButton("否", null);
				builder.show();
	
				break;
					case R.id.ll_banben_systemset:
						UmengUpdateAgent.forceUpdate(context);
						break;
					case R.id.rl_yijian_systemset:
	
						// 意见反馈
						Intent intent = new Intent(this, FeedbackActivity.class);
						startActivity(intent);
						break;
					case R.id.rl_aboutjiubao_systemset:
						// 关于页面
						Intent intentabout = new Intent(this, AboutJiuBaoActivity.class);
						startActivity(intentabout);
						break;
					case R.id.rl_aboutjiubao_changepwd:
						// 修改密码
						IntentUtils.startActivity(SystemSetActivity.this,FixPasswordActivity.class);
						break;
					case R.id.rl_tuichu_systemset: {
	
						// The negative button's listener is empty, so choosing 取消 does nothing
						// beyond whatever MyAlertDialog itself does on a click.
						final MyAlertDialog dialog = new MyAlertDialog(SystemSetActivity.this)
								.builder()
								.setTitle("退出账号将接收不到任何消息")
								.setNegativeButton("取消", new View.OnClickListener() {
	
									@Override
									public void onClick(View v) {
										// do nothing
									}
								});
						dialog.setPositiveButton("确定", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
	
								// The login key is read from the cache when the user confirms, not
								// when the screen opens; if nothing is cached, the header value is
								// null.
								String sessionid = CacheUtils.getString(
										getApplicationContext(), Constants.LOGIN_KEY, null);
								fh.addHeader(Constants.LOGIN_KEY, sessionid);
								// 退出登录
								fh.post(Constants.URLHOSTPASSPORT+"api/Passport"+"?"+"SessionKey="+Constants.session, new AjaxCallBack<String>() {
	
									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										// On a network failure only a toast is shown; the user
										// stays logged in and the screen stays open.
										super.onFailure(t, errorNo, strMsg);
										ToastUtils.show(SystemSetActivity.this, getResources()
												.getString(R.string.netno));
									}
	
									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
										// Any response reaching onSuccess counts as a logout. The
										// body is not parsed, and local login state is cleared
										// whatever the server answered.
										Constants.islogin = false;
										CacheUtils.putBoolean(getApplicationContext(),
												Constants.LOGINORLOGOUT, false);
										Intent data = new Intent();
										data.putExtra(Constants.LOGOUTSTRING, t);
										// The raw response goes back under LOGOUTSTRING with
										// result code LOGOUTINT, so the calling screen can tell
										// from the result code that a logout happened.
										setResult(Constants.LOGOUTINT, data);
										// The cached login key is overwritten with the literal
										// text "null" rather than removed.
										CacheUtils.putString(getApplicationContext(),
												Constants.LOGIN_KEY,"null");
										// Clearing Username makes the next settings screen hide
										// the logout and change-password rows.
										Constants.Username="";
										SystemSetActivity.this.finish();
	
									}
								});
	
							}
						});
						dialog.show();
						break;
					}
					// 返回界面
			case R.id.iv_title_bar_back_wein:
				finish();
				break;
			default:
				break;
		}
	
	}

}
