/*
 * Shows the logged-in member's profile (nickname, phone, email) and a grid of that member's
 * bookmarks read from a local database table, and opens the matching TV or radio news or review
 * detail screen when a bookmark is tapped. getDataforView builds the page: it binds the widgets,
 * loads bookmarks through initBookMark, installs a BookmarkgridviewAdapter when any exist, and
 * then calls GetMemberinfo. GetMemberinfo fills the profile from the static Constant.json_menmber
 * cache, or requests it from the server when that cache is null. On tablets, navigation goes
 * through self_tab's list and detail panes; on phones it goes through self's content stack. Logout
 * clears the stored user details and the cached member JSON before switching to the login screen.
 */
package com.evnevo.tdmt.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.fragment.listAndDetail.EmptyBookmarketDefaunt;
import com.evnevo.tdmt.fragment.listAndDetail.InfoPlayRadioDetailFragment_tablet_new;
import com.evnevo.tdmt.fragment.listAndDetail.InfoPlayRadiodetailFragment;
import com.evnevo.tdmt.fragment.listAndDetail.InfoPlayTvDetailFragment;
import com.evnevo.tdmt.fragment.listAndDetail.InfoPlayTvDetailFragment_tablet_new;
import com.evnevo.tdmt.fragment.listAndDetail.InfoprogReviewdetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayRedioDetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.evnevo.tdmt.take.UnitTaker;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberdetailFragment extends DetaiBaseFragment{

	private final static String TAG = "MemberdetailFragment";
	/**
	 * Anonymous callbacks and the inner adapter use this reference to reach the fragment, because
	 * inside them plain this means the inner object.
	 */
	private MemberdetailFragment _self = this;
	private TextView user_name,user_phone,user_mail;
	private TextView change_button;
	private RelativeLayout action_otherbox_box;
	private TextView action_otherbox;
	private GridView bookmark_gridview;
	/**
	 * Holds one HashMap<String,String> per bookmark row, with keys pgm_cast, pgm_id, img_uri,
	 * desc, owner_id and video_id. The adapter gets this same Vector reference, so initBookMark's
	 * clear-and-refill changes what the grid shows.
	 */
	private Vector bookmarklist;
	private BookmarkgridviewAdapter ia;
	/**
	 * Belongs to this fragment instance and is set false by the first tablet getView.
	 * refreshBookMark never resets it, so a refresh does not open a bookmark automatically again.
	 */
	private boolean 	isFirst = true;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The whole load, including the member info request, runs from here, so every new view
		// repeats both the database query and the profile fetch.
		view = getDataforView();
		
		setwheelmenu(3);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Requires findview to have run first, so the three profile TextViews are non-null. Both the
	 * callback and the cached branch set progressNumber to 1, and the delayed check below reads it
	 * so it does not report an error after a reply has been handled.
	 */
	public void GetMemberinfo(){

		// The indeterminate dialog is shown before either branch, so each branch has to dismiss it
		// itself.
		dialog = ProgressDialog.show(parent,null,parent.getString(R.string.loading),true);
		// Show a network error if the member info has not arrived within 10 seconds
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// progressNumber below 1 means no reply has been handled yet; a dialog that is
				// already dismissed also skips the error.
				if (dialog!=null&&dialog.isShowing()&&progressNumber<1) {
					dialog.dismiss();
					dialog.cancel();
					showDialogNetError();
				}
			}
		}, 10000);
		// The cache stays null until a success reply is stored in the callback, and logout in
		// onClick sets it back to null.
		if (Constant.json_menmber==null) {
			// The request is keyed by the stored user_id. When none is stored, the literal string
			// "null" is sent instead.
			UnitTaker.getMemberdetial( userdetail.getString("user_id", "null"), JSONObject.class, new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status){
					// Marking the reply as handled here stops the 10-second timer from showing a
					// second error dialog on top of whatever this callback shows.
					progressNumber = 1;
					if (dialog!=null&&dialog.isShowing()) {
						dialog.dismiss();
						dialog.cancel();
					}
					// The builder starts with an empty message and is shown only in the
					// non-success branch, after the error lookup has had a chance to replace that
					// message.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
					alertDialog.setTitle(_self.getString(R.string.prog_alert));
					alertDialog.setMessage("");
					alertDialog.setNegativeButton(_self.getString(R.string.common_cancel),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}});
					try {

						// The response is stored only after a success result, so the cached
						// branch below never reads a failed reply.
						if (json == null) {
							showDialogNetError();
							return;
						}
						// If the "result" key is missing, getString throws a JSONException, which
						// is caught at the end and leaves the profile fields unchanged.
						String result = json.getString("result");
						if (result.equals("success")) {
							Constant.json_menmber = json;
							// Each inner getString throws when its key is missing, so fields set
							// earlier stay set. For example, with no "tel" key the name is filled
							// but the phone and email are not.
							if (json.has("member")&& json.getJSONObject("member")!=null) {
								user_name.setText(""+ json.getJSONObject("member").getString("nickname"));
								user_phone.setText(""+ json.getJSONObject("member").getString("tel"));
								user_mail.setText(""+ json.getJSONObject("member").getString("email"));
							}
							
						}else {

							// RETURN_ERROR_MAP_NAME and RETURN_ERROR_MAP_ID are parallel arrays
							// matched by index. When no name matches, the dialog shows the title
							// with an empty message; when several match, the last match wins.
							for(int i = 0 ; i<ResourceTaker.RETURN_ERROR_MAP_NAME.length;i++){
								if (result.equals(ResourceTaker.RETURN_ERROR_MAP_NAME[i])) {
									alertDialog.setMessage(""+ _self.getText(ResourceTaker.RETURN_ERROR_MAP_ID[i]));
								}
							}
							alertDialog.setNegativeButton(_self.getString(R.string.common_cancel),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}});
							alertDialog.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}else {
			// The cached branch makes no request and does not check for the "member" key. If that
			// key is absent, the JSONException is caught and printed, and the fields stay blank.
			try {
				progressNumber = 1;
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
				user_name.setText(""+ Constant.json_menmber.getJSONObject("member").getString("nickname"));
				user_phone.setText(""+ Constant.json_menmber.getJSONObject("member").getString("tel"));
				user_mail.setText(""+ Constant.json_menmber.getJSONObject("member").getString("email"));
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The fragment itself is the click listener, and onClick tells the buttons apart by view id.
	 */
	private void setListener() {
		change_button.setOnClickListener(_self);
		action_otherbox.setOnClickListener(_self);
		action_otherbox.setOnClickListener(_self);
	}
	
	/**
	 * Must run after Aq has been created on the inflated layout. It also makes the title bar's
	 * extra button visible and relabels it as logout, which is the action_otherbutton case in
	 * onClick.
	 */
	private void findview() {
		user_name = Aq.id(R.id.member_data_name).getTextView();
		user_phone = Aq.id(R.id.member_data_tel).getTextView();
		user_mail = Aq.id(R.id.member_data_email).getTextView();
		change_button = Aq.id(R.id.member_data_change_button).getTextView();
		
		action_otherbox_box= (RelativeLayout) Aq.id(R.id.action_otherbox).getView();
		action_otherbox_box.setVisibility(View.VISIBLE);
		action_otherbox = Aq.id(R.id.action_otherbutton).getTextView();
		action_otherbox.setText(R.string.mem_logout);
		
		bookmark_gridview = (GridView)Aq.id(R.id.member_data_bookmark_gridview).getView();
		
	}
	@Override
	public void clearview(){
		super.clearview();
		if (self!=null) {
			self.isCanOpenMenu = true;
		}
	}
	
	@Override
	protected View getDataforView() {
		View view = View.inflate(parent, R.layout.memberdatapage, null);
    	Aq = new AQuery(view);
    	
    	UnitTaker take = new UnitTaker();	
    	take.inite(view);
    	findview();
    	setListener();
    	
    	if (self!=null) {
			self.isCanOpenMenu = false;
		}
    	isSecondList=true;
    	Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).clicked(this);
  	   Aq.id(R.id.action_titleimage).visibility(View.GONE);
  	  // The list is created once per view, and the adapter keeps the same reference.
  	  bookmarklist = new Vector();
  	  initBookMark();
  	  
  	  // The default text is hidden and an adapter installed only when rows exist. On a phone with
  	  // no bookmarks, the grid has no adapter and the default text stays visible.
  	  if (bookmarklist.size()>0) {
  		Aq.id(R.id.tv_mem_default).visibility(View.GONE);
  		  ia = new BookmarkgridviewAdapter(_self.getActivity(), bookmarklist);
		   bookmark_gridview.setAdapter(ia);
		   bookmark_gridview.setOnItemClickListener(ia);
		   ia.notifyDataSetChanged();
		}else {
			// On a tablet with no bookmarks, the grid is hidden and the detail pane shows the
			// empty-bookmark fragment instead.
			if (Constant.isTablet) {
				self_tab.outDetail();
				bookmark_gridview.setVisibility(View.GONE);
				LogUtil.info(TAG, "收藏的数据为0的情况="+bookmarklist.size());
				self_tab.switchDetail(new EmptyBookmarketDefaunt(), true);
			}
		}
    	GetMemberinfo();
    	Aq.id(R.id.action_title).visibility(View.VISIBLE).text(R.string.mem_info);
    	
    	isSecondList = true;
    	// Tablets hide the radio bar; phones build it through setradiobar.
    	if(Constant.isTablet){
    		Aq.id(R.id.include_radiobar).visibility(View.GONE);
    	}else{
    		setradiobar();
    	}
		return view;
	}

	@Override
	public void onClick(View v) {
		// A fresh Bundle is made on each click; only the logout and change-button cases fill it.
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		case R.id.action_backbutton:
			if (Constant.isTablet) {
				self_tab.onBackPressed();
			}else{
				self.onBackPressed();
			}

			break;
		case R.id.action_otherbutton:

			// The stored user details and the static member cache are cleared together, so the
			// next member page fetches from the server instead of showing the previous account.
			userdetail_pe.clear();
			userdetail_pe.commit();
			Constant.json_menmber=null;
			bundle.putInt("type",1);
			if (Constant.isTablet) {
				self_tab.switchList(new MemberloginFragment(bundle));
				self_tab.switchDetail(new EmptyBookmarketDefaunt(), true);
				self_tab.hideDetail();
			}else {
				parent.getSupportFragmentManager().popBackStack();
				self.switchContent(new MemberloginFragment(bundle));	
			}
			
			break;
		case R.id.member_data_change_button:
			// Sends the email text currently on screen. It is empty if the member info has not
			// loaded yet.
			bundle.putInt("type", 301);
			bundle.putString("user_mail", user_mail.getText().toString());
			if (Constant.isTablet) {
				self_tab.addDetail(new MembercheckFragment(bundle));
			}else {
				self.addContent(new MembercheckFragment(bundle));	
			}
			
			break;

		default:
			break;
		}

	}
	/**
	 * Always installs a new adapter and hides the default text, even when the reload finds zero
	 * rows. In that case, on a tablet, the adapter constructor hides the detail pane.
	 */
	public void refreshBookMark(){
		LogUtil.info(TAG, "refresh book mark");
		initBookMark();
  		 Aq.id(R.id.tv_mem_default).visibility(View.GONE);
		  ia = new BookmarkgridviewAdapter(_self.getActivity(), bookmarklist);
		   bookmark_gridview.setAdapter(ia);
		   bookmark_gridview.setOnItemClickListener(ia);
		   ia.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}
	/**
	 * This loads the bookmarks of the current user in the current language. The list is cleared
	 * before loading, so with zero rows bookmarklist ends up empty.
	 */
	private void initBookMark(){
        // The cursor is closed before the database, and both are closed after every row has been
        // copied into maps.
        openDB();  
        // The query is bound to the stored user_id (or the string "null") and the current
        // language, so bookmarks of other users and other languages are left out.
        Cursor cAll = db.rawQuery("select * from bookmark_table where owner_id=? and lang = ?",
        		new String[]{""+userdetail.getString("user_id", "null"), ""+language});
        LogUtil.info(TAG, "查询语句为="+"select * from bookmark_table" +" where owner_id='"+userdetail.getString("user_id", "null")+ "'  and lang = '"+ language + "'");
        bookmarklist.clear();
        // The count is checked first because the do-while would read a row even from an empty
        // cursor.
        if (cAll.getCount()>0) {
        	cAll.moveToFirst();
        	do{
        		HashMap<String,String> tempmap = new HashMap<String,String>();
        		// Concatenating with "" turns a NULL column into the four-letter string "null".
        		// Every map value is therefore a non-null String, so later equals and toString
        		// calls on them cannot throw.
        		tempmap.put("pgm_cast", ""+cAll.getString(cAll.getColumnIndex("pgm_cast")));
            	tempmap.put("pgm_id", ""+cAll.getString(cAll.getColumnIndex("pgm_id")));
            	tempmap.put("img_uri", ""+cAll.getString(cAll.getColumnIndex("img_uri")));
            	tempmap.put("desc", ""+cAll.getString(cAll.getColumnIndex("desc")));
            	tempmap.put("owner_id", ""+cAll.getString(cAll.getColumnIndex("owner_id")));
            	tempmap.put("video_id", ""+cAll.getString(cAll.getColumnIndex("video_id")));
            	bookmarklist.add(tempmap);
            	
        	} while (cAll.moveToNext());
		}

        cAll.close();  
        closeDB();
    	LogUtil.info(TAG, "收藏的数据="+bookmarklist.size());
	}
	/**
	 * A non-static inner class that reads the fragment's Aq, isFirst, self, self_tab and
	 * languageManager. It renders each bookmark map as a grid cell and routes taps; its scroll
	 * callbacks do nothing.
	 */
	public class BookmarkgridviewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {
	    
		private Context mContext;
		private Vector itemlist;
		private LayoutInflater inflater;
		public BookmarkgridviewAdapter(Context c) {
	        mContext = c;
	        inflater = LayoutInflater.from(c);
	    }

		public BookmarkgridviewAdapter(Context c,Vector itemlist) {
	        mContext = c;
	        this.itemlist = itemlist;
	        inflater = LayoutInflater.from(c);
	        // On a tablet, an empty list hides the detail pane as soon as the adapter is built.
	        if (itemlist.size()==0) {
	        	if (Constant.isTablet) {
					self_tab.hideDetail();
				}
			}
	    }

	    /**
	     * Returns the live size of the shared Vector, so after initBookMark refills it, the next
	     * call reflects the new row count.
	     */
	    public int getCount() {
	        return itemlist.size();
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

		/**
		 * Caches the caption, image and sound views in the cell's tag, so recycled cells skip the
		 * id lookups.
		 */
		class ViewHolder {
			TextView detail;
			ImageView image,sound;
		}
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	AQuery aq;
			ViewHolder holder;
			if (convertView==null) {
				convertView = inflater.inflate(R.layout.listitem_sublist_item_mid, null);
				// recycle rebinds the fragment's shared AQuery to this cell, so aq.id lookups
				// below search only inside this cell.
				aq = Aq.recycle(convertView);
				holder = new ViewHolder();
				holder.detail = aq.id(R.id.listitem_sublist_item_msg).getTextView();
				holder.image = aq.id(R.id.listitem_sublist_item_image).getImageView();
				holder.sound = aq.id(R.id.listitem_sublist_item_sound).getImageView();
				convertView.setTag(holder);
			}else {
				aq = Aq.recycle(convertView);
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The raw cast works because initBookMark stores only HashMap<String,String> entries.
			HashMap temphashmap = (HashMap)itemlist.get(position);
			// On tablets, open the first bookmark in the detail pane once
			if(Constant.isTablet&&isFirst){
				isFirst = false;
				// Each pgm_cast value picks a detail fragment and bundle keys. If no branch
				// matches, nothing opens, and isFirst is already false. Unlike onItemClick, this
				// path adds cat_id for program reviews and passes the radio news id under pgm_id.
				if (temphashmap.get("pgm_cast").equals("news_tv")) {
					Bundle b = new Bundle();
					String language = languageManager.getLanguage();
					// In zh_TW, a desc equal to one fixed label picks the TV news URL with the
					// extra putonghua=1 parameter; every other desc, and every other language,
					// uses the plain URL with detail_info.
					if(language.equals("zh_TW")){
						String s = temphashmap.get("desc").toString().trim();
						if(!s.equals("")&&s.equals("普通話新聞")){
							b.putString("uri", "http://feeds.broadcast.example/global/json/tvnews.php?newscat=all&putonghua=1&detail_info="
									+ temphashmap.get("pgm_id"));
						}
						else{
							b.putString("uri", "http://feeds.broadcast.example/global/json/tvnews.php?newscat=all&detail_info="
									+ temphashmap.get("pgm_id"));
						}
					}else{
						b.putString("uri", "http://feeds.broadcast.example/global/json/tvnews.php?newscat=all&detail_info="
								+ temphashmap.get("pgm_id"));
					}
					b.putString("id", "" + temphashmap.get("pgm_id"));
					LogUtil.info(TAG, "传到下一个界面的uri="+b.getString("uri"));
					LogUtil.info(TAG, "传到下一个界面的id="+temphashmap.get("pgm_id"));
					self_tab.switchDetail(new PlayTvDetailFragment(b));
				} else if (temphashmap.get("pgm_cast").equals("news_radio")) {
					Bundle b = new Bundle();
					String language = languageManager.getLanguage();
					// In fr_FR, a desc containing both fixed fragments picks the main=1 radio
					// feed, and any other desc gets the bare feed with no pgm_id. Other languages
					// append pgm_id as detail_info.
					if(language.equals("fr_FR")){
						String s = temphashmap.get("desc").toString().trim();
						if(!s.equals("")&&s.contains("Notici")&&s.contains("rio das 19h")){
							b.putString("uri", "http://feeds.broadcast.example/global/json/radionews.php?main=1");
						}
						else{
							b.putString("uri", "http://feeds.broadcast.example/global/json/radionews.php?");
						}
					}else{
						b.putString("uri", "http://feeds.broadcast.example/global/json/radionews.php?detail_info="
								+ temphashmap.get("pgm_id"));
					}
					b.putString("pgm_id", "" + temphashmap.get("pgm_id"));
					self_tab.switchDetail(new PlayRedioDetailFragment(b));
				} else if (temphashmap.get("pgm_cast").equals("review_pgm_tv")) {
					Bundle b = new Bundle();
					b.putString("uri", "http://feeds.broadcast.example/global/json/tvpgmreview.php?newscat=all");
					b.putString("pgm_id", "" + temphashmap.get("pgm_id"));
					b.putString("cat_id", "" + temphashmap.get("pgm_id"));
					// newstype is 101 for TV program reviews and 102 for radio ones. Apart from
					// the uri, this is the only difference between the two review branches.
					b.putString("newstype", 101 + "");
					self_tab.switchDetail(new InfoprogReviewdetailFragment(b));
				} else if (temphashmap.get("pgm_cast").equals("review_pgm_radio")) {
					Bundle b = new Bundle();
					b.putString("uri", "http://feeds.broadcast.example/global/json/radiopgmreview.php");
					b.putString("pgm_id", "" + temphashmap.get("pgm_id"));
					b.putString("cat_id", "" + temphashmap.get("pgm_id"));
					b.putString("newstype", 102 + "");
					self_tab.switchDetail(new InfoprogReviewdetailFragment(b));
				} else if (temphashmap.get("pgm_cast").equals("review_tv")) {
					Bundle b = new Bundle();
					b.putString("uri", "http://feeds.broadcast.example/global/json/tvpgmreview.php?newscat=all");
					b.putString("pgm_id", "" + temphashmap.get("pgm_id"));
					// Review-video entries pass video_id as "id", while the news branches pass
					// pgm_id as "id".
					b.putString("id", "" + temphashmap.get("video_id"));
					self_tab.switchDetail(new InfoPlayTvDetailFragment_tablet_new(b));
				} else if (temphashmap.get("pgm_cast").equals("review_radio")) {
					Bundle b = new Bundle();
					b.putString("uri", "http://feeds.broadcast.example/global/json/radiopgmreview.php");
					b.putString("pgm_id", "" + temphashmap.get("pgm_id"));
					b.putString("id", "" + temphashmap.get("video_id"));
					self_tab.switchDetail(new InfoPlayRadioDetailFragment_tablet_new(b));
				}

			}
			
			holder.detail.setVisibility(View.VISIBLE);
			holder.detail.setText(temphashmap.get("desc").toString());
			
			// The image is loaded only when img_uri is not empty; a NULL column stored as "null"
			// passes this check. The call caches in memory and on file, with target width 150 and
			// fallback id 0.
			if (!temphashmap.get("img_uri").equals("")) {
				aq.id(R.id.listitem_sublist_item_image).image(temphashmap.get("img_uri").toString(), true,true,150,0);
			}
			// The sound icon is hidden in every cell.
			holder.sound.setVisibility(View.GONE);
			
	        return convertView;
	    }

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View clickedView,
				int position, long id) {
			HashMap temphashmap = (HashMap)itemlist.get(position);
			LogUtil.info(TAG, "------------------->pgm_cast="+temphashmap.get("pgm_cast"));
			LogUtil.info(TAG, "------------------->pgm_id="+temphashmap.get("pgm_id"));
			LogUtil.info(TAG, "------------------->img_uri="+temphashmap.get("img_uri"));
			LogUtil.info(TAG, "------------------->desc="+temphashmap.get("desc"));
			LogUtil.info(TAG, "------------------->owner_id="+temphashmap.get("owner_id"));
			LogUtil.info(TAG, "------------------->video_id="+temphashmap.get("video_id"));
			if (temphashmap.get("pgm_cast").equals("news_tv")) {
				Bundle b = new Bundle();
				String language = languageManager.getLanguage();
				if(language.equals("zh_TW")){
					String s = temphashmap.get("desc").toString().trim();
					if(!s.equals("")&&s.equals("普通話新聞")){
						b.putString("uri", "http://feeds.broadcast.example/global/json/tvnews.php?newscat=all&putonghua=1&detail_info=" + temphashmap.get("pgm_id"));
					}
					else{
						b.putString("uri", "http://feeds.broadcast.example/global/json/tvnews.php?newscat=all&detail_info="+ temphashmap.get("pgm_id"));
					}
				}else{
					b.putString("uri", "http://feeds.broadcast.example/global/json/tvnews.php?newscat=all&detail_info="+ temphashmap.get("pgm_id"));
				}
				b.putString("id", "" +temphashmap.get("pgm_id"));
				if(Constant.isTablet){
					self_tab.switchDetail(new PlayTvDetailFragment(b));
				}else{
					self.addContent(new PlayTvDetailFragment(b));
				}
			}else if(temphashmap.get("pgm_cast").equals("news_radio")) {
				Bundle bundle = new Bundle();
				String language = languageManager.getLanguage();
				if(language.equals("fr_FR")){
					String s = temphashmap.get("desc").toString().trim();
					if(!s.equals("")&&s.contains("Notici")&&s.contains("rio das 19h")){
						bundle.putString("uri", "http://feeds.broadcast.example/global/json/radionews.php?main=1");
					}
					else{
						bundle.putString("uri", "http://feeds.broadcast.example/global/json/radionews.php?");
					}
				}else{
					bundle.putString("uri", "http://feeds.broadcast.example/global/json/radionews.php?detail_info="+ temphashmap.get("pgm_id"));
				}
				// This path passes the radio news id under "id", while the tablet auto-open passes
				// it under "pgm_id".
				bundle.putString("id",  temphashmap.get("pgm_id")+"");
				if(Constant.isTablet){
					self_tab.switchDetail(new PlayRedioDetailFragment(bundle));
				}else{
					self.addContent(new PlayRedioDetailFragment(bundle));
				}
			}else if (temphashmap.get("pgm_cast").equals("review_pgm_tv")) {
				Bundle bundle = new Bundle();
				bundle.putString("uri", "http://feeds.broadcast.example/global/json/tvpgmreview.php?newscat=all");
				bundle.putString("pgm_id", temphashmap.get("pgm_id")+"");
				// Unlike the auto-open path, this bundle has no cat_id, only pgm_id and newstype.
				bundle.putString("newstype", 101+"");
				if(Constant.isTablet){
					self_tab.switchDetail(new InfoprogReviewdetailFragment(bundle));
				}else{
					self.addContent(new InfoprogReviewdetailFragment(bundle));
				}
			}else if (temphashmap.get("pgm_cast").equals("review_pgm_radio")) {
				Bundle bundle = new Bundle();
				bundle.putString("uri","http://feeds.broadcast.example/global/json/radiopgmreview.php");
				bundle.putString("pgm_id", temphashmap.get("pgm_id")+"");
				bundle.putString("newstype", 102+"");
				if(Constant.isTablet){
					self_tab.switchDetail(new InfoprogReviewdetailFragment(bundle));
				}else{
					self.addContent(new InfoprogReviewdetailFragment(bundle));
				}
			}else if (temphashmap.get("pgm_cast").equals("review_tv")) {
				Bundle bundle = new Bundle();
				bundle.putString("uri", "http://feeds.broadcast.example/global/json/tvpgmreview.php?newscat=all");
				bundle.putString("id", temphashmap.get("video_id")+"");
				LogUtil.info(TAG, "-----------------video_id"+ temphashmap.get("video_id"));
				bundle.putString("pgm_id",temphashmap.get("pgm_id")+"");
				// Tablets get the _tablet_new detail fragments, while phones get
				// InfoPlayTvDetailFragment or InfoPlayRadiodetailFragment with the same bundle.
				if(Constant.isTablet){
					self_tab.switchDetail(new InfoPlayTvDetailFragment_tablet_new(bundle));
				}else{
					self.addContent(new InfoPlayTvDetailFragment(bundle));
				}
			}else if (temphashmap.get("pgm_cast").equals("review_radio")) {
				Bundle bundle = new Bundle();
				bundle.putString("uri","http://feeds.broadcast.example/global/json/radiopgmreview.php");
				bundle.putString("id",temphashmap.get("video_id") +"");
				bundle.putString("pgm_id",temphashmap.get("pgm_id")+"");
				if(Constant.isTablet){
					self_tab.switchDetail(new InfoPlayRadioDetailFragment_tablet_new(bundle));
				}else{
					self.addContent(new InfoPlayRadiodetailFragment(bundle));
				}
			}
			
		}
		
	}
	
}
