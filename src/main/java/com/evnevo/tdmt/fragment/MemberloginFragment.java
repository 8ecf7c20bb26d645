/*
 * Drives the member login screen. It inflates the login layout, binds its controls and sends the
 * taps registered in setListener to onClick. A login tap calls Onlogin, which shows a progress
 * dialog, arms a ten-second timeout and sends the email and password through
 * UnitTaker.getMemberloginstatus. The reply callback stores the returned user id and shows a
 * result alert whose OK button moves on to the member page. A forgotten-password tap asks for an
 * email in a dialog and passes it to Forgetpass, whose callback checks the reply with
 * checksolutionapiisok. The timeout and the reply share progressNumber: the reply sets it so the
 * timeout stays silent.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

//member login
@SuppressLint("ValidFragment")
public class MemberloginFragment extends DetaiBaseFragment {

	public static final int LOGIN_LOG = 1;
	private static final String TAG = "MemberloginFragment";
	protected RelativeLayout other_view;
	protected ImageView headertitle_backbutton;
	protected ImageView headertitle_image;
	protected TextView headertitle_text;
	private EditText mail, pw;
	private TextView forget_pw, login_button;
	private ImageView facebook_button, weibo_button;
	private RelativeLayout action_otherbox_box;
	private TextView action_otherbox;
	/**
	 * Held so anonymous callbacks and listeners can reach the fragment, since inside them this
	 * refers to the callback object.
	 */
	private MemberloginFragment _self = this;
	View v;
	/**
	 * Read from the "type" key of the constructor bundle; it stays 0 when the key is absent or the
	 * no-argument constructor is used.
	 */
	public int type;
	/**
	 * Debounce flag for the login button: onClick clears it on a login tap and sets it again three
	 * seconds later, so taps in between are ignored.
	 */
	private boolean isCanLogin=true;

	public MemberloginFragment(Bundle bundle) {
		super(bundle);
		if (bundle.containsKey("type")) {
			type = bundle.getInt("type", 0);
		}
	}

	public MemberloginFragment() {

	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view  =  getDataforView();
		return view;
	}
	
	private void selectdata(){
		
		if (language.equals("zh_CN")
				|| language.equals("zh_TW")
				|| language.equals("en_US")
				|| !language.equals("fr_FR")) {

		}
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setwheelmenu(3);
	}

			/**
			 * Sends a password reset for the typed email, which may be empty. The confirmation
			 * alert appears only when the reply is non-null and checksolutionapiisok passes; a
			 * null reply shows nothing.
			 */
			private void Forgetpass(String input){

				UnitTaker.forgetPassword(input, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							

					@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				LogUtil.info(TAG, "------forgetPassword url = " + url);

				if (json != null && checksolutionapiisok(json)) {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							_self.getActivity());
					alertDialog
							.setMessage(_self
									.getString(R.string.message_PasswordIsReseted));
					alertDialog.setNegativeButton(
							_self.getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							});
					alertDialog.show();

				}

			}
		});
		
	}

	/**
	 * Returns true when "result" is "success". Otherwise it takes the message from
	 * RETURN_ERROR_MAP_ID at the index where RETURN_ERROR_MAP_NAME equals the result, shows it
	 * with a cancel button and returns false. With no matching name the alert shows only its
	 * title. If "result" is missing, getString throws JSONException, which is printed, and the
	 * method returns true.
	 */
	@Override
	public boolean checksolutionapiisok(JSONObject tempjsonobj) {
		AlertDialog.Builder alertDialog;
		 alertDialog = new AlertDialog.Builder(_self.getActivity());
        alertDialog.setTitle(_self.getString(R.string.prog_alert));
       
		
		try {
			if (!tempjsonobj.getString("result").equals("success")) {

				// The two ResourceTaker arrays are read in parallel, so index i must match in
				// both; if a name occurs twice, the later match sets the message.
				for (int i = 0; i < ResourceTaker.RETURN_ERROR_MAP_NAME.length; i++) {

					if (tempjsonobj.getString("result").equals(
							ResourceTaker.RETURN_ERROR_MAP_NAME[i])) {

						alertDialog
								.setMessage(""
										+ _self.getText(ResourceTaker.RETURN_ERROR_MAP_ID[i]));

					}

				}

				alertDialog.setNegativeButton(_self.getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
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
		View view  =  View.inflate(parent, R.layout.memberloginpage, null);
		Aq = new AQuery(view);
		UnitTaker take = new UnitTaker();
		take.inite(view);
		// findview must run before setListener, which attaches listeners to the fields findview
		// fills; in reverse order those fields would still be null.
		findview();
		setListener();
		Aq.id(R.id.action_title).visibility(View.VISIBLE)
		.text(R.string.mem_login);
		
		// 控制選單不能顯示右選單
		if (self != null) {

			self.isCanOpenMenu = false;

		}
		setradiobar();
		return view;
	}
private void Onlogin(){
	// Stored in the inherited dialog field so that both the timeout runnable and the reply
	// callback can close it.
	dialog = ProgressDialog.show(parent, null,
			parent.getString(R.string.loading), true);

	// Ten-second watchdog: if the dialog is still up and no reply has set progressNumber to 1, it
	// closes the dialog and shows the network error.
	handler.postDelayed(new Runnable() {
		public void run() {
			// show the network error if no response arrived in time
			if (dialog != null && dialog.isShowing()&&progressNumber<1) {

				dialog.dismiss();

				dialog.cancel();

				showDialogNetError();

			}

		};
	}, 10000L);

// The credentials are sent as the raw field text with no checks, so an empty email or password is
// still sent.
UnitTaker.getMemberloginstatus(mail.getText().toString(), pw.getText().toString(),JSONObject.class, new AjaxCallback<JSONObject>() {
	
	@Override
	public void callback(String url, JSONObject json,
			AjaxStatus status) {
		
		// Marks the reply as arrived before anything else, so the watchdog stays silent even when
		// the reply is null.
		progressNumber = 1;
		if (dialog != null && dialog.isShowing()) {

			dialog.dismiss();

			dialog.cancel();

		}
		
		LogUtil.info(TAG, "------getMemberloginstatus url = " + url);
//		{"result":"success","id":"47"}
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				_self.getActivity());
		alertDialog.setTitle(_self.getString(R.string.prog_alert));
		alertDialog.setMessage(_self.getString(R.string.common_LoginSuccess));
		// A null or empty reply gives length 0, so the progress dialog closes but no alert is
		// shown.
		int length = json != null ? json.length() : 0;
		try {
			
			if(length>0){
			String  result =  json.getString("result");
			if(result!=null&&result.trim().equals("success")){
				LogUtil.info(TAG, "------getMemberloginstatuss result = " + result);

				
				// A reply id of "47" is stored as "user_id" = "47" and committed before the alert
				// is shown.
				String userid =json.getString("id");
				userdetail_pe.putString("user_id", userid);
				userdetail_pe.commit();
				
				alertDialog.setNegativeButton(_self.getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								
								// Tablets replace the list pane with the member detail page;
								// phones call changeChannel with channel 3.
								if (Constant.isTablet) {
									self_tab.switchList(new MemberdetailFragment());
								} else {
									self.changeChannel(null, 3);
								}

							}

						});
				
				
			}
			else{
				
				// Unmatched result codes leave the message empty, so an unknown failure shows only
				// the alert title with a cancel button.
				alertDialog.setMessage("");
				for (int i = 0; i < ResourceTaker.RETURN_ERROR_MAP_NAME.length; i++) {

					if (result.trim().equals(
							ResourceTaker.RETURN_ERROR_MAP_NAME[i])) {

						alertDialog
								.setMessage(""
										+ _self.getText(ResourceTaker.RETURN_ERROR_MAP_ID[i]));

					}

				}
				
				alertDialog.setNegativeButton(_self.getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}

						});
				
			}
			
			
			// Reached only when the reply had at least one key; a reply without "result" throws
			// before this line and shows nothing.
			alertDialog.show();
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
});


}
	/**
	 * Looks up every control through Aq and sets up the header. The search button and title image
	 * are hidden, the title and back button are shown, and the other button is labelled for
	 * registration. action_otherbox_box and other_view both point at the same R.id.action_otherbox
	 * view.
	 */
	private void findview() {
		Aq.id(R.id.action_searchbutton)
		.visibility(View.GONE);
		mail = Aq.id(R.id.member_login_email).getEditText();
		pw = Aq.id(R.id.member_login_password).getEditText();
		forget_pw = Aq.id(R.id.member_forget_password)
				.getTextView();
		login_button = Aq.id(R.id.member_login_button)
				.getTextView();
		facebook_button = Aq.id(R.id.member_login_fb)
				.getImageView();
		weibo_button = Aq.id(R.id.member_login_weibo)
				.getImageView();
		action_otherbox_box = (RelativeLayout) Aq.id(
				R.id.action_otherbox).getView();
		action_otherbox = Aq.id(R.id.action_otherbutton)
				.getTextView();
		action_otherbox.setText(R.string.mem_reg);

		headertitle_image = Aq.id(R.id.action_titleimage)
				.getImageView();
		headertitle_image.setVisibility(View.GONE);
		headertitle_text = Aq.id(R.id.action_title)
				.visibility(View.VISIBLE).getTextView();
		other_view = (RelativeLayout) Aq.id(R.id.action_otherbox)
				.getView();
		other_view.setVisibility(View.VISIBLE);
		headertitle_backbutton = Aq.id(R.id.action_backbutton)
				.getImageView();
		headertitle_backbutton.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Each control uses this fragment as its listener, so all taps land in onClick and are told
	 * apart by view id.
	 */
	private void setListener() {
		forget_pw.setOnClickListener(_self);
		login_button.setOnClickListener(_self);
		facebook_button.setOnClickListener(_self);
		weibo_button.setOnClickListener(_self);
		action_otherbox.setOnClickListener(_self);
		headertitle_backbutton.setOnClickListener(_self);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setData() {
		super.setData();

		// Repeats the menu lock from getDataforView each time setData runs.
		if (self != null) {

			self.isCanOpenMenu = false;

		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.member_login_button:
			if(isCanLogin){
				isCanLogin=false;
			Onlogin();
			

            // A new Handler on the calling thread turns the button back on after three seconds,
            // whether or not the login reply has come back.
            Handler handler  =   new Handler();  
            handler.postDelayed(new Runnable() {
            public void run() {
            	isCanLogin=true;
            }
            }, 3000L);
            
			}
			break;
		case R.id.member_forget_password:
    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(_self.getActivity());
    		builder.setTitle(R.string.message_enterYourEmail);

    		final EditText input = new EditText(_self.getActivity());
    		// The email input type only changes the keyboard; the text is passed to Forgetpass
    		// without checks.
    		input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    		builder.setView(input);

    		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
    		    

    			@Override
    		public void onClick(DialogInterface dialog, int which) {

    			Forgetpass(input.getText().toString());
    			
    			
    			dialog.cancel();
    		}});
    		
    		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
    		    @Override
    		    public void onClick(DialogInterface dialog, int which) {
    		        dialog.cancel();
    		    }
    		});

    		builder.show();

			break;
		case R.id.member_login_weibo:
			break;
		case R.id.member_login_fb:
			break;
		case R.id.action_backbutton:
			// On tablets the back button closes the whole activity; on phones it uses the host's
			// back handling.
			if (Constant.isTablet) {
				parent.finish();
			} else {
				self.onBackPressed();
			}
			break;
		case R.id.action_otherbutton:
			bundle = new Bundle();
			// The registration page gets a bundle with type 302; tablets show it in the list pane,
			// and phones add it as content.
			bundle.putInt("type", 302);
			if (Constant.isTablet) {
				self_tab.switchList(new MemberRegistFragment(bundle));
			} else {
				self.addContent(new MemberRegistFragment(bundle));
			}
			break;

		default:
			break;
		}

	}

}
