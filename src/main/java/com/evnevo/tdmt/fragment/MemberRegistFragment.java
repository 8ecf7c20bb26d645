/*
 * Collects the details for a new account, checks that the two password entries match and sends
 * them through UnitTaker.getRegistrinfo, then acts on the JSON reply. onCreateView builds the view
 * through getDataforView, which binds AQuery to the inflated layout before findview and
 * setListener look up widgets, so that order is required. Regist shows a progress spinner that a
 * delayed check and the reply callback both try to close. On success the returned id is stored as
 * user_id and MemberdetailFragment takes over, with tablet and phone layouts taking different
 * navigation paths.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

// 注册
public class MemberRegistFragment extends DetaiBaseFragment {

	private static final String TAG = "MemberRegistFragment";
	private EditText mail;
	private EditText name;
	private EditText pw;
	private EditText pw_reenter;
	private EditText phone;

	private TextView login_button;
	protected ImageView headertitle_image;
	protected ImageView headertitle_backbutton;
	protected TextView headertitle_text;

	private MemberRegistFragment _self = this;

	/**
	 * Mode flag: 302 is the mode in which the email field is editable and the register button
	 * acts; any other value locks the email field and makes that button do nothing.
	 */
	private int type = 302;

	public MemberRegistFragment() {
	}

	@SuppressLint("ValidFragment")
	public MemberRegistFragment(Bundle bundle) {
		super(bundle);
		// Bundle.getInt returns 0 when "type" is absent, so a bundle without it puts the fragment
		// in the locked mode.
		type = bundle.getInt("type");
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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Needs Aq already bound to the inflated layout. It also sets up the shared header: the back
	 * button and title text are shown, and the title image and search button are hidden.
	 */
	private void findview() {
		mail = Aq.id(R.id.member_login_email).getEditText();
		name = Aq.id(R.id.member_login_name).getEditText();
		pw = Aq.id(R.id.member_login_password).getEditText();
		pw_reenter = Aq.id(R.id.member_login_password_reenter).getEditText();
		phone = Aq.id(R.id.member_login_tel).getEditText();
		headertitle_image = Aq.id(R.id.action_titleimage).getImageView();
		headertitle_backbutton = Aq.id(R.id.action_backbutton).getImageView();
		headertitle_backbutton.setVisibility(View.VISIBLE);
		headertitle_backbutton.setOnClickListener(_self);
		headertitle_image.setVisibility(View.GONE);
		headertitle_text = Aq.id(R.id.action_title).getTextView();
		headertitle_text.setVisibility(View.VISIBLE);
		headertitle_text.setText(R.string.mem_reg);

		login_button = Aq.id(R.id.member_login_button).getTextView();
		if (type != 302) {
			mail.setEnabled(false);
		} else {
			mail.setEnabled(true);
		}
		// 设置搜索按钮消失
		Aq.id(R.id.action_searchbutton).visibility(View.GONE);
	}

	private void setListener() {
		login_button.setOnClickListener(_self);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void Regist() {
		dialog = ProgressDialog.show(parent, null,
				(CharSequence) parent.getString(R.string.loading), true);
		// If the spinner is still up after 10000 ms and progressNumber has not reached 1, the
		// spinner is closed and a network error is shown.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					if (progressNumber < 1) {
						dialog.dismiss();
						dialog.cancel();
						showDialogNetError();
					}
				}
			}
		}, 10000);
		UnitTaker.getRegistrinfo(
				mail.getText().toString(),
				pw.getText().toString(),
				name.getText().toString(),
				phone.getText().toString(),
				JSONObject.class,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						LogUtil.info(TAG,
								"------getRegistrinfo url = " + url + "");
						// Records that the reply arrived so the pending delayed check above does
						// nothing.
						progressNumber = 1;
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog.cancel();
						}
						if (json == null) {
							showDialogNetError();
							return;
						}
						// The builder starts with the account-created message and an OK button;
						// the failure branch below overwrites both before showing it.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self
								.getActivity());
						alertDialog.setTitle(_self
								.getString(R.string.prog_alert));
						alertDialog.setMessage(_self
								.getString(R.string.message_accountCreated));
						alertDialog.setNegativeButton(
								_self.getString(R.string.common_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										dialog.cancel();
									}
								});

						try {
							// A missing "result" or "id" key throws JSONException, which is only
							// printed, so no dialog appears.
							String result = json.getString("result");
							if (result.equals("success")) {
								String userid = json.getString("id");
								// For example, a reply {"result":"success","id":"42"} stores "42"
								// under user_id, committed before the screen changes.
								userdetail_pe.putString("user_id", userid);
								userdetail_pe.commit();
								// Each path pops the top back-stack entry and then shows
								// MemberdetailFragment: tablets use self_tab's list pane, phones
								// use self's content area.
								if (Constant.isTablet) {
									self_tab.getSupportFragmentManager()
											.popBackStack();
									self_tab.switchList(new MemberdetailFragment());
									alertDialog.show();
								} else {
									self.getSupportFragmentManager()
											.popBackStack();
									self.switchContent(new MemberdetailFragment());
									alertDialog.show();
								}
							} else {
								// Error codes are matched by index: RETURN_ERROR_MAP_NAME[i] pairs
								// with the message RETURN_ERROR_MAP_ID[i]. An unmatched code leaves
								// the message empty.
								alertDialog.setMessage("");
								// The loop does not stop at a match, so if a code appeared twice
								// the last matching index would supply the message.
								for (int i = 0; i < ResourceTaker.RETURN_ERROR_MAP_NAME.length; i++) {
									if (result
											.equals(ResourceTaker.RETURN_ERROR_MAP_NAME[i])) {
										alertDialog
												.setMessage(_self
														.getText(ResourceTaker.RETURN_ERROR_MAP_ID[i])
														+ "");
									}
								}
								alertDialog
										.setNegativeButton(
												_self.getString(R.string.common_cancel),
												new DialogInterface.OnClickListener() {
													public void onClick(
															final DialogInterface dialog,
															final int which) {
														dialog.cancel();

													}
												});
								alertDialog.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// On tablets the list pane is switched to MemberloginFragment instead of using back
		// navigation.
		case R.id.action_backbutton:
			if (Constant.isTablet) {
				self_tab.switchList(new MemberloginFragment());
			} else {
				self.onBackPressed();
			}
			break;
		case R.id.member_login_button:
			// As in MembercheckFragment, the two password entries must match.
			if (type == 302 && !pw.getText().toString().equals(pw_reenter.getText().toString())) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
				alertDialog.setTitle(_self.getString(R.string.prog_alert));
				alertDialog.setMessage(_self.getString(R.string.message_passwordNotMatched));
				alertDialog.setNegativeButton(_self.getString(R.string.common_cancel), null);
				alertDialog.show();
			} else if (type == 302) {
				// Reached only in mode 302 with matching passwords. In any other mode the click
				// falls through and does nothing.
				Regist();
			}
			break;

		}
	}

	@Override
	public void clearview() {
		super.clearview();
	}

	@Override
	protected View getDataforView() {
		// The layout is inflated without a parent container. AQuery must be created here, before
		// findview and setListener read widgets through it.
		View view=View.inflate(parent, R.layout.memberregistpage, null);
		Aq = new AQuery(view);
		UnitTaker take = new UnitTaker();
		take.inite(view);
		findview();
		setListener();
		return view;
	}

}
