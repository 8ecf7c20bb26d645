/*
 * Follows radio news from the menu_radionews_sub_2 item through category tabs, an item's detail
 * and the photo news pager, reusing TvNewsTest's helpers. ShadowMediaPlayer is set up before the
 * activity starts so every player the app creates is collected and given a 60-second length; the
 * last one created is taken as the detail's audio. show polls the content frame for a TextView
 * with the text, so each assertion waits for the fragment the last click loaded.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static com.evnevo.tdmt.fragment.tvAndRadioNews.TvNewsTest.find;
import static com.evnevo.tdmt.fragment.tvAndRadioNews.TvNewsTest.settle;
import static com.evnevo.tdmt.fragment.tvAndRadioNews.TvNewsTest.tapOnMainScreen;
import static com.evnevo.tdmt.fragment.tvAndRadioNews.TvNewsTest.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.util.Constants;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.widget.MyViewPager;
import com.tdm.macau.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The radio news categories from the main screen, a list, the detail with its audio, photo news. */
@RunWith(RobolectricTestRunner.class)
public class RadioNewsTest {

	private MyActivity main;

	private TextView show(String text) {
		TextView[] found = new TextView[1];
		waitFor(text, () -> (found[0] = find(main.findViewById(R.id.content_frame), text)) != null);
		return found[0];
	}

	@Test
	public void categoriesListTheirItemsAnItemPlaysItsAudioAndPhotoNewsPagesThroughItsPhotos() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Both hooks must be set before tapOnMainScreen, or players created while loading would be
		// missed.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		main = tapOnMainScreen("zh_TW", "menu_radionews_sub_2");

		View content = main.findViewById(R.id.content_frame);
		show("立法會通過預算案");
		show("七點新聞：交通改道安排");
		// The first tab lists local items only; after radio_china is tapped the reverse holds.
		assertNull("local news only", find(content, "兩岸航線增加班次"));
		((View) show(main.getString(R.string.radio_china)).getParent()).performClick();
		TextView item = show("兩岸航線增加班次");
		assertNull("cross-strait news only", find(content, "立法會通過預算案"));

		up(item, R.id.tvlistitem_main_header).performClick();
		waitFor("the detail", () -> main.getmContent() instanceof PlayRedioDetailFragment);
		show("新航班下月起飛。");
		// The detail's date shows the item's time, ending in 13:00:00.
		assertTrue(((TextView) main.findViewById(R.id.radionewsdetail_date)).getText().toString().endsWith(" 13:00:00"));
		// The most recently created player holds the detail's audio address.
		assertEquals(DataSource.toDataSource("http://apps2.broadcaster.example/media/r2002.mp3"),
				players.get(players.size() - 1).getDataSource());

		main.findViewById(R.id.action_backbutton).performClick();
		((View) show(main.getString(R.string.radio_photo)).getParent()).performClick();
		show("圖片新聞：春季花展");
		GridView grid = (GridView) main.findViewById(R.id.radiophotonews_gridview);
		// The photo news item is clicked at grid position 1.
		grid.performItemClick(find(grid, "圖片新聞：春季花展"), 1, 0);
		waitFor("the photo news", () -> main.getmContent() instanceof PhotoDetailFragment);
		show("花展展出過千盆花卉。");
		settle();
		MyViewPager pager = main.findViewById(R.id.vp_detail);
		// Page 0 holds another photo; climbing to the pager's direct child limits findViewById to
		// that page, since the pager keeps neighbouring pages too.
		pager.setCurrentItem(0);
		View page = show("匯演吸引大批市民。");
		while (!(page.getParent() instanceof MyViewPager))
			page = (View) page.getParent();
		Object photo = page.findViewById(R.id.eschannel_main_img_viewpager).getTag(Constants.TAG_URL);
		assertTrue(photo.toString().endsWith("/img/r2006a.png"));

		pager.setCurrentItem(1); // back to the photo seen first: its own text again
		// The first photo's text is found again and checked within its own page.
		View seen = (View) show("圖片新聞：春季花展").getParent();
		assertEquals("花展展出過千盆花卉。", ((TextView) seen.findViewById(R.id.radionewsdetail_detail)).getText().toString());
	}
}
