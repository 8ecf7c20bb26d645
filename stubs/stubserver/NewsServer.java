/*
 * Stand-in for the broadcaster's JSON servers (the /global/json/*.php feeds and the
 * /INFO_APP_CMS/api/* member, vote, like and setting calls), written for this project.
 * One HTTP server answers every host name the app uses; the answers are built from the
 * plain data file stubs/stubserver/data.json and from what earlier calls stored in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {
	private static HttpServer server;
	private static JSONObject data;
	private static String base;
	private static final Map<String, JSONObject> byId = new HashMap<String, JSONObject>();
	private static final Map<String, Integer> counters = new HashMap<String, Integer>();
	private static final Map<String, int[]> likes = new HashMap<String, int[]>();
	private static final Set<String> rated = new HashSet<String>();
	private static final Map<String, List<int[]>> liveLikes = new HashMap<String, List<int[]>>();
	private static final Map<String, JSONObject> members = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, int[]> voteCounts = new HashMap<String, int[]>();
	private static final Set<String> voted = new HashSet<String>();
	private static final Map<String, Integer> searches = new HashMap<String, Integer>();
	private static final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
	private static final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private static final int PAGE = 15;
	/** Error codes, with the meanings of the app's messages for them (string resources E001-E014). */
	private static final String MISSING = "E001", BAD_EMAIL = "E002", EMAIL_TAKEN = "E003", NO_ACCOUNT = "E004",
			WRONG_PASSWORD = "E005", NOT_LOGGED_IN = "E008", VOTED = "E009", VOTE_CLOSED = "E010", RATED = "E011",
			NOT_FOUND = "E012";

	public static synchronized void start() {
		if (server != null) return;
		try {
			int port = Integer.parseInt(System.getProperty("stubserver.port", "80"));
			HttpServer s = HttpServer.create(new InetSocketAddress(
					System.getProperty("stubserver.host", "127.0.0.1"), port), 50);
			try {
				load();
			} catch (IOException | JSONException | RuntimeException e) {
				s.stop(0);
				throw e;
			}
			s.createContext("/", NewsServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread, so its dispatcher thread is a daemon too and lets the JVM exit
			Thread t = new Thread(s::start);
			t.setDaemon(true);
			t.start();
			t.join();
			server = s;
		} catch (BindException e) {
			// already bound, by a server started earlier in this JVM (maybe from another class loader)
		} catch (IOException | JSONException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	private static void load() throws IOException, JSONException {
		String path = System.getProperty("stubserver.data", "stubs/stubserver/data.json");
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		base = "http://" + data.getString("host");
		for (String list : new String[] { "tvnews", "radionews", "episodes" })
			for (JSONObject o : list(data.getJSONArray(list))) byId.put(o.getString("id"), o);
		for (JSONObject m : list(data.getJSONArray("members"))) members.put(m.getString("id"), m);
		for (JSONObject v : list(data.getJSONArray("votes"))) {
			JSONArray c = v.getJSONArray("counts");
			int[] n = new int[c.length()];
			for (int i = 0; i < n.length; i++) n[i] = c.getInt(i);
			voteCounts.put(v.getString("vote_id"), n);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String raw = ex.getRequestURI().getRawQuery();
		if ("POST".equals(ex.getRequestMethod())) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			raw = raw == null ? body : raw + "&" + body;
		}
		Map<String, String> q = query(raw);
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
				// Every image path answers with a 16x16 block of one colour taken from the path's
				// hash code, so the same path always gets the same colour, unlike the
				// broadcaster's servers, which send the actual picture.
				out = png(path.hashCode());
				// On Android URL.getContent() gives the app an InputStream for an image; the JVM
				// gives a stream only for a type it has no image handler for.
				type = "application/octet-stream";
			} else if (path.startsWith("/media/")) {
				// Every media path answers with an empty body, only the content type following the
				// extension (.mp3 as audio/mpeg, anything else as video/mp4), so a player gets no
				// sound or picture, unlike the broadcaster's servers, which send the actual audio
				// or video.
				out = new byte[0];
				type = path.endsWith(".mp3") ? "audio/mpeg" : "video/mp4";
			} else if (path.startsWith("/global/json/") || path.startsWith("/INFO_APP_CMS/api/")) {
				Object r;
				synchronized (NewsServer.class) {
					r = answer(name, q, lang(q));
				}
				if (r == null) throw new IllegalArgumentException(path);
				out = r.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				throw new IllegalArgumentException(path);
			}
		} catch (Exception e) {
			status = 404;
			out = ("{\"result\":\"E001\",\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** One dispatch over every path the app requests. */
	private static Object answer(String name, Map<String, String> q, String lang) throws JSONException {
		switch (name) {
		case "tvnews.php": return page(news("tvnews", q, lang), q);
		case "radionews.php": return page(news("radionews", q, lang), q);
		case "searchnews.php": // a search that matches nothing is not found (404): the app then shows "no result"
			List<JSONObject> hits = search(q, lang);
			return hits.isEmpty() ? null : page(hits, q);
		case "newstag.php": return tags(lang);
		case "tvpgmreview.php": return review("tv", q, lang);
		case "radiopgmreview.php": return review("radio", q, lang);
		case "tvpgmlist.php": return q.containsKey("ch") ? (q.containsKey("wdate") ? epg(q, lang) : live(q.get("ch"), lang)) : channelsNow("tv", lang);
		case "radiopgmlist.php": return radioPgm(q.get("ch"), lang);
		case "live.php": return liveLinks(q.containsKey("type") ? q.get("type") : "radio", lang);
		case "weather.php": return weather(q);
		case "update_bannercount.php": return count("banner" + q.get("bid"), "bid", q.get("bid"));
		case "update_news_readcount.php": return count(q.get("nid"), "nid", q.get("nid"));
		case "update_readcount.php": return count("pgm" + q.get("pid"), "nid", q.get("nid"));
		case "getBanner": return banners(q.get("type"), lang);
		case "latestNews": return latest(q, lang);
		case "getCustomMenu": return ok().put("menu", menu(lang));
		case "getMoreInfo": return more(lang);
		case "like": return like(q);
		case "getLike": return getLike(q);
		case "vote": return vote(q);
		case "getVote": return getVote(q, lang);
		case "getVoteList": return voteList(q, lang);
		case "register": case "login": case "getMemberDetail": case "updateProfile": case "forgetPassword":
			return member(name, q);
		case "feedback": return feedback(q);
		case "updateSetting": case "registerApp": return device(name, q);
		default: return null;
		}
	}

	// ---- news ----

	private static List<JSONObject> news(String kind, Map<String, String> q, String lang) throws JSONException {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject o : list(data.getJSONArray(kind))) {
			if (!inLang(o, lang)) continue;
			if (q.containsKey("detail_info")) {
				if (o.getString("id").equals(q.get("detail_info"))) res.add(item(o, kind, lang));
				continue;
			}
			String cat = q.containsKey("newscat") ? q.get("newscat") : "all";
			if (!cat.equals("all") && !cat.equals(o.optString("cat"))) continue;
			if (q.containsKey("type") && !q.get("type").equals(o.optString("cat"))) continue;
			if (kind.equals("tvnews") && "1".equals(q.get("putonghua")) != o.optBoolean("putonghua")) continue;
			if ("1".equals(q.get("oneweek")) && o.getInt("ago") > 6) continue;
			if ("1".equals(q.get("top_rolling")) && !o.optBoolean("top")) continue;
			if ("1".equals(q.get("main")) && !o.optBoolean("main")) continue;
			if ("1".equals(q.get("ftype")) != o.optBoolean("photonews") && kind.equals("radionews")) continue;
			if (q.containsKey("rdate") && !day(o.getInt("ago")).equals(q.get("rdate"))) continue;
			res.add(item(o, kind, lang));
		}
		res.sort(Comparator.comparing((JSONObject o) -> o.optString("submitdate")).reversed());
		return res;
	}

	private static JSONObject item(JSONObject o, String kind, String lang) throws JSONException {
		String id = o.getString("id");
		boolean tv = kind.equals("tvnews");
		Object photo = o.get("photo");
		Object photos = photo instanceof JSONArray ? urls((JSONArray) photo) : url(photo.toString());
		JSONObject r = new JSONObject().put("id", id).put("header", tx(o, "header", lang))
				.put("content", tx(o, "content", lang)).put("type", o.optString("cat"))
				.put("newstype", tv ? "tv" : "radio").put("submitdate", day(o.getInt("ago")) + " " + o.getString("time"))
				.put("like", "" + likeCount(id)[0]).put("dislike", "" + likeCount(id)[1])
				.put("counter", "" + (o.optInt("counter") + counters.getOrDefault(id, 0)))
				.put("photo", photos).put("fb_weibo_link", "http://www.broadcaster.example/news/" + id)
				.put("bb_link_android", tv ? media(o.optString("video")) : "").put("bb_link_ios", tv ? media(o.optString("video")) : "");
		if (!tv) {
			r.put("audio_link_android", media(o.optString("audio"))).put("audio_link_ios", media(o.optString("audio")))
					.put("thumbnail", photo instanceof JSONArray ? urls((JSONArray) photo).optString(0) : url(photo.toString()));
		}
		return r;
	}

	private static List<JSONObject> search(Map<String, String> q, String lang) throws JSONException {
		String words = q.getOrDefault("words", "").trim().toLowerCase(Locale.ROOT);
		if (!words.isEmpty()) searches.merge(words, 1, Integer::sum);
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject o : allItems(lang))
			if (!q.containsKey("newstype") || q.get("newstype").equals(o.getString("newstype"))) all.add(o);
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject o : all) {
			String text = (o.getString("header") + " " + o.getString("content")).toLowerCase(Locale.ROOT);
			boolean hit = true;
			for (String w : words.split("\\s+")) hit &= text.contains(w);
			if (hit && (!q.containsKey("date") || o.getString("submitdate").startsWith(q.get("date")))) res.add(o);
		}
		res.sort(Comparator.comparing((JSONObject o) -> o.optString("submitdate")).reversed());
		return res;
	}

	private static List<JSONObject> allItems(String lang) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (String kind : new String[] { "tvnews", "radionews" })
			for (JSONObject o : list(data.getJSONArray(kind))) if (inLang(o, lang)) all.add(item(o, kind, lang));
		return all;
	}

	private static JSONArray tags(String lang) throws JSONException {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject t : list(data.getJSONArray("tags")))
			res.add(new JSONObject().put("id", t.getString("id")).put("tag", tx(t, "tag", lang)));
		res.sort(Comparator.comparing((JSONObject t) -> -searches.getOrDefault(t.optString("tag").toLowerCase(Locale.ROOT), 0)));
		return new JSONArray(res);
	}

	private static JSONObject latest(Map<String, String> q, String lang) throws JSONException {
		List<JSONObject> all = allItems(lang);
		all.sort(Comparator.comparing((JSONObject o) -> o.optString("submitdate")).reversed());
		JSONObject r = new JSONObject();
		int n = Math.min(all.size(), num(q.get("count"), 5));
		for (int i = 0; i < n; i++) r.put("" + i, all.get(i).getString("header"));
		return r;
	}

	// ---- programmes: categories, programmes, episodes, hot list ----

	private static JSONArray review(String kind, Map<String, String> q, String lang) throws JSONException {
		List<JSONObject> res = new ArrayList<JSONObject>();
		if (q.containsKey("detail_info") || q.containsKey("pgm_id") || "promo".equals(q.get("type"))) {
			for (JSONObject e : list(data.getJSONArray("episodes"))) {
				JSONObject p = programme(e.getString("pgm_id"));
				boolean promo = "promo".equals(q.get("type"));
				if (!inLang(e, lang) || p == null || (!promo && !p.getString("kind").equals(kind))) continue;
				if (q.containsKey("detail_info") ? !e.getString("id").equals(q.get("detail_info"))
						: q.containsKey("pgm_id") ? !e.getString("pgm_id").equals(q.get("pgm_id")) : !e.optBoolean("promo")) continue;
				res.add(episode(e, p, promo ? "video" : p.getString("kind").equals("tv") ? "video" : "audio", lang));
			}
			res.sort(Comparator.comparing((JSONObject o) -> o.optString("creatdate")).reversed());
			return page(res, q);
		}
		for (JSONObject p : list(data.getJSONArray("programmes"))) {
			if (!p.getString("kind").equals(kind) || !inLang(p, lang)) continue;
			if (q.containsKey("program_info") ? p.getString("pgm_id").equals(q.get("program_info"))
					: q.containsKey("cat_id") && p.getString("cat_id").equals(q.get("cat_id"))) res.add(programmeInfo(p, lang));
		}
		if (q.containsKey("program_info") || q.containsKey("cat_id")) return page(res, q);
		JSONArray cats = new JSONArray();
		for (JSONObject c : list(data.getJSONArray("categories")))
			if (c.getString("kind").equals(kind)) cats.put(new JSONObject().put("cat_id", c.getString("cat_id")).put("cat_name", tx(c, "name", lang)));
		return cats;
	}

	private static JSONObject programme(String id) throws JSONException {
		for (JSONObject p : list(data.getJSONArray("programmes"))) if (p.getString("pgm_id").equals(id)) return p;
		return null;
	}

	private static JSONObject programmeInfo(JSONObject p, String lang) throws JSONException {
		String id = p.getString("pgm_id");
		return new JSONObject().put("pgm_id", id).put("cat_id", p.getString("cat_id")).put("pgm_name", tx(p, "name", lang))
				.put("pgm_desc", tx(p, "desc", lang)).put("pgm_cover_link", url(p.getString("cover")))
				.put("pgm_type", p.getString("kind") + "pgm").put("updatedDate", day(p.getInt("ago")))
				.put("updateDate", day(p.getInt("ago"))).put("count", "" + counters.getOrDefault("pgm" + id, 0))
				.put("fb_weibo_link", "http://www.broadcaster.example/programme/" + id);
	}

	private static JSONObject episode(JSONObject e, JSONObject p, String k, String lang) throws JSONException {
		String id = e.getString("id");
		JSONObject r = programmeInfo(p, lang);
		return r.put(k + "_id", id).put(k + "_title", tx(e, "title", lang)).put(k + "_cover_link", url(e.getString("cover")))
				.put(k + "_link_android", media(e.getString("media"))).put(k + "_link_ios", media(e.getString("media")))
				.put("creatdate", day(e.getInt("ago")) + " " + e.getString("time")).put("content", tx(e, "content", lang))
				.put("count", "" + (e.optInt("count") + counters.getOrDefault(id, 0)))
				.put("like", "" + likeCount(id)[0]).put("dislike", "" + likeCount(id)[1])
				.put("fb_weibo_link", "http://www.broadcaster.example/video/" + id);
	}

	// ---- channels, schedules, live ----

	private static List<JSONObject> channels(String kind) throws JSONException {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject c : list(data.getJSONArray("channels"))) if (c.getString("kind").equals(kind)) res.add(c);
		return res;
	}

	private static JSONObject channel(String ch) throws JSONException {
		for (JSONObject c : list(data.getJSONArray("channels"))) if (c.getString("ch").equals(ch)) return c;
		throw new IllegalArgumentException("no channel " + ch);
	}

	/** Index of the schedule slot running at t; slot i runs from its start to the next slot's start. */
	private static int slot(JSONArray s, LocalTime t) throws JSONException {
		int cur = s.length() - 1;
		for (int i = 0; i < s.length(); i++) if (!LocalTime.parse(s.getJSONObject(i).getString("start")).isAfter(t)) cur = i;
		return cur;
	}

	private static String end(JSONArray s, int i) throws JSONException {
		return s.getJSONObject((i + 1) % s.length()).getString("start");
	}

	private static JSONArray channelsNow(String kind, String lang) throws JSONException {
		JSONArray res = new JSONArray();
		for (JSONObject c : channels(kind)) {
			JSONArray s = c.getJSONArray("schedule");
			int i = slot(s, LocalTime.now());
			res.put(new JSONObject().put("ch", c.getString("ch")).put("ch_name", tx(c, "name", lang))
					.put("CurrentProgramName", tx(s.getJSONObject(i), "name", lang)).put("startAt", s.getJSONObject(i).getString("start"))
					.put("endAt", end(s, i)).put("live_android", media(c.optString("live"))).put("live_ios", media(c.optString("live"))));
		}
		return res;
	}

	private static JSONArray live(String ch, String lang) throws JSONException {
		JSONObject c = channel(ch);
		JSONArray s = c.getJSONArray("schedule");
		int i = slot(s, LocalTime.now()), n = (i + 1) % s.length();
		DateTimeFormatter h12 = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
		JSONObject cur = s.getJSONObject(i), next = s.getJSONObject(n);
		return new JSONArray().put(new JSONObject().put("ch", ch).put("ch_name", tx(c, "name", lang))
				.put("process_id", c.getString("process_id")).put("CurrentProgramName", tx(cur, "name", lang))
				.put("CurrentProgramStartTime", LocalTime.parse(cur.getString("start")).format(h12))
				.put("CurrentProgramEndTime", LocalTime.parse(end(s, i)).format(h12))
				.put("CurrentProgramPlayedTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")))
				.put("NextProgramName", tx(next, "name", lang))
				.put("NextProgramStartTime", LocalTime.parse(next.getString("start")).format(h12))
				.put("NextProgramEndTime", LocalTime.parse(end(s, n)).format(h12))
				.put("content", tx(cur, "name", lang)).put("fb_weibo_link", "http://www.broadcaster.example/live/" + ch)
				.put("live_android", media(c.optString("live"))).put("live_ios", media(c.optString("live"))));
	}

	private static JSONArray epg(Map<String, String> q, String lang) throws JSONException {
		JSONObject c = channel(q.get("ch"));
		DayOfWeek dow = null;
		for (DayOfWeek d : DayOfWeek.values()) if (d.name().toLowerCase(Locale.ROOT).startsWith(q.get("wdate").toLowerCase(Locale.ROOT))) dow = d;
		if (dow == null) throw new IllegalArgumentException("wdate " + q.get("wdate"));
		LocalDate date = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).with(TemporalAdjusters.nextOrSame(dow));
		JSONArray res = new JSONArray().put(new JSONObject().put("date", date.toString()).put("ch", c.getString("ch")).put("ch_name", tx(c, "name", lang)));
		JSONArray s = c.getJSONArray("schedule");
		for (int i = 0; i < s.length(); i++) {
			String st = s.getJSONObject(i).getString("start");
			res.put(new JSONObject().put("time", st).put("starttime", st).put("endtime", end(s, i)).put("pgmname", tx(s.getJSONObject(i), "name", lang)));
		}
		return res;
	}

	private static JSONArray radioPgm(String ch, String lang) throws JSONException {
		JSONObject c = channel(ch);
		JSONArray s = c.getJSONArray("schedule");
		JSONArray res = new JSONArray().put(new JSONObject().put("date", LocalDate.now().toString()).put("ch", ch));
		for (int k = 0, i = slot(s, LocalTime.now()); k < s.length(); k++, i = (i + 1) % s.length())
			res.put(new JSONObject().put("currentpgm", tx(s.getJSONObject(i), "name", lang)).put("startAt", s.getJSONObject(i).getString("start")).put("endAt", end(s, i)));
		return res;
	}

	private static JSONArray liveLinks(String kind, String lang) throws JSONException {
		JSONArray res = new JSONArray();
		for (JSONObject c : channels(kind))
			res.put(new JSONObject().put("ch", c.getString("ch")).put("ch_name", tx(c, "name", lang))
					.put("live_android", media(c.optString("live"))).put("live_ios", media(c.optString("live"))));
		return res;
	}

	private static JSONArray weather(Map<String, String> q) throws JSONException {
		JSONObject w = data.getJSONObject("weather");
		JSONObject now = new JSONObject(w.getJSONObject("current").toString());
		now.put("CurrentDateTime", LocalDate.now() + " " + now.getString("CurrentDateTime"));
		JSONArray res = new JSONArray().put(now);
		if ("1".equals(q.get("forecast"))) {
			JSONArray f = w.getJSONArray("forecast");
			for (int i = 0; i < f.length(); i++) res.put(new JSONObject(f.getJSONObject(i).toString()).put("Date", day(-1 - i)));
		}
		return res;
	}

	// ---- CMS: banners, menu, more info ----

	private static JSONArray banners(String type, String lang) throws JSONException {
		JSONArray res = new JSONArray();
		for (JSONObject b : list(data.getJSONArray("banners")))
			if (b.getString("type").equals(type) && inLang(b, lang))
				res.put(new JSONObject().put("id", b.getInt("id")).put("image", url(b.getString("image"))).put("link", b.getString("link")));
		return res;
	}

	private static JSONArray menu(String lang) throws JSONException {
		JSONArray res = new JSONArray();
		for (JSONObject g : list(data.getJSONArray("menu"))) {
			JSONArray pgm = new JSONArray();
			for (JSONObject p : list(g.getJSONArray("pgm")))
				pgm.put(new JSONObject().put("id", p.getString("id")).put("type", p.getString("type")).put("fix", p.optString("fix", "0"))
						.put("highlight", p.optString("highlight", "0")).put("name", tx(p, "name", lang)).put("link", p.optString("link"))
						.put("image", url(p.getString("image"))).put("order", p.optString("order", "0")));
			res.put(new JSONObject().put("id", g.getString("id")).put("name", tx(g, "name", lang)).put("pgm", pgm));
		}
		return res;
	}

	private static JSONObject more(String lang) throws JSONException {
		JSONObject m = new JSONObject();
		int i = 1;
		for (JSONObject o : list(data.getJSONArray("more")))
			m.put("" + i++, new JSONObject().put("name", tx(o, "name", lang)).put("title", tx(o, "title", lang))
					.put("detail", tx(o, "detail", lang)).put("update_time", o.getString("update_time")).put("image", url(o.getString("image"))));
		return ok().put("more", m);
	}

	private static JSONArray count(String key, String idName, String id) throws JSONException {
		if (id == null || id.isEmpty()) return new JSONArray().put(err(MISSING));
		counters.merge(key, 1, Integer::sum);
		return new JSONArray().put(ok().put(idName, id).put("count", "" + counters.get(key)));
	}

	// ---- likes ----

	private static int[] likeCount(String id) {
		JSONObject o = byId.get(id);
		int[] add = likes.getOrDefault(id, new int[2]);
		return new int[] { (o == null ? 0 : o.optInt("like")) + add[0], (o == null ? 0 : o.optInt("dislike")) + add[1] };
	}

	private static JSONObject like(Map<String, String> q) throws JSONException {
		String m = q.getOrDefault("member_id", ""), id = q.getOrDefault("pgm_id", "");
		if (m.isEmpty()) return err(NOT_LOGGED_IN);
		if (!members.containsKey(m)) return err(NO_ACCOUNT);
		if (id.isEmpty() || !q.containsKey("like")) return err(MISSING);
		int k = "1".equals(q.get("like")) ? 0 : 1;
		if (q.containsKey("type")) {
			liveLikes.computeIfAbsent(id, x -> new ArrayList<int[]>()).add(new int[] { minutes(q.get("time")), k });
		} else {
			if (!rated.add(m + "/" + id)) return err(RATED).put("like", "" + likeCount(id)[0]).put("dislike", "" + likeCount(id)[1]);
		}
		likes.computeIfAbsent(id, x -> new int[2])[k]++;
		int[] c = likeCount(id);
		return ok().put("like", "" + c[0]).put("dislike", "" + c[1]);
	}

	private static JSONObject getLike(Map<String, String> q) throws JSONException {
		String m = q.getOrDefault("member_id", ""), id = q.getOrDefault("pgm_id", "");
		if (id.isEmpty()) return err(MISSING);
		int[] c = likeCount(id);
		JSONObject r = ok().put("like", "" + c[0]).put("dislike", "" + c[1])
				.put("canLike", !m.isEmpty() && members.containsKey(m) && !rated.contains(m + "/" + id) ? "1" : "0");
		if (q.containsKey("start_time")) {
			int from = minutes(q.get("start_time")), to = minutes(q.get("end_time"));
			if (to <= from) to += 24 * 60;
			int n = 10;
			JSONArray l = new JSONArray(), d = new JSONArray();
			int[][] b = new int[2][n];
			for (int[] e : liveLikes.getOrDefault(id, new ArrayList<int[]>())) {
				int t = e[0] < from ? e[0] + 24 * 60 : e[0];
				if (t >= from && t < to) b[e[1]][(t - from) * n / (to - from)]++;
			}
			for (int i = 0; i < n; i++) {
				l.put(b[0][i]);
				d.put(b[1][i]);
			}
			r.put("live_data", new JSONObject().put("like", l).put("dislike", d));
		}
		return r;
	}

	// ---- votes ----

	private static JSONObject findVote(Map<String, String> q) throws JSONException {
		for (JSONObject v : list(data.getJSONArray("votes"))) {
			if (!q.getOrDefault("vote_id", "").isEmpty() ? v.getString("vote_id").equals(q.get("vote_id"))
					: v.getString("process_id").equals(q.getOrDefault("process_id", ""))) return v;
		}
		return null;
	}

	private static JSONObject voteInfo(JSONObject v, String member, String lang, boolean full) throws JSONException {
		String id = v.getString("vote_id");
		int[] c = voteCounts.get(id);
		int total = 0;
		for (int n : c) total += n;
		boolean open = v.getInt("available") == 1;
		JSONObject r = new JSONObject().put("vote_id", id).put("process_id", v.getString("process_id"))
				.put("question", tx(v, "question", lang)).put("start", day(v.getInt("ago")) + " " + v.getString("time"))
				.put("totle_vote", "" + total).put("available", open ? "1" : "0")
				.put("can_vote", open && !voted.contains(member + "/" + id) ? "1" : "0");
		Object img = v.get("image");
		r.put("image", img instanceof JSONArray ? urls((JSONArray) img) : url(img.toString()));
		if (full) {
			JSONArray ch = v.getJSONArray("choices");
			r.put("num_of_choice", "" + ch.length());
			for (int i = 0; i < ch.length(); i++) {
				r.put("choice_" + (i + 1), ch.get(i) instanceof JSONObject ? tx(ch.getJSONObject(i), lang) : ch.getString(i));
				r.put("count_" + (i + 1), "" + c[i]).put("count_percentage_" + (i + 1), total == 0 ? 0 : Math.round(100f * c[i] / total));
			}
		}
		return r;
	}

	private static JSONObject voteList(Map<String, String> q, String lang) throws JSONException {
		JSONArray res = new JSONArray();
		int n = num(q.get("count"), Integer.MAX_VALUE);
		for (JSONObject v : list(data.getJSONArray("votes")))
			if (res.length() < n && inLang(v, lang)) res.put(voteInfo(v, q.getOrDefault("member_id", ""), lang, false));
		return ok().put("voteList", res);
	}

	private static JSONObject getVote(Map<String, String> q, String lang) throws JSONException {
		JSONObject v = findVote(q);
		return v == null ? err(NOT_FOUND) : ok().put("vote", voteInfo(v, q.getOrDefault("member_id", ""), lang, true));
	}

	private static JSONObject vote(Map<String, String> q) throws JSONException {
		String m = q.getOrDefault("member_id", "");
		if (m.isEmpty()) return err(NOT_LOGGED_IN);
		if (!members.containsKey(m)) return err(NO_ACCOUNT);
		JSONObject v = q.getOrDefault("vote_id", "").isEmpty() ? null : findVote(q);
		if (v == null) return err(NOT_FOUND);
		if (v.getInt("available") != 1) return err(VOTE_CLOSED);
		int[] c = voteCounts.get(v.getString("vote_id"));
		int choice = num(q.get("choice"), 0);
		if (choice < 1 || choice > c.length) return err(MISSING);
		if (!voted.add(m + "/" + v.getString("vote_id"))) return err(VOTED);
		c[choice - 1]++;
		return ok().put("vote_id", v.getString("vote_id")).put("count_" + choice, "" + c[choice - 1]);
	}

	// ---- members, feedback, devices ----

	private static JSONObject byEmail(String email) throws JSONException {
		for (JSONObject m : members.values()) if (m.getString("email").equalsIgnoreCase(email)) return m;
		return null;
	}

	private static JSONObject member(String op, Map<String, String> q) throws JSONException {
		String email = q.getOrDefault("email", "").trim(), pw = q.getOrDefault("password", "");
		JSONObject m = q.containsKey("member_id") ? members.get(q.get("member_id")) : byEmail(email);
		switch (op) {
		case "register":
			if (email.isEmpty() || pw.isEmpty()) return err(MISSING);
			if (!email.contains("@")) return err(BAD_EMAIL);
			if (m != null) return err(EMAIL_TAKEN);
			String id = "" + (members.size() + 1);
			while (members.containsKey(id)) id = "" + (Integer.parseInt(id) + 1);
			members.put(id, new JSONObject().put("id", id).put("email", email).put("password", pw)
					.put("nickname", q.getOrDefault("nickname", "")).put("tel", q.getOrDefault("tel", "")));
			return ok().put("id", id);
		case "login":
			if (email.isEmpty() || pw.isEmpty()) return err(MISSING);
			if (m == null) return err(NO_ACCOUNT);
			return m.getString("password").equals(pw) ? ok().put("id", m.getString("id")) : err(WRONG_PASSWORD);
		case "getMemberDetail":
			if (m == null) return err(NO_ACCOUNT);
			return ok().put("member", new JSONObject().put("id", m.getString("id")).put("email", m.getString("email"))
					.put("nickname", m.getString("nickname")).put("tel", m.getString("tel")));
		case "updateProfile":
			if (m == null) return err(NO_ACCOUNT);
			if (!m.getString("password").equals(q.getOrDefault("oldpassword", ""))) return err(WRONG_PASSWORD);
			JSONObject other = email.isEmpty() ? null : byEmail(email);
			if (other != null && other != m) return err(EMAIL_TAKEN);
			if (!email.isEmpty()) m.put("email", email);
			if (!pw.isEmpty()) m.put("password", pw);
			if (q.containsKey("nickname")) m.put("nickname", q.get("nickname"));
			if (q.containsKey("tel")) m.put("tel", q.get("tel"));
			return ok().put("id", m.getString("id"));
		default: // forgetPassword: a new password replaces the old one (a real server would mail it)
			if (email.isEmpty()) return err(MISSING);
			if (m == null) return err(NO_ACCOUNT);
			String npw = Integer.toString((m.getString("id") + System.nanoTime()).hashCode() & 0x7fffffff, 36);
			m.put("password", npw);
			return ok().put("email", m.getString("email")).put("new_password", npw);
		}
	}

	private static JSONObject feedback(Map<String, String> q) throws JSONException {
		String text = q.getOrDefault("feedback", "").trim();
		if (text.isEmpty()) return err(MISSING);
		feedbacks.add(new JSONObject().put("feedback", text).put("sent_from", q.getOrDefault("sent_from", "")));
		return ok().put("feedback_id", "" + feedbacks.size());
	}

	private static JSONObject device(String op, Map<String, String> q) throws JSONException {
		String id = q.getOrDefault("device_id", "");
		if (id.isEmpty()) return err(MISSING);
		JSONObject d = devices.computeIfAbsent(id, x -> new JSONObject());
		d.put("device_id", id);
		if (op.equals("registerApp")) {
			for (String k : new String[] { "push_id", "device_type", "push_special_news", "push_news", "push_promote" })
				if (q.containsKey(k)) d.put(k, q.get(k));
			d.put("language", lang(q));
		} else {
			String set = q.getOrDefault("set", "");
			if (set.isEmpty() || !q.containsKey("value")) return err(MISSING);
			d.put(set, q.get("value"));
		}
		return ok().put("device", new JSONObject(d.toString()));
	}

	// ---- helpers ----

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", "success");
	}

	private static JSONObject err(String code) throws JSONException {
		return new JSONObject().put("result", code);
	}

	/** The app's language flag: tc=1 (or zh=1) Traditional, gb=1 Simplified, en=1 English, pt=1 Portuguese. */
	private static String lang(Map<String, String> q) {
		return "1".equals(q.get("gb")) ? "cn" : "1".equals(q.get("en")) ? "en" : "1".equals(q.get("pt")) ? "pt" : "zh";
	}

	private static boolean inLang(JSONObject o, String lang) throws JSONException {
		JSONArray l = o.optJSONArray("langs");
		if (l == null) return true;
		for (int i = 0; i < l.length(); i++) if (l.getString(i).equals(lang)) return true;
		return false;
	}

	/** A text in the data file is either one string or an object with zh, cn, en and pt. */
	private static String tx(JSONObject o, String key, String lang) throws JSONException {
		Object v = o.opt(key);
		return v instanceof JSONObject ? tx((JSONObject) v, lang) : v == null ? "" : v.toString();
	}

	private static String tx(JSONObject v, String lang) {
		return v.optString(lang, v.optString("zh"));
	}

	private static String day(int ago) {
		return LocalDate.now().minusDays(ago).toString();
	}

	private static int minutes(String hhmm) {
		try {
			LocalTime t = LocalTime.parse(hhmm.trim().length() == 4 ? "0" + hhmm.trim() : hhmm.trim());
			return t.getHour() * 60 + t.getMinute();
		} catch (RuntimeException e) {
			return LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
		}
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String url(String name) {
		return name.isEmpty() || name.startsWith("http") ? name : base + "/img/" + name + (name.contains(".") ? "" : ".png");
	}

	private static JSONArray urls(JSONArray names) throws JSONException {
		JSONArray r = new JSONArray();
		for (int i = 0; i < names.length(); i++) r.put(url(names.getString(i)));
		return r;
	}

	private static String media(String name) {
		return name.isEmpty() || name.startsWith("http") ? name : base + "/media/" + name;
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) r.add(a.getJSONObject(i));
		return r;
	}

	/** start is an offset into the list, count the page size (15, the app's page). */
	private static JSONArray page(List<JSONObject> l, Map<String, String> q) {
		int from = Math.min(l.size(), Math.max(0, num(q.get("start"), 0)));
		return new JSONArray(l.subList(from, Math.min(l.size(), from + PAGE)));
	}

	/** Parses a query leniently: the app sometimes joins a second "?" where "&" belongs, and does not always encode. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String p : raw.replace('?', '&').split("&")) {
			if (p.isEmpty()) continue;
			int i = p.indexOf('=');
			q.put(decode(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : decode(p.substring(i + 1)));
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** A 16x16 solid-colour PNG, the colour taken from the seed. */
	private static byte[] png(int seed) throws IOException {
		byte[] row = new byte[1 + 16 * 3];
		for (int x = 0; x < 16; x++) {
			row[1 + x * 3] = (byte) (seed >> 16);
			row[2 + x * 3] = (byte) (seed >> 8);
			row[3 + x * 3] = (byte) seed;
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 16; y++) raw.write(row);
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		byte[] buf = new byte[1024];
		int len = d.deflate(buf);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(o, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 }, 13);
		chunk(o, "IDAT", buf, len);
		chunk(o, "IEND", new byte[0], 0);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream o, String type, byte[] b, int len) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(b, 0, len);
		o.writeInt(len);
		o.writeBytes(type);
		o.write(b, 0, len);
		o.writeInt((int) crc.getValue());
	}
}
