/*
 * Drives a news search screen. Each edit to the text box fetches suggestion rows from a JSON
 * endpoint. Two tabs switch one shared list between saved search history and a fetched list of hot
 * tags, and a date picker searches by date. History is kept in SharedPreferences under string keys
 * "0" to size-1 plus a "size" count. It is rewritten newest first and capped at ten whenever a
 * query is submitted from the keyboard or a hot tag is tapped. Each search ends in
 * gotosearchresult or gotosearchresultindate, which build a SearchingresultFragment and pass it to
 * self.reLoadLeft. getDataforView must run first, since it creates the views, adapters,
 * preferences editor and first background task that every listener uses.
 */
package com.evnevo.tdmt.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.ListDetailActivity;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayRedioDetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.APIAsyncTaskBG;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMenuFragment extends DetaiBaseFragment implements
		View.OnClickListener {
	/**
	 * Receives onclick(204, title) after each switch to results. It is set only by the listener
	 * constructors or setmenuonclickListener, so the no-argument constructor leaves it null until
	 * the setter is called.
	 */
	public MenuonclickListener listener = null;
	private TextView history_button;
	private TextView hot_button;
	private EditText searchbox;
	private ListView search_listview;
	private ListView search_hit_listview;
	private InputMethodManager imm;
	private ImageView topicon;
	private TextView toptitle;
	private ImageView cal_button;
	private TextView cancal_button;
	private Calendar c;
	/**
	 * Current suggestion request. Each non-empty edit cancels it and replaces it, so only the
	 * latest request is meant to fill hitdata.
	 */
	private APIAsyncTaskBG searchinghitTask;
	private ListView hit_listview;
	/**
	 * The same Vector object that hitadapter reads. The text watcher clears and refills it in
	 * place and then calls notifyDataSetChanged, so reassigning it would cut the adapter off from
	 * new rows.
	 */
	private Vector hitdata = new Vector<>();
	private int width;
	private int height;
	private boolean nomoredatafromapi = false;
	/**
	 * Mode values for SearchhotlistAdapter.settype. Hot rows are JSON objects with a tag field,
	 * and history rows are plain strings.
	 */
	public static final int hot = 0;
	public static final int history = 1;
	private String TAG = "SearchMenuFragment";
	private int type;
	private Object inputdata;
	/**
	 * Latest hot-tag rows, replaced by a new Vector on every successful hot-tag response.
	 */
	private Vector itemlist;
	private SearchhotlistAdapter ia;
	private SearchhitlistAdapter hitadapter;
	/**
	 * Preferences file holding history text under keys "0", "1", and so on, with the entry count
	 * under "size". PE is the single editor used for every history write.
	 */
	private SharedPreferences searchhistory;
	private SharedPreferences.Editor PE;
	private Button mBtnNet;
	private Button mBtnStone;
	private Button mBtnScissors;
	private TextView mTxtComPlay;
	private TextView mTxtResult;
	private TextView mEdtCountSet;
	private TextView mEdtCountComWin;
	private TextView mEdtCountPlayerWin;
	private TextView mEdtCountDraw;

	/**
	 * Stores the mode and input object as given. The listener goes through
	 * writemenuonclickListener, which ends in setmenuonclickListener.
	 */
	public SearchMenuFragment(int type, Object inputdata,
			MenuonclickListener listener) {
		super();
		this.type = type;
		this.inputdata = inputdata;
		this.writemenuonclickListener(listener);
	}

	public SearchMenuFragment(MenuonclickListener listener) {
		super();
		this.writemenuonclickListener(listener);
	}

	public SearchMenuFragment() {
		super();
	}

	private int index = 0;

	/**
	 * Lets the anonymous listeners and the inner adapters reach this fragment's activity and
	 * resources.
	 */
	private SearchMenuFragment _self = this;

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	@Override
	public void clearview() {
		super.clearview();

	}

	/**
	 * Builds the whole screen and returns its root view. On return the history tab is highlighted
	 * and lists the saved entries.
	 */
	@Override
	protected View getDataforView() {
		View view = View.inflate(parent, R.layout.searchingfragment, null);
		Aq = new AQuery(view);
		searchhistory = _self.getActivity().getSharedPreferences(
				"searchhistory", Context.MODE_PRIVATE);
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		PE = searchhistory.edit();
		// Runs only while the shared width is still 0. Decoding bounds only reads the frame
		// image's size without loading pixels, and the larger side becomes the target width for
		// suggestion thumbnails. A 120 by 90 frame stores 120.
		if (Constant.searchpic_width == 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // just decode bounds
			BitmapFactory.decodeResource(getResources(),
					R.drawable.image_frame_small, options);
			Constant.searchpic_width = options.outWidth > options.outHeight ? options.outWidth
					: options.outHeight;
		}

		// findview must come before setListener, because setListener attaches handlers to the
		// widgets that findview assigns.
		findview();
		setListener();
		history_button.setBackgroundResource(R.drawable.negv_selction_small);
		hot_button.setBackgroundDrawable(null);
		searchbox.clearFocus();

		// A missing key reads as an empty string, and a missing "size" reads as 0, which gives an
		// empty list.
		Vector tempvt = new Vector<>();
		for (int i = 0; i < this.searchhistory.getInt("size", 0); i++) {
			tempvt.add(this.searchhistory.getString(i + "", ""));
		}
		// The adapter is its own click handler, so a tap on a row reaches
		// SearchhotlistAdapter.onItemClick.
		this.ia = new SearchhotlistAdapter(_self.getActivity(), tempvt);
		this.ia.settype(history);
		this.search_listview.setAdapter(ia);
		this.search_listview.setOnItemClickListener(ia);

		// Gives the text watcher a non-null task to check and cancel on the first edit. No request
		// is sent with this task here.
		searchinghitTask = new APIAsyncTaskBG(_self.getActivity(),
				"http://apps2.tdm.com.mo/global/json/newstag.php", httpclient);

		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater and container go unused. The layout comes from getDataforView and is kept
		// in the inherited view field.
		view = getDataforView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Binds widgets through the AQuery created in getDataforView, so it works only after Aq is
	 * assigned. It also connects the suggestion list to hitadapter and reads the frame bitmap's
	 * pixel size into width and height.
	 */
	private void findview() {
		hit_listview = Aq.id(R.id.searching_searchhit_listview).getListView();
		search_listview = Aq.id(R.id.searching_listview).getListView();
		searchbox = (EditText) Aq.id(R.id.searching_edittext).getView();
		cal_button = (ImageView) Aq.id(R.id.searchingcalendar_button).getView();
		cal_button.setVisibility(View.VISIBLE);
		cancal_button = (TextView) Aq.id(R.id.searching_cancel_button)
				.getView();
		cancal_button.setVisibility(View.GONE);
		history_button = (TextView) Aq.id(R.id.searching_history_button)
				.getView();
		hot_button = (TextView) Aq.id(R.id.searching_hot_button).getView();
		hitadapter = new SearchhitlistAdapter(_self.getActivity(), hitdata);
		hit_listview.setAdapter(hitadapter);
		hit_listview.setOnItemClickListener(hitadapter);
		BitmapDrawable bd = (BitmapDrawable) _self.getResources().getDrawable(
				R.drawable.image_frame_bg_small_no_white_sapce);
		height = bd.getBitmap().getHeight();
		width = bd.getBitmap().getWidth();
		headertitle_text = (TextView) Aq
				.id(R.id.action_title).getView();
		headertitle_image = (ImageView) Aq
				.id(R.id.action_titleimage).getView();
		headertitle_image.setVisibility(View.GONE);
		headertitle_text.setVisibility(View.VISIBLE);
		headertitle_text.setText(R.string.search_title);

	}

	@SuppressWarnings("deprecation")
	private void setListener() {

		// Every edit empties the suggestions first, including the clear done when the box gains
		// focus. Non-empty text then starts a new request, and empty text hides the list.
		this.searchbox.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				hitdata.clear();
				hitadapter.notifyDataSetChanged();
				if (!searchbox.getText().toString().equals("")) {
					// Cancelling the previous request makes it less likely that a slow reply for
					// older text lands after the newer one. cancel(true) may interrupt its thread.
					if (!searchinghitTask.isCancelled()) {
						searchinghitTask.cancel(true);
					}
					searchinghitTask = new APIAsyncTaskBG(
							_self.getActivity(),
							"http://apps2.tdm.com.mo/global/json/searchnews.php?newscat=all",
							httpclient);
					try {
						// The base URL already contains '?', so '&' joins the words parameter,
						// followed by the shared extra query data. URLEncoder turns a space into
						// '+' and non-ASCII text into UTF-8 percent escapes, so "a b" is sent as
						// words=a+b.
						searchinghitTask
								.req("http://apps2.tdm.com.mo/global/json/searchnews.php?newscat=all"
										+ ("http://apps2.tdm.com.mo/global/json/searchnews.php?newscat=all"
												.contains("?") ? "&" : "?")
										+ "words="
										+ URLEncoder.encode(searchbox.getText()
												.toString(), "UTF-8")
										+ "&"
										+ ResourceTaker.HTTP_EXTRA_DATA,
										new APIAsyncTaskBG.APIAsyncTaskListener() {

											@Override
											public void onSuccess(
													APIAsyncTaskBG task,
													int mode, Object response) {
												// Rows are appended to the just-cleared hitdata. A
												// null response makes response.toString() throw
												// NullPointerException, which is caught here and
												// hides the list instead.
												try {
													JSONArray tempjson = Jsonhandler
															.parseJSONArray(response
																	.toString());
													hit_listview
															.setVisibility(View.VISIBLE);
													for (int k = 0; k < tempjson
															.length(); k++) {

														hitdata.add(tempjson
																.getJSONObject(k));
													}
													hitadapter
															.notifyDataSetChanged();
												} catch (JSONException e) {

													e.printStackTrace();
												} catch (NullPointerException e) {
													e.printStackTrace();
													hit_listview
															.setVisibility(View.GONE);
												}
											}

											// Failure and cancellation change nothing, so the list
											// stays as the last edit left it.
											@Override
											public void onFailed(
													APIAsyncTaskBG task,
													int mode, String errormsg) {

											}

											@Override
											public void onCanceled(
													APIAsyncTaskBG task, int mode) {

											}
										}, null);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				} else {
					hit_listview.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}
		});

		// Gaining focus clears the box, which fires the text watcher and hides suggestions. Losing
		// focus brings back the calendar button and closes the keyboard.
		searchbox
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						if (hasFocus) {
							searchbox.setText("");
						} else {
							cal_button.setVisibility(View.VISIBLE);
							cancal_button.setVisibility(View.GONE);
							InputMethodManager imm = (InputMethodManager) _self
									.getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									searchbox.getWindowToken(), 0);
						}

					}
				});

		// While typing, a tap on the box swaps the calendar button for the cancel button.
		searchbox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				cal_button.setVisibility(View.GONE);
				cancal_button.setVisibility(View.VISIBLE);
			}
		});

		this.searchbox
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Keyboards report a submit as either unspecified or search, and both
						// cases run the same steps. Text that is blank after trimming shows the
						// E001 alert; any other text is saved at the front of history and searched
						// untrimmed.
						switch (actionId) {

						case EditorInfo.IME_ACTION_UNSPECIFIED:
							if (searchbox.getText().toString().trim()
									.equals("")) {
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(
										_self.getActivity());
								// 设置Title的内容
								alertDialog.setTitle(_self.getActivity()
										.getString(R.string.app_name));
								// 设置Content来显示一个信息
								alertDialog.setMessage(_self.getActivity()
										.getString(R.string.E001));

								alertDialog
										.setNegativeButton(
												_self.getActivity().getString(
														R.string.common_ok),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														dialog.cancel();
													}
												});
								alertDialog.show();
							} else {
								// Loads the saved entries, inserts the new query at index 0, drops
								// the last entry past ten, then rewrites keys 0 to size-1 and
								// "size". With ten saved, the new query makes eleven and the
								// oldest falls off. Repeated text is kept as a separate entry.
								Vector tempvt = new Vector<>();
								for (int i = 0; i < searchhistory.getInt(
										"size", 0); i++) {
									tempvt.add(searchhistory
											.getString(i + "", ""));
								}
								// The Editable itself is inserted, and toString turns it into text
								// when it is written.
								tempvt.add(0, searchbox.getText());
								if (tempvt.size() > 10) {
									tempvt.remove(tempvt.size() - 1);
								}
								for (int i = 0; i < tempvt.size(); i++) {
									PE.putString(i + "", tempvt.get(i)
											.toString());
								}
								PE.putInt("size", tempvt.size());
								// commit writes synchronously, so the new history is stored before
								// the screen switches.
								PE.commit();
								gotosearchresult(searchbox.getText().toString());
							}
							break;
						case EditorInfo.IME_ACTION_SEARCH:
							if (searchbox.getText().toString().trim()
									.equals("")) {
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(
										_self.getActivity());
								// 设置Title的内容
								alertDialog.setTitle(_self.getActivity()
										.getString(R.string.app_name));
								// 设置Content来显示一个信息
								alertDialog.setMessage(_self.getActivity()
										.getString(R.string.E001));

								alertDialog
										.setNegativeButton(
												_self.getActivity().getString(
														R.string.common_ok),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														dialog.cancel();
													}
												});
								alertDialog.show();
							} else {
								Vector tempvt = new Vector<>();
								for (int i = 0; i < searchhistory.getInt(
										"size", 0); i++) {
									tempvt.add(searchhistory
											.getString(i + "", ""));
								}
								tempvt.add(0, searchbox.getText());
								if (tempvt.size() > 10) {
									tempvt.remove(tempvt.size() - 1);
								}
								for (int i = 0; i < tempvt.size(); i++) {
									PE.putString(i + "", tempvt.get(i)
											.toString());
								}
								PE.putInt("size", tempvt.size());
								PE.commit();
								gotosearchresult(searchbox.getText().toString());
							}
							break;
						default:
							break;
						}
						// Returning false lets the keyboard run its default handling as well.
						return false;
					}
				});

		history_button.setOnClickListener(_self);
		hot_button.setOnClickListener(_self);

		cancal_button.setOnClickListener(_self);

		// The picker always opens on the day this Calendar was created, not on the last date
		// chosen.
		c = Calendar.getInstance();
		cal_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new DatePickerDialog(_self.getActivity(),
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker arg0,
									int yearOfYear, int monthofYear,
									int dayofMonth) {
								LogUtil.info(TAG, "设置了新的日期");
								// DatePicker months count from 0, so 1 is added. Month and day
								// below 10 get a leading zero, so month index 8 and day 7 become
								// "-09-07" after the year.
								monthofYear = monthofYear + 1;
								gotosearchresultindate(yearOfYear
										+ "-"
										+ (monthofYear > 9 ? monthofYear
												: "0" + monthofYear)
										+ "-"
										+ (dayofMonth > 9 ? dayofMonth : "0"
												+ dayofMonth));
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Shared by the cancel, history and hot buttons, all registered in setListener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searching_cancel_button:
			// Clearing the text fires the watcher, which hides the suggestions. Then the calendar
			// button returns and the keyboard closes.
			searchbox.setText("");
			searchbox.clearFocus();
			cal_button.setVisibility(View.VISIBLE);
			cancal_button.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) _self.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchbox.getWindowToken(), 0);
			break;
		case R.id.searching_history_button:
			history_button.setBackgroundResource(R.drawable.negv_selction_small);
			hot_button.setBackgroundDrawable(null);
			searchbox.clearFocus();
			// History is re-read on every tab switch, so entries saved since the last read appear.
			// Here a missing key reads as null rather than an empty string.
			Vector tempvt = new Vector<>();
			for (int i = 0; i < this.searchhistory.getInt("size", 0); i++) {
				tempvt.add(this.searchhistory.getString(i + "", null));
			}
			ia.setlist(tempvt);
			ia.settype(history);
			ia.notifyDataSetChanged();
			break;
		case R.id.searching_hot_button:
			history_button.setBackgroundDrawable(null);
			hot_button.setBackgroundResource(R.drawable.negv_selction_small);
			searchbox.clearFocus();

			// Fetches the hot tag list. On success the adapter gets the new rows and switches to
			// hot mode, and a reply with fewer than 15 tags sets nomoredatafromapi.
			APIAsyncTask
					.req(getActivity(),
							"http://apps2.tdm.com.mo/global/json/newstag.php?"
									+ ResourceTaker.HTTP_EXTRA_DATA,
							httpclient, new APIAsyncTask.APIAsyncTaskListener() {

								@Override
								public void onSuccess(APIAsyncTask task,
										int mode, Object response) {
									try {
										itemlist = new Vector<>();
										JSONArray tempjson = Jsonhandler
												.parseJSONArray(response
														.toString());
										for (int k = 0; k < tempjson.length(); k++) {

											itemlist.add(tempjson
													.getJSONObject(k));
										}
										if (tempjson.length() < 15) {
											nomoredatafromapi = true;
										}
										ia.setlist(itemlist);
										ia.settype(hot);
										ia.notifyDataSetChanged();
									} catch (JSONException e) {

										e.printStackTrace();
									}

								}

								// On failure or cancel, the highlight has already moved to the hot
								// tab, but the list keeps its previous rows and mode.
								@Override
								public void onFailed(APIAsyncTask task,
										int mode, String errormsg) {

								}

								@Override
								public void onCanceled(APIAsyncTask task,
										int mode) {

								}
							});

			break;
		}
	}

	/**
	 * Shows suggestion rows built from JSON objects with header, photo, id and newstype fields.
	 * getItem returns null and getItemId returns 0, so clicks read rows from itemlist by position.
	 */
	public class SearchhitlistAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		private Context mContext;
		private Vector itemlist;
		private LayoutInflater inflater;
		private String return_url;
		private int type;

		public SearchhitlistAdapter(Context c) {
			mContext = c;
			inflater = LayoutInflater.from(c);
		}

		public SearchhitlistAdapter(Context c, Vector itemlist) {
			mContext = c;
			this.itemlist = itemlist;
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return itemlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setlist(Vector itemlist) {
			this.itemlist = itemlist;
		}

		public void settype(int type) {
			this.type = type;
		}

		class ViewHolder {
			ImageView image;
			TextView title;
			TextView index;
			ImageView botline;
			ImageView topline;
			RelativeLayout imagebox;
		}

		/**
		 * Reuses the holder stored in a recycled row's tag. Every visible property is set again on
		 * each call, because a recycled row still shows the state of the row it last displayed.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.searching_hitlist_listitem, null);

				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.searching_listview_item_title);
				holder.image = (ImageView) convertView
						.findViewById(R.id.searching_listview_item_image);
				holder.imagebox = (RelativeLayout) convertView
						.findViewById(R.id.searching_listview_item_image_box);

				holder.topline = (ImageView) convertView
						.findViewById(R.id.searching_listview_item_top);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the first row hides its top divider.
			if(position == 0){
				holder.topline.setVisibility(View.INVISIBLE);
			}else{
				holder.topline.setVisibility(View.VISIBLE);
			}
			// Reset on every call because a recycled row may have had its image box hidden.
			holder.imagebox.setVisibility(View.VISIBLE);
			JSONObject tempjsonobj = (JSONObject) itemlist.get(position);
			try {
				holder.title.setText(tempjsonobj.getString("header"));
				AQuery aQuery = new AQuery(holder.image);

				// photo may be an array, of which only the first URL is loaded (j < 1), or a
				// string. AQuery caches the image in memory and on file and scales it toward
				// Constant.searchpic_width. An empty string hides the box with INVISIBLE, which
				// keeps its space in the row.
				if (tempjsonobj.get("photo") instanceof JSONArray) {
					for (int j = 0; j < tempjsonobj.getJSONArray("photo")
							.length() && j < 1; j++) {
						aQuery.image(
								tempjsonobj.getJSONArray("photo").getString(j),
								true, true, Constant.searchpic_width, 0);
					}
				} else {
					if (!tempjsonobj.getString("photo").equals("")) {
						aQuery.image(tempjsonobj.getString("photo"), true,
								true, Constant.searchpic_width, 0);
					} else {
						holder.imagebox.setVisibility(View.INVISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Opens the tapped item's detail. On tablets it starts ListDetailActivity with type 20 for
		 * radio or 21 otherwise. On phones it adds a detail fragment through self with type 102 or
		 * 101.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			JSONObject tempjsonobj = null;
			try {
				tempjsonobj = (JSONObject) itemlist.get(position);
				Intent intent = new Intent(_self.getActivity(),
						ListDetailActivity.class);
				Bundle b = new Bundle();

				// The radio feed has no query string, so '?' joins detail_info. The other feed
				// already has one, so '&' joins it.
				String feed = tempjsonobj.getString("newstype").equals("radio")
						? "http://apps2.tdm.com.mo/global/json/radionews.php"
						: "http://apps2.tdm.com.mo/global/json/tvnews.php?newscat=all";
				b.putString(
						"uri",
						feed
								+ (feed
										.contains("?") ? "&" : "?")
								+ "detail_info="
								+ tempjsonobj.getString("id"));

				b.putString("id", tempjsonobj.getString("id") + "");
				// return_url carries the current search words, encoded the same way as the
				// suggestion request.
				b.putString(
						"return_url",
						"&words="
								+ URLEncoder.encode(searchbox.getText()
										.toString(), "UTF-8"));

				if (tempjsonobj.getString("newstype").equals("radio")) {
					if (Constant.isTablet) {
						b.putInt("type", 20);
						intent.putExtras(b);
						_self.getActivity().startActivity(intent);
					} else {
						b.putInt("type", 102);
						self.addContent(new PlayRedioDetailFragment(b));
						self.showContent();
					}

				} else {
					if (Constant.isTablet) {
						b.putInt("type", 21);
						intent.putExtras(b);
						_self.getActivity().startActivity(intent);
					} else {
						b.putInt("type", 101);
						self.addContent(new PlayTvDetailFragment(b));
						self.showContent();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * One list serves both tabs, and type decides whether rows are history strings or hot-tag JSON
	 * objects. Callers must call setlist, settype and notifyDataSetChanged together so that rows
	 * and mode match.
	 */
	public class SearchhotlistAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		private Context mContext;
		private Vector itemlist;
		private LayoutInflater inflater;
		private int type;

		public SearchhotlistAdapter(Context c, Vector itemlist) {
			mContext = c;
			this.itemlist = itemlist;
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return itemlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setlist(Vector itemlist) {
			this.itemlist = itemlist;
		}

		public void settype(int type) {
			this.type = type;
		}

		class ViewHolder {
			TextView title;
			TextView index;
			ImageView botline;
			ImageView topline;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {

				convertView = inflater
						.inflate(R.layout.searching_listitem, null);

				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.searching_listview_item_title);

				holder.index = (TextView) convertView
						.findViewById(R.id.searching_listview_item_no);

				holder.topline = (ImageView) convertView
						.findViewById(R.id.searching_listview_item_top);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The first three rows get the lit number ball, the rest the unlit one. Numbers show
			// only in hot mode, as position + 1, so row 0 is labelled 1.
			if (position > 2) {
				holder.index.setBackgroundResource(R.drawable.number_ball_circle_light_off);
			}else{
				holder.index.setBackgroundResource(R.drawable.number_ball_circle_light_on);
			}

			if (position == 0) {
				holder.topline.setVisibility(View.INVISIBLE);
			} else {
				holder.topline.setVisibility(View.VISIBLE);
			}
			// history is the static constant 1, read through the fragment instance.
			if (type == _self.history) {
				holder.title.setText(itemlist.get(position).toString());
				holder.index.setVisibility(View.INVISIBLE);
			} else {
				holder.index.setVisibility(View.VISIBLE);
				JSONObject tempjsonobj = (JSONObject) itemlist.get(position);
				try {
					holder.title.setText(tempjsonobj.getString("tag"));
					holder.index.setText(position + 1 + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		/**
		 * A history row searches its text directly and leaves saved history unchanged. A hot row
		 * first puts its tag at the front of history, capped at ten like a keyboard submit, then
		 * searches it.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtil.info(TAG, "点击事件");
			if (type == _self.history) {
				LogUtil.info(TAG, "历史");
				gotosearchresult(itemlist.get(position).toString());

			} else {
				LogUtil.info(TAG, "热门");
				JSONObject tempjsonobj;
				try {
					tempjsonobj = (JSONObject) itemlist.get(position);
					Vector tempvt = new Vector<>();
					for (int i = 0; i < searchhistory.getInt("size", 0); i++) {
						tempvt.add(searchhistory.getString(i + "", ""));
					}
					tempvt.add(0, tempjsonobj.getString("tag"));
					if (tempvt.size() > 10) {
						tempvt.remove(tempvt.size() - 1);
					}
					for (int i = 0; i < tempvt.size(); i++) {
						PE.putString(i + "", tempvt.get(i).toString());
					}
					PE.putInt("size", tempvt.size());
					PE.commit();
					gotosearchresult(tempjsonobj.getString("tag"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Hides the keyboard, then hands self.reLoadLeft a mode 0 results fragment for the encoded
	 * words and sends the listener code 204 with the results title. Any exception, including one
	 * from a null listener, is printed and the remaining steps are skipped.
	 */
	private void gotosearchresult(String keywords) {
		try {
			InputMethodManager imm = (InputMethodManager) _self.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchbox.getWindowToken(), 0);

			LogUtil.info(TAG, "准备切换");
			SearchingresultFragment fragment = new SearchingresultFragment(
					0, "&words="
							+ URLEncoder.encode(keywords, "UTF-8"), listener);
			self.reLoadLeft(fragment, 1);
			listener.onclick(204, _self
					.getResources().getString(R.string.search_result));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void gotosearchresultindate(String keywords) {
		try {
			InputMethodManager imm = (InputMethodManager) _self.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchbox.getWindowToken(), 0);

			// Picker output has the four-two-two digit shape for four-digit years and searches by
			// date in mode 0. Any other text falls back to a words search in mode 1.
			if (keywords.matches("[\\d]{4}?-[\\d]{2}?-[\\d]{2}?")) {
				SearchingresultFragment fragment = new SearchingresultFragment(
						0, "&date="
								+ URLEncoder.encode(keywords, "UTF-8"),
						listener);
				self.reLoadLeft(fragment, 1);
				listener.onclick(204, _self
						.getResources().getString(R.string.search_result));
			} else {
				SearchingresultFragment fragment = new SearchingresultFragment(
						1, "&words="
								+ URLEncoder.encode(keywords, "UTF-8"),
						listener);
				self.reLoadLeft(fragment, 1);
				listener.onclick(204, _self
						.getResources().getString(R.string.search_result));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	/**
	 * The constructors call this, and it ends in the same field assignment as
	 * setmenuonclickListener.
	 */
	public void writemenuonclickListener(MenuonclickListener listener) {
		this.setmenuonclickListener(listener);
	}

	public void setmenuonclickListener(MenuonclickListener listener) {
		this.listener = listener;
	}

}
