package com.evnevo.tdmt.util;

import android.util.Log;

/**
 * Debug log: writes at info level through android.util.Log, and only while Constant.isDebug is
 * set.
 */
public class LogUtil {

	private static final String TAG = "tdmt";

	public static void info(String msg) {
		info(TAG, msg);
	}

	/**
	 * Checked on every call, so a change to Constant.isDebug at run time takes effect at once.
	 */
	public static void info(String tag, String msg) {
		if (Constant.isDebug) {
			// Log refuses a null message, so it is written as "null"
			Log.i(tag, String.valueOf(msg));
		}
	}
}
