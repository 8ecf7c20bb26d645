/*
 * Backs a push-notification settings screen with three on/off switches and a choice of three push
 * intervals. getDataforView inflates the layout, wraps it in AQuery and runs initView. findview
 * then reads the stored state from the "userdetail" preferences, and setListener routes every tap
 * to onClick. A switch tap shows a progress dialog and sends the switch's current tag to the
 * updateSetting endpoint through APIAsyncTask on the shared HTTP client; only after
 * checksolutionapiisok accepts the JSON reply are the image, tag and stored string flipped.
 * Interval taps change only the local preference and the check marks.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Installation;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.MtelUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingpushFragment extends DetaiBaseFragment implements View.OnClickListener {

	public MenuonclickListener listener = null;
	private Fragment _self;

	private ImageView push_sp_button;
	private ImageView push_new_button;
	private ImageView push_hot_button;
	private ImageView push_5min_img;
	private ImageView push_10min_img;
	private ImageView push_15min_img;


	private RelativeLayout push_5min_button;
	private RelativeLayout push_10min_button;
	private RelativeLayout push_15min_button;

	private HttpClient httpclient;
	private int index = 0;

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	private View _view;



	private int type;
	private Object inputdata;


	/**
	 * No-argument constructor the framework uses when it re-creates the fragment from saved state;
	 * in that case type, inputdata and listener stay unset.
	 */
	public SettingpushFragment() {

	};
	/**
	 * Lint's ValidFragment warning is suppressed because this constructor takes arguments; values
	 * passed here are not restored if the system re-creates the fragment.
	 */
	@SuppressLint("ValidFragment")
	public SettingpushFragment(int type, Object inputdata) {
		this.type = type;
		this.inputdata = inputdata;

	}
	@SuppressLint("ValidFragment")
	public SettingpushFragment(MenuonclickListener listener) {
		writemenuonclickListener(listener);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All view setup happens inside getDataforView, so the widgets are found and wired before
		// the view is returned.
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
		_view = getView();
		_self = this;

		// The HTTP client is created lazily once and kept in the static ResourceTaker field, so
		// every instance of this screen reuses the same client.
		if (ResourceTaker.testhttpclient == null)
			ResourceTaker.testhttpclient = MtelUtil.getNewHttpClient();
		httpclient = ResourceTaker.testhttpclient;

		// The editor created here is the one every click handler writes to before committing.
		userdetail = _self.getActivity().getSharedPreferences("userdetail",
				Activity.MODE_PRIVATE);
		userdetail_pe = userdetail.edit();

		// findview must run before setListener, because setListener dereferences the views that
		// findview assigns.
		findview();
		setListener();
	}

	/**
	 * 找到畫面上的物件
	 */
	private void findview() {

		push_sp_button = (ImageView) Aq.id(R.id.settingpush_pushspecial_toggle).getView();

		push_new_button = (ImageView) Aq.id(R.id.settingpush_pushnews_toggle).getView();

		push_hot_button = (ImageView) Aq.id(R.id.settingpush_pushpromo_toggle).getView();

		push_5min_img = (ImageView) Aq.id(R.id.settingpush_pushtime5min_toggle).getView();
		push_10min_img = (ImageView) Aq.id(R.id.settingpush_pushtime10min_toggle).getView();
		push_15min_img = (ImageView) Aq.id(R.id.settingpush_pushtime15min_toggle).getView();

		push_5min_button = (RelativeLayout) Aq.id(R.id.settingpush_pushtime5min_toggle_box).getView();
		push_10min_button = (RelativeLayout) Aq.id(R.id.settingpush_pushtime10min_toggle_box).getView();
		push_15min_button = (RelativeLayout) Aq.id(R.id.settingpush_pushtime15min_toggle_box).getView();

		Aq.id(R.id.action_titleimage).visibility(View.GONE);
		Aq.id(R.id.action_title).visibility(View.VISIBLE).text(R.string.setting_setting);

		Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).clicked(this);


		// Each switch's tag holds its stored string, defaulting to "0"; "0" gets the switch_on
		// image, so an absent key shows as on. The tag is what onClick sends and later flips.
		push_sp_button.setTag(userdetail.getString("push_sp","0"));
		if(userdetail.getString("push_sp","0").equals("0")) {
			push_sp_button.setImageResource(R.drawable.switch_on);
		}

		push_new_button.setTag(userdetail.getString("push_new","0"));
		if(userdetail.getString("push_new","0").equals("0")) {
			push_new_button.setImageResource(R.drawable.switch_on);
		}

		push_hot_button.setTag(userdetail.getString("push_hot","0"));
		if(userdetail.getString("push_hot","0").equals("0")) {
			push_hot_button.setImageResource(R.drawable.switch_on);
		}

		// The stored interval is a long in seconds, defaulting to 300; 300, 600 and 900 reveal the
		// 5, 10 or 15 minute check mark, and any other value shows none.
		switch((int)(userdetail.getLong("pushtime", 300))){
		case 300:
			push_5min_img.setVisibility(View.VISIBLE);
			break;
		case 600:
			push_10min_img.setVisibility(View.VISIBLE);
			break;
		case 900:
			push_15min_img.setVisibility(View.VISIBLE);
			break;
		default:;
		}
	}

	private void setListener() {

		push_sp_button.setOnClickListener((View.OnClickListener) _self);
		push_new_button.setOnClickListener((View.OnClickListener) _self);
		push_hot_button.setOnClickListener((View.OnClickListener) _self);
		// Interval taps are caught on the surrounding boxes rather than on the check images, which
		// onClick only shows and hides.
		push_5min_button.setOnClickListener((View.OnClickListener) _self);
		push_10min_button.setOnClickListener((View.OnClickListener) _self);
		push_15min_button.setOnClickListener((View.OnClickListener) _self);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_backbutton:{
			// Back replaces the right-hand menu frame with a fresh SettingFragment, animating
			// left2mid in and mid2right out, and records it through setRightFragment.
			DetaiBaseFragment f1 = new SettingFragment();
			parent.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.left2mid, R.anim.mid2right).replace(R.id.right_menu_fram, f1)
			.commit();
			self.setRightFragment(f1);
		}break;


		case R.id.settingpush_pushspecial_toggle:

			// Success, failure and cancel each dismiss the dialog shown here.
			showdialogprogress();
			// The value parameter is the tag before the change: tag "0" sends value=0, and only on
			// success does the handler turn it into "1" with the switch_off image.
			APIAsyncTask.req(_self.getActivity(), "http://appsetting.newsapp.example/INFO_APP_CMS/api/updateSetting?device_id="+Installation.id(_self.getActivity())+"&set=push_special_news&value="+v.getTag().toString(), httpclient,
					new APIAsyncTask.APIAsyncTaskListener() {
				@Override
				public void onSuccess(APIAsyncTask obj, int mode, Object res) {
					try {

						// Dismissed before parsing, so the dialog closes even if the response
						// handling below throws.
						dismisProgress();

						JSONObject tempjsonobj = Jsonhandler.parseJSON(res.toString());
						LogUtil.info("push","update_push_response="+tempjsonobj.toString());
						// On a failed result checksolutionapiisok has already shown its alert, and
						// the switch, tag and preference stay as they were.
						if(checksolutionapiisok(tempjsonobj)) {

							if(push_sp_button.getTag().toString().equals("1")) {
								push_sp_button.setImageResource(R.drawable.switch_on);
								push_sp_button.setTag("0");
								userdetail_pe.putString("push_sp", "0").commit();
							} else {
								push_sp_button.setImageResource(R.drawable.switch_off);
								push_sp_button.setTag("1");
								userdetail_pe.putString("push_sp", "1").commit();
							}

						}

					} catch (NullPointerException e) {
						// A null parsed object or tag surfaces here as a NullPointerException; it
						// is only logged.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(APIAsyncTask obj, int mode, String error) {
					dismisProgress();
				}

				@Override
				public void onCanceled(APIAsyncTask obj, int mode) {
					dismisProgress();
				}
			});
			break;

		case R.id.settingpush_pushnews_toggle:

			showdialogprogress();
			// Same flow as the special-news switch, but with set=push_news and the push_new
			// preference key.
			APIAsyncTask.req(_self.getActivity(), "http://appsetting.newsapp.example/INFO_APP_CMS/api/updateSetting?device_id="+Installation.id(_self.getActivity())+"&set=push_news&value="+v.getTag().toString(), httpclient,
					new APIAsyncTask.APIAsyncTaskListener() {
				@Override
				public void onSuccess(APIAsyncTask obj, int mode, Object res) {
					try {

						dismisProgress();

						JSONObject tempjsonobj = Jsonhandler.parseJSON(res.toString());

						if(checksolutionapiisok(tempjsonobj)) {

							if(push_new_button.getTag().toString().equals("1")) {
								push_new_button.setImageResource(R.drawable.switch_on);
								push_new_button.setTag("0");

								userdetail_pe.putString("push_new", "0").commit();
							} else {
								push_new_button.setImageResource(R.drawable.switch_off);
								push_new_button.setTag("1");

								userdetail_pe.putString("push_new", "1").commit();
							}

						}

					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(APIAsyncTask obj, int mode, String error) {
					dismisProgress();
				}

				@Override
				public void onCanceled(APIAsyncTask obj, int mode) {
					dismisProgress();
				}
			});
			break;

		case R.id.settingpush_pushpromo_toggle:

			showdialogprogress();
			// Same flow again, with set=push_promote and the push_hot preference key.
			APIAsyncTask.req(_self.getActivity(), "http://appsetting.newsapp.example/INFO_APP_CMS/api/updateSetting?device_id="+Installation.id(_self.getActivity())+"&set=push_promote&value="+v.getTag().toString(), httpclient,
					new APIAsyncTask.APIAsyncTaskListener() {
				@Override
				public void onSuccess(APIAsyncTask obj, int mode, Object res) {
					try {

						dismisProgress();

						JSONObject tempjsonobj = Jsonhandler.parseJSON(res.toString());

						if(checksolutionapiisok(tempjsonobj)) {

							if(push_hot_button.getTag().toString().equals("1")) {
								push_hot_button.setImageResource(R.drawable.switch_on);
								push_hot_button.setTag("0");

								userdetail_pe.putString("push_hot", "0").commit();
							} else {
								push_hot_button.setImageResource(R.drawable.switch_off);
								push_hot_button.setTag("1");

								userdetail_pe.putString("push_hot", "1").commit();
							}

						}

					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(APIAsyncTask obj, int mode, String error) {
					dismisProgress();
				}

				@Override
				public void onCanceled(APIAsyncTask obj, int mode) {
					dismisProgress();
				}
			});
			break;

		case R.id.settingpush_pushtime5min_toggle_box:
			// The interval is only queued on the editor here, and the commit after the switch
			// writes it; no server request is made for intervals.
			userdetail_pe.putLong("pushtime", (long) 300);

			// All three marks are hidden before the chosen one is shown, so exactly one is
			// visible, like a radio group.
			push_5min_img.setVisibility(View.INVISIBLE);
			push_10min_img.setVisibility(View.INVISIBLE);
			push_15min_img.setVisibility(View.INVISIBLE);

			push_5min_img.setVisibility(View.VISIBLE);

			break;

		case R.id.settingpush_pushtime10min_toggle_box:
			userdetail_pe.putLong("pushtime", (long) 600);

			push_5min_img.setVisibility(View.INVISIBLE);
			push_10min_img.setVisibility(View.INVISIBLE);
			push_15min_img.setVisibility(View.INVISIBLE);

			push_10min_img.setVisibility(View.VISIBLE);

			break;

		case R.id.settingpush_pushtime15min_toggle_box:
			userdetail_pe.putLong("pushtime", (long) 900);

			push_5min_img.setVisibility(View.INVISIBLE);
			push_10min_img.setVisibility(View.INVISIBLE);
			push_15min_img.setVisibility(View.INVISIBLE);

			push_15min_img.setVisibility(View.VISIBLE);

			break;
		}
		// Runs after every click, including back and the switch cases; for the interval cases it
		// is what persists pushtime.
		userdetail_pe.commit();
	}
	/**
	 * 介面間溝通用
	 *
	 * @param listener
	 */
	public void writemenuonclickListener(MenuonclickListener listener) {
		// Only delegates, so both names store the listener in the same public field.
		setmenuonclickListener(listener);
	}

	public void setmenuonclickListener(MenuonclickListener listener) {
		this.listener = listener;
	}

	/**
	 *
	 * @param tempjsonobj
	 * @return 回應解析
	 */
	@Override
	public boolean checksolutionapiisok(JSONObject tempjsonobj) {
		// Starts true, so only a reply whose result field can be read and is not "success" counts
		// as a failure.
		boolean resultisok = true;

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
		alertDialog.setTitle(_self.getString(R.string.prog_alert));

		try {
			if (!tempjsonobj.getString("result").equals("success")) {
				resultisok = false;
				// RETURN_ERROR_MAP_NAME and RETURN_ERROR_MAP_ID are read as parallel arrays, and
				// the text at the matching index becomes the message. The loop does not stop at a
				// match, so with duplicate names the last one wins. An unknown code leaves the
				// alert with only its title and cancel button.
				for (int j = 0; j < ResourceTaker.RETURN_ERROR_MAP_NAME.length; j++) {
					if (tempjsonobj.getString("result").equals(ResourceTaker.RETURN_ERROR_MAP_NAME[j]))
						alertDialog.setMessage(_self.getText(ResourceTaker.RETURN_ERROR_MAP_ID[j]) + "");
				}

				alertDialog.setNegativeButton(_self.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

			} else {
				resultisok = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The alert is shown only for failures, once its message and button are set.
		if (!resultisok)
			alertDialog.show();

		return resultisok;
	}

	@Override
	public void clearview() {
		super.clearview();
	}
	@Override
	protected View getDataforView() {
		// Inflated against parent, and AQuery is bound to this view before initView because
		// findview looks up every widget through Aq.
		View view =  View.inflate(parent, R.layout.settingpushfragment, null);

		Aq = new AQuery(view);
		initView();

		return view;
	}

	private void dismisProgress() {
		// The null check covers a call made before any dialog was shown, and isShowing skips a
		// dialog that is already closed.
		if ((null != dialog) && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
	}

	private void showdialogprogress() {
		// Shows an indeterminate spinner with the loading text. Each call replaces the dialog
		// field, so dismisProgress reaches only the latest dialog.
		dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
	}
}
