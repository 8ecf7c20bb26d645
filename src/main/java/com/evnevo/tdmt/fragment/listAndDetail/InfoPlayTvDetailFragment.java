/*
 * Plays one video from a program's episode list, shows the program's other episodes in a scrolling
 * grid under the player, and shows like and dislike counts for the current video. Building the
 * view inflates the layout, shows a loading dialog and starts two requests. The first fetches
 * details and plays the entry whose video_id matches the requested id. The second fetches the
 * episode list, or reuses a copy cached in Constant.review_list under the request URL. Tapping a
 * cell switches the current id, refreshes the counts and plays that entry, and scrolling to the
 * bottom appends the next page to the Vector the adapter reads.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.hardware.SensorManager;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.APIAsyncTask.APIAsyncTaskListener;
import com.evnevo.tdmt.util.CommonUtillity;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.widget.MyVideoView;
import com.tdm.macau.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parent, Aq, dialog, handler, httpclient, videoView and progressNumber are not declared here and
 * come from the base fragment. progressNumber reaching 1 is what stops the load timer from
 * reporting a network error.
 */
public class InfoPlayTvDetailFragment extends DetaiBaseFragment {

	private final static String TAG = "InfoPlayTvDetailFragment";
	private String uri  ;
	private LinearLayout linearlayout;
	private RelativeLayout tvnewsdetail_aboutnews_box;
	private GridView infoprogreviewdetail_aboutnews_gridview;
	private LinearLayout tvnewsdetail_aboutnews_list;
	private ImageView unlike_button;
	private ImageView like_button;
	private TextView like_no;
	private TextView unlike_no;
	private InfoprogEpgroupAdapter ia;
	/**
	 * id is the video currently shown and changes when a grid cell is tapped; pgm_id stays fixed
	 * and keys every episode-list request.
	 */
	private String id,pgm_id;
	private JSONArray tempjson;
	/**
	 * Holds JSONObject entries; the adapter keeps this same instance, so entries appended during
	 * paging show after notifyDataSetChanged.
	 */
	private Vector itemlist;
	private String newstype;
	/**
	 * Set once a page returns fewer than 15 entries or a "null" body, and from then on it blocks
	 * further paging.
	 */
	private boolean nomoredatafromapi;
	/**
	 * True while a page request is in flight, so repeated idle scroll events at the bottom do not
	 * start duplicate requests.
	 */
	private boolean loadingmore;
	/**
	 * Position of the last selected video, either in the detail array or in the grid.
	 */
	private int index;
	/**
	 * Enabled in onResume and disabled in onPause, clearview and onDestroy; its callback ignores
	 * every reading.
	 */
	MyOrientationEventListener myOrientationEventListener;
	public InfoPlayTvDetailFragment(){
		
	}
	/**
	 * Reads uri, pgm_id and id from the bundle and keeps the bundle in the inherited field. The
	 * no-argument constructor sets none of these, and initView builds every request URL from uri.
	 */
	@SuppressLint("ValidFragment")
	public InfoPlayTvDetailFragment(Bundle intent) {
		 uri  =  intent.getString("uri");
		 pgm_id = intent.getString("pgm_id");
		 id = intent.getString("id");
		 LogUtil.info(TAG, "播放的URI="+uri);
		 LogUtil.info(TAG, "播放的pgm_id="+pgm_id);
		 LogUtil.info(TAG, "播放的id="+id);
		this.bundle = intent;
	 }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getDataforView builds the view and also starts all network loading through initView, so
		// each view creation sends fresh requests.
		view = getDataforView();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {

		initTitle();

		findview();

		// addlistener
		setListener();
		// Created here and left disabled. onResume enables it, which relies on initView having
		// already run through onCreateView.
		myOrientationEventListener = new MyOrientationEventListener(parent, SensorManager.SENSOR_DELAY_NORMAL);
		if (myOrientationEventListener.canDetectOrientation()) {
			myOrientationEventListener.disable();
		}
		// The separator depends on whether uri already has a query string: "list" becomes
		// "list?detail_info=..." and "list?a=1" becomes "list?a=1&detail_info=...".
		APIAsyncTask.req(parent, uri+(uri.contains("?") ? "&" : "?")+"detail_info="+id+"&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {

			@Override
			public void onSuccess(APIAsyncTask task, int mode, Object response) {
				try {
					
					LogUtil.info(TAG, "请求的URI="+uri+(uri.contains("?") ? "&" : "?")+"detail_info="+id+"&"+ResourceTaker.HTTP_EXTRA_DATA);
					tempjson = Jsonhandler.parseJSONArray(response.toString());
					// Only the first entry whose video_id equals id is used. Setting
					// progressNumber to 1 keeps the ten-second timer in getDataforView from
					// showing the network error. If no entry matches, nothing plays.
					for (int k = 0; k < tempjson.length(); k++) {
						JSONObject tempjsonobj = tempjson.getJSONObject(k);
						if(tempjsonobj.has("video_id") && tempjsonobj.getString("video_id").equals(InfoPlayTvDetailFragment.this.id)){
							progressNumber = 1;
							index = k;
							refreshlike();
							initPlay(tempjsonobj, 0,id,pgm_id);
							return;
						}
					}
				} catch (JSONException e) {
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
		// The cache key is the full episode-list URL, so a later fragment for the same pgm_id
		// builds the grid with no request. The else branch stores each fresh response under that
		// key.
		if(Constant.review_list.containsKey(""+uri+(uri.contains("?") ? "&" : "?")+"pgm_id="+pgm_id+"&"+ResourceTaker.HTTP_EXTRA_DATA)){
			JSONArray tempjson = Constant.review_list.get(""+uri+(uri.contains("?") ? "&" : "?")+"pgm_id="+pgm_id+"&"+ResourceTaker.HTTP_EXTRA_DATA);
			itemlist = new Vector();
			// The box is shown only when entries exist, but initEPG still runs for an empty list
			// so the grid always gets an adapter.
			if(tempjson.length()>0){
				tvnewsdetail_aboutnews_box.setVisibility(View.VISIBLE);
				for(int k=0;k<tempjson.length();k++){
					try {
						itemlist.add(tempjson.getJSONObject(k));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}
				initEPG(itemlist);
		}else{
		APIAsyncTask.req(parent,
				""+uri+(uri.contains("?") ? "&" : "?")+"pgm_id="+pgm_id+"&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient,
				new APIAsyncTaskListener() {

					@Override
					public void onSuccess(APIAsyncTask task, int mode,
							Object response) {
						try {
							JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
							// Stored before the entries are read, so a JSONException while copying
							// them still leaves the whole array cached.
							Constant.review_list.put(""+uri+(uri.contains("?") ? "&" : "?")+"pgm_id="+pgm_id+"&"+ResourceTaker.HTTP_EXTRA_DATA, tempjson);
							itemlist = new Vector();
							if(tempjson.length()>0){
								tvnewsdetail_aboutnews_box.setVisibility(View.VISIBLE);
								for(int k=0;k<tempjson.length();k++){
									itemlist.add(tempjson.getJSONObject(k));
								}
								}
							initEPG(itemlist);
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
		}
	}
	/**
	 * The single adapter is the grid's data source, its paging scroll listener and its click
	 * handler.
	 */
	private void initEPG(Vector itemlist) {
		ia = new InfoprogEpgroupAdapter(parent,itemlist);
		infoprogreviewdetail_aboutnews_gridview.setAdapter(ia);
		infoprogreviewdetail_aboutnews_gridview.setOnScrollListener(ia);
		infoprogreviewdetail_aboutnews_gridview.setOnItemClickListener(ia);
	}
	private void recycleEPG(){
		infoprogreviewdetail_aboutnews_gridview.setAdapter(null);
		infoprogreviewdetail_aboutnews_gridview.setOnItemClickListener(null);
	}
	private void findview() {
		tvnewsdetail_aboutnews_box = (RelativeLayout) Aq.id(R.id.tvnewsdetail_box).getView();
		videoView = (MyVideoView) Aq.id(R.id.VideoView01).getView();
		// Marks playback as finished on a player error. Returning false reports the error as
		// unhandled, so the player's default error handling still runs.
		videoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isfinish = true;
				return false;
			}
		});
		infoprogreviewdetail_aboutnews_gridview = (GridView) Aq.id(R.id.infoprogreviewdetail_aboutnews_gridview).getView();
		like_button=(ImageView) Aq.id(R.id.like_button).getView();
		unlike_button=(ImageView) Aq.id(R.id.unlike_button).getView();
		like_no=(TextView) Aq.id(R.id.like_no).getView();
		unlike_no=(TextView) Aq.id(R.id.unlike_no).getView();
	}
	private void setListener() {
	
	}
	/**
	 * Does nothing when no dialog exists or it is already closed, so every request callback can
	 * call it without checking first.
	 */
	private void dismisProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
	}
	/**
	 * Replaces dialog and closes it after 10000 ms, so the spinner cannot stay up if a request
	 * never calls back.
	 */
	private void showdialogprogress() {
		dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends like=1 for the logged-in member and the current id (unlike_button sends like=0),
		// then re-reads the counts through refreshlike once the response passes
		// checksolutionapiisok.
		case R.id.like_button:{
			showdialogprogress();
			APIAsyncTask.req(parent, "http://admin.example/INFO_APP_CMS/api/like?member_id="
					+userdetail.getString("user_id", "")+"&pgm_id="+id+"&like=1&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {

				@Override
				public void onSuccess(APIAsyncTask task, int mode,
						Object response) {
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
				public void onFailed(APIAsyncTask task, int mode, String errormsg) {
					dismisProgress();	
				}

				@Override
				public void onCanceled(APIAsyncTask task, int mode) {
					dismisProgress();	
				}
			});
		};break;
		// This case falls into default and breaks there. super.onClick runs after the switch for
		// every click, these two included.
		case R.id.unlike_button:{
			showdialogprogress();
			APIAsyncTask.req(parent, "http://admin.example/INFO_APP_CMS/api/like?member_id="
					+userdetail.getString("user_id", "")+"&pgm_id="+id+"&like=0&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {

				@Override
				public void onSuccess(APIAsyncTask task, int mode,
						Object response) {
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
				public void onFailed(APIAsyncTask task, int mode, String errormsg) {
					dismisProgress();	
				}

				@Override
				public void onCanceled(APIAsyncTask task, int mode) {
					dismisProgress();	
				}
			});
		};
		default:
			break;
		}
		super.onClick(v);
	}


	private void refreshlike() {
		// A missing user_id, read with the default "null", counts as logged out. Both buttons then
		// only show a login reminder and no request is sent. progressNumber is still set so the
		// load timer does not report an error.
		if (userdetail == null || userdetail.getString("user_id", "null").equals("null")) {
			progressNumber = 1;
			dismisProgress();
			like_button.setImageResource(R.drawable.like_button);
			unlike_button.setImageResource(R.drawable.dislike_button);
			like_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							_self.getActivity());
					alertDialog.setTitle(getString(R.string.prog_alert));
					alertDialog.setMessage(getText(R.string.login_remind));
					// OK 按鈕只需要設置一個 點選事件就可以
					alertDialog.setNegativeButton(_self.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();
				}
			});
			unlike_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							_self.getActivity());
					alertDialog.setTitle(getString(R.string.prog_alert));
					alertDialog.setMessage(getText(R.string.login_remind));
					// OK 按鈕只需要設置一個 點選事件就可以
					alertDialog.setNegativeButton(_self.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();
				}
			});
		}else{
		// Counts come from the like and dislike fields. canLike equal to 0 greys out both buttons
		// and removes their listeners; any other value, or no canLike field, sends clicks to this
		// fragment's onClick.
		APIAsyncTask.req(parent, "http://apps.example/INFO_APP_CMS/api/getLike?member_id="
				+userdetail.getString("user_id", "")+"&pgm_id="+id+"&live=1&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {

			@Override
			public void onSuccess(APIAsyncTask task, int mode,
					Object response) {
				try {
					// Set before the response is checked, so even a rejected response counts as
					// loaded for the timer in getDataforView.
					progressNumber = 1;
					
					dismisProgress();
					JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());							
					if(checksolutionapiisok(tempjsonobj)){
						like_no.setText(tempjsonobj.getString("like"));
						unlike_no.setText(tempjsonobj.getString("dislike"));
						if(tempjsonobj.has("canLike") && tempjsonobj.getInt("canLike")==0){
							like_button.setImageResource(R.drawable.like_button_off);
							like_button.setOnClickListener(null);
							unlike_button.setImageResource(R.drawable.dislike_button_off);
							unlike_button.setOnClickListener(null);
						}else
						{
							like_button.setImageResource(R.drawable.like_button);
							unlike_button.setImageResource(R.drawable.dislike_button);
							like_button.setOnClickListener(InfoPlayTvDetailFragment.this);
							unlike_button.setOnClickListener(InfoPlayTvDetailFragment.this);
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
			public void onFailed(APIAsyncTask task, int mode, String errormsg) {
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
		LogUtil.info(TAG, "----Onpause");
		// If a video is playing, the pause control is reset to the play image; otherwise
		// isLoadingforpause records that the pause came while nothing was playing.
		if(isPlay && videoviewAq!=null){
			videoviewAq.id(R.id.iv_pause).image(R.drawable.play);
			isPlay=false;
		}else{
			isLoadingforpause = true;
		}
		myOrientationEventListener.disable();
	}
	@Override
	public void onResume() {
		super.onResume();
		Aq.id(R.id.progressBar).visibility(View.VISIBLE);
		
		myOrientationEventListener.enable();
	}

	@Override
	public void onDestroy() {
		isfinish = true;
		myOrientationEventListener.disable();
		// Pausing and then stopping playback ends the VideoView's media playback before the
		// fragment goes away.
		if(videoView!=null){
			videoView.pause();
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
	@Override
	public void setData() {
	
		super.setData();
	}

	@Override
	public void clearview() {
		// Detaches the grid and pauses a playing video; the orientation listener is also disabled
		// until the next onResume.
		recycleEPG();
		if(isPlay && videoviewAq!=null){
			videoviewAq.id(R.id.iv_pause).image(R.drawable.play);
			((VideoView)Aq.id(R.id.VideoView01).getView()).pause();
			isPlay=false;
		}
		myOrientationEventListener.disable();
	
	}
	@Override
	protected View getDataforView() {
		View view = View.inflate(parent, R.layout.infoprogtvprogdetailpage, null);
		this.Aq = new AQuery(view);
		
		this.scrollView = (ScrollView) Aq.id(R.id.sv_main).getView();
		
		// After 10000 ms the dialog closes and the network error shows, but only if it is still up
		// and progressNumber is below 1, meaning neither a matching detail entry nor a like
		// response has arrived.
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
		initView();
		
		return view;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Used only for enabling and disabling; onOrientationChanged ignores the degree value.
	 */
	class MyOrientationEventListener extends OrientationEventListener {
		public MyOrientationEventListener(Context context, int rate) {
			super(context, rate);
		}
		@Override
		public void onOrientationChanged(int degree) {
		}
	}	

	/**
	 * Inner class, so it reads and writes the fragment's index, id, loadingmore, nomoredatafromapi
	 * and pgm_id directly.
	 */
	public  class InfoprogEpgroupAdapter extends BaseAdapter implements OnScrollListener
		,OnItemClickListener {

	    private Context mContext;
	    private LayoutInflater inflater;
	    private Vector itemlist;

	    public InfoprogEpgroupAdapter(Context c) {
	        mContext = c;
	        inflater = LayoutInflater.from(c);
	    }
	    /**
	     * Keeps the caller's Vector reference, so pages appended through it are seen by both the
	     * fragment and the adapter.
	     */
	    public InfoprogEpgroupAdapter(Context c,Vector itemlist) {
	        mContext = c;
	        this.itemlist = itemlist;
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
	    class ViewHolder {
			TextView detail;
			ImageView image;
			public RelativeLayout item_main;
			ImageView sound;
		}
	    /**
	     * Rows are reused through ViewHolder tags. Only newly inflated rows add their TextView to
	     * clearlist, so each text view is registered once.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_sublist_item_mid, null);
				holder = new ViewHolder();
				holder.detail = (TextView) convertView.findViewById(R.id.listitem_sublist_item_msg);
				holder.image = (ImageView) convertView.findViewById(R.id.listitem_sublist_item_image);
				clearlist.add(holder.detail);
				holder.item_main=(RelativeLayout) convertView.findViewById(R.id.item_main);
				holder.sound=(ImageView) convertView.findViewById(R.id.listitem_sublist_item_sound);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each cell is a third of the screen width wide, and its height is that width times
			// 0.618. At a width of 1080 the cell is 360 by 222, because 360 × 0.618 = 222.48 is
			// truncated. The integer division happens before the multiplication.
			holder.item_main.setLayoutParams(new RelativeLayout.LayoutParams(Constant.SCREEN_WIDTH /3, (int) (Constant.SCREEN_WIDTH /3*0.618)));

			JSONObject tempjsonobj = (JSONObject) itemlist.get(position);
			try {
				holder.detail.setVisibility(View.VISIBLE);
				holder.detail.setText(tempjsonobj.getString("video_title"));
				AQuery aQuery = new AQuery(holder.image);
				// video_cover_link may be an array, in which case only its first URL loads because
				// of j < 1, or a string, which is skipped when empty. Either way the image loads
				// with memory and file caching at a target width of a third of the screen.
				if(tempjsonobj.has("video_cover_link")){
					if (tempjsonobj.get("video_cover_link") instanceof JSONArray) {
						for (int j = 0; j < tempjsonobj.getJSONArray("video_cover_link").length()&& j < 1; j++) {
							aQuery.image(tempjsonobj.getJSONArray("video_cover_link").getString(j), true, true,Constant.SCREEN_WIDTH / 3, 1);
						}
					}else if(!tempjsonobj.getString("video_cover_link").equals("")){
						aQuery.image(tempjsonobj.getString("video_cover_link"), true, true,Constant.SCREEN_WIDTH / 3, 1);
					}
				}
				// The sound icon from the shared row layout is always hidden in this grid.
				holder.sound.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				final int position, long id) {
			JSONObject tempjsonobj;
			try {
				tempjsonobj = (JSONObject) itemlist.get(position);
				Aq.id(R.id.progressBar).visibility(View.VISIBLE);
				index = position;
				// Replaces the fragment's id, so later vote and count requests target the tapped
				// video.
				InfoPlayTvDetailFragment.this.id = tempjsonobj.getString("video_id");
				refreshlike();
				initPlay(tempjsonobj, 0,InfoPlayTvDetailFragment.this.id,pgm_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case OnScrollListener.SCROLL_STATE_IDLE:
					// Pages only when the grid has stopped with its last item visible. For
					// example, with 15 items loaded and item 14 showing, the request sends
					// start=15.
					if ( view.getLastVisiblePosition() == view.getCount() -1 && !nomoredatafromapi && !loadingmore) {
						LogUtil.info("InfoPlayTvDetailFragment","------------scroll refresh url="+uri+(uri.contains("?") ? "&" : "?")+"pgm_id="+id+"&start="+itemlist.size()+"&"+ResourceTaker.HTTP_EXTRA_DATA);
						loadingmore = CommonUtillity.isNetworkAvailable(parent); // offline, req sends nothing and calls nothing back
						// Because loadingmore stays false when offline, the next idle scroll at
						// the bottom tries again.
						APIAsyncTask.req(parent,
								""+uri+(uri.contains("?") ? "&" : "?")+"pgm_id="+pgm_id+"&start="+itemlist.size()+"&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient,
								new APIAsyncTaskListener() {

									@Override
									public void onSuccess(APIAsyncTask task, int mode,
											Object response) {
										loadingmore = false;
										try {
											JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
											// New entries go into the shared Vector. A page with
											// fewer than 15 entries, for example 9, ends paging,
											// while exactly 15 allows another request.
											if(tempjson.length()>0){
												infoprogreviewdetail_aboutnews_gridview.setVisibility(View.VISIBLE);
												for(int k=0;k<tempjson.length();k++){
													itemlist.add(tempjson.getJSONObject(k));
												}
												}
											
											ia.notifyDataSetChanged();
											if (tempjson.length() < 15) {
												nomoredatafromapi = true;
											}
										} catch (NullPointerException e) {
											// Reached when parsing yields no array; a literal
											// "null" body is taken as the end of the list.
											if (response.equals("null")) {
												nomoredatafromapi = true;
											}
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailed(APIAsyncTask task, int mode,
											String errormsg) {
										// Clearing the flag on failure or cancel lets the next
										// scroll to the bottom retry the same start offset.
										loadingmore = false;
									}

									@Override
									public void onCanceled(APIAsyncTask task, int mode) {
										loadingmore = false;
									}
								});
					}
				break;
			// 滚动时
			case OnScrollListener.SCROLL_STATE_FLING:
				break;
			}
		}
	}
}
