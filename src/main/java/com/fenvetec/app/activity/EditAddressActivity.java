/*
 * init reads the mode and row id from the intent and opens the address DAO. initView fills the
 * fields from the extras only when editing. The default switch moren starts off on every opening,
 * even when editing, and flips on each tap. save checks the fields in order, then writes one row
 * through the DAO with the switch stored as "1" or "0".
 */
package com.fenvetec.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.dao.ConsigneeNumberDao;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.util.Util;

/**
 * 新增/编辑收货地址: extra "EditAddressActivity" true adds an address; false edits the one at
 * "position" (1-based, the row's id) with "name", "phone", "address" filled in. The address is kept
 * as region#detail in the local database; on saving the screen finishes with result
 * Constants.EDITADDRESSINT so the list reloads.
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
	private boolean isNew;
	/**
	 * Kept as the string it arrives in and passed unchanged to the DAO's update.
	 */
	private String position;
	private boolean moren;
	private EditText et_name, et_phone, et_region, et_detail;
	private ImageView iv_kaiguan;
	private ConsigneeNumberDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_newshippingaddress);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		isNew = getIntent().getBooleanExtra("EditAddressActivity", true);
		position = getIntent().getStringExtra("position");
		dao = new ConsigneeNumberDao(this);
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_title_bar_back_wein).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText(isNew ? "新增收货地址" : "编辑收货地址");
		et_name = (EditText) findViewById(R.id.et_name_xinjianshouhuodizhi);
		et_phone = (EditText) findViewById(R.id.et_fangshi_xinjianshouhuodizhi);
		et_region = (EditText) findViewById(R.id.et_suozaidiqu_xinjianshouhuodizhi);
		et_detail = (EditText) findViewById(R.id.et_xiangxidizhi_xinjianshouhuodizhi);
		iv_kaiguan = (ImageView) findViewById(R.id.iv_kaiguan_xianjianshouhuodizhi);
		iv_kaiguan.setOnClickListener(this);
		findViewById(R.id.tv_save_xinjianshouhuodizhi).setOnClickListener(this);
		if (!isNew) {
			et_name.setText(getIntent().getStringExtra("name"));
			et_phone.setText(getIntent().getStringExtra("phone"));
			String address = getIntent().getStringExtra("address");
			if (address != null) {
				// The first '#' splits region from detail, so "Region#Street 5" gives "Region" and
				// "Street 5". With no '#', cut is -1, the region stays empty and the whole text
				// goes to detail.
				int cut = address.indexOf('#');
				et_region.setText(cut < 0 ? "" : address.substring(0, cut));
				et_detail.setText(address.substring(cut + 1));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.iv_kaiguan_xianjianshouhuodizhi:
			moren = !moren;
			iv_kaiguan.setImageResource(moren ? R.drawable.kaiguankai : R.drawable.kaiguanguan);
			break;
		case R.id.tv_save_xinjianshouhuodizhi:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String region = et_region.getText().toString().trim();
		String detail = et_detail.getText().toString().trim();
		// Checks stop at the first failing field, so each tap shows one message.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.show(this, "请填写收货人姓名");
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(this, "请填写联系电话");
		} else if (!Util.checkPhoneNumber(phone)) {
			ToastUtils.show(this, "手机号格式有误，请重新输入");
		} else if (TextUtils.isEmpty(region) || TextUtils.isEmpty(detail)) {
			ToastUtils.show(this, "请填写所在地区和详细地址");
		} else {
			// Joined with '#' into the form that initView splits again when editing.
			String address = region + "#" + detail;
			if (isNew) {
				dao.add(name, phone, address, moren ? "1" : "0");
			} else {
				// updata takes phone before name, the reverse of add's order.
				dao.updata(phone, name, address, moren ? "1" : "0", position);
			}
			// The result is set only after a write. Leaving with back gives no result.
			setResult(Constants.EDITADDRESSINT);
			finish();
		}
	}
}
