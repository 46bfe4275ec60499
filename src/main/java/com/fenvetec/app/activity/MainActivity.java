/*
 * Runs the app's main screen: a drag-open side menu whose list switches content fragments, a title
 * bar, and a header with the signed-in user's name, profession and avatar. In onCreate, if the
 * cached login flag is set, it signs in again with the cached credentials. It then stores the
 * returned token as a request header and in the cache, and fetches the user profile. The profile
 * fills the header through a Handler message, and the same header update can also arrive as an
 * EventBus event. Menu positions 2 to 5 check that cached flag before switching. The screen also
 * registers a push broadcast receiver, launches the camera for posts, and exits only on a second
 * back press.
 */
package com.fenvetec.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fenvetec.app.R;
import com.fenvetec.app.adapter.MenuAdapter;
import com.fenvetec.app.app.MyApplication;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.base.TabBasePager;
import com.fenvetec.app.bean.LogInBean;
import com.fenvetec.app.bean.MsgEvent;
import com.fenvetec.app.bean.MyBaseInformation;
import com.fenvetec.app.fragment.BeerMoneyFragment;
import com.fenvetec.app.fragment.HomeFragment;
import com.fenvetec.app.fragment.InformationFragment;
import com.fenvetec.app.fragment.MyCenterFragment;
import com.fenvetec.app.fragment.MyOrderFragment;
import com.fenvetec.app.fragment.TalkFragment;
import com.fenvetec.app.push.ExampleUtil;
import com.fenvetec.app.shenzhen.view.NoScrollViewPager;
import com.fenvetec.app.util.Bimp;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.FileUtils;
import com.fenvetec.app.util.ImageItem;
import com.fenvetec.app.util.JsonLoginUtil;
import com.fenvetec.app.util.JsonUtil;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.util.Util;
import com.fenvetec.app.view.DragLayout;
import com.fenvetec.app.weight.ActionSheetDialog;
import com.fenvetec.app.weight.CircleImageView;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView main_head_name;
	private TextView main_head_signature;
	private ListView listView;
	private Button bt_logerreg;
	private CircleImageView iv_bottom;
	private ImageView iv_title_bar_back;
	private ImageView iv_title_bar_back2;
	private TextView tv_title_bar_content;
	private ImageButton ib_title_bar_rigth;
	private ImageButton ib_title_bar_rigth2;
	private MenuAdapter menuAdapter;
	/**
	 * The fragment currently shown in content_frame. commitFragment hides it, so it must be set
	 * before any switch; initView sets it to homeFragment.
	 */
	private Fragment fromfg;
	private HomeFragment homeFragment;
	private TalkFragment talkFragment;
	private InformationFragment informationFragment;
	private DragLayout dragLayout;
	private FinalBitmap finalBitmap;
	/**
	 * Avatar URL taken from the latest api/User response and passed to the handler.
	 */
	private String figureurl;
	private LinearLayout main_head_ll;
	private GridView gv_img;
	private TextView tv_noimg;
	private NoScrollViewPager mNoScrollViewPager;
	private List<TabBasePager> mPagerList;

	/***************************** push **************************/
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * True only between onResume and onPause of this activity.
	 */
	public static boolean isForeground = false;

	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.fenvetec.app.MESSAGE_RECEIVED_ACTION";

	/***************************** push **************************/
	private Context context;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long lastBackPress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		// Two registrations: the default one for handler methods such as
		// onEventMainThread(MyBaseInformation), and a named one that routes MsgEvent to
		// getMsgEvent.
		EventBus.getDefault().register(this);
		EventBus.getDefault().register(this, "getMsgEvent",MsgEvent.class);
		finalBitmap = FinalBitmap.create(this);

		Util.initImageLoader(this);

		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		context = this;

		// Must come after setContentView, since it looks up R.id.dl in the inflated layout.
		initDragLayout();

		initData();

		super.onCreate(savedInstanceState);

		// The flag is written true after a successful sign-in, so a set flag means cached
		// credentials should exist.
		boolean loginorlogout = CacheUtils.getBoolean(getApplicationContext(),
				Constants.LOGINORLOGOUT, false);
		if(loginorlogout){
			// 用缓存的账号密码自动登录
			String username = CacheUtils.getString(getApplicationContext(), Constants.NAME, null);
			String password = CacheUtils.getString(getApplicationContext(), Constants.PASS, null);
			// The shared static username is set from the cache before the server has answered.
			Constants.Username=username;
			// the cached password goes in the form body, not in the URL that servers and proxies log
			AjaxParams params = new AjaxParams();
			params.put("password", password);
			try {
				// userCode is URL-encoded so the cached name survives in the query string; for
				// example, a space becomes "+".
				fh.post(Constants.URLHOSTPASSPORT
						+ "api/Passport?userCode="
						+ URLEncoder.encode(username, "utf-8"), params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Log.d("loginactivity", strMsg + strMsg);
						ToastUtils.show(MainActivity.this,
								getResources()
								.getString(R.string.netno));
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogInBean bean = new JsonLoginUtil()
								.jsonToObject(t);
						// Only code "000000" counts as success. bean.getData() is then the token:
						// it becomes the LOGIN_KEY header on the shared fh client, so this and
						// later requests carry it. It is also kept in Constants.LOGIN_Value and
						// cached, so onActivityResult can restore it.
						if (bean.getCode().equals("000000")) {
							fh.addHeader(Constants.LOGIN_KEY,
									bean.getData());
							Constants.LOGIN_Value=bean.getData();
							CacheUtils.putBoolean(getApplicationContext(), Constants.LOGINORLOGOUT,true);
							CacheUtils.putString(getApplicationContext(), Constants.LOGIN_KEY, bean.getData());
							// The profile request is nested in the sign-in callback so it runs
							// only after the token header is in place.
							fh.get(Constants.URLHOSTPASSPORT
									+ "api/User",
									new AjaxCallBack<String>() {

										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											super.onFailure(t, errorNo,
													strMsg);
											ToastUtils.show(
													MainActivity.this,
													getResources()
													.getString(R.string.netno));
										}

										@Override
										public void onSuccess(String t) {
											super.onSuccess(t);
											// The raw JSON is cached before parsing, so the cache
											// holds it even if parsing throws below.
											CacheUtils.putString(getApplicationContext(), Constants.BASEINFORMATION, t);
											// 固定信息
											try {
												// Name and profession are set here; the avatar URL
												// is read next. optString returns an empty string
												// when "Figureurl" is absent.
												fixMyInformation(t);
												JSONObject json = new JSONObject(t);
												figureurl = json.optString("Figureurl");
												Message msg=new Message();
												Bundle bd=new Bundle();
												bd.putString("Figureurl", figureurl);
												msg.setData(bd);
												// what=1 is the only code the handler acts on.
												msg.what=1;
												handler.sendMessage(msg);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						} else {
							ToastUtils.show(MainActivity.this,
									"登录失败,帐号或者密码错误");
						}
						Log.d("loginactivity", t);
					}

				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/***************************** push **************************/
	private void initPush() {
		JPushInterface.init(getApplicationContext());
		registerMessageReceiver();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 places this receiver early among receivers of ordered broadcasts for this
		// action.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to MESSAGE_RECEIVED_ACTION, reading the message and extras under
			// KEY_MESSAGE and KEY_EXTRAS.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	/**
	 * Parses the profile JSON with JsonUtil. A null result leaves the header texts unchanged.
	 */
	protected void fixMyInformation(String t) {
		MyBaseInformation information = JsonUtil.jsonToMyBaseInformationObject(t);
		if(information!=null){
			String nickName = information.getNickName();
			String profession = information.getProfession();
			main_head_name.setText(nickName);
			main_head_signature.setText(profession);
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

	}

	private void initData() {
	}

	private void initDragLayout() {
		dragLayout = (DragLayout) findViewById(R.id.dl);
		dragLayout.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onDrag(float percent) {
			}
		});
	}

	/**
	 * Creates the fragments up front, except MyCenterFragment, which onItemClick creates on first
	 * use. It shows homeFragment in content_frame, records it in fromfg and sends all clicks to
	 * this activity.
	 */
	@Override
	protected void initView() {
		/***************************** push **************************/
		initPush();
		/***************************** push **************************/
		bt_logerreg = (Button) findViewById(R.id.bt_logerreg);
		iv_bottom = (CircleImageView) findViewById(R.id.iv_bottom);
		main_head_ll = (LinearLayout) findViewById(R.id.main_head_ll);
		main_head_sao = (ImageView) findViewById(R.id.main_head_sao);
		main_head_name = (TextView) findViewById(R.id.main_head_name);
		main_head_signature = (TextView) findViewById(R.id.main_head_signature);
		main_head_sao.setOnClickListener(this);
		iv_title_bar_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		iv_title_bar_back2 = (ImageView) findViewById(R.id.iv_title_bar_back2);
		tv_title_rigth = (TextView) findViewById(R.id.tv_title_rigth);
		tv_title_bar_content = (TextView) findViewById(R.id.tv_title_bar_content);
		ib_title_bar_rigth = (ImageButton) findViewById(R.id.ib_title_bar_rigth);
		ib_title_bar_rigth2 = (ImageButton) findViewById(R.id.ib_title_bar_rigth2);
		ib_title_bar_rigth.setBackgroundResource(R.drawable.icon2);

		listView = (ListView) findViewById(R.id.lv);
		// The second right button stays hidden until menu position 5 shows it.
		ib_title_bar_rigth2.setVisibility(View.GONE);

		homeFragment = new HomeFragment();
		informationFragment = new InformationFragment();
		talkFragment = new TalkFragment();
		myOrderFragment = new MyOrderFragment();
		beerMoneyFragment = new BeerMoneyFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		fromfg = homeFragment;
		ft.add(R.id.content_frame, homeFragment);
		ft.commit();

		menuAdapter = new MenuAdapter(getApplicationContext(), this);
		listView.setSelector(android.R.color.transparent);
		listView.setAdapter(menuAdapter);

		listView.setOnItemClickListener(this);

		ib_title_bar_rigth.setOnClickListener(this);
		iv_title_bar_back2.setOnClickListener(this);
		iv_title_bar_back.setOnClickListener(this);
		bt_logerreg.setOnClickListener(this);
		ib_title_bar_rigth2.setOnClickListener(this);
		tv_title_rigth.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	private TextView tv_title_rigth;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_sao:
			// 扫码
			Intent intent3=new Intent(context,ZxingAcitivity.class);
			startActivity(intent3);
			break;
		case R.id.bt_logerreg:
			Intent intent = new Intent(context, LoginActivity.class);
			// Request code 1 equals TAKE_PICTURE. onActivityResult checks the result codes
			// LOGOUTINT and TOUXIANGINT before it looks at the request code.
			startActivityForResult(intent, 1);
			dragLayout.close();
			break;
		case R.id.ib_title_bar_rigth:
			// 打开定位
			Intent intent2 = new Intent(context, LBSActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_title_rigth:
			// Hides both right buttons and the back icon, retitles the bar and closes the drawer.
			tv_title_rigth.setVisibility(View.GONE);
			ib_title_bar_rigth.setVisibility(View.GONE);
			iv_title_bar_back.setVisibility(View.GONE);
			tv_title_bar_content.setText("注册");
			dragLayout.close();
			break;
		case R.id.iv_title_bar_back2:
			dragLayout.open();
			break;
		case R.id.ib_title_bar_rigth2:
			// This button is visible only on the position 5 fragment. It offers three actions:
			// write a post, take a photo, or pick from the album.
			new ActionSheetDialog(this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("写说说", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intenttalk = new Intent(context,AnnounceActivity.class);
							startActivity(intenttalk);
						}
					})
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							photo();
						}
					})
					.addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intenttalk = new Intent(context,AlbumActivity.class);
							startActivity(intenttalk);
						}
					}).show();

			break;
		default:
			break;
		}
	}
	
	/**
	 * No EXTRA_OUTPUT is given, so the camera returns a small bitmap under "data", which
	 * onActivityResult saves.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	private static final int TAKE_PICTURE = 1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The login flag is read from the cache once per click, so a sign-in or sign-out takes
		// effect on the next tap.
		boolean loginorlogout = CacheUtils.getBoolean(context, Constants.LOGINORLOGOUT, false);
		// The highlight moves before the switch, even when a guarded entry below refuses with a
		// toast.
		menuAdapter.setSeclection(position);
		switch (position) {
		case 0:
			commitFragment(homeFragment);
			ib_title_bar_rigth.setVisibility(View.VISIBLE);
			ib_title_bar_rigth2.setVisibility(View.GONE);
			tv_title_bar_content.setText("酒 品");
			menuAdapter.notifyDataSetChanged();
			break;
		case 1:
			commitFragment(informationFragment);
			ib_title_bar_rigth.setVisibility(View.INVISIBLE);
			ib_title_bar_rigth2.setVisibility(View.GONE);
			tv_title_bar_content.setText("资 讯");
			menuAdapter.notifyDataSetChanged();
			break;
		case 2:
			// Positions 2 to 5 open only when the cached flag says the user is signed in.
			if (!loginorlogout) {
				ToastUtils.show(this, "未登录，请先登录");
			} else {
				commitFragment(myOrderFragment);
				ib_title_bar_rigth.setVisibility(View.INVISIBLE);
				ib_title_bar_rigth2.setVisibility(View.GONE);
				tv_title_bar_content.setText("我的订单");
				menuAdapter.notifyDataSetChanged();
			}
			break;
		case 3:
			if (!loginorlogout) {
				ToastUtils.show(this, "未登录，请先登录");
			} else {
				commitFragment(beerMoneyFragment);
				ib_title_bar_rigth.setVisibility(View.INVISIBLE);
				ib_title_bar_rigth2.setVisibility(View.GONE);
				tv_title_bar_content.setText("酒币管理");
				menuAdapter.notifyDataSetChanged();
			}
			break;
		case 4:
			if (!loginorlogout) {
				ToastUtils.show(this, "未登录，请先登录");
			} else {
				// Created on first use and then reused, so commitFragment can show it again
				// instead of adding it twice.
				if(personFragment==null){
					personFragment=new MyCenterFragment();
				}
				commitFragment(personFragment);
				ib_title_bar_rigth.setVisibility(View.INVISIBLE);
				ib_title_bar_rigth2.setVisibility(View.GONE);
				tv_title_bar_content.setText("个人中心");
				menuAdapter.notifyDataSetChanged();
			}
			break;
		case 5:
			if (!loginorlogout) {
				ToastUtils.show(this, "未登录，请先登录");
			} else {
				commitFragment(talkFragment);
				ib_title_bar_rigth.setVisibility(View.INVISIBLE);
				ib_title_bar_rigth2.setVisibility(View.VISIBLE);
				tv_title_bar_content.setText("朋友圈");
				menuAdapter.notifyDataSetChanged();
			}
			break;
		case 6:
			// Position 6 opens the same personal center without checking the login flag.
			if(personFragment==null){
				personFragment=new MyCenterFragment();
			}
			commitFragment(personFragment);
			ib_title_bar_rigth.setVisibility(View.INVISIBLE);
			ib_title_bar_rigth2.setVisibility(View.GONE);
			tv_title_bar_content.setText("个人中心");
			break;
		default:
			break;
		}
		// The drawer closes after every click, including refused ones.
		dragLayout.close();
	}

	private ImageView main_head_sao;

	/**
	 * Hides the current fragment and either adds frag the first time or shows it again, so each
	 * fragment keeps its state. Example: home to info hides home and adds info; info back to home
	 * hides info and shows home.
	 */
	private void commitFragment(Fragment frag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (!frag.isAdded()) {
			ft.hide(fromfg).add(R.id.content_frame, frag);
		} else {
			ft.hide(fromfg).show(frag);
		}
		// fromfg is updated before commit, so the next switch hides this fragment.
		fromfg = frag;
		ft.commit();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes are checked first. The request code is consulted only when the result is
		// neither LOGOUTINT nor TOUXIANGINT.
		if (resultCode == Constants.LOGOUTINT) {
			//退出
			if (data != null && data.getStringExtra(Constants.LOGOUTSTRING).equals("true")) {
				bt_logerreg.setVisibility(View.VISIBLE);
				main_head_ll.setVisibility(View.GONE);
				main_head_sao.setVisibility(View.GONE);
				iv_bottom.setImageResource(R.drawable.usericon);
				iv_title_bar_back2.setImageResource(R.drawable.usericon);
			}
		} else if(resultCode==Constants.TOUXIANGINT){
			// The token is reloaded from the cache into the header, then the profile is fetched
			// and applied exactly as after auto sign-in in onCreate.
			fh.addHeader(Constants.LOGIN_KEY,CacheUtils.getString(getApplicationContext(), Constants.LOGIN_KEY,
					null));
			fh.get(Constants.URLHOSTPASSPORT
					+ "api/User",
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t,
								int errorNo, String strMsg) {
							super.onFailure(t, errorNo,
									strMsg);
							ToastUtils.show(
									MainActivity.this,
									getResources()
											.getString(R.string.netno));
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							CacheUtils.putString(getApplicationContext(), Constants.BASEINFORMATION, t);
							// 固定信息
							try {
								fixMyInformation(t);
								JSONObject json = new JSONObject(t);
								figureurl = json.optString("Figureurl");
								Message msg=new Message();
								Bundle bd=new Bundle();
								bd.putString("Figureurl", figureurl);
								msg.setData(bd);
								msg.what=1;
								handler.sendMessage(msg);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			switch (requestCode) {
			case TAKE_PICTURE:
				
				// Accepts the photo only while fewer than 9 images are selected: with 8 already,
				// it becomes the ninth; with 9, it is dropped.
				if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
					// startActivity only queues the launch, so the item added below is in the
					// shared list before the next activity runs.
					Intent intenttalk = new Intent(context,AnnounceActivity.class);
					intenttalk.putExtra("MainActivity", "MainActivity");
					startActivity(intenttalk);
					// The current time in milliseconds serves as the file name, so each capture
					// gets a different name.
					String fileName = String.valueOf(System.currentTimeMillis());
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					String saveBitmap = FileUtils.saveBitmap(bm, fileName);
					ImageItem ti=new ImageItem();
					ti.setImagePath(saveBitmap);
					ti.setBitmap(bm);
					Bimp.tempSelectBitmap.add(ti);
				}
				break;
			}
		}
	}

	/**
	 * Created with the activity on the main thread's looper, so handleMessage can update views
	 * directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				String Figureurl = msg.getData().getString("Figureurl");
				Constants.Figureurl=Figureurl;
				// Messages sent from this activity carry only "Figureurl". NickName and Profession
				// are therefore null here, and the texts already set by fixMyInformation stay.
				String NickName = msg.getData().getString("NickName");
				String Profession = msg.getData().getString("Profession");
				bt_logerreg.setVisibility(View.GONE);
				main_head_ll.setVisibility(View.VISIBLE);
				main_head_sao.setVisibility(View.VISIBLE);
				if(NickName!=null||Profession!=null){
					main_head_name.setText(NickName);
					main_head_signature.setText(Profession);
				}
				// The same avatar URL fills both the drawer image and the title bar's second back
				// icon.
				imageLoader.displayImage(
						Figureurl,
						iv_bottom,
						MyApplication.optionsusericon,
						null);
				imageLoader.displayImage(
						Figureurl,
						iv_title_bar_back2,
						MyApplication.optionsusericon);
			}
		};
	};
	private MyCenterFragment personFragment;
	private MyOrderFragment myOrderFragment;
	private BeerMoneyFragment beerMoneyFragment;

	@Override
	protected void onResume() {
		// The flag is set before super.onResume and cleared in onPause, so it tracks when this
		// activity is visible.
		isForeground = true;
		super.onResume();
		JPushInterface.onResume(context);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Unregisters the receiver that initPush registered via initView.
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		// Only non-up events count, so each press is handled on its down event; holding the key
		// repeats down events.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			// Example: a press at 10000 ms shows the toast, and a press at 11500 ms is 1500 ms
			// later, within 2000, so the activity finishes. A press at 12500 ms would instead show
			// the toast again.
			if (System.currentTimeMillis() - lastBackPress > 2000) {
				lastBackPress = System.currentTimeMillis();
				Toast.makeText(context, "再次点击退出应用", Toast.LENGTH_SHORT)
						.show();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	/**
	 * EventBus delivers this on the main thread. It applies the same header update as the handler,
	 * but takes name, profession and avatar directly from the event.
	 */
	public void onEventMainThread(MyBaseInformation myinfo){
		if(myinfo!=null){
			String Figureurl = myinfo.getFigureurl();
			Constants.Figureurl=Figureurl;
			String NickName = myinfo.getNickName();
			String Profession = myinfo.getProfession();
			bt_logerreg.setVisibility(View.GONE);
			main_head_ll.setVisibility(View.VISIBLE);
			main_head_sao.setVisibility(View.VISIBLE);
			if(NickName!=null||Profession!=null){
				main_head_name.setText(NickName);
				main_head_signature.setText(Profession);
			}
			imageLoader.displayImage(
					Figureurl,
					iv_bottom,
					MyApplication.optionsusericon,
					null);
			imageLoader.displayImage(
					Figureurl,
					iv_title_bar_back2,
					MyApplication.optionsusericon);
		}
	}
	
	/**
	 * Registered by name in onCreate for MsgEvent. It switches back to the home fragment and title
	 * bar state, like menu position 0, and also shows a toast.
	 */
	public void getMsgEvent(MsgEvent msgevent){
		ToastUtils.show(this, "酒 品");
		menuAdapter.setSeclection(0);
		commitFragment(homeFragment);
		ib_title_bar_rigth.setVisibility(View.VISIBLE);
		ib_title_bar_rigth2.setVisibility(View.GONE);
		tv_title_bar_content.setText("酒 品");
		menuAdapter.notifyDataSetChanged();
	}
}
