package com.fenvetec.app.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * Asks for the location as soon as it is made and hands the first fix that has a city to the
 * listener as "latitude,longitude,city". The listener ends it with destroyAMapLocationListener().
 */
public class GetGPS implements AMapLocationListener {
	private LocationManagerProxy mAMapLocationManager;
	private OnGetLocationListener listener;

	public interface OnGetLocationListener {
		void getlocation(String location);
	}

	public GetGPS(Context context) {
		mAMapLocationManager = LocationManagerProxy.getInstance(context);
		// Updates arrive every 2000 ms or 10 m of movement until destroyAMapLocationListener
		// removes them.
		mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
	}

	public void setOnGetLocationListener(OnGetLocationListener listener) {
		this.listener = listener;
	}

	public void destroyAMapLocationListener() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
			// Set to null so a second call does nothing.
			mAMapLocationManager = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// The listener splits the text on commas and reads three fields, so a fix without a city
		// is skipped and the next one awaited.
		if (aLocation == null || listener == null || TextUtils.isEmpty(aLocation.getCity())) {
			return;
		}
		// Every fix that has a city is passed on while updates run, not only the first.
		listener.getlocation(aLocation.getLatitude() + "," + aLocation.getLongitude() + ","
				+ aLocation.getCity());
	}

	/**
	 * Only the AMapLocation callback above is used; this platform Location variant does nothing.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
