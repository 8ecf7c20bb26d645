/*
 * Robolectric tests of the home news pages reached through the personal menu's bubbles, with the
 * app set to zh_TW so the server's Chinese texts show. The helpers poll with waitFor. tapBubble
 * finds a shown view by text or image url and clicks it, and show waits until a text appears under
 * content_frame. openItem taps a news row, and showDetail waits for the detail fragment to show
 * the given texts, then goes back to NewfirstFragment. One test covers the rolling news, a pull to
 * refresh and the TV, radio and photo details; the other checks a pull made without a network.
 */
package com.evnevo.tdmt.fragment;

import static com.evnevo.tdmt.AppTestSupport.find;
import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PhotoDetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayRedioDetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.evnevo.tdmt.util.Constant;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tdm.macau.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home news pages (TV, radio) with their rolling and latest news, refresh, and details. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {

	private MyActivity main;

	/** The main screen in Chinese, then the personal menu's bubble whose image is named image. */
	private void openMainScreenBubble(String image) {
		AppTestSupport.startServer();
		Constant.SCREEN_WIDTH = 0; // a new process: MyActivity measures the screen (a phone)
		// Written before the activity is built, so the app starts in this language.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_setting", Context.MODE_PRIVATE)
				.edit().putString("language", "zh_TW").commit();
		main = Robolectric.buildActivity(MyActivity.class, new Intent().putExtra("type", 10)).setup().get();
		tapBubble(image);
	}

	private void tapBubble(String image) {
		// A one-element array lets the lambda hand out the view it found, since a lambda can only
		// capture effectively final locals.
		View[] bubble = new View[1];
		waitFor("the bubble " + image, () -> (bubble[0] = find(main.getWindow().getDecorView(), image)) != null);
		bubble[0].performClick();
	}

	private View show(String text) {
		View[] found = new View[1];
		waitFor(text, () -> (found[0] = find(main.findViewById(R.id.content_frame), text)) != null);
		return found[0];
	}

	/** Taps the news row showing header and waits for the detail page of type page to show text. */
	private void openItem(String header, Class<?> page, String text) {
		((View) show(header).getParent()).performClick();
		// The header is passed as a detail text as well, so the detail page must show the row's
		// headline and the given text.
		showDetail(page, text, header);
	}

	/** Waits for the detail page of type page to show each of texts, then goes back. */
	private void showDetail(Class<?> page, String... texts) {
		waitFor("the detail", () -> page.isInstance(main.getmContent()));
		for (String text : texts)
			show(text);
		// Going back returns to NewfirstFragment, so each openItem ends on the list it started
		// from.
		main.onBackPressed();
		waitFor("the news page again", () -> main.getmContent() instanceof NewfirstFragment);
	}

	@Test
	public void showsRollingAndLatestNewsReloadsOnAPullAndOpensTvRadioAndPhotoItems() {
		openMainScreenBubble("menu_tvnews_1");
		show("新口岸填海區公園今日開放");
		show("國際油價連續三日回落");
		AdapterView<?> rolling = (AdapterView<?>) main.findViewById(R.id.newsfirstclassify_latest_news_gallery);
		TextView rollingTitle = (TextView) main.findViewById(R.id.newsfirstclassify_latest_news_title);
		waitFor("the rolling news", () -> rollingTitle.getText().length() > 0);
		// The title shows whichever of the two items the gallery has selected.
		assertTrue(rollingTitle.getText().toString().matches("新口岸填海區公園今日開放|國際油價連續三日回落"));

		Adapter before = rolling.getAdapter();
		PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview);
		pull.setRefreshing();
		// A new adapter instance shows the data was reloaded, not merely that the spinner stopped.
		waitFor("the reload", () -> rolling.getAdapter() != before && !pull.isRefreshing());
		String title = rollingTitle.getText().toString();
		// Clicks the selected item, whose detail must show the title read just before.
		rolling.performItemClick(rolling.getSelectedView(), rolling.getSelectedItemPosition(), 0);
		showDetail(PlayTvDetailFragment.class, title);

		openItem("新口岸填海區公園今日開放", PlayTvDetailFragment.class, "市政部門表示，新公園設有單車徑及兒童遊樂場。");

		// Back from NewfirstFragment returns to MainFragment, where the radio bubble is tapped.
		main.onBackPressed();
		waitFor("the main screen", () -> main.getmContent() instanceof MainFragment);
		tapBubble("menu_radionews_2");
		openItem("立法會通過預算案", PlayRedioDetailFragment.class, "預算案獲大比數通過。");
		// The radio_photo tab switches the list to the photo news, which openItem then uses.
		show(main.getString(R.string.radio_photo)).performClick();
		openItem("圖片新聞：春季花展", PhotoDetailFragment.class, "花展展出過千盆花卉。"); // not the first photo item
	}

	@Test
	public void aPullWithoutANetworkKeepsTheNewsShownAndEndsTheRefresh() {
		openMainScreenBubble("menu_tvnews_1");
		show("新口岸填海區公園今日開放");
		AdapterView<?> rolling = (AdapterView<?>) main.findViewById(R.id.newsfirstclassify_latest_news_gallery);
		waitFor("the rolling news", () -> rolling.getAdapter() != null);
		Adapter before = rolling.getAdapter();
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is marked down only after the news has loaded, so the pull is the first
		// request to fail.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));

		PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview);
		pull.setRefreshing();
		waitFor("the refresh to end", () -> !pull.isRefreshing());
		// The same adapter instance means the failed refresh replaced none of the shown data.
		assertSame(before, rolling.getAdapter());
		assertFalse(((TextView) main.findViewById(R.id.newsfirstclassify_latest_news_title)).getText().toString().isEmpty());
		assertTrue(find(main.findViewById(R.id.content_frame), "新口岸填海區公園今日開放") != null);
	}
}
