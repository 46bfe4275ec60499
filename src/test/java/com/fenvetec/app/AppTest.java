package com.fenvetec.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvetec.app.activity.LoginActivity;
import com.fenvetec.app.base.Constants;

import stubserver.Server;

/**
 * Base of the tests that talk to the backend: starts the replacement server (one for each Robolectric
 * sandbox) on a free port and points the app's one server setting at it before Constants is first read.
 * Accounts 13800000001 to 13800000004 (password 123456) come from the server's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		// A static initializer runs once for each class loader, so each Robolectric sandbox gets
		// its own server. Port 0 takes a free port.
		try {
			Server server = Server.start(0);
			// Set here so it is in place before Constants is first read.
			System.setProperty("fenvetec.server", "http://localhost:" + server.port() + "/");
		} catch (Exception e) {
			// A static initializer cannot throw checked exceptions, so they are wrapped.
			throw new IllegalStateException(e);
		}
	}

	/** The app keeps its login in static fields; each test starts logged out. */
	@Before
	public void loggedOut() {
		// Server state lives as long as the sandbox, but these statics are reset for every test.
		Constants.Username = "";
		Constants.islogin = false;
		Constants.LOGIN_Value = null;
	}

	/** Logs in through LoginActivity as a user does and waits until the screen has finished. */
	protected static void login(String phone, String password) throws Exception {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity a = c.get();
		((EditText) a.findViewById(R.id.et_phonenumber_login)).setText(phone);
		((EditText) a.findViewById(R.id.et_pass_login)).setText(password);
		a.findViewById(R.id.tv_login_login).performClick();
		// The screen finishes only after the login reply has been handled on the main looper.
		waitUntil(() -> a.isFinishing());
		assertTrue(Constants.islogin);
	}

	/** Presses at the middle of the view and lifts the finger dy pixels lower. */
	protected static void swipe(View v, int dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		View root = v.getRootView();
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		// Only DOWN and UP are sent, with no MOVE between them; the two events are 50 ms apart.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Runs the main looper (where HTTP callbacks arrive) until the condition holds, at most 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs whatever is queued on the main thread, including HTTP callbacks posted there.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			// Gives the network threads time to deliver before the next check.
			Thread.sleep(20);
		}
		fail("condition not reached in 10 s");
	}
}
