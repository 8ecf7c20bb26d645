/*
 * Checks with Robolectric that the radio play button in MyActivity starts MediaPlayerService on
 * the selected channel's stream with a foreground notification, and that a second click stops it.
 * It also checks that a ringing phone replaces InfoPlayRadio's shared player but pauses the
 * service's player only once ActivityManager lists the service as running. A third case checks
 * that a stream failing with IOException leaves nothing playing and no notification posted.
 * startService and phoneRings each drain the main looper after acting, so posted work has run
 * before the assertions. ShadowMediaPlayer must know a stream's media info or error before the
 * service opens it.
 */
package com.evnevo.tdmt.service;

import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.util.InfoPlayRadio;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Collections;

/** Live radio plays in MediaPlayerService with a notification; a phone call pauses it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/**
	 * The stream the service must open; the first test reaches it by picking channel R1, the
	 * others by setting ResourceTaker.RADIO_CHANNEL directly.
	 */
	private static final String R1 = "http://apps2.broadcaster.example/media/live_r1.mp3";
	private final Application app = RuntimeEnvironment.getApplication();

	private MediaPlayerService startService(Intent intent) {
		// Flags 0 and start id 1 run onStartCommand once, as a single startService call would.
		MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, intent).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	private void phoneRings() {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theChosenChannelPlaysWithItsNotificationAndStopsWhenAsked() {
		AppTestSupport.startServer();
		// ShadowMediaPlayer accepts only data sources it has media info for; this gives the stream
		// a duration of one hour (3600000 ms) and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(R1), new MediaInfo(3600000, 0));
		app.getSharedPreferences("push", 0).edit().putBoolean("isfirst", false).commit();
		// frames only as the clock moves: the play button's endless pulse would keep idle() busy
		ShadowChoreographer.setPaused(true);
		MyActivity main = Robolectric.buildActivity(MyActivity.class,
				new Intent(app, MyActivity.class).putExtra("type", 10)).setup().get();
		TextView channel = (TextView) main.findViewById(R.id.radio_channel);
		// The label reads R2 once the channels are in; one click then moves it to R1.
		waitFor("the radio channels", () -> "R2".equals(channel.getText().toString()));
		channel.performClick();
		assertEquals("R1", channel.getText().toString());

		main.findViewById(R.id.radiobar_playbutton).performClick();
		// Under Robolectric the click only records the start request, so the test runs the service
		// itself with that recorded Intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
		MediaPlayerService service = startService(started);
		assertEquals(DataSource.toDataSource(R1), shadowOf(service.mMediaPlayer).getDataSource());
		waitFor("the stream to play", () -> service.mMediaPlayer.isPlaying());
		Notification shown = shadowOf(service).getLastForegroundNotification();
		assertEquals(app.getString(R.string.playing), shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Chinese radio", shown.extras.getString(Notification.EXTRA_TEXT));

		main.findViewById(R.id.radiobar_playbutton).performClick();
		// Stopping shows on the service's shadow as stopSelf followed by stopForeground.
		waitFor("the radio to stop", () -> shadowOf(service).isStoppedBySelf());
		assertFalse(service.mMediaPlayer.isPlaying());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void aCallStopsTheAudioAndPausesTheRadioOnlyWhenItsServiceRuns() {
		// Held so the ring can be shown to replace it; no MediaPlayerService is listed as running
		// yet, so no ACTION_PAUSE may be broadcast.
		MediaPlayer audio = InfoPlayRadio.getMediaPlayerIntanse();
		phoneRings();
		assertNotSame("the shared player was stopped and dropped", audio, InfoPlayRadio.getMediaPlayerIntanse());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.noneMatch(i -> MediaPlayerService.ACTION_PAUSE.equals(i.getAction())));

		ResourceTaker.RADIO_CHANNEL = R1;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(R1), new MediaInfo(3600000, 0));
		MediaPlayerService service = startService(new Intent(app, MediaPlayerService.class));
		assertTrue(service.mMediaPlayer.isPlaying());
		// Lists MediaPlayerService as running, the condition under which this second ring must
		// pause the radio.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MediaPlayerService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		MediaPlayer radio = service.mMediaPlayer;
		phoneRings();
		// Paused or stopped both pass; only a player still in STARTED fails.
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(radio).getState());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aStreamThatCannotBeOpenedPlaysNothingAndPostsNoNotification() {
		ResourceTaker.RADIO_CHANNEL = R1;
		// setDataSource on R1 now throws this IOException instead of opening the stream.
		ShadowMediaPlayer.addException(DataSource.toDataSource(R1), new IOException("no stream"));
		MediaPlayerService service = startService(new Intent(app, MediaPlayerService.class));
		assertFalse(service.mMediaPlayer.isPlaying());
		assertNull(shadowOf(service).getLastForegroundNotification());
	}
}
