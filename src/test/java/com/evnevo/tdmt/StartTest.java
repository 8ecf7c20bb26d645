/*
 * Robolectric tests of FirstpageActivity, the splash. On a first launch it writes default settings
 * into user_setting once and opens the tutorial, whose button on its last page clears havetuto and
 * opens MyActivity. Once havetuto is false, the splash opens MyActivity directly with type 10. An
 * xlarge screen sets Constant.isTablet. nextScreen polls in real time because the splash starts
 * the next screen on its own schedule.
 */
package com.evnevo.tdmt;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.evnevo.tdmt.util.Constant;
import com.tdm.macau.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The splash writes the defaults once, then opens the tutorial or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Robolectric resets preferences between tests, so each test starts with this file empty.
	 */
	private final SharedPreferences settings = RuntimeEnvironment.getApplication()
			.getSharedPreferences("user_setting", Context.MODE_PRIVATE);

	private static Intent nextScreen(Activity splash) {
		// getNextStartedActivity then takes the intent off the queue, so a second splash's intent
		// is read fresh.
		waitFor("the splash to open the next screen",
				() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunWritesDefaultsOnceAndShowsTheTutorialThatEndsOnTheMainScreen() {
		Activity splash = Robolectric.buildActivity(FirstpageActivity.class).setup().get();
		assertTrue(settings.getBoolean("isInit", false));
		assertTrue(settings.getBoolean("sound", false));
		assertTrue(settings.getBoolean("iswifionly", false));
		assertEquals(14, settings.getInt("text_size", 0));
		assertFalse(Constant.isTablet);

		Intent next = nextScreen(splash);
		assertEquals(TutorialpageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// If a second splash rewrote the defaults, text_size would go back from 18 to 14; the
		// isInit flag written on the first run prevents that.
		settings.edit().putInt("text_size", 18).commit();
		nextScreen(Robolectric.buildActivity(FirstpageActivity.class).setup().get());
		assertEquals("defaults are written once", 18, settings.getInt("text_size", 0));

		TutorialpageActivity tutorial = Robolectric.buildActivity(TutorialpageActivity.class, next)
				.setup().get();
		ViewPager pages = (ViewPager) tutorial.findViewById(R.id.tutorial_viewpager);
		// The button is pressed on the last page, where a user who has paged through the tutorial
		// reaches it.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		tutorial.findViewById(R.id.tutorial_button).performClick();
		assertFalse(settings.getBoolean("havetuto", true));
		Intent main = shadowOf(tutorial).getNextStartedActivity();
		assertEquals(MyActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void afterTheTutorialTheSplashOpensTheMainScreenAsHome() {
		// Marks the tutorial as already seen.
		settings.edit().putBoolean("havetuto", false).commit();
		Intent next = nextScreen(Robolectric.buildActivity(FirstpageActivity.class).setup().get());
		assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(10, next.getExtras().getInt("type"));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void aLargeScreenCountsAsATablet() {
		// The xlarge qualifier gives Robolectric a large screen, which the splash reads when it
		// sets isTablet.
		Robolectric.buildActivity(FirstpageActivity.class).setup();
		assertTrue(Constant.isTablet);
	}
}
