/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, written for this project: a push message
 * built, as the real one is, from the extras it arrives with: "from" names the sender, and every
 * other string extra whose key does not start with "google." is a data entry.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final Bundle mBundle;

	public RemoteMessage(Bundle bundle) {
		mBundle = bundle;
	}

	public String getFrom() {
		return mBundle.getString("from");
	}

	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<String, String>();
		for (String key : mBundle.keySet()) {
			Object value = mBundle.get(key);
			if (value instanceof String && !key.equals("from") && !key.startsWith("google."))
				data.put(key, (String) value);
		}
		return data;
	}
}
