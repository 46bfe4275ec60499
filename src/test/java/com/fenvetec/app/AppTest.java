package com.fenvetec.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import stubserver.Server;

/**
 * Base of the tests that talk to the backend: starts the replacement server once, on a free port,
 * and points the app's one server setting at it before Constants is first read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		if (System.getProperty("fenvetec.server") == null) {
			try {
				Server server = Server.start(0);
				System.setProperty("fenvetec.server", "http://localhost:" + server.port() + "/");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper (where HTTP callbacks arrive) until the condition holds, at most 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("condition not reached in 10 s");
	}
}
