/*
 * Picks the app's display language, saves it as "language" in the private "user_setting"
 * preferences, and applies it to the Resources configuration. It also sets
 * ResourceTaker.HTTP_EXTRA_DATA to a matching query fragment. Each getLangageManager call builds a
 * new instance whose constructor runs initLanguage. That method either derives a language from the
 * device default locale or replays the saved one through configLanguage. Both paths end in
 * changeLanguage, which is the only method that writes the preference, the configuration and that
 * shared field.
 */
package com.evnevo.tdmt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageManager
{

	public static final String strCN = "zh_CN";
	public static final String strZH = "zh_TW";
	public static final String strEN = "en_US";
	public static final String strPT = "fr_FR";

	public static final Locale CHT = Locale.TRADITIONAL_CHINESE;
	public static final Locale CHS = Locale.SIMPLIFIED_CHINESE;
	public static final Locale ENG = Locale.ENGLISH;
	public static final Locale PT = Locale.FRANCE;

	/**
	 * Static, so each new instance replaces the Context that changeLanguage uses for every
	 * instance.
	 */
	private static Context context;
	private Resources res;
	private Configuration conf;

	private SharedPreferences ChangeLanguage;
	private SharedPreferences.Editor editor;

	private LanguageManager(final Context context)
	{
		LanguageManager.context = context;
		res = LanguageManager.context.getResources();
		conf = res.getConfiguration();

		ChangeLanguage = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
		editor = ChangeLanguage.edit();
		initLanguage();

	}

	public static LanguageManager getLangageManager(Context context)
	{
		return new LanguageManager(context);
	}

	public String getLanguage()
	{
		// Mapping example: "zh_SG" gives "zh_CN" and "en_GB" gives "en_US", while an unmatched
		// locale such as "ja_JP" falls back to "zh_TW".
		final String strLang = conf.locale.toString();
		String language;
		if ((strLang.contains("zh_CN") || strLang.contains("zh_SG")))
		{
			language = "zh_CN";

		} else if (strLang.startsWith("en"))
		{

			language = "en_US";

		} else if (strLang.startsWith("fr"))
		{

			language = "fr_FR";

		}
		else
		{
			language = "zh_TW";
		}
		return language;

	}

	public void initLanguage()
	{
		// An absent key reads as "", so only a first run derives the language from the device;
		// after that the saved value decides.
		if (ChangeLanguage.getString("language", "").equals(""))
		{

			final String strLang = Locale.getDefault().toString();

			if ((strLang.contains("zh_CN") || strLang.contains("zh_SG")))
			{
				changeLanguage(CHS, true);
			} else if (strLang.startsWith("en"))
			{
				changeLanguage(ENG, true);
			}
			else if (strLang.startsWith("fr"))
			{
				changeLanguage(PT, true);
			}
			else
			{
				changeLanguage(CHT, true);
			}

		}

		else
		{
			configLanguage();
		}

	}

	public void configLanguage()
	{
		// Only exact matches are recognised, so an unrecognised saved value applies Traditional
		// Chinese rather than the strEN default.
		final String language = ChangeLanguage.getString("language", strEN);
		if (language.equals(strCN))
		{
			changeLanguage(CHS, true);

		} else if (language.equals(strEN))
		{

			changeLanguage(ENG, true);
		} else if (language.equals(strPT))
		{
			changeLanguage(PT, true);
		}
		else
		{
			changeLanguage(CHT, true);
		}

	}

	public void changeLanguage(final Locale nowLocale)
	{
		changeLanguage(nowLocale, true);
	}

	protected void changeLanguage(final Locale nowLocale, final boolean fromSelect)
	{
		final String language;

		// Locales are compared by reference, so only the four Locale constants reach their own
		// branches; any other Locale object takes the final Traditional Chinese branch.
		if (nowLocale == CHS)
		{
			language = strCN;
			ResourceTaker.HTTP_EXTRA_DATA = "gb=1";
		}
		else if (nowLocale == ENG)
		{
			language = strEN;
			ResourceTaker.HTTP_EXTRA_DATA = "en=1";
		}
		else if (nowLocale == PT)
		{
			language = strPT;
			ResourceTaker.HTTP_EXTRA_DATA = "pt=1";
		}		
		else
		{
			language = strZH;
			ResourceTaker.HTTP_EXTRA_DATA = "tc=1";
		}

		// Every call in this class passes true, so the choice is always saved, and commit writes
		// it synchronously.
		if (fromSelect)
		{
			editor.putString("language", language);
			editor.commit();
		}
		// The update is skipped when the configuration already holds this same Locale object.
		if (conf.locale != nowLocale)
		{

			LogUtil.info("LanguageManager","conf.locale1" + conf.locale);
			conf.locale = nowLocale;
			LogUtil.info("LanguageManager","conf.locale2" + conf.locale);
			res.updateConfiguration(conf, context.getResources().getDisplayMetrics());

		}
		LogUtil.info("LanguageManager","conf.locale3" + context.getResources().getConfiguration().locale);

	}

	public Locale getLocale()
	{
		return conf.locale;
	}
}
