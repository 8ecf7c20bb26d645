/*
 * Shows the "about" page of the settings panel in the right-hand menu frame. onCreateView builds
 * the view through getDataforView, which binds an AQuery to the inflated layout and runs initView.
 * initView sets up the shared title bar, then looks up the buttons before making this fragment
 * their click listener. Every click lands in onClick: the back button swaps a new SettingFragment
 * into the same frame, the read-more button opens a browser page picked by the current language,
 * and the terms button shows a dialog.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.tdm.macau.R;

public class SettingabouttdmFragment extends DetaiBaseFragment implements
		View.OnClickListener {
	public MenuonclickListener listener = null;
	private int index = 0;
	private AQuery Aq;
	private TextView goto_tdm,tnc, tdm_detail;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	private int type;
	/**
	 * Lint is silenced because the system re-creates fragments through the public no-argument
	 * constructor, and a fragment rebuilt that way has type 0 and inputdata null.
	 */
	@SuppressLint("ValidFragment")
	public SettingabouttdmFragment(int type, Object inputdata) {
		super();
		this.type = type;
		this.inputdata = inputdata;
	}

	private Object inputdata;

	public SettingabouttdmFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public SettingabouttdmFragment(MenuonclickListener listener) {
		writemenuonclickListener(listener);
	}

	@Override
	public void clearview() {
		super.clearview();
	}

	@Override
	protected View getDataforView() {
		View view = View.inflate(parent, R.layout.settingabouttdmfragment,
				null);
		Aq = new AQuery(view);
		initView();
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The result is also kept in the inherited view field.
		view = getDataforView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		// findview must run before setListener, which calls methods on the fields it fills;
		// tdm_detail is looked up but gets no listener.
		findview();
		Aq.id(R.id.action_titleimage).visibility(View.GONE);
		Aq.id(R.id.action_title).visibility(View.VISIBLE);
		Aq.id(R.id.action_title).text(R.string.setting_setting);
		// Routes the title-bar back button to onClick, where its id selects the return branch.
		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE)
				.clicked(this);
		setListener();
	}

	private void findview() {
		goto_tdm = (TextView) Aq
				.id(R.id.settingabouttdm_readmore_button).getView();
		tdm_detail = (TextView) Aq.id(R.id.settingaboutTDM_detail)
				.getView();
		tnc = (TextView) Aq
				.id(R.id.settingabouttdm_tac_button)
				.getView();
	}

	private void setListener() {
		goto_tdm.setOnClickListener(this);
		tnc.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_backbutton:
			// Replaces whatever is in right_menu_fram with a new SettingFragment, sliding in from
			// the left, then records it through self.setRightFragment.
			DetaiBaseFragment settingFragment = new SettingFragment();
	        parent.getSupportFragmentManager().beginTransaction().
	        setCustomAnimations(R.anim.left2mid, R.anim.mid2right).
	        replace(R.id.right_menu_fram,settingFragment).commit();
	        self.setRightFragment(settingFragment);
			break;
			
		case R.id.settingabouttdm_readmore_button:
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Picks the page by language code: zh_TW and zh_CN each have their own address, while
			// en_US and fr_FR share one.
			if(languageManager.getLanguage().equals("zh_TW"))
				i.setData(Uri.parse("https://www.broadcaster.example/")); //繁
			else if(languageManager.getLanguage().equals("zh_CN"))
				i.setData(Uri.parse("https://gb.broadcaster.example/"));	//简
			else if(languageManager.getLanguage().equals("en_US") || languageManager.getLanguage().equals("fr_FR"))
				i.setData(Uri.parse("https://port.broadcaster.example/")); //英
			getActivity().startActivity(i);
			break;
		case R.id.settingabouttdm_tac_button:
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setTitle(R.string.setting_tc);
			alertDialog
			        .setMessage(R.string.setting_tcContent);
			// The dialog's only button is labelled OK and just closes it.
			alertDialog.setNegativeButton(R.string.common_ok,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.cancel();
					
				}
			});
			alertDialog.show();
			break;
		
		}
	}

	public void writemenuonclickListener(MenuonclickListener listener) {
		setmenuonclickListener(listener);
	}

	public void setmenuonclickListener(MenuonclickListener listener) {
		this.listener = listener;
	}
}
