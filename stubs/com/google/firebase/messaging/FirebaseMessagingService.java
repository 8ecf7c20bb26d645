/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, written for this project: a
 * Service that takes the Intent by which a push arrives (action
 * com.google.firebase.MESSAGING_EVENT, the message in its extras) and hands it to
 * onMessageReceived, or, for an extra "message_type" of "send_event", reports the sent message's
 * "google.message_id" to onMessageSent; an Intent with action
 * com.google.firebase.messaging.NEW_TOKEN hands its extra "token" to onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	public void onMessageSent(String msgId) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Callbacks run on the main thread here; Firebase calls them on a background thread.
		if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
			Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
			if ("send_event".equals(extras.getString("message_type")))
				onMessageSent(extras.getString("google.message_id"));
			else
				onMessageReceived(new RemoteMessage(extras));
		} else if (intent != null && "com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
			onNewToken(intent.getStringExtra("token"));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}
}
