/*
 * Builds the settings page, shows the stored choices and applies each tap. getDataforView inflates
 * the layout and calls setDate. setDate highlights the current language and text size, sets the
 * two switches from user_setting and makes this fragment the click listener for every control.
 * onClick opens one editor from user_setting per tap and commits it at the end, so every case's
 * writes are saved together. Language buttons report the choice through setLanguage and, when it
 * differs, change the local language and reload a new SettingFragment. The push, about and
 * feedback rows swap their page into the right menu frame.
 */
package com.evnevo.tdmt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.TutorialpageActivity;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Installation;
import com.evnevo.tdmt.util.LanguageManager;
import com.tdm.macau.R;

import org.json.JSONException;

public class SettingFragment extends DetaiBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view  =  getDataforView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setDate() {
		Aq.id(R.id.action_titleimage)
		.visibility(View.GONE);
		Aq.id(R.id.action_title)
				.visibility(View.VISIBLE);
		Aq.id(R.id.action_title)
		.text(R.string.setting_setting);
		Log.i("sx", "---------" + languageManager.getLanguage());
		String lan = languageManager.getLanguage();
		// en_US and fr_FR hide the personal settings box and the middle language row. The two
		// Chinese locales keep them and highlight both the Chinese button and the matching
		// sub-button.
		if (lan.equals("en_US")) {
			Aq.id(R.id.setting_language_enbutton).background(R.drawable.blue_button);
			Aq.id(R.id.setting_personalsetting_box).visibility(View.GONE);
			Aq.id(R.id.language_mid_line).visibility(View.GONE);
			Aq.id(R.id.language_mid_box).visibility(View.GONE);		
		} else if (languageManager.getLanguage().equals("fr_FR")) {
			// Here the pt button stands for fr_FR, the same pairing its onClick case uses.
			Aq.id(R.id.setting_language_ptbutton).background(R.drawable.blue_button);
			Aq.id(R.id.setting_personalsetting_box).visibility(View.GONE);
			Aq.id(R.id.language_mid_line).visibility(View.GONE);
			Aq.id(R.id.language_mid_box).visibility(View.GONE);
		} else if (languageManager.getLanguage().equals("zh_TW")) {
			Aq.id(R.id.setting_language_twbutton).background(R.drawable.blue_button);
			Aq.id(R.id.setting_languagechzh_zhbutton).background(R.drawable.blue_button);
		} else if (languageManager.getLanguage().equals("zh_CN")) {
			Aq.id(R.id.setting_language_twbutton).background(R.drawable.blue_button);
			Aq.id(R.id.setting_languagechzh_chbutton).background(R.drawable.blue_button);
		}
		// Only 22 counts as large. A stored 14, or 0 when the size was never set, highlights the
		// small button.
		int textsize = user_setting.getInt("text_size", 0);
		if (textsize == 22) {
			Aq.id(R.id.setting_textsize_lagerbutton).background(R.drawable.blue_button);
		} else {
			Aq.id(R.id.setting_textsize_smallbutton).background(R.drawable.blue_button);
		}
		// The setting_2g3g_toggle switch is inverted against the stored flag, so iswifionly true
		// shows the switch off. The drawable id is also kept as the view tag so onClick can read
		// the current state.
		if (user_setting.getBoolean("iswifionly", false)) {
			Aq.id(R.id.setting_2g3g_toggle).image(R.drawable.switch_off);
			Aq.id(R.id.setting_2g3g_toggle).tag(R.drawable.switch_off);
		} else {
			Aq.id(R.id.setting_2g3g_toggle).image(R.drawable.switch_on);
			Aq.id(R.id.setting_2g3g_toggle).tag(R.drawable.switch_on);
		}
		// Sound counts as on when it was never stored.
		if (user_setting.getBoolean("sound", true)) {
			Aq.id(R.id.setting_sound_toggle).image(R.drawable.switch_on);
			Aq.id(R.id.setting_sound_toggle).tag(R.drawable.switch_on);
		} else {
			Aq.id(R.id.setting_sound_toggle).image(R.drawable.switch_off);
			Aq.id(R.id.setting_sound_toggle).tag(R.drawable.switch_off);
		}

		// All fourteen controls send their taps to onClick.
		Aq.id(R.id.setting_personalsetting_box).clicked(this);
		Aq.id(R.id.setting_language_twbutton).clicked(this);
		Aq.id(R.id.setting_language_enbutton).clicked(this);
		Aq.id(R.id.setting_language_ptbutton).clicked(this);
		Aq.id(R.id.setting_textsize_lagerbutton).clicked(this);
		Aq.id(R.id.setting_textsize_smallbutton).clicked(this);
		Aq.id(R.id.setting_languagechzh_chbutton).clicked(this);
		Aq.id(R.id.setting_languagechzh_zhbutton).clicked(this);
		Aq.id(R.id.setting_aboutus_box).clicked(this);
		Aq.id(R.id.setting_userreturn_box).clicked(this);
		Aq.id(R.id.setting_push_box).clicked(this);
		Aq.id(R.id.setting_resetcommant_box).clicked(this);
		Aq.id(R.id.setting_2g3g_toggle).clicked(this);
		Aq.id(R.id.setting_sound_toggle).clicked(this);
	}

	@Override
	public void clearview() {
		super.clearview();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected View getDataforView() {
		View  v  =   View.inflate(parent, R.layout.settingfragment, null);
		 Aq = new AQuery(v);
		setDate();
		return v;
	}

	@Override
	public void onClick(View v) {
		// A new editor for each tap. The single commit after the switch saves whatever the case
		// wrote, and it commits nothing for cases that wrote nothing.
		editor   =user_setting.edit();
		switch (v.getId()) {
		case R.id.setting_personalsetting_box:
			self.reLoadRight(new SettingpersonalmenuselectionFragment());
			break;
		case R.id.setting_language_twbutton:
			// Tapping the Chinese button while already in zh_TW only reports "tc" to the server;
			// the local language is not changed.
			if (languageManager.getLanguage().equals("zh_TW")) {
				setLanguage("tc");
			} else {
				setLanguage("tc");
				languageManager.changeLanguage(LanguageManager.CHT);
				self.reLoadRight(new SettingFragment());
				MyActivity.IS_LANGUAGE_CHANGE = true;
			}

			break;
		case R.id.setting_language_enbutton:
			// The choice is reported even when it is already active. Only a real change updates
			// LanguageManager, sets the static IS_LANGUAGE_CHANGE flag and rebuilds the page
			// through reLoadRight.
			setLanguage("en");
			if (!languageManager.getLanguage().equals("en_US")) {
				languageManager.changeLanguage(LanguageManager.ENG);
				MyActivity.IS_LANGUAGE_CHANGE = true;
				self.reLoadRight(new SettingFragment());
			}
			break;
		case R.id.setting_language_ptbutton:
			setLanguage("pt");
			if (!languageManager.getLanguage().equals("fr_FR")) {
				languageManager.changeLanguage(LanguageManager.PT);
				MyActivity.IS_LANGUAGE_CHANGE = true;
				self.reLoadRight(new SettingFragment());
			}
			break;
		case R.id.setting_textsize_smallbutton:
			// Does nothing when 14 is already stored; otherwise it clears both backgrounds and
			// highlights the tapped view. Example: with nothing stored the read gives 0, so the
			// first tap on small writes 14.
			if (user_setting.getInt("text_size", 0) != 14) {
				Aq.id(R.id.setting_textsize_lagerbutton).getView()
						.setBackgroundDrawable(null);
				Aq.id(R.id.setting_textsize_smallbutton).getView()
						.setBackgroundDrawable(null);
				v.setBackgroundResource(R.drawable.blue_button);
				editor.putInt("text_size", 14);

			}
			break;
		case R.id.setting_textsize_lagerbutton:
			if (user_setting.getInt("text_size", 0) != 22) {
				Aq.id(R.id.setting_textsize_lagerbutton).getView()
						.setBackgroundDrawable(null);
				Aq.id(R.id.setting_textsize_smallbutton).getView()
						.setBackgroundDrawable(null);
				v.setBackgroundResource(R.drawable.blue_button);
				editor.putInt("text_size", 22);

			}
			break;
		case R.id.setting_languagechzh_zhbutton:
			setLanguage("tc");
			if (!languageManager.getLanguage().equals("zh_TW")) {
				languageManager.changeLanguage(LanguageManager.CHT);
				self.reLoadRight(new SettingFragment());
				MyActivity.IS_LANGUAGE_CHANGE = true;
			}
			break;
		case R.id.setting_languagechzh_chbutton:
			// Same steps as the other language buttons, with code "sc" and LanguageManager.CHS.
			setLanguage("sc");
			if (!languageManager.getLanguage().equals("zh_CN")) {
				languageManager.changeLanguage(LanguageManager.CHS);
				self.reLoadRight(new SettingFragment());
				MyActivity.IS_LANGUAGE_CHANGE = true;
			}
			break;
		case R.id.setting_2g3g_toggle:
			// The Integer tag set by setDate or an earlier tap decides the state. Turning the
			// switch off stores iswifionly true, and turning it on stores false.
			if (v.getTag().equals(R.drawable.switch_on)) {
				v.setTag(R.drawable.switch_off);
				Aq.id(R.id.setting_2g3g_toggle)
						.image(R.drawable.switch_off);
				editor.putBoolean("iswifionly", true);

			} else {
				v.setTag(R.drawable.switch_on);
				Aq.id(R.id.setting_2g3g_toggle)
						.image(R.drawable.switch_on);
				editor.putBoolean("iswifionly", false);

			}
			break;
		case R.id.setting_sound_toggle:
			// Unlike the setting_2g3g_toggle switch, the sound switch follows its flag directly:
			// on writes true, off writes false.
			if (v.getTag().equals(R.drawable.switch_on)) {
				v.setTag(R.drawable.switch_off);
				Aq.id(R.id.setting_sound_toggle)
						.image(R.drawable.switch_off);
				editor.putBoolean("sound", false);

			} else {
				v.setTag(R.drawable.switch_on);
				Aq.id(R.id.setting_sound_toggle)
						.image(R.drawable.switch_on);
				editor.putBoolean("sound", true);

			}
			break;
		case R.id.setting_push_box:

			DetaiBaseFragment pushfragment;
			pushfragment = new SettingpushFragment();
			// Replaces the right menu frame with the push page, sliding it in from the right, and
			// records it through setRightFragment; the about and feedback rows below follow the
			// same steps.
			parent.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.right2mid,
							R.anim.mid2left)
					.replace(R.id.right_menu_fram,
							pushfragment).commit();
			self.setRightFragment(pushfragment);
			break;
		case R.id.setting_aboutus_box:

			DetaiBaseFragment abouttdmfragment;
			abouttdmfragment = new SettingabouttdmFragment();
			parent.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.right2mid,
							R.anim.mid2left)
					.replace(R.id.right_menu_fram,
							abouttdmfragment).commit();
			self.setRightFragment(abouttdmfragment);
			break;
		case R.id.setting_userreturn_box:
			DetaiBaseFragment userfragment;
			userfragment = new SettingfeedbackFragment();
			parent.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.right2mid,
							R.anim.mid2left)
					.replace(R.id.right_menu_fram,
							userfragment).commit();
			self.setRightFragment(userfragment);
			break;
		case R.id.setting_resetcommant_box:
			// Opens the tutorial and finishes the current activity; the editor commit below still
			// runs.
			parent.startActivity(new Intent(parent, TutorialpageActivity.class));
			parent.finish();
			break;
		default:
			break;
		}

		editor.commit();

	}
	
	private void setLanguage(String strlanguage){
		
		// Sends an updateSetting request with this device's installation id and the language code.
		// All three listener callbacks are empty, so success, failure and cancellation are all
		// ignored.
		APIAsyncTask.req(_self.getActivity(),"http://settings.example/INFO_APP_CMS/api/updateSetting?device_id="+Installation.id(_self.getActivity())+"&set=language&value="+strlanguage ,httpclient, new APIAsyncTask.APIAsyncTaskListener() {
		
			@Override
			public void onSuccess(APIAsyncTask task, int mode, Object response)
					throws JSONException {
			}
		
			@Override
			public void onFailed(APIAsyncTask task, int mode, String errormsg) {
			}
		
			@Override
			public void onCanceled(APIAsyncTask task, int mode) {
			}
		});
		
	}
	
	
}
