/*
 * Shows the tablet detail page for a radio programme: it loads the programme's episode list and
 * description, plays one episode through a shared MediaPlayer, and lets a signed-in user like or
 * dislike it. onCreateView calls getDataforView, which inflates the layout, opens a loading dialog
 * and runs initView. initView fires two requests; the episode-list reply fills the grid and picks
 * the episode to show (matching audio_id, else the first), then calls initPlay and refreshlike.
 * initPlay either attaches to audio already playing for this programme or only sets a data source;
 * the play button's prepareAsync leads to onPrepared, which starts playback and the one-second
 * timer feeding the seek bar. Clicking a grid tile releases the player and repeats initPlay for
 * that tile, and scrolling to the grid's end fetches the next page into the same Vector.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.date.InfoReviewProgram;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.CommonUtillity;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.InfoPlayRadio;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Being the MediaPlayer's buffering, completion and prepared listener lets the player's callbacks
 * drive the seek bar, play icon and loading dialog here; onClick, overridden below, handles share,
 * like, dislike and play.
 */
public class InfoPlayRadioDetailFragment_tablet_new extends DetaiBaseFragment implements AdapterView.OnItemSelectedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	private final static String TAG = "InfoPlayRadioDetailFragment_tablet_new";
	
	/**
	 * Position in itemlist of the episode on show; set when audio_id is matched or a tile is
	 * clicked, and read by the play button when it must reload the source.
	 */
	private int index;
	/**
	 * Set once a page returns fewer than 15 items or the text "null"; after that, scrolling to the
	 * end requests nothing more.
	 */
	private boolean nomoredatafromapi;
	/**
	 * Blocks a second page request while one is pending; every callback of that request clears it.
	 */
	private boolean loadingmore;
	
	private String newstype;
	private ImageView like_button, unlike_button;
	private TextView like_no, unlike_no;
	
	/**
	 * Filled only from the program_info entry whose pgm_id equals this fragment's pgm_id.
	 */
	private InfoReviewProgram program_info;
	/**
	 * When true, initView turns the action bar button into a back button that finishes self_tab.
	 */
	private boolean isopenmenu;
	/**
	 * Toggles the description between two lines and its full length.
	 */
	private boolean isMoreOpen;
	/**
	 * Episode objects from the API; the same Vector is handed to the grid adapter, so pages
	 * appended here show after notifyDataSetChanged.
	 */
	private Vector<JSONObject> itemlist;
	
			
	private SeekBar skbProgress;
	
	private MediaPlayer mediaPlayer;		//	播放音響後的媒體對像
	/**
	 * Cleared when a grid tile is clicked; pause, seek and the share button's pause all check it
	 * first.
	 */
	private boolean mBoolIsInitial;			//	播放器是否已準備好
	/**
	 * Follows the play button icon, not the audio: it turns true as soon as play is tapped, even
	 * while prepareAsync is still pending.
	 */
	private boolean isradioplaying;
	/**
	 * Set when share is tapped while the player is still preparing; onPrepared then leaves
	 * playback paused instead of starting it.
	 */
	private boolean loadforstop;
	
	//進度條時間設置
	TimerTask mTimerTask = new TimerTask() {
		
		// Runs on the Timer's own thread once per second, so it only posts a message; the view
		// updates happen in handleProgress on the thread that owns the views.
		@Override
		public void run() {
			LogUtil.info(TAG, "---------------------》正在监听");
			if(mediaPlayer != null){
				try {
					// No update while paused or while the user holds the seek bar, so the thumb is
					// not pulled back under the finger.
					if(mediaPlayer.isPlaying() && skbProgress.isPressed() == false){
						handleProgress.sendEmptyMessage(0);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	
	/**
	 * Built with the no-argument constructor, this Handler runs messages on the Looper of the
	 * thread that creates the fragment, where the seek bar and text views may be changed.
	 */
	Handler handleProgress = new Handler() {

		public void handleMessage(Message msg) {

			if(mediaPlayer != null){
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				
				if (duration > 0){
					// Position is scaled to the bar's range, multiplying before dividing; with max
					// 100, position 30000 ms and duration 120000 ms this gives 100 * 30000 /
					// 120000 = 25.
					long pos = skbProgress.getMax() * position /duration;
					skbProgress.getMax();
					skbProgress.setProgress((int)pos);
					
					// The elapsed milliseconds are read as a Date and shown as minutes and
					// seconds, so 95000 ms shows as 01:35.
					Date date = new Date(position);
			        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
			        String dateFormatted = formatter.format(date);
			        Aq.id(R.id.radionewsdetail_seekbar_runnungtime).text(dateFormatted);
				}
			}
		};
	};
	
	/**
	 * One Timer for the fragment's life, cancelled in onDestroy; a TimerTask may be scheduled only
	 * once, so isTimerSchedule guards the two schedule calls.
	 */
	private Timer mTimer = new Timer();
	//判斷是否啓動過 timer
	private boolean isTimerSchedule = false;
	/**
	 * Base endpoint; every request built here appends parameters with "?" or "&" depending on
	 * whether it already holds a "?".
	 */
	private String uri;	
	private String pgm_id;
	/**
	 * Episode to show; when null, the first episode of the list is chosen and its id adopted.
	 */
	private String audio_id;
			
	public InfoPlayRadioDetailFragment_tablet_new(){
		
	}
	
	/**
	 * Reads "uri", an optional "pgm_id" and "id" (the episode id) from the bundle and keeps the
	 * bundle in the inherited field.
	 */
	@SuppressLint("ValidFragment")
	public InfoPlayRadioDetailFragment_tablet_new(Bundle b){
		uri = b.getString("uri");
		if(b.containsKey("pgm_id")){
			pgm_id = b.getString("pgm_id");
		}
		audio_id = b.getString("id");
		this.bundle = b;
		
	}
	
	/**
	 * Same as the bundle constructor, and also records whether the back button should close
	 * self_tab.
	 */
	@SuppressLint("ValidFragment")
	public InfoPlayRadioDetailFragment_tablet_new(Bundle b, boolean is_open_menu){
		this.isopenmenu = is_open_menu;
		uri = b.getString("uri");
		if(b.containsKey("pgm_id")){
			pgm_id = b.getString("pgm_id");
		}
		audio_id = b.getString("id");
		this.bundle = b;
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The whole setup, including the network requests, runs from here each time the view is
		// created.
		view = getDataforView();
		return view;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		
	}
	
	//載入元件並設定相關參數
	private void initView(){
		// findview must run before the requests below, because their callbacks use the grid, seek
		// bar and like views it looks up.
		initTitle();
		
		if(isopenmenu){
			Aq.id(R.id.action_backbutton).clicked(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					self_tab.finish();
				}
				
			});
			Aq.id(R.id.action_backbutton).image(R.drawable.back);
		}
		
		findview();
		setListener();
		
		// Episode list request; for uri "list.php" the address becomes "list.php?pgm_id=...&" plus
		// the shared extra data, and for "list.php?x=1" the "?" becomes "&".
		APIAsyncTask.req(parent,
				"" + uri + (uri.contains("?") ? "&" : "?") + "pgm_id="
						+ pgm_id + "&"
						+ ResourceTaker.HTTP_EXTRA_DATA,
				httpclient, new APIAsyncTask.APIAsyncTaskListener() {

					@Override
					public void onSuccess(APIAsyncTask task, int mode,
							Object response) {
						JSONArray tempjson = null;
						try {
							tempjson = Jsonhandler.parseJSONArray(response.toString());
							// A fresh Vector replaces any earlier list and is passed to the new
							// adapter in initEPG, so grid and fragment share it.
							itemlist = new Vector<JSONObject>();
							if (tempjson.length() > 0) {
								for (int k = 0; k < tempjson.length(); k++) {
									itemlist.add(tempjson.getJSONObject(k));
								}
							}
							initEPG(itemlist);
							
							// With no audio_id the first episode is played; otherwise every entry
							// whose audio_id matches runs initPlay and refreshlike, and if none
							// matches nothing is prepared. An empty list with a null audio_id also
							// falls through to the loop, which then does nothing.
							if(audio_id == null && itemlist.size() > 0){
								audio_id = itemlist.get(0).getString("audio_id");
								initPlay(itemlist.get(0));
								refreshlike();
							}else{
								for(JSONObject jsonObject : itemlist){
									if(jsonObject.getString("audio_id").equals(audio_id)){
										// indexOf finds this very object, since JSONObject keeps
										// the default identity equals.
										InfoPlayRadioDetailFragment_tablet_new.this.index = itemlist.indexOf(jsonObject);
										initPlay(jsonObject);
										refreshlike();
									}
								}
							}
							

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailed(APIAsyncTask task, int mode,
							String errormsg) {
					
					}

					@Override
					public void onCanceled(APIAsyncTask task, int mode) {

					}
				});
		
		// Second request, for the programme description, keyed by program_info=pgm_id on the same
		// base uri.
		APIAsyncTask.req(parent,
				"" + uri + (uri.contains("?") ? "&" : "?") + "program_info="
						+ pgm_id + "&"
						+ ResourceTaker.HTTP_EXTRA_DATA,
				httpclient, new APIAsyncTask.APIAsyncTaskListener() {

					@Override
					public void onSuccess(APIAsyncTask task, int mode,
							Object response) {
						// Each entry is parsed in its own try, so one malformed entry skips only
						// that entry.
						JSONArray tempjson = Jsonhandler.parseJSONArray(response
								.toString());
						program_info = new InfoReviewProgram();
						for (int i = 0; i < tempjson.length(); i++) {
							try {
								LogUtil.info(TAG,"--------------->=" + uri
										+ (uri.contains("?") ? "&" : "?")
										+ "program_info=" + pgm_id
										+ "&"
										+ ResourceTaker.HTTP_EXTRA_DATA);
								JSONObject jsonObject = tempjson
										.getJSONObject(i);
								// Only the entry for this programme is copied, and each field only
								// if its key is present, leaving absent ones at their defaults.
								if (jsonObject.has("pgm_id")) {
									if (jsonObject.getString("pgm_id")
											.equals(pgm_id)) {
										if (jsonObject.has("pgm_type")) {
											program_info.pgm_type = jsonObject
													.getString("pgm_type");
										}

										if (jsonObject
												.has("fb_weibo_link")) {
											program_info.fb_weibo_link = jsonObject
													.getString("fb_weibo_link");
										}
																				
										if (jsonObject
												.has("pgm_cover_link")) {
											program_info.pgm_cover_link = jsonObject
													.getString("pgm_cover_link");
										}

										if (jsonObject.has("updatedDate")) {
											program_info.updatedDate = jsonObject
													.getString("updatedDate");
										}
																				
										if (jsonObject.has("pgm_desc")) {
											program_info.pgm_desc = jsonObject
													.getString("pgm_desc");
										}
										if (jsonObject.has("pgm_id")) {
											program_info.pgm_id = jsonObject
													.getString("pgm_id");
										}
									
										if (jsonObject.has("pgm_name")) {
											program_info.pgm_name = jsonObject
													.getString("pgm_name");
										}
										
										// Description and its more/close toggle use the user's
										// text size, default 14, with the toggle two points
										// larger, 16 by default.
										Aq.id(R.id.tvnewsdetail_detail)
										.text(program_info.pgm_desc);										
										
										Aq.id(R.id.tvnewsdetail_detail).getTextView().setTextSize(user_setting.getInt("text_size", 14));
										Aq.id(R.id.tvnewsdetail_control).getTextView().setTextSize(user_setting.getInt("text_size", 14) + 2);
										Aq.id(R.id.tvnewsdetail_control)
												.clicked(new View.OnClickListener() {

													@Override
													public void onClick(
															View arg0) {
														// Collapsing pins the description to two lines;
														// expanding lifts the single-line limit so the full
														// text wraps.
														if (isMoreOpen) {
															isMoreOpen = false;
															Aq.id(R.id.tvnewsdetail_detail)
																	.getTextView()
																	.setLines(
																			2);
															Aq.id(R.id.tvnewsdetail_control)
																	.text(R.string.common_more);
														} else {
															isMoreOpen = true;
															Aq.id(R.id.tvnewsdetail_detail)
																	.getTextView()
																	.setSingleLine(
																			false);
															Aq.id(R.id.tvnewsdetail_control)
																	.text(R
																			.string.common_close);
														}
													}
												});																	
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onFailed(APIAsyncTask task, int mode,
							String errormsg) {

					}

					@Override
					public void onCanceled(APIAsyncTask task, int mode) {

					}
				});
	}
	
	//更新閱讀數、分享資料並準備播放
		private void initPlay(JSONObject tempjsonobj){
			// Reports the view to two counters, fills bookmark and share data, fills title, date
			// and cover, and then either attaches to audio already playing for this programme or
			// loads the new audio link; a JSONException anywhere here ends the method silently.
			try {
				String table = null;
				String field = null;
				String rank = null;
				// The counter table depends on flags in the shared extra data: tc=1 or sc=1
				// selects rpgm_audio, pt=1 selects radio_news_audio; with none of them, table,
				// field and rank stay null and are appended as the text "null".
				if (ResourceTaker.HTTP_EXTRA_DATA.contains(
						"tc=1")
						|| ResourceTaker.HTTP_EXTRA_DATA
								.contains("sc=1")) {
					table = "rpgm_audio";
					field = "counter";
					rank = "rpgm_rank_count";
				} else if (ResourceTaker.HTTP_EXTRA_DATA
						.contains("pt=1")) {
					table = "radio_news_audio";
					field = "counter";
					rank = "rpgm_rank_count";
				}
				String link = 
						"http://content.media-app.example/global/json/update_readcount.php?"
								+ "table=" + table + "&" + "field=" + field + "&"
								+ "nid=" + tempjsonobj.getString("audio_id") + "&"
								+ "type=" + "radiopgm" + "&"
								+ "pid=" + tempjsonobj.getString("pgm_id") + "&"
								+ ResourceTaker.HTTP_EXTRA_DATA;
				// Both counter replies are only logged, and failures are ignored, so playback
				// setup never waits on them.
				APIAsyncTask.req(parent, link, httpclient,new APIAsyncTask.APIAsyncTaskListener(){
					@Override
					public void onSuccess(APIAsyncTask task, int mode,Object response) {
						JSONArray result = Jsonhandler.parseJSONArray(response.toString());
						LogUtil.info("READ_COUNT", result.toString());

					}

					@Override
					public void onFailed(APIAsyncTask task, int mode,String errormsg) {
						
					}

					@Override
					public void onCanceled(APIAsyncTask task, int mode) {
						
					}
				});
				// Second counter request, which also passes the rank field.
				String link2 = 
						"http://content.media-app.example/global/json/update_news_readcount.php?"
								+ "table=" + table + "&" + "field=" + field + "&"
								+ "nid=" + tempjsonobj.getString("audio_id") + "&"
								+ "rank=" + rank + "&"
								+ ResourceTaker.HTTP_EXTRA_DATA;
				// 阅读数量
				APIAsyncTask.req(parent, link2, httpclient,new APIAsyncTask.APIAsyncTaskListener(){
					@Override
					public void onSuccess(APIAsyncTask task, int mode,Object response) {
						JSONArray result = Jsonhandler.parseJSONArray(response.toString());
						LogUtil.info("READ_COUNT", result.toString());

					}

					@Override
					public void onFailed(APIAsyncTask task, int mode,String errormsg) {
						
					}

					@Override
					public void onCanceled(APIAsyncTask task, int mode) {
						
					}
				});
				// bookkeep
				bookmark_value[0] = "review_radio";
				// Bookmark slots filled here: 0 the kind, 1 the programme, 6 the episode; slot 3
				// gets the title and slot 2 the cover further down.
				bookmark_value[1] = pgm_id;
				bookmark_value[6] = audio_id;
				try {
					// The share text is the title followed directly by fb_weibo_link; if either
					// key is missing, a JSONException skips the remaining share fields.
					stringToShare = tempjsonobj.getString("audio_title");

					facebook_share_map.put("name", ""
							+ tempjsonobj.getString("audio_title"));
					facebook_share_map
							.put("description", "www.media-app.example");
					if (tempjsonobj.has("content")) {
						facebook_share_map.put("caption",
								"" + tempjsonobj.getString("content"));
					}
					// Default share picture; replaced below when the episode has a cover.
					facebook_share_map.put("picture",
							"http://content.media-app.example/c_images/logo_400x400.jpg");

					stringToShare += "" + tempjsonobj.getString("fb_weibo_link");
					facebook_share_map.put("link", ""
							+ tempjsonobj.getString("fb_weibo_link"));

					facebook_share_map.put("thumb", "");

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				if (tempjsonobj.has("pgm_name")) {
					Aq.id(R.id.action_title).text(
							""
							+ tempjsonobj
									.getString("pgm_name"));
				}

				if (tempjsonobj.has("audio_title")) {
					Aq.id(R.id.tvnewsdetail_title).text(
							"" + tempjsonobj.getString("audio_title"));
					
					// Apostrophes are stripped from the bookmarked title, so "Tom's Show" becomes
					// "Toms Show"; the displayed title keeps them.
					String title = tempjsonobj.getString("audio_title");
					if(title.contains("'")){
						String[] str = title.split("'");
						title = "";
						for(int i = 0; i < str.length; i++){
							title = title + str[i];
						}
					}
					
					bookmark_value[3] = title;
				}
				if (tempjsonobj.has("creatdate")) {
					Aq.id(R.id.tvnewsdetail_date).text(
							"" + tempjsonobj.getString("creatdate"));
				}

				Aq.id(R.id.tvnewsdetail_title).getTextView().setTextSize(user_setting.getInt("text_size", 14));
				Aq.id(R.id.tvnewsdetail_date).getTextView().setTextSize(user_setting.getInt("text_size", 14));
				
				// The cover may be an array or a string; only the first array element is used (j <
				// 1), and an empty string leaves slot 2 and the default picture unchanged.
				if(tempjsonobj.get("audio_cover_link") instanceof JSONArray){
					for (int j = 0; j < tempjsonobj.getJSONArray("audio_cover_link").length()
	                        && j < 1; j++) {
	                    bookmark_value[2] = tempjsonobj.getJSONArray(
	                            "audio_cover_link").getString(j);
	                    facebook_share_map.put("picture", ""
	                            + tempjsonobj.getJSONArray(
	                                    "audio_cover_link").getString(j));
	                    setshareimage(tempjsonobj.getJSONArray(
	                            "audio_cover_link").getString(j));
	                }
				}else if(!tempjsonobj.getString("audio_cover_link").equals("")){
					bookmark_value[2] = tempjsonobj
                            .getString("audio_cover_link");
					facebook_share_map.put("picture", ""
                            + tempjsonobj
                                    .getString("audio_cover_link"));
					setshareimage(tempjsonobj.getString("audio_cover_link"));
				}
						
				
				// Runs after bookmark_value is filled, since it is the last step to touch bookmark
				// data here.
				initBookButton();
				
				// Episodes without an Android audio link hide the whole seek bar box.
				if(tempjsonobj.has("audio_link_android") && !tempjsonobj.getString("audio_link_android")
						.equals("")){
					try {
						// The player comes from InfoPlayRadio, so it can be the same instance
						// another page left playing.
						if(mediaPlayer == null){
							mediaPlayer = InfoPlayRadio.getMediaPlayerIntanse();
						}
						// When nothing is playing only the data source is set; preparing waits
						// until the play button is tapped.
						if(!mediaPlayer.isPlaying()){
							initMediaPlayer(tempjsonobj);
						}else{
							// When this programme is already playing, the fragment attaches
							// without re-preparing: it marks the player ready, starts the timer
							// once, shows the duration and pause icon, and re-registers its
							// listeners. Audio playing for another programme is left alone here;
							// the play button switches it.
							if(InfoPlayRadio.getPlayIngId().equals(pgm_id)){
								mBoolIsInitial = true;
								isradioplaying = true;
								mediaPlayer.start();	
								if(isTimerSchedule == false){
									mTimer.schedule(mTimerTask, 0, 1000);
									isTimerSchedule = true;
								}
								
								Date date = new Date(mediaPlayer.getDuration());
						        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
						        String dateFormatted = formatter.format(date);
						        Aq.id(R.id.radionewsdetail_seekbar_fulltime).text(dateFormatted);
								((ImageView)Aq.id(R.id.radionewsdetail_seekbar_play).getView()).setImageResource(R.drawable.pause_button_0815);
								// Audio that is already playing is shown as fully buffered.
								skbProgress.setSecondaryProgress(100);
								mediaPlayer.setOnBufferingUpdateListener(this);
								mediaPlayer.setOnCompletionListener(this);
							}
							
						}						
						
						
					}catch (Exception e) {
			            Log.e("mediaPlayer", "error", e);
			        }				
				}else{
					Aq.id(R.id.radionewsdetail_seekbar_box).visibility(View.GONE);
				}
								
			} catch (JSONException e1) {
				
			}
		}
	
	/**
	 * Sets the episode's audio link as data source and registers this fragment for all three
	 * callbacks; setDataSource throws IllegalStateException unless the player is idle, and any
	 * exception is only logged.
	 */
	private void initMediaPlayer(JSONObject tempjsonobj){						
		try{
			mediaPlayer.setDataSource(tempjsonobj.getString("audio_link_android"));
			
			Log.i(TAG, "----------正在播放 URL ＝ " + tempjsonobj.getString("audio_link_android"));			
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		}catch (Exception e) {
			LogUtil.info(TAG, "error" + e.getMessage());
		}
					
	}
	
	/**
	 * Grid adapter; kept so paging can call notifyDataSetChanged on it.
	 */
	private InfoprogEpgroupAdapter ia;
	
	//初始化GridView
	private void initEPG(Vector itemlist){
		// The adapter also handles tile clicks and scroll events for paging.
		ia = new InfoprogEpgroupAdapter(parent, itemlist);
		infoprogreviewdetail_aboutnews_gridview.setAdapter(ia);
		infoprogreviewdetail_aboutnews_gridview.setOnScrollListener(ia);
		infoprogreviewdetail_aboutnews_gridview.setOnItemClickListener(ia);
		
	}
	
	
	//找尋元件ID
	private void findview() {
		infoprogreviewdetail_aboutnews_gridview = (GridView) Aq
				.id(R.id.infoprogreviewdetail_aboutnews_gridview)
				.getView();
		
		skbProgress = (SeekBar) Aq.id(R.id.skbProgress).getView();
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		
		// The play button's clicks go to this fragment's onClick.
		Aq.id(R.id.radionewsdetail_seekbar_play).clicked(this);
		
		like_button = (ImageView)Aq.id(R.id.like_button).getView();
		unlike_button = (ImageView)Aq.id(R.id.unlike_button).getView();
		like_no = (TextView)Aq.id(R.id.like_no).getView();
		unlike_no = (TextView)Aq.id(R.id.unlike_no).getView();
		
	}
	
	
	private void setListener() {
		
	}
	
	
	//停止進度條動畫和取消動畫結束後會出現的對話狂
	private void dismisProgress(){
		// Closes the loading dialog only if it is open, so calling it twice or with no dialog does
		// nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
	}

	
	//顯示進度條
	private void showdialogprogress(){	
		// Each call opens a new modal dialog in the shared field; it closes itself after 10000 ms
		// even if no reply arrives.
		dialog = ProgressDialog
				.show(parent,null,parent.getString(R.string.loading), true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
							dialog.cancel();
					}
			}
		}, 10000);
	}
	
	
	//監聽各元件觸發時動作
	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		
		// Sharing first pauses playback: a prepared player is paused at once, and one still
		// preparing gets loadforstop so onPrepared will not start it.
		if(ViewId == R.id.action_sharebutton){
			LogUtil.info("share","----------------begin");
	        if (mBoolIsInitial) {
                ((ImageView) Aq.id(R.id.radionewsdetail_seekbar_play).getView()).setImageResource(R.drawable.play);
                isradioplaying = false;
                if (mediaPlayer != null) {

                        mediaPlayer.pause();
                }
	        }else{
	        	if (isradioplaying) {
                    loadforstop = true;
	        	}
	        }
		}
		
		
		// The inherited onClick runs for every click, before the like, dislike and play cases
		// below.
		super.onClick(v);
		
		switch (ViewId) {
			case R.id.like_button:
				
				showdialogprogress();		
				
				// Like request with like=1 for the member and episode (audio_id goes in the pgm_id
				// parameter); on a good reply refreshlike reloads counts and button states.
				APIAsyncTask.req(parent, "http://admin.media-app.example/INFO_APP_CMS/api/like?" +
						"member_id=" + userdetail.getString("user_id", "") + "&" +
								"pgm_id=" + audio_id + "&" +
										"like=1" + "&" +
												ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener(){

															
															
															@Override
															public void onSuccess(APIAsyncTask task, int mode, Object response) {
																try {
																	dismisProgress();
																	JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());
																	if(checksolutionapiisok(tempjsonobj)){
																		refreshlike();
																	} 
																} catch (NullPointerException e) {
																	dismisProgress();
																	e.printStackTrace();
																}
															}
															
															@Override
															public void onFailed(APIAsyncTask task, int mode,String errormsg) {
																dismisProgress();
											
															}
									
															@Override
															public void onCanceled(APIAsyncTask task, int mode) {
																dismisProgress();
											
															}
														});
				
				break;
				
			// Same as the like case with like=0.
			case R.id.unlike_button:
		
				showdialogprogress();
				
				APIAsyncTask.req(parent, "http://admin.media-app.example/INFO_APP_CMS/api/like?" +
						"member_id=" + userdetail.getString("user_id", "") + "&" +
								"pgm_id=" + audio_id + "&" +
										"like=0" + "&" +
												ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener(){

															@Override
															public void onSuccess(APIAsyncTask task, int mode, Object response) {
																try {
																	dismisProgress();
																	JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());
																	if(checksolutionapiisok(tempjsonobj)){
																		refreshlike();
																	} 
																		
																} catch (NullPointerException e) {
																	dismisProgress();
																	e.printStackTrace();
																}
															}
															
															@Override
															public void onFailed(APIAsyncTask task, int mode,String errormsg) {
																dismisProgress();
											
															}
									
															@Override
															public void onCanceled(APIAsyncTask task, int mode) {
																dismisProgress();
											
															}
														});
				
				break;

	
			case R.id.radionewsdetail_seekbar_play:
					LogUtil.info(TAG, "---------play on click");
				// If the service reported by isMyServiceRunning is up, a PAUSE broadcast goes out
				// before local playback starts.
				if (isMyServiceRunning()) {
					Intent UpdateServiceIntent = new Intent();
					UpdateServiceIntent
							.setAction("tw.android.mediaplayer.action.PAUSE");
					parent.sendBroadcast(UpdateServiceIntent);
				}
				
				// Play path: a prepared player just resumes; otherwise the player is prepared and
				// onPrepared starts it.
				if(!isradioplaying){
					if(mediaPlayer != null){
						((ImageView) v).setImageResource(R.drawable.pause_button_0815);
						isradioplaying = true;
								
							if (mBoolIsInitial) {
								mediaPlayer.start();
							} else {
								// If the shared player is busy with another programme, that
								// playback is stopped, the current episode's source is loaded and
								// this programme is recorded as playing.
								if(mediaPlayer.isPlaying()){
									if(!pgm_id.equals(InfoPlayRadio.getPlayIngId())){
										if(itemlist != null && itemlist.size() > 0){
											InfoPlayRadio.stopPlay();
											initMediaPlayer(itemlist.get(index));
											InfoPlayRadio.setPlayingId(pgm_id);
										}
									}
								}
								showdialogprogress();
								try{
									// prepareAsync returns at once and onPrepared finishes the
									// work; if no source is set it throws IllegalStateException,
									// which is only logged.
									mediaPlayer.prepareAsync();
								}catch (Exception e) {
									Log.e(TAG, "" + e.getMessage());
								}
							}
					}
				}else{
					// Pausing only happens for a prepared, playing player; otherwise
					// isradioplaying and the icon stay as they are.
					if(mediaPlayer != null){
						if(mediaPlayer.isPlaying()){
							if (mBoolIsInitial) {
								((ImageView) v).setImageResource(R.drawable.play);	
								isradioplaying = false;
								mediaPlayer.pause();
							}					
						}	
					}
				}		
				break;
	
		}
	}
	
	
	//更新like按钮状态以及数目
	private void refreshlike(){
		// A user with no stored user_id (read as "null") is treated as a guest: both buttons get
		// their active images but only show a login alert. progressNumber = 1 marks the page as
		// loaded so the ten-second timeout set in getDataforView shows no network error.
		if(userdetail == null || userdetail.getString("user_id", "null").equals("null")){
			progressNumber = 1;
			dismisProgress();
			like_button.setImageResource(R.drawable.like_button);											
			unlike_button.setImageResource(R.drawable.dislike_button);
			
			like_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
	 
			        alertDialog.setTitle(getString(R.string.prog_alert));
			        alertDialog.setMessage(getText(R.string.login_remind));

			        alertDialog.setNegativeButton(_self.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.cancel();
			            }
			        });

			        alertDialog.show();
							
				}
			});
			
			unlike_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
					 
			        alertDialog.setTitle(getString(R.string.prog_alert));
			        alertDialog.setMessage(getText(R.string.login_remind));

			        alertDialog.setNegativeButton(_self.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.cancel();
			            }
			        });

			        alertDialog.show();
				}
			});
			
		}else{
			// A signed-in user's counts and like state come from getLike for this member and
			// episode.
			APIAsyncTask.req(parent,
					"http://content.media-app.example/INFO_APP_CMS/api/getLike?"
							+ "member_id="
							+ userdetail.getString("user_id", "") + "&"
							+ "pgm_id=" + audio_id + "&"
							+ "live=" + "1" + "&"
							+ ResourceTaker.HTTP_EXTRA_DATA,
					httpclient, new APIAsyncTask.APIAsyncTaskListener() {

						@Override
						public void onSuccess(APIAsyncTask task, int mode,
								Object response) {
							try {
								progressNumber = 1;
								dismisProgress();
								JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response
										.toString());
								// canLike 0 greys both buttons and drops their listeners; any
								// other value, or no key, routes their clicks to this fragment's
								// onClick.
								if (checksolutionapiisok(tempjsonobj)) {

									like_no.setText(tempjsonobj.getString("like"));
									unlike_no.setText(tempjsonobj.getString("dislike"));
									
									if(tempjsonobj.has("canLike") && tempjsonobj.getInt("canLike") == 0){
										like_button.setImageResource(R.drawable.like_button_off);											
										like_button.setOnClickListener(null);
										
										unlike_button.setImageResource(R.drawable.dislike_button_off);
										unlike_button.setOnClickListener(null);
									}else{
										like_button.setImageResource(R.drawable.like_button);
										unlike_button.setImageResource(R.drawable.dislike_button);
										
										like_button.setOnClickListener(InfoPlayRadioDetailFragment_tablet_new.this);
										unlike_button.setOnClickListener(InfoPlayRadioDetailFragment_tablet_new.this);
									}
								}
							} catch (JSONException e) {
								dismisProgress();
								e.printStackTrace();
							}catch (NullPointerException e) {
								dismisProgress();
								e.printStackTrace();
							}

						}

						@Override
						public void onFailed(APIAsyncTask task, int mode,
								String errormsg) {
							dismisProgress();
						}

						@Override
						public void onCanceled(APIAsyncTask task, int mode) {
							dismisProgress();
						}
					});
		}
		
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
			
	}
	
	//離開準備
	@Override
	public void onDestroy() {
		// Leaving the page cancels the timer, stops the shared player and clears the playing id,
		// so a later page does not attach to stale audio.
		super.onDestroy();
		
		if (mTimer != null)
			mTimer.cancel();
		
		InfoPlayRadio.stopPlay();
		InfoPlayRadio.setPlayingId("");
	}
	

	
	
	@Override
	public void setData() {
		super.setData();
		
	}


	@Override
	public void clearview() {
		
	}


	@Override
	protected View getDataforView() {
		// Inflates the layout, creates Aq over it and opens a loading dialog; after 10000 ms, if
		// that dialog is still open and refreshlike has not set progressNumber, it is closed and
		// the network error shown.
		View view = View.inflate(parent,
				R.layout.infoprogradioprogdetailpage_tablet_new, null);
		Aq = new AQuery(view);
		scrollView = (ScrollView) Aq.id(R.id.sv_main).getView();
		dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				if (dialog != null && dialog.isShowing() && progressNumber < 1) {
					dialog.dismiss();
					dialog.cancel();
					showDialogNetError();
					
				}
			}
		}, 10000);

		
		
		// initView comes last because it uses Aq and the dialog set up above.
		initView();
		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	


	/**
	 * Converts the bar position to milliseconds while dragging and seeks only when the finger
	 * lifts.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
										boolean fromUser) {
				// 先乘後除 否則 因爲 progress是整數 seekBar.getMax()也是整數
				// (progress/seekBar.getMax())必爲0 無論其他的數如何跟0相乘都是0
				if (mBoolIsInitial) {
					// Stores the seek target in milliseconds; with progress 50, duration 200000 ms
					// and max 100 it is 50 * 200000 / 100 = 100000.
					this.progress = progress * mediaPlayer.getDuration() / seekBar.getMax();
				}
		}
	
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
			
		}
	
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking happens only once the player is prepared; a drag before that moves the thumb
			// but not the audio.
			if (mBoolIsInitial) {
				//改变音频播放位置移動進度時回應事件
				mediaPlayer.seekTo(this.progress);	
			}
			
		}
	}//class end
	 

	// gridview adapter
	public class InfoprogEpgroupAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
	AbsListView.OnScrollListener {
		
		private LayoutInflater inflater;
		private Context mContext;
		/**
		 * Same Vector the fragment holds, so pages appended by the fragment appear here too.
		 */
		private Vector<JSONObject> itemlist;

		/**
		 * Caches a tile's views in its tag so recycled tiles skip findViewById.
		 */
		class ViewHolder {
			RelativeLayout item_main;
			TextView detail;
			ImageView image;
			ImageView sound;
		}

		public InfoprogEpgroupAdapter(Context c) {
			mContext = c;
			inflater = LayoutInflater.from(c);
		}

		/**
		 * Keeps the caller's Vector itself, not a copy.
		 */
		public InfoprogEpgroupAdapter(Context c, Vector itemlist) {
			mContext = c;
			this.itemlist = itemlist;
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return itemlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Callers read items from itemlist directly, as onItemClick does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled tile reuses its stored holder; only new tiles are inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_sublist_item_mid,
						null);
				holder = new ViewHolder();
				holder.item_main = (RelativeLayout) convertView.findViewById(R.id.item_main);
			
				holder.detail = (TextView) convertView
						.findViewById(R.id.listitem_sublist_item_msg);
				holder.image = (ImageView) convertView
						.findViewById(R.id.listitem_sublist_item_image);
				holder.sound = (ImageView) convertView
						.findViewById(R.id.listitem_sublist_item_sound);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each tile is a third of the screen wide and 0.618 of that high; on a 1080-pixel
			// screen that is 360 by 222.
			RelativeLayout.LayoutParams lp_main = new RelativeLayout.LayoutParams(
					Constant.SCREEN_WIDTH / 3,
					(int) ((Constant.SCREEN_WIDTH / 3) * 0.618));
			holder.item_main.setLayoutParams(lp_main);
			
			JSONObject tempjsonobj = itemlist.get(position);
			try {
				holder.detail.setVisibility(View.VISIBLE);
				holder.detail.setText(tempjsonobj.getString("audio_title"));
				
				AQuery aq = new AQuery(holder.image);
				// Only the first cover is loaded, through AQuery with memory and file caching and
				// scaled to the tile width; an empty cover string loads nothing.
				if(tempjsonobj.get("audio_cover_link") instanceof JSONArray){
					for (int j = 0; j < tempjsonobj.getJSONArray("audio_cover_link").length()
	                        && j < 1; j++) {
						aq.image(tempjsonobj.getJSONArray("audio_cover_link").getString(j), true, true, Constant.SCREEN_WIDTH / 3, 1);
	                }
				}else if(!tempjsonobj.getString("audio_cover_link").equals("")){
					String icon_url = tempjsonobj
                            .getString("audio_cover_link");
					aq.image(icon_url, true, true, Constant.SCREEN_WIDTH / 3, 1);
				}
				
				// The sound icon is always hidden on these tiles.
				holder.sound.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Selecting a tile resets the time labels, bar and icon, fully releases the player and
		 * then calls initPlay, whose null check fetches a fresh shared instance for the new
		 * episode.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long arg3) {
			try{
				showdialogprogress();
				mBoolIsInitial = false;
                isradioplaying = false;
				//清空时间
				Aq.id(R.id.radionewsdetail_seekbar_runnungtime).text("00:00");
				Aq.id(R.id.radionewsdetail_seekbar_fulltime).text("00:00");
				skbProgress.setSecondaryProgress(0);
				skbProgress.setProgress(0);
				((ImageView) Aq.id(R.id.radionewsdetail_seekbar_play).getView()).setImageResource(R.drawable.play);
				// pause, stop, reset and release run in that order before the reference is
				// dropped.
				if(mediaPlayer != null){
					mediaPlayer.pause();
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				// The index passed in is the tile's position in itemlist, and it becomes the
				// fragment's index.
				JSONObject tempjsonobj = (JSONObject) itemlist
						.get(index);
				
				InfoPlayRadioDetailFragment_tablet_new.this.index = index;			
				audio_id = tempjsonobj.getString("audio_id");
				
				initPlay(tempjsonobj);
				refreshlike();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {// Stopped scrolling
				// When scrolling stops with the last tile visible, the next page is requested
				// starting at the current size; with 15 items loaded the request carries start=15.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!nomoredatafromapi && !loadingmore) {
						LogUtil.info(TAG,"------------scroll refresh url=" + uri
										+ (uri.contains("?") ? "&" : "?")
										+ "pgm_id=" + pgm_id + "&"
										+ "start=" + itemlist.size() + "&"
										+ ResourceTaker.HTTP_EXTRA_DATA);
						loadingmore = CommonUtillity.isNetworkAvailable(parent); // offline, req sends nothing and calls nothing back
						// Same list endpoint as the first load, offset by the start parameter.
						APIAsyncTask.req(parent,
								""
										+ uri + (uri.contains("?") ? "&" : "?")
										+ "pgm_id=" + pgm_id + "&"
										+ "start=" + itemlist.size() + "&"
										+ ResourceTaker.HTTP_EXTRA_DATA,
								httpclient, new APIAsyncTask.APIAsyncTaskListener() {

									@Override
									public void onSuccess(APIAsyncTask task,
											int mode, Object response) {
										loadingmore = false;
										try {
											JSONArray tempjson = Jsonhandler.parseJSONArray(response
													.toString());
											if (tempjson.length() > 0) {
												infoprogreviewdetail_aboutnews_gridview
														.setVisibility(View.VISIBLE);
												for (int k = 0; k < tempjson
														.length(); k++) {
													itemlist.add(tempjson
															.getJSONObject(k));
												}
											}
											ia.notifyDataSetChanged();
											// A page of fewer than 15 items is taken as the last
											// page.
											if (tempjson.length() < 15)
												nomoredatafromapi = true;
										} catch (NullPointerException e) {
											// A reply that cannot be parsed raises the
											// NullPointerException caught here; if it is the text
											// "null", paging stops.
											if (response.equals("null"))
												nomoredatafromapi = true;
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailed(APIAsyncTask task,
											int mode, String errormsg) {
										loadingmore = false;
									}

									@Override
									public void onCanceled(APIAsyncTask task,
											int mode) {
										loadingmore = false;
									}
								});
					}

				}
			}
				break;
			}
		}
		

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	}
	
	/**
	 * MediaPlayer reports buffering as a percentage, which is set directly as the bar's secondary
	 * progress.
	 */
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		 skbProgress.setSecondaryProgress(percent);
		 Log.i("", "-------- Buffering = " + percent);
	}
	
	/**
	 * At the end of the audio only the icon and isradioplaying reset; mBoolIsInitial stays set.
	 */
	public void onCompletion(MediaPlayer arg0) {
		LogUtil.info(TAG, "------------completion");
		((ImageView) Aq.id(R.id.radionewsdetail_seekbar_play).getView()).setImageResource(R.drawable.play);
		isradioplaying = false;
	}
	
	/**
	 * Marks the player ready, then either starts it (scheduling the timer only once) or, if share
	 * was tapped during preparation, leaves it paused; the total duration is shown and the dialog
	 * closed either way.
	 */
	public void onPrepared(MediaPlayer arg0) {

		mBoolIsInitial = true;
		// loadforstop is never cleared in this code, so once set, later preparations also stay
		// paused.
		if(loadforstop){
			((ImageView) Aq.id(R.id.radionewsdetail_seekbar_play).getView()).setImageResource(R.drawable.play);	
			isradioplaying = false;
		}else{
			
				mediaPlayer.start();
				//若沒有創建過此對象的話運行這一句
				if(isTimerSchedule == false){
					mTimer.schedule(mTimerTask, 0, 1000);
					isTimerSchedule = true;
				}
		}
		
		Log.e("mediaPlayer", "onPrepared");
		
		Date date = new Date(arg0.getDuration());
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        String dateFormatted = formatter.format(date);
        Aq.id(R.id.radionewsdetail_seekbar_fulltime).text(dateFormatted);

        dismisProgress();
	}
	
}
