/*
 * Runs an HTTP GET through an AsyncTask and reports the result to this class's own listener
 * interface. Unlike APIAsyncTask, it is started by instance req methods on an object already built
 * with a context and client. It checks connectivity itself and shows a fixed-text alert when
 * offline. The result is SUCCESS even when an I/O exception occurs. In that case onSuccess
 * receives whatever response holds, which is null on a new task. No progress dialog is ever
 * created, and any exception thrown by the listener is not caught.
 */
package com.evnevo.tdmt.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class APIAsyncTaskBG extends AsyncTask<Integer, Integer, Integer> {
	String url;
	HashMap<String, Object> paramsTable = null;
	HttpClient httpclient = null;
	ProgressDialog dialog = null;

	Context context;

	public static final int SUCCESS = 1;

	public static final int FAILED = 0;

	int success = 0;
	int reqMode = -1;

	private APIAsyncTaskListener listener = null;

	Object response;

	String displayMsg;

	public APIAsyncTaskBG(Context context) {
		this.context = context;
	}

	public APIAsyncTaskBG(Context context, String url, HttpClient httpclient) {
		this.url = url;
		this.context = context;
		this.httpclient = httpclient;
	}

	public static boolean isNetworkAvailable(Context c) {

		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// True only when there is an active network and it reports itself connected; no active
		// network gives false.
		return (netInfo != null && netInfo.isConnected());
	}

	public static void networkdisconnectaction(Context context) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		// The title, message and button texts are literals in the code, not string resources, so
		// they are not localised.
		alertDialog.setTitle("error");
		alertDialog.setMessage("network disconnect");
		alertDialog.setNegativeButton("canael",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	public HashMap<String, Object> getParams() {
		return paramsTable;
	}

	public void setParams(HashMap<String, Object> params) {
		this.paramsTable = params;
	}

	/**
	 * Keeps the url given to the constructor; calling req a second time on the same instance makes
	 * AsyncTask.execute throw IllegalStateException.
	 */
	public void req(APIAsyncTaskListener l, HashMap<String, Object> params) {

		setAPIAsyncTaskListener(l);

		setParams(params);
		if (isNetworkAvailable(context)) {
			execute();
		} else {
			networkdisconnectaction(context);
		}

	}

	public void req(String url, APIAsyncTaskListener l,
			HashMap<String, Object> params) {
		// Replaces any url passed to the constructor before the request starts.
		this.url = url;
		setAPIAsyncTaskListener(l);

		setParams(params);
		if (isNetworkAvailable(context)) {
			execute();
		} else {
			networkdisconnectaction(context);
		}

	}

	public void setAPIAsyncTaskListener(APIAsyncTaskListener l) {
		this.listener = l;
	}

	private String getString(int strId) {
		return context.getString(strId);
	}

	// API calling thread
	@Override
	protected Integer doInBackground(Integer... params) {

		success = FAILED;

		displayMsg = null;

		success = SUCCESS;
		HttpGet httpget = new HttpGet(this.url);

		try {
			HttpResponse httpResponse = httpclient.execute(httpget);

			if ((httpResponse.getStatusLine().getStatusCode() == 200)) {

				String strResult = EntityUtils.toString(httpResponse
						.getEntity());

				response = strResult;

			} else {
				// Read to the end, which hands the connection back to the shared client's pool.
				EntityUtils.consume(httpResponse.getEntity());
			}

		} catch (ClientProtocolException e) {
			// Neither catch changes success, so it stays SUCCESS and onPostExecute goes down the
			// success path with the previous response value.
			e.getMessage().toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	@Override
	protected void onCancelled(Integer result) {
		try {
			if (listener != null)
				listener.onCanceled(this, reqMode);

		} catch (Exception e) {
		}
	}

	@Override
	// In UI thread
	protected void onPreExecute() {
		try {
			if (dialog != null)
				dialog.cancel();
		} catch (Exception e) {

		}

	}

	@Override
	// In UI thread
	protected void onPostExecute(Integer result) {

		AlertDialog.Builder err = new AlertDialog.Builder(context);

		switch (result) {
		case SUCCESS:
			if (listener != null) {
				// Nothing catches exceptions thrown by onSuccess here, so they propagate on the UI
				// thread.
				listener.onSuccess(this, reqMode, response);
			}
			break;

		case FAILED:
			// displayMsg is reset to null in doInBackground, so this yields "WARMING" whenever the
			// branch is reached.
			if (displayMsg != null)
				displayMsg = "ok?";
			else
				displayMsg = "WARMING";

			if (listener != null) {
				listener.onFailed(this, reqMode, displayMsg);
			}

			break;

		}

	}

	public interface APIAsyncTaskListener {
		void onSuccess(APIAsyncTaskBG arg0, int arg1, Object responseData);

		void onFailed(APIAsyncTaskBG arg0, int arg1, String errorMsg);

		void onCanceled(APIAsyncTaskBG arg0, int arg1);
	}

}
