/*
 * Checks the login screen against the test server: a successful login stores the user's name,
 * nickname, login flag and password, the password never appears in the server log, a reopened
 * screen refills only the phone number, and a malformed phone number is rejected on the device.
 */
package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.R;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.util.CacheUtils;

public class LoginActivityTest extends AppTest {

	@Test
	public void loginKeepsTokenAndProfile() throws Exception {
		// The asserts that follow read global state: the static Constants fields and the
		// CacheUtils store of the application that the login wrote into.
		login("13800000002", "123456");
		assertEquals("13800000002", Constants.Username);
		assertEquals("小李", Constants.nikename);
		assertEquals(Constants.LOGIN_Value,
				CacheUtils.getString(RuntimeEnvironment.getApplication(), Constants.LOGIN_KEY, null));
		assertEquals("123456", CacheUtils.getString(RuntimeEnvironment.getApplication(), Constants.PASS, null));
	}

	@Test
	public void passwordIsNeitherInTheUrlNorRefilled() throws Exception {
		// serverLog collects what the server logged while the lambda ran; passing the log as the
		// assert message shows it if the check fails.
		String log = AccountTest.serverLog(() -> login("13800000001", "123456"));
		assertFalse(log, log.contains("password="));
		// A fresh LoginActivity, built after the login, must prefill the last phone number but
		// leave the password field empty.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) a.findViewById(R.id.et_phonenumber_login)).getText().toString());
		assertEquals("", ((EditText) a.findViewById(R.id.et_pass_login)).getText().toString());
	}

	@Test
	public void checksFieldsBeforeAsking() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_phonenumber_login)).setText("12345");
		((EditText) a.findViewById(R.id.et_pass_login)).setText("123456");
		// "12345" has five digits, too few for a phone number, so the click must end in the format
		// toast and leave the screen open.
		a.findViewById(R.id.tv_login_login).performClick();
		assertEquals("手机号格式有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
