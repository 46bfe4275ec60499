/*
 * Drives the tabbed NewMainActivity end to end for a user the CityGeocoder shadow places in
 * Shenzhen. Each test calls open(), then clicks tabs, picks cities through a real
 * SearchCityActivity, and sends raw touch events for pull-to-refresh, end-of-list paging and row
 * taps. It then waits on list row counts or view visibility. Some tests point the static Constants
 * URLs at a HeldReply server to control when and how replies arrive, and always restore them in
 * finally, because Constants is shared by every test. Others seed the CacheUtils account cache
 * before open() to exercise auto-login.
 */
package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.CityGeocoder;
import com.fenvetec.app.HeldReply;
import com.fenvetec.app.R;
import com.fenvetec.app.activity2.NewMainActivity;
import com.fenvetec.app.activity2.NewMoneyActivity;
import com.fenvetec.app.activity2.SearchCityActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/** The tabbed main screen: home wines, merchants, me; as a user in Shenzhen uses it. */
@Config(shadows = CityGeocoder.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest extends AppTest {
	/**
	 * Kept so tests can drive the lifecycle later (pause/resume to refresh the Me header, or
	 * destroy to check that nothing keeps running).
	 */
	private ActivityController<NewMainActivity> controller;
	private NewMainActivity main;

	@Before
	public void inShenzhen() {
		// Runs before each test, so open() always starts from these coordinates, this city and
		// this street address.
		CityGeocoder.at(22.5431, 114.0579, "深圳市", "深圳市福田区深南大道1000号");
	}

	private void open() throws Exception {
		// open() is only done once ll_visible_home is GONE, which happens after the home screen's
		// first load has been handled.
		controller = Robolectric.buildActivity(NewMainActivity.class).setup();
		main = controller.get();
		waitUntil(() -> main.findViewById(R.id.ll_visible_home).getVisibility() == View.GONE);
		// the first load's other reply (the city's wine machines) may come after its wines
		for (int i = 0; i < 10; i++) {
			// Ten rounds of 30 ms of real time for background replies, each followed by 500 ms of
			// virtual main-looper time, so a late reply is handled before the test starts.
			Thread.sleep(30);
			idle();
		}
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int rows(int list) {
		ListView ls = (ListView) view(list);
		// -1 means the list has no adapter yet, so a waitUntil on a count of 0 can't pass before
		// the first reply arrives.
		return ls.getAdapter() == null ? -1 : ls.getAdapter().getCount();
	}

	private static void idle() {
		// The main looper is paused under Robolectric; this advances its clock by 500 ms and runs
		// every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Picks the city in the city picker the title opens, and hands its answer back. */
	private void pickCity(String city) {
		// The title starts the picker for a result; the same intent builds SearchCityActivity, and
		// its result is fed back by hand, because no real activity stack passes it on.
		view(R.id.title_rl).performClick();
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity search = Robolectric.buildActivity(SearchCityActivity.class, picker).setup().get();
		// The city's index in Constants.AllCity is taken as the grid position, so the name must be
		// in that list; for an unknown name indexOf gives -1.
		int at = Constants.AllCity.indexOf(city);
		((GridView) search.findViewById(R.id.my_location_gd)).performItemClick(null, at, at);
		shadowOf(main).receiveResult(picker, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	@Test
	public void tabsSwitchBetweenHomeMerchantsAndMe() throws Exception {
		open();
		// main_ll0, main_ll1 and main_ll3 are the home, merchants and Me tabs; each is checked by
		// which view isShown after the looper has run.
		view(R.id.main_ll1).performClick();
		idle();
		assertFalse(view(R.id.home_scr).isShown());
		assertTrue(view(R.id.eat_scr).isShown());
		view(R.id.main_ll3).performClick();
		idle();
		assertTrue(view(R.id.personal_username).isShown());
		assertFalse(view(R.id.eat_scr).isShown());
		view(R.id.main_ll0).performClick();
		idle();
		assertTrue(view(R.id.home_scr).isShown());
		assertFalse(view(R.id.personal_username).isShown());
	}

	@Test
	public void homeListsTwoPagesOfAChosenCity() throws Exception {
		open();
		pickCity("北京");
		// Beijing's wines fill 6 rows; Shenzhen's first page fills 10, and a second page adds one
		// more, giving 11.
		waitUntil(() -> rows(R.id.home_ls) == 6);
		assertEquals("北京", ((TextView) view(R.id.tv_title_bar_content)).getText().toString());
		assertEquals(View.GONE, view(R.id.nowine_tv).getVisibility());

		pickCity("深圳");
		waitUntil(() -> rows(R.id.home_ls) == 10);
		idle();
		// the finger lifts with the list scrolled to its end: the next page comes after the first
		ScrollView scroll = ((PullToRefreshScrollView) view(R.id.home_scr)).getRefreshableView();
		// Scrolling to the content height minus the viewport height puts the list at its very
		// bottom; for example, 2000 − 640 leaves it at y 1360.
		scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight());
		// Only an ACTION_UP is sent; the lift at the end of the list is what asks for the next
		// page.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		waitUntil(() -> rows(R.id.home_ls) == 11);
		// Index 10 is the first row of the second page, appended after the ten rows of the first.
		assertEquals(Constants.homels.get(10).getName(), "牛栏山二锅头");
	}

	@Test
	public void aCityWithoutWineMachinesShowsTheNotice() throws Exception {
		open();
		pickCity("天津");
		waitUntil(() -> view(R.id.nowine_tv).getVisibility() == View.VISIBLE);
		// Besides the notice, the global Constants.nocity flag records that the chosen city has no
		// machines.
		assertTrue(Constants.nocity);
		waitUntil(() -> view(R.id.ll_visible_home2).getVisibility() == View.VISIBLE);
	}

	@Test
	public void merchantsAreFilteredByDistance() throws Exception {
		open();
		view(R.id.main_ll1).performClick();
		// Near the fake location there are 5 merchants; the distance popup's position 3 ("3千米内")
		// narrows them to 2, and position 1 ("500米内") narrows them to 1.
		waitUntil(() -> rows(R.id.eat_ls) == 5);
		assertEquals("深圳市福田区深南大道1000号", ((TextView) view(R.id.eat_address)).getText().toString());
		view(R.id.distance).performClick();
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_ls);
		choices.performItemClick(null, 3, 3); // 3千米内
		waitUntil(() -> rows(R.id.eat_ls) == 2);
		assertEquals("3千米内", ((TextView) view(R.id.distance)).getText().toString());
		choices.performItemClick(null, 1, 1); // 500米内
		waitUntil(() -> rows(R.id.eat_ls) == 1);
		// Idling lets the ListView lay out its new row, so getChildAt(0) is the single remaining
		// merchant.
		idle();
		assertEquals("粤海酒家", ((TextView) ((ListView) view(R.id.eat_ls)).getChildAt(0)
				.findViewById(R.id.new_eat_title)).getText().toString());
	}

	/** Lays a finger on the first row of the list and lifts it. */
	private void tapFirstRow(int list) {
		// A down and an up at the same point with nothing in between is a tap on whichever row
		// sits at (10, 10).
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			view(list).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	/** Pulls the list down from its top and lets go. */
	private void pullDown(int scr) {
		// A DOWN at y 0, MOVEs every 20 px up to 600, then an UP at 600: a 600 px drag from the
		// top, far enough to trigger the refresh.
		for (int y = 0; y <= 600; y += 20)
			view(scr).dispatchTouchEvent(
					MotionEvent.obtain(0, 0, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
		view(scr).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	@Test
	public void aRowTappedBeforeTheNewListComesIsNoLongerThere() throws Exception {
		open();
		view(R.id.main_ll1).performClick();
		waitUntil(() -> rows(R.id.eat_ls) == 5);
		// The static URLs are saved first and restored in finally, so later tests reach the normal
		// test server again.
		String product = Constants.URLproduct, sysagent = Constants.URLsysagent;
		try (HeldReply held = new HeldReply(200, "{\"Code\":\"000000\",\"Data\":[]}", true)) {
			Constants.URLproduct = Constants.URLsysagent = held.base();
			view(R.id.distance).performClick();
			((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.pop_ls)).performItemClick(null, 3, 3);
			waitUntil(() -> held.asked.get() == 1);
			tapFirstRow(R.id.eat_ls);
			view(R.id.main_ll0).performClick();
			idle();
			pullDown(R.id.home_scr);
			waitUntil(() -> held.asked.get() == 2);
			tapFirstRow(R.id.home_ls);
			held.letGo();
			waitUntil(() -> view(R.id.ll_visible_home2).getVisibility() == View.VISIBLE
					&& view(R.id.ll_visible_eat2).getVisibility() == View.VISIBLE);
			assertEquals(0, rows(R.id.home_ls) + rows(R.id.eat_ls));
		} finally {
			Constants.URLproduct = product;
			Constants.URLsysagent = sysagent;
		}
	}

	@Test
	public void aMerchantReplyWithoutDataEndsTheRefresh() throws Exception {
		open();
		view(R.id.main_ll1).performClick();
		waitUntil(() -> rows(R.id.eat_ls) == 5);
		String sysagent = Constants.URLsysagent;
		try (HeldReply error = new HeldReply(200, "{\"Code\":\"000001\",\"Msg\":\"系统繁忙\"}", false)) {
			Constants.URLsysagent = error.base();
			idle();
			pullDown(R.id.eat_scr);
			waitUntil(() -> error.answered.get() == 1 && !((PullToRefreshScrollView) view(R.id.eat_scr)).isRefreshing());
		} finally {
			Constants.URLsysagent = sysagent;
		}
	}

	@Test
	public void leavingTheMainScreenLeavesNothingRunning() throws Exception {
		open();
		view(R.id.main_ll1).performClick();
		waitUntil(() -> rows(R.id.eat_ls) == 5);
		view(R.id.main_ll0).performClick();
		ViewPager banner = (ViewPager) view(R.id.home_viewPager);
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		String product = Constants.URLproduct;
		try (HeldReply held = new HeldReply(500, "", true)) {
			Constants.URLproduct = held.base();
			pickCity("天津");
			waitUntil(() -> held.asked.get() == 1 && view(R.id.nowine_tv).getVisibility() == View.VISIBLE);
			// pause, stop and destroy go through the full lifecycle of leaving the screen; the
			// location listeners must be gone by the end.
			controller.pause().stop().destroy();
			assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
			// 11 s of virtual time is long enough that an auto-advancing banner would change its
			// current item.
			int shown = banner.getCurrentItem();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
			assertEquals(shown, banner.getCurrentItem());
			held.letGoAndRunCallbacks(); // the wines' failure comes after the user has left
		} finally {
			Constants.URLproduct = product;
		}
	}

	/**
	 * Seeds the logged-in flag, phone and password that NewMainActivity's auto-login reads at
	 * start, so it must run before open().
	 */
	private void cachedAccount(String phone, String password) {
		Context app = RuntimeEnvironment.getApplication();
		CacheUtils.putBoolean(app, Constants.LOGINORLOGOUT, true);
		CacheUtils.putString(app, Constants.NAME, phone);
		CacheUtils.putString(app, Constants.PASS, password);
	}

	@Test
	public void autoLoginFillsTheMeHeader() throws Exception {
		cachedAccount("13800000001", "123456");
		open();
		// Constants.islogin becomes true once the auto-login reply has been handled; only then
		// does the Me tab show the account instead of personal_username.
		waitUntil(() -> Constants.islogin);
		view(R.id.main_ll3).performClick();
		idle();
		assertEquals("老王", ((TextView) view(R.id.main_head_name)).getText().toString());
		assertEquals("编辑个性签名", ((TextView) view(R.id.main_head_signature)).getText().toString());
		assertFalse(view(R.id.personal_username).isShown());
		// a finger on the wallet entry's words
		View words = ((ViewGroup) view(R.id.tv1)).getChildAt(0);
		assertEquals("我的酒币", ((TextView) words).getText().toString());
		swipe(words, 0);
		idle();
		assertEquals(NewMoneyActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autoLoginSendsAPasswordWithSymbols() throws Exception {
		// +, &, space, # and % all change meaning inside a URL query, so this password shows
		// whether it is sent as a query parameter; the log must contain no "password=".
		cachedAccount("13900000005", "a+b&c #1%");
		String log = AccountTest.serverLog(() -> {
			open();
			waitUntil(() -> Constants.islogin);
		});
		assertFalse(log, log.contains("password="));
	}

	@Test
	public void theMeHeaderShowsEachNewLoginsOwnAccount() throws Exception {
		open();
		view(R.id.main_ll3).performClick();
		idle();
		assertTrue(view(R.id.personal_username).isShown());
		RegisterActivity r = AccountTest.register("13700000004", null, "secret4");
		waitUntil(r::isFinishing);
		controller.pause().resume();
		assertFalse(view(R.id.personal_username).isShown());
		assertEquals("13700000004", text(R.id.main_head_name));
		login("13900000003", "123456");
		controller.pause().resume();
		assertEquals("品酒师", text(R.id.main_head_signature));
		login("13900000004", "123456");
		controller.pause().resume();
		assertEquals("调酒师", text(R.id.main_head_signature));
	}

	@Test
	public void autoLoginWithAChangedPasswordSaysSo() throws Exception {
		// The cached password differs from the server's, so auto-login fails with a toast, islogin
		// stays false, and an orders entry leads to LoginActivity.
		cachedAccount("13800000001", "654321");
		open();
		waitUntil(() -> ShadowToast.showedToast("登录失败,帐号或者密码错误"));
		assertFalse(Constants.islogin);
		view(R.id.main_ll3).performClick();
		idle();
		view(R.id.all_order).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		open();
		// The first back press only shows the toast; a second press straight after it finishes the
		// activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
