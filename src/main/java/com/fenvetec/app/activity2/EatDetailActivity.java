/*
 * Shows one merchant's details from the FoodLsVO passed as the "eat" extra. onCreate reads that
 * extra first because initView and init both read from it. initView binds the views and sets up
 * the call and back buttons, and init fills in the name, address, image and a list built from the
 * shared Constants.homels. Tapping a list row opens WineDetailsActivity with the matching homels
 * entry, and tapping the address opens LBSActivity.
 */
package com.fenvetec.app.activity2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.activity.LBSActivity;
import com.fenvetec.app.activity.WineDetailsActivity;
import com.fenvetec.app.adapter.HomeLsAdapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.FoodLsVO;
import com.fenvetec.app.weight.MyListView;

import net.tsz.afinal.FinalBitmap;

public class EatDetailActivity extends Activity{
	private Context context=this;
	private View iv_title_bar_back_wein;
	private TextView tv_title_bar_content_wein,eat_detail_title,
	eat_detail_title2,eat_detail_title3,eat_detail_title4;
	private ImageView eat_detail_img,call_phone;
	private MyListView eat_detail_ls;
	private FoodLsVO eat;;
	private ScrollView my_eat_scr;
	private HomeLsAdapter homeadapter;
	private FinalBitmap fb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_eat_detail);
		fb = FinalBitmap.create(context);
		eat = (FoodLsVO) getIntent().getSerializableExtra("eat");
		initView();
		init();
	}
	public void init() {
		eat_detail_title.setText(eat.getName());
		eat_detail_title3.setText(eat.getAddress());
		fb.display(eat_detail_img, eat.getImgUrl());
		// homeadapter is null on the first call, so the adapter is created once; later calls to
		// init only refresh it, since it shares the Constants.homels list.
		if (homeadapter == null) {
			homeadapter = new HomeLsAdapter(context, Constants.homels);
			eat_detail_ls.setAdapter(homeadapter);

		} else {
			homeadapter.notifyDataSetChanged();
		}	
		eat_detail_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent mInent = new Intent(context,
						WineDetailsActivity.class);
				// The row position indexes Constants.homels directly, which lines up with the rows
				// because the adapter was built from that same list.
				mInent.putExtra("home", Constants.homels.get(position));
				startActivity(mInent);
			}
		});
		
		eat_detail_title3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, LBSActivity.class));
			}
		});
		// Returns the page to its top once the content has been filled in.
		my_eat_scr.smoothScrollTo(0, 0);
	}
	 
	public void initView() {
		call_phone = (ImageView) findViewById(R.id.call_phone);
		call_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call straight away instead of opening the dialer, which
				// on Android needs the CALL_PHONE permission; the number is the raw getTel value.
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ eat.getTel()));
				startActivity(intent);
			}
		});
		tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("商家详情");
		iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		eat_detail_img = (ImageView) findViewById(R.id.eat_detail_img);
		my_eat_scr = (ScrollView) findViewById(R.id.my_eat_scr);
		eat_detail_ls = (MyListView)findViewById(R.id.eat_detail_ls);
		eat_detail_title = (TextView) findViewById(R.id.eat_detail_title);
		eat_detail_title2 = (TextView) findViewById(R.id.eat_detail_title2);
		eat_detail_title3 = (TextView) findViewById(R.id.eat_detail_title3);
		eat_detail_title4 = (TextView) findViewById(R.id.eat_detail_title4);
		// Example: a count of 3 shows 智能酒机3台.
		eat_detail_title2.setText("智能酒机"+eat.getWineMachineCount()+"台");
	}

}
