package com.fenvetec.app;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

/**
 * A server for a test to point one of the app's bases at: it answers every request with one status
 * and body, but only once the test lets go, so the test can act while a reply is on its way.
 */
public class HeldReply implements AutoCloseable {
	private final HttpServer http;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final CountDownLatch held = new CountDownLatch(1);
	/** Requests that have come in, and requests answered. */
	public final AtomicInteger asked = new AtomicInteger(), answered = new AtomicInteger();

	public HeldReply(int status, String body, boolean holding) throws IOException {
		// Not holding means the latch starts open and replies go out at once.
		if (!holding)
			held.countDown();
		http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", ex -> {
			asked.incrementAndGet();
			try {
				// Waits at most 10 s and then answers anyway, so a test that never lets go does
				// not block the handler thread for good.
				held.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			// With HttpServer, -1 means no body and 0 would mean a chunked body, so an empty body
			// needs -1.
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
			answered.incrementAndGet();
		});
		// A cached pool lets several held requests wait at the same time instead of queuing behind
		// one thread.
		http.setExecutor(threads);
		http.start();
	}

	/** The base URL: any path under it gets the reply. */
	public String base() {
		return "http://localhost:" + http.getAddress().getPort() + "/";
	}

	public void letGo() {
		held.countDown();
	}

	/** Lets the replies go, waits till the app's callback for them is queued, and runs it. */
	public void letGoAndRunCallbacks() throws Exception {
		letGo();
		// Every request that came in has had its reply written.
		AppTest.waitUntil(() -> answered.get() == asked.get());
		// Waits up to 2 s until the app has posted its callback to the main looper, then runs it.
		for (long end = System.currentTimeMillis() + 2000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end;)
			Thread.sleep(5);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public void close() {
		// Releases waiting handlers first, so stop() does not sit on them.
		letGo();
		http.stop(0);
		threads.shutdown();
	}
}
