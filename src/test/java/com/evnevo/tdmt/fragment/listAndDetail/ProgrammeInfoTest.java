/*
 * Tests that open MyActivity in Traditional Chinese, turn the wheel menu to the info channel, and
 * then move through its tabs, programme pages, episode pages, live channels and schedule. Each
 * step asserts which fragment is the current content and which texts appear. Tab pages live in the
 * channel fragment's child fragment manager at infoprog_framelayout, which page and tab read.
 * shown waits for a text to appear, and click climbs from a view to whatever takes the tap, so
 * tests address rows by text, not position. One test empties Constant's static cached lists to
 * control what the first visits to the replay tabs start with.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import static com.evnevo.tdmt.AppTestSupport.find;
import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.fragment.MainFragment;
import com.evnevo.tdmt.fragment.MemberdetailFragment;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.InfoPlayRadio;
import com.tdm.macau.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The info channel's tabs, a programme's episodes and an episode's page, live channels. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeInfoTest {

	/**
	 * The activity under test, built by openTheInfoChannel, which one test calls again for each
	 * later visit.
	 */
	private MyActivity main;

	/** A user who chose Traditional Chinese (all four tabs) turns the wheel menu to the info channel. */
	@Before
	public void openTheInfoChannel() {
		AppTestSupport.startServer();
		// Stores the language choice before the activity is built, so all the texts the tests look
		// for are the Chinese ones.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_setting", Context.MODE_PRIVATE)
				.edit().putString("language", "zh_TW").commit();
		main = Robolectric.buildActivity(MyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyActivity.class).putExtra("type", 10)).setup().get();
		main.findViewById(R.id.wheelmenu_button).performClick();
		View wheel = ((ViewGroup) main.findViewById(R.id.rl_menu)).getChildAt(0);
		// DOWN at 60°, MOVE at 90° and 120°, then UP at 120°: a 60° drag along the icons' circle,
		// followed by a tap at 30°.
		for (int a = 60; a <= 120; a += 30) // turn the wheel by 60 degrees, then tap the info icon
			touch(wheel, a == 60 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, a);
		touch(wheel, MotionEvent.ACTION_UP, 120);
		touch(wheel, MotionEvent.ACTION_DOWN, 30);
		touch(wheel, MotionEvent.ACTION_UP, 30);
		waitFor("the info channel", () -> main.getmContent() instanceof InfoListFragent);
	}

	@Test
	public void hotThenTvPreviewThenAProgrammeAndOneOfItsEpisodes() {
		View screen = main.getmContent().getView();
		// The hot tab is the one the channel opens on.
		shown(screen, "聽眾談房屋"); // hot: the promoted episodes
		main.findViewById(R.id.infoprog_tv_replay).performClick();
		click(shown(tab(), "城市週報"));
		waitFor("the programme", () -> main.getmContent() instanceof InfoprogReviewdetailFragment);
		screen = main.getmContent().getView();
		shown(screen, "每週城市大事回顧。");
		shown(screen, "第二集：老街");
		click(shown(screen, "第一集：海旁新貌"));
		waitFor("the episode", () -> main.getmContent() instanceof InfoPlayTvDetailFragment);
		shown(main.getmContent().getView(), "第一集：海旁新貌");
		shown(main.getmContent().getView(), "城市週報");
		// Each Back press goes one page up: from the episode to the programme, then to the
		// channel.
		main.onBackPressed(); // back to the programme, then to the info channel
		waitFor("the programme again", () -> main.getmContent() instanceof InfoprogReviewdetailFragment);
		shown(main.getmContent().getView(), "第二集：老街");
		main.onBackPressed();
		waitFor("the info channel again", () -> main.getmContent() instanceof InfoListFragent);
		// Opening the programme again checks that the tab's list survived the earlier visit.
		click(shown(tab(), "城市週報")); // and leave it a second time
		waitFor("the programme a second time", () -> main.getmContent() instanceof InfoprogReviewdetailFragment);
		main.onBackPressed();
		waitFor("the info channel a third time", () -> main.getmContent() instanceof InfoListFragent);
		shown(tab(), "城市週報");
	}

	@Test
	public void playTappedBeforeTheProgrammesEpisodesArriveEndsInTheNetworkErrorNotAnEndlessLoading() {
		main.findViewById(R.id.infoprog_tv_replay).performClick();
		click(shown(tab(), "城市週報"));
		// Asserted at once, so the click switches the content without waiting.
		assertTrue(main.getmContent() instanceof InfoprogReviewdetailFragment);
		// Running the pending transactions creates the programme page, which then asks for its
		// episodes.
		main.getSupportFragmentManager().executePendingTransactions(); // it asks for its episodes
		main.getmContent().getView().findViewById(R.id.play_button).performClick(); // Play, before they arrive
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.getmContent() instanceof InfoPlayTvDetailFragment);
		// The latest dialog is the loading dialog of the episode page.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		// Polls until two seconds of real time have passed, giving the replies time to come in.
		long later = System.currentTimeMillis() + 2000;
		waitFor("the replies, which list no such episode", () -> System.currentTimeMillis() > later);
		// Ten seconds on the main looper's clock, enough to pass the loading dialog's time limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // past the loading's time limit
		assertFalse("the loading dialog is closed", loading.isShowing());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error != loading && error.isShowing());
		assertEquals(main.getString(R.string.network_error), shadowOf(error).getMessage());
	}

	@Test
	public void theMainScreensTvAndRadioProgrammeBubblesOpenTheirTabs() {
		Class<?>[] tabs = { InfoprogTVprogreviewFragment.class, InfoprogRadioprogreviewFragment.class };
		String[] bubbles = { "menu_tvlist_1", "menu_radiolist_1" };
		for (int i = 0; i < 2; i++) {
			main.onBackPressed();
			waitFor("the main screen", () -> main.getmContent() instanceof MainFragment);
			// The i-th bubble must open the i-th tab class, and the bubble's text labels the
			// assertion.
			click(shown(main.getmContent().getView(), bubbles[i]));
			waitFor("the info channel", () -> main.getmContent() instanceof InfoListFragent);
			assertEquals(bubbles[i], tabs[i], page().getClass());
		}
	}

	@Test
	public void radioPreviewThenACategorysMoreListThenAProgrammeAndOneOfItsEpisodes() {
		// Registers the episode's audio address with a duration of 2000 ms and no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://apps2.broadcaster.example/media/ep4003.mp3"),
				new MediaInfo(2000, 0)); // the episode's audio: two seconds long
		// A stored user id so that the bookmark button works for a logged-in user.
		main.getSharedPreferences("userdetail", 0).edit().putString("user_id", "1").commit(); // a logged-in user
		main.findViewById(R.id.infoprog_radio_replay).performClick();
		shown(tab(), "早晨對話"); // the first category starts open
		// The More button sits in the same row as the category heading, so it is found through the
		// heading's parent.
		click(((View) shown(tab(), "音樂節目").getParent()).findViewById(R.id.listitem_more));
		waitFor("the more list", () -> main.getmContent() instanceof InforMoreFragment);
		View screen = main.getmContent().getView();
		View music = shown(screen, "音樂之夜");
		// The More list holds only the chosen category's programmes.
		assertTrue(find(screen, "早晨對話") == null); // only the chosen category's programmes
		click(music);
		waitFor("the programme", () -> main.getmContent() instanceof InfoprogReviewdetailFragment);
		shown(main.getmContent().getView(), "經典流行曲。");
		click(shown(main.getmContent().getView(), "八十年代金曲"));
		waitFor("the episode", () -> main.getmContent() instanceof InfoPlayRadiodetailFragment);
		shown(main.getmContent().getView(), "八十年代金曲");
		shown(main.getmContent().getView(), "音樂之夜");
		View play = main.getmContent().getView().findViewById(R.id.radionewsdetail_seekbar_play);
		play.performClick();
		waitFor("the episode to play", () -> InfoPlayRadio.getMediaPlayerIntanse().isPlaying());
		MediaPlayer player = InfoPlayRadio.getMediaPlayerIntanse();
		// Three seconds on the looper's clock pass the two-second audio, so the player completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past its end
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
		// A tap after completion plays the episode again from the same player.
		play.performClick(); // it can be played again
		assertTrue(player.isPlaying());
		main.getmContent().getView().findViewById(R.id.action_bookmarkbutton).performClick(); // bookmarks it,
		main.onBackPressed();
		waitFor("the programme again", () -> main.getmContent() instanceof InfoprogReviewdetailFragment);
		main.onBackPressed();
		waitFor("the more list again", () -> main.getmContent() instanceof InforMoreFragment);
		View more = main.getmContent().getView(); // turns to the member page with the wheel menu
		more.findViewById(R.id.wheelmenu_button).performClick();
		View wheel = ((ViewGroup) more.findViewById(R.id.rl_menu)).getChildAt(0);
		// From this page a tap at 30° with no turn opens the member page.
		touch(wheel, MotionEvent.ACTION_DOWN, 30);
		touch(wheel, MotionEvent.ACTION_UP, 30);
		waitFor("the member page", () -> main.getmContent() instanceof MemberdetailFragment);
		// The bookmark made above shows on the member page and opens the episode again.
		click(shown(main.getmContent().getView(), "八十年代金曲")); // and opens the bookmark there
		waitFor("the bookmarked episode", () -> main.getmContent() instanceof InfoPlayRadiodetailFragment);
		shown(main.getmContent().getView(), "八十年代金曲");
	}

	@Test
	public void nowOnAirOpensALiveChannelAndItsScheduleButAChannelWithoutStreamOpensNothing() {
		main.findViewById(R.id.infoprog_now).performClick();
		ListView list = (ListView) tab().findViewById(android.R.id.list);
		shown(tab(), "綜合頻道");
		// Scrolls so that the classics row exists as a view and can be found.
		list.setSelection(4); // scroll down: the classics channel has no live stream and no schedule
		View archive = row(shown(tab(), "經典頻道"));
		// Neither button of that row has a listener, so tapping either does nothing.
		assertFalse(archive.findViewById(R.id.infoprognowlistitem_play_button).hasOnClickListeners());
		assertFalse(archive.findViewById(R.id.infoprognowlistitem_proglist_button).hasOnClickListeners());
		list.setSelection(0);
		View general = row(shown(tab(), "綜合頻道"));
		// The text the row gives for the programme on now, compared with the live page's title
		// below.
		CharSequence onNow = ((TextView) general.findViewById(R.id.infoprognowlistitem_main_detail)).getText();
		click(general.findViewById(R.id.infoprognowlistitem_play_button));
		waitFor("the live channel", () -> main.getmContent() instanceof InfoNowLiveFragment);
		View live = main.getmContent().getView();
		waitFor("the programme on now", () -> onNow.toString().contentEquals(
				((TextView) live.findViewById(R.id.infoprognowlive_title)).getText()));
		// The live page also names the next programme.
		assertTrue(((TextView) live.findViewById(R.id.infoprognowlive_nextnews_title)).getText().length() > 0);
		click(live.findViewById(R.id.infoprognowlive_nextnews_button));
		waitFor("the schedule", () -> main.getmContent() instanceof InfoNowPGMFragment);
		for (String programme : new String[] { "早晨新聞", "城市週報", "晚間新聞", "深宵新聞" })
			shown(main.getmContent().getView(), programme);
	}

	@Test
	public void leavingTheReplayTabsBeforeTheirListsArriveStillKeepsThemForTheNextVisit() {
		Constant.tempjson_tv_preview_zh = null; // the first visits wait for the category lists,
		Constant.tempjson_radio_preview_zh = null; // the second ones for each category's programmes
		// Each replay tab is visited twice. The third and fourth visits check what the first two
		// left behind.
		int[] tabs = { R.id.infoprog_tv_replay, R.id.infoprog_radio_replay, R.id.infoprog_tv_replay,
				R.id.infoprog_radio_replay };
		String[] firstCategories = { "資訊節目", "清談節目" };
		for (int i = 0; i < tabs.length; i++) {
			// Every later pass builds a new activity and returns to the info channel.
			if (i > 0)
				openTheInfoChannel();
			main.findViewById(tabs[i]).performClick();
			// Runs the channel's child transactions so that the tab page exists and sends its
			// request.
			main.getmContent().getChildFragmentManager().executePendingTransactions(); // it asks
			// From the third pass on, the list kept from an earlier visit must be there before any
			// reply.
			if (i >= 2) // the kept list, shown before any reply comes in
				assertTrue(firstCategories[i % 2],
						find(main.getmContent().getView(), firstCategories[i % 2]) != null);
			main.onBackPressed(); // and the user leaves before the replies arrive
			// Runs the activity's own transactions so that the Back press takes effect at once.
			main.getSupportFragmentManager().executePendingTransactions();
			// Also waits two seconds of real time, so the replies land after the page is gone.
			long later = System.currentTimeMillis() + 2000;
			waitFor("the main screen, and the replies", () -> main.getmContent() instanceof MainFragment
					&& System.currentTimeMillis() > later);
		}
	}

	/** The tab's page shown last, in the info channel's own fragment manager. */
	private Fragment page() {
		// Polls until the channel fragment is resumed before its child fragment manager is used.
		waitFor("the info channel", () -> main.getmContent().isResumed());
		FragmentManager pages = main.getmContent().getChildFragmentManager();
		// Pending child transactions run first, so the lookup sees the latest tab page.
		pages.executePendingTransactions();
		return pages.findFragmentById(R.id.infoprog_framelayout);
	}

	private View tab() {
		return page().getView();
	}

	/** A touch on the wheel at the given angle on its icons' circle, whose centre is at its top middle. */
	private static void touch(View wheel, int action, int degrees) {
		// The centre is at (width/2, 0), and r comes from integer division. For a width of 1080, r
		// = 360, and 30° gives (851.8, 180).
		double r = Constant.SCREEN_WIDTH / 3, a = Math.toRadians(degrees);
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
				(float) (Constant.SCREEN_WIDTH / 2 + r * Math.cos(a)), (float) (r * Math.sin(a)), 0));
	}

	private static View shown(View root, String text) {
		View[] found = new View[1];
		// The view found inside the lambda is kept in the array for the return.
		waitFor(text, () -> (found[0] = find(root, text)) != null);
		return found[0];
	}

	/** The row of a list that holds v. */
	private static View row(View v) {
		// Climbs the parents until the next one is an AdapterView, which makes v the row.
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		return v;
	}

	/** Clicks v, or the nearest view above it that takes clicks, or the list item that holds it. */
	private static void click(View v) {
		// The climb ends at a parent that is not a View, such as the window's root.
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			// A view with its own listener takes the tap before any list row that holds it.
			if (c.hasOnClickListeners()) {
				c.performClick();
				return;
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				// The position comes from the list, and the item id comes from its adapter.
				int p = list.getPositionForView(c);
				list.performItemClick(c, p, list.getItemIdAtPosition(p));
				return;
			}
		}
		// Neither a listener nor a list was found on the way up.
		throw new AssertionError("nothing to click at " + v);
	}
}
