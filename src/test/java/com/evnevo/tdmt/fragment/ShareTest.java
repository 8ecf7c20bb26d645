/*
 * Opens a TV news item from the main screen and checks that the share button starts a chooser
 * wrapping an ACTION_SEND intent whose text is the item's title and link. show polls the whole
 * view tree for a view showing the given text and returns it, so each step waits for the screen
 * the previous click produced.
 */
package com.evnevo.tdmt.fragment;

import static com.evnevo.tdmt.AppTestSupport.find;
import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.tdm.macau.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A news item shared through the system share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private MyActivity main;

	private View show(String text) {
		// A one-element array lets the lambda store the view it finds.
		View[] found = new View[1];
		waitFor(text, () -> (found[0] = find(main.getWindow().getDecorView(), text)) != null);
		return found[0];
	}

	@Test
	public void theShareButtonOpensTheShareSheetWithTheItemsNameAndLink() {
		AppTestSupport.startServer();
		// Committed before the activity is built, so it starts in Traditional Chinese.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_setting", Context.MODE_PRIVATE)
				.edit().putString("language", "zh_TW").commit();
		main = Robolectric.buildActivity(MyActivity.class, new Intent().putExtra("type", 10)).setup().get();
		show("menu_tvnews_1").performClick();
		((View) show("新口岸填海區公園今日開放").getParent()).performClick();
		waitFor("the detail", () -> main.getmContent() instanceof PlayTvDetailFragment);
		show("市政部門表示，新公園設有單車徑及兒童遊樂場。");

		main.findViewById(R.id.action_sharebutton).performClick();
		// The started intent is the chooser; the send intent travels inside its EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(main.getText(R.string.share_via), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getText(R.string.share_subject), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT));
		// Title, a newline, then the item's link.
		assertEquals("新口岸填海區公園今日開放\nhttp://www.broadcaster.example/news/1001",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
