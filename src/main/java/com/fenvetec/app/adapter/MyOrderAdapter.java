/*
 * Renders each MyOrderVO as a my_order_item row, inflating a fresh view on every getView call
 * instead of reusing convertView. The row shows the order id, time and total price, and up to
 * three product images loaded through FinalBitmap. It also shows a status icon and action controls
 * chosen by the order's type code. The pay and pick controls start PayActivity and LBSActivity.
 * The delete and cancel controls post form parameters with Constants.Username and the order's
 * identifiers to the cart service through a single FinalHttp instance.
 */
package com.fenvetec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.activity.LBSActivity;
import com.fenvetec.app.activity.PayActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.MyOrderVO;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty but is replaced by the caller's list in the constructor, so later changes to
	 * that list show up in getCount and getView.
	 */
	private List<MyOrderVO> ls = new ArrayList<MyOrderVO>();
	private FinalBitmap fb;
	/**
	 * These view fields are overwritten on every getView call and only point at the row most
	 * recently built; the click listeners below capture the final pos, not these fields, so each
	 * row acts on its own order.
	 */
	private ImageView myorder_type_img;
	private ImageView myorder_img1;
	private ImageView myorder_img2;
	private ImageView myorder_img3;
	private TextView myorder_id;
	private TextView myorder_time;
	private TextView myorder_name;
	private TextView myorder_type_topay;
	private TextView myorder_type_nopick;
	private TextView myorder_type_cancle;
	private TextView myorder_type_tocomment;
	private LinearLayout my_order_delete;
	/**
	 * One FinalHttp client is shared by every row's delete and cancel requests.
	 */
	private FinalHttp fh = new FinalHttp();

	public MyOrderAdapter(List<MyOrderVO> ls, Context context) {
		this.ls = ls;
		this.context = context;
		// One FinalBitmap per adapter handles image loading for all rows.
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return ls.size();
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyOrderVO pos = ls.get(position);
		// A new row is inflated on every call, so the visibility changes below only ever switch
		// views to VISIBLE and rely on each fresh row starting from what the layout declares.
		View view = LayoutInflater.from(context).inflate(
				R.layout.my_order_item, null);
		myorder_id = (TextView) view.findViewById(R.id.myorder_id);
		myorder_time = (TextView) view.findViewById(R.id.myorder_time);
		myorder_name = (TextView) view.findViewById(R.id.myorder_name);
		myorder_type_topay = (TextView) view.findViewById(R.id.myorder_type_topay);
		myorder_type_nopick = (TextView) view.findViewById(R.id.myorder_type_nopick);
		myorder_type_cancle = (TextView) view.findViewById(R.id.myorder_type_cancle);
		myorder_type_tocomment = (TextView) view.findViewById(R.id.myorder_type_tocomment);
		my_order_delete = (LinearLayout) view.findViewById(R.id.my_order_delete);
		myorder_type_img = (ImageView) view.findViewById(R.id.myorder_type_img);
		myorder_img1 = (ImageView) view.findViewById(R.id.myorder_img1);
		myorder_img2 = (ImageView) view.findViewById(R.id.myorder_img2);
		myorder_img3 = (ImageView) view.findViewById(R.id.myorder_img3);

		myorder_id.setText(pos.getOrderId());
		myorder_time.setText(pos.getTime());
		// myorder_name displays the total price from getAllprice, not a name.
		myorder_name.setText(pos.getAllprice());
		myorder_type_topay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PayActivity.class);
				context.startActivity(intent);
			}
		});
		myorder_type_nopick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LBSActivity.class);
				context.startActivity(intent);
			}
		});
		my_order_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AjaxParams par=new AjaxParams();
				par.put("UserAccount", Constants.Username);
				par.put("orderState", "1");
				par.put("OrderNo", pos.getOrderId());
				par.put("OrderId", pos.getOrderNO());
				// The post runs asynchronously to Constants.URLcart plus "api/OrderDelete"; both
				// callbacks only defer to the base AjaxCallBack, so neither ls nor the row is
				// changed afterwards.
				fh.post(Constants.URLcart+"api/OrderDelete", par, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
					}
				});
			}
		});
		myorder_type_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AjaxParams par=new AjaxParams();
				par.put("UserAccount", Constants.Username);
				par.put("Reason", "0");
				par.put("OrderNo", pos.getOrderId());
				par.put("OrderId", pos.getOrderNO());
				// Same request pattern as delete, sent to "api/ClearOrder" with Reason "0" in
				// place of orderState.
				fh.post(Constants.URLcart+"api/ClearOrder", par, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
					}
				});
			}
		});
		// At most the first three product images are shown, each only if the list is long enough;
		// for example, two images reveal img1 and img2 and leave img3 as the layout declares.
		if (pos.getLsimg().size() > 0) {
			myorder_img1.setVisibility(View.VISIBLE);
			fb.display(myorder_img1, pos.getLsimg().get(0).getProductImg());
		}
		if (pos.getLsimg().size() > 1) {
			myorder_img2.setVisibility(View.VISIBLE);
			fb.display(myorder_img2, pos.getLsimg().get(1).getProductImg());
		}
		if (pos.getLsimg().size() > 2) {
			myorder_img3.setVisibility(View.VISIBLE);
			fb.display(myorder_img3, pos.getLsimg().get(2).getProductImg());
		}
		// Type 1 reveals cancel and pay, types 2, 4 and 6 reveal delete, 3 reveals pick, and 5
		// reveals the comment control; any other value leaves the icon and controls as the layout
		// declares.
		switch (pos.getType()) {
		case 1:
			myorder_type_img.setImageResource(R.drawable.pay_wait);
			myorder_type_cancle.setVisibility(View.VISIBLE);
			myorder_type_topay.setVisibility(View.VISIBLE);
			break;

		case 2:
			myorder_type_img.setImageResource(R.drawable.pay_ok);
			my_order_delete.setVisibility(View.VISIBLE);
			break;

		case 3:
			myorder_type_img.setImageResource(R.drawable.no_pic);
			myorder_type_nopick.setVisibility(View.VISIBLE);
			break;

		case 4:
			myorder_type_img.setImageResource(R.drawable.canc);
			my_order_delete.setVisibility(View.VISIBLE);
			break;

		case 5:
			myorder_type_img.setImageResource(R.drawable.tocomment);
			myorder_type_tocomment.setVisibility(View.VISIBLE);
			break;

		case 6:
			myorder_type_img.setImageResource(R.drawable.refund);
			my_order_delete.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		return view;
	}
}
