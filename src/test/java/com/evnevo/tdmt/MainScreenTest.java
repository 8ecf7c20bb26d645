/*
 * Robolectric tests of MyActivity's main screen. openMainScreen clears the static Constant fields
 * that outlive an activity within one JVM, so each test starts like a new process. The first test
 * polls with waitFor while the app's real background requests answer, then checks the weather,
 * special news, banners and both sliding menus, and leaves through the confirm dialog. The second
 * test marks every network down and moves the looper clock instead of waiting. image and text find
 * views by AQuery's url tag and by id.
 */
package com.evnevo.tdmt;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.util.Constants;
import com.evnevo.tdmt.fragment.SearchMenuFragment;
import com.evnevo.tdmt.fragment.SettingFragment;
import com.evnevo.tdmt.util.Constant;
import com.slidingmenu.lib.SlidingMenu;
import com.tdm.macau.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The main screen's data from the server, its two sliding menus, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Set by openMainScreen, which each test calls first.
	 */
	private MyActivity main;

	/**
	 * The main screen as a new process opens it: the screen not measured yet (MyActivity measures
	 * it), the popup banner due, and nothing of the home page cached.
	 */
	private void openMainScreen() {
		AppTestSupport.startServer();
		Constant.SCREEN_WIDTH = 0;
		// These statics keep their values from earlier tests in the same JVM; clearing them makes
		// the popup banner due and forces the home data to come from the server.
		Constant.isFirstBanner = true;
		Constant.specialnews_en = null;
		Constant.custommenuList_en = null;
		Constant.weather = null;
		// type 10 is the extra the splash sends when it opens the main screen as home, as
		// StartTest asserts.
		main = Robolectric.buildActivity(MyActivity.class, new Intent().putExtra("type", 10)).setup().get();
	}

	/** The view below v whose image AQuery loaded from a url containing name. */
	static View image(View v, String name) {
		// Unlike AppTestSupport.find this ignores isShown, so a hidden view with a matching url
		// still counts.
		Object url = v.getTag(Constants.TAG_URL);
		if (url != null && url.toString().contains(name))
			return v;
		// Depth-first over the children in order: the first match wins, and null comes back when
		// no view below v has a matching url.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = image(((ViewGroup) v).getChildAt(i), name);
			if (found != null)
				return found;
		}
		return null;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The Back key pressed and let go, as the device sends it. */
	private void back() {
		// Down and up are both sent, as a real press does, so the test holds whichever of the two
		// the activity handles.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs what the key press posted to the main thread before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheServersDataSlidesTheMenusInAndAsksBeforeLeaving() {
		openMainScreen();
		assertNull("no title bar", main.getActionBar());
		View root = main.getWindow().getDecorView();
		// The personal menu's image shows that the server's menu answer has arrived; the checks
		// below rely on it.
		waitFor("the personal menu", () -> image(root, "menu_tvnews_1") != null);
		assertNotNull("the bubble banner", image(root, "banner_bubble"));
		assertNotNull("a highlighted item", image(root, "menu_radionews_sub_6"));
		// Because image ignores visibility, this means no view was ever given that url.
		assertNull("neither fixed nor highlighted", image(root, "menu_radionews_sub_5"));
		assertEquals("24°C", text(R.id.highesttemp));
		assertEquals("80%", text(R.id.lowesttemp));
		assertTrue(text(R.id.special_news).startsWith("New waterfront park opens today"));
		// Other dialogs such as the loading one are also in the shown list, so the popup is picked
		// by its banner image view.
		Dialog popup = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.findViewById(R.id.dialog_banner_mainimage) != null).findFirst().get();
		assertNotNull(image(popup.findViewById(R.id.dialog_banner_mainimage), "banner_popup1"));
		assertEquals(31, main.getSharedPreferences("userdetail", 0).getInt("mainBanner", 0));

		SlidingMenu menus = main.getSlidingMenu();
		// The search button opens only the primary menu, whose frame holds SearchMenuFragment.
		main.findViewById(R.id.action_searchbutton).performClick();
		assertTrue(menus.isMenuShowing() && !menus.isSecondaryMenuShowing());
		assertTrue(main.findViewById(R.id.left_menu_fram).isShown());
		assertTrue(main.getLeftFragment() instanceof SearchMenuFragment);
		back();
		assertFalse("Back closes the open menu", menus.isMenuShowing());
		assertNotEquals("and does not ask to leave", main.getString(R.string.leave),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		main.findViewById(R.id.action_settingbox).performClick();
		// Lets the click's posted work run before the secondary menu's state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menus.isSecondaryMenuShowing());
		assertTrue(main.findViewById(R.id.right_menu_fram).isShown());
		assertTrue(((SettingFragment) main.getRightFragment()).isResumed());
		menus.showContent();

		// Showing the popup cleared this flag; leaving the screen sets it back, as checked below.
		assertFalse(Constant.isFirstBanner);
		back();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.leave), shadowOf(leave).getMessage());
		// Confirming the leave dialog finishes the activity and sends the pause broadcast checked
		// at the end.
		leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue("the popup banner shows again next time", Constant.isFirstBanner);
		assertEquals("tw.android.mediaplayer.action.PAUSE",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void withoutANetworkTheLoadingEndsWithTheNetworkErrorMessage() {
		// Mobile and wifi are both marked disconnected, so the app's network check fails before it
		// makes any request.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		openMainScreen();
		// Advances the main looper's clock by 26 s and runs each delayed post due in that span, so
		// the loading dialog's end and the error alert come without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
		// The first dialog shown on this screen is the loading dialog.
		assertFalse("the loading dialog is closed", ShadowDialog.getShownDialogs().get(0).isShowing());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals(main.getString(R.string.network_error), shadowOf(error).getMessage());
		// Nothing loaded, so the special news line stays empty.
		assertEquals("", text(R.id.special_news));
	}
}
