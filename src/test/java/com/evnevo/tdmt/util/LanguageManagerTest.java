/*
 * Checks LanguageManager on a zh-TW device: a "language" stored in "user_setting" wins over the
 * default Locale. Otherwise the Locale is mapped, saved back, and ResourceTaker.HTTP_EXTRA_DATA is
 * set to match.
 */
package com.evnevo.tdmt.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.tdm.macau.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Which language the app takes, and the parameter its requests then carry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class LanguageManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("user_setting", Context.MODE_PRIVATE);

	@Test
	public void theChosenLanguageWinsOverThePhonesAndPortugueseComesThroughFrench() {
		// Choosing strPT yields fr_FR with pt=1, yet setting_setting resolves to the Portuguese
		// text.
		settings.edit().putString("language", LanguageManager.strPT).commit();
		assertEquals("fr_FR", LanguageManager.getLangageManager(app).getLanguage());
		assertEquals("pt=1", ResourceTaker.HTTP_EXTRA_DATA);
		assertEquals("Definições", app.getString(R.string.setting_setting));
	}

	@Test
	public void withNoChoiceThePhonesLanguageIsTakenAndKept() {
		// Each row holds the default locale, the expected language and the expected parameter;
		// de_DE, neither Chinese nor French, falls to zh_TW.
		String[][] cases = { { "zh_SG", "zh_CN", "gb=1" }, { "fr_CA", "fr_FR", "pt=1" },
				{ "de_DE", "zh_TW", "tc=1" } };
		for (String[] c : cases) {
			// Cleared for each row so the language saved by the previous row does not win.
			settings.edit().clear().commit();
			String[] l = c[0].split("_");
			Locale.setDefault(new Locale(l[0], l[1]));
			assertEquals(c[1], LanguageManager.getLangageManager(app).getLanguage());
			assertEquals(c[2], ResourceTaker.HTTP_EXTRA_DATA);
			assertEquals(c[1], settings.getString("language", ""));
		}
	}
}
