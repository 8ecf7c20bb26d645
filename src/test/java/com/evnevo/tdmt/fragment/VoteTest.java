/*
 * Runs the vote channel: openVoteChannel builds MyActivity, turns the wheel menu to channel 4 with
 * MemberTest.wheel and waits for three vote rows; openVote taps the first row whose button reads
 * vote_now_vote; vote picks an option and submits. The server's record, read through standIn
 * before and after, shows whether the vote was counted. logIn stores a user_id in userdetail
 * before the activity is built; the second test skips it and expects the E008 message with the
 * total unchanged.
 */
package com.evnevo.tdmt.fragment;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.util.Constant;
import com.tdm.macau.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The vote channel lists the votes; a vote cast on its detail page is counted and shown. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

	private MyActivity main;

	@Test
	public void aMembersVoteIsCountedAndTheResultPageShowsIt() throws Exception {
		logIn();
		ListView list = openVoteChannel();
		// Rows 0 and 2 carry the English titles; the closed vote's button shows vote_result
		// instead of the vote text.
		assertEquals("Do you support the new park?", text(list.getChildAt(0), R.id.votelistitem_main_msg));
		assertEquals("Favourite programme", text(list.getChildAt(2), R.id.votelistitem_main_msg));
		assertEquals(main.getString(R.string.vote_result),
				text(list.getChildAt(2), R.id.votelistitem_main_vote_button)); // closed

		// openVote skips closed rows, so this is the first open vote.
		View button = openVote(list);
		// The button's tag holds the vote id used to query the server.
		String id = button.getTag().toString();
		JSONObject before = standIn(id);
		// Option index 2 is counted as count_3, since the server numbers options from 1.
		View page = vote(2);
		// The result page is a new view, so the wait needs both a view other than the voting page
		// and filled options.
		waitFor("the result page", () -> main.getmContent().getView() != page
				&& ((ViewGroup) main.getmContent().getView().findViewById(R.id.vote_box_mid)).getChildCount() > 0);
		ViewGroup options = (ViewGroup) main.getmContent().getView().findViewById(R.id.vote_box_mid);

		JSONObject after = standIn(id);
		assertEquals(before.getInt("count_3") + 1, after.getInt("count_3"));
		assertEquals(before.getInt("totle_vote") + 1, after.getInt("totle_vote"));
		assertEquals(main.getString(R.string.vote_result_title),
				((TextView) main.getmContent().getView().findViewById(R.id.action_title)).getText().toString());
		// Row i shows "(p%)" using count_percentage_(i + 1); row 0 uses count_percentage_1.
		for (int i = 0; i < options.getChildCount(); i++)
			assertEquals("(" + after.getInt("count_percentage_" + (i + 1)) + "%)",
					text(options.getChildAt(i), R.id.infoprognowlive_vote_count_percentage));
	}

	@Test
	public void aVisitorWhoIsNotLoggedInIsToldToLogInAndNothingIsCounted() throws Exception {
		View button = openVote(openVoteChannel());
		String id = button.getTag().toString();
		int total = standIn(id).getInt("totle_vote");
		// The dialog shown while the vote loads; the wait below wants a newer dialog that is not a
		// ProgressDialog.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		vote(0);
		waitFor("the error message", () -> ShadowAlertDialog.getLatestAlertDialog() != loading
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.E008), shadowOf(message).getMessage().toString());
		assertEquals(total, standIn(id).getInt("totle_vote"));
	}

	private static void logIn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("userdetail", Context.MODE_PRIVATE)
				.edit().putString("user_id", "1").commit();
	}

	/** The main screen, then its wheel menu turned to the vote channel (4) and tapped. */
	private ListView openVoteChannel() {
		AppTestSupport.startServer();
		// The static width survives between tests in the same JVM, so it is reset to make
		// MyActivity measure the screen again.
		Constant.SCREEN_WIDTH = 0; // as in a new process: MyActivity measures the screen
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyActivity.class).putExtra("type", 10);
		main = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
		MemberTest.wheel(main, 0, 4);
		// Waits for VotelistFragment with exactly three rows laid out.
		waitFor("the vote list", () -> main.getmContent() instanceof VotelistFragment
				&& ((ListView) main.getmContent().getView().findViewById(R.id.secondclassify_listbox)).getChildCount() == 3);
		return (ListView) main.getmContent().getView().findViewById(R.id.secondclassify_listbox);
	}

	/** Taps "Vote" on the first vote that is open to this user, and waits for its options. */
	private View openVote(ListView list) {
		String vote = main.getString(R.string.vote_now_vote);
		View button = null;
		// Scans rows from the top and stops at the first whose button text equals vote_now_vote.
		for (int i = 0; button == null; i++)
			if (text(list.getChildAt(i), R.id.votelistitem_main_vote_button).equals(vote))
				button = list.getChildAt(i).findViewById(R.id.votelistitem_main_vote_button);
		button.performClick();
		waitFor("the vote's options", () -> main.getmContent() instanceof VotedetailFragmnet
				&& ((ViewGroup) main.getmContent().getView().findViewById(R.id.vote_box_mid)).getChildCount() > 0);
		return button;
	}

	/** Chooses the option at index and taps "Vote"; returns the voting page. */
	private View vote(int index) {
		// Kept before submitting so the caller can tell when the content is replaced.
		View page = main.getmContent().getView();
		((ViewGroup) page.findViewById(R.id.vote_box_mid)).getChildAt(index)
				.findViewById(R.id.infoprognowlive_vote_selection_toggle_box).performClick();
		page.findViewById(R.id.vote_submit_button).performClick();
		return page;
	}

	/** What the stand-in now answers for the vote (its counts and percentages). */
	private static JSONObject standIn(String id) throws Exception {
		// Asks in English (en=1) and returns the "vote" object with its count_N, totle_vote and
		// count_percentage_N fields.
		try (InputStream in = new URL("http://apps2.media.example/INFO_APP_CMS/api/getVote?vote_id=" + id + "&en=1")
				.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("vote");
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
