/*
 * Covers favourites: the star on WineDetailsActivity marks a wine, and MyCollectionActivity lists
 * the marked ones. favourites asks the server directly over HTTP how many the account holds, so
 * the tests can wait for each mark to arrive; star reads which drawable the star shows; row builds
 * a list row from the adapter. Product pages are opened with ShoppingTest.openProduct, and its
 * text helper reads views.
 */
package com.fenvetec.app.activity;

import static com.fenvetec.app.activity.ShoppingTest.openProduct;
import static com.fenvetec.app.activity.ShoppingTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;

/** My favourites: made with the star of WineDetailsActivity, listed by MyCollectionActivity. */
public class FavouritesTest extends AppTest {

	/** How many favourites the server keeps for the account. */
	static int favourites(String phone) throws Exception {
		// The server answers this query with a JSON array holding one element per favourite, so
		// its length is the count.
		try (InputStream in = new URL(Constants.URLproduct + "api/Product?userCode=" + phone).openStream()) {
			// With the "\\A" delimiter the Scanner returns the whole stream as one token; an empty
			// reply makes next() throw.
			return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).length();
		}
	}

	/**
	 * getCreatedFromResId gives the resource the drawable was loaded from, so a test can tell
	 * shoucang2 (marked) from shoucang (unmarked).
	 */
	static int star(WineDetailsActivity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.shouchang_winedetails)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Asks the adapter for a fresh view, with no view to reuse, so it works for any position even
	 * if that row is not on screen.
	 */
	static String row(ListView ls, int i, int id) {
		return ((TextView) ls.getAdapter().getView(i, null, ls).findViewById(id)).getText().toString();
	}

	@Test
	public void favouriteTwoWinesAndOpenOne() throws Exception {
		login("13500000001", "123456");
		String[] ids = { "5", "8" };
		for (int i = 0; i < ids.length; i++) {
			WineDetailsActivity a = openProduct(ids[i]);
			// Clicking the star turns it to shoucang2 at once, before the server has answered.
			a.findViewById(R.id.ll_shouchang_winedetails).performClick();
			assertEquals(R.drawable.shoucang2, star(a));
			// n is a fresh effectively-final copy of i + 1 for the lambda; after the first wine
			// the server must hold 1, after the second 2.
			int n = i + 1;
			waitUntil(() -> favourites("13500000001") == n);
		}
		MyCollectionActivity c = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		assertEquals("我的收藏", text(c, R.id.tv_title_bar_content_wein));
		ListView ls = (ListView) c.findViewById(R.id.home_ls11);
		// The adapter is set once the list has loaded, so both conditions are awaited.
		waitUntil(() -> ls.getAdapter() != null && ls.getChildCount() == 2);
		// The list shows the wines in the order they were marked: id 5 first, then id 8.
		assertEquals("剑南春", row(ls, 0, R.id.home_ls_item_name));
		assertEquals("古井贡酒", row(ls, 1, R.id.home_ls_item_name));
		assertEquals("￥16", row(ls, 1, R.id.home_ls_item_price));
		assertEquals("度数:50°", row(ls, 1, R.id.home_ls_item_type2));
		// The date column holds the day the mark was made, in yyyy-MM-dd form, which is today.
		assertEquals(LocalDate.now().toString(), row(ls, 1, R.id.home_ls_tiem));

		// Tapping row 1 starts WineDetailsActivity for that wine.
		ls.performItemClick(ls.getChildAt(1), 1, 1);
		Intent open = shadowOf(c).getNextStartedActivity();
		assertEquals(WineDetailsActivity.class.getName(), open.getComponent().getClassName());
		WineDetailsActivity d = Robolectric.buildActivity(WineDetailsActivity.class, open).setup().get();
		// The progress bar is hidden once the details have loaded, so only then are the name and
		// star read.
		waitUntil(() -> d.findViewById(R.id.ll_pb_winedetails).getVisibility() == View.GONE);
		assertEquals("古井贡酒", text(d, R.id.tv_winename_winedetail));
		// Reopened from the list, the page shows the wine as marked.
		assertEquals(R.drawable.shoucang2, star(d));
	}

	/** A second tap takes the mark off on the phone only: no request goes out, the server keeps it. */
	@Test
	public void secondTapUnmarksOnPhoneOnly() throws Exception {
		login("13500000002", "123456");
		WineDetailsActivity a = openProduct("3");
		a.findViewById(R.id.ll_shouchang_winedetails).performClick();
		// Waits until the first mark has reached the server before the second tap.
		waitUntil(() -> favourites("13500000002") == 1);
		a.findViewById(R.id.ll_shouchang_winedetails).performClick();
		assertEquals(R.drawable.shoucang, star(a));
		// A fresh details page for the same wine also shows it unmarked.
		assertEquals(R.drawable.shoucang, star(openProduct("3")));
		// The server still counts one favourite after the second tap.
		assertEquals(1, favourites("13500000002"));
	}
}
