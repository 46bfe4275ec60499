/*
 * Tests the news list through InformationActivity and through an InformationFragment hosted in a
 * plain FragmentActivity, against the test server. The server gives pages of six articles, so the
 * list reaches 6 rows and then 12. Helpers read rows through the list's adapter and drive gestures
 * by dispatching raw MotionEvents. Tests that need a failing or slow server point the static
 * Constants.URLplatdata elsewhere and restore it in finally, so later tests get the normal server
 * again. HeldReply keeps a reply back, which lets a test act while a refresh is in flight.
 */
package com.fenvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetec.app.activity.InformationDetailActivity;
import com.fenvetec.app.activity2.InformationActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.fragment.InformationFragment;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/** News: the article list (InformationActivity, InformationFragment) and the article screen. */
public class NewsTest extends AppTest {

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.information_ls);
	}

	/**
	 * Returns 0 until an adapter is set, so waitUntil can poll it before the first reply arrives.
	 */
	private static int rows(Activity a) {
		ListView ls = list(a);
		return ls.getAdapter() == null ? 0 : ls.getAdapter().getCount();
	}

	private static String row(Activity a, int i, int id) {
		// A null convertView makes the adapter build a fresh row, so reading a row does not depend
		// on which rows are laid out on screen.
		View v = list(a).getAdapter().getView(i, null, list(a));
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// The same uptime is used for the down time and the event time. x is fixed at 10 and only
		// y varies.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	/** Scrolls the list to its end and lifts the finger there. */
	private static void liftAtBottom(Activity a) throws Exception {
		// Waits for pending layout so the scroll view's child height includes every row; scrolling
		// to a stale height could stop short of the end.
		waitUntil(() -> !list(a).isLayoutRequested());
		ScrollView sv = ((PullToRefreshScrollView) a.findViewById(R.id.information_scr)).getRefreshableView();
		// ScrollView clamps scrollTo to its maximum, so scrolling by the whole child height lands
		// exactly at the bottom.
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		// Only the lift is sent; the test expects the next page to load when the finger comes up
		// at the bottom.
		touch(sv, MotionEvent.ACTION_UP, 10);
	}

	/** Pulls the list down from its top and lets go. */
	private static void pullDown(Activity a) {
		View scr = a.findViewById(R.id.information_scr);
		touch(scr, MotionEvent.ACTION_DOWN, 0);
		// Sends 30 moves of 20 px each down to y = 600, not one jump, so the drag arrives as a
		// gradual pull.
		for (int y = 20; y <= 600; y += 20)
			touch(scr, MotionEvent.ACTION_MOVE, y);
		touch(scr, MotionEvent.ACTION_UP, 600);
	}

	/** Pulls the list down and taps its first row while the reply (no articles) is held back. */
	private static void tapWhileRefreshing(Activity a) throws Exception {
		String base = Constants.URLplatdata;
		// Holds a 200 reply with an empty array, so the refresh stays open until letGo.
		try (HeldReply held = new HeldReply(200, "[]", true)) {
			Constants.URLplatdata = held.base();
			waitUntil(() -> !list(a).isLayoutRequested());
			pullDown(a);
			// Waits until the refresh request has reached the server, so the tap below lands
			// during the refresh.
			waitUntil(() -> held.asked.get() == 1);
			// A down and an up at the same point make a tap on the first row.
			touch(list(a), MotionEvent.ACTION_DOWN, 10);
			touch(list(a), MotionEvent.ACTION_UP, 10);
			held.letGo();
			waitUntil(() -> !((PullToRefreshScrollView) a.findViewById(R.id.information_scr)).isRefreshing());
			// Once the empty reply is handled, the tapped row's data is gone and the list has no
			// rows.
			assertEquals(0, list(a).getCount());
		} finally {
			Constants.URLplatdata = base;
		}
	}

	private static Activity fragmentHost() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InformationFragment())
				.commit();
		// Returns only after the fragment's first page of six rows has loaded.
		waitUntil(() -> rows(host) == 6);
		return host;
	}

	@Test
	public void listsArticlesAndPagesOn() throws Exception {
		Activity a = Robolectric.buildActivity(InformationActivity.class).setup().get();
		waitUntil(() -> rows(a) == 6);
		assertEquals(View.GONE, a.findViewById(R.id.ll_visible_imformation).getVisibility());
		assertEquals("四月新品上架预告", row(a, 0, R.id.information_ls_item_name));
		assertEquals("2015-04-01", row(a, 0, R.id.information_ls_item_time));
		assertEquals("33", row(a, 0, R.id.information_ls_item_like));
		liftAtBottom(a);
		// The second page appends: 6 + 6 = 12 rows, and row index 6 is the first row of page two.
		waitUntil(() -> rows(a) == 12);
		assertEquals("中餐如何搭配葡萄酒", row(a, 6, R.id.information_ls_item_name));
	}

	@Test
	public void opensTheTappedArticle() throws Exception {
		Activity host = fragmentHost();
		// Taps the third row; its article is expected on the detail screen.
		shadowOf(list(host)).performItemClick(2);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(InformationDetailActivity.class.getName(), open.getComponent().getClassName());
		// Builds the detail screen from the captured intent, so what it shows comes from what the
		// list sent along.
		Activity d = Robolectric.buildActivity(InformationDetailActivity.class, open).setup().get();
		assertEquals("香槟与起泡酒的区别", ((TextView) d.findViewById(R.id.info_detail_title)).getText().toString());
		assertEquals("2015-03-22", ((TextView) d.findViewById(R.id.info_detail_time)).getText().toString());
		assertEquals("只有法国香槟产区按传统法酿造的起泡酒才能叫香槟，其他产区的只能叫起泡酒。",
				((TextView) d.findViewById(R.id.info_detail_body)).getText().toString());
	}

	@Test
	public void pullToRefreshStartsAgainFromTheNewest() throws Exception {
		Activity a = Robolectric.buildActivity(InformationActivity.class).setup().get();
		waitUntil(() -> rows(a) == 6);
		liftAtBottom(a);
		waitUntil(() -> rows(a) == 12);
		((PullToRefreshScrollView) a.findViewById(R.id.information_scr)).getRefreshableView().scrollTo(0, 0);
		pullDown(a);
		waitUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		// The refresh replaces the 12 rows with the first page of 6 instead of adding to them.
		assertEquals(6, rows(a));
		assertEquals("四月新品上架预告", row(a, 0, R.id.information_ls_item_name));
	}

	@Test
	public void unreachableServerShowsTheNetworkNotice() throws Exception {
		String base = Constants.URLplatdata;
		// Nothing listens on port 1, so the connection fails.
		Constants.URLplatdata = "http://localhost:1/platdata/";
		try {
			Activity a = Robolectric.buildActivity(InformationActivity.class).setup().get();
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(a.getString(R.string.netno), ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, a.findViewById(R.id.ll_visible_imformation).getVisibility());
			// A failed first load never sets an adapter.
			assertNull(list(a).getAdapter());
		} finally {
			Constants.URLplatdata = base;
		}
	}

	@Test
	public void failedRefreshSaysSoAndLeavesNoStaleRows() throws Exception {
		Activity host = fragmentHost();
		String base = Constants.URLplatdata;
		Constants.URLplatdata = "http://localhost:1/platdata/";
		try {
			pullDown(host);
			waitUntil(() -> "刷新失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(((PullToRefreshScrollView) host.findViewById(R.id.information_scr)).isRefreshing());
			// A failed refresh clears the old rows instead of keeping them.
			assertEquals(0, list(host).getCount());
		} finally {
			Constants.URLplatdata = base;
		}
	}

	@Test
	public void aRowTappedWhileRefreshingIsNoLongerThere() throws Exception {
		Activity a = Robolectric.buildActivity(InformationActivity.class).setup().get();
		waitUntil(() -> rows(a) == 6);
		// Runs the same check on the fragment and then on the activity; the activity's first page
		// has already loaded.
		tapWhileRefreshing(fragmentHost());
		tapWhileRefreshing(a);
	}

	@Test
	public void aFailureAfterTheUserHasLeftIsIgnored() throws Exception {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		String base = Constants.URLplatdata;
		// The reply is a held 500 with an empty body; HeldReply sends it with no length.
		try (HeldReply held = new HeldReply(500, "", true)) {
			Constants.URLplatdata = held.base();
			c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InformationFragment())
					.commit();
			waitUntil(() -> held.asked.get() == 1);
			// Destroys the host while the request is still held.
			c.pause().stop().destroy();
			// The failure callback runs after destruction; the test passes if handling it throws
			// nothing.
			held.letGoAndRunCallbacks();
		} finally {
			Constants.URLplatdata = base;
		}
	}
}
