/*
 * Lists cart items as SliderView rows. Each row shows a title, two types, a price and an image,
 * plus a quantity the user changes with plus and minus and removes with a delete button.
 * Quantities are kept only in the num map, keyed by item, and getView reads that map on every
 * bind, so a recycled row shows the count of the item it now holds. Deleting takes the item out of
 * the list and calls notifyDataSetChanged so the visible rows are bound again.
 */
package com.fenvetec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.bean.HomeLsVO;
import com.fenvetec.app.weight.SliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class CartLsAdapter extends BaseAdapter {
	private Context context;
	private FinalBitmap fb;
	/**
	 * num keeps each item's quantity; an item missing from it has 1.
	 */
	private Map<HomeLsVO, Integer> num = new HashMap<HomeLsVO, Integer>();
	/**
	 * holder is a field that the latest getView call overwrites, so the click handlers use the
	 * item and number view of their own row, taken when the row is bound.
	 */
	private ViewHolder holder;
	/**
	 * The constructor replaces this empty list with the caller's list, so removals made here also
	 * change the caller's list.
	 */
	private List<HomeLsVO> ls = new ArrayList<HomeLsVO>();

	public CartLsAdapter(Context context, List<HomeLsVO> ls) {
		this.context = context;
		this.ls = ls;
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
		// Any convertView this adapter gets back is a SliderView built below, so the cast holds
		// for recycled rows.
		SliderView slideView = (SliderView) convertView;
		if (convertView == null) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.cart_ls_item, null);

			slideView = new SliderView(context);
			slideView.setContentView(itemView);

			holder = new ViewHolder(slideView);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		slideView.shrink();
		final HomeLsVO item = ls.get(position);
		final TextView numView = holder.cart_item_num;
		holder.cart_item_title.setText(item.getName());
		holder.cart_item_type1.setText(item.getType1());
		holder.cart_item_type2.setText(item.getType2());
		holder.cart_item_price1.setText(item.getPrice());
		fb.display(slideView.findViewById(R.id.cart_item_img), item.getImg());
		// An item that has never been changed shows 1, the same default the plus and minus
		// handlers use. Lookups in num go through HomeLsVO's equals and hashCode.
		numView.setText((num.containsKey(item) ? num.get(item) : 1) + "");

		holder.deleteholder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除
				ls.remove(position);
				notifyDataSetChanged();
			}
		});
		holder.cart_item_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// -
				int n = num.containsKey(item) ? num.get(item) : 1;
				// The count never goes below 1: 3 becomes 2, while 1 stays 1 and is still stored
				// in num.
				if (n != 1) {
					n -= 1;
				}
				num.put(item, n);
				numView.setText(n + "");

			}
		});
		holder.cart_item_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// +
				int n = num.containsKey(item) ? num.get(item) : 1;
				// The count has no upper limit: 1 becomes 2, then 3, and so on.
				n += 1;
				num.put(item, n);
				numView.setText(n + "");

			}
		});

		return slideView;
	}

	static class ViewHolder {
		TextView cart_item_select;// 勾选
		private TextView cart_item_title;// 标题
		private TextView cart_item_type1;// 型号1
		private TextView cart_item_type2;// 型号2
		private TextView cart_item_price1;// 金额
		private TextView cart_item_price2;// 金额
		private TextView cart_item_minus;// -
		private TextView cart_item_num;// 数量
		private TextView cart_item_plus;// +
		private ViewGroup deleteholder;// 删除

		ViewHolder(View slideView) {
			cart_item_select = (TextView) slideView
					.findViewById(R.id.cart_item_select);
			cart_item_title = (TextView) slideView
					.findViewById(R.id.cart_item_title);
			cart_item_type1 = (TextView) slideView
					.findViewById(R.id.cart_item_type1);
			cart_item_type2 = (TextView) slideView
					.findViewById(R.id.cart_item_type2);
			cart_item_price1 = (TextView) slideView
					.findViewById(R.id.cart_item_price1);
			cart_item_price2 = (TextView) slideView
					.findViewById(R.id.cart_item_price2);
			cart_item_minus = (TextView) slideView
					.findViewById(R.id.cart_item_minus);
			cart_item_num = (TextView) slideView
					.findViewById(R.id.cart_item_num);
			cart_item_plus = (TextView) slideView
					.findViewById(R.id.cart_item_plus);
			deleteholder = (ViewGroup) slideView.findViewById(R.id.holder);

			// The select button only ever sets the check2 background. Nothing in this adapter
			// clears it, so a recycled row keeps that background.
			cart_item_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cart_item_select.setBackgroundResource(R.drawable.check2);

				}
			});

		}

	}

}
