/*
 * Shows the user's member card number and lets the user switch the card setting from a one-item
 * popup menu. init draws the card background and the menu label from the cached "payset"
 * preference, then fetches the user record to show CardNo or to hide the card and the menu icon.
 * Picking the menu item flips the label and the background at once and calls initstate. initstate
 * PUTs the new value, then reads the settings back so handler can redraw from the server's value.
 * The label lives in str[0], and MyAdapter reads the same array.
 */
package com.fenvetec.app.activity2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetec.app.R;
import com.fenvetec.app.activity.VIPCardAuthActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.Util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMyCardActivity extends Activity {
	private Context context;
	private ImageView iv_title_bar_back_wein;
	private TextView tv_title_bar_content_wein;
	private RelativeLayout card;
	private TextView card_tv, add_card_tv;
	private ImageView add_card;
	private FinalHttp fh = new FinalHttp();
	private String cardId = "";
	private String cardNo = "";
	private PopupWindow pop;
	private MyAdapter adapter;
	private ImageView iv_title_right_wein;
	/**
	 * The cached card setting; it is true when nothing has been stored yet.
	 */
	private boolean cardbl ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_card);
		context = this;
		initPop();
		initView();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Writes the setting for key type with a PUT, caching it locally for keys 2 and 3. Once the
	 * PUT has succeeded it reads all settings back with a GET; if the PUT fails, the card shows the
	 * setting as it was.
	 */
	private void initstate(final int type, final boolean state) {
		fh.put(Constants.URLMyCenter2 
				+ "api/SafeConfig?key=" + type + "&value=" + state
				+ "&userCode=" + Constants.Username + "&SessionKey="
				+ Constants.session, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Sends the what for the old value and so undoes the change initPop already made.
				// For example, a failed attempt to switch off (state false) sends 1 and brings
				// back the bound background.
				handler.sendEmptyMessage(state ? 0 : 1);
				Toast.makeText(context, getResources().getString(R.string.netno), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				SharedPreferences sp = getSharedPreferences("payset",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				// Only keys 2 and 3 are cached here; other keys are only sent to the server.
				if(type == 2)ed.putBoolean("IsCardTakeWine", state);
				if(type == 3)ed.putBoolean("IsIdCardTakeWine", state);
				ed.commit();
				System.out.println(t);
				// read back only now that the server has the new value
				fh.get(Constants.URLMyCenter2 
						+ "api/SafeConfig" + "?userCode=" + Constants.Username
						+ "&SessionKey=" + Constants.session, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println(t + strMsg);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println(t);
						try {
							JSONObject json = new JSONObject(t);
							// optBoolean gives false when the key is missing, so a response
							// without IsCardTakeWine draws the card as unbound.
							Boolean IsCardTakeWine = json.optBoolean("IsCardTakeWine");
							Boolean IsIdCardTakeWine = json.optBoolean("IsIdCardTakeWine");
							SharedPreferences sp = getSharedPreferences("payset",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							ed.putBoolean("IsCardTakeWine", IsCardTakeWine);
							ed.putBoolean("IsIdCardTakeWine", IsIdCardTakeWine);
							ed.commit();
							// The card background and the popup label follow the card setting
							// (IsCardTakeWine), the one the popup switches.
							handler.sendEmptyMessage(IsCardTakeWine ? 1 : 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
	/**
	 * Needs initView to have run, because it writes to card and iv_title_right_wein.
	 */
	private void init() {
		SharedPreferences sp = getSharedPreferences("payset",
				Context.MODE_PRIVATE);
		cardbl = sp.getBoolean("IsCardTakeWine", true);
		if(cardbl){
			card.setBackgroundResource(R.drawable.mycart_bk);
			str[0] = "解除绑定";
		}else{
			card.setBackgroundResource(R.drawable.mycart_bk2);
			str[0] = "开启绑定";
		}
		// The login header is set on the shared FinalHttp before its first request; later PUTs and
		// GETs in initstate use the same client.
		fh.addHeader(Constants.LOGIN_KEY, Constants.LOGIN_Value);
		fh.get(Constants.URLMyCenter2 
				+ "api/User" + "?userCode=" + Constants.Username
				+ "&SessionKey=" + Constants.session,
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
							// If Data is missing, data is null and optString throws. The broad
							// catch below then hides the card the same way as a missing number.
							JSONObject data = json.optJSONObject("Data");
							cardNo = data.optString("CardNo");
							// An empty CardNo, or the literal text "null", counts as no card. The
							// card and the menu icon are then hidden, while the add button stays
							// visible.
							if (cardNo != null && !cardNo.equals("")
									&& !cardNo.equals("null")) {
								card.setVisibility(View.VISIBLE);
								card_tv.setText(cardNo);
								add_card.setVisibility(View.INVISIBLE);
								add_card_tv.setVisibility(View.INVISIBLE);
							} else {
								card.setVisibility(View.GONE);
								iv_title_right_wein.setVisibility(View.GONE);
							}

						} catch (Exception e) {
							e.printStackTrace();
							card.setVisibility(View.GONE);
							iv_title_right_wein.setVisibility(View.GONE);
						}
					}
				});

		add_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VIPCardAuthActivity.class);
				startActivity(intent);
			}

		});
	}

	private ListView pop_ls;
	/**
	 * A one-element label array shared with MyAdapter; its single entry is the popup's only menu
	 * item.
	 */
	private String[] str = new String[1];

	private void initPop() {

		View v = LayoutInflater.from(context).inflate(R.layout.sercet_pop, null);
		pop_ls = (ListView) v.findViewById(R.id.pop_ls);
		adapter = new MyAdapter(str);
		pop_ls.setAdapter(adapter);
		pop_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (pop.isShowing()) {
					pop.dismiss();
				}

				// The current label decides the direction: the unbind label means the setting is
				// on, so false is sent, and any other label sends true.
				if (str[0] == "解除绑定") {
					initstate(2, false);
					Toast.makeText(context, "已解除", Toast.LENGTH_LONG).show();
					card.setBackgroundResource(R.drawable.mycart_bk2);
					str[0] = "开启绑定";
				} else {
					initstate(2,true);
					Toast.makeText(context, "已绑定", Toast.LENGTH_LONG).show();
					card.setBackgroundResource(R.drawable.mycart_bk);
					str[0] = "解除绑定";
				}

				// Redraws the popup so that it shows the new label the next time it opens.
				adapter.notifyDataSetChanged();

			}
		});

		// The width is a quarter of Util.getWidth(context), and the height fits the single row.
		pop = new PopupWindow(v, Util.getWidth(context) / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, with a background set, so a touch outside the popup
		// closes it.
		pop.setFocusable(true);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_e));
		pop.setOutsideTouchable(true);

	}

	/**
	 * What 1 shows the card setting on (bound), any other what shows it off.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("open");
			if (msg.what == 1) {
				card.setBackgroundResource(R.drawable.mycart_bk);
				str[0] = "解除绑定";
			} else {
				card.setBackgroundResource(R.drawable.mycart_bk2);
				str[0] = "开启绑定";
			}
		};
	};

	/**
	 * Lists the strings of the array it is given; here that is the single entry of str.
	 */
	class MyAdapter extends BaseAdapter {

		private String[] str;

		public MyAdapter(String[] str) {
			this.str = str;
		}

		@Override
		public int getCount() {
			return str.length;
		}

		@Override
		public Object getItem(int position) {
			return str[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private TextView tv;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position.
			View view = LayoutInflater.from(context).inflate(R.layout.pop_item,
					null);
			tv = (TextView) view.findViewById(R.id.pop_item_tv);
			tv.setText(str[position]);

			return view;
		}

	}

	private void initView() {
		add_card = (ImageView) findViewById(R.id.add_card);
		card = (RelativeLayout) findViewById(R.id.card);
		card_tv = (TextView) findViewById(R.id.card_tv);
		add_card_tv = (TextView) findViewById(R.id.add_card_tv);
		iv_title_right_wein = (ImageView) findViewById(R.id.iv_title_right_wein);
		// The menu icon is shown by default; init hides it again when the user record has no card
		// number.
		iv_title_right_wein.setVisibility(View.VISIBLE);
		iv_title_right_wein.setImageResource(R.drawable.more);
		iv_title_right_wein.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the popup under the icon, moved down by 28 pixels.
				pop.showAsDropDown(v, 0, 28);

			}
		});

		tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("会员卡");
		iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewMyCardActivity.this.finish();
			}
		});
	}
}
