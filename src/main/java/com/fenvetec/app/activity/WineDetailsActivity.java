/*
 * Shows one liquor product fetched from the server and lets the user pick a weight, mark the
 * product as a favourite, add it to the cart or order it at once. initView binds the widgets and
 * calls initData, which sends two GET requests: one for a page of merchants and one for the
 * product details. When the details arrive, showUIDetailsHead fills the header and stores the unit
 * price and the three weight tiers. The click handlers read that shared state, chiefly jiajian
 * (the chosen weight) and danjia (the unit price). Cart and order posts run on plain threads. The
 * cart thread reports back through the main-thread handler, which refreshes the cart badge. A GPS
 * callback adds the nearest machine's address and its distance in whichever order the responses
 * come.
 */
package com.fenvetec.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvetec.app.R;
import com.fenvetec.app.activity2.EatDetailActivity;
import com.fenvetec.app.adapter2.Eatadapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.DetailsHead;
import com.fenvetec.app.bean.DetailsItem;
import com.fenvetec.app.bean.FoodLsVO;
import com.fenvetec.app.bean.HomeLsVO;
import com.fenvetec.app.bean.ProductPrices;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.GetGPS;
import com.fenvetec.app.util.JsonUtil;
import com.fenvetec.app.util.ShareUtil;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.util.Util;
import com.fenvetec.app.view.RefreshListView;
import com.fenvetec.app.weight.MyListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WineDetailsActivity extends BaseActivity implements View.OnClickListener,
RefreshListView.OnRefreshListener,AdapterView.OnItemClickListener,Animation.AnimationListener,GetGPS.OnGetLocationListener
{

	/**
	 * Nearest machine address from the location callback. showUIDetailsHead copies it into the
	 * header if it arrived first.
	 */
	String Address;
	private ImageView iv_title_bar_back_wein;
	private TextView tv_title_bar_content_wein;
	private ImageView iv_winetuwen_winedetail;
	private ImageView iv_wine_winedetail;
	private ImageView iv_wine2_winedetail;
	private ImageView shouchang_winedetails;
	private TextView tv_winename_winedetail;
	private TextView tv_winesmell_winedetail;
	private TextView tv_winedushue_winedetail;
	private TextView tv_winemoney_winedetail;
	private TextView tv_wineliang_winedetail;
	private TextView tv_erliang_winedetail;
	private TextView tv_wuliang_winedetail;
	private TextView tv_yijin_winedetail;
	private TextView tv_yiliang_winedetail;
	private ImageView iv_jian_winedetail;
	private ImageView iv_jia_winedetail;
	private TextView tv_qian_winedetail;
	private TextView tv_winedizhi_winedetail;
	private TextView tv_winedizhiqianm_winedetail;
	private TextView tv_wineyinan_winedetail;
	private TextView tv_winegaoliang_winedetail;
	private TextView tv_wineshahe_winedetail;
	private TextView tv_winezhuanjiuqian_winedetail;
	private TextView tv_wineguizhou_winedetail;
	private TextView tv_winesanjin_winedetail;
	private TextView tv_winesanjin2_winedetail;
	private TextView tv_winewuliang_winedetail;
	private TextView tv_winewuliang2_winedetail;
	private TextView tv_wineyijin_winedetail;
	private TextView tv_wineyijin2_winedetail;
	private LinearLayout ll_erliang_winedetail;
	private LinearLayout ll_wuliang_winedetail;
	private LinearLayout ll_yijin_winedetail;
	private Context mContext;
	private TextView tv_buybuybuy;
	private FinalBitmap fb;
	private MyListView detail_mylist;
	private LinearLayout ll_shouchang_winedetails;
	private TextView tv_jiarushouchang_winedetails;
	private LinearLayout ll_gouwuche_winedetails;
	private RelativeLayout rl_gouwuchenumber__winedetails;
	private TextView  tv_number__winedetails;
	/**
	 * One FinalHttp client shared by the merchants, details, favourite and badge requests.
	 */
	private  FinalHttp fh = new FinalHttp();
	/**
	 * Parsed product details. The buy-now thread reads it, so it must be set before that button
	 * does any work.
	 */
	private DetailsHead jsonToObjectDetailsHead;
	/**
	 * Unit price parsed from SinglePrice. Every displayed total is jiajian times this value.
	 */
	private float danjia;
	/**
	 * The unit price as the server sent it, posted unchanged as UnitPrice when adding to the cart.
	 */
	private String danjiaString;
	/**
	 * Chosen weight in 两, where 10 is shown as "1 斤". It starts at 1, the plus button stops at 10,
	 * and it is posted as BuyWeight.
	 */
	private int jiajian =1;
	/**
	 * Replaced in initView by the id of the HomeLsVO passed in. It is used in request URLs and in
	 * the favourites key.
	 */
	private String productId="1";
	private RefreshListView mListView;
	private TranslateAnimation ta;
	int cartAddCount= 0;
	private View view;
	private Eatadapter eatadapter;
	/**
	 * Tier weights and units come from the first three ProductPrices entries. liang2_weight stays
	 * null until the details arrive, and the click handlers use that as their guard.
	 */
	private String liang2_weight;
	private String liang5_weight;
	private String yijin1_weight;
	private String yijin1_unit;
	private String liang2_unit;
	private String liang5_unit;
	/**
	 * Copies of detail fields, nested as the Product object in the add-to-cart payload.
	 */
	private String productName;
	private String productImg;
	private String degree;
	private String scent;
	/**
	 * Loading overlay, shown in initView and hidden only when the product details succeed.
	 */
	private LinearLayout pb_ll;
	/**
	 * Built on the main thread, so messages from the cart thread run on the UI thread. 0 means the
	 * add failed; 1 means success and triggers a badge reload.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==0) {
				Toast.makeText(mContext, "加入购物车失败", Toast.LENGTH_LONG).show();
			}else if(msg.what==1){
				Toast.makeText(mContext, "加入购物车成功", Toast.LENGTH_LONG).show();
				refreshShopNumber();
			}
		};
	};

	/**
	 * Merchant rows appended by each merchants response. The adapter is built on this same list,
	 * and item clicks index into it.
	 */
	private List<FoodLsVO> ls = new ArrayList<FoodLsVO>();
	private List<DetailsItem> contents;
	private ArrayList<DetailsItem> totalContentList;
	private GetGPS getGPS;

	/**
	 * Straight-line distance in whole metres, shown in km. For example, 1234.7 m becomes 1234,
	 * shown as 1.234千米.
	 */
	private float calculateLineDistance;
	private ScaleAnimation sa;
	/**
	 * Mirrors the "id"+productId flag in the "collection" preferences. The favourite click flips
	 * both together.
	 */
	private boolean iscollection=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_winedetails);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		refreshShopNumber();//刷新购物车数量


	}
	@Override
	protected void init() {


	}

	@Override
	protected void initView()
	{
		getGPS = new GetGPS(this);
		getGPS.setOnGetLocationListener(this);
		mContext = this;
		fb = FinalBitmap.create(this);
		// The launching intent must carry a "home" extra. If it is absent, getSerializableExtra
		// returns null and the next line throws.
		final HomeLsVO home = (HomeLsVO) getIntent().getSerializableExtra("home");
		productId = home.getId();
		SharedPreferences sp	=getSharedPreferences("collection", Context.MODE_PRIVATE);
		// Favourites are stored per product as booleans. For example, product 42 is stored under
		// "id42".
		iscollection	=	sp.getBoolean("id"+productId, false);

		pb_ll = (LinearLayout) findViewById(R.id.ll_pb_winedetails);
		pb_ll.setVisibility(View.VISIBLE);

		iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("酒品详情");

		//分享
		ImageView iv_title_right_wein=(ImageView) findViewById(R.id.iv_title_right_wein);
		iv_title_right_wein.setBackgroundResource(R.drawable.share_select);
		iv_title_right_wein.setVisibility(View.VISIBLE);
		iv_title_right_wein.setOnClickListener(this);

		tv_buybuybuy = (TextView) findViewById(R.id.tv_buybuybuy);

		ll_shouchang_winedetails = (LinearLayout) findViewById(R.id.ll_shouchang_winedetails);
		ll_shouchang_winedetails.setOnClickListener(this);
		ll_gouwuche_winedetails = (LinearLayout) findViewById(R.id.ll_gouwuche_winedetails);
		ll_gouwuche_winedetails.setOnClickListener(this);

		tv_jiarushouchang_winedetails = (TextView) findViewById(R.id.tv_jiarushouchang_winedetails);
		tv_jiarushouchang_winedetails.setOnClickListener(this);

		shouchang_winedetails = (ImageView) findViewById(R.id.shouchang_winedetails);
		
		mListView = (RefreshListView) findViewById(R.id.lv_winedetails_pinglun); 
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		// Pull-down and load-more are off. The list only hosts the header, and its refresh
		// callbacks just end the refresh state.
		mListView.isEnabledPullDownRefresh(false);
		mListView.isEnabledLoadingMore(false);

		/** 购物车总数 */
		rl_gouwuchenumber__winedetails = (RelativeLayout) findViewById(R.id.rl_gouwuchenumber__winedetails);
		tv_number__winedetails = (TextView) findViewById(R.id.tv_number__winedetails);

	    // Most widgets live in this header layout. It is inflated without a parent, so its views
	    // must be found through topNewsView, not the activity.
	    View topNewsView=View.inflate(this, R.layout.activity_winedetails1, null);

		this.detail_mylist = (MyListView) topNewsView.findViewById(R.id.detail_mylist);
		iv_wine_winedetail = (ImageView) topNewsView.findViewById(R.id.iv_wine_winedetail);
		iv_wine2_winedetail = (ImageView) topNewsView.findViewById(R.id.iv_wine2_winedetail);
		tv_winename_winedetail = (TextView) topNewsView.findViewById(R.id.tv_winename_winedetail);
		tv_winesmell_winedetail = (TextView) topNewsView.findViewById(R.id.tv_winesmell_winedetail);
		tv_winedushue_winedetail = (TextView) topNewsView.findViewById(R.id.tv_winedushue_winedetail);
		tv_winemoney_winedetail = (TextView) topNewsView.findViewById(R.id.tv_winemoney_winedetail);
		tv_wineliang_winedetail = (TextView) topNewsView.findViewById(R.id.tv_wineliang_winedetail);
		ll_erliang_winedetail = (LinearLayout) topNewsView.findViewById(R.id.ll_erliang_winedetail);
		ll_erliang_winedetail.setOnClickListener(this);
		tv_erliang_winedetail = (TextView) topNewsView.findViewById(R.id.tv_erliang_winedetail);
		ll_wuliang_winedetail = (LinearLayout) topNewsView.findViewById(R.id.ll_wuliang_winedetail);
		ll_wuliang_winedetail.setOnClickListener(this);
		tv_wuliang_winedetail = (TextView) topNewsView.findViewById(R.id.tv_wuliang_winedetail);
		ll_yijin_winedetail = (LinearLayout) topNewsView.findViewById(R.id.ll_yijin_winedetail);
		ll_yijin_winedetail.setOnClickListener(this);
		tv_yijin_winedetail = (TextView) topNewsView.findViewById(R.id.tv_yijin_winedetail);
		tv_yiliang_winedetail = (TextView) topNewsView.findViewById(R.id.tv_yiliang_winedetail);
		iv_jian_winedetail = (ImageView) topNewsView.findViewById(R.id.iv_jian_winedetail);
		iv_jian_winedetail.setOnClickListener(this);
		// Disabled at first because jiajian starts at 1, the lowest weight.
		iv_jian_winedetail.setClickable(false);
		iv_jia_winedetail = (ImageView) topNewsView.findViewById(R.id.iv_jia_winedetail);
		iv_jia_winedetail.setOnClickListener(this);
		tv_qian_winedetail = (TextView) topNewsView.findViewById(R.id.tv_qian_winedetail);
		LinearLayout ll_winedizhi_winedetail=(LinearLayout) topNewsView.findViewById(R.id.ll_winedizhi_winedetail);
		LinearLayout ll_nowine_winedetail=(LinearLayout) topNewsView.findViewById(R.id.ll_nowine_winedetail);
		tv_winedizhi_winedetail = (TextView) topNewsView.findViewById(R.id.tv_winedizhi_winedetail);
		tv_winedizhiqianm_winedetail = (TextView) topNewsView.findViewById(R.id.tv_winedizhiqianm_winedetail);
		tv_wineyinan_winedetail = (TextView) topNewsView.findViewById(R.id.tv_wineyinan_winedetail);
		tv_winegaoliang_winedetail = (TextView) topNewsView.findViewById(R.id.tv_winegaoliang_winedetail);
		tv_wineshahe_winedetail = (TextView) topNewsView.findViewById(R.id.tv_wineshahe_winedetail);
		tv_winezhuanjiuqian_winedetail = (TextView) topNewsView.findViewById(R.id.tv_winezhuanjiuqian_winedetail);
		tv_wineguizhou_winedetail = (TextView) topNewsView.findViewById(R.id.tv_wineguizhou_winedetail);


		iv_winetuwen_winedetail = (ImageView) topNewsView.findViewById(R.id.iv_winetuwen_winedetail);

		tv_buybuybuy.setOnClickListener(this);
		ll_gouwuche_winedetails.setOnClickListener(this);
		
		// The inflated header becomes the list's only visible content once showUIDetailsHead sets
		// a null adapter.
		mListView.addCustomHeaderView(topNewsView);
		mListView.setOnRefreshListener(this);

		if(iscollection)
		{
			shouchang_winedetails.setImageResource(R.drawable.shoucang2);
		}

		//当前城市没有售酒机
		if(Constants.nocity)
		{
			tv_winedizhi_winedetail.setVisibility(View.INVISIBLE);
			ll_winedizhi_winedetail.setVisibility(View.INVISIBLE);
			ll_nowine_winedetail.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_winedizhi_winedetail.setVisibility(View.VISIBLE);
			ll_winedizhi_winedetail.setVisibility(View.VISIBLE);
		}
		initData();

	}
	
	private void initData() 
	{
		// Requests page 1 of 10 merchants for this product near the coordinates held in Constants,
		// with an empty distance filter.
		fh.get(Constants.URLagent + "api/ProductMerchants?pageIndex=1&pageSize=10&productId="+productId+"&longitude="+Constants.Longitude+"&latitude="+Constants.Latitude+"&distance=", new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, java.lang.String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("ddd"+t);
				try {
					JSONObject json = new JSONObject(t);
					JSONArray json1 = json.optJSONArray("Data");
					// A missing "Data" array adds no rows, but the adapter is still created below.
					for (int i = 0; json1 != null && i < json1.length(); i++) {
						JSONObject json2 = json1.optJSONObject(i);
						FoodLsVO foodls = new FoodLsVO();
						foodls.setAddress(json2.optString("Address"));
						foodls.setCityName(json2.optString("CityName"));
						foodls.setMerchantId(json2.optString("MerchantId"));
						foodls.setWineMachineCount(json2.optString("WineMachineCount"));
						foodls.setName(json2.optString("Name"));
						foodls.setTypeName(json2.optString("TypeName"));
						foodls.setProvinceName(json2.optString("ProvinceName"));
						foodls.setTel(json2.optString("Tel"));
						foodls.setImgUrl(json2.optString("ImgUrl"));
						foodls.setLongitude(json2.optString("Longitude"));
						foodls.setLatitude(json2.optString("Latitude"));
						foodls.setDistance(json2.optString("Distance"));
						ls.add(foodls);
					}
					// The first response creates the adapter. Later responses only notify it,
					// since it shares the ls list.
					if (WineDetailsActivity.this.eatadapter == null) {
						WineDetailsActivity.this.eatadapter = new Eatadapter(WineDetailsActivity.this.ls,context);
						WineDetailsActivity.this.detail_mylist.setAdapter(WineDetailsActivity.this.eatadapter);
					} else {
						WineDetailsActivity.this.eatadapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		// Each row opens EatDetailActivity with the FoodLsVO at the same index in ls.
		this.detail_mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WineDetailsActivity.this.context, EatDetailActivity.class);
				intent.putExtra("eat", WineDetailsActivity.this.ls.get(position));
				WineDetailsActivity.this.startActivity(intent);
			}
		});

		// Loads the product details. On failure a network toast is shown and the overlay stays up;
		// on success the overlay is hidden and the header is filled.
		fh.get(Constants.URL_Product+productId+"?SessionKey="+ Constants.session, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, java.lang.String strMsg) {
				ToastUtils.show(WineDetailsActivity.this, getResources().getString(R.string.netno));
				super.onFailure(t, errorNo, strMsg);
				mListView.refreshFinish();

			}

			@Override
			public void onSuccess(String t) {
				mListView.refreshFinish();
				super.onSuccess(t);
				pb_ll.setVisibility(View.GONE);
				showUIDetailsHead(t);
	
				
			}

		});

	}
	
	@Override
	public void onLoadingMore() {
		mListView.refreshFinish();
	}
	
	@Override
	public void onRefreshing() {
		mListView.refreshFinish();	
	}

	/**
	 * Parses the text into DetailsItem objects and stores a fresh copy in totalContentList. A null
	 * or empty string leaves both lists as they were.
	 */
	private void showUI(String result) {	
		if(result!=null&&!result.equals("")){
			
			contents = new JsonUtil().jsonToObject(result);			
			totalContentList = new ArrayList<DetailsItem>();
			totalContentList.addAll(totalContentList.size(), contents);
			mListView.refreshFinish();
		}
	}											
	/**
	 * Fills the header from the product JSON. SinglePrice must parse as a float, and the price
	 * list needs at least three entries or get throws. The address and distance are copied in case
	 * the location reply came first.
	 */
	private void showUIDetailsHead(String t) {
		if(t!=null&&!t.equals("")){
			 jsonToObjectDetailsHead = new JsonUtil().jsonToObjectDetailsHead(t);


			fb.display(iv_wine_winedetail, jsonToObjectDetailsHead.getProductImg());
			fb.display(iv_wine2_winedetail, jsonToObjectDetailsHead.getProductImg());
			tv_winename_winedetail.setText(jsonToObjectDetailsHead.getProductName());
			tv_winesmell_winedetail.setText("香型："+jsonToObjectDetailsHead.getScent());
			tv_winedushue_winedetail.setText("度数："+jsonToObjectDetailsHead.getDegree()+"°");
			danjiaString = jsonToObjectDetailsHead.getSinglePrice();
			// Price totals depend on this value. A non-numeric SinglePrice throws
			// NumberFormatException here, before any tier is stored.
			danjia = Float.parseFloat(danjiaString);
			tv_qian_winedetail.setText(danjiaString);
			tv_winemoney_winedetail.setText(danjiaString);
			tv_wineliang_winedetail.setText("/"+jsonToObjectDetailsHead.getUnit());

			List<ProductPrices> detailsheadproductprices= jsonToObjectDetailsHead.getDetailsheadproductprices();

			liang2_weight = detailsheadproductprices.get(0).getVariable();
			liang2_unit = detailsheadproductprices.get(0).getUnit();

			tv_erliang_winedetail.setText(liang2_weight+liang2_unit);
			liang5_weight = detailsheadproductprices.get(1).getVariable();
			liang5_unit = detailsheadproductprices.get(1).getUnit();
			tv_wuliang_winedetail.setText(liang5_weight+liang5_unit);
			yijin1_weight = detailsheadproductprices.get(2).getVariable();
			yijin1_unit =detailsheadproductprices.get(2).getUnit();
			
			// The location callback may finish before or after this method. Each side writes the
			// address when it has it.
			if (!TextUtils.isEmpty(Address)) 
			{
				tv_winedizhi_winedetail.setText(Address);
			}
			if (!TextUtils.isEmpty(calculateLineDistance+"")) 
			{
				tv_winedizhiqianm_winedetail.setText(calculateLineDistance/1000+"千米");
			}
			tv_wineyinan_winedetail.setText(jsonToObjectDetailsHead.getStorageMode());
			tv_winegaoliang_winedetail.setText(jsonToObjectDetailsHead.getIngredients());
			tv_wineguizhou_winedetail.setText(jsonToObjectDetailsHead.getCompanyName());
			tv_wineshahe_winedetail.setText(jsonToObjectDetailsHead.getAddress());

			productName = jsonToObjectDetailsHead.getProductName();
			productImg = jsonToObjectDetailsHead.getProductImg();
			degree = jsonToObjectDetailsHead.getDegree();
			scent = jsonToObjectDetailsHead.getScent();

			// A null adapter leaves only the custom header showing in the list.
			mListView.setAdapter(null);
			
		}
			// Sits outside the if, so the dimmed minus icon is set even for an empty response.
			iv_jian_winedetail.setImageResource(R.drawable.no_minus);

		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.ll_shouchang_winedetails:
			// Removing a favourite only writes the local flag. Adding one also posts to the
			// server, whose reply is only printed.
			if(iscollection)
			{//取消收藏

				SharedPreferences sp	=getSharedPreferences("collection", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed=sp.edit();
				ed.putBoolean("id"+productId, false);

				// commit writes synchronously, so the flag is stored before the icon changes.
				ed.commit();
				iscollection=false;
				shouchang_winedetails.setImageResource(R.drawable.shoucang);
			}

			else
			{
				SharedPreferences sp	=getSharedPreferences("collection", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed=sp.edit();
				ed.putBoolean("id"+productId, true);
				ed.commit();

				shouchang_winedetails.setImageResource(R.drawable.shoucang2);
				iscollection	=true;

				fh.post(Constants.URLproduct + "api/Product?productId="
						+ productId
						+ "&userCode=" + Constants.Username + "&SessionKey=" + Constants.session, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println(t);
					}
				});

			}

			break;
		case R.id.ll_gouwuche_winedetails:{
			Intent intent = new Intent(this,CartActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.tv_jiarushouchang_winedetails:
			// When the city has no machines, the add-to-cart button only shows a notice.
			if(Constants.nocity)
			{
				Toast.makeText(mContext, "当前城市正在布局售酒机终端,敬请期待!", Toast.LENGTH_SHORT).show();
				break;
			}
			boolean loginorlogout = CacheUtils.getBoolean(this, Constants.LOGINORLOGOUT, false);
			String UserAccount	= Constants.Username;

			// Needs both a non-empty Constants.Username and the cached login flag. Otherwise the
			// login screen opens.
			if(!UserAccount.isEmpty() && loginorlogout)
			{
				/**动画效果*/
				startCartAnimation();

				/** 加入购物车逻辑*/
				final AjaxParams params = new AjaxParams();

				// Basket payload with one line: Quantity 1, BuyWeight is jiajian as text, and
				// UnitPrice is the per-unit price, not the total. For example, 5两 at "12.5" is
				// sent as BuyWeight "5" and UnitPrice "12.5".
				final JSONObject params1 = new JSONObject();
				JSONObject json =new JSONObject();
				JSONObject json2 = new JSONObject();
				JSONArray jarry	=new JSONArray();

				try {
					params1.put("BasketId", "0");
					params1.put("Deleted", "0");
					params1.put("UserCode",Constants.userCode);
					params1.put("UserAccount", UserAccount);	//userAccount
					json.put("BasketDetailId", 0);
					json.put("BasketId", 0);
					json.put("ProductId", productId);
					json.put("UserAccount", UserAccount);
					json.put("Type", 1);
					json.put("UnitPrice", danjiaString);
					json.put("Quantity", 1);
					json.put("Discount", 0);
					json.put("BuyWeight",jiajian+"");
					System.out.println("BuyWeight=="+jiajian);
					json2.put("ProductId", productId);
					json2.put("ProductName", productName);
					json2.put("SinglePrice", danjiaString);
					json2.put("ProductImg", productImg);
					json2.put("Degree",degree);
					json2.put("Scent", scent);
					json.put("Product", json2);
					jarry.put(json);
					params1.put("BasketDetailList",jarry);


				} catch (JSONException e2) {

					e2.printStackTrace();
				}

				// Util.HttpPostData returns the reply directly, so it runs off the main thread.
				// The reply is "-1" on failure; anything else is kept as the cart id in "cart"
				// preferences and in Constants.CartId.
				new Thread(new Runnable() {
					@Override
					public void run() {

						StringEntity par = null;
						try {
							par = new StringEntity(params1.toString(), "UTF-8");

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String	rq=	Util.HttpPostData(par, Constants.URLaddcart +"api/Basket/Add" + "?SessionKey=" + Constants.session);

						if(rq.equals("-1"))
						{
							// UI work from this thread goes through handler, which shows the toast
							// and refreshes the badge on the main thread.
							handler.sendEmptyMessage(0);
						}
						else {
							cartAddCount++;


							SharedPreferences sp	=getSharedPreferences("cart", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed=sp.edit();
							ed.putString("cartid", rq);
							ed.commit();
							Constants.CartId=rq;
							handler.sendEmptyMessage(1);
						}

					}
				}).start();
			}
			else
			{
				Intent intent = new Intent(mContext,LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.tv_buybuybuy://立即购买

			// Only a non-empty Constants.Username is checked here, unlike add-to-cart, which also
			// needs the login flag.
			if (TextUtils.isEmpty(Constants.Username)) {
				//跳转登录
				Intent intent2 = new Intent(mContext,LoginActivity.class);
				startActivity(intent2);
			}else{
				/** 立即购买 逻辑*/
				dialog = Util.ShowProgressDialog(context, "提示", "正在加载中...", true);
				new Thread(new Runnable() {
					@Override
					public void run() {

						// Builds a direct order with one detail line taken from the parsed details
						// and jiajian. The other order fields are fixed values sent as they are.
						JSONArray jarry	=new JSONArray();
						StringEntity par = null;
						try {

							JSONObject json1 = new JSONObject();
							json1.put("OrderID", "");						//orderid
							json1.put("ProductID", jsonToObjectDetailsHead.getProductID());			//productid
							json1.put("UnitPrice", jsonToObjectDetailsHead.getSinglePrice()); 							//unitprice
							json1.put("Quantity", "");
							json1.put("Discount", "");
							json1.put("BuyWeight", jiajian);		//jiajian
							json1.put("BasketDetailId", -1);
							json1.put("Degree", jsonToObjectDetailsHead.getDegree());
							json1.put("ProductImg", jsonToObjectDetailsHead.getProductImg());
							json1.put("ProductName", jsonToObjectDetailsHead.getProductName());
							json1.put("Scent", jsonToObjectDetailsHead.getScent());


							jarry.put(json1);
						} catch (Exception e1) {
							e1.printStackTrace();
						}


						JSONObject params = new JSONObject();
						try {
							params.put("OrderDate", "0");
							params.put("RequiredDate", "0");
							params.put("ShippedDate", "0");
							params.put("Fright", "0");
							params.put("ShipName", "a");
							params.put("ShipAddress", "b");
							params.put("ShipRegion", "0");
							params.put("ShipPostalCode", "518000");
							params.put("ShipContry", "中国");
							params.put("ShipCity", "深圳");
							params.put("CommodityCode", "111");
							params.put("CommodityName", "111");
							params.put("BuyWeight", "0");
							params.put("CreateDate", "0");
							params.put("IsExpired", "1");
							params.put("ExpiredTime", "0");
							params.put("Remarks", "0");
							params.put("UserId",Constants.Username);
							params.put("UserAccount",Constants.Username);
							params.put("UserPhone", "c");
							params.put("OrderState", "1");
							params.put("OrderNo", "0");
							//12代表酒
							params.put("BusinessTypeEnum", "12");
							params.put("OrderDetailList",	jarry);
							par = new StringEntity(params.toString(), "UTF-8");

						} catch (Exception e) {
							e.printStackTrace();
						}

						String rq = Util.HttpPostData(par, Constants.URLorder +"api/OrderBuyingDirect" + "?SessionKey=" + Constants.session);
						System.out.println("order--" + rq);

						// Any reply other than "-1" is passed on as the order number. The price is
						// read back from the displayed total, so 5两 at 12.5 gives 62.5.
						if (!rq.equals("-1")) {
							if (dialog != null) {
								dialog.dismiss();
							}
							float price = Float.parseFloat(tv_qian_winedetail.getText()
									.toString());
							Intent intent = new Intent(context, PayActivity.class);
							intent.putExtra("ordernub", rq);
							intent.putExtra("price", price);
							intent.putExtra("productName",
									jsonToObjectDetailsHead.getProductName());
							startActivity(intent);
							// Closing this screen after starting PayActivity means going back
							// skips the product page.
							finish();

						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
							ToastUtils.show(mContext, "提交订单失败");
						}
					}
				}).start();

			}


			break;
		case R.id.ll_erliang_winedetail://二两
			// The tiers are known only once the product details have come.
			if (liang2_weight == null) break;
			// Highlights this tier and clears the other two. jiajian takes the tier weight, and a
			// non-integer weight throws in Integer.valueOf.
			ll_erliang_winedetail.setBackgroundResource(R.drawable.winemenoyseleted);
			ll_wuliang_winedetail.setBackgroundResource(R.drawable.winemenoy);
			ll_yijin_winedetail.setBackgroundResource(R.drawable.winemenoy);
			tv_yiliang_winedetail.setText(liang2_weight+"两");
			 jiajian = Integer.valueOf(liang2_weight);
			// Total is rounded to two decimals through Math.round. For example, 2 × 3.333 = 6.666,
			// ×100 gives 666.6, which rounds to 667, so 6.67 is shown.
			float er = jiajian *danjia;

			float erliang = (float) (Math.round(er*100))/100;

			tv_qian_winedetail.setText(erliang+"");

			tv_erliang_winedetail.setTextColor(Color.parseColor("#0BA29B"));
			tv_wuliang_winedetail.setTextColor(Color.parseColor("#99000000"));
			tv_yijin_winedetail.setTextColor(Color.parseColor("#99000000"));
			// Once a tier is picked, both step buttons work again, as a tier may sit at either end
			// of the 1 to 10 range.
			iv_jian_winedetail.setClickable(true); 
			iv_jia_winedetail.setClickable(true);
			break;
		case R.id.ll_wuliang_winedetail://五两
			if (liang2_weight == null) break;
			ll_wuliang_winedetail.setBackgroundResource(R.drawable.winemenoyseleted);
			ll_erliang_winedetail.setBackgroundResource(R.drawable.winemenoy);
			ll_yijin_winedetail.setBackgroundResource(R.drawable.winemenoy);
			// The label always uses 两 here, whatever unit the server gave for this tier.
			tv_yiliang_winedetail.setText(liang5_weight+"两");
			jiajian = Integer.valueOf(liang5_weight);
			float wu = jiajian *danjia;

			float wuliang = (float) (Math.round(wu*100))/100;

			tv_qian_winedetail.setText(wuliang+"");

			tv_erliang_winedetail.setTextColor(Color.parseColor("#99000000"));
			tv_wuliang_winedetail.setTextColor(Color.parseColor("#0BA29B"));
			tv_yijin_winedetail.setTextColor(Color.parseColor("#99000000"));
			iv_jian_winedetail.setClickable(true); 
			iv_jia_winedetail.setClickable(true); 
			break;
		case R.id.ll_yijin_winedetail://一斤
			if (liang2_weight == null) break;
			ll_yijin_winedetail.setBackgroundResource(R.drawable.winemenoyseleted);
			ll_erliang_winedetail.setBackgroundResource(R.drawable.winemenoy);
			ll_wuliang_winedetail.setBackgroundResource(R.drawable.winemenoy);
			// The third tier's label is the fixed text "1 斤", but jiajian takes whatever weight
			// the server gave for it.
			tv_yiliang_winedetail.setText("1 斤");
			jiajian=Integer.valueOf(yijin1_weight);
			float yijin = jiajian *danjia;

			float shilaing = (float) (Math.round(yijin*100))/100;

			tv_qian_winedetail.setText(shilaing+"");

			tv_erliang_winedetail.setTextColor(Color.parseColor("#99000000"));
			tv_wuliang_winedetail.setTextColor(Color.parseColor("#99000000"));
			tv_yijin_winedetail.setTextColor(Color.parseColor("#0BA29B"));
			iv_jian_winedetail.setClickable(true); 
			iv_jia_winedetail.setClickable(true); 
			break;
		case R.id.iv_jian_winedetail://减

			// Stepping down always re-enables plus, since the weight is about to fall below the
			// cap.
			iv_jia_winedetail.setClickable(true); 
			iv_jia_winedetail.setImageResource(R.drawable.btn_jiabuywine);
			iv_jian_winedetail.setImageResource(R.drawable.btn_jianbuywine);
			// At 2 the next step reaches 1, the floor, so minus is disabled before decrementing.
			// At 1 nothing changes below.
			if(jiajian == 2 || jiajian ==1){
				iv_jian_winedetail.setClickable(false);
				iv_jian_winedetail.setImageResource(R.drawable.no_minus);
			}if(jiajian>1){
				jiajian--;
				// Labels: under 10 shows "N两", 10 shows "1 斤", over 10 shows "1 斤" plus the
				// remainder. Values over 10 occur only after picking a tier above 10; for example,
				// 12 steps down to 11 and shows "1 斤1两".
				if(jiajian<10){
					tv_yiliang_winedetail.setText(jiajian+"两");
				}if(jiajian ==10){
					tv_yiliang_winedetail.setText("1 斤");
				}if(jiajian>10){
					tv_yiliang_winedetail.setText("1 斤"+(jiajian-10)+"两");
				}
				float total = jiajian *danjia;
				float rounded = (float) (Math.round(total*100))/100;
				tv_qian_winedetail.setText(rounded+"");

				// Re-highlights a tier box if the new weight matches one.
				changeBackgrung();
			}

			break;
		case R.id.iv_jia_winedetail://加
			// The tiers are known only once the product details have come.
			if (liang2_weight == null) break;
			// Stepping up re-enables minus, since the weight will exceed 1.
			iv_jian_winedetail.setClickable(true); 
			iv_jia_winedetail.setImageResource(R.drawable.btn_jiabuywine);
			iv_jian_winedetail.setImageResource(R.drawable.btn_jianbuywine);
			// Increments only below 10. At 10 plus is disabled, so "1 斤" is the highest weight the
			// buttons can reach. A tier above 10 leaves jiajian unchanged here.
			if(jiajian<10){
				jiajian++;
				if(jiajian<10){
					tv_yiliang_winedetail.setText(jiajian+"两");
				}if(jiajian == 10){
					tv_yiliang_winedetail.setText("1 斤");
					iv_jia_winedetail.setClickable(false);
					iv_jia_winedetail.setImageResource(R.drawable.no_plus);
				}
				float total = jiajian *danjia;

				float rounded = (float) (Math.round(total*100))/100;
				tv_qian_winedetail.setText(rounded+"");
				changeBackgrung();
			}

			break;
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.iv_title_right_wein://分享

			ShareUtil.fenXiang(this);
			
			break;
		default:
			break;
		}
	}
	/**
	 * Compares jiajian as text with each tier weight and highlights the first match. With no match
	 * all three boxes are cleared. A match does not clear the others, so callers rely on the
	 * earlier reset or the no-match branch.
	 */
	void changeBackgrung(){

		if(liang2_weight.equals(jiajian+"")){
			ll_erliang_winedetail.setBackgroundResource(R.drawable.winemenoyseleted);
			tv_erliang_winedetail.setTextColor(Color.parseColor("#0BA29B"));
		}else if(liang5_weight.equals(jiajian+"")){
			ll_wuliang_winedetail.setBackgroundResource(R.drawable.winemenoyseleted);
			tv_wuliang_winedetail.setTextColor(Color.parseColor("#0BA29B"));
		}else if(yijin1_weight.equals(jiajian+"")){
			ll_yijin_winedetail.setBackgroundResource(R.drawable.winemenoyseleted);
			tv_yijin_winedetail.setTextColor(Color.parseColor("#0BA29B"));
		}else{
			ll_yijin_winedetail.setBackgroundResource(R.drawable.winemenoy);
			ll_erliang_winedetail.setBackgroundResource(R.drawable.winemenoy);
			ll_wuliang_winedetail.setBackgroundResource(R.drawable.winemenoy);
			tv_erliang_winedetail.setTextColor(Color.parseColor("#99000000"));
			tv_wuliang_winedetail.setTextColor(Color.parseColor("#99000000"));
			tv_yijin_winedetail.setTextColor(Color.parseColor("#99000000"));
		}
	
	}

	/**
	 * Posts a basket query for the current user. The badge shows the number of BasketDetailList
	 * entries, so two lines of any weight show "2".
	 */
	void refreshShopNumber(){
		fh.post(Constants.URLaddcart+"api/Basket?userCode="+Constants.userCode+"&userAccount="+Constants.Username+"&SessionKey="+Constants.session, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, java.lang.String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("strMsg"+strMsg);

				ToastUtils.show(WineDetailsActivity.this, getResources().getString(R.string.netno));

			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Cleared first, so a reply that fails JSON parsing leaves an empty badge with its
				// visibility unchanged.
				tv_number__winedetails.setText("");
				try {
					JSONObject jsobj = new JSONObject(t);
					JSONArray jarry = jsobj.getJSONArray("BasketDetailList");
					// An empty basket hides the badge rather than showing 0.
					if(jarry.length()>0){
						tv_number__winedetails.setText(jarry.length()+"");
						rl_gouwuchenumber__winedetails.setVisibility(View.VISIBLE);
					}else{
						rl_gouwuchenumber__winedetails.setVisibility(View.GONE);
						tv_number__winedetails.setText("");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Marks the list as selected; header rows have no other click action.
		mListView.setSelected(true);
	}


	public void startCartAnimation()
	{
	 // Moves the bottle image right by 0.15 and down by 0.9 of the parent's size over 500 ms,
	 // while shrinking it.
	 ta = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0, //动画开始的X点0不变
			Animation.RELATIVE_TO_PARENT, 0.15f,  //X轴动画结束时的移动距离
			Animation.RELATIVE_TO_PARENT, 0,
			Animation.RELATIVE_TO_PARENT, 0.9f);
		 //动画开始时Y点不变Y轴移动距离   
		ta.setDuration(500);
		// This constructor takes pivots in pixels, so half the width and height shrink the image
		// to 10% around its centre.
		ScaleAnimation sa= new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, iv_wine2_winedetail.getWidth()/2,iv_wine2_winedetail.getHeight()/2);
		sa.setDuration(500);// 动画时间0.5秒
		// false means each child animation keeps its own timing instead of sharing one
		// interpolator.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(ta);
		iv_wine2_winedetail.startAnimation(set);

		set.setAnimationListener(this);
	}
	@Override
	public void onAnimationStart(Animation animation) {

		// Blocks repeated add-to-cart taps while the animation plays. onAnimationEnd turns taps
		// back on.
		tv_jiarushouchang_winedetails.setClickable(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		tv_jiarushouchang_winedetails.setClickable(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void getlocation(String string) 
	{
		String[] split = string.split(",");
		final String weidu = split[0];
		final String jingdu = split[1];
		final String city = split[2];

		if(!TextUtils.isEmpty(weidu)
				&&!TextUtils.isEmpty(jingdu)
				&&!TextUtils.isEmpty(city))
		{
			// The cached login key is sent as a header named after Constants.LOGIN_KEY. The first
			// part is posted as Lat and the second as Lng.
			String stringkey = CacheUtils.getString(getApplicationContext(), Constants.LOGIN_KEY, null);

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader(Constants.LOGIN_KEY, stringkey);
			RequestParams params = new RequestParams();
			params.put("Lat", weidu);
			params.put("Lng", jingdu);
			params.put("Address", city);

			client.post(Constants.URLLBS 
					+ "api/WineMachine/getWineMachinePosition" + "?SessionKey=" + Constants.session, params,new AsyncHttpResponseHandler()
					{
				@Override
				public void onSuccess(int statusCode, String content) 
				{							
					try {
						JSONObject jsonObject = new JSONObject(content);
						JSONObject object = jsonObject.getJSONObject("Data");
						// The views may not be bound yet if this reply comes early, hence the null
						// checks. Address is kept either way for showUIDetailsHead.
						Address = object.getString("Address");
						if(tv_winedizhi_winedetail!=null)
						{
							tv_winedizhi_winedetail.setText(Address);
						}

						String LatString = object.getString("Lat");
						String LngString = object.getString("Lng");
						double myweidu = Double.valueOf(weidu);
						double myjingdu = Double.valueOf(jingdu);
						double Lat = Double.valueOf(LatString);
						double Lng = Double.valueOf(LngString);
						LatLng start = new LatLng(myweidu,myjingdu);
						LatLng end = new LatLng(Lat,Lng);
						// AMapUtils returns metres. The cast drops the fraction before the value
						// is shown divided by 1000.
						calculateLineDistance = AMapUtils.calculateLineDistance(start, end);
						//单位是米
						calculateLineDistance = (int) calculateLineDistance;
						if(tv_winedizhiqianm_winedetail!=null)
						{
							tv_winedizhiqianm_winedetail.setText(calculateLineDistance/1000+"千米");
						}


					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) 
				{
					// On a failed request the address shows a fixed message and the distance a
					// fixed 1.2千米.
					if(tv_winedizhi_winedetail!=null)
					{
						tv_winedizhi_winedetail.setText("获取不到地址");

					}
					if(tv_winedizhiqianm_winedetail!=null)
					{
						tv_winedizhiqianm_winedetail.setText("1.2千米");

					}
				}
					});
		}
		// Runs after every callback, including when a part is empty and no request is sent, so the
		// location is handled once.
		getGPS.destroyAMapLocationListener();
		}


}
