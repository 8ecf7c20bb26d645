/*
 * Shows photo-news items one per page in a swipeable pager, each with its title, date, text,
 * photo, share data and like/dislike counts. Loading runs as a chain: getDataforView inflates the
 * layout and starts a progress dialog, initView gets the photo list from the Constant cache or the
 * network, getContent fetches the detail for the current id and installs MyViewPagerAdapter, and
 * the adapter fills the page at index through findview, initData and refreshlike. Selecting a page
 * repeats that fill for the new page, moving index, id and the like widgets to it. Successful
 * loads set progressNumber to 1, which stops the ten-second timer from showing the network-error
 * notice.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.components.TmpStoreWeibo;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.APIAsyncTask.APIAsyncTaskListener;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.widget.MyViewPager;
import com.tdm.macau.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDetailFragment extends DetaiBaseFragment {
	private String newstype ;
	private static final String TAG = "PhotoDetailFragment";
	private String photoContent = "";
	private LinearLayout radionewsdetail_aboutnews_box;
	private LinearLayout radionewsdetail_aboutnews_list;
	private ImageView like_button;
	private ImageView unlike_button;
	private TextView like_no;
	private TextView unlike_no;
	/**
	 * Detail entries for the current id, either parsed from the detail response or taken from
	 * Constant.redio_news_list.
	 */
	private Vector<JSONObject> radio_list;
	/**
	 * Photo list entries, one per pager page; the adapter sizes its arrays from this list, so it
	 * must be set before the adapter is built.
	 */
	private Vector<JSONObject> ptoto_list;
	/**
	 * Bundle saved in TmpStoreWeibo so it can be restored after coming back from sharing; nothing
	 * else in this class reads it.
	 */
	private Bundle tempbundle;
	/**
	 * Position of the page being shown; it starts from the bundle and is updated in
	 * onPageSelected.
	 */
	private int index;
	/**
	 * Base URL for detail requests, to which the detail_info query is added.
	 */
	private String uri;
	/**
	 * Id of the item being shown; initData replaces it with the id of the selected list entry, and
	 * the like requests send it as pgm_id.
	 */
	private String id;
	/**
	 * AQuery bound to the page that was last filled.
	 */
	private AQuery currentAq;
	/**
	 * One slot per photo-list entry, created by the adapter constructor; setshareimage stores the
	 * decoded share bitmap in slot index.
	 */
	private Bitmap[] bitmaps;
	
	@SuppressLint("ValidFragment")
	PhotoDetailFragment() {}

	/**
	 * index, uri and id are read from the bundle passed in, not from tempbundle, even when a
	 * stored bundle is restored.
	 */
	@SuppressLint("ValidFragment")
	public PhotoDetailFragment(Bundle bundle) {
		this.bundle = bundle;
		stringToShare = "Final Attempt";// initial value
		bmpToShare = null;
		// After a return from sharing, the stored bundle is kept; otherwise the new one is stored.
		// The flag is then cleared so the next construction takes the new bundle.
		if (TmpStoreWeibo.isReturnedfromWeiboSharing()) {
			tempbundle = TmpStoreWeibo.getBundle();
		} else {
			tempbundle = bundle;
		}
		TmpStoreWeibo.setBundle(tempbundle);
		TmpStoreWeibo.setIfReturned(false);
		index= bundle.getInt("index");
		uri = bundle.getString("uri");
		id = bundle.getString("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = getDataforView();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Closes the progress dialog if it is open; safe to call repeatedly and before any dialog
	 * exists.
	 */
	private void dismisProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
	}
	/**
	 * Shows a loading dialog that is closed after ten seconds even if the request never calls
	 * back.
	 */
	private void showdialogprogress() {
		dialog = ProgressDialog.show(parent, null,
				parent.getString(R.string.loading), true);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismisProgress();
			}
		}, 10000L);
	}
	/**
	 * Sets up the header, then loads the photo list; getContent runs only once a list is
	 * available, because the adapter it builds reads ptoto_list.
	 */
	private void initView() {
		headertitle_image = Aq.id(R.id.action_titleimage).getImageView();
		headertitle_text = Aq.id(R.id.action_title).getTextView();
		headertitle_text.setVisibility(View.VISIBLE);
		((MyViewPager) Aq.id(R.id.vp_detail).getView()).setScorollEnvable(true);
		// The header uses the "name" entry when the bundle has one, otherwise the default radio
		// menu title.
		if (bundle.containsKey("name")) {
			headertitle_text.setText(bundle.getString("name"));
		} else {
			headertitle_text.setText(R.string.menu_radio);
		}
		initTitle();
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.getNetworkCountryIso();
		// The literal already holds a "?", so the extra data is appended with "&".
		final String mUrl = "http://api.newsapp.example/global/json/radionews.php?ftype=1"
				+ ("http://api.newsapp.example/global/json/radionews.php?ftype=1".contains("?") ? "&"
						: "?") + ResourceTaker.HTTP_EXTRA_DATA;
		// Photo lists are cached in Constant.photo_news_list, keyed by the full request URL, so a
		// second fragment with the same URL skips the request.
		if (Constant.photo_news_list.containsKey(mUrl)) {
			ptoto_list = Constant.photo_news_list.get(mUrl);
			getContent();
		} else{
		// On failure or cancel nothing happens here; the dialog stays open until the ten-second
		// timer in getDataforView handles it.
		APIAsyncTask.req(parent, mUrl, httpclient,
				new APIAsyncTaskListener() {

					@Override
					public void onSuccess(APIAsyncTask task, int mode,
							Object response) {
						// Each array element becomes one pager page; a JSON error leaves the list
						// uncached and getContent is not called.
						ptoto_list = new Vector<JSONObject>();
						try {
							JSONArray tempjson = Jsonhandler
									.parseJSONArray(response.toString());
							for (int k = 0; k < tempjson.length(); k++) {
								ptoto_list.add(tempjson.getJSONObject(k));
							}
							Constant.photo_news_list.put(mUrl, ptoto_list);
							getContent();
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
	 * Requests the detail for the initial id, closes the progress dialog, and then installs the
	 * pager adapter so pages can be built.
	 */
	private void getContent(){
		String realurl = uri + "?detail_info=" + id + "&"
				+ ResourceTaker.HTTP_EXTRA_DATA;
		APIAsyncTask.req(parent, "" + realurl,
				httpclient, new APIAsyncTaskListener() {
					@Override
					public void onSuccess(APIAsyncTask task, int mode,
							Object response) {
						try {
							JSONArray jsonArray = Jsonhandler
									.parseJSONArray(response.toString());
							// Marks loading as done so the timeout in getDataforView does not show
							// the network error.
							progressNumber = 1;
							dismisProgress();
							radio_list = new Vector<JSONObject>();
							LogUtil.info(TAG, "--------->radio_list" + radio_list);
							LogUtil.info(TAG, "--------->jsonArray.length()" + jsonArray.length());
							// The loop only logs, and photoContent ends up holding the content of
							// the last element; initData sets it again from the matching entry.
							for (int k = 0; k < jsonArray.length(); k++) {
								JSONObject tempjsonobj = jsonArray.getJSONObject(k);
								photoContent = tempjsonobj
										.getString("content");
								LogUtil.info(TAG, "--------->tempjsonobj" + tempjsonobj);
								LogUtil.info(TAG, "--------->tempjsonobj.getString(id)" + tempjsonobj.getString("id"));
								LogUtil.info(TAG, "--------->id" + id);
							}
							// The same adapter object is also the page listener, so swiping calls
							// its onPageSelected.
							ViewPager pager = (ViewPager)Aq.id(R.id.vp_detail).getView();
							MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(); 
							pager.setAdapter(pagerAdapter);
							pager.setOnPageChangeListener(pagerAdapter);
							pager.setSelected(true);
							// The jump to index is posted 200 ms later, after the adapter has been
							// set; passing false moves there without the scroll animation.
							handler.postDelayed(new Runnable(){


								@Override
								public void run() {
									pager.setCurrentItem(index, false);
								}
								
							}, 200);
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
	/**
	 * Fills page selector from photo-list entry selector: the header, date, photo and share data
	 * come from that entry, while the body text comes from the detail entry whose id matches. A
	 * JSON error or null anywhere is caught and printed, leaving the page partly filled.
	 */
	private void initData(int selector,AQuery Aq){
		try{
			// The id from the list entry becomes the current id, which the like requests use
			// afterwards.
			JSONObject tempjsonobj = ptoto_list.get(selector);
			id = tempjsonobj.getString("id");
		// The detail URL, which includes the id, is also the cache key for
		// Constant.redio_news_list.
		String realurl = uri + "?detail_info=" + id + "&"
				+ ResourceTaker.HTTP_EXTRA_DATA;
			
		// Cache hit: the page is filled at once without a request.
		if (Constant.redio_news_list.containsKey(realurl)) {
			radio_list = Constant.redio_news_list.get(realurl);
					progressNumber = 1;
					dismisProgress();
					// If no entry has a matching id, photoContent keeps its previous value.
					for(int k=0;k<radio_list.size();k++){
						JSONObject jsonobj = radio_list.get(k);
						if(jsonobj.getString("id").equals(id)){
							photoContent = jsonobj
									.getString("content");
						}
					}
					// Bookmark slots are: 0 the type, 1 the id, 2 the photo URL, 3 the title with
					// apostrophes removed.
					bookmark_value[0] = "news_radio";
					bookmark_value[1] = id;
					// The share text is the header followed directly by the share link, with no
					// separator.
					stringToShare = tempjsonobj
							.getString("header");
					facebook_share_map.put("name", ""
							+ tempjsonobj.getString("header"));
					facebook_share_map.put("description",
							"www.newsapp.example");
					if(tempjsonobj.has("content")){
						facebook_share_map.put("caption", ""
								+ tempjsonobj.getString("content"));
					}
					facebook_share_map
							.put("picture",
									"http://api.newsapp.example/c_images/logo_400x400.jpg");
					facebook_share_map.put("link", ""
							+ tempjsonobj
									.getString("fb_weibo_link"));
					// The default logo set for the picture above is replaced below when the entry
					// has a photo.
					stringToShare = stringToShare
							+ tempjsonobj
									.getString("fb_weibo_link");
					facebook_share_map.put("thumb", "");
					if (tempjsonobj.has("header")) {
						Aq.id(R.id.radionewsdetail_title).text("" + tempjsonobj.getString("header"));
						
						String title = tempjsonobj
								.getString("header");
						// Apostrophes are removed by splitting on them and joining the parts, e.g.
						// "Tom's day" splits into "Tom" and "s day" and becomes "Toms day".
						if(title.contains("'")){
							String[] str = title.split("'");
							title = "";
							for(int i=0;i<str.length;i++){
								title = title+str[i];
							}
						}
						bookmark_value[3] = title;
					}
					if (tempjsonobj.has("submitdate")) {
						Aq.id(R.id.radionewsdetail_date).text("" + tempjsonobj.getString("submitdate"));
					}
					Aq.id(R.id.radionewsdetail_detail).text(photoContent);
					LogUtil.info(TAG, "-------->photocontent=" + photoContent);
					// All three text views take the user's "text_size" setting, 14 by default.
					Aq.id(R.id.radionewsdetail_title).getTextView()
					.setTextSize(user_setting.getInt("text_size", 14));
					Aq.id(R.id.radionewsdetail_date).getTextView()
							.setTextSize(user_setting.getInt("text_size", 14));
					Aq.id(R.id.radionewsdetail_detail).getTextView()
					.setTextSize(user_setting.getInt("text_size", 14));
					// An empty "photo" leaves the image view and the share picture unchanged;
					// initBookButton still runs afterwards.
					if(!tempjsonobj.getString("photo").equals("")){
						Aq.id(R.id.eschannel_main_img_viewpager).image(
								tempjsonobj.getString("photo"));
						facebook_share_map.put("picture", ""
								+ tempjsonobj.getString("photo"));
						bookmark_value[2] = tempjsonobj.getString("photo");
						initBookButton();
					}
					initBookButton();
		} else {
			// Cache miss: fetch the detail, cache it and then fill the page as in the branch
			// above.
			APIAsyncTask.req(parent, "" + realurl,
					httpclient, new APIAsyncTaskListener() {
						@Override
						public void onSuccess(APIAsyncTask task, int mode,
								Object response) {
							try {
								JSONArray jsonArray = Jsonhandler
										.parseJSONArray(response.toString());
								progressNumber = 1;
								dismisProgress();
								// The whole response is kept, not only the matching entry, so the
								// cache serves every id in it.
								radio_list = new Vector<JSONObject>();
								for (int k = 0; k < jsonArray.length(); k++) {
									// This tempjsonobj is scoped to the loop; after the loop the
									// name refers again to the photo-list entry read at the start
									// of initData.
									JSONObject tempjsonobj = jsonArray.getJSONObject(k);
									radio_list.add(tempjsonobj);
									if(tempjsonobj.getString("id").equals(id)){
										photoContent = tempjsonobj
												.getString("content");
									}
								}
								// Cached before the page is filled, so a later JSON error still
								// leaves the response cached.
								Constant.redio_news_list.put(realurl, radio_list);
								bookmark_value[0] = "news_radio";
								bookmark_value[1] = id;
								stringToShare = tempjsonobj
										.getString("header");
								facebook_share_map.put("name", ""
										+ tempjsonobj.getString("header"));
								facebook_share_map.put("description",
										"www.newsapp.example");
								if(tempjsonobj.has("content")){
									facebook_share_map.put("caption", ""
											+ tempjsonobj.getString("content"));
								}
								facebook_share_map
										.put("picture",
												"http://api.newsapp.example/c_images/logo_400x400.jpg");
								facebook_share_map.put("link", ""
										+ tempjsonobj
												.getString("fb_weibo_link"));
								stringToShare = stringToShare
										+ tempjsonobj
												.getString("fb_weibo_link");
								facebook_share_map.put("thumb", "");
								if (tempjsonobj.has("header")) {
									Aq.id(R.id.radionewsdetail_title).text("" + tempjsonobj.getString("header"));
									
									String title = tempjsonobj
											.getString("header");
									LogUtil.info(TAG, "before="+title);
									LogUtil.info(TAG, "是否含有’"+title.contains("'"));
									if(title.contains("'")){
										String[] str = title.split("'");
										title = "";
										for(int i=0;i<str.length;i++){
											title = title+str[i];
										}
									}
									LogUtil.info(TAG, "before="+title);
									bookmark_value[3] = title;
								}
								if (tempjsonobj.has("submitdate")) {
									Aq.id(R.id.radionewsdetail_date).text("" + tempjsonobj.getString("submitdate"));
								}
								Aq.id(R.id.radionewsdetail_detail).text(photoContent);
								LogUtil.info(TAG, "-------->photocontent=" + photoContent);
								Aq.id(R.id.radionewsdetail_title).getTextView()
								.setTextSize(user_setting.getInt("text_size", 14));
								Aq.id(R.id.radionewsdetail_date).getTextView()
										.setTextSize(user_setting.getInt("text_size", 14));
								Aq.id(R.id.radionewsdetail_detail).getTextView()
								.setTextSize(user_setting.getInt("text_size", 14));
								if(!tempjsonobj.getString("photo").equals("")){
									Aq.id(R.id.eschannel_main_img_viewpager).image(
											tempjsonobj.getString("photo"));
									facebook_share_map.put("picture", ""
											+ tempjsonobj.getString("photo"));
									bookmark_value[2] = tempjsonobj.getString("photo");
									initBookButton();
								}
								initBookButton();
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
		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds the related-news and like widgets of one page to fields; it must run before
	 * refreshlike, which writes to those fields.
	 */
	private void findview(AQuery aq){
		radionewsdetail_aboutnews_box = (LinearLayout) aq.id(
				R.id.radionewsdetail_aboutnews_box).getView();
		radionewsdetail_aboutnews_list = (LinearLayout) aq.id(
				R.id.radionewsdetail_aboutnews_list).getView();
		// The related-news sections are always hidden on these pages.
		radionewsdetail_aboutnews_box.setVisibility(View.GONE);
		radionewsdetail_aboutnews_list.setVisibility(View.GONE);
		like_button = (ImageView) aq.id(R.id.like_button).getView();
		unlike_button = (ImageView) aq.id(R.id.unlike_button).getView();
		like_no = (TextView) aq.id(R.id.like_no).getView();
		unlike_no = (TextView) aq.id(R.id.unlike_no).getView();	
	}
	@Override
	protected void setshareimage(final String imageurl) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				String dataString = imageurl;
				Bitmap bitmap = null;
				URL url;
				try {

					url = new URL(dataString);
					InputStream is = (InputStream) url.getContent();
					// first pass reads only the bounds to pick a sample size for the screen
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(is, new Rect(), option);
					// Integer division, e.g. a 2160x3840 image on a 1080x1920 screen gives 2 and
					// 2, so the larger value, 2, halves each side; an image smaller than the
					// screen gives 0, which the decoder treats as no scaling.
					int width = option.outWidth / Constant.SCREEN_WIDTH;
					int height = option.outHeight / Constant.SCREEN_HEIGHT;
					width = width > height ? width : height;
					option.inSampleSize = width;
					option.inJustDecodeBounds = false;
					is = (InputStream) url.getContent();
					bitmap = BitmapFactory.decodeStream(is, new Rect(), option);
					bitmaps[index] = bitmap;
					bmpToShare = bitmap;
					// Each call writes to the same file name and overwrites the earlier image; the
					// PNG format ignores the quality value 85.
					fileName = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/myImage.png";
					Log.v("", "fileName : " + fileName);
					File file = new File(fileName);
					OutputStream fOut = null;
					fOut = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
					fOut.flush();
					fOut.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}
	private void setListener() {
		
	}
	/**
	 * Updates the like and dislike counts and buttons for the current id, using the widgets that
	 * findview last bound.
	 */
	private void refreshlike(){
		// A user counts as logged in when "user_id" is stored; the default "null" string marks
		// that none is stored.
		if (userdetail != null
				&& !userdetail.getString("user_id", "null")
						.equals("null")) {
			APIAsyncTask.req(
					parent,
					"http://api.newsapp.example/INFO_APP_CMS/api/getLike?member_id="
							+ userdetail.getString("user_id", "")
							+ "&pgm_id="
							+ id
							+ "&live=0&" + ResourceTaker.HTTP_EXTRA_DATA,
					httpclient, new APIAsyncTaskListener() {

						@Override
						public void onSuccess(APIAsyncTask task, int mode,
								Object response) {
							try {
								progressNumber = 1;
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
									dialog.cancel();
								}
								JSONObject tempjsonobj = Jsonhandler
										.parseJSONObject(response.toString());
								// Counts are shown only when checksolutionapiisok accepts the
								// response.
								if (checksolutionapiisok(tempjsonobj)) {

									like_no.setText(tempjsonobj
											.getString("like"));
									unlike_no.setText(tempjsonobj
											.getString("dislike"));
									// canLike equal to 0 shows both buttons as off and removes
									// their click handlers; any other value, or no canLike key,
									// turns them on and routes clicks to onClick.
									if (tempjsonobj.has("canLike")
											&& tempjsonobj
													.getInt("canLike") == 0) {
										like_button
												.setImageResource(R.drawable.like_button_off);
										like_button.setOnClickListener(null);
										unlike_button
												.setImageResource(R.drawable.dislike_button_off);
										unlike_button.setOnClickListener(null);
									} else {
										like_button
												.setImageResource(R.drawable.like_button);
										unlike_button
												.setImageResource(R.drawable.dislike_button);
										like_button
												.setOnClickListener(PhotoDetailFragment.this);
										unlike_button
												.setOnClickListener(PhotoDetailFragment.this);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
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
		} else {
			// Without a login the buttons look active, but a tap only shows a dialog telling the
			// user to log in.
			progressNumber = 1;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
			like_button.setImageResource(R.drawable.like_button);
			unlike_button.setImageResource(R.drawable.dislike_button);
			// The like and dislike buttons share the same login reminder dialog.
			like_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							_self.getActivity());
					alertDialog.setTitle(getString(R.string.prog_alert));
					alertDialog.setMessage(getText(R.string.login_remind));
					alertDialog.setNegativeButton(_self.getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					alertDialog.show();
				}

			});
			unlike_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							_self.getActivity());
					alertDialog.setTitle(getString(R.string.prog_alert));
					alertDialog.setMessage(getText(R.string.login_remind));
					alertDialog.setNegativeButton(_self.getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					alertDialog.show();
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

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Only the like and dislike buttons are handled here; their handlers are set only for
		// logged-in users, so userdetail has a user_id.
		switch (v.getId()) {
		case R.id.like_button:
			showdialogprogress();
			// like=1 records a like for the current id; once the server accepts it, refreshlike
			// reloads the counts and button state.
			APIAsyncTask.req(parent,
					"http://admin.newsapp.example/INFO_APP_CMS/api/like?member_id="
					+ userdetail.getString("user_id", "")
					+ "&pgm_id=" + id + "&like=1&"
					+ ResourceTaker.HTTP_EXTRA_DATA, httpclient,
					new APIAsyncTaskListener() {

						@Override
						public void onSuccess(APIAsyncTask task, int mode,
								Object response) {
							try {
								// The dialog is closed first, so a parse failure does not leave it
								// open.
								dismisProgress();
								JSONObject tempjsonobj = Jsonhandler
										.parseJSONObject(response.toString());
								if (checksolutionapiisok(tempjsonobj)) {
									refreshlike();
								}
							} catch (NullPointerException e) {
								e.printStackTrace();
								dismisProgress();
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
			break;
		case R.id.unlike_button:
			showdialogprogress();
			// Same request as the like case, with like=0 for a dislike.
			APIAsyncTask.req(parent,
					"http://admin.newsapp.example/INFO_APP_CMS/api/like?member_id="
					+ userdetail.getString("user_id", "")
					+ "&pgm_id=" + id + "&like=0&"
					+ ResourceTaker.HTTP_EXTRA_DATA, httpclient,
					new APIAsyncTaskListener() {

						@Override
						public void onSuccess(APIAsyncTask task, int mode,
								Object response) {
							try {
								dismisProgress();
								JSONObject tempjsonobj = Jsonhandler
										.parseJSONObject(response.toString());
								if (checksolutionapiisok(tempjsonobj)) {

									refreshlike();

								}
							} catch (NullPointerException e) {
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
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void clearview() {
		super.clearview();
	}
	
	@Override
	protected View getDataforView() {
		dialog = ProgressDialog.show(parent, null,
				parent.getString(R.string.loading), true);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					// progressNumber below 1 means no load has succeeded, so the open dialog
					// counts as a timeout rather than a slow close.
					if (progressNumber < 1) {
						dialog.dismiss();
						dialog.cancel();
						// Add a notice to inform the user that the connection
						// have problem.
						showDialogNetError();
					}
				}
			}

		}, 10000L);
		// The fragment's Aq points to this outer layout, which holds the header and pager; each
		// page gets its own AQuery.
		View view = View.inflate(parent, R.layout.redio_news_detail, null);;
			Aq = new AQuery(view);
			initView();

		return view;
	}
	/**
	 * Builds the pages lazily and caches them by position; it is created only after ptoto_list is
	 * loaded, because both arrays are sized from it.
	 */
	private class MyViewPagerAdapter extends PagerAdapter implements OnPageChangeListener {
		
		/**
		 * Each page view is inflated once and reused on later instantiateItem calls for its
		 * position.
		 */
		private View[] views = new View[ptoto_list.size()] ;

		public MyViewPagerAdapter(){
			bitmaps = new Bitmap[ptoto_list.size()];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LogUtil.info(TAG, "----------------destroy" + position);
			// The cached view stays in the array; only its image is passed to recycle.
			ImageView imageView = (ImageView)views[position].findViewById(R.id.eschannel_main_img_viewpager);
			recycle(imageView);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogUtil.info(TAG, "----------------init" + position);
			// A page is inflated only on its first request; later requests return the cached view.
			if(views[position]==null){
			View view ;
			// Inflation uses self, or self_tab when self is null.
			if(self !=null){
				view = View.inflate(self, R.layout.photonewsdetailpage, null);;
			} else {
				view = View.inflate(self_tab, R.layout.photonewsdetailpage, null);;
			}
			container.addView(view);
			// Only the starting page is filled here; the other pages are filled when they are
			// selected.
			if(position == index){
				AQuery aq = new AQuery(view);
				currentAq = aq;
				findview(aq);
				setListener();
				initData(index,aq);
				refreshlike();
			}
				// The view is stored whether or not it was filled, so an unfilled page stays
				// unfilled until onPageSelected reaches it.
				views[position] = view;
			}
			return views[position];
		}
		

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return ptoto_list.size();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			LogUtil.info(TAG, "----------scroll to"+ position);
			// Moving index, currentAq and the like widgets here means setshareimage, initData and
			// refreshlike all act on the newly selected page.
			index=position;
			AQuery aq = new AQuery(views[position]);
			currentAq = aq;
			findview(aq);
			setListener();
			initData(index,aq);
			refreshlike();
		}
	}


}
