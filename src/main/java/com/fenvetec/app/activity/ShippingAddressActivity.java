/*
 * Lists the saved consignee addresses from ConsigneeNumberDao and returns the tapped one to the
 * caller. fillData reads all rows on a worker thread and signals handler. The handler builds a
 * Deladapter over the info list the first time and afterwards only notifies it. Tapping "新增" opens
 * EditAddressActivity, and a result code of EDITADDRESSINT reloads the list. A tapped row goes
 * back as name, phone and address extras under result code SHIPPADDRESSINT, and then the screen
 * closes.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.adapter.Deladapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.ConsigneeNumberInfo;
import com.fenvetec.app.dao.ConsigneeNumberDao;

import java.util.List;

/**
 * 收货地址
 */
public class ShippingAddressActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView iv_title_bar_back_wein;
	private ListView lv_shippingaddress;
	int startIndex = 0;
	int maxCount = 20;
	private ConsigneeNumberDao dao;
	private List<ConsigneeNumberInfo> info;
	private Deladapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_shippingaddress);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

		// 返回
		iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		// 内容
		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("收货地址");

		// lv
		lv_shippingaddress = (ListView) findViewById(R.id.lv_shippingaddress);
		lv_shippingaddress.setOnItemClickListener(this);
		// 右侧+按钮
		TextView tv_title_bar_rigth_wein = (TextView) findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
		tv_title_bar_rigth_wein.setText("新增");
		tv_title_bar_rigth_wein.setOnClickListener(this);
		dao = new ConsigneeNumberDao(ShippingAddressActivity.this);
		dao.getTotalCount();
		fillData();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.tv_title_bar_rigth_wein:
			Intent intentEditAddress = new Intent(
					ShippingAddressActivity.this, EditAddressActivity.class);
			intentEditAddress.putExtra("EditAddressActivity", true);
			startActivityForResult(intentEditAddress, Constants.EDITADDRESSINT);
			break;
		default:
			break;
		}

	}

	@Override
	protected void init() {

	}

	// 数据加载完成后刷新列表
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The adapter is built once with info. Later loads change that same list object and
			// call notifyDataSetChanged instead of assigning a new list, so the adapter keeps
			// showing current rows.
			if (adapter == null) {
				adapter = new Deladapter(info, ShippingAddressActivity.this,
						dao, ShippingAddressActivity.this);
				lv_shippingaddress.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void fillData() {
		new Thread() {
			@Override
			public void run() {
				try {
					// On the first load info is null and is assigned on the worker thread before
					// any adapter exists, so no list view reads it while it is being set.
					if (info == null) {
						info = dao.findAll();
					} else {
						// The adapter's list is refilled on the main thread, before the message.
						final List<ConsigneeNumberInfo> all = dao.findAll();
						handler.post(new Runnable() {
							@Override
							public void run() {
								info.clear();
								info.addAll(all);
							}
						});
					}
					// post and sendEmptyMessage both queue on the same main-thread handler in call
					// order, which is what makes the refill land before the notify.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					// Any failure in findAll is only logged; no message is sent and the list stays
					// as it was.
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		String name = info.get(position).getName();
		String phone = info.get(position).getPhone();
		String address = info.get(position).getAddress();
		// A row is skipped only when name, phone and address are all null. If any one of them is
		// set, the row is returned even when the others are null.
		if (!(name == null && phone == null && address == null)) {
			Intent data = new Intent();
			data.putExtra("name", name);
			data.putExtra("phone", phone);
			data.putExtra("address", address);
			setResult(Constants.SHIPPADDRESSINT, data);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Constants.EDITADDRESSINT) {
			fillData();
		}
	}
}
