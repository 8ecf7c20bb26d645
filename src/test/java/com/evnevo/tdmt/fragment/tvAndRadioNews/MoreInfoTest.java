/*
 * Checks the main screen's more item: withImage searches the view tree depth-first for the
 * ImageView whose AQuery URL tag ends in menu_more_1.png, the test climbs to the first ancestor
 * with a click listener and clicks it, then waits for the info pages. It expects three pages with
 * the first (公司簡介) shown at once, and the second shown with its detail, date and title after its
 * header item is tapped.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.tdm.macau.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's "more" item lists the server's info pages and shows the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoTest {

	@Test
	public void theMoreItemListsTheInfoPagesAndShowsTheChosenOne() {
		AppTestSupport.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("user_setting", Context.MODE_PRIVATE)
				.edit().putString("language", "zh_TW").commit();
		MyActivity main = Robolectric.buildActivity(MyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyActivity.class).putExtra("type", 10)).setup().get();
		View[] more = new View[1];
		// Polls until the image has loaded, keeping the match in a one-element array for the
		// lambda.
		waitFor("the more item", () -> (more[0] = withImage(main.getWindow().getDecorView(), "menu_more_1.png")) != null);
		// The image itself may have no listener, so the test climbs to the nearest ancestor that
		// has one.
		while (!more[0].hasOnClickListeners())
			more[0] = (View) more[0].getParent();
		more[0].performClick();
		waitFor("the info pages", () -> main.findViewById(R.id.radionewsdetail_title) != null
				&& "公司簡介".contentEquals(((TextView) main.findViewById(R.id.radionewsdetail_title)).getText()));
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.newssecond_headermenu);
		assertEquals(3, pages.getChildCount());
		// Child 1 is the second of the three pages.
		pages.getChildAt(1).findViewById(R.id.newssecond_listitem_box).performClick();
		waitFor("the chosen page", () -> "頻道及頻率".contentEquals(((TextView) main.findViewById(R.id.radionewsdetail_title)).getText()));
		assertEquals("數碼電視頻道一至五。", ((TextView) main.findViewById(R.id.radionewsdetail_detail)).getText().toString());
		assertEquals("2024-02-01", ((TextView) main.findViewById(R.id.radionewsdetail_date)).getText().toString());
		// The action title is read from the fragment in newssecond_framelayout, not from the
		// activity.
		View page = main.getSupportFragmentManager().findFragmentById(R.id.newssecond_framelayout).getView();
		assertEquals("收看方法", ((TextView) page.findViewById(R.id.action_title)).getText().toString());
	}

	/** The image view whose picture was loaded from an address ending in name. */
	private static View withImage(View v, String name) {
		// String.valueOf turns a missing tag into "null", so endsWith works without a null check.
		if (v instanceof ImageView && String.valueOf(v.getTag(AQuery.TAG_URL)).endsWith(name))
			return v;
		// The loop condition skips leaf views; children are searched in order and the first match
		// wins.
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			View f = withImage(((ViewGroup) v).getChildAt(k), name);
			if (f != null)
				return f;
		}
		return null;
	}
}
