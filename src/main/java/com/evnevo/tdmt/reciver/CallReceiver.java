/*
 * Stops InfoPlayRadio playback whenever its broadcast arrives and, only if MediaPlayerService is
 * running, also sends the tw.android.mediaplayer PAUSE action as a broadcast.
 */
package com.evnevo.tdmt.reciver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.evnevo.tdmt.service.MediaPlayerService;
import com.evnevo.tdmt.util.InfoPlayRadio;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

public class CallReceiver extends BroadcastReceiver {

	List<NameValuePair> params = new ArrayList<NameValuePair>();
	ContentResolver resolver = null;
	Context supercontext = null;
	Date now = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Intent UpdateServiceIntent;

	private Handler handler = new Handler();

	private SharedPreferences sp = null;
	private SharedPreferences.Editor sp_edit = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getExtras();

		// isMyServiceRunning reads supercontext, so this must be set before that call.
		supercontext = context;

		// 暫停音樂播放
		InfoPlayRadio.stopPlay();
		// The check comes after stopPlay, so local playback stops even when the service is not
		// running.
		if (isMyServiceRunning() == true) {
			UpdateServiceIntent = new Intent();
			UpdateServiceIntent
					.setAction("tw.android.mediaplayer.action.PAUSE");
			supercontext.sendBroadcast(UpdateServiceIntent);
		}

	}

	/**
	 * Matches running services by full class name against MediaPlayerService; true on the first
	 * match, false if none matches.
	 */
	public boolean isMyServiceRunning() {

		ActivityManager manager = (ActivityManager) supercontext
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Integer.MAX_VALUE - 最大的設定

		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {

			if (MediaPlayerService.class.getName().equals(
					service.service.getClassName())) {

				return true;
			}
		}

		return false;

	}

}
