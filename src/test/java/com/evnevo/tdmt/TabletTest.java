/*
 * Robolectric tests that open ListDetailActivity on an extra-large landscape screen and check that
 * its list pane and detail pane are both filled, that picking a row changes the detail, and that
 * turning the screen keeps the detail. The @Before step must run first: it builds
 * FirstpageActivity, asserts that this left Constant.isTablet set, and stores a user id. Small
 * tree walkers feed the assertions. nth counts matches through the list pane, seen finds the first
 * match on screen in the detail pane, and detailShows polls through waitFor until the detail text
 * matches. screen keeps the controller so a test can later rotate or recreate the same activity,
 * while open only returns the activity.
 */
package com.evnevo.tdmt;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.LocaleList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evnevo.tdmt.util.Constant;
import com.tdm.macau.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** On a tablet, ListDetailActivity shows a list beside its detail; a choice changes the detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletTest {

	/**
	 * Returns null when the pane has no view with that id. A view with that id that is not a
	 * TextView fails the cast.
	 */
	private static String text(Activity a, int pane, int id) {
		View v = a.findViewById(pane).findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** The first shown view with that id inside the nth row that has it, within the pane. */
	private static View nth(View v, int id, int[] n) {
		// n is a one-element array so that a single countdown is shared by the whole recursion.
		// Every match decrements it, and the match that reads zero before the decrement is
		// returned. For example, with n = {1} the first match reads 1 and is skipped, and the
		// second reads 0 and is returned.
		if (v.getId() == id && n[0]-- == 0)
			return v;
		// Depth-first, children in order. The instanceof test in the loop condition ends the loop
		// at once for leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = nth(((ViewGroup) v).getChildAt(i), id, n);
			if (f != null)
				return f;
		}
		return null;
	}

	private static View nth(Activity a, int id, int n) {
		// Only the list pane is searched, so detail views that reuse an id are never counted.
		return nth(a.findViewById(R.id.fragment_list), id, new int[] { n });
	}

	private static Activity open(Intent extras) {
		return screen(extras).get();
	}

	private static ActivityController<ListDetailActivity> screen(Intent extras) {
		// The extras alone pick which list and detail the activity shows.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ListDetailActivity.class).putExtras(extras);
		// setup() takes the activity through create, start and resume and makes it visible before
		// the test reads any view.
		return Robolectric.buildActivity(ListDetailActivity.class, i).setup();
	}

	/** Turns the tablet to portrait and back: the activity stays, and so does its detail. */
	private static void turn(ActivityController<ListDetailActivity> screen, int id, String detail) {
		for (String turned : new String[] { "+port", "+land" }) {
			// The locale is read before the qualifiers change and is copied into the new
			// configuration. Without this, the switch to port or land would also replace the
			// language the activity runs in.
			LocaleList language = screen.get().getResources().getConfiguration().getLocales(); // the app's own
			RuntimeEnvironment.setQualifiers(turned);
			Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
			config.setLocales(language);
			Activity before = screen.get();
			// The identity check on the next line fails if the controller rebuilt the activity
			// instead of delivering the change to it.
			screen.configurationChange(config);
			assertTrue(turned, before == screen.get());
			// Checked after each of the two turns, so the detail must survive both portrait and
			// the return to landscape.
			detailShows(screen.get(), id, detail);
		}
	}

	/** The first view with that id that is on screen (a pager's other pages are not). */
	private static View seen(View v, int id) {
		// getGlobalVisibleRect returns false for a view with no visible area, so matches on a
		// pager's off-screen pages are passed over.
		if (v.getId() == id && v.getGlobalVisibleRect(new Rect()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = seen(((ViewGroup) v).getChildAt(i), id);
			if (f != null)
				return f;
		}
		return null;
	}

	private static void detailShows(Activity a, int id, String what) {
		// The condition is polled until it holds. seen is called once for the type check and again
		// for the text, and isShown also requires every ancestor of the pane to be visible.
		waitFor(what, () -> a.findViewById(R.id.fragment_detail).isShown()
				&& seen(a.findViewById(R.id.fragment_detail), id) instanceof TextView
				&& what.contentEquals(((TextView) seen(a.findViewById(R.id.fragment_detail), id)).getText()));
	}

	/** The splash has measured the tablet, and the user is logged in. */
	@Before
	public void startAsALoggedInUser() {
		AppTestSupport.startServer();
		Robolectric.buildActivity(FirstpageActivity.class).setup();
		assertTrue(Constant.isTablet);
		// commit() writes synchronously, so the user id is stored before any screen in the test
		// reads the preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("userdetail", Context.MODE_PRIVATE)
				.edit().putString("user_id", "1").commit();
	}

	@Test
	public void newsAProgrammeTheMemberPageAndVotesShowListAndDetailTogether() {

		ActivityController<ListDetailActivity> newsScreen = screen(new Intent().putExtra("type", ListDetailActivity.LIST_TYPE_TV).putExtra("subtype", 0));
		Activity news = newsScreen.get();
		// Waits for a second row (index 1) because the test then reads both the first and the
		// second row.
		waitFor("the news list", () -> nth(news, R.id.tvlistitem_main_msg, 1) != null);
		String first = ((TextView) nth(news, R.id.tvlistitem_main_msg, 0)).getText().toString();
		// With no row chosen yet, the detail shows the first item of the list.
		detailShows(news, R.id.tvnewsdetail_title, first);
		String second = ((TextView) nth(news, R.id.tvlistitem_main_msg, 1)).getText().toString();
		// Tapping the image of the second row is what selects that row.
		nth(news, R.id.tvlistitem_detailimage, 1).performClick();
		detailShows(news, R.id.tvnewsdetail_title, second);
		// Bookmarks the second item. The member page further down expects to find this bookmark as
		// its detail.
		news.findViewById(R.id.fragment_detail).findViewById(R.id.action_bookmarkbutton).performClick();
		turn(newsScreen, R.id.tvnewsdetail_title, second);
		// Rebuilt after its process was stopped, the screen starts again from its extras.
		detailShows(newsScreen.recreate().get(), R.id.tvnewsdetail_title, first);

		Activity programme = open(new Intent().putExtra("type", ListDetailActivity.LIST_TYPE_INFO)
				.putExtra("playtype", 101).putExtra("subtype", 2).putExtra("pgm_id", "501").putExtra("cat_id", "")
				.putExtra("newstype", "101").putExtra("uri", "http://apps2.broadcaster.example/global/json/tvpgmreview.php?newscat=all"));
		waitFor("the episodes", () -> nth(programme, R.id.listitem_sublist_item_msg, 1) != null);
		// On a programme screen the list pane carries the programme's header above its episodes.
		assertEquals("City Weekly", text(programme, R.id.fragment_list, R.id.infoprogreviewdetail_title));
		detailShows(programme, R.id.tvnewsdetail_title, "Ep. 2: old streets");
		GridView episodes = (GridView) nth(programme, R.id.infoprogreviewdetail_aboutnews_gridview, 0);
		// Position 1 of the episode grid is the other episode, so the detail changes from episode
		// 2 to episode 1.
		episodes.performItemClick(episodes.getChildAt(1), 1, 1);
		detailShows(programme, R.id.tvnewsdetail_title, "Ep. 1: the new waterfront");

		Activity member = open(new Intent().putExtra("type", ListDetailActivity.MEM_TYPE_DETAIL));
		waitFor("the member", () -> "Demo".equals(text(member, R.id.fragment_list, R.id.member_data_name)));
		// The member page's detail starts on the news item bookmarked above.
		detailShows(member, R.id.tvnewsdetail_title, second);
		// Tapping the bookmark button on a bookmarked item removes the bookmark. The empty grid
		// afterwards shows that it was the only one.
		member.findViewById(R.id.fragment_detail).findViewById(R.id.action_bookmarkbutton).performClick();
		GridView bookmarks = member.findViewById(R.id.fragment_list).findViewById(R.id.member_data_bookmark_gridview);
		assertEquals("the removed bookmark leaves the list", 0, bookmarks.getAdapter().getCount());

		ActivityController<ListDetailActivity> voteScreen = screen(new Intent().putExtra("type", ListDetailActivity.MEM_TYPE_VOTE));
		Activity votes = voteScreen.get();
		waitFor("the votes", () -> nth(votes, R.id.votelistitem_main_msg, 1) != null);
		detailShows(votes, R.id.vote_title, "Do you support the new park?");
		// Index 2 is the third vote button in the list pane. Its tap puts the other poll in the
		// detail.
		nth(votes, R.id.votelistitem_main_vote_button, 2).performClick();
		detailShows(votes, R.id.vote_title, "Favourite programme");
		turn(voteScreen, R.id.vote_title, "Favourite programme");
		// As with the news screen, a recreated screen goes back to the first item its extras
		// select.
		detailShows(voteScreen.recreate().get(), R.id.vote_title, "Do you support the new park?");
	}

	@Test
	public void aBookmarkedRadioItemLeavesTheRadioListAsItIs() {
		Activity radio = open(new Intent().putExtra("type", ListDetailActivity.LIST_TYPE_REDIO).putExtra("subtype", 0));
		waitFor("the radio list", () -> nth(radio, R.id.radiolistitem_title, 1) != null);
		String first = ((TextView) nth(radio, R.id.radiolistitem_title, 0)).getText().toString();
		detailShows(radio, R.id.radionewsdetail_title, first);
		radio.findViewById(R.id.fragment_detail).findViewById(R.id.action_bookmarkbutton).performClick();
		waitFor("the radio list after the bookmark", () -> nth(radio, R.id.radiolistitem_title, 1) != null);
		String second = ((TextView) nth(radio, R.id.radiolistitem_title, 1)).getText().toString();
		nth(radio, R.id.tvlistitem_main_header, 1).performClick();
		detailShows(radio, R.id.radionewsdetail_title, second);
	}
}
