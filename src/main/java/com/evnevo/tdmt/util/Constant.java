/*
 * Holds process-wide mutable state shared through public static fields. This includes screen
 * metrics, first-run flags and timing values, plus cached JSON and parsed lists. Many caches come
 * in four copies, one per suffix zh, en, pt and cn, so code writing one language's data must
 * choose the matching field. The lists and objects start null unless initialised here, so readers
 * must handle null before the data arrives. The HashMap fields are plain HashMaps with no
 * synchronisation.
 */
package com.evnevo.tdmt.util;

import com.evnevo.tdmt.date.Bannerdate;
import com.evnevo.tdmt.date.Custommenu;
import com.evnevo.tdmt.date.RadioPGM;
import com.evnevo.tdmt.date.Radiolive;
import com.evnevo.tdmt.date.WeatherBean;
import com.evnevo.tdmt.date.Weatherdate;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Constant {

	/**
	 * Starts true, and other code may read or change it at any time.
	 */
	public  static boolean isDebug=true;
	
	public static boolean isFirst=true;
	public static boolean isFirstBanner=true;

	/**screen size**/
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	
	/**screen density**/
	public static float SCREEN_DESITY;

	public static boolean isshowFull;
	
	/**banner width**/
	public static int list_bannerWidth;
	public static int content_bannerWidth;
	
	public static boolean isTablet;
	
	/**menu width**/
	public static  final double menuScale=0.51;
	public static int menuWidth;
	
	/**
	 * Starts at 0, so any value multiplied by it is 0 until the field is set.
	 */
	public static  double bannerScale=0;
	
	/**search pic width**/
	public static int searchpic_width;


	/**
	 * Their units are not stated in this class.
	 */
	public static int weatherScheduleTime=60;
	public static int RpgmScheduleTime=300;
	
	/**
	 * Null until assigned elsewhere.
	 */
	public static String pushToken;
	
	/*get  json  data**/
	public static JSONObject more_json_obj_zh;
	public static JSONObject more_json_obj_en;
	public static JSONObject more_json_obj_pt;
	public static JSONObject more_json_obj_cn;
	
	public static JSONObject json_menmber=null;
	
	public static String specialnews_zh;
	public static String specialnews_en;
	public static String specialnews_pt;
	public static String specialnews_cn;
	
	public static List<Bannerdate> bannerdates_zh;
	public static List<Bannerdate> bannerdates_en;
	public static List<Bannerdate> bannerdates_pt;
	public static List<Bannerdate> bannerdates_cn;
	
	/**
	 * Explicitly null, so a null value means that language's list has not been filled yet.
	 */
	public static List<Radiolive> list_zh=null;
	public static List<Radiolive> list_en=null;
	public static List<Radiolive> list_pt=null;
	public static List<Radiolive> list_cn=null;
	
	/**
	 * Null until assigned, and it has no per-language copies.
	 */
	public static WeatherBean weather;
	public static  List<Weatherdate> weatherdate;
	
	public static List<Custommenu> custommenuList_zh;
	public static List<Custommenu> custommenuList_en;
	public static List<Custommenu> custommenuList_pt;
	public static List<Custommenu> custommenuList_cn;
	
	
	public static List<RadioPGM> radioPGM1_zh;
	public static List<RadioPGM> radioPGM2_zh;
	public static List<RadioPGM> radioPGM1_en;
	public static List<RadioPGM> radioPGM2_en;
	public static List<RadioPGM> radioPGM1_pt;
	public static List<RadioPGM> radioPGM2_pt;
	public static List<RadioPGM> radioPGM1_cn;
	public static List<RadioPGM> radioPGM2_cn;
	
	public static JSONArray tempjson_radio_preview_zh;
	public static JSONArray tempjson_radio_preview_en;
	public static JSONArray tempjson_radio_preview_pt;
	public static JSONArray tempjson_radio_preview_cn;
	
	public static JSONArray tempjson_tv_preview_zh;
	public static JSONArray tempjson_tv_preview_en;
	public static JSONArray tempjson_tv_preview_pt;
	public static JSONArray tempjson_tv_preview_cn;
	
	/**配置每个频道所需数据条数**/
	//TV频道
	public static int TV_NEWS_ADV=5;
	public static int RADIO_NEWS_ADV=5;
	public static int INFO_HOT_ADV=2;
	/**
	 * The Vector type is raw, so code reading these values must cast each element.
	 */
	public static HashMap<String, Vector> tv_news_list=new HashMap<String, Vector>();
	public static HashMap<String, Vector> redio_news_list=new HashMap<String, Vector>();
	public static HashMap<String, Vector> info_hot_list=new HashMap<String, Vector>();
	/**
	 * Unlike the three maps above, its Vectors are typed to JSONObject.
	 */
	public static HashMap<String, Vector<JSONObject>> photo_news_list=new HashMap<String, Vector<JSONObject>>();
	
	/**
	 * Each map starts empty and is keyed by a string; an absent key returns null from get.
	 */
	public static HashMap<String, JSONArray> tv_banner = new HashMap<String, JSONArray>();
	public static HashMap<String, JSONArray> radio_banner = new HashMap<String, JSONArray>();
	public static HashMap<String, JSONArray> info_hot_banner = new HashMap<String, JSONArray>();
	public static HashMap<String, JSONArray> rnews_content_banner = new HashMap<String, JSONArray>();
	public static HashMap<String, JSONArray> tvnews_content_banner = new HashMap<String, JSONArray>();
	public static HashMap<String, JSONArray> live_content_banner = new HashMap<String, JSONArray>();
	
	/**
	 * Both start empty and are shared by every screen that reads them.
	 */
	public static HashMap<String, JSONArray> review_preview = new HashMap<String, JSONArray>();
	public static HashMap<String, JSONArray> review_list = new HashMap<String, JSONArray>();
}
