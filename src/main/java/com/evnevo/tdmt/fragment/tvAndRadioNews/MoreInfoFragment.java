/*
 * Shows one information entry: a header, title, detail body, update time and image, all taken from
 * the Bundle or JSON object given to a constructor. onCreateView builds the page through
 * getDataforView. That method inflates the layout, sets up the action bar for tablet or phone,
 * looks up the views and fills them from the stored fields. On phones the wheel menu is set once
 * the activity exists.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.Constant;
import com.tdm.macau.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page for one "more info" entry; all shown values come from the Bundle or JSONObject
 * passed to the constructor, so the no-argument constructor leaves them null.
 */
public class MoreInfoFragment extends DetaiBaseFragment {
	
	
	private String header;
	private String title;
	private String detail;
	private String update_time;
	private String image;
	private TextView title_view;
	private TextView detail_view;
	private TextView datetime_view;
	private ImageView image_view;
	
	public MoreInfoFragment(){
		super();
	}
	
	@SuppressLint("ValidFragment")
	public MoreInfoFragment(Bundle bundle){
		// Kept in the inherited bundle field; a missing key reads as null, so the matching view is
		// left blank.
		this.bundle = bundle;
		header   = bundle.getString("header");
		title    = bundle.getString("title");
		detail   = bundle.getString("detail");
		update_time = bundle.getString("update_time");
		image    = bundle.getString("image");
	}

	/** One entry of the "more" object that NewThrFragment lists; its name is the header. */
	@SuppressLint("ValidFragment")
	public MoreInfoFragment(JSONObject obj) throws JSONException{
		// Each getString throws JSONException when its key is absent, so one missing field fails
		// the whole constructor; unlike the Bundle constructor, this one leaves the bundle field
		// untouched.
		header   = obj.getString("name");
		title    = obj.getString("title");
		detail   = obj.getString("detail");
		update_time = obj.getString("update_time");
		image    = obj.getString("image");
	}

	
	public void clearview() {
		super.clearview();
	};
	
	@Override
	protected View getDataforView() {

		View view = View.inflate(parent, R.layout.moreinfodetailpage, null);
		Aq = new AQuery(view);
		Aq.id(R.id.action_titleimage).visibility(View.GONE);
		//header title
		headertitle_text = Aq.id(R.id.action_title).getTextView();
		headertitle_text.setVisibility(View.VISIBLE);
		headertitle_text.setText(header);
		// On tablets the menu box is hidden and the back button shows the menu icon; only in
		// portrait is it made visible and wired to this fragment's click handler, while landscape
		// just swaps its image. Phones show the search and settings buttons, both handled by self.
		if(Constant.isTablet){
			Aq.id(R.id.rl_menu).visibility(View.GONE);	
			if(getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT){
	            Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).image(R.drawable.action_menu).clicked(this);
			}else{
	            Aq.id(R.id.action_backbutton).image(R.drawable.action_menu);
			}		  
		}else{
		   Aq.id(R.id.action_searchbutton).visibility(View.VISIBLE).clicked(self);
		    Aq.id(R.id.action_settingbox).visibility(View.VISIBLE).clicked(self);
		}

		// Must follow the creation of Aq on the new view, since the lookups go through it.
		findview();
		setListener();
		
		
		title_view.setText(title);
		detail_view.setText(detail);
		datetime_view.setText(update_time);
		// AQuery loads the image named by the stored string into the view.
		Aq.id(R.id.more_info_img).image(image);
		
		return view;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = getDataforView();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(!Constant.isTablet){
			setwheelmenu(0);
		}
	}

	private void findview(){
		title_view = Aq.id(R.id.radionewsdetail_title).getTextView();
		detail_view = Aq.id(R.id.radionewsdetail_detail).getTextView();
		datetime_view = Aq.id(R.id.radionewsdetail_date).getTextView();
		image_view = Aq.id(R.id.more_info_img).getImageView();
	}
	
	
	private void setListener(){}
}
