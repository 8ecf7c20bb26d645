/*
 * Sets reminders from the general channel's programme guide and follows them through the database,
 * AlarmManager, the DialogActivity an alarm opens and a boot broadcast. The @Before method moves
 * the default time zone so the local clock reads 10 o'clock, making the guide's 00:00 programme
 * started and the 12:00 one still to come; @After puts the zone back. openGuide builds MyActivity
 * on the now-on-air tab and opens the guide; clickInRow taps a row's button, storedReminders
 * counts rows in tvprogram_remind, and fire triggers an alarm and reads the dialog it opens.
 */
package com.evnevo.tdmt.reciver;

import static com.evnevo.tdmt.AppTestSupport.find;
import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.database.DbHelper;
import com.tdm.macau.R;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/** A reminder set in the programme guide is stored, fires its dialog and survives a reboot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final TimeZone zone = TimeZone.getDefault();

	/** A zone where it is now 10 in the morning: "Repeats" (00:00) has begun, "News" (12:00) not. */
	@Before
	public void tenInTheMorning() {
		// Whole-hour offset that makes the local hour 10; UTC 23:00 gives 10 - 23 = -13, wrapped
		// to +11. Minutes are ignored, so local time falls between 10:00 and 10:59.
		int h = 10 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(h < -12 ? h + 24 : h)));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Clicks the view with that id in the row that shows the text. */
	private static void clickInRow(View root, String text, int id) {
		View row = find(root, text);
		// Climbs from the matching text to the first ancestor that contains the wanted button.
		while (row.findViewById(id) == null)
			row = (View) row.getParent();
		row.findViewById(id).performClick();
	}

	/** The programme info's now-on-air tab, then the general channel's programme guide. */
	private Activity openGuide() {
		AppTestSupport.startServer();
		Intent info = new Intent(app, MyActivity.class).putExtra("type", MyActivity.TYPE_INFO).putExtra("subtype", 0);
		Activity a = Robolectric.buildActivity(MyActivity.class, info).setup().get();
		View root = a.getWindow().getDecorView();
		// The channel list loads asynchronously, so the test polls for it.
		waitFor("the channels on air", () -> find(root, "General channel") != null);
		clickInRow(root, "General channel", R.id.infoprognowlistitem_proglist_button);
		waitFor("the programme guide", () -> a.findViewById(R.id.weekday_proglist_mid) != null
				&& find(a.findViewById(R.id.weekday_proglist_mid), "News") != null);
		return a;
	}

	private int storedReminders() {
		try (Cursor c = new DbHelper(app).getReadableDatabase().rawQuery(
				"select program_name, channel_name from tvprogram_remind", null)) {
			return c.getCount();
		}
	}

	private String shownMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aReminderFiresItsDialogAndIsScheduledAgainAfterAReboot() {
		Activity guide = openGuide();
		clickInRow(guide.findViewById(R.id.weekday_proglist_mid), "News", R.id.infoprogepg_listitem_hitbutton);
		assertEquals(guide.getString(R.string.message_notificationAlreadyReg), shownMessage());
		assertEquals(1, storedReminders());
		// Today's noon in the shifted zone, as epoch milliseconds.
		long noon = LocalDate.now().atTime(LocalTime.NOON).atZone(TimeZone.getDefault().toZoneId())
				.toInstant().toEpochMilli();
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// 300000 ms is five minutes before noon.
		assertEquals("five minutes before", noon - 300000, alarm.getTriggerAtMs());

		assertEquals("\"News\" starts in 5 minutes on General channel.", fire(alarm));
		// Firing removes the alarm from the scheduled list, leaving none, as a reboot would.
		assertNull("fired and gone, as after a reboot", shadowOf(alarms).peekNextScheduledAlarm());

		// The boot broadcast should schedule the stored reminder again; idling runs the receiver.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(noon - 300000, alarm.getTriggerAtMs());
		assertEquals("the same text after a reboot", "\"News\" starts in 5 minutes on General channel.", fire(alarm));
	}

	/** Fires the alarm and returns the text of the reminder dialog it opens. */
	private String fire(ScheduledAlarm alarm) {
		shadowOf(alarms).fireAlarm(alarm);
		// The dialog is started through the application, so the test polls its started activities;
		// getNextStartedActivity then removes the intent.
		waitFor("the reminder dialog", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), shown.getComponent().getClassName());
		// The activity is built from the captured intent, since Robolectric records the start
		// without launching it.
		ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, shown).setup();
		String text = ((TextView) dialog.get().findViewById(R.id.dialog_detail)).getText().toString();
		dialog.get().findViewById(R.id.dialog_button).performClick();
		dialog.pause().stop().destroy(); // closing the reminder leaves the app (and this test) running
		return text;
	}

	@Test
	public void aStartedProgrammeGetsTheMessageAndATappedAgainOneIsStoredOnce() {
		Activity guide = openGuide();
		View list = guide.findViewById(R.id.weekday_proglist_mid);
		// A programme already on air gets the time-passed message and no alarm.
		clickInRow(list, "Repeats", R.id.infoprogepg_listitem_hitbutton);
		assertEquals(guide.getString(R.string.message_timePassedForNotification), shownMessage());
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		clickInRow(list, "News", R.id.infoprogepg_listitem_hitbutton);
		// Tapping News twice still stores it once; the started programme was stored too, making
		// two rows.
		clickInRow(list, "News", R.id.infoprogepg_listitem_hitbutton);
		assertEquals("the started one and News once", 2, storedReminders());
		// Clearing alarms first means only what the boot receiver schedules is counted, and only
		// the programme to come is scheduled.
		ShadowAlarmManager.reset();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("only the one to come", 1, shadowOf(alarms).getScheduledAlarms().size());
	}
}
