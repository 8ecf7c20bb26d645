/*
 * Shows a tabbed program information screen: a row of up to four tab buttons (hot, now, TV replay,
 * radio replay) above infoprog_framelayout, which holds one child fragment at a time. onCreateView
 * builds the view once through getDataforView and initView, which find the widgets, hide tabs by
 * language and wire the tab listeners. onActivityCreated then calls initDefault, which picks the
 * first tab from subtype and the saved language. Later tab taps update subtype and swap the child
 * fragment through selectItem. The fragment field always holds the current child and is reused
 * when initDefault runs again.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.LogUtil;
import com.tdm.macau.R;

/**
 * 节目预览主界面
 *
 */


public class InfoListFragent extends DetaiBaseFragment implements AdapterView.OnItemSelectedListener {
    private final static String TAG = "InfoListFragment";
    private FragmentTransaction fragmentTransaction;
    private Fragment fragment;
    /**
     * Passed only to the first child fragment built in initDefault; tab taps always pass false
     * instead.
     */
    public boolean isDefault;
    public boolean isSubpage = false;  // 是否是二级列表页面
    /**
     * An index into the visible tabs, not a fixed tab id: with zh_CN or zh_TW, 0 to 3 mean hot,
     * now, TV replay and radio replay; with any other language, 0 to 2 mean now, TV replay and
     * radio replay.
     */
    public int subtype = 0;    // 二级页面类型
    private final static String IMAGE_CACHE_DIR = "thumbs";
    /**
     * The language under which subtype was recorded. initDefault compares it with the current
     * setting to shift subtype, then on phones overwrites it.
     */
    public String languageMark = "";
    private ImageView hot_arrow;
    private ImageView now_arrow;
    private ImageView tv_replay_arrow;
    private ImageView radio_replay_arrow;
    private TextView hot_button;
    private TextView now_button;
    private TextView tv_replay_button;
    private TextView radio_replay_button;
    private RelativeLayout hot_box;
    private RelativeLayout now_box;
    private RelativeLayout tv_replay_box;
    private RelativeLayout radio_replay_box;

    /**
     * The no-argument form leaves bundle null, isDefault false, subtype 0 and languageMark empty.
     * Android uses this constructor when it recreates a fragment, so the values set by the other
     * constructor are not restored then.
     */
    public InfoListFragent() {
    }

    /**
     * Both bundle keys are optional; a null bundle or a missing key keeps subtype 0 and
     * languageMark empty. isSecondList is set only by this constructor.
     */
    @SuppressLint("ValidFragment")
	public InfoListFragent(Bundle b, boolean isDefault) {
        this.bundle = b;
        this.isDefault = isDefault;
        if (b != null && b.containsKey("subtype")) {
            this.subtype = b.getInt("subtype");
        }
        if (b != null && b.containsKey("language")) {
            this.languageMark = b.getString("language");
        }
        isSecondList = true;

    }


    public void clearview() {
        super.clearview();
    }

    @Override
    protected View getDataforView() {

        View view = View.inflate(parent, R.layout.infoprogrammainpage, null);
        // Aq must be set before initView, because findview reads every widget through it.
        Aq = new AQuery(view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        invisibleMenuView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is kept across onCreateView calls, so it must be detached from its old parent,
        // if it still has one, before it is returned again; otherwise adding it fails because the
        // view already has a parent.
        if (view == null) {
            view = getDataforView();
        } else {
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null)
                vp.removeView(view);
        }


        return view;
    }

    /**
     * Overrides the base setData with an empty body, so the base class's setData never runs for
     * this fragment.
     */
    @Override
    public void setData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setwheelmenu(2);

        // Uses the widgets and preferences set up in initView, which is safe here because Android
        // calls onActivityCreated after onCreateView.
        initDefault();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On tablets the back button is made visible again after each configuration change; on
        // phones it is left as it is.
        if (Constant.isTablet) {
            Aq.id(R.id.action_backbutton).visibility(View.VISIBLE);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        isSubpage = true;
        // initDefault reads the language from user_setting, so the preferences must be loaded here
        // before that runs.
        userdetail = ctx.getSharedPreferences("userdetail", Context.MODE_PRIVATE);
        userdetail_pe = userdetail.edit();
        user_setting = ctx.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        findview();
        (Aq.id(R.id.action_title).visibility(View.VISIBLE)).text(R.string.menu_info);
        setListener();
        initCusTitle();
        // Tablets hide the radio bar; phones fill it through setradiobar.
        if (Constant.isTablet) {
            Aq.id(R.id.include_radiobar).visibility(View.GONE);
        } else {
            setradiobar();
        }

    }

    /**
     * 默认页面
     */
    private void initDefault() {
        // An unset language reads as an empty string, which uses the non-Chinese tab order below.
        String lang = user_setting.getString("language", "");
        if (!Constant.isTablet) {
            // Shifts subtype when it was recorded under another language, because only Chinese has
            // the hot tab in front. Recorded as 1 (TV replay) under en_US and now zh_TW, it
            // becomes 2, which is still TV replay. Recorded as 2 under zh_CN and now fr_FR, it
            // becomes 1. Hot at 0 becomes -1, which the else branch below shows as now.
            if (languageMark != null && !languageMark.equals("") && !languageMark.equals(lang)) {
                if (lang.equals("zh_CN") || lang.equals("zh_TW"))
                    subtype += 1;
                else if (languageMark.equals("zh_CN") || languageMark.equals("zh_TW"))
                    subtype -= 1;
            }
            // Only phones store the current language, so the shift is not applied a second time on
            // a later pass; tablets skip both the shift and this step.
            languageMark = lang;
        }
        // A child kept from an earlier pass is put back with replace; the tab highlight is not
        // changed on this path.
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.infoprog_framelayout, fragment).commit();
        } else {
            Log.i("sx", "-------" + String.valueOf(subtype));
            if (lang.equals("zh_CN") || lang.equals("zh_TW")) {
                if (subtype == 0) {
                    hot_arrow.setVisibility(View.VISIBLE);
                    hot_button.setTextColor(getResources().getColor(R.color.white));
                    fragment = new InfoprogHotFragment(isDefault);
                } else if (subtype == 1) {
                    now_arrow.setVisibility(View.VISIBLE);
                    now_button.setTextColor(getResources().getColor(R.color.white));
                    fragment = new InfoprogNowFragment(isDefault);
                } else if (subtype == 2) {
                    tv_replay_arrow.setVisibility(View.VISIBLE);
                    tv_replay_button.setTextColor(getResources().getColor(R.color.white));
                    fragment = new InfoprogTVprogreviewFragment(isDefault);
                } else if (subtype == 3) {
                    radio_replay_arrow.setVisibility(View.VISIBLE);
                    radio_replay_button.setTextColor(getResources().getColor(R.color.white));
                    fragment = new InfoprogRadioprogreviewFragment(isDefault);
                }
            } else {
                // Non-Chinese order starts at now. Any subtype outside 0 to 2, including -1 from
                // the shift above, falls back to now.
                if (subtype == 0) {
                    now_arrow.setVisibility(View.VISIBLE);
                    now_button.setTextColor(getResources().getColor(R.color.white));
                    fragment = new InfoprogNowFragment(isDefault);
                } else if (subtype == 1) {
                    tv_replay_arrow.setVisibility(View.VISIBLE);
                    tv_replay_button.setTextColor(getResources().getColor(R.color.white));
                    fragment = new InfoprogTVprogreviewFragment(isDefault);
                } else if (subtype == 2) {
                    radio_replay_arrow.setVisibility(View.VISIBLE);
                    radio_replay_button.setTextColor(getResources().getColor(R.color.white));
                    fragment = new InfoprogRadioprogreviewFragment(isDefault);
                } else {
                    now_arrow.setVisibility(View.VISIBLE);
                    now_button.setTextColor(getResources().getColor(R.color.white));
                    fragment = new InfoprogNowFragment(isDefault);
                }
            }
            // The first fragment goes through the child fragment manager, as tab taps do in
            // selectItem.
            getChildFragmentManager().beginTransaction().add(R.id.infoprog_framelayout, fragment).commit();
        }
    }

    /**
     * 查找界面资源
     */
    private void findview() {
        headertitle_image = (Aq.id(R.id.action_titleimage).getImageView());
        headertitle_text = (Aq.id(R.id.action_title).getTextView());
        hot_button = (Aq.id(R.id.infoprog_hot).getTextView());
        now_button = (Aq.id(R.id.infoprog_now).getTextView());
        tv_replay_button = (Aq.id(R.id.infoprog_tv_replay).getTextView());
        radio_replay_button = (Aq.id(R.id.infoprog_radio_replay).getTextView());
        hot_arrow = (Aq.id(R.id.infoprog_hot_arrow).getImageView());
        now_arrow = (Aq.id(R.id.infoprog_now_arrow).getImageView());
        // Only the now, TV replay and radio replay arrows are hidden here; the hot arrow keeps its
        // layout visibility until clearselect or a tab choice.
        now_arrow.setVisibility(View.INVISIBLE);
        tv_replay_arrow = (Aq.id(R.id.infoprog_tv_replay_arrow).getImageView());
        tv_replay_arrow.setVisibility(View.INVISIBLE);
        radio_replay_arrow = (Aq.id(R.id.infoprog_radio_replay_arrow).getImageView());
        radio_replay_arrow.setVisibility(View.INVISIBLE);
        hot_box = (RelativeLayout) (Aq.id(R.id.infoprog_hot_box).getView());
        now_box = (RelativeLayout) (Aq.id(R.id.infoprog_now_box).getView());
        tv_replay_box = (RelativeLayout) (Aq.id(R.id.infoprog_tv_replay_box).getView());
        radio_replay_box = (RelativeLayout) (Aq.id(R.id.infoprog_radio_replay_box).getView());
        // zh_TW and zh_CN show all four tabs; fr_FR hides hot; en_US hides hot and radio replay.
        // Any other language keeps the visibility the layout gives.
        if (languageManager.getLanguage().equals("zh_TW") || languageManager.getLanguage().equals("zh_CN")) {
            hot_box.setVisibility(View.VISIBLE);
            now_box.setVisibility(View.VISIBLE);
            tv_replay_box.setVisibility(View.VISIBLE);
            radio_replay_box.setVisibility(View.VISIBLE);
        } else if (languageManager.getLanguage().equals("fr_FR")) {
            hot_box.setVisibility(View.GONE);
        } else if (languageManager.getLanguage().equals("en_US")) {
            hot_box.setVisibility(View.GONE);
            radio_replay_box.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        hot_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab listener runs the same steps: clear all highlights, store this tab's
                // index for the current language, highlight this tab, build a new child with
                // isDefault false, then swap it in.
                clearselect();
                // Hot exists only in Chinese, so subtype is set only then; in other languages it
                // keeps its previous value.
                if (languageManager.getLanguage().equals("zh_TW") || languageManager.getLanguage().equals("zh_CN"))
                    subtype = 0;
                hot_arrow.setVisibility(View.VISIBLE);
                ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                LogUtil.info("fragment", "------------>" + String.valueOf(fragment));
                fragment = new InfoprogHotFragment(false);
                selectItem();
            }
        });
        now_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearselect();
                // Now is index 1 in Chinese, where hot comes first, and index 0 elsewhere.
                if (languageManager.getLanguage().equals("zh_TW") || languageManager.getLanguage().equals("zh_CN"))
                    subtype = 1;
                else
                    subtype = 0;
                now_arrow.setVisibility(View.VISIBLE);
                ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                fragment = new InfoprogNowFragment(false);
                LogUtil.info("fragment", "------------>" + String.valueOf(fragment));
                selectItem();
            }
        });
        tv_replay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearselect();
                // TV replay is index 2 in Chinese and 1 elsewhere, one step lower without the hot
                // tab.
                if (languageManager.getLanguage().equals("zh_TW") || languageManager.getLanguage().equals("zh_CN"))
                    subtype = 2;
                else
                    subtype = 1;
                tv_replay_arrow.setVisibility(View.VISIBLE);
                ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                fragment = new InfoprogTVprogreviewFragment(false);
                LogUtil.info("InfoListFragment", "------------>" + String.valueOf(fragment));
                selectItem();
            }
        });
        radio_replay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearselect();
                if (languageManager.getLanguage().equals("zh_TW") || languageManager.getLanguage().equals("zh_CN"))
                    subtype = 3;
                else
                    subtype = 2;
                radio_replay_arrow.setVisibility(View.VISIBLE);
                ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                fragment = new InfoprogRadioprogreviewFragment(false);
                LogUtil.info("fragment", "------------>" + String.valueOf(fragment));
                selectItem();
            }
        });
    }

    /**
     * 选中
     */
    private void selectItem() {
        // Replaces the current tab fragment in infoprog_framelayout through the child fragment
        // manager, as initDefault does.
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.infoprog_framelayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Resets all four tabs to textblue with hidden arrows. Each tap then marks only its own tab,
     * so one tab stays highlighted.
     */
    private void clearselect() {
        hot_button.setTextColor(getResources().getColor(R.color.textblue));
        now_button.setTextColor(getResources().getColor(R.color.textblue));
        tv_replay_button.setTextColor(getResources().getColor(R.color.textblue));
        radio_replay_button.setTextColor(getResources().getColor(R.color.textblue));
        hot_arrow.setVisibility(View.INVISIBLE);
        now_arrow.setVisibility(View.INVISIBLE);
        tv_replay_arrow.setVisibility(View.INVISIBLE);
        radio_replay_arrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_backbutton:
                // On tablets the tap finishes self_tab; on phones it is passed to
                // self.onBackPressed.
                if (Constant.isTablet)
                    self_tab.finish();
                else
                    self.onBackPressed();
                break;
            default:
                break;
        }
    }

}
