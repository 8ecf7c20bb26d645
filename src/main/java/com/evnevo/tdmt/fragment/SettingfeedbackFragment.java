/*
 * Sends the user's typed feedback to a server, and offers call and e-mail shortcuts from the
 * settings panel. getDataforView inflates the layout, binds Aq and runs initView. initView
 * prepares the title bar, takes the HttpClient held in ResourceTaker.testhttpclient (creating it
 * if that static slot is empty), then looks up the views and attaches listeners. On submit,
 * onClick shows a progress dialog and sends the request through APIAsyncTask, and each callback
 * closes the dialog again. A successful reply goes through checksolutionapiisok, which either
 * reports the server's error or lets a confirmation box appear.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.MtelUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class SettingfeedbackFragment extends DetaiBaseFragment implements
		View.OnClickListener {
	public MenuonclickListener listener = null;
	private int index = 0;
	private AQuery Aq;
	private LinearLayout  abouttdm_button,feedback_button,push_button;
	private ImageView topicon;
	private TextView   mEdtCountSet, mEdtCountPlayerWin, 
			mEdtCountComWin, mEdtCountDraw, mTxtComPlay,
	mTxtResult;
	public ImageView	settingfeedback_phone_image,settingfeedback_email_image;
	private TextView  settingfeedback_submit_button, toptitle;
	public EditText settingfeedback_pushspecial_text;
	public SharedPreferences.Editor PE;
	public HttpClient httpclient = null;
	private Button mBtnNet, mBtnStone, mBtnScissors;
	private MtelUtil mtelUtil;
	/**
	 * Builds and shows a two-button alert: buttontitle labels a negative button that only closes
	 * it, and negmsg labels a positive button wired to listener. Any exception while building or
	 * showing is swallowed, so the box then simply does not appear.
	 */
	public static void popUpAlertBox(String msg, String buttontitle, String negmsg,final DialogInterface.OnClickListener listener, Context Context) {
		  try {
			  AlertDialog.Builder AlertDialog1 = new AlertDialog.Builder(Context);
			  AlertDialog1.setMessage(msg);
			  AlertDialog1.setNegativeButton(buttontitle, null);
			  AlertDialog1.setPositiveButton(negmsg, listener);
			  AlertDialog1.show();
		  } catch (Exception e) {}
	}
	private int miCountSet = 0;
	private int miCountPlayerWin = 0;
	private int miCountComWin = 0;
	private int miCountDraw = 0;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	private int type;

	@SuppressLint("ValidFragment")
	public SettingfeedbackFragment(int type, Object inputdata) {
		super();
		this.type = type;
		this.inputdata = inputdata;
	}

	private Object inputdata;

	public SettingfeedbackFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public SettingfeedbackFragment(MenuonclickListener listener) {
		writemenuonclickListener(listener);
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
	}

	private void initView() {
		Aq.id(R.id.action_titleimage).visibility(View.GONE);
		Aq.id(R.id.action_title).visibility(View.VISIBLE);
		Aq.id(R.id.action_title).text(R.string.setting_setting);
		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE)
				.clicked(this);
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// The client is created only while the static slot is null, so later runs reuse that same
		// instance instead of building a new one.
		if(ResourceTaker.testhttpclient==null)
			ResourceTaker.testhttpclient = mtelUtil.getNewHttpClient();
		httpclient = ResourceTaker.testhttpclient;
		// findview has to run before setListener, which calls methods on the views it fills.
		findview();
		setListener();
	}

	private void findview() {
		settingfeedback_submit_button = (TextView) Aq.id(R.id.settingfeedback_submit_button).getView();
		settingfeedback_pushspecial_text = (EditText) Aq.id(R.id.settingfeedback_pushspecial_text).getView();
		settingfeedback_phone_image=(ImageView)Aq.id(R.id.settingfeedback_phone_image).getView();
		settingfeedback_email_image=(ImageView)Aq.id(R.id.settingfeedback_email_image).getView();
	}

	private void setListener() {
		settingfeedback_submit_button.setOnClickListener(this);
		settingfeedback_phone_image.setOnClickListener(this);
		settingfeedback_email_image.setOnClickListener(this);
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
	        parent.getSupportFragmentManager().beginTransaction().
	        setCustomAnimations(R.anim.left2mid, R.anim.mid2right).
	        replace(R.id.right_menu_fram,settingFragment).commit();
	        self.setRightFragment(settingFragment);
			break;
			
		case R.id.settingfeedback_submit_button:
			// The user id comes from the private "userdetail" preferences; if none is stored,
			// sent_from is sent with no value.
			userdetail = getActivity().getSharedPreferences("userdetail",Context.MODE_PRIVATE);
			String user_id=userdetail.getString("user_id","");
			// The progress dialog is shown before the request starts, and every exit path below
			// closes it again, including the catch block.
			showdialogprogress();
			try{
				// Only the feedback text is trimmed and URL-encoded as UTF-8; user_id and
				// ResourceTaker.HTTP_EXTRA_DATA are appended as they are. An encoding error or a
				// failure while starting the task falls into the catch below.
				APIAsyncTask.req(getActivity(),"http://appadmin.broadcaster.example/INFO_APP_CMS/api/feedback?feedback="+URLEncoder.encode(settingfeedback_pushspecial_text.getText().toString().trim(), "UTF-8")+"&sent_from="+user_id+"&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {

				@Override
				public void onSuccess(APIAsyncTask task,int mode, Object response) {
					dismisProgress();
					// The reply can arrive after the fragment has left its activity. getActivity
					// then returns null and the dialogs below would have no context, so the reply
					// is dropped.
					if (getActivity() == null) {
						return;
					}
					JSONObject feedjson = Jsonhandler.parseJSON(response.toString());
					// The confirmation box appears only when checksolutionapiisok returns true;
					// when it returns false it has already shown its own error alert.
					if(checksolutionapiisok(feedjson)){
						 popUpAlertBox(getActivity().getString(R.string.message_feedbackSubmitted),"",getActivity().getString(R.string.common_ok), null, getActivity());	
					}	
					
				}

				@Override
				public void onFailed(APIAsyncTask task,int mode, String errormsg) {
					dismisProgress();
				}
				@Override
				public void onCanceled(APIAsyncTask task,int mode) {
					dismisProgress();
				}
			});	
			}catch(Exception e){
				e.printStackTrace();
				dismisProgress();
			}
			break;
		case R.id.settingfeedback_phone_image:
			mtelUtil.startCall(getActivity(),
					getActivity().getString(R.string.setting_hotline_val));
			break;
		case R.id.settingfeedback_email_image:
			mtelUtil.startEmail1(getActivity(),
					getActivity().getString(R.string.setting_email_val),
					getActivity().getString(R.string.setting_emailHeader), "");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns false after showing an alert when the reply's "result" is anything but "success".
	 * The message comes from scanning RETURN_ERROR_MAP_NAME and taking the resource at the same
	 * index of RETURN_ERROR_MAP_ID, so the two arrays must stay in step. If several names match,
	 * the last one wins, and if none matches the alert has only its title. A reply with no
	 * "result" key throws JSONException, which is caught, so the method returns true. Example:
	 * {"result":"success"} returns true and shows no dialog.
	 */
	@Override
	public boolean checksolutionapiisok(JSONObject tempjsonobj) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(getActivity().getString(R.string.prog_alert));
		try {
			if(!tempjsonobj.getString("result").equals("success")){
				for(int i = 0;i<ResourceTaker.RETURN_ERROR_MAP_NAME.length;i++){
					if (tempjsonobj.getString("result").equals(ResourceTaker.RETURN_ERROR_MAP_NAME[i])) {
						alertDialog.setMessage(""+getActivity().getText(ResourceTaker.RETURN_ERROR_MAP_ID[i]));	
					}
				}
				alertDialog.setNegativeButton(getActivity().getString(R.string.common_cancel),new DialogInterface.OnClickListener() {
					@Override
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
		View view = View.inflate(parent, R.layout.settingfeedbackfragment, null);
		Aq = new AQuery(view);
		initView();
		return view;
	}

	public void writemenuonclickListener(MenuonclickListener listener) {
		setmenuonclickListener(listener);
	}

	public void setmenuonclickListener(MenuonclickListener listener) {
		this.listener = listener;
	}

	/**
	 * Checks both null and isShowing, so a second call, or a call before any dialog was shown,
	 * does nothing.
	 */
	private void dismisProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
	}

	private void showdialogprogress() {
		// Shows an indeterminate dialog with no title. The new dialog replaces the shared field,
		// so dismisProgress closes the most recent one.
		dialog = ProgressDialog.show(parent, null,
				parent.getString(R.string.loading), true);

	}
	

}
