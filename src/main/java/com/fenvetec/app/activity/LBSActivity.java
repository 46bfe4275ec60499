/*
 * Lists the wine machines of the home screen's current city and, once a location fix arrives, each
 * machine's straight-line distance from the user. initView starts two independent paths. One is a
 * GET that fills machines; the other is periodic location updates that set me. Each path calls
 * notifyDataSetChanged when it finishes, so the grid shows addresses first and adds distances once
 * both are known. The location proxy is released in onDestroy.
 */
package com.fenvetec.app.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.fragment.HomeFragment;
import com.fenvetec.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售酒机位置: where the user is (from the location service) and where the wine machines of the home
 * screen's city are, each with its straight-line distance from the user. It stands in for the map,
 * which is drawn by a device-side renderer.
 */
public class LBSActivity extends BaseActivity implements AMapLocationListener {
	private TextView lbs_tv1, lbs_tv3;
	private LocationManagerProxy locationManager;
	/**
	 * The last position reported. It stays null until the first fix, which keeps distances out of
	 * the cells.
	 */
	private Location me;
	/**
	 * Filled by the machines request and read by the adapter. It starts empty, so the grid is
	 * blank until the reply arrives.
	 */
	private List<JSONObject> machines = new ArrayList<JSONObject>();
	private MachineAdapter adapter = new MachineAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lbs);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_title_bar_back_wein).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title_bar_content_wein)).setText("售酒机位置");
		lbs_tv1 = (TextView) findViewById(R.id.lbs_tv1);
		lbs_tv1.setText("我的位置：正在定位...");
		((TextView) findViewById(R.id.lbs_tv2)).setText("城市：" + HomeFragment.city);
		lbs_tv3 = (TextView) findViewById(R.id.lbs_tv3);
		((GridView) findViewById(R.id.lbs_gd)).setAdapter(adapter);
		fh.get(Constants.URLLBS + "api/WineMachine/getCityWineMachine?city=" + HomeFragment.city, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtils.show(LBSActivity.this, getResources().getString(R.string.netno));
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONArray data = new JSONObject(t).optJSONArray("Data");
					// A reply without Data leaves the list empty. A malformed element ends the
					// loop through the catch, but keeps the machines already added.
					for (int i = 0; data != null && i < data.length(); i++) {
						machines.add(data.getJSONObject(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty list shows the coming-soon notice instead of a count. For example,
				// three machines give 售酒机3台.
				lbs_tv3.setText(machines.isEmpty() ? "当前城市正在布局售酒机终端,敬请期待!" : "售酒机" + machines.size() + "台");
				adapter.notifyDataSetChanged();
			}
		});
		locationManager = LocationManagerProxy.getInstance(this);
		// Asks for updates at most every 2000 ms and after 10 m of movement. They are delivered to
		// onLocationChanged(AMapLocation).
		locationManager.requestLocationData("lbs", 2000, 10, this);
	}

	@Override
	protected void onDestroy() {
		// Stops the updates that requestLocationData started.
		locationManager.destroy();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix reports failure but keeps any earlier position in me.
		if (location == null) {
			lbs_tv1.setText("我的位置：定位失败");
			return;
		}
		me = location;
		lbs_tv1.setText("我的位置：" + location.getLatitude() + ", " + location.getLongitude());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	/** One cell per machine: its address, and its distance once the user's position is known. */
	class MachineAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return machines.size();
		}

		@Override
		public Object getItem(int position) {
			return machines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(LBSActivity.this, R.layout.lsb_grid_item, null);
			}
			JSONObject m = machines.get(position);
			String text = m.optString("Address");
			if (me != null) {
				// calculateLineDistance returns metres. Each machine object holds Lat and Lng as
				// strings, which are parsed here.
				float metres = AMapUtils.calculateLineDistance(new LatLng(me.getLatitude(), me.getLongitude()),
						new LatLng(Double.parseDouble(m.optString("Lat")), Double.parseDouble(m.optString("Lng"))));
				// Converts to kilometres with one decimal. For example, 1234 m gives 12.34, which
				// rounds to 12, and 12 divided by 10.0 gives 1.2.
				text += "\n距离" + Math.round(metres / 100) / 10.0 + "千米";
			}
			((TextView) convertView.findViewById(R.id.lbs_item_tv)).setText(text);
			return convertView;
		}
	}
}
