/*
 * Plays a single streamed radio channel in a foreground service with a MediaPlayer created once in
 * onCreate. Playback is driven either by starting the service or by broadcasts handled in
 * updateServiceReceiver, and both paths share the mBoolSourceSet and mBoolIsInitial flags. The
 * first play request prepares asynchronously and onPrepared starts playback; later requests resume
 * with start(). Each play request also posts a foreground notification. Pause, completion, error
 * or full loss of audio focus end the service, and onDestroy releases the player and removes the
 * notification.
 */
package com.evnevo.tdmt.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.io.IOException;

public class MediaPlayerService extends Service 
implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener{
	
	/**
	 * Created in onCreate and set to null once released in onDestroy, onError or onCompletion;
	 * callers that run later must not assume it is non-null.
	 */
	public MediaPlayer mMediaPlayer = null;
	/**
	 * True means the next play request must call prepareAsync; false means the player was already
	 * prepared, so start() resumes it instead.
	 */
	public boolean mBoolIsInitial = true;
	
	/**
	 * Kept so the anonymous receiver can pass the service as the Context for setDataSource.
	 */
	Service _self = this;
	/**
	 * Gates every play path; it is true only after setDataSource succeeded, and onError sets it
	 * back to false.
	 */
	public boolean mBoolSourceSet = false;
	@Override
	public void onCreate() {
		
		super.onCreate();

		ContentResolver contentResolver = getContentResolver();
		String _ID = MediaStore.Audio.Media._ID;
		String _TITLE = MediaStore.Audio.Media.TITLE;
		
		final String[] cursor_cols = { _TITLE, _ID };
		//Construct a MediaPlayer instance
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// Any of the caught exceptions leaves mBoolSourceSet false, so later play requests do
			// nothing.
			mMediaPlayer.setDataSource(_self, Uri.parse(ResourceTaker.RADIO_CHANNEL));			
			mBoolSourceSet = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnCompletionListener(this);

		filter = new IntentFilter();
		filter.addAction(ACTION_PLAY);
		filter.addAction(ACTION_PAUSE);
		filter.addAction(ACTION_CANCEL_REPEAT);
		filter.addAction(ACTION_GOTO);
		filter.addAction(ACTION_CHANGE_CHANNEL);
		// The receiver is registered only when isInitialStickyBroadcast reports false.
		if(updateServiceReceiver.isInitialStickyBroadcast()) { 
		}else{
			registerReceiver(updateServiceReceiver, filter);
		} 			
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mMediaPlayer != null){
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		// Drops foreground state and its notification before the explicit cancel below.
		stopForeground(true);
		unregisterReceiver(updateServiceReceiver);
		
		if(mnotiManager != null){
			mnotiManager.cancel(ResourceTaker.radioLive_ID);
		}
	} 

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(mBoolSourceSet){
			// First start prepares asynchronously; playback begins in onPrepared
			if (mBoolIsInitial) {
				// prepareAsync returns at once and playback starts later in onPrepared; calling
				// start() here instead would fail on an unprepared player.
				mMediaPlayer.prepareAsync();
				mBoolIsInitial = false;
			} else {
				// 繼續從暫停點播放
				mMediaPlayer.start();
			}
			CallNotification(ResourceTaker.RADIO_TITLE, ResourceTaker.RADIO_DETAIL);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.start();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.release();
		if (mp == mMediaPlayer) {
			mMediaPlayer = null;
		}
		mBoolSourceSet = false;
		stopForeground(true);
		stopSelf();
		return true;
	}
	
	// 當狀態改變時
	@Override 
	public void onAudioFocusChange(int focusChange) {
		if (mMediaPlayer != null) { 
			switch (focusChange) { 
			// 獲得焦點
			case AudioManager.AUDIOFOCUS_GAIN: 
				// Restores normal volume after ducking; 0.8 is the level used whenever focus
				// returns.
				mMediaPlayer.setVolume(0.8f, 0.8f); 
				mMediaPlayer.start(); 
				break;
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: 
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: 
				break; 
			// 聲音被調低
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: 	 
				if (mMediaPlayer.isPlaying()) {
					// Ducks to 0.1 while another app holds focus briefly; the GAIN case raises it
					// back.
					mMediaPlayer.setVolume(0.1f, 0.1f);
				} 
				break; 
			// 被其他操作打斷而停止播放
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: 
				if (mMediaPlayer.isPlaying()){
					mMediaPlayer.pause();
				} 
				break; 
			// 停止播放
			case AudioManager.AUDIOFOCUS_LOSS:  
				stopSelf(); 
				break; 
			} 
		} 
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resetting mBoolIsInitial means a later play request prepares again instead of calling
		// start() on a released player.
		mMediaPlayer.release();
		mMediaPlayer = null;
		stopForeground(true);
		
		mBoolIsInitial = true;
		
		stopSelf();
	}

    public static final String ACTION_PLAY = "tw.android.mediaplayer.action.PLAY";
    public static final String ACTION_PAUSE = "tw.android.mediaplayer.action.PAUSE";
    public static final String ACTION_CANCEL_REPEAT = "tw.android.mediaplayer.action.CANCEL_REPEAT";
    public static final String ACTION_SET_REPEAT = "tw.android.mediaplayer.action.SET_REPEAT";
    public static final String ACTION_GOTO="tw.android.mediaplayer.action.GOTO";
    public static final String ACTION_CHANGE_CHANNEL="tw.android.mediaplayer.action.CHANGE_CHANNEL";
    
    public IntentFilter filter;
    
    //接收廣播
	public BroadcastReceiver updateServiceReceiver = new BroadcastReceiver() 
	{
		//收到廣播時呼叫
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String intentStr = intent.getAction();
			Log.i("", "BroadcastReceiver intentStr:"+ intentStr);
			
			try {
				if(intentStr.equals(ACTION_PLAY)){
					if(mBoolSourceSet){
						if (mBoolIsInitial) {
							mMediaPlayer.prepareAsync();
							mBoolIsInitial = false;
						} else {
							// 繼續從暫停點播放
							mMediaPlayer.start();
						}
						CallNotification(ResourceTaker.RADIO_TITLE, ResourceTaker.RADIO_DETAIL);
					}
				}else if(intentStr.equals(ACTION_PAUSE)){
					Log.i("", "BroadcastReceiver intentStr mMediaPlayer.pause()");
					// 停止播放
					if(mMediaPlayer.isPlaying())
						mMediaPlayer.stop();
					stopForeground(true);
					if(mnotiManager != null){
						mnotiManager.cancel(ResourceTaker.radioLive_ID);
					}
					stopSelf();
				}else if(intentStr.equals(ACTION_CHANGE_CHANNEL)){
					if(mMediaPlayer.isPlaying())
						mMediaPlayer.stop();
					// reset() returns the player to its idle state so that a new data source can
					// be set; setting mBoolIsInitial makes the next PLAY prepare the new stream.
					// This branch does not start playback itself.
					mMediaPlayer.reset();
					mBoolIsInitial = true;
					// Expects the new stream address in the "radio_url" extra.
					String url = intent.getExtras().getString("radio_url");
					mMediaPlayer.setDataSource(_self, Uri.parse(url));
					mBoolSourceSet = true;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	};



	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	 /** The system notification manager */
	public NotificationManager mnotiManager;
	public RemoteViews remoteView;
	public Notification noti;
	
	/**
	 * Builds the "now playing" notification and makes the service foreground with it under
	 * radioLive_ID, the same ID that is cancelled on pause and in onDestroy.
	 */
	public void CallNotification(String title,String detail) {
		Log.v("os","callNoti");
	    long when = System.currentTimeMillis();
	    
	    int icon = R.drawable.tdm_drop_down_logo;
	    
	    NotificationManager notificationManager =(NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	    String cid = "TDM_APP_Macau_radioLive";
	    String name = getString(R.string.playing);
	    
	    Intent notificationIntent = null;	
	    notificationIntent = new Intent(this, MyActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putInt("check_radioLive",10);
	    notificationIntent.putExtras(bundle);
	    // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
	    // reused with its extras replaced, so MyActivity receives check_radioLive = 10.
	    PendingIntent pendingintent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	    Notification notification;

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        Log.v("os","android 8.0+");
	        // Creating a channel that already exists has no effect, so calling this on every play
	        // request is harmless; low importance keeps the notification silent.
	        NotificationChannel mChannel = new NotificationChannel(cid, name, NotificationManager.IMPORTANCE_LOW);
	        notificationManager.createNotificationChannel(mChannel);

	        // setWhen stamps the notification ten seconds ahead: at a current time of T ms it
	        // shows T + 10000.
	        notification = new Notification.Builder(this)
	                .setChannelId(cid)
	                .setSmallIcon(icon)
	                .setContentTitle(name)
	                .setContentText(detail)
	                .setWhen(10*1000+when)
	                .setContentIntent(pendingintent).build();
	    }else{
	        Log.v("os","android 8.0-");
	        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
	                .setContentTitle(name)
	                .setContentText(detail)
	                .setSmallIcon(icon)
	                .setWhen(10*1000+when)
	                .setContentIntent(pendingintent);
	        notification = notificationBuilder.build();
	    }

		// Starting foreground on each play request replaces the previous notification with the
		// same ID instead of stacking another one.
		startForeground(ResourceTaker.radioLive_ID, notification);
		
	}


}
