/*
 * Holds shared constants and process-wide mutable state: endpoint URLs composed from three base
 * domains, database table names, paired error-code tables, int codes, and static fields that can
 * be reassigned at run time. The URL constants are concatenated at class initialisation, so
 * editing a base domain changes every URL derived from it. HTTP_EXTRA_DATA is the field
 * LanguageManager rewrites on each language change.
 */
package com.evnevo.tdmt.util;

import android.app.Activity;

import com.tdm.macau.R;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;

public class ResourceTaker {
	public static final int GCM_ID = 85994893;
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Base for HTTP_OF_CMS_READ_DB_DOMAIN and for every weather, programme, live, news, counter
	 * and search URL below.
	 */
	public static final String HTTP_API_DOMAIN = "http://api.newsapp.example";
	
	/**
	 * Like, vote, register, profile update, forgotten-password and feedback endpoints sit on this
	 * domain, while their get-style counterparts use HTTP_OF_CMS_READ_DB_DOMAIN; for example,
	 * HTTP_LIKE is here and HTTP_GET_LIKE is there.
	 */
	public static final String HTTP_OF_ADMIN_DOMAIN = "http://admin.newsapp.example/INFO_APP_CMS";
	public static final String HTTP_OF_CMS_READ_DB_DOMAIN = HTTP_API_DOMAIN+"/INFO_APP_CMS";
	/**
	 * Only HTTP_UPDATE_SETTING and HTTP_REGIST_PUSH are built on this domain.
	 */
	public static final String HTTP_OF_SETTING_DOMAIN = "http://setting.newsapp.example/INFO_APP_CMS";
	
	/**
	 * Written out in full, yet it yields the same string as HTTP_GET_BANNER, which is concatenated
	 * from HTTP_OF_CMS_READ_DB_DOMAIN.
	 */
	public static final String HTTP_BANNER = "http://api.newsapp.example/INFO_APP_CMS/api/getBanner";
	public static final String HTTP_LIKE = HTTP_OF_ADMIN_DOMAIN + "/api/like";
	public static final String HTTP_GET_LIKE = HTTP_OF_CMS_READ_DB_DOMAIN+ "/api/getLike";	
	public static final String HTTP_VOTE = HTTP_OF_ADMIN_DOMAIN + "/api/vote";	
	public static final String HTTP_GET_VOTE = HTTP_OF_CMS_READ_DB_DOMAIN+ "/api/getVote";
	public static final String HTTP_GET_VOTELIST = HTTP_OF_CMS_READ_DB_DOMAIN+ "/api/getVoteList";
	/**
	 * Builds the same prefix as HTTP_OF_CMS_READ_DB_DOMAIN by hand, so it follows edits to
	 * HTTP_API_DOMAIN but not an edit made only to HTTP_OF_CMS_READ_DB_DOMAIN.
	 */
	public static final String HTTP_PERSONAL_MENU =HTTP_API_DOMAIN + "/INFO_APP_CMS/api/getCustomMenu";
	public static final String HTTP_MORE_INFO =HTTP_OF_CMS_READ_DB_DOMAIN + "/api/getMoreInfo";	
	
	public static final String HTTP_MEMBER_REGIST =HTTP_OF_ADMIN_DOMAIN + "/api/register";
	/**
	 * Login sits on the read domain, unlike registration and profile updates, which sit on the
	 * admin domain.
	 */
	public static final String HTTP_MEMBER_LOGIN =HTTP_OF_CMS_READ_DB_DOMAIN + "/api/login";
	public static final String HTTP_MEMBER_DETAIL =HTTP_OF_CMS_READ_DB_DOMAIN + "/api/getMemberDetail";
	public static final String HTTP_MEMBER_UPDATE =HTTP_OF_ADMIN_DOMAIN + "/api/updateProfile";
	public static final String HTTP_FORGET_PW =HTTP_OF_ADMIN_DOMAIN + "/api/forgetPassword";
	public static final String HTTP_FEEDBACK_SETTING=HTTP_OF_ADMIN_DOMAIN + "/api/feedback";
	public static final String HTTP_UPDATE_SETTING=HTTP_OF_SETTING_DOMAIN + "/api/updateSetting";
	public static final String HTTP_REGIST_PUSH=HTTP_OF_SETTING_DOMAIN + "/api/registerApp";
	public static final String HTTP_HOME_FOOTER=HTTP_OF_CMS_READ_DB_DOMAIN + "/api/latestNews";
	public static final String HTTP_GET_BANNER = HTTP_OF_CMS_READ_DB_DOMAIN+ "/api/getBanner";
	/**
	 * These counter endpoints live under the global json path of HTTP_API_DOMAIN, not under
	 * INFO_APP_CMS.
	 */
	public static final String HTTP_BANNER_COUNT = HTTP_API_DOMAIN+ "/global/json/update_bannercount.php";
	public static final String HTTP_NEWS_READ_COUNT = HTTP_API_DOMAIN+ "/global/json/update_news_readcount.php";
	public static final String HTTP_READ_COUNT = HTTP_API_DOMAIN+ "/global/json/update_readcount.php";

	public static final String HTTP_WEATHER = HTTP_API_DOMAIN + "/global/json/weather.php";
	/**
	 * Ends with an img_ prefix and no file name, so the URL is incomplete until a suffix is
	 * appended.
	 */
	public static final String WEATHER_IMG_URL = HTTP_API_DOMAIN + "/global/json/weather/img_";
	// 播出節目
	public static final String HTTP_INFOPROG_NOW = HTTP_API_DOMAIN + "/global/json/tvpgmlist.php";
	// 節目預告
	public static final String HTTP_INFOPROG_TV_REVIEW = HTTP_API_DOMAIN+ "/global/json/tvpgmreview.php?newscat=all";
	// 節目預告
	public static final String HTTP_INFOPROG_TV_REVIEW_MORE = HTTP_API_DOMAIN+ "/global/json/tvpgmreview.php";
	/**
	 * Carries no query parameters, so any filter has to be appended.
	 */
	public static final String HTTP_INFOPROG_RADIO_REVIEW = HTTP_API_DOMAIN+ "/global/json/radiopgmreview.php";
	// 熱門節目
	public static final String HTTP_INFOPROG_HOT = HTTP_API_DOMAIN+ "/global/json/tvpgmreview.php?newscat=all&type=promo";
	// 直播
	public static final String HTTP_LIVE_RADIO = HTTP_API_DOMAIN+ "/global/json/live.php?type=radio";
	public static final String HTTP_LIVE_NAME = HTTP_API_DOMAIN+ "/global/json/radiopgmlist.php";
	// 全部新聞
	public static final String HTTP_TVNEWS = HTTP_API_DOMAIN+ "/global/json/tvnews.php";
	
	/**
	 * Identical to HTTP_TVNEWS_ALL; both request newscat=all.
	 */
	public static final String HTTP_TVNEWS_ZH = HTTP_API_DOMAIN+ "/global/json/tvnews.php?newscat=all";
	
	public static final String HTTP_TVNEWS_ALL = HTTP_API_DOMAIN+ "/global/json/tvnews.php?newscat=all";
	// 本地新聞
	public static final String HTTP_TVNEWS_LOCAL = HTTP_API_DOMAIN+ "/global/json/tvnews.php?newscat=local";
	// 國際新聞
	public static final String HTTP_TVNEWS_GLOBAL = HTTP_API_DOMAIN+ "/global/json/tvnews.php?newscat=global";
	// 簽名新聞
	public static final String HTTP_TVNEWS_SIGN = HTTP_API_DOMAIN+ "/global/json/tvnews.php?newscat=signnews";
	// 頭條滾動
	public static final String HTTP_TVNEWS_TOPROLL = HTTP_API_DOMAIN+ "/global/json/tvnews.php?newscat=all&top_rolling=1";
	// 新聞一周重溫
	public static final String HTTP_TVNEWS_ONEWEEK = HTTP_API_DOMAIN+ "/global/json/tvnews.php?newscat=all&oneweek=1";
	// 普通話news
	public static final String HTTP_TVNEWS_CH = HTTP_API_DOMAIN+ "/global/json/tvnews.php?newscat=all&putonghua=1";
	// 電台
	public static final String HTTP_RADIONEWS_ALL = HTTP_API_DOMAIN+ "/global/json/radionews.php";
	/**
	 * The type values here and in the next three URLs are already percent-encoded, so they must be
	 * used as-is rather than encoded again.
	 */
	public static final String HTTP_RADIONEWS_LOCAL = HTTP_API_DOMAIN+ "/global/json/radionews.php?type=%E6%9C%AC%E5%9C%B0";
	public static final String HTTP_RADIONEWS_GLOBAL = HTTP_API_DOMAIN+ "/global/json/radionews.php?type=%E5%9C%8B%E9%9A%9B";
	public static final String HTTP_RADIONEWS_BOTHSIDES = HTTP_API_DOMAIN+ "/global/json/radionews.php?type=%E5%85%A9%E5%B2%B8";
	public static final String HTTP_RADIONEWS_SPECIAL_TOPIC = HTTP_API_DOMAIN+ "/global/json/radionews.php?type=%E5%B0%88%E9%A1%8C";
	/**
	 * Ends at rdate= with no value, so the date must be appended to complete the query.
	 */
	public static final String HTTP_RADIONEWS_TODAYS_NEWS = HTTP_API_DOMAIN+ "/global/json/radionews.php?rdate=";
	public static final String HTTP_RADIONEWS_PHOTO_NEWS = HTTP_API_DOMAIN+ "/global/json/radionews.php?ftype=1";
	public static final String HTTP_RADIONEWS_TOPROLL = HTTP_API_DOMAIN+ "/global/json/radionews.php?top_rolling=1";
	public static final String HTTP_RADIONEWS_1900NEWS = HTTP_API_DOMAIN+ "/global/json/radionews.php?main=1";

	// Search Engine
	/** 最熱關鍵字 */
	public static final String HTTP_SEARCHING_HOT = HTTP_API_DOMAIN+ "/global/json/newstag.php";

	/** 最熱搜尋 */
	public static final String HTTP_SEARCHING_HIT = HTTP_API_DOMAIN+ "/global/json/searchnews.php?newscat=all";
	/**
	 * Same search as HTTP_SEARCHING_HIT, narrowed by newstype; the radio variant below differs
	 * only in that value.
	 */
	public static final String HTTP_SEARCHING_HIT_TV = HTTP_API_DOMAIN
			+ "/global/json/searchnews.php?newscat=all&newstype=tv";
	public static final String HTTP_SEARCHING_HIT_RADIO = HTTP_API_DOMAIN
			+ "/global/json/searchnews.php?newscat=all&newstype=radio";

	/**
	 * Non-final: LanguageManager.changeLanguage overwrites it with gb=1, en=1, pt=1 or tc=1, so
	 * en=1 holds only until the first such call.
	 */
	public static String HTTP_EXTRA_DATA = "en=1";
	public static final String SQL_CUSTOM_MENU_TABLE = "menu_remind";
	public static final String SQL_BOOKMARK_TABLE = "bookmark_table";
	
	//for search history
	public static final String SQL_SEARCH_HISTORY_TABLE = "tvprogram_remind"; 
	public static final String SQL_BOOKMARK_PGM_CAST_REVIEW_TV = "review_tv";
	public static final String SQL_BOOKMARK_PGM_CAST_REVIEW_RADIO = "review_radio";
	public static final String SQL_BOOKMARK_PGM_CAST_REVIEW_PGM_TV = "review_pgm_tv";
	public static final String SQL_BOOKMARK_PGM_CAST_REVIEW_PGM_RADIO = "review_pgm_radio";
	public static final String SQL_BOOKMARK_PGM_CAST_NEWS_RADIO = "news_radio";
	public static final String SQL_BOOKMARK_PGM_CAST_NEWS_TV = "news_tv";
	/**
	 * Parallel to RETURN_ERROR_MAP_ID. Both arrays hold 14 entries, and the code at index i maps
	 * to the string resource at index i; for example, index 0 pairs E001 with R.string.E001. A new
	 * code must go into both arrays at the same position.
	 */
	public static final String RETURN_ERROR_MAP_NAME[] = { "E001", "E002",
			"E003", "E004", "E005", "E006", "E007", "E008", "E009", "E010",
			"E011", "E012", "E013", "E014" };
	public static final int RETURN_ERROR_MAP_ID[] = { R.string.E001,
			R.string.E002, R.string.E003, R.string.E004, R.string.E005,
			R.string.E006, R.string.E007, R.string.E008, R.string.E009,
			R.string.E010, R.string.E011, R.string.E012, R.string.E013,
			R.string.E014 };

	/**
	 * A single static list shared process-wide; nothing in this class adds or removes entries.
	 */
	public static ArrayList<Activity> activitylist = new ArrayList<Activity>();

	/**
	 * These statics are non-final, so any class can overwrite them; SESSION starts empty and
	 * pushtime starts at 0.
	 */
	public static String SESSION = "";
	public static long pushtime = 0;
	/**
	 * Evaluates to 300, and it can be reassigned because it is not final.
	 */
	public static int PUSH_MSG_TIME = 5 * 60;

	/**
	 * RADIO_INDEX, RADIO_NAME and the RADIO_CHANNEL, RADIO_TITLE and RADIO_DETAIL fields below are
	 * independent statics, so updating one leaves the others unchanged.
	 */
	public static int RADIO_INDEX = 0;
	public static String RADIO_NAME = "";
	public static final int radioLive_ID = 12345678;

	/**
	 * Defaults to R.style.small_text and, being non-final, can be reassigned to switch the text
	 * style.
	 */
	public static int TEXT_STYLE_ID = R.style.small_text;

	/**
	 * Starts false, and nothing in this class sets it.
	 */
	public static boolean ISLANGCHEAGED = false;

	/**
	 * Starts null and nothing in this class assigns it, so readers must check for null.
	 */
	public static HttpClient testhttpclient = null;

	/**
	 * The int codes 101, 102, 104, 204, 301, 302, 401 and 402 are all distinct, so any of them can
	 * share one switch without clashing.
	 */
	public static final int PAGE_TYPE_TV = 101;

	public static final int PAGE_TYPE_RADIO = 102;

	public static final int PAGE_TYPE_PHOTO = 104;

	public static final int MEMBER_UPDATE_ACC = 301;

	public static final int MEMBER_REGIST_ACC = 302;

	/**
	 * Starts true, and nothing in this class changes it.
	 */
	public static boolean ISFIRST = true;

	public static final int VOTE_RESULT = 401;

	public static final int VOTE_ZONE = 402;
	
	public static final int SETTING_SET_BACK_BUTTON_FOR_SEARCH = 204;
	
	public static String RADIO_CHANNEL = "";
	public static String RADIO_TITLE = "";
	public static String RADIO_DETAIL = "";

}
