/*
 * Checks the wine-coin wallet: the balance and transaction list after paying, the logged-out
 * state, a top-up through the billing stub, and a failed reply arriving after the tab is left.
 * Rows are checked by asking the list adapter for each row view. The top-up test hosts
 * BeerMoneyFragment in a bare FragmentActivity and hands the recharge screen's result back by
 * hand.
 */
package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.R;
import com.fenvetec.app.activity2.NewMoneyActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.fragment.BeerMoneyFragment;

import paystub.Billing;

/** Wine-coin balance, transactions and top-up (accounts 13300000007: 300 coins, 13300000008: none). */
public class WalletTest extends AppTest {

	static ListView moves(Activity a) {
		return (ListView) a.findViewById(R.id.money_ls);
	}

	/**
	 * Builds row i from the adapter with no recycled view, so rows can be read even when the list
	 * has not laid them out.
	 */
	static String move(Activity a, int i, int id) {
		return OrdersTest.text(moves(a).getAdapter().getView(i, null, moves(a)), id);
	}

	@Test
	public void balanceAndMovesAfterPayingWithCoins() throws Exception {
		login("13300000007", "123456");
		String no = OrdersTest.paidOrder("13300000007", "2", 5, 125f);
		NewMoneyActivity a = Robolectric.buildActivity(NewMoneyActivity.class).setup().get();
		waitUntil(() -> moves(a).getAdapter() != null);
		// 300 coins less the 125 paid for 5 两 of product 2 leaves 175.
		assertEquals("175", ShoppingTest.text(a, R.id.money));
		assertEquals(1, moves(a).getAdapter().getCount());
		assertEquals("订单" + no + "支付", move(a, 0, R.id.myjb_item_tv));
		assertEquals("-125.0", move(a, 0, R.id.myjb_item_price));
	}

	@Test
	public void loggedOutWalletAsksToLogIn() throws Exception {
		NewMoneyActivity a = Robolectric.buildActivity(NewMoneyActivity.class).setup().get();
		waitUntil(() -> "请先登录".equals(ShoppingTest.text(a, R.id.money)));
		waitUntil(() -> a.findViewById(R.id.ll_nojb_jb).getVisibility() == View.VISIBLE);
	}

	@Test
	public void topUpOnlyWhenTheBillingServiceSaysPaid() throws Exception {
		login("13300000008", "123456");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BeerMoneyFragment()).commit();
		// Running the pending transaction now attaches the fragment's views, so findViewById can
		// reach them.
		host.getSupportFragmentManager().executePendingTransactions();
		waitUntil(() -> "0".equals(ShoppingTest.text(host, R.id.money)));
		host.findViewById(R.id.myjb_recharge).performClick();
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class, started.intent).setup().get();
		r.findViewById(R.id.recharge_itnow).performClick();
		// An empty amount is refused at once, with no wait.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.money_num)).setText("50");
		r.findViewById(R.id.recharge_itnow).performClick();
		// While the billing stub reports unpaid, the screen stays open with the unfinished toast.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());

		Billing.setPaid(true);
		try {
			r.findViewById(R.id.recharge_itnow).performClick();
			waitUntil(() -> r.isFinishing());
		} finally {
			// Clearing the flag in finally keeps the paid state from leaking into other tests.
			Billing.setPaid(false);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		// The result is delivered by hand, which makes the wallet reload its balance and
		// transaction list.
		shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitUntil(() -> "50".equals(ShoppingTest.text(host, R.id.money)) && moves(host).getAdapter() != null);
		assertEquals("微信充值", move(host, 0, R.id.myjb_item_tv));
		assertEquals("+50.0", move(host, 0, R.id.myjb_item_price));
		assertTrue(host.findViewById(R.id.ll_nojb_jb).getVisibility() == View.GONE);
	}

	@Test
	public void leavingTheWalletTabBeforeAFailedReplyIsNoCrash() throws Exception {
		String base = Constants.URLMyCenter;
		// Points the wallet requests at a path under the base that the test expects to fail, and
		// restores it in finally.
		Constants.URLMyCenter = base + "down/";
		try {
			OrdersTest.leaveBeforeTheReplies(new BeerMoneyFragment());
		} finally {
			Constants.URLMyCenter = base;
		}
	}
}
