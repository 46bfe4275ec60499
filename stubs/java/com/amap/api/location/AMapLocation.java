/*
 * A small replacement of AMap's com.amap.api.location.AMapLocation, written for this project (the
 * AMap SDK is served by no Maven registry): an Android Location with the city and street address
 * that LocationManagerProxy looked up with Android's Geocoder ("" when it found none).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String city;
	private final String address;

	public AMapLocation(Location location, String city, String address) {
		super(location);
		this.city = city == null ? "" : city;
		this.address = address == null ? "" : address;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
