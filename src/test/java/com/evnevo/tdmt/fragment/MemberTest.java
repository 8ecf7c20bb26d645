/*
 * Tests that drive MyActivity's member screens as a user does: they turn the wheel menu, type into
 * fields, press buttons, and then read the outcome from alert dialogs and the "userdetail"
 * preferences. mainScreen resets static and stored state and waits for MainFragment, which the
 * @Before step depends on. wheel and touch convert an icon's place on the wheel into touch
 * coordinates. dialog and message poll Robolectric's list of shown dialogs, and page runs the main
 * looper before reading the current content fragment's view. After each click that switches
 * screens, the tests wait with on or waitFor before reading any field.
 */
package com.evnevo.tdmt.fragment;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.util.Constant;
import com.tdm.macau.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Register, log in, forgotten password, edit the profile and log out, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	private MyActivity main;

	@Before
	public void openMainScreen() {
		main = mainScreen();
	}

	/** The main screen as the splash opens it, the push prompt answered on an earlier run. */
	static MyActivity mainScreen() {
		AppTestSupport.startServer();
		// Makes Process.myPid, as Robolectric answers it, return the test JVM's own pid.
		ShadowProcess.setPid((int) ProcessHandle.current().pid());
		// Constant's fields are static and outlive a test in the same JVM, so member data cached
		// by an earlier test is cleared.
		Constant.json_menmber = null;
		// Stores the push prompt as already answered, so no prompt covers the main screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("push", 0).edit().putBoolean("isfirst", false).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyActivity.class).putExtra("type", 10);
		MyActivity main = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
		// Polls until the content fragment is MainFragment and its view exists. Tests read that
		// view at once.
		waitFor("the main screen", () -> main.getmContent() instanceof MainFragment && main.getmContent().getView() != null);
		return main;
	}

	/**
	 * Opens the wheel menu of a page whose channel is from, turns the item of channel to into view
	 * (only the lower half of the wheel shows) and taps it, as a user does.
	 */
	static void wheel(MyActivity main, int from, int to) {
		View page = main.getmContent().getView();
		page.findViewById(R.id.wheelmenu_button).performClick();
		View wheel = ((ViewGroup) page.findViewById(R.id.rl_menu)).getChildAt(0); // the TurnplateView
		// cx is the wheel's horizontal centre and r is the radius of the icons' circle. The
		// wheel's centre is at its top edge, so y is r·sin of the angle.
		int cx = Constant.SCREEN_WIDTH / 2, r = Constant.SCREEN_WIDTH / 3;
		// at is the target icon's angle. Icons sit 60° apart, and +720 keeps the sum positive
		// before the %. Because 510 % 60 is 30, at is always one of 30, 90, 150, 210, 270 or 330.
		// Angles above 180° lie in the hidden upper half and get a turn that brings them to 90° or
		// 30°. For example, from 0 to 3 gives (120 − 210 + 720) % 360 = 270, a turn of 120, and a
		// tap at 390°, which is 30°.
		int at = ((5 - to) * 60 - 210 + from * 60 + 720) % 360, turn = at == 210 ? -120 : at > 180 ? 120 : 0;
		// The drag sweeps turn degrees around the wheel's lowest point at 90°. The first MOVE
		// repeats the DOWN point before the finger travels.
		if (turn != 0) {
			touch(wheel, MotionEvent.ACTION_DOWN, cx, r, 90 - turn / 2);
			touch(wheel, MotionEvent.ACTION_MOVE, cx, r, 90 - turn / 2);
			touch(wheel, MotionEvent.ACTION_MOVE, cx, r, 90 + turn / 2);
			touch(wheel, MotionEvent.ACTION_UP, cx, r, 90 + turn / 2);
		}
		// The tap lands where the icon ended up after the turn.
		touch(wheel, MotionEvent.ACTION_DOWN, cx, r, at + turn);
		touch(wheel, MotionEvent.ACTION_UP, cx, r, at + turn);
	}

	private static void touch(View v, int action, int cx, int r, double degrees) {
		// Angles are measured from the positive x axis. y grows downward, so 90° is straight below
		// the centre at the top edge.
		float x = (float) (cx + r * Math.cos(Math.toRadians(degrees)));
		float y = (float) (r * Math.sin(Math.toRadians(degrees)));
		// Down time and event time are equal, and metaState is 0.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The newest dialog with a message that is showing (progress dialogs aside). */
	static AlertDialog dialog(String what) {
		// A one-element array lets the lambda hand the found dialog back.
		AlertDialog[] d = new AlertDialog[1];
		waitFor(what, () -> {
			// The loop keeps the last match in the shown list. ProgressDialog extends AlertDialog,
			// so it has to be excluded by name.
			for (Dialog x : ShadowDialog.getShownDialogs())
				if (x instanceof AlertDialog && !(x instanceof ProgressDialog) && x.isShowing())
					d[0] = (AlertDialog) x;
			return d[0] != null;
		});
		return d[0];
	}

	static String message(String what) {
		AlertDialog d = dialog(what);
		// String.valueOf turns a missing message into "null". Dismissing the dialog stops it from
		// matching the next call to dialog.
		String m = String.valueOf(shadowOf(d).getMessage());
		d.dismiss();
		return m;
	}

	private View page() {
		// Runs the main looper's pending tasks so that queued fragment changes are done before
		// getmContent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getmContent().getView();
	}

	/**
	 * Sets the text directly without key events, so the screen sees only the final value.
	 */
	private void type(int id, String text) {
		((TextView) page().findViewById(id)).setText(text);
	}

	private String shown(int id) {
		return ((TextView) page().findViewById(id)).getText().toString();
	}

	/** Waits for the screen that the app switches to (after Back it reads the new one 150 ms later). */
	private void on(Class<?> screen) {
		waitFor(screen.getSimpleName(), () -> screen.isInstance(main.getmContent()) && main.getmContent().getView() != null);
	}

	private String text(int id) {
		// Expected texts come from the same resources the app uses, so assertions follow its
		// language.
		return main.getString(id);
	}

	@Test
	public void registerLogInEditAndLogOut() {
		wheel(main, 0, 3); // the member channel
		// No user id is stored yet, so the member channel opens on the login page.
		assertTrue(main.getmContent() instanceof MemberloginFragment);
		// On the login page this button leads to registration.
		page().findViewById(R.id.action_otherbutton).performClick();
		on(MemberRegistFragment.class);
		type(R.id.member_login_email, "ann@example.com");
		type(R.id.member_login_name, "Ann");
		type(R.id.member_login_password, "pw1");
		type(R.id.member_login_password_reenter, "pw1");
		type(R.id.member_login_tel, "111");
		page().findViewById(R.id.member_login_button).performClick();
		assertEquals(text(R.string.message_accountCreated), message("the account"));
		// A created account goes straight to the member page.
		assertTrue(main.getmContent() instanceof MemberdetailFragment);
		waitFor("the member page", () -> shown(R.id.member_data_email).equals("ann@example.com"));

		// On the member page the same button logs out, which the cleared user id (default "null")
		// confirms.
		page().findViewById(R.id.action_otherbutton).performClick();
		on(MemberloginFragment.class);
		assertEquals("null", main.getSharedPreferences("userdetail", 0).getString("user_id", "null"));
		type(R.id.member_login_email, "ann@example.com");
		type(R.id.member_login_password, "wrong");
		page().findViewById(R.id.member_login_button).performClick();
		assertEquals(text(R.string.E005), message("the refusal"));
		// Moves the main looper's clock 3 seconds on and runs whatever falls due before the next
		// attempt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		type(R.id.member_login_password, "pw1");
		page().findViewById(R.id.member_login_button).performClick();
		AlertDialog ok = dialog("the login");
		assertEquals(text(R.string.common_LoginSuccess), String.valueOf(shadowOf(ok).getMessage()));
		// The negative button of the success dialog is the one that moves on to the member page.
		ok.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		on(MemberdetailFragment.class);
		waitFor("the member page", () -> shown(R.id.member_data_name).equals("Ann"));

		page().findViewById(R.id.member_data_change_button).performClick();
		on(MembercheckFragment.class);
		type(R.id.member_login_name, "Bea");
		type(R.id.member_login_oldpassword, "pw1");
		type(R.id.member_login_password, "pw2");
		type(R.id.member_login_password_reenter, "pw2");
		type(R.id.member_login_tel, "222");
		page().findViewById(R.id.member_update_button).performClick();
		ok = dialog("the update");
		assertEquals(text(R.string.message_updatedProfile), String.valueOf(shadowOf(ok).getMessage()));
		ok.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		on(MemberdetailFragment.class);
		waitFor("the new profile", () -> shown(R.id.member_data_name).equals("Bea") && shown(R.id.member_data_tel).equals("222"));
	}

	@Test
	public void registrationRefusesEmptyFieldsUnmatchedPasswordsAndATakenEmail() {
		wheel(main, 0, 3); // the member channel
		on(MemberloginFragment.class);
		page().findViewById(R.id.action_otherbutton).performClick();
		on(MemberRegistFragment.class);
		// Every field is empty here, which gives E001.
		page().findViewById(R.id.member_login_button).performClick();
		assertEquals(text(R.string.E001), message("the empty fields"));
		type(R.id.member_login_email, "demo@example.com");
		type(R.id.member_login_password, "x");
		type(R.id.member_login_password_reenter, "y");
		page().findViewById(R.id.member_login_button).performClick();
		assertEquals(text(R.string.message_passwordNotMatched), message("the mismatch"));
		type(R.id.member_login_password_reenter, "x");
		page().findViewById(R.id.member_login_button).performClick();
		// With matching passwords, the demo address gives E003.
		assertEquals(text(R.string.E003), message("the taken e-mail"));
		// None of the refused attempts stored a user id.
		assertEquals("null", main.getSharedPreferences("userdetail", 0).getString("user_id", "null"));
	}

	@Test
	public void forgottenPasswordNeedsAKnownEmail() {
		wheel(main, 0, 3); // the member channel
		on(MemberloginFragment.class);
		for (String email : new String[] { "nobody@example.com", "demo@example.com" }) {
			page().findViewById(R.id.member_forget_password).performClick();
			AlertDialog ask = dialog("the e-mail question");
			((TextView) shadowOf(ask).getView()).setText(email);
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals(text(email.startsWith("demo") ? R.string.message_PasswordIsReseted : R.string.E004),
					message("the answer for " + email));
		}
	}

	@Test
	public void profileEditChecksItsFieldsAndTheOldPassword() {
		// A stored user id makes the wheel open the member page instead of the login page.
		main.getSharedPreferences("userdetail", 0).edit().putString("user_id", "1").commit();
		wheel(main, 0, 3); // the member channel
		on(MemberdetailFragment.class);
		waitFor("the member page", () -> shown(R.id.member_data_name).equals("Demo"));
		page().findViewById(R.id.member_data_change_button).performClick();
		on(MembercheckFragment.class);
		// The edit page starts with the member's e-mail filled in.
		assertEquals("demo@example.com", shown(R.id.member_login_email));
		page().findViewById(R.id.member_update_button).performClick();
		assertEquals(text(R.string.message_pleaseFillInAllInfo), message("the empty fields"));
		type(R.id.member_login_name, "D");
		type(R.id.member_login_tel, "1");
		type(R.id.member_login_oldpassword, "bad");
		type(R.id.member_login_password, "new1");
		type(R.id.member_login_password_reenter, "new2");
		// Moves the looper's clock 3 seconds on and runs what falls due, as between tries on the
		// login page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		page().findViewById(R.id.member_update_button).performClick();
		// The password mismatch is reported before the old password is checked.
		assertEquals(text(R.string.message_passwordNotMatched), message("the mismatch"));
		type(R.id.member_login_password_reenter, "new1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		page().findViewById(R.id.member_update_button).performClick();
		// With the new passwords matching, only the wrong old password is left to refuse.
		assertEquals(text(R.string.E005), message("the wrong old password"));
	}
}
