/*
 * Lets a member edit name, phone and password, with the email shown read-only from the bundle's
 * user_mail, and sends the change through UnitTaker.updatePassword. getDataforView builds the view
 * and switches off the activity's side menu through isCanOpenMenu; clearview switches it back on.
 * A tap on the update button is debounced by isFirst for three seconds. Every field except email
 * must be non-empty and the two new passwords must match before Updatepassword runs.
 * Updatepassword raises a spinner that dismisProgress closes when the reply arrives; the reply
 * then leads to a success dialog that leaves the screen or to an error dialog mapped from the
 * server's result code.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class MembercheckFragment extends DetaiBaseFragment {
	private static final String TAG = "MembercheckFragment";
	private EditText mail;
	private EditText name;
	private EditText pw;
	private EditText pw_reenter;
	private EditText phone;
	private EditText oldpw;
	private TextView login_button;

	private MembercheckFragment _self = this;

	private int type = 302;
	/**
	 * Prefilled into the email field; stays "" when the bundle has no user_mail key.
	 */
	private String user_mail = "";

	public MembercheckFragment() {
	}

	@SuppressLint("ValidFragment")
	public MembercheckFragment(Bundle bundle) {
		type = bundle.getInt("type");
		if (bundle.containsKey("user_mail")) {
			user_mail = bundle.getString("user_mail");
		}
	}
	
	@Override
	public void clearview() {
		super.clearview();
		// Re-enables the side menu that getDataforView turned off while this form was showing.
		if(self!=null){
		self.isCanOpenMenu = true;
	}
	}
	
	
	@Override
	protected View getDataforView() {
		View view = View.inflate(parent, R.layout.membercheckpage, null);
		Aq = new AQuery(view);
		// The menu stays closed until clearview sets the flag back to true.
		if(self!=null){
			self.isCanOpenMenu = false;
		}
		UnitTaker take = new UnitTaker();
		take.inite(view);
		// The back button is wired here, before findview, and handled in onClick like the update
		// button.
		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).clicked(this);
		Aq.id(R.id.action_titleimage).visibility(View.GONE);
		Aq.id(R.id.action_title).text(R.string.mem_info);
		findview();
		setListener();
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

		// Attaches the same listener a second time. setOnClickListener replaces the previous
		// listener, so each tap still reaches onClick once.
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void findview() {
		mail = Aq.id(R.id.member_login_email).getEditText();
		// Shows the bundle's email; the field is disabled below, so the request sends it
		// unchanged.
		mail.setText(user_mail + "");
		name = Aq.id(R.id.member_login_name).getEditText();
		oldpw = Aq.id(R.id.member_login_oldpassword).getEditText();
		pw = Aq.id(R.id.member_login_password).getEditText();
		pw_reenter = Aq.id(R.id.member_login_password_reenter).getEditText();
		phone = Aq.id(R.id.member_login_tel).getEditText();
		login_button = Aq.id(R.id.member_update_button).getTextView();
		mail.setEnabled(false);
	}

	private void setListener() {
		login_button.setOnClickListener(_self);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.action_backbutton:
			if (Constant.isTablet) {
				self_tab.onBackPressed();
			} else {
				self.onBackPressed();
			}
			break;

		case R.id.member_update_button:
			LogUtil.info(TAG, "------------->开始修改密码");
			// Debounce: the first tap clears isFirst and a Handler sets it back after 3000 ms.
			// Further taps within those three seconds are ignored entirely, validation included.
			if (isFirst) {
				isFirst = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isFirst = true;
					}
				}, 3000);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
			alertDialog.setTitle(_self.getString(R.string.prog_alert));
			// A blank old password, new password, confirmation, phone or name stops the request
			// with the fill-in-all message; email is not checked.
			if ("".equals(oldpw.getText().toString())
					|| oldpw.getText() == null ||
					"".equals(pw.getText().toString()) || pw.getText() == null
					|| "".equals(pw_reenter.getText().toString())
					|| pw_reenter.getText() == null
					|| "".equals(phone.getText().toString())
					|| phone.getText() == null || "".equals(name.getText().toString())
					|| name.getText() == null) {
				alertDialog
						.setMessage(_self
								.getString(R.string.message_pleaseFillInAllInfo));
				alertDialog.setNegativeButton(
						_self.getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.cancel();
								dialog.dismiss();
							}
						});
				alertDialog.show();
			} else if (!pw.getText().toString()
					.equals(pw_reenter.getText().toString())) {
				LogUtil.info(TAG, "------------->密码不符和");
				LogUtil.info(TAG, "------------->密码");
				LogUtil.info(TAG, "------------->确认密码");
				alertDialog
						.setMessage(_self
								.getString(R.string.message_passwordNotMatched));
				alertDialog.setNegativeButton(
						_self.getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.cancel();
								dialog.dismiss();
							}
						});
				alertDialog.show();
			} else {
				// Reached only when every checked field is filled and both new password entries
				// are equal.
				Updatepassword();
			}
		}
			break;
		}
	}

	private void dismisProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
	}

	/**
	 * Unlike the registration timeout, this 10000 ms check only closes the spinner and shows no
	 * error message.
	 */
	private void showdialogprogress() {
		dialog = ProgressDialog.show(parent, null,
				(CharSequence) parent.getString(R.string.loading), true);
		handler.postDelayed(new Runnable() {
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
			}
		}, 10000);
	}

	public void Updatepassword() {
		showdialogprogress();
		// The member is identified by user_id from userdetail, or "" if none is stored. Only pw is
		// sent as the new password; pw_reenter served just for the match check.
		UnitTaker.updatePassword(userdetail.getString("user_id", ""), mail
				.getText().toString(), name.getText().toString(), phone
				.getText().toString(), oldpw.getText().toString(), pw.getText()
				.toString(), JSONObject.class,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// The spinner closes first, whatever the outcome.
						dismisProgress();
						// Default dialog: updated-profile message and a Cancel button whose empty
						// listener just lets the dialog close. The branches below replace the
						// message or button as needed.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self
								.getActivity());
						alertDialog.setTitle(_self
								.getString(R.string.prog_alert));
						alertDialog.setMessage(_self
								.getString(R.string.message_updatedProfile));
						alertDialog.setNegativeButton(
								_self.getString(R.string.common_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int which) {
									}
								});
						if (json == null) {
							// With no JSON, the dialog shows the AjaxStatus message in place of
							// the default text.
							alertDialog.setMessage(status.getMessage() + "");
							alertDialog.show();
							return;
						}
						try {
							String result = json.getString("result");
							if (result.equals("success")) {
								// The shared static member JSON is cleared only on success and
								// left as it was after a failed update.
								Constant.json_menmber = null;
								LogUtil.info(TAG, "success");
								alertDialog
										.setNegativeButton(
												_self.getString(R.string.common_ok),
												new DialogInterface.OnClickListener() {
													public void onClick(
															final DialogInterface dialog,
															final int which) {
														dialog.cancel();
														// Tablets first put MemberdetailFragment in the list
														// pane and then go back; phones only go back.
														if (Constant.isTablet) {
															self_tab.switchList(new MemberdetailFragment());
															self_tab.onBackPressed();
														} else {
															self.onBackPressed();
														}
													}
												});
								alertDialog.show();
							} else {

								// Same index-paired lookup as registration; an unknown code leaves
								// the message empty.
								alertDialog.setMessage("");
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
							// A reply without "result" ends here: the trace is printed and no
							// dialog appears, though the spinner has already been closed.
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Gate for the update button; true means the next tap is accepted.
	 */
	private boolean isFirst = true;

}
