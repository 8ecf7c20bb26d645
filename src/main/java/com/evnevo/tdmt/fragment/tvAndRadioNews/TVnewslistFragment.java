/*
 * Shows a paged list of TV news items fetched as JSON, with banner images placed at fixed row
 * positions and a per-row like toggle kept in a local SQLite bookmark table. When the activity is
 * created, it builds a request URL and reuses the item and banner arrays cached in Constant maps
 * when they are present, otherwise downloading them. It installs the adapter only after both steps
 * have run. The inner adapter binds rows and requests the next page when scrolling stops on the
 * last row. Its view holder sends row clicks to detail screens, the browser, sharing or the
 * bookmark table. The bookmark_value array is shared scratch state that getView and the like
 * handler both overwrite before querying the database, which onActivityCreated opens and onDestroy
 * closes.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.evnevo.tdmt.ListDetailActivity;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.database.DbHelper;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.CommonUtillity;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LanguageManager;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.MtelUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tdm.macau.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row clicks reach a detail screen through MyActivity or ListDetailActivity, whichever onAttach
 * recorded.
 */
public class TVnewslistFragment extends ListFragment {

	private final static String TAG = "TVnewslistFragment";
	
	/**
	 * Views that received images during binding; onDestroy empties each one, and a recycled
	 * ImageView is added again on every bind, so entries can repeat.
	 */
	public Vector clearlist = new Vector();
    public HashMap facebook_share_map = new HashMap();
	private AQuery Aq ;
	private MyActivity self;
    private ListDetailActivity self_tab;
	private ListFragment _self;
	protected Context ctx;
	private HttpClient httpclient;
	/**
	 * Values for bookmark_columns matched by index: 0 kind, 1 item id, 2 image URL, 3 header, 4
	 * user id, 5 language, 6 video id. Index 5 is set once in onActivityCreated, index 6 stays
	 * empty, and the rest are rewritten before every lookup.
	 */
	protected String[] bookmark_value = { "", "", "", "", "","","" };
	private String language;
	private SharedPreferences userdetail;
	private String name = "";
	/**
	 * Current rows as JSONObjects; this same Vector is handed to the adapter and stored in
	 * Constant.tv_news_list, so appending a page updates all three at once.
	 */
	private Vector vtxmlmap;
	private ListView listview;
	private secondclassify_listview temp_adapter;

	/**
	 * Set once a page returns fewer than 15 items, which stops further page requests.
	 */
	private boolean nomoredatafromapi = false;
	/**
	 * True while a next-page request is in flight, so another idle scroll on the last row does not
	 * send a second request.
	 */
	private boolean loadingmore = false;
	/**
	 * Column names parallel to bookmark_value; both arrays go together to getrecordid and
	 * insertdata, so their order must stay aligned.
	 */
	private String[] bookmark_columns = { "pgm_cast", "pgm_id", "img_uri",
			"desc", "owner_id" ,"lang","video_id"};

	private FragmentActivity parent;
	private DbHelper DH;
	private SQLiteDatabase db;
	private boolean isdbopen = false;
    WebDialog feedDialog;
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Banner entries; getView calls length() on this, so rows are only bound after setAllData has
	 * assigned it.
	 */
	private JSONArray ad_link_jsonArray;
	private String uri;
	private boolean isDefault;
	/**
	 * Cache key for this list, formed from uri plus the extra query data and shared by the first
	 * load and every appended page.
	 */
	private String realstr;
		


	
	/**
	 * Arguments are kept only in fields. uri must be non-null before onActivityCreated runs,
	 * because it calls uri.contains; the no-argument constructor leaves it unset.
	 */
	@SuppressLint("ValidFragment")
	public  TVnewslistFragment(String uri ,String name,boolean isDefault) {
		this.uri = uri;
		this.name = name;
		this.isDefault = isDefault;
	}

	public TVnewslistFragment() {

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emptylistview, container, false);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = (FragmentActivity) activity;
		ctx = activity.getApplicationContext();
		// Compares exact classes, so a subclass of either activity sets neither field; click
		// handlers later pick self or self_tab by Constant.isTablet.
		if (activity.getClass() == MyActivity.class) {
			self = (MyActivity) activity;
		} else if (activity.getClass() == ListDetailActivity.class) {
			self_tab = (ListDetailActivity) activity;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Aq = new AQuery(getView());
		// Fragment Setting
		
		language = LanguageManager.getLangageManager(getActivity())
				.getLanguage();
		// Language is fixed per fragment and takes part in every bookmark match.
		bookmark_value[5] = language;
		_self = this;
		if (httpclient == null) {
			httpclient = MtelUtil.getNewHttpClient();
		}
		// The database must be open before any row is bound, because getView queries it for the
		// like state.
		openDB();
		userdetail = _self.getActivity().getSharedPreferences(
				"userdetail", 0);
		// Getting the Screen Size
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) _self.getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
				displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		findview();

		setListener();

		listview.setDividerHeight(0);
		listview.setVerticalScrollBarEnabled(false);
		listview.setCacheColorHint(0);
		listview.setSelector(R.drawable.custom_list_selector);
		// Example: a uri ending in "?cat=3" gets "&" appended, while a bare path gets "?", and
		// then the extra data follows; the result is the cache key.
		realstr="" + uri
				+ (uri.contains("?") ? "&" : "?")
				+ ResourceTaker.HTTP_EXTRA_DATA;
		selectorData(realstr);
		// Cache miss: download the first page, then continue to the banner step.
		if(vtxmlmap==null){
			LogUtil.info(TAG, "-------------无数据的情形");
			APIAsyncTask.req(_self.getActivity(),
					"" + uri
							+ (uri.contains("?") ? "&" : "?")
							+ ResourceTaker.HTTP_EXTRA_DATA, httpclient,
					new APIAsyncTask.APIAsyncTaskListener() {

				@Override
				public void onSuccess(APIAsyncTask task, int mode,
						Object response) {
					JSONArray tempjson;
					try {
						tempjson = Jsonhandler
								.parseJSONArray(response.toString());
						vtxmlmap = new Vector();
						for (int k = 0; k < tempjson.length(); k++) {
							vtxmlmap.add(tempjson
									.getJSONObject(k));
						}

						// 观察下載是否完全
						if (tempjson.length() < 15) {
							nomoredatafromapi = true;
						}
                        //缓存数据
                        Constant.tv_news_list.put(realstr, vtxmlmap);
						setListData();
					} catch (JSONException e) {

						e.printStackTrace();
						// On a parse failure an empty adapter is set directly, so setAllData never
						// runs and no scroll listener is installed for paging.
						_self.setListAdapter(new secondclassify_listview(
								_self.getActivity(), new Vector()));
					} catch (Exception e){
						e.printStackTrace();
						_self.setListAdapter(new secondclassify_listview(
								_self.getActivity(), new Vector()));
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
		}else{
			LogUtil.info(TAG, "-------------有数据的情形");
			// Cached rows still go through the banner step, so the adapter is built the same way
			// in both cases.
			setListData();
		}

	}
	
	
	/**
	 * Leaves vtxmlmap untouched, possibly null, when the key is not cached.
	 */
	private void selectorData(String realurl) {
		if(Constant.tv_news_list.containsKey(realurl)){
			vtxmlmap = Constant.tv_news_list.get(realurl);
		}
	}




	// 设置BannerLIST
	private void setListData() {
		// The banner URL itself is the key into Constant.tv_banner; a cached array, including the
		// placeholder stored when no banner came back, skips the request.
		String bannerurl = "http://apps.newsportal.example/INFO_APP_CMS/api/getBanner?type=11&"
				+ ResourceTaker.HTTP_EXTRA_DATA;
		if(Constant.tv_banner.containsKey(bannerurl)){
			JSONArray tempjson = Constant.tv_banner.get(bannerurl);
			setAllData(tempjson);

		}else{
			APIAsyncTask
			.req(_self.getActivity(), "http://apps.newsportal.example/INFO_APP_CMS/api/getBanner?type=11&"
					+ ResourceTaker.HTTP_EXTRA_DATA, httpclient,
					new APIAsyncTask.APIAsyncTaskListener() {

				@Override
				public void onSuccess(APIAsyncTask task, int mode,
						Object response) {

					JSONArray tempjson = Jsonhandler
							.parseJSONArray(response.toString());
					try {
						// Only a non-empty array whose first entry has an image counts as banner
						// data; otherwise the parse result of "null" is cached and used, so later
						// loads also skip the request.
						if (tempjson.length() > 0 && tempjson.getJSONObject(0).has("image")){
                            //缓存数据
                            Constant.tv_banner.put(bannerurl, tempjson);
							setAllData(tempjson);
                            LogUtil.info(TAG, "-------------下載好長條的广告数据");
                        } else {
                            Constant.tv_banner.put(bannerurl, Jsonhandler.parseJSONArray("null"));
                            LogUtil.info(TAG, "-------------沒有長條的广告数据");
							setAllData(Jsonhandler.parseJSONArray("null"));
                        }
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onFailed(APIAsyncTask task, int mode,
						String errormsg) {
					// A failed request caches nothing, so the next list load asks for banners
					// again.
					setAllData(Jsonhandler.parseJSONArray("null"));
				}

				@Override
				public void onCanceled(APIAsyncTask task, int mode) {

				}

			});
		}
	

	}
	
	
	/**
	 * Final loading step: it hides the progress bar, shows the empty label when there are no rows,
	 * and installs a fresh adapter that also receives scroll states to fetch further pages.
	 */
	private void setAllData(JSONArray tempjson ){
		ad_link_jsonArray = tempjson;

		Aq.id(R.id.pb_listview).visibility(View.GONE);
		if (vtxmlmap.size()==0)
			Aq.id(R.id.empty).visibility(View.VISIBLE);
		temp_adapter = new secondclassify_listview(_self.getActivity(), vtxmlmap);
		_self.setListAdapter(temp_adapter);

		listview.setOnScrollListener(temp_adapter);
	}

	private void findview() {
		listview = getListView();
	}

	private void setListener() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	/**
	 * Drops bitmaps and child views held by tracked views, then closes the database.
	 */
	@Override
	public void onDestroy() {
		for (int i = 0; i < clearlist.size(); i++) {
			if (clearlist.get(i) instanceof ImageView)
				((ImageView) clearlist.get(i)).setImageBitmap(null);
			else if (clearlist.get(i) instanceof ViewGroup)
				((ViewGroup) clearlist.get(i)).removeAllViews();
		}

		clearlist.clear();
		closeDB();
		super.onDestroy();
	}

	/**
	 * Binds JSONObject rows, inserts banners and pages in more data; its data is the same Vector
	 * as vtxmlmap.
	 */
	public class secondclassify_listview extends BaseAdapter implements
			OnScrollListener {
		Context context;

		private Bitmap bmpToShare;

		private String fileName;

		private Vector<JSONObject> bannervt = new Vector<JSONObject>();

		public void setbannerlist(Vector bannervt) {
			this.bannervt = bannervt;
		}

		private Vector<Map> data;
		private LayoutInflater inflater;

		public secondclassify_listview(Context context, Vector<Map> data) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.data = data;
		}

		public int getCount() {
			// Zero for a null or empty Vector.
			return data != null && data.size() > 0 ? data.size() : 0;
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public final static int FIRST_TYPE = 0;
		public final static int SECOND_TYPE = 1;

		/**
		 * Reuses row layouts through a ViewHolder stored in the view tag; the holder is also the
		 * click listener of every tappable child, so each bind only updates its position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.tvlistitem, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.tvlistitem_main_msg);
				holder.date = (TextView) convertView
						.findViewById(R.id.tvlistitem_main_date);
				holder.number = (TextView) convertView
						.findViewById(R.id.tvlistitem_main_watchno);
				holder.detail = (TextView) convertView
						.findViewById(R.id.tvlistitem_image_msg);
				holder.image = (ImageView) convertView
						.findViewById(R.id.tvlistitem_detailimage);
				holder.image_bg = (ImageView) convertView
						.findViewById(R.id.tvlistitem_image);

				holder.buttonbar = (LinearLayout) convertView
						.findViewById(R.id.tvlistitem_main_buttonbar);
				holder.main_box = (RelativeLayout) convertView
						.findViewById(R.id.tvlistitem_main_box);
				holder.tvlistitem_main_playbutton = (ImageView) convertView
						.findViewById(R.id.tvlistitem_main_playbutton);
				holder.tvlistitem_main_playallbutton = (TextView) convertView
						.findViewById(R.id.tvlistitem_main_playallbutton);
				holder.tvlistitem_main_playallbutton.getPaint()
						.setFakeBoldText(true);
				holder.tvlistitem_main_likebutton = (ImageView) convertView
						.findViewById(R.id.tvlistitem_main_likebutton);
				holder.tvlistitem_main_sharebutton = (ImageView) convertView
						.findViewById(R.id.tvlistitem_main_sharebutton);
				holder.ad_link = (ImageView)convertView.findViewById(R.id.ad_link);
				holder.main_box.setOnClickListener(holder);
				holder.image.setOnClickListener(holder);
				holder.tvlistitem_main_playbutton.setOnClickListener(holder);
				holder.tvlistitem_main_playallbutton.setOnClickListener(holder);
				holder.tvlistitem_main_likebutton.setOnClickListener(holder);
				holder.tvlistitem_main_sharebutton.setOnClickListener(holder);
				holder.ad_link.setOnClickListener(holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row may have shown a banner, so it is hidden before this position
				// decides whether it gets one.
				holder.ad_link.setVisibility(View.GONE);
			}

			// Clicks read this position later, so it must match the row now bound.
			holder.setPosition(position);
			// the like button handler reads the row position from the tag
			holder.tvlistitem_main_likebutton.setTag(position);
			holder.setHolder(holder);
			// The button bar starts collapsed on every bind; tapping the main box toggles it.
			holder.buttonbar.setVisibility(View.GONE);
			AQuery aquery = new AQuery(convertView);
			if (ad_link_jsonArray.length() > 0 ) {
				// Banners go on positions 1, 6, 11 and so on, where position-1 is a multiple of 5;
				// position 0 gives -1 % 5 = -1 in Java and is excluded.
				if (position+1 == 2
						|| (((position+1 - 2) % 5) == 0 && position!=0)) {
					// getImageItem returns a one-based banner number, so one is subtracted for the
					// array index.
					int k = getImageItem(position)-1;
					holder.ad_link.setVisibility(View.VISIBLE);
					try {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.ad_link.getLayoutParams();
			    		// Height keeps a 640 by 150 banner ratio for the available width; for
			    		// example, a width of 1080 gives 1080*150/640 = 253 pixels after integer
			    		// division.
			    		if(Constant.isTablet) {
			    			params.height = (Constant.list_bannerWidth*150)/640;
						
			    		} else {
			    			params.height = (Constant.SCREEN_WIDTH*150)/640;
			    		}
					aquery.id(R.id.ad_link).image(ad_link_jsonArray.getJSONObject(k).getString(
							"image"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} 

			JSONObject tempjsonobj = (JSONObject) data.get(position);
            try {
                // On tablets the first row's detail opens automatically once; clearing isDefault
                // stops it repeating on later binds of position 0.
                if(isDefault&&position==0&&Constant.isTablet){
                    Bundle b = new Bundle();
                    b.putString("uri", "" + uri);
                    b.putString("id", "" + tempjsonobj.getString("id"));
                    b.putString("name", ""+name);

                    DetaiBaseFragment fragment = new PlayTvDetailFragment(b,false);
				self_tab.switchDetail(fragment, true);
                    isDefault =false;
                }
                holder.title.setText("" + tempjsonobj.getString("header"));

                holder.date.setText("" + tempjsonobj.getString("submitdate"));

                holder.number.setText(" " + tempjsonobj.getString("counter"));

                // photo may be an array, of which only the first URL is loaded, or a string, where
                // an empty value skips loading.
                if (tempjsonobj.get("photo") instanceof JSONArray) {
                    for (int j = 0; j < tempjsonobj.getJSONArray("photo").length()
                            && j < 1; j++) {
                        // NO_CACHE makes Picasso skip reading its disk cache and fetch from the
                        // network; RGB_565 uses two bytes per pixel.
                        Picasso.with(holder.image.getContext())
                                .load(tempjsonobj.getJSONArray("photo").getString(j))
                                .placeholder(R.drawable.general_thumbnail_frame_defaultimage_bg_0530)
                                .error(R.drawable.general_thumbnail_frame_defaultimage_bg_0530)
                                .fit().networkPolicy(NetworkPolicy.NO_CACHE)
                                .config(Bitmap.Config.RGB_565).into(holder.image);
                        clearlist.add(holder.image);
                    }
                } else if (!tempjsonobj.getString("photo").equals("")) {
                    Picasso.with(holder.image.getContext())
                            .load(tempjsonobj.getString("photo"))
                            .placeholder(
                                    R.drawable.general_thumbnail_frame_defaultimage_bg_0530)
                            .error(R.drawable.general_thumbnail_frame_defaultimage_bg_0530)
                            .fit().networkPolicy(NetworkPolicy.NO_CACHE)
                            .config(Bitmap.Config.RGB_565).into(holder.image);
                    clearlist.add(holder.image);
                }

                // Fill the shared bookmark values for this row, so the lookup below matches what
                // the like handler inserts for the same row.
                bookmark_value[0] = "news_tv";
                bookmark_value[1] = ((JSONObject) data.get(position)).getString("id");
                bookmark_value[3] = ((JSONObject) data.get(position)).getString("header");
                bookmark_value[4] = userdetail.getString("user_id", "null");
                if (((JSONObject) data.get(position)).get("photo") instanceof JSONArray) {
                    for (int j = 0; j < ((JSONObject) data.get(position)).getJSONArray(
                            "photo").length()
                            && j < 1; j++)
                        bookmark_value[2] = ((JSONObject) data.get(position))
                                .getJSONArray("photo").getString(j);
                } else if (!((JSONObject) data.get(position)).getString("photo")
                        .equals("")) {
                    bookmark_value[2] = ((JSONObject) data.get(position)).getString("photo");
                } else
                    bookmark_value[2] = "";


                // Like state is only looked up for a logged-in user; "null" is the default
                // returned when no user_id is stored.
                if (!userdetail.getString("user_id", "null").equals("null")) {
					if (!getrecordid(bookmark_columns, bookmark_value, "bookmark_table").equals(""))
                        holder.tvlistitem_main_likebutton
                                .setImageResource(R.drawable.heart_icon_on);
                    else
                        holder.tvlistitem_main_likebutton
                                .setImageResource(R.drawable.love_circle);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;

		}

		/**
		 * Downloads the image on a new thread and writes it as PNG to one fixed file under
		 * external storage, setting bmpToShare and fileName from that thread; each call overwrites
		 * the same file.
		 */
		protected void setshareimage(final String imageurl) {

			new Thread(new Runnable() {
				public void run() {
					String dataString = imageurl;
					Bitmap bitmap = null;
					InputStream is = null;
					try {
						URL url = new URL(dataString);
						is = (InputStream) url.getContent();
					} catch (Exception e) {
						e.printStackTrace();
					}

					bitmap = BitmapFactory.decodeStream(is);

					bmpToShare = bitmap;

					try {
						fileName = Environment.getExternalStorageDirectory() + "/.TDM/myImage.png";
						File file = new File(fileName);
						OutputStream fOut = null;
						fOut = new FileOutputStream(file);
						// Compress image
						bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
						fOut.flush();
						fOut.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				};

			}).start();

		}

		/**
		 * Attaches whatever file fileName names when it runs, so setshareimage must have finished
		 * writing first.
		 */
		public void startEmail1(Context context, String subject, String msg) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("image/jpeg");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);

			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
					Uri.parse("file://" + fileName));
			context.startActivity(Intent.createChooser(emailIntent, null));
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		/**
		 * Fetching further items starts only when scrolling stops on the last row and more data is
		 * expected and no earlier page request is still running.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Example: with 15 rows loaded, a last visible position of 14 equals getCount()-1,
				// so the request asks for start=15.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !nomoredatafromapi && !loadingmore)// 假如滚动到最后一行
				{
					loadingmore = CommonUtillity.isNetworkAvailable(_self.getActivity()); // offline, req sends nothing and calls nothing back
					// data is vtxmlmap, so start is the number of rows already loaded and the
					// server returns the rows after them.
					APIAsyncTask.req(

							_self.getActivity(),
							"" + uri 
									+ (uri.contains("?") ? "&" : "?")
									+ "start=" + data.size() + "&"
									+ ResourceTaker.HTTP_EXTRA_DATA,
							httpclient, new APIAsyncTask.APIAsyncTaskListener() {

								@Override
								public void onSuccess(APIAsyncTask task,
										int mode, Object response) {
									// The flag is cleared first, so a later scroll can request
									// again even if parsing throws.
									loadingmore = false;
									JSONArray tempjson;
									try {
										tempjson = Jsonhandler
												.parseJSONArray(response
														.toString());
										if (tempjson.length() > 0) {
											for (int k = 0; k < tempjson
													.length(); k++)
												vtxmlmap.add(tempjson
														.getJSONObject(k));
										}
                                        //缓存数据
                                        Constant.tv_news_list.put(realstr, vtxmlmap);
										// The adapter shares the appended Vector, so notifying it
										// is enough to show the new rows; on tablets the detail
										// fragment's adapter is refreshed too.
										temp_adapter.notifyDataSetChanged();
                                        if(Constant.isTablet)
                                            PlayTvDetailFragment.getAdapter().notifyDataSetChanged();
										if (tempjson.length() < 15)
											nomoredatafromapi = true;
									} catch (NullPointerException e) {
										// When parsing leaves tempjson null, a response of "null"
										// marks the end of the data.
										if (response.equals("null"))
											nomoredatafromapi = true;
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailed(APIAsyncTask task,
										int mode, String errormsg) {
									loadingmore = false;
								}

								@Override
								public void onCanceled(APIAsyncTask task,
										int mode) {
									loadingmore = false;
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

		/**
		 * One per row view; it remembers the row's current position and handles clicks for all of
		 * that row's children.
		 */
		private class ViewHolder implements OnClickListener {

			TextView title, date, number, detail, 
					tvlistitem_main_playallbutton;
			ImageView image, image_bg,ad_link,
					tvlistitem_main_likebutton,
					tvlistitem_main_playbutton,
					tvlistitem_main_sharebutton;
			LinearLayout buttonbar;
			RelativeLayout main_box;
			private ViewHolder holder;

			public ViewHolder() {
			}

			private int position;

			public void setPosition(int position) {
				this.position = position;
			}

			public void setHolder(ViewHolder holder) {
				this.holder = holder;
			}

			@Override
			public void onClick(View v) {

				Log.v(TAG, "click_element=" + v.getId());
				switch (v.getId()) {

				case R.id.ad_link:
					try {
						// Same banner index that getView used for this position.
						int k = getImageItem(position)-1;
						JSONObject tempjsonobj_al = (JSONObject) ad_link_jsonArray.get(k);
						// Only links starting with "http" after trimming are opened; afterwards a
						// count request carries the banner id, and its response is only logged.
						if (tempjsonobj_al.getString("link") != null
								&& tempjsonobj_al.getString("link").trim()
										.startsWith("http")) {

							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(tempjsonobj_al
									.getString("link")));
							_self.getActivity().startActivity(i);
							String link = 
									"http://apps.newsportal.example/global/json/update_bannercount.php?bid="+tempjsonobj_al.getString("id")+"&"
									+ ResourceTaker.HTTP_EXTRA_DATA;
							APIAsyncTask.req(parent,link,
									httpclient, new APIAsyncTask.APIAsyncTaskListener() {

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
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;

				// Shows or hides this row's button bar on each tap.
				case R.id.tvlistitem_main_box:
					Log.v("hq", position + "main_box");
					if (holder.buttonbar.getVisibility() == View.VISIBLE)
						holder.buttonbar.setVisibility(View.GONE);
					else
						holder.buttonbar.setVisibility(View.VISIBLE);
					break;

				// Image, play and play-all taps all open PlayTvDetailFragment with uri, id and
				// name; tablets swap the ListDetailActivity detail pane, and phones add it to
				// MyActivity.
				case R.id.tvlistitem_detailimage:
					Log.v("hq", position + " Image");
					Bundle b = new Bundle();
					JSONObject tempjsonobj = (JSONObject) data.get(position);
					b.putString("uri", "" + uri);
					try {
						b.putString("id", "" + tempjsonobj.getString("id"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					b.putString("name", "" + name);
					DetaiBaseFragment fragment = new PlayTvDetailFragment(b);
                    if(Constant.isTablet)
					    self_tab.switchDetail(fragment);
                    else
                        self.addContent(fragment);
					break;

				case R.id.tvlistitem_main_playallbutton:
					Bundle pa = new Bundle();
					JSONObject tempjsonobj_pa = (JSONObject) data.get(position);

					pa.putString("uri", "" + uri);
					try {
						pa.putString("id", "" + tempjsonobj_pa.getString("id"));
					} catch (JSONException e2) {
						e2.printStackTrace();
					}

					pa.putString("name", "" + name);
					pa.putString("now_id_index", "" + v);
					DetaiBaseFragment fragment_pa = new PlayTvDetailFragment(pa);
                    if(Constant.isTablet)
					    self_tab.switchDetail(fragment_pa);
                    else
                        self.addContent(fragment_pa);
					break;

				case R.id.tvlistitem_main_playbutton:
					Log.v("hq", position + " Image");
					Bundle p = new Bundle();
					JSONObject tempjsonobj_p = (JSONObject) data.get(position);

					p.putString("uri", "" + uri);
					try {
						p.putString("id", "" + tempjsonobj_p.getString("id"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					p.putString("name", "" + name);
					DetaiBaseFragment fragment_p = new PlayTvDetailFragment(p);
                    if(Constant.isTablet)
					    self_tab.switchDetail(fragment_p);
                    else
                        self.addContent(fragment_p);
					break;
				case R.id.tvlistitem_main_likebutton:
					// Without a stored user id only a reminder dialog appears, and nothing is
					// written.
					if (userdetail.getString("user_id", "null").equals("null")) {

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								_self.getActivity());

						// Setting Dialog Title
						alertDialog.setTitle(getString(R.string.prog_alert));

						// Setting Dialog Message
						alertDialog.setMessage(getText(R.string.login_remind));

						// Setting OK Button
						alertDialog.setNegativeButton(
								_self.getString(R.string.common_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});

						// Showing Alert Message
						alertDialog.show();
					} else {
						
						try {
							bookmark_value[0] = "news_tv";
							// The row comes from the tag set on the like button in getView.
							bookmark_value[1] = ((JSONObject) data.get((Integer) v.getTag())).getString("id");
							bookmark_value[3] = ((JSONObject) data.get((Integer) v.getTag())).getString("header");
							bookmark_value[4] = userdetail.getString(
									"user_id", "null");
							if (((JSONObject) data

									.get((Integer) v.getTag())).get(
									"photo") instanceof JSONArray) {
								for (int j = 0; j < ((JSONObject) data

										.get((Integer) v.getTag()))
										.getJSONArray("photo").length()
										&& j < 1; j++)
									bookmark_value[2] = ((JSONObject) data

											.get((Integer) v.getTag()))
											.getJSONArray("photo")
											.getString(j);
							} else if (!((JSONObject) data

									.get((Integer) v.getTag()))
									.getString("photo").equals("")) {
								bookmark_value[2] = ((JSONObject) data

										.get((Integer) v.getTag()))
										.getString("photo");
							} else
								bookmark_value[2] = "";
							// Toggle: an existing matching record is deleted, otherwise a new one
							// is inserted, and the icon is switched to match.
							String tempid = getrecordid(
									bookmark_columns, bookmark_value, "bookmark_table");
							if (!tempid.equals("")) {

								delectdata("bookmark_table",tempid);
								((ImageView) v).setImageResource(R.drawable.love_circle);
							} else {
								insertdata(bookmark_columns, bookmark_value, "bookmark_table");
								((ImageView) v).setImageResource(R.drawable.heart_icon_on);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
                    // On tablets the detail pane's bookmark button is refreshed so both views
                    // agree; this also runs after a logged-out tap.
                    if (self_tab != null)
                        self_tab.getDetail().initBookButton();
					break;
				case R.id.tvlistitem_main_sharebutton:
					JSONObject tempjsonobjs = (JSONObject) data.get(position);
					Log.d("check_data", "data=" + tempjsonobjs);

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT,
							getText(R.string.share_subject));

					// Shares the header and fb_weibo_link; if either is missing, the text extra is
					// left out and the chooser still opens.
					try {
						intent.putExtra(Intent.EXTRA_TEXT,
								tempjsonobjs.getString("header") + "\n"
										+ tempjsonobjs.getString("fb_weibo_link"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent,
							getText(R.string.share_via)));

					break;
				default:
					break;
				}

			}

		}

	}


	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {

			if (session != null && session.isOpened()) {
			}

		}
	}

	/**
	 * Opens a writable database and records that it is open; closeDB checks that flag, so closing
	 * before opening does nothing.
	 */
	public void openDB() {
		DH = new DbHelper(getActivity());
		db = DH.getWritableDatabase();
		isdbopen = true;
	}

	public void closeDB() {
		if (isdbopen)
			DH.close();
	}

	/**
	 * Pairs columns[i] with values[i], so values must be at least as long as columns;
	 * SQLiteDatabase.insert returns -1 on failure, reported here as false.
	 */
	public boolean insertdata(String[] columns, String[] values,
			String table_name) {
		ContentValues newrow = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			newrow.put(columns[i], values[i]);
		}
		if ((int) db.insert(table_name, null, newrow) == -1)
			return false;

		
		return true;

	}

	public boolean updatedata(String[] columns, String[] values,
			String table_name, String _id) {
		ContentValues newrow = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			newrow.put(columns[i], values[i]);
		}
		// Returns true whatever number of rows changed.
		db.update(table_name, newrow, "_id=?", new String[] { String.valueOf(_id) });
		return true;
	}

	/**
	 * Deletes by _id and returns true even if no row matched.
	 */
	public boolean delectdata(String table_name, String _id) {
		db.delete(table_name, "_id=?", new String[] { String.valueOf(_id) });
		return true;
	}

	/**
	 * Builds "select * from T where c1=? and ... cN=?" with one bound argument per column, and
	 * returns the _id of the first matching row or an empty string.
	 */
	public String getrecordid(String[] columns, String[] values,
			String table_name) {
		String sqlcode = "select * from " + table_name;
		String[] args = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			if (i == 0)
				sqlcode += " where";
			sqlcode += " " + columns[i] + "=? and";
			args[i] = String.valueOf(values[i]);
			if (i == columns.length - 1)
				sqlcode = sqlcode.substring(0, sqlcode.length() - 3 - 1);
		}

		Cursor cAll = db.rawQuery(sqlcode, args);
		cAll.moveToFirst();
		// The cursor is moved to the first row before reading, and the table needs an _id column.
		String recordid = cAll.getCount() > 0 ? cAll.getString(cAll.getColumnIndex("_id")) : "";
		cAll.close();
		return recordid;
	}
	
	/**
	 * Maps a row position to a one-based banner number and wraps it when it passes the banner
	 * count; with 3 banners, 4 becomes 4 % 3 = 1, while 6 becomes 0 and is replaced by 3.
	 */
	private int getImageItem(int image_num){
		
		int num1=((image_num + 1) / Constant.TV_NEWS_ADV) + 1;
		// An empty array counts as one banner to avoid dividing by zero; getView only calls this
		// when the array is non-empty.
		int adbannernum = ad_link_jsonArray.length()==0?1:ad_link_jsonArray.length();
		if(num1>adbannernum){
			num1 = num1%adbannernum;
			if(num1==0){
				num1=ad_link_jsonArray.length();
			}
		}
		return num1;
	}


	
}
