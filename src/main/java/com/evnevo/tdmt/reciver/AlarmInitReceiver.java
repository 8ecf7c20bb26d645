package com.evnevo.tdmt.reciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnevo.tdmt.database.DbHelper;

import java.util.Calendar;

/**
 * Reschedules the stored reminders, skipping those whose datetime is already past.
 */
public class AlarmInitReceiver extends BroadcastReceiver {

	private DbHelper DH;
	private SQLiteDatabase db;
	
	private String[] columns = new String[] {
			"datetime", "program_name", "channel_name",
			"pushtime", "process_id"};
	
	public void onReceive(Context context, Intent receivedIntent) {
		
		openDB(context);
		Cursor cursor = db.rawQuery("select * from tvprogram_remind;", null);
		
		Calendar cal = Calendar.getInstance();
		
		while(cursor.moveToNext()) {
			if(Long.parseLong(cursor.getString(cursor.getColumnIndex("datetime"))) > cal.getTimeInMillis()) {
				
				Intent intent = new Intent(context, PlayReceiver.class);
				// Each reminder gets its start time and channel as categories so the PendingIntents
				// do not match one another; with the same request code 1 and FLAG_UPDATE_CURRENT,
				// identical intents would replace each other.
				intent.addCategory(""
						+ cursor.getString(cursor.getColumnIndex("datetime")));
				intent.addCategory("" + cursor.getString(cursor.getColumnIndex("channel_name")));
				intent.putExtra("msg", "tdm.macau.program_push_msg");
				intent.putExtra("name", cursor.getString(cursor.getColumnIndex("program_name")));
				intent.putExtra("time", Long.parseLong(cursor.getString(cursor.getColumnIndex("pushtime"))) / 1000 / 60);
				intent.putExtra("title", cursor.getString(cursor.getColumnIndex("channel_name")));
				
				PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Fires pushtime before datetime, as when the reminder was set; both are milliseconds
				// stored as strings, and a non-numeric value throws and stops the loop.
				am.set(AlarmManager.RTC_WAKEUP, Long.parseLong(cursor.getString(cursor.getColumnIndex("datetime"))) - Long.parseLong(cursor.getString(cursor.getColumnIndex("pushtime"))), pi);

			}
		}
		
		closeDB();
	}

	public void openDB(Context context) {
		DH = new DbHelper(context);
		db = DH.getWritableDatabase();
	}
	public void closeDB() {
		DH.close();
	}

}
