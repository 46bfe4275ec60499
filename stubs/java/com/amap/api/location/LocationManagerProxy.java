/*
 * A small replacement of AMap's com.amap.api.location.LocationManagerProxy, written for this
 * project (the AMap SDK is served by no Maven registry). It hands on to Android's LocationManager:
 * requestLocationData first gives the listener the newest last-known fix of the platform's enabled
 * providers (gps, network), or null when there is none (or location access is not allowed), then
 * each new fix of those providers, subject to minTime/minDistance. Fixes reach the listener on the
 * main thread as AMapLocation, with city (Address.getLocality) and address (first address line)
 * looked up with Android's Geocoder off the main thread.
 */
package com.amap.api.location;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> listeners =
			new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** provider is AMap's provider name ("lbs"); every enabled platform provider is used. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener platformListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				deliver(listener, location);
			}
		};
		listeners.put(listener, platformListener);
		Location last = null;
		try {
			for (String name : locationManager.getProviders(true)) {
				if (LocationManager.PASSIVE_PROVIDER.equals(name)) {
					continue; // it only repeats the fixes of the others
				}
				Location fix = locationManager.getLastKnownLocation(name);
				if (fix != null && (last == null || fix.getTime() > last.getTime())) {
					last = fix;
				}
				locationManager.requestLocationUpdates(name, minTime, minDistance, platformListener,
						Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// No location permission: the listener hears of no fix.
		}
		deliver(listener, last);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platformListener = listeners.remove(listener);
		if (platformListener != null) {
			locationManager.removeUpdates(platformListener);
		}
	}

	public void destroy() {
		for (LocationListener platformListener : listeners.values()) {
			locationManager.removeUpdates(platformListener);
		}
		listeners.clear();
	}

	/**
	 * Gives the fix (null: none) to the listener on the main thread, with city and address,
	 * unless the listener has been removed by then.
	 */
	private void deliver(final AMapLocationListener listener, final Location location) {
		if (location == null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listeners.containsKey(listener)) {
						listener.onLocationChanged((AMapLocation) null);
					}
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final AMapLocation aMapLocation = withAddress(location);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listeners.containsKey(listener)) {
							listener.onLocationChanged(aMapLocation);
						}
					}
				});
			}
		}).start();
	}

	private AMapLocation withAddress(Location location) {
		String city = null;
		String address = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					city = a.getLocality();
					address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
				}
			} catch (IOException e) {
				// No geocoding service reachable: the fix goes on without city and address.
			}
		}
		return new AMapLocation(location, city, address);
	}
}
