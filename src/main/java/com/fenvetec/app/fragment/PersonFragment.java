/*
 * Shows the personal-centre tab: one layout whose header switches between a login prompt and the
 * user's nickname, signature and avatar, plus entries that open other screens. Header content
 * comes from static fields in Constants, read again on every onResume, and from MyBaseInformation
 * events. EventBus delivers these on the main thread while the fragment is registered, from
 * onCreateView until onDestroy. Each click goes through onClick, where most entries first check
 * Constants.islogin and send a logged-out user to LoginActivity instead.
 */
package com.fenvetec.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.activity.BaseInformationActivity;
import com.fenvetec.app.activity.LoginActivity;
import com.fenvetec.app.activity.MyCollectionActivity;
import com.fenvetec.app.activity.SystemSetActivity;
import com.fenvetec.app.activity2.InformationActivity;
import com.fenvetec.app.activity2.MyCodeActivity;
import com.fenvetec.app.activity2.NewMoneyActivity;
import com.fenvetec.app.activity2.NewMyCardActivity;
import com.fenvetec.app.activity2.NewOrderActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.MyBaseInformation;
import com.fenvetec.app.weight.CircleImageView;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalBitmap;

public class PersonFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Root inflated in onCreateView; initView looks up every control inside it, so it must be set
	 * before initView runs.
	 */
	private View view;
	/** 标题  */
	private TextView tv_title_bar_content;
	/** 背景  */
	private LinearLayout person_bk;
	/** 大条条底  */
	private LinearLayout main_head_ll;
	/** 用户名  */
	private TextView main_head_name;
	/** 用户说明  */
	private TextView main_head_signature;
	/** 用户头像  */
	private CircleImageView personal_img;
	/** 用户名  */
	private TextView personal_username;
	/** 用余额  */
	private LinearLayout tv1;
	/** 积分  */
	private LinearLayout tv2;
	/** 优惠券  */
	private LinearLayout tv3;
	/** 余额  */
	private TextView tv11;
	/** 积分  */
	private TextView tv12;
	/** 优惠券  */
	private TextView tv13;
	/** 全部订单  */
	private TextView all_order;
	/** 邀友码  */
	private RelativeLayout per1;
	/** 我的收藏  */
	private RelativeLayout per2;
	/** 我的消息  */
	private RelativeLayout per3;
	/** 关于软件  */
	private RelativeLayout per4;
	
	/**
	 * Image loader created in onCreateView; it loads the avatar URL into personal_img and is also
	 * asked for an already cached copy.
	 */
	private FinalBitmap fb;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal, container, false);
		// Registration lets onEventMainThread receive MyBaseInformation posts; onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
		fb=FinalBitmap.create(context);
		// initView must run before anything touches the widget fields, since onResume and the
		// event handler use them without null checks.
		initView();
		initData();
		return view;
	}
	private void initData() {

	}
	@Override
	public void onResume() {
		super.onResume();
		// Logged out: the login prompt replaces the name block and the avatar goes back to the
		// bundled default icon, so details from a previous session do not stay visible.
		if(!Constants.islogin){
			personal_username.setVisibility(View.VISIBLE);
			main_head_ll.setVisibility(View.GONE);
			personal_img.setImageResource(R.drawable.usericon);
		}else{
			personal_username.setVisibility(View.GONE);
			main_head_ll.setVisibility(View.VISIBLE);
			// Fallbacks apply after the first setText: a null or empty nickname shows
			// Constants.Username instead, and a null or empty profession shows the prompt to edit
			// the signature.
			main_head_name.setText(Constants.nikename);
			main_head_signature.setText(Constants.profession);
			if(Constants.nikename==null||Constants.nikename.equals("")){
				main_head_name.setText(Constants.Username);
			}
			if(Constants.profession==null||Constants.profession.equals("")){
				main_head_signature.setText("编辑个性签名");
			}
			// display loads the image into the view; when the bitmap is already in the cache it is
			// also set straight away, so a returning user sees the avatar without waiting.
			fb.display(personal_img, Constants.Figureurl);
			Bitmap bt=fb.getBitmapFromCache(Constants.Figureurl);
			if(bt!=null){
				personal_img.setImageBitmap(bt);
			}
			if(Constants.profession==null||Constants.profession.equals("")){
				main_head_signature.setText("编辑个性签名");
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_title_bar_content = (TextView)view.findViewById(R.id.tv_title_bar_content);
		tv_title_bar_content.setText("个人中心");
		person_bk=(LinearLayout)view.findViewById(R.id.person_bk);
		main_head_ll=(LinearLayout)view.findViewById(R.id.main_head_ll);
		main_head_name=(TextView)view.findViewById(R.id.main_head_name);
		main_head_signature=(TextView)view.findViewById(R.id.main_head_signature);
		personal_img=(CircleImageView)view.findViewById(R.id.personal_img);
		personal_username=(TextView)view.findViewById(R.id.personal_username);
		tv1=(LinearLayout)view.findViewById(R.id.tv1);
		tv2=(LinearLayout)view.findViewById(R.id.tv2);
		tv3=(LinearLayout)view.findViewById(R.id.tv3);
		tv11=(TextView)view.findViewById(R.id.tv11);
		tv12=(TextView)view.findViewById(R.id.tv12);
		tv13=(TextView)view.findViewById(R.id.tv13);
		all_order=(TextView)view.findViewById(R.id.all_order);
		per1=(RelativeLayout)view.findViewById(R.id.per1);
		per2=(RelativeLayout)view.findViewById(R.id.per2);
		per3=(RelativeLayout)view.findViewById(R.id.per3);
		per4=(RelativeLayout)view.findViewById(R.id.per4);
		// All these views share one listener; onClick tells them apart by view id.
		personal_username.setOnClickListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv11.setOnClickListener(this);
		tv12.setOnClickListener(this);
		tv13.setOnClickListener(this);
		all_order.setOnClickListener(this);
		per1.setOnClickListener(this);
		per2.setOnClickListener(this);
		per3.setOnClickListener(this);
		per4.setOnClickListener(this);
		person_bk.setOnClickListener(this);
	}
	//用户登录成功,,更新从服务器取出的个人信息
		public void onEventMainThread(MyBaseInformation event) {  
			// A null event is ignored; otherwise the header switches to the logged-in layout
			// whatever Constants.islogin holds.
			if(event!=null){
				String Figureurl=event.getFigureurl();
				// Figureurl and nikename go into Constants so that the next onResume shows the
				// same avatar and name; the profession is only put on the view here.
				Constants.Figureurl=Figureurl;
				String NickName=event.getNickName();
				String Profession=event.getProfession();
				Constants.nikename=NickName;
				
				
				personal_username.setVisibility(View.GONE);
				main_head_ll.setVisibility(View.VISIBLE);
				main_head_name.setText(NickName);
				// Same fallbacks as in onResume: an empty nickname becomes the stored user name,
				// an empty profession the edit-signature prompt.
				if(NickName==null||NickName.equals("")){
					main_head_name.setText(Constants.Username);
				}
				main_head_signature.setText(Profession);
				if(Profession==null||Profession.equals("")){
					main_head_signature.setText("编辑个性签名");
				}
				fb.display(personal_img, Figureurl);
				Bitmap bt=fb.getBitmapFromCache(Figureurl);
				if(bt!=null){
					personal_img.setImageBitmap(bt);
				}
				
			}
		}  
	@Override
	public void onClick(View v) {
		// Each case ends in a break inside both of its branches, so no case falls through to the
		// next.
		switch (v.getId()) {
		case R.id.personal_username:
			Intent intent=new Intent(context,LoginActivity.class);
			// Login opened from the name prompt uses request code 1; the other login paths below
			// start it without asking for a result.
			startActivityForResult(intent, 1);
			break;
		case R.id.person_bk:
			// Gate shared by person_bk, tv1, tv2, all_order, per1 and per2: while
			// Constants.islogin is false the click opens LoginActivity instead of the target
			// screen.
			if(!Constants.islogin){
				startActivity(new Intent(context,LoginActivity.class));
				break;
			}
			else{
				Intent intent0 = new Intent(context, BaseInformationActivity.class);
				startActivity(intent0);
				break;
			}
		case R.id.tv1:
			if(!Constants.islogin){
				startActivity(new Intent(context,LoginActivity.class));
				break;
			}else{
				Intent intent3 = new Intent(context, NewMoneyActivity.class);
				startActivity(intent3);
				break;
			}
		case R.id.tv2:
			if(!Constants.islogin){
				startActivity(new Intent(context,LoginActivity.class));
				break;
			}else{
				Intent intent3 = new Intent(context, NewMyCardActivity.class);
				startActivity(intent3);
				break;
			}
		case R.id.all_order:
			if(!Constants.islogin){
				startActivity(new Intent(context,LoginActivity.class));
				break;
			}else{
				Intent intent2 = new Intent(context, NewOrderActivity.class);
				startActivity(intent2);
				break;
			}
		case R.id.per1:
			if(!Constants.islogin){
				startActivity(new Intent(context,LoginActivity.class));
				break;
			}else{
				Intent intent4 = new Intent(context, MyCodeActivity.class);
				startActivity(intent4);
				break;
			}
		case R.id.per2:
			if(!Constants.islogin){
				startActivity(new Intent(context,LoginActivity.class));
				break;
			}else{
				Intent intent5 = new Intent(context,MyCollectionActivity.class);
				startActivity(intent5);
				break;
			}
		// per3 and per4 open their screens without any login check.
		case R.id.per3:
			Intent intent6 = new Intent(context,InformationActivity.class);
			startActivity(intent6);
			break;
		case R.id.per4:
			Intent intent7 = new Intent(context,SystemSetActivity.class);
			startActivity(intent7);
			break;

		}
	}
}
