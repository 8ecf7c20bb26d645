/*
 * Tablet detail screen for one TV program: it inflates a layout, shows a loading dialog with a
 * ten-second network-error timeout, then fetches the program's info and its episode list and shows
 * the episodes in a grid. Playback and the like/dislike counts follow the selected episode, whose
 * id is kept in video_id and read again by the like, unlike and count requests. getDataforView
 * must run first, because it creates Aq, which findview and every response callback use to reach
 * views. The grid adapter shares the fragment's episode Vector and pages more entries in from the
 * same URI as the user scrolls to the end. nomoredatafromapi and loadingmore gate that paging.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.date.InfoReviewProgram;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.CommonUtillity;
import com.evnevo.tdmt.util.APIAsyncTask.APIAsyncTaskListener;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.widget.MyVideoView;
import com.tdm.macau.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoPlayTvDetailFragment_tablet extends DetaiBaseFragment {	
	private static final String TAG = "InfoPlayTvDetailFragment";
	
	/**
	 * Base request URI; each request appends its own query, using "&" if the URI already holds a
	 * "?" and "?" otherwise.
	 */
	private String uri;
	/**
	 * Episode-list key; it stays null when the bundle lacks it, and initView then takes it from
	 * the program-info response.
	 */
	private String pgm_id;
	private String id;
	/**
	 * Episode list; the adapter gets this same Vector, so entries the adapter appends while paging
	 * are visible here too.
	 */
	private Vector<JSONObject> itemlist;
	private String newstype;
	private InfoReviewProgram program_info;
	private InfoprogEpgroupAdapter ia;
	private GridView infoprogreviewdetail_aboutnews_gridview;
	private ImageView like_button;
	private ImageView unlike_button;
	private TextView like_no;
	private TextView unlike_no;
	/**
	 * Position of the current episode, set by a grid click or by a matching detail_info entry.
	 */
	private int index;
	/**
	 * Episode whose likes are sent and counted; every like, unlike and getLike request passes it
	 * as pgm_id.
	 */
	private String video_id;
	/**
	 * Set once a page comes back shorter than 15 items or as "null", which stops further scroll
	 * paging.
	 */
	private boolean nomoredatafromapi;
	/**
	 * True while a paging request is in flight, so repeated idle scroll events at the bottom don't
	 * send duplicates.
	 */
	private boolean loadingmore;
			
	public InfoPlayTvDetailFragment_tablet(){
		
	}
	@SuppressLint("ValidFragment")
	public InfoPlayTvDetailFragment_tablet(Bundle bundle){
		this.uri = bundle.getString("uri");		
		if(bundle.containsKey("pgm_id"))this.pgm_id = bundle.getString("pgm_id");
		this.id = bundle.getString("id");
		LogUtil.info(TAG, "播放的URI="+uri);
		LogUtil.info(TAG, "播放的pgm_id="+pgm_id);
		LogUtil.info(TAG, "播放的id="+id);
		
		this.bundle = bundle;		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		view = getDataforView();
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * findview must run before any request, since the response callbacks write to the grid and
	 * like views it looks up. When pgm_id is already known, the episode list is loaded into the
	 * grid right away, without starting playback; the program-info request always follows.
	 */
	private void initView(){
		initTitle();
		findview();
		setListener();	
		
		if(pgm_id!=null){
			APIAsyncTask.req(parent, "" + uri + (uri.contains("?") ? "&" : "?") +
					"pgm_id=" + pgm_id + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {
					@Override
					public void onSuccess(APIAsyncTask task, int mode, Object response) {
						try
						{
							// An empty array still yields an empty Vector, so initEPG gets a list
							// it can count rather than null.
							JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
							itemlist = new Vector<JSONObject>();
							if(tempjson.length()>0){
								for(int k=0;k<tempjson.length();k++){
									itemlist.add(tempjson.getJSONObject(k));
								}
							}
							
							initEPG(itemlist);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						
					}
					@Override
					public void onFailed(APIAsyncTask task, int mode, String errormsg) {

					}
					@Override
					public void onCanceled(APIAsyncTask task, int mode) {
					}
				});
		}
		
		// Program-info request keyed by id; only the array entry whose pgm_id equals id fills the
		// title, date, description and cover.
		APIAsyncTask.req(parent, "" + uri + (uri.contains("?") ? "&" : "?") +
				"program_info=" + id + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {
				@Override
				public void onSuccess(APIAsyncTask task, int mode, Object response) {
					JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
					program_info = new InfoReviewProgram();
						
					for(int i=0; i<tempjson.length();i++){
						try
						{
							JSONObject jsonObject = tempjson.getJSONObject(i);
							// Entries without "pgm_id", or with a different one, are skipped, so a
							// response with no match leaves the page text unchanged.
							if (jsonObject.has("pgm_id") && jsonObject.getString("pgm_id").equals(id)){
								if(jsonObject.has("pgm_type"))	program_info.pgm_type = jsonObject.getString("pgm_type");
								if(jsonObject.has("fb_weibo_link"))program_info.fb_weibo_link = jsonObject.getString("fb_weibo_link");
								if(jsonObject.has("pgm_cover_link"))program_info.pgm_cover_link = jsonObject.getString("pgm_cover_link");
								if(jsonObject.has("updatedDate"))program_info.updatedDate = jsonObject.getString("updatedDate");
								if(jsonObject.has("pgm_desc"))program_info.pgm_desc = jsonObject.getString("pgm_desc");
								if(jsonObject.has("pgm_id"))program_info.pgm_id = jsonObject.getString("pgm_id");
								if(jsonObject.has("pgm_name"))program_info.pgm_name = jsonObject.getString("pgm_name");
								
								
								Aq.id(R.id.tvnews_date2).text(program_info.updatedDate);
								Aq.id(R.id.tvnews_title).text(program_info.pgm_name);
								Aq.id(R.id.tv_describe).text(program_info.pgm_desc);
								
								// The cover is loaded only when the link is present and non-empty;
								// the two true flags are AQuery's memory and file cache switches.
								if(program_info.pgm_cover_link !=null &&
								!program_info.pgm_cover_link.equals("")){
									Aq.id(R.id.iv_mainpage).image(program_info.pgm_cover_link, true, true);
								}
								
								// This branch runs only when the bundle gave no pgm_id: it adopts
								// the program's id and then fetches the episode list, which also
								// starts playback of episode 0.
								if(pgm_id==null){
									pgm_id=program_info.pgm_id;
									APIAsyncTask.req(parent, "" + uri + (uri.contains("?") ? "&" : "?") +
											"pgm_id=" + pgm_id + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {
											@Override
											public void onSuccess(APIAsyncTask task, int mode, Object response) {
												try
												{
													
													JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
													itemlist = new Vector<JSONObject>();
													if(tempjson.length()>0){
														for(int k=0;k<tempjson.length();k++){
															itemlist.add(tempjson.getJSONObject(k));
														}
													}
													
													// Playback and the like counts start from the first
													// episode only when the list is not empty; the grid
													// is set up in either case.
													if(itemlist.size()>0){
														LogUtil.info(TAG, "video_id="+itemlist.get(0).getString("video_id"));
														video_id = itemlist.get(0).getString("video_id");
														initPlay(itemlist.get(0),0,video_id,pgm_id);
														refreshlike();
													}
													initEPG(itemlist);
												} catch (JSONException e)
												{
													e.printStackTrace();
												}
												
											}
											@Override
											public void onFailed(APIAsyncTask task, int mode, String errormsg) {

											}

											@Override
											public void onCanceled(APIAsyncTask task, int mode) {
											}
										});
								}
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}			
							
				}
				@Override
				public void onFailed(APIAsyncTask task, int mode, String errormsg) {

				}

				@Override
				public void onCanceled(APIAsyncTask task, int mode) {
				}
			});		
	}
	
	/**
	 * Asks for detail_info of the given video and plays the array entry whose video_id equals the
	 * field id, not the parameter; it stops at the first match and records its position in index.
	 */
	private void setPlayer(final String video_id){
		LogUtil.info(TAG,"video_url="+uri + (uri.contains("?") ? "&" : "?") + "detail_info="+video_id + "&" + ResourceTaker.HTTP_EXTRA_DATA);
		APIAsyncTask.req(parent, "" + uri + (uri.contains("?") ? "&" : "?") +
				"detail_info="+video_id + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {
				@Override
				public void onSuccess(APIAsyncTask task, int mode, Object response) {
					try
					{
						// Marks that a response arrived, so the ten-second timeout set in
						// getDataforView won't show the network error.
						progressNumber=1;
						dismisProgress();
						
						JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());						
						for(int k=0;k<tempjson.length();k++){
							JSONObject tempjsonobj=tempjson.getJSONObject(k);
							if(tempjsonobj.has("video_id") && tempjsonobj.getString("video_id").equals(id)){		
								index=k;
								refreshlike();
								initPlay(tempjsonobj, 0, video_id, pgm_id);
								break;
							}
						}	
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					
				}
				@Override
				public void onFailed(APIAsyncTask task, int mode, String errormsg) {

				}

				@Override
				public void onCanceled(APIAsyncTask task, int mode) {
				}
			});
	}
	
	/**
	 * Builds a new adapter on each call; the grid uses that one object as its adapter, scroll
	 * listener and click listener, so ia always points to the adapter the grid is showing.
	 */
	private void initEPG(Vector itemlist){
		ia = new InfoprogEpgroupAdapter(parent,itemlist);		
		infoprogreviewdetail_aboutnews_gridview.setAdapter(ia);
		infoprogreviewdetail_aboutnews_gridview.setOnScrollListener(ia);
		infoprogreviewdetail_aboutnews_gridview.setOnItemClickListener(ia);
		
	}
	
	private void findview(){
		videoView = (MyVideoView)Aq.id(R.id.VideoView01).getView();
		// Sets isfinish on any playback error; returning false tells MediaPlayer the error was not
		// handled, so the completion listener is also called.
		videoView.setOnErrorListener(new OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				isfinish = true;
				return false;
			}
		});
		
		infoprogreviewdetail_aboutnews_gridview = (GridView)Aq.id(R.id.infoprogreviewdetail_aboutnews_gridview).getView();
		like_button = (ImageView)Aq.id(R.id.like_button).getView();
		unlike_button = (ImageView)Aq.id(R.id.unlike_button).getView();
		like_no = (TextView)Aq.id(R.id.like_no).getView();
		unlike_no = (TextView)Aq.id(R.id.unlike_no).getView();
	}
	
	private void setListener(){
	}
	
	/**
	 * Dismisses only a dialog that is showing, so calling it twice, or before any dialog exists,
	 * does nothing.
	 */
	private void dismisProgress(){

		if (dialog != null)
		{
			if (dialog.isShowing())
			{
				dialog.dismiss();
				dialog.cancel();
			}
		}
	}
	/**
	 * Replaces the dialog field with a new spinner. The delayed task reads the field when it runs,
	 * so after ten seconds it closes whichever dialog is current then, and unlike getDataforView's
	 * timeout it shows no error.
	 */
	private void showdialogprogress(){
		dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
		
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (dialog != null)
				{
					if (dialog.isShowing())
					{
						dialog.dismiss();
						dialog.cancel();
					}
				}
			}
		}, 10000);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Sends a like vote for video_id under the stored user_id; the counts are reloaded
			// only when checksolutionapiisok accepts the reply.
			case R.id.like_button:
				showdialogprogress();
				APIAsyncTask.req(parent,"http://appadmin.tvstation.example/INFO_APP_CMS/api/like?member_id="+userdetail.getString("user_id", "")+
						"&pgm_id="+video_id+"&like=1&"+com.evnevo.tdmt.util.ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {
							@Override
							public void onSuccess(APIAsyncTask task, int mode, Object response) {
								try
								{
									dismisProgress();
									JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());
	
									if(checksolutionapiisok(tempjsonobj)){
										refreshlike();
									}
								}catch (NullPointerException e){
									dismisProgress();
									e.printStackTrace();
								}
							}
							@Override
							public void onFailed(APIAsyncTask task, int mode, String errormsg) {
								dismisProgress();
							}
							@Override
							public void onCanceled(APIAsyncTask task, int mode) {
								dismisProgress();
							}
						});
				break;
			case R.id.unlike_button:
				showdialogprogress();
				// The same request as the like button's, with like=0.
				APIAsyncTask.req(parent,"http://appadmin.tvstation.example/INFO_APP_CMS/api/like?member_id="+userdetail.getString("user_id", "")+
						"&pgm_id="+video_id+"&like=0&"+com.evnevo.tdmt.util.ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {
							@Override
							public void onSuccess(APIAsyncTask task, int mode, Object response) {
								try
								{
									dismisProgress();
									JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());
									
									if(checksolutionapiisok(tempjsonobj)){
										refreshlike();
									}  
								}catch (NullPointerException e){
									dismisProgress();
									e.printStackTrace();
								}
							}
							@Override
							public void onFailed(APIAsyncTask task, int mode, String errormsg) {
								dismisProgress();
							}
							@Override
							public void onCanceled(APIAsyncTask task, int mode) {
								dismisProgress();
							}
						});
				break;
			default :
				 break;
		}		  
	}	
	
	/**
	 * The default "null" makes a missing user_id and a stored literal "null" both count as logged
	 * out. When logged in, it fetches the counts with live=0 and turns the buttons on or off from
	 * canLike. When logged out, the buttons look enabled, but tapping either only shows a login
	 * reminder.
	 */
	private void refreshlike(){
		if(userdetail!=null && !userdetail.getString("user_id", "null").equals("null")){
			APIAsyncTask.req(parent,"http://apps2.tvstation.example/INFO_APP_CMS/api/getLike?member_id="+userdetail.getString("user_id", "")+
					"&pgm_id="+video_id+"&live=0&"+com.evnevo.tdmt.util.ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {
						@Override
						public void onSuccess(APIAsyncTask task, int mode, Object response) {
							try
							{
								progressNumber=1;
								dismisProgress();
								JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());

								if(checksolutionapiisok(tempjsonobj)){
									like_no.setText(tempjsonobj.getString("like"));
									unlike_no.setText(tempjsonobj.getString("dislike"));
									// canLike 0 switches both buttons to their off images and
									// removes their listeners; a missing canLike, or any other
									// value, re-enables both with this fragment's onClick.
									if(tempjsonobj.has("canLike") && tempjsonobj.getInt("canLike")==0){
										like_button.setImageResource(R.drawable.like_button_off);
										like_button.setOnClickListener(null);
										unlike_button.setImageResource(R.drawable.dislike_button_off);
										unlike_button.setOnClickListener(null);
									}else{
										like_button.setImageResource(R.drawable.like_button);
										unlike_button.setImageResource(R.drawable.dislike_button);
										like_button.setOnClickListener(InfoPlayTvDetailFragment_tablet.this);
										unlike_button.setOnClickListener(InfoPlayTvDetailFragment_tablet.this);
									}
									
								}  
							} catch (JSONException e)
							{
								dismisProgress();
								e.printStackTrace();
							}catch (NullPointerException e){
								dismisProgress();
								e.printStackTrace();
							}
						}
						@Override
						public void onFailed(APIAsyncTask task, int mode, String errormsg) {
							dismisProgress();
						}
						@Override
						public void onCanceled(APIAsyncTask task, int mode) {
							dismisProgress();
						}
					});
		}else{
			// Also marks a response as arrived, so logged-out users never get the startup
			// network-error dialog from the timeout.
			progressNumber=1;
			dismisProgress();
			like_button.setImageResource(R.drawable.like_button);
			unlike_button.setImageResource(R.drawable.dislike_button);
			like_button.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
					alertDialog.setTitle(getString(R.string.prog_alert));
					alertDialog.setMessage(getText(R.string.login_remind));
					alertDialog.setNegativeButton(_self.getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							    }
							});

					alertDialog.show();
				}
			});
			
			unlike_button.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
					alertDialog.setTitle(getString(R.string.prog_alert));
					alertDialog.setMessage(getText(R.string.login_remind));
					alertDialog.setNegativeButton(_self.getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							    }
							});

					alertDialog.show();
				}
			});
		}
	}
	
	/**
	 * Grid adapter over the episode Vector. It also handles clicks, which switch the playing
	 * episode, and idle-scroll paging, which appends to the same Vector.
	 */
	public class InfoprogEpgroupAdapter extends BaseAdapter implements OnItemClickListener, OnScrollListener {
        private Context mContext;
        private LayoutInflater inflater;
        private Vector<JSONObject> itemlist;
	
        public InfoprogEpgroupAdapter(Context c){
            mContext = c;
            inflater = LayoutInflater.from(c);
        }
		
        public InfoprogEpgroupAdapter(Context c, Vector itemlist){
            mContext = c;
            this.itemlist = itemlist;
            inflater = LayoutInflater.from(c);
        }
	
	    @Override
	    public int getCount() {
	    	// Counts the shared Vector, so appends made while paging show up after
	    	// notifyDataSetChanged.
	    	return itemlist.size();
	    }
	    @Override
	    public Object getItem(int position) {
	    	// Always returns null and 0, so callers read episodes through itemlist by position
	    	// instead.
	    	return null;
	    }
	    @Override
	    public long getItemId(int position) {
	    	return 0;
	    }
	    
        /**
         * Reuses recycled cells through the ViewHolder tag and binds only the text, which shows
         * the position, e.g. "0" for the first cell; image and sound are never set here.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	ViewHolder holder;
            if (convertView == null)
            {
            	convertView = inflater.inflate(R.layout.listitem_sublist_item_mid_tablet, null);
            	holder = new ViewHolder();
                
                holder.detail = (TextView) convertView.findViewById(R.id.listitem_sublist_item_msg);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
    		holder.detail.setText(position+"");
            return convertView;
        }
	    
		class ViewHolder
		{
			TextView detail;
			ImageView image;
			ImageView sound;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long rowId) {
			try
			{
				showdialogprogress();
				JSONObject tempjsonobj = itemlist.get(position);
				index=position;
				video_id=tempjsonobj.getString("video_id");
				
				initPlay(tempjsonobj, 0, video_id, pgm_id);
				refreshlike();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) { 
		        case OnScrollListener.SCROLL_STATE_IDLE: 
		            //滚动已经停止
		        	if (view.getLastVisiblePosition() == (view.getCount()-1) && !nomoredatafromapi && !loadingmore) {
		        		LogUtil.info(TAG,"------------scroll refresh url="+uri + (uri.contains("?") ? "&" : "?") + "pgm_id="+id+"&start="+itemlist.size()+"&" + ResourceTaker.HTTP_EXTRA_DATA);
		        		// Offline, the flag stays false, so the next idle scroll at the bottom can
		        		// try again.
		        		loadingmore=CommonUtillity.isNetworkAvailable(parent); // offline, req sends nothing and calls nothing back
		        		// The start offset is the current list size; with 15 episodes loaded it
		        		// asks for items from 15 on.
		        		APIAsyncTask.req(parent, "" + uri + (uri.contains("?") ? "&" : "?") +
		    					"pgm_id="+pgm_id+"&start="+itemlist.size()+"&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {
		    					@Override
		    					public void onSuccess(APIAsyncTask task, int mode, Object response) {
		    						loadingmore=false;
		    						try
		    						{
		    							JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());

		    							if(tempjson.length()>0){
		    								// The grid is made visible only when the page brought
		    								// new items.
		    								infoprogreviewdetail_aboutnews_gridview.setVisibility(View.VISIBLE);
		    								for(int k=0;k<tempjson.length();k++){
		    									itemlist.add(tempjson.getJSONObject(k));
		    								}
		    							}
		    							ia.notifyDataSetChanged();
		    							// a short page means the end of the list was reached
		    							if(tempjson.length()<15){
		    								nomoredatafromapi=true;
		    							}
		    						} catch (NullPointerException e){
		    							// A body of the literal text "null" parses to nothing, and
		    							// that is taken as the end of the list.
		    							if(response.equals("null")){
		    								nomoredatafromapi=true;
		    							}
		    							e.printStackTrace();
		    						} catch (JSONException e)
		    						{
		    							e.printStackTrace();
		    						}
		    						
		    					}
		    					@Override
		    					public void onFailed(APIAsyncTask task, int mode, String errormsg) {
		    						// Failure or cancel clears the in-flight flag without setting
		    						// the end flag, so scrolling to the bottom again retries.
		    						loadingmore=false;
		    					}
		    					@Override
		    					public void onCanceled(APIAsyncTask task, int mode) {
		    						loadingmore=false;
		    					}
		    				});
		            }
		            break;
		        default:
		        	
					break;
		    } 
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			
		}
	}	
	
	/**
	 * If playing, it only swaps the pause control to the play icon and clears isPlay; otherwise it
	 * sets isLoadingforpause, which the inherited playback code reads.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(isPlay && videoviewAq!=null){
			videoviewAq.id(R.id.iv_pause).image(R.drawable.play);
			isPlay=false;
		}else{
			isLoadingforpause=true;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		// isfinish is set before playback stops, so code that checks it sees the screen as
		// closing.
		isfinish=true;
		if(videoView!=null){
			videoView.pause();
			videoView.stopPlayback();
		}
		super.onDestroy();
    }
	
	@Override
	public void setData(){
		super.setData();
		if(videoView!=null){
			videoView.start();
		}
		initBookButton();
		initTitle();
		initEPG(itemlist);
		
	}
	
	@Override
	public void clearview(){
		if(videoView!=null){
			videoView.pause();
		}
	}
	
	@Override
	protected View getDataforView() {
		View view = View.inflate(parent,
				R.layout.infoprogtvprogdetailpage_tablet, null);
		Aq = new AQuery(view);
		scrollView = (ScrollView)Aq.id(R.id.sv_main).getView();	
		
		dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (dialog != null)
				{
					if (dialog.isShowing()&& progressNumber < 1)
					{
						dialog.dismiss();
						dialog.cancel();
						showDialogNetError();
					}
				}
			}
		}, 10000);
		
		initView();
		return view;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
    	super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Passes the context and rate to the platform listener; rotation events are ignored because
	 * onOrientationChanged is empty.
	 */
	class MyOrientationEventListener extends OrientationEventListener {

        public MyOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int rotation) {
        }
    }
}
