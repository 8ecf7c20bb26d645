package com.evnevo.tdmt.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET; call it off the UI thread.
 */
public class NetUtil {

	/**
	 * Returns the body of urlPath read as UTF-8, or "" when there is no 200 answer within
	 * timeout ms; callers parse the result as JSON, so "" fails their parse like bad data.
	 */
	public static String getResult(String urlPath, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlPath).openConnection();
			// The limit applies to connecting and to each read on its own.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Bytes are decoded only at the end, so a UTF-8 character split across two reads stays
			// whole.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on every path, the early return for a non-200 code included.
			if (conn != null)
				conn.disconnect();
		}
	}
}
