/*
 * Runs one HTTP GET per task instance and reports the outcome to an APIAsyncTaskListener on the UI
 * thread. Each static req overload builds a task, attaches the listener and optional params, and
 * starts it only if CommonUtillity.isNetworkAvailable reports a connection. If there is no
 * connection, nothing runs and no callback fires. doInBackground stores the body of a 200 response
 * in the response field. onPostExecute then either passes that body to onSuccess or shows a
 * network-error alert and calls onFailed. The static isshowprogress flag is shared by every
 * instance and decides whether onPreExecute shows a loading dialog.
 */
package com.evnevo.tdmt.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.tdm.macau.R;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * The fields are written before execute and read by the callbacks, so one instance serves exactly
 * one request.
 */
public class APIAsyncTask extends AsyncTask<Integer, Integer, Integer> {
	String url;
	HashMap<String, Object> paramsTable = null;
	HttpClient httpclient = null;
	ProgressDialog dialog = null;

	Context context;
	/**
	 * A static flag, so setting it affects every task started afterwards, not just the next one.
	 */
	public static boolean isshowprogress=false;
	public static final int SUCCESS = 1;

	public static final int FAILED = 0;

	int success = 0;
	int reqMode = -1;

	private APIAsyncTaskListener listener = null;

	Object response;

	String displayMsg;

	public APIAsyncTask(Context context) {
		this.context = context;
	}

	public APIAsyncTask(Context context, String url, HttpClient httpclient) {
		this.url = url;
		this.context = context;
		this.httpclient = httpclient;
	}

	public static void req(Context context, int reqMode, APIAsyncTaskListener l) {
		// Passes null params, so setParams is skipped and paramsTable stays null.
		APIAsyncTask.req(context, reqMode, l, null);
	}

	public static void req(Context context, int reqMode, APIAsyncTaskListener l,
			HashMap<String, Object> params) {
		APIAsyncTask api = new APIAsyncTask(context);
		api.setAPIAsyncTaskListener(l);

		if (params != null)
			api.setParams(params);
		// Without a connection the task is dropped silently, with no alert and no listener call,
		// so callers cannot tell this case from a request still pending.
		if (CommonUtillity.isNetworkAvailable(context)) {
			// AsyncTask allows execute only once per instance, which is why every overload builds
			// a fresh task.
			api.execute(new Integer[] { reqMode });
		}
	}

	public static void req(Context context, String url, APIAsyncTaskListener l) {
		// Each call through this overload gets its own new DefaultHttpClient, so these requests
		// share no connection pool.
		APIAsyncTask.req(context, url, new DefaultHttpClient(), l);
	}

	public static void req(Context context, String url, HttpClient httpclient,
			APIAsyncTaskListener l) {
		Log.i("req", "url=" + url);
		APIAsyncTask api = null;
		if (httpclient != null)
			api = new APIAsyncTask(context, url, httpclient);
		else
			api = new APIAsyncTask(context, url, null);
		api.setAPIAsyncTaskListener(l);

		if (CommonUtillity.isNetworkAvailable(context)) {
			api.execute(new Integer[] {});
		}
	}

	public static void req(Context context, String url, HttpClient httpclient,
			APIAsyncTaskListener l, HashMap<String, Object> params) {
		APIAsyncTask api = new APIAsyncTask(context, url, httpclient);
		api.setAPIAsyncTaskListener(l);
		api.setParams(params);
		if (CommonUtillity.isNetworkAvailable(context)) {
			api.execute(new Integer[] {});
		}
	}

	public static void req(Context context, String url, HttpClient httpclient,
			APIAsyncTaskListener l, boolean isshowprogress2) {
		try {
			// This clears the flag for this task and for all later ones, so no progress dialog
			// appears until other code sets it true again.
			isshowprogress=false;
			APIAsyncTask api = new APIAsyncTask(context, url, httpclient);
			api.setAPIAsyncTaskListener(l);
			if (CommonUtillity.isNetworkAvailable(context)) {
				api.execute(new Integer[] {});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
  
    
    /**
     * Shows a modal alert with the app name and the network-error string; its only button just
     * closes it.
     */
    public static void networkdisconnectaction(Context context){
  		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
  		alertDialog.setTitle(context.getString(R.string.app_name));
  		alertDialog.setMessage(context.getString(R.string.network_error));
  		alertDialog.setNegativeButton(context.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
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

	public void setAPIAsyncTaskListener(APIAsyncTaskListener l) {
		this.listener = l;
	}

	private String getString(int strId) {
		return context.getString(strId);
	}

	// API calling thread
	@Override
	protected Integer doInBackground(Integer... params) {

		// The result holds SUCCESS from this point on unless a caught exception sets it back to
		// FAILED. A non-200 status stays SUCCESS with no body, which the search screens show as
		// no result.
		success = FAILED;

		displayMsg = null;

		success = SUCCESS;

		Log.d("", "api api api url=" + url);

		HttpGet httpget = new HttpGet(url);

		try {
			HttpResponse httpResponse = httpclient.execute(httpget); 
			Log.d("getjson from url", "json 111111:");
			// Only a 200 status stores the body. Any other status keeps response at its previous
			// value, which is null on a new task; its body is still read to the end, which hands
			// the connection back to the shared client's pool.
			if ((httpResponse.getStatusLine().getStatusCode() == 200)) {
				Log.d("getjson from url", "json 2222:");
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				 
				response = strResult;

			} else {
				EntityUtils.consume(httpResponse.getEntity());
			}

		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so it must be caught first for
			// this block to compile.
			success = FAILED;
			e.getMessage().toString();
		} catch (IOException e) {
			success = FAILED;
			e.printStackTrace();
		}
		// The result is FAILED only when an I/O exception occurred; any HTTP status, including
		// errors, yields SUCCESS.
		return success;
	}

	@Override
	public void onCancelled(Integer result) {
		try {
			if (dialog != null)
				dialog.cancel();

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
			// The dialog is indeterminate and created on the UI thread; any failure, such as a
			// context that can no longer show windows, is swallowed.
			if(isshowprogress){
				dialog = ProgressDialog.show(context, null,
					context.getString(R.string.loading), true);
			}
		} catch (Exception e) {

		}
		 
	}

	@Override
	// In UI thread
	protected void onPostExecute(Integer result) {

		// With a null context nothing happens at all, not even the listener callback.
		if(context!=null){
		AlertDialog.Builder err = new AlertDialog.Builder(context);

		switch (result) {
		case SUCCESS:
			if (listener != null) {
				try {
					// Exceptions from onSuccess, including its declared JSONException, are printed
					// here and do not reach the framework.
					listener.onSuccess(this, reqMode, response);
				} catch (Exception e) {
 	 			e.printStackTrace();
				}
			}
			break;

		case FAILED:
			err.setTitle(context.getString(R.string.app_name));
			err.setMessage(context.getString(R.string.network_error));

			err.setNegativeButton(context.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					dialog.cancel();
				}
			});
			// The alert is shown before onFailed runs, so the user sees it whatever the listener
			// then does.
			err.show();

			// doInBackground always resets displayMsg to null, so after a failure this branch
			// yields "WARMING".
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

	}

	/**
	 * Every callback receives the task and its reqMode field; onFailed also receives the
	 * displayMsg value set above.
	 */
	public interface APIAsyncTaskListener {
		void onSuccess(APIAsyncTask arg0, int arg1, Object responseData) throws JSONException;

		void onFailed(APIAsyncTask arg0, int arg1, String errorMsg);

		void onCanceled(APIAsyncTask arg0, int arg1);
	}

}
