/*
 * Builds the personal center screen. It inflates the layout, finds seven row views and registers
 * the fragment itself as their shared click listener. On each click it reads the cached login
 * flag, and the clicked row's id picks the screen to open: basic information, collection, friends,
 * password, payment, system settings or addresses. Three rows open their screen for a result; the
 * other four simply start it.
 */
package com.fenvetec.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.activity.BaseInformationActivity;
import com.fenvetec.app.activity.FixPasswordActivity;
import com.fenvetec.app.activity.MyCollectionActivity;
import com.fenvetec.app.activity.MyFriendActivity;
import com.fenvetec.app.activity.PaySetActivity;
import com.fenvetec.app.activity.ShippingAddressMycenterActivity;
import com.fenvetec.app.activity.SystemSetActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.ToastUtils;

/**
 * Every row in the personal center shares this one click listener. Each entry is open only when
 * the cached login flag is true; otherwise a "please log in" toast is shown.
 */
public class MyCenterFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * The inflated root, kept so initView can look up the rows; onCreateView assigns it before
	 * initView runs.
	 */
	private View view;
	private RelativeLayout rl_jibenxinxi_mycenter;
	private RelativeLayout rl_mydian_mycenter;
	private RelativeLayout rl_myfriend_mycenter;
	private RelativeLayout rl_fixpass_mycenter;
	private RelativeLayout rl_zhifu_mycenter;
	private RelativeLayout rl_systemset_mycenter;
	private RelativeLayout rl_dizhiguanl_mycenter;
	/**
	 * Holds only the value read at the latest click and is not updated between clicks.
	 */
	private boolean isLoggedIn;//是否登陆
	private TextView tv_jibenxinxi_mycenter;
	private TextView tv_myfriend_mycenter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_mycenter, container, false);
		initView();
		initData();
		return view;
	}

	private void initData() {
	}

	/**
	 * Must run after view is set, since every lookup searches the inflated fragment_mycenter
	 * layout.
	 */
	private void initView() {
		rl_jibenxinxi_mycenter = (RelativeLayout) view.findViewById(R.id.rl_jibenxinxi_mycenter);//基本信息
		rl_mydian_mycenter = (RelativeLayout) view.findViewById(R.id.rl_mydian_mycenter);//我的店
		rl_myfriend_mycenter = (RelativeLayout) view.findViewById(R.id.rl_myfriend_mycenter);//我的好友团
		rl_fixpass_mycenter = (RelativeLayout) view.findViewById(R.id.rl_fixpass_mycenter);//修改密码
		rl_zhifu_mycenter = (RelativeLayout) view.findViewById(R.id.rl_zhifu_mycenter);//我的支付
		rl_systemset_mycenter = (RelativeLayout) view.findViewById(R.id.rl_systemset_mycenter);//系统设置
		rl_dizhiguanl_mycenter = (RelativeLayout) view.findViewById(R.id.rl_dizhiguanl_mycenter);//地址管理
		
		rl_jibenxinxi_mycenter.setOnClickListener(this);//基本信息
		rl_mydian_mycenter.setOnClickListener(this);//我收藏的店
		rl_myfriend_mycenter.setOnClickListener(this);//我的好友团
		rl_fixpass_mycenter.setOnClickListener(this);//修改密码
		rl_zhifu_mycenter.setOnClickListener(this);//我的支付
		rl_systemset_mycenter.setOnClickListener(this);//系统设置
		rl_dizhiguanl_mycenter.setOnClickListener(this);//地址管理
	}

	@Override
	public void onClick(View v) {
		// The flag is reread from the cache on every click, so a login or logout made elsewhere
		// takes effect on the next tap without rebuilding the fragment. When nothing is cached,
		// the default false makes it count as logged out.
		isLoggedIn = CacheUtils.getBoolean(context, Constants.LOGINORLOGOUT, false);
		// Only the seven rows registered in initView reach here; any other id matches no case and
		// nothing happens.
		switch (v.getId()) {
		case R.id.rl_jibenxinxi_mycenter://基本信息
			if (isLoggedIn) {
				Intent intentBaseInformation = new Intent(getActivity(),BaseInformationActivity.class);
				// Started through the host activity, so the result for request code TOUXIANGINT
				// goes to the activity's onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intentBaseInformation, Constants.TOUXIANGINT);
			}else{
				ToastUtils.show(getActivity(), "未登录，请先登录");
			}
			break;
		case R.id.rl_mydian_mycenter://我的店
			if (isLoggedIn) {
				Intent intentmyshop = new Intent(getActivity(),MyCollectionActivity.class);
				// Started through the fragment itself, so the result for the same TOUXIANGINT code
				// is routed back to this fragment.
				startActivityForResult(intentmyshop, Constants.TOUXIANGINT);
			}else{
				ToastUtils.show(getActivity(), "未登录，请先登录");
			}
			break;
		case R.id.rl_myfriend_mycenter://我的好友团
			if (isLoggedIn) {
				Intent intentMyFriend = new Intent(getActivity(),MyFriendActivity.class);
				// Started without a request code, so no result comes back from the friends screen.
				startActivity(intentMyFriend);
			}else{
				ToastUtils.show(getActivity(), "未登录，请先登录");
			}
			break;
		case R.id.rl_fixpass_mycenter://修改登录密码
			if (isLoggedIn) {
				Intent intentFixPassword = new Intent(getActivity(),FixPasswordActivity.class);
				startActivity(intentFixPassword);
			}else{
				ToastUtils.show(getActivity(), "未登录，请先登录");
			}
			break;
		case R.id.rl_zhifu_mycenter://支付密码设置
			if (isLoggedIn) {
				Intent intentPaySet = new Intent(getActivity(),PaySetActivity.class);
				startActivity(intentPaySet);
			}else{
				ToastUtils.show(getActivity(), "未登录，请先登录");
			}
			break;
		case R.id.rl_systemset_mycenter://系统设置
			if (isLoggedIn) {
				Intent intentSystemSet = new Intent(getActivity(),SystemSetActivity.class);
				// Uses the separate LOGOUTINT request code, so a result from the system settings
				// screen can be told apart from the TOUXIANGINT ones.
				startActivityForResult(intentSystemSet, Constants.LOGOUTINT);
			}else{
				ToastUtils.show(getActivity(), "未登录，请先登录");
			}
			break;
		case R.id.rl_dizhiguanl_mycenter://地址管理
			if (isLoggedIn) {
				// Like the other plain starts, nothing is returned from the address screen.
				startActivity(new Intent(getActivity(),ShippingAddressMycenterActivity.class));
			}else{
				ToastUtils.show(getActivity(), "未登录，请先登录");
			}
			break;
		}
	}
		
}
