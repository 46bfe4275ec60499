/*
 * A small replacement of AMap's com.amap.api.location.AMapLocationListener, written for this
 * project (the AMap SDK is served by no Maven registry): LocationManagerProxy calls
 * onLocationChanged(AMapLocation) with each fix, or with null when there is none.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
