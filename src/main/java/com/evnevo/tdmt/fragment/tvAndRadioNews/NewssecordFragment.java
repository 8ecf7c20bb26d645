/*
 * Shows a second-level news screen: a row of category tabs above a frame that holds one child list
 * fragment at a time. The constructor reads type and subtype from a bundle. initView fills two
 * parallel lists, feed URLs and title string ids, based on the current language and the type. It
 * then inflates one tab per title, and initDefault puts the child for the selected tab into the
 * frame. Tab clicks and refresh swap that child through the child fragment manager. The root view
 * is built once and reused by later onCreateView calls.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.LogUtil;
import com.tdm.macau.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class NewssecordFragment extends DetaiBaseFragment {
	private static final String TAG = "NewssecordFragment";
	private LinearLayout headermenu;
	private View tempview;
	/**
	 * One inflated tab view per title, in tab order; the click handler walks it to reset every tab
	 * before highlighting the tapped one.
	 */
	private Vector<View> view_list = new Vector<View>();
	/**
	 * Parallel to urilist: index i of both belongs to tab i, and every language branch adds the
	 * same number of entries to each.
	 */
	private Vector<Integer> title_list = new Vector<Integer>();
	private Vector<String> urilist = new Vector<String>();
	/**
	 * Read from the bundle. Value 101 selects the TV feeds and any other value the radio feeds;
	 * child creation handles only 101, 102 and 104.
	 */
	private int type = 0;
	private int subtype = 0;
	/**
	 * The child currently shown. It outlives a rebuilt view, so initDefault shows it again instead
	 * of building a new one from subtype.
	 */
	private Fragment fragment;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Passed only to the first child built in initDefault; children created by tab clicks or
	 * refresh get false.
	 */
	private boolean isDefault = false;

	public NewssecordFragment() {

	}

	@SuppressLint("ValidFragment")
	public NewssecordFragment(Bundle bundle, boolean isDefault) {
		super();
		this.bundle = bundle;
		this.isDefault = isDefault;
		type = bundle.getInt("type");
		isSecondList = true;
		if(self !=null){
			self.isCanOpenMenu = false;
		}
		subtype = bundle.getInt("subtype");
		LogUtil.info(TAG, "subtype1 ="
				+ subtype);
	}

	public void clearview() {
		super.clearview();
	}

	@Override
	protected View getDataforView() {
		// Inflated with no parent. Aq is bound to this new view before initView, which does all
		// its lookups through Aq.
		View view = View.inflate(parent, R.layout.newssecondclassifymainpage,
				null);

		Aq = new AQuery(view);
		initView();
		return view;

	}

	public void setData() {
		super.setData();
		// Locks the menu again each time data is set, as the constructor also does.
		if(self !=null){
			self.isCanOpenMenu = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view built earlier is kept and reused. It is detached from its old parent first, if
		// it still has one, because a view that still has a parent cannot be added again.
		if (view == null) {
			LogUtil.info("viewback", "-------null");
			view = getDataforView();
			// The wheel menu starts at 0 on the first build; onResume then moves it to 1 or 5.
			setwheelmenu(0);
		} else {

			LogUtil.info("viewback", "---no----null");

			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		return view;

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		
		Aq.id(R.id.action_titleimage).visibility(View.GONE);
		Aq.id(R.id.action_title).visibility(View.VISIBLE);
		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).clicked(this);

		// Cleared so that a rebuilt view starts from empty lists instead of appending to the old
		// ones.
		urilist.clear();
		title_list.clear();
		findview();
		
		setListener();
		if (Constant.isTablet) {
			Aq.id(R.id.include_radiobar).visibility(View.GONE);
		}else{
			setradiobar();
		}
		LogUtil.info("language", "check=" + languageManager.getLanguage());
		// Only the Chinese locales get the full set of categories
		if (!languageManager.getLanguage().equals("zh_TW")
				&& !languageManager.getLanguage().equals("zh_CN")) {
			// Outside Chinese, TV gets two tabs (all, one week). Radio gets one tab for en_US and
			// two otherwise. The header text uses mMenuText[1] for TV and [5] for radio, the same
			// indexes onResume gives setwheelmenu.
			if (type == 101) {
				urilist.add("http://apps.broadcaster.example/global/json/tvnews.php?newscat=all");
				urilist.add("http://apps.broadcaster.example/global/json/tvnews.php?newscat=all&oneweek=1");
				title_list.add(R.string.common_all);
				title_list.add(R.string.tvnews_week);
				headertitle_image.setVisibility(View.INVISIBLE);
				headertitle_text.setVisibility(View.VISIBLE);
				headertitle_text.setText(mMenuText[1]);
			} else {
				if (languageManager.getLanguage().equals("en_US")) {
					urilist.add("http://apps.broadcaster.example/global/json/radionews.php");
					title_list.add(R.string.common_all);
				} else {
					urilist.add("http://apps.broadcaster.example/global/json/radionews.php");
					urilist.add("http://apps.broadcaster.example/global/json/radionews.php?main=1");
					title_list.add(R.string.common_all);
					title_list.add(R.string.tvnews_pt7);
				}
				headertitle_image.setVisibility(View.INVISIBLE);
				headertitle_text.setVisibility(View.VISIBLE);
				headertitle_text.setText(mMenuText[5]);
			}
		} else if (type == 101) {
			urilist.add("http://apps.broadcaster.example/global/json/tvnews.php?newscat=all");
			urilist.add("http://apps.broadcaster.example/global/json/tvnews.php?newscat=local");
			urilist.add("http://apps.broadcaster.example/global/json/tvnews.php?newscat=global");
			urilist.add("http://apps.broadcaster.example/global/json/tvnews.php?newscat=signnews");
			urilist.add("http://apps.broadcaster.example/global/json/tvnews.php?newscat=all&putonghua=1");
			title_list.add(R.string.common_all);
			title_list.add(R.string.radio_local);
			title_list.add(R.string.radio_world);
			title_list.add(R.string.tvnews_sign);
			title_list.add(R.string.tvnews_pt);
			headertitle_image.setVisibility(View.INVISIBLE);
			headertitle_text.setVisibility(View.VISIBLE);
			headertitle_text.setText(mMenuText[1]);
		} else {
			urilist.add("http://apps.broadcaster.example/global/json/radionews.php");
			// The type values are already percent-encoded, so they are appended as they stand.
			urilist.add("http://apps.broadcaster.example/global/json/radionews.php?type=%E6%9C%AC%E5%9C%B0");
			urilist.add("http://apps.broadcaster.example/global/json/radionews.php?type=%E5%85%A9%E5%B2%B8");
			urilist.add("http://apps.broadcaster.example/global/json/radionews.php?type=%E5%9C%8B%E9%9A%9B");
			// The date is taken when the view is built, so a view kept across midnight still asks
			// for the earlier day.
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

			urilist.add("http://apps.broadcaster.example/global/json/radionews.php?rdate="
					+ formatter.format(cal.getTime()));
			urilist.add("http://apps.broadcaster.example/global/json/radionews.php?ftype=1");
			urilist.add("http://apps.broadcaster.example/global/json/radionews.php?type=%E5%B0%88%E9%A1%8C");
			title_list.add(R.string.common_all);
			title_list.add(R.string.radio_local);
			title_list.add(R.string.radio_china);
			title_list.add(R.string.radio_world);
			title_list.add(R.string.radio_detail);
			title_list.add(R.string.radio_photo);
			title_list.add(R.string.radio_sp);
			headertitle_image.setVisibility(View.INVISIBLE);
			headertitle_text.setVisibility(View.VISIBLE);
			headertitle_text.setText(mMenuText[5]);
		}

		// A subtype past this language's tabs (the main screen maps its items alike in every
		// language) opens the first tab.
		if (subtype >= urilist.size())
			subtype = 0;
		// Each tab's box is tagged with its index. For example, with the seven Chinese radio tabs,
		// tapping the fifth gives tag 4, which selects urilist entry 4 (the dated feed) and
		// title_list entry 4.
		for (int i = 0; i < title_list.size(); i++) {
			tempview = View.inflate(parent,
					R.layout.newssecondclassifymainpagelistitem, null);
			TextView textView = (TextView) tempview
					.findViewById(R.id.newssecond_listitem_text);
			textView.setText(ctx.getResources().getString(title_list.get(i)));
			tempview.findViewById(R.id.newssecond_listitem_box).setTag(i);
			tempview.findViewById(R.id.newssecond_listitem_box)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Saving the tapped index lets refresh and a later initDefault rebuild
							// the same tab.
							subtype = (Integer) v.getTag();
							for (int j = 0; j < view_list.size(); j++) {

								view_list.get(j)
										.findViewById(
												R.id.newssecond_listitem_arrow)
										.setVisibility(View.INVISIBLE);
								((TextView) view_list
										.get(j)
										.findViewById(
												R.id.newssecond_listitem_text))
										.setTextColor(getResources().getColor(
												R.color.textblue));
							}
							v.findViewById(R.id.newssecond_listitem_arrow)
									.setVisibility(View.VISIBLE);
							((TextView) v
									.findViewById(R.id.newssecond_listitem_text))
									.setTextColor(getResources().getColor(
											R.color.white));

							// For 102 only the ftype=1 feed gets a RadiophotonewsFragment and the
							// rest get RadionewslistFragment; 104 always gets
							// RadiophotonewsFragment. For any other type, fragment keeps its
							// previous value.
							if (type == 101) {
								fragment = new TVnewslistFragment(urilist.get((Integer) v.getTag()),ctx.getResources().getString(title_list.get((Integer) v.getTag())),false);
							} else if (type == 102) {
								if (urilist.get((Integer) v.getTag()).equals(
										"http://apps.broadcaster.example/global/json/radionews.php?ftype=1"))
									fragment = new RadiophotonewsFragment(urilist
											.get((Integer) v.getTag()),ctx.getResources().getString(title_list.get((Integer) v.getTag())),false);
								else {
									fragment = new RadionewslistFragment(urilist
											.get((Integer) v.getTag()),ctx.getResources().getString(title_list.get((Integer) v.getTag())),false);
								}
							} else if (type == 104) {
								fragment = new RadiophotonewsFragment(urilist
										.get((Integer) v.getTag()), ctx.getResources()
										.getString(
												title_list.get((Integer) v.getTag())),false);
							}
							LogUtil.info(TAG, "" + type);
							// Replacing removes the previous child from the frame. commit only
							// schedules the change, so it takes effect after this handler returns.
							getChildFragmentManager().beginTransaction()
									.replace(R.id.newssecond_framelayout, fragment).commit();
						}
					});

			// Tabs are added to the header in the same order as the titles, so tag i and view_list
			// position i name the same tab.
			view_list.add(tempview);
			headermenu.addView(tempview);
			// Highlights the tab whose index equals subtype.
			if (i == subtype) {

				((TextView) tempview
						.findViewById(R.id.newssecond_listitem_text))
						.setTextColor(getResources().getColor(R.color.white));
				tempview.findViewById(R.id.newssecond_listitem_arrow)
						.setVisibility(View.VISIBLE);

			}

		}
		LogUtil.info(TAG, "subtype2 ="
				+ subtype);
		// Runs after the tabs exist and subtype has been clamped, so urilist.get(subtype) is in
		// range.
		initDefault();

	}

	private void initDefault() {
		// On a rebuilt view the saved child is put back. It matches the highlighted tab because
		// clicks update subtype and fragment together.
		if (fragment!=null) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.newssecond_framelayout, fragment).commit();
		}else{
			if (type == 101) {
				fragment = new TVnewslistFragment(urilist.get(subtype),ctx.getResources().getString(title_list.get(subtype)),isDefault);
			} else if (type == 102) {
				if (urilist.get(subtype).equals(
						"http://apps.broadcaster.example/global/json/radionews.php?ftype=1"))
					fragment = new RadiophotonewsFragment(urilist
							.get(subtype),ctx.getResources().getString(title_list.get(subtype)),isDefault);
				else {
					fragment = new RadionewslistFragment(urilist
							.get(subtype),ctx.getResources().getString(title_list.get(subtype)),isDefault);
				}
			} else if (type == 104) {
				fragment = new RadiophotonewsFragment(urilist.get(subtype),ctx.getResources().getString(title_list.get(subtype)), isDefault);
			}

		getChildFragmentManager().beginTransaction()
				.replace(R.id.newssecond_framelayout, fragment).commit();
		}
	}

	/**
	 * Builds a new TVnewslistFragment for the current subtype, so its rows show the new bookmark
	 * state. Other types (radio and photo lists show no bookmark state) are kept as they are.
	 */
	public void refresh() {
		// Only TV lists are rebuilt; for every other type this is a no-op.
		if (type != 101)
			return;
		// A new instance is built rather than reusing the old one, and it gets isDefault false.
		fragment =new TVnewslistFragment(urilist.get(subtype),ctx.getResources().getString(title_list.get(subtype)),false);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.newssecond_framelayout, fragment).commit();
	}

	@Override
	public void onResume() {
		
		// Sets the wheel menu before super.onResume runs: index 1 for TV and 5 for every other
		// type.
		if (type == 101) {
			setwheelmenu(1);
		}else{
			setwheelmenu(5);
		}
		
		super.onResume();
		
	}

	private void findview() {
		headermenu = (LinearLayout) Aq.id(R.id.newssecond_headermenu).getView();
		// These header fields belong to the base class. They must be set here, before the language
		// branches in initView write to them.
		headertitle_image = Aq.id(R.id.action_titleimage).getImageView();
		headertitle_text = Aq.id(R.id.action_title).getTextView();

	}

	private void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_backbutton:
			// On tablets the back button finishes the hosting activity; on phones it goes to
			// self.onBackPressed, leaving the back-stack handling to self.
			if (Constant.isTablet) {
				parent.finish();
			} else {
				self.onBackPressed();
			}

			break;

		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On tablets the back button is shown again after each configuration change.
		if (Constant.isTablet) {
			Aq.id(R.id.action_backbutton).visibility(View.VISIBLE);
		}
	}

}
