/*
 * Shows a three-page tutorial pager with a row of dot indicators in pointgroup, one dot per page,
 * and the current page's dot highlighted. On the last page the dots are hidden and tutorial_button
 * is shown. Pressing the button stores "havetuto" as false in the "user_setting" preferences,
 * starts MyActivity with a "type" extra of 10, and closes the tutorial. Each page image is decoded
 * when the pager first builds that page, and the back key does not leave the screen.
 */
package com.evnevo.tdmt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tdm.macau.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TutorialpageActivity extends Activity implements View.OnClickListener {
	private ViewPager myViewPager;
	private MyPagerAdapter myAdapter;
	private LinearLayout pointgroup;
	private ArrayList<View> mListViews;
	private ArrayList<Integer> mListViewsindex;
	private ImageView linearlayout;
	private ArrayList<ImageView> dotlist;
	private Thread thread;
	private int selectedimg;
	private int nonselectedimg;
	private SharedPreferences user_setting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorialpage);
		user_setting = getSharedPreferences("user_setting", 0);
		// Must run first: it creates myAdapter, dotlist and pointgroup, which the loop below uses.
		findview();
		List<View> tempmListViews = new ArrayList<View>();
		ImageView tempimg;
		// Three dots match the adapter's getCount of 3, so the index of each dot equals a page
		// position.
		for (int m = 0; m < 3; m++) {
			tempimg = new ImageView(this, null);
			tempimg.setImageResource(R.drawable.small_dot_20130718);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 10, 0);
			tempimg.setLayoutParams(lp);
			pointgroup.addView(tempimg);
			dotlist.add(tempimg);
			pointgroup.setVisibility(View.VISIBLE);
		}
		myAdapter.setlist(tempmListViews);
		selectedimg = R.drawable.white_small_dot_20130718;
		nonselectedimg = R.drawable.small_dot_20130718;
		// The page listener is not called for the page shown first, so the first dot is
		// highlighted here by hand.
		changedotimg(dotlist, selectedimg, nonselectedimg, 0);
		myViewPager.setAdapter(myAdapter);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changedotimg(dotlist, selectedimg, nonselectedimg, position);
				
				 // Position 2 is the last of the three pages.
				 if (position == 2) {
				 pointgroup.setVisibility(View.INVISIBLE);
				 findViewById(R.id.tutorial_button).setVisibility(View.VISIBLE);
				 } else{
					 pointgroup.setVisibility(View.VISIBLE);
				 findViewById(R.id.tutorial_button).setVisibility(View.INVISIBLE);
				 }
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private class MyPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		/**
		 * Stores the list only; getCount and instantiateItem never read it.
		 */
		private void setlist(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.d("k", "destroyItem");
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
			Log.d("k", "finishUpdate");
		}

		@Override
		public int getCount() {
			return 3;
		}
		
		 /**
		  * RGB_565 stores 2 bytes per pixel instead of 4, so a 1080×1920 image takes 4,147,200
		  * bytes instead of 8,294,400. The purgeable and input-shareable options let the system
		  * discard and re-decode the pixel data.
		  */
		 public Bitmap readBitMap(Context context, int resId){
		        BitmapFactory.Options opt = new BitmapFactory.Options();
		        opt.inPreferredConfig = Bitmap.Config.RGB_565;
		        opt.inPurgeable = true;
		        opt.inInputShareable = true;
		        
		        InputStream is = context.getResources().openRawResource(resId);
		        return BitmapFactory.decodeStream(is,null,opt);
		    }
		@Override
		public Object instantiateItem(View container, int position) {
			LayoutInflater mLayoutInflater = TutorialpageActivity.this.getLayoutInflater();
			View imageView = null;
			switch (position) {
			case 0:
				imageView = mLayoutInflater.inflate(R.layout.tutorialpage_item1, null);
				((ImageView) imageView.findViewById(R.id.img)).setImageBitmap(readBitMap(TutorialpageActivity.this, R.drawable.tut_1));
				
				break;
			case 1:
				imageView = mLayoutInflater.inflate(R.layout.tutorialpage_item1, null);
				((ImageView) imageView.findViewById(R.id.img)).setImageBitmap(readBitMap(TutorialpageActivity.this, R.drawable.tut_2));
				break;
			case 2:
				imageView = mLayoutInflater.inflate(R.layout.tutorialpage_item1, null);
				((ImageView) imageView.findViewById(R.id.img)).setImageBitmap(readBitMap(TutorialpageActivity.this, R.drawable.tut_3));
				break;
			case 3:
				imageView = mLayoutInflater.inflate(R.layout.tutorialpage_item, null);
				imageView.findViewById(R.id.tutorial_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences.Editor pe = user_setting.edit();
						pe.putBoolean("havetuto", false);
						pe.commit();
						Intent it = new Intent();
						it.setClass(TutorialpageActivity.this, MyActivity.class);
						startActivity(it);
						finish();
					}
				});
				break;
			default:
				break;
			}
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			Log.d("k", "isViewFromObject");
			// Pages are keyed by the view itself, so identity comparison is enough.
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			Log.d("k", "restoreState");
		}

		@Override
		public Parcelable saveState() {
			Log.d("k", "saveState");
			// Returns no state, so nothing is saved and restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			Log.d("k", "startUpdate");
		}
	}

	/**
	 * 更換組件圖片
	 * 
	 * @param changeimagelist
	 *            需要更換圖片元件的list
	 * @param selectedimg
	 *            圖片1
	 * @param nonselectedimg
	 *            圖片2
	 * @param index
	 *            圖片1的index
	 * */
	public void changedotimg(List<ImageView> changeimagelist, int selectedimg, int nonselectedimg, int index) {
		// Highlights only the dot at index and resets every other dot. With three dots and index
		// 1, dot 1 is selected and dots 0 and 2 are not. An index outside the list leaves every
		// dot unselected.
		for (int i = 0; i < changeimagelist.size(); i++) {
			if (i == index) {
				changeimagelist.get(i).setImageResource(selectedimg);
			} else {
				changeimagelist.get(i).setImageResource(nonselectedimg);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Activity's default handling of a back key-down is what starts the tracking that later
		// calls onBackPressed; skipping it keeps the back key from leaving the tutorial.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void findview() {
		myViewPager = (ViewPager) findViewById(R.id.tutorial_viewpager);
		myAdapter = new MyPagerAdapter();
		mListViews = new ArrayList<View>();
		mListViewsindex = new ArrayList<Integer>();
		pointgroup = ((LinearLayout) findViewById(R.id.pointgroup));
		dotlist = new ArrayList<ImageView>();
		// The preference is committed synchronously before MyActivity starts with type 10.
		// finish() then removes the tutorial, so back from MyActivity does not return to it.
		findViewById(R.id.tutorial_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor pe = user_setting.edit();
				pe.putBoolean("havetuto", false);
				pe.commit();
				Intent it = new Intent(TutorialpageActivity.this, MyActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("type", 10);
				it.putExtras(bd);
				it.setClass(TutorialpageActivity.this, MyActivity.class);
				startActivity(it);
				finish();
			}
		});
	}

	private void setListener() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.menu_item_bg:
			// v.getTag() must be non-null here, or toString() throws.
			Toast.makeText(this, "Clicked item : " + v.getTag().toString(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
