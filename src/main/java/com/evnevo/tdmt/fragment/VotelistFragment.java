/*
 * Fetches a list of votes from a web API, shows it in a list, and lets the user open each vote's
 * detail page either to cast a vote or to see its result. getDataforView builds the view: it
 * inflates the layout, wires the title bar and creates one Vector that the fragment and the
 * adapter share. It then calls SetDate, which clears that Vector and starts GetVotelist. The
 * request callback checks the reply with checksolutionapiisok, appends each returned JSON object
 * to the shared Vector and refreshes the adapter. On tablets, detail pages open in self_tab's
 * detail pane; on phones they are pushed with self.addContent.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.take.UnitTaker;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VotelistFragment extends DetaiBaseFragment{
	private static final String TAG = "VotelistFragment";
	/**
	 * Used inside anonymous listeners and the inner adapter, where "this" would name the listener
	 * instead of the fragment.
	 */
	private VotelistFragment _self = this;
	protected ImageView headertitle_image;
	protected ImageView headertitle_backbutton;
	
	protected TextView headertitle_text;
	private ListView listview;
	private String uri;
	private String userid;
	/**
	 * The same instance is handed to the adapter, so clearing or appending here changes the rows
	 * once notifyDataSetChanged is called.
	 */
	private Vector vtxmlmap;
	private vote_listview temp_adapter;

	Handler myHandler;
	Animation am;
	/**
	 * Only true when the boolean constructor is given true; only then does the tablet layout open
	 * the first row's detail by itself.
	 */
	private boolean isDefault;
	/**
	 * Reset to false each time a non-empty list arrives, so the automatic opening of row 0 is
	 * allowed again for the new list.
	 */
	private boolean isDefaultDetailShown;
	
	public VotelistFragment(){
		
	}
	
	@SuppressLint("ValidFragment") 
	public VotelistFragment(boolean isDefault){
		this.isDefault = isDefault;
	}
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                Bundle savedInstanceState) {
		 // Each onCreateView builds a new view through getDataforView, which also starts the
		 // network load.
		 view = getDataforView();
		 return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Menu index 4 is the same index findview uses for the title, mMenuText[4].
		setwheelmenu(4);
	}
	@Override
	public void onResume() {
		super.onResume();	
	}
	
	/**
	 * Shows the radio bar only on phones and routes the settings box to self when self exists. It
	 * clears the shared Vector before reloading, because GetVotelist appends rows rather than
	 * replacing them.
	 */
	public void SetDate()
	{
		if(Constant.isTablet){
			Aq.id(R.id.include_radiobar).visibility(View.GONE);
		}
		else 
		{
			setradiobar();
		}
		
		Aq.id(R.id.action_searchbutton).visibility(View.GONE);
		if(self!=null)
		{
			Aq.id(R.id.action_settingbox).visibility(View.VISIBLE).clicked(self);
		}
		vtxmlmap.clear();
		GetVotelist();
	}
	/*
	* find View from layout 
	*/
	private void findview()
	{
		//titlebar
		headertitle_image = Aq.id(R.id.action_titleimage).getImageView();
		headertitle_image.setVisibility(View.INVISIBLE);
		headertitle_text = Aq.id(R.id.action_title).getTextView();	
		headertitle_text.setVisibility(View.VISIBLE);
		headertitle_text.setText(mMenuText[4]);
		
		listview = Aq.id(R.id.secondclassify_listbox).getListView();
		
		headertitle_backbutton = Aq.id(R.id.action_backbutton).getImageView();
		headertitle_backbutton.setVisibility(View.VISIBLE);
	}
	
	/*
	* set button listener
	*/
	private void setListener(){
		// Only the back button is routed to this fragment's onClick; the settings box click goes
		// to self.
		headertitle_backbutton.setOnClickListener(_self);
	}
	
	/**
	 * The URL is uri plus member_id=userid, an empty count parameter and
	 * ResourceTaker.HTTP_EXTRA_DATA. For example, userid "42" gives uri?member_id=42&count=&
	 * followed by the extra data.
	 */
	public void GetVotelist()
	{
		showdialogprogress();
		
		LogUtil.info("vote","uri="+uri+"?member_id="+userid
				+ "&count=&" + ResourceTaker.HTTP_EXTRA_DATA);
		APIAsyncTask.req(parent,uri+"?member_id="+userid
				+ "&count=&" + ResourceTaker.HTTP_EXTRA_DATA, 
				httpclient, new APIAsyncTask.APIAsyncTaskListener() {
					@Override
					public void onSuccess(APIAsyncTask task, int mode, Object response) {
						try {
							// Runs first so progressNumber becomes 1 before the 10-second timeout
							// fires, which keeps the timeout from reporting a network error.
							dismisProgress();
							
							JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());
							if(checksolutionapiisok(tempjsonobj))
							{
								JSONArray tempjsonarray = tempjsonobj.getJSONArray("voteList");
								// A non-empty list closes any open detail pane and re-arms the
								// automatic opening of row 0. An empty list leaves the pane as it
								// is.
								if(tempjsonarray.length()>0)
								{
									if(self_tab!=null)
										self_tab.outDetail();
									isDefaultDetailShown = false;
								}
								
								for(int i=0;i<tempjsonarray.length();i++)
								{
									vtxmlmap.add(tempjsonarray.getJSONObject(i));						
								}
								
								temp_adapter.setdatalist(vtxmlmap);
								temp_adapter.notifyDataSetChanged();
								
							}	
							else
							{
								// The error alert has already been shown by checksolutionapiisok;
								// on tablets the detail pane is also hidden.
								if(Constant.isTablet){
									self_tab.hideDetail();
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(APIAsyncTask task, int mode, String errormsg) {
						showDialogNetError();
					}

					@Override
					public void onCanceled(APIAsyncTask task, int mode) {
						
					}
				});	
	}
	
	/**
	 * Binds each JSONObject in data to a votelistitem row. The one-argument constructor leaves
	 * data unset until setdatalist is called, and getCount reads data's size directly.
	 */
	public class vote_listview extends BaseAdapter implements AdapterView.OnItemClickListener{
		private LayoutInflater inflater;
		Context c;
		private Vector<JSONObject> data; 
		ImageView test;
		int search = 0;
		public vote_listview (Context c){
			inflater = LayoutInflater.from(c);
		}
		public vote_listview(Context c , Vector<JSONObject> d){
			this.c= c;
			inflater = LayoutInflater.from(c);
			data = d;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position in data.
			return position;
		}
		
		public void setdatalist(Vector<JSONObject> d)
		{
			data = d;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup container) {
			ViewHolder holder= new ViewHolder();
			AQuery aq;
			// New rows are inflated and their child views cached in the tag; recycled rows reuse
			// the cached holder.
			if(convertView==null)
			{	convertView = inflater.inflate(R.layout.votelistitem, null);
				aq = Aq.recycle(convertView);
				holder = new ViewHolder();
				holder.title = aq.id(R.id.votelistitem_main_msg).getTextView();
				holder.date = aq.id(R.id.votelistitem_main_date).getTextView();
				holder.number = aq.id(R.id.votelistitem_main_watchno).getTextView();
				holder.detail = aq.id(R.id.votelistitem_image_msg).getTextView();
				holder.image = aq.id(R.id.votelistitem_detailimage).getImageView();
				holder.image_bg = aq.id(R.id.votelistitem_image).getImageView();
				holder.main_box = (RelativeLayout) aq.id(R.id.votelistitem_main_box).getView();
				holder.vote_button = aq.id(R.id.votelistitem_main_vote_button).getTextView();
				
				convertView.setTag(holder);
			}
			else
			{
				aq = Aq.recycle(convertView);
				holder = (ViewHolder)convertView.getTag();
			}
			
			final JSONObject tempjsonobj = data.get(position);
	
			try{
				holder.title.setText(tempjsonobj.getString("question")+"");
				// The last three characters of "start" are dropped, so "10:30:00" becomes "10:30".
				// The value must be at least three characters long.
				holder.date.setText(tempjsonobj.getString("start").substring(0, tempjsonobj.getString("start").length() - 3)+"");
				holder.number.setText(tempjsonobj.getString("totle_vote")+"");
				
				// "image" may be a JSON array or a string. For an array, only the first URL is
				// loaded (j<1). For a string, an empty value falls back to the default drawable.
				// AQuery loads the image with memory and file caching at a target width of 150.
				if(tempjsonobj.get("image") instanceof JSONArray)
				{
					//load image
					for(int j =0;j<tempjsonobj.getJSONArray("image").length()&&j<1;j++)
					{
						aq.id(R.id.votelistitem_detailimage).image(tempjsonobj.getJSONArray("image").getString(j), true, true, 150, 0);
					}
				}
				else
				{
					if(!tempjsonobj.getString("image").equals(""))
					{	
						aq.id(R.id.votelistitem_detailimage).image(tempjsonobj.getString("image"), true, true, 150, 0);
					}
					else
					{
						aq.id(R.id.votelistitem_detailimage).image(R.drawable.general_thumbnail_frame_defaultimage_bg_0530);
					}			
				}
				
				if(Constant.isTablet)
				{
					// On tablets the first row, when this list is the default page, opens its
					// detail pane automatically; this runs once per loaded list, not again when row 0
					// is rebound on scroll back.
					if(position==0&&isDefault&&!isDefaultDetailShown)
					{
						isDefaultDetailShown = true;
						Bundle b = new Bundle();
						b.putString("id", ""+tempjsonobj.getString("vote_id"));
						b.putString("pagetype", "401");
						b.putString("type", "");
						self_tab.switchDetail(new VotedetailFragmnet(b));	
					}
				}
				
				
				// Stores vote_id on the button so the click handlers read it back from the view.
				holder.vote_button.setTag(tempjsonobj.getString("vote_id"));
				// If either flag is "0", the button opens the result page (pagetype 401, with
				// process_id). Otherwise it opens the voting page (pagetype 402). Both open
				// VotedetailFragmnet.
				if(tempjsonobj.getString("can_vote").equals("0") || tempjsonobj.getString("available").equals("0"))
				{
					holder.vote_button.setBackgroundResource(R.drawable.white_small_button0821);
					holder.vote_button.setText(R.string.vote_result);
					holder.vote_button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("id", ""+v.getTag().toString());
							try {
								// If process_id is missing, the exception also skips pagetype,
								// because pagetype is put after it.
								b.putString("process_id", ""+tempjsonobj.getString("process_id"));
								b.putString("pagetype","401");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
							if(Constant.isTablet)
								self_tab.switchDetail(new VotedetailFragmnet(b));
							else
								self.addContent(new VotedetailFragmnet(b));
						}
					});
		
				}
				else
				{
					holder.vote_button.setBackgroundResource(R.drawable.blue_button);
					holder.vote_button.setText(R.string.vote_now_vote);
					holder.vote_button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("id", ""+v.getTag().toString());
							b.putString("pagetype", "402");
							b.putString("type", "");
							
							
								if(Constant.isTablet)
									self_tab.switchDetail(new VotedetailFragmnet(b));
								else
									self.addContent(new VotedetailFragmnet(b));
						}
					});		
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		/**
		 * Holds a row's views, found once when the row is inflated, so that recycled rows skip the
		 * lookups.
		 */
		class ViewHolder{
			TextView title;
			TextView date;
			TextView detail;
			TextView number;
			ImageView image;
			ImageView image_bg;
			ImageView votelistitem_main_playbutton;
			ImageView votelistitem_main_playallbutton;
			ImageView votelistitem_main_fbbutton;
			ImageView votelistitem_main_bbbutton;
			ImageView votelistitem_main_mailbutton;
			ImageView votelistitem_main_likebutton;
			LinearLayout buttonbar;
			RelativeLayout main_box;
			TextView vote_button;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		
		case R.id.action_backbutton:
			if(Constant.isTablet)
			{
				parent.finish();
			}
			else
				self.onBackPressed();
		break;
		}
	}
	
	@Override
	public boolean checksolutionapiisok(JSONObject tempjsonobj)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());		
		alertDialog.setTitle(_self.getString(R.string.prog_alert));		
		try {
			if(!tempjsonobj.getString("result").equals("success"))
			{
				for(int i=0;i<ResourceTaker.RETURN_ERROR_MAP_NAME.length;i++)
				{
					// If several names match, the message from the last match wins, since each
					// match overwrites the previous one.
					if(tempjsonobj.getString("result").equals(ResourceTaker.RETURN_ERROR_MAP_NAME[i]))
					{
						alertDialog.setMessage("" + _self.getText(ResourceTaker.RETURN_ERROR_MAP_ID[i]));
					}
				}
				
				alertDialog.setNegativeButton(_self.getString(R.string.common_cancel),
                	    new DialogInterface.OnClickListener() {                                                           
					public void onClick(DialogInterface dialog,  int which) {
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
	public void clearview()
	{
		super.clearview();
		// Keeps the side menu disabled while this list is being torn down.
		if(self!=null)
			self.isCanOpenMenu = false;
	}
	@SuppressLint("ValidFragment")
	@Override
	protected View getDataforView() {
		// Order matters: Aq must exist before findview, and vtxmlmap must exist before the adapter
		// is built and before SetDate clears it.
		view = View.inflate(parent, R.layout.newssecondclassifypage, null);
		Aq = new AQuery(view);
		isSecondList = true;
		if(self!=null)
		{
			self.isCanOpenMenu = false;
		}
		if(self_tab!=null)
		{
			// When hosted in a tab layout, the settings box starts hidden; SetDate may make it
			// visible again if self is set.
			Aq.id(R.id.action_settingbox).visibility(View.GONE);
		}
				
		uri = "http://api.votes.example/INFO_APP_CMS/api/getVoteList";
		
		// Falls back to an empty string when no user_id is stored, so member_id is sent empty.
		userid = userdetail.getString("user_id","");
		UnitTaker take = new UnitTaker();
		take.inite(view);
		findview();
		setListener();
		vtxmlmap =new Vector<>();
		
		
		temp_adapter = new vote_listview(_self.getActivity() ,vtxmlmap );
		listview.setAdapter(temp_adapter);
		listview.setOnItemClickListener(new vote_listview(_self.getActivity() , vtxmlmap ));
		
		SetDate();
		return view;
	}
	
	private void dismisProgress()
	{
		// A value of 1 tells the pending timeout in showdialogprogress that the response has
		// arrived.
		progressNumber = 1;
		if (dialog!=null)
    	if (dialog.isShowing()) {
    		dialog.dismiss();
    		dialog.cancel();
    	}		
	}
	
	private void showdialogprogress()
	{
		// A value of 0 marks the request as pending until dismisProgress sets it to 1.
		progressNumber = 0;
		dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
		// close the progress dialog and report a network error if no response arrived in time
		handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
	    			if (dialog!=null)
	    	    	if (dialog.isShowing()&&progressNumber<1) {
	    	    		dialog.dismiss();
	    	    		dialog.cancel();
	    	    		
	    	    		showDialogNetError();
	    	    	}
			  }
			}, 10000);
	}
}
