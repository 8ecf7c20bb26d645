/*
 * Shows a list of radio news items fetched as JSON, with banner ads placed between rows, and loads
 * more items when the user scrolls to the end. onActivityCreated builds the request URL and either
 * reuses a list cached in Constant.redio_news_list or downloads one and sorts it newest first.
 * setlistData then gets the banner array, from Constant.radio_banner or by download, and only
 * after that creates the Secondclassify_listview adapter, because getView calls
 * ad_link_jsonArray.length() for every row. The adapter holds the same Vector as vtxmlmap, so
 * items merged in while scrolling appear after notifyDataSetChanged. Row taps open a
 * PlayRedioDetailFragment through the host activity, and onDestroy releases the image views
 * collected while binding rows.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.ListDetailActivity;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.CommonUtillity;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.MtelUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.widget.ZoomGallery;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tdm.macau.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadionewslistFragment extends ListFragment {

	private static final String TAG = "RadionewslistFragment";
	
	/**
	 * Set in onAttach only when the host's exact class matches; the other field stays null, so
	 * phone taps need self and tablet paths need self_tab.
	 */
	private MyActivity self;
	private ListDetailActivity self_tab;
	private Secondclassify_listview temp_adapter;

	private ListFragment _self;
	private FragmentActivity parent;
	private ListView  listview;
	private Gallery hotnews_gallery;
	private ZoomGallery lastest_news_gallery;
	private ListView newsfirstclassify_listview;
	private LinearLayout newsfirstclassify_listbox;
	

	Handler myHandler;
	private HttpClient httpclient;
	Animation am;
	private Vector bannervt;
	private Vector bannerimagevt;
	
	private LinearLayout linearlayout;
	/**
	 * Collects each thumbnail ImageView bound in getView; a recycled view is added again on every
	 * bind, and onDestroy clears each entry and then empties the list.
	 */
	public Vector clearlist = new Vector();

	private View[] tempviews = new View[10];
	private String uri;
	private String realurl;
	private Vector<ImageView> imageviews = null;
	/**
	 * Rows as JSONObjects, newest first after the first sort; the adapter's data field refers to
	 * this same Vector, and it is also stored in Constant.redio_news_list under realurl.
	 */
	private Vector vtxmlmap;
	private String name="";
	 /**
	  * Banner entries, read by getView and onClick through getImageItem minus one; each path that
	  * creates an adapter assigns this first.
	  */
	 private JSONArray ad_link_jsonArray;
	 /**
	  * Set once a page returns fewer than 15 items or the literal response null; after that,
	  * reaching the end of the list sends no request.
	  */
	 private boolean nomoredatafromapi=false;
	 /**
	  * True while a paging request is in flight, so repeated idle events at the bottom do not
	  * start a second request.
	  */
	 private boolean loadingmore=false;
	 /**
	  * Together with isDefault, lets getView open the first item's detail once, on tablets only;
	  * both flags are cleared when that happens.
	  */
	 private boolean isFirst=true;
	 private boolean isDefault;

	public RadionewslistFragment() {
	}
	/**
	 * uri must be non-null for onActivityCreated, which concatenates it and searches it for a
	 * question mark; the no-argument constructor leaves it null.
	 */
	@SuppressLint("ValidFragment") 
	public RadionewslistFragment(String uri,String name,boolean isDefault) {
		this.uri = uri;
		this.name=name;
		this.isDefault = isDefault;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = (FragmentActivity) activity;
		// Compared by exact class, so a subclass of either activity sets neither field.
		if (activity.getClass() == MyActivity.class) {
			self = (MyActivity) activity;
		}else if (activity.getClass() == ListDetailActivity.class) {
			self_tab=(ListDetailActivity)activity;
		 }
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.info("---------------------->"+"onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		_self = this;
		// The HttpClient is shared through a static field in ResourceTaker; the first fragment
		// that needs it creates it and later ones reuse it.
		if(ResourceTaker.testhttpclient==null){
			ResourceTaker.testhttpclient = MtelUtil.getNewHttpClient();
		}
	
		httpclient=ResourceTaker.testhttpclient;
		
		DisplayMetrics displaymetrics = new DisplayMetrics(); 
		//获取屏幕宽高
		((WindowManager) (_self.getActivity().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getMetrics(displaymetrics); 
		int height =  displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		
		// Must run before listview is styled below, since it fills listview from getListView().
		findview();
		setListener();
		
        listview.setDividerHeight(0);
        listview.setVerticalScrollBarEnabled(false);
        listview.setCacheColorHint(0);
        listview.setSelector(R.drawable.custom_list_selector);
	
		// Adds the extra query data with & if uri already has a query and ? otherwise, so
		// list.php?main=1 becomes list.php?main=1& followed by the extra data. The result is also
		// the cache key for this list.
		realurl = ""+uri + (uri.contains("?") ? "&" : "?") + ResourceTaker.HTTP_EXTRA_DATA;
		bannervt=new Vector();
		bannerimagevt=new Vector();
		
		//判断是否有本地数据
		if (Constant.redio_news_list.containsKey(realurl)) {
			vtxmlmap=Constant.redio_news_list.get(realurl);
			LogUtil.info(TAG, "-------------下载好的数据列表");
			setlistData();

			
		} else {

			APIAsyncTask.req(_self.getActivity(), realurl, httpclient,
					new APIAsyncTask.APIAsyncTaskListener() {

						@Override
						public void onSuccess(APIAsyncTask task, int mode,
								Object response) {
							try {
								JSONArray tempjson = Jsonhandler
										.parseJSONArray(response.toString());
							
								LogUtil.info(TAG, "-------------正在下载的数据列表");
								
								// A new Vector replaces vtxmlmap, and every element of the
								// response is copied into it as a JSONObject.
								vtxmlmap = new Vector();
								for (int k = 0; k < tempjson.length(); k++) {
									vtxmlmap.add(tempjson.getJSONObject(k));
								}
								
								//根据时间排序
								Collections.sort(vtxmlmap,new Comparator<JSONObject>() {
									
									@Override
									public int compare(JSONObject lhs, JSONObject rhs) {
										if(lhs.has("submitdate")&&rhs.has("submitdate")){
											SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									        ParsePosition pos = new ParsePosition(0);
									        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									        ParsePosition pos1 = new ParsePosition(0);
											try {
												Date date1 = formatter.parse(lhs.getString("submitdate"), pos);	
										        Date date2 = formatter1.parse(rhs.getString("submitdate"), pos1);
												if(date1.before(date2)){
													return 1;
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
										return -1;
									}
								});
								
								
								// Fewer than 15 items is taken to mean the end of the data, which
								// turns paging off.
								if(tempjson.length()<15){
									//隐藏网上更多
									nomoredatafromapi=true;
								}
								
								// Cached before binding, so the next instance for the same realurl
								// takes the cached branch.
								Constant.redio_news_list.put(realurl, vtxmlmap);
								setlistData();
								
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						// On failure or cancel nothing is bound, so the list is left without an
						// adapter.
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
	 * Needs vtxmlmap to be set. On a cache hit for the type 11 banners it binds at once; otherwise
	 * it downloads the banners and binds in the callback, so the adapter is never created before
	 * ad_link_jsonArray is assigned.
	 */
	private  void setlistData(){
		

		// 打开广告图片,如果没有广告图片,则使用默认数据
		
		
		String bannerurl ="http://apps.newsapp.example/INFO_APP_CMS/api/getBanner?type=11&"+ResourceTaker.HTTP_EXTRA_DATA;
		
		if(Constant.radio_banner.containsKey("http://apps.newsapp.example/INFO_APP_CMS/api/getBanner?type=11&"+ResourceTaker.HTTP_EXTRA_DATA)){
			LogUtil.info(TAG, "-------------下载好广告列表");
			setbanerData(Constant.radio_banner.get("http://apps.newsapp.example/INFO_APP_CMS/api/getBanner?type=11&"+ResourceTaker.HTTP_EXTRA_DATA));
			
			temp_adapter = new Secondclassify_listview(_self.getActivity(), vtxmlmap);
			_self.setListAdapter(temp_adapter);
			
			
			temp_adapter.setbannerlist(bannervt);
			 
			// The adapter also serves as the scroll listener, which drives paging.
			listview.setOnScrollListener(temp_adapter);
			
			
		}else{
			APIAsyncTask
			.req(_self.getActivity(),
					"http://apps.newsapp.example/INFO_APP_CMS/api/getBanner?type=11&"
							+ ResourceTaker.HTTP_EXTRA_DATA,
					httpclient, new APIAsyncTask.APIAsyncTaskListener() {

						@Override
						public void onSuccess(APIAsyncTask task,
								int mode, Object response) {
							JSONArray tempjson = Jsonhandler
									.parseJSONArray(response.toString());
							try {
								// Banners count as present only when the array is non-empty and
								// its first entry has an image key; otherwise the parse of the
								// text null is cached under the same key and used instead.
								if(tempjson!=null&&tempjson.length()>0&&tempjson.getJSONObject(0).has("image")){
									Constant.radio_banner.put(bannerurl, tempjson);
									LogUtil.info(TAG, "-------------下载好長條的广告数据");
									setbanerData(tempjson);
								}else{
									Constant.radio_banner.put(bannerurl, Jsonhandler.parseJSONArray("null"));
									LogUtil.info(TAG, "-------------没有長條的广告数据");
									setbanerData(Jsonhandler.parseJSONArray("null"));
								}

								
						
								temp_adapter = new Secondclassify_listview(_self.getActivity(), vtxmlmap);
								_self.setListAdapter(temp_adapter);
								
								if(tempjson!=null&&tempjson.length()>0&&tempjson.getJSONObject(0).has("images")){
								temp_adapter.setbannerlist(bannervt);}
								 
								listview.setOnScrollListener(temp_adapter);
								
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						// On failure the banner array is empty, so getView places no ads. This
						// empty array is not cached, so the next setlistData call tries the
						// download again.
						@Override
						public void onFailed(APIAsyncTask task,
								int mode, String errormsg) {
							setbanerData(new JSONArray());
							temp_adapter = new Secondclassify_listview(_self.getActivity(), vtxmlmap);
							_self.setListAdapter(temp_adapter);
							listview.setOnScrollListener(temp_adapter);
						}

						@Override
						public void onCanceled(APIAsyncTask task,
								int mode) {
					
						}
					});
}

	}


	/**
	 * Only stores the array; rows read it later, while they are bound.
	 */
	private void setbanerData(JSONArray tempjson){
		ad_link_jsonArray=tempjson;
	}
	private void findview() {
		
		listview = getListView();
	}

	private void setListener() {


	
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		

	}

	/**
	 * Drops the bitmaps of collected image views and empties collected ViewGroups before the
	 * fragment goes; entries of any other type are skipped.
	 */
	@Override
	public void onDestroy() {
		for (int i = 0; i < clearlist.size(); i++) {
			if (clearlist.get(i) instanceof ImageView) {
				((ImageView) clearlist.get(i)).setImageBitmap(null);
			}else if (clearlist.get(i) instanceof ViewGroup) {
					((ViewGroup) clearlist.get(i)).removeAllViews();
				}
			
		}
		clearlist.clear();
		
		super.onDestroy();
	}


	
	/**
	 * 获得广告banner 位置
	 */
	private int getImageItem(int image_num){
		// Maps a row position to a 1-based banner index that cycles through ad_link_jsonArray.
		// With a divisor of 5 and 3 banners, position 6 gives 7/5+1 = 2, and position 26 gives
		// 27/5+1 = 6, which exceeds 3, so 6%3 = 0 becomes 3. An empty array counts as length 1 for
		// the modulo, but a remainder of 0 then maps to 0.
		int num = (image_num+1)/Constant.RADIO_NEWS_ADV+1;
		int alinknum=(ad_link_jsonArray.length() == 0 ? 1: ad_link_jsonArray.length());
		if (num>alinknum) {
			num = num%alinknum;
			num= num == 0 ? ad_link_jsonArray.length() : num;
		}
		
		return num;
	}
	
	/**
	 * Binds each JSONObject in data to a radiolistitem row and, when scrolling stops on the last
	 * row, fetches the next page and merges it into vtxmlmap.
	 */
	public class Secondclassify_listview extends BaseAdapter implements
			AbsListView.OnScrollListener {

		private Vector data;

		private Vector<JSONObject> bannervt=new Vector<JSONObject>();

		public static final int FIRST_TYPE = 0;
	    public static final int SECOND_TYPE = 1;
		private LayoutInflater inflater;

		Context c;

		/**
		 * data ends up as the caller's Vector itself, so changes made through vtxmlmap are seen
		 * here.
		 */
		public Secondclassify_listview(Context c, Vector d) {
			this.c = c;
			inflater = LayoutInflater.from(c);
			data = new Vector();
			data = d;
		}
		
		public void setbannerlist(Vector bv){
			bannervt=bv;
		}
		@Override
		public int getCount() {

			if (data != null && data.size() > 0) {
				return data.size();
			} else
				return 0;

		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the layout and keeps its views in a ViewHolder stored as the tag;
			// the holder is also the click listener for the header and the banner.
			if (convertView == null) {
				holder = new ViewHolder();

			     convertView = inflater.inflate(R.layout.radiolistitem,
							null);
				
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.radiolistitem_title);
				holder.date = (TextView) convertView
						.findViewById(R.id.radiolistitem_date);
				holder.number = (TextView) convertView
						.findViewById(R.id.radiolistitem_watchno);
				
				holder.sound = (ImageView) convertView
						.findViewById(R.id.radiolistitem_soundimage);
				
				holder.image = (ImageView) convertView
						.findViewById(R.id.radiolistitem_detailimage);
				
				holder.image_bg = (ImageView) convertView
						.findViewById(R.id.radiolistitem_detailimage_bg);
				
				holder.image_box = (RelativeLayout) convertView
						.findViewById(R.id.radiolistitem_detailimage_box);

				
				holder.ad_link = (ImageView) convertView.findViewById(R.id.ad_link);
				
				
				holder.main_box=(LinearLayout)convertView.findViewById(R.id.tvlistitem_main_header);
				holder.main_box.setOnClickListener(holder);
				holder.ad_link.setOnClickListener(holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row hides its banner first, since it may now sit at a position
				// without an ad.
				holder.ad_link.setVisibility(View.GONE);
			}
			
			// The holder belongs to whichever row reuses this view, so the position is reset on
			// each bind for onClick to read.
			holder.setPosition(position);
			
			AQuery aquery = new AQuery(convertView);
		
			// Banners go at positions 1, 6, 11 and so on, where position+1 is 2 or position-1 is a
			// multiple of 5; position 0 never qualifies.
			if(ad_link_jsonArray.length()>0){
				// 如果是当前展评条广告，则加入
				if ((((position + 1) == 2 || ((position + 1-2) % 5 == 0)))&& position != 0) {
					// getImageItem is 1-based, so one is subtracted to index the array.
					int k=getImageItem(position)-1;
					holder.ad_link.setVisibility(View.VISIBLE);
					try {
					
						ImageView view=(ImageView) convertView.findViewById(R.id.ad_link);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.ad_link.getLayoutParams(); 
						// Keeps a 640 by 150 shape from the available width: a width of 1080
						// pixels gives 1080*150/640 = 253 pixels.
						if(Constant.isTablet){
							params.height=Constant.list_bannerWidth*150/640;
						}else{
							params.height=Constant.SCREEN_WIDTH*150/640;
						}
					
						aquery.id(R.id.ad_link).image(ad_link_jsonArray.getJSONObject(k).getString("image"));
					} catch (JSONException e) {
						e.printStackTrace();
					
					}
				}
			}
		
			JSONObject tempjsonobj;
				tempjsonobj = (JSONObject) data.get(position);

			try {
				
				// On a tablet, the default list opens its first item's detail when row 0 is first
				// bound; clearing isFirst and isDefault stops later binds of row 0 from opening it
				// again. The host must be a ListDetailActivity so that self_tab is set.
				if(isDefault&&position==0&&Constant.isTablet&&isFirst){
					Bundle b = new Bundle();
					// A uri containing main=1 is replaced by the fixed main=1 radio news URL; any
					// other uri is passed on unchanged.
					if(uri.contains("main=1")){
						b.putString("uri", "http://apps.newsapp.example/global/json/radionews.php?main=1");
							}
					else
					b.putString("uri", ""+uri);
					LogUtil.info("PlayRedioDetailFragment", "--------------+id"+tempjsonobj.getString("id"));
					b.putString("id", ""+tempjsonobj.getString("id"));
					b.putString("name", ""+name);
					DetaiBaseFragment fragment = new PlayRedioDetailFragment(b);
				    
						isFirst=false;
						self_tab.switchDetail(fragment,true);
					isDefault = false;
					
				}
				
				// header, submitdate, counter, audio_link_android and photo must all exist, or
				// getString throws and the catch below skips the rest of this row's binding.
				holder.title.setText(""+tempjsonobj.getString("header"));
				holder.date.setText(""+tempjsonobj.getString("submitdate"));
				holder.number.setText(" "+tempjsonobj.getString("counter"));
				
				//判断有无音频
				if (!tempjsonobj.getString("audio_link_android").equals("")) {
					holder.sound.setVisibility(View.VISIBLE);
				}else{
					holder.sound.setVisibility(View.GONE);
				}

				
				
				// 放小图
				if (tempjsonobj.get("photo") instanceof JSONArray) {

					// Only the first URL of a photo array is loaded, because of the j < 1 bound.
					for (int j = 0; j < tempjsonobj.getJSONArray("photo")
							.length()
							&& j < 1; j++) {
						// Loads with NO_CACHE and RGB_565, fitted to the view, showing the default
						// frame while loading and on error; the view is then added to clearlist
						// for onDestroy.
						Picasso.with(holder.image.getContext())
							.load(tempjsonobj.getJSONArray("photo")
									.getString(j))
							.placeholder(
							R.drawable.general_thumbnail_frame_defaultimage_bg_0530)
							.error(
							R.drawable.general_thumbnail_frame_defaultimage_bg_0530)
							.fit()
							.networkPolicy(
							NetworkPolicy.NO_CACHE)
							.config(
							Bitmap.Config.RGB_565)
							.into(holder.image);
						clearlist.add(holder.image);
						if(holder.image_box.getVisibility()!=View.VISIBLE){
							holder.image_box.setVisibility(View.VISIBLE);
						}
					}
				} 

				else if (!tempjsonobj.getString("photo")
						.equals("")) {


					Picasso.with(holder.image.getContext())
						.load(tempjsonobj
						.getString("photo"))
						.placeholder(
								R.drawable.general_thumbnail_frame_defaultimage_bg_0530)
								.error(
										R.drawable.general_thumbnail_frame_defaultimage_bg_0530)
										.fit()
										.networkPolicy(
												NetworkPolicy.NO_CACHE)
												.config(
														Bitmap.Config.RGB_565)
														.into(holder.image);
					clearlist.add(holder.image);
					

						if(holder.image_box.getVisibility()!=View.VISIBLE){
							holder.image_box.setVisibility(View.VISIBLE);
						}
	
				} 
				
				else {
					//没照片就隐藏
					if(holder.image_box.getVisibility()==View.VISIBLE){
						// INVISIBLE rather than GONE keeps the image box's space in the row
						// layout.
						holder.image_box.setVisibility(View.INVISIBLE);
					}
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  //SCROLL_STATE_IDLE 表示滚动空闲
				
				//判断listview 是否滚动到底部
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					  if(!nomoredatafromapi && !loadingmore){
					  // When there is no network, loadingmore stays false, so the next idle event
					  // at the bottom tries again.
					  loadingmore=CommonUtillity.isNetworkAvailable(_self.getActivity()); // offline, req sends nothing and calls nothing back
					  
					  // The start parameter is the current row count, so with 15 rows loaded the
					  // request asks for rows from start=15.
					  APIAsyncTask.req(								
								_self.getActivity(),
								""+uri + (uri.contains("?") ? "&" : "?")+"start="+data.size()+"&"+ ResourceTaker.HTTP_EXTRA_DATA,
								httpclient, new APIAsyncTask.APIAsyncTaskListener() {
									
									@Override
									public void onSuccess(APIAsyncTask task,
											int mode, Object response) {
										loadingmore=false;
										try {
											JSONArray tempjson = Jsonhandler
													.parseJSONArray(response.toString());
											Log.i("----compare", "--- onScrollStateChanged  data.size()1 = " + data.size()) ;
											// Each item is inserted just after the entry where
											// the walk stops.
											if (tempjson.length() > 0) {
												// Each new item walks vtxmlmap from the end
												// backwards. It is inserted just after the first
												// entry dated later than itself; on an equal time it
												// is appended at the end, or dropped if that entry
												// has the same header; if the walk reaches index 0
												// with neither, it is appended. With 10:00, 09:00,
												// 08:00 and a new 08:30, index 2 is not later but
												// index 1 is, so 08:30 goes in at index 2.
												for (int k = 0; k < tempjson.length(); k++) {
													if((vtxmlmap!=null)&&(vtxmlmap.size()>0)){
														int p = vtxmlmap.size()-1;
														for (; p >= 0; p--) {
															
															SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
													        ParsePosition pos = new ParsePosition(0);
													        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
													        ParsePosition pos1 = new ParsePosition(0);
												
															Date dateLast = formatter.parse(((JSONObject)vtxmlmap.get(p)).getString("submitdate"),pos);	
													        Date date = formatter1.parse(tempjson.getJSONObject(k).getString("submitdate"),pos1);
													        
													        if(dateLast.after(date)){
													        	vtxmlmap.add((p+1),tempjson.getJSONObject(k));
													        	break;
													        }else if(dateLast.equals(date)){
													        	//判断是否相同
													        	if(!((JSONObject)vtxmlmap.get(p)).getString("header").equals(tempjson.getJSONObject(k).getString("header"))){
													        		vtxmlmap.add(tempjson.getJSONObject(k));
													        	}
													        	
													        	break;
													        }
													        if (p == 0) {
													        	vtxmlmap.add(tempjson.getJSONObject(k));
																
															}
													        
														}
													}else{
														// With no existing rows, every new item is appended
														// in response order.
														vtxmlmap.add(tempjson.getJSONObject(k));
													}
													

												}
												
											
												Log.i("----compare", "--- onScrollStateChanged  data.size()1 = " + data.size()) ;
												
												// The grown Vector is cached again and, being the
												// adapter's data, shows after the notify; on tablets
												// the detail fragment's static adapter is refreshed
												// too.
												Constant.redio_news_list.put(realurl, vtxmlmap);
												temp_adapter.notifyDataSetChanged();
												if(Constant.isTablet){
													PlayRedioDetailFragment.getAdapter().notifyDataSetChanged();
												}
												
												// A short page ends paging; an empty page changes
												// nothing and leaves paging on.
												if(tempjson.length()<15){
													//隐藏网上更多
													nomoredatafromapi=true;
												}
											}
										
										} catch (NullPointerException e) {
											// If the parse yields null, the length call throws; a
											// reply of the literal text null then ends paging.
											if(response.equals("null")){
												//隐藏网上更多
												nomoredatafromapi=true;
											}
										e.printStackTrace();
										}catch (JSONException e) {
											e.printStackTrace();
										}
			
									}
									
									@Override
									public void onFailed(APIAsyncTask task, int mode,
											String errormsg) {
										// Failure or cancel clears loadingmore so that a later
										// scroll can try again.
										loadingmore=false;
									}
									

									@Override
									public void onCanceled(APIAsyncTask task, int mode) {
										loadingmore=false;
									}
								});
				}
				}

				break;
			default:
				break;

			}
		}
		
		/**
		 * Holds one row's views and handles clicks on its header and banner, using the position
		 * last set by getView.
		 */
		private class ViewHolder implements View.OnClickListener {
			TextView date;
			TextView title;
			TextView number;
			ImageView image_bg;
			
			ImageView image;
			ImageView sound;
			RelativeLayout image_box;
			ImageView ad_link;
			private int position;
			LinearLayout main_box;
			
			public void setPosition(int position) {
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ad_link:
				
					try {
						// 点擊第几条条目
						int k=getImageItem(position)-1;
						JSONObject tempjsonobj_al = (JSONObject) ad_link_jsonArray
								.get(k);

						// Only links that start with http after trimming are opened; the intent
						// uses the untrimmed text. After opening, the banner id is sent to the
						// count endpoint, and the reply is only logged.
						if (tempjsonobj_al.getString("link") != null
								&& tempjsonobj_al.getString("link").trim()
										.startsWith("http")) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(tempjsonobj_al.getString("link")));
							_self.getActivity().startActivity(i);
							
							String link="http://apps.newsapp.example/global/json/update_bannercount.php?bid="+"" + tempjsonobj_al.getString("id")+"&"
									+ ResourceTaker.HTTP_EXTRA_DATA;
									APIAsyncTask.req(parent, link, httpclient,new APIAsyncTask.APIAsyncTaskListener() {

												@Override
												public void onSuccess(APIAsyncTask task, int mode, Object response) {
													JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
													LogUtil.info("BANNER_COUNT",tempjson.toString());
												}

												@Override
												public void onFailed(APIAsyncTask task, int mode, String errormsg) {
													
												}

												@Override
												public void onCanceled(APIAsyncTask task, int mode) {
													
												}});	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case R.id.tvlistitem_main_header:
					// Opens the item's detail: tablets replace the detail pane through self_tab,
					// phones add it through self, so the field that matches the host must be set.
					Bundle b = new Bundle();
					JSONObject tempjsonobj = (JSONObject) data
							.get(position);
					try {
						if(uri.contains("main=1")){
						b.putString("uri", "http://apps.newsapp.example/global/json/radionews.php?main=1");
							}
						else
						b.putString("uri", ""+uri);
						b.putString("id", ""+tempjsonobj.getString("id"));
						b.putString("name", ""+name);
						DetaiBaseFragment fragment = new PlayRedioDetailFragment(b);
					if(Constant.isTablet){
						self_tab.switchDetail(fragment);}else{
							self.addContent(fragment);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				
			}
			
		}
	}

}
