/*
 * Shows a list of past TV programmes (type 101) or radio programmes (any other type) for one
 * category id, then loads more pages as the user scrolls. getDataforView shows a loading dialog
 * and runs the first fetch on the shared pool. The worker stores the list and messages the
 * handler, which closes the dialog and attaches the adapter through initData. The adapter both
 * renders rows and, as click and scroll listener, opens a detail fragment or asks the API for the
 * next page. It uses listTv/listRadio, nomoredatafromapi and loadingmore to decide when to ask.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.date.InfoReviewProgram;
import com.evnevo.tdmt.take.UnitTaker;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.CommonUtillity;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InforMoreFragment extends DetaiBaseFragment {
	
	private static final String TAG="InforMoreFragment";
	/**
	 * 101 selects the TV list; the adapter only counts rows for 101 and 102, although any value
	 * other than 101 fetches radio.
	 */
	private int type;
	/**
	 * Filled by the first background fetch and grown by each further page; the adapter reads it
	 * straight from here.
	 */
	private List<InfoReviewProgram> listTv;
	private List<InfoReviewProgram> listRadio;
	private ListView lv_reviewList;
	private ReViewListAdapter adapter;
	/**
	 * uri is the base address for further pages; id is the category id sent with every request and
	 * passed on to detail screens.
	 */
	private String uri,id;
	
	/**
	 * Set once a page comes back with fewer than 15 items, or the response is "null"; after that,
	 * scrolling no longer requests.
	 */
	private boolean nomoredatafromapi;
	/**
	 * Stops a second request while one is running; every listener callback clears it.
	 */
	private boolean loadingmore;

	/**
	 * Leaves type 0 and uri, id and bundle unset.
	 */
	public InforMoreFragment() {
		super();
	}


	/**
	 * Reads type ("newstype", default 0), uri and id from the bundle and keeps the bundle, which
	 * the back button later reuses.
	 */
	@SuppressLint("ValidFragment")
	public InforMoreFragment(Bundle bundle) {
		super();
		this.bundle=bundle;
		
		type=bundle.getInt("newstype",0);
		uri=bundle.getString("uri");
		LogUtil.info(TAG, uri);
		id=bundle.getString("id");
		
	}


	/**
	 * Detaches the adapter and list listeners first, then lets the base class do its own clearing.
	 */
	@Override
	public void clearview() {
		recycleData();
		super.clearview();
		
	}



	/**
	 * Receives the empty message posted by the fetch worker once the list field has been assigned.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Marking progress stops the 10-second timeout below from reporting a network error.
			progressNumber=1;
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
			if (type==101) {
				LogUtil.info(TAG, "电视节目重温个数="+listTv.size());
				int i=0;
				for (InfoReviewProgram infoReviewProgram : listTv) {
					LogUtil.info(TAG, "电视节目"+i+"="+listTv.size());
				}
			}else {
				LogUtil.info(TAG, "电台节目重温个数="+listRadio.size());
			}
			
			initData();
		}
	};

	/**
	 * Starts the fetch and builds the view in the same call. The adapter is set only later, from
	 * the handler, so the list starts empty.
	 */
	@Override
	protected View getDataforView() {

		dialog = ProgressDialog.show(parent,null, parent.getString(R.string.loading), true);
		// After 10000 ms, if the dialog is still open and progressNumber is still below 1, closes
		// the dialog and shows the network error.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
						if (dialog!=null&&dialog.isShowing()) {
							if (progressNumber<1) {
								dialog.dismiss();
								dialog.cancel();
								showDialogNetError();
							}
						}
			}
		}, 10000);
		
		// The fetch blocks on the pool thread; the list is read on the handler side only after the
		// message arrives.
		if (type==101) {
			pool.execute(new Runnable() {
				
				@Override
				public void run() {
					listTv=UnitTaker.getTvReview(id);
					handler.sendEmptyMessage(0);
				}
			});
		}else {
			pool.execute(new Runnable() {
				
				@Override
				public void run() {
					listRadio=UnitTaker.getRadioReview(id);
					handler.sendEmptyMessage(0);
				}
			});
		}
		
		View view = View.inflate(parent, R.layout.newssecondclassifypage, null);
		Aq=new AQuery(view);
		initView();
		setwheelmenu(2);
		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).clicked(this);
		// Tablets hide the radio bar; phones set it up.
		if (Constant.isTablet) {
			
			Aq.id(R.id.include_radiobar).visibility(View.GONE);
		}else
		setradiobar();
		return view;
	}
	
	/**
	 * After the base setup, stops the owning activity from opening its menu while this screen is
	 * showing.
	 */
	@Override
	public void setData() {
		super.setData();
		if (self!=null) {
			self.isCanOpenMenu=false;
		}
	}
	
	/**
	 * Creates a new adapter each time and makes it the click and scroll listener as well as the
	 * data source.
	 */
	private void initData(){
		adapter=new ReViewListAdapter(parent);
		
		lv_reviewList.setAdapter(adapter);
		lv_reviewList.setOnItemClickListener(adapter);
		lv_reviewList.setOnScrollListener(adapter);
        
	}
	
	private void recycleData() {
		adapter=null;
		lv_reviewList.setAdapter(null);
		lv_reviewList.setOnItemClickListener(null);
    	// adapter was just set to null, so this also clears the scroll listener.
    	lv_reviewList.setOnScrollListener(adapter);
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}




	/**
	 * Builds and returns a fresh view from getDataforView, which also starts a new fetch.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=getDataforView();
		return view;
	}




	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.action_backbutton:
			// On tablets, records subtype 2 for TV or 3 otherwise in the kept bundle and switches
			// the list pane to the category list. On phones it goes back one step.
			if (Constant.isTablet) {
	    		if (type==101) {
					bundle.putInt("subtype", 2);
				}else {
					bundle.putInt("subtype", 3);
				}
	    		DetaiBaseFragment fragment = new InfoListFragent(bundle, false);
	    		self_tab.switchList(fragment);
			} else {
				self.onBackPressed();
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Looks up the list view through Aq, so Aq must already point at the inflated layout.
	 */
	private void initView() {
		lv_reviewList=Aq.id(R.id.secondclassify_listbox).getListView();
		
		Aq.id(R.id.action_titleimage).visibility(View.GONE);
		Aq.id(R.id.action_title).visibility(View.VISIBLE).text(R.string.menu_info);
		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).clicked(this);
		
	}
    public class ReViewListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
		
		private Context context;
		private int search=0;
		private LayoutInflater inflater;
		public ReViewListAdapter(Context context) {
			inflater=LayoutInflater.from(context);
		}
		
		/**
		 * Row count follows the current type; any type other than 101 or 102 shows zero rows.
		 */
		@Override
		public int getCount() {
			int list_size = 0;
			switch (type) {
			case 101:
				list_size=listTv.size();
				break;
			case 102:
				list_size=listRadio.size();
				break;

			default:
				break;
			}
			
			return list_size;
		}

		/**
		 * Returns the position itself, not the programme object.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder stored in a recycled row's tag; only new rows are inflated and looked
		 * up. The number and image_bg fields are never filled here.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=new ViewHolder();

			if (convertView==null) {
				convertView = inflater.inflate(R.layout.infoproghotlistitem, null);
				viewHolder = new ViewHolder();
				
				viewHolder.title = (TextView) convertView.findViewById(R.id.infoproghotlistitem_main_msg);
				viewHolder.date = (TextView) convertView.findViewById(R.id.infoproghotlistitem_main_date);
				viewHolder.number = (TextView) convertView.findViewById(R.id.infoproghotlistitem_main_watchno);
				viewHolder.detail = (TextView) convertView.findViewById(R.id.infoproghotlistitem_main_submsg);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.infoproghotlistitem_detailimage);
				// Each newly inflated cover view is added to the base class's clearlist.
				clearlist.add(viewHolder.image);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			switch (type) {
			case 101:
				viewHolder.title.setText(listTv.get(position).pgm_name);
				viewHolder.date.setText(listTv.get(position).updatedDate);
				viewHolder.detail.setText(listTv.get(position).pgm_desc);
				// Loads the cover by URL with the memory cache off and the file cache on.
				AQuery aq = new AQuery(viewHolder.image);
				aq.image(listTv.get(position).pgm_cover_link, false, true);
				break;
			case 102:
				viewHolder.title.setText(listRadio.get(position).pgm_name);
				viewHolder.date.setText(listRadio.get(position).updatedDate);
				viewHolder.detail.setText(listRadio.get(position).pgm_desc);
				AQuery aq1 = new AQuery(viewHolder.image);
				aq1.image(listRadio.get(position).pgm_cover_link, false, true);
				break;

			default:
				break;
			}
			
			return convertView;
        }
        
        class ViewHolder{
			TextView title;
			TextView date;
			TextView number;
			TextView detail;
        	ImageView image;
        	ImageView image_bg;
		}
        /**
         * Passes uri, the fragment's category id and the type to the detail screen, plus the
         * clicked row's pgm_id. Tablets open a TV- or radio-specific detail pane; phones use one
         * review-detail fragment for both.
         */
        @Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        	LogUtil.info("pgm", "item on click");
			Bundle b = new Bundle();
			b.putString("uri", "" + uri);
			b.putString("cat_id", "" + InforMoreFragment.this.id);
			// Stored as a string here, whereas the incoming bundle holds newstype as an int.
			b.putString("newstype", "" + type);
			LogUtil.info(TAG, "当前是什么类型"+type);
        	switch (type) {
			case 101:
				LogUtil.info("pgm", "tv on click");
				b.putString("pgm_id", listTv.get(position).pgm_id);
				if (Constant.isTablet) {
					DetaiBaseFragment	fragment = new InfoPlayTvDetailFragment_tablet_new(b);
					self_tab.switchDetail(fragment);
				}else {
					DetaiBaseFragment fragment = new InfoprogReviewdetailFragment(b);
					self.addContent(fragment);
				}
				break;
			case 102:
				LogUtil.info("pgm", "radio on click");
				b.putString("pgm_id", listRadio.get(position).pgm_id);
				if (Constant.isTablet) {
					DetaiBaseFragment fragment = new InfoPlayRadioDetailFragment_tablet_new(b);
					self_tab.switchDetail(fragment);
				}else {
					DetaiBaseFragment fragment = new InfoprogReviewdetailFragment(b);
					self.addContent(fragment);
				}
				break;

			default:
				break;
			}
		}
        /**
         * Only state 0 (idle) triggers paging: the list must rest with its last row visible, more
         * data must remain, and no request may be running.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        	switch (scrollState) {
			case 0:
				// idle at the last item: load the next page
				if (view.getLastVisiblePosition() == (view.getCount() - 1) && !nomoredatafromapi && !loadingmore) {
					// Marks a request as running only when a network is available.
					loadingmore = CommonUtillity.isNetworkAvailable(InforMoreFragment.this.parent); // offline, req sends nothing and calls nothing back
					

					if (type == 101) {
						
			        	LogUtil.info("InfoPlayTvDetailFragment", "------------scroll refresh url="+uri + (uri.contains("?") ? "&" : "?") + "pgm_id="+id + "&start="+ listTv.size() + "&" + ResourceTaker.HTTP_EXTRA_DATA);
						
						// Uses the current list size as the start offset. With 15 rows loaded and
						// row 14 visible when scrolling stops, the request carries start=15. The
						// logged address shows pgm_id, while the sent one uses cat_id.
						APIAsyncTask.req(InforMoreFragment.this.parent,uri + (uri.contains("?") ? "&" : "?") + "cat_id="+id + "&start="+ listTv.size() + "&" + ResourceTaker.HTTP_EXTRA_DATA, InforMoreFragment.this.httpclient, new APIAsyncTask.APIAsyncTaskListener() {

							@Override
							public void onSuccess(APIAsyncTask task, int mode, Object response) {
								loadingmore = false;
								try {
									// Each object needs all seven keys; a missing key throws
									// JSONException, and the rows already added stay in the list.
									JSONArray tempjson=Jsonhandler.parseJSONArray(response.toString());
		        					
		        					for (int i = 0; i < tempjson.length(); i++) {
										InfoReviewProgram tvReview=new InfoReviewProgram();
										JSONObject pgmjason=tempjson.getJSONObject(i);
										tvReview.pgm_id=pgmjason.getString("pgm_id");
										tvReview.pgm_name=pgmjason.getString("pgm_name");
										tvReview.pgm_cover_link=pgmjason.getString("pgm_cover_link");
										tvReview.fb_weibo_link=pgmjason.getString("fb_weibo_link");
										tvReview.pgm_desc=pgmjason.getString("pgm_desc");
										tvReview.updatedDate=pgmjason.getString("updatedDate");
										tvReview.pgm_type=pgmjason.getString("pgm_type");
										listTv.add(tvReview);
									}
		        					adapter.notifyDataSetChanged();
									// Pages are treated as 15 items long. A reply of 9 items after
									// 15 makes 24 rows and ends paging.
									if (tempjson.length()<15) {
										nomoredatafromapi=true;
									}
								
								} catch (NullPointerException e) {
									// A NullPointerException while parsing counts as the end of
									// the data only if the response itself is the string "null".
									if (response.equals("null")) {
										nomoredatafromapi=true;
									}

									e.printStackTrace();
								}catch (JSONException e) {
									e.printStackTrace();
								}
							
							}

							// A failed or cancelled request only clears loadingmore. The next idle stop
							// at the bottom sends the same start offset again.
							@Override
							public void onFailed(APIAsyncTask task, int mode, String errormsg) {
								loadingmore = false;
							}

							@Override
							public void onCanceled(APIAsyncTask task, int mode) {
								loadingmore = false;
							}
						});
						
						
					}else {
				
	        	
						// Same paging as the TV branch, but it sends the id as pgm_id and offsets
						// by listRadio's size.
						APIAsyncTask.req(InforMoreFragment.this.parent,uri + (uri.contains("?") ? "&" : "?") + "pgm_id="+id + "&start="+ listRadio.size() + "&" + ResourceTaker.HTTP_EXTRA_DATA, InforMoreFragment.this.httpclient, new APIAsyncTask.APIAsyncTaskListener() {

							@Override
							public void onSuccess(APIAsyncTask task, int mode, Object response) {
								loadingmore = false;
								try {
									JSONArray tempjson=Jsonhandler.parseJSONArray(response.toString());
		        					
		        					for (int i = 0; i < tempjson.length(); i++) {
										InfoReviewProgram infoRadioReview=new InfoReviewProgram();
										JSONObject pgmjason=tempjson.getJSONObject(i);
										infoRadioReview.pgm_id=pgmjason.getString("pgm_id");
										infoRadioReview.pgm_name=pgmjason.getString("pgm_name");
										infoRadioReview.pgm_cover_link=pgmjason.getString("pgm_cover_link");
										infoRadioReview.fb_weibo_link=pgmjason.getString("fb_weibo_link");
										infoRadioReview.pgm_desc=pgmjason.getString("pgm_desc");
										infoRadioReview.updatedDate=pgmjason.getString("updatedDate");
										// Radio items take no pgm_type, so that field stays unset
										// for them.
										listRadio.add(infoRadioReview);
									}
		        					adapter.notifyDataSetChanged();
		        					
									if (tempjson.length()<15) {
										nomoredatafromapi=true;
									}
								
								} catch (NullPointerException e) {
									if (response.equals("null")) {
										nomoredatafromapi=true;
									}

									e.printStackTrace();
								}catch (JSONException e) {
									e.printStackTrace();
								}
							
							}

							@Override
							public void onFailed(APIAsyncTask task, int mode, String errormsg) {
								loadingmore = false;
							}

							@Override
							public void onCanceled(APIAsyncTask task, int mode) {
								loadingmore = false;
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
         * Left empty: paging is decided only when scrolling stops.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
	}

}
