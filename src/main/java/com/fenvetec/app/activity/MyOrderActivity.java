/*
 * Shows a list of ten orders built in memory with fixed values, and makes no network request.
 * onCreate must call initView before initData, because initData sets the adapter on the list view
 * that initView looks up.
 */
package com.fenvetec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.fenvetec.app.R;
import com.fenvetec.app.adapter.MyOrderAdapter;
import com.fenvetec.app.bean.MyOrderVO;

import java.util.ArrayList;
import java.util.List;

public  class MyOrderActivity extends Activity {
	
	  private ListView my_order_ls;
	  private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		context=this;
		initView();
		initData();
		init();
	}
	private void initView() {
		my_order_ls=(ListView) findViewById(R.id.my_order_ls);
		
	}
	private List<MyOrderVO> ls=new ArrayList<MyOrderVO>();
	private void initData() {

		for (int i = 0; i < 10; i++) {
			MyOrderVO mv = new MyOrderVO();
			mv.setAllprice("998");
			// The type cycles 0, 1, 2, 3; for example, i = 5 gives type 1. Across the ten rows,
			// each type appears at least twice.
			mv.setType(i % 4);
			mv.setTitle("茅台" + i);
			ls.add(mv);
		}
		my_order_ls.setAdapter(new MyOrderAdapter(ls, context));
		
	}
	private void init() {
		
	}
}
