/*
 * Keeps one shared MediaPlayer for the app, created on first request and released by stopPlay. It
 * also records the id of the item currently playing.
 */
package com.evnevo.tdmt.util;

import android.media.MediaPlayer;

public class InfoPlayRadio {

	private static String playIngId ="";
	
	private static MediaPlayer mediaPlayer; 

	/**
	 * Creates the player lazily with no locking, so it should be called from one thread.
	 */
	public static MediaPlayer getMediaPlayerIntanse(){
		if(InfoPlayRadio.mediaPlayer == null){
			InfoPlayRadio.mediaPlayer = new MediaPlayer();
		}
		return InfoPlayRadio.mediaPlayer;
	}
	
	public static void stopPlay(){
		if(mediaPlayer != null){
			// The player is stopped, reset and released, and the field is then cleared, so the
			// next getMediaPlayerIntanse call builds a new player.
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	public static void setPlayingId(String id){
		// Null is stored as "", so getPlayIngId never returns null.
		InfoPlayRadio.playIngId = id==null?"":id;
	}
	
	public static String getPlayIngId(){
		return playIngId;
	}
}
