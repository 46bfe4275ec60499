/*
 * Runs the order screens against the test server, each test with its own account: the
 * NewOrderActivity list, the MyOrderFragment list, order details, pick-up codes, comments and the
 * QR business card. Orders are made through PayActivityTest, and paid with wine coins where
 * needed, before the screen under test opens. Lists are read through orders(), which unwraps
 * RefreshListView's header adapter, and rows come from fresh getView calls whose buttons carry the
 * screen's own click handlers. Tests that change a static Constants URL restore it in finally.
 */
package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.R;
import com.fenvetec.app.activity2.MyCodeActivity;
import com.fenvetec.app.activity2.NewOrderActivity;
import com.fenvetec.app.adapter.NoOrderadapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.fragment.MyOrderFragment;
import com.fenvetec.app.view.RefreshListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalBitmap;

import net.tsz.afinal.FinalHttp;

/** Order lists, cancel, delete, order details with pick-up codes, comments and the QR card (accounts 133000000xx). */
public class OrdersTest extends AppTest {

	/** A "buy now" order (as WineDetailsActivity makes it), paid with wine coins on PayActivity. */
	static String paidOrder(String phone, String productId, int weight, float price) throws Exception {
		// The order is created first, then paid on a PayActivity opened with the given price; the
		// helper returns only after the "支付成功" toast appears.
		String no = PayActivityTest.order(phone, productId, weight);
		PayActivityTest.payAndWaitFor(PayActivityTest.open(no, price), "支付成功");
		return no;
	}

	/** The order list's own adapter (inside the header and footer of RefreshListView). */
	static ListAdapter orders(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with an adapter is assumed to be wrapped in a HeaderViewListAdapter; the cast
		// fails on a plain adapter.
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	static ListView openOrders(Activity a, int count) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.my_order_ls);
		// Waits until the wrapped adapter exists and holds exactly count rows; a wrong count keeps
		// waiting rather than failing at once.
		waitUntil(() -> orders(list) != null && orders(list).getCount() == count);
		return list;
	}

	static View row(ListView list, int i) {
		// Builds a fresh row from the adapter instead of reading the on-screen child, so it works
		// before layout and reflects the adapter's current data.
		return orders(list).getView(i, null, list);
	}

	static boolean shows(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first line of an order's (or the pick-up codes') list. */
	static View line(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.my_orderdetail_ls);
		return list.getAdapter().getView(0, null, list);
	}

	static NewOrderActivity newOrders(int count) throws Exception {
		NewOrderActivity a = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		openOrders(a, count);
		return a;
	}

	/**
	 * Shows the fragment, leaves it at once, and runs the main looper until the replies of its
	 * requests (FinalHttp's pending ones) have been handled.
	 */
	static void leaveBeforeTheReplies(Fragment f) throws Exception {
		// FinalHttp keeps its requests in progress in a static PENDING set; reading it by
		// reflection gives the test a way to know when all replies have been handled.
		Field pending = FinalHttp.class.getDeclaredField("PENDING");
		pending.setAccessible(true);
		Set<?> requests = (Set<?>) pending.get(null);
		// Clearing first drops entries left by earlier tests, so the wait below covers only this
		// fragment's requests.
		requests.clear(); // those of earlier tests
		FragmentManager m = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
		m.beginTransaction().add(android.R.id.content, f).commit();
		// executePendingTransactions makes the add, then the remove, take effect at once, so the
		// fragment is gone before any reply arrives.
		m.executePendingTransactions();
		m.beginTransaction().remove(f).commit();
		m.executePendingTransactions();
		waitUntil(requests::isEmpty);
	}

	/**
	 * With one paid order listed: deletes it, refreshes to the notice, buys again and refreshes; the new
	 * order takes the notice's place.
	 */
	static void newOrderReplacesTheNotice(Activity a, RefreshListView.OnRefreshListener screen, String phone)
			throws Exception {
		// Starts from exactly one listed order. Deleting it and confirming with btn_pos empties
		// the list, and a refresh swaps in the NoOrderadapter notice. An unpaid order is then
		// made, and a second refresh must put that order back in place of the notice.
		ListView list = openOrders(a, 1);
		row(list, 0).findViewById(R.id.my_order_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitUntil(() -> orders(list).getCount() == 0);
		screen.onRefreshing();
		waitUntil(() -> orders(list) instanceof NoOrderadapter);
		String no = PayActivityTest.order(phone, "1", 2);
		screen.onRefreshing();
		waitUntil(() -> !(orders(list) instanceof NoOrderadapter) && orders(list).getCount() == 1);
		assertEquals(no, text(row(list, 0), R.id.myorder_id));
	}

	@Test
	public void myOrderActivityShowsItsOrders() throws Exception {
		// MyOrderActivity is opened without a login in this test and must list 10 orders, the
		// first priced "998".
		ListView list = openOrders(Robolectric.buildActivity(MyOrderActivity.class).setup().get(), 10);
		assertEquals("998", text(row(list, 0), R.id.myorder_name));
	}

	@Test
	public void listsUnpaidAndPaidOrders() throws Exception {
		login("13300000001", "123456");
		String paid = paidOrder("13300000001", "2", 5, 125f);
		String unpaid = PayActivityTest.order("13300000001", "1", 2);
		NewOrderActivity a = newOrders(2);
		ListView list = (ListView) a.findViewById(R.id.my_order_ls);
		View first = row(list, 0), second = row(list, 1);
		// The unpaid order, made second, is row 0; it shows pay and cancel, while the paid one
		// shows only delete.
		assertEquals(unpaid, text(first, R.id.myorder_id));
		assertEquals("茅台迎宾酒", text(first, R.id.tv_name_myorderitem));
		assertEquals("￥36", text(first, R.id.myorder_name));
		assertTrue(shows(first, R.id.myorder_type_topay) && shows(first, R.id.myorder_type_cancle));
		assertEquals(paid, text(second, R.id.myorder_id));
		assertTrue(shows(second, R.id.my_order_delete) && !shows(second, R.id.myorder_type_topay));

		first.findViewById(R.id.myorder_type_topay).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(unpaid, pay.getStringExtra("ordernub"));
		assertEquals(36f, pay.getFloatExtra("price", 0), 0);
		// Item positions count the list's header view, so row 0 is position 1 and row 1 is
		// position 2; the unpaid row starts nothing, the paid row opens OrderDetailActivity.
		list.performItemClick(first, 1, 1); // an unpaid order has no detail screen
		assertNull(shadowOf(a).getNextStartedActivity());
		list.performItemClick(second, 2, 2);
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noOrdersShowsTheNotice() throws Exception {
		login("13300000009", "123456");
		NewOrderActivity a = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.my_order_ls);
		waitUntil(() -> orders(list) instanceof NoOrderadapter);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// The notice is a single disabled row built by NoOrderadapter, shown after the "没有更多数据"
		// toast.
		assertEquals("您还没有相关订单", text(row(list, 0), R.id.tv_zhen_order));
		assertTrue(!orders(list).isEnabled(0));
	}

	@Test
	public void cancelsAnUnpaidOrder() throws Exception {
		login("13300000003", "123456");
		String no = PayActivityTest.order("13300000003", "3", 5);
		NewOrderActivity a = newOrders(1);
		ListView list = (ListView) a.findViewById(R.id.my_order_ls);
		row(list, 0).findViewById(R.id.myorder_type_cancle).performClick();
		// Cancelling keeps the order in the list; the row changes to show delete instead of pay
		// and cancel once the "取消成功" toast has appeared.
		waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()) && !shows(row(list, 0), R.id.myorder_type_cancle));
		View cancelled = row(list, 0);
		assertEquals(no, text(cancelled, R.id.myorder_id));
		assertTrue(shows(cancelled, R.id.my_order_delete) && !shows(cancelled, R.id.myorder_type_topay));
	}

	@Test
	public void deletesAnOrderInTheDrawersList() throws Exception {
		// Two paid orders; deleting row 0 leaves the first one made, kept. The final
		// NewOrderActivity, which loads its own list, also sees one order, so the delete reached
		// the server.
		login("13300000002", "123456");
		String kept = paidOrder("13300000002", "7", 2, 20f);
		paidOrder("13300000002", "8", 5, 80f);
		// MyOrderFragment is hosted in a plain FragmentActivity; executePendingTransactions
		// attaches it before the list is looked up.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyOrderFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = openOrders(host, 2);
		row(list, 0).findViewById(R.id.my_order_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitUntil(() -> orders(list).getCount() == 1);
		assertEquals(kept, text(row(list, 0), R.id.myorder_id));
		openOrders(Robolectric.buildActivity(NewOrderActivity.class).setup().get(), 1);
	}

	@Test
	public void opensTheCommentScreenOfAPickedUpOrder() throws Exception {
		login("13300000004", "123456");
		paidOrder("13300000004", "5", 2, 60f);
		NewOrderActivity a = newOrders(1);
		ListView list = (ListView) a.findViewById(R.id.my_order_ls);
		list.performItemClick(row(list, 0), 1, 1);
		OrderDetailActivity paid = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		View line = line(paid);
		assertTrue(!shows(line, R.id.order_item_comment));
		// The pick-up line reads "取酒码:" followed by the code; cutting the prefix leaves the bare
		// code sent to TakeWine.
		String code = text(line, R.id.cart_item_type4).substring("取酒码:".length());

		// the wine machine hands out the wine of the code; the order then awaits a review
		ShoppingTest.post("lbs/api/WineMachine/TakeWine", "{\"WineCode\":\"" + code + "\"}");
		// The activity itself is the refresh listener; calling onRefreshing reloads the list so
		// the row shows the comment button once the wine is taken.
		a.onRefreshing();
		waitUntil(() -> shows(row(list, 0), R.id.myorder_type_tocomment));
		list.performItemClick(row(list, 0), 1, 1);
		OrderDetailActivity taken = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		line(taken).findViewById(R.id.order_item_comment).performClick();
		OrderCommentActivity c = Robolectric
				.buildActivity(OrderCommentActivity.class, shadowOf(taken).getNextStartedActivity()).setup().get();
		assertEquals("评 论", ShoppingTest.text(c, R.id.tv_title_bar_content));
		assertEquals("发布", ShoppingTest.text(c, R.id.tv_title_rigth));
		c.findViewById(R.id.iv_title_bar_back).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void listsThePickUpCodesOfPaidOrdersOnly() throws Exception {
		login("13300000005", "123456");
		paidOrder("13300000005", "6", 5, 140f);
		// An unpaid order is made too, so the count of 1 shows that only paid orders give pick-up
		// codes.
		PayActivityTest.order("13300000005", "9", 2);
		MyCodeActivity a = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
		waitUntil(() -> ((ListView) a.findViewById(R.id.my_orderdetail_ls)).getAdapter() != null);
		assertEquals(1, ((ListView) a.findViewById(R.id.my_orderdetail_ls)).getAdapter().getCount());
		View line = line(a);
		assertEquals("郎酒红花郎", text(line, R.id.cart_item_title));
		assertEquals("重量:5两", text(line, R.id.cart_item_type3));
		// Each code is 8 digits after the "取酒码:" prefix.
		assertTrue(text(line, R.id.cart_item_type4).matches("取酒码:\\d{8}"));
	}

	@Test
	public void qrCardDecodesToThePhoneNumber() throws Exception {
		login("13300000006", "123456");
		// The avatar is seeded into ImageLoader's memory cache under the URL plus "_8x8", matching
		// the bitmap's size, so the card shows this exact bitmap, as assertSame checks.
		Constants.Figureurl = Constants.SERVER + "face.png"; // an avatar already shown, so in the cache
		Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FinalBitmap.create(RuntimeEnvironment.getApplication());
		ImageLoader.getInstance().getMemoryCache().put(Constants.Figureurl + "_8x8", face);
		ZxingAcitivity a = Robolectric.buildActivity(ZxingAcitivity.class).setup().get();
		assertEquals("二维码名片", ShoppingTest.text(a, R.id.tv_title_bar_content_wein));
		assertSame(face, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.zxing_bottom)).getDrawable()).getBitmap());
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.zxing_img)).getDrawable()).getBitmap();
		// The QR bitmap's ARGB pixels feed zxing's RGBLuminanceSource; HybridBinarizer and
		// QRCodeReader must then decode the logged-in phone number.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals("13300000006", new QRCodeReader().decode(image).getText());
	}

	@Test
	public void leavingTheDrawersListBeforeAFailedReplyIsNoCrash() throws Exception {
		String base = Constants.URLcart;
		// Adding "down/" to the cart base URL makes every request fail (404); the base is put back
		// in finally for the other tests.
		Constants.URLcart = base + "down/"; // no such endpoint: every request fails (404)
		try {
			leaveBeforeTheReplies(new MyOrderFragment());
		} finally {
			Constants.URLcart = base;
		}
	}

	@Test
	public void ordersShowAgainAfterTheNoOrdersNotice() throws Exception {
		login("13940000001", "123456");
		paidOrder("13940000001", "2", 5, 125f);
		NewOrderActivity a = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		// NewOrderActivity is both the screen and its own refresh listener.
		newOrderReplacesTheNotice(a, a, "13940000001");
	}

	@Test
	public void drawersListShowsOrdersAgainAfterTheNotice() throws Exception {
		login("13940000002", "123456");
		paidOrder("13940000002", "2", 5, 125f);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Same flow as above, with the fragment as refresh listener and its host activity as the
		// view root.
		MyOrderFragment f = new MyOrderFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		newOrderReplacesTheNotice(host, f, "13940000002");
	}
}
