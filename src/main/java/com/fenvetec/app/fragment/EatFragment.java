/*
 * Shows a pageable list of merchants from a server, filtered by merchant type and by distance from
 * the coordinates stored in Constants, and labels the screen with the street address from the
 * first location fix. onCreateView builds the two filter popups, binds the views, loads the type
 * list and the first page, then wires pull-to-refresh and bottom-of-scroll paging. Every merchant
 * load goes through initFood, which reads the shared state pageIndex, foodId and distanceFilter
 * and appends its rows to ls. A filter change or a pull resets pageIndex to 1 and clears ls before
 * calling initFood, while reaching the bottom raises pageIndex instead. Location updates run from
 * onCreateView until deactivate is called from onDestroyView.
 */
package com.fenvetec.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fenvetec.app.R;
import com.fenvetec.app.activity.LBSActivity;
import com.fenvetec.app.activity2.EatDetailActivity;
import com.fenvetec.app.adapter2.Eatadapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.FoodLsVO;
import com.fenvetec.app.bean.FoodVo;
import com.fenvetec.app.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own AMap location listener and LocationSource, so one object receives the fixes
 * and the map's listener.
 */
public class EatFragment extends BaseFragment implements LocationSource, AMapLocationListener {
//	商家列表
	private Context context;
	private TextView Cuisine;
	private TextView distance;
	private TextView tv_title_bar_content;
	private TextView eat_address;
	private ImageView eat_refresh;
	private View eat_view;
	private ImageView iv_title_bar_back;
	private ListView eat_ls;
	private LinearLayout eat1_ll,ll_visible_eat2;
	private PopupWindow pop;
	private PopupWindow pop2;
	private ListView pop_ls;
	/**
	 * Cleared by the first location callback, so only the first fix, or a null one, sets the
	 * address label.
	 */
	private boolean isfirst=true;
	private PullToRefreshScrollView eat_scr;
	/**
	 * Index order must match the switch in initPop, which maps each position to the distance value
	 * sent in the request.
	 */
	private String[] distanceOptions = { "全城", "500米内", "1千米内", "3千米内", "5千米内"};
	private String[] cuisineOptions = { "川菜", "湘菜", "粤菜", "鲁菜", "西餐厅"};
	private String address;
	private AdapterView<ListAdapter> pop_ls2;
	private View view;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Type filter entries: index 0 is the added whole-city entry with an empty id. MyAdapter2
	 * reads this same list.
	 */
	private List<FoodVo> foodls=new ArrayList<FoodVo>();
	/**
	 * Merchants of every page loaded so far: pages append, and a filter change or a pull clears
	 * it.
	 */
	private List<FoodLsVO> ls=new ArrayList<FoodLsVO>();
	private FinalHttp fh=new FinalHttp();
	/**
	 * Page that initFood requests next, 10 rows per page. It is 1 after any reset.
	 */
	private int pageIndex=1;
	/**
	 * An empty foodId or distanceFilter sends an empty parameter, which is what the whole-city
	 * options select.
	 */
	private String foodId="";
	private String distanceFilter="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.eat, null);
		context = getActivity();
		mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
	     // Location updates are requested with a 2000 ms interval and a 10 m minimum change, and
	     // this fragment receives them. They stop in deactivate, when the view is destroyed.
	     mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
	     // initPop and initPop2 only attach listeners that touch views bound later, so they may
	     // run first. initView must run before init and initscr, which use eat_ls and eat_scr.
	     initPop();// 距离加载
	     initPop2();//食物加载
		initView();
		init();
		initscr();
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops location updates and releases the manager together with the view.
		deactivate();
	}
//	配置数据
	private void init(){
//		商家类型
		fh.get(Constants.URLsysagent + "api/ValueList?typeKey=MechantType",new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println(t);
				try {
					// The whole-city entry is added before parsing, so it stays at index 0 with an
					// empty id even when the JSON fails to parse.
					FoodVo food0=new FoodVo();
					food0.setId("");
					food0.setName("全城");
					foodls.add(food0);
					JSONArray jarry=new JSONArray(t);
					for(int i=0;i<jarry.length();i++){
						FoodVo food=new FoodVo();
						JSONObject json=jarry.optJSONObject(i);
						food.setId(json.optString("ValueId"));
						food.setName(json.optString("ValueName"));
						foodls.add(food);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		// The first merchant page is requested at once, in parallel with the type request, using
		// the default empty filters.
		initFood();
		tv_title_bar_content=(TextView) view.findViewById(R.id.tv_title_bar_content);
		tv_title_bar_content.setText("商家");
		eat_ls.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(context,EatDetailActivity.class);
				// Positions index ls directly because the list adapter is built over ls. The cast
				// requires FoodLsVO to be Serializable.
				intent.putExtra("eat", (Serializable)ls.get(position));
				startActivity(intent);
				
			}
		});
		
	}
//	=======================================商家列表===========================================
	private void initFood(){
		System.out.println("https://sysagent.beta.example/api/MerchantExternal?pageIndex="+pageIndex+"&pageSize=10&name=&typeId="+foodId+"&longitude="+Constants.Longitude+"&latitude="+Constants.Latitude+"&distance="+distanceFilter);
		// Example: on page 2 with type id 3 and the 1 km option, the query carries pageIndex=2,
		// pageSize=10, typeId=3 and distance=1000, plus longitude and latitude from Constants.
		fh.get(Constants.URLsysagent + "api/MerchantExternal?pageIndex="+pageIndex+"&pageSize=10&name=&typeId="+foodId+"&longitude="+Constants.Longitude+"&latitude="+Constants.Latitude+"&distance="+distanceFilter,new AjaxCallBack<String>() {
			// This field belongs to the callback object, so it starts null for every request, and
			// each success wraps ls in a new Eatadapter.
			private Eatadapter eatadapter;

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("error="+t);
				eat_scr.onRefreshComplete();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println(t);
				try {
					JSONObject json=new JSONObject(t);
					JSONArray json1=json.getJSONArray("Data");
					// getJSONArray throws when "Data" is missing or not an array (an error reply),
					// which the catch below takes.
					for(int i=0;i<json1.length();i++){
						JSONObject json2=json1.optJSONObject(i);
						FoodLsVO merchant=new FoodLsVO();
						merchant.setAddress(json2.optString("Address"));
						merchant.setCityName(json2.optString("CityName"));
						merchant.setMerchantId(json2.optString("MerchantId"));
						merchant.setWineMachineCount(json2.optString("WineMachineCount"));
						merchant.setName(json2.optString("Name"));
						merchant.setTypeName(json2.optString("TypeName"));
						merchant.setProvinceName(json2.optString("ProvinceName"));
						merchant.setTel(json2.optString("Tel"));
						merchant.setImgUrl(json2.optString("ImgUrl"));
						merchant.setLongitude(json2.optString("Longitude"));
						merchant.setLatitude(json2.optString("Latitude"));
						merchant.setDistance(json2.optString("Distance"));
						// Rows are appended, so a next page appears below the earlier ones.
						ls.add(merchant);
					}
					if(eatadapter==null){
						eatadapter=new Eatadapter(ls,context);
						eat_ls.setAdapter(eatadapter);
					}else{
						eatadapter.notifyDataSetChanged();;
					}
//					层叠
					if(ls.size()==0){
						ll_visible_eat2.setVisibility(View.VISIBLE);
						
					}else{
						ll_visible_eat2.setVisibility(View.GONE);
					}
					// The pull indicator is cleared here, and also after a JSON error or a failed
					// request.
					eat_scr.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					eat_scr.onRefreshComplete();
				}
			}
		});
	}
	// 距离
	private void initPop() {
		View v=LayoutInflater.from(context).inflate(R.layout.sercet_pop, null);
		pop_ls = (ListView) v.findViewById(R.id.pop_ls);
		pop_ls.setAdapter(new MyAdapter(distanceOptions));
			pop_ls.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (pop.isShowing()) {
						pop.dismiss();
					}
					distance.setText(distanceOptions[position]);
					// Positions match the order of distanceOptions: 0 is the whole city and sends an empty
					// distance. Positions 1 to 4 send the radius in metres, for example "1千米内"
					// sends 1000.
					switch (position) {
					case 0:
						distanceFilter="";
						break;
					case 1:
						distanceFilter="500";
						break;
					case 2:
						distanceFilter="1000";
						break;
					case 3:
						distanceFilter="3000";
						break;
					case 4:
						distanceFilter="5000";
						break;

					default:
						break;
					}
					// Resetting the page, clearing ls and notifying the current adapter empties
					// the list at once. foodId is kept, so the type filter still applies to the
					// reload.
					pageIndex=1;
					ls.clear();
					if(eat_ls.getAdapter()!=null)
						((BaseAdapter)eat_ls.getAdapter()).notifyDataSetChanged();
					initFood();
				}
			});

		// The popup takes the width from Util.getWidth. Being focusable and outside-touchable with
		// a background lets a tap outside close it.
		pop = new PopupWindow(v, Util.getWidth(context),
				LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_e));
		pop.setOutsideTouchable(true);
	}
	// 美食
	private void initPop2() {
		View v=LayoutInflater.from(context).inflate(R.layout.sercet_pop, null);
		pop_ls2 = (ListView) v.findViewById(R.id.pop_ls);
		pop_ls2.setAdapter(new MyAdapter2(foodls));
		pop_ls2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (pop2.isShowing()) {
					pop2.dismiss();
				}
				// Picking index 0 sets foodId to the empty id, which removes the type filter.
				// distanceFilter is kept, and the same reset as in the distance popup follows.
				Cuisine.setText(foodls.get(position).getName());
				foodId=foodls.get(position).getId();
				pageIndex=1;
				ls.clear();
				if(eat_ls.getAdapter()!=null)
					((BaseAdapter)eat_ls.getAdapter()).notifyDataSetChanged();
				initFood();
			}
		});

		pop2 = new PopupWindow(v, Util.getWidth(context),
				LayoutParams.WRAP_CONTENT);
		pop2.setFocusable(true);
		pop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_e));
		pop2.setOutsideTouchable(true);
		
	}
//	着手
	private void initView() {
		Cuisine=(TextView) view.findViewById(R.id.Cuisine);
		distance=(TextView) view.findViewById(R.id.distance);
		eat_address=(TextView) view.findViewById(R.id.eat_address);
		eat_refresh=(ImageView) view.findViewById(R.id.eat_refresh);
		eat_view=view.findViewById(R.id.eat_view);
		eat_ls=(ListView) view.findViewById(R.id.eat_ls);
		iv_title_bar_back=(ImageView) view.findViewById(R.id.iv_title_bar_back);
		ll_visible_eat2=(LinearLayout) view.findViewById(R.id.ll_visible_eat2);
		eat1_ll=(LinearLayout) view.findViewById(R.id.eat1_ll);
		iv_title_bar_back.setVisibility(View.INVISIBLE);
//		==============地图封装==============
		eat_address.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the map screen. The address label itself is set only by onLocationChanged.
				startActivity(new Intent(context,LBSActivity.class));
				
			}
		});
		
		Cuisine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both popups drop below the filter bar eat1_ll, not below the label that was
				// tapped.
				pop2.showAsDropDown(eat1_ll, 0, 0);
			}
		});
		distance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			pop.showAsDropDown(eat1_ll, 0, 0);
			}
		});
		
		eat_scr=(PullToRefreshScrollView) view.findViewById(R.id.eat_scr);
	
	}
//	刷新
	private void initscr(){
		// Only a pull from the top triggers onRefresh. Loading more pages is done by the touch
		// listener below.
		eat_scr.setMode(Mode.PULL_FROM_START);
		eat_scr.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex=1;
				ls.clear();
				if(eat_ls.getAdapter()!=null)
					((BaseAdapter)eat_ls.getAdapter()).notifyDataSetChanged();
				initFood();
			}
		});
//		滚动
		eat_scr.getRefreshableView().smoothScrollTo(0, 0);
		eat_scr.getRefreshableView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger lift the content is at the bottom when its height equals the viewport
				// height plus the scroll offset. For example, with a 2400 px child, a 1600 px
				// viewport and scrollY 800, the next page loads.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ScrollView scrollView = eat_scr.getRefreshableView();
		            View childAt = scrollView.getChildAt(0);
		            int measuredHeight = childAt.getMeasuredHeight();//获取主体布局高度
		            if (measuredHeight == scrollView.getHeight()+ scrollView.getScrollY()) {//判断主体布局是否到底
		            	// Each lift at the bottom requests the next page, which is appended to ls.
		            	pageIndex++;
		            	initFood();
		            }
		        }
				// Returning false leaves the event to the ScrollView, so scrolling and the pull
				// gesture keep working.
				return false;
			}
		});
	}

//	距离
	class MyAdapter extends BaseAdapter {
		private String[] str;
		private TextView tv;

		public MyAdapter(String[] str) {
			super();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.pop_item, null);
			tv = (TextView) view.findViewById(R.id.pop_item_tv);
			tv.setText(str[position]);
			return view;
		}
	}
	
//美食
	class MyAdapter2 extends BaseAdapter {
		private List<FoodVo> foodls;
		private TextView tv;

		public MyAdapter2(List<FoodVo> foodls) {
			super();
			this.foodls = foodls;
		}

		@Override
		public int getCount() {
			return foodls.size();
		}

		@Override
		public Object getItem(int position) {
			return foodls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.pop_item, null);
			tv = (TextView) view.findViewById(R.id.pop_item_tv);
			tv.setText(foodls.get(position).getName());
			return view;
			}
		}

//	========================================地址路径======================================
@Override
public void onLocationChanged(AMapLocation aLocation) {
	// Only the first callback acts. Later fixes leave the label unchanged.
	if(isfirst){
		isfirst=false;
		if(aLocation!=null){
			// The label shows the street address from the fix, not a city name. A null fix shows
			// "暂无位置".
			address=aLocation.getAddress();
			eat_address.setText(address);
			System.out.println(address);
		}else{
			eat_address.setText("暂无位置");
		}
	}
	
}
/**
 * Platform location callback with no body. Fixes are handled by the AMapLocation variant above.
 */
@Override
public void onLocationChanged(Location location) {
	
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
public void activate(OnLocationChangedListener listener) {
	// Stores the listener passed in by the map. deactivate clears it.
	mListener = listener;
}

@Override
public void deactivate() {
	mListener = null;
    // The manager is set to null after removeUpdates and destroy, so this check makes a repeated
    // deactivate call do nothing.
    if (mAMapLocationManager != null) {
        mAMapLocationManager.removeUpdates(this);
        mAMapLocationManager.destroy();
    }
  mAMapLocationManager = null;
	
}

}
