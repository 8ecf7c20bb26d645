/*
 * Shows the detail page of one reviewed TV or radio programme, chosen by pgm_id, with a scrolling
 * grid of its episodes below; newstype "101" selects the video fields and any other value selects
 * the audio fields. getDataforView inflates the layout and runs initView. initView fills the
 * header from the review_preview cache or a request, then fills the episode list from the
 * review_list cache or a request. The header and the episodes share this fragment's fields:
 * itemlist feeds the adapter by reference, detail_id holds the first episode's id for the play
 * button, and the adapter's scroll handler reads and writes the paging flags. Tapping play or an
 * episode opens a TV or radio player fragment, as a switched detail pane on tablets or as added
 * content on phones.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.CommonUtillity;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LanguageManager;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.widget.ZoomGallery;
import com.tdm.macau.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment whose state is fixed at construction from a Bundle; the view it builds is kept in
 * view and reused, so initView and its requests run once per instance rather than once per
 * onCreateView.
 */
public class InfoprogReviewdetailFragment extends DetaiBaseFragment
{

	private Animation am;
	private TextView title, date, detail, play_button;
	private ImageView mainimageview;
	private Vector<ImageView> imageviews = null;
	private LinearLayout radioseekbox, radionewsdetail_aboutnews_list,
			radionewsdetail_aboutnews_box, newsfirstclassify_listbox, linearlayout,
			infoprogreviewdetail_aboutnews_box;
	private ListView listview, newsfirstclassify_listview;
	private SeekBar skbProgress;
	private TextView radiocurrenttime, radiofulltime;
	private Timer mTimer = new Timer();
	private ArrayList<ImageView> dotlist;
	private int nonselectedimg, selectedimg;
	private boolean mBoolIsInitial = true;
	private ImageView radioplaybutton, tempimageview;
	private Gallery hotnews_gallery;
	private boolean isradioplaying = false;
	private Handler hand = new Handler();
	/**
	 * Episode objects in load order; the adapter holds this same Vector, so items appended here or
	 * in the scroll handler show up once notifyDataSetChanged is called.
	 */
	private Vector<JSONObject> itemlist = new Vector<JSONObject>();
	private InfoprogEpgroupAdapter ia;
	/**
	 * Holds whichever array was last assigned: the cached or fetched header, or the cached episode
	 * list; initEPG reads it for fr_FR.
	 */
	private JSONArray tempjson;
	private ZoomGallery lastest_news_gallery;
	private Vector<Map> vtxmlmap;
	private View[] tempviews = new View[10];
	private Handler myHandler;
	private ArrayList<View> mListViews;
	private ViewPager myViewPager;
	private LinearLayout pointgroup;
	private MediaPlayer mediaPlayer;
	/**
	 * Set once a page returns fewer than 15 items, after which scroll-triggered page requests stop
	 * for good.
	 */
	private boolean nomoredatafromapi = false;
	private boolean loadingmore = false;
	/**
	 * detail_id is the video_id or audio_id of the first loaded episode and is what the play
	 * button opens; it stays null until episodes load.
	 */
	private String uri, cat_id, id, newstype, detail_id;
	private boolean isinlist = false;

	/**
	 * Sets no fields, so uri, id and newstype stay null.
	 */
	public InfoprogReviewdetailFragment() {

	}

	/**
	 * Copies the request uri, the programme id (pgm_id, kept in id) and newstype from the bundle;
	 * cat_id is read only when the key is present, otherwise it stays null.
	 */
	@SuppressLint("ValidFragment")
	public InfoprogReviewdetailFragment(Bundle bundle) {
		this.bundle = bundle;
		uri = bundle.getString("uri");
		if (bundle.containsKey("cat_id")) {
			cat_id = bundle.getString("cat_id");
		}
		id = bundle.getString("pgm_id");
		newstype = bundle.getString("newstype");
	}

	/**
	 * Same as the one-argument constructor, and also records whether the page was opened from a
	 * list, which on tablets adds a back button in initView.
	 */
	@SuppressLint("ValidFragment")
	public InfoprogReviewdetailFragment(Bundle bundle, boolean isinlist) {
		this.bundle = bundle;
		uri = bundle.getString("uri");
		if (bundle.containsKey("cat_id")) {
			cat_id = bundle.getString("cat_id");
		}
		id = bundle.getString("pgm_id");
		newstype = bundle.getString("newstype");
		this.isinlist = isinlist;
	}

	@Override
	public void setData() {

		super.setData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built only once and kept across onCreateView calls. When it already exists
		// it is detached from its old parent first, if it still has one, because a view that still
		// has a parent cannot be attached to a new container.
		if (view == null) {

			view = getDataforView();

		} else {
			ViewGroup group = (ViewGroup) view.getParent();
			if (group != null)
				group.removeView(view);

		}
		return view;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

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
	 * Loads the header first, then the episodes. Each part is served from a static map in Constant
	 * when its key is present and otherwise fetched with APIAsyncTask, so the two parts can finish
	 * in either order. findview has to run first, because setMainPage and the list code write to
	 * the views it looks up.
	 */
	private void initView() {

		initTitle();
		// On tablets the back button appears, and finishes self_tab, only when the page was opened
		// from a list.
		if (Constant.isTablet && isinlist) {
			Aq.id(R.id.action_backbutton).image(R.drawable.back);
			Aq.id(R.id.action_backbutton).visibility(View.VISIBLE)
					.clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							self_tab.finish();

						}
					});
		}
		findview();
		// The cache key appends the programme to uri with "?" or "&" depending on whether uri
		// already has a query; e.g. uri "list.php" and id "7" give "list.php?program_info=7&"
		// followed by HTTP_EXTRA_DATA, and uri "list.php?a=1" gives "list.php?a=1&program_info=7&"
		// and the same suffix.
		if (Constant.review_preview.containsKey(uri + (uri.contains("?") ? "&" : "?")
				+ "program_info=" + id + "&"
				+ ResourceTaker.HTTP_EXTRA_DATA)) {
			tempjson = Constant.review_preview.get(uri + (uri.contains("?") ? "&" : "?")
					+ "program_info=" + id + "&"
					+ ResourceTaker.HTTP_EXTRA_DATA);
			setMainPage(tempjson);
		} else {
			// On a miss the header is fetched, stored under the same key so later instances for
			// this programme skip the request, and rendered. onFailed and onCanceled do nothing,
			// so a failed load leaves the header views as inflated.
			APIAsyncTask
					.req(parent,
							""
									+ uri
									+ (uri.contains("?") ? "&" : "?")
									+ "program_info=" + id + "&"
									+ ResourceTaker.HTTP_EXTRA_DATA, httpclient,
							new APIAsyncTask.APIAsyncTaskListener() {

								@Override
								public void onFailed(APIAsyncTask task,
										int mode, String errormsg) {

								}

								@Override
								public void onCanceled(APIAsyncTask task,
										int mode) {

								}

								@Override
								public void onSuccess(APIAsyncTask task,
										int mode, Object response) {

									tempjson = Jsonhandler
											.parseJSONArray(response
													.toString());
									Constant.review_preview.put(uri + (uri.contains("?") ? "&" : "?")
											+ "program_info=" + id + "&"
											+ ResourceTaker.HTTP_EXTRA_DATA,
											tempjson);
									setMainPage(tempjson);
								}
							});
		}
		setListener();
		LogUtil.info(
				"devlog",
				        uri + (uri.contains("?") ? "&" : "?")
						+ "program_info=" + id + "&"
						+ ResourceTaker.HTTP_EXTRA_DATA);
		// The cached episode list is looked up under the same program_info key as the header, but
		// in Constant.review_list.
		if (Constant.review_list.containsKey(uri + (uri.contains("?") ? "&" : "?")
				+ "program_info=" + id + "&"
				+ ResourceTaker.HTTP_EXTRA_DATA)) {
			tempjson = Constant.review_list.get(uri + (uri.contains("?") ? "&" : "?")
					+ "program_info=" + id + "&"
					+ ResourceTaker.HTTP_EXTRA_DATA);
			try {
				// An empty array keeps the related-episodes box hidden and leaves detail_id unset,
				// but the adapter is still built below.
				if (tempjson.length() > 0) {
					{
						infoprogreviewdetail_aboutnews_box
								.setVisibility(View.VISIBLE);
					}
					for (int k = 0; k < tempjson.length(); k++) {
						itemlist.add(tempjson.getJSONObject(k));
					}
					// newstype "101" means video, so the first episode's video_id becomes
					// detail_id; any other value reads audio_id.
					if (newstype.equals("101")) {
						detail_id = itemlist.get(0).getString("video_id");
					} else {
						detail_id = itemlist.get(0).getString("audio_id");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A page shorter than 15 is taken as the last one; e.g. 9 items set the flag and the
			// scroll handler never asks again, while exactly 15 leave paging open. An empty list
			// also sets it.
			if (tempjson.length() < 15) {
				nomoredatafromapi = true;
			}
			initEPG();

		} else {

			// On a miss the first page is requested with pgm_id instead of program_info and with
			// no start offset; the reply is parsed into a local array that shadows the tempjson
			// field, so the field keeps the header array.
			APIAsyncTask
					.req(parent,
							""
									+ uri
									+ (uri.contains("?") ? "&" : "?")
									+ "pgm_id=" + id + "&"
									+ ResourceTaker.HTTP_EXTRA_DATA, httpclient,
							new APIAsyncTask.APIAsyncTaskListener() {

								@Override
								public void onFailed(APIAsyncTask task,
										int mode, String errormsg) {

								}

								@Override
								public void onCanceled(APIAsyncTask task,
										int mode) {

								}

								@Override
								public void onSuccess(APIAsyncTask task,
										int mode, Object response) {
									try {
										JSONArray tempjson = Jsonhandler
												.parseJSONArray(response
														.toString());
										if (tempjson.length() > 0) {

											{
												infoprogreviewdetail_aboutnews_box
														.setVisibility(View.VISIBLE);
											}
											for (int k = 0; k < tempjson
													.length(); k++) {
												itemlist.add(tempjson
														.getJSONObject(k));
											}
											if (newstype.equals("101")) {
												detail_id = itemlist.get(0)
														.getString("video_id");
											} else {
												detail_id = itemlist.get(0)
														.getString("audio_id");
											}

										}
										if (tempjson.length() < 15) {
											nomoredatafromapi = true;
										}
										initEPG();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
		}

	}

	/**
	 * Binds the shared itemlist to the grid through one adapter that is also the click and scroll
	 * listener, so it has to run after the first page fills itemlist; each call creates a new
	 * adapter.
	 */
	private void initEPG() {
		ia = new InfoprogEpgroupAdapter(ctx, itemlist);
		infoprogreviewdetail_aboutnews_gridview.setAdapter(ia);
		infoprogreviewdetail_aboutnews_gridview
				.setOnItemClickListener(ia);
		infoprogreviewdetail_aboutnews_gridview
				.setOnScrollListener(ia);
		// For fr_FR the header is rendered again here, after itemlist is filled, if the header
		// array has arrived. In that language setMainPage takes the title from the first episode.
		if (LanguageManager.getLangageManager(getActivity()).getLanguage()
				.equals("fr_FR") && tempjson != null) {
			setMainPage(tempjson);
		}
	}

	/**
	 * Detaches the adapter and both listeners from the grid, undoing what initEPG set.
	 */
	private void recycleEPG() {
		infoprogreviewdetail_aboutnews_gridview.setAdapter(null);
		infoprogreviewdetail_aboutnews_gridview.setOnItemClickListener(null);
		infoprogreviewdetail_aboutnews_gridview.setOnScrollListener(null);
	}

	/**
	 * Walks the header array until it finds the object whose pgm_id equals id, fills the title,
	 * date, description, cover image, bookmark and share data from it, then stops. If no object
	 * matches, none of those views change, but the bookmark button is still initialised and the
	 * page still scrolls to the top. A JSONException from a missing required key stops the walk
	 * and skips both.
	 */
	private void setMainPage(JSONArray tempjson) {
		try {
			for (int k = 0; k < tempjson.length(); k++) {
				JSONObject tempjsonobj = tempjson.getJSONObject(k);
				LogUtil.info("devlog", "tempjsonobj=" + tempjsonobj);
				LogUtil.info("devlog", "tempjsonobj=it is here!");

				// In fr_FR the title comes from the first episode's pgm_name and the date from a
				// string resource; this runs for every object walked, and only once episodes have
				// loaded. A matching object below then overwrites the title and date again.
				if (LanguageManager.getLangageManager(getActivity())
						.getLanguage().equals("fr_FR")) {
					if (itemlist != null && itemlist.size() > 0) {
						String name = itemlist.get(0).getString("pgm_name");
						String strDate = getString(R.string.prog_update_date);
						title.setText("" + name);
						date.setText(strDate);
						Aq.id(R.id.action_title)
								.text("" + name);

					}

				}

				// bookmark_value slots: 0 holds the type tag chosen by newstype, 1 the programme
				// id, 2 the cover link and 3 the name without apostrophes.
				if (tempjsonobj.getString("pgm_id").equals(id)) {
					if (newstype.equals("101")) {
						bookmark_value[0] = "review_pgm_tv";
					} else {
						bookmark_value[0] = "review_pgm_radio";
					}
					bookmark_value[1] = id;

					// Share data is collected in its own try, so a missing fb_weibo_link leaves
					// the share data partial but the header still renders.
					try {
						stringToShare = tempjsonobj.getString("pgm_name");
						facebook_share_map.put("name", ""
								+ tempjsonobj.getString("pgm_name"));
						facebook_share_map.put("description", "www.broadcaster.example");
						facebook_share_map.put("picture",
								"http://apps.broadcaster.example/c_images/logo_400x400.jpg");
						facebook_share_map.put("link", ""
								+ tempjsonobj.getString("fb_weibo_link"));
						Log.i("share link", "pgm mainpage share link="
								+ tempjsonobj.getString("fb_weibo_link"));

						// stringToShare ends as the programme name followed directly by the link,
						// with no separator.
						stringToShare = stringToShare
								+ tempjsonobj.getString("fb_weibo_link");
						facebook_share_map.put("thumb", "");
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}

					Aq.id(R.id.action_title).text(""
							+ tempjsonobj.getString("pgm_name"));

					title.setText("" + tempjsonobj.getString("pgm_name"));
					String pgm_name = tempjsonobj.getString("pgm_name");
					// Removes every apostrophe from the bookmark name by splitting on it and
					// rejoining the parts, e.g. "Rock'n'Roll" becomes "RocknRoll"; the displayed
					// title keeps the original text.
					if (pgm_name.contains("'") && pgm_name.contains("'")) {
						String[] parts = pgm_name.split("'");
						pgm_name = "";
						for (int i = 0; i < parts.length; i++) {
							pgm_name = pgm_name + parts[i];
						}
					}
					bookmark_value[3] = pgm_name;
					// Either updateDate or updatedDate is accepted; if neither exists, getString
					// throws and the rest of the header is skipped.
					if (tempjsonobj.has("updateDate")) {
						date.setText("" + tempjsonobj.getString("updateDate"));
					} else {
						date.setText("" + tempjsonobj.getString("updatedDate"));
					}

					if (tempjsonobj.has("pgm_desc")) {
						detail.setText("" + tempjsonobj.getString("pgm_desc"));
						facebook_share_map.put("caption",
								"" + tempjsonobj.getString("pgm_desc"));
					}
					// The same text_size preference is used twice: as a style resource id for the
					// action-bar title (default R.style.small_text) and as a size in sp for title,
					// date and detail (default 14).
					Aq.id(R.id.action_title).getTextView()
							.setTextAppearance(ctx, user_setting
								.getInt("text_size", R.style.small_text));
					title.setTextSize(user_setting.getInt("text_size", 14));
					date.setTextSize(user_setting.getInt("text_size", 14));
					detail.setTextSize(user_setting.getInt("text_size", 14));
					AQuery aQuery = new AQuery(mainimageview);
					clearlist.add(mainimageview);
					// pgm_cover_link may be an array, of which only the first entry is used (j <
					// 1), or a string, which is skipped when empty; either way the same link goes
					// to the bookmark, the image view, the share picture and setshareimage.
					if (tempjsonobj.get("pgm_cover_link") instanceof JSONArray) {
						for (int j = 0; j < tempjsonobj.getJSONArray(
								"pgm_cover_link").length()
								&& j < 1;
							j++) {
							LogUtil.info("devlog", "cover_pic_link=" + tempjsonobj.getJSONArray(
									"pgm_cover_link").getString(j));
							bookmark_value[2] = tempjsonobj.getJSONArray(
									"pgm_cover_link").getString(j);
							aQuery.image(
									tempjsonobj.getJSONArray("pgm_cover_link")
											.getString(j),
									false, true, Constant.SCREEN_WIDTH, 0);
							facebook_share_map.put("picture", ""
									+ tempjsonobj.getJSONArray(
											"pgm_cover_link").getString(j));
							setshareimage(tempjsonobj.getJSONArray(
									"pgm_cover_link").getString(j));
						}
					} else {
						if (!tempjsonobj.getString("pgm_cover_link").equals("")) {
							bookmark_value[2] = tempjsonobj
									.getString("pgm_cover_link");
							aQuery.image(
									tempjsonobj.getString("pgm_cover_link"),
									false, true, Constant.SCREEN_WIDTH, 0);
							facebook_share_map.put("picture", ""
									+ tempjsonobj
											.getString("pgm_cover_link"));
							setshareimage(tempjsonobj
									.getString("pgm_cover_link"));
						}
					}
					break;
				}
			}
			initBookButton();
			// Scrolls back to the top 200 ms later rather than at once, so the scroll runs after
			// the layout pass that the new text and image start.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((ScrollView) Aq.id(R.id.sv_main).getView()).
							smoothScrollTo(0, 0);
				}
			}, 200);
			clearlist.add(mainimageview);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setListener() {
		play_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Toggles playback of mediaPlayer and swaps the icon. The first play tap resets the
			// seek bar and calls prepareAsync, later play taps call start, and a pause tap calls
			// pause.
			case R.id.radionewsdetail_seekbar_play:
				if (!isradioplaying) {

					((ImageView) v)
							.setImageResource(R.drawable.pause_button_0815);
					isradioplaying = true;
					if (mBoolIsInitial) {
						skbProgress.setProgress(0);
						mediaPlayer.prepareAsync();
						mBoolIsInitial = false;
					} else {
						mediaPlayer.start();
					}
				} else {
					((ImageView) v).setImageResource(R.drawable.play);
					isradioplaying = false;
					mediaPlayer.pause();
				}
				break;
			// Opens the player for detail_id within this programme: newstype "101" opens a TV
			// player and any other value a radio player. Tablets replace the detail pane through
			// self_tab; phones push the fragment onto self.
			case R.id.play_button:
				if (newstype.equals("101")) {
					Bundle b = new Bundle();
					b.putString("uri", "" + uri);
					LogUtil.info("playinfo", "uri"+uri);
					b.putString("pgm_id", "" + id);
					LogUtil.info("playinfo", "id"+id);
					b.putString("id", "" + detail_id);
					LogUtil.info("playinfo", "detail_id"+detail_id);
					if (Constant.isTablet) {
						DetaiBaseFragment fragment = new InfoPlayTvDetailFragment_tablet_new(
								b);
						self_tab.switchDetail(fragment);

					} else {
						DetaiBaseFragment fragment = new InfoPlayTvDetailFragment(
								b);
						self.addContent(fragment);
					}
				} else {
					Bundle b = new Bundle();
					b.putString("uri", "" + uri);

					b.putString("pgm_id", "" + id);
					b.putString("id", "" + detail_id);
					if (Constant.isTablet) {
						DetaiBaseFragment fragment = new InfoPlayRadioDetailFragment_tablet_new(
								b);
						self_tab.switchDetail(fragment);
					} else {
						Log.i("click", "radio pgm_click");
						DetaiBaseFragment fragment = new InfoPlayRadiodetailFragment(
								b);
						self.addContent(fragment);
					}

				}
				break;
		}

	}

	/**
	 * Adapter, click listener and scroll listener for the episode grid in one object; it reads
	 * newstype, uri, id and the paging flags of the enclosing fragment, and its itemlist is the
	 * fragment's own Vector.
	 */
	public class InfoprogEpgroupAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
			AbsListView.OnScrollListener {
		private Vector<JSONObject> itemlist;
		private Context mContext;

		private LayoutInflater inflater;

		public InfoprogEpgroupAdapter(Context c, Vector v) {
			mContext = c;
			itemlist = v;

			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return itemlist.size();
		}

		/**
		 * getItem and getItemId return fixed values; getView and onItemClick index itemlist
		 * directly by position instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep their views in a ViewHolder tag, so findViewById runs only when
			// a cell is first inflated, and only those newly created image views are added to
			// clearlist.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
					R.layout.listitem_sublist_item_mid,
					null);
				holder = new ViewHolder();
				holder.detail = (TextView) convertView.findViewById(
					R.id.listitem_sublist_item_msg);
				holder.image = (ImageView) convertView.findViewById(
					R.id.listitem_sublist_item_image);
				clearlist.add(holder.image);
				holder.item_main = (RelativeLayout) convertView.findViewById(
					R.id.item_main);
				holder.sound = (ImageView) convertView.findViewById(
					R.id.listitem_sublist_item_sound);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each cell is a third of the screen wide and 0.618 of that tall; with SCREEN_WIDTH
			// 1080 the integer division gives 360, and 360 * 0.618 = 222.48 is cast down to 222.
			holder.item_main
					.setLayoutParams(new RelativeLayout.LayoutParams(
						Constant.SCREEN_WIDTH / 3,
							(int) (Constant.SCREEN_WIDTH / 3 * 0.618)));
			JSONObject tempjsonobj = itemlist.get(position);
			try {
				holder.detail.setVisibility(View.VISIBLE);
				AQuery aQuery = new AQuery(holder.image);

				// Both branches set the title and load at most the first cover link, taken from an
				// array or from a non-empty string. Video items without video_cover_link load no
				// image, while audio items need audio_cover_link: a missing one throws and the
				// rest of the cell is skipped.
				if (newstype.equals("101")) {
					holder.detail.setText(tempjsonobj.getString("video_title"));
					if (tempjsonobj.has("video_cover_link")) {
						if (tempjsonobj.get("video_cover_link") instanceof JSONArray) {
							for (int j = 0; j < tempjsonobj.getJSONArray(
									"video_cover_link").length()
									&& j < 1; j++) {
								aQuery.image(
									tempjsonobj.getJSONArray(
										"video_cover_link").
											getString(j),
											true, true,
											Constant.SCREEN_WIDTH / 3, 1);

							}
						} else {
							if (!tempjsonobj.getString("video_cover_link")
									.equals("")) {
								aQuery.image(
										tempjsonobj
												.getString("video_cover_link"),
										true, true,
										Constant.SCREEN_WIDTH / 3, 1);
							}
						}
					}
					holder.sound.setVisibility(View.GONE);
				} else {
					holder.detail.setText(tempjsonobj.getString("audio_title"));
					if (tempjsonobj.get("audio_cover_link") instanceof JSONArray) {
						for (int j = 0; j < tempjsonobj.getJSONArray(
								"audio_cover_link").length()
								&& j < 1; j++) {
							aQuery.image(
								tempjsonobj.getJSONArray("audio_cover_link").
										getString(j),
										true, true,
										Constant.SCREEN_WIDTH / 3, 1);
						}
					} else {
						if (!tempjsonobj.getString("audio_cover_link").equals(
								"")) {
							aQuery.image(
								tempjsonobj.getString("audio_cover_link"),
									true, true, Constant.SCREEN_WIDTH / 3, 1);
						}
					}
					holder.sound.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {

			TextView detail;
			ImageView image, sound;
			RelativeLayout item_main;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Opens the tapped episode rather than detail_id: pgm_id and video_id or audio_id come
			// from the item itself. Any exception, such as a missing key, is printed and the tap
			// does nothing.
			try {
				if (newstype.equals("101")) {
					JSONObject tempjsonobj = itemlist.get(position);
					LogUtil.info("---------->" + tempjsonobj);
					LogUtil.info("---------->" + tempjsonobj.getString("pgm_id"));
					LogUtil.info("---------->" + tempjsonobj.getString("video_id"));
					Bundle b = new Bundle();
					b.putString("uri", "" + uri);

					b.putString("pgm_id", "" + tempjsonobj.getString("pgm_id"));
					b.putString("id", "" + tempjsonobj.getString("video_id"));
					if (Constant.isTablet) {
						DetaiBaseFragment fragment = new InfoPlayTvDetailFragment_tablet_new(
								b);
						self_tab.switchDetail(fragment);

					} else {
						DetaiBaseFragment fragment = new InfoPlayTvDetailFragment(
								b);
						self.addContent(fragment);
					}
				} else {
					JSONObject tempjsonobj = itemlist.get(position);
					Bundle b = new Bundle();
					b.putString("uri", "" + uri);

					b.putString("pgm_id", "" + tempjsonobj.getString("pgm_id"));
					b.putString("id", "" + tempjsonobj.getString("audio_id"));
					if (Constant.isTablet) {
						DetaiBaseFragment fragment = new InfoPlayRadioDetailFragment_tablet_new(
								b);
						self_tab.switchDetail(fragment);
					} else {
						DetaiBaseFragment fragment = new InfoPlayRadiodetailFragment(
								b);
						self.addContent(fragment);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				// SCROLL_STATE_TOUCH_SCROLL 手指拖动（滑动）
				// SCROLL_STATE_FLING 触发滑行（抛动）
				// SCROLL_STATE_IDLE 停止状态

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The next page is tried only when scrolling stops with the last item visible,
					// e.g. with 15 items the last visible position has to be 14.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

						LogUtil.info(
							"InfoPlayTvDetailFragment", "------------scroll refresh url="
								+ uri + ((uri.contains("?")) ? "&" : "?")
								+ "pgm_id=" + id + "&start=" + itemlist.size()
								+ "&" + ResourceTaker.HTTP_EXTRA_DATA);
						// loadingmore blocks a second request while one is in flight, so two idle
						// events before the reply fetch the same offset only once.
						if (!nomoredatafromapi && !loadingmore) {
							loadingmore = CommonUtillity.isNetworkAvailable(parent); // offline, req sends nothing and calls nothing back
							// start is the number of items already held, so with 15 loaded the
							// request asks for items from offset 15 on.
							APIAsyncTask.req(
									parent,
									""
											+ uri
											+ ((uri.contains("?")) ? "&"
													: "?")
											+ "pgm_id="
											+ id
											+ "&start="
											+ itemlist.size()
											+ "&"
											+ ResourceTaker.HTTP_EXTRA_DATA,
									httpclient,
									new APIAsyncTask.APIAsyncTaskListener() {

										@Override
										public void onFailed(
												APIAsyncTask task, int mode,
												String errormsg) {
											loadingmore = false;
										}

										@Override
										public void onCanceled(
												APIAsyncTask task, int mode) {
											loadingmore = false;
										}

										@Override
										public void onSuccess(
												APIAsyncTask task, int mode,
												Object response) {
											// Cleared before parsing so that a parse failure below
											// does not block later requests.
											loadingmore = false;
											try {
												JSONArray tempjson = Jsonhandler
														.parseJSONArray(response
																.toString());
												if (tempjson.length() > 0) {

													infoprogreviewdetail_aboutnews_box
															.setVisibility(View.VISIBLE);
													for (int k = 0; k < tempjson
															.length(); k++) {
														itemlist.add(tempjson
																.getJSONObject(k));
													}
												}

												// Needed because the adapter reads the shared
												// itemlist; without it the grid would not show the
												// appended items.
												ia.notifyDataSetChanged();

												if (tempjson.length() < 15) {
													nomoredatafromapi = true;
												}
											} catch (NullPointerException e) {
												// Reached when the parsed array is null and length()
												// throws; if the reply text is exactly "null",
												// paging ends, otherwise a later idle scroll asks
												// for the same offset again.
												if (response.equals("null")) {
													nomoredatafromapi = true;
												}
												e.printStackTrace();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						}

					}

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	}

	/**
	 * Cancels the timer, then stops and releases the media player when one exists; a released
	 * MediaPlayer cannot be used again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}

	}

	@Override
	public void clearview() {

		super.clearview();

	}

	/**
	 * Looks up the header views and the related-episodes box and grid through Aq, which
	 * getDataforView sets before calling initView; all later code uses these references.
	 */
	private void findview() {

		title = Aq.id(R.id.infoprogreviewdetail_title).getTextView();
		date = Aq.id(R.id.infoprogreviewdetail_date).getTextView();
		detail = Aq.id(R.id.infoprogreviewdetail_detail).getTextView();
		play_button = Aq.id(R.id.play_button).getTextView();
		mainimageview = Aq.id(R.id.infoprogreviewdetail_main_img)
				.getImageView();
		infoprogreviewdetail_aboutnews_box = (LinearLayout) Aq.id(
			R.id.infoprogreviewdetail_aboutnews_box).getView();
		infoprogreviewdetail_aboutnews_gridview = (GridView) Aq.id(
			R.id.infoprogreviewdetail_aboutnews_gridview).getView();
	}

	/**
	 * Inflates the layout with parent as context and creates Aq on it before initView runs,
	 * because findview and the header code find their views through Aq.
	 */
	@Override
	protected View getDataforView() {

		View view = View.inflate(parent, R.layout.infoprogreviewdetailpage,
			null);
		Aq = new AQuery(view);

		initView();
		return view;
	}

}
