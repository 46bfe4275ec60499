/*
 * Lets the user confirm a cart before ordering: init reads the cart items and their total from
 * Intent extras. initView builds a list whose header shows the shipping address, name and phone,
 * and CartLsAdapter supplies the rows. Tapping the address area opens ShippingAddressActivity, and
 * onActivityResult copies the chosen name, phone and address into the header. Tapping submit shows
 * a progress dialog, then a new thread turns each cart item into an order detail, wraps them with
 * the header's contact text in a JSON order and posts it. A returned order number other than "-1"
 * opens PayActivity and closes this screen; "-1" shows a failure toast.
 */
package com.fenvetec.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.CartLsVO;
import com.fenvetec.app.util.JsonUtil;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.util.Util;
import com.fenvetec.app.view.RefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSbmitActivity extends BaseActivity implements  
View.OnClickListener ,RefreshListView.OnRefreshListener,RadioGroup.OnCheckedChangeListener{
	/**
	 * Shown when submit is tapped; both outcomes of the post dismiss it.
	 */
	private ProgressDialog dialog;
	/**
	 * Total from the "cartprice" extra, 0 when the extra is absent; displayed in the pay label and
	 * forwarded to PayActivity as "price".
	 */
	private float cartprice;
	private ImageView  iv_title_bar_back_wein;
	private TextView   tv_title_bar_content_wein;
	private TextView  tv_fukuan_tijiaodiangdan;
	private TextView  tv_tijiaodingdan_tijiaodiangdan;
	 private ListView mListView;
	 private LinearLayout ll_dingdan_tijiaodingdan;
	 private TextView tv_dizhi1_tijiaodingdan;
	 private TextView tv_name2_tijiaodingdan;
	 private TextView tv_dianhua2_tijiaodingdan;
	 /**
	  * Cart items from the "cart" extra; the row adapter and the submit thread both read this same
	  * list.
	  */
	 private ArrayList<CartLsVO> cartls;
	 private RadioGroup rg_menu_rg_dingdantijiao;
	    private RadioButton rb_fahuo_dingdantijiao;
	    private RadioButton rb_fahuo2_dingdantijiao;
	    
	    private CartLsVO order;
	    
	    private FinalHttp fh=new FinalHttp();
	    private Context context;
	    private Activity activity;
	    private String url=Constants.URLcart+"api/Order";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // The layout is set before super.onCreate, so any view lookups made during the
		 // superclass's onCreate find their views.
		 setContentView(R.layout.activity_winetijiaodingdan);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		// The unchecked cast assumes the "cart" extra was stored as an ArrayList of CartLsVO;
		// initView's adapter and initData read cartls and cartprice, so they need this method to
		// have run first.
		cartls=(ArrayList<CartLsVO>) getIntent().getSerializableExtra("cart");
		cartprice=getIntent().getFloatExtra("cartprice", 0);
		context=this;
		activity=this;
		
	}

	@Override
	protected void initView() {
		// 返回的按钮
		iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("提交订单");
		//实付
		 tv_fukuan_tijiaodiangdan=(TextView)findViewById(R.id.tv_fukuan_tijiaodiangdan);
		
		tv_tijiaodingdan_tijiaodiangdan=(TextView)findViewById(R.id.tv_tijiaodingdan_tijiaodiangdan);	
		tv_tijiaodingdan_tijiaodiangdan.setOnClickListener(this);
		 mListView=(ListView)findViewById(R.id.rl_tijiaodingdan_tijiaodiangdan);
		 // The header view holds the address, name, phone and radio views; it is added to mListView
		 // before the adapter is set.
		 View topNewsView = View.inflate(this, R.layout.hand_winedingdantijiao,
					null);
		 mListView.addHeaderView(topNewsView);
		 ll_dingdan_tijiaodingdan=(LinearLayout)topNewsView.findViewById(R.id.ll_dingdan__tijiaodingdan);
		 ll_dingdan_tijiaodingdan.setOnClickListener(this);
		 //地址
		 tv_dizhi1_tijiaodingdan=(TextView)topNewsView.findViewById(R.id.tv_dizhi1_tijiaodingdan);
		 //姓名
		 tv_name2_tijiaodingdan=(TextView)topNewsView.findViewById(R.id.tv_name2_tijiaodingdan);
		 //电话
		 tv_dianhua2_tijiaodingdan=(TextView)topNewsView.findViewById(R.id.tv_dianhua2_tijiaodingdan);
		 rg_menu_rg_dingdantijiao=(RadioGroup)topNewsView.findViewById(R.id.rg_menu_rg_dingdantijiao);
		     rb_fahuo_dingdantijiao=(RadioButton)topNewsView.findViewById(R.id.rb_fahuo_dingdantijiao);
		     rb_fahuo2_dingdantijiao=(RadioButton)topNewsView.findViewById(R.id.rb_fahuo2_dingdantijiao);
	
				// initData uses the radio group and the pay label found above, so it runs only
				// after all the lookups.
				initData();
			     
			     // Header rows take list positions, but the adapter only indexes cartls, so its
			     // positions start at the first cart item.
			     mListView.setAdapter(new CartLsAdapter(this, cartls));
	}

	private void initData() {
			   // The default choice is checked before the listener is attached, so this initial
			   // check does not reach onCheckedChanged.
			   rg_menu_rg_dingdantijiao.check(R.id.rb_fahuo_dingdantijiao);
			   rg_menu_rg_dingdantijiao.setOnCheckedChangeListener(this);
			   // The float is appended as Java formats it: a total of 12.5 shows "实际付款: ￥12.5",
			   // and a missing total shows "￥0.0".
			   tv_fukuan_tijiaodiangdan.setText("实际付款: ￥"+cartprice);
		
		
	}

	@Override
	public void onRefreshing() {
		
		
	}
	@Override
	public void onLoadingMore() {
		
		
	}
   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tijiaodingdan_tijiaodiangdan:
			dialog = Util.ShowProgressDialog(context, "提示", "正在加载中...", true);
			// The network work runs off the UI thread; the dialog field lets the thread dismiss
			// the dialog when the post returns.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					JSONArray orderDetails=new JSONArray();
					StringEntity entity = null;
					// Each cart item becomes one OrderDetailList element through
					// JsonUtil.CartToOrder, keeping the cart's order; an empty cart gives an empty
					// array.
					for (CartLsVO item : cartls) {
						orderDetails.put(JsonUtil.CartToOrder(item));
					}
					JSONObject params = new JSONObject();
					
					try { 
						// Most fields are fixed strings. Only ShipName, ShipAddress and UserPhone
						// come from the header text, which is whatever onActivityResult last set
						// or else the layout's text. UserId and UserAccount both use
						// Constants.Username.
						params.put("OrderDate", "0");
						params.put("RequiredDate", "0");
						params.put("ShippedDate", "0");
						params.put("Fright", "0");
						params.put("ShipName", tv_name2_tijiaodingdan.getText().toString());
						params.put("ShipAddress", tv_dizhi1_tijiaodingdan.getText().toString());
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
						params.put("UserId", Constants.Username);
						params.put("UserAccount", Constants.Username);
						params.put("UserPhone", tv_dianhua2_tijiaodingdan.getText().toString());
						params.put("OrderState", "1");
						params.put("OrderNo", "0");
						params.put("BusinessTypeEnum", "12");
						params.put("OrderDetailList",orderDetails);
						
						
						entity=new StringEntity(
								params.toString(), "UTF-8");  // 解决中文乱码问题
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// If building the JSON or the entity failed, the entity is still null when it is
					// passed here.
					String orderNo = Util.HttpPostData(entity,Constants.URLorder+"api/OrderAdd"+"?SessionKey="+Constants.session);
					// orderNo is compared with "-1" as a string, so HttpPostData must not return
					// null here.
					if (!orderNo.equals("-1")) {
						//提交成功
						if (dialog != null) dialog.dismiss();
						// This Intent is started from the background thread. It passes the order
						// number, the total, and the product name of the first cart item, as the
						// order lists do.
						Intent intent=new Intent(context, PayActivity.class);
						intent.putExtra("ordernub", orderNo);
						intent.putExtra("price", cartprice);
						// Reading index 0 requires at least one cart item at this point.
						intent.putExtra("productName", cartls.get(0).getProductName());
						startActivity(intent);
						finish();
						
						
					}else {
						if (dialog != null) dialog.dismiss();
						ToastUtils.show(activity, "提交订单失败");
						
					}
					
					
				}
			}).start();
			
			
			break;
		case R.id.ll_dingdan__tijiaodingdan:
			// The address picker's reply comes back through onActivityResult.
			Intent intentShippingAddress = new Intent(this, ShippingAddressActivity.class);
			startActivityForResult(intentShippingAddress, Constants.SHIPPADDRESSINT);
			break;
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		default:
			break;
		}
		
	}


	/**
	 * Row adapter over cartls; the position doubles as the item id, and each getView call inflates
	 * a fresh cart_ls_item row with its own ViewHolder.
	 */
	class CartLsAdapter extends BaseAdapter {
		
private List<CartLsVO> mls = new ArrayList<CartLsVO>();
private int num = 1;
private Context context;

private ViewHolder holder;
private FinalBitmap fb;
	
public CartLsAdapter(Context context, List<CartLsVO> ls) {
this.context = context;
this.mls = ls;
fb = FinalBitmap.create(this.context);
}

@Override
public int getCount() {
return mls.size();
}

@Override
public Object getItem(int position) {
return mls.get(position);
}

@Override
public long getItemId(int position) {
return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
// Each bound row overwrites the activity's order field, which only this method reads.
order = mls.get(position);
 View itemView;
itemView = LayoutInflater.from(context).inflate(
	R.layout.cart_ls_item, null);
holder = new ViewHolder(itemView);
holder.cart_item_title.setText(order.getProductName());
holder.cart_item_type1.setText("香型:" + order.getScent());
holder.cart_item_type2.setText("度数:" + order.getDegree());
holder.cart_item_type3.setText(order.getBuyWeight()+ "两");
float price = order.getSinglePrice();
holder.cart_item_price1.setText(order.getUnitPrice());
fb.display(holder.cart_item_img, order.getProductImg());
// The selection checkbox from the cart row layout is hidden, since rows on this screen are only
// shown, not chosen.
holder.cart_item_select.setVisibility(View.GONE);


return itemView;
}
}

/**
 * Holds one cart_ls_item row's widgets, looked up by id once per row in the constructor.
 */
static class ViewHolder {
private CheckBox cart_item_select;// 是否选中
private ImageView cart_item_img;// 商品图片
private TextView cart_item_title;// 商品标题
private TextView cart_item_type1;// 商品香型
private TextView cart_item_type2;// 商品度数
private TextView cart_item_type3;// 购买重量
private TextView cart_item_price1;// 单价
private TextView cart_item_price2;// 总价
private TextView cart_item_minus;// 减号
private TextView cart_item_num;// 商品数目
private TextView cart_item_plus;// 加号
private ViewGroup deleteholder;// 删除按钮

ViewHolder(View slideView) {
	cart_item_select = (CheckBox) slideView.findViewById(R.id.cart_item_select);
	cart_item_img = (ImageView) slideView.findViewById(R.id.cart_item_img);
	cart_item_title = (TextView) slideView.findViewById(R.id.cart_item_title);
	cart_item_type1 = (TextView) slideView.findViewById(R.id.cart_item_type1);
	cart_item_type2 = (TextView) slideView.findViewById(R.id.cart_item_type2);
	cart_item_type3 = (TextView) slideView.findViewById(R.id.cart_item_type10);
	cart_item_price1 = (TextView) slideView.findViewById(R.id.cart_item_price1);
	cart_item_price2 = (TextView) slideView.findViewById(R.id.cart_item_price2);
	cart_item_minus = (TextView) slideView.findViewById(R.id.cart_item_minus);
	cart_item_num = (TextView) slideView.findViewById(R.id.cart_item_num);
	cart_item_plus = (TextView) slideView.findViewById(R.id.cart_item_plus);
	deleteholder = (ViewGroup) slideView.findViewById(R.id.holder);
}
}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		   // Both radio choices break without acting, so the chosen option is never read when the
		   // order is built.
		   switch (checkedId) {
		   case R.id.rb_fahuo_dingdantijiao:
		   	break;
		   case R.id.rb_fahuo2_dingdantijiao:
		   	break;

		   default:
		   	break;
		   }
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The header is filled only when the result code equals Constants.SHIPPADDRESSINT and data
		// is present; any other result, or a null Intent, leaves the header unchanged.
		if (resultCode==Constants.SHIPPADDRESSINT && data != null) {
			String  name = data.getStringExtra("name");
			String  phone = data.getStringExtra("phone");
			String address = data.getStringExtra("address");
			tv_dizhi1_tijiaodingdan.setText(address);
			tv_name2_tijiaodingdan.setText(name);
			tv_dianhua2_tijiaodingdan.setText(phone);
		}
	}
	
}
