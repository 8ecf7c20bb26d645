/*
 * Tests of search in MyActivity's sliding left menu. openSearch builds a fresh activity and taps
 * its search button, search types words and fires the keyboard's search action, and results waits
 * for SearchingresultFragment in the left slot. titles reads the list's adapter rather than its
 * child views, so rows that are not scrolled into view still count. The "searchhistory"
 * preferences hold entries under the keys "0", "1" and so on, with their count under "size".
 * message reads the latest alert dialog and falls back to "" so that polls can compare it. network
 * sets both connection types in Robolectric's connectivity shadow.
 */
package com.evnevo.tdmt.fragment;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayRedioDetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.evnevo.tdmt.util.Constant;
import com.tdm.macau.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The search menu (hot keywords, history), its results by type, and a result's detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The stored search history, read directly to check what a search saved.
	 */
	private final SharedPreferences history = RuntimeEnvironment.getApplication()
			.getSharedPreferences("searchhistory", Context.MODE_PRIVATE);
	/**
	 * Kept so that a test can recreate the same activity.
	 */
	private ActivityController<MyActivity> screen;
	private MyActivity main;

	@Test
	public void aSearchListsExactlyTheMatchingNewsByTypeAndOpensOne() {
		View menu = openSearch();
		menu.findViewById(R.id.searching_hot_button).performClick();
		// The hot button turns the menu's list from history to hot keywords. The test waits for
		// all five.
		waitFor("the hot keywords", () -> titles(menu).size() == 5);
		// Compared as sets, because only the keywords, not their order, are fixed.
		assertEquals(new HashSet<>(Arrays.asList("budget", "typhoon", "light rail", "oil", "fireworks")),
				new HashSet<>(titles(menu)));

		search(menu, "markets");
		View results = results();
		waitFor("the results", () -> titles(results).size() == 2);
		// Here the order is checked as well: the radio item comes before the TV item.
		assertEquals(Arrays.asList("European central bank holds rates", "Asian markets open higher"), titles(results));
		// The TV and radio buttons filter the same results in place, each leaving one row.
		results.findViewById(R.id.searching_tv_button).performClick();
		waitFor("the TV results", () -> titles(results).equals(Arrays.asList("Asian markets open higher")));
		results.findViewById(R.id.searching_radio_button).performClick();
		waitFor("the radio results", () -> titles(results).equals(Arrays.asList("European central bank holds rates")));
		// Only the typed search is stored. Showing the hot keywords added nothing to the history.
		assertEquals(1, history.getInt("size", 0));
		assertEquals("markets", history.getString("0", null));

		ListView list = (ListView) results.findViewById(R.id.searching_listview);
		// The first row is the radio item, so its detail opens in PlayRedioDetailFragment.
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor("the detail", () -> main.getmContent() instanceof PlayRedioDetailFragment
				&& shows(main.getmContent().getView(), "Markets had expected the decision."));
		main = screen.recreate().get(); // rebuilt after its process was stopped: it starts afresh
		// Polls until the recreated activity shows MainFragment, resumed.
		waitFor("the main screen", () -> main.getmContent() instanceof MainFragment && main.getmContent().isResumed());
	}

	@Test
	public void aTvSuggestionOpensItsTvDetailAndClosesTheMenu() {
		View menu = openSearch();
		EditText box = (EditText) menu.findViewById(R.id.searching_edittext);
		// Setting the text without the search key shows suggestions instead of running a search.
		box.requestFocus();
		box.setText("markets");
		ListView hits = (ListView) menu.findViewById(R.id.searching_searchhit_listview);
		waitFor("the suggestions", () -> AppTestSupport.find(hits, "Asian markets open higher") != null);
		// The suggestion's position is looked up rather than assumed, since only its text is
		// known.
		int tv = hits.getPositionForView(AppTestSupport.find(hits, "Asian markets open higher"));
		hits.performItemClick(hits.getChildAt(tv), tv, 0);
		waitFor("the TV detail", () -> main.getmContent() instanceof PlayTvDetailFragment
				&& shows(main.getmContent().getView(), "Asian markets open higher"));
		// Opening the detail also closes the sliding menu.
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void anEmptyBoxStartsNoSearchAndWordsThatMatchNothingShowNoResultAndLeaveSearchWorking() {
		View menu = openSearch();
		search(menu, "");
		// An empty box gives E001, the menu stays, and the history stays empty.
		assertEquals(main.getString(R.string.E001), message());
		assertTrue(main.getLeftFragment() instanceof SearchMenuFragment);
		assertEquals(0, history.getInt("size", 0));

		search(menu, "zebra");
		View results = results();
		// Polls the latest dialog until it holds the no-result message.
		waitFor("the no-result message", () -> main.getString(R.string.message_ResultNotFound).equals(message()));
		assertEquals(0, titles(results).size());
		for (int i = 0; i < 20; i++) // many more searches that find nothing leave search working
			search(results, "zebra");
		search(results, "markets");
		waitFor("the results", () -> titles(results).size() == 2);
	}

	@Test
	public void aSearchThatFoundNoNetworkListsTheResultsOfTheNextSearch() {
		View menu = openSearch();
		// Both connection types report disconnected, so the first search reaches no server.
		network(NetworkInfo.State.DISCONNECTED); // offline: the first search sends nothing
		search(menu, "markets");
		View results = results();
		network(NetworkInfo.State.CONNECTED);
		search(results, "markets");
		// The wait also ends on the no-result message, so the assertion below reports which
		// outcome came.
		waitFor("the results", () -> titles(results).size() == 2
				|| main.getString(R.string.message_ResultNotFound).equals(message()));
		assertEquals(Arrays.asList("European central bank holds rates", "Asian markets open higher"), titles(results));
	}

	@Test
	public void theDatePickerCancelledLeavesTheWordResultsPagingOn() {
		search(openSearch(), "e"); // found in all 16 news items: a page of 15, then one more
		View results = results();
		waitFor("the first page", () -> titles(results).size() == 15);
		results.findViewById(R.id.searchingcalendar_button).performClick();
		// The calendar button shows a date picker, which is the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Scrolling to the end after the cancel is what must load the second page, taking the list
		// from 15 to 16 rows.
		scrollToTheEnd((ListView) results.findViewById(R.id.searching_listview));
		waitFor("the next page", () -> titles(results).size() == 16);
	}

	@Test
	public void historyKeepsTheTenNewestSearchesIncludingHotKeywordsAcrossARestart() {
		// Seeds ten entries under the keys "0" to "9" and a size of 10, so the history is full.
		for (int i = 0; i < 10; i++)
			history.edit().putString("" + i, "word" + i).commit();
		history.edit().putInt("size", 10).commit();
		View menu = openSearch();
		waitFor("the history", () -> titles(menu).size() == 10);
		menu.findViewById(R.id.searching_hot_button).performClick();
		waitFor("the hot keywords", () -> titles(menu).contains("oil"));
		ListView hot = (ListView) menu.findViewById(R.id.searching_listview);
		// Index in the adapter's rows, which the item click below also uses.
		int oil = titles(menu).indexOf("oil");
		hot.performItemClick(hot.getChildAt(oil), oil, 0);
		View results = results();
		waitFor("the results", () -> titles(results).equals(Arrays.asList("Oil prices fall for a third day")));

		// The hot keyword becomes the newest entry and word9 falls off, keeping ten.
		List<String> expected = new ArrayList<>(Arrays.asList("oil"));
		for (int i = 0; i < 9; i++)
			expected.add("word" + i);
		View restarted = openSearch();
		waitFor("the history", () -> titles(restarted).size() == 10);
		assertEquals(expected, titles(restarted));
		ListView entries = (ListView) restarted.findViewById(R.id.searching_listview);
		entries.performItemClick(entries.getChildAt(0), 0, 0); // searches again, not stored twice
		View again = results();
		waitFor("the results", () -> titles(again).equals(Arrays.asList("Oil prices fall for a third day")));
		// A search from a history entry moves nothing and adds nothing.
		assertEquals(expected, titles(openSearch()));
	}

	/** The main screen, its search button tapped: the search menu slides in with the history. */
	private View openSearch() {
		AppTestSupport.startServer();
		Constant.SCREEN_WIDTH = 0; // as in a new process: MyActivity measures the screen
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyActivity.class).putExtra("type", 10);
		screen = Robolectric.buildActivity(MyActivity.class, intent).setup();
		main = screen.get();
		// Taps the search button on the main content fragment's view.
		main.getmContent().getView().findViewById(R.id.action_searchbutton).performClick();
		// Polls until the left fragment's view exists, which is the search menu.
		waitFor("the search menu", () -> main.getLeftFragment().getView() != null);
		return main.getLeftFragment().getView();
	}

	/** Wifi and mobile data both in the given state. */
	private void network(NetworkInfo.State state) {
		// Passes DISCONNECTED or CONNECTED as both the detailed and the plain state of each
		// network info, with the network marked available.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
					? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
	}

	/** Drags the list up with the finger, as on the screen, until its last row shows. */
	private void scrollToTheEnd(ListView list) {
		// Events go to the window's decor view, so they pass through normal touch dispatch on the
		// way to the list.
		View screen = main.getWindow().getDecorView();
		// Drags up to 20 times and stops as soon as the adapter's last row is visible.
		for (int n = 0; n < 20 && list.getLastVisiblePosition() < list.getCount() - 1; n++) {
			int[] at = new int[2];
			list.getLocationOnScreen(at);
			// Each drag starts at 90% of the list's height in its middle and moves up by 80% of
			// that height. For a list 1000 px high it goes from y+900 to y+100.
			float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() * 0.9f, dy = -0.8f * list.getHeight();
			long t = SystemClock.uptimeMillis();
			// Eleven events 100 ms apart: DOWN, nine MOVEs, and UP at the end.
			for (int i = 0; i <= 10; i++)
				screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, i == 0 ? MotionEvent.ACTION_DOWN
						: i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
			// Runs the main looper so the fling and any page load that the scroll starts can
			// happen.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Types the words into the box and presses the keyboard's search key. */
	private static void search(View menu, String words) {
		EditText box = (EditText) menu.findViewById(R.id.searching_edittext);
		box.requestFocus();
		box.setText(words);
		// Calls the box's editor action listener as a keyboard search key press would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private View results() {
		waitFor("the results screen", () -> main.getLeftFragment() instanceof SearchingresultFragment
				&& main.getLeftFragment().getView() != null);
		return main.getLeftFragment().getView();
	}

	/** The titles of the list's rows, as its adapter shows them (scrolled into view or not). */
	private static List<String> titles(View screen) {
		ListView list = (ListView) screen.findViewById(R.id.searching_listview);
		List<String> titles = new ArrayList<>();
		// A list with no adapter gives an empty list of titles.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, independent of
			// what is on screen.
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.searching_listview_item_title);
			// Menu rows and result rows use different title ids, so the second id is tried when
			// the first is missing.
			if (title == null)
				title = (TextView) row.findViewById(R.id.searchresultlistitem_title);
			titles.add(title.getText().toString());
		}
		return titles;
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "" when no alert dialog has appeared or it has no message.
		return dialog == null || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	private static boolean shows(View view, String text) {
		// A matching TextView that is not shown does not end the search: later matches are still
		// tried.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view.isShown();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (shows(((ViewGroup) view).getChildAt(i), text))
				return true;
		return false;
	}
}
