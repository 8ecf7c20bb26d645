package com.evnevo.tdmt.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Helpers for the HTTP client shared through ResourceTaker.testhttpclient, for calling a number
 * and for writing an e-mail. All static: callers may hold an unset MtelUtil reference.
 */
public class MtelUtil {

	private static final int TIMEOUT = 10000;

	/**
	 * One client is shared by every request task, often several at once, so it pools its
	 * connections; a request gives up after TIMEOUT ms instead of hanging its task. Only http is
	 * registered, so an https url fails: the default https factory of this httpclient clashes with
	 * the older org.apache.http.conn.ssl classes that Android itself carries.
	 */
	public static HttpClient getNewHttpClient() {
		// Connecting, each socket read and waiting for a pooled connection each get TIMEOUT, 10 s.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT).build();
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// Up to 20 connections per host and 100 in all; a request past that waits up to TIMEOUT ms
		// for a free one.
		cm.setDefaultMaxPerRoute(20);
		cm.setMaxTotal(100);
		return HttpClientBuilder.create().setConnectionManager(cm)
				.setDefaultRequestConfig(config).build();
	}

	/** Opens the dialer with the number filled in; the user places the call. */
	public static void startCall(Context context, String number) {
		// ACTION_DIAL only fills in the dialer, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	/**
	 * EXTRA_EMAIL takes an array even for one address.
	 */
	public static void startEmail1(Context context, String email, String subject, String body) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 narrows the chooser to mail apps.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		// The chooser asks every time instead of using a default app.
		context.startActivity(Intent.createChooser(emailIntent, null));
	}
}
