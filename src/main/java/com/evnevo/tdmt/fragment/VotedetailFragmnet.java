/*
 * Shows one vote question fetched from the server, either as choices the user can pick and submit
 * or as a list of choices with their percentages, chosen by the bundle's "pagetype". The
 * constructor reads the bundle. getDataforView inflates the layout and binds Aq. onActivityCreated
 * then looks up the views, sets the header and starts the fetch, whose callback builds one row per
 * choice. The fetch fills the selection_button vector, and onClick reads it to mark the picked row
 * and set the choice. A successful submit, or the result button, opens a new instance of this
 * fragment with pagetype "401" to show the results.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.take.UnitTaker;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class VotedetailFragmnet extends DetaiBaseFragment{
	
	private static final String TAG = "VotedetailFragmnet";
	private VotedetailFragmnet _self = this;
	
	Animation am;
	Handler myHandler;
	
	protected ImageView headertitle_image;
	protected TextView headertitle_text;
	protected ImageView headertitle_backbutton;
	
	/**
	 * Letter labels taken by row position: the first choice row shows A, the third shows C.
	 */
	private String[] selection_title = {"A","B","C","D","E"};
	
	/**
	 * One-based number of the picked row, 0 until a row is clicked; SetVote sends this value.
	 */
	private int choice = 0;
	private String id,pagetype,process_id;
	private String type;
	private String uri;
	private String userid;
	
	private TextView vote_title,view_result_button,submit_button;
	private ImageView vote_image;
	private LinearLayout vote_box;
	
	private Vector<ImageView> selection_button;
	private View tempview;

    public VotedetailFragmnet() {}
	
	@SuppressLint("ValidFragment")
	public VotedetailFragmnet(Bundle b){
		this.bundle = b;
		this.id = bundle.getString("id");
		this.pagetype = bundle.getString("pagetype");
		
		if(bundle.containsKey("type")){
			this.type = bundle.getString("type");
		}else{
			this.process_id = bundle.getString("process_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = getDataforView();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		uri = "http://apps.broadcaster.example/INFO_APP_CMS/api/getVote";
		userid = userdetail.getString("user_id", "");
		findview();
		setListener();
		// Both branches hide the header image and show the text; only the title string differs.
		if(pagetype.equals("402")){
			headertitle_image.setVisibility(View.INVISIBLE);
			headertitle_text.setVisibility(View.VISIBLE);
			headertitle_text.setText(_self.getActivity().getResources().getString(R.string.vote_now_title));
		}else{
			headertitle_image.setVisibility(View.INVISIBLE);
			headertitle_text.setVisibility(View.VISIBLE);
			headertitle_text.setText(_self.getActivity().getResources().getString(R.string.vote_result_title));
		}
	
		
		// Runs after findview because the callback writes into the views it looked up.
		GetVotedetail();
		
	}
	
	private void dismisProgress() {
		// Setting the counter to 1 tells a pending timeout from showdialogprogress not to report a
		// network error.
		progressNumber = 1;
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
	}
	private void showdialogprogress() {
		progressNumber = 0;
		dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
		// After 10000 ms, if the dialog is still up and dismisProgress has not run, it closes the
		// dialog and shows the network error instead.
		handler.postDelayed(new Runnable() {
			public void run() {
				if ((dialog != null) && dialog.isShowing() && progressNumber < 1) {
					dialog.dismiss();
					dialog.cancel();
					showDialogNetError();
				}
			}
		}, 10000);
	}
	
	private void findview(){
		// Lookups go through the Aq bound in getDataforView, so this must run after onCreateView.
		headertitle_image = Aq.id(R.id.action_titleimage).getImageView();
		headertitle_text = Aq.id(R.id.action_title).getTextView();
		
		vote_title = Aq.id(R.id.vote_title).getTextView();
		vote_box = (LinearLayout) Aq.id(R.id.vote_box_mid).getView();
		view_result_button = Aq.id(R.id.vote_checkresult_button).getTextView();
		submit_button = Aq.id(R.id.vote_submit_button).getTextView();
		vote_image = Aq.id(R.id.vote_image).getImageView();
		headertitle_backbutton = Aq.id(R.id.action_backbutton).getImageView();
	}
	
	private void setListener(){
		// The fragment itself is the listener; onClick tells the sources apart by view id.
		view_result_button.setOnClickListener(_self);
		submit_button.setOnClickListener(_self);
		headertitle_backbutton.setOnClickListener(_self);
	}
	
	public void GetVotedetail(){
		showdialogprogress();
		UnitTaker.getVoteDetial(id,process_id,JSONObject.class, new AjaxCallback<JSONObject>(){
			public void callback(String url, JSONObject json, AjaxStatus status) {
				LogUtil.info(TAG, "------getVoteDetial url = "+url);
				// Dismissed before parsing, so the spinner ends whether the reply is null, an
				// error or good.
				dismisProgress();
				try {
					if(json != null && checksolutionapiisok(json)){
						JSONObject tempjsonobj2 = json.getJSONObject("vote");

						vote_title.setText(tempjsonobj2.getString("question"));
						
						Aq.id(R.id.vote_image).image(tempjsonobj2.getString("image"));
						// Height is 0.618 of the screen width, cast down to int: a width of 1080
						// gives 667.44, so 667 px.
						vote_image.setLayoutParams(new RelativeLayout.LayoutParams(Constant.SCREEN_WIDTH,(int)(Constant.SCREEN_WIDTH*0.618)));
						// A fresh vector on each fetch, filled in row order so its index matches
						// each row's tag.
						selection_button = new Vector<ImageView>();
						// Row texts come from the keys "choice_1" to "choice_n", where n is the
						// string "num_of_choice" parsed as an int.
						for(int i=0;i<Integer.parseInt(tempjsonobj2.getString("num_of_choice"));i++){
							tempview = View.inflate(_self.getActivity(),R.layout.infoprognowvoteitem,null);
							((TextView)tempview.findViewById(R.id.infoprognowlive_vote_selection_text)).setText(""+tempjsonobj2.getString("choice_"+(i+1)));
							((TextView)tempview.findViewById(R.id.infoprognowlive_vote_selection_no)).setText(""+selection_title[i]);
							// Only the last row hides its bottom divider: with three choices, that
							// is the row at i = 2.
							if(i>=Integer.parseInt(tempjsonobj2.getString("num_of_choice"))-1){
								((RelativeLayout)tempview.findViewById(R.id.infoprognowlive_vote_selection_botline)).setVisibility(View.GONE);
							}
							// In voting mode the toggle box keeps its zero-based row index as a
							// tag for onClick; otherwise the toggle is hidden and the row shows
							// "count_percentage_(i+1)", e.g. "(40%)".
							if(pagetype.equals("402")){
								((RelativeLayout)tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setTag(i);
								((RelativeLayout)tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setOnClickListener(_self);
								selection_button.add(((ImageView)tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle)));
							}else{
								((RelativeLayout)tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setVisibility(View.GONE);
								((TextView)tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setVisibility(View.VISIBLE);
								((TextView)tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setText("("+tempjsonobj2.getInt("count_percentage_"+(i+1))+"%)");
							}
							vote_box.addView(tempview);
						}
						if(pagetype.equals("402")){
							view_result_button.setVisibility(View.VISIBLE);
							submit_button.setVisibility(View.VISIBLE);
						}else{
							view_result_button.setVisibility(View.GONE);
							submit_button.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			}

			
		},languageManager);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume: it hides the search button and, when self is set, shows the
		// settings box with self as its click handler.
		SetDate();
	}
	
	public void SetDate(){
		Aq.id(R.id.action_searchbutton).visibility(View.GONE);
		if(self != null){
			Aq.id(R.id.action_settingbox).visibility(View.VISIBLE).clicked(self);
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		Bundle b = new Bundle ();
		switch (view.getId ()){
			case R.id.infoprognowlive_vote_selection_toggle_box:
				// Hides every toggle, then shows only the one inside the clicked box, so at most
				// one row looks selected.
				for(int i=0;i<selection_button.size();i++){
					selection_button.get(i).setVisibility(View.INVISIBLE);
				}
				((ImageView)view.findViewById(R.id.infoprognowlive_vote_selection_toggle)).setVisibility(View.VISIBLE);
				// The tag is zero-based, so a tag of 2 gives choice 3.
				choice = Integer.parseInt(view.getTag().toString())+1;
				break;
			case R.id.vote_checkresult_button:
				// Opens the results page for the same vote; the empty "type" sends the new
				// instance down its type branch.
				b.putString("id", ""+id);
				b.putString("pagetype", "401");
				b.putString("type", "");
				changgeVoteDetail(b);
				
				break;
			case R.id.vote_submit_button:
				SetVote();
				break;
			
		}
	}
	
	public void SetVote(){
		// Sends the current choice as it stands, which is 0 if no row was clicked.
		UnitTaker.setVote(id,choice,userid,JSONObject.class, new AjaxCallback<JSONObject>(){
			public void callback(String url, JSONObject json, AjaxStatus status) {
				LogUtil.info(TAG, "------setVote url = "+url);
				// Switches to the results page only when the reply passes checksolutionapiisok; a
				// failed reply has already shown its alert there.
				if(json != null && checksolutionapiisok(json)){
					Bundle b = new Bundle ();
					b.putString("id", ""+id);
					b.putString("pagetype", "401");
					b.putString("type", "");
					changgeVoteDetail(b);
				}
			}
		});
	}
	private void changgeVoteDetail(Bundle b){
		// On tablets the new fragment replaces the detail pane through self_tab; otherwise it is
		// handed to self.addContent.
		if (Constant.isTablet) {
			self_tab.switchDetail (new VotedetailFragmnet(b));
		}else{
			self.addContent(new VotedetailFragmnet(b));
        }
	}
	
	@Override
	public boolean checksolutionapiisok(JSONObject tempjsonobj) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder( _self.getActivity());
		alertDialog.setTitle(_self.getString(R.string.prog_alert));
		try {
			if(!tempjsonobj.getString("result").equals("success")){
				for(int i = 0; i< ResourceTaker.RETURN_ERROR_MAP_NAME.length;i++){
					if(tempjsonobj.getString("result").equals(ResourceTaker.RETURN_ERROR_MAP_NAME[i])){
						alertDialog.setMessage(""+_self.getText(ResourceTaker.RETURN_ERROR_MAP_ID[i]));
					}
				}
				alertDialog.setNegativeButton( _self.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

			        public void onClick(DialogInterface dialog, int which) {
			            dialog.cancel();
			        }
			    });
				alertDialog.show();
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	@Override
	public void clearview() {
		super.clearview();
	}

	@Override
	protected View getDataforView() {
        // Inflates a new layout and rebinds Aq to it, so every later Aq lookup targets this view.
        View view = View.inflate(parent, R.layout.voteresultpage, null);
        Aq = new AQuery(view);
        // With self_tab set, the back button shows the menu icon, is visible only in portrait, and
        // the settings box is hidden; without it, the back button is always visible.
        if(self_tab != null){
        	Aq.id(R.id.action_backbutton).image(R.drawable.action_menu);
        	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE);
        	}else{
        		Aq.id(R.id.action_backbutton).visibility(View.GONE);
        	}
        	
        	Aq.id(R.id.action_settingbox).visibility(View.GONE);
        }else{
        	Aq.id(R.id.action_backbutton).visibility(View.VISIBLE);
        }
		return view;
	}

}
