/*
 * A small replacement of AMap's com.amap.api.maps.model.LatLng, written for this project (the
 * AMap SDK is served by no Maven registry): a point in degrees.
 */
package com.amap.api.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * No range check here, unlike AMap, which clamps latitude and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
