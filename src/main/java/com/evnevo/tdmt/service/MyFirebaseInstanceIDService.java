package com.evnevo.tdmt.service;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives this device's push token from Firebase Cloud Messaging through onNewToken. regId holds
 * the latest token; MainFragment sends it as push_id when the device registers for push. It is
 * null until a token has arrived in this process.
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

	public static String regId;

	/**
	 * Firebase calls this whenever it issues a token; the latest call wins.
	 */
	public void onNewToken(String token) {
		regId = token;
	}
}
