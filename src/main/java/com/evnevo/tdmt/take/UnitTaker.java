/*
 * Fetches JSON from the app's content and member services, or takes JSON fragments the caller
 * already holds, and copies the fields onto the plain data objects of the date package. Each
 * fetch-and-parse method builds a query, appends ResourceTaker.HTTP_EXTRA_DATA, parses the string
 * returned by NetUtil.getResult, and catches every exception, so a failure yields an empty or
 * partly filled result, or false, instead of an error. The member-service methods collect
 * name/value pairs and hand them to getHttpRequest1 or getHttpRequest2, which send them through
 * the static AQuery field and report back only through the callback. inite must therefore run
 * before any member call. Apart from inite setting that field, no method writes shared state.
 */
package com.evnevo.tdmt.take;

import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.evnevo.tdmt.date.Bannerdate;
import com.evnevo.tdmt.date.Custommenu;
import com.evnevo.tdmt.date.InfoReviewProgram;
import com.evnevo.tdmt.date.Like;
import com.evnevo.tdmt.date.Newscat;
import com.evnevo.tdmt.date.Newtagdate;
import com.evnevo.tdmt.date.PGMdate;
import com.evnevo.tdmt.date.RadioPGM;
import com.evnevo.tdmt.date.Radiolive;
import com.evnevo.tdmt.date.Radionnews;
import com.evnevo.tdmt.date.TVnews;
import com.evnevo.tdmt.date.WeatherBean;
import com.evnevo.tdmt.date.Weatherdate;
import com.evnevo.tdmt.net.NetUtil;
import com.evnevo.tdmt.util.LanguageManager;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitTaker {
	private static final String TAG = "UnitTaker";
    public View currentView;
    /**
     * Shared by every request sent through getHttpRequest1 and getHttpRequest2. It stays null
     * until some instance calls inite, and both helpers call it without a null check or a catch,
     * so a member call made earlier throws NullPointerException to its caller.
     */
    public static AQuery aq;

	/**
	 * Turns a banner array into Bannerdate objects and leaves out entries whose image is the empty
	 * string. Errors are handled per entry: a malformed entry is skipped by the inner catch and
	 * the loop goes on to the next one.
	 */
	static public List<Bannerdate> GetBanner(JSONArray banner) {
		List<Bannerdate> banerlist = new ArrayList<Bannerdate>();
		try {
		    // Element 0 is read here only for the log line. On an empty or null array this throws
		    // before the loop starts, the outer catch takes it, and an empty list is returned.
		    LogUtil.info(TAG, "can get banner image="+banner.getJSONObject(0).has("image"));
			for (int i = 0; i < banner.length(); i++) {
				Bannerdate bannerdate = new Bannerdate();
				JSONObject bannerjason;
				try {
					bannerjason = banner.getJSONObject(i);
					LogUtil.info(TAG, "banner image=" +bannerjason.getString("image"));
					// getString in the log line above throws when image is absent, so an entry
					// without that key never gets here. Reaching this test means the key exists,
					// and only an empty image value is filtered out.
					if(!bannerjason.getString("image").equals(""))
					{
						if (bannerjason.has("image")) {
							bannerdate.image = bannerjason.getString("image");
						}
						if (bannerjason.has("link")) {
							bannerdate.link = bannerjason.getString("link");
						}
						// id is read as an int. A non-numeric id throws, the add below is skipped,
						// and the image and link already copied into this entry are dropped with
						// it.
						if (bannerjason.has("id")) {
							bannerdate.id = bannerjason.getInt("id");
						}
						banerlist.add(bannerdate);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return banerlist;
	}

	/**
	 * Builds the menu tree: each menu gets its id, name and a pgmlist of PGMdate entries. id, name
	 * and pgm are required on every menu, so one missing key, like any other parse error, ends the
	 * whole walk. The list then holds only the menus finished before that point, and the
	 * half-built menu is not added.
	 */
	static public List<Custommenu> GetCustommenu(JSONObject menu) {
		List<Custommenu> menulist = new ArrayList<Custommenu>();
		try {
			JSONArray menujsonArray = menu.getJSONArray("menu");
			for (int i = 0; i < menujsonArray.length(); i++) {
				JSONObject menujson = menujsonArray.getJSONObject(i);
				Custommenu menudate = new Custommenu();
				menudate.id = menujson.getString("id");
				menudate.name = menujson.getString("name");
				JSONArray pgmjsonArray = menujson.getJSONArray("pgm");
				menudate.pgmlist = new ArrayList<PGMdate>();
				for (int r = 0; r < pgmjsonArray.length(); r++) {
					JSONObject pgmjason = pgmjsonArray.getJSONObject(r);
					PGMdate pgmdate = new PGMdate();
					// Every programme gets the enclosing menu's id as parent_id. This test always
					// passes, because getString on id a few lines up would already have thrown
					// without the key.
					if (menujson.has("id")) {
						pgmdate.parent_id = menujson.getString("id");
					}
					// Every programme field is optional. A missing key leaves that PGMdate field
					// as the PGMdate constructor left it instead of aborting the menu.
					if (pgmjason.has("id")) {
						pgmdate.id = pgmjason.getString("id");
					}
					if (pgmjason.has("type")) {
						pgmdate.type = pgmjason.getString("type");
					}
					if (pgmjason.has("fix")) {
						pgmdate.fix = pgmjason.getString("fix");
					}
					if (pgmjason.has("highlight")) {
						pgmdate.highlight = pgmjason.getString("highlight");
					}
					if (pgmjason.has("name")) {
						pgmdate.name = pgmjason.getString("name");
					}					
					if (pgmjason.has("link")) {
						pgmdate.link = pgmjason.getString("link");
					}
					if (pgmjason.has("image")) {
						pgmdate.image = pgmjason.getString("image");
					}
					if (pgmjason.has("order")) {
						pgmdate.order = pgmjason.getString("order");
					}
					menudate.pgmlist.add(pgmdate);
				}
				menulist.add(menudate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return menulist;
	}
	
	/**
	 * Registers the device and push identifiers and returns true only when the reply's result
	 * field equals success. A network failure, a body that is not JSON, or a missing result key
	 * all land in the catch and give false. Both identifiers go into the query as given, without
	 * URL encoding.
	 */
	static public Boolean SetRegister(String driveid, String pushid) {
		boolean success = false;
		try {
			String url_path= "http://appsetting.media.example/INFO_APP_CMS/api/registerApp?device_id="
							+driveid+"&push_id="+pushid+"&device_type=a&"+ResourceTaker.HTTP_EXTRA_DATA;
			JSONObject result =new JSONObject(NetUtil.getResult(url_path,
					5000));
			// The URL is logged only after the request returns, so a request whose fetch or parse
			// throws is never logged.
			LogUtil.info(TAG, url_path);
			if (result.getString("result")
					.equals("success")) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Fills one WeatherBean from the first two elements: element 0 gives the current reading and
	 * warning fields, element 1 gives the first forecast day. A missing key is caught inside that
	 * element's try, so the bean keeps the fields set before it and the loop moves on.
	 */
	static public WeatherBean GetweatherBean(JSONArray watherjsonArray) {
		WeatherBean weatherBean = new WeatherBean();
		try {
			for (int i = 0; i < watherjsonArray.length(); i++) {

				JSONObject watherjson;
				try {
					watherjson = watherjsonArray.getJSONObject(i);
					// For a three-element array, i=0 fills the current fields and i=1 fills Date
					// through Image and then breaks, so element 2 is never reached. If element 1
					// fails before the break, the loop continues, but elements after index 1 match
					// neither branch and nothing is copied from them.
					if (i == 0) {
						weatherBean.CurrentDateTime = watherjson
								.getString("CurrentDateTime");
						weatherBean.CurrentDegree = watherjson
								.getString("CurrentDegree");
						weatherBean.CurrentHumidity = watherjson
								.getString("CurrentHumidity");
						weatherBean.Typhoonwarning = watherjson
								.getString("Typhoonwarning");
						weatherBean.Rainwarning = watherjson
								.getString("Rainwarning");
						weatherBean.Thunderwarning = watherjson
								.getString("Thunderwarning");
						weatherBean.Monsoonwarning = watherjson
								.getString("Monsoonwarning");
						weatherBean.CurrentImage = watherjson
								.getString("CurrentImage");
					} else if (i == 1) {
						weatherBean.Date = watherjson.getString("Date");
						weatherBean.MinTemperature = watherjson
								.getString("MinTemperature");
						weatherBean.MaxTemperature = watherjson
								.getString("MaxTemperature");
						weatherBean.MinHumidity = watherjson
								.getString("MinHumidity");
						weatherBean.MaxHumidity = watherjson
								.getString("MaxHumidity");
						weatherBean.Image = watherjson.getString("Image");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weatherBean;
	}

	/**
	 * Returns one Weatherdate per forecast element, starting at index 1 to skip the
	 * current-reading element that GetweatherBean reads. An array of length 4 gives three entries,
	 * and length 0 or 1 gives an empty list. A missing key stops the loop and keeps the entries
	 * already added.
	 */
	static public LinkedList<Weatherdate> GetweatherDate(
			JSONArray watherjsonArray) {
		LinkedList<Weatherdate> weatherdates = new LinkedList<Weatherdate>();
		try {
			for (int i = 1; i < watherjsonArray.length(); i++) {
				JSONObject watherjson = watherjsonArray.getJSONObject(i);
				Weatherdate weatherdate = new Weatherdate();
				weatherdate.Date = watherjson.getString("Date");
				weatherdate.MinTemperature = watherjson
						.getString("MinTemperature");
				weatherdate.MaxTemperature = watherjson
						.getString("MaxTemperature");
				weatherdate.MinHumidity = watherjson.getString("MinHumidity");
				weatherdate.MaxHumidity = watherjson.getString("MaxHumidity");
				weatherdate.Image = watherjson.getString("Image");
				weatherdates.add(weatherdate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weatherdates;
	}

	/**
	 * Joins the values stored under the keys 0, 1, 2 and so on, up to the object's key count, and
	 * puts nine spaces after each value, the last one included. The keys must run without gaps
	 * from 0: with keys 0 and 2 only the value of 0 is appended, key 1 then throws, and the
	 * partial text is returned.
	 */
	static public String GetlatestNews(JSONObject latestNews) {

		StringBuilder stringBuilder = new StringBuilder();
		try {
			for (int i = 0; i < latestNews.length(); i++) {
				stringBuilder.append(latestNews.getString("" + i));
				stringBuilder.append("         ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * Fetches the news tag list. Each element must carry both id and tag, and the first one
	 * lacking either ends parsing with the tags read so far.
	 */
	static public List<Newtagdate> getNewtag() {
		List<Newtagdate> newtaglist = new ArrayList<Newtagdate>();
		try {
			String url_path = "http://apps2.media.example/global/json/newstag.php?"
					+ ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, url_path);

			JSONArray jsondate = new JSONArray(NetUtil.getResult(url_path,
							5000));
			for (int i = 0; i < jsondate.length(); i++) {
				JSONObject newtagjason = jsondate.getJSONObject(i);
				Newtagdate newtagdate = new Newtagdate();
				newtagdate.id = newtagjason.getString("id");
				newtagdate.tag = newtagjason.getString("tag");

				newtaglist.add(newtagdate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newtaglist;
	}

	/**
	 * Searches every news category for the given words. The base URL already holds a question
	 * mark, so the separator test picks &. words is UTF-8 URL-encoded, for example a b&c becomes
	 * a+b%26c. A null words throws inside the try and returns an empty list.
	 */
	static public List<Newscat> getNewscatbyword(String words) {
		List<Newscat> newcatlist = new ArrayList<Newscat>();
		try {
			String url_path = "http://apps2.media.example/global/json/searchnews.php?newscat=all";
			url_path += ((url_path.contains("?")) ? "&" : "?") + "words="
					+ URLEncoder.encode(words, "UTF-8") + "&"
					+ ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, url_path);

			JSONArray jsondate =null;
			jsondate = new JSONArray(NetUtil.getResult(url_path,5000));
			for (int i = 0; i < jsondate.length(); i++) {
				JSONObject newcatjason = jsondate.getJSONObject(i);
				Newscat newscat = new Newscat();
				// Every Newscat key from header to fb_weibo_link is required. A missing one aborts
				// the loop, and the items already added are returned.
				newscat.header = newcatjason.getString("header");
				newscat.type = newcatjason.getString("type");
				newscat.newstype = newcatjason.getString("newstype");
				newscat.id = newcatjason.getString("id");
				newscat.like = newcatjason.getString("like");
				newscat.dislike = newcatjason.getString("dislike");
				newscat.submitdate = newcatjason.getString("submitdate");
				newscat.counter = newcatjason.getString("counter");
				newscat.content = newcatjason.getString("content");
				newscat.bb_link_android = newcatjason
						.getString("bb_link_android");
				newscat.bb_link_ios = newcatjason.getString("bb_link_ios");
				newscat.photolist = new ArrayList<String>();

				// photo may arrive either as an array of strings or as a single string. Both
				// shapes end up in photolist, which holds exactly one entry in the single-string
				// case.
				if (newcatjason.get("photo") instanceof JSONArray) {
					JSONArray photo = newcatjason.getJSONArray("photo");
					for (int r = 0; r < photo.length(); r++) {
						newscat.photolist.add(photo.getString(r));
					}
				} else {
					newscat.photolist.add(newcatjason.getString("photo"));
				}

				newscat.fb_weibo_link = newcatjason.getString("fb_weibo_link");

				newcatlist.add(newscat);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return newcatlist;
	}

	/**
	 * Same search and same item parsing as getNewscatbyword, but input is appended straight after
	 * newscat=all with no separator and no encoding. input must therefore start with its own & and
	 * already be encoded to form separate parameters.
	 */
	static public List<Newscat> getNewscatbyinput(String input) {
		List<Newscat> newcatlist = new ArrayList<Newscat>();
		try {
			String url_path = "http://apps2.media.example/global/json/searchnews.php?newscat=all"
					+ input + "&" + ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, url_path);

			JSONArray jsondate = new JSONArray(NetUtil.getResult(url_path,
					5000));
			for (int i = 0; i < jsondate.length(); i++) {
				JSONObject newcatjason = jsondate.getJSONObject(i);
				Newscat newscat = new Newscat();
				newscat.header = newcatjason.getString("header");
				newscat.type = newcatjason.getString("type");
				newscat.newstype = newcatjason.getString("newstype");
				newscat.id = newcatjason.getString("id");
				newscat.like = newcatjason.getString("like");
				newscat.dislike = newcatjason.getString("dislike");
				newscat.submitdate = newcatjason.getString("submitdate");
				newscat.counter = newcatjason.getString("counter");
				newscat.content = newcatjason.getString("content");
				newscat.bb_link_android = newcatjason
						.getString("bb_link_android");
				newscat.bb_link_ios = newcatjason.getString("bb_link_ios");
				newscat.photolist = new ArrayList<String>();

				if (newcatjason.get("photo") instanceof JSONArray) {
					JSONArray photo = newcatjason.getJSONArray("photo");
					for (int r = 0; r < photo.length(); r++) {
						newscat.photolist.add(photo.getString(r));
					}
				} else {
					newscat.photolist.add(newcatjason.getString("photo"));
				}

				newscat.fb_weibo_link = newcatjason.getString("fb_weibo_link");

				newcatlist.add(newscat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newcatlist;
	}

	/**
	 * Searches every category for one day, writing the date as year-month-day. Month and day are
	 * zero-padded to two digits and the year is used as given, so a month of 3 and a day of 12
	 * give -03-12 after the year.
	 */
	static public List<Newscat> getNewscatbydate(int year_id, int month_id,
			int day) {
		List<Newscat> newcatlist = new ArrayList<Newscat>();
		try {
			String url_path = "http://apps2.media.example/global/json/searchnews.php?newscat=all";
			// Each ternary yields either an int or a String such as 03. String concatenation
			// prints both the same way, so the mix has no effect on the text.
			url_path += ((url_path.contains("?")) ? "&" : "?")
					+ "date="
					+ year_id
					+ "-"
					+ (month_id > 9 ? month_id : "0" + month_id)
					+ "-"
					+ (day > 9 ? day : "0" + day)
					+ "&" + ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, url_path);

			JSONArray jsondate = new JSONArray(NetUtil.getResult(url_path,
					5000));
			for (int i = 0; i < jsondate.length(); i++) {
				JSONObject newcatjason = jsondate.getJSONObject(i);
				Newscat newscat = new Newscat();
				newscat.header = newcatjason.getString("header");
				newscat.type = newcatjason.getString("type");
				newscat.newstype = newcatjason.getString("newstype");
				newscat.id = newcatjason.getString("id");
				newscat.like = newcatjason.getString("like");
				newscat.dislike = newcatjason.getString("dislike");
				newscat.submitdate = newcatjason.getString("submitdate");
				newscat.counter = newcatjason.getString("counter");
				newscat.content = newcatjason.getString("content");
				newscat.bb_link_android = newcatjason
						.getString("bb_link_android");
				newscat.bb_link_ios = newcatjason.getString("bb_link_ios");
				newscat.photolist = new ArrayList<String>();

				if (newcatjason.get("photo") instanceof JSONArray) {
					JSONArray photo = newcatjason.getJSONArray("photo");
					for (int r = 0; r < photo.length(); r++) {
						newscat.photolist.add(photo.getString(r));
					}
				} else {
					newscat.photolist.add(newcatjason.getString("photo"));
				}

				newscat.fb_weibo_link = newcatjason.getString("fb_weibo_link");

				newcatlist.add(newscat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newcatlist;
	}

	/**
	 * Paged form of the two searches. Type 0 repeats the raw keyword form of getNewscatbyinput,
	 * any other type repeats the date form of getNewscatbydate, and both add start=start before
	 * the extra data.
	 */
	static public List<Newscat> getNewscatbystatrt(int type, int year, int month, int day, String keyword, int start) {
		List<Newscat> newcatlist = new ArrayList<Newscat>();
		try {
			String url_path = "";
			// Only 0 selects the keyword query. Any other value, negative ones included, selects
			// the date query, and keyword is then ignored.
			if (type == 0) {
				url_path = "http://apps2.media.example/global/json/searchnews.php?newscat=all"
						+ keyword + "&start=" + start + "&"
						+ ResourceTaker.HTTP_EXTRA_DATA;
			} else {
				url_path = "http://apps2.media.example/global/json/searchnews.php?newscat=all";
				url_path += ((url_path.contains("?")) ? "&" : "?") + "date="
						+ year + "-"
						+ (month > 9 ? month : "0" + month) + "-"
						+ (day > 9 ? day : "0" + day) + "&" + "start=" + start
						+ "&" + ResourceTaker.HTTP_EXTRA_DATA;
			}
			LogUtil.info(TAG, url_path);

			JSONArray jsondate = new JSONArray(NetUtil.getResult(url_path,
					5000));
			for (int i = 0; i < jsondate.length(); i++) {
				JSONObject newcatjason = jsondate.getJSONObject(i);
				Newscat newscat = new Newscat();
				newscat.header = newcatjason.getString("header");
				newscat.type = newcatjason.getString("type");
				newscat.newstype = newcatjason.getString("newstype");
				newscat.id = newcatjason.getString("id");
				newscat.like = newcatjason.getString("like");
				newscat.dislike = newcatjason.getString("dislike");
				newscat.submitdate = newcatjason.getString("submitdate");
				newscat.counter = newcatjason.getString("counter");
				newscat.content = newcatjason.getString("content");
				newscat.bb_link_android = newcatjason
						.getString("bb_link_android");
				newscat.bb_link_ios = newcatjason.getString("bb_link_ios");
				newscat.photolist = new ArrayList<String>();

				if (newcatjason.get("photo") instanceof JSONArray) {
					JSONArray photo = newcatjason.getJSONArray("photo");
					for (int r = 0; r < photo.length(); r++) {
						newscat.photolist.add(photo.getString(r));
					}
				} else {
					newscat.photolist.add(newcatjason.getString("photo"));
				}

				newscat.fb_weibo_link = newcatjason.getString("fb_weibo_link");

				newcatlist.add(newscat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newcatlist;
	}

	/**
	 * Reads a TV news array from url but returns a single TVnews. Every element overwrites the
	 * same object, so the last element's values win, and an empty array returns the object
	 * untouched. An empty newid adds no start parameter, and a null newid throws inside the try
	 * and returns the untouched object.
	 */
	static public TVnews getTVnews(String url, String newid) {
		TVnews tvnews = new TVnews();
		try {
			String token = ResourceTaker.HTTP_EXTRA_DATA;
			String _start = "";
			if (newid.equals(""))
				_start = "";
			else
				_start = "&start=" + newid;
			// The extra data is appended first and start after it. A url that already holds a
			// question mark gets & as the joining character instead.
			url += ((url.contains("?")) ? "&" : "?") + token + _start;
			LogUtil.info(TAG, url);
			JSONArray jsondate = new JSONArray(NetUtil.getResult(url,
							5000));
			for (int i = 0; i < jsondate.length(); i++) {
				JSONObject newcatjason = jsondate.getJSONObject(i);
				tvnews.header = newcatjason.getString("header");
				tvnews.id = newcatjason.getString("id");
				tvnews.like = newcatjason.getString("like");
				tvnews.dislike = newcatjason.getString("dislike");
				tvnews.submitdate = newcatjason.getString("submitdate");
				tvnews.counter = newcatjason.getString("counter");
				tvnews.bb_link_android = newcatjason
						.getString("bb_link_android");
				tvnews.bb_link_ios = newcatjason.getString("bb_link_ios");
				tvnews.photolist = new ArrayList<String>();

				if (newcatjason.get("photo") instanceof JSONArray) {
					JSONArray photo = newcatjason.getJSONArray("photo");
					for (int r = 0; r < photo.length(); r++) {
						tvnews.photolist.add(photo.getString(r));
					}
				} else {
					tvnews.photolist.add(newcatjason.getString("photo"));
				}

				tvnews.fb_weibo_link = newcatjason.getString("fb_weibo_link");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tvnews;
	}

	/**
	 * Like getTVnews, this reduces the array to one Radionnews whose fields come from the last
	 * element. It also reads type and content, and takes audio links where getTVnews takes bb
	 * links.
	 */
	static public Radionnews getRadionnews(String url) {
		// The local variable shares the class name, so inside this method Radionnews means this
		// instance. That is why the field assignments below look like static access.
		Radionnews Radionnews = new Radionnews();
		try {
			String urlpath = "";
			urlpath += url;
			urlpath += ((urlpath.contains("?")) ? "&" : "?")
					+ ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, urlpath);

			JSONArray jsondate = new JSONArray(NetUtil.getResult(urlpath,
					5000));
			for (int i = 0; i < jsondate.length(); i++) {
				JSONObject newcatjason = jsondate.getJSONObject(i);
				Radionnews.header = newcatjason.getString("header");
				Radionnews.type = newcatjason.getString("type");
				Radionnews.id = newcatjason.getString("id");
				Radionnews.like = newcatjason.getString("like");
				Radionnews.dislike = newcatjason.getString("dislike");
				Radionnews.submitdate = newcatjason.getString("submitdate");
				Radionnews.counter = newcatjason.getString("counter");
				Radionnews.content = newcatjason.getString("content");
				Radionnews.audio_link_android = newcatjason
						.getString("audio_link_android");
				Radionnews.audio_link_ios = newcatjason
						.getString("audio_link_ios");
				Radionnews.photolist = new ArrayList<String>();

				if (newcatjason.get("photo") instanceof JSONArray) {
					JSONArray photo = newcatjason.getJSONArray("photo");
					for (int r = 0; r < photo.length(); r++) {
						Radionnews.photolist.add(photo.getString(r));
					}
				} else {
					Radionnews.photolist.add(newcatjason.getString("photo"));
				}

				Radionnews.fb_weibo_link = newcatjason
						.getString("fb_weibo_link");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Radionnews;
	}

	/**
	 * Fetches the like and dislike counts and the canLike value for member user_id on programme
	 * pgmid, always sending live=0. All four keys are required. On a failure the returned Like
	 * keeps whatever was copied before it.
	 */
	static public Like getLike(String user_id, String pgmid) {
		Like like = new Like();
		try {
			String url_path = "http://apps2.media.example/INFO_APP_CMS/api/getLike?member_id="
					+ user_id
					+ "&pgm_id="
					+ pgmid
					+ "&live=0&"
					+ ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, url_path);

			JSONObject jsondate = new JSONObject(NetUtil.getResult(
					url_path, 5000));
			like.result = jsondate.getString("result");
			like.like = jsondate.getString("like");
			like.dislike = jsondate.getString("dislike");
			like.canlike = jsondate.getString("canLike");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return like;
	}

	/**
	 * Sends a vote on pgmid: flage 0 sends like=0 and any other value sends like=1. result, like
	 * and dislike are copied back from the reply. canlike is not read here, so it stays as the
	 * Like constructor left it.
	 */
	static public Like SetLikeorNnlike(String user_id, int flage, String pgmid) {
		Like like = new Like();
		try {
			String url_path = "";
			if (flage == 0) {
				url_path = "http://appadmin.media.example/INFO_APP_CMS/api/like?member_id="
						+ user_id
						+ "&pgm_id="
						+ pgmid
						+ "&like=0&"
						+ ResourceTaker.HTTP_EXTRA_DATA;
			} else {
				url_path = "http://appadmin.media.example/INFO_APP_CMS/api/like?member_id="
						+ user_id
						+ "&pgm_id="
						+ pgmid
						+ "&like=1&"
						+ ResourceTaker.HTTP_EXTRA_DATA;
			}

			LogUtil.info(TAG, url_path);
			JSONObject jsondate = new JSONObject(NetUtil.getResult(
					url_path, 5000));
			like.result = jsondate.getString("result");
			like.like = jsondate.getString("like");
			like.dislike = jsondate.getString("dislike");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return like;
	}

	/**
	 * Fetches the top-rolling TV news across all categories, adding one TVnews per array element
	 * in the order received.
	 */
	static public List<TVnews> getToprolltvnews() {
		List<TVnews> tvnews = new ArrayList<TVnews>();
		try {
			String url_path = "http://apps2.media.example/global/json/tvnews.php?newscat=all&top_rolling=1";
			url_path += ((url_path.contains("?")) ? "&" : "?")
					+ ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, url_path);

			JSONArray jsondate = new JSONArray(NetUtil.getResult(url_path,
					5000));
			for (int i = 0; i < jsondate.length(); i++) {
				JSONObject newcatjason = jsondate.getJSONObject(i);

				TVnews tvnews1 = new TVnews();
				tvnews1.header = newcatjason.getString("header");
				tvnews1.id = newcatjason.getString("id");
				tvnews1.like = newcatjason.getString("like");
				tvnews1.dislike = newcatjason.getString("dislike");
				tvnews1.submitdate = newcatjason.getString("submitdate");
				tvnews1.counter = newcatjason.getString("counter");
				tvnews1.bb_link_android = newcatjason
						.getString("bb_link_android");
				tvnews1.bb_link_ios = newcatjason.getString("bb_link_ios");
				tvnews1.photolist = new ArrayList<String>();

				if (newcatjason.get("photo") instanceof JSONArray) {
					JSONArray photo = newcatjason.getJSONArray("photo");
					for (int r = 0; r < photo.length(); r++) {
						tvnews1.photolist.add(photo.getString(r));
					}
				} else {
					tvnews1.photolist.add(newcatjason.getString("photo"));
				}

				tvnews1.fb_weibo_link = newcatjason.getString("fb_weibo_link");
				tvnews.add(tvnews1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tvnews;
	}

	/**
	 * Radio counterpart of getToprolltvnews. The loop variable is named tvnews1 but holds a
	 * Radionnews with type, content and audio links.
	 */
	static public List<Radionnews> getToprollRadionnews() {
		List<Radionnews> rnews = new ArrayList<Radionnews>();
		try {
			String url_path = "http://apps2.media.example/global/json/radionews.php?top_rolling=1";
			url_path += ((url_path.contains("?")) ? "&" : "?")
					+ ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, url_path);

			JSONArray jsondate = new JSONArray(NetUtil.getResult(url_path,
					5000));
			for (int i = 0; i < jsondate.length(); i++) {
				JSONObject newcatjason = jsondate.getJSONObject(i);

				Radionnews tvnews1 = new Radionnews();
				tvnews1.header = newcatjason.getString("header");
				tvnews1.type = newcatjason.getString("type");
				tvnews1.id = newcatjason.getString("id");
				tvnews1.like = newcatjason.getString("like");
				tvnews1.dislike = newcatjason.getString("dislike");
				tvnews1.submitdate = newcatjason.getString("submitdate");
				tvnews1.counter = newcatjason.getString("counter");
				tvnews1.content = newcatjason.getString("content");
				tvnews1.audio_link_android = newcatjason
						.getString("audio_link_android");
				tvnews1.audio_link_ios = newcatjason
						.getString("audio_link_ios");
				tvnews1.photolist = new ArrayList<String>();

				if (newcatjason.get("photo") instanceof JSONArray) {
					JSONArray photo = newcatjason.getJSONArray("photo");
					for (int r = 0; r < photo.length(); r++) {
						tvnews1.photolist.add(photo.getString(r));
					}
				} else {
					tvnews1.photolist.add(newcatjason.getString("photo"));
				}

				tvnews1.fb_weibo_link = newcatjason.getString("fb_weibo_link");
				rnews.add(tvnews1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rnews;
	}

	/**
	 * Maps a live radio array the caller already holds onto Radiolive entries. ch, ch_name,
	 * live_android and live_ios are all required, and the first element missing one ends the list
	 * there.
	 */
	static public List<Radiolive> getRadionlive(JSONArray jsonlive) {
		List<Radiolive> Radionlist = new ArrayList<Radiolive>();
		try {
			for (int i = 0; i < jsonlive.length(); i++) {

				JSONObject radionjason = jsonlive.getJSONObject(i);
				Radiolive radiodate = new Radiolive();
				radiodate.ch = radionjason.getString("ch");
				radiodate.ch_name = radionjason.getString("ch_name");
				radiodate.live_android = radionjason
						.getString("live_android");
				radiodate.live_ios = radionjason.getString("live_ios");

				Radionlist.add(radiodate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Radionlist;
	}

	/**
	 * Turns a schedule array into RadioPGM entries. Element 0 is a header carrying only date and
	 * ch, and every later element is a slot carrying currentpgm, startAt and endAt. The header
	 * goes into the same list, so callers must treat index 0 on its own; the slots start at index
	 * 1.
	 */
	static public List<RadioPGM> getRadionPGM(JSONArray jsonlive) {
		List<RadioPGM> Radionlist = new ArrayList<RadioPGM>();
		try {
			for (int i = 0; i < jsonlive.length(); i++) {

				JSONObject radionjason = jsonlive.getJSONObject(i);
				RadioPGM radiodate = new RadioPGM();
				if (i == 0) {
					radiodate.date = radionjason.getString("date");
					radiodate.ch = radionjason.getString("ch");
				} else {
					radiodate.currentpgm = radionjason.getString("currentpgm");
					radiodate.startAt = radionjason.getString("startAt");
					radiodate.endAt = radionjason.getString("endAt");
				}
				Radionlist.add(radiodate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Radionlist;
	}

	/**
	 * Loads the radio programme reviews for cat_id into a LinkedList. Every field is optional, so
	 * an element with missing keys still produces an entry holding only the keys it has.
	 */
	static public List<InfoReviewProgram> getRadioReview(String cat_id) {
		List<InfoReviewProgram> Radiolist = new LinkedList<InfoReviewProgram>();
		try {
			String url_path = "http://apps2.media.example/global/json/radiopgmreview.php?cat_id="
					+ cat_id + "&" + ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, url_path);

			JSONArray jsonlive = new JSONArray(NetUtil.getResult(url_path, 5000));

			for (int i = 0; i < jsonlive.length(); i++) {
				InfoReviewProgram radiodate = new InfoReviewProgram();
				JSONObject radionjason = jsonlive.getJSONObject(i);
				if (radionjason.has("pgm_id"))
					radiodate.pgm_id = radionjason.getString("pgm_id");
				if (radionjason.has("pgm_name"))
					radiodate.pgm_name = radionjason.getString("pgm_name");
				if (radionjason.has("pgm_cover_link"))
					radiodate.pgm_cover_link = radionjason
							.getString("pgm_cover_link");
				if (radionjason.has("fb_weibo_link"))
					radiodate.fb_weibo_link = radionjason
							.getString("fb_weibo_link");
				if (radionjason.has("pgm_desc"))
					radiodate.pgm_desc = radionjason.getString("pgm_desc");
				if (radionjason.has("updatedDate"))
					radiodate.updatedDate = radionjason
							.getString("updatedDate");

				Radiolist.add(radiodate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Radiolist;
	}

	/**
	 * List form of getTVnews: each array element becomes its own TVnews, and no start parameter is
	 * added.
	 */
	static public List<TVnews> getTVnewsbyurl(String url) {
		List<TVnews> tvnews = new ArrayList<TVnews>();
		try {
			String url_path = "";
			url_path += url;
			url_path += ((url_path.contains("?")) ? "&" : "?")
					+ ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, url_path);

			JSONArray jsondate = new JSONArray(NetUtil.getResult(url_path,
					5000));
			for (int i = 0; i < jsondate.length(); i++) {
				JSONObject newcatjason = jsondate.getJSONObject(i);

				TVnews tvnews1 = new TVnews();
				tvnews1.header = newcatjason.getString("header");
				tvnews1.id = newcatjason.getString("id");
				tvnews1.like = newcatjason.getString("like");
				tvnews1.dislike = newcatjason.getString("dislike");
				tvnews1.submitdate = newcatjason.getString("submitdate");
				tvnews1.counter = newcatjason.getString("counter");
				tvnews1.bb_link_android = newcatjason
						.getString("bb_link_android");
				tvnews1.bb_link_ios = newcatjason.getString("bb_link_ios");
				tvnews1.photolist = new ArrayList<String>();

				if (newcatjason.get("photo") instanceof JSONArray) {
					JSONArray photo = newcatjason.getJSONArray("photo");
					for (int r = 0; r < photo.length(); r++) {
						tvnews1.photolist.add(photo.getString(r));
					}
				} else {
					tvnews1.photolist.add(newcatjason.getString("photo"));
				}

				tvnews1.fb_weibo_link = newcatjason.getString("fb_weibo_link");
				tvnews.add(tvnews1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tvnews;
	}

	/**
	 * TV counterpart of getRadioReview. It reads the same optional fields plus pgm_type.
	 */
	static public List<InfoReviewProgram> getTvReview(String cat_id) {
		List<InfoReviewProgram> Radiolist = new LinkedList<InfoReviewProgram>();
		try {
			String url_path = "http://apps2.media.example/global/json/tvpgmreview.php?cat_id="
					+ cat_id + "&" + ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, url_path);

			JSONArray jsonlive = new JSONArray(NetUtil.getResult(url_path,
					5000));

			for (int i = 0; i < jsonlive.length(); i++) {
				InfoReviewProgram radiodate = new InfoReviewProgram();
				JSONObject radionjason = jsonlive.getJSONObject(i);
				if (radionjason.has("pgm_id"))
					radiodate.pgm_id = radionjason.getString("pgm_id");
				if (radionjason.has("pgm_name"))
					radiodate.pgm_name = radionjason.getString("pgm_name");
				if (radionjason.has("pgm_cover_link"))
					radiodate.pgm_cover_link = radionjason
							.getString("pgm_cover_link");
				if (radionjason.has("fb_weibo_link"))
					radiodate.fb_weibo_link = radionjason
							.getString("fb_weibo_link");
				if (radionjason.has("pgm_desc"))
					radiodate.pgm_desc = radionjason.getString("pgm_desc");
				if (radionjason.has("updatedDate"))
					radiodate.updatedDate = radionjason
							.getString("updatedDate");
				if (radionjason.has("pgm_type"))
					radiodate.pgm_type = radionjason.getString("pgm_type");
				Radiolist.add(radiodate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Radiolist;
	}

	/**
	 * List form of getRadionnews, with one Radionnews per element. The list variable takes the
	 * class name, so each element is held in the lower-case radionnews.
	 */
	static public List<Radionnews> getRadionnewsbyurl(String url) {
		List<Radionnews> Radionnews = new ArrayList<Radionnews>();
		try {
			String urlpath = "";
			urlpath += url;
			urlpath += ((urlpath.contains("?")) ? "&" : "?")
					+ ResourceTaker.HTTP_EXTRA_DATA;
			LogUtil.info(TAG, urlpath);

			JSONArray jsondate = new JSONArray(NetUtil.getResult(urlpath,
					5000));
			for (int i = 0; i < jsondate.length(); i++) {
				JSONObject newcatjason = jsondate.getJSONObject(i);
				Radionnews radionnews = new Radionnews();
				radionnews.header = newcatjason.getString("header");
				radionnews.type = newcatjason.getString("type");
				radionnews.id = newcatjason.getString("id");
				radionnews.like = newcatjason.getString("like");
				radionnews.dislike = newcatjason.getString("dislike");
				radionnews.submitdate = newcatjason.getString("submitdate");
				radionnews.counter = newcatjason.getString("counter");
				radionnews.content = newcatjason.getString("content");
				radionnews.audio_link_android = newcatjason
						.getString("audio_link_android");
				radionnews.audio_link_ios = newcatjason
						.getString("audio_link_ios");
				radionnews.photolist = new ArrayList<String>();
				if (newcatjason.get("photo") instanceof JSONArray) {
					JSONArray photo = newcatjason.getJSONArray("photo");
					for (int r = 0; r < photo.length(); r++) {
						radionnews.photolist.add(photo.getString(r));
					}
				} else {
					radionnews.photolist.add(newcatjason.getString("photo"));
				}
				radionnews.fb_weibo_link = newcatjason
						.getString("fb_weibo_link");
				Radionnews.add(radionnews);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Radionnews;
	}
	/////会员服务

	static public void getMemberloginstatus(String email,String password,Class t,AjaxCallback callback) {
		// Sends the login request. getHttpRequest1 returns before the server answers, so the
		// result, converted to type t, reaches the caller only through callback. email and
		// password are added raw because getHttpRequest1 encodes every value.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		getHttpRequest1(
				"http://apps2.media.example/INFO_APP_CMS/api/login",params,t,callback);
	}
	
	static public void getRegistrinfo(String email,String password,String nickname,String tel,Class t,AjaxCallback callback) {
		
		// All four values go in unencoded. Passing text that is already percent-encoded here would
		// make getHttpRequest1 encode it a second time.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("tel", tel));
		getHttpRequest1(
				"http://appadmin.media.example/INFO_APP_CMS/api/register",params,t,callback);
	}
	
	static public void updatePassword(String member_id,String email,String nickname,
			   String tel,String oldpassword,String password,Class t,AjaxCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Logs a fixed placeholder instead of the parameters, so the old and new passwords added
		// below never reach the log.
		LogUtil.info(TAG, "getHttpRequest-------++++------>url=" + "....");
		params.add(new BasicNameValuePair("member_id", member_id));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("tel", tel));
		params.add(new BasicNameValuePair("oldpassword", oldpassword));
		params.add(new BasicNameValuePair("password", password));

		getHttpRequest1("http://appadmin.media.example/INFO_APP_CMS/api/updateProfile", params, t, callback);
	}
	
	/**
	 * Unlike the other member calls, this one goes through getHttpRequest2, which neither encodes
	 * values nor adds ResourceTaker.HTTP_EXTRA_DATA, so the email is encoded exactly once, here.
	 * Sending it through getHttpRequest1 instead would encode it twice, turning an @ first into
	 * %40 and then into %2540.
	 */
	static public void forgetPassword(String inputer,Class t,AjaxCallback callback) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", URLEncoder.encode(inputer, "UTF-8")));
			getHttpRequest2(
					"http://appadmin.media.example/INFO_APP_CMS/api/forgetPassword",params,t,callback);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests one member's details by member_id. The reply reaches the caller only through
	 * callback.
	 */
	static public void getMemberdetial(String user_id,Class t,AjaxCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("member_id", user_id));
		getHttpRequest1(
				"http://apps2.media.example/INFO_APP_CMS/api/getMemberDetail",params,t,callback);
	}	
	
	static public void getVotelist(String user_id,Class t,AjaxCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("member_id", user_id));
		// count is sent with an empty value, so the query carries count= followed directly by the
		// next & separator.
		params.add(new BasicNameValuePair("count", ""));
		getHttpRequest1(
				"http://apps2.media.example/INFO_APP_CMS/api/getVoteList",params,t,callback);
	}	
	
	static public void setVote(String vote_id,int choice,String uesrid,Class t,AjaxCallback callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vote_id", vote_id));
		// choice is sent as its decimal text, for example 2 becomes the string 2, together with
		// the vote id and the member id.
		params.add(new BasicNameValuePair("choice", choice+""));
		params.add(new BasicNameValuePair("member_id", uesrid));
		getHttpRequest1(
				"http://appadmin.media.example/INFO_APP_CMS/api/vote",params,t,callback);
	}
	
	/**
	 * Requests one vote's details and adds at most one language flag from LM: zh_CN adds gb=1,
	 * zh_TW adds zh=1, en_US adds en=1 and fr_FR adds pt=1. Any other language adds no flag, and
	 * getLanguage is called once for each comparison made.
	 */
	static public void getVoteDetial(String vote_id,String process_id,Class t,AjaxCallback callback,LanguageManager LM) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vote_id", vote_id));
		params.add(new BasicNameValuePair("process_id", process_id));
		if(LM.getLanguage().equals("zh_CN"))
		{
			params.add(new BasicNameValuePair("gb", "1"));
		}else if(LM.getLanguage().equals("zh_TW"))
		{
			params.add(new BasicNameValuePair("zh", "1"));
		}
		else if(LM.getLanguage().equals("en_US"))
		{
			params.add(new BasicNameValuePair("en", "1"));
		}
		else if(LM.getLanguage().equals("fr_FR"))
		{
			params.add(new BasicNameValuePair("pt", "1"));
		}
		getHttpRequest1(
				"http://apps2.media.example/INFO_APP_CMS/api/getVote",params,t,callback);
	}
	
	public void inite(View v)
	{
		// Replaces the static aq, so the most recent inite call on any instance decides the AQuery
		// used by every later member request.
		aq=new AQuery(v);
	}

	/**
	 * Builds strFunName?name=value&... from params exactly as given, with no encoding and no extra
	 * data. It logs the full URL and then passes it to AQuery, with the result delivered to
	 * callback as type t.
	 */
	public static void getHttpRequest2(String strFunName,
			List<NameValuePair> params, Class t, AjaxCallback callback) {

		String url = strFunName + ("?" + getParams(params));
		LogUtil.info(TAG, "getHttpRequest------------->url=" + url);

		aq.ajax(url, t, callback);
	}

	public static void getHttpRequest1(String strFunName,
			List<NameValuePair> params, Class t, AjaxCallback callback) {

		// Encodes every value as UTF-8, joins the pairs with getParams, and appends
		// ResourceTaker.HTTP_EXTRA_DATA after one more &. With null params the query part is empty
		// and the URL ends in a question mark followed by & and the extra data.
		String url = strFunName + ("?" + getParams(encodeParams(params))) + "&" + ResourceTaker.HTTP_EXTRA_DATA;
		// The query may carry passwords, so only the endpoint is logged
		LogUtil.info(TAG, "getHttpRequest-------++++------>url=" + strFunName);

		aq.ajax(url, t, callback);
	}


	/**
	 * Returns a new list with URL-encoded values and unchanged names; a value a b&c becomes
	 * a+b%26c. null params gives null, and a null value stays null, which getParams later writes
	 * out as the text null.
	 */
	private static List<NameValuePair> encodeParams(List<NameValuePair> params) {
		if (params == null) {
			return null;
		}
		List<NameValuePair> encoded = new ArrayList<NameValuePair>();
		try {
			for (NameValuePair pair : params) {
				String value = pair.getValue();
				encoded.add(new BasicNameValuePair(pair.getName(),
						value == null ? null : URLEncoder.encode(value, "UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If encoding fails, the caller gets the original list back, so the request still goes
			// out with the raw values.
			return params;
		}
		return encoded;
	}

	/**
	 * 将所有参数用"&"拼接成"param_name=param_value"
	 */
	private static String getParams(List<NameValuePair> params) {
		// Does no encoding of its own, so values arrive either already encoded or meant to be sent
		// raw. Pairs email=a and password=b give email=a&password=b, and a null or empty list
		// gives the empty string.
		StringBuffer paramsSb = new StringBuffer();
		if (params != null) {
			int len = params.size();
			for (int i = 0; i < len; i++) {
				NameValuePair pair = params.get(i);
				String paramName = pair.getName();
				String paramValue = pair.getValue();
				// The & goes in front of every pair except the first, so the result has neither a
				// leading nor a trailing separator.
				paramsSb.append((i > 0 ? "&" : "") + paramName + "=" + paramValue);
			}
		}
		return paramsSb.toString();
	}
}
