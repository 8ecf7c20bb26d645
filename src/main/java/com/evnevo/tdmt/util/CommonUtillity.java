/*
 * Reports whether any network interface is in the CONNECTED state. isNetworkAvailable first stores
 * the system ConnectivityManager in a shared static field by calling MyThread.run directly on the
 * calling thread. It then scans every NetworkInfo that manager returns.
 */
package com.evnevo.tdmt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class CommonUtillity {
	static int falg = 1;
	/**
	 * Every call overwrites this field, and the last manager stored stays here for later calls.
	 */
	static volatile ConnectivityManager connectivity = null;

	public static boolean isNetworkAvailable(Context context) {
	    // The manager is filled in on the calling thread before the check, so the static
	    // field holds it at this moment.
	    new MyThread(context).run();
		try {
			// This happens only if no earlier call supplied a non-null context, because run leaves
			// the field untouched when the context is null.
			if (connectivity == null) { 
				Log.i("liu", "-------connectivity is null");
			} else {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						// Returns true on the first connected entry; a null or empty array falls
						// through to false.
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only its run method is used, and it is called directly rather than through start, so no
	 * separate thread is created.
	 */
	static class MyThread extends Thread {
		Context context = null;

		public MyThread(Context context) {
			this.context = context;
		}

		public void run() {
			if (this != null && context != null) {
				connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
		}
	}
}
