package com.evnevo.tdmt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: the server stand-in, and waiting for the app's background requests. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static void startServer() {
		stubserver.NewsServer.start();
	}

	/**
	 * Runs the main looper until done holds, its clock going at the real clock's pace: the app's
	 * requests run on real background threads and post their results to the main thread.
	 */
	public static void waitFor(String what, BooleanSupplier done) {
		long last = System.currentTimeMillis(), end = last + 20000;
		while (true) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
