/*
 * Receives push messages, takes four fields from each data payload, saves them to shared
 * preferences and posts one notification that opens MyActivity with the same values.
 * onMessageReceived extracts the fields and generateNotification does the saving, builds the
 * intent and posts the notification. The notification ID is fixed, so each new push replaces the
 * one shown before.
 */
package com.evnevo.tdmt.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Used as the Context passed to generateNotification.
     */
    Context context = this;
    @Override
    public void onCreate() {
        super.onCreate();

    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.i("Service", "onMessageReceived:"+remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.i("Service", "" + remoteMessage.getData());
        }
        if (remoteMessage.getData() != null){
            // Each lookup yields null when the key is absent, and these nulls are stored and
            // forwarded unchanged.
            String message = remoteMessage.getData().get("MSG");
            String pType = remoteMessage.getData().get("pType");
            String nid = remoteMessage.getData().get("nid");
            String ntype = remoteMessage.getData().get("ntype");
            Log.i("onMessageReceived", "message="+message+", pType="+pType+", nid="+nid+", ntype="+ ntype);
            generateNotification(context,message, pType, nid, ntype);
        }
    }
    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);

        Log.i("Service", "onMessageSent"+msgId);
    }

    private void generateNotification(Context context, String message, String pType, String nid, String ntype) {
        int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent;

        String id = "TDM_APP_Macau";
        String title = context.getString(R.string.app_name);
        // commit() writes synchronously, so the last push is already saved when the notification
        // appears and can be read even if the activity is opened by other means; each push
        // overwrites the previous values.
        SharedPreferences userrecord = context.getSharedPreferences("push_message", 0);
        SharedPreferences.Editor editor = userrecord.edit();
        notificationIntent = new Intent(context, MyActivity.class);
        editor.putString("pushmsg", message);
        editor.putString("pushtype", pType);
        editor.putString("newsid", nid);
        editor.putString("newstype", ntype);
        editor.commit();

        Bundle bundle = new Bundle();
        bundle.putString("pushmsg", message);
        bundle.putString("pushtype", pType);
        bundle.putString("newsid", nid);
        bundle.putString("newstype", ntype);
        // check_GCM = 10 and readmsg = true are passed along with the message fields for
        // MyActivity to read.
        bundle.putInt("check_GCM",10);
        bundle.putBoolean("readmsg", true);
        notificationIntent.putExtras(bundle);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TOP with
        // SINGLE_TOP delivers the intent to an existing MyActivity on top instead of creating
        // another one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means all pushes share one PendingIntent, whose
        // extras are replaced by the latest message's.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, title, importance);
            mChannel.setDescription(id);
            mChannel.enableVibration(true);
            mChannel.getAudioAttributes();
            mChannel.shouldShowLights();

            notificationManager.createNotificationChannel(mChannel);

            notification = new Notification.Builder(this, id)
                    .setSmallIcon(icon)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setWhen(when)
                    .setDefaults(-1)
                    .build();

        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon)
                    .setContentIntent(contentIntent)
                    .setWhen(when)
                    .setDefaults(-1);
            Notification myNotification = notificationBuilder.build();

            notification = myNotification;
        }

        // The fixed GCM_ID makes each new push replace the earlier notification, so only the
        // latest message is shown.
        notificationManager.notify(ResourceTaker.GCM_ID, notification);
    }
}
