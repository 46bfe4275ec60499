/*
 * Shows one order's details: the activity takes a MyOrderVO from its launching Intent, sets up the
 * title bar, then fills a MyListView with the order's items through CartLsAdapter. onCreate runs
 * initView before initData because initData uses the list view that initView looks up. The adapter
 * reads the outer myorder field for every row, so all rows share one status image chosen from the
 * order's type. Only type 5 orders show a comment button, which opens OrderCommentActivity.
 * ViewHolder looks up each row's widgets by id once per inflated row.
 */
package com.fenvetec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.bean.CartLsVO;
import com.fenvetec.app.bean.MyOrderVO;
import com.fenvetec.app.weight.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OrderDetailActivity extends Activity {

	private Context context;
	private FinalBitmap fb;
	private ImageView iv_title_bar_back;
	private TextView tv_title_bar_content;
	private ImageView iv_title_bar_back2;
	private ImageButton ib_title_bar_rigth;
	private MyListView my_orderdetail_ls;
	private LinearLayout my_order_delete;
	private TextView myorder_name;
	private TextView myorder_id;
	private TextView myorder_time;
	private TextView myorder_type_nopick;
	private TextView myorder_type_topay;
	private TextView myorder_type_cancle;
	private ImageView  myorder_type_img;
	/**
	 * Order passed under the "cartls" extra; getLsimg supplies the rows and getType picks the
	 * status image of every row, so it must be set before initData runs.
	 */
	private MyOrderVO myorder;
	private ImageView myorder_img1;
	private ImageView myorder_img2;
	private ImageView myorder_img3;
	private ScrollView myorder_scr_ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_detail);
		context=this;
		fb=FinalBitmap.create(context);
		// The extra must hold a MyOrderVO; if it is missing, myorder stays null and initData
		// throws a NullPointerException on getLsimg.
		myorder=(MyOrderVO) getIntent().getSerializableExtra("cartls");
		initView();
		initData();
		init();
	}

	private void init() {
		
		
	}

	private void initData() {
		
		// The adapter keeps the order's own list rather than a copy, so getCount and getItem read
		// that list directly.
		my_orderdetail_ls.setAdapter(new CartLsAdapter(context, myorder.getLsimg()));
	 	myorder_scr_ll =(ScrollView) findViewById(R.id.myorder_scr_ll);
		// Moves the scroll view back to its top after the list is filled, so the detail screen
		// opens at its start.
		myorder_scr_ll.smoothScrollTo(0, 0);
		
	}

	private void initView() {
		my_orderdetail_ls=(MyListView) findViewById(R.id.my_orderdetail_ls);
		iv_title_bar_back=(ImageView)findViewById(R.id.iv_title_bar_back);
		iv_title_bar_back2=(ImageView)findViewById(R.id.iv_title_bar_back2);
		tv_title_bar_content=(TextView)findViewById(R.id.tv_title_bar_content);
		ib_title_bar_rigth=(ImageButton)findViewById(R.id.ib_title_bar_rigth);
		// Only the back arrow stays in the title bar; the right button and the second back image
		// are hidden.
		ib_title_bar_rigth.setVisibility(View.GONE);
		iv_title_bar_back2.setVisibility(View.GONE);
		iv_title_bar_back.setImageResource(R.drawable.back);
		tv_title_bar_content.setText("订单详情");
		// Back closes this screen with finish, returning to whatever started it.
		iv_title_bar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	
	/**
	 * Row adapter over the order's CartLsVO list; the position doubles as the item id, and each
	 * getView call inflates a fresh cart_ls_item2 row with a new ViewHolder.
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
			final CartLsVO order = mls.get(position);
			final View itemView;
			itemView = LayoutInflater.from(context).inflate(
					R.layout.cart_ls_item2, null);
			holder = new ViewHolder(itemView);
			holder.cart_item_title.setText(order.getProductName());
			holder.cart_item_type1.setText("香型:" + order.getScent());
			holder.cart_item_type2.setText("度数:" + order.getDegree());
			// The weight is followed by the unit 两, so a buy weight of 2 shows "2两"; the next line
			// shows getProductID as the pickup code.
			holder.cart_item_type3.setText(order.getBuyWeight() + "两");
			holder.cart_item_type4.setText("取酒码:" + order.getProductID());
			float price = order.getSinglePrice();
			holder.cart_item_price1.setText("￥" + order.getUnitPrice());
			fb.display(holder.cart_item_img, order.getProductImg());
			fb.display(holder.cart_item_img, order.getProductImg());
			// The status image comes from the whole order's type, not from the row: 1 pay_wait, 2
			// pay_ok, 3 no_pic, 4 canc, 5 tocomment, 6 refund; any other value leaves the layout's
			// image.
			switch (myorder.getType()) {
			case 1:
				holder.cart_Type_img.setImageResource(R.drawable.pay_wait);
				break;
			case 2:
				holder.cart_Type_img.setImageResource(R.drawable.pay_ok);
				break;
			case 3:
				holder.cart_Type_img.setImageResource(R.drawable.no_pic);
				break;
			case 4:
				holder.cart_Type_img.setImageResource(R.drawable.canc);
				
				break;
			case 5:
				holder.cart_Type_img.setImageResource(R.drawable.tocomment);
				break;
			case 6:
				holder.cart_Type_img.setImageResource(R.drawable.refund);
				break;
			default:
				break;
			
			}
			// Only type 5 makes the comment button visible; for other types it keeps the layout's
			// visibility, though the listener below is attached either way.
			if (myorder.getType()==5) {
				holder.order_item_comment.setVisibility(View.VISIBLE);
			}
			holder.order_item_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The comment screen is started with no extras, so it gets no order or product
					// data from this row.
					Intent intent=new Intent(context, OrderCommentActivity.class);
					startActivity(intent);
				}
			});

			
			return itemView;
		}
	}
	
	/**
	 * Holds the widgets of one inflated row, found by id in the constructor; getView here fills
	 * the title, four type lines, unit price, product image, status image and comment button.
	 */
	static class ViewHolder {
		private CheckBox cart_item_select;// 是否选中
		private ImageView cart_item_img, cart_Type_img;// 商品图片、订单状态图片
		private TextView cart_item_title,order_item_comment;// 商品标题、评价按钮
		private TextView cart_item_type1;// 商品香型
		private TextView cart_item_type2;// 商品度数
		private TextView cart_item_type3;// 购买重量
		private TextView cart_item_type4;// 取酒码
		private TextView cart_item_price1;// 单价
		private TextView cart_item_price2;// 总价
		private TextView cart_item_minus;// 减号
		private TextView cart_item_num;// 商品数目
		private TextView cart_item_plus;// 加号
		private ViewGroup deleteholder;// 删除按钮

		ViewHolder(View slideView) {
			cart_Type_img=(ImageView)slideView.findViewById(R.id.cart_Type_img);
			cart_item_img = (ImageView) slideView.findViewById(R.id.cart_item_img);
			order_item_comment=(TextView)slideView.findViewById(R.id.order_item_comment);
			cart_item_title = (TextView) slideView.findViewById(R.id.cart_item_title);
			cart_item_type1 = (TextView) slideView.findViewById(R.id.cart_item_type1);
			cart_item_type2 = (TextView) slideView.findViewById(R.id.cart_item_type2);
			cart_item_type3 = (TextView) slideView.findViewById(R.id.cart_item_type3);
			cart_item_type4 = ( TextView) slideView.findViewById(R.id.cart_item_type4);
			cart_item_price1 = (TextView) slideView.findViewById(R.id.cart_item_price1);
			cart_item_price2 = (TextView) slideView.findViewById(R.id.cart_item_price2);
			cart_item_minus = (TextView) slideView.findViewById(R.id.cart_item_minus);
			cart_item_num = (TextView) slideView.findViewById(R.id.cart_item_num);
			cart_item_plus = (TextView) slideView.findViewById(R.id.cart_item_plus);
			deleteholder = (ViewGroup) slideView.findViewById(R.id.holder);
		}
	}

}
