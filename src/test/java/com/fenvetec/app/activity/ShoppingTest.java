/*
 * Covers wine details, the cart, order submission and buy-now. It seeds basket lines and checks
 * basket counts through raw JSON posts to the server, then walks the screens with Robolectric.
 * Prices in the assertions come from per-两 unit prices: product 1 at 18, 4 at 15 and 8 at 16.
 * Intents that an activity would start are read back from its shadow, then built and set up by
 * hand to continue the flow.
 */
package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.HomeLsVO;
import com.fenvetec.app.dao.ConsigneeNumberDao;
import com.fenvetec.app.util.Util;

/** Wine details, cart, order submission and buy now, against the in-process server. */
public class ShoppingTest extends AppTest {

	/**
	 * Posts the body as a UTF-8 string entity to SERVER plus path and returns the reply text. The
	 * pay tests also use it.
	 */
	static String post(String path, String body) throws Exception {
		return Util.HttpPostData(new StringEntity(body, "UTF-8"), Constants.SERVER + path);
	}

	/**
	 * Reads the basket and counts the entries in its BasketDetailList array.
	 */
	static int basketSize(String phone) throws Exception {
		return new JSONObject(post("basket/api/Basket?userAccount=" + phone, "")).getJSONArray("BasketDetailList")
				.length();
	}

	static void addLine(String phone, String productId, int weight) throws Exception {
		post("basket/api/Basket/Add", "{\"UserAccount\":\"" + phone + "\",\"BasketDetailList\":[{\"ProductId\":\""
				+ productId + "\",\"BuyWeight\":\"" + weight + "\"}]}");
	}

	/**
	 * Opens the details screen with only the product id set and waits for its loading panel to
	 * disappear, that is, until the details have arrived.
	 */
	static WineDetailsActivity openProduct(String id) throws Exception {
		HomeLsVO home = new HomeLsVO();
		home.setId(id);
		WineDetailsActivity a = Robolectric
				.buildActivity(WineDetailsActivity.class, new Intent().putExtra("home", home)).setup().get();
		waitUntil(() -> a.findViewById(R.id.ll_pb_winedetails).getVisibility() == View.GONE);
		return a;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void addTwoWinesToCart() throws Exception {
		login("13800000003", "123456");
		int before = basketSize("13800000003");
		for (String id : new String[] { "2", "7" }) {
			WineDetailsActivity a = openProduct(id);
			a.findViewById(R.id.ll_wuliang_winedetail).performClick();
			// Each add gets its own reset, so the second product's wait cannot pass on the first
			// product's toast.
			ShadowToast.reset();
			a.findViewById(R.id.tv_jiarushouchang_winedetails).performClick();
			waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(before + 2, basketSize("13800000003"));
		WineDetailsActivity again = openProduct("2");
		// The details screen shows the basket count, so a fresh one must read the earlier size
		// plus 2.
		waitUntil(() -> text(again, R.id.tv_number__winedetails).equals(String.valueOf(before + 2)));
	}

	@Test
	public void addingToCartLoggedOutOpensLogin() throws Exception {
		WineDetailsActivity a = openProduct("1");
		a.findViewById(R.id.tv_jiarushouchang_winedetails).performClick();
		// A logged-out add does not post anything; it starts the login screen instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quantityTapsBeforeTheDetailsKeepTheScreen() throws Exception {
		HomeLsVO home = new HomeLsVO();
		home.setId("99"); // a wine the server no longer has: its details never come
		WineDetailsActivity a = Robolectric
				.buildActivity(WineDetailsActivity.class, new Intent().putExtra("home", home)).setup().get();
		// For product 99 only an error toast ever comes, so the test waits for any toast before
		// tapping.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		a.findViewById(R.id.iv_jia_winedetail).performClick();
		a.findViewById(R.id.ll_wuliang_winedetail).performClick();
		// Quantity taps made before the details arrive leave the label at 1两, and the screen does
		// not crash.
		assertEquals("1两", text(a, R.id.tv_yiliang_winedetail));
	}

	@Test
	public void deletingATickedLineLeavesTheTotalAndTheOrder() throws Exception {
		login("13800000005", "123456");
		addLine("13800000005", "4", 2); // ￥30
		addLine("13800000005", "8", 2); // ￥32
		CartActivity c = Robolectric.buildActivity(CartActivity.class).setup().get();
		ListView ls = (ListView) c.findViewById(R.id.shop_cart_ls);
		waitUntil(() -> ls.getAdapter() != null && ls.getChildCount() == 2);
		for (int i = 0; i < 2; i++)
			ls.getChildAt(i).findViewById(R.id.cart_item_select).performClick();
		// Two lines are ticked: 2 两 × 15 plus 2 两 × 16 gives 62.
		assertEquals("￥62.0", text(c, R.id.cart_price));
		// Deleting the first ticked line drops its 30 from the total, leaving 32, and removes it
		// on the server too.
		ls.getChildAt(0).findViewById(R.id.holder).performClick();
		waitUntil(() -> ls.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("￥32.0", text(c, R.id.cart_price));
		waitUntil(() -> basketSize("13800000005") == 1);
		c.findViewById(R.id.buy_buy_buy).performClick();
		Intent order = shadowOf(c).getNextStartedActivity();
		// Checkout passes only the one remaining line and its 32 to the order screen.
		assertEquals(1, ((List<?>) order.getSerializableExtra("cart")).size());
		assertEquals(32f, order.getFloatExtra("cartprice", 0), 0);
	}

	@Test
	public void submitOrderWithSavedAddress() throws Exception {
		login("13800000004", "123456");
		// Saves a local consignee address so the address picker has a row to choose.
		new ConsigneeNumberDao(RuntimeEnvironment.getApplication()).add("王小明", "13912345678", "深圳市#福田区1号", "1");
		addLine("13800000004", "1", 2);
		addLine("13800000004", "4", 5);
		CartActivity c = Robolectric.buildActivity(CartActivity.class).setup().get();
		ListView ls = (ListView) c.findViewById(R.id.shop_cart_ls);
		waitUntil(() -> ls.getAdapter() != null);
		c.findViewById(R.id.buy_buy_buy).performClick();
		// Buying with nothing ticked is refused at once.
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.all_select).performClick();
		assertEquals("￥111.0", text(c, R.id.cart_price)); // 2两 x 18 + 5两 x 15
		c.findViewById(R.id.buy_buy_buy).performClick();
		OrderSbmitActivity o = Robolectric
				.buildActivity(OrderSbmitActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();

		o.findViewById(R.id.ll_dingdan__tijiaodingdan).performClick();
		Intent pick = shadowOf(o).getNextStartedActivity();
		ShippingAddressActivity s = Robolectric.buildActivity(ShippingAddressActivity.class, pick).setup().get();
		ListView addresses = (ListView) s.findViewById(R.id.lv_shippingaddress);
		waitUntil(() -> addresses.getChildCount() > 0);
		addresses.performItemClick(addresses.getChildAt(0), 0, 0);
		// Robolectric does not return results between activities, so the picker's result is
		// delivered to the order screen by hand.
		shadowOf(o).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("王小明", text(o, R.id.tv_name2_tijiaodingdan));
		assertEquals("13912345678", text(o, R.id.tv_dianhua2_tijiaodingdan));

		o.findViewById(R.id.tv_tijiaodingdan_tijiaodiangdan).performClick();
		waitUntil(() -> o.isFinishing());
		// A submitted order opens the pay screen with a numeric order number and the 111 total,
		// and the server basket is left empty.
		Intent pay = shadowOf(o).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("ordernub").matches("\\d+"));
		assertEquals(111f, pay.getFloatExtra("price", 0), 0);
		assertEquals(0, basketSize("13800000004"));
	}

	@Test
	public void buyNow() throws Exception {
		login("13800000004", "123456");
		WineDetailsActivity a = openProduct("4");
		a.findViewById(R.id.ll_erliang_winedetail).performClick();
		a.findViewById(R.id.iv_jia_winedetail).performClick();
		// The 2两 option plus one tap on the plus button gives 3两, which at 15 per 两 is the 45 that
		// is expected.
		assertEquals("3两", text(a, R.id.tv_yiliang_winedetail));
		a.findViewById(R.id.tv_buybuybuy).performClick();
		waitUntil(() -> a.isFinishing());
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(45f, pay.getFloatExtra("price", 0), 0);
		assertEquals("洋河海之蓝", pay.getStringExtra("productName"));
		// An order number of "-1" would mean the direct order was not created.
		assertFalse(pay.getStringExtra("ordernub").equals("-1"));
	}
}
