package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.CityGeocoder;
import com.fenvetec.app.R;
import com.fenvetec.app.ScreenDump;
import com.fenvetec.app.activity2.NewMainActivity;
import com.fenvetec.app.activity2.SplashActivity;
import com.fenvetec.app.base.Constants;

/**
 * The app's start, as on a 720x1280 phone in Shenzhen: the launcher's start screen hands over after
 * two seconds to the guide (first run), whose last page enters the main screen; a later run goes
 * straight to the main screen. Prints each screen's texts and saves it as target/screens/*.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CityGeocoder.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTest {

	@Test
	public void firstRunGuideThenMainLaterRunMainWithSessionKey() throws Exception {
		// The geocoder shadow answers this position with this city and address, so the start flow
		// sees a fixed place.
		CityGeocoder.at(22.5431, 114.0579, "深圳市", "深圳市福田区深南大道1000号");
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ScreenDump.dump(start, "1-start");
		Activity guide = next(start);
		assertTrue(guide instanceof SplashActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.splash_viewpager);
		// The guide has three pages. Only the last one (index 2) may show the entry button.
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page);
			// Lets a second of main-thread time pass, so the page change settles before the screen
			// is saved.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			ScreenDump.dump(guide, "2-guide-" + (page + 1));
			assertEquals(page == 2, guide.findViewById(R.id.splash_img).getVisibility() == View.VISIBLE);
		}
		guide.findViewById(R.id.splash_img).performClick();
		assertTrue(mainScreen(next(guide), "3-main"));
		// Entering the main screen must leave a session key of 32 lowercase hex characters.
		String session = Constants.session;
		assertTrue(session.matches("[0-9a-f]{32}"));

		// A second start in the same test is a later run. It must skip the guide and reach the
		// main screen directly.
		Activity later = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(mainScreen(next(later), "4-later-run-main"));
		assertTrue(Constants.session.matches("[0-9a-f]{32}"));
	}

	/** Whether the screen is the main one; shows it once its wine list has loaded. */
	private static boolean mainScreen(Activity a, String name) throws Exception {
		if (!(a instanceof NewMainActivity))
			return false;
		// The loading view goes GONE once the wine list is in, so the saved picture shows the
		// loaded list.
		waitUntil(() -> a.findViewById(R.id.ll_visible_home).getVisibility() == View.GONE);
		ScreenDump.dump(a, name);
		return true;
	}

	/** Waits for the screen the activity starts next and starts it, as the phone would. */
	private static Activity next(Activity from) throws Exception {
		// A one-element array, because the lambda cannot assign a local. getNextStartedActivity
		// hands each intent out only once, so the call that finds it must keep it.
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<? extends Activity> screen = Class.forName(started[0].getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}
}
