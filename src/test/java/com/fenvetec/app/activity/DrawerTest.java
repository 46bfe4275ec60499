/*
 * Drives MainActivity's drawer menu under Robolectric on a 360x640 dp screen. pick opens the
 * drawer with the avatar button, taps a menu entry and lets half a second of main-thread time
 * pass; title reads the title bar of the screen shown. The tests check which screen shows for each
 * entry, the login toast for entries that need an account, the header once an account is cached,
 * and the friend-circle feed. The @Before method gives the geocoder shadow a Shenzhen point and
 * names before every test.
 */
package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.CityGeocoder;
import com.fenvetec.app.R;
import com.fenvetec.app.bean.TalkVO;

/** The drawer main screen (MainActivity): its menu switches the screens shown beside it. */
@Config(shadows = CityGeocoder.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerTest extends AppTest {
	/**
	 * Set by each test as it builds the activity; title and pick both read it, so neither may run
	 * before it is set.
	 */
	private MainActivity main;

	@Before
	public void inShenzhen() {
		// Runs before each test, so every MainActivity built here is placed in Shenzhen.
		CityGeocoder.at(22.5431, 114.0579, "深圳市", "深圳市福田区深南大道1000号");
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.tv_title_bar_content)).getText().toString();
	}

	/** Opens the drawer with the avatar button and picks a menu entry. */
	private void pick(int entry) {
		main.findViewById(R.id.iv_title_bar_back2).performClick();
		// Fails at once if the avatar button did not bring up the drawer's menu.
		assertTrue(main.findViewById(R.id.lv).isShown());
		((ListView) main.findViewById(R.id.lv)).performItemClick(null, entry, entry);
		// Moves the main looper's clock forward so work the entry click posted with a delay has
		// run before the test looks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void theDrawerSwitchesScreens() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.home_scr).isShown());
		// Logged out, the scan icon stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.main_head_sao).getVisibility()); // no scan icon
		pick(1);
		assertEquals("资 讯", title());
		assertTrue(main.findViewById(R.id.information_scr).isShown());
		assertFalse(main.findViewById(R.id.home_scr).isShown());
		assertFalse(main.findViewById(R.id.lv).isShown());
		// Refused entries leave the previous screen in place, so the title is still the news one.
		pick(2); // orders need a login
		assertEquals("未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("资 讯", title());
		// Clears the last toast, so the next check can only pass on a toast raised by entry 5.
		ShadowToast.reset();
		pick(5); // so does the friend circle
		assertEquals("未登录，请先登录", ShadowToast.getTextOfLatestToast());
		pick(0);
		assertEquals("酒 品", title());
		assertTrue(main.findViewById(R.id.home_scr).isShown());
	}

	@Test
	public void loggedInTheDrawerShowsTheAccountAndOpensMyCentre() throws Exception {
		login("13800000002", "123456");
		// serverLog runs the block and gives back the server's log for it, used below to check the
		// automatic login request.
		String log = AccountTest.serverLog(() -> { // the automatic login with the cached account
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The header name fills in only after the login reply, so the test waits for it.
			waitUntil(() -> "小李".contentEquals(((TextView) main.findViewById(R.id.main_head_name)).getText()));
		});
		// The whole log is the failure message, so a miss shows what the server did receive.
		assertTrue(log, log.contains("POST /passport/api/Passport?userCode=13800000002 -> 200"));
		assertFalse(main.findViewById(R.id.bt_logerreg).isShown());
		// With no picture on the account, the avatar still gets a drawable.
		assertNotNull(((ImageView) main.findViewById(R.id.iv_title_bar_back2)).getDrawable()); // no picture: the user icon
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_head_sao).getVisibility());
		main.findViewById(R.id.main_head_sao).performClick();
		assertEquals(ZxingAcitivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Entry 4 opens the personal centre, whose password row starts FixPasswordActivity.
		pick(4);
		assertEquals("个人中心", title());
		main.findViewById(R.id.rl_fixpass_mycenter).performClick();
		assertEquals(FixPasswordActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void friendCircleShowsAFriendsPostRefreshesAndWrites() throws Exception {
		// Makes the second account the first one's friend, so the first one's post reaches its
		// feed.
		FriendsTest.befriend("13600000016", "13600000017");
		login("13600000016", "123456");
		FriendsTest.post("周末品酒会");
		login("13600000017", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		pick(5);
		assertEquals("朋友圈", title());
		assertFalse(main.findViewById(R.id.ib_title_bar_rigth).isShown());
		ListView feed = main.findViewById(R.id.wx_ls);
		// Two items: the cover at position 0 and the one post; two children means both are laid
		// out.
		waitUntil(() -> feed.getCount() == 2 && feed.getChildCount() == 2);
		assertEquals("周末品酒会", ((TalkVO) feed.getItemAtPosition(1)).getContext());
		// Pulling down from the cover starts a refresh, and the post is tapped while it is
		// loading.
		swipe(feed.getChildAt(0), 300); // pulled down from the cover
		swipe(feed.getChildAt(1), 0); // and the post tapped before the new page comes
		// After the refresh the same single post is back at position 1.
		waitUntil(() -> feed.getCount() == 2);
		assertEquals("周末品酒会", ((TalkVO) feed.getItemAtPosition(1)).getContext());

		// The right-hand title button opens a dialog whose first entry starts AnnounceActivity.
		main.findViewById(R.id.ib_title_bar_rigth2).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick(); // 写说说
		assertEquals(AnnounceActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
