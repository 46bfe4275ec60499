/*
 * Tests paying an order through PayActivity with wine coins or WeChat. Each test places an order
 * directly on the server, opens the pay screen on it, taps the pay button, then waits for the
 * expected toast. The paid flag in Billing is static, so the WeChat test sets it only inside try
 * and always clears it in finally.
 */
package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.R;

import paystub.Billing;

/** Paying an order with wine coins (seed balances: 13800000001 has 500, 13800000002 has 20) or WeChat. */
public class PayActivityTest extends AppTest {

	/**
	 * Posts a direct-buy order for one product line and returns the raw reply body, which callers
	 * pass straight to the pay screen as the order number.
	 */
	static String order(String phone, String productId, int weight) throws Exception {
		return ShoppingTest.post("order/api/OrderBuyingDirect", "{\"UserAccount\":\"" + phone
				+ "\",\"OrderDetailList\":[{\"ProductID\":\"" + productId + "\",\"BuyWeight\":" + weight + "}]}");
	}

	/**
	 * setup() runs the activity through create, start and resume, so the views hold the intent's
	 * order number and price before anyone clicks.
	 */
	static PayActivity open(String orderNo, float price) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("ordernub", orderNo)
				.putExtra("price", price).putExtra("productName", "酒");
		return Robolectric.buildActivity(PayActivity.class, i).setup().get();
	}

	static void payAndWaitFor(PayActivity p, String toast) throws Exception {
		// Clearing toasts first stops an identical toast from an earlier payment satisfying the
		// wait at once.
		ShadowToast.reset();
		p.findViewById(R.id.buy_itnow).performClick();
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payWithEnoughCoins() throws Exception {
		login("13800000001", "123456");
		// Product 1 at weight 2 costs 36, which the 500-coin balance covers, so payment succeeds
		// and the screen closes.
		String no = order("13800000001", "1", 2);
		PayActivity p = open(no, 36f);
		assertEquals("订单号：" + no, ((android.widget.TextView) p.findViewById(R.id.pay_title)).getText().toString());
		payAndWaitFor(p, "支付成功");
		assertTrue(p.isFinishing());
		// A fresh pay screen on the same order must report it as already paid instead of charging
		// again.
		payAndWaitFor(open(no, 36f), "订单已支付");
	}

	@Test
	public void payWithTooFewCoins() throws Exception {
		login("13800000002", "123456");
		// Product 5 at weight 2 costs 60, but this account holds 20 coins, so payment is refused
		// and the screen stays open.
		PayActivity p = open(order("13800000002", "5", 2), 60f);
		payAndWaitFor(p, "酒币余额不足");
		assertFalse(p.isFinishing());
	}

	@Test
	public void weChatPaysOnlyWhenItsServiceSaysPaid() throws Exception {
		login("13800000002", "123456");
		PayActivity p = open(order("13800000002", "12", 2), 10f);
		((View) p.findViewById(R.id.pay_wx_img).getParent()).performClick();
		payAndWaitFor(p, "支付未完成");
		assertFalse(p.isFinishing());
		Billing.setPaid(true);
		try {
			payAndWaitFor(p, "支付成功");
			assertTrue(p.isFinishing());
		} finally {
			Billing.setPaid(false);
		}
	}
}
