/*
 * Hosts the app's main screen: a content fragment in content_frame between a left search menu and
 * a right settings menu on a SlidingMenu. onCreate measures the screen once into Constant, builds
 * the three fragments, picks the starting content from the intent's "type" extra, configures the
 * menus and may open a pushed news item. switchContent and addContent swap the centre fragment
 * through the back stack and keep mContent pointing at it. onBackPressed pops entries and reloads
 * the content when the language has changed since it was built, which is tracked in lang. The
 * static currentContent and IS_MENU_CHANGE fields request a content swap on the next onResume or
 * menu close.
 */
package com.evnevo.tdmt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.components.ShareToSinaWeibo;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.evnevo.tdmt.fragment.MainFragment;
import com.evnevo.tdmt.fragment.MemberdetailFragment;
import com.evnevo.tdmt.fragment.MemberloginFragment;
import com.evnevo.tdmt.fragment.NewfirstFragment;
import com.evnevo.tdmt.fragment.SearchMenuFragment;
import com.evnevo.tdmt.fragment.SettingFragment;
import com.evnevo.tdmt.fragment.VotelistFragment;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.fragment.listAndDetail.InfoListFragent;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayRedioDetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.LanguageManager;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tdm.macau.R;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class MyActivity extends SlidingFragmentActivity implements View.OnClickListener,IWeiboHandler.Response {
	 /**
	  * Share helper that onNewIntent hands returning intents to when they carry no push message.
	  */
	 public ShareToSinaWeibo sb;
	 private SlidingMenu sm;
	 /**
	  * mContent is the fragment shown in content_frame; leftFragment and rightFragment fill the
	  * two menu frames, and the swap methods call clearview on the outgoing one before replacing
	  * it.
	  */
	 private DetaiBaseFragment mContent,leftFragment,rightFragment;
	 private SharedPreferences setting,user_setting;
	 /**
	  * While isFullScreen is true, onBackPressed shrinks the playing video instead of navigating.
	  */
	 public boolean isFullScreen,isCanOpenMenu=true;
	 private LanguageManager languageManager;
	 /**
	  * Language in force when the content was last built; menu close and back navigation compare
	  * it with LanguageManager to decide whether to rebuild.
	  */
	 private String lang;
	 private Dialog loadingDailog;
	 private Bundle savedInstanceState;
	 private static final String TAG = "MyActivity";
	 /**
	  * Codes read from the "type" extra in onCreate and from currentContent in onResume;
	  * TYPE_TVLIST maps to a NewfirstFragment with type 101 and TYPE_RADIOLIST to one with type
	  * 102.
	  */
	 public static final int TYPE_HOME=10,TYPE_TVLIST=11,TYPE_RADIOLIST=12,TYPE_INFO=13,TYPE_LOGIN=14,TYPE_VOTE=15,TYPE_MEM_DETAIL=16;
	 /**
	  * Zero means no pending request; onResume acts on any other value and then resets it to zero.
	  */
	 public static int currentContent=0;
	 
	 /**
	  * IS_MENU_CHANGE is consumed by reloadCurrentContent(false), which clears it and rebuilds
	  * only when a MainFragment is showing.
	  */
	 public static boolean IS_MENU_CHANGE=false,IS_LANGUAGE_CHANGE=false;
	 
	 /**
	  * Six slots, indexed 0 to 5 by changeChannel.
	  */
	 public DetaiBaseFragment[] channels = new DetaiBaseFragment[6];
	 public UiLifecycleHelper uiHelper;
	 
	 /**
	  * A null negativeMsg leaves out the cancel button. Any exception while building or showing
	  * the dialog is swallowed, so a failure shows nothing and the listener never runs.
	  */
	 public static void popUpAlertBox(String msg, String negativeMsg,String okMsg, DialogInterface.OnClickListener okListener, Context ctx) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(msg);
				if (negativeMsg != null)
					builder.setNegativeButton(negativeMsg, null);
				builder.setPositiveButton(okMsg, okListener);
				builder.show();
			} catch (Exception e) {
			}
		}
	 

	public DetaiBaseFragment getmContent() {
		return mContent;
	}


	public void setmContent(DetaiBaseFragment mContent) {
		this.mContent = mContent;
	}


	public Fragment getLeftFragment() {
		return leftFragment;
	}


	public void setLeftFragment(DetaiBaseFragment leftFragment) {
		this.leftFragment = leftFragment;
	}


	public Fragment getRightFragment() {
		return rightFragment;
	}


	public void setRightFragment(DetaiBaseFragment rightFragment) {
		this.rightFragment = rightFragment;
	}
	
	/**
	 * Stores the given fragment in the slot, and when it is null builds that slot's default: 0
	 * home, 1 list type 101, 2 info list, 3 member detail, 4 vote list, 5 list type 102. The
	 * number must be 0 to 5, or the first line throws ArrayIndexOutOfBoundsException.
	 */
	public  void changeChannel(DetaiBaseFragment newfragment, int number) {
		 channels[number]=newfragment;
		 
		 if (channels[number] == null) {
			 Bundle bundle=new Bundle();
			 switch(number)
			 {
			 case 0: 
				 channels[0] = new MainFragment(); 
				 break;
			 case 1: 
				 bundle.putInt("type", 101);
				 channels[1] = new NewfirstFragment(bundle);
				 break;
			 case 2: 
				 channels[2] =  new InfoListFragent(bundle,false);
				 break;
			 case 3: 
				 channels[3] = new MemberdetailFragment();
				 break;
			 case 4: 
				 channels[4] =  new VotelistFragment();
				 break;
			 case 5: 
				 bundle.putInt("type", 102);
				 channels[5] =  new NewfirstFragment(bundle);
				 break;
			 default:										
					break;
			 }
			 
			 
			 }
		 switchContent(channels[number]);
	 }
	 
	 



	@Override
	public void onCreate(final Bundle savedInstanceState) {
		languageManager = LanguageManager.getLangageManager(this);
		lang = languageManager.getLanguage();
		
		
	    // A zero width means the screen has not been measured in this process, so the measuring
	    // and the preference seeding in setLang run once per process.
	    if(Constant.SCREEN_WIDTH==0)
	    {
	    	
	    	setLang();
	    	DisplayMetrics outMetrics = new DisplayMetrics();  
	        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	        Constant.SCREEN_DESITY=outMetrics.density; 
	        // Width keeps the shorter side and height the longer, so the values do not depend on
	        // orientation: 1080x1920 and 1920x1080 both give width 1080 and height 1920.
	        Constant.SCREEN_WIDTH=outMetrics.widthPixels<outMetrics.heightPixels?outMetrics.widthPixels:outMetrics.heightPixels; 
	        Constant.SCREEN_HEIGHT=outMetrics.widthPixels>outMetrics.heightPixels?outMetrics.widthPixels:outMetrics.heightPixels; 
	        Constant.isTablet=this.isTablet(getApplicationContext());
	        LogUtil.info("当前设备室"+(Constant.isTablet?"平板":"手机"));
	        LogUtil.info("手机的高度"+Constant.SCREEN_HEIGHT);
	        LogUtil.info("手机的宽度"+Constant.SCREEN_WIDTH);
	        LogUtil.info("菜单宽度"+Constant.menuWidth);
	        LogUtil.info(Constant.SCREEN_HEIGHT/Constant.SCREEN_DESITY+"手机的高度dp");
	        LogUtil.info(Constant.SCREEN_WIDTH/Constant.SCREEN_DESITY+"手机的宽度dp");
	    }
	    
	    // The Facebook session callback only logs whether the session is open.
	    uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
			
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				LogUtil.info("share","state"+state.isOpened());
				
			}
		
	    }
	    );
	    // The UiLifecycleHelper is created and fed the saved state before the superclass call.
	    uiHelper.onCreate(savedInstanceState);
		// The fragments are built anew below, so the fragment manager restores none: it would
		// rebuild them through their empty constructors, without the bundles they need.
		super.onCreate(null);
		this.savedInstanceState=savedInstanceState;
		// With no fragment restored these keys find nothing, and the defaults below are used.
		if (savedInstanceState != null) {
			mContent = (DetaiBaseFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, "mContent");
			leftFragment = (DetaiBaseFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, "LeftmContent");
			rightFragment =(DetaiBaseFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, "RightmContent");
		}
		// set the Above View
		if (mContent == null)
			mContent =  new MainFragment();
		
		if (leftFragment == null)
			leftFragment =  new SearchMenuFragment();
		
		if (rightFragment == null)
			rightFragment =  new SettingFragment();
	       // Phones are locked to portrait; tablets may rotate, and onConfigurationChanged
	       // recomputes the menu offset.
	       if(!Constant.isTablet)
	    	   this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// hideTitle must run before setContentView, because Android rejects
			// requestWindowFeature once content has been added.
			hideTitle();
			setContentView(R.layout.main);
			
			// The launch extras are reused as fragment arguments below and get extra keys written
			// into them.
			Bundle bundle = getIntent().getExtras();
			int type=0;
			if (bundle != null) 
				 type = bundle.getInt("type",0);
			
			// The chosen type replaces any mContent restored or defaulted above. A nonzero type
			// can only come from non-null extras, so the cases that write into bundle never see
			// null.
			switch (type) {
			case TYPE_HOME:
				  mContent = new  MainFragment();
				break;
			case TYPE_TVLIST:
				bundle.putInt("type", 101);
				mContent = new  NewfirstFragment(bundle);
				break;
			case TYPE_RADIOLIST:
				bundle.putInt("type", 102);
				mContent = new  NewfirstFragment(bundle);
				break;
			case TYPE_INFO:
				mContent = new InfoListFragent(bundle,false);
				break;
			case TYPE_LOGIN:
				bundle.putInt("type", 1);
				mContent = new  MemberloginFragment(bundle);
				break;
			case TYPE_VOTE:
				mContent = new VotelistFragment();
				break;
			case TYPE_MEM_DETAIL:
				mContent = new MemberdetailFragment();
				break;
			default:
				mContent = new  MainFragment();
				break;

			}

			// set the Behind View
			// customize the SlidingMenu
			sm = getSlidingMenu();
			// With TOUCHMODE_NONE the content cannot be swiped to reveal a menu; menus open from
			// onClick or showSlidingMenu.
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			sm.setFadeDegree(0.5f);
			sm.setShadowWidth(50);
			sm.setShadowDrawable(R.drawable.shadow);
			sm.setMode(SlidingMenu.LEFT_RIGHT);
			sm.setShadowDrawable(R.drawable.shadow);
			// The behind offset is how much content stays visible. Tablet landscape uses 0.618 of
			// the longer side, so 1280 gives 791 px; tablet portrait uses 0.382 of the shorter
			// side, so 800 gives 305; phones use 0.2 of the width, so 1080 gives 216.
			if (Constant.isTablet)
			{
				Configuration mConfiguration = this.getResources().getConfiguration();
				if(mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					sm.setBehindOffset((int) (0.618*Constant.SCREEN_HEIGHT));
				}	
				else
					sm.setBehindOffset((int) (0.382*Constant.SCREEN_WIDTH));
				
			}
			else
				sm.setBehindOffset((int) (0.2*Constant.SCREEN_WIDTH));
			
			setBehindContentView(R.layout.menumainpage);
			sm.setSecondaryMenu(R.layout.menurightpage);

			sm.setSecondaryShadowDrawable(R.drawable.shadow_right);
			// On each menu close the right menu is cleared. If the language changed since the
			// content was built, the top back stack entry is popped and the content rebuilt;
			// otherwise only a pending IS_MENU_CHANGE is handled.
			sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

				@Override
				public void onClosed() {

					rightFragment.clearview();

					if (!lang.equals(languageManager.getLanguage())) {
						getSupportFragmentManager().popBackStack();
						reloadCurrentContent(true);
					}else
						reloadCurrentContent(false);
					

				}
			});

			

			// Runs after the menu setup. It shows mContent through channel slot 0 and fills both
			// menu frames.
			addContent();
			
			
			

			// A push is handled only when readmsg is set and pushmsg is non-empty. Without a
			// newsid the text is shown in a dialog; with one, detail arguments are built, using
			// "tv" in newstype to choose the TV or radio detail.
			boolean readmsg=bundle!=null&&bundle.getBoolean("readmsg");
			if(readmsg){
				LogUtil.info(TAG, "PUSH MSG need to read="+readmsg);
				if(!bundle.getString("pushmsg", "").equals(""))
				{
					if(bundle.getString("newsid", "").equals("")){
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyActivity.this);
						alertDialog.setTitle(getString(R.string.app_name));
					    alertDialog.setMessage(bundle.getString("pushmsg", ""));
					    alertDialog.setPositiveButton(getString(R.string.common_ok),new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog,int which) {
					            dialog.dismiss();
					        }
					    });
					    alertDialog.show();
					}else{
						String nid=bundle.getString("newsid", "");
						LogUtil.info(TAG, "拿到Newsid="+bundle.getString("newsid", "") +", newsType="+bundle.getString("newstype", ""));
						bundle.putInt("subtype", 0);
						if(bundle.getString("newstype", "").equals("tv"))
							bundle.putString("uri", "http://apps.tv-station.example/global/json/tvnews.php?detail_info="+nid);
						else
							bundle.putString("uri", "http://apps.tv-station.example/global/json/radionews.php?detail_info="+nid);
						
						bundle.putString("id", ""+nid);
						bundle.putString("name", "全部");
						// Tablets open the item in ListDetailActivity with type 21 for TV or 20
						// otherwise; phones show it inside this activity.
						if(Constant.isTablet){
							if(bundle.getString("newstype", "").equals("tv"))
								bundle.putInt("type", 21);
							else
								bundle.putInt("type", 20);
							Intent intent = new Intent(this, ListDetailActivity.class);
							intent.putExtras(bundle);  
		            		startActivity(intent);
						}
						else
						{
							   // Home is pushed first so the detail fragment sits above it on the
							   // back stack, and back from the detail returns home.
							   switchContent(new  MainFragment());
							   if(bundle.getString("newstype", "").equals("tv")){  
								   bundle.putInt("type", 101);
								   switchContent(new PlayTvDetailFragment(bundle));     
							   	}else{ 
							   		bundle.putInt("type", 102);
							   		switchContent(new PlayRedioDetailFragment(bundle));    
							   	}
	
						}
					}
					// The push notification is cancelled by its id on both the dialog path and the
					// detail path.
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(ResourceTaker.GCM_ID);
				}
			}		
		    
	      
		}

	/**
	 * With true, the current content is rebuilt as a fresh instance of its class, carrying its
	 * type, subtype or language fields, and lang is updated to the current language. With false,
	 * only a pending IS_MENU_CHANGE on the home fragment triggers a rebuild.
	 */
	public void reloadCurrentContent(boolean type) {
		rightFragment.clearview();
		if(type){
			
			if (mContent instanceof MainFragment) {
				lang = languageManager.getLanguage();
					switchContent(new  MainFragment());
			} 
			if (mContent instanceof NewfirstFragment) {
				Bundle bundle=new Bundle();
				bundle.putInt("type", ((NewfirstFragment) mContent).type);
				lang = languageManager.getLanguage();
				
				if(bundle.get("type").equals(101))
					switchContent(new NewfirstFragment(bundle));
				else
					switchContent(new NewfirstFragment(bundle));
			} 
			
			if (mContent instanceof VotelistFragment) { 
				lang = languageManager.getLanguage();
				 switchContent(new VotelistFragment());
			}
			if (mContent instanceof MemberloginFragment) { 
				Bundle bundle=new Bundle();
				bundle.putInt("type", ((MemberloginFragment) mContent).type);
					lang = languageManager.getLanguage();
					 switchContent(new MemberloginFragment(bundle));
			}
			if (mContent instanceof InfoListFragent) { 
				Bundle bundle=new Bundle();
				bundle.putInt("subtype", ((InfoListFragent) mContent).subtype);
				lang =  languageManager.getLanguage();
				bundle.putString("language",((InfoListFragent) mContent).languageMark);
				switchContent(new InfoListFragent(bundle,false));
			}
			if (mContent instanceof MemberdetailFragment) { 
				lang =  languageManager.getLanguage();
				switchContent(new MemberdetailFragment());
			}
		
		}else
		{
			if(IS_MENU_CHANGE)
				if (mContent instanceof MainFragment) { 
				IS_MENU_CHANGE=false;
					switchContent(new  MainFragment());
				}
		}
		
	}

	/**
	 * The mask keeps only the screen size bits, and the size constants rise from small to xlarge,
	 * so large and xlarge screens count as tablets.
	 */
	public boolean isTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * changeChannel shows mContent and caches it in slot 0; each menu frame is then filled by its
	 * own committed transaction.
	 */
	private void addContent() {
		changeChannel(mContent, 0);
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.left_menu_fram, leftFragment).commit();
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.right_menu_fram, rightFragment).commit();
	}

	/**
	 * The isInit flag makes the defaults for sound, wifi-only and text size 14 be written only
	 * once, so later runs keep the user's choices; commit writes them synchronously.
	 */
	private void setLang() {
		 user_setting = getSharedPreferences("user_setting", 0);
		LanguageManager.getLangageManager(getApplicationContext());
		if(!user_setting.getBoolean("isInit", false)){
			SharedPreferences.Editor editor = user_setting.edit();
			editor.putBoolean("sound", true);
			editor.putBoolean("iswifionly", true);
			editor.putInt("text_size", 14);
			editor.putBoolean("isInit", true);
			editor.commit();
		}
	}

	/**
	 * Handles a pending currentContent request. Only home, TV list and radio list are handled; any
	 * other nonzero code falls back to home. Resetting it to zero makes each request switch once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(currentContent!=0)
		{
			Bundle bundle=new Bundle();
			switch(currentContent)
			{
			case TYPE_HOME:
				  mContent = new  MainFragment();
				break;
			case TYPE_TVLIST:
				bundle.putInt("type", 101);
				mContent = new  NewfirstFragment(bundle);
				break;
			case TYPE_RADIOLIST:
				bundle.putInt("type", 102);
				mContent = new  NewfirstFragment(bundle);
				break;
				default:
					mContent = new  MainFragment();
				break;
			}
			switchContent(mContent);
			currentContent=0;
		}
			
	}

	/**
	 * The search button reuses the left menu when its language matches. Otherwise it builds a new
	 * search menu, which reLoadLeft with typeid 0 swaps in without animation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_searchbutton:
			if(leftFragment.language.equals(languageManager.getLanguage()))
				getSlidingMenu().showMenu();
			else{
				leftFragment = new SearchMenuFragment();
				reLoadLeft(leftFragment,0);
				getSlidingMenu().showMenu();
			}	
			break;
		case R.id.action_settingbox:
			// Either branch hands a new SettingFragment to reLoadRight, which stores it as
			// rightFragment, so the settings menu is rebuilt on every open.
			if (rightFragment instanceof SettingFragment) {
				reLoadRight( new SettingFragment());
			} else {
				rightFragment =  new SettingFragment();
				reLoadRight(rightFragment);
				
			}
			getSlidingMenu().showSecondaryMenu();

			break;

		default:
			break;
		}

	}
	
	/**
	 * Recomputes the tablet menu offset with the same ratios as onCreate. It then switches
	 * language according to ResourceTaker.HTTP_EXTRA_DATA; a value matching none of the four
	 * leaves the language unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Constant.isTablet)
		{
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				sm.setBehindOffset((int) (Constant.SCREEN_HEIGHT*0.618));
			}	
			else
				sm.setBehindOffset((int) (Constant.SCREEN_WIDTH*0.382));
		}
		if ("en=1".equals(ResourceTaker.HTTP_EXTRA_DATA)) {
			languageManager.changeLanguage(LanguageManager.ENG);
			 LogUtil.info("language", "切换至英语");
		}
		if ("pt=1".equals(ResourceTaker.HTTP_EXTRA_DATA)) {
			languageManager.changeLanguage(LanguageManager.PT);
			 LogUtil.info("language", "切换至fa语");
		}
		if ("tc=1".equals(ResourceTaker.HTTP_EXTRA_DATA)) {
			languageManager.changeLanguage(LanguageManager.CHT);
		}
		if ("gb=1".equals(ResourceTaker.HTTP_EXTRA_DATA)) {
			languageManager.changeLanguage(LanguageManager.CHS);
		}
	}

	
	/**
	 * Clears the outgoing fragment. When leaving a NewfirstFragment on SDK above 11, it sets the
	 * hardware acceleration window flag, which stays set. A fragment already added is only shown,
	 * with no back stack entry; a new one replaces content_frame and pushes one entry, which is
	 * what onBackPressed counts.
	 */
	public void switchContent(final DetaiBaseFragment fragment) {
		if(mContent!=null)
			mContent.clearview();
		if(mContent instanceof NewfirstFragment )
			if (Build.VERSION.SDK_INT > 11) {
	        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	        }
		
		mContent = fragment;
		if(fragment.isAdded()){
			getSupportFragmentManager().beginTransaction().show(fragment).commit();
			Log.i(TAG,"-- switchContent = show");
		}else{
			Log.i(TAG,"-- switchContent = replace");
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
		}

	}
	/**
	 * Behaves like switchContent but names the back stack entry "content". mContent must be
	 * non-null here, since it is cleared without a check.
	 */
	public void addContent(final DetaiBaseFragment fragment){

		mContent.clearview();
		if(mContent instanceof NewfirstFragment )
			if (Build.VERSION.SDK_INT > 11) {
	        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	        }
		
		mContent = fragment;
		if(fragment.isAdded()){
			getSupportFragmentManager().beginTransaction().show(fragment).commit();
			Log.i(TAG,"-- addContent = show");
		}else{
			Log.i(TAG,"-- addContent = replace");
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("content").commit();
		}
		
		
	}

	public void onBack() {
	}

	public void reloadActivity() {

	}

	/**
	 * Toggles the sliding menu.
	 */
	public void showSlidingMenu() {
			getSlidingMenu().toggle();
	}

	/**
	 * Settings replaces the right frame without animation, and other fragments slide in. No back
	 * stack entry is added, so back does not undo menu changes.
	 */
	public void reLoadRight(final DetaiBaseFragment fragment) {
		rightFragment.clearview();
		if(fragment instanceof SettingFragment)
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.right_menu_fram, fragment).commit();
		else
			getSupportFragmentManager()
			.beginTransaction()
			.setCustomAnimations(R.anim.right2mid, R.anim.mid2left)
					.replace(R.id.right_menu_fram, fragment).commit();
		
		rightFragment = fragment;
	}

	/**
	 * typeid 1 animates left to right. Otherwise a SearchMenuFragment is swapped in without
	 * animation and without clearing the old menu, and any other fragment slides in right to left.
	 */
	public void reLoadLeft(final DetaiBaseFragment fragment,final int typeid) {
		
		if(typeid==1)//需要动画
		{
			leftFragment.clearview();
			getSupportFragmentManager()
			.beginTransaction()
			.setCustomAnimations(R.anim.left2mid, R.anim.mid2right)
					.replace(R.id.left_menu_fram, fragment).commit();
		}
		else
		{
			if(fragment instanceof SearchMenuFragment)
			{//如果是搜索就不要动画
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_menu_fram, fragment).commit();
			}
			else
			{
				leftFragment.clearview();
				getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.right2mid, R.anim.mid2left)
						.replace(R.id.left_menu_fram, fragment).commit();
			}
		
		}
		
		leftFragment = fragment;
	}

	/**
	 * Removes the title bar and makes the window fullscreen; it must be called before
	 * setContentView.
	 */
	protected void hideTitle() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}


	@Override
	public void onBackPressed() {
		// In fullscreen, back shrinks the video of the current fragment, using
		// PlayTvDetailFragment's currentAq or the base Aq, and navigation is left alone.
		if (isFullScreen) {
			if(this.mContent instanceof PlayTvDetailFragment)
			{
				AQuery aQuery=((PlayTvDetailFragment) mContent).currentAq;
				//先重置取最前那个
				mContent.showSmallSize((VideoView) aQuery.id(R.id.VideoView01).getView(),
						aQuery, (ScrollView) aQuery.id(R.id.sv_main).getView());
				
			}else{
				//先重置取最前那个
				mContent.showSmallSize((VideoView) ((DetaiBaseFragment)mContent).Aq.id(R.id.VideoView01).getView(),
						((DetaiBaseFragment)mContent).Aq, (ScrollView) ((DetaiBaseFragment)mContent).Aq.id(R.id.sv_main).getView());
			}
		} else {
			int count = getSupportFragmentManager().getBackStackEntryCount();
				Log.i(TAG,"堆栈中的fragment数量 1："+count);
			// Navigation happens only with more than one entry and when not on home; otherwise the
			// menu caches are cleared and the exit dialog is shown.
			if (count > 1&&!(mContent instanceof MainFragment)) {
				LogUtil.info(TAG,"堆栈中的fragment数量 2："+count);
				if(mContent instanceof DetaiBaseFragment)
				{
					mContent.clearview();
					Log.i(TAG,"堆栈中的fragment数量 3：clearview");
				}
				getSupportFragmentManager().popBackStack();
				Log.i(TAG,"堆栈中的fragment数量 4：clearview"+getSupportFragmentManager().getBackStackEntryCount());
				// popBackStack runs asynchronously, so the 150 ms delay lets the pop take effect
				// before the frame is read again. An empty frame leads to the exit dialog; a
				// fragment built in another language is popped and rebuilt; otherwise its data is
				// refreshed with setData.
				new Handler().postDelayed(new Runnable() {


					@Override
					public void run() {
						mContent = (DetaiBaseFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
						//防止改数据改动那选路不了
						if (mContent != null && !mContent.myLanguage.equals(LanguageManager.getLangageManager(MyActivity.this).getLanguage())) {
							getSupportFragmentManager().popBackStack();
							reloadCurrentContent(true);
						}else{
							LogUtil.info(TAG, "--------->mContent=" +mContent);
							if(mContent == null){
								exit();
				 			}else 
				 				mContent.setData();
						}
				 	
					}
			    }, 150);
				
				
			}else
			{
				mContent.clearMenusCache();
				exit();
			}
				
		}
	}

	/**
	 * Asks for confirmation. On OK it broadcasts a pause action, resets the banner flag, empties
	 * the cached lists in Constant and finishes; cancel only dismisses the dialog.
	 */
	private void exit() {
		AtomicReference<DialogInterface.OnClickListener> listenerRef = new AtomicReference<DialogInterface.OnClickListener>(new DialogInterface.OnClickListener() {
			 
             public void onClick(DialogInterface dialog,
                     int which) {
          	   dialog.dismiss();
          	    	   Intent UpdateServiceIntent = new Intent();
          	           UpdateServiceIntent.setAction("tw.android.mediaplayer.action.PAUSE");
          	           sendBroadcast(UpdateServiceIntent);
          	           
          	           Constant.isFirstBanner=true;
          	           Constant.tvnews_content_banner.clear();
          	           Constant.rnews_content_banner.clear();
          	           Constant.live_content_banner.clear();
          	           Constant.radio_banner.clear();
          	           Constant.tv_banner.clear();
           	           Constant.tv_news_list.clear();
          	           Constant.redio_news_list.clear();
          	           Constant.photo_news_list.clear();
          	           Constant.review_preview.clear();
          	           Constant.review_list.clear();
          	    		finish();
           
             }
     });
		popUpAlertBox(getString(R.string.leave), getString(R.string.common_cancel),getString(R.string.common_ok), listenerRef.get(), MyActivity.this);
		

	}

	/**
	 * Repeats onCreate's push handling for an activity that is already running. Other intents go
	 * to the share helper and have their extras logged; a NullPointerException there, such as from
	 * an intent with no extras, is printed and ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle=intent.getExtras();
		Boolean readmsg=bundle!=null&&bundle.getBoolean("readmsg");
		Log.i("onNewIntent", "return from background");
		if(readmsg){
			Integer check_no=bundle.getInt("check_GCM", 0);
			Integer from_radioLive=bundle.getInt("check_radioLive", 0);
			String pushtype=bundle.getString("pushtype");
			String nid=bundle.getString("newsid", "");
			LogUtil.info("fragment", "from_GCM:"+(check_no));
			
			LogUtil.info(TAG, "PUSH MSG need to read="+readmsg);
			if(!bundle.getString("pushmsg", "").equals(""))
			{
				if(nid.equals("")){
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyActivity.this);
					alertDialog.setTitle(getString(R.string.app_name));
				    alertDialog.setMessage(bundle.getString("pushmsg", ""));
				    alertDialog.setPositiveButton(getString(R.string.common_ok),new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog,int which) {
				            dialog.dismiss();
				        }
				    });
				    alertDialog.show();
				}else{
					LogUtil.info(TAG, "拿到Newsid="+bundle.getString("newsid", "") +", newsType="+bundle.getString("newstype", ""));
					bundle.putInt("subtype", 0);
					if(bundle.getString("newstype", "").equals("tv"))
						bundle.putString("uri", "http://apps.tv-station.example/global/json/tvnews.php?detail_info="+nid);
					else
						bundle.putString("uri", "http://apps.tv-station.example/global/json/radionews.php?detail_info="+nid);
					
					bundle.putString("id", ""+nid);
					bundle.putString("name", "全部");
					if(Constant.isTablet){
						if(bundle.getString("newstype", "").equals("tv"))
							bundle.putInt("type", 21);
						else
							bundle.putInt("type", 20);
						Intent intent2 = new Intent(this, ListDetailActivity.class);
						intent2.putExtras(bundle);  
	            		startActivity(intent2);
					}
					else
					{
						   switchContent(new  MainFragment());
						   if(bundle.getString("newstype", "").equals("tv")){  
							   bundle.putInt("type", 101);
							   switchContent(new PlayTvDetailFragment(bundle));      
						   	 }else{   
						   		bundle.putInt("type", 102);
						   		switchContent(new PlayRedioDetailFragment(bundle));     
						   	}

					}
				}
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(ResourceTaker.GCM_ID);
			}
			
				
			
		}else
			try{
		sb.handResponce(intent);
		sb.handreq(intent);
		Set set=bundle.keySet();
		LogUtil.info("share------------------------------------->"+set.size());
	    int i=0;
		for (Object object : set) {
			LogUtil.info("share","key"+i+"="+object.toString());
			LogUtil.info("share","value"+i+"="+bundle.getString(object.toString()));
			i++;
		}
		
			}
		catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	 /**
	  * Logs any returned extras, then forwards the result to the active Facebook session, if there
	  * is one, so the login flow can complete.
	  */
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if(data!=null)
	        {
	        	Bundle bd=data.getExtras();
	          	if(bd!=null){ 
	          		for (String temp : bd.keySet()) {
	          			LogUtil.info("share","返回的数据key="+temp);
	          			LogUtil.info("share","返回的数据value="+bd.get(temp));
	              	}
	        		          	}
	        }
	         
	        	if(Session.getActiveSession()!=null){
	        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	        LogUtil.info("share","-------------2"+Session.getActiveSession().isOpened());
	        	}
	    }
	 /**
	  * Shows a toast for share error codes 0, 1 and 2, appending errMsg for 2; any other code
	  * shows nothing.
	  */
	 @Override
		public void onResponse(BaseResponse baseResp) {
			switch (baseResp.errCode) {
			case 0: // success
				Toast.makeText(this, "!!", Toast.LENGTH_LONG).show();
				break;
			case 1: // cancelled
				Toast.makeText(this, "!!", Toast.LENGTH_LONG).show();
				break;
			case 2: // failed
				Toast.makeText(this, 
						baseResp.errMsg+"!!", 
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

}
