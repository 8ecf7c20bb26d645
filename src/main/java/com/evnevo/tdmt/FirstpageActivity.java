/*
 * Splash screen. On creation it starts the analytics agent, shows the first-page layout, writes
 * default user settings, and stores screen metrics and a tablet flag in Constant. It also logs
 * signature hashes of a fixed package. A background thread then waits 1.5 seconds, opens either
 * the tutorial or MyActivity, and finishes this screen. setLang must run before that thread starts
 * because it assigns user_setting, which the thread reads.
 */
package com.evnevo.tdmt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.LanguageManager;
import com.evnevo.tdmt.util.LogUtil;
import com.tdm.macau.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FirstpageActivity extends Activity implements View.OnClickListener {

	private ImageView linearlayout;
	private Thread thread;
	private SharedPreferences user_setting;
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		new FlurryAgent.Builder()

			.withLogEnabled(false)

			.build(this, "YOUR_FLURRY_API_KEY");
		
		setContentView(R.layout.firstpage);
		setLang();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Constant.SCREEN_DESITY = dm.density;

		// The shorter side is stored as width and the longer as height, whatever the orientation.
		// For example, a 1080x1920 display gives width 1080 and height 1920 in either rotation.
		Constant.SCREEN_WIDTH = dm.widthPixels < dm.heightPixels ? dm.widthPixels
				: dm.heightPixels;

		Constant.SCREEN_HEIGHT = dm.widthPixels > dm.heightPixels ? dm.widthPixels
				: dm.heightPixels;
		Constant.isTablet = isTablet(getApplicationContext());

		LogUtil.info("当前设备室" + (Constant.isTablet ? "平板" : "手机"));
		LogUtil.info("手机的高度" + Constant.SCREEN_HEIGHT);
		LogUtil.info("手机的宽度" + Constant.SCREEN_WIDTH);
		LogUtil.info("手机的密度" + Constant.SCREEN_DESITY);
		LogUtil.info("菜单宽度" + Constant.menuWidth);
		// Pixels divided by density give dp; for example, 1920 px at density 3.0 logs 640 dp.
		LogUtil.info((Constant.SCREEN_HEIGHT / Constant.SCREEN_DESITY) + "手机的高度dp");
		LogUtil.info((Constant.SCREEN_WIDTH / Constant.SCREEN_DESITY) + "手机的宽度dp");

		try {
			// Each signing certificate of this package is hashed with SHA-1 and logged in Base64.
			// If the package is not installed, the exception is ignored and startup continues.
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.facebook.samples.hellofacebook", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		
		
		thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The sleep runs on this worker thread, so the 1.5 second delay does not block
					// the UI thread showing the splash layout.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Intent intent=null;
				
				// havetuto defaults to true, so the tutorial opens unless false has been stored
				// for that key.
				if (user_setting.getBoolean("havetuto", true)) {
					intent=new Intent(FirstpageActivity.this,TutorialpageActivity.class);
				}else{
					intent=new Intent(FirstpageActivity.this,MyActivity.class);
					Bundle bundle=new Bundle();
					// Only this branch passes type 10 to MyActivity; the tutorial intent carries
					// no extras.
					bundle.putInt("type", 10);
					intent.putExtras(bundle);
				}
				
				startActivity(intent);
			// Finishing removes the splash from the back stack, so leaving the next screen does
			// not return here.
			finish();
			}
		});
		thread.start();
		 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down events skip the default Activity handling, so they are not passed on while
		// the splash shows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void setLang() {
		user_setting = getSharedPreferences("user_setting",
				MODE_PRIVATE);
		LanguageManager.getLangageManager(getApplicationContext());

		// Defaults are written only once, because isInit is set true in the same commit and later
		// launches keep the user's values.
		if (!user_setting.getBoolean("isInit", false)) {
			SharedPreferences.Editor et = user_setting.edit();
			et.putBoolean("sound", true);
			et.putBoolean("iswifionly", true);
			et.putInt("text_size", 14);
			et.putBoolean("isInit", true);
			et.commit();
		}
	}

	private void findview() {
		linearlayout = (ImageView) findViewById(R.id.first_page_img);
	}

	
	
	private void setListener() {

		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		

        case R.id.menu_item_bg:
            // Views with this id must carry a non-null tag, or toString throws.
            Toast.makeText(this, "Clicked item : " + v.getTag().toString(), Toast.LENGTH_SHORT).show();
            break;

		default:
			break;
		}
	}
	
	
	//判断是否是平板
	public boolean isTablet(Context context) {
		// Masks the size bits of screenLayout: LARGE and XLARGE count as tablet, while SMALL and
		// NORMAL do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
