/*
 * Shows stored consignee entries (name, phone and address) in a list, and opens
 * EditAddressActivity for the row whose edit icon is tapped. The result comes back to the given
 * activity under the request code Constants.EDITADDRESSINT. Each inflated row gets its own
 * ViewHoeder and a single click listener. getView then stores the current position in the edit
 * icon's tag, so that listener reads the right row after the row is recycled. The name, phone,
 * address and view fields are overwritten on every getView call, so they only hold the row bound
 * last.
 */
package com.fenvetec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.activity.EditAddressActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.ConsigneeNumberInfo;
import com.fenvetec.app.dao.ConsigneeNumberDao;

import java.util.List;

public class Deladapter extends BaseAdapter {
	private List<ConsigneeNumberInfo> info;
	private Context context;
	private ConsigneeNumberDao dao;
	private String name;
	private String phone;
	private String address;
	private ViewHoeder vh;
	private Activity activity;
	private View view;

	public Deladapter(List<ConsigneeNumberInfo> info, Context context,
			ConsigneeNumberDao dao, Activity activity) {
		super();
		this.info = info;
		this.context = context;
		this.dao = dao;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			view = convertView;
			vh = (ViewHoeder) view.getTag();
		} else {
			vh = new ViewHoeder();
			view = View
					.inflate(context, R.layout.item_shippingaddress_listview,
							null);
			vh.tv_name = (TextView) view
					.findViewById(R.id.tv_name_shouhuodizhi);
			vh.tv_phone = (TextView) view
					.findViewById(R.id.tv_dianhua_shouhuodizhi);
			vh.tv_address = (TextView) view
					.findViewById(R.id.tv_dizhi_shouhuodizhi);
			vh.iv_bianji_shouhuodizhi = (ImageView) view
					.findViewById(R.id.iv_bianji_shouhuodizhi);
			vh.iv_bianji_shouhuodizhi.setOnClickListener(new View.OnClickListener() {
				private Intent intentEditAddress;

				@Override
				public void onClick(View v) {
					// 行视图会被复用，位置从按钮的tag中取
					int itemPosition = (Integer) v.getTag();
					// Each row's listener builds its Intent once and reuses it. Every click
					// overwrites all five extras, so no value from an earlier click carries over.
					if (intentEditAddress == null) {
						intentEditAddress = new Intent(activity,
								EditAddressActivity.class);
					}
					String name = info.get(itemPosition).getName();
					String phone = info.get(itemPosition).getPhone();
					String address = info.get(itemPosition).getAddress();
					intentEditAddress.putExtra("name", name);
					intentEditAddress.putExtra("phone", phone);
					intentEditAddress.putExtra("address", address);
					intentEditAddress.putExtra("EditAddressActivity", false);
					// The position is sent 1-based as a string: row 0 is sent as "1".
					intentEditAddress.putExtra("position", itemPosition + 1 + "");
					// The result is delivered to the activity's onActivityResult with request code
					// Constants.EDITADDRESSINT, not to this adapter.
					activity.startActivityForResult(intentEditAddress,Constants.EDITADDRESSINT);

				}
			});
			view.setTag(vh);
		}
		// This must run for both new and recycled rows, because the listener set at inflation
		// reads the position only from this tag.
		vh.iv_bianji_shouhuodizhi.setTag(position);

		name = info.get(position).getName();
		phone = info.get(position).getPhone();
		address = info.get(position).getAddress();
		// Only the displayed text drops "#". The edit Intent still gets the stored address, so
		// "a#b" is shown as "ab" but sent as "a#b".
		String shownAddress = address.replace("#", "");
		vh.tv_name.setText(name);
		vh.tv_phone.setText(phone);
		vh.tv_address.setText(shownAddress);
		return view;
	}

	static class ViewHoeder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address;
		ImageView iv_bianji_shouhuodizhi;
	}

}
