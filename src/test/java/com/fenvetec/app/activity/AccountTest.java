/*
 * Tests registration, login, password reset and password change through the real screens against
 * the test server. started takes the intent a screen launched and builds the next screen from it.
 * smsCode reads the verification code the server prints to System.out, and serverLog captures the
 * server's request lines so tests can check that secrets never appear in URLs. The tests that
 * register or change a password use different phone numbers, so none depends on another's server
 * changes.
 */
package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;

public class AccountTest extends AppTest {

	/** The screen `from` started, built with its intent. */
	static <T extends Activity> T started(Activity from, Class<T> cls) {
		// Takes the most recent started intent from the shadow's queue; a different target screen
		// fails the assertion.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the screen's "get code" button and reads the code the server prints for phone. */
	static String smsCode(Activity a, int button, String phone) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// System.out is swapped for an auto-flushing stream so the server's line can be read as
		// soon as it is printed. The finally block restores it even when waitUntil fails.
		System.setOut(new PrintStream(seen, true));
		try {
			a.findViewById(button).performClick();
			// The phone goes into the pattern as is; digits need no escaping.
			Pattern p = Pattern.compile("SMS to " + phone + ": code (\\d{6})");
			// The server prints when it handles the request, so the output is polled until the
			// line appears.
			waitUntil(() -> p.matcher(seen.toString()).find());
			// A fresh matcher on a fresh snapshot; the output only grows, so the find() that
			// follows succeeds.
			Matcher m = p.matcher(seen.toString());
			m.find();
			return m.group(1);
		} finally {
			System.setOut(out);
		}
	}

	/**
	 * Like Runnable, but may throw checked exceptions.
	 */
	interface Step {
		void run() throws Exception;
	}

	/** What the server logs (a line with the URL of each request) while the step runs. */
	static String serverLog(Step step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try {
			step.run();
		} finally {
			System.setOut(out);
		}
		return seen.toString();
	}

	/**
	 * Only the latest toast counts; a matching toast followed by another one is missed.
	 */
	static void waitToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Login -> 注册, asks for a code, fills the form (code as given, null: the one sent) and submits. */
	static RegisterActivity register(String phone, String code, String pass) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Opens registration from the login screen's title-bar button.
		login.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		RegisterActivity a = started(login, RegisterActivity.class);
		type(a, R.id.et_phonenumber_register, phone);
		String sent = smsCode(a, R.id.tv_register_check_register, phone);
		type(a, R.id.et_phonenumber_register2, code == null ? sent : code);
		type(a, R.id.et_phonenumber_pass_register, pass);
		type(a, R.id.et_pass_register, pass);
		// Returns right after submitting; callers wait for the result themselves, by finishing or
		// by a toast.
		a.findViewById(R.id.tv_regist_tijiao_register).performClick();
		return a;
	}

	@Test
	public void registerThenLogIn() throws Exception {
		String log = serverLog(() -> {
			RegisterActivity a = register("13700000001", null, "secret1");
			waitUntil(() -> a.isFinishing());
		});
		// The log holds each request URL, so this checks that the password and code are not in
		// query strings. The log is the failure message.
		assertFalse(log, log.contains("password=") || log.contains("codeValue="));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).contains("pwd"));
		assertEquals("13700000001", Constants.Username);
		// Cleared so that login() below really has to log in before its assertion on islogin can
		// pass.
		Constants.islogin = false;
		login("13700000001", "secret1");
		// A new account's nickname is its phone number.
		assertEquals("13700000001", Constants.nikename);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_phonenumber_login, "13800000001");
		// Differs from the seeded password 123456 by one extra digit.
		type(a, R.id.et_pass_login, "1234567");
		a.findViewById(R.id.tv_login_login).performClick();
		waitToast("帐号或密码错误，请重试！");
		assertFalse(a.isFinishing());
		assertFalse(Constants.islogin);
	}

	@Test
	public void resetThenLogInWithNewPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_lostpass_login).performClick();
		GetCheckNumberActivity check = started(login, GetCheckNumberActivity.class);
		type(check, R.id.et_phonenumber_check, "13900000001");
		type(check, R.id.et_yangzhengma_check, smsCode(check, R.id.tv_check_check, "13900000001"));
		check.findViewById(R.id.tv_nextneo_check).performClick();
		ResetPasswordActivity reset = started(check, ResetPasswordActivity.class);
		type(reset, R.id.et_phonenumber_resetpassword, "newpass1");
		type(reset, R.id.et_pass_resetpassword, "newpass1");
		String log = serverLog(() -> {
			reset.findViewById(R.id.tv__resetpassword).performClick();
			waitToast("修改密码成功");
		});
		// The field names are matched exactly as the app sends them.
		assertFalse(log, log.contains("newPassword=") || log.contains("codeVaule="));
		assertTrue(reset.isFinishing());
		login("13900000001", "newpass1");
	}

	@Test
	public void changePassword() throws Exception {
		login("13900000002", "123456");
		FixPasswordActivity a = Robolectric.buildActivity(FixPasswordActivity.class).setup().get();
		type(a, R.id.et_old_fixpassword, "123456");
		type(a, R.id.et_new1_fixpassword, "changed2");
		type(a, R.id.et_new2_fixpassword, "changed2");
		a.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		waitToast("修改密码成功");
		assertTrue(a.isFinishing());
		// The new password is stored under Constants.PASS after the change.
		assertEquals("changed2", CacheUtils.getString(RuntimeEnvironment.getApplication(), Constants.PASS, null));
		login("13900000002", "changed2");
	}

	@Test
	public void changeRefusesWrongOldPassword() throws Exception {
		login("13800000004", "123456");
		FixPasswordActivity a = Robolectric.buildActivity(FixPasswordActivity.class).setup().get();
		type(a, R.id.et_old_fixpassword, "1234567");
		type(a, R.id.et_new1_fixpassword, "changed3");
		type(a, R.id.et_new2_fixpassword, "changed3");
		a.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		waitToast("原密码错误");
		assertFalse(a.isFinishing());
	}

	@Test
	public void registerRefusesWrongSmsCode() throws Exception {
		// Seven characters, so this cannot match the six-digit code that was sent.
		RegisterActivity a = register("13700000002", "000000x", "secret2");
		waitToast("验证码错误");
		assertFalse(a.isFinishing());
	}

	@Test
	public void registerRefusesPhoneAlreadyRegistered() throws Exception {
		// A seeded account, so the number is already taken.
		RegisterActivity a = register("13800000003", null, "secret3");
		waitToast("该手机号已注册");
		assertFalse(a.isFinishing());
	}

	@Test
	public void registerChecksShortPassword() throws Exception {
		RegisterActivity a = register("13700000003", null, "12345");
		// Read without waiting: the length check happens before any request.
		assertEquals("密码过短，不能低于6位数字、字母或字符！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void eyeShowsThePasswordsAsText() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		a.findViewById(R.id.iv_register_eyes).performClick();
		// After the eye is tapped, the password field shows plain text.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) a.findViewById(R.id.et_pass_register)).getInputType());
	}

	@Test
	public void nextNeedsTheCode() throws Exception {
		GetCheckNumberActivity a = Robolectric.buildActivity(GetCheckNumberActivity.class).setup().get();
		type(a, R.id.et_phonenumber_check, "13900000001");
		a.findViewById(R.id.tv_nextneo_check).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// No screen is started without a code.
		assertTrue(shadowOf(a).getNextStartedActivity() == null);
	}
}
