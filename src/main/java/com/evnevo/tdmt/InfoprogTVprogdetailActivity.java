/*
 * Shows the detail page for one programme video. onCreate reads uri, pgm_id and id from the intent
 * extras, with built-in defaults. It then requests the JSON list for that id and, for the matching
 * item, fills the text views, the bookmark and share fields, and starts the video. A second
 * request, keyed by that item's pgm_id, fills a grid of related items; clicking one relaunches
 * this activity for that item. The isfinish flag stops the background threads that poll for the
 * video's duration before dismissing the loading dialog, and a landscape turn hands video_uri to
 * an external viewer.
 */
package com.evnevo.tdmt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.APIAsyncTask.APIAsyncTaskListener;
import com.evnevo.tdmt.util.InfoPlayRadio;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.util.HashMap;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoprogTVprogdetailActivity extends Activity implements View.OnClickListener{
	private String uri;
	private String pgm_id,id;
	private Activity _self;
	private GridView infoprogreviewdetail_aboutnews_gridview;
	private LinearLayout infoprogreviewdetail_aboutnews_box,tvnewsdetail_aboutnews_box,tvnewsdetail_aboutnews_list,linearlayout;
	protected FragmentActivity parent;
	protected Context ctx;
	private static String fileName ;
	public HttpClient httpclient=null;
	/**
	 * Keys put by onSuccess are name, description, caption (only when content exists), picture,
	 * link and thumb; picture starts empty and is replaced by the first cover link when one is
	 * present.
	 */
	public HashMap facebook_share_map = new HashMap();;
	public Vector clearlist=new Vector();
	private SharedPreferences user_setting;
	/**
	 * Five slots filled by onSuccess: 0 takes a type tag, 1 the id, 2 the first cover link and 3
	 * the title, while 4 keeps its initial empty string.
	 */
	protected String[] bookmark_value={"","","","",""};
	private String video_uri;
	private VideoView videoView;
	private ProgressDialog progDailog;
	private View[] tempviews=new View[10];
	private Vector<ImageView> imageviews=null;
	
	private String newstype;
	

	protected AQuery Aq;
	protected Bundle bundle;
	protected int index;
	
	private ImageView like_button,unlike_button;
	private TextView like_no,unlike_no;
	protected SharedPreferences userdetail;
	protected String stringToShare;
	
	private boolean mBoolIsInitial=true;
	private Handler hand=new Handler();
	MyOrientationEventListener myOrientationEventListener; 
	/**
	 * Latch so one turn into the rotated band launches the external viewer once; it resets only
	 * when the angle leaves that band.
	 */
	private boolean isRotated=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		
		
        super.onCreate(savedInstanceState);
        _self=this;
		uri = "http://apps.broadcaster.example/global/json/tvpgmreview.php?newscat=all";
		pgm_id = "138";
		id="16185";
		// Each extra replaces its default only when present and non-null, so an intent without
		// extras opens the default item.
		bundle=getIntent().getExtras();
		if(bundle!=null){
			if(bundle.getString("uri")!=null) uri=bundle.getString("uri");
			if(bundle.getString("pgm_id")!=null) pgm_id=bundle.getString("pgm_id");
			if(bundle.getString("id")!=null) id=bundle.getString("id");
		}
		
        // The layout must be set before findview, which looks up every view in it.
        setContentView(R.layout.infoprogtvprogdetailpage);
        
        // Mode 0 is private mode; these preferences supply text_size (default 14) and iswifionly
        // (default false).
        user_setting=_self.getSharedPreferences("user_setting", 0); 
		
		
        findview();
        setListener();
		
        // The listener starts disabled; onResume enables it and onPause and onDestroy disable it,
        // so rotation handling runs only while the activity is in front.
        myOrientationEventListener = new MyOrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        if (myOrientationEventListener.canDetectOrientation()) {
        	myOrientationEventListener.disable();
        }
        // Dismissed by onFailed, by a polling thread, by the Wi-Fi-only branch or by the rotation
        // listener, whichever comes first.
        progDailog=ProgressDialog.show(_self, null,_self.getString(R.string.loading), true);
      
		// Uses "&" if the base uri already carries a query string and "?" otherwise. With the
		// default uri and id, this yields "...?newscat=all&detail_info=16185&" followed by the extra
		// data.
		APIAsyncTask.req(_self,""+uri+(uri.contains("?")?"&":"?")+"detail_info="+id+"&"+ResourceTaker.HTTP_EXTRA_DATA
				, httpclient,new APIAsyncTaskListener() {

			
			@Override
			public void onCanceled(APIAsyncTask task, int mode) {
				
			}

			@Override
			public void onFailed(APIAsyncTask task, int mode, String errormsg) {
				progDailog.dismiss();
			}

			@Override
			public void onSuccess(APIAsyncTask task, int mode, Object response) {
				
				try {
					// Scans for the first element whose video_id equals id; the break after
					// handling it means later elements with the same video_id are ignored.
					JSONArray tempjson=Jsonhandler.parseJSONArray(response.toString());
					for(int k=0;k<tempjson.length();k++){
						JSONObject tempjsonobj=tempjson.getJSONObject(k);
						if(tempjsonobj.getString("video_id").equals(id)){
							bookmark_value[0]="review_tv";
							bookmark_value[1]=""+id;
							
						
							 // This block has its own try so a missing key only ends the share
							 // fields early; for example, without fb_weibo_link the link and thumb
							 // entries are never put, yet the page is still filled below.
							 try {
								stringToShare=tempjsonobj.getString("video_title");
								facebook_share_map.put("name", ""+tempjsonobj.getString("video_title"));
								facebook_share_map.put("description", "news.broadcaster.example");
								if(tempjsonobj.has("content")){
									facebook_share_map.put("caption", ""+ tempjsonobj.getString("content"));
								}
								facebook_share_map.put("picture", "");
								facebook_share_map.put("link", ""+tempjsonobj.getString("fb_weibo_link"));
								
								facebook_share_map.put("thumb", "");
								
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (NullPointerException e1) {
								e1.printStackTrace();
							}
							// The title is shown only when both pgm_name and video_title are
							// present, even though only video_title is displayed.
							if (tempjsonobj.has("pgm_name")&&tempjsonobj.has("video_title")){
								((TextView)_self.findViewById(R.id.tvnewsdetail_title)).setText(""+ tempjsonobj.getString("video_title"));
								bookmark_value[3]=tempjsonobj.getString("video_title");
								
							}
							if (tempjsonobj.has("creatdate")){
								((TextView)_self.findViewById(R.id.tvnewsdetail_date)).setText(""+ tempjsonobj.getString("creatdate"));
							}
							if (tempjsonobj.has("content")){
								((TextView)_self.findViewById(R.id.tvnewsdetail_detail)).setText(""+ tempjsonobj.getString("content"));
							}
							((TextView)_self.findViewById(R.id.tvnewsdetail_title)).setTextSize(user_setting.getInt("text_size", 14));
							((TextView)_self.findViewById(R.id.tvnewsdetail_date)).setTextSize(user_setting.getInt("text_size", 14));
							((TextView)_self.findViewById(R.id.tvnewsdetail_detail)).setTextSize(user_setting.getInt("text_size", 14));
							
							// The cover link may be an array or a string; from an array only index
							// 0 is used (j<1), and an empty string leaves slot 2 and picture
							// empty.
							if (tempjsonobj.has("video_cover_link")){
								if(tempjsonobj.get("video_cover_link") instanceof JSONArray){
									for (int j = 0; j <tempjsonobj.getJSONArray("video_cover_link").length(); j++) {
										if(j<1){
											bookmark_value[2]=tempjsonobj.getJSONArray("video_cover_link").getString(j);
											facebook_share_map.put("picture", ""+tempjsonobj.getJSONArray("video_cover_link").getString(j));
							    		}
							    	}
								}else{
									if(!tempjsonobj.getString("video_cover_link").equals("")){
										bookmark_value[2]=tempjsonobj.getString("video_cover_link");
										facebook_share_map.put("picture", ""+tempjsonobj.getString("video_cover_link"));
							    	}
								}
								
								
							}
							// Playback needs a non-empty video_link_android; otherwise the
							// VideoView is hidden and video_uri stays null, so rotation launches
							// nothing.
							if (tempjsonobj.has("video_link_android")&&!tempjsonobj.getString("video_link_android").equals("")){
								video_uri=tempjsonobj.getString("video_link_android");
								// Final local copy for the polling threads, which keep this
								// reference even after the videoView field is set to null.
								final VideoView vv=videoView;
								
								// Other audio is stopped first: a PAUSE action is broadcast and
								// InfoPlayRadio is stopped before the video is prepared.
								Intent UpdateServiceIntent = new Intent();
 	 	 	 	 	      	        // Broadcast Action: Pause  Music  
 	 	 	 	 	      	        UpdateServiceIntent.setAction("tw.android.mediaplayer.action.PAUSE");            
 	 	 	 	 	      	        // Send Broadcast 
 	 	 	 	 	      	        sendBroadcast(UpdateServiceIntent); 
 	 	 	 	 	      	      InfoPlayRadio.stopPlay();
 	 	 	 	 	      	        
								ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 

								// getNetworkInfo can return null on devices without that network
								// type; a missing mobile radio counts as an unknown state.
								NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
								State m3g = mobile == null ? State.UNKNOWN : mobile.getState();
								State wif = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

								// Only the Wi-Fi state chooses the branch below; the mobile state
								// is just logged.
								Log.i("", "network State:"+ (m3g == State.CONNECTED || m3g == State.CONNECTING));

								Log.i("", "wiki network State:"+ (wif == State.CONNECTED || wif == State.CONNECTING));
								// On Wi-Fi, connected or connecting, the video always plays;
								// otherwise iswifionly decides whether it plays over another
								// network or is dropped.
								if(wif == State.CONNECTED || wif == State.CONNECTING){
									videoView.setMediaController(new MediaController(_self)); 
									// setVideoURI starts preparation, and this listener starts
									// playback as soon as the player is prepared.
									videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									    public void onPrepared(MediaPlayer mediaplayer){ 
									    	          videoView.start();
									    	            
									    	        }

									    	    });
									videoView.setVideoURI(Uri.parse(tempjsonobj.getString("video_link_android")));
									videoView.requestFocus();
									
									// Polls once a second, since getDuration stays at or below
									// zero until the player is prepared. It stops when a positive
									// duration appears or isfinish is set, then dismisses the
									// dialog.
									new Thread(new Runnable(){
						
										@Override
										public void run() {
											while(!isfinish && vv.getDuration()<=0){
												try {
													
													Thread.sleep(1000);//Thread sleeps for a second
													Log.i("","checkviewplaying1:"+vv.getDuration());
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											progDailog.dismiss();
											Log.i("","checkviewplaying2:"+vv.getDuration());
											
										}
										
									}).start();
									
									
								}else{
									// With iswifionly set and no Wi-Fi, the video is paused and
									// the field nulled so onDestroy and the rotation listener skip
									// it. video_uri is already set, so a turn still opens the
									// external viewer.
									if(user_setting.getBoolean("iswifionly", false)){
										videoView.pause();
										videoView=null;
										progDailog.dismiss();
									}else{
										
										videoView.setMediaController(new MediaController(_self)); 
										videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										    public void onPrepared(MediaPlayer mediaplayer){ 
										    	          videoView.start();
										    	           Log.i("","viedo111:"+videoView.getDuration());
										    	        }

										    	    });
										videoView.setVideoURI(Uri.parse(tempjsonobj.getString("video_link_android")));
										videoView.requestFocus();
										new Thread(new Runnable(){
											
											@Override
											public void run() {
												while(!isfinish && vv.getDuration()<=0){
													try {
														
														Thread.sleep(1000);//Thread sleeps for a second
														Log.i("","checkviewplaying1:"+vv.getDuration());
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
												progDailog.dismiss();
												Log.i("","checkviewplaying2:"+vv.getDuration());
												
											}
											
										}).start();
										
									}
								}
	    						
							}else{
								
								videoView.setVisibility(View.GONE);
							}
							// Same base uri, but with pgm_id taken from the matched item in place
							// of detail_info; it only runs once a match is found.
							APIAsyncTask.req(_self,""+uri+(uri.contains("?")?"&":"?")+"pgm_id="+tempjsonobj.getString("pgm_id")+"&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient,new APIAsyncTaskListener() {

								
								@Override
								public void onCanceled(APIAsyncTask task, int mode) {
									
								}

								@Override
								public void onFailed(APIAsyncTask task, int mode, String errormsg) {
									
								}

								@Override
								public void onSuccess(APIAsyncTask task, int mode, Object response) {
									try {
										JSONArray tempjson=Jsonhandler.parseJSONArray(response.toString());
										Vector itemlist=new Vector();
										// The box becomes visible only for a non-empty list; an
										// empty vector is still set as the adapter, giving an
										// empty grid.
										if(tempjson.length()>0){
											infoprogreviewdetail_aboutnews_box.setVisibility(View.VISIBLE);
											
											for(int k=0;k<tempjson.length();k++){
												itemlist.add(tempjson.getJSONObject(k));
											}
											
										}
	                					
	                					// The adapter also serves as the click listener, reading
	                					// the clicked item from the same vector.
	                					InfoprogEpgroupAdapter ia=new InfoprogEpgroupAdapter(_self,itemlist);
	                					infoprogreviewdetail_aboutnews_gridview.setAdapter(ia);
	                		  			 infoprogreviewdetail_aboutnews_gridview.setOnItemClickListener(ia);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						
							// Stops the scan after the first matching element.
							break;
						}
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
    }
    @Override
	public void onPause() {
		super.onPause();
		
		// Disabling here means no external viewer is launched while the activity is paused.
		myOrientationEventListener.disable();
	}
    @Override
    protected void onResume() {
		
        super.onResume();
       
        // Runs after onCreate and on each return to the foreground, so the like counts are fetched
        // again every time.
        refreshlike();
        myOrientationEventListener.enable();
    }
    private void findview(){
    	tvnewsdetail_aboutnews_box=((LinearLayout)_self.findViewById(R.id.tvnewsdetail_box));
    	tvnewsdetail_aboutnews_list=((LinearLayout)_self.findViewById(R.id.tvnewsdetail_aboutnews_list));
    	videoView=(VideoView)findViewById(R.id.VideoView01);
    	// Setting isfinish lets the pollers stop waiting for a duration that will not come.
    	// Returning false leaves the error unhandled, so VideoView's default error handling still
    	// runs.
    	videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isfinish=true;
				return false;
			}
		});
		// Same view id as tvnewsdetail_aboutnews_box, so both fields refer to one layout.
		infoprogreviewdetail_aboutnews_box = (LinearLayout) _self.findViewById(R.id.tvnewsdetail_box);
		infoprogreviewdetail_aboutnews_gridview = (GridView) _self.findViewById(R.id.infoprogreviewdetail_aboutnews_gridview);
		like_button=(ImageView)findViewById(R.id.like_button);
		unlike_button=(ImageView)findViewById(R.id.unlike_button);
		like_no=(TextView)findViewById(R.id.like_no);
		unlike_no=(TextView)findViewById(R.id.unlike_no);
    }
    private void setListener(){
    	
    }
    protected void onDestroy() {
    	
    	
    	// isfinish is set first so any polling thread leaves its loop, before the video is paused
    	// and the field cleared.
    	isfinish=true;
    	myOrientationEventListener.disable();
    	if (videoView != null){
    		if(videoView.canPause())
    			videoView.pause();  		 
    		
    	}
    	videoView=null;
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
			
	}

	/**
	 * Written from the UI thread and read by the polling threads. It is volatile, so a poller
	 * sees the change promptly.
	 */
	private volatile boolean isfinish=false;

	
	
	
	/**
	 * Receives the device angle in degrees; values from 61 to 299 count as turned (90 and 270 hand
	 * off the video), while 0 to 60, 300 to 359 and the unknown value -1 reset the latch. For
	 * example, 45 or 330 sets isRotated back to false, so the next turn to 90 triggers again.
	 */
	class MyOrientationEventListener extends OrientationEventListener {
		public MyOrientationEventListener(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int angle) {
			// turned towards landscape: hand the video over to an external player
			if (angle > 60 && angle < 300) {
				// On the first report inside the band, pollers are stopped, the dialog closed,
				// playback paused and video_uri sent to any app that handles ACTION_VIEW. Further
				// reports inside the band do nothing.
				if (!isRotated) {
					isfinish=true;
					isRotated = true;
					if (progDailog.isShowing()) {
						progDailog.dismiss();
					}
					if(videoView != null && videoView.canPause())
			    		videoView.pause();  
					if (video_uri != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(video_uri);
						intent.setData(uri);
						_self.startActivity(intent);
					}
					
				}
			} else {
				isRotated = false;
			}
		}
	}
	public void clearview(){
		
	}
	
	/**
	 * Backs the related-items grid with a Vector of JSONObject rows; only each row's title is
	 * shown. getItem and getItemId return fixed values, and clicks read the vector by position.
	 */
	public class InfoprogEpgroupAdapter extends BaseAdapter implements AdapterView.OnItemClickListener  {    
    	
    	private Vector itemlist;
    	private LayoutInflater inflater;
    	
    	
    	
        private Context mContext;      
        /**  
         * Constructor  
         * @param c  Context of the view this Adapter is to be used in  
         */    
        public InfoprogEpgroupAdapter(Context c) {
        	mContext = c;
        	inflater = LayoutInflater.from(c);
        	
        }    
      
        public InfoprogEpgroupAdapter(Context c,Vector itemlist) { 
        	this.itemlist=itemlist;
        	mContext = c;
        	inflater = LayoutInflater.from(c);
        	
        }    
        public int getCount() {    
            return itemlist.size();    
        }    
        public Object getItem(int position) {    
        	
            return null;    
        }    
        public long getItemId(int position) {    
            return 0;    
        }    
      
        public View getView(int position, View convertView, ViewGroup parent) {    
        	ViewHolder holder;    
            // Rows are inflated once and their child views kept in a ViewHolder tag; a recycled
            // row only has its title rebound.
            if (convertView == null) {  
            	convertView = inflater.inflate(R.layout.listitem_sublist_item_mid, null); 
            	holder = new ViewHolder();  
            	holder.detail = (TextView) convertView.findViewById(R.id.listitem_sublist_item_msg);
				holder.image=(ImageView) convertView.findViewById(R.id.listitem_sublist_item_image); 
				holder.sound=(ImageView) convertView.findViewById(R.id.listitem_sublist_item_sound);
				convertView.setTag(holder);  
			}    	else {  
			      holder = (ViewHolder) convertView.getTag();  
			}  
            // Each element must be a JSONObject, as put there by the second request's onSuccess.
            JSONObject tempjsonobj=(JSONObject)itemlist.get(position);
            try {
        		holder.detail.setVisibility(View.VISIBLE);
        		holder.detail.setText(tempjsonobj.getString("video_title"));
				
            	if (tempjsonobj.has("video_cover_link")){
            		// cover images are not loaded into this list
            		if(tempjsonobj.get("video_cover_link") instanceof JSONArray){
						for (int j = 0; j <tempjsonobj.getJSONArray("video_cover_link").length() && j<1; j++) {
    			    	}
					}else if(!tempjsonobj.getString("video_cover_link").equals("")){
					}
				}
				// The sound icon is hidden on every row, while the image view is left as inflated.
				holder.sound.setVisibility(View.GONE);
            	return convertView;
				} catch (JSONException e) {
					e.printStackTrace();
				}
           
            return convertView;    
        }   
            
      
          
        class ViewHolder {
        	TextView detail;
        	ImageView image,sound;
        }

		/**
		 * Starts a new detail page for the clicked row, passing the current uri with that row's
		 * pgm_id and video_id. It finishes this one so the back stack keeps a single detail page;
		 * a row without those keys throws and nothing starts.
		 */
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long rowId) {
			try {
				JSONObject tempjsonobj=(JSONObject)itemlist.get(position);
				Intent intent = new Intent(_self, InfoprogTVprogdetailActivity.class);
				Bundle b = new Bundle();
	  	        // The extras carry uri, pgm_id and id for the new activity, which reads them
	  	        // in onCreate.
	  	        b.putString("uri", ""+uri);
	  	        b.putString("pgm_id", ""+tempjsonobj.getString("pgm_id"));
	  	        b.putString("id", ""+tempjsonobj.getString("video_id"));
	  	        intent.putExtras(b);
				_self.startActivity(intent);
				_self.finish();
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}    

    }
	
	//like,unlike
		private void refreshlike(){
			// Runs only when userdetail is non-null. The member_id is user_id, or empty when
			// unset, and the pgm_id query parameter carries this page's id field.
			if(userdetail!=null){
				APIAsyncTask.req(_self,"http://apps.broadcaster.example/INFO_APP_CMS/api/getLike?member_id="+userdetail.getString("user_id", "")+"&pgm_id="+id
	  					+"&live=0&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient,new APIAsyncTaskListener() {

	  				@Override
	  				public void onCanceled(APIAsyncTask task, int mode) {
	  					
	  				}

	  				@Override
	  				public void onFailed(APIAsyncTask task, int mode, String errormsg) {

	  				}

	  				@Override
	  				public void onSuccess(APIAsyncTask task, int mode, Object response) {
	  					
	  					try {
	  						// like and dislike are read as strings; a missing key throws and skips
	  						// the button update.
	  						JSONObject tempjsonobj=Jsonhandler.parseJSONObject(response.toString());
	  						like_no.setText(tempjsonobj.getString("like"));
	  						unlike_no.setText(tempjsonobj.getString("dislike"));
	  						// canLike equal to 0 shows the off images and removes the click
	  						// listeners; any other value, or no canLike key, shows the normal
	  						// images and routes clicks to this activity.
	  						if(tempjsonobj.has("canLike")&&tempjsonobj.getInt("canLike")==0){
		  						like_button.setImageResource(R.drawable.like_button_off);
		  						like_button.setOnClickListener(null);
		  						unlike_button.setImageResource(R.drawable.dislike_button_off);
		  						unlike_button.setOnClickListener(null);
		  					}else{
		  						like_button.setImageResource(R.drawable.like_button);
		  						unlike_button.setImageResource(R.drawable.dislike_button);
		  						like_button.setOnClickListener(InfoprogTVprogdetailActivity.this);
		  						unlike_button.setOnClickListener(InfoprogTVprogdetailActivity.this);
	  						}

	  					} catch (JSONException e) {
	  						e.printStackTrace();
	  					}catch (NullPointerException e) {
		  						e.printStackTrace();
		  						
		  				}
	  				}
	  			});	
			}
		}
    
}
