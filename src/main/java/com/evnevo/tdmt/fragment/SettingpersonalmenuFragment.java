/*
 * Lets the user reorder their custom menu by dragging rows in a DSLVFragment hosted as a child
 * fragment. onCreateView first picks the language's menu list; getDataforView then sets
 * MyActivity.IS_MENU_CHANGE, and initView calls getMenuForTurn and copies the ids and names in
 * pgMdates into two parallel arrays for the list. Each finished drag arrives in onDragOver, which
 * moves the matching entry in pgMdates. saveMenus1 stores that order on back, on the tick that
 * opens the selection screen, and in clearview. The two dialog callbacks change drag, sort and
 * remove behaviour on the live list, which they find by mTag.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.dslvTool.DSLVFragment;
import com.evnevo.tdmt.dslvTool.DragInitModeDialog;
import com.evnevo.tdmt.dslvTool.EnablesDialog;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

public class SettingpersonalmenuFragment extends DetaiBaseFragment implements DragInitModeDialog.DragOkListener,  
EnablesDialog.EnabledOkListener, View.OnClickListener , DSLVFragment.DragOver{
	private static final String TAG = "SettingpersonalmenuFragment";
	private Fragment _self;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	public MenuonclickListener listener = null;
	/**
	 * One header and no footer are passed to DSLVFragment.newInstance, together with the drag
	 * settings below: drag starts on drag, removal is by fling but switched off, and sorting and
	 * dragging are on.
	 */
	private int mNumHeaders = 1;
	private int mNumFooters = 0;
	private int mDragStartMode = DragSortController.ON_DRAG;
	private boolean mRemoveEnabled = false;
	private int mRemoveMode = DragSortController.FLING_REMOVE;
	private boolean mSortEnabled = true;
	private boolean mDragEnabled = true;
	private String mTag="dslvTag";
	private int type;
	private String[] strlists;
	private String[] idlists;
	private int maxno=0;
	private int selectno=0;
	@SuppressLint("ValidFragment")
	public SettingpersonalmenuFragment(int type, Object inputdata) {
		super();
		this.type = type;
		this.inputdata = inputdata;
	}

	private Object inputdata;

	public SettingpersonalmenuFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public SettingpersonalmenuFragment(MenuonclickListener listener) {
		writemenuonclickListener(listener);
	}

	@Override
	public void clearview() {
		// Saving here as well means a clear also stores the current order, not just the two
		// buttons.
		super.clearview();
		saveMenus1();
	}

	@Override
	protected View getDataforView() {
		View view = View.inflate(parent, R.layout.settingpersonalmenufragment,
				null);
		Aq = new AQuery(view);
		MyActivity.IS_MENU_CHANGE = true;
		initView();
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		selectdata();
		view = getDataforView();
		return view;
	}
	
	/**
	 * Only zh_CN and zh_TW swap in a language list; for any other language, custommenuList keeps
	 * whatever it already held.
	 */
	private void selectdata(){
		if(language.equals("zh_CN")){
			this.custommenuList = Constant.custommenuList_cn;
		}
		else if(language.equals("zh_TW")){
			this.custommenuList = Constant.custommenuList_zh;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		this._self = this;
		Aq.id(R.id.action_titleimage).visibility(View.GONE);
		Aq.id(R.id.action_title).visibility(View.VISIBLE);
		Aq.id(R.id.action_title).text(R.string.setting_setting);
		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).clicked(this);
		Aq.id(R.id.action_otherbox).visibility(View.VISIBLE).id(R.id.action_otherbutton).text(R.string.setting_tick);
		Aq.id(R.id.action_otherbox).clicked(this);
		this._self = this;
		getMenuForTurn();
		// selectno is the current menu count and sizes both arrays, so index i of idlists and
		// strlists holds the id and name of pgMdates item i; 25 is passed on as maxno.
		this.selectno=pgMdates.size();
		this.maxno=25;
		this.strlists=new String[this.selectno];
		this.idlists=new String[this.selectno];
		for(int i=0;i<this.selectno;i++){
			this.idlists[i]=pgMdates.get(i).id;
			this.strlists[i]=pgMdates.get(i).name;
		}
		// The child fragment manager keeps the list inside this fragment's frame, and the tag
		// given here is how onDragOkClick and onEnabledOkClick find it later.
		fragmentManager = getChildFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.frame_settingpersonalmenufragment, getNewDslvFragment(),mTag).commit();
		findview();
		setListener();		
		ResourceTaker.ISLANGCHEAGED=true;
	}
	private Fragment getNewDslvFragment() {
        // Copies the current settings fields onto a new instance and registers this fragment for
        // drag-over callbacks.
        DSLVFragment f = DSLVFragment.newInstance(mNumHeaders, mNumFooters,strlists,idlists,maxno);
        f.setDragOver(this);
        f.removeMode = mRemoveMode;
        f.removeEnabled = mRemoveEnabled;
        f.dragStartMode = mDragStartMode;
        f.sortEnabled = mSortEnabled;
        f.dragEnabled = mDragEnabled;
        return f;
    }
	@Override
    public void onDragOkClick(int dragStartMode) {
        // Stores the new mode for later getNewDslvFragment calls and also pushes it to the live
        // controller straight away.
        mDragStartMode = dragStartMode;
        DSLVFragment f = (DSLVFragment) getChildFragmentManager().findFragmentByTag(mTag);
        // below replaces the during-creation XML attribute
        f.getController().setDragInitMode(dragStartMode);
    }
    
    @Override
    public void onEnabledOkClick(boolean drag, boolean sort, boolean remove) {
        // Updates the fields and the live list together: sort and remove go through the
        // controller, and drag goes through the list view itself.
        mSortEnabled = sort;
        mRemoveEnabled = remove;
        mDragEnabled = drag;
        DSLVFragment f = (DSLVFragment) getChildFragmentManager().findFragmentByTag(mTag);
        DragSortListView dslv = (DragSortListView) f.getListView();
        // below replaces during-creation XML attributes
        f.getController().setRemoveEnabled(remove);
        f.getController().setSortEnabled(sort);
        dslv.setDragEnabled(drag);
    }
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_backbutton:
			DetaiBaseFragment settingFragment = new SettingFragment();
			// Saves before the swap so the reordered menu is stored before this fragment is
			// replaced; the tick branch does the same.
			saveMenus1();
	        parent.getSupportFragmentManager().beginTransaction().
	        setCustomAnimations(R.anim.left2mid, R.anim.mid2right).
	        replace(R.id.right_menu_fram,settingFragment).commit();
	        self.setRightFragment(settingFragment);
			break;
			
		case R.id.action_otherbox:
			DetaiBaseFragment settingmenuFragment = new SettingpersonalmenuselectionFragment();
			saveMenus1();
	        parent.getSupportFragmentManager().beginTransaction().
	        setCustomAnimations(R.anim.left2mid, R.anim.mid2right).
	        replace(R.id.right_menu_fram,settingmenuFragment).commit();
	        self.setRightFragment(settingmenuFragment);
			break;
		
		}
	}

	private void findview() {
	}

	private void setListener() {
	}

	public void writemenuonclickListener(MenuonclickListener listener) {
		setmenuonclickListener(listener);
	}

	public void setmenuonclickListener(MenuonclickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDragOver(int from, int to) {
		// Removes first and then inserts, so to is an index into the shortened list. Example: with
		// [A, B, C, D], moving from 0 to 2 removes A to give [B, C, D], then inserts it at 2 to
		// give [B, C, A, D]. Only pgMdates changes here; strlists and idlists keep the order they
		// had when initView ran.
		pgMdates.add(to, pgMdates.remove(from));
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
