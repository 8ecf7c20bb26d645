/*
 * Shows one channel's programme guide for a chosen weekday and lets the user set a reminder for a
 * programme. getDataforView binds AQuery to the inflated layout and then runs initView. initView
 * builds an endlessly scrolling gallery of seven weekday labels and loads the starting weekday's
 * list. Every load, whether from startup or a gallery selection, goes through setepglist to the
 * server, and fillDataForPgm draws the result as rows. Tapping a row's button inserts or updates a
 * row in the tvprogram_remind table and schedules an AlarmManager broadcast to PlayReceiver ahead
 * of the programme's start.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.reciver.PlayReceiver;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.widget.CustomGallery;
import com.tdm.macau.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoNowPGMFragment extends DetaiBaseFragment {

	private final static String TAG = "InfoNowPGMFragment";
	private View[] tempviews = new View[10];
	private String uri, id, ch_name, weekday;
	private CustomGallery weekday_gallery;
	private TextView weekday_maintext, weekday_proglist_date;
	private ImageView weekday_selection;
	private LinearLayout weekday_proglist_mid;
	/**
	 * Set once a programme starting in hour 23 is seen; from then on, rows with a smaller hour are
	 * treated as belonging to the next day.
	 */
	private boolean isafter;
	/**
	 * Raw array from the last response: element 0 carries the list's date and the later elements
	 * are programmes.
	 */
	private JSONArray tempjson_live;
	private boolean mBoolIsInitial = true;
	private Vector<JSONObject> vtjsonlists = new Vector<JSONObject>();
	private Vector weekdaylist = new Vector();
	private Vector weekdaystringlist = new Vector();
	private Vector weekdaybigstringlist = new Vector();
	private Handler hand = new Handler();

	/**
	 * The yyyy-MM-dd date taken from element 0, prefixed to each programme's start time before
	 * parsing.
	 */
	private String currentdate = "";
	/**
	 * The order matches indices 0 to 4 of the string array tagged on each reminder button, because
	 * insertdata and updatedata pair columns and values by index.
	 */
	private String columns[] = { "datetime", "program_name", "channel_name",
			"pushtime", "process_id" };

	public InfoNowPGMFragment() {
	}

	/**
	 * The bundle must hold a weekday; it is lowercased so it matches the three-letter keys in
	 * weekdaylist, which drive both the gallery index and the request.
	 */
	@SuppressLint("ValidFragment")
	public InfoNowPGMFragment(Bundle bundle) {
		isSecondList = true;
		uri = bundle.getString("uri");
		id = bundle.getString("ch");
		ch_name = bundle.getString("ch_name");
		weekday = bundle.getString("weekday").toLowerCase();
		this.bundle = bundle;
	}

	/**
	 * Supplies the weekday gallery's labels and reacts to its selections; initView registers the
	 * same instance as both adapter and listener.
	 */
	public class weekdaygalleryAdapter extends BaseAdapter implements
			AdapterView.OnItemSelectedListener {
		/**
		 * The parent context
		 */
		private Context mContext;
		private LayoutInflater mInflater;
		private Integer width;
		private Integer[] mImageIds;
		private Integer[] mImageIdsON;
		private Integer height;
		private Vector vector;

		public weekdaygalleryAdapter(Context c) {
			mContext = c;
			mInflater = ((Activity) mContext).getLayoutInflater();
		}

		public weekdaygalleryAdapter(Context c, Vector vector) {
			mContext = c;
			mInflater = ((Activity) mContext).getLayoutInflater();
			this.vector = vector;
		}

		class ViewHolder {
			TextView weekday_text;
		}

		/**
		 * MAX_VALUE makes the gallery appear endless; getView and onItemSelected fold each
		 * position back into the seven entries with modulo.
		 */
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		public void setVector(Vector vTemp) {
			vector = vTemp;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.infoprogepg_weekdaylistitem, null);
				mHolder = new ViewHolder();
				mHolder.weekday_text = (TextView) convertView
						.findViewById(R.id.infoprogepg_weekdaylistitem_text);

				convertView.setTag(mHolder);
			} else
				mHolder = (ViewHolder) convertView.getTag();

			// The vector holds string resource ids, so position 15 with seven labels gives 15 % 7
			// = 1 and shows the second label.
			mHolder.weekday_text.setText((Integer) vector.get(position
					% vector.size()));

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

		public void onItemSelected(AdapterView<?> parent, View view,
				final int position, long id) {

			// Posted to the handler, so loading runs after the selection callback has returned.
			hand.post(new Runnable() {

				@Override
				public void run() {
					// weekdaylist, weekdaystringlist and weekdaybigstringlist share one
					// Sunday-first order, so one modulo index picks the request key, the gallery
					// label and the large label.
					setepglist(uri, "" + weekdaylist.get(position % weekdaylist.size()));
					weekday_maintext
							.setText((Integer) weekdaybigstringlist.get(position
									% weekdaybigstringlist.size()));
					weekday_maintext.setVisibility(View.VISIBLE);
					weekday_selection.setVisibility(View.VISIBLE);
				}
			});
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = getDataforView();

		return view;
	}

	private void initView() {
		findview();
		setListener();
		setradiobar();
		// Aq must already be bound to the inflated layout, which getDataforView does before
		// calling initView.
		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).clicked(this);
		headertitle_image.setVisibility(View.INVISIBLE);
		headertitle_text.setVisibility(View.VISIBLE);
		headertitle_text.setText(ch_name + "");

		weekdaylist.add("sun");
		weekdaylist.add("mon");
		weekdaylist.add("tue");
		weekdaylist.add("wed");
		weekdaylist.add("thu");
		weekdaylist.add("fri");
		weekdaylist.add("sat");

		// These are resource ids rather than strings; getView and the selection listener cast them
		// to Integer for setText.
		weekdaystringlist.add(R.string.weekday0);
		weekdaystringlist.add(R.string.weekday1);
		weekdaystringlist.add(R.string.weekday2);
		weekdaystringlist.add(R.string.weekday3);
		weekdaystringlist.add(R.string.weekday4);
		weekdaystringlist.add(R.string.weekday5);
		weekdaystringlist.add(R.string.weekday6);

		weekdaybigstringlist.add(R.string.weekday0_big);
		weekdaybigstringlist.add(R.string.weekday1_big);
		weekdaybigstringlist.add(R.string.weekday2_big);
		weekdaybigstringlist.add(R.string.weekday3_big);
		weekdaybigstringlist.add(R.string.weekday4_big);
		weekdaybigstringlist.add(R.string.weekday5_big);
		weekdaybigstringlist.add(R.string.weekday6_big);
		
		
		weekdaygalleryAdapter weekdayadapter = new weekdaygalleryAdapter(
				parent, weekdaystringlist);

		Drawable icon = getResources().getDrawable(
				R.drawable.tv_channel_circle_button);
		int rawwidth = icon.getIntrinsicWidth();
		WindowManager wm = (WindowManager) parent
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenwidth = display.getWidth();
		weekday_gallery.setAdapter(weekdayadapter);
		// Integer.MAX_VALUE / 2 is 1073741823, already a multiple of 7, so subtracting the
		// remainder leaves it unchanged and adding the weekday's index lands on that day. For
		// "tue" (index 2) the selection is 1073741825, and 1073741825 % 7 = 2. Starting mid-range
		// leaves room to scroll both ways.
		weekday_gallery
				.setSelection(((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2)
						% weekdaystringlist.size())
						+ weekdaylist.indexOf("" + weekday));
		// Spreads seven circle icons evenly across the screen; a 720-pixel screen with 80-pixel
		// icons gives (720 - 560) / 7 = 22 pixels between items.
		weekday_gallery.setSpacing((screenwidth - rawwidth * 7) / 7);
		weekday_gallery.setOnItemReallySelectedListener(weekdayadapter);
		weekday_gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Returning false lets the gallery still handle the touch; the large label stays
				// hidden while scrolling until onItemSelected shows it again.
				weekday_maintext.setVisibility(View.INVISIBLE);
				return false;
			}
		});
		weekday_maintext.setText((Integer) weekdaybigstringlist
				.get(weekdaylist.indexOf("" + weekday)));
		// The first list is requested directly here for the weekday passed in the bundle.
		setepglist("" + uri, weekday);
	}

	public void onResume() {
		super.onResume();
		setwheelmenu(2);
	}

	private void setepglist(String url, String weekday) {
		// The request is keyed by the channel id and the three-letter weekday key.
		String url_parse = url + "?ch=" + id + "&wdate=" + weekday + "&"+ResourceTaker.HTTP_EXTRA_DATA;
		// Rows are cleared before the request, so a failed or cancelled request leaves the list
		// empty instead of showing the previous day.
		weekday_proglist_mid.removeAllViews();

		LogUtil.info(TAG, "uri="+url+"?ch=" + id + "&wdate=" + weekday + "&"+ResourceTaker.HTTP_EXTRA_DATA);
		APIAsyncTask.req(parent, url_parse, httpclient,
				new APIAsyncTask.APIAsyncTaskListener() {

					@Override
					public void onSuccess(APIAsyncTask self, int reqCode,
							Object object) {
							// fillDataForPgm reads this field rather than taking a parameter, so
							// it must be set first.
							tempjson_live = Jsonhandler.parseJSONArray(object.toString());
							
							fillDataForPgm();
					}

					@Override
					public void onFailed(APIAsyncTask self, int reqCode, String errMsg) {

					}

					@Override
					public void onCanceled(APIAsyncTask self, int reqCode) {

					}

				});

	}

	private void fillDataForPgm() {
		try {
			LogUtil.info(TAG, "节目单=" + tempjson_live.toString());
			LogUtil.info(TAG, "节目个数=" + tempjson_live.length());
			// Only element 0 is read here; its date fills the header and is kept in currentdate
			// for the start-time parsing below.
			for (int i = 0; i < tempjson_live.length() && i < 1; i++) {
				JSONObject tempjsonobj = tempjson_live.getJSONObject(i);
				Date currenttime = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date cuttentdate = sdf.parse(tempjsonobj.getString("date"));
				currentdate = tempjsonobj.getString("date");
				weekday_proglist_date.setText("" + sdf.format(cuttentdate));
			}
			// Reset on every load so a midnight wrap seen in an earlier list does not shift this
			// one.
			isafter = false;
			// Programmes start at index 1 because element 0 only holds the date.
			for (int i = 1; i < tempjson_live.length(); i++) {
				// inflate一份出来
				JSONObject tempjsonobj = tempjson_live.getJSONObject(i);
				View tempitemview = View.inflate(parent,
						R.layout.infoprogepg_listitem, null);
				((TextView) tempitemview
						.findViewById(R.id.infoprogepg_listitem_date))
						.setText(tempjsonobj.getString("time"));
				((TextView) tempitemview
						.findViewById(R.id.infoprogepg_listitem_title))
						.setText(tempjsonobj.getString("pgmname"));

				// 闹铃时间(定时提醒用的)
				Date currenttime = new Date();
				Date canceltime = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String settingtime = tempjsonobj.getString("starttime");
				// starttime must begin with a two-digit hour, as in "20:30", or the substring or
				// parseInt throws.
				String strhour = settingtime.substring(0, 2);
				LogUtil.info(TAG, "------>begin" + strhour);
				int hour = Integer.parseInt(strhour);
				if (hour == 23)
					isafter = true;
				// Once hour 23 has been seen, a smaller hour is moved to the next day: "01:30"
				// becomes "25:30". SimpleDateFormat is lenient by default, so it parses that as
				// 01:30 on the day after currentdate.
				if (isafter && hour < 23) {
					hour = hour + 24;
					settingtime = hour + "" + settingtime.substring(2);
				}
				// The start in milliseconds goes into the button tag twice: [0] start, [1]
				// programme name, [2] channel name, [3] lead time in ms (pushtime seconds × 1000,
				// so the default 300 gives 300000), [4] start again, [5] empty.
				Date startdate = sdf.parse(currentdate + " " + settingtime);
				Date cancledate;
				// A blank endtime falls back to 02:35 on currentdate.
				if (!tempjson_live.getJSONObject(i).getString("endtime")
						.trim().equals(""))
					cancledate = sdf.parse(currentdate + " "
							+ tempjson_live.getJSONObject(i).getString(
									"endtime"));
				else
					cancledate = sdf.parse(currentdate + " " + "02" + ":"
							+ "35");

				((TextView) tempitemview
						.findViewById(R.id.infoprogepg_listitem_hitbutton))
						.setTag(new String[] {
								startdate.getTime() + "",
								tempjsonobj.getString("pgmname"),
								ch_name,
								(userdetail.getLong("pushtime", 300) * 1000)
										+ "", startdate.getTime() + "", "" });

				((TextView) tempitemview
						.findViewById(R.id.infoprogepg_listitem_hitbutton))
						.setOnClickListener(this);

				// Alternating rows: the first programme (i = 1) keeps the default background, the
				// second (i = 2) gets the dark one, and so on.
				if (i % 2 == 0) {
					((RelativeLayout) tempitemview
							.findViewById(R.id.infoprogepg_listitem_main))
							.setBackgroundResource(R.drawable.show_list_bg_black);
				}
				weekday_proglist_mid.addView(tempitemview);
			}

		} catch (JSONException e) {
			// A JSON or date error stops the loop, and rows already added stay on screen.
			LogUtil.info(TAG, "JSONException");
			e.printStackTrace();
		} catch (ParseException e) {
			LogUtil.info(TAG, "ParseException");
			e.printStackTrace();
		}
	}

	/**
	 * Every lookup goes through Aq, so this only works after Aq is bound to the inflated layout.
	 */
	private void findview() {
		headertitle_image = Aq.id(R.id.action_titleimage).getImageView();
		headertitle_text = Aq.id(R.id.action_title).getTextView();

		weekday_proglist_mid = (LinearLayout) Aq.id(R.id.weekday_proglist_mid)
				.getView();// 節目清單區
		weekday_proglist_date = (TextView) Aq.id(R.id.weekday_proglist_date)
				.getView();
		weekday_gallery = (CustomGallery) Aq.id(R.id.weekday_gallery).getView();
		weekday_maintext = (TextView) Aq.id(R.id.weekday_maintext).getView();
		weekday_selection = (ImageView) Aq.id(R.id.weekday_selection).getView();

	}

	private void setListener() {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_backbutton:
			Bundle bundle = new Bundle();
			bundle.putInt("subtype", 1);
			// On a tablet this replaces the list pane with the channel list (subtype 1); on a
			// phone it falls back to normal back navigation.
			DetaiBaseFragment secondLagvego = new InfoListFragent(bundle, false);
			if (Constant.isTablet) {
				self_tab.switchList(secondLagvego);
			} else {
				self.onBackPressed();
			}

			break;
		case R.id.infoprogepg_listitem_hitbutton:
			// pop out dialog
			// insertsql and alarm

			String[] tempstrlist = (String[]) v.getTag();
			boolean isok = false;
			// The row is keyed by start time and channel name, so tapping the same programme again
			// overwrites its row instead of adding another.
			if (isrecordhere(tempstrlist[0], tempstrlist[2]))
				isok = updatedata(columns, tempstrlist, tempstrlist[0],
						tempstrlist[2]);
			else
				isok = insertdata(columns, tempstrlist);

			if (isok) {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.SECOND, 5);

				// The reminder row is written before this check, so a programme that has already
				// started keeps its saved row even though no alarm is set.
				if (System.currentTimeMillis() >= Long.parseLong(tempstrlist[4])) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							getActivity());
					alertDialog
							.setMessage(getResources().getString(
									R.string.message_timePassedForNotification));
					alertDialog.setPositiveButton(
							getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
					return;
				}

				Intent intent = new Intent(getActivity(), PlayReceiver.class);
				// The start time and channel name as categories make intents for different
				// programmes unequal, so FLAG_UPDATE_CURRENT with request code 1 keeps a separate
				// pending alarm per programme instead of replacing one.
				intent.addCategory("" + tempstrlist[0]);
				intent.addCategory("" + tempstrlist[2]);
				intent.putExtra("msg", "tdm.macau.program_push_msg");
				intent.putExtra("name", tempstrlist[1]);
				// Lead time converted to minutes for the receiver: the default 300 s gives 300000
				// / 1000 / 60 = 5.
				intent.putExtra(
						"time",
						userdetail.getLong("pushtime", 300) * 1000 / 1000 / 60);
				intent.putExtra("title", tempstrlist[2]);

				PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 1,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// The alarm fires the lead time before the start. A 20:00 programme with a 300000
				// ms lead rings at 19:55, and RTC_WAKEUP wakes the device to deliver it.
				AlarmManager am = (AlarmManager) getActivity().getSystemService(
						Activity.ALARM_SERVICE);
				// 指定时间闹铃

				am.set(AlarmManager.RTC_WAKEUP,
						Long.parseLong(tempstrlist[0])
								- Long.parseLong((tempstrlist[3] + "")), pi);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						getActivity());
				alertDialog.setMessage(getString(
						R.string.message_notificationAlreadyReg));
				alertDialog.setPositiveButton(getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();

			}

			break;
		default:
			break;
		}

	}

	/**
	 * Pairs columns[i] with values[i], so values must be at least as long as columns; extra
	 * entries such as the tag's sixth item are ignored. Returns false only when SQLite reports -1
	 * for the insert.
	 */
	private boolean insertdata(String[] columns, String values[]) {
		boolean out = true;
		openDB();
		ContentValues newrow = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			newrow.put(columns[i], values[i]);
		}

		// 插入
		if ((int) db.insert("tvprogram_remind", null, newrow) != -1) {

		} else {
			out = false;
		}
		closeDB();

		return out;
	}

	/**
	 * Returns true whatever db.update reports, including when no row matched the start time and
	 * channel.
	 */
	public boolean updatedata(String columns[], String[] values,
			String findstring, String find2string) {
		boolean out = true;
		openDB();
		ContentValues newrow = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			newrow.put(columns[i], values[i]);
		}
		db.update("tvprogram_remind", newrow, "datetime=? and channel_name=?",
				new String[] { String.valueOf(findstring),
						String.valueOf(find2string) });

		closeDB();

		return out;
	}

	// 檢查是否已存在相同紀錄

	public boolean isrecordhere(String find, String find2) {
		// find is the datetime and find2 the channel name; they are bound in the query's
		// placeholder order, channel first. Any matching row counts as existing.
		boolean isOuccur = false;
		openDB();
		Cursor cAll = db.rawQuery("select * from tvprogram_remind"
				+ " where channel_name=?" + " and datetime=?;",
				new String[] { String.valueOf(find2), String.valueOf(find) });

		if (cAll.getCount() > 0)
			isOuccur = true;

		closeDB();

		return isOuccur;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void clearview() {
		super.clearview();
	}

	protected View getDataforView() {
		// Aq is created before initView because findview and initView look up every view through
		// it.
		View view = View.inflate(parent, R.layout.infoprogepg, null);
		Aq = new AQuery(view);

		initView();
		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On a tablet the back button is shown again and its click handler rebound after a
		// configuration change.
		if(Constant.isTablet){
			Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).clicked(this);
		}
	}

}
