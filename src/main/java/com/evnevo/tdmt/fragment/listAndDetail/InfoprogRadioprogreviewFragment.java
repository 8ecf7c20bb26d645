/*
 * Shows radio programme reviews as a vertical stack of collapsible category rows, each holding a
 * horizontal strip of programmes. onAttach records whether the host is the phone activity
 * (MyActivity) or the tablet activity (ListDetailActivity), and onCreate reads the UI language.
 * onActivityCreated takes the category array from a per-language cache in Constant, or fetches and
 * caches it, then calls fillData. fillData inflates one row per category and sends a second
 * request per category; each response fills that row's HListView with a ProgReviewSubListAdatper.
 * One HttpClient is shared by all these requests, and isDefault is consumed once by whichever
 * adapter first binds position 1.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class InfoprogRadioprogreviewFragment extends Fragment {
	private AQuery Aq;
	private Context ctx;

	protected View _view;
	private Fragment _self;
	private LinearLayout mainlayout;
	private View tempview;
	private FragmentActivity parent;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private MyActivity self;
	private ListDetailActivity self_tab;
	/**
	 * Created lazily in onActivityCreated and reused for the category request and every
	 * per-category request.
	 */
	public HttpClient httpclient = null;
	public int index = 0;
	private String language;
	/**
	 * Category array, taken from the per-language cache or from the response; null means it still
	 * has to be fetched.
	 */
	private JSONArray tempjson_radio_preview;

	/**
	 * Only the boolean constructor sets this. It is read and then cleared by the adapter's getView
	 * so the tablet auto-open happens at most once per fragment instance.
	 */
	private boolean isDefault;

	public InfoprogRadioprogreviewFragment() {

	}
	/**
	 * Needs the lint suppression because the framework re-creates fragments through the no-arg
	 * constructor, which leaves isDefault false.
	 */
	@SuppressLint("ValidFragment")
	public InfoprogRadioprogreviewFragment(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = (FragmentActivity) activity;
		ctx = activity.getApplicationContext();
		// Compares exact classes, so a subclass of either activity assigns neither field. Click
		// handlers later choose self or self_tab from Constant.isTablet, not from which field was
		// set.
		if (activity.getClass() == MyActivity.class) {
			self = (MyActivity) activity;
		} else if (activity.getClass() == ListDetailActivity.class) {
			self_tab = (ListDetailActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.infoprogreviewfragment,
				container, false);
		// Binding AQuery to the inflated view lets onActivityCreated find mainlayout by id.
		Aq = new AQuery(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here so selectdata and the cache write in the response callback have a value. A
		// language outside the four codes checked never reads or fills the cache.
		language = LanguageManager.getLangageManager(getActivity()).getLanguage();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		_self = this;
		_view = getView();

		mainlayout = (LinearLayout) Aq.id(R.id.infoprog_review_mainlayout)
				.getView();
		
		if (httpclient == null) {
			httpclient = MtelUtil.getNewHttpClient();
		}
		// Must run before the null check so a cached array skips the network entirely.
		selectdata();
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		if (tempjson_radio_preview==null) {
			APIAsyncTask
					.req(_self.getActivity(),
							"http://api.broadcaster.example/global/json/radiopgmreview.php?"
									+ ResourceTaker.HTTP_EXTRA_DATA,
							httpclient, new APIAsyncTask.APIAsyncTaskListener() {
								public void onSuccess(APIAsyncTask task,
										int mode, Object response) {
									// Stored both on this fragment and in the language's Constant
									// slot, so later instances with the same language reuse it
									// without a request.
									tempjson_radio_preview = Jsonhandler.parseJSONArray(response
											.toString());
									if (language.equals("zh_CN")) {
										Constant.tempjson_radio_preview_cn = tempjson_radio_preview;
									}else if (language.equals("zh_TW")) {
										Constant.tempjson_radio_preview_zh = tempjson_radio_preview;
									}else if (language.equals("en_US")) {
										Constant.tempjson_radio_preview_en = tempjson_radio_preview;
									}else if (language.equals("fr_FR")) {
										Constant.tempjson_radio_preview_pt = tempjson_radio_preview;
									}
									// If the fragment was detached before the response arrived, no
									// rows are built, but the cache has already been filled.
									if (_self.getActivity() != null) {
										fillData();
									}
								}

								// A failed or cancelled category request leaves the layout empty
								// and shows no message.
								public void onFailed(APIAsyncTask task,
										int mode, String errormsg) {

								}

								public void onCanceled(APIAsyncTask task,
										int mode) {

								}
							});
		} else {
			fillData();
		}
	}

	@SuppressLint("WrongViewCast")
	private void fillData() {

		int i = 0;
		try {

			// A JSONException ends the loop and keeps the rows already added. Any other exception,
			// such as calling length on a null array, ends at the alert dialog below.
			for (i = 0; i < tempjson_radio_preview.length(); i++) {
				JSONObject tempjsonobj = tempjson_radio_preview
						.getJSONObject(i);

				tempview = View.inflate(_self.getActivity(),
						R.layout.infoprogcast_listitem, null);

				((TextView) tempview.findViewById(R.id.listitem_title))
						.setText(tempjsonobj.getString("cat_name"));
				
				((TextView) tempview.findViewById(R.id.listitem_title)).setTag(new View[] { (HListView) tempview.findViewById(R.id.listitem_sublist), (ImageView) tempview.findViewById(R.id.arrow_image) });
				((TextView) tempview.findViewById(R.id.listitem_title)).setOnClickListener (new View.OnClickListener(){

					// Toggles the category's sub list and flips the arrow
					public void onClick(View v) {
						// Tag holds the row's sublist and arrow views, so one listener reaches the
						// clicked row's own views. Here it collapses a visible list to GONE with a
						// down arrow, otherwise expands it with an up arrow.
						View[] tempview = (View[]) v.getTag();
						if (tempview[0].getVisibility() == View.VISIBLE) {
							tempview[0].setVisibility(View.GONE);
							((ImageView) tempview[1]).setImageResource(R.drawable.general_list_arrow_down);
						} else {
							
							tempview[0].setVisibility(View.VISIBLE);
							((ImageView) tempview[1]).setImageResource(R.drawable.general_list_arrow_up);
						}
						
					}
					
				});

				// Only the first category is forced open with an up arrow.
				if (i == 0) {
					((HListView) tempview.findViewById(R.id.listitem_sublist))
							.setVisibility(View.VISIBLE);
					((ImageView) tempview.findViewById(R.id.arrow_image)).setImageResource(R.drawable.general_list_arrow_up);
				}

				((TextView) tempview.findViewById(R.id.listitem_more)).setTag(new String[] { 
						"http://api.broadcaster.example/global/json/radiopgmreview.php",
						tempjsonobj.getString("cat_id") });

				((TextView) tempview.findViewById(R.id.listitem_more))
						.setOnClickListener(new View.OnClickListener() {

							// The tag holds the base URI and this row's cat_id. newstype 102 is
							// passed to the "more" list fragment.
							public void onClick(View v) {
								LogUtil.info("pgm", "click_more");
								Bundle b = new Bundle();
								String[] tempstrings = (String[]) v.getTag();
								b.putString("uri", "" + tempstrings[0]);
								b.putString("id", "" + tempstrings[1]);
								b.putInt("newstype", 102);
								DetaiBaseFragment fragment = new InforMoreFragment(b);
								// On tablets the list pane is swapped through self_tab; on phones
								// the fragment is pushed through self, both set in onAttach.
								if (Constant.isTablet) {									
									self_tab.switchList(fragment);
								} else {									
									self.addContent(fragment);
								}
							}

						});

				// The tempview field is overwritten on the next loop pass, so the row view and
				// cat_id travel with the request and the callback reads them back through
				// task.getParams.
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("view", tempview);
				params.put("cat_id", tempjsonobj.getString("cat_id"));
				APIAsyncTask
						.req(_self.getActivity(),
								"http://api.broadcaster.example/global/json/radiopgmreview.php?cat_id="
										+ tempjsonobj.getString("cat_id")
										+ "&" +ResourceTaker.HTTP_EXTRA_DATA,
								httpclient, new APIAsyncTask.APIAsyncTaskListener() {
									public void onSuccess(APIAsyncTask task,
											int mode, Object response) {
										// Dropped once detached, because getResources below needs
										// an attached fragment.
										if (_self.getActivity() == null) {
											return;
										}
										Vector tempvt = new Vector();
										JSONArray tempjson = Jsonhandler
												.parseJSONArray(response
														.toString());
										int k = 0;
										try {
											// A JSONException part way keeps the programmes
											// collected so far.
											for (k = 0; k < tempjson.length(); k++) {
												JSONObject tempjsonobj = tempjson
														.getJSONObject(k);
												tempvt.add(tempjsonobj);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										ProgReviewSubListAdatper tempadatper = new ProgReviewSubListAdatper(
												_self.getActivity(), tempvt,
												"" + task.getParams().get(
														"cat_id").toString());

										// Strip height is the placeholder thumbnail's intrinsic
										// height plus 20 px at full width (-1). For example, a 150
										// px placeholder gives a 170 px strip.
										Drawable d = getResources()
												.getDrawable(
														R.drawable.general_thumbnail_frame_defaultimage_0530);
										int h = d.getIntrinsicHeight();
										d.getIntrinsicWidth();

										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,
												(h + 20));

										((HListView) ((View) task.getParams()
												.get("view"))
												.findViewById(R.id.listitem_sublist)).setLayoutParams(lp);
										
										((HListView) ((View) task.getParams()
												.get("view"))
												.findViewById(R.id.listitem_sublist)).setAdapter(tempadatper);
										((HListView) ((View) task.getParams()
												.get("view"))
												.findViewById(R.id.listitem_sublist)).setOnItemClickListener(tempadatper);
									}

									public void onFailed(APIAsyncTask task,
											int mode, String errormsg) {

									}

									public void onCanceled(APIAsyncTask task,
											int mode) {

									}
								}, params);

				// The row is added straight away; its strip stays empty until that category's
				// response arrives.
				mainlayout.addView(tempview);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			// Shows a single OK dialog reporting that no result was found; the OK button only
			// cancels the dialog.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					_self.getActivity());
			alertDialog.setTitle(_self.getActivity().getString(
					R.string.app_name));
			alertDialog.setMessage(_self.getActivity().getString(
					R.string.message_ResultNotFound));
			alertDialog.setNegativeButton(_self.getActivity().getString(
					R.string.common_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			alertDialog.show();
		}

	}
	
	/**
	 * Maps the language code to its Constant cache slot. An unmatched language leaves the field
	 * untouched, so a new instance fetches.
	 */
	private void selectdata() {
		if (language.equals("zh_CN")) {
			tempjson_radio_preview = Constant.tempjson_radio_preview_cn;
		}else if (language.equals("zh_TW")) {
			tempjson_radio_preview = Constant.tempjson_radio_preview_zh;
		}else if (language.equals("en_US")) {
			tempjson_radio_preview = Constant.tempjson_radio_preview_en;
		}else if (language.equals("fr_FR")) {
			tempjson_radio_preview = Constant.tempjson_radio_preview_pt;
		}
	}

	private void findview() {
		mainlayout = (LinearLayout) _view.findViewById(R.id.infoprog_review_mainlayout);
	}

	private void setListener() {

	}
	
	/**
	 * Backs one category's strip. It holds that category's programme objects and cat_id, and also
	 * handles clicks on the strip.
	 */
	public class ProgReviewSubListAdatper extends BaseAdapter implements it.sephiroth.android.library.widget.AdapterView.OnItemClickListener{

		Vector castlists = new Vector();
		Vector pgmlists = new Vector();
		/**
		 * Copied into every detail bundle so the detail screen knows the category.
		 */
		String cat_id = null;
		Activity context;
		LayoutInflater mInflater;

		public ProgReviewSubListAdatper(Activity mcontext) {
			super();
			this.context = mcontext;

			this.mInflater = context.getLayoutInflater();
		}

		public ProgReviewSubListAdatper(Activity mcontext, Vector pgmlists,String cat_id) {
			this(mcontext);
			this.pgmlists = pgmlists;
			this.cat_id = cat_id;
		}

		/**
		 * Count comes from pgmlists, the vector passed in by the per-category callback.
		 */
		public int getCount() {
			return pgmlists.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup group) {
			
			JSONObject tempjsonobj = (JSONObject) pgmlists.get(position);
			View view = convertView;
			try {
				// On tablets, the default fragment opens the second programme's detail once
				if (Constant.isTablet && isDefault && position == 1) {
					Bundle b = new Bundle();
					b.putString("uri",
							"http://api.broadcaster.example/global/json/radiopgmreview.php");
					b.putString("cat_id", "" + cat_id);
					b.putString("pgm_id", "" + tempjsonobj.getString("pgm_id"));
					b.putString("newstype", "102");
					self_tab.switchDetail(new InfoPlayRadioDetailFragment_tablet_new(b));
					// Cleared on the fragment, so later binds of position 1 in this or another
					// category's strip do not reopen the detail.
					isDefault = false;
				}
				
				// A fresh holder is replaced by the stored one when convertView is recycled.
				ViewHolder holder = new ViewHolder();
				
				if (view == null) {
					view = mInflater.inflate(
							R.layout.listitem_sublist_item, null);
					holder.mainimage = (ImageView) view.findViewById(R.id.listitem_sublist_item_image);
					holder.title = (TextView) view
							.findViewById(R.id.listitem_sublist_item_msg);
					holder.sound = (ImageView) view
							.findViewById(R.id.listitem_sublist_item_sound);
					holder.shadow = (ImageView) view.findViewById(R.id.listitem_sublist_item_shadow);
					
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				// Visibility and title are reset on every bind because recycled views keep the
				// last item's state.
				holder.sound.setVisibility(View.GONE);
				holder.shadow.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(tempjsonobj.getString("pgm_name"));
				
				AQuery aQuery = new AQuery(holder.mainimage);
				
				// The cover link may be an array or a string. For an array only index 0 is loaded,
				// so an empty array loads nothing. The AQuery flags skip the memory cache but use
				// the file cache.
				if (tempjsonobj.get("pgm_cover_link") instanceof JSONArray) {
					for (int j = 0; j < tempjsonobj.getJSONArray(
							"pgm_cover_link").length(); j++) {
						if (j<1) {
							aQuery.image(tempjsonobj
									.getJSONArray("pgm_cover_link")
									.getString(j), false, true);
						}

					}
				} else
				{
					// An empty string skips loading.
					if (!tempjsonobj.getString("pgm_cover_link").equals("")) 
					{
						aQuery.image(tempjsonobj
								.getString("pgm_cover_link"), false, true);
					}
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}

		/**
		 * position indexes pgmlists directly. The bundle matches the tablet auto-open one. Tablets
		 * show InfoPlayRadioDetailFragment_tablet_new in the detail pane, and phones push
		 * InfoprogReviewdetailFragment.
		 */
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			LogUtil.info("pgm", "radio pgm click");
			try {
				JSONObject tempjsonobj = (JSONObject) pgmlists.get(position);

				Bundle b = new Bundle();
				b.putString("uri",
						"http://api.broadcaster.example/global/json/radiopgmreview.php");
				b.putString("cat_id", "" + cat_id);
				b.putString("pgm_id", "" + tempjsonobj.getString("pgm_id"));
				b.putString("newstype", "102");
				if (Constant.isTablet) {
					DetaiBaseFragment fragment = new InfoPlayRadioDetailFragment_tablet_new(b);
					self_tab.switchDetail(fragment);
				} else {
					DetaiBaseFragment fragment = new InfoprogReviewdetailFragment(b);
					self.addContent(fragment);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		class ViewHolder {
			TextView title, detail;
			ImageView mainimage, sound, shadow;
		}

	}
}
