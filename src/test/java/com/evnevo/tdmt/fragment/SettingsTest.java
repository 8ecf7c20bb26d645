/*
 * Drives the right-hand settings menu of MyActivity under Traditional Chinese qualifiers, clicking
 * views by id and checking SharedPreferences, the rebuilt main menu and what the server holds for
 * this device. openSettings builds the activity once per test and opens the menu. find looks in
 * the right fragment's view first and then in the activity, so one click helper serves both
 * screens. Each click idles the main looper so posted handlers have run before the next assertion.
 * tick and drag edit the personal menu, and device reads the server's record of this installation.
 */
package com.evnevo.tdmt.fragment;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.Constants;
import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.util.Installation;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The settings menu on the main screen's right, on a phone set to Traditional Chinese. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class SettingsTest {

	/**
	 * Prefix of the image URLs that menuItem returns from each main-menu item's tag; tests append
	 * a file name to compare.
	 */
	private static final String IMG = "http://apps2.broadcaster.example/img/menu_";

	/**
	 * Null until the first openSettings call builds it; later calls in the same test reopen the
	 * menu on this same activity.
	 */
	private MyActivity main;

	@Test
	public void settingsChangeThePreferencesTheMainMenuAndTheLanguage() {
		openSettings();
		SharedPreferences settings = main.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
		// Read before the toggles, so the assertions below expect the flipped values whatever the
		// stored state was; the defaults here match the ones used after.
		boolean wifiOnly = settings.getBoolean("iswifionly", false), sound = settings.getBoolean("sound", true);
		click(R.id.setting_textsize_lagerbutton);
		click(R.id.setting_2g3g_toggle);
		click(R.id.setting_sound_toggle);
		assertEquals(22, settings.getInt("text_size", 0));
		assertEquals(!wifiOnly, settings.getBoolean("iswifionly", false));
		assertEquals(!sound, settings.getBoolean("sound", true));

		// The personal setting box opens the menu editor; ticking flat position 7 adds an item,
		// moving the header count from 14/25 to 15/25.
		click(R.id.setting_personalsetting_box);
		tick(7, "15/25"); // 即日新聞
		click(R.id.action_otherbox);
		drag(); // 國際新聞 above 本地新聞
		click(R.id.action_backbutton);
		// Closing the sliding menu returns to the main screen, whose rows are rebuilt later, hence
		// the polling wait.
		main.getSlidingMenu().showContent();
		waitFor("the main menu in the new order", () -> (IMG + "tvnews_sub_2.png").equals(menuItem(2)));
		assertEquals(IMG + "tvnews_sub_1.png", menuItem(3));
		// The second row's last child should be the item just added.
		LinearLayout row2 = (LinearLayout) main.findViewById(R.id.homepage_menulist2);
		assertEquals("a new item comes last", IMG + "radionews_sub_5.png",
				row2.getChildAt(row2.getChildCount() - 1).findViewById(R.id.menu_item).getTag(Constants.TAG_URL));

		openSettings();
		// Tapping the language already in use still sends it, so the server's record shows "tc".
		click(R.id.setting_language_twbutton); // already in Traditional Chinese: the server is told so
		waitFor("the language sent", () -> "tc".equals(device().optString("language")));
		click(R.id.setting_language_enbutton);
		assertEquals("Settings", ((TextView) find(R.id.action_title)).getText().toString());
		assertEquals("en_US", settings.getString("language", ""));
		// Switching to English also sets the static HTTP_EXTRA_DATA that requests carry.
		assertEquals("en=1", ResourceTaker.HTTP_EXTRA_DATA);
		waitFor("the language sent", () -> "en".equals(device().optString("language")));
		main.getSlidingMenu().showContent();
		waitFor("the main screen in English", () -> ((TextView) main.findViewById(R.id.special_news))
				.getText().toString().contains("New waterfront park opens today"));
	}

	@Test
	public void pushFeedbackAndAboutPages() throws Exception {
		openSettings();
		// Turning special pushes off is saved as "1" in push_sp after an asynchronous step, so the
		// test polls; the server then reports "0".
		click(R.id.setting_push_box);
		click(R.id.settingpush_pushspecial_toggle);
		SharedPreferences user = main.getSharedPreferences("userdetail", Context.MODE_PRIVATE);
		waitFor("special news pushes switched off", () -> "1".equals(user.getString("push_sp", "0")));
		assertEquals("0", device().getString("push_special_news"));
		click(R.id.action_backbutton);

		click(R.id.setting_userreturn_box);
		// Submitting with an empty text box brings up the E001 dialog; with text it brings up the
		// thank-you message.
		click(R.id.settingfeedback_submit_button);
		waitFor("the empty feedback refused", () -> dialogSays(R.string.E001));
		((EditText) find(R.id.settingfeedback_pushspecial_text)).setText("字幕太小");
		click(R.id.settingfeedback_submit_button);
		waitFor("the feedback thanked", () -> dialogSays(R.string.message_feedbackSubmitted));
		click(R.id.settingfeedback_phone_image);
		// getNextStartedActivity removes the intent it returns, so the later check sees only the
		// about page's intent.
		assertEquals("tel:12345678", shadowOf(main).getNextStartedActivity().getDataString());
		click(R.id.action_backbutton);

		click(R.id.setting_aboutus_box);
		click(R.id.settingabouttdm_readmore_button);
		assertEquals("https://www.broadcaster.example/", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void fixedItemsStayChosenAndAnUnchosenItemLeavesTheSavedOrder() {
		openSettings();
		click(R.id.setting_personalsetting_box);
		// A fixed item stays chosen: the count remains 14/25.
		tick(1, "14/25"); // 電視新聞 is fixed: the tap changes nothing
		tick(7, "15/25");
		click(R.id.action_otherbox);
		// After the drag the editor is left and reopened, item 7 is unticked, and the list is
		// reopened again.
		drag();
		click(R.id.action_otherbox);
		tick(7, "14/25");
		click(R.id.action_otherbox);
		ListView again = (ListView) find(android.R.id.list);
		// The header counts as a row, so 14 items make 15; the dragged order survives the
		// unticking.
		assertEquals(15, again.getCount()); // the header and 14 items
		assertEquals("國際新聞", again.getItemAtPosition(3));
		assertEquals("本地新聞", again.getItemAtPosition(4));
	}

	private void openSettings() {
		if (main == null) {
			AppTestSupport.startServer();
			// The activity is built with the type extra 10, as the other screen tests here do.
			main = Robolectric.buildActivity(MyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					MyActivity.class).putExtra("type", 10)).setup().get();
			// Waits until the first main-menu item has its image URL tag, the sign that the menu
			// has loaded.
			waitFor("the main menu", () -> menuItem(0) != null);
		}
		click(R.id.action_settingbox);
	}

	/** The view with this id on the settings menu, or else on the main screen. */
	private View find(int id) {
		// The fragment's view is null before it is created, so the lookup falls back to the
		// activity.
		View page = main.getRightFragment().getView(), v = page == null ? null : page.findViewById(id);
		return v != null ? v : main.findViewById(id);
	}

	private void click(int id) {
		find(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String menuItem(int i) {
		LinearLayout row = (LinearLayout) main.findViewById(R.id.homepage_menulist1);
		// Returns null while the row has fewer than i + 1 children, which lets waitFor poll until
		// the menu fills.
		return row.getChildCount() <= i ? null
				: (String) row.getChildAt(i).findViewById(R.id.menu_item).getTag(Constants.TAG_URL);
	}

	/** Chooses the item at this flat position of the first group's rows. */
	private void tick(int position, String count) {
		// Polls until the list exists and has an adapter, since the editor's choices load after
		// the click.
		waitFor("the menu choices", () -> find(R.id.expendlist) != null
				&& ((ExpandableListView) find(R.id.expendlist)).getAdapter() != null);
		ExpandableListView list = (ExpandableListView) find(R.id.expendlist);
		// Expands group 0, scrolls the position to the top and idles so the rows are laid out; the
		// child index is then position minus the first visible position, e.g. 7 - 7 = 0.
		list.expandGroup(0);
		list.setSelectionFromTop(position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		// The header's "chosen/total" count is checked after each tap.
		assertEquals(count, ((TextView) find(R.id.personal_menu_header_no)).getText().toString());
	}

	/** Drags the fourth item (國際新聞) above the third with the finger, as on the screen. */
	private void drag() {
		ListView list = (ListView) find(android.R.id.list);
		// Child 4 is the fourth item because the header sits at child 0.
		View row = list.getChildAt(4);
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		// Starts at the row's centre and ends 1.25 row heights higher, past the middle of the row
		// above; with rows 100 px high each of the 10 steps moves 12.5 px.
		float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f, dy = -1.25f * row.getHeight();
		View screen = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Eleven events 20 ms apart: DOWN at i = 0, MOVE for i = 1 to 9, UP at i = 10, all sent to
		// the decor view as a real touch would be.
		for (int i = 0; i <= 10; i++)
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		// the drop animates by posting itself until its time is up: let the clock run frame by frame
		for (int i = 0; i < 100 && !"國際新聞".equals(list.getItemAtPosition(3)); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private boolean dialogSays(int message) {
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Compares with the string resource in the activity's current language.
		return dialog.getMessage() != null && dialog.getMessage().toString().equals(main.getString(message));
	}

	/** This installation's settings, as the stand-in now holds them. */
	private JSONObject device() {
		// Reads the server's record for this installation with set=read and returns its "device"
		// object.
		try (InputStream in = new URL("http://settings.example/INFO_APP_CMS/api/updateSetting?device_id="
				+ Installation.id(main) + "&set=read&value=1").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("device");
		} catch (Exception e) {
			// Any failure becomes an AssertionError, so the waitFor lambdas can call device()
			// without a checked exception.
			throw new AssertionError(e);
		}
	}
}
