/*
 * Shows the signed-in user's wine codes in a list. initView binds the title bar and the list view.
 * initData then sends one GET request built from the global user code and session key. Its success
 * callback turns each object in the returned JSON array into a CartLsVO and hands the list to
 * CartLsAdapter. initView must run before initData, because the callback writes to the list view
 * that initView looks up.
 */
package com.fenvetec.app.activity2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.activity.OrderCommentActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.CartLsVO;
import com.fenvetec.app.weight.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCodeActivity extends Activity  {

	private MyListView my_orderdetail_ls;
	private Context context;
	private TextView tv_title_bar_content_wein;
	private ImageView iv_title_bar_back_wein;
	private FinalHttp fh =new FinalHttp();
	/**
	 * Collects the parsed rows; the adapter receives this same list, and nothing clears it, so
	 * every successful response appends to it.
	 */
	private List<CartLsVO> list=new ArrayList<CartLsVO>();
	private FinalBitmap fb;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_mycode);
		
		context=MyCodeActivity.this;
		fb= FinalBitmap.create(context);
		
		initView();
		initData();
		init();
	}

	private void init() {


	}

	/**
	 * The callback runs after onCreate returns, so the list stays empty until the response
	 * arrives; a failed request leaves it empty without any message.
	 */
	private void initData() {
		fh.get(Constants.URLorder+"api/MySHWineCode?userCode="+Constants.Username	+"&SessionKey="+Constants.session, new AjaxCallBack<String>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println(t);
				try {
					// A body that is not a top-level JSON array throws here, and the catch below
					// skips it, so no adapter is set.
					JSONArray jarry=new JSONArray(t);
					for (int j = 0; j < jarry.length(); j++) {
						JSONObject json3=jarry.optJSONObject(j);
						CartLsVO cart=new CartLsVO();
						// optString keeps a missing key from throwing, so a partial object still
						// yields a row.
						cart.setProductImg(json3.optString("ProductImg"));
						cart.setProductName(json3.optString("ProductName")); 
						cart.setBuyWeight(json3.optString("BuyWeight")); 
						cart.setScent(json3.optString("Scent"));
						cart.setDegree(json3.optString("Degree"));
						cart.setUnitPrice(json3.optString("UnitPrice"));
						
						// The WineCode value is stored in the productID slot; getView shows it
						// after the code label.
						cart.setProductID(json3.optString("WineCode")); 
						
						list.add(cart);
					}
					
					// The adapter is attached once, after the loop, so the list view draws every
					// parsed row in one pass.
					my_orderdetail_ls.setAdapter(new CartLsAdapter(context,list));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	private void initView() {
		my_orderdetail_ls=(MyListView) findViewById(R.id.my_orderdetail_ls);
		tv_title_bar_content_wein=(TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("我的取酒码");
		iv_title_bar_back_wein=(ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	/**
	 * Row count comes from the list size, and the item id is simply the position.
	 */
	class CartLsAdapter extends BaseAdapter {
		private	List<CartLsVO> mls=new ArrayList<CartLsVO>();
		private Context context;
		private ViewHolder holder;
		private int num=1;
		private FinalBitmap fb;
		public CartLsAdapter(Context context,List<CartLsVO> ls){
			this.context=context;
			this.mls=ls;
			fb=FinalBitmap.create(context);
		}
		public int getCount() {

			return mls.size();
		}

		public Object getItem(int position) {
			return mls.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a fresh row and builds a new ViewHolder for it, then fills the labels
		 * from the item at that position.
		 */
		public View getView(int position, View convertView,  ViewGroup parent) {
			
				final CartLsVO order=mls.get(position);

				View itemView = LayoutInflater.from(context).inflate(R.layout.mycode_item,null);
				holder=new ViewHolder(itemView);
					holder.cart_item_title.setText(order.getProductName());
					holder.cart_item_type1.setText("香型:"+order.getScent());
					holder.cart_item_type2.setText("度数:"+order.getDegree());
					// The weight value is shown with a fixed unit suffix, and the price on the
					// next lines gets a currency-sign prefix.
					holder.cart_item_type3.setText("重量:"+order.getBuyWeight()+"两");
					holder.cart_item_type4.setText("取酒码:"+order.getProductID());
					order.getSinglePrice();
					holder.cart_item_price1.setText("￥"+order.getUnitPrice());
					fb.display(holder.cart_item_img, order.getProductImg());
					fb.display(holder.cart_item_img, order.getProductImg());
					
					holder.order_item_comment.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							// The intent carries no extras, so the comment screen is not told
							// which row was tapped.
							Intent intent =new Intent(context,OrderCommentActivity.class);
							startActivity(intent);
						}
					});
				
				return itemView;
			}
	}
	/**
	 * Holds the views found by id in one inflated row, so getView can fill them without repeated
	 * lookups.
	 */
	static class ViewHolder{
	    private ImageView cart_Type_img;
	
		private ViewGroup deleteholder;
		private CheckBox cart_item_select;
		private ImageView cart_item_img;
		private TextView order_item_comment;
		private TextView cart_item_title;
		private TextView cart_item_type1;
		private TextView cart_item_type2;
		private TextView cart_item_type3;
		private TextView cart_item_type4;
		private TextView cart_item_price1;
		private TextView cart_item_price2;
		private TextView cart_item_minus;
		private TextView cart_item_num;
		private TextView cart_item_plus;
		ViewHolder(View slideView) {
			cart_Type_img= (ImageView) slideView.findViewById(R.id.cart_Type_img); 
			cart_item_img= (ImageView) slideView.findViewById(R.id.cart_item_img); 
			order_item_comment=(TextView) slideView.findViewById(R.id.order_item_comment);
			cart_item_title=(TextView) slideView.findViewById(R.id.cart_item_title);
			cart_item_type1=(TextView) slideView.findViewById(R.id.cart_item_type1);
			
			cart_item_type2=(TextView) slideView.findViewById(R.id.cart_item_type2);
			cart_item_type3=(TextView) slideView.findViewById(R.id.cart_item_type3);
			cart_item_type4=(TextView) slideView.findViewById(R.id.cart_item_type4);
			cart_item_price1=(TextView) slideView.findViewById(R.id.cart_item_price1);
			cart_item_price2=(TextView) slideView.findViewById(R.id.cart_item_price2);
			cart_item_minus=(TextView) slideView.findViewById(R.id.cart_item_minus);
			cart_item_num=(TextView) slideView.findViewById(R.id.cart_item_num);
			cart_item_plus=(TextView) slideView.findViewById(R.id.cart_item_plus);
			deleteholder =(ViewGroup) slideView.findViewById(R.id.holder);
		}		
	}

}
