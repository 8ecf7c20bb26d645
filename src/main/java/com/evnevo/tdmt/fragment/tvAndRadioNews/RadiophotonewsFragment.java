/*
 * Shows a grid of photo news items that are fetched as a JSON array, and caches the parsed list
 * under its request URL so a recreated fragment reuses it instead of fetching again.
 * onActivityCreated builds that URL and then either binds the cached list or fetches and parses it
 * asynchronously. The inner adapter draws the cells, opens a detail fragment on tap and, when
 * scrolling stops at the last cell, requests the next page and appends it to the same vector.
 * onAttach records the host as either MyActivity or ListDetailActivity, and the adapter later uses
 * one or the other depending on Constant.isTablet.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.ListDetailActivity;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.fragment.MenuonclickListener;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.CommonUtillity;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.MtelUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadiophotonewsFragment extends Fragment{
	private View rootView;
	private Fragment selfFragment;
	private FragmentActivity parent;
	private Object inputdata;
	private GridView photo_news_gridview;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	/**
	 * Holds views whose images or children onDestroy releases; the adapter adds each ImageView it
	 * passes to the image loader, so a recycled view can appear here many times.
	 */
	public Vector clearlist = new Vector();
	public MenuonclickListener listener = null;
	private MyActivity self;
	private ListDetailActivity self_tab;
	/**
	 * The same Vector is shared with the adapter and with Constant.photo_news_list, so pages
	 * appended while scrolling also change the cached entry.
	 */
	private Vector<JSONObject> itemlist;
	private int type;
	private PhotonewsAdapter adapter;
	private HttpClient httpclient;
	private String realurl;
	/**
	 * Set once a page returns fewer than 15 items, or when parsing throws a NullPointerException
	 * and the response is "null"; after that, reaching the end of the grid requests nothing more.
	 */
	private boolean nomoredatafromapi = false;
	/**
	 * Stops overlapping page requests; each of the three request callbacks clears it.
	 */
	private boolean isLoadingMore = false;
	private AQuery Aq;
	private String uri;
	private String name = "";
	/**
	 * Together with isDefault, this lets the tablet auto-open of the first item fire at most once
	 * per fragment.
	 */
	private boolean isFirst = true;
	private boolean isDefault;
	public RadiophotonewsFragment(){}
    /**
     * Keeps the base uri, the name passed on to detail fragments, and whether the first item
     * should open automatically on tablets.
     */
    @SuppressLint("ValidFragment")
	public RadiophotonewsFragment(String uri,String name,boolean isDefault){		
		this.uri=uri;
		this.name=name;
		this.isDefault = isDefault;
    }
   
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parent = (FragmentActivity)activity;
        // Compares exact classes rather than using instanceof, so a subclass of either activity
        // sets neither field.
        if(activity.getClass() == MyActivity.class){
        	self = (MyActivity) activity;
        }else if(activity.getClass() == ListDetailActivity.class){
        	self_tab = (ListDetailActivity) activity;
        }
    }
    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.radiophotonewsfragment, container, false);
		Aq = new AQuery(view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		rootView = getView();	
		
		selfFragment =  this;
		// One HTTP client is kept in a static field and created on first use, so later fragments
		// reuse it.
		if(ResourceTaker.testhttpclient==null){
			ResourceTaker.testhttpclient = MtelUtil.getNewHttpClient();
		}
		httpclient = ResourceTaker.testhttpclient;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager)selfFragment.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
		int SCREEN_HEIGHT = displaymetrics.heightPixels;
		final int SCREEN_WIDTH = displaymetrics.widthPixels;
	
		// Adds the extra query data with "&" when uri already has a query and "?" otherwise. For
		// example, "list?cat=2" becomes "list?cat=2&" followed by that data. The result is both
		// the request URL and the cache key.
		realurl = ""
					+ uri
					+ (uri.contains("?") ? "&" : "?")
					+ ResourceTaker.HTTP_EXTRA_DATA;
		

		// On a cache hit no request is made, and the cached vector includes any pages that earlier
		// scrolling appended.
		if(Constant.photo_news_list.containsKey(realurl)){
			itemlist = Constant.photo_news_list.get(realurl);
		}
		
		findview();		
		setListener();
		
		
		try{			
			if(itemlist != null){	
				Aq.id(R.id.pb_listview).visibility(View.GONE);
				adapter = new PhotonewsAdapter(selfFragment.getActivity(),itemlist);
				photo_news_gridview.setAdapter(adapter);
				photo_news_gridview.setOnItemClickListener(adapter);
				photo_news_gridview.setOnScrollListener(adapter);
			}else{
				APIAsyncTask.req(selfFragment.getActivity(), realurl, httpclient, new APIAsyncTask.APIAsyncTaskListener(){

					@Override
					public void onSuccess(APIAsyncTask task, int mode,
							Object response) {
						// The progress bar is hidden before parsing, so it goes away even when the
						// response fails to parse.
						Aq.id(R.id.pb_listview).visibility(View.GONE);
						
						itemlist = new Vector<JSONObject>();
						JSONArray tempjson;
						try {
							tempjson = Jsonhandler.parseJSONArray(response.toString());
							
							for(int k=0;k<tempjson.length();k++){
								itemlist.add(tempjson.getJSONObject(k));
							}
							// Caching happens before the view check, so the parsed list is kept
							// even when this fragment's view or activity is already gone.
							Constant.photo_news_list.put(realurl, itemlist);
							// onDestroy sets the grid field to null, and getActivity returns null
							// once the fragment is detached; in either case binding is skipped.
							if(photo_news_gridview == null || selfFragment.getActivity() == null){
								return;
							}
							adapter = new PhotonewsAdapter(selfFragment.getActivity(),itemlist);
							photo_news_gridview.setAdapter(adapter);
							photo_news_gridview.setOnItemClickListener(adapter);
							photo_news_gridview.setOnScrollListener(adapter);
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
		}catch(NullPointerException e){
		}catch(Exception e){
		}	

	}
	
	private void findview() {
		photo_news_gridview = (GridView) rootView.findViewById(R.id.radiophotonews_gridview);
		// A cache color hint of 0 turns off the solid-background scrolling optimization, so cells
		// draw correctly over a non-solid background.
		photo_news_gridview.setCacheColorHint(0);
		photo_news_gridview.setSelector(R.drawable.custom_list_selector);
		
	}

	private void setListener() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

	public void writemenuonclickListener(MenuonclickListener listener){
		setmenuonclickListener(listener);
	}
	
	
	public void setmenuonclickListener(MenuonclickListener listener){
		this.listener = listener;
	}
	/**
	 * Returns true when "result" is "success" or when reading it throws JSONException. Otherwise
	 * it shows an alert, uses the message of the last matching entry in RETURN_ERROR_MAP_NAME (or
	 * only a title when none matches), and returns false.
	 */
	public boolean checksolutionapiisok(JSONObject tempjsonobj) {
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(selfFragment.getActivity());
		alertDialog.setTitle(selfFragment.getString(R.string.prog_alert));
	    try {
			if(!tempjsonobj.getString("result").equals("success")){
				for(int i=0;i<ResourceTaker.RETURN_ERROR_MAP_NAME.length;i++){
					if (tempjsonobj.getString("result").equals(ResourceTaker.RETURN_ERROR_MAP_NAME[i])){
						alertDialog.setMessage(""+selfFragment.getText(ResourceTaker.RETURN_ERROR_MAP_ID[i]));
					}
				}
		        alertDialog.setNegativeButton(selfFragment.getString(R.string.common_cancel),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
				                    dialog.cancel();
				                }});
	 		    alertDialog.show();
			    return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return true;
	}
	@Override
	public void onDestroy() {
		// Clears bitmaps from collected image views and empties collected view groups; entries of
		// any other type are skipped.
		for(int i=0;i<clearlist.size();i++){
			if(clearlist.get(i) instanceof ImageView){
				((ImageView)clearlist.get(i)).setImageBitmap(null);
			}else if(clearlist.get(i) instanceof ViewGroup){
				((ViewGroup)clearlist.get(i)).removeAllViews();
			}
		}
		clearlist.clear();
	    if (photo_news_gridview != null) {
	    	photo_news_gridview = null;
	    }
		super.onDestroy();
	}
	/**
	 * One object serves as the grid's data source, click handler and scroll handler, and both
	 * binding paths register it in all three roles.
	 */
	public class PhotonewsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
		private Context mContext;
		/**
		 * This is the same Vector as the fragment's itemlist, so items appended in
		 * onScrollStateChanged appear here and notifyDataSetChanged picks them up.
		 */
		private Vector itemlist;
		private LayoutInflater inflater;
		
		class ViewHolder
		{
		      public RelativeLayout item_main;
		      public ImageView shadow;
		      public TextView detail;
		      public ImageView image;
		      public ImageView sound;
		}
		 
		public PhotonewsAdapter(Context c) {
			mContext = c;
	        inflater = LayoutInflater.from(c);
		}
		
		public PhotonewsAdapter(Context c,Vector itemlist) {
			mContext = c;
			this.itemlist = itemlist;
	        inflater = LayoutInflater.from(c);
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
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each cell is one third of Constant.SCREEN_WIDTH wide and 0.618 times that high, with
            // integer division done first. For example, a width of 1080 gives 360 wide and
            // (int)(360*0.618) = 222 high.
            ViewHolder holder;
            
         	// New cells are inflated and their child views cached in a ViewHolder tag; recycled
         	// cells reuse that tag instead of looking views up again.
         	if (convertView == null) {
         		convertView = inflater.inflate(R.layout.listitem_sublist_item_mid, null);
                holder = new ViewHolder();             
                holder.item_main = (RelativeLayout) convertView.findViewById(R.id.item_main);
                holder.detail = (TextView) convertView.findViewById(R.id.listitem_sublist_item_msg);
                holder.image = (ImageView) convertView.findViewById(R.id.listitem_sublist_item_image);
                holder.sound = (ImageView) convertView.findViewById(R.id.listitem_sublist_item_sound);
                holder.shadow = (ImageView) convertView.findViewById(R.id.listitem_sublist_item_shadow);
                convertView.setTag(holder);
           
         	}else{
                holder = (ViewHolder)convertView.getTag();
         	}
         	
         	
         	//設定項目寬高
            holder.item_main.setLayoutParams(new RelativeLayout.LayoutParams(Constant.SCREEN_WIDTH/3,(int)(Constant.SCREEN_WIDTH/3*0.618)));
			JSONObject tempjsonobj = (JSONObject) itemlist.get(position);
			try {
				// On tablets, when the default fragment first draws position 0, that item's detail
				// opens in self_tab. Clearing both flags stops it from opening again when cell 0
				// is redrawn.
				if(isDefault && position == 0 && Constant.isTablet && isFirst)
				{

					Bundle b = new Bundle();
					b.putString("uri","http://apps2.tdm.com.mo/global/json/radionews.php");
					b.putString("id", tempjsonobj.getString("id")+"");
					b.putString("name", ""+name);
					DetaiBaseFragment fragment;
					fragment = new PhotoDetailFragment(b);
					isFirst = false;
					self_tab.switchDetail(fragment, true);
					isDefault = false;
				}

				holder.shadow.setVisibility(View.VISIBLE);
				holder.detail.setVisibility(View.VISIBLE);				
				holder.detail.setText(tempjsonobj.getString("header"));
				AQuery aQuery = new AQuery(holder.image);
				// The thumbnail may be a JSON array or a string. For an array only the first entry
				// is loaded, because of j<1. For an empty string a placeholder drawable is shown.
				if(tempjsonobj.get("thumbnail") instanceof JSONArray) {
					for(int j=0;j<tempjsonobj.getJSONArray("thumbnail").length() && j<1;j++){
						aQuery.image(tempjsonobj.getJSONArray("thumbnail").getString(j));
						clearlist.add(holder.image);
					}
				} else {
					if(!tempjsonobj.getString("thumbnail").equals("")){
						aQuery.image(tempjsonobj.getString("thumbnail"));
						clearlist.add(holder.image);
					} else {
						holder.image.setImageResource(R.drawable.output_main_image_mid);
					}
				}
				// The sound icon from the shared cell layout is always hidden in this grid.
				holder.sound.setVisibility(View.GONE);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
            return convertView;
        }
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			Bundle b = new Bundle();
			// If reading "id" throws, "index" is skipped as well, since both are in the same try
			// block; "uri" is already set and "name" is added afterwards.
			JSONObject tempjsonobj = (JSONObject) itemlist.get(position);
			try {
				b.putString("uri", "http://apps2.tdm.com.mo/global/json/radionews.php");
				b.putString("id", tempjsonobj.getString("id")+"");
				b.putInt("index", position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			b.putString("name", ""+name);

			DetaiBaseFragment fragment;
			fragment = new PhotoDetailFragment(b);

			// Tablets show the detail in the side pane through self_tab, and phones push it as new
			// content through self. These are the fields onAttach set for each host type.
			if(Constant.isTablet){
				self_tab.switchDetail(fragment);
			}else{
				self.addContent(fragment);
			}	
		}
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState)
	    {
	        switch (scrollState)
	        {
	            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	                break;
	            // When scrolling stops with the last cell visible, more data may exist and no
	            // request is pending, the next page is requested.
	            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	                // 捲到底時載入下一頁
	                if(view.getLastVisiblePosition() == view.getCount()-1 && !nomoredatafromapi && !isLoadingMore)
	                {
	                    isLoadingMore = CommonUtillity.isNetworkAvailable(selfFragment.getActivity()); // offline, req sends nothing and calls nothing back
	                    // The next page is requested with start set to the current item count. For
	                    // example, after 15 items are loaded, the request carries start=15. This
	                    // URL is built from uri rather than realurl, joined with "&" or "?"
	                    // depending on whether uri already has a query.
	                    APIAsyncTask.req(selfFragment.getActivity(), uri+(uri.contains("?") ? "&" : "?")+"start="+itemlist.size()+ "&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener(){
					    		@Override
								public void onSuccess(APIAsyncTask task,
										int mode, Object response) {
					    			// Cleared before parsing, so a response that fails to parse
					    			// still allows a retry on the next scroll to the end.
					    			isLoadingMore = false;
					    			try{
										JSONArray tempjson;
										tempjson = Jsonhandler.parseJSONArray(response.toString());
										if(tempjson.length()>0){
											for(int k=0;k<tempjson.length();k++){
												itemlist.add(tempjson.getJSONObject(k));
											}
										}
										// The list is stored again under realurl, the first-page
										// key, so a cache hit later restores every page loaded so
										// far.
										Constant.photo_news_list.put(realurl, itemlist);
										adapter.notifyDataSetChanged();
										// A short page is taken as the last one. For example, 15
										// new items keep paging on, while 7 stop it.
										if(tempjson.length()<15){
											nomoredatafromapi = true;
										}			
									}catch(java.lang.NullPointerException nulle){
							    		// Paging stops only when the raw response is the string
							    		// "null"; for other null-pointer failures it stays on, and
							    		// another scroll to the end retries.
							    		if(response.equals("null")){
							    			nomoredatafromapi = true;
							    		}  
							    		nulle.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								@Override
								public void onFailed(APIAsyncTask task,
										int mode, String errormsg) {
									isLoadingMore = false;
								}
								@Override
								public void onCanceled(APIAsyncTask task,
										int mode) {
									isLoadingMore = false;
								}		        		        
					    });
	                }
	                break;
	 
	            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	 
	                break;
	 
	            default:
	                break;
	        }
	    }
		/**
		 * Does nothing; loading more depends only on the idle state handled in
		 * onScrollStateChanged.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	
		}
	}

}
