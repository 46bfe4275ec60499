/*
 * Lets the user pick a city by showing the current city from HomeFragment.city above a grid built
 * from Constants.AllCity; a tap returns the chosen name in the city extra with result code 2 and
 * finishes. onCreate calls initView before init because init needs the context and grid that
 * initView sets.
 */
package com.fenvetec.app.activity2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchCityActivity extends Activity {
	private ImageView iv_title_bar_back_wein;
	private TextView my_location, tv_title_bar_content_wein;
	private GridView my_location_gd;
	private List<String> ls = new ArrayList<String>();
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_city);

		initView();
		init();

	}

	protected void init() {
		// The grid and the click handler index the same Constants.AllCity list, so a tapped
		// position maps straight to the city shown there.
		my_location_gd.setAdapter(new MyGridAdapter(context, Constants.AllCity));
		my_location_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("city",Constants.AllCity.get(position));
				// The caller receives result code 2 rather than RESULT_OK, so the receiving side
				// has to check for 2.
				setResult(2, intent);
				finish();
			}
		});
	}

	protected void initView() {
		context = this;
		my_location = (TextView) findViewById(R.id.my_location);
		my_location.setText(HomeFragment.city);
		tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("选择城市");
		iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		my_location_gd = (GridView) findViewById(R.id.my_location_gd);
	}

}
