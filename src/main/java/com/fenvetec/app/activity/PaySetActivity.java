/*
 * Shows the pay settings screen: two switches for the card and ID-card flags, plus links to
 * identity, membership-card and pay-password screens. Each onResume fetches the user's card ids
 * and the two flags from the server; the flags are cached in the "payset" preferences and applied
 * through the handler, which turns a switch off when its flag is true. init applies the cached
 * flags before the network replies arrive. Flipping a switch sends the inverted switch state to
 * the server through initstate, and the cache is updated only after the request succeeds.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.view.SwitchButton;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付设置
 * 
 */
public class PaySetActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_paypass_payset;
	private FinalHttp fh = new FinalHttp();
	private boolean booleanvipcard;
	/**
	 * Filled from the "CardId" field of the api/User response; it stays empty until that request
	 * succeeds, and onClick uses it to choose the identity screen.
	 */
	private String CartId = "";
	private String CartNo = "";
	private SwitchButton wb_wiperSwitch1_payset;
	private SwitchButton wb_wiperSwitch3_payset;
	private TextView tv_shenfenzheng_payset;
	private TextView tv_huiyuan_payset;
	private LinearLayout ll_name_basicinformation;
	private LinearLayout ll_sex_basicinformation;
	private LinearLayout ll_diqu_basicinformation;
	private LinearLayout ll_date_basicinformation;
	private LinearLayout ll_touxiang_basicinformation;
	private LinearLayout ll_huifu_basicinformation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payset);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		fh.addHeader(Constants.LOGIN_KEY, Constants.LOGIN_Value);
		// Both requests are made on every resume, so the card ids and flags are refreshed each
		// time the screen comes back to the front.
		fh.get(Constants.URLMyCenter2 + "api/User" + "?userCode="
				+ Constants.Username + "&SessionKey=" + Constants.session,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println(t);
						try {
							JSONObject jo = new JSONObject(t);
							// If "Data" is missing, optJSONObject returns null, and the next line
							// throws; the broad catch then leaves CartId and CartNo unchanged.
							JSONObject data = jo.optJSONObject("Data");
							CartId = data.optString("CardId");
							CartNo = data.optString("CardNo");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});

		fh.get(Constants.URLMyCenter2 + "api/SafeConfig" 
				+ "?userCode="
				+ Constants.Username + "&SessionKey=" + Constants.session,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println(t);
						try {
							JSONObject json = new JSONObject(t);
							// optBoolean yields false for a missing key, so an absent flag counts
							// as off on the server and leaves its switch untouched.
							Boolean IsCardTakeWine = json.optBoolean("IsCardTakeWine");
							Boolean IsIdCardTakeWine = json.optBoolean("IsIdCardTakeWine");
							
							SharedPreferences sp = getSharedPreferences("payset", MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							ed.putBoolean("IsCardTakeWine", IsCardTakeWine);
							ed.putBoolean("IsIdCardTakeWine", IsIdCardTakeWine);
							ed.commit();
							// Only true flags post a message; a false flag never turns a switch
							// back on here.
							if(IsIdCardTakeWine){
								handler.sendEmptyMessage(1);
							}
							if(IsCardTakeWine){
								handler.sendEmptyMessage(2);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}
	 /**
	  * Created on the thread that builds the activity, so messages from the request callbacks and
	  * from init touch the switches on that thread. Code 1 is the ID-card flag and drives switch
	  * 3; code 2 is the card flag and drives switch 1.
	  */
	 Handler handler = new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 System.out.println("open");
			 if(msg.what == 1){
				 wb_wiperSwitch3_payset.SetOff();
			 }
			 if(msg.what == 2){
				
				 wb_wiperSwitch1_payset.SetOff();
			 }
		} 
	};
	
	@Override
	protected void init() {
		// Shows the last saved flags at once, with a default of false, so the switches are set
		// before the server replies.
		SharedPreferences sp = getSharedPreferences("payset", MODE_PRIVATE);
		Boolean IsCardTakeWine = sp.getBoolean("IsCardTakeWine", false);
		Boolean IsIdCardTakeWine = sp.getBoolean("IsIdCardTakeWine", false);
		if(IsIdCardTakeWine){
			handler.sendEmptyMessage(1);
		}
		if(IsCardTakeWine){
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Sends the flag as a query-string PUT, where type is the server key: 2 is the card flag and 3
	 * is the ID-card flag. The cache is written only on success, so after a failed request the
	 * preferences keep their old value.
	 */
	private void initstate(final int type,final boolean state){

		fh.put(Constants.URLMyCenter2+ "api/SafeConfig" + "?key="
				+ type + "&value="+state+"&userCode="
				+ Constants.Username + "&SessionKey=" + Constants.session,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						SharedPreferences sp = getSharedPreferences("payset", MODE_PRIVATE);
						SharedPreferences.Editor ed = sp.edit();
						if(type == 2){
							ed.putBoolean("IsCardTakeWine", state);
						}
						if(type == 3){
							ed.putBoolean("IsIdCardTakeWine", state);
						}
						ed.commit();
						System.out.println(t);
					}
				});
		
	
	}
	@Override
	protected void initView() {
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);

		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("支付设置");

		rl_paypass_payset = (RelativeLayout) findViewById(R.id.rl_paypass_payset);
		rl_paypass_payset.setOnClickListener(this);
		tv_shenfenzheng_payset = (TextView) this.findViewById(R.id.tv_shenfenzheng_payset);
		tv_shenfenzheng_payset.setOnClickListener(this);
		tv_huiyuan_payset = (TextView) this.findViewById(R.id.tv_huiyuan_payset);
		tv_huiyuan_payset.setOnClickListener(this);
		wb_wiperSwitch1_payset = (SwitchButton) findViewById(R.id.wb_wiperSwitch1_payset);
		wb_wiperSwitch1_payset.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				// The flag is the inverse of the switch state. For example, turning switch 1 off
				// gives state=false, which calls initstate(2, true), sends key=2&value=true, and
				// on success stores IsCardTakeWine=true.
				initstate(2,!state);
			}
		});
		
		wb_wiperSwitch3_payset = (SwitchButton) findViewById(R.id.wb_wiperSwitch3_payset);
		wb_wiperSwitch3_payset.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				initstate(3,!state);
			}
		});
		// 获取保存

	
		booleanvipcard = CacheUtils.getBoolean(getApplicationContext(), "switchbuttonvipcard",
				false);

	}

	@Override
	public void onClick(View v) {
		Intent huiyuan;
		Intent shenfenzheng;
		switch (v.getId()) {
		
		case R.id.tv_shenfenzheng_payset:
			System.out.println(CartId+"aaa");
			// A missing id can show up as an empty string or as the literal text "null". Either
			// one opens the first-time authentication screen; any other value opens the second
			// screen with the id attached.
			if(CartId.equals("")|| CartId.equals("null")){
				shenfenzheng = new Intent(this, NameAuthActivity.class);
				startActivity(shenfenzheng);
			}else{
				shenfenzheng = new Intent(this, NameAuthActivity2.class);
				shenfenzheng.putExtra("CartId", CartId);
				startActivity(shenfenzheng);
			}
			break;
		case R.id.tv_huiyuan_payset:
			huiyuan = new Intent(this, VIPCardAuthActivity.class);
			huiyuan.putExtra("booleanvipcard", booleanvipcard);
			huiyuan.putExtra("CartNo", CartNo);
			startActivity(huiyuan);
			break;
		case R.id.rl_paypass_payset:
			startActivity(new Intent(this, SetPayPassActivity.class));
			break;
		case R.id.iv_title_bar_back_wein:
			finish();
			break;

		default:
			break;
		}
	}

};
