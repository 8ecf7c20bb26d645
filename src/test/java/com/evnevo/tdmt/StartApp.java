package com.evnevo.tdmt;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tdm.macau.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * The README's start: runs the launcher activity in Robolectric with the server stand-in, follows
 * the splash to the tutorial, the tutorial's last page to the main screen, and prints the texts
 * that each screen shows. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppTestSupport.startServer();
		// Flurry reads /proc/<pid>/status: give it this JVM's pid instead of Robolectric's 0.
		ShadowProcess.setPid((int) ProcessHandle.current().pid());
		Activity splash = Robolectric.buildActivity(FirstpageActivity.class).setup().get();
		show("Splash (FirstpageActivity)", splash);
		// The splash moves on by itself; this waits until it has asked for the next activity.
		waitFor("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		// Unlike peek, this takes the intent off the queue.
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Robolectric does not start the activity; it is built here from the recorded intent.
		Activity screen = Robolectric.buildActivity(TutorialpageActivity.class, next).setup().get();
		show("Tutorial (TutorialpageActivity)", screen);
		screen.findViewById(R.id.tutorial_button).performClick();
		Activity main = Robolectric.buildActivity(MyActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		// Runs the looper for a fixed 3 s of real time, since no single view marks the main
		// screen's data as complete.
		long shown = System.currentTimeMillis() + 3000;
		waitFor("the main screen's data", () -> System.currentTimeMillis() > shown);
		show("Main screen (MyActivity)", main);
	}

	private static void show(String title, Activity activity) {
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view and its children are left out.
		if (!view.isShown())
			return;
		// Empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
