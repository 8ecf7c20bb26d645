/*
 * Shows a list of TV channels with the program now on air, loaded as a JSON array from a remote
 * service once the fragment's activity is created. onAttach records the host as the phone host
 * (MyActivity) or the tablet host (ListDetailActivity). onActivityCreated styles the list and adds
 * an empty footer, then starts the request whose success callback fills a shared Vector of
 * JSONObjects and installs the adapter. The adapter binds one channel object per row and wires a
 * live button and a program-list button. Each button passes its channel code and name through its
 * view tag and opens a fragment on the tablet or phone host, chosen by Constant.isTablet.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.tdmt.ListDetailActivity;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.MtelUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoprogNowFragment extends ListFragment {

	private static final String TAG = "InfoprogNowFragment";
	/**
	 * Created in onActivityCreated only when still null, so a client assigned before then is kept.
	 */
	public HttpClient httpclient = null;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private FragmentActivity parent;
	private ListFragment _self;
	private ListDetailActivity self_tab;
	private MyActivity self;
	public int index = 0;
	MainDataListAdatper mla = null;
	int clickedindex = -1;
	private TextView mTxtResult, mTxtComPlay;
	private TextView mEdtCountComWin, mEdtCountDraw, mEdtCountPlayerWin,
			mEdtCountSet;
	private Button mBtnStone, mBtnNet, mBtnScissors;
	private LayoutInflater mInflater;
	private Context ctx;
	private FragmentManager manager;
	private int miCountSet = 0, miCountPlayerWin = 0, miCountComWin = 0,
			miCountDraw = 0;
	/**
	 * Holds one JSONObject per channel; the adapter keeps this same Vector reference, so changes
	 * here change what the list shows.
	 */
	private Vector vtjsonlists = new Vector();
	/**
	 * Set only through the one-argument constructor and cleared after the first automatic
	 * live-detail opening, so that opening happens at most once per instance.
	 */
	private boolean isDefault;

	/**
	 * When the framework recreates the fragment it uses the no-argument constructor, which leaves
	 * isDefault false.
	 */
	@SuppressLint("ValidFragment")
	public InfoprogNowFragment(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public InfoprogNowFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a FragmentActivity.
		this.parent = (FragmentActivity) activity;
		this.ctx = activity.getApplicationContext();
		// Exact class comparison: a subclass of either host matches neither test, and that host
		// field stays null.
		if (activity.getClass() == MyActivity.class) {
			this.self = (MyActivity) activity;
		}
		if (activity.getClass() == ListDetailActivity.class) {
			self_tab = (ListDetailActivity) activity;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getView() and getListView() below need the fragment's view, which exists by the time
		// this callback runs.
		super.onActivityCreated(savedInstanceState);
		_self = this;
		if (httpclient == null) {
			httpclient = MtelUtil.getNewHttpClient();
		}
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		_self.getView().setBackgroundResource(
				R.drawable.general_background_01_0530);
		_self.getListView().setDividerHeight(0);
		_self.getListView().setVerticalScrollBarEnabled(false);// disable
		// scrollbar
		_self.getListView().setCacheColorHint(0);
		_self.getListView().setSelector(R.drawable.custom_list_selector);

		mInflater = (LayoutInflater) _self.getActivity().getLayoutInflater();
		// inflate a footer view and attach it to our list view
		View view = mInflater.inflate(R.layout.emptyfooterview, null);
		// The footer is added here, before setListAdapter runs in the success callback, because
		// some Android versions only accept footers added before an adapter is set.
		_self.getListView().addFooterView(view);
		APIAsyncTask.req(_self.getActivity(),
				"http://apps2.tvguide.example/global/json/tvpgmlist.php?"
						+ ResourceTaker.HTTP_EXTRA_DATA, httpclient,
				new APIAsyncTask.APIAsyncTaskListener() {
					@Override
					public void onSuccess(APIAsyncTask task, int mode,
							Object response) {
						try {
							JSONArray tempjson = Jsonhandler
									.parseJSONArray(response.toString());
							// Clearing first keeps a repeated success from appending duplicate
							// channels.
							if (vtjsonlists != null && vtjsonlists.size() > 0) {
								vtjsonlists.clear();
							}
							for (int k = 0; k < tempjson.length(); k++) {
								vtjsonlists.add(tempjson.getJSONObject(k));
							}

						} catch (JSONException e) {
							// If parsing fails partway, rows added before the failure stay, and an
							// adapter is still built from them below.
							e.printStackTrace();
						}
						// A new adapter is built on every success, wrapping the same vtjsonlists
						// Vector.
						mla = new MainDataListAdatper(getActivity(),
								vtjsonlists);
						setListAdapter(mla);
					}

					// On failure or cancel no adapter is set, so the ListFragment keeps showing
					// its loading state.
					@Override
					public void onFailed(APIAsyncTask task, int mode,
							String errormsg) {
					}

					@Override
					public void onCanceled(APIAsyncTask task, int mode) {
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Caches a row's child views. It is stored as the row view's tag, so findViewById runs only
	 * when a row is first inflated.
	 */
	class ViewHolder {
		ImageView mainimage;
		TextView title;
		TextView date;
		TextView subtitle;
		TextView live_button;
		TextView epg_button;
	}

	/**
	 * Uses a single view type, so any recycled row can be rebound to any position.
	 */
	public class MainDataListAdatper extends BaseAdapter {

		Activity context;
		LayoutInflater mInflater;
		Vector lists = new Vector();

		public MainDataListAdatper(Activity mcontext) {
			context = mcontext;
			this.mInflater = (LayoutInflater) context.getLayoutInflater();
		}

		public MainDataListAdatper(Activity mcontext, Vector lists) {
			this(mcontext);
			this.lists = lists;

		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * Swaps only the reference; the list does not redraw until notifyDataSetChanged is called.
		 */
		public void setlists(Vector lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		/**
		 * Returns the position as an Integer rather than the JSONObject, so callers reading items
		 * get indexes.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById() on each row.
			final JSONObject tempjsonobj = (JSONObject) lists.get(position);

			try {
				ViewHolder holder = new ViewHolder();
				// on tablets, open the live detail of the first channel once
				if (position == 0 && Constant.isTablet) {
					// getView may be called for row 0 many times. Clearing isDefault below limits
					// this to the first call. The weekday is the short English day name, for
					// example "Mon".
					if (isDefault) {
						Bundle b = new Bundle();
						b.putString("uri",
								"http://apps2.tvguide.example/global/json/tvpgmlist.php");// enter get epg uri
						b.putString("ch", tempjsonobj.getString("ch"));// set
																		// default
																		// ch
						b.putString("ch_name", tempjsonobj.getString("ch_name"));
						Date date = new Date();
						SimpleDateFormat sdw = new SimpleDateFormat("E",
								Locale.ENGLISH);
						b.putString("weekday", "" + sdw.format(date));
						// switch detail to the live fragment
						self_tab.switchDetail(new InfoNowLiveFragment(b), true);
						isDefault = false;
					}
				}
				// When convertView is not null, we can reuse it directly,
				// there is no need to re-inflate it. We only inflate a new
				// View when the convertView supplied by ListView is null.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.infoprognowlistitem, null);
					holder.mainimage = (ImageView) convertView
							.findViewById(R.id.infoprognowlistitem_title_image);

					holder.title = (TextView) convertView
							.findViewById(R.id.infoprognowlistitem_title);
					holder.date = (TextView) convertView
							.findViewById(R.id.infoprognowlistitem_main_time);
					holder.subtitle = (TextView) convertView
							.findViewById(R.id.infoprognowlistitem_main_detail);
					holder.live_button = (TextView) convertView
							.findViewById(R.id.infoprognowlistitem_play_button);
					holder.epg_button = (TextView) convertView
							.findViewById(R.id.infoprognowlistitem_proglist_button);
					convertView.setTag(holder);
				} else {
					// Get the ViewHolder back to get fast access to the TextView
					// and the ImageView.
					holder = (ViewHolder) convertView.getTag();
				}
				// When a key is missing the field is not reset, so a recycled row keeps the text
				// of the channel it showed before.
				if (tempjsonobj.has("ch_name"))
					holder.title.setText(tempjsonobj.getString("ch_name") + "");
				if (tempjsonobj.has("CurrentProgramName"))
					holder.subtitle.setText(tempjsonobj
							.getString("CurrentProgramName") + "");
				if (tempjsonobj.has("startAt") && tempjsonobj.has("endAt"))
					holder.date.setText(tempjsonobj.getString("startAt") + "-"
							+ tempjsonobj.getString("endAt"));
				// using the tag to transfer parametter
				holder.live_button.setTag(new String[] {
						tempjsonobj.getString("ch"),
						tempjsonobj.getString("ch_name") });
				// getString throws JSONException when "ch" or "ch_name" is absent. That skips all
				// remaining binding for the row, and the catch below still returns the view.
				holder.epg_button.setTag(new String[] {
						tempjsonobj.getString("ch"),
						tempjsonobj.getString("ch_name") });
				// The live button is disabled when live_android is missing, empty or "0". A fixed
				// 0.5 alpha with zero duration and fillAfter keeps it dimmed, and the listener is
				// cleared because a recycled button may still hold one from another row.
				if (!tempjsonobj.has("live_android")
						|| tempjsonobj.getString("live_android").equals("")
						|| tempjsonobj.getString("live_android").equals("0")) {
					Animation am = new AlphaAnimation(0.5f, 0.5f);
					am.setDuration(0);
					am.setFillAfter(true);
					holder.live_button.startAnimation(am);
					holder.live_button.setOnClickListener(null);
				} else {
					// Undoes a dimming left on a recycled view by a row without live streaming.
					holder.live_button.clearAnimation();
					holder.live_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("uri",
									"http://apps2.tvguide.example/global/json/tvpgmlist.php");// enter live
							// uri
							String[] s = (String[]) v.getTag();
							b.putString("ch", "" + s[0]);// enter ch
							b.putString("ch_name", "" + s[1]);// enter ch name
							Date date = new Date();
							SimpleDateFormat sdw = new SimpleDateFormat("E",
									Locale.ENGLISH);
							b.putString("weekday", "" + sdw.format(date));
							// Tablet hosts get the live fragment in the detail pane; phone hosts
							// have it added as new content.
							if (Constant.isTablet)
								self_tab.switchDetail(new InfoNowLiveFragment(
										b));
							else
								self.addContent(new InfoNowLiveFragment(b));

						}
					});
				}

				// The program-list button is enabled only for these six channel codes. For example
				// "sports" is enabled, while any other code is dimmed and logged.
				if (!(tempjsonobj.getString("ch").equals("ctvp")
						|| tempjsonobj.getString("ch").equals("ptvp")
						|| tempjsonobj.getString("ch").equals("Satellite")
						|| tempjsonobj.getString("ch").equals("sports")
						|| tempjsonobj.getString("ch").equals("hdctvp") || tempjsonobj
						.getString("ch").equals("info"))) {
					Animation am = new AlphaAnimation(0.5f, 0.5f);
					am.setDuration(0);
					am.setFillAfter(true);
					holder.epg_button.startAnimation(am);
					holder.epg_button.setOnClickListener(null);
					LogUtil.info(TAG,
							"damn_epg: " + tempjsonobj.getString("ch"));
				} else {
					LogUtil.info(TAG, "epg: " + tempjsonobj.getString("ch"));
					// Clears a dimming left on a recycled view by a channel outside the six
					// listed.
					holder.epg_button.clearAnimation();
					holder.epg_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("uri",
									"http://apps2.tvguide.example/global/json/tvpgmlist.php");// enter program
							// list uri
							LogUtil.info(
									TAG,
									"uri=http://apps2.tvguide.example/global/json/tvpgmlist.php");
							String[] s = (String[]) v.getTag();
							b.putString("ch", "" + s[0]);// enter ch
							LogUtil.info(TAG, "ch=" + s[0]);
							b.putString("ch_name", "" + s[1]);// enter ch name
							LogUtil.info(TAG, "ch_name=" + s[1]);
							Date date = new Date();
							SimpleDateFormat sdw = new SimpleDateFormat("E",
									Locale.ENGLISH);
							b.putString("weekday", "" + sdw.format(date));
							LogUtil.info(TAG,
									"weekday=" + sdw.format(date));
							// On tablets the program list replaces the list pane, whereas the live
							// button replaces the detail pane.
							if (Constant.isTablet)
								self_tab.switchList(new InfoNowPGMFragment(b));
							else
								self.addContent(new InfoNowPGMFragment(b));
						}
					});
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returns the row even when a JSON error stopped binding partway through.
			return convertView;
		}

	}
}
