/*
 * Shows a list pane (fragment_list) and an optional detail pane (fragment_detail). onCreate picks
 * both fragments from the intent's "type" extra and sometimes rewrites "type" in the bundle before
 * handing it to them. setListParama sizes the list pane from orientation and screen size and
 * publishes the banner widths through Constant. Hosted fragments call switchList, switchDetail and
 * addDetail to swap panes; in portrait, showing a detail hides the list. Every lifecycle call and
 * activity result is forwarded to the Facebook UiLifecycleHelper, and onBackPressed shrinks a
 * full-screen video, pops a detail, or finishes.
 */
package com.evnevo.tdmt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.evnevo.tdmt.fragment.MemberRegistFragment;
import com.evnevo.tdmt.fragment.MemberdetailFragment;
import com.evnevo.tdmt.fragment.MemberloginFragment;
import com.evnevo.tdmt.fragment.VotelistFragment;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.fragment.listAndDetail.InfoListFragent;
import com.evnevo.tdmt.fragment.listAndDetail.InfoNowLiveFragment;
import com.evnevo.tdmt.fragment.listAndDetail.InfoPlayRadioDetailFragment_tablet_new;
import com.evnevo.tdmt.fragment.listAndDetail.InfoPlayTvDetailFragment;
import com.evnevo.tdmt.fragment.listAndDetail.InfoPlayTvDetailFragment_tablet_new;
import com.evnevo.tdmt.fragment.listAndDetail.InfoprogReviewdetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.NewThrFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.NewssecordFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PhotoDetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayRedioDetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.LanguageManager;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

public class ListDetailActivity extends FragmentActivity
{
	/**
	 * Screen codes compared with the intent's "type" extra in onCreate; a code not listed here
	 * creates no fragment at all.
	 */
	public static final int LIST_TYPE_REDIO = 20;
	public static final int LIST_TYPE_TV = 21;
	public static final int LIST_TYPE_INFO = 22;
	public static final int MEM_TYPE_LOGIN = 23;
	public static final int MEM_TYPE_DETAIL = 24;
	public static final int MEM_TYPE_VOTE = 25;
	public static final int PLAY_TYPE_REDIO = 26;
	public static final int PLAY_TYPE_TV = 27;
	public static final int PLAY_TYPE_INFO = 28;
	public static final int LIST_TYPE_MORE = 29;
	private static final String TAG = "ListDetailActivity";
	public DetaiBaseFragment getList() {
		return list;
	}
	public DetaiBaseFragment getDetail() {
		return detail;
	}
	/**
	 * list is the fragment in fragment_list; detail is the one in fragment_detail, or null while
	 * no detail pane is shown.
	 */
	private DetaiBaseFragment list, detail;
	private FrameLayout fl_list, fl_detail;
	private int type;
	private SharedPreferences userdetail;
	public UiLifecycleHelper uiHelper;

	
	public FrameLayout getFl_list() {
		return fl_list;
	}
	/**
	 * While true, the back key shrinks the detail's video back to normal size instead of
	 * navigating.
	 */
	public boolean isFullScreen;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragments are built anew from the extras below, so the fragment manager restores
		// none: it would rebuild them through their empty constructors, without their bundles.
		super.onCreate(null);
		// The session callback does nothing; the helper is kept only so that Facebook sessions and
		// share dialogs receive the lifecycle calls forwarded below.
		uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
		    
		    @Override
		    public void call(Session session, SessionState state, Exception exception) {		        
		     
		    }
		});
		uiHelper.onCreate(savedInstanceState);
		Bundle extras=getIntent().getExtras();
		// Read before setContentView so that the switch below can choose the fragments; the same
		// bundle object is passed to every fragment it creates.
		type = extras.getInt("type", 0);
		setContentView(R.layout.list_detail_main);
		fl_list = (FrameLayout) findViewById(R.id.fragment_list);
		fl_detail = (FrameLayout) findViewById(R.id.fragment_detail);
		setListParama(getResources().getConfiguration());
		LogUtil.info(TAG, "type=====" + type);

		// In each list case, an "id" extra means a detail opens at once, and in portrait the list
		// is then hidden so the detail fills the screen.
		switch (type) {
		case LIST_TYPE_REDIO:
			// Overwrites the incoming screen code with the value the news fragments read from
			// "type"; LIST_TYPE_TV below writes 101 instead.
			extras.putInt("type", 102);
			if (!extras.containsKey("id")) {
				list = new NewssecordFragment(extras,true);
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					hideList();
				list = new NewssecordFragment(extras,false);
				// Subtype 5 opens a photo detail; any other subtype opens radio playback.
				if (extras.getInt("subtype") == 5)
					detail = new PhotoDetailFragment(extras);
				else
					detail = new PlayRedioDetailFragment(extras);
			}
			break;
		case LIST_TYPE_TV:
			extras.putInt("type", 101);
			if (!extras.containsKey("id")) {
				list = new NewssecordFragment(extras,true);
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					hideList();
				list = new NewssecordFragment(extras,false);
				detail = new PlayTvDetailFragment(extras);
			}
			break;
		case LIST_TYPE_INFO:
			LogUtil.info(TAG, "pgm_id=====" + extras.containsKey("pgm_id"));
			// With "pgm_id", the list becomes the program review and a detail opens immediately;
			// "playtype" is copied into "type", so a missing playtype gives type 0 and the radio
			// detail.
			if (extras.containsKey("pgm_id")) {
				list = new InfoprogReviewdetailFragment(extras,true);
				LogUtil.info(TAG, "detail_Fragmet=====" + (extras.getInt("playtype", 0)==101));
				if (extras.getInt("playtype", 0)==101) {
					extras.putInt("type", extras.getInt("playtype", 0));
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						hideList();
					detail=new InfoPlayTvDetailFragment_tablet_new(extras,true);

				} else {
					extras.putInt("type", extras.getInt("playtype", 0));
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						hideList();
					detail=new InfoPlayRadioDetailFragment_tablet_new(extras,true);

				}

			} else
				list = new InfoListFragent(extras,true);
			break;
		case MEM_TYPE_LOGIN:
			extras.putInt("type", 1);
			list = new MemberloginFragment(extras);
			
			// Login uses the whole screen: the list frame gets full width and the detail frame is
			// removed from layout.
			llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			fl_list.setLayoutParams(llp);
			
			fl_detail.setVisibility(View.GONE);
			break;

		case MEM_TYPE_DETAIL:
			list = new MemberdetailFragment();
			break;
		case MEM_TYPE_VOTE:
			list=new VotelistFragment(true);
			break;
		case PLAY_TYPE_INFO:
			list = new InfoListFragent(extras,false);
			
			// An unknown subtype leaves detail null, so initListAndDetail hides the detail pane
			// and the list takes the full width.
			switch (extras.getInt("subtype", 0)) {
			case 0:
				detail = new InfoPlayTvDetailFragment(extras);
				break;
			case 1:
				detail = new InfoNowLiveFragment(extras);
				break;
			case 2:	
				extras.putInt("type", 101);
				detail = new InfoprogReviewdetailFragment(extras);
				break;
			case 3:
				extras.putInt("type", 102);
				detail = new InfoprogReviewdetailFragment(extras);

				break;

			default:
				break;
			}
			
			break;
		case LIST_TYPE_MORE:
			list=new NewThrFragment();
			break;
		default:
			break;
		}
		// Must come after the switch, since it commits whichever fragments the switch created.
		initListAndDetail();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}
	
	/**
	 * The list and detail are added in separate transactions; without a detail, hideDetail widens
	 * the list frame to full size.
	 */
	private void initListAndDetail() {
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_list, list).commit();
		if(detail!=null)
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_detail, detail).commit();
		else
		hideDetail();
	}
	
	/**
	 * outDetail runs first because the detail frame may have been hidden by hideDetail, and it
	 * restores the list's split width. The old detail's clearview runs before the replace, and
	 * nothing is added to the back stack, so back does not return to the replaced detail.
	 */
	public void switchDetail(DetaiBaseFragment detail1) {
		outDetail();
		if (detail != null)
			detail.clearview();
		detail = detail1;
		getSupportFragmentManager()
			.beginTransaction()
			.setCustomAnimations( R.anim.right2mid, R.anim.mid2left)
			.replace(R.id.fragment_detail, detail1)
			.commit();
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		hideList();
	}
	/**
	 * Same swap with no animation; the list's visibility is left as it is in every orientation.
	 */
	public void switchDetail(DetaiBaseFragment detail1,boolean ishidelist) {
		if (detail != null)
			detail.clearview();
		outDetail();
		detail = detail1;
		getSupportFragmentManager()
				.beginTransaction()
				
				.replace(R.id.fragment_detail, detail1)
				.commit();
	}
	
	/**
	 * The replace is pushed onto the back stack under "detail", so back pops to the previous
	 * detail. The detail frame is not made visible here.
	 */
	public void addDetail(DetaiBaseFragment detail1) {
		if (detail != null)
			detail.clearview();
		detail = detail1;
		getSupportFragmentManager()
				.beginTransaction()
				.addToBackStack("detail")
				.replace(R.id.fragment_detail, detail1)
				.commit();

		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		hideList();
	}
	
	/**
	 * Also asks the list fragment to hide its menu view.
	 */
	public void hideList() {
		fl_list.setVisibility(View.GONE);
		
		if(getList()!=null)
			getList().invisibleMenuView();
	}

	public void outList(){
		fl_list.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Replaces the shared llp with a full-size value and gives it to the list frame, so the list
	 * fills the space the detail frame gives up.
	 */
	public void hideDetail() {
		llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		fl_list.setLayoutParams(llp);
		fl_detail.setVisibility(View.GONE);
	}
	
	public void outDetail() {
		setListParama(getResources().getConfiguration());
		fl_detail.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * The list keeps full width unless a detail exists; only then is it resized to the split width
	 * for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (detail != null)
			setListParama(newConfig);
		// On tablets, rotating to landscape shows the list and rotating to portrait hides it while the detail pane is shown.
		// Login and registration screens keep their layout, and this is skipped while
		// Constant.isshowFull is set.
		if(Constant.isTablet&&(!(list instanceof MemberloginFragment))&&(!(list instanceof MemberRegistFragment))){
			if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE&&!Constant.isshowFull)
				outList();
			else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT&&!Constant.isshowFull&&fl_detail.getVisibility()==View.VISIBLE)
				hideList();
		}
		// Cleared on every change, so a set flag suppresses the tablet show/hide logic for one
		// configuration change only.
		Constant.isshowFull=false;
		
		LogUtil.info(TAG, "ListDetailActivityconfig change");
		LanguageManager mLanguageManager = LanguageManager.getLangageManager(this);
		// Reapplies the language chosen through ResourceTaker.HTTP_EXTRA_DATA after each
		// configuration change. Matching is exact, so at most one of the four branches runs, and
		// any other value leaves the language alone.
		if ("en=1".equals(ResourceTaker.HTTP_EXTRA_DATA)) {
			mLanguageManager.changeLanguage(LanguageManager.ENG);
			LogUtil.info("language", "切换至英语");
		}
		if ("pt=1".equals(ResourceTaker.HTTP_EXTRA_DATA)) {
			mLanguageManager.changeLanguage(LanguageManager.PT);
			LogUtil.info("language", "切换至fa语");
		}
		if ("tc=1".equals(ResourceTaker.HTTP_EXTRA_DATA)) {
			mLanguageManager.changeLanguage(LanguageManager.CHT);
		}
		if ("gb=1".equals(ResourceTaker.HTTP_EXTRA_DATA)) {
			mLanguageManager.changeLanguage(LanguageManager.CHS);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}
	 
	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}
	/**
	 * Shared by onCreate, hideDetail and setListParama; each one replaces it with a fresh object
	 * before assigning it to fl_list.
	 */
	RelativeLayout.LayoutParams llp;

	/**
	 * In landscape the list takes 0.382 of Constant.SCREEN_HEIGHT and the content 0.618; in
	 * portrait each takes half of SCREEN_WIDTH. The int casts truncate, so with SCREEN_HEIGHT 1280
	 * the list gets 488 and the content 791; with SCREEN_WIDTH 800 each gets 400.
	 */
	private void setListParama(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			llp = new RelativeLayout.LayoutParams(
					(int) (Constant.SCREEN_HEIGHT * 0.382), LayoutParams.MATCH_PARENT);
			llp.height =LayoutParams.MATCH_PARENT;
			Constant.list_bannerWidth = (int) (Constant.SCREEN_HEIGHT * 0.382);
			Constant.content_bannerWidth = (int) (Constant.SCREEN_HEIGHT * 0.618);
		} else {
			llp = new RelativeLayout.LayoutParams((int) (Constant.SCREEN_WIDTH * 0.5), LayoutParams.MATCH_PARENT);
			llp.height =LayoutParams.MATCH_PARENT;
			Constant.list_bannerWidth = (int) (Constant.SCREEN_WIDTH * 0.5);
			Constant.content_bannerWidth = (int) (Constant.SCREEN_WIDTH * 0.5);
		}
		fl_list.setLayoutParams(llp);
		Log.i("banner", "new list param");
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // The share dialog result goes through the helper first; login results then go to the
	    // active session, if one exists.
	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	            LogUtil.info("FacebookShare", String.format("Error: %s", error.toString()));
	        }

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				 LogUtil.info("share", "Success!");
			}
	    });
	    Session session = Session.getActiveSession();
	    if (session != null) {
	      session.onActivityResult(this, requestCode, resultCode, data);
	    }
	   
	}

	/**
	 * The list is replaced without the back stack and without changing pane visibility or width.
	 */
	public void switchList(DetaiBaseFragment fragment) {
		list=fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_list, fragment).commit();
	}
	@Override
	public void onBackPressed() {
		if(isFullScreen){
			
			// The TV fragment supplies its own currentAq and videoView; other details are located
			// through their Aq by the VideoView01 and sv_main ids. isFullScreen is not reset here.
			if(detail instanceof PlayTvDetailFragment){
				AQuery aQuery=((PlayTvDetailFragment)detail).currentAq;
				detail.showSmallSize(detail.videoView, aQuery, (ScrollView) aQuery.id(R.id.sv_main).getView());
			}else{
			detail.showSmallSize((VideoView) ((DetaiBaseFragment)detail).Aq.id(R.id.VideoView01).getView(),((DetaiBaseFragment)detail).Aq, (ScrollView) ((DetaiBaseFragment)detail).Aq.id(R.id.sv_main).getView());
			}
		}else{
			int count = getSupportFragmentManager()
					.getBackStackEntryCount();
			if (count > 0) {
				// popBackStack runs asynchronously, so the fragment now in fragment_detail can
				// only be read after it runs; the 350 ms delay waits for that before detail is
				// refreshed.
				getSupportFragmentManager().popBackStack();
				//delay call detail
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Only refreshed when a detail was being tracked; when detail is null the
						// field stays null.
						if(detail!=null){
							detail = (DetaiBaseFragment) getSupportFragmentManager()
									.findFragmentById(R.id.fragment_detail);
							LogUtil.info(TAG, "--------->detail="+detail);
						}
					}
				}, 350);
				
			} else {
				// With an empty back stack, back leaves the activity.
				finish();
				super.onBackPressed();
			}
		}
		
	}
}
