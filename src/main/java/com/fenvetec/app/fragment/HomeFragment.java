/*
 * Shows a banner carousel with dot indicators and a paged product list for the current city,
 * filled from HTTP requests. The first AMap location callback sets the static city and starts the
 * first load. A pull from the top reloads from page 1, and a touch released at the bottom appends
 * the next page to ls. Network callbacks fill ls and post codes to handler, which ends the spinner
 * and creates or notifies the adapter. Choosing a city in SearchCityActivity (result code 2)
 * clears the list and reloads.
 */
package com.fenvetec.app.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fenvetec.app.R;
import com.fenvetec.app.activity.WineDetailsActivity;
import com.fenvetec.app.activity2.SearchCityActivity;
import com.fenvetec.app.adapter.HomeLsAdapter;
import com.fenvetec.app.adapter.HomePagerAdapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.HomeLsVO;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.weight.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements  AdapterView.OnItemClickListener,LocationSource, AMapLocationListener{
	/**
	 * Message codes that handler switches on.
	 */
	private static int Pager_Item = 0;
	private static int SCR_Refresh=1;
	private static int ERROR=2;
	/**
	 * Static, so every instance shares it; it is set by the location fix or the city picker and
	 * read by initHttp, which falls back to this default when it is empty.
	 */
	public static String city = "深圳市";
	private View view;
	private MyListView home_ls;
	/**
	 * Accumulates rows across pages and is cleared only on a refresh or a city change; the adapter
	 * and Constants.homels hold this same list object.
	 */
	private List<HomeLsVO> ls=new ArrayList<HomeLsVO>(); 
	private HomeLsAdapter homeadapter;
	private ViewPager home_viewPager;
	private List<ImageView> images=new ArrayList<ImageView>();
	/**
	 * Exactly four entries, because initData reads icons[0..3] by index.
	 */
	private static int[] icons={R.drawable.bn20,R.drawable.bn21,R.drawable.bn22,R.drawable.bn23};
	private LinearLayout dot_ll;
	private ArrayList<View> dots=new ArrayList<View>();
	private FinalHttp fh = new FinalHttp();
	private String url;
	private int currentItem  = 0;  
	private TextView nowine_tv;
	private RelativeLayout title_rl;
	private PullToRefreshScrollView home_scr;
	private LinearLayout ll_visible_home;
	private LinearLayout ll_visible_home2;
	private TextView tv_title_bar_content; 
	
	/**
	 * Runs on the looper it was created on; SCR_Refresh builds the adapter on the first successful
	 * page and later only notifies it, since it wraps the same ls.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==Pager_Item){
				home_viewPager.setCurrentItem(currentItem++);  
			}else if(msg.what==SCR_Refresh){
				home_scr.onRefreshComplete();
				Constants.homels=ls;
				if(homeadapter == null){
					homeadapter=new HomeLsAdapter(context,ls);
					home_ls.setAdapter(homeadapter);
				}else{
					homeadapter.notifyDataSetChanged();
				}
				Toast.makeText(context, "刷新成功", Toast.LENGTH_LONG).show();
			}else if(msg.what==ERROR){
				home_scr.onRefreshComplete();
				Toast.makeText(context, "刷新失败", Toast.LENGTH_LONG).show();
			}
			
		}
	};
	
	// 定位因子
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;

	/**
	 * Only the first location callback triggers a load; later updates are ignored.
	 */
	private boolean isfirst =true;
	/**
	 * Sent as pageNo; it is reset to 1 on a refresh or a city change and increased by one each
	 * time the bottom is reached.
	 */
	private int num=1;//默认页数
	// 重新显示时滚回顶部
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			home_scr.getRefreshableView().smoothScrollTo(0, 0);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_home, container, false);
		context=getActivity();
		initView();
		initData();
		// Stopped again in onDestroyView and paused while the pager is being touched.
		autoPlayTask.start(); 
		init();
		MobclickAgent.openActivityDurationTrack(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(getActivity());
		// 定位得到经纬度城市
		mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
		// Asks for updates at about 2000 ms and 10 m; results arrive in
		// onLocationChanged(AMapLocation), which makes the first product request.
		mAMapLocationManager.requestLocationData(
				"lbs", 2000, 10, this);
		
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		autoPlayTask.stop();
		// Removes location updates so no callback arrives for the destroyed view.
		deactivate();
	}
	private void init() {
		initscr();
		home_ls.setOnItemClickListener(this);
		home_viewPager.setAdapter(new HomePagerAdapter((home_viewPager), images));
		// Pauses auto-play while a finger is down and stops parent views, such as the
		// pull-to-refresh scroll view, from taking the swipe; returning false lets the pager still
		// handle it.
		home_viewPager.setOnTouchListener(new View.OnTouchListener() {
			private long downTime;

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					downTime = System.currentTimeMillis();
					autoPlayTask.stop();
					home_viewPager.requestDisallowInterceptTouchEvent(true);

					break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
					long time = System.currentTimeMillis();
					autoPlayTask.start();
					break;
				}
				return false;
			}

		});
		home_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			 
			@Override  
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int position) {
				clear();
				// Maps the page to a dot by modulo, e.g. position 5 with 4 dots lights dot 1.
				dot_ll.getChildAt(position%dot_ll.getChildCount()).setBackgroundResource(R.drawable.circle_bt2);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
	private void initscr() {
		// Only a pull from the top refreshes; paging is handled by the touch listener below.
		home_scr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		home_scr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resets to page 1 and empties the list before the request, so the new results
				// replace the old rows instead of being appended.
				num=1;
				ls.clear();
				if(homeadapter != null)
					homeadapter.notifyDataSetChanged();
				initHttp();
			}
		});
		home_scr.getRefreshableView().smoothScrollTo(0, 0);
		home_scr.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					ScrollView nestedScroll = home_scr.getRefreshableView();
					// At the bottom, content height equals view height plus scroll offset, e.g.
					// 2400 = 1600 + 800; only then is the next page loaded.
					if (nestedScroll.getChildAt(0).getMeasuredHeight() == nestedScroll
							.getHeight() + nestedScroll.getScrollY()) {
						num=num+1;
						initHttp();
					} 
				}
				return false;
			}
		});
		 
	}
	/**
	 * Resets every dot to unselected so onPageSelected can then highlight exactly one.
	 */
	private void clear() {
		for (int i = 0; i < dot_ll.getChildCount(); i++) {
			dot_ll.getChildAt(i).setBackgroundResource(R.drawable.circle_bt1);
		}
	}

	private void initData() {
		// Creates one banner image and one dot per icon, so the dot count matches the page count
		// used in onPageSelected.
		for(int i=0;i<4;i++){
			ImageView img=new ImageView(context);
			img.setImageResource(icons[i]); 
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			images.add(img);
			
			 // 小圆点
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(10, 2, 10, 2);
			dot.setLayoutParams(lp2);
			dot.setBackgroundResource(R.drawable.circle_bt1);
			dots.add(dot);
			dot_ll.addView(dot);
		}
		
		// The names are added only when the response parses as a JSON array; on a parse error or a
		// failure, Constants.AllCity is left as it was.
		fh.get(Constants.URLplatdata + "api/cityOpen" , new AjaxCallBack<String>() { 
			 
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	super.onFailure(t, errorNo, strMsg);
            }

            @Override 
            public void onSuccess(String t) {
            	super.onSuccess(t);
				System.out.println(t);
				try {
					JSONArray  arr = new JSONArray(t);
					Constants.AllCity.add("深圳");
					Constants.AllCity.add("天津");
					Constants.AllCity.add("北京");
					Constants.AllCity.add("石家庄");
					Constants.AllCity.add("郑州");
					Constants.AllCity.add("济南");
				} catch (JSONException e) { 
					e.printStackTrace();
				}
            }
        });  
	}

	/**
	 * Sends two independent requests: one checks whether the city has machines, and one fetches
	 * page num of products.
	 */
	private void initHttp() {
		if(city .equals("")){
			city = "深圳市";
		}
		fh.get(Constants.URLLBS + "api/WineMachine/getCityWineMachine?city="+city, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json=new JSONObject(t);
					// Code "000001" shows the no-machine notice and sets Constants.nocity; any
					// other code hides it, and a parse error changes neither.
					if(json.optString("Code").equals("000001")){
						nowine_tv.setVisibility(View.VISIBLE);
						Constants.nocity=true;
					}else{
						nowine_tv.setVisibility(View.GONE);
						Constants.nocity=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Asks for 10 products per page for the city, with num as the page and the session key.
		fh.get(Constants.URLproduct+"api/Product?areaName="+city+"&pageNo="+num+"&pageSize=10"+"&SessionKey="+Constants.session, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t,
					int errorNo, String strMsg) {
				// getResources() throws once the fragment is detached, so this returns before
				// touching views.
				if (!isAdded()) return;
				ToastUtils.show(context, getResources().getString(R.string.netno));
				super.onFailure(t, errorNo, strMsg);
				handler.sendEmptyMessage(ERROR);
				// Hides the loading view that initView shows.
				ll_visible_home.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				ll_visible_home.setVisibility(View.GONE);
				try {
					JSONObject json = new JSONObject(t);
					// A missing "Data" field gives an empty string, which the JSONArray
					// constructor rejects, so the catch sends ERROR instead of SCR_Refresh to end
					// the spinner.
					JSONArray json1 = new JSONArray(json.optString("Data"));
					// The empty view shows for any empty page, including a later page after
					// earlier rows have loaded.
					if(json1==null||json1.length()==0){
						ll_visible_home2.setVisibility(View.VISIBLE);
					}else{
						ll_visible_home2.setVisibility(View.GONE);
					}
					for (int i = 0; i < json1.length(); i++) {
						HomeLsVO home=new HomeLsVO();
						JSONObject json2 = json1.getJSONObject(i);
						home.setName(json2.optString("ProductName"));
						home.setPrice(json2.optString("SinglePrice"));
						home.setType1("香型:"+json2.optString("Scent"));
						home.setType2("度数:"+json2.optString("Degree")+"°");
						home.setImg(json2.optString("ProductImg"));
						home.setId(json2.optString("ProductID"));
						ls.add(home);
					}
					handler.sendEmptyMessage(SCR_Refresh);
					
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR);
				}
			}
		});
	}
	private void initView() {
		home_scr=(PullToRefreshScrollView) view.findViewById(R.id.home_scr);
		home_viewPager=(ViewPager)(view.findViewById(R.id.home_viewPager));
		dot_ll=(LinearLayout) view.findViewById(R.id.dot_ll);
		home_ls=(MyListView)(view.findViewById(R.id.home_ls));
		nowine_tv=(TextView)(view.findViewById(R.id.nowine_tv));
		title_rl=(RelativeLayout)(view.findViewById(R.id.title_rl));

		ll_visible_home=(LinearLayout)view.findViewById(R.id.ll_visible_home);
		ll_visible_home2=(LinearLayout)view.findViewById(R.id.ll_visible_home2);
		ll_visible_home.setVisibility(View.VISIBLE);
		tv_title_bar_content =  (TextView)view.findViewById(R.id.tv_title_bar_content);
		//最顶城市
		title_rl.setOnClickListener(new View.OnClickListener() {  
			
			@Override
			public void onClick(View arg0) {
				// Request code 1; onActivityResult checks only the result code.
				startActivityForResult(new Intent(context, SearchCityActivity.class),1);
			}
		});
	} 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Result code 2 carries the chosen city in the "city" extra; the list then reloads from
		// page 1.
		if(resultCode == 2){
			city = data.getStringExtra("city");
			tv_title_bar_content.setText(city);
			num = 1;
			ls.clear();
			if(homeadapter != null)
				homeadapter.notifyDataSetChanged();
			initHttp();
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {
		home_ls.setSelected(true);
		Intent intent=new Intent(getActivity().getApplicationContext(),WineDetailsActivity.class);
		// Position indexes ls directly, so the rows must stay in the same order as the adapter's.
		intent.putExtra("home", ls.get(position));
		startActivity(intent);
	}
	
	/**
	 * Reposts itself every AUTO_PLAY_TIME ms while HAS_AUTO_PALY is set, moving the pager on by
	 * one page each time.
	 */
	class AutoPlayTask implements Runnable {
		private int AUTO_PLAY_TIME = 5000;
 
		private boolean HAS_AUTO_PALY = false;

		@Override  
		public void run() {
			// A run already queued before stop() sees the flag cleared and does not repost, which
			// ends the chain.
			if (HAS_AUTO_PALY) {

				home_viewPager.setCurrentItem(home_viewPager
						.getCurrentItem() + 1);
				handler.postDelayed(this, AUTO_PLAY_TIME);
			}
			
		}
		public void start() {
			// start() can be called more than once: removeCallbacks before posting keeps at most
			// one pending run.
			if (!HAS_AUTO_PALY) {
				HAS_AUTO_PALY = true;
				handler.removeCallbacks(this);
				handler.postDelayed(this, AUTO_PLAY_TIME);
			}
		}

		public void stop() {
			HAS_AUTO_PALY = false;
			handler.removeCallbacks(this);
		}
	}
	AutoPlayTask autoPlayTask = new AutoPlayTask();

	
	/**
	 * Only the AMap callback below acts; the plain android.location callbacks do nothing.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// A null location still triggers a load, using the current or default city.
		if (isfirst) {
			isfirst = false;
			if (aLocation != null) {
				city = aLocation.getCity();
				Constants.Latitude = aLocation.getLatitude();
				Constants.Longitude = aLocation.getLongitude();
				initHttp();
			} else {
				initHttp();
			}
		}
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
	}
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
}
