/*
 * Drives push messaging through Robolectric, sending a NEW_TOKEN Intent and MESSAGING_EVENT
 * Intents to whichever service the manifest declares for their action. After the push_msg dialog
 * is accepted, the test reads the device record back by Installation.id and expects the token and
 * a push_news of "1". Each push posts a notification under ResourceTaker.GCM_ID, and its content
 * Intent is opened in MyActivity. The opened activity shows the TV item or the radio detail, or,
 * for an empty nid and ntype, an AlertDialog with the message text.
 */
package com.evnevo.tdmt.service;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayRedioDetailFragment;
import com.evnevo.tdmt.util.Installation;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The installation registers with its push token; a push message opens its news item. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Delivers an Intent to the service that the manifest declares for its action, as FCM does. */
	@SuppressWarnings("unchecked")
	private void deliver(Intent intent) throws Exception {
		// setPackage keeps resolution to this app; exactly one declared service must match, so a
		// missing or doubled declaration fails here.
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent.setPackage(app.getPackageName()), 0);
		assertEquals(1, found.size());
		// The class name comes from the manifest, hence the unchecked cast; create, one start
		// command and destroy together make one delivery.
		Robolectric.buildService((Class<? extends Service>) Class.forName(found.get(0).serviceInfo.name), intent)
				.create().startCommand(0, 1).destroy();
	}

	private Notification pushMessage(String msg, String nid, String ntype) throws Exception {
		// Every string extra other than "from" and keys starting "google." becomes a RemoteMessage
		// data entry: MSG is the text, nid the item id, ntype tv or radio.
		deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
				.putExtra("MSG", msg).putExtra("pType", "1").putExtra("nid", nid).putExtra("ntype", ntype));
		// Reads the latest notification posted with that id, so a second push returns its own
		// notification, not the first.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(ResourceTaker.GCM_ID);
	}

	private static MyActivity open(Notification n) {
		// Opens the Intent that the notification's PendingIntent would launch.
		return Robolectric.buildActivity(MyActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
	}

	@Test
	public void theInstallationRegistersWithItsTokenAndAPushOpensItsTvItem() throws Exception {
		AppTestSupport.startServer();
		// The token arrives before the activity starts and before the dialog is answered.
		deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));
		Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class).putExtra("type", 10)).setup();
		// findFirst().get() throws if no AlertDialog shows the push_msg text.
		AlertDialog ask = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& app.getString(R.string.push_msg).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).findFirst().get();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SharedPreferences push = app.getSharedPreferences("push", 0);
		waitFor("the registration", () -> push.getBoolean("isreg", false));
		try (InputStream in = new URL("http://appsetting.broadcaster.example/INFO_APP_CMS/api/registerApp?device_id="
				+ Installation.id(app)).openStream()) {
			JSONObject device = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("device");
			assertEquals("fcm-token-1", device.getString("push_id"));
			assertEquals("1", device.getString("push_news"));
		}

		Notification n = pushMessage("Park opens", "1001", "tv");
		assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Park opens", n.extras.getString(Notification.EXTRA_TEXT));
		SharedPreferences stored = app.getSharedPreferences("push_message", 0);
		assertEquals("Park opens", stored.getString("pushmsg", null));
		assertEquals("1001", stored.getString("newsid", null));
		MyActivity main = open(n);
		// The title view may not exist until the detail is shown, hence the null check.
		waitFor("the pushed TV item", () -> {
			TextView title = (TextView) main.findViewById(R.id.tvnewsdetail_title);
			return title != null && title.getText().toString().equals("New waterfront park opens today");
		});
	}

	@Test
	public void aRadioPushOpensTheRadioItemAndOneWithoutAnItemShowsItsText() throws Exception {
		AppTestSupport.startServer();
		// Default media info for any source lets the radio detail's player accept whatever stream
		// it is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo());
		app.getSharedPreferences("push", 0).edit().putBoolean("isfirst", false).commit();
		MyActivity main = open(pushMessage("Budget", "2001", "radio"));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PlayRedioDetailFragment);

		// With an empty nid and ntype there is no item to open, so the text must appear in an
		// AlertDialog.
		open(pushMessage("Typhoon signal 8", "", ""));
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& "Typhoon signal 8".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
	}
}
