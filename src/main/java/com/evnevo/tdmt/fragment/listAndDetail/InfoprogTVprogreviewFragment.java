/*
 * Shows a vertical stack of programme-review categories, each with a collapsible horizontal strip
 * of programme covers, and opens detail screens when entries are tapped. onActivityCreated first
 * takes the category array cached in Constant for the current language; if none is cached it
 * fetches it and stores it back, then filldata builds one row per category. Each row either reuses
 * a sub-list found in Constant.review_list under its full request URL or fetches it
 * asynchronously, carrying the row view in the request params so the callback binds the right
 * strip. The inner adapter renders programmes and routes taps to the phone or tablet host recorded
 * in onAttach.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.ListDetailActivity;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LanguageManager;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.MtelUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.HashMap;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoprogTVprogreviewFragment extends Fragment {
	private View tempview;
	protected View _view;
	// GLOBALS
	private AQuery Aq;
	/**
	 * Category array for the current language, filled by selectdata from the per-language cache or
	 * by the network callback and read by filldata; null means nothing is cached yet.
	 */
	private JSONArray tempjson_tv_preview;
	/**
	 * Created in onActivityCreated only while still null, so one client is shared by the category
	 * request and every per-category request.
	 */
	public HttpClient httpclient = null;
	private Fragment _self;
	/**
	 * Set in onAttach only when the host's exact class is ListDetailActivity; used for tablet
	 * navigation.
	 */
	private ListDetailActivity self_tab;
	/**
	 * Set in onAttach only when the host's exact class is MyActivity; a subclass of either host
	 * matches neither branch and leaves both fields null.
	 */
	private MyActivity self;
	private Context ctx;
	private FragmentActivity parent;




	private LinearLayout mainlayout;
	private String language;

	/**
	 * Rebuilt for each category served from the cache and handed to that category's adapter;
	 * reassigning it does not touch the Vector an earlier adapter already holds.
	 */
	private Vector tempvt;

	private final String TAG = "InfoprogTVprogreviewFragment";
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	public int index = 0;
	/**
	 * Whether the first programme should be auto-opened in the tablet detail pane; the adapter
	 * clears it after doing so once.
	 */
	private boolean isDefault;

	/**
	 * When the framework re-creates this fragment it uses the no-argument constructor, so
	 * isDefault is then false.
	 */
	@SuppressLint("ValidFragment")
	public InfoprogTVprogreviewFragment(boolean isDeFault) {
		this.isDefault = isDeFault;
	}

	public InfoprogTVprogreviewFragment() {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; selectdata and the request callback use it to pick a Constant slot, and
		// any language other than the four matched leaves tempjson_tv_preview null, so every start
		// sends a request.
		language = LanguageManager.getLangageManager(this.getActivity()).getLanguage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mview = inflater.inflate(R.layout.infoprogreviewfragment,
					container, false);
		this.Aq = new AQuery(mview);
		return mview;

	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this._self = this;
		// getView only returns the inflated layout from this callback onward, which is why
		// findview and all row building happen here rather than in onCreateView.
		this._view = getView();

		findview();

		if (this.httpclient == null)
			this.httpclient = MtelUtil.getNewHttpClient();
		selectdata();

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this._self.getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;// 屏幕的高度
		int screenWidth = metrics.widthPixels;// 屏幕的宽度

		fragmentManager = getFragmentManager();

		// 开启事务
		fragmentTransaction = fragmentManager.beginTransaction();

		// No cached data for this language: load the category list
		if (tempjson_tv_preview == null) {
			// The category request ends with an ampersand so HTTP_EXTRA_DATA can be appended
			// directly.
			String url = "http://apps2.broadcast.example/global/json/tvpgmreview.php?newscat=all&";
			url += ResourceTaker.HTTP_EXTRA_DATA;


			APIAsyncTask.req(this._self.getActivity(), url, this.httpclient, new APIAsyncTask.APIAsyncTaskListener() {
				@Override
				public void onSuccess(APIAsyncTask task, int mode, Object response) {
					// The parsed array is kept and cached even if the activity has gone; only
					// building rows needs an attached activity.
					tempjson_tv_preview = Jsonhandler.parseJSONArray(response.toString());
					if (_self.getActivity() != null)
						filldata();
					if (language.equals("zh_CN")) {
						Constant.tempjson_tv_preview_cn = tempjson_tv_preview;
					} else if (language.equals("zh_TW")) {
						Constant.tempjson_tv_preview_zh = tempjson_tv_preview;
					} else if (language.equals("en_US")) {
						Constant.tempjson_tv_preview_en = tempjson_tv_preview;
					} else if (language.equals("fr_FR")) {
						Constant.tempjson_tv_preview_pt = tempjson_tv_preview;
					} 

				}

				@Override
				public void onFailed(APIAsyncTask task, int mode, String errormsg) {}

				@Override
				public void onCanceled(APIAsyncTask task, int mode) {}


			});

		} else {
			// With cached categories the rows are built synchronously.
			filldata();
		}


	}




	/**
	 * Adds one inflated row per category to mainlayout in array order; a JSONException, such as a
	 * category missing cat_name or cat_id, ends the loop, keeping rows already added and dropping
	 * the rest.
	 */
	@SuppressLint("WrongViewCast")
	private void filldata() {
		try {
			for (int k = 0; k < this.tempjson_tv_preview.length(); k++) {
				JSONObject tempjsonobj = this.tempjson_tv_preview
						.getJSONObject(k);
				this.tempview = View.inflate(this._self.getActivity(),
						R.layout.infoprogcast_listitem, null);
				((TextView) this.tempview.findViewById(R.id.listitem_title))
						.setText(tempjsonobj.getString("cat_name"));
				((TextView) this.tempview.findViewById(R.id.listitem_title))
						.setTag(new View[] {
								(HListView) this.tempview.findViewById(R.id.listitem_sublist),
								(ImageView) this.tempview.findViewById(R.id.arrow_image) });
				// Tapping the title expands or collapses the sub list
				((TextView) this.tempview.findViewById(R.id.listitem_title))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The title's tag holds that row's strip and arrow, so the shared
								// listener shape never depends on loop variables that change on
								// later passes.
								View[] tempview = (View[]) v.getTag();
								if (tempview[0].getVisibility() == View.VISIBLE) {
									tempview[0].setVisibility(View.GONE);
									((ImageView) tempview[1])
											.setImageResource(R.drawable.general_list_arrow_down);
								} else {
									tempview[0].setVisibility(View.VISIBLE);
									((ImageView) tempview[1])
											.setImageResource(R.drawable.general_list_arrow_up);
								}

							}
						});
				// Only the first category starts expanded with an up arrow; the others keep the
				// layout's own visibility.
				if (k == 0) {
					((HListView) this.tempview
							.findViewById(R.id.listitem_sublist))
							.setVisibility(View.VISIBLE);
					((ImageView) this.tempview.findViewById(R.id.arrow_image))
							.setImageResource(R.drawable.general_list_arrow_up);
				}
				((TextView) this.tempview.findViewById(R.id.listitem_more))
						.setTag(new String[] {
								"http://apps2.broadcast.example/global/json/tvpgmreview.php?newscat=all",
								tempjsonobj.getString("cat_id") });
				((TextView) this.tempview.findViewById(R.id.listitem_more))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle b = new Bundle();
								String[] tempstrings = (String[]) v.getTag();
								b.putString("uri", tempstrings[0] + "");
								b.putString("id", tempstrings[1] + "");
								b.putInt("newstype", 101);
								// Tablet hosts swap the list pane and phone hosts push the
								// fragment; this relies on Constant.isTablet agreeing with the
								// host set in onAttach, since the other host field is null.
								DetaiBaseFragment fragment = new InforMoreFragment(
										b);
								if (Constant.isTablet) {
									self_tab.switchList(fragment);
								} else {
									self.addContent(fragment);
								}
							}
						});

				// The params travel with the request so the callback can find this row's view and
				// cat_id after the loop has moved on and tempview points at a later row.
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("view", this.tempview);
				params.put("cat_id", tempjsonobj.getString("cat_id") + "");
				// For cat_id 7 the key becomes the base URL plus "&cat_id=7&" plus
				// HTTP_EXTRA_DATA; the cache lookup and the request use this exact string.
				String url = "http://apps2.broadcast.example/global/json/tvpgmreview.php?newscat=all";
				url += "&cat_id=" + tempjsonobj.getString("cat_id") + "&"
						+ ResourceTaker.HTTP_EXTRA_DATA;
				if (Constant.review_list.containsKey(url)) {
					tempvt = new Vector();
					JSONArray tempjson = Constant.review_list.get(url);
					try {
						for (int i = 0; i < tempjson.length(); i++) {
							JSONObject jsonobj = tempjson.getJSONObject(i);
							tempvt.add(jsonobj);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					ProgReviewSubListAdatper tempadatper = new ProgReviewSubListAdatper(
							this._self.getActivity(), tempvt, tempjsonobj.getString("cat_id") + "");
					Drawable d  = getResources().getDrawable(R.drawable.general_thumbnail_frame_defaultimage_0530);
					int height = d.getIntrinsicHeight();
					int width = d.getIntrinsicWidth();
					// The strip height is the placeholder thumbnail's intrinsic height plus 20
					// pixels, e.g. a 150-pixel drawable gives a 170-pixel strip.
					android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height + 20);
					((HListView) this.tempview.findViewById(R.id.listitem_sublist)).setLayoutParams(lp);
					((HListView) this.tempview.findViewById(R.id.listitem_sublist)).setAdapter(tempadatper);
					((HListView) this.tempview.findViewById(R.id.listitem_sublist)).setOnItemClickListener(tempadatper);
				} else {
					APIAsyncTask.APIAsyncTaskListener listener = new APIAsyncTask.APIAsyncTaskListener() {

						@Override
						public void onSuccess(APIAsyncTask task, int mode, Object response) {
							// Skips binding if the fragment was detached while the request ran,
							// since getResources needs an attached fragment.
							if (_self.getActivity() == null)
								return;
							Vector tempvt = new Vector();
							JSONArray tempjson = Jsonhandler
									.parseJSONArray(response.toString());
							// A malformed entry stops parsing at that point; entries read before
							// it are still shown.
							try {
								for (int i = 0; i < tempjson.length(); i++) {
									JSONObject tempjsonobj = tempjson
											.getJSONObject(i);
									tempvt.add(tempjsonobj);

								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// cat_id and the row view are read back from the request params rather
							// than from loop locals.
							ProgReviewSubListAdatper tempadatper = new ProgReviewSubListAdatper(
									_self.getActivity(), tempvt, task.getParams()
											.get("cat_id").toString() + "");
							Drawable d  = getResources().getDrawable(R.drawable.general_thumbnail_frame_defaultimage_0530);
							int height = d.getIntrinsicHeight();
							int width = d.getIntrinsicWidth();
							android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height + 20);
							((HListView) ((View) task.getParams().get("view"))
									.findViewById(R.id.listitem_sublist)).setLayoutParams(lp);
							((HListView) ((View) task.getParams().get("view"))
									.findViewById(R.id.listitem_sublist)).setAdapter(tempadatper);
							((HListView) ((View) task.getParams().get("view"))
									.findViewById(R.id.listitem_sublist)).setOnItemClickListener(tempadatper);

						}

						@Override
						public void onFailed(APIAsyncTask task, int mode, String errormsg) {}

						@Override
						public void onCanceled(APIAsyncTask task, int mode) {}

					};
					// The row is added to mainlayout right after this call, before the response
					// arrives, so the strip is bound later in place.
					APIAsyncTask.req(this._self.getActivity(), url, this.httpclient, listener, params);
				}
				this.mainlayout.addView(this.tempview);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the language's cached array into tempjson_tv_preview, or leaves it unchanged for an
	 * unmatched language; must run before the null check in onActivityCreated.
	 */
	private void selectdata() {

		if (language.equals("zh_CN")) {
			tempjson_tv_preview = Constant.tempjson_tv_preview_cn;
		} else if (language.equals("zh_TW")) {
			tempjson_tv_preview = Constant.tempjson_tv_preview_zh;
		} else if (language.equals("en_US")) {
			tempjson_tv_preview = Constant.tempjson_tv_preview_en;
		} else if (language.equals("fr_FR")) {
			tempjson_tv_preview = Constant.tempjson_tv_preview_pt;
		} 

	}

	private void setListener() {
	}
	private void findview() {
		// Needs _view, so it can only run after getView is non-null.
		mainlayout = (LinearLayout) this._view
				.findViewById(R.id.infoprog_review_mainlayout);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.parent = (FragmentActivity) activity;
		this.ctx = activity.getApplicationContext();
		// Compares exact classes, so exactly one of self and self_tab is set, or neither.
		if (activity.getClass() == MyActivity.class) {
			self = (MyActivity) activity;
		} else if (activity.getClass() == ListDetailActivity.class) {
			self_tab = (ListDetailActivity) activity;
		}

		
	}
	/**
	 * Adapter over a Vector of programme JSONObjects for one category strip, also serving as the
	 * strip's item-click listener.
	 */
	public class ProgReviewSubListAdatper extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		Activity context;
		LayoutInflater mInflater;
		Vector pgmlists;
		Vector castlists = new Vector();
		/**
		 * Put into detail bundles; left null by the shorter constructors, in which case the bundle
		 * gets the string "null".
		 */
		String cat_id = null; 


		class ViewHolder {
			ImageView mainimage;
			TextView title;
			ImageView sound;
			ImageView shadow;
			TextView detail;
		}

		public ProgReviewSubListAdatper(Activity mcontext) {
			context = mcontext;
			mInflater = context.getLayoutInflater();
		}

		public ProgReviewSubListAdatper(Activity mcontext, Vector pgmlists) {
			this(mcontext);
			this.pgmlists = pgmlists;
		}

		public ProgReviewSubListAdatper(Activity mcontext, Vector pgmlists, String cat_id) {
			this(mcontext);
			this.pgmlists = pgmlists;
			this.cat_id = cat_id;

		} 
		@Override
		public int getCount() {
			// A null Vector shows an empty strip instead of failing.
			return pgmlists != null ? pgmlists.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup group) {
			JSONObject tempjsonobj = (JSONObject) pgmlists.get(position);
			try {
				// On tablets the first item is opened in the detail pane once
				if (position == 0 && Constant.isTablet && isDefault) {
					Bundle b = new Bundle();
					String url = "http://apps2.broadcast.example/global/json/tvpgmreview.php?newscat=all";
					b.putString("uri", url);
					b.putString("cat_id", cat_id + "");
					b.putString("pgm_id", tempjsonobj.getString("pgm_id") + "");
					b.putString("newstype", "101");
					DetaiBaseFragment fragment = new InfoPlayTvDetailFragment_tablet_new(b) ;
					
					self_tab.switchDetail(fragment);
					isDefault = false;
				}
				// A fresh holder is made on each call but replaced by the stored tag when a view
				// is recycled.
				ViewHolder holder = new ViewHolder();
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.listitem_sublist_item, null);
					holder.mainimage = (ImageView) convertView
							.findViewById(R.id.listitem_sublist_item_image);
					holder.title = (TextView) convertView
							.findViewById(R.id.listitem_sublist_item_msg);
					holder.sound = (ImageView) convertView
							.findViewById(R.id.listitem_sublist_item_sound);
					holder.shadow = (ImageView) convertView
							.findViewById(R.id.listitem_sublist_item_shadow);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Visibility is reset on every bind because recycled views keep the state of the
				// item they showed before.
				holder.sound.setVisibility(View.GONE);
				holder.shadow.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(tempjsonobj.getString("pgm_name"));
				AQuery aQuery = new AQuery(holder.mainimage);
				// The cover may be an array, of which only the first URL is loaded, or a string;
				// an empty string skips loading.
				if (tempjsonobj.get("pgm_cover_link") instanceof JSONArray) {
					for (int j = 0; j < tempjsonobj.getJSONArray(
							"pgm_cover_link").length()
							&& j < 1; j++) {
						aQuery.image(tempjsonobj.getJSONArray("pgm_cover_link")
								.getString(j));
					}
				} else if (!tempjsonobj.getString("pgm_cover_link").equals("")) {
					aQuery.image(tempjsonobj.getString("pgm_cover_link"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			LogUtil.info("onitem","0000000000000000000000000+on item click+" );
			JSONObject tempjsonobj;
			try {
				// arg2 is the tapped position, matching pgmlists indices because getCount reports
				// the Vector's size.
				tempjsonobj = (JSONObject) pgmlists.get(arg2);
				Bundle b = new Bundle();
				String url = "http://apps2.broadcast.example/global/json/tvpgmreview.php?newscat=all";
				b.putString("uri", url);
				b.putString("cat_id", cat_id + "");
				b.putString("pgm_id", tempjsonobj.getString("pgm_id") + "");
				b.putString("newstype", "101");
				// Tablets show the programme in the detail pane through self_tab; phones push a
				// detail fragment through self.
				if (Constant.isTablet) {
					DetaiBaseFragment fragment = new InfoPlayTvDetailFragment_tablet_new(
							b);
					self_tab.switchDetail(fragment);
				} else {
					DetaiBaseFragment fragment = new InfoprogReviewdetailFragment(
							b);
					self.addContent(fragment);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
