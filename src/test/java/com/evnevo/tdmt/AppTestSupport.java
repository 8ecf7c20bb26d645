package com.evnevo.tdmt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.util.Constants;
import com.evnevo.tdmt.util.Constant;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: the server stand-in, and waiting for the app's background requests. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Starts the server stand-in, and lets the next MyActivity measure the screen again, as in a
	 * new process (an earlier test in this JVM may have left a tablet's sizes in Constant).
	 */
	public static void startServer() {
		stubserver.NewsServer.start();
		Constant.SCREEN_WIDTH = 0;
	}

	/**
	 * Runs the main looper until done holds, its clock going at the real clock's pace: the app's
	 * requests run on real background threads and post their results to the main thread.
	 */
	public static void waitFor(String what, BooleanSupplier done) {
		// A limit of 20 s on the real clock.
		long last = System.currentTimeMillis(), end = last + 20000;
		while (true) {
			long now = System.currentTimeMillis();
			// Moves the looper's clock on by the real time since the last step, so delayed posts
			// fire when they would on a device.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			// Checked after idling, so a result posted just now counts.
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				// Gives the background threads time between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The shown view below v whose text is text, or whose image AQuery loaded from a url containing it. */
	public static View find(View v, String text) {
		// A hidden view and everything under it are skipped.
		if (!v.isShown())
			return null;
		// AQuery tags a view with the url it loads into it.
		Object url = v.getTag(Constants.TAG_URL);
		// && binds tighter than ||, so either condition alone is a match.
		if (url != null && url.toString().contains(text)
				|| v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		// Depth-first in child order, so the first match in that order is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
