/*
 * Lists the "more info" entries for the current language as rows and shows the selected entry's
 * detail in a frame by swapping in a MoreInfoFragment. getDataforView shows a loading dialog and
 * takes any cached reply for the language from Constant. initView then either requests the data,
 * caching a valid reply, or reuses the cache. Both paths end in initData, which builds one row per
 * entry. The selected index in lastTag survives view recreation and is reset only when the
 * fragment is destroyed.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class NewThrFragment extends DetaiBaseFragment {

	private Vector<Fragment> fragment_list = new Vector<Fragment>();
	/**
	 * Filled in step with datalist, so index i of each describes the same entry and is also row
	 * i's tag.
	 */
	private Vector<String> title_list = new Vector<String>();
	private Vector<String> urilist = new Vector<String>();
	private Vector<JSONObject> datalist = new Vector<JSONObject>();
	private JSONObject more_json_obj ;
	private Fragment fragment;
	private LinearLayout headermenu;
	/**
	 * Rows in the order they were added to headermenu; clicks use it to clear every row's
	 * highlight.
	 */
	private Vector<View> view_list = new Vector<View>();
	private View tempview;
	private static final String TAG = "NewThrFragment";
	/**
	 * Index of the selected row; it starts at 0, so the first entry opens by default.
	 */
	private int lastTag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = getDataforView();
		return view;
	}
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setwheelmenu(0);
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		findview();
		setListener();

		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(Constant.isTablet){
							// Tablets close the self_tab activity; phones pass the back press to
							// self.
							self_tab.finish();
						}else{
							self.onBackPressed();
						}
					}
				});

		headertitle_image.setVisibility(View.INVISIBLE);
		headertitle_text.setVisibility(View.VISIBLE);
		headertitle_text.setText(R.string.more_info);
		
		String httpStrings = "http://apps.media-portal.example/INFO_APP_CMS/api/getMoreInfo?" + ResourceTaker.HTTP_EXTRA_DATA;
		// When selectdata found no cached reply the data is requested; otherwise the stored object
		// is shown at once.
		if(more_json_obj == null){
			APIAsyncTask.req(parent, httpStrings, httpclient,
					new APIAsyncTask.APIAsyncTaskListener() {

						@Override
						public void onSuccess(APIAsyncTask task, int mode,
								Object response) {
							// Caches a valid response per language so later visits skip the request;
							// "fr_FR" is stored in the field named more_json_obj_pt.
							more_json_obj = Jsonhandler.parseJSON(response.toString());
							// Read without checksolutionapiisok, which initData calls and which
							// would show its alert a second time; a reply without "result" counts
							// as valid there too.
							boolean apiok = more_json_obj != null
									&& more_json_obj.optString("result", "success").equals("success");
							 if(!apiok){
									// an error response is not cached, so the next visit requests again
							 }else if(language.equals("zh_CN")){
									Constant.more_json_obj_cn = more_json_obj;
				    		   }else if(language.equals("zh_TW")){
									Constant.more_json_obj_zh = more_json_obj;
				    		   }else if (language.equals("en_US")){
									Constant.more_json_obj_en = more_json_obj;
				    		   }else if(language.equals("fr_FR")){
								    Constant.more_json_obj_pt = more_json_obj;
				    		   }				 
							 // Called for error replies as well, leaving checksolutionapiisok to
							 // decide whether the lists are rebuilt.
							 initData(more_json_obj);
						}

						@Override
						public void onFailed(APIAsyncTask task, int mode,
								String errormsg) {
						}

						@Override
						public void onCanceled(APIAsyncTask task, int mode) {
						}
					});			
		}else{
			initData(more_json_obj);		
		}
	}
	
	private void initData(JSONObject tempjsonobj) {
		// Marks the data as handled so the delayed check in getDataforView will not report a
		// network error.
		progressNumber = 1;
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
				dialog.dismiss();
			}
		}
		try {
			if (checksolutionapiisok(tempjsonobj)) {
				LogUtil.info(TAG, "response=" + tempjsonobj.toString());

				// Walks the keys of "more" in the order its iterator returns them, keeping each
				// entry's "name" as a row title and the entry itself for the detail page. The
				// lists are emptied only when the reply is valid.
				Iterator<String> iter = tempjsonobj.getJSONObject("more")
						.keys();
				title_list.clear();
				datalist.clear();
				while (iter.hasNext()) {
					Object obj = iter.next();
					title_list.add(tempjsonobj.getJSONObject("more")
							.getJSONObject("" + obj.toString()).getString("name"));
					datalist.add(tempjsonobj.getJSONObject("more").getJSONObject(obj.toString()));
				}
			}

			LogUtil.info(TAG, "----------->" + title_list.size());
			// One row per title, tagged with its index. A click clears the highlight from every
			// row, highlights the clicked one, stores its index in lastTag and puts a detail page
			// for the matching datalist entry into the frame.
			for (int i = 0; i < title_list.size(); i++) {
				tempview = View.inflate(parent,
						R.layout.newssecondclassifymainpagelistitem, null);
				((TextView) tempview.findViewById(R.id.newssecond_listitem_text))
						.setText(title_list.get(i));
				((RelativeLayout) tempview
						.findViewById(R.id.newssecond_listitem_box)).setTag(i);
				((RelativeLayout) tempview
						.findViewById(R.id.newssecond_listitem_box))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								for (int j = 0; j < view_list.size(); j++) {
									view_list.get(j)
											.findViewById(R.id.newssecond_listitem_arrow)
											.setVisibility(View.INVISIBLE);
									((TextView) view_list
											.get(j)
											.findViewById(R.id.newssecond_listitem_text))
											.setTextColor(getResources()
													.getColor(R.color.textblue));
								}
								v.findViewById(R.id.newssecond_listitem_arrow)
										.setVisibility(View.VISIBLE);
								((TextView) v
										.findViewById(R.id.newssecond_listitem_text))
										.setTextColor(getResources().getColor(
												R.color.white));
								try {
									fragment = new MoreInfoFragment(datalist.get(((Integer) v
											.getTag() )));
									lastTag = (Integer) v.getTag();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								parent.getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.newssecond_framelayout, fragment)
										.commit();
							}
						});
				view_list.add(tempview);
				headermenu.addView(tempview);
			}

			Log.i("sx", "---------" + view_list.size());
			// Restores the remembered selection once rows exist: with three rows and lastTag 2 the
			// third row is highlighted and its entry shown, while with no rows (size 0, lastTag 0)
			// nothing opens.
			if(view_list.size() > lastTag){

				view_list.get(lastTag)
						.findViewById(R.id.newssecond_listitem_arrow)
						.setVisibility(View.VISIBLE);
				((TextView) view_list.get(lastTag)
						.findViewById(R.id.newssecond_listitem_text))
						.setTextColor(getResources().getColor(
								R.color.white));
				fragment = new MoreInfoFragment(datalist.get(lastTag));
				parent.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.newssecond_framelayout, fragment)
						.commit();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE);
	};

	public void onResume() {
		setradiobar();
		super.onResume();
	}

	private void findview() {
		headermenu = (LinearLayout) Aq.id(R.id.newssecond_headermenu).getView();

		headertitle_image = Aq.id(R.id.action_titleimage).getImageView();
		headertitle_text = Aq.id(R.id.action_title).getTextView();
	}

	private void setListener() {

	}
	public void clearview() {
		super.clearview();
	};

	@Override
	protected View getDataforView() {
		// Ten seconds later the dialog is dismissed and a network error shown, but only if it is
		// still showing and initData has not yet set progressNumber to 1.
		dialog = ProgressDialog.show(parent, null,  parent.getString(R.string.loading),
				true);
		// show a network error if the data has not arrived in time
		handler.postDelayed(new Runnable() {
			public void run() {
				if (dialog != null) {
					if (dialog.isShowing() && progressNumber < 1) {
						dialog.dismiss();
						dialog.cancel();
						showDialogNetError();
					}
				}
			}
		}, 10000L);

		View view = View.inflate(parent, R.layout.newstriclassifymainpage,
				null);
		// Aq must point at the new layout before selectdata and initView run. selectdata must come
		// first so the cache check in initView sees the stored reply.
		Aq = new AQuery(view);
		selectdata();
		initView();

		
		return view;
	}

	private void selectdata(){
		// Any other language leaves more_json_obj as it was.
		if(language.equals("zh_CN")){
			more_json_obj = Constant.more_json_obj_cn;
		}else if(language.equals("zh_TW")){
			more_json_obj = Constant.more_json_obj_zh;
		}else if(language.equals("en_US")){
			more_json_obj = Constant.more_json_obj_en;
		}else if(language.equals("fr_FR")){
			more_json_obj = Constant.more_json_obj_pt;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting here rather than in onDestroyView keeps the selection while only the view is
		// rebuilt.
		lastTag = 0;
	}
	
	@Override
	public void onDestroyView() {
		// These rows belong to the view being destroyed; without clearing, a rebuilt view would
		// append its rows after stale ones, and lastTag would index the old rows.
		view_list.clear();
		super.onDestroyView();
	}
}
