/*
 * Builds a news category page for one of two feed families, chosen by the bundle's "type" value:
 * 101 selects the tvnews.php feeds and any other value selects the radionews.php feeds.
 * getDataforView inflates the layout. initView then picks the section URLs and title strings by
 * the current language. initData builds one collapsible section per URL and fills each with up to
 * ten entries from an asynchronous request. It also requests the top-rolling list, which passes
 * through initEPGdata, initEPG and ImageAdapter into a wrapping gallery. Taps open detail
 * fragments through self.addContent on phones, or ListDetailActivity when Constant.isTablet is
 * set, and onDestroyView releases the gallery views and the bitmaps gathered in clearlist.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evnevo.tdmt.ListDetailActivity;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.NewssecordFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PhotoDetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayRedioDetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LanguageManager;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.widget.ImageViewCircle;
import com.evnevo.tdmt.widget.ZoomGallery;
import com.tdm.macau.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 新闻分类页
 * 
 */
public class NewfirstFragment extends DetaiBaseFragment{
     
	private static final String TAG = "NewfirstFragment";
	private LinearLayout newsfirstclassify_listbox;//整个列表容器
	public int type=0;//101:tvnews 	其他:radionews
	/**
	 * Holds the section URL last assigned by the loop in initData; the request URL for each
	 * section is built from it in the same iteration.
	 */
	private String tempuri;//保存临时uri
	/**
	 * URL of the top-rolling feed, set in initData; GetDataTask reuses it for pull-to-refresh, and
	 * every gallery item tag carries it as the "uri".
	 */
	private String tempuri2;//保存临时uri
	/**
	 * Top-rolling entries as JSONObjects, padded by initEPGdata and handed to ImageAdapter through
	 * setVector, so positions here match positions in latest_news_itemview_list.
	 */
	private Vector tempvt;
	/**
	 * Parallel to namelist: index i of each describes the same section, and that index is later
	 * passed on as "subtype".
	 */
	private Vector<String> urilist = new Vector<String>();
	private Vector<Integer> namelist = new Vector<Integer>();
	
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructs the
	 * fragment; all view additions from initData go through it.
	 */
	private Handler hand = new Handler();
	private JSONArray tempjson;
	/**
	 * Banner array from getBanner, kept so the banner click handler can look up "link" and "id" by
	 * index after the request has finished.
	 */
	private JSONArray tempjsonarray;
	/**
	 * Replaced with a new map for each section, so each request's callbacks read their own uri and
	 * name back through task.getParams().
	 */
	private HashMap<String, Object> params = null;

	
	/**
	 * Leaves type at 0, so every type==101 check fails and the page is built from the radio feeds.
	 */
	public NewfirstFragment()
	{
	}
	@SuppressLint("ValidFragment")
	public NewfirstFragment(Bundle data){
		super();
		this.bundle=data;
		isnewFirst = true;
		type=bundle.getInt("type");
	}
	/**
	 * One inflated section view per entry of urilist, filled by the loop in initData and added to
	 * the list box in a single posted runnable.
	 */
	private View[] tempviews;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
    // Size of a gallery item, derived from the bubble drawable
    private int lastest_news_width;
	/**
	 * Each call inflates a fresh view and starts new requests through getDataforView; container
	 * and savedInstanceState are not used.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view= getDataforView();
		
		initwheel();
		return view;
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * findview must run first because the later steps and initData use the views it looks up, and
	 * lastest_news_width must be set before initEPGdata sizes the gallery items.
	 */
	private void initView() {
		findview();
		setListener();
		setradiobar();
    	setTitle();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight and
		// returns no bitmap, so the size is read without allocating pixels.
		options.inJustDecodeBounds = true;
        //only read the bubble image size
        BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.radionews_bubble, options);
        // Worked numbers for a 200 px wide bubble: density 2 gives 200*2/2*0.9 = 180, density 1.5
        // gives 135, and density 1 takes the else branch, 200*1*0.9 = 180.
        if(Constant.SCREEN_DESITY>1)
        {
        	lastest_news_width=(int)( (options.outWidth*Constant.SCREEN_DESITY/2)*0.9);	
        }
        else
        {
        	lastest_news_width=(int)( (options.outWidth*Constant.SCREEN_DESITY)*0.9);	
        }
		// Both lists are cleared so that a second initView on this instance rebuilds them instead
		// of appending duplicate sections.
		urilist.clear();
		namelist.clear();
			// Languages other than zh_TW and zh_CN get fewer sections: TV gets 2, radio gets 1
			// under en_US and 2 under any other language. zh_TW and zh_CN get 5 for TV and 7 for
			// radio.
			if(!languageManager.getLanguage().equals("zh_TW")&&!languageManager.getLanguage().equals("zh_CN"))
			{ 
				if(type==101)
				{urilist.add("http://api.newsapp.example/global/json/tvnews.php?newscat=all");
				urilist.add("http://api.newsapp.example/global/json/tvnews.php?newscat=all&oneweek=1");
				namelist.add(R.string.common_all);
				namelist.add(R.string.tvnews_week);
				// The title image is hidden and the text title is shown from mMenuText; index 1 is
				// used for TV and 5 for radio, the same indices initwheel passes to setwheelmenu.
				Aq.id(R.id.action_titleimage).visibility(View.INVISIBLE);
				Aq.id(R.id.action_title).visibility(View.VISIBLE);
				Aq.id(R.id.action_title).text(mMenuText[1]);}
				else
				{
					if(languageManager.getLanguage().equals("en_US"))
					{
						urilist.add("http://api.newsapp.example/global/json/radionews.php");
						namelist.add(R.string.common_all);
					}
					else
					{
						urilist.add("http://api.newsapp.example/global/json/radionews.php");
						urilist.add("http://api.newsapp.example/global/json/radionews.php?main=1");
						namelist.add(R.string.common_all);
						namelist.add(R.string.tvnews_pt7);
					}
					Aq.id(R.id.action_titleimage).visibility(View.INVISIBLE);
					Aq.id(R.id.action_title).visibility(View.VISIBLE);
					Aq.id(R.id.action_title).text(mMenuText[5]);
				}
			}
			else
			{
				if(type==101)
				{
					urilist.add("http://api.newsapp.example/global/json/tvnews.php?newscat=all");
					urilist.add("http://api.newsapp.example/global/json/tvnews.php?newscat=local");
					urilist.add("http://api.newsapp.example/global/json/tvnews.php?newscat=global");
					urilist.add("http://api.newsapp.example/global/json/tvnews.php?newscat=signnews");
					urilist.add("http://api.newsapp.example/global/json/tvnews.php?newscat=all&putonghua=1");
					
					namelist.add(R.string.common_all);
					namelist.add(R.string.radio_local);
					namelist.add(R.string.radio_world);
					namelist.add(R.string.tvnews_sign);
					namelist.add(R.string.tvnews_pt);
					Aq.id(R.id.action_titleimage).visibility(View.INVISIBLE);
					Aq.id(R.id.action_title).visibility(View.VISIBLE);
					Aq.id(R.id.action_title).text(mMenuText[1]);
				}
				else
				{
					urilist.add("http://api.newsapp.example/global/json/radionews.php");
					urilist.add("http://api.newsapp.example/global/json/radionews.php?type=%E6%9C%AC%E5%9C%B0");
					urilist.add("http://api.newsapp.example/global/json/radionews.php?type=%E5%85%A9%E5%B2%B8");
					urilist.add("http://api.newsapp.example/global/json/radionews.php?type=%E5%9C%8B%E9%9A%9B");
					
					
					 // The date filter is fixed when the view is built, using today's date in the
					 // device's default time zone and locale; a page left open past midnight keeps
					 // the old date.
					 Calendar cal = Calendar.getInstance();
				     SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					urilist.add("http://api.newsapp.example/global/json/radionews.php?rdate="+formatter.format(cal.getTime()));
					urilist.add("http://api.newsapp.example/global/json/radionews.php?ftype=1");
					urilist.add("http://api.newsapp.example/global/json/radionews.php?type=%E5%B0%88%E9%A1%8C");
					
					namelist.add(R.string.common_all);
					namelist.add(R.string.radio_local);
					namelist.add(R.string.radio_china);
					namelist.add(R.string.radio_world);
					namelist.add(R.string.radio_detail);
					namelist.add(R.string.radio_photo);
					namelist.add(R.string.radio_sp);
					Aq.id(R.id.action_titleimage).visibility(View.INVISIBLE);
					Aq.id(R.id.action_title).visibility(View.VISIBLE);
					Aq.id(R.id.action_title).text(mMenuText[5]);
				}
			}
	}
	/**
	 * Shows the search and settings buttons and sends their clicks to self.
	 */
	private void setTitle(){
    	 (Aq.id(R.id.action_searchbutton).visibility(View.VISIBLE)).clicked(self);
    	 (Aq.id(R.id.action_settingbox).visibility(View.VISIBLE)).clicked(self);
	}
	
	/**
	 * Starts every network request of the page. First it fetches the top-rolling list, or reads it
	 * from cache, for the gallery. Then it fetches one request per section and one for the banner.
	 * It also wires the section toggles, the "more" links, the footer language buttons and
	 * pull-to-refresh.
	 */
	private void initData(){
		
		tempviews = new View[urilist.size()];
		tempvt=new Vector();
		tempuri2="";
		//请求TOP推荐
		if(type==101)
		{
			// The TV feed URL already has a query string, so the flag is appended with "&"; the
			// radio feed has none, so it starts with "?".
			tempuri2="http://api.newsapp.example/global/json/tvnews.php?newscat=all"+"&top_rolling=1";
		}
		else
		{
			tempuri2="http://api.newsapp.example/global/json/radionews.php"+"?top_rolling=1";
		}
		
		// Constant.review_list is a cache keyed by the full request URL, including
		// ResourceTaker.HTTP_EXTRA_DATA. On a hit the gallery is built right away with no request;
		// on a miss the response is fetched and stored. A failed request leaves the gallery empty.
		if (Constant.review_list.containsKey(tempuri2+(tempuri2.contains("?") ? "&" : "?")+ResourceTaker.HTTP_EXTRA_DATA)) {
			tempjson=Constant.review_list.get(tempuri2+(tempuri2.contains("?") ? "&" : "?")+ResourceTaker.HTTP_EXTRA_DATA);
			initEPGdata(tempjson);
		}else{
			APIAsyncTask.req(parent, tempuri2+(tempuri2.contains("?") ? "&" : "?")+ResourceTaker.HTTP_EXTRA_DATA, httpclient
					, new APIAsyncTask.APIAsyncTaskListener(){

				@Override
				public void onSuccess(APIAsyncTask task, int mode, Object response) {
					tempjson=Jsonhandler.parseJSONArray(response.toString());
					// The parsed array is stored before the gallery is built, so later page builds
					// with the same key take the cache branch.
					Constant.review_list.put(tempuri2+(tempuri2.contains("?") ? "&" : "?")+ResourceTaker.HTTP_EXTRA_DATA, tempjson);
					initEPGdata(tempjson);
				}

				@Override
				public void onFailed(APIAsyncTask task, int mode, String errormsg) {
				}

				@Override
				public void onCanceled(APIAsyncTask task, int mode) {
				}
			}
			);
		}
		
		for(int i=0;i<tempviews.length;i++)
		{
			// A final copy of the loop index, captured by the callbacks below and written into
			// each entry tag as the section index.
			final int t=i;
			tempuri=urilist.get(i);
			final View tempview=View.inflate(parent,R.layout.newsfirstclassify_listitem,null);
			((TextView)tempview.findViewById(R.id.listitem_title)).setText(namelist.get(i));
			((TextView)tempview.findViewById(R.id.listitem_title)).setTag(i);
			((TextView)tempview.findViewById(R.id.listitem_title)).setOnClickListener(
					new OnClickListener(){
						// The title and the arrow share the same toggle: a visible sublist is
						// hidden with a down arrow, and a hidden one is shown with an up arrow.
						@Override
						public void onClick(View v) {
							if(tempview.findViewById(R.id.listitem_sublist).getVisibility()==View.VISIBLE)
							{
								tempview.findViewById(R.id.listitem_sublist).setVisibility(View.GONE);
								((ImageView)tempview.findViewById(R.id.arrow_image)).setImageResource(R.drawable.general_list_arrow_down);
							}
							else
							{
								tempview.findViewById(R.id.listitem_sublist).setVisibility(View.VISIBLE);
								((ImageView)tempview.findViewById(R.id.arrow_image)).setImageResource(R.drawable.general_list_arrow_up);
							}
						}
					});
			((ImageView)tempview.findViewById(R.id.arrow_image)).setTag(i);
			((ImageView)tempview.findViewById(R.id.arrow_image)).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				
					if(tempview.findViewById(R.id.listitem_sublist).getVisibility()==View.VISIBLE)
					{
						tempview.findViewById(R.id.listitem_sublist).setVisibility(View.GONE);
						((ImageView)tempview.findViewById(R.id.arrow_image)).setImageResource(R.drawable.general_list_arrow_down);
						
					}
					else
					{
						tempview.findViewById(R.id.listitem_sublist).setVisibility(View.VISIBLE);
						((ImageView)tempview.findViewById(R.id.arrow_image)).setImageResource(R.drawable.general_list_arrow_up);
					}
				}});
			// Only the first section starts expanded; the others start in whatever state the
			// layout defines.
			if(i==0)
			{
				tempview.findViewById(R.id.listitem_sublist).setVisibility(View.VISIBLE);
				
				((ImageView)tempview.findViewById(R.id.arrow_image)).setImageResource(R.drawable.general_list_arrow_up);
				
			}
			
			params=new HashMap<String, Object>();
			params.put("uri", urilist.get(i));
			// The resolved display string is stored, not the resource id, because the radio click
			// handler detects the photo section by comparing this text with R.string.radio_photo.
			params.put("name", parent.getResources().getString(namelist.get(i)));
			APIAsyncTask.req(parent, ""+tempuri+(tempuri.contains("?")?"&":"?")+ResourceTaker.HTTP_EXTRA_DATA, httpclient, 
					new APIAsyncTask.APIAsyncTaskListener(){
						@Override
						public void onSuccess(APIAsyncTask task, int mode, Object response) {
							LogUtil.info(TAG,"uri="+tempuri+(tempuri.contains("?")?"&":"?")+ResourceTaker.HTTP_EXTRA_DATA);
							JSONArray tempjson=Jsonhandler.parseJSONArray(response.toString());
							
							try {
								// Shows at most the first 10 entries; a shorter array shows all of
								// them, and an empty one adds nothing.
								for(int k=0;k<tempjson.length()&&k<10;k++){
								final JSONObject tempjsonobj = tempjson.getJSONObject(k);
								final View tempitemview=View.inflate(parent,R.layout.listitem_sublist_item,null);
								LogUtil.info(TAG,"-----------------当前的index="+t);
								// Tag layout: [0] feed uri, [1] entry id, [2] section name, [3]
								// section index and [4] entry index as strings; the click handlers
								// below read it by these positions.
								final String[] tempstrings={task.getParams().get("uri").toString(),tempjsonobj.getString("id"),task.getParams().get("name").toString(),t+"",k+""};
								tempitemview.setTag(tempstrings);
								((ImageView)tempitemview.findViewById(R.id.listitem_sublist_item_shadow)).setVisibility(View.VISIBLE);
								((TextView)tempitemview.findViewById(R.id.listitem_sublist_item_msg)).setVisibility(View.VISIBLE);
								((TextView)tempitemview.findViewById(R.id.listitem_sublist_item_msg)).setText(tempjsonobj.getString("header"));
								// "photo" may be an array, in which case only its first URL is
								// loaded (j<1), or a string, in which case an empty value skips
								// the image. A missing key throws JSONException, which ends this
								// loop: entries already posted stay and later ones are dropped.
								if(tempjsonobj.get("photo") instanceof JSONArray)
								{
									ImageView listitem_sublist_item_image=(ImageView)tempitemview.findViewById(R.id.listitem_sublist_item_image);
									AQuery aQuery=new AQuery(listitem_sublist_item_image);
									for(int j=0;j<tempjsonobj.getJSONArray("photo").length()&&j<1;j++){
										aQuery.image(tempjsonobj.getJSONArray("photo").getString(j), false, true);
										// Each image view that gets a load is recorded in
										// clearlist so onDestroyView can recycle its bitmap.
										clearlist.add(listitem_sublist_item_image);
									}
						        }
								else if(!tempjsonobj.getString("photo").equals(""))
								{
									ImageView listitem_sublist_item_image=(ImageView)tempitemview.findViewById(R.id.listitem_sublist_item_image);
									AQuery aQuery=new AQuery(listitem_sublist_item_image);
									aQuery.image(tempjsonobj.getString("photo"), false, true);
									clearlist.add(listitem_sublist_item_image);
								}
							
								// TV entries open with type 21 and subtype equal to the section
								// index taken from tag slot 3.
								if(type==101){
									tempitemview.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											Bundle b=new Bundle();
											final String[] tempstrings=(String[])v.getTag();
											b.putString("uri", ""+tempstrings[0]);
											b.putString("id", ""+tempstrings[1]);
											b.putString("name", ""+tempstrings[2]);
											b.putInt("type", 21);
											b.putInt("subtype",Integer.parseInt(tempstrings[3]));
											LogUtil.info(TAG,"-----------------MoreTVfor subtype="+namelist.indexOf(tempstrings[2]));
											if(Constant.isTablet)
											{
												Intent intent=new Intent(parent,ListDetailActivity.class);
												intent.putExtras(b);
												parent.startActivity(intent);
											}
											else
											{
												DetaiBaseFragment fragment=new PlayTvDetailFragment(b);
												self.addContent(fragment);
											}
										}
									});	
								}
								else
								{
									tempitemview.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {	
											Bundle b=new Bundle();
											final String[] tempstrings=(String[])v.getTag();
											// Entries of the photo section are detected by their
											// section name. They get a detail_info URL built from
											// the entry id, plus their position in the list as
											// "index"; every other radio entry passes its section
											// feed URL.
											if(tempstrings[2].equals(parent.getResources().getString(R.string.radio_photo)))
											{
												b.putString("uri", "http://api.newsapp.example/global/json/radionews.php?detail_info="+tempstrings[1]);
												b.putInt("index", Integer.parseInt(tempstrings[4]));
											}
											else
											{
												b.putString("uri", ""+tempstrings[0]);
											}
											b.putString("id", ""+tempstrings[1]);
											b.putString("name", ""+tempstrings[2]);
											b.putInt("type", 20);
											b.putInt("subtype",Integer.parseInt(tempstrings[3]));
											if(Constant.isTablet)
											{
												Intent intent=new Intent(parent,ListDetailActivity.class);
												intent.putExtras(b);
												parent.startActivity(intent);
											}
											else
											{
												// On phones, photo section entries open
												// PhotoDetailFragment and all other radio entries
												// open PlayRedioDetailFragment; tablets send both
												// kinds to ListDetailActivity with type 20.
												if(tempstrings[2].equals(parent.getResources().getString(R.string.radio_photo)))
												{
													DetaiBaseFragment fragment=new PhotoDetailFragment(b);
													self.addContent(fragment);
												}
												else
												{
													DetaiBaseFragment fragment=new PlayRedioDetailFragment(b);
													self.addContent(fragment);
												}
											}
										}
									});	
								}
								
								// Each entry view is added through hand.post, so the addView runs
								// on the handler's looper after this callback returns, not inside
								// the request callback.
								hand.post(new Runnable(){
									@Override
									public void run() {
										((LinearLayout)tempview.findViewById(R.id.listitem_sublist_box)).addView(tempitemview);
									}});
								}
							
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e){
								e.printStackTrace();
								((LinearLayout)tempview).removeView(tempview.findViewById(R.id.listitem_sublist));
								final View newtempview=View.inflate(parent,R.layout.emptyview,null);
								newtempview.setId(R.id.listitem_sublist);
								newtempview.setVisibility(View.GONE);
								((LinearLayout)tempview).addView(newtempview);
							}
						}

						@Override
						public void onFailed(APIAsyncTask task, int mode, String errormsg) {
						}

						@Override
						public void onCanceled(APIAsyncTask task, int mode) {
						}}, params);
			
					// The "more" link carries its section URL as the tag, and the subtype is
					// urilist.indexOf of that URL, which equals i as long as no URL appears twice.
					// Tablets keep type 21 or 20. Phones overwrite it with 101 for TV or 102 for
					// radio before opening NewssecordFragment.
					if(type==101){
						((TextView)tempview.findViewById(R.id.listitem_more)).setTag(urilist.get(i));
						((TextView)tempview.findViewById(R.id.listitem_more)).setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Bundle b=new Bundle();
							b.putString("uri", ""+v.getTag());
							b.putInt("type", 21);
							LogUtil.info(TAG,"-----------------MoreTVfor subtype="+urilist.indexOf(v.getTag()));
							b.putInt("subtype",urilist.indexOf(v.getTag()));
							if(Constant.isTablet)
							{
								Intent intent=new Intent(parent,ListDetailActivity.class);
								intent.putExtras(b);
								parent.startActivity(intent);
							}
							else
							{
								b.putInt("type", 101);
								self.addContent(new NewssecordFragment(b,false));
							}
						}
					});						
					}else{			
					((TextView)tempview.findViewById(R.id.listitem_more)).setTag(urilist.get(i));			
					((TextView)tempview.findViewById(R.id.listitem_more)).setOnClickListener(new OnClickListener(){						
						@Override						
						public void onClick(View v) {							
							Bundle b=new Bundle();						
							b.putString("uri", ""+v.getTag());						
							b.putInt("type", 20);							
							b.putInt("subtype",urilist.indexOf(v.getTag()));							
							LogUtil.info(TAG,"-----------------MoreRadiofor subtype="+urilist.indexOf(v.getTag()));							
							if(Constant.isTablet)							
							{								
								Intent intent=new Intent(parent,ListDetailActivity.class);								
								intent.putExtras(b);							
								parent.startActivity(intent);						}					
								else						{							
									b.putInt("type", 102);							
									self.addContent(new NewssecordFragment(b,false));					
								}						
							}				
						});					
					}					
			// Stored here and added to the page only by the runnable posted after the loop, so
			// sections appear in urilist order.
			tempviews[i]=tempview;			
			}			
			// Adds every section and then the footer in one posted step, so the footer always
			// comes after the last section.
			hand.post(new Runnable(){
			
			
			@Override
			public void run() {
				for(int i=0;i<tempviews.length;i++){
					newsfirstclassify_listbox.addView(tempviews[i]);
				}
				final View footorbutton=parent.getLayoutInflater().inflate(R.layout.footorbutton,null);	
				Button ui_btnlangleft=(Button)footorbutton.findViewById(R.id.ui_btnlangleft);
				Button ui_btnlangright=(Button)footorbutton.findViewById(R.id.ui_btnlangright);
				// Button labels by language: zh_TW or zh_CN shows English on the left and
				// Portuguese on the right; en_US shows Chinese and Portuguese; any other language
				// shows Chinese and English.
				if(languageManager.getLanguage().equals("zh_TW")||languageManager.getLanguage().equals("zh_CN"))
				{
					ui_btnlangleft.setText(parent.getResources().getText(R.string.news_en));							
				}
				else if(languageManager.getLanguage().equals("en_US"))
				{
					ui_btnlangleft.setText(parent.getResources().getText(R.string.news_zh));							
				}
				else
				{
					ui_btnlangleft.setText(parent.getResources().getText(R.string.news_zh));							
				}
				if(languageManager.getLanguage().equals("zh_TW")||languageManager.getLanguage().equals("zh_CN"))
				{
					ui_btnlangright.setText(parent.getResources().getText(R.string.news_pt));							
				}
				else if(languageManager.getLanguage().equals("en_US"))
				{
					ui_btnlangright.setText(parent.getResources().getText(R.string.news_pt));							
				}
				else
				{
					ui_btnlangright.setText(parent.getResources().getText(R.string.news_en));						
				}
				ui_btnlangleft.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
					AlertDialog.Builder alertDialog=new AlertDialog.Builder(parent);
					alertDialog.setMessage(parent.getString(R.string.message_changeLanguage));
					alertDialog.setPositiveButton(parent.getString(R.string.common_ok),new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// The left button switches zh_TW or zh_CN to ENG and every other
							// language to CHT, then rebuilds the page with the same bundle through
							// changeChannel, using index 1 for TV and 5 for radio.
							if(languageManager.getLanguage().equals("zh_TW")||languageManager.getLanguage().equals("zh_CN"))
							{
								languageManager.changeLanguage(LanguageManager.ENG);
							}
							else if(languageManager.getLanguage().equals("en_US"))
							{
								languageManager.changeLanguage(LanguageManager.CHT);
							}
							else
							{
								languageManager.changeLanguage(LanguageManager.CHT);
							}
							if(type==101)
							{
								self.changeChannel(new NewfirstFragment(bundle),1);								
							}
							else
							{
								self.changeChannel(new NewfirstFragment(bundle),5);
							}
						}
					});
					alertDialog.setNegativeButton(parent.getString(R.string.common_cancel),new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();
					}});
				ui_btnlangright.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
					AlertDialog.Builder alertDialog=new AlertDialog.Builder(parent);
					alertDialog.setMessage(parent.getString(R.string.message_changeLanguage));
					alertDialog.setPositiveButton(parent.getString(R.string.common_ok),new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

							// The right button switches zh_TW, zh_CN or en_US to PT and every
							// other language to ENG, then replaces the page with switchContent.
							if(languageManager.getLanguage().equals("zh_TW")||languageManager.getLanguage().equals("zh_CN"))
							{
								languageManager.changeLanguage(LanguageManager.PT);
							}
							else if(languageManager.getLanguage().equals("en_US"))
							{
								languageManager.changeLanguage(LanguageManager.PT);
							}
							else
							{
								languageManager.changeLanguage(LanguageManager.ENG);
							}
							self.switchContent(new NewfirstFragment(bundle));
						}
					});
					alertDialog.setNegativeButton(parent.getString(R.string.common_cancel),new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();
					}});
				newsfirstclassify_listbox.addView(footorbutton);
			}});
		// Each pull starts a GetDataTask, which reloads only the top-rolling gallery; the sections
		// and the banner are not refreshed.
		mPullRefreshScrollView = (PullToRefreshScrollView) Aq.id(R.id.pull_refresh_scrollview).getView();
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				new GetDataTask().execute();
			}
		});
		// Every banner loads into the same header ImageView, so after the loop its tag holds the
		// last index i, and the click handler picks the link and id at that index.
		APIAsyncTask.req(parent, 
				"http://api.newsapp.example/INFO_APP_CMS/api/getBanner?type=3&"+ResourceTaker.HTTP_EXTRA_DATA, 
				httpclient, 
				new APIAsyncTask.APIAsyncTaskListener(){
					@Override
					public void onSuccess(APIAsyncTask task, int mode,
							Object response) {
						try {
							tempjsonarray=Jsonhandler.parseJSONArray(response.toString());
							AQuery aQuery=new AQuery((ImageView)mPullRefreshScrollView.findViewById(R.id.pull_down_refresh_header_banner));
							for(int i=0;i<tempjsonarray.length();i++){
								// In AQuery's image call the flags request file caching without
								// memory caching, with 300 as the target width for downsampling.
								aQuery.image(tempjsonarray.getJSONObject(i).getString("image"), false, true,300,0);
								(((ImageView)mPullRefreshScrollView.findViewById(R.id.pull_down_refresh_header_banner))).setTag(i);
								(((ImageView)mPullRefreshScrollView.findViewById(R.id.pull_down_refresh_header_banner))).setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										Log.i("pull","click event");
										Object obj=v.getTag();
										// The index falls back to 0 when the tag is not an
										// Integer.
										Integer index=0;
										if(obj instanceof Integer){
											index=(Integer)obj;
										}
										Log.i("pull","click event, index="+index);
										String url=null;
										Integer bid=null;
										try {
											url = tempjsonarray.getJSONObject(index).getString("link");
											bid=tempjsonarray.getJSONObject(index).getInt("id");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										Log.i("pull","click event, index="+index+"url="+url+", bid="+bid);
										if(url!=null&&url.length()>0){
											if(!url.startsWith("http://")&&!url.startsWith("https://")){
												url="http://"+url;
											}
											Intent i=new Intent("android.intent.action.VIEW");
											i.setData(Uri.parse(url));
											startActivity(i);
											String link = "http://api.newsapp.example/global/json/update_bannercount.php?bid="+bid+"&"+ResourceTaker.HTTP_EXTRA_DATA;
											APIAsyncTask.req(parent, link, httpclient, 
													new APIAsyncTask.APIAsyncTaskListener(){
														@Override
														public void onSuccess(APIAsyncTask task, int mode, Object response) {
															JSONArray tempjson=Jsonhandler.parseJSONArray(response.toString());
															LogUtil.info("BANNER_COUNT",tempjson.toString());
														}
														@Override
														public void onFailed(APIAsyncTask task, int mode, String errormsg) {
														}
														@Override
														public void onCanceled(APIAsyncTask task, int mode) {
														}
													}
											);
										}
									};
								});
								clearlist.add((ImageView)mPullRefreshScrollView.findViewById(R.id.pull_down_refresh_header_banner));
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
		mScrollView = mPullRefreshScrollView.getRefreshableView();
	}

	/**
	 * 初始化EPGdata
	 */
	private void initEPGdata(JSONArray tempjson){
		try {
			tempvt.clear();
			for(int i=0;i<tempjson.length();i++)
			{
				tempvt.addElement(tempjson.getJSONObject(i));
			}
	    	if(!tempvt.isEmpty())
	    	{
				// The list is doubled until it holds at least 10 entries, e.g. 3
				// entries become 6 and then 12, so no view is shown at two gallery positions.
				// An empty list is left empty.
				while(tempvt.size()<10)
				{
					tempvt.addAll(tempvt);
				}
	    	}
			LayoutInflater mInflater=(LayoutInflater) parent.getLayoutInflater(); 
			// Old item views are dropped first, so a refresh replaces the gallery contents instead
			// of appending to them.
			latest_news_itemview_list.clear();
			for(int i=0;i<tempvt.size();i++)
			{
				LogUtil.info(TAG,"---------------------》size+"+tempvt.size());
				LogUtil.info(TAG,"---------------------》lastest_news_width+"+lastest_news_width);
				View convertView;
			    ImageView view;
			    ImageView view2;
			    convertView= mInflater.inflate(R.layout.latest_news_galleryitem, null);
		        view= (ImageView)convertView.findViewById(R.id.latest_news_item);
		        view2= (ImageView)convertView.findViewById(R.id.latest_news_itembg);
		        // Each item image is a centred square lastest_news_width pixels on a side, for
		        // example 180 by 180 with the bubble numbers worked out in initView.
		        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
		        		lastest_news_width, lastest_news_width);
		        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		        view.setLayoutParams(lp);
				AQuery aQuery=new AQuery(view);
		        
					// Same photo rule as the sections: only the first URL of an array is loaded,
					// and an empty string skips the image.
					if(((JSONObject)tempvt.get(i)).get("photo") instanceof JSONArray)
					{
						for(int j=0;j<((JSONObject)tempvt.get(i)).getJSONArray("photo").length()&&j<1;j++){
							aQuery.image(((JSONObject)tempvt.get(i)).getJSONArray("photo").getString(j), false, true);
							clearlist.add((ImageView)convertView.findViewById(R.id.latest_news_item));
						}
					}
				    else if(!((JSONObject)tempvt.get(i)).getString("photo").equals(""))
				   {
				    	aQuery.image(((JSONObject)tempvt.get(i)).getString("photo"), false, true);
						clearlist.add((ImageView)convertView.findViewById(R.id.latest_news_item));
				    }
					// The tag pairs the top-rolling feed uri with the id of the entry shown;
					// onItemClick reads both values back as uri and id.
					String[] tempstrings={tempuri2,((JSONObject)tempvt.get(i)).getString("id")};
					convertView.findViewById(R.id.latest_news_item).setTag(tempstrings);							    	
					latest_news_itemview_list.add(convertView);
			}
			// Called inside the try block, so a JSONException raised by any entry skips it and
			// leaves the gallery unchanged.
			initEPG();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private NewfirstFragment.ImageAdapter imageAdapter;
	   
	 /**
	  * Serves the prebuilt views of latest_news_itemview_list in a cycle, updates the title line
	  * when an item is selected and opens the entry when one is tapped. The view list and vector
	  * are built from tempvt in the same order and hold the same number of items, so position %
	  * size picks the same entry in both.
	  */
	 public class ImageAdapter extends BaseAdapter implements OnItemClickListener,OnItemSelectedListener{
		    private Integer width;
		    private Integer height;
	       private Context mContext;
	       private LayoutInflater mInflater;
	       private Vector vector;
	       /**
	        * The context is cast to Activity to get its inflater, so it must be an Activity;
	        * initEPG passes parent.
	        */
	       public ImageAdapter(Context context) {
	           mContext = context;
	           mInflater = ((Activity) mContext).getLayoutInflater();
	       }
	       @Override
	   	   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	   				Bundle b=new Bundle();
	   				final String[] tempstrings=(String[])arg1.findViewById(R.id.latest_news_item).getTag();
	   				b.putString("uri", ""+tempstrings[0]);
	   				b.putString("id", ""+tempstrings[1]);
	   				b.putInt("subtype", 0);
	   				if(type==101)
	   				{
	   					if(Constant.isTablet)
	   					{
	   						b.putInt("type", 21);
	   						Intent intent=new Intent(parent,ListDetailActivity.class);
	   						intent.putExtras(b);
	   						parent.startActivity(intent);
	   					}
	   					else
	   					{
	   						self.addContent(new PlayTvDetailFragment(b));
	   					}
	   				}
	   				else
	   				{
	   					if(Constant.isTablet)
	   					{
	   						Intent intent=new Intent(parent,ListDetailActivity.class);
	   						b.putInt("type", 20);
	   						intent.putExtras(b);
	   						parent.startActivity(intent);
	   					}
	   					else
	   					{
	   						self.addContent(new PlayRedioDetailFragment(b));
	   					}
	   				}
	   		}
	        @Override
	       public View getView(int position, View convertView, ViewGroup parent) {
	        	if(convertView==null)
	        	{
	        		// Worked numbers: with 12 views, position 1073741823 gives 1073741823 % 12 =
	        		// 3, so the fourth prebuilt view is returned. A non-null convertView is
	        		// returned as it is.
	        		convertView =latest_news_itemview_list.get(position%latest_news_itemview_list.size());
	        		ViewHolder holder=new ViewHolder();
		        	holder.latest_news_itembg= (ImageView)convertView.findViewById(R.id.latest_news_itembg);
		        	holder.latest_news_item=(ImageView)convertView.findViewById(R.id.latest_news_item);
		        	convertView.setTag(holder);
	        	}
	        	else
	        	{
	        		ViewHolder holder=(ViewHolder)convertView.getTag();
	        	}
	            return convertView;
	       }
		    public Integer getHeight() {
				return height;
			}

			public void setHeight(Integer height) {
				this.height = height;
			}

			public Integer getWidth() {
				return width;
			}

			public void setWidth(Integer width) {
				this.width = width;
			}

		class ViewHolder {
	    	ImageView latest_news_itembg;
	    	ImageView latest_news_item;
	    
	    }
	       @Override
	       public int getCount() {
	           // A near-endless count makes the gallery wrap around; real items are reached
	           // through position % size in getView and onItemSelected, so an empty item list
	           // reports no items.
	           return latest_news_itemview_list.isEmpty()?0:Integer.MAX_VALUE;
	       }

			/**
			 * Must be set before any selection event, because onItemSelected divides by
			 * vector.size(); initEPG calls this right after creating the adapter.
			 */
			public void setVector(Vector vector) {
				this.vector = vector;
			}

			@Override
	       public Object getItem(int position) {
	           return position;
	       }

	       @Override
	       public long getItemId(int position) {
	           return position;
	       }
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			try {
				// Uses the same modulo as getView, so the title shown matches the entry in the
				// selected view: position 1073741823 with 12 entries reads "header" from entry 3.
				newsfirstclassify_latest_news_title.setText(""+((JSONObject)vector.get(position%vector.size())).getString("header"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	   }

	/**
	 * Views built by initEPGdata, served by ImageAdapter.getView and released in onDestroyView.
	 */
	private Vector<View> latest_news_itemview_list=new Vector<View>();
	private void initEPG() {
		// A new adapter is created on every rebuild, so the gallery is reset to the middle
		// position each time.
		imageAdapter = new NewfirstFragment.ImageAdapter(parent);
		imageAdapter.setVector(tempvt);
		LogUtil.info(TAG, "tempvt的长度="+tempvt.size());
		LogUtil.info(TAG, "latest_news_itemview_list的长度="+latest_news_itemview_list.size());
		lastest_news_gallery.setAdapter(imageAdapter);
		// Starts at position 1073741823 (Integer.MAX_VALUE/2), which leaves over a billion
		// positions on either side for the wrapping scroll.
		lastest_news_gallery.setSelection(Integer.MAX_VALUE/2);
		lastest_news_gallery.setOnItemSelectedListener(imageAdapter);	
		lastest_news_gallery.setOnItemClickListener(imageAdapter);
	}
	private ZoomGallery lastest_news_gallery;
	private TextView newsfirstclassify_latest_news_title;
	@Override
	public void onResume() {
		super.onResume();
		// Reselects the wheel menu on every resume, with the same index as in onCreateView.
		initwheel();
		LogUtil.info(TAG,"onresume");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each gallery image view is cast to ImageViewCircle and cleared before the adapter is
		// detached and the list emptied.
		for(int i=0;i<latest_news_itemview_list.size();i++)
		{
			if(latest_news_itemview_list.get(i)!=null&&latest_news_itemview_list.get(i).findViewById(R.id.latest_news_item)!=null)
			{
				((ImageViewCircle)latest_news_itemview_list.get(i).findViewById(R.id.latest_news_item)).clear();
			}
		}
		lastest_news_gallery.setAdapter(null);
		latest_news_itemview_list.clear();
		imageAdapter=null;
		// Recycles the bitmap of every collected image view that still holds a drawable, then
		// empties the list so a later view build starts from nothing.
		for(int i=0;i<clearlist.size();i++)
		{
			if(clearlist.get(i)!=null&&clearlist.get(i) instanceof ImageView&&((ImageView)clearlist.get(i)).getDrawable()!=null)
			{
				((BitmapDrawable)((ImageView)clearlist.get(i)).getDrawable()).getBitmap().recycle();
			}
		}		
		clearlist.clear();
		view.destroyDrawingCache();
		view=null;
		System.gc();
	}
	
	@Override
	public void setData() {
		super.setData();
	}
	/**
	 * Index 1 for TV and 5 for radio, matching the indices used for the title text and for
	 * changeChannel.
	 */
	private void initwheel() {
		if(type==101)
		{
			setwheelmenu(1);
		}
		else
		{
			setwheelmenu(5);
		}
	}

	/**
	 * Looks views up through Aq, so Aq must already wrap the inflated layout; getDataforView sets
	 * it before calling initView.
	 */
	private void findview(){
		newsfirstclassify_listbox=(LinearLayout)Aq.id(R.id.newsfirstclassify_listbox).getView();	
		lastest_news_gallery=(ZoomGallery)Aq.id(R.id.newsfirstclassify_latest_news_gallery).getView();
		newsfirstclassify_latest_news_title=(TextView)Aq.id(R.id.newsfirstclassify_latest_news_title).getView();
	}

	private void setListener() {	
	}

	@Override
	public void clearview() {
		super.clearview();
	}

	@Override
	protected View getDataforView() {
		// Aq must be set before initView, and initView must finish before initData, which reads
		// urilist, namelist and the views found by findview.
		View view = View.inflate(parent, R.layout.newsfirstclassifypage, null);
		Aq = new AQuery(view);
		initView();
		initData();
		return view;
	}
	@Override
	public void onClick(View v) {
	}
	/**
	  * 为了开启线程更新UI
	  * 
	  */

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				APIAsyncTask.req(parent, 
						tempuri2+(tempuri2.contains("?")?"&":"?")+ResourceTaker.HTTP_EXTRA_DATA, 
						httpclient, 
						new APIAsyncTask.APIAsyncTaskListener(){

							@Override
							public void onSuccess(APIAsyncTask task, int mode,Object response) {
								JSONArray tempjson=Jsonhandler.parseJSONArray(response.toString());
                                 initEPGdata(tempjson);
							}

							@Override
							public void onFailed(APIAsyncTask task, int mode,String errormsg) {
							}

							@Override
							public void onCanceled(APIAsyncTask task, int mode) {
							}
						}

				);
				// The indicator closes after 2000 ms whether or not the response has arrived; an
				// interrupt ends the wait early and is ignored.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the main thread after the wait and hides the pull-to-refresh header.
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}


	}
	
}
