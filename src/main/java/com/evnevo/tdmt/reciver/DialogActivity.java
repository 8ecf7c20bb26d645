/*
 * Shows a title-less reminder screen filled from the name, time and title extras, and closes on
 * its button or a first Back press. On destroy it tries, by reflection, to call a forceStopPackage
 * method of the ActivityManager for this package.
 */
package com.evnevo.tdmt.reciver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tdm.macau.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DialogActivity extends Activity implements DialogInterface.OnKeyListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_activity);

		Bundle bData = new Bundle();
		Intent intent = getIntent();
		// The extras must hold name, time and title; a missing one makes toString throw a
		// NullPointerException.
		bData = intent.getExtras();

		TextView tv = (TextView) findViewById(R.id.dialog_title);
		tv.setText(R.string.setting_pushNoti);
		tv = (TextView) findViewById(R.id.dialog_detail);

		// Each placeholder in the string resource is swapped for its extra; for a time of "15",
		// every "replace_time" becomes "15".
		String tempstring = getResources().getString(
				R.string.message_notification);
		tempstring = tempstring.replace("replace_name", bData.get("name")
				.toString());
		tempstring = tempstring.replace("replace_time", bData.get("time")
				.toString());
		tempstring = tempstring.replace("replace_channel", bData.get("title")
				.toString());
		tv.setText("" + tempstring);

		Button b = (Button) findViewById(R.id.dialog_button);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The method is looked up with this activity's class as its parameter type; a missing
		// method, a security refusal or an invocation failure is only printed.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		try {
			Method forceStopPackage = manager.getClass().getDeclaredMethod(
					"forceStopPackage", getClass());
			forceStopPackage.setAccessible(true);
			try {
				forceStopPackage.invoke(manager, getPackageName());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 監聽返回鍵
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.i("", "onKeyDown: back: " + keyCode);
			// Only the first Back event finishes; held-key repeats go to the default handling.
			if (event.getRepeatCount() == 0) {
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		default:
			Log.i("", "onKeyDown: back: " + keyCode);
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Same Back rule as onKeyDown, returning true only when it finished the activity, so a dialog
	 * knows the key was consumed.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean bEventHandled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.i("", "onKey: back: " + keyCode);
			if (event.getRepeatCount() == 0) {
				finish();
				bEventHandled = true;
			}
			break;

		default:
			Log.i("", "onKey: back: " + keyCode);
			break;
		}
		return bEventHandled;
	}

}
