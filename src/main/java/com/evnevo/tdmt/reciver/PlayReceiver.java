/*
 * Turns a reminder alarm broadcast whose msg extra is the program-push constant into a
 * DialogActivity carrying the name, time and title extras as strings.
 */
package com.evnevo.tdmt.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PlayReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bData = new Bundle();
		bData = intent.getExtras();
		if(bData.get("msg").equals("tdm.macau.program_push_msg")){
			Intent iAct = new Intent(context,DialogActivity.class);
			iAct.putExtra("name", bData.get("name").toString());
			iAct.putExtra("time", bData.get("time").toString());
			iAct.putExtra("title", bData.get("title").toString());
			// A receiver has no activity task, so the new activity needs FLAG_ACTIVITY_NEW_TASK.
			iAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iAct);
		}
	}

}
