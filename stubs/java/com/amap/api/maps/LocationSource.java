/*
 * A small replacement of AMap's com.amap.api.maps.LocationSource, written for this project (the
 * AMap SDK is served by no Maven registry): the interface through which a map asks a
 * location provider for fixes (activate) and lets it go (deactivate).
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
