/*
 * Lists the new friend entries passed in the "listobj" extra and collects the ones the user
 * accepts. NewFriendAdapter reports each accept through okOnclick, which appends the friend to
 * addMyFriend. Leaving by the back key or by the title-bar back button returns that list as the
 * "addMyFriend" extra with result code 20.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.adapter.NewFriendAdapter;
import com.fenvetec.app.bean.MyFriend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener ,NewFriendAdapter.OkListener{

	private NewFriendAdapter myfriendadapter; // 好友列表适配器
	/**
	 * Starts empty and only grows; accepting the same friend twice adds it twice.
	 */
	private List<MyFriend> addMyFriend=new  ArrayList<MyFriend>(); // 添加的好友
	private ArrayList<MyFriend> listObj;
	
	@Override
	/**
	 * 初始化资源
	 */
	protected void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_newfriend);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		Intent intent = this.getIntent();  
		// Must be read before the adapter is built just below, since the adapter is given this
		// list.
		listObj = (ArrayList<MyFriend>) intent.getSerializableExtra("listobj");  
		
		// 返回
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("新的朋友");
		// 新的朋友列表
		ListView listview = (ListView) findViewById(R.id.ll_newfriend);
		// 适配器
		myfriendadapter = new NewFriendAdapter(listObj, this,this);
		myfriendadapter.setOKListener(this);
		listview.setAdapter(myfriendadapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling does not run and the
		// result set here is the one delivered.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("addMyFriend", (Serializable) addMyFriend);
			setResult(20, intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			Intent intent = new Intent();
			intent.putExtra("addMyFriend", (Serializable) addMyFriend);
			setResult(20, intent);
			finish();
			break;
		case R.id.iv_title_right_wein:
			// 跳转到添加好友界面
		Intent intentAddfriend = new Intent(this, AddFriendActivity.class);
			// This page stays open under the add-friend screen.
			startActivity(intentAddfriend);
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	/**
	 * 接口回调
	 */
	public void okOnclick(MyFriend friend) {
		addMyFriend.add(friend);
	}
}
