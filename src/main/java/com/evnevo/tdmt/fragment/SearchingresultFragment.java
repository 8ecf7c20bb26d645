/*
 * Shows news search results and lets the user refine them: an initial search built from inputdata
 * fills the list, and the user can then search by typed words, with suggestions fetched as they
 * type, or by a calendar date. Each reply is split into three shared vectors: itemlist holds every
 * row, while tvitemlist and radioitemlist hold the rows whose newstype is tv or radio. nowtype
 * picks which of the three vectors the result adapter ia shows, and the All, TV and Radio tabs
 * switch it. Scrolling to the bottom requests further pages in the same mode as the last search,
 * using click_flag, nomoredatafromapi and loadingmore. Tapping a row opens a tv or radio detail
 * screen.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.androidquery.AQuery;
import com.evnevo.tdmt.ListDetailActivity;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayRedioDetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.CommonUtillity;
import com.evnevo.tdmt.util.APIAsyncTask.APIAsyncTaskListener;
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

public class SearchingresultFragment extends DetaiBaseFragment implements OnClickListener
{
	/**
	 * Tag for the LogUtil lines written while loading.
	 */
	private static final String TAG = "SearchingresultFragment";
	/**
	 * Set only through writemenuonclickListener, which forwards to setmenuonclickListener.
	 */
	public MenuonclickListener listener = null;
	private LinearLayout feedback_button;
	private LinearLayout abouttdm_button;
	private LinearLayout push_button;
	private TextView mEdtCountSet;
	/**
	 * height and width are read from the pixel size of a frame bitmap in findview.
	 */
	private int height;
	private int width;
	private SearchhitlistAdapter hitadapter;
	private TextView all_button;
	private TextView tv_button;
	private TextView radio_button;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	/**
	 * Lets anonymous listeners reach getActivity and getResources, and registers this fragment as
	 * the click handler for the tabs.
	 */
	private SearchingresultFragment _self = this;
	
	private Button mBtnNet;
	private Button mBtnScissors;
	private Button mBtnStone;
	private TextView mTxtComPlay;
	private TextView mTxtResult;
	private TextView mEdtCountPlayerWin;
	private TextView mEdtCountComWin;
	private TextView mEdtCountDraw;
	private SearchhotlistAdapter ia;
	private int miCountSet = 0;
	private int miCountPlayerWin = 0;
	private int miCountComWin = 0;
	private int miCountDraw = 0;
	private int index = 0;
	private EditText searchbox;
	private Calendar c;
	private ListView search_listview;
	private ImageView topicon;
	private TextView toptitle;
	/**
	 * The three result vectors are replaced by new objects on the initial load and on every word
	 * or date search, and appended to when a page loads. After a replacement the adapter must be
	 * handed the new reference through setlist.
	 */
	private Vector tvitemlist = new Vector();
	private Vector radioitemlist = new Vector();
	private Vector itemlist = new Vector();
	/**
	 * Suggestion rows; hitadapter holds this same vector, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private Vector hitdata = new Vector();
	private TextView cancal_button;
	/**
	 * The preferences file "searchhistory" stores the entry count under "size" and entries under
	 * the keys "0", "1", and so on.
	 */
	private SharedPreferences searchhistory;
	private Editor PE;
	private InputMethodManager imm;
	/**
	 * Set by the three-argument constructor.
	 */
	private int type;
	/**
	 * The last picked date, with the month already 1-based, kept so that date-mode paging can
	 * rebuild the same query.
	 */
	private int year1;
	private int monthOfYear1;
	private int dayOfMonth1;
	/**
	 * The current suggestion request. It is replaced on each text change and cancelled before a
	 * new one starts or before a full word search.
	 */
	private APIAsyncTaskBG searchinghitTask;
	private ListView hit_listview;
	private ListView search_hit_listview;
	private ImageView cal_button;
	/**
	 * 0, 1 or 2, matching the all, tv and radio constants. It picks which vector a new search
	 * result shows.
	 */
	private int nowtype = 0;
	/**
	 * Set true when a page returns fewer than 15 rows or the reply "null". Every word or date
	 * search resets it, and while it is true no further page is requested.
	 */
	private boolean nomoredatafromapi = false;
	/**
	 * True while a page request is in flight, so repeated idle-at-bottom scroll events do not
	 * start a second one.
	 */
	private boolean loadingmore = false;
	/**
	 * 0 means paging follows the typed words or inputdata; 1 means it follows the picked date.
	 */
	private int click_flag = 0;
	/**
	 * These values are shared by nowtype and the adapter's settype argument.
	 */
	public static final int all = 0;
	public static final int tv = 1;
	public static final int radio = 2;

	/**
	 * Android uses this public no-argument constructor when it recreates the fragment; it leaves
	 * type, inputdata and listener unset.
	 */
	public SearchingresultFragment()
	{}

	/**
	 * inputdata is appended as-is after the category parameter of both the initial request and the
	 * fallback paging request, so its toString must already be query text.
	 */
	@SuppressLint("ValidFragment")
	public SearchingresultFragment(int type, Object inputdata, MenuonclickListener listener)
	{
		this.type = type;
		this.inputdata = inputdata;
		writemenuonclickListener(listener);
	}

	/**
	 * Sets only the listener; type and inputdata stay unset.
	 */
	@SuppressLint("ValidFragment")
	public SearchingresultFragment(MenuonclickListener listener)
	{
		writemenuonclickListener(listener);
	}

	public void clearview()
	{
		super.clearview();
	}

	
	private Object inputdata;

	/**
	 * Builds the whole screen and starts the initial search. findview must run before setListener,
	 * because the listeners use the views that findview binds. A placeholder suggestion task is
	 * also created here, so the first keystroke finds a task to check and cancel.
	 */
	@Override
	protected View getDataforView()
	{
		View view = View.inflate(parent, R.layout.searchingresultfragment, null);
		Aq = new AQuery(view);
		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).clicked(new OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				// Back loads a new SearchMenuFragment through reLoadLeft with 0.
				self.reLoadLeft(new SearchMenuFragment(), 0);
			}
		});
		searchhistory = _self.getActivity().getSharedPreferences("searchhistory", Context.MODE_PRIVATE);
		PE = searchhistory.edit();
		findview();
		setListener();
		showdialogprogress();
		LogUtil.info(TAG,  "---------------inputdata="+inputdata.toString().trim());
		// The initial query is the category parameter followed by inputdata and the shared extra
		// parameters.
		APIAsyncTask.req(getActivity(), "http://api.newsportal.example/global/json/searchnews.php?newscat=all"+inputdata.toString()+"&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener()
		{
			@Override
			public void onSuccess(APIAsyncTask task, int mode, Object response)
			{
				dismisProgress();
				LogUtil.info(TAG,  "http://api.newsportal.example/global/json/searchnews.php?newscat=all"+inputdata.toString()+"&"+ResourceTaker.HTTP_EXTRA_DATA);
				// A fresh result set starts unfiltered, so only the All tab is highlighted.
				tv_button.setBackgroundDrawable(null);
				radio_button.setBackgroundDrawable(null);
				all_button.setBackgroundResource(R.drawable.negv_selction_small);
				// New vectors are used so that repeating this load does not add to rows from an
				// earlier reply.
				itemlist = new Vector();
				tvitemlist = new Vector();
				radioitemlist = new Vector();
				try
				{
					JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
					// Every object goes into itemlist. Those whose newstype is exactly "tv" or
					// "radio" also go into the matching subset, so other types appear only under
					// All.
					for (int k = 0; k < tempjson.length(); k++)
					{
						itemlist.add(tempjson.getJSONObject(k));
						if (tempjson.getJSONObject(k).getString("newstype").equals("tv"))
						{
							tvitemlist.add(tempjson.getJSONObject(k));
						}
						else if (tempjson.getJSONObject(k).getString("newstype").equals("radio"))
						{
							radioitemlist.add(tempjson.getJSONObject(k));
						}
					}
				}
				catch (JSONException e2)
				{
					e2.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
					alertDialog.setTitle(_self.getActivity().getString(R.string.app_name));
					alertDialog.setMessage(_self.getActivity().getString(R.string.message_ResultNotFound));
					alertDialog.setNegativeButton(_self.getActivity().getString(R.string.common_ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// 按下按钮
							dialog.cancel();
						}
					});
					alertDialog.show();
				}

				// A new adapter is needed because itemlist now refers to a different vector than
				// the one findview's adapter holds.
				ia = new SearchhotlistAdapter(_self.getActivity(), itemlist);
				search_listview.setAdapter(ia);
				search_listview.setOnItemClickListener(ia);
				
				search_listview.setOnScrollListener(new myScrollerlistener());
				
			}

			

			// Failures are ignored here, so the progress dialog closes through the 10-second timer
			// in showdialogprogress.
			@Override
			public void onFailed(APIAsyncTask task, int mode, String errormsg)
			{}

			@Override
			public void onCanceled(APIAsyncTask task, int mode)
			{

			}
		});
		searchinghitTask = new APIAsyncTaskBG(_self.getActivity(), "http://api.newsportal.example/global/json/newstag.php", httpclient);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Each view creation inflates a fresh layout and sends the initial request again.
		view = getDataforView();
		return view;
	}

	/**
	 * The field is reset to null so that the next showdialogprogress call can create a new dialog.
	 */
	private void dismisProgress()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * A dialog is created only when none is held, so overlapping requests share one. A timer then
	 * clears whatever dialog the field holds after 10,000 ms, even if no callback ever arrives.
	 */
	private void showdialogprogress()
	{
		if (dialog == null)
		{
			dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
						dialog.cancel();
						dialog = null;
					}
				}
			}, 10000);
		}
	}

	/**
	 * Keeps the back button visible after a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Binds the views of the inflated layout and attaches the suggestion adapter to hitdata.
	 */
	private void findview()
	{
		hit_listview = ((ListView) Aq.id(R.id.searching_searchhit_listview).getView());
		search_listview = ((ListView) Aq.id(R.id.searching_listview).getView());
		// An empty list until the first load, so a later search can fill it when that load brings
		// nothing (offline, it sends nothing and hears nothing back).
		ia = new SearchhotlistAdapter(_self.getActivity(), itemlist);
		search_listview.setAdapter(ia);
		search_listview.setOnItemClickListener(ia);
		search_listview.setOnScrollListener(new myScrollerlistener());
		searchbox = ((EditText) Aq.id(R.id.searching_edittext).getView());
		cal_button = ((ImageView) Aq.id(R.id.searchingcalendar_button).getView());
		cancal_button = ((TextView) Aq.id(R.id.searching_cancel_button).getView());
		all_button = ((TextView) Aq.id(R.id.searching_all_button).getView());
		tv_button = ((TextView) Aq.id(R.id.searching_tv_button).getView());
		radio_button = ((TextView) Aq.id(R.id.searching_radio_button).getView());
		hitadapter = new SearchhitlistAdapter(_self.getActivity(), hitdata);
		hit_listview.setAdapter(hitadapter);
		hit_listview.setOnItemClickListener(hitadapter);
		// Reads the pixel height and width of the frame drawable's bitmap into height and width.
		BitmapDrawable bd = (BitmapDrawable) _self.getResources().getDrawable(R.drawable.image_frame_bg_small_no_white_sapce);
		height = bd.getBitmap().getHeight();
		width = bd.getBitmap().getWidth();
		// The header shows the search result text in place of the title image.
		headertitle_text = Aq.id(R.id.action_title).getTextView();
		headertitle_image = ((ImageView) (Aq.id(R.id.action_titleimage).getView()));
		headertitle_image.setVisibility(View.GONE);
		headertitle_text.setVisibility(View.VISIBLE);
		headertitle_text.setText(R.string.search_result);
	}

	/**
	 * Wires the text, focus, click and editor listeners, the tab and cancel buttons, and the date
	 * picker.
	 */
	private void setListener()
	{
		searchbox.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable arg0)
			{
				// Old suggestions are dropped on every edit before the new request is sent.
				hitdata.clear();
				if (!searchbox.getText().toString().equals(""))
				{
					// Cancels the previous suggestion request before starting one for the new
					// text.
					if(!searchinghitTask.isCancelled())
					{
						searchinghitTask.cancel(true);
					}
					searchinghitTask=new APIAsyncTaskBG(_self.getActivity(), "http://api.newsportal.example/global/json/searchnews.php?newscat=all", httpclient);
					try
					{
						// The base URL already contains "?", so the separator is "&". The words
						// are URL-encoded as UTF-8; for example, "a b" becomes "words=a+b".
						searchinghitTask.req("http://api.newsportal.example/global/json/searchnews.php?newscat=all" + ("http://api.newsportal.example/global/json/searchnews.php?newscat=all".contains("?") ? "&" : "?") + "words=" + URLEncoder.encode(searchbox.getText().toString(), "UTF-8") + "&"
								+ ResourceTaker.HTTP_EXTRA_DATA, new APIAsyncTaskBG.APIAsyncTaskListener()
							{
								@Override
								public void onSuccess(APIAsyncTaskBG task, int mode, Object response)
								{
									try
									{
										dismisProgress();
										JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
										// Rows are appended to hitdata, the same vector hitadapter
										// holds, so notifyDataSetChanged shows them.
										hit_listview.setVisibility(View.VISIBLE);
										for (int k = 0; k < tempjson.length(); k++)
										{
											hitdata.add(tempjson.getJSONObject(k));
										}
										hitadapter.notifyDataSetChanged();
									}
									catch (JSONException e2)
									{
										e2.printStackTrace();
									}
									catch (NullPointerException e)
									{
										e.printStackTrace();
										hit_listview.setVisibility(android.view.View.GONE);
									}
								}

								@Override
								public void onCanceled(APIAsyncTaskBG task, int mode)
								{}

								@Override
								public void onFailed(APIAsyncTaskBG task, int mode, String errormsg)
								{}
							}, null);
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
				else
					hit_listview.setVisibility(android.view.View.GONE);
			}

			

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}
		});
		searchbox.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Gaining focus clears the box. That edit runs afterTextChanged with empty text,
				// which hides the suggestions.
				if (hasFocus)
				{
					// 此处为得到焦点时的处理内容
					cal_button.setVisibility(View.GONE);
					cancal_button.setVisibility(View.VISIBLE);
					searchbox.setText("");
				}
				else
				{
					// 此处为失去焦点时的处理内容
					cal_button.setVisibility(View.VISIBLE);
					cancal_button.setVisibility(View.GONE);
					// Losing focus hides the soft keyboard.
					InputMethodManager imm = (InputMethodManager) _self.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchbox.getWindowToken(), 0);
				}
			}
		});
		// Also handles a tap on a box that already has focus, where no focus change fires.
		searchbox.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cal_button.setVisibility(View.GONE);
				cancal_button.setVisibility(View.VISIBLE);
			}
		});
		searchbox.setOnEditorActionListener(new OnEditorActionListener()
		{
			// Only the search action is handled. Returning false leaves the default IME handling
			// in place.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				switch (actionId)
				{
				case EditorInfo.IME_ACTION_SEARCH:
					// Word mode for paging; a new search may have more pages again.
					click_flag = 0;
					nomoredatafromapi = false;
					Vector tempvt = new Vector();
					// History update: stored entries are loaded, the new text is put first, and
					// the oldest entry is dropped above 10. For example, 10 stored plus 1 new
					// gives 11, and the last is removed. Repeated terms are not merged.
					for (int i = 0; i < searchhistory.getInt("size", 0); i++)
					{
						tempvt.add(searchhistory.getString(i + "", ""));
					}
					tempvt.add(0, searchbox.getText());
					if (tempvt.size() > 10)
					{
						tempvt.remove(tempvt.size() - 1);
					}
					for (int i = 0; i < tempvt.size(); i++)
					{
						PE.putString(i + "", tempvt.get(i).toString());
					}
					PE.putInt("size", tempvt.size());
					PE.commit();
					// The suggestion request is cancelled and its list hidden so that it does not
					// cover the full results.
					if(!searchinghitTask.isCancelled())
					{
						searchinghitTask.cancel(true);
					}
					hit_listview.setVisibility(android.view.View.GONE);
					try
					{
						showdialogprogress();
						APIAsyncTask.req(_self.getActivity(), "http://api.newsportal.example/global/json/searchnews.php?newscat=all" + ("http://api.newsportal.example/global/json/searchnews.php?newscat=all".contains("?") ? "&" : "?") + "words=" + URLEncoder.encode(searchbox.getText().toString(), "UTF-8") + "&"
								+ ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener()
							{
								@Override
								public void onSuccess(APIAsyncTask task, int mode, Object response)
								{
									dismisProgress();
									itemlist = new Vector();
									tvitemlist = new Vector();
									radioitemlist = new Vector();
									itemlist.clear();
									tvitemlist.clear();
									radioitemlist.clear();
									try
									{
										JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
										for (int k = 0; k < tempjson.length(); k++)
										{
											itemlist.add(tempjson.getJSONObject(k));
											if (tempjson.getJSONObject(k).getString("newstype").equals("tv"))
											{
												tvitemlist.add(tempjson.getJSONObject(k));
											}
											else if (tempjson.getJSONObject(k).getString("newstype").equals("radio"))
											{
												radioitemlist.add(tempjson.getJSONObject(k));
											}
										}
										// Because the vectors were just replaced, the adapter is
										// handed the reference for the active tab.
										switch (nowtype)
										{
										case 0:
											ia.setlist(itemlist);
											ia.settype(0);
											ia.notifyDataSetChanged();
											break;
										case 1:
											ia.setlist(tvitemlist);
											ia.settype(1);
											ia.notifyDataSetChanged();
											break;
										case 2:
											ia.setlist(radioitemlist);
											ia.settype(2);
											ia.notifyDataSetChanged();
											break;
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
										AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
										alertDialog.setTitle(_self.getActivity().getString(R.string.app_name));
										alertDialog.setMessage(_self.getActivity().getString(R.string.message_ResultNotFound));
										alertDialog.setNegativeButton(_self.getActivity().getString(R.string.common_ok), new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												// 按下按钮
												dialog.cancel();
											}
										});
										alertDialog.show();
									}

								}

								@Override
								public void onFailed(APIAsyncTask task, int mode, String errormsg)
								{}

								@Override
								public void onCanceled(APIAsyncTask task, int mode)
								{

								}
							});
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					break;
				}
				return false;
			}
		});
		all_button.setOnClickListener(_self);
		tv_button.setOnClickListener(_self);
		radio_button.setOnClickListener(_self);
		cancal_button.setOnClickListener(_self);
		// The date picker opens on the date current when setListener ran.
		c = Calendar.getInstance();
		cal_button.setOnClickListener(new OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				new DatePickerDialog(_self.getActivity(), new OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, final int dayOfMonth)
					{
						// Date mode for paging. The picker's month is 0-based, so monthOfYear 2
						// and dayOfMonth 5 become "-03-05" in the query.
						click_flag = 1;
						int displayMonth = monthOfYear + 1;
						year1 = year;
						monthOfYear1 = displayMonth;
						dayOfMonth1 = dayOfMonth;
						nomoredatafromapi = false;
						showdialogprogress();
						APIAsyncTask.req(_self.getActivity(), "http://api.newsportal.example/global/json/searchnews.php?newscat=all" + ("http://api.newsportal.example/global/json/searchnews.php?newscat=all".contains("?") ? "&" : "?") + "date=" + year + "-" + (displayMonth > 9 ? displayMonth : ("0" + displayMonth)) + "-"
								+ (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth)) + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener()
							{
								@Override
								public void onSuccess(APIAsyncTask task, int mode, Object response)
								{
									try
									{
										dismisProgress();
										itemlist = new Vector();
										tvitemlist = new Vector();
										radioitemlist = new Vector();
										JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
										for (int k = 0; k < tempjson.length(); k++)
										{
											itemlist.add(tempjson.getJSONObject(k));
											if (tempjson.getJSONObject(k).getString("newstype").equals("tv"))
											{
												tvitemlist.add(tempjson.getJSONObject(k));
											}
											else if (tempjson.getJSONObject(k).getString("newstype").equals("radio"))
											{
												radioitemlist.add(tempjson.getJSONObject(k));
											}
										}
										// The same tab-based choice of vector as in the word
										// search.
										switch (nowtype)
										{
										case 0:
											ia.setlist(itemlist);
											ia.settype(0);
											ia.notifyDataSetChanged();
											break;
										case 1:
											ia.setlist(tvitemlist);
											ia.settype(1);
											ia.notifyDataSetChanged();
											break;
										case 2:
											ia.setlist(radioitemlist);
											ia.settype(2);
											ia.notifyDataSetChanged();
											break;
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
										AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
										alertDialog.setTitle(_self.getActivity().getString(R.string.app_name));
										alertDialog.setMessage(_self.getActivity().getString(R.string.message_ResultNotFound));
										alertDialog.setNegativeButton(_self.getActivity().getString(R.string.common_ok), new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												// 按下按钮
												dialog.cancel();
											}
										});
										alertDialog.show();
									}
								}

								@Override
								public void onFailed(APIAsyncTask task, int mode, String errormsg)
								{}

								@Override
								public void onCanceled(APIAsyncTask task, int mode)
								{
								}
							});
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Cancel clears and unfocuses the box and hides the keyboard. Each tab highlights itself,
	 * points ia at its vector and records nowtype.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.searching_cancel_button:
			searchbox.setText("");
			searchbox.clearFocus();
			cal_button.setVisibility(View.VISIBLE);
			cancal_button.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) _self.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchbox.getWindowToken(), 0);
			break;
		case R.id.searching_all_button:
			tv_button.setBackgroundDrawable(null);
			radio_button.setBackgroundDrawable(null);
			all_button.setBackgroundResource(R.drawable.negv_selction_small);
			searchbox.clearFocus();
			// ia is null-checked before use; nowtype is set either way, so the next search still
			// fills the chosen tab.
			if (ia != null)
			{
				ia.setlist(itemlist);
				ia.settype(0);
				ia.notifyDataSetChanged();
			}
			nowtype = 0;
			break;
		case R.id.searching_tv_button:
			tv_button.setBackgroundResource(R.drawable.negv_selction_small);
			radio_button.setBackgroundDrawable(null);
			all_button.setBackgroundDrawable(null);
			searchbox.clearFocus();
			if (ia != null)
			{
				ia.setlist(tvitemlist);
				ia.settype(1);
				ia.notifyDataSetChanged();
			}
			nowtype = 1;
			break;
		case R.id.searching_radio_button:
			tv_button.setBackgroundDrawable(null);
			radio_button.setBackgroundResource(R.drawable.negv_selction_small);
			all_button.setBackgroundDrawable(null);
			searchbox.clearFocus();
			if (ia != null)
			{
				ia.setlist(radioitemlist);
				ia.settype(2);
				ia.notifyDataSetChanged();
			}
			nowtype = 2;
			break;
		}
	}

	/**
	 * Forwards to setmenuonclickListener, so both setters store the same field.
	 */
	public void writemenuonclickListener(MenuonclickListener listener)
	{
		setmenuonclickListener(listener);
	}

	/**
	 * 設置menu click繼承
	 * 
	 * @param listener
	 */
	public void setmenuonclickListener(MenuonclickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Opens the row at arg2 of the given vector. Radio rows get a radio detail URI; every other
	 * newstype gets a tv detail URI. Tablets start ListDetailActivity with type 20 or 21, and
	 * phones push PlayRedioDetailFragment or PlayTvDetailFragment with 102 or 101.
	 */
	private void toclickItem(int arg2, Vector itemlist) throws JSONException
	{
		JSONObject tempjsonobj = ((JSONObject) itemlist.get(arg2));
		Bundle b = new Bundle();
		b.putString("id", ("" + tempjsonobj.getString("id")));
		b.putBoolean("fromSearch", true);
		Intent intent = new Intent(parent, ListDetailActivity.class);
		if (tempjsonobj.getString("newstype").equals("radio"))
		{
			b.putString("uri", "http://api.newsportal.example/global/json/radionews.php" + ("http://api.newsportal.example/global/json/radionews.php".contains("?") ? "&" : "?") + "detail_info=" + tempjsonobj.getString("id"));
			if (Constant.isTablet)
			{
				b.putInt("type", 20);
				intent.putExtras(b);
				_self.getActivity().startActivity(intent);
			}
			else
			{
				b.putInt("type", 102);
				self.addContent(new PlayRedioDetailFragment(b));
				self.showContent();
			}

		}
		else
		{
			b.putString("uri", "http://api.newsportal.example/global/json/tvnews.php?newscat=all" + ("http://api.newsportal.example/global/json/tvnews.php?newscat=all".contains("?") ? "&" : "?") + "detail_info=" + tempjsonobj.getString("id"));
			if (Constant.isTablet)
			{
				b.putInt("type", 21);
				intent.putExtras(b);
				_self.getActivity().startActivity(intent);
			}
			else
			{
				b.putInt("type", 101);
				self.addContent(new PlayTvDetailFragment(b));
				self.showContent();
			}
		}
	}

	/**
	 * Draws suggestion rows. It holds the caller's vector reference, so rows added to that vector
	 * appear after notifyDataSetChanged.
	 */
	public class SearchhitlistAdapter extends BaseAdapter implements OnItemClickListener
	{
		private Context mContext;
		private Vector itemlist;
		private LayoutInflater inflater;

		/**
		 * This constructor leaves itemlist unset, so setlist must be called before the list asks
		 * for a count.
		 */
		public SearchhitlistAdapter(Context c)
		{
			mContext = c;
			inflater = LayoutInflater.from(c);
		}

		public SearchhitlistAdapter(Context c, Vector itemlist)
		{
			mContext = c;
			this.itemlist = itemlist;
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount()
		{
			return itemlist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		public void setlist(Vector itemlist)
		{
			this.itemlist = itemlist;
		}

		private int type;

		public void settype(int type)
		{
			this.type = type;
		}

		/**
		 * Caches the row's child views in the view tag, so a recycled row skips findViewById.
		 */
		class ViewHolder
		{
			TextView title;
			ImageView image;
			ImageView botline;
			TextView index;
			ImageView topline;
			RelativeLayout imagebox;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.searching_hitlist_listitem, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.searching_listview_item_title);
				holder.image = (ImageView) convertView.findViewById(R.id.searching_listview_item_image);
				holder.imagebox = (RelativeLayout) convertView.findViewById(R.id.searching_listview_item_image_box);
				holder.topline = (ImageView) convertView.findViewById(R.id.searching_listview_item_top);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The top divider is hidden only on the first row.
			if (position == 0)
			{
				holder.topline.setVisibility(View.INVISIBLE);
			}
			else
				holder.topline.setVisibility(View.VISIBLE);
			JSONObject tempjsonobj = ((JSONObject) itemlist.get(position));
			try
			{
				holder.title.setText(tempjsonobj.getString("header"));
				AQuery aQuery = new AQuery(holder.image);
				// photo may be a JSON array, of which only the first URL is loaded, or a string.
				// An empty string hides the image box.
				if ((tempjsonobj.get("photo") instanceof JSONArray))
					for (int j = 0; j < tempjsonobj.getJSONArray("photo").length(); j++)
					{
						if (j < 1)
							aQuery.image(tempjsonobj.getJSONArray("photo").getString(j), true, true, Constant.searchpic_width, 0);
					}
				else
				{
					if (!tempjsonobj.getString("photo").equals(""))
						aQuery.image(tempjsonobj.getString("photo"), true, true, Constant.searchpic_width, 0);
					else
						holder.imagebox.setVisibility(View.INVISIBLE);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Opens the tapped suggestion through toclickItem, using this adapter's vector.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			try
			{
				toclickItem(arg2, itemlist);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the main result rows. The tab buttons and new searches swap its vector through
	 * setlist.
	 */
	public class SearchhotlistAdapter extends BaseAdapter implements OnItemClickListener
	{
		private Context mContext;
		private Vector itemlist;
		private LayoutInflater inflater;

		/**
		 * This constructor leaves itemlist unset, so setlist must be called before the list asks
		 * for a count.
		 */
		public SearchhotlistAdapter(Context c)
		{
			mContext = c;
			inflater = LayoutInflater.from(c);
		}

		public SearchhotlistAdapter(Context c, Vector itemlist)
		{
			mContext = c;
			this.itemlist = itemlist;
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount()
		{
			return itemlist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		public void setlist(Vector itemlist)
		{
			this.itemlist = itemlist;
		}

		private int type;

		public void settype(int type)
		{
			this.type = type;
		}

		/**
		 * Caches the row's child views in the view tag, so a recycled row skips findViewById.
		 */
		class ViewHolder
		{
			TextView title;
			ImageView image;
			ImageView botline;
			TextView index;
			ImageView sound;
			ImageView topline;
			RelativeLayout imagebox;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.searchresultlistitem, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.searchresultlistitem_title);
				holder.sound = (ImageView) convertView.findViewById(R.id.searchresultlistitem_soundimage);
				holder.image = (ImageView) convertView.findViewById(R.id.searchresultlistitem_detailimage);
				holder.topline = (ImageView) convertView.findViewById(R.id.searching_listview_item_top);
				holder.imagebox = (RelativeLayout) convertView.findViewById(R.id.searchresultlistitem_detailimage_box);
				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == 0)
			{
				holder.topline.setVisibility(View.INVISIBLE);
			}
			else
				holder.topline.setVisibility(View.VISIBLE);
			// A recycled row may have had its image box hidden by an earlier row, so it is shown
			// again before binding.
			holder.imagebox.setVisibility(View.VISIBLE);
			JSONObject tempjsonobj = ((JSONObject) itemlist.get(position));
			try
			{
				holder.title.setText(tempjsonobj.getString("header"));
				// The icon appears only when bb_link_android is present and not empty. Its image
				// then depends on newstype.
				if (tempjsonobj.has("bb_link_android") && !tempjsonobj.getString("bb_link_android").equals(""))
				{
					holder.sound.setVisibility(View.VISIBLE);

				}
				else
					holder.sound.setVisibility(View.GONE);
				if (tempjsonobj.getString("newstype").equals("tv"))
				{
					holder.sound.setImageResource(R.drawable.menu_icon_tvnews_off);
				}
				else if (tempjsonobj.getString("newstype").equals("radio"))
				{
					holder.sound.setImageResource(R.drawable.sound_button_20130718);
				}

				AQuery aQuery = new AQuery(holder.image);
				// Uses the first photo URL of an array, or the photo string. An empty string
				// removes the image box from the layout.
				if ((tempjsonobj.get("photo") instanceof JSONArray))
					for (int j = 0; j < tempjsonobj.getJSONArray("photo").length(); j++)
					{
						if (j < 1)
							aQuery.image(tempjsonobj.getJSONArray("photo").getString(j), true, true, Constant.searchpic_width, 0);
					}
				else
				{
					if (!tempjsonobj.getString("photo").equals(""))
						aQuery.image(tempjsonobj.getString("photo"), true, true, Constant.searchpic_width, 0);
					else
						holder.imagebox.setVisibility(View.GONE);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Opens the tapped row through toclickItem with the vector currently shown, so positions
		 * match the active tab.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			try
			{
				toclickItem(arg2, itemlist);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Loads the next page when scrolling stops with the last row visible.
	 */
	class myScrollerlistener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE: // 滚动停止时

				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

                     String struri="";
                     // In word mode, non-empty text pages the typed words, and an empty box pages
                     // the original inputdata query. start is the count of rows already held; with
                     // 15 rows the request asks from start=15.
                     if(click_flag==0)
                     {
                    	 if(!TextUtils.isEmpty(searchbox.getText().toString().trim()))
                    	 {
                    	 struri = "http://api.newsportal.example/global/json/searchnews.php?newscat=all&words="
 						+ Uri.encode(searchbox.getText().toString()) + "&start=" + itemlist.size() + "&"
 						+ ResourceTaker.HTTP_EXTRA_DATA;	 
                    	 }
                    	 else
                    	 {
     						struri = "http://api.newsportal.example/global/json/searchnews.php?newscat=all"
     								+ inputdata.toString() + "&start=" + itemlist.size() + "&"
     								+ ResourceTaker.HTTP_EXTRA_DATA;
                    	 }
                     } else if(click_flag==1){
    					// In date mode, the saved date fields rebuild the query with the same zero
    					// padding as the picker request.
    					struri = "http://api.newsportal.example/global/json/searchnews.php?newscat=all"
    							+ ("http://api.newsportal.example/global/json/searchnews.php?newscat=all".contains("?") ? "&"
    									: "?")
    							+ "date="
    							+ year1
    							+ "-"
    							+ (monthOfYear1 > 9 ? monthOfYear1 : ("0" + monthOfYear1))
    							+ "-"
    							+ (dayOfMonth1 > 9 ? dayOfMonth1 : ("0" + dayOfMonth1))
    							+"&start=" + itemlist.size()+ "&" + ResourceTaker.HTTP_EXTRA_DATA;
                     }
				    if(nomoredatafromapi==false && loadingmore==false)
				    {
						try {
					    	 // This log line only records a words-style URL; the request actually
					    	 // sent is struri.
					    	 Log.i("liu", "-----listvaue2-zhen:"+"http://api.newsportal.example/global/json/searchnews.php?newscat=all"
									+ ("http://api.newsportal.example/global/json/searchnews.php?newscat=all".contains("?") ? "&"
											: "?") + "words=" + URLEncoder.encode(searchbox.getText().toString(), "UTF-8") + "start=" + itemlist.size() + "&"
											+ResourceTaker.HTTP_EXTRA_DATA);
						} catch (Exception e) {
							e.printStackTrace();
						}
				    	showdialogprogress();
						loadingmore = CommonUtillity.isNetworkAvailable(_self.getActivity()); // offline, req sends nothing and calls nothing back
						APIAsyncTask.req(_self.getActivity(), struri, httpclient, new APIAsyncTaskListener() {
							@Override
							public void onSuccess(APIAsyncTask task, int mode,
									Object response) {
								// loadingmore is cleared before parsing, so a bad reply does not
								// block later page loads.
								loadingmore = false;
								try {
									dismisProgress();
									JSONArray tempjson = Jsonhandler
											.parseJSONArray(response.toString());
									for (int k = 0; k < tempjson.length(); k++) {
										// New rows are appended to the current vectors. Since ia
										// holds one of these same references, notifyDataSetChanged
										// shows them on whichever tab is active.
										itemlist.add(tempjson
												.getJSONObject(k));
										if (tempjson.getJSONObject(k)
												.getString("newstype")
												.equals("tv")) {
											tvitemlist
													.add(tempjson
															.getJSONObject(k));
										} else if (tempjson.getJSONObject(k)
												.getString("newstype")
												.equals("radio")) {
											radioitemlist
													.add(tempjson
															.getJSONObject(k));
										}
									}
									ia.notifyDataSetChanged();
									// A page shorter than 15 rows is taken as the last. For
									// example, 9 rows stop paging, while 15 allow another request.
									if (tempjson.length() < 15) {
										nomoredatafromapi = true;
									}
								} catch (NullPointerException e) {
									// A reply equal to the string "null" also ends paging.
									if(response.equals("null"))
									{
										nomoredatafromapi=true;
									}
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailed(APIAsyncTask task, int mode,
									String errormsg) {
								// Failures and cancellations release loadingmore, so a later
								// scroll can try again.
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
			}
		}
	}
}
