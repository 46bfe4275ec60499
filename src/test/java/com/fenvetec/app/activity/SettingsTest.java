/*
 * Drives the settings, profile, ID-card, VIP-card, pay-password, feedback and about screens, and
 * checks both what they show and what the server keeps. Results are awaited with waitUntil because
 * replies arrive asynchronously. Checks that only validate input are asserted straight after the
 * click. Some tests clear the "payset" preferences first, so that a later key's presence proves a
 * fresh server reply. Static URLs in Constants that a test repoints are restored in finally, so
 * later tests see the real server.
 */
package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.R;
import com.fenvetec.app.activity2.NewMyCardActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;

/** Settings, profile and cards, through the screens, against the in-process server. */
public class SettingsTest extends AppTest {

	/**
	 * Builds and fully sets up the activity from the given intent, so its views and first requests
	 * exist when this returns.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * The "payset" preferences are where the pay-settings screens cache the switch values read
	 * from the server.
	 */
	private static SharedPreferences payset() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("payset", Context.MODE_PRIVATE);
	}

	@Test
	public void logoutEndsTheLogin() throws Exception {
		login("13800000001", "123456");
		SystemSetActivity a = start(SystemSetActivity.class);
		a.findViewById(R.id.rl_tuichu_systemset).performClick();
		// Logging out needs the confirmation dialog's positive button, not just the row click.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitUntil(() -> a.isFinishing());
		assertEquals(Constants.LOGOUTINT, shadowOf(a).getResultCode());
		assertEquals("true", shadowOf(a).getResultIntent().getStringExtra(Constants.LOGOUTSTRING));
		assertFalse(Constants.islogin);
		// The login key is expected to hold the text "null" after logout, not to be removed.
		assertEquals("null", CacheUtils.getString(a, Constants.LOGIN_KEY, null));
		// A settings screen opened after logout hides the logout row.
		assertEquals(View.INVISIBLE, start(SystemSetActivity.class).findViewById(R.id.rl_tuichu_systemset).getVisibility());
	}

	@Test
	public void profileIsSavedAndLoadedAtNextLogin() throws Exception {
		login("13800000002", "123456");
		BaseInformationActivity a = start(BaseInformationActivity.class);
		assertEquals("小李", text(a, R.id.tv_necheng__basicinformation));
		a.findViewById(R.id.ll_name_basicinformation).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("李白");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's queued work, so the new nickname is in the
		// profile before the sex dialog opens.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.ll_sex_basicinformation).performClick();
		// Item 1 of the sex list is expected to show up as 女 after the next login.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		a.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		waitUntil(() -> a.isFinishing());
		assertEquals(Constants.TOUXIANGINT, shadowOf(a).getResultCode());
		// Logging in again reloads the profile from the server, which proves the saved nickname
		// and sex were stored there and not only on screen.
		login("13800000002", "123456");
		assertEquals("李白", Constants.nikename);
		BaseInformationActivity b = start(BaseInformationActivity.class);
		assertEquals("女", text(b, R.id.tv_xingbie__basicinformation));
	}

	@Test
	public void emptyNicknameIsRefused() throws Exception {
		login("13800000002", "123456");
		BaseInformationActivity a = start(BaseInformationActivity.class);
		((TextView) a.findViewById(R.id.tv_necheng__basicinformation)).setText("");
		a.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		waitUntil(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	/** Opens PaySet and taps 身份证 until the ID card reply is in and it opens the expected screen. */
	private static Intent idCardScreen(Class<?> expected) throws Exception {
		PaySetActivity p = start(PaySetActivity.class);
		Intent[] next = new Intent[1];
		// Each poll taps 身份证 again, because until the ID-card reply arrives the tap may open a
		// different screen. The loop stops once the started intent names the expected class.
		waitUntil(() -> {
			p.findViewById(R.id.tv_shenfenzheng_payset).performClick();
			next[0] = shadowOf(p).getNextStartedActivity();
			return next[0].getComponent().getClassName().equals(expected.getName());
		});
		return next[0];
	}

	private static void bindIdCard(Intent intent, String name, String number) throws Exception {
		NameAuthActivity n = start(NameAuthActivity.class, intent);
		type(n, R.id.et_name_auth, name);
		type(n, R.id.et_namenumber_auth, number);
		n.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		waitUntil(() -> n.isFinishing());
	}

	@Test
	public void idCardIsBoundAndShownOnPaySetAndAnEmptyNumberIsRefused() throws Exception {
		login("13800000003", "123456");
		// An unbound account opens NameAuthActivity, and once the number is bound PaySet opens
		// NameAuthActivity2 instead.
		bindIdCard(idCardScreen(NameAuthActivity.class), "张三", "11010519900307123X");
		NameAuthActivity2 shown = start(NameAuthActivity2.class, idCardScreen(NameAuthActivity2.class));
		assertEquals("11010519900307123X", text(shown, R.id.et_namenumber_auth2));
		// Tapping the change action opens the entry screen again, from which an empty number must
		// be refused.
		shown.findViewById(R.id.et_namenumber_auth3).performClick();
		NameAuthActivity n = start(NameAuthActivity.class, shadowOf(shown).getNextStartedActivity());
		type(n, R.id.et_name_auth, "张三");
		n.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		// The empty number gets the 18-digit toast after an asynchronous step, hence the wait.
		waitUntil(() -> "身份证号应为18位".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(n.isFinishing());
		// The refused edit must leave the bound number unchanged on a fresh visit.
		shown = start(NameAuthActivity2.class, idCardScreen(NameAuthActivity2.class));
		assertEquals("11010519900307123X", text(shown, R.id.et_namenumber_auth2));
	}

	@Test
	public void vipCardIsBoundAndShownOnMyCard() throws Exception {
		login("13800000003", "123456");
		NewMyCardActivity card = start(NewMyCardActivity.class);
		// The card panel is gone while the account has no card bound.
		waitUntil(() -> card.findViewById(R.id.card).getVisibility() == View.GONE);
		card.findViewById(R.id.add_card).performClick();
		VIPCardAuthActivity v = start(VIPCardAuthActivity.class, shadowOf(card).getNextStartedActivity());
		type(v, R.id.et_vipcardname_vip, "88000002");
		v.findViewById(R.id.card_ok).performClick();
		waitUntil(() -> v.isFinishing());
		NewMyCardActivity again = start(NewMyCardActivity.class);
		// A new card screen shows the bound number and hides the add button.
		waitUntil(() -> text(again, R.id.card_tv).equals("88000002"));
		assertEquals(View.INVISIBLE, again.findViewById(R.id.add_card).getVisibility());
	}

	@Test
	public void shortOrUnissuedVipCardIsRefused() throws Exception {
		login("13800000004", "123456");
		VIPCardAuthActivity v = start(VIPCardAuthActivity.class);
		type(v, R.id.et_vipcardname_vip, "8800");
		v.findViewById(R.id.card_ok).performClick();
		// A four-digit number is refused at once by the length check, with no wait.
		assertEquals("卡号不少于6位", ShadowToast.getTextOfLatestToast());
		type(v, R.id.et_vipcardname_vip, "12345678");
		v.findViewById(R.id.card_ok).performClick();
		// An eight-digit number the server has not issued is refused only after the reply arrives.
		waitUntil(() -> "会员卡不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(v.isFinishing());
	}

	@Test
	public void safetySwitchIsKeptOnTheServer() throws Exception {
		login("13800000004", "123456");
		// Clearing the preferences means the key appears only once PaySet has read the switches
		// from the server.
		payset().edit().clear().commit();
		PaySetActivity p = start(PaySetActivity.class);
		waitUntil(() -> payset().contains("IsIdCardTakeWine"));
		assertFalse(payset().getBoolean("IsIdCardTakeWine", true));
		// the switch starts on; turning it off sends the inverse, true
		p.findViewById(R.id.wb_wiperSwitch3_payset).performClick();
		// The switch is expected to store true after the tap.
		waitUntil(() -> payset().getBoolean("IsIdCardTakeWine", false));
		// Clearing again and reopening PaySet proves that the true value came back from the
		// server, not from the local cache.
		payset().edit().clear().commit();
		start(PaySetActivity.class);
		waitUntil(() -> payset().getBoolean("IsIdCardTakeWine", false));
		assertFalse(payset().getBoolean("IsCardTakeWine", true));
	}

	@Test
	public void payPasswordNeedsTwoEqualEntriesTheServerTakes() throws Exception {
		login("13910000001", "123456");
		SetPayPassActivity a = start(SetPayPassActivity.class);
		type(a, R.id.et_pass_paypassset, "123456");
		type(a, R.id.et_pass2_paypassset, "123465");
		a.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		// Mismatched entries are caught locally, so the toast is already there with no wait.
		assertEquals("两次输入的密码不一致，请确认", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_pass_paypassset, "12345");
		type(a, R.id.et_pass2_paypassset, "12345");
		a.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		// Five equal digits pass the match check, but the length toast comes only after an
		// asynchronous step.
		waitUntil(() -> "支付密码应为6位数字".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		type(a, R.id.et_pass_paypassset, "123456");
		type(a, R.id.et_pass2_paypassset, "123456");
		// Captures the server log while the valid password is saved; the request must not carry a
		// userName parameter.
		String log = AccountTest.serverLog(() -> {
			a.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
			waitUntil(() -> a.isFinishing());
		});
		assertFalse(log, log.contains("userName="));
	}

	@Test
	public void cardMenuFollowsTheCardSettingAndKeepsItWhenTheServerFails() throws Exception {
		login("13910000002", "123456");
		PaySetActivity p = start(PaySetActivity.class);
		waitUntil(() -> payset().contains("IsIdCardTakeWine"));
		// The ID-card setting is turned on first, and the card menu is then checked against the
		// card setting.
		p.findViewById(R.id.wb_wiperSwitch3_payset).performClick(); // the ID-card setting
		waitUntil(() -> payset().getBoolean("IsIdCardTakeWine", false));
		VIPCardAuthActivity v = start(VIPCardAuthActivity.class);
		type(v, R.id.et_vipcardname_vip, "89100001");
		v.findViewById(R.id.card_ok).performClick();
		waitUntil(() -> v.isFinishing());
		// Clearing the cache makes the card screen fetch the settings again.
		payset().edit().clear().commit();
		NewMyCardActivity card = start(NewMyCardActivity.class);
		waitUntil(() -> text(card, R.id.card_tv).equals("89100001"));
		card.findViewById(R.id.iv_title_right_wein).performClick();
		// The title menu opens in a popup window, and its list is read from the application's
		// latest popup.
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_ls);
		assertEquals("解除绑定", menu.getAdapter().getItem(0));
		menu.performItemClick(null, 0, 0);
		// Once the setting is read back after the unbind, the first menu entry changes from 解除绑定
		// to 开启绑定.
		waitUntil(() -> payset().contains("IsIdCardTakeWine")); // read back after the change
		assertEquals("开启绑定", menu.getAdapter().getItem(0));
		String base = Constants.URLMyCenter2;
		// Pointing URLMyCenter2 at a missing path makes the next change fail with the network
		// toast. The label must stay 开启绑定 afterwards.
		Constants.URLMyCenter2 = Constants.SERVER + "nowhere/"; // the server answers 404
		try {
			card.findViewById(R.id.iv_title_right_wein).performClick();
			menu.performItemClick(null, 0, 0);
			waitUntil(() -> card.getString(R.string.netno).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Constants.URLMyCenter2 = base;
		}
		assertEquals("开启绑定", menu.getAdapter().getItem(0));
	}

	@Test
	public void feedbackIsSentUnlessEmpty() throws Exception {
		// Feedback needs no login: an empty message is refused at once, and a filled one closes
		// the screen with a thanks toast.
		FeedbackActivity f = start(FeedbackActivity.class);
		f.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		type(f, R.id.feedback_et, "希望多些白葡萄酒");
		f.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		waitUntil(() -> f.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutPageComesFromTheServer() throws Exception {
		AboutJiuBaoActivity a = start(AboutJiuBaoActivity.class);
		// The about page is loaded from the server's about.php, and the test fetches the same URL
		// to check the page's heading.
		String url = shadowOf((WebView) a.findViewById(R.id.wv_aboutjiubao)).getLastLoadedUrl();
		assertEquals(Constants.URLapp + "about.php", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>酒保</h2>"));
		}
	}
}
