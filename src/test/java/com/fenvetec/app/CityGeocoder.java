package com.fenvetec.app;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

/**
 * Puts the phone somewhere: the platform's last GPS fix, and this test shadow of Android's Geocoder,
 * which answers every Geocoder with that place (the location stand-in makes a new Geocoder for
 * each fix, which Robolectric's own shadow would answer with nothing).
 */
@Implements(Geocoder.class)
public class CityGeocoder {
	/**
	 * Static, so every Geocoder instance answers with the last place given to at().
	 */
	private static Address place;

	/** The phone is at latitude/longitude, in city, at the street address. */
	public static void at(double latitude, double longitude, String city, String street) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The fix is stamped with the current time.
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		place = new Address(Locale.CHINA);
		place.setLocality(city);
		place.setAddressLine(0, street);
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		found.add(place);
		return found;
	}
}
