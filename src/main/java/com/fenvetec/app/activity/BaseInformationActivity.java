/*
 * initView fills the rows from the profile JSON cached under Constants.BASEINFORMATION, and the
 * avatar from Constants.Figureurl. Edits change only the row texts on screen. save reads those
 * texts back and sends them as query parameters of a PUT request with the login header. Only a
 * reply whose Code is "000000" and that carries a Data object replaces the cache. Any other
 * outcome leaves the cache untouched, and leaving without saving discards the edits.
 */
package com.fenvetec.app.activity;

import java.util.Calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.app.MyApplication;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.ToastUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本信息: shows the cached profile, lets the user change nickname, sex, birthday and signature,
 * and saves them to the server. After a save the cache and Constants hold the new profile and the
 * result is Constants.TOUXIANGINT, on which MainActivity reloads the profile.
 */
public class BaseInformationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The row texts are the only copy of the edited values, and save reads them straight from
	 * these views.
	 */
	private TextView tv_necheng;
	private TextView tv_xingbie;
	private TextView tv_date;
	private TextView tv_qianming;
	private ProgressBar pb_backinformation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_basicinformation);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("基本信息");
		TextView tv_title_bar_rigth_wein = (TextView) findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setText("保存");
		tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
		tv_title_bar_rigth_wein.setOnClickListener(this);

		tv_necheng = (TextView) findViewById(R.id.tv_necheng__basicinformation);
		tv_xingbie = (TextView) findViewById(R.id.tv_xingbie__basicinformation);
		tv_date = (TextView) findViewById(R.id.tv_date__basicinformation);
		tv_qianming = (TextView) findViewById(R.id.tv_qianming__basicinformation);
		pb_backinformation = (ProgressBar) findViewById(R.id.pb_backinformation);
		findViewById(R.id.ll_name_basicinformation).setOnClickListener(this);
		findViewById(R.id.ll_sex_basicinformation).setOnClickListener(this);
		findViewById(R.id.ll_date_basicinformation).setOnClickListener(this);
		findViewById(R.id.ll_huifu_basicinformation).setOnClickListener(this);

		// The avatar is only displayed here, from the address already held in Constants.Figureurl,
		// and nothing on this screen changes it.
		imageLoader.displayImage(Constants.Figureurl, (ImageView) findViewById(R.id.iv_touxiang_basicinformation),
				MyApplication.optionsusericon);
		try {
			// With "{}" as the default, a missing cache gives an empty object, and optString then
			// puts "" in every row.
			JSONObject json = new JSONObject(CacheUtils.getString(this, Constants.BASEINFORMATION, "{}"));
			tv_necheng.setText(json.optString("NickName"));
			tv_xingbie.setText(json.optString("SexName"));
			// a date may come as 1990-01-31T00:00:00: only the day is shown and sent back
			tv_date.setText(json.optString("BirthDate").split("T")[0]);
			((TextView) findViewById(R.id.tv_diqu__basicinformation)).setText(json.optString("AreaName"));
			// The signature row shows the Profession field, and save sends it back under the same
			// name.
			tv_qianming.setText(json.optString("Profession"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.ll_name_basicinformation:
			edit(tv_necheng, "昵称");
			break;
		case R.id.ll_huifu_basicinformation:
			edit(tv_qianming, "个性签名");
			break;
		case R.id.ll_sex_basicinformation:
			// The chosen label itself is what is shown and later sent as SexName.
			final String[] sexes = { "男", "女" };
			new AlertDialog.Builder(this).setTitle("性别").setItems(sexes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_xingbie.setText(sexes[which]);
				}
			}).show();
			break;
		case R.id.ll_date_basicinformation:
			Calendar c = Calendar.getInstance();
			// The picker opens on the shown date when it splits into three parts, otherwise on
			// today, for example when the row is empty. Calendar months start at 0, hence the - 1:
			// "1990-01-31" sets year 1990, month 0, day 31.
			String[] day = tv_date.getText().toString().split("-");
			if (day.length == 3) {
				c.set(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
			}
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// The picker's month is 0-based. Padding writes the same yyyy-MM-dd form that
					// the handler above and save read back, so year 1990, month 0, day 5 becomes
					// "1990-01-05".
					tv_date.setText(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.tv_title_bar_rigth_wein:
			save();
			break;
		default:
			break;
		}
	}

	/** A dialog with the row's text in an input box; OK puts the new text into the row. */
	private void edit(final TextView target, String title) {
		final EditText et = new EditText(this);
		// The box starts with the current text, so pressing OK without changes keeps it, apart
		// from trimming.
		et.setText(target.getText());
		new AlertDialog.Builder(this).setTitle(title).setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						target.setText(et.getText().toString().trim());
					}
				}).setNegativeButton("取消", null).show();
	}

	private void save() {
		pb_backinformation.setVisibility(View.VISIBLE);
		// The header is added on each save, just before the request, so it carries the login key
		// cached at that moment.
		fh.addHeader(Constants.LOGIN_KEY, CacheUtils.getString(getApplicationContext(), Constants.LOGIN_KEY, null));
		// Each typed value is URL-encoded, so spaces, & or non-ASCII text stay inside their own
		// parameter. The session key is appended as it is.
		fh.put(Constants.URLMyCenter + "api/User?NickName=" + Uri.encode(tv_necheng.getText().toString())
				+ "&SexName=" + Uri.encode(tv_xingbie.getText().toString())
				+ "&BirthDate=" + Uri.encode(tv_date.getText().toString())
				+ "&Profession=" + Uri.encode(tv_qianming.getText().toString())
				+ "&SessionKey=" + Constants.session, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pb_backinformation.setVisibility(View.GONE);
				ToastUtils.show(BaseInformationActivity.this, getResources().getString(R.string.netno));
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				pb_backinformation.setVisibility(View.GONE);
				try {
					JSONObject json = new JSONObject(t);
					JSONObject data = json.optJSONObject("Data");
					// Both the success code and a Data object are required. Otherwise the server's
					// Msg is shown, the screen stays open and nothing is stored.
					if (!"000000".equals(json.optString("Code")) || data == null) {
						ToastUtils.show(BaseInformationActivity.this, json.optString("Msg"));
						return;
					}
					// The cache receives the server's copy rather than the row texts, so the next
					// visit shows what the server kept.
					CacheUtils.putString(getApplicationContext(), Constants.BASEINFORMATION, data.toString());
					// The static nickname and signature fields in Constants are updated to match
					// the new profile.
					Constants.nikename = data.optString("NickName");
					Constants.profession = data.optString("Profession");
					ToastUtils.show(BaseInformationActivity.this, "保存成功");
					// The result is set before finish so that the caller receives it.
					setResult(Constants.TOUXIANGINT);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
