package com.evnevo.tdmt.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This installation's id, sent to the servers as device_id: a random UUID made on the first call
 * and kept in preferences, so it stays the same until the app's data is cleared.
 */
public class Installation {

	private static String sID = null;

	/**
	 * synchronized, so two first calls at once cannot make two different ids.
	 */
	public static synchronized String id(Context context) {
		if (sID == null) {
			// Mode 0 is MODE_PRIVATE.
			SharedPreferences prefs = context.getSharedPreferences("installation", 0);
			sID = prefs.getString("id", null);
			if (sID == null) {
				sID = UUID.randomUUID().toString();
				// commit writes before returning, so the id is stored before anyone sends it.
				prefs.edit().putString("id", sID).commit();
			}
		}
		return sID;
	}
}
