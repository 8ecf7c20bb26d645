/*
 * Shows a tablet detail page for a TV programme: a video player, the programme description, like
 * and dislike counts, and a grid of the programme's episodes. getDataforView inflates the layout,
 * shows a loading dialog and calls initView. initView sends two requests built on the
 * constructor's uri: one with pgm_id fills the shared episode list, builds the grid adapter and
 * starts the chosen video, and the other fills the description. The episode Vector is shared with
 * InfoprogEpgroupAdapter, which appends further pages to it when the grid scrolls to its end and
 * plays an episode when one is tapped. Playing an episode, or a vote that the server accepts, ends
 * in refreshlike, which reloads the counts and enables or disables the vote buttons.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.date.InfoReviewProgram;
import com.evnevo.tdmt.util.APIAsyncTask;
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

public class InfoPlayTvDetailFragment_tablet_new extends DetaiBaseFragment {

	private static final String TAG = "InfoPlayTvDetailFragment_tablet_new";
	/**
	 * Position of the episode most recently tapped in the grid.
	 */
	private int index;
	private String newstype;
	/**
	 * Episodes shown in the grid; the adapter holds this same Vector, so pages appended during
	 * scrolling appear without copying.
	 */
	private Vector<JSONObject> itemlist;
	private String uri;
	private GridView infoprogreviewdetail_aboutnews_gridview;
	/**
	 * Set once a page comes back with fewer than 15 items or as the string null; after that,
	 * scrolling to the end sends no more page requests.
	 */
	private boolean nomoredatafromapi;
	/**
	 * True while a page request is pending, so a second scroll to the end does not send a
	 * duplicate request.
	 */
	private boolean loadingmore;
	private TextView like_no,unlike_no;
	private ImageView like_button,unlike_button;
	/**
	 * Tracks whether the description is expanded, so the more/close control can toggle it.
	 */
	private boolean isMoreOpen;
	private InfoprogEpgroupAdapter ia;
	private InfoReviewProgram program_info;
	/**
	 * Video that is playing; vote requests and count reloads send it as pgm_id.
	 */
	private String video_id;
	private String pgm_id;
	/**
	 * When true, initView turns the action-bar button into a back button.
	 */
	private boolean isopenmenu;

	/**
	 * Reads the stream URI, the programme id and, when present, the video id stored under "id",
	 * and keeps the bundle; a null pgm_id makes initView skip the episode request.
	 */
	@SuppressLint("ValidFragment")
	public InfoPlayTvDetailFragment_tablet_new(Bundle b) {
		this.uri = b.getString("uri");
		pgm_id= b.getString("pgm_id");

		LogUtil.info(TAG, "播放的URI="+uri);
		LogUtil.info(TAG, "播放的pgm_id="+pgm_id);
		
		if(b.containsKey("id")) video_id=b.getString("id");
		bundle = b;
	}
	/**
	 * Same as the one-bundle constructor, except that isopenmenu=true makes initView wire the
	 * action-bar button to finish self_tab.
	 */
	@SuppressLint("ValidFragment")
	public InfoPlayTvDetailFragment_tablet_new(Bundle b,boolean isopenmenu) {
		this.isopenmenu=isopenmenu;
		this.uri = b.getString("uri");
		pgm_id= b.getString("pgm_id");

		LogUtil.info(TAG, "播放的URI="+uri);
		LogUtil.info(TAG, "播放的pgm_id="+pgm_id);
		
		if(b.containsKey("id")) video_id=b.getString("id");
		bundle = b;
		
	}

	public InfoPlayTvDetailFragment_tablet_new() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// All view setup and the first network requests happen inside getDataforView.
		view = getDataforView();

		return view;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 

	}


	/**
	 * Must run after Aq is created in getDataforView, because findview reads the views through it
	 * and the response handlers write into those views.
	 */
	private void initView() {
		initTitle();
		if(isopenmenu){
			Aq.id(R.id.action_backbutton).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					self_tab.finish();
				}
			});
			Aq.id(R.id.action_backbutton).image(R.drawable.back);
		}

		findview();
		setListener();



		if(pgm_id!=null){

			// The separator depends on whether uri already has a query, so "list?x=1" continues
			// with "&pgm_id=..." and "list" continues with "?pgm_id=...".
			APIAsyncTask.req(parent,
					"" + uri +
					(uri.contains("?")?"&":"?") +
					"pgm_id="+pgm_id+"&" +
					ResourceTaker.HTTP_EXTRA_DATA,
					httpclient, new APIAsyncTask.APIAsyncTaskListener() {

				@Override
				public void onCanceled(APIAsyncTask task, int mode) {


				}

				@Override
				public void onFailed(APIAsyncTask task, int mode, String errormsg) {




				}

				@Override
				public void onSuccess(APIAsyncTask task, int mode,
						Object response) {


					try {
						JSONArray tempjson=Jsonhandler.parseJSONArray(response.toString());
						// A new Vector on every response, so the adapter that initEPG builds next
						// shares exactly this list.
						itemlist = new Vector<JSONObject>();

						if (tempjson.length() > 0) {

							for (int k = 0; k < tempjson.length(); k++) {
								itemlist.add(tempjson.getJSONObject(k));
							}
						}
						initEPG(itemlist);


						// With no video id from the bundle, the first episode plays; otherwise
						// only an episode whose video_id matches plays, and nothing plays if none
						// matches.
						if(video_id==null&&!itemlist.isEmpty()){
							LogUtil.info(TAG, "video_id=" + itemlist.get(0).getString("video_id"));
							video_id=itemlist.get(0).getString("video_id");
							initPlay(itemlist.get(0),0,video_id,pgm_id);
							refreshlike();
						}else{
							for (JSONObject js: itemlist) {

								if(js.get("video_id").equals(video_id)){
									initPlay(js,0,video_id,pgm_id);
								}
								refreshlike();

							}
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}





				}
			} 
			);

		}
		// This description request is sent whether or not pgm_id is null, and the handler keeps
		// only the array entry whose pgm_id equals ours.
		APIAsyncTask.req(parent,
				"" + uri +
				(uri.contains("?")?"&":"?") +
				"program_info="+pgm_id+"&" +
				ResourceTaker.HTTP_EXTRA_DATA,
				httpclient, new APIAsyncTask.APIAsyncTaskListener() {

			@Override
			public void onCanceled(APIAsyncTask task, int mode) {


			}

			@Override
			public void onFailed(APIAsyncTask task, int mode, String errormsg) {




			}

			@Override
			public void onSuccess(APIAsyncTask task, int mode,
					Object response) {

				
				JSONArray tempjson=Jsonhandler.parseJSONArray(response.toString());
				program_info= new InfoReviewProgram();
				for (int i = 0; i < tempjson.length(); i++) {
					try {
						JSONObject jsonObject = tempjson.getJSONObject(i);

						if(jsonObject.has("pgm_id")&&jsonObject.getString("pgm_id").equals(pgm_id)){
							if(jsonObject.has("pgm_type"))
								program_info.pgm_type=jsonObject.getString("pgm_type");
							if(jsonObject.has("fb_weibo_link"))
								program_info.fb_weibo_link=jsonObject.getString("fb_weibo_link");
							if(jsonObject.has("pgm_cover_link"))
								program_info.pgm_cover_link=jsonObject.getString("pgm_cover_link");
							if(jsonObject.has("updatedDate"))
								program_info.updatedDate=jsonObject.getString("updatedDate");
							if(jsonObject.has("pgm_desc"))
								program_info.pgm_desc=jsonObject.getString("pgm_desc");
							if(jsonObject.has("pgm_id"))
								program_info.pgm_id=jsonObject.getString("pgm_id");
							if(jsonObject.has("pgm_name"))
								program_info.pgm_name=jsonObject.getString("pgm_name");
							Aq.id(R.id.tvnewsdetail_detail).text(program_info.pgm_desc);
							// Text size comes from the user's setting, with 14 as the default; the
							// more/close control is two points larger, so 14 gives 16.
							Aq.id(R.id.tvnewsdetail_detail).getTextView().setTextSize(user_setting.getInt("text_size", 14));
							Aq.id(R.id.tvnewsdetail_control).getTextView().setTextSize(	user_setting.getInt("text_size", 14)+2);
							Aq.id(R.id.tvnewsdetail_control).clicked(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Collapsing limits the description to two lines; expanding
									// lifts the single-line limit so the whole text shows.
									if (isMoreOpen == true) {
										isMoreOpen = false;
										Aq.id(R.id.tvnewsdetail_detail).getTextView().setLines(2);
										Aq.id(R.id.tvnewsdetail_control).text(R.string.common_more);

									} else {
										isMoreOpen = true;
										Aq.id(R.id.tvnewsdetail_detail).getTextView().setSingleLine(false);
										Aq.id(R.id.tvnewsdetail_control).text(R.string.common_close);
									}

								}
							});
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}


			}
		} );
	}
	/**
	 * One adapter serves as the data source, the scroll listener for paging and the click listener
	 * for playback, so replacing it resets all three together.
	 */
	private void initEPG(Vector itemlist) {
		ia=new InfoprogEpgroupAdapter(parent,itemlist);
		infoprogreviewdetail_aboutnews_gridview.setAdapter(ia);
		infoprogreviewdetail_aboutnews_gridview.setOnScrollListener(ia);
		infoprogreviewdetail_aboutnews_gridview.setOnItemClickListener(ia);

	}




	private void findview() {



		videoView = (MyVideoView) Aq.id(R.id.VideoView01).getView();


		// Returning false leaves the error unhandled, so the player's default error handling still
		// runs; this listener only raises isfinish.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {

				isfinish = true;



				return false;
			}
		});

		infoprogreviewdetail_aboutnews_gridview = (GridView) Aq.id(
				R.id.infoprogreviewdetail_aboutnews_gridview).getView();


		





		
		

		// The vote buttons and counters are kept in fields because refreshlike rewires them after
		// every count reload.
		like_button= (ImageView) Aq.id(
				R.id.like_button).getView();
		unlike_button= (ImageView) Aq.id(
				R.id.unlike_button).getView();
		like_no= (TextView) Aq.id(R.id.like_no).getView();
		unlike_no=(TextView) Aq.id(R.id.unlike_no).getView();

		
	}

	private void setListener() {



	}



	private void dismisProgress(){
		if (dialog != null&&dialog.isShowing()) {
			 dialog.dismiss();dialog.cancel();}
	}
	/**
	 * Each call replaces the dialog field; the timed dismiss acts on whatever dialog the field
	 * holds ten seconds later.
	 */
	private void showdialogprogress(){
		dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true); 
		// Close the loading dialog after 10 seconds at the latest
		handler.postDelayed(new Runnable() {

			public void run() {
				if (dialog != null&&dialog.isShowing()) {
					 dialog.dismiss();dialog.cancel();}
			}
		}, 10000);

	}
	@Override
	public void onClick(View v) {
		// Sharing pauses a playing video and swaps the pause icon to play; when nothing is
		// playing, only isLoadingforpause is set.
		if (v.getId()==R.id.sharebutton){
			if(isPlay&&videoviewAq!=null){
				videoviewAq.id(R.id.iv_pause).image(R.drawable.play);
				((VideoView)Aq.id(R.id.VideoView01).getView()).pause();
				isPlay = false;
			}else{
				isLoadingforpause=true;
			}
		}

		// The base class handles the shared buttons; the vote cases below are reached only after
		// refreshlike has made this fragment the buttons' listener.
		super.onClick(v);
		switch (v.getId()) {

			case R.id.like_button:


				showdialogprogress();

				// like=1 records a like by member user_id for the current video_id; a response
				// that checksolutionapiisok accepts triggers a count reload.
				APIAsyncTask.req(parent,
						"http://appadmin.broadcaster.example/INFO_APP_CMS/api/like?member_id="+userdetail.getString("user_id", "")+"&pgm_id="+video_id+"&like=1&"+
								ResourceTaker.HTTP_EXTRA_DATA, httpclient,  new APIAsyncTask.APIAsyncTaskListener() {

							@Override
							public void onCanceled(APIAsyncTask task, int mode) {
								dismisProgress();


							}

							@Override
							public void onFailed(APIAsyncTask task, int mode,
												 String errormsg) {
								dismisProgress();

							}

							@Override
							public void onSuccess(APIAsyncTask task, int mode,
												  Object response) {
								try{
									dismisProgress();
									JSONObject tempjsonobj=Jsonhandler.parseJSONObject(response.toString());
									if(	checksolutionapiisok(tempjsonobj)){
										refreshlike();
									}}catch(NullPointerException e){
									dismisProgress();
									e.printStackTrace();
								}





							}
						});

				break;
			case R.id.unlike_button:


				showdialogprogress();
				// Same as the like case, but with like=0 to record a dislike.
				APIAsyncTask.req(parent,
						"http://appadmin.broadcaster.example/INFO_APP_CMS/api/like?member_id="+userdetail.getString("user_id", "")+"&pgm_id="+video_id+"&like=0&"+
								ResourceTaker.HTTP_EXTRA_DATA, httpclient,  new APIAsyncTask.APIAsyncTaskListener() {

							@Override
							public void onCanceled(APIAsyncTask task, int mode) {
								dismisProgress();

							}

							@Override
							public void onFailed(APIAsyncTask task, int mode,
												 String errormsg) {
								dismisProgress();





							}

							@Override
							public void onSuccess(APIAsyncTask task, int mode,
												  Object response) {
								try{
									dismisProgress();
									JSONObject tempjsonobj=Jsonhandler.parseJSONObject(response.toString());
									if(	checksolutionapiisok(tempjsonobj)){
										refreshlike();
									}}catch(NullPointerException e){
									dismisProgress();
									e.printStackTrace();
								}





							}
						});

				break;


		}

	}


	/**
	 * Reloads the vote counts for video_id, or sets up guest buttons when there is no logged-in
	 * user; a missing user_id reads as the string null, which marks a guest.
	 */
	private void refreshlike() {
		if(userdetail==null||userdetail.getString("user_id", "null").equals("null")){
			// Setting progressNumber to 1 stops the ten-second timer in getDataforView from
			// showing the network error.
			progressNumber=1;
			dismisProgress();
			like_button.setImageResource(R.drawable.like_button);
			unlike_button.setImageResource(R.drawable.dislike_button);
			// Guests see active-looking buttons whose taps only show a login reminder and send no
			// vote.
			like_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
					alertDialog.setTitle(getString(R.string.prog_alert));
					alertDialog.setMessage(getText(R.string.login_remind));
					alertDialog.setNegativeButton(_self.getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();   						}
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
					alertDialog.setNegativeButton(_self.getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();   						}
							});
					alertDialog.show();

				}
			});
		}else{
			APIAsyncTask.req(parent,
					"http://apps2.broadcaster.example/INFO_APP_CMS/api/getLike?member_id="+userdetail.getString("user_id", "")+"&pgm_id="+video_id+"&live=1&"+
							ResourceTaker.HTTP_EXTRA_DATA, httpclient,  new APIAsyncTask.APIAsyncTaskListener() {

						@Override
						public void onCanceled(APIAsyncTask task, int mode) {
							dismisProgress();

						}

						@Override
						public void onFailed(APIAsyncTask task, int mode,
											 String errormsg) {
							dismisProgress();





						}

						@Override
						public void onSuccess(APIAsyncTask task, int mode,
											  Object response) {
							try {
								// Progress is marked done before parsing, so even a failed parse
								// stops the network-error timer.
								progressNumber=1;
								dismisProgress();
								JSONObject tempjsonobj=Jsonhandler.parseJSONObject(response.toString());
								if(	checksolutionapiisok(tempjsonobj)){


									like_no.setText(tempjsonobj.getString("like"));
									unlike_no.setText(tempjsonobj.getString("dislike"));
									// canLike of 0 greys out both buttons and removes their
									// listeners so no further vote can be sent; a missing canLike
									// leaves voting enabled.
									if(tempjsonobj.has("canLike")&&tempjsonobj.getInt("canLike")==0){

										like_button.setImageResource(R.drawable.like_button_off);
										like_button.setOnClickListener(null);
										unlike_button.setImageResource(R.drawable.dislike_button_off);
										unlike_button.setOnClickListener(null);
									}else{

										like_button.setImageResource(R.drawable.like_button);
										unlike_button.setImageResource(R.drawable.dislike_button);
										// The fragment itself becomes the listener, so taps reach
										// the like_button and unlike_button cases in onClick.
										like_button.setOnClickListener(InfoPlayTvDetailFragment_tablet_new.this);
										unlike_button.setOnClickListener(InfoPlayTvDetailFragment_tablet_new.this);
									}



								}
							} catch (JSONException e) {
								dismisProgress();
								e.printStackTrace();
							}catch(NullPointerException e){
								dismisProgress();
								e.printStackTrace();
							}


						}
					});

		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Only the icon and the flag change here; when nothing is playing yet, isLoadingforpause
		// is set instead.
		if(isPlay&&videoviewAq!=null){
			videoviewAq.id(R.id.iv_pause).image(R.drawable.play);
			isPlay = false;
		}else{
			isLoadingforpause=true;
		}

	}
	@Override
	public void onResume() {




		super.onResume();
	}


	@Override
	public void onDestroy() {
		// isfinish is raised before playback is stopped, and a player that was never found is
		// skipped.
		isfinish = true;
		if (videoView != null) {
			videoView.pause();
			videoView.stopPlayback();
		}

		super.onDestroy();

	}



	@Override
	public void setData() {
		// Restarts playback, refreshes the title and booking button, and rebinds the grid to the
		// episodes already held in itemlist.
		super.setData();
		if(videoView!=null){
			videoView.start();
		}


		initBookButton();

		initTitle();


		initEPG(itemlist);



	}

	@Override
	public void clearview() {
		// canPause keeps pause from being called on a player that reports it cannot pause.
		if (videoView != null&&videoView.canPause()) {
			videoView.pause();
		}


	}
	@Override
	protected View getDataforView() {
		

		// Builds the page, creates the Aq used by every other method, opens the loading dialog,
		// and then calls initView to start the requests.
		View view = View.inflate(parent,
				R.layout.infoprogtvprogdetailpage_tablet_new, null);
		Aq = new AQuery(view);
		scrollView = (ScrollView)Aq.id(R.id.sv_main).getView();

		dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading),
				true);

		// After 10 seconds without any loaded data, show the network error dialog
		handler.postDelayed(new Runnable() {

			public void run() {
				// progressNumber below 1 means no count reload has finished; refreshlike sets it
				// to 1 on success and for guests.
				if (dialog != null&&dialog.isShowing()&&progressNumber<1) {
					dialog.dismiss();dialog.cancel();
					showDialogNetError();
				}
			}
		}, 10000);

		Aq.id(R.id.progressBar).visibility(View.VISIBLE);
		initView();
		return view;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	};



	/**
	 * Adapter for the episode grid that shares the fragment's itemlist, plays an episode on tap,
	 * and loads further pages when the grid is scrolled to its end.
	 */
	public class InfoprogEpgroupAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
		private LayoutInflater inflater;
		private Vector<JSONObject> itemlist;
		private Context mContext;

		public InfoprogEpgroupAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
		}

		public InfoprogEpgroupAdapter(Context context, Vector itemlist) {
			mContext = context;
			this.itemlist = itemlist;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return itemlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// New cells are inflated and their views cached in a ViewHolder; recycled cells reuse
			// the holder, so each title view is added to clearlist only once.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listitem_sublist_item_mid, null);
				holder = new ViewHolder();
				holder.detail = (TextView) convertView
						.findViewById(R.id.listitem_sublist_item_msg);
				holder.image = (ImageView) convertView
						.findViewById(R.id.listitem_sublist_item_image);
				clearlist.add(holder.detail);
				holder.item_main=(RelativeLayout) convertView.findViewById(R.id.item_main);
				holder.sound=(ImageView) convertView.findViewById(R.id.listitem_sublist_item_sound);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// Each cell is a third of the screen wide, with height 0.618 of that width; a 1200 px
			// screen gives 400 x 247.
			holder.item_main.setLayoutParams(new RelativeLayout.LayoutParams(Constant.SCREEN_WIDTH/3, (int)(0.618*(Constant.SCREEN_WIDTH/3))));
			final JSONObject tempjsonobj = itemlist.get(position);
			try {

				holder.detail.setVisibility(View.VISIBLE);
				holder.detail.setText(tempjsonobj.getString("video_title"));
				AQuery album = new AQuery(holder.image);

				if (tempjsonobj.has("video_cover_link")) {
					// The cover may be an array, of which only the first URL loads, or a string,
					// which is skipped when empty; images are requested at the cell width.
					if(tempjsonobj.get("video_cover_link") instanceof JSONArray){
						for (int j = 0; j < tempjsonobj.getJSONArray("video_cover_link").length()&&j<1; j++) {
							album.image(tempjsonobj.getJSONArray("video_cover_link").
									getString(j), true, true, Constant.SCREEN_WIDTH/3, 1);
						}
					}else	if (!tempjsonobj.getString("video_cover_link").equals("")){
						album.image(tempjsonobj.getString("video_cover_link"),true, true, Constant.SCREEN_WIDTH/3,1);
					}
				}

				holder.sound.setVisibility(View.GONE);






			} catch (JSONException e) {

				e.printStackTrace();
			}

			return convertView;
		}




		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {


			try {
				Aq.id(R.id.progressBar).visibility(View.VISIBLE);
				showdialogprogress();


				// The tapped episode becomes the current video_id, so later votes and count
				// reloads refer to it.
				JSONObject tempjsonobj = itemlist.get(arg2);
				index=arg2;
				video_id=tempjsonobj.getString("video_id");
				initPlay(tempjsonobj,0,video_id,pgm_id);

				refreshlike();


			} catch (JSONException e) {

				e.printStackTrace();
			} 

		}




		class ViewHolder {
			TextView detail;
			ImageView image ;
			ImageView sound ;

			public RelativeLayout item_main;
		}




		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:

					// Paging starts only when the grid comes to rest with its last item visible,
					// no earlier page came back short, and no page request is pending.
					if (view.getLastVisiblePosition() == view.getCount() - 1 &&!nomoredatafromapi &&!loadingmore ) {

						LogUtil.info(TAG, "------------scroll refresh url="+ uri
								+ (uri.contains("?")?"&":"?")+ "pgm_id="+pgm_id+"&start=" + itemlist.size()
								+ "&" + ResourceTaker.HTTP_EXTRA_DATA);




	
							loadingmore = CommonUtillity.isNetworkAvailable(parent); // offline, req sends nothing and calls nothing back
							// start is the number of episodes already held, so with 15 items
							// loaded the request asks from start=15 for the next page.
							APIAsyncTask.req(parent,
									"" + uri
									+ (uri.contains("?")?"&":"?")+ "pgm_id="+pgm_id+"&start=" + itemlist.size()
									+ "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {

								@Override
								public void onCanceled(APIAsyncTask task, int mode) {
									loadingmore = false;
								}

								@Override
								public void onFailed(APIAsyncTask task, int mode,
													 String errormsg) {
									loadingmore = false;
								}

								@Override
								public void onSuccess(APIAsyncTask task, int mode,
													  Object response) {
									// loadingmore is cleared on every outcome, so a later scroll
									// to the end can request again.
									loadingmore = false;

									try {
										JSONArray tempjson =Jsonhandler.parseJSONArray(response.toString());
										if (tempjson.length() > 0) {
											infoprogreviewdetail_aboutnews_gridview.setVisibility(View.VISIBLE);


											for (int k = 0; k < tempjson.length(); k++) {
												itemlist.add(tempjson.getJSONObject(k));
											}
										}
										ia.notifyDataSetChanged();
										// A page with fewer than 15 items means there is nothing more to load
										if (tempjson.length() < 15) {

											nomoredatafromapi = true;
										}
									} catch (NullPointerException e) {
										// A response of the literal string null also ends paging.
										if (response.equals("null")) {
											nomoredatafromapi = true;

										}
										e.printStackTrace();


									} catch (JSONException e) {
										e.printStackTrace();
									}


								}

							});

					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
			}

		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibalItemCount, int totalItemCount) {

		}

	}


	/**
	 * Receives the device orientation in degrees, but onOrientationChanged does nothing with it.
	 */
	class MyOrientationEventListener extends OrientationEventListener {

		public MyOrientationEventListener(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
		}
	}

}
