/*
 * Shows radio news items as pages of a horizontal pager, each with text, a photo carousel, an
 * audio player, a banner, and like and dislike counts. initView takes the item list from
 * Constant.redio_news_list or fetches it from uri, finds the position of the requested id, and
 * attaches MyViewPagerAdapter, which inflates a page per item and binds the selected one through
 * findview, setListener, initData and refreshlike. Selecting another page releases the MediaPlayer
 * and points the shared view fields (currentAq, seek bar, time labels, photo pager) at the new
 * page, so they always belong to the visible page. Audio is prepared only when play is tapped:
 * onPrepared starts it, a background thread asks handleProgress every second to move the seek bar,
 * and the flags isradioplaying, iscanpause and loadforstop carry the state between clicks,
 * lifecycle calls and player callbacks. Scrolling near the end of the list appends more items to
 * the same Vector the cache holds.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.components.TmpStoreWeibo;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.widget.MyViewPager;
import com.tdm.macau.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives the buffering and prepared callbacks of every MediaPlayer it creates in
 * initData; the completion listener set there is a separate empty one, so onCompletion here is not
 * the one registered.
 */
public class PlayRedioDetailFragment extends DetaiBaseFragment implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	/**
	 * Feeds the photo carousel inside one page; each page object is the ImageView itself, which is
	 * why isViewFromObject compares identity, and setlist must run before the adapter is attached
	 * because getCount reads the list directly.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		/**
		 * Takes the view at that position off the pager, using the older View-based callback form.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			Log.d("k", "destroyItem");
			((ViewPager) arg0).removeView(mListViews.get(arg1));

		}

		@Override
		public void finishUpdate(View arg0) {
			Log.d("k", "finishUpdate");

		}

		@Override
		public int getCount() {
			Log.d("k", "getCount");
			return mListViews.size();
		}

		/**
		 * Adds the photo view as child 0 and returns that same view as the page key, matching the
		 * identity test in isViewFromObject.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			Log.d("k", "instantiateItem");
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			Log.d("k", "isViewFromObject");
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			Log.d("k", "restoreState");

		}

		/**
		 * Returning null means the carousel keeps no state across a save and restore.
		 */
		@Override
		public Parcelable saveState() {
			Log.d("k", "saveState");
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			Log.d("k", "startUpdate");
		}

		/**
		 * Stores the caller's list object itself, so the adapter reads whatever that list holds
		 * when the pager next queries it.
		 */
		private void setlist(List<View> mListViews) {
			this.mListViews = mListViews;
		}

	}

	// Returns a new array of the same element type and the given size, keeping the existing elements
	private static Object resizeArray(Object oldArray, int newSize) {

		int oldSize = java.lang.reflect.Array.getLength(oldArray);

		// Using the component type keeps the new array a View[] when a View[] comes in, so the
		// cast at the caller holds.
		Class elementType = oldArray.getClass().getComponentType();

		Object newArray = java.lang.reflect.Array.newInstance(elementType,

		newSize);

		// Growing from 5 to 7 copies 5 entries and leaves the last 2 null; shrinking from 5 to 3
		// copies only the first 3.
		int preserveLength = Math.min(oldSize, newSize);

		if (preserveLength > 0) {

			System.arraycopy(oldArray, 0, newArray, 0, preserveLength);

		}

		return newArray;

	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 100 px at density 1.5 gives 66.67 + 0.5
		// = 67.17, so 67.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Outer pager with one page per radio_list entry; it is also its own page-change listener.
	 * Inflated pages are cached in views, and destroyItem does nothing, so a page inflated once
	 * stays in the container and is reused.
	 */
	private class MyViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		/**
		 * Sized from radio_list when the adapter is built, so radio_list must already be set; both
		 * branches of initView assign it before creating the adapter.
		 */
		private View[] views = new View[radio_list.size()];

		public MyViewPagerAdapter() {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			LogUtil.info(TAG, "view_contentpager.size=" + radio_list.size());
			return radio_list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		/**
		 * Only the page at index is filled with data here; other positions get a bare layout until
		 * onPageSelected binds them.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			Log.i("view_check size", "instantiateItem_position=" + position + ", size=" + radio_list.size());
			View view;
			// Grows the cache after paging adds items, e.g. 15 slots become 30 when 15 more
			// arrive, keeping the first 15 views.
			views = (View[]) resizeArray(views, radio_list.size());
			// A position is inflated once; later calls hand back the cached view.
			if (views[position] == null) {
				// Uses self as the inflation context when it is set, otherwise self_tab.
				if (self != null) {
					view = View.inflate(self, R.layout.radionewsdetailpage, null);
				} else {
					view = View.inflate(self_tab, R.layout.radionewsdetailpage, null);
				}
				container.addView(view);
				// Outer scrolling is switched off for the bound page until initData finds there is
				// no audio, sets up the player, or onPrepared runs.
				if (position == index) {
					((MyViewPager) Aq.id(R.id.vp_detail).getView()).setScorollEnvable(false);
					AQuery aq = new AQuery(view);
					currentAq = aq;
					currentAq.id(R.id.radionewsdetail_infobox).visibility(View.VISIBLE);
					findview(aq);
					setListener();
					initData(index, aq);
					refreshlike();
				}
				views[position] = view;
			}
			return views[position];
		}

		/**
		 * When scrolling settles, loads the next batch of items if the user is on the
		 * second-to-last one.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// With 15 items loaded this fires at index 13 and requests start=15.
				if (index == radio_list.size() - 2) {
					if (!nomoredatafromapi) { // load the next page of the list
						// Adds '&' when uri already has a query string and '?' otherwise, then the
						// start offset and the shared extra parameters.
						APIAsyncTask.req(parent, "" + uri + (uri.contains("?") ? "&" : "?") + "start=" + radio_list.size() + "&"
								+ ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {

							@Override
							public void onSuccess(APIAsyncTask task, int mode, Object response) {
								try {
									dismisProgress();

									JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
									for (int k = 0; k < tempjson.length(); k++) {
										tempjson.getJSONObject(k);
										radio_list.add(tempjson.getJSONObject(k));
									}
									// A batch shorter than 15 marks the end of the list, so no
									// further request is made; a full batch of 15 leaves paging
									// on.
									if (tempjson.length() < 15) {
										nomoredatafromapi = true;
									}

									LogUtil.info(TAG, "当前的id--------------->" + index);
									pagerAdapter.notifyDataSetChanged();
								} catch (NullPointerException e) {
									// A body that is the text null also ends paging.
									if (response.equals("null")) {
										nomoredatafromapi = true;
									}
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								LogUtil.info("pagesize", "pagersize=" + radio_list.size() + ", index=" + index);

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

				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Rebinds the shared fields to the newly shown page and resets audio state; choosing the
		 * page already at index does nothing.
		 */
		@Override
		public void onPageSelected(int position) {
			LogUtil.info(TAG, "----------scroll to" + position);
			if (position != index) {

				// Releases the previous page's player and nulls it, so initData builds a fresh
				// MediaPlayer for the new item.
				if (mediaPlayer != null) {
					mediaPlayer.pause();
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;

				}
				isradioplaying = false;
				iscanpause = false;
				index = position;
				AQuery aq = new AQuery(views[position]);
				// These resets still act on the old page's controls, because currentAq and the
				// seek-bar fields are reassigned only below.
				currentAq.id(R.id.radionewsdetail_seekbar_play).image(R.drawable.play);
				radiocurrenttime.setText("00:00");
				radiofulltime.setText("00:00");
				skbProgress.setProgress(0);
				skbProgress.setSecondaryProgress(0);

				// From here on currentAq and, after findview, every view field refer to the new
				// page.
				currentAq = aq;
				currentAq.id(R.id.radionewsdetail_infobox).visibility(View.VISIBLE);
				((MyViewPager) Aq.id(R.id.vp_detail).getView()).setScorollEnvable(false);
				findview(aq);
				// These act on the lists findview has just created and the new page's dot
				// container, leaving the carousel empty before initData fills it.
				mListViews.clear();
				dotlist.clear();
				pointgroup.removeAllViews();
				setListener();
				initData(index, aq);
				refreshlike();
			}

		}

	}

	private Timer mTimer;
	/**
	 * AQuery over the page currently shown; play icon, time label and ad are reached through it.
	 */
	private AQuery currentAq;
	private ImageView like_button;
	private ImageView unlike_button;
	private ImageView tempimageview;
	private String newstype;
	private MyPagerAdapter myAdapter;
	private ArrayList<View> mListViews;
	private ViewPager myViewPager;
	private LinearLayout pointgroup;
	private ArrayList<ImageView> dotlist;
	private LinearLayout radionewsdetail_aboutnews_box, radionewsdetail_aboutnews_list;
	/**
	 * Drawable ids for the highlighted and plain carousel dots, passed to changedotimg.
	 */
	private int selectedimg, nonselectedimg;
	private TextView like_no;
	private TextView unlike_no;
	/**
	 * The same Vector object is stored in Constant.redio_news_list, so items appended by paging
	 * also reach the cache.
	 */
	private Vector<JSONObject> radio_list;
	/**
	 * Only the first element is used, for its image, link and id.
	 */
	private JSONArray ad_link_jsonArray;

	private void setbannerData(JSONArray tempjson) {
		ad_link_jsonArray = tempjson;
	}

	/**
	 * Shows the first banner image and, on tap, opens its link in a browser only when the trimmed
	 * link starts with http, then reports the click for that banner id.
	 */
	private void setBanner() {
		try {
		currentAq.id(R.id.ad_link).image(ad_link_jsonArray.getJSONObject(0).getString("image"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		currentAq.id(R.id.ad_link).getImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if(ad_link_jsonArray.getJSONObject(0).getString("link")!=null&&ad_link_jsonArray.getJSONObject(0).getString("link").trim().startsWith("http")){
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(ad_link_jsonArray.getJSONObject(0).getString("link")));
						_self.getActivity().startActivity(i);
						String link = "http://apps.broadcaster.example/global/json/update_bannercount.php?bid="+ ad_link_jsonArray.getJSONObject(0).getString("id") + "&" + ResourceTaker.HTTP_EXTRA_DATA;
						APIAsyncTask.req(parent, link, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
	
							@Override
							public void onSuccess(APIAsyncTask task, int mode, Object response) {
								JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
								LogUtil.info("BANNER_COUNT", tempjson.toString());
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
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		);
	}

	/**
	 * Banner data is cached per URL in Constant.rnews_content_banner, so only the first page shown
	 * needs a request and later pages reuse the stored array.
	 */
	private void initAd() {
		final String content_bannerurl = "http://apps.broadcaster.example/INFO_APP_CMS/api/getBanner?type=14&" + ResourceTaker.HTTP_EXTRA_DATA;
		if (Constant.rnews_content_banner.containsKey(content_bannerurl)) {
			setbannerData(Constant.rnews_content_banner.get(content_bannerurl));
			setBanner();
		} else {
	
			APIAsyncTask.req(_self.getActivity(), content_bannerurl, httpclient, new APIAsyncTask.APIAsyncTaskListener() {

				@Override
				public void onSuccess(APIAsyncTask task, int mode, Object response) {
					JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
					try {
						// An array counts as a banner only when its first object has an image;
						// otherwise the parsed "null" is cached and setBanner is not called.
						if (tempjson.getJSONObject(0).has("image")) {
		
							Constant.rnews_content_banner.put(content_bannerurl, tempjson);
							LogUtil.info(TAG, "-------------下载好新聞內容广告数据");
							setbannerData(tempjson);
							setBanner();
						} else {
	
							Constant.rnews_content_banner.put(content_bannerurl, Jsonhandler.parseJSONArray("null"));
							LogUtil.info(TAG, "-------------沒有新聞內容广告数据");
							setbannerData(Jsonhandler.parseJSONArray("null"));
	
						}
					} catch (Exception e) {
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

	/**
	 * Points the view fields at the controls of the given page and makes a new carousel adapter,
	 * photo list and dot list; it must run before setListener and initData, which use these
	 * fields.
	 */
	private void findview(AQuery aq) {

		myViewPager = (ViewPager) aq.id(R.id.eschannel_main_img_viewpager).getView();
		myAdapter = new MyPagerAdapter();
		mListViews = new ArrayList<View>();
		pointgroup = (LinearLayout) aq.id(R.id.pointgroup).getView();
		dotlist = new ArrayList<ImageView>();
		radionewsdetail_aboutnews_box = (LinearLayout) aq.id(R.id.radionewsdetail_aboutnews_box).getView();
		radionewsdetail_aboutnews_list = (LinearLayout) aq.id(R.id.radionewsdetail_aboutnews_list).getView();
		// The related-news box and list are hidden on every page bound here.
		radionewsdetail_aboutnews_box.setVisibility(View.GONE);
		radionewsdetail_aboutnews_list.setVisibility(View.GONE);
		skbProgress = (SeekBar) aq.id(R.id.skbProgress).getView();
		// Each bound page gets its own listener, whose stored seek target starts at zero.
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		radioplaybutton = (ImageView) aq.id(R.id.radionewsdetail_seekbar_play).getView();
		radiocurrenttime = (TextView) aq.id(R.id.radionewsdetail_seekbar_runnungtime).getView();
		radiofulltime = (TextView) aq.id(R.id.radionewsdetail_seekbar_fulltime).getView();
		radioseekbox = (RelativeLayout) aq.id(R.id.radionewsdetail_seekbar_box).getView();
		like_button = (ImageView) aq.id(R.id.like_button).getView();
		unlike_button = (ImageView) aq.id(R.id.unlike_button).getView();
		like_no = (TextView) aq.id(R.id.like_no).getView();
		unlike_no = (TextView) aq.id(R.id.unlike_no).getView();
	}

	/**
	 * Play taps go to this fragment's onClick, which switches on the view id.
	 */
	private void setListener() {
		radioplaybutton.setOnClickListener(this);
	}

	@SuppressLint("ValidFragment")
	PlayRedioDetailFragment() {

	}

	private ViewPager pager;
	private String uri;
	private String id;
	private static final String TAG = "PlayRedioDetailFragment";
	/**
	 * index is the position in radio_list of the item being shown; it is set from the id match and
	 * then by page selection.
	 */
	private int tempsize, aph, wraph, index;
	/**
	 * When true, onPrepared starts and at once pauses the player so it is ready but silent;
	 * onPause and the share button set it, and a play tap clears it.
	 */
	private boolean loadforstop;
	/**
	 * Static, so the adapter of the most recently loaded instance is what getAdapter returns.
	 */
	private static MyViewPagerAdapter pagerAdapter;
	/**
	 * The bundle must carry uri and id. When TmpStoreWeibo reports a return, its saved bundle
	 * becomes tempbundle; either way tempbundle is written back and the return flag cleared, while
	 * uri and id still come from the bundle passed in.
	 */
	@SuppressLint("ValidFragment")
	public PlayRedioDetailFragment(Bundle bundle) {
		this.bundle = bundle;
		stringToShare = "Final Attempt";
		bmpToShare = null;

		if (TmpStoreWeibo.isReturnedfromWeiboSharing())
			tempbundle = TmpStoreWeibo.getBundle();
		else
			tempbundle = bundle;

		TmpStoreWeibo.setBundle(tempbundle);
		TmpStoreWeibo.setIfReturned(false);
		uri = bundle.getString("uri");
		id = bundle.getString("id");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = getDataforView();
		Log.i("PlayRedioDetailFragment", "onCreateView");

		return view;

	}

	private Bundle tempbundle;

	/**
	 * Does nothing when there is no dialog or it is hidden, so several callbacks may call it in
	 * turn.
	 */
	private void dismisProgress() {
		if (dialog != null && dialog.isShowing()) {

			dialog.dismiss();
			dialog.cancel();

		}
	}

	/**
	 * The dialog is dismissed after 10 seconds whether or not the request has answered.
	 */
	private void showdialogprogress() {
		dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
		handler.postDelayed(new  Runnable() {

			@Override
			public void run() {
				dismisProgress();
			}
		}, 10000L);
	}

	/**
	 * Opens the loading dialog, inflates the outer layout and starts loading the list; Aq wraps
	 * this root layout, unlike the per-page AQuery used for item controls.
	 */
	@Override
	protected View getDataforView() {

		dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
		handler.postDelayed(new  Runnable() {

			@Override
			public void run() {
				// After 10 seconds the network-error dialog appears only if loading is still shown
				// and progressNumber is below 1; the cache branch and refreshlike set it to 1.
				if (dialog != null && dialog.isShowing() && progressNumber < 1) {

					dialog.dismiss();
					dialog.cancel();
					showDialogNetError();

				}
			}
		}, 10000L);

		View view = View.inflate(parent, R.layout.redio_news_detail, null);
		Aq = new AQuery(view);
		initView();
		return view;
	
	}

	private void initView() {

		Log.i("initView", "check push msg click");
		headertitle_image = Aq.id(R.id.action_titleimage).getImageView();
		headertitle_text = Aq.id(R.id.action_title).getTextView();
		headertitle_text.setVisibility(View.VISIBLE);
		if (bundle.containsKey("name")) {
			headertitle_text.setText(bundle.getString("name"));
		} else {
			headertitle_text.setText(R.string.menu_radio);
		}

		initTitle();

		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE);
		tm.getNetworkCountryIso();

		LogUtil.info(TAG, "--------------------->" + uri + (uri.contains("?") ? "&" : "?") + ResourceTaker.HTTP_EXTRA_DATA);

		// Key and request URL: uri "list?x=1" becomes "list?x=1&" plus the extra data, and uri
		// "list" becomes "list?" plus the extra data.
		final String urlStr = uri + (uri.contains("?") ? "&" : "?") + ResourceTaker.HTTP_EXTRA_DATA;
		//如果緩存有
		if (Constant.redio_news_list.containsKey(uri + (uri.contains("?") ? "&" : "?") + ResourceTaker.HTTP_EXTRA_DATA)) {

			radio_list = Constant.redio_news_list.get(urlStr);

			progressNumber = 1;
			dismisProgress();
			// The last entry whose id matches wins; with no match index keeps its earlier value, 0
			// for a fresh fragment.
			for (int k = 0; k < radio_list.size(); k++) {
				JSONObject tempjsonobj1 = radio_list.get(k);
				try {
					if ((tempjsonobj1.getString("id").equals(id))) {
						index = k;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			LogUtil.info(TAG, "有constant 当前的id--------------->" + index + "view_當前radiolist size=" + radio_list.size());

			pager = (ViewPager) Aq.id(R.id.vp_detail).getView();
			pagerAdapter = new MyViewPagerAdapter();
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(pagerAdapter);
			pager.setSelected(true);
			// Jumps without animation 200 ms later; since the target equals index, onPageSelected
			// skips rebinding and instantiateItem binds the page.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					pager.setCurrentItem(index,false);
				}
			}, 200);

		} else {
	// 没有constant
			APIAsyncTask.req(parent, urlStr, httpclient, new APIAsyncTask.APIAsyncTaskListener() {

				@Override
				public void onSuccess(APIAsyncTask task, int mode, Object response) {
					try {
						dismisProgress();
						// A new list is built from the response and cached under urlStr, so later
						// opens of the same list skip the request.
						radio_list = new Vector<JSONObject>();
						JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
						for (int k = 0; k < tempjson.length(); k++) {
							JSONObject tempjsonobj1 = tempjson.getJSONObject(k);
							if ((tempjsonobj1.getString("id").equals(id))) {
								index = k;
							}
							radio_list.add(tempjson.getJSONObject(k));
						}

						Constant.redio_news_list.put(urlStr, radio_list);

						LogUtil.info(TAG, "無constant 当前的id--------------->" + index + "，資料=" + radio_list.get(index) + "view_當前radiolist size=" + radio_list.size());
						pager = (ViewPager) Aq.id(R.id.vp_detail).getView();
						pagerAdapter = new MyViewPagerAdapter();
						pager.setAdapter(pagerAdapter);
						pager.setOnPageChangeListener(pagerAdapter);
						pager.setSelected(true);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								pager.setCurrentItem(index,false);
							}
						}, 200);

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
		}
	}

	/**
	 * Fills one page from radio_list[selector]: share text, bookmark values, texts, photos, audio,
	 * ad and the read-count report. Any JSON, encoding or null-pointer failure ends the method at
	 * that point, so the steps after it do not run.
	 */
	private void initData(int selector, AQuery Aq) {
		try {
			Log.i("initData", "view_radio_list=" + Constant.redio_news_list.get(uri + (uri.contains("?") ? "&" : "?") + ResourceTaker.HTTP_EXTRA_DATA).size());
			Log.i("initData_after", "view_radio_list=" + radio_list.size());

			JSONObject tempjsonobj = radio_list.get(selector);
			// id follows the shown item, so like requests, bookmarks and the read count use this
			// item's id.
			id = tempjsonobj.getString("id");
			// bookmark_value slots: 0 is the kind, 1 the id, 2 the image and 3 the title.
			bookmark_value[0] = "news_radio";
			bookmark_value[1] = id;
	
			try {
				stringToShare = tempjsonobj.getString("header");
				facebook_share_map.put("name", "" + tempjsonobj.getString("header"));
				facebook_share_map.put("description", "www.broadcaster.example");
				if (tempjsonobj.has("content"))
					facebook_share_map.put("caption", "" + tempjsonobj.getString("content"));
				facebook_share_map.put("picture", "http://apps.broadcaster.example/c_images/logo_400x400.jpg");
				facebook_share_map.put("link", "" + tempjsonobj.getString("fb_weibo_link"));
				stringToShare = stringToShare + tempjsonobj.getString("fb_weibo_link");
				facebook_share_map.put("thumb", "");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
	
			if (tempjsonobj.has("header")) {
				Aq.id(R.id.radionewsdetail_title).text("" + tempjsonobj.getString("header"));
				String title = tempjsonobj.getString("header");
				LogUtil.info(TAG, "before=" + title);
				LogUtil.info(TAG, "是否含有’" + title.contains("'"));
				// Apostrophes are removed from the bookmark title, e.g. "it's" becomes "its".
				if (title.contains("'")) {
					String[] s = title.split("'");
					title = "";
					for (int i = 0; i < s.length; i++) {
						title = title + s[i];
					}
				}
				LogUtil.info(TAG, "before=" + title);
				bookmark_value[3] = title;
			}
			if (tempjsonobj.has("submitdate")) {
				Aq.id(R.id.radionewsdetail_date).text("" + tempjsonobj.getString("submitdate"));
			}
			if (tempjsonobj.has("content")) {
				Aq.id(R.id.radionewsdetail_detail).text("" + tempjsonobj.getString("content"));
			}
	
			// All three texts use the user's text_size setting, 14 when unset.
			Aq.id(R.id.radionewsdetail_title).getTextView().setTextSize(user_setting.getInt("text_size", 14));
			Aq.id(R.id.radionewsdetail_date).getTextView().setTextSize(user_setting.getInt("text_size", 14));
			Aq.id(R.id.radionewsdetail_detail).getTextView().setTextSize(user_setting.getInt("text_size", 14));
			newstype = URLEncoder.encode(tempjsonobj.getString("type"), "UTF-8");
	// add photo
			if (tempjsonobj.get("photo") instanceof JSONArray) {
				// photo may be an array or a single string; with an array, dots show only for more
				// than one photo.
				if (tempjsonobj.getJSONArray("photo").length() > 1) {
					pointgroup.setVisibility(View.VISIBLE);
				}
				// Each photo overwrites the share picture, share image and bookmark image, so the
				// last photo wins.
				for (int j = 0; j < tempjsonobj.getJSONArray("photo").length(); j++) {
					tempimageview = new ImageView(parent);
					AQuery aQuery = new AQuery(tempimageview);
					LogUtil.info(TAG, "图片信息" + tempjsonobj.getJSONArray("photo").getString(j));
					aQuery.image(tempjsonobj.getJSONArray("photo").getString(j));
					facebook_share_map.put("picture", "" + tempjsonobj.getJSONArray("photo").getString(j));
					setshareimage(tempjsonobj.getJSONArray("photo").getString(j));
					bookmark_value[2] = tempjsonobj.getJSONArray("photo").getString(j);
					initBookButton();
					tempimageview.setTag(tempjsonobj.getJSONArray("photo").getString(j));
					mListViews.add(tempimageview);
		 // Add small dots
					ImageView tempimg = new ImageView(parent, null);

					tempimg.setImageResource(R.drawable.small_dot_20130718);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 10, 0);
					tempimg.setLayoutParams(lp);
					pointgroup.addView(tempimg);
					dotlist.add(tempimg);
				}
				myAdapter.setlist(mListViews);
				selectedimg = R.drawable.white_small_dot_20130718;
				nonselectedimg = R.drawable.small_dot_20130718;
				// Highlights the first dot, since the carousel opens on page 0.
				changedotimg(dotlist, selectedimg, nonselectedimg, 0);
				// Detaching before re-attaching makes the carousel rebuild from the new list.
				if (myViewPager.getAdapter() != null) {
					myViewPager.setAdapter(null);
				}
				myViewPager.setAdapter(myAdapter);
				myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int position) {
						changedotimg(dotlist, selectedimg, nonselectedimg, position);
					}

				});

			} else {
				// An empty photo string hides the carousel.
				if (!tempjsonobj.getString("photo").equals("")) {
					tempimageview = new ImageView(parent);
					AQuery aQuery = new AQuery(tempimageview);
					aQuery.image(tempjsonobj.getString("photo"));
					facebook_share_map.put("picture", "" + tempjsonobj.getString("photo"));
					setshareimage(tempjsonobj.getString("photo"));
					bookmark_value[2] = tempjsonobj.getString("photo");
					initBookButton();
					mListViews.add(tempimageview);
					myAdapter.setlist(mListViews);
					selectedimg = R.drawable.white_small_dot_20130718;
					nonselectedimg = R.drawable.small_dot_20130718;
					changedotimg(dotlist, selectedimg, nonselectedimg, 0);
					if (myViewPager.getAdapter() != null) {
						myViewPager.setAdapter(null);
					}
					myViewPager.setAdapter(myAdapter);
					myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						@Override
						public void onPageSelected(int position) {

						}

					});
				} else {
					myViewPager.setVisibility(View.GONE);
				}
			}

			initBookButton();

			// With no audio no prepare will come, so outer scrolling is turned back on here.
			if (!tempjsonobj.has("audio_link_android") || "".equals(tempjsonobj.getString("audio_link_android").trim())) {
				((MyViewPager) this.Aq.id(R.id.vp_detail).getView()).setScorollEnvable(true);
			}

			if (tempjsonobj.has("audio_link_android") && !tempjsonobj.getString("audio_link_android").equals("")) {
				Log.i("check play", "check audio_link @initdata");
				// The progress thread starts before the player exists; handleProgress returns
				// early while mediaPlayer is null.
				beginListen();
				try {

					// After onPageSelected has nulled the old player this always creates a new
					// one; only a player still set is reused.
					if (mediaPlayer == null) {
						mediaPlayer = new MediaPlayer();
					}
					radioseekbox.setVisibility(View.VISIBLE);

					Log.i("check play", "set data source=" + tempjsonobj.getString("audio_link_android"));
					// Only the source and listeners are set here; preparing waits for the play
					// tap.
					mediaPlayer.setDataSource(tempjsonobj.getString("audio_link_android"));
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setOnBufferingUpdateListener(this);
					mediaPlayer.setOnPreparedListener(this);
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							}
					});
					((MyViewPager) this.Aq.id(R.id.vp_detail).getView()).setScorollEnvable(true);
				} catch (Exception e) {
					dismisProgress();
					Log.e("mediaPlayer", "error", e);
					Log.e("mediaPlayer", "error" + e.getMessage(), e);
					Log.e("mediaPlayer", "error", e);
					e.printStackTrace();
				}
			}
			// On tablets the ad is hidden and no banner request is made.
			if (!Constant.isTablet) {
				initAd();
			} else {
				currentAq.id(R.id.ad_link).visibility(View.GONE);
			}
	// report the read count
			String link=null;
			String table;
			String rankTable;
			String field;
			// The table and rank names depend on flags in the extra data and uri, e.g. "pt=1" with
			// "main=1" in uri gives radio_news_audio and rpgm_rank_count; with none of the flags
			// link stays null.
			if(ResourceTaker.HTTP_EXTRA_DATA.contains("tc=1")||ResourceTaker.HTTP_EXTRA_DATA.contains("gb=1")){
				if(uri.contains("rdate"))//日期
				{
					table="m_radio_newspgm";
					rankTable="m_radio_newspgm_rank_count";
				}
				else//关键字
				{
					table="search_news";
					rankTable="rnews_rank_count";
				}
				field="counter";
				link="http://apps.broadcaster.example/global/json/update_news_readcount.php?table="+table+"&field="+field+"&rank="+rankTable+"&nid="+id+"&"+ResourceTaker.HTTP_EXTRA_DATA;
			}else if(ResourceTaker.HTTP_EXTRA_DATA.contains("pt=1")){
				field="counter";
				if(uri.contains("main=1"))
				{
					table="radio_news_audio";
					rankTable="rpgm_rank_count";
				}
				else
				{
					table="main_notice";
					rankTable="rnews_rank_count";
				}
				link="http://apps.broadcaster.example/global/json/update_news_readcount.php?table="+table+"&field="+field+"&rank="+rankTable+"&nid="+id+"&"+ResourceTaker.HTTP_EXTRA_DATA;
			}else if(ResourceTaker.HTTP_EXTRA_DATA.contains("en=1")){//英文網站
				table="main_notice_en";
				rankTable="rnews_rank_count_en";
				field="counter";
				link="http://apps.broadcaster.example/global/json/update_news_readcount.php?table="+table+"&field="+field+"&rank="+rankTable+"&nid="+id+"&"+ResourceTaker.HTTP_EXTRA_DATA;
			}
			APIAsyncTask.req(parent, link, httpclient, new APIAsyncTask.APIAsyncTaskListener() {

				@Override
				public void onSuccess(APIAsyncTask task, int mode, Object response) {
				}
	
				@Override
				public void onFailed(APIAsyncTask task, int mode, String errormsg) {
	
				}
	
				@Override
				public void onCanceled(APIAsyncTask task, int mode) {
	
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a logged-in user both buttons show a login reminder; otherwise the counts and
	 * canLike come from the server. Both paths set progressNumber to 1 and close the dialog, which
	 * stops the 10-second network-error check.
	 */
	private void refreshlike() {

		// "null" is the default the code compares against, so a missing user_id counts as logged
		// out.
		if (userdetail == null || userdetail.getString("user_id", "null").equals("null")) {
			progressNumber = 1;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
			like_button.setImageResource(R.drawable.like_button);
			unlike_button.setImageResource(R.drawable.dislike_button);
			like_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());

			// Setting Dialog Title
					alertDialog.setTitle(getString(R.string.prog_alert));

			// Setting Dialog Message
					alertDialog.setMessage(getText(R.string.login_remind));

					alertDialog.setNegativeButton(_self.getString(R.string.common_ok), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			// Showing Alert Message
					alertDialog.show();
				}
			});
			unlike_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());

			// Setting Dialog Title
					alertDialog.setTitle(getString(R.string.prog_alert));

			// Setting Dialog Message
					alertDialog.setMessage(getText(R.string.login_remind));

					alertDialog.setNegativeButton(_self.getString(R.string.common_ok), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			// Showing Alert Message
					alertDialog.show();
				}
			});

		} else {

			APIAsyncTask.req(parent,
			        "http://apps.broadcaster.example/INFO_APP_CMS/api/getLike?member_id=" + userdetail.getString("user_id", "") + "&pgm_id=" + id + "&live=0&" + ResourceTaker.HTTP_EXTRA_DATA,
			        httpclient,
			        new APIAsyncTask.APIAsyncTaskListener() {

				        @Override
				        public void onSuccess(APIAsyncTask task, int mode, Object response) {
					        try {
						        progressNumber = 1;
						        if (dialog != null && dialog.isShowing()) {
							        dialog.dismiss();
							        dialog.cancel();
						        }
						        JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());
						        if (checksolutionapiisok(tempjsonobj)) {
							        like_no.setText(tempjsonobj.getString("like"));

							        unlike_no.setText(tempjsonobj.getString("dislike"));
							        // canLike 0 greys out both buttons and removes their
							        // listeners; otherwise taps go to this fragment's onClick.
							        if (tempjsonobj.has("canLike") && tempjsonobj.getInt("canLike") == 0) {
								        like_button.setImageResource(R.drawable.like_button_off);
								        like_button.setOnClickListener(null);
								        unlike_button.setImageResource(R.drawable.dislike_button_off);
								        unlike_button.setOnClickListener(null);
							        } else {
								        like_button.setImageResource(R.drawable.like_button);
								        unlike_button.setImageResource(R.drawable.dislike_button);
								        like_button.setOnClickListener(PlayRedioDetailFragment.this);
								        unlike_button.setOnClickListener(PlayRedioDetailFragment.this);
							        }
						        }
					        } catch (JSONException e) {
						        e.printStackTrace();
					        } catch (NullPointerException e) {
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

	/**
	 * Gives callers outside this class the static outer adapter.
	 */
	public static PagerAdapter getAdapter() {

		return pagerAdapter;

	}

	/**
	 * Pauses only a prepared player that is playing; otherwise loadforstop is set, so a prepare
	 * already running ends paused.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (mediaPlayer != null && mediaPlayer.isPlaying() && iscanpause) {
			currentAq.id(R.id.radionewsdetail_seekbar_play).image(R.drawable.play);
			isradioplaying = false;
			mediaPlayer.pause();
		} else
			loadforstop = true;
		Log.i("check play", "onPasue" + "=" + isPlayOver);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Handles share, back, like, dislike and play taps; the share check runs before super.onClick
	 * so audio is paused or marked to stop first.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.action_sharebutton) {
			LogUtil.info("share", "----------------begin");

			// Prepared audio is paused; if play was tapped but preparing is not done, loadforstop
			// makes onPrepared pause it.
			if (iscanpause) {
				((ImageView) currentAq.id(R.id.radionewsdetail_seekbar_play).getView()).setImageResource(R.drawable.play);
				isradioplaying = false;
				if (mediaPlayer != null) {
					mediaPlayer.pause();

				}
			} else {
				if (isradioplaying) {
					loadforstop = true;
				}
			}

		}
		super.onClick(v);
		// Returning from a search opens the sliding menu when self is set.
		if (v.getId() == R.id.action_backbutton) {
			if (bundle.containsKey("fromSearch")) {
				if (self != null) {
					self.getSlidingMenu().showMenu();
				} else if (self_tab != null) {
				}
			}
		}
		switch (v.getId()) {
			case R.id.like_button:
				showdialogprogress();
				// like=1 records a like; on an OK reply refreshlike reloads the counts.
				APIAsyncTask.req(
				        parent,
				        "http://admin.broadcaster.example/INFO_APP_CMS/api/like?member_id=" + userdetail.getString("user_id", "") + "&pgm_id=" + id + "&like=1&" + ResourceTaker.HTTP_EXTRA_DATA,
				        httpclient,
				        new APIAsyncTask.APIAsyncTaskListener() {
					        @Override
					        public void onSuccess(APIAsyncTask task, int mode, Object response) {
						        try {
							        dismisProgress();

							        JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());
							        if (checksolutionapiisok(tempjsonobj)) {
								        refreshlike();
							        }
						        } catch (NullPointerException e) {
							        e.printStackTrace();
							        dismisProgress();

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
				// Same request with like=0, which records a dislike.
				APIAsyncTask.req(
				        parent,
				        "http://admin.broadcaster.example/INFO_APP_CMS/api/like?member_id=" + userdetail.getString("user_id", "") + "&pgm_id=" + id + "&like=0&" + ResourceTaker.HTTP_EXTRA_DATA,
				        httpclient,
				        new APIAsyncTask.APIAsyncTaskListener() {
					        @Override
					        public void onSuccess(APIAsyncTask task, int mode, Object response) {
						        try {
							        dismisProgress();

							        JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());

							        if (checksolutionapiisok(tempjsonobj)) {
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

				break;
			case R.id.radionewsdetail_seekbar_play:
				Log.i("check play", "click play");
				// Tells a running playback service to pause before this player starts.
				if (isMyServiceRunning()) {
					Intent UpdateServiceIntent = new Intent();
					UpdateServiceIntent.setAction("tw.android.mediaplayer.action.PAUSE");
					parent.sendBroadcast(UpdateServiceIntent);
				}
				Log.i("check play", "isradioPlay=" + isradioplaying + ", isCanPause=" + iscanpause + ", mediaPlayer=" + mediaPlayer);
				// Not playing and prepared: start. Not playing and not prepared: prepare
				// asynchronously with a dialog and scrolling off until onPrepared. Playing and
				// prepared: pause. Playing and still preparing: nothing.
				if (!isradioplaying) {
					if (iscanpause) {
						if (mediaPlayer != null) {
							mediaPlayer.start();
						}
					} else {
						showdialogprogress();
						loadforstop = false;
						try {
							// prepareAsync throws IllegalStateException when the player is in a
							// state that does not allow preparing; the dialog is then closed.
							mediaPlayer.prepareAsync();

						} catch (IllegalStateException e) {
							dismisProgress();

						}
	                	 ((MyViewPager) Aq.id(R.id.vp_detail).getView()).setScorollEnvable(false);
					}
					((ImageView) v).setImageResource(R.drawable.pause_button_0815);
					// Set even while preparing, so a second tap before onPrepared does nothing
					// because iscanpause is still false.
					isradioplaying = true;
				} else {
					if (iscanpause) {
						((ImageView) v).setImageResource(R.drawable.play);
						isradioplaying = false;
						mediaPlayer.pause();
					}
				}
				break;
			default:
				break;
		}

	}

	/**
	 * isradioplaying records that the user asked for playback; iscanpause records that the player
	 * is prepared.
	 */
	private boolean isradioplaying = false, iscanpause = false;
	/**
	 * Set once the list endpoint returns a short or null batch; paging stops after that.
	 */
	private boolean nomoredatafromapi = false;

// MEDIA PLAYER
	private MediaPlayer mediaPlayer;

	/**
	 * Marks the player prepared, turns scrolling back on, starts playback or starts and pauses
	 * when loadforstop is set, and shows the total length.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i("check play", "onPrepared");
		iscanpause = true;
		((MyViewPager) Aq.id(R.id.vp_detail).getView()).setScorollEnvable(true);
		Log.e("mediaPlayer", "onPrepared");
		dismisProgress();
		if (loadforstop) {
			mediaPlayer.start();
			mediaPlayer.pause();
			isradioplaying = false;
			((ImageView) currentAq.id(R.id.radionewsdetail_seekbar_play).getView()).setImageResource(R.drawable.play);
		} else {
			mediaPlayer.start();
		}
		isPlayOver = false;
		// Milliseconds are formatted as minutes and seconds, e.g. 185000 ms shows as 03:05.
		Date date = new Date(mp.getDuration());
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		String dateFormatted = formatter.format(date);
		radiofulltime.setText(dateFormatted);
	}

	// Posts a progress update once a second until playback is over
	private void beginListen() {
		// Each call starts another thread; each keeps looping until isPlayOver becomes true.
		new Thread() {
			@Override
			public void run() {
				while (!isPlayOver) {
					try {
						Thread.sleep(1000);
						handleProgress.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Built with the no-argument Handler, so it runs on the thread that created the fragment,
	 * letting the timer thread's messages update views.
	 */
	Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.info(TAG, "接收消息");
			if (mediaPlayer == null) {
				return;
			}
			// Until the player is prepared, position and duration are not read.
			if (iscanpause) {
				LogUtil.info(TAG, "current postion=" + mediaPlayer.getCurrentPosition());
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();

				if (duration > 0) {
					// Scales milliseconds to bar units: max 100, position 30000 and duration
					// 120000 give 100 * 30000 / 120000 = 25.
					long pos = skbProgress.getMax() * position / duration;
					skbProgress.setProgress((int) pos);

					LogUtil.info(TAG, "current postion=" + mediaPlayer.getCurrentPosition());
					LogUtil.info(TAG, "during=" + mediaPlayer.getDuration());

					Date date2 = new Date(position);
					DateFormat formatter = new SimpleDateFormat("mm:ss");
					String dateFormatted = formatter.format(date2);
					currentAq.id(R.id.radionewsdetail_seekbar_runnungtime).text(dateFormatted);
					LogUtil.info(TAG, "进度条长度=" + duration);
				}
			}
		}
	};

	/**
	 * Only logs.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("mediaPlayer", "onCompletion");
	}

	/**
	 * Turns a bar value into a millisecond target and seeks there when the user lets go.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			if (mediaPlayer != null && isradioplaying) {
				// Duration 200000, progress 50 and max 100 give 100000 ms; while not playing the
				// target is not updated and keeps its last value.
				this.progress = mediaPlayer.getDuration() * progress / seekBar.getMax();
			}

		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only a prepared player.
			if (iscanpause) {
				mediaPlayer.seekTo(progress);
			}
		}

	}

	/**
	 * The buffered percent, 0 to 100, is written straight in as secondary progress, so it matches
	 * the primary scale when the bar's max is 100.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (skbProgress != null && mediaPlayer != null) {
			skbProgress.setSecondaryProgress(percent);

			LogUtil.info("mediaPlayer", "buffer" + percent);
			LogUtil.info("mediaPlayer", "during" + percent);
		}

	}

	private ImageView radioplaybutton;
	private TextView radiocurrenttime;
	private TextView radiofulltime;
	private SeekBar skbProgress;

	private RelativeLayout radioseekbox;

	/**
	 * Stops and releases the player; clearing iscanpause makes handleProgress and the seek
	 * listener skip it afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("PlayRedioDetailFragment", "onCreateView");
		if (mediaPlayer != null) {

			mediaPlayer.stop();
			mediaPlayer.release();
			iscanpause = false;
		}
	
	}

	/**
	 * Runs the base clearing, then marks the player as not prepared so progress updates and seeks
	 * stop using it.
	 */
	@Override
	public void clearview() {
		super.clearview();
		iscanpause = false;
	}
}
