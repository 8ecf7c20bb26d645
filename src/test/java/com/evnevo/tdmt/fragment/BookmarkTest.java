/*
 * Robolectric tests of bookmarking a TV news item. The main screen comes from
 * MemberTest.mainScreen, MemberTest.wheel picks menu entries, and on waits until MyActivity's
 * content fragment has the wanted type and a view. A logged-in member bookmarks the first
 * latest-news item, and the row is checked in bookmark_table by SQL. The member page then lists it
 * and opens it, and unbookmarking from the detail removes both the row and the grid entry. Without
 * a login only the reminder appears.
 */
package com.evnevo.tdmt.fragment;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.database.DbHelper;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.tdm.macau.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bookmarks made on a detail screen are listed, opened and removed on the member page. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

	/**
	 * Made fresh before each test by openMainScreen.
	 */
	private MyActivity main;

	@Before
	public void openMainScreen() {
		main = MemberTest.mainScreen();
	}

	private void on(Class<?> screen) {
		// The fragment is swapped in before it has a view, so both are checked before find reads
		// from it.
		waitFor(screen.getSimpleName(), () -> screen.isInstance(main.getmContent()) && main.getmContent().getView() != null);
	}

	private View find(int id) {
		return main.getmContent().getView().findViewById(id);
	}

	/** The headline that the detail screen's pager shows. */
	private static String title(View v) {
		// The pager keeps neighbouring pages too, so only a shown title view counts. The search is
		// depth-first and stops at the first non-empty text; it returns "" when none is shown.
		if (v.getId() == R.id.tvnewsdetail_title && v.isShown())
			return ((TextView) v).getText().toString();
		String t = "";
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount() && t.isEmpty(); i++)
				t = title(((android.view.ViewGroup) v).getChildAt(i));
		return t;
	}

	private static void click(AdapterView<?> list, int position) {
		// The row view is built from the adapter and passed in, so the list's item click listener
		// runs as on a tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** The bookmarks stored for a member: kind, id and text. */
	private String stored(String member) {
		SQLiteDatabase db = new DbHelper(main).getReadableDatabase();
		// Each row becomes "kind id text;" in query order, so no rows give "".
		Cursor c = db.rawQuery("select pgm_cast, pgm_id, desc from bookmark_table where owner_id = ?", new String[] { member });
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			s.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
		c.close();
		db.close();
		return s.toString();
	}

	@Test
	public void bookmarkATvNewsThenOpenAndRemoveItFromTheMemberPage() {
		// A user_id in userdetail makes the member logged in, which bookmarking needs.
		main.getSharedPreferences("userdetail", 0).edit().putString("user_id", "1").commit();
		MemberTest.wheel(main, 0, 1);
		on(NewfirstFragment.class);
		AdapterView<?> gallery = (AdapterView<?>) find(R.id.newsfirstclassify_latest_news_gallery);
		waitFor("the latest news", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 0);
		click(gallery, 0);
		on(PlayTvDetailFragment.class);
		waitFor("the news item", () -> !title(main.getmContent().getView()).isEmpty());
		long read = System.currentTimeMillis() + 1000; // the pager turns to the item 350 ms after loading
		waitFor("the pager", () -> System.currentTimeMillis() > read);
		// Read only after the pager has settled, so it is the headline the bookmark button acts
		// on.
		String title = title(main.getmContent().getView());
		find(R.id.action_bookmarkbutton).performClick();
		// Exactly one row must match: kind news_tv, an id of 1 followed by digits, and the shown
		// headline. Pattern.quote makes the headline's characters match literally, and the message
		// shows what was stored on failure.
		assertTrue(stored("1"), stored("1").matches("news_tv 1\\d+ " + java.util.regex.Pattern.quote(title) + ";"));

		main.onBackPressed();
		on(NewfirstFragment.class);
		MemberTest.wheel(main, 1, 3);
		on(MemberdetailFragment.class);
		AdapterView<?> grid = (AdapterView<?>) find(R.id.member_data_bookmark_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		// The default view is hidden while the member has bookmarks and shown again once they are
		// gone.
		assertEquals(View.GONE, find(R.id.tv_mem_default).getVisibility());
		assertEquals(title, ((TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.listitem_sublist_item_msg)).getText().toString());
		click(grid, 0);
		on(PlayTvDetailFragment.class);
		waitFor("the bookmarked item", () -> title.equals(title(main.getmContent().getView())));
		// On an item that is already bookmarked the same button removes the bookmark.
		find(R.id.action_bookmarkbutton).performClick();
		assertEquals("", stored("1"));

		main.onBackPressed();
		on(MemberdetailFragment.class);
		grid = (AdapterView<?>) find(R.id.member_data_bookmark_gridview);
		// The grid may have no adapter at all once the list is empty.
		assertEquals(0, grid.getAdapter() == null ? 0 : grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, find(R.id.tv_mem_default).getVisibility());
	}

	@Test
	public void bookmarkingNeedsALogin() {
		MemberTest.wheel(main, 0, 1);
		on(NewfirstFragment.class);
		AdapterView<?> gallery = (AdapterView<?>) find(R.id.newsfirstclassify_latest_news_gallery);
		waitFor("the latest news", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 0);
		click(gallery, 0);
		on(PlayTvDetailFragment.class);
		waitFor("the news item", () -> !title(main.getmContent().getView()).isEmpty());
		find(R.id.action_bookmarkbutton).performClick();
		assertEquals(main.getString(R.string.login_remind), MemberTest.message("the login reminder"));
		// No row may be stored under the owner id "null".
		assertEquals("", stored("null"));
	}
}
