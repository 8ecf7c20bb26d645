/*
 * Robolectric tests for the TV news flow. Each test starts the server through AppTestSupport, sets
 * the language and a connected wifi network, and launches MyActivity. It then taps a main-screen
 * bubble, which it finds by the image URL tag, and looks for visible text under the content frame.
 * This checks category tabs, detail pages, swiping the detail pager and the read counters the
 * server reports. Helpers search the view tree recursively by tag or text and climb parents by id.
 * The main field is set by tapOnMainScreen at the start of each test and is used by show and
 * openRow.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidquery.util.Constants;
import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.widget.MyViewPager;
import com.tdm.macau.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The TV news categories from the main screen, a category's list, the detail, swipe, read count. */
@RunWith(RobolectricTestRunner.class)
public class TvNewsTest {

	private MyActivity main;

	/** The main screen in the given language, on wifi, with the bubble showing the given image tapped. */
	static MyActivity tapOnMainScreen(String language, String image) {
		AppTestSupport.startServer();
		// commit writes the language synchronously, so the activity built below reads it at
		// startup.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_setting", Context.MODE_PRIVATE)
				.edit().putString("language", language).commit();
		// The shadow ConnectivityManager reports a connected wifi network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Constant.SCREEN_WIDTH = 0; // as in a new process: MyActivity measures the screen
		MyActivity main = Robolectric.buildActivity(MyActivity.class, new Intent().putExtra("type", 10)).setup().get();
		View root = main.getWindow().getDecorView();
		// The bubbles appear only after the menu loads, so the test polls for one instead of
		// clicking at once.
		waitFor("the main screen's menu", () -> bubble(root, image) != null);
		bubble(root, image).performClick();
		// Idling the main looper runs the work the click posted, so the fragment switch is done
		// before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getmContent() instanceof NewssecordFragment);
		return main;
	}

	/**
	 * Depth-first search: it returns v itself if its TAG_URL tag contains image, otherwise the
	 * first match among its children in order, or null if there is none.
	 */
	static View bubble(View v, String image) {
		Object url = v.getTag(Constants.TAG_URL);
		if (url != null && url.toString().contains(image)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = bubble(((ViewGroup) v).getChildAt(i), image);
			if (f != null) return f;
		}
		return null;
	}

	static TextView find(View v, String text) {
		// Hidden views are skipped with their whole subtree, so text on a hidden tab page is never
		// found.
		if (!v.isShown()) return null;
		// populateItems makes the ListView create its row views, so row text can be searched.
		if (v instanceof ListView) shadowOf((ListView) v).populateItems();
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/**
	 * The caller must pass a view inside an ancestor with this id, since the loop has no stop at
	 * the root.
	 */
	static View up(View v, int id) {
		while (v.getId() != id) v = (View) v.getParent();
		return v;
	}

	private TextView show(String text) {
		// A one-element array lets the lambda keep the match from the poll that succeeded.
		TextView[] found = new TextView[1];
		waitFor(text, () -> (found[0] = find(main.findViewById(R.id.content_frame), text)) != null);
		return found[0];
	}

	/** Lets the detail page move to the opened item, as it does a moment after it shows. */
	static void settle() {
		// Advancing the looper clock by one second runs any delayed messages due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The read count that the server stand-in gives for the TV item id. */
	private static int reads(String id) {
		String url = "http://apps.broadcaster.example/global/json/tvnews.php?detail_info=" + id + "&tc=1";
		// Any failed fetch or parse becomes an AssertionError, so the test fails instead of
		// reading a wrong count.
		try (InputStream in = new URL(url).openStream()) {
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0).getInt("counter");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void openRow(String header) {
		// From the header text it climbs to the row box and clicks that row's detail image.
		up(show(header), R.id.tvlistitem_main_box).findViewById(R.id.tvlistitem_detailimage).performClick();
		waitFor("the detail", () -> main.getmContent() instanceof PlayTvDetailFragment);
	}

	@Test
	public void aCategoryListsItsOwnItemsAndOpensAnItemWithItsVideoCountingTheReadOnce() {
		main = tapOnMainScreen("zh_TW", "menu_tvnews_sub_1");
		View content = main.findViewById(R.id.content_frame);
		show("新口岸填海區公園今日開放");
		// The default tab shows local items only.
		assertNull("local news only", find(content, "國際油價連續三日回落"));

		((View) show(main.getString(R.string.radio_world)).getParent()).performClick();
		show("國際油價連續三日回落");
		show("亞洲股市早段造好");
		assertNull("world news only", find(content, "新口岸填海區公園今日開放"));
		// Counts are taken before any opening; if item 1005 reads 7 here, the final check expects
		// 8.
		int reads = reads("1005"), firstReads = reads("1002");

		openRow("亞洲股市早段造好"); // the second item
		show("恒指升逾百點。");
		TextView title = show("亞洲股市早段造好");
		View page = up(title, R.id.sv_main);
		assertTrue(((TextView) page.findViewById(R.id.tvnewsdetail_date)).getText().toString().endsWith(" 08:45:00"));
		// The player box's first child is the VideoView.
		VideoView video = (VideoView) ((ViewGroup) page.findViewById(R.id.tvnewsdetail_playerbox)).getChildAt(0);
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/tv1005.mp4"));

		settle();
		((MyViewPager) main.findViewById(R.id.vp_detail)).setCurrentItem(0);
		show("分析指需求放緩。");

		waitFor("the read of the item swiped to", () -> reads("1002") == firstReads + 1); // sent after the opened one's
		assertEquals("the opened item read once", reads + 1, reads("1005"));
	}

	/** Drags the detail pager from its right edge to the left and returns the item it lands on. */
	private int swipe() {
		MyViewPager pager = main.findViewById(R.id.vp_detail);
		// The drag starts one pixel inside the right edge, at mid height.
		int x = pager.getWidth() - 1, y = pager.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 10 ms apart, each step a tenth of x; for a width of 480, x is 479 and the
		// points are 431.1, 383.2 and so on down to 0.
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - x * i / 10f, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
		return pager.getCurrentItem();
	}

	@Test
	public void anItemWithoutVideoOrWhoseVideoFailsCanBeSwipedOnByTouch() {
		main = tapOnMainScreen("zh_TW", "menu_tvnews_sub_1");
		openRow("輕軌新站試運行");
		show("試運行為期兩週。");
		settle();
		// The opened row sits at pager index 1, so one swipe lands on 2.
		assertEquals("moved to the next item", 2, swipe());

		// Back returns to the list so that a different row can be opened.
		main.onBackPressed();
		openRow("新口岸填海區公園今日開放");
		TextView title = show("新口岸填海區公園今日開放");
		settle();
		int opened = ((MyViewPager) main.findViewById(R.id.vp_detail)).getCurrentItem();
		VideoView video = (VideoView) ((ViewGroup) up(title, R.id.sv_main).findViewById(R.id.tvnewsdetail_playerbox)).getChildAt(0);
		// Calling the error listener directly makes the video fail; the swipe must still reach the
		// next item.
		shadowOf(video).getOnErrorListener().onError(null, 1, 0);
		assertEquals("moved on from the failed video", opened + 1, swipe());
	}

	@Test
	public void aMainScreenCategoryThatTheLanguageHasNoTabForOpensTheFirstTab() {
		main = tapOnMainScreen("en_US", "menu_tvnews_sub_3"); // English has two TV tabs
		// The English list's first item shows, which means the first tab opened.
		show("New waterfront park opens today");
	}

	@Test
	public void aCategoryWithoutItemsSaysThatNothingWasFound() {
		main = tapOnMainScreen("zh_CN", "menu_tvnews_sub_1");
		show("新口岸填海区公园今日开放");
		((View) show(main.getString(R.string.tvnews_sign)).getParent()).performClick();
		show(main.getString(R.string.message_ResultNotFound));
		// The adapter is empty, not just scrolled away.
		assertEquals(0, ((ListView) main.findViewById(android.R.id.list)).getAdapter().getCount());
	}
}
