/*
 * Builds the home screen: a progress dialog, a scrolling headline, a weather box, and a grid of
 * round menu bubbles with an optional banner bubble, all fetched from the server or taken from
 * per-language caches in Constant. onCreateView computes bubble sizes and, for a new view, calls
 * getDataforView, which starts a chain of requests. initView fetches headlines and calls
 * initSpecialNews, which fetches weather and calls initWeatherDate, which fetches the custom menu
 * and banners and calls initmenu to lay out the bubbles. Each of those last three steps calls
 * checkProgress once, and the third call dismisses the loading dialog. A repeating Timer then
 * refreshes the weather until onDestroyView cancels it.
 */
package com.evnevo.tdmt.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.ListDetailActivity;
import com.evnevo.tdmt.date.Bannerdate;
import com.evnevo.tdmt.date.PGMdate;
import com.evnevo.tdmt.date.WeatherBean;
import com.evnevo.tdmt.date.Weatherdate;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.fragment.listAndDetail.InfoListFragent;
import com.evnevo.tdmt.fragment.listAndDetail.InfoprogReviewdetailFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.NewThrFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.NewssecordFragment;
import com.evnevo.tdmt.service.MyFirebaseInstanceIDService;
import com.evnevo.tdmt.take.UnitTaker;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.APIAsyncTask.APIAsyncTaskListener;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Installation;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.widget.ImageViewCircle;
import com.tdm.macau.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends DetaiBaseFragment {
    private final static String TAG = "MainFragment";

    /**
     * A single bubble view that holds the first bubble banner. initBanner replaces it with a fresh
     * inflation each time, because the layout methods add it to a row and a view can belong to
     * only one parent at a time.
     */
    private RelativeLayout bannertempview;
    private ViewPager pager;

    private Context ctx;
    /**
     * Pixel width of one menu bubble, derived in onCreateView from the bubble drawable and cached
     * in Constant.menuWidth; every row offset and bubble size below is computed from it.
     */
    private int menuWidth;
    /**
     * These five layout params place the bubble rows in a staggered grid. lp shifts a row right by
     * half a bubble; lp2 and lp2_1 drop a row by one row height, without or with the half shift;
     * lp3 and lp3_1 drop it by two row heights. onCreateView fills them before any layout method
     * uses them.
     */
    private RelativeLayout.LayoutParams lp;
    private RelativeLayout.LayoutParams lp2;
    private RelativeLayout.LayoutParams lp2_1;
    private RelativeLayout.LayoutParams lp3;
    private RelativeLayout.LayoutParams lp3_1;
    /**
     * The rows of bubbles. The two-row layouts use the first two and the three-row layouts use all
     * three, and each layout call empties its rows before adding.
     */
    private LinearLayout menuList1, menuList2, menuList3;
    private HorizontalScrollView hs_homu_menu;
    /**
     * Current conditions and the forecast days shown in the weather box and the weather dialog.
     * Both are mirrored into Constant after every fetch, so a new instance can reuse them.
     */
    private WeatherBean weather;
    private List<Weatherdate> weatherdate;
    /**
     * The "push" preferences, opened by shoeDialogPushMessage and holding the setpush, isfirst and
     * isreg flags.
     */
    private SharedPreferences userrecord;
    /**
     * bannerdates are the bubble banners from the type 1 request, whose first entry fills
     * bannertempview; bannerdates1 are the popup banners from the type 0 request that popupbanner
     * picks from.
     */
    private List<Bannerdate> bannerdates, bannerdates1;
    /**
     * Headline text for the marquee; a null or empty value makes initView fetch it again.
     */
    private String specialnews;
    /**
     * The weather refresh timer. setGetWeatherTimerTask cancels and replaces it and onDestroyView
     * cancels it, so this field holds at most one live timer.
     */
    private Timer mTimerToGetWeather;

    /**
     * Bound to the thread that constructs the fragment; getDataforView and onActivityCreated also
     * post their delayed work through it.
     */
    private Handler hanndler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A message with what 4 records the push registration as done: push enabled, the
                // first-run prompt no longer needed, and the device registered. Other message
                // codes are ignored.
                case 4: {

                    Editor edit = userrecord.edit();
                    edit.putBoolean("setpush", true);
                    edit.putBoolean("isfirst", false);
                    edit.putBoolean("isreg", true);
                    edit.commit();
                    break;
                }
            }
        }

    };

    /**
     * Final step of the loading chain, run from initWeatherDate once the custom menu and bubble
     * banners are known. It prompts for push if needed and rebuilds the banner bubble, then lays
     * out pgMdates. Tablets get the three-row layout and phones the two-row layout, and each is
     * told whether a banner bubble must be inserted.
     */
    private void initmenu() {

        shoeDialogPushMessage();

        // Must run before the layout calls, since they add bannertempview to a row.
        initBanner();

        getMenus();

        if (Constant.isTablet) {
            LogUtil.info(TAG, "-----------initMenu  for Tablet--------------------->");
            LogUtil.info(TAG, "-----------initMenu  for Tablet------------->"
                    + pgMdates.size());
            // The banner flag is true only when at least one bubble banner exists; with a null or
            // empty list no banner slot is reserved.
            if (bannerdates != null && bannerdates.size() > 0) {
                initMenu1(Aq, pgMdates, true);

            } else {
                initMenu1(Aq, pgMdates, false);
            }
        } else {
            LogUtil.info(TAG, "-----------initMenu  for phone--------------------->");
            if (bannerdates != null && bannerdates.size() > 0) {
                initMenu1(pgMdates, Aq, true);
            } else {
                initMenu1(pgMdates, Aq, false);
            }

        }

        // Third and last progress step. Together with the counts from initSpecialNews and
        // initWeatherDate this reaches three and closes the loading dialog.
        checkProgress();
    }

    /**
     * On tablets a configuration change reruns initSpecialNews, which rewrites the headline and
     * then refreshes the weather and the menu layout through the same chain.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Constant.isTablet) {
            initSpecialNews();
        }
    }

    /**
     * Asks whether the user wants push messages and registers the choice with the server. Both
     * buttons send the same registration request with the device id and push id; Cancel sends the
     * three push flags as 0 and OK sends them as 1. Only after a successful response are the local
     * flags written, with the userdetail values set to "1" after Cancel and "0" after OK. The
     * dialog is shown only while the isfirst flag is absent or true.
     */
    private void shoeDialogPushMessage() {
        userrecord = parent.getSharedPreferences(
                "push", Activity.MODE_PRIVATE);
        final Editor edit = userrecord.edit();
        // Opened here so the listeners below can write push_sp, push_new and push_hot through
        // userdetail_pe.
        userdetail = _self.getActivity().getSharedPreferences("userdetail",
                0);
        userdetail_pe = userdetail.edit();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(parent);
        // Not cancelable, so the user must pick one of the two buttons to leave the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(parent.getString(R.string.app_name));
        alertDialog.setMessage(parent.getString(R.string.push_msg));
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(parent.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {

                        // 取消推送
                        APIAsyncTask
                                .req(parent,
                                        "http://appsetting.broadcaster.example/INFO_APP_CMS/api/registerApp"
                                                + "?device_id="
                                                + Installation.id(parent)
                                                + "&push_id=" + MyFirebaseInstanceIDService.regId
                                                + "&device_type=a"
                                                + "&push_special_news=" + 0
                                                + "&push_news=" + 0
                                                + "&push_promote=" + 0
                                                + "&" + ResourceTaker.HTTP_EXTRA_DATA,
                                        httpclient, new APIAsyncTaskListener() {

                                            // Both preference editors are committed only in this
                                            // success path; a failed or canceled request leaves
                                            // every stored flag as it was.
                                            @Override
                                            public void onSuccess(
                                                    APIAsyncTask task, int mode,
                                                    Object result) {
                                                edit.putBoolean("setpush", false);
                                                edit.putBoolean("isreg", true);

                                                userdetail_pe.putString("push_sp", "1");
                                                userdetail_pe.putString("push_new", "1");
                                                userdetail_pe.putString("push_hot", "1");

                                                edit.commit();
                                                userdetail_pe.commit();
                                                dialog.cancel();
                                                LogUtil.info(TAG, "regist sucess");
                                            }

                                            @Override
                                            public void onFailed(
                                                    APIAsyncTask task, int mode,
                                                    String errormsg) {
                                                LogUtil.info(TAG, "regist failed");
                                            }

                                            @Override
                                            public void onCanceled(
                                                    APIAsyncTask task, int mode) {
                                                LogUtil.info(TAG, "regist caceled");
                                            }
                                        });

                    }
                });

        alertDialog.setPositiveButton(parent.getString(R.string.common_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {


                        // 订阅推送
                        APIAsyncTask
                                .req(parent,
                                        "http://appsetting.broadcaster.example/INFO_APP_CMS/api/registerApp"
                                                + "?device_id="
                                                + Installation.id(parent)
                                                + "&push_id=" + MyFirebaseInstanceIDService.regId
                                                + "&device_type=a"
                                                + "&push_special_news=" + 1
                                                + "&push_news=" + 1
                                                + "&push_promote=" + 1
                                                + "&" + ResourceTaker.HTTP_EXTRA_DATA,
                                        httpclient, new APIAsyncTaskListener() {

                                            @Override
                                            public void onSuccess(
                                                    APIAsyncTask task, int mode,
                                                    Object result) {
                                                edit.putBoolean("setpush", false);
                                                edit.putBoolean("isreg", true);

                                                userdetail_pe.putString("push_sp", "0");
                                                userdetail_pe.putString("push_new", "0");
                                                userdetail_pe.putString("push_hot", "0");

                                                edit.commit();
                                                userdetail_pe.commit();
                                                dialog.cancel();
                                                LogUtil.info(TAG, "regist sucess");
                                            }

                                            @Override
                                            public void onFailed(
                                                    APIAsyncTask task, int mode,
                                                    String errormsg) {
                                                LogUtil.info(TAG, "regist failed");
                                            }

                                            @Override
                                            public void onCanceled(
                                                    APIAsyncTask task, int mode) {
                                                LogUtil.info(TAG, "regist caceled");
                                            }
                                        });

                    }
                });
        // isfirst defaults to true, so a fresh install sees the prompt. The flag is cleared and
        // committed before show, so the later calls from onResume and initmenu skip the dialog
        // even before any button is pressed.
        if (userrecord.getBoolean("isfirst", true)) {
            edit.putBoolean("isfirst", false);
            edit.commit();
            alertDialog.show();
        }
    }


    /**
     * Loads the cached data for the current language from Constant. zh_CN, zh_TW and en_US use
     * their own fields and fr_FR uses the _pt fields; any other language value leaves the three
     * fields unchanged. Weather is not split by language.
     */
    private void selectdata() {
        if (language.equals("zh_CN")) {
            specialnews = Constant.specialnews_cn;
            bannerdates = Constant.bannerdates_cn;
            custommenuList = Constant.custommenuList_cn;
        } else if (language.equals("zh_TW")) {
            specialnews = Constant.specialnews_zh;
            bannerdates = Constant.bannerdates_zh;
            custommenuList = Constant.custommenuList_zh;
        } else if (language.equals("en_US")) {
            specialnews = Constant.specialnews_en;
            bannerdates = Constant.bannerdates_en;

            custommenuList = Constant.custommenuList_en;
        } else if (language.equals("fr_FR")) {
            specialnews = Constant.specialnews_pt;
            bannerdates = Constant.bannerdates_pt;
            custommenuList = Constant.custommenuList_pt;
        }
        // A null weather or forecast here makes initSpecialNews fetch the weather.
        weather = Constant.weather;
        weatherdate = Constant.weatherdate;
    }

    /**
     * Prepares the bubble geometry, then either builds the view once or hands back the view kept
     * from an earlier call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Constant.menuWidth acts as a process-wide cache, so only the first creation decodes the
        // drawable.
        if (Constant.menuWidth == 0) {

            // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
            // loads no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(
                    getActivity().getResources(),
                    R.drawable.mainpage_bubble, options);

            // Half the drawable width scaled by SCREEN_DESITY. For example, an outWidth of 200 at
            // density 2.0 gives 200 pixels.
            menuWidth = (int) (options.outWidth * Constant.SCREEN_DESITY / 2.0F);
            Constant.menuWidth = menuWidth;
        } else {

            menuWidth = Constant.menuWidth;
        }
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With menuWidth 200 this shifts the row right by 100 pixels, half a bubble, which
        // produces the stagger between rows.
        lp.setMargins(menuWidth / 2, 0, 0, 0);

        lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The row spacing is one bubble width minus 11.5 density units, so rows overlap slightly.
        // With menuWidth 200 and density 2.0, 11.5 * 2.0 gives 23 and the top margin is 177.
        lp2.setMargins(0, menuWidth - (int) (11.5 * Constant.SCREEN_DESITY),
                0, 0);

        lp2_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2_1.setMargins(menuWidth / 2, menuWidth
                - (int) (11.5 * Constant.SCREEN_DESITY), 0, 0);

        lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Twice the row spacing, so in the same example the third row starts at 354.
        lp3.setMargins(0,
                (menuWidth - (int) (11.5 * Constant.SCREEN_DESITY)) * 2, 0,
                0);

        lp3_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3_1.setMargins(menuWidth / 2,
                (menuWidth - (int) (11.5 * Constant.SCREEN_DESITY)) * 2, 0,
                0);

        // A new view loads the language cache and starts the loading chain, with isnewFirst set
        // before getDataforView runs.
        if (view == null) {
            selectdata();
            isnewFirst = true;
            view = getDataforView();
        } else {
            // A kept view may still be attached to the container of a previous onCreateView, and
            // Android refuses to add a view that already has a parent, so it is detached first.
            ViewGroup group = (ViewGroup) view.getParent();
            if (group != null) {
                group.removeView(view);
            }
        }

        return view;
    }

    /**
     * Shows a blocking progress dialog, inflates the home layout, wires the search and settings
     * buttons to self, and starts the request chain through initView. The returned view is the one
     * onCreateView stores.
     */
    @Override
    protected View getDataforView() {
        dialog = ProgressDialog.show(parent, null,
                parent.getString(R.string.loading), true);
        // A 25000 ms watchdog. If the dialog is still showing and progressNumber is below 6, it
        // closes the dialog and reports a network error. It resets progressNumber to 0 in every
        // case, so a later chain starts counting from zero.
        hanndler.postDelayed(new Runnable() {
            public void run() {

                if (dialog != null && dialog.isShowing()
                        && progressNumber < 6) {
                    dialog.dismiss();
                    dialog.cancel();
                    showDialogNetError();
                }

                progressNumber = 0;
            }
        }, 25000);
        View view = View.inflate(parent, R.layout.homepage2, null);
        // Aq is set to an AQuery over this inflated view; setWeatherData, initSpecialNews and the
        // menu code all look up their widgets through it.
        Aq = new AQuery(view);
        hs_homu_menu = (HorizontalScrollView) Aq.id(R.id.hs_home_menu)
                .getView();
        ctx = getActivity().getApplicationContext();
        Aq.id(R.id.action_searchbutton).visibility(View.VISIBLE)
                .clicked(self);
        Aq.id(R.id.action_settingbox).visibility(View.VISIBLE)
                .clicked(self);
        // Starts the chain; the loading dialog stays up until checkProgress has counted three
        // steps.
        initView();
        return view;
    }

    /**
     * 1500 ms after the activity is created, initView runs again and setradiobar is called, so the
     * banner and headline requests are issued a second time.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hanndler.postDelayed(new Runnable() {
            public void run() {

                initView();
                setradiobar();

            }
        }, 1500);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the loading chain. The popup banner request runs alongside it and does not count as a
     * progress step. The headline request is skipped when a cached headline exists, and either way
     * initSpecialNews runs next.
     */
    private void initView() {


        // Requests the popup banner list with type 0. A response whose first element lacks an
        // "image" key is ignored.
        APIAsyncTask.req(
                parent,
                "http://apps2.broadcaster.example/INFO_APP_CMS/api/getBanner" + "?type=0&"
                        + ResourceTaker.HTTP_EXTRA_DATA, httpclient,
                new APIAsyncTaskListener() {
                    @Override
                    public void onSuccess(APIAsyncTask task, int mode,
                            Object result) {
                        JSONArray banajsonarray = Jsonhandler
                                .parseJSONArray(result.toString());

                        try {

                            // An empty array or unparsable text makes this throw, and the catch
                            // below only prints the trace, so no popup appears.
                            if (banajsonarray.getJSONObject(0).has(
                                    "image")) {
                                bannerdates1 = UnitTaker
                                        .GetBanner(banajsonarray);
                                LogUtil.info(TAG,
                                        "拿到彈出的banner"
                                                + bannerdates1.size()
                                                + "bannerSting="
                                                + result.toString());
                                LogUtil.info(TAG,
                                        "banner first before popupbanner"
                                                + Constant.isFirst);
                                // The flag is static and is cleared here after the first popup, so
                                // while it stays false, later responses in this or any other
                                // instance only refresh bannerdates1.
                                if (Constant.isFirstBanner) {
                                    if (bannerdates1.size() > 0) {
                                        popupbanner(parent);
                                        Constant.isFirstBanner = false;
                                    }
                                }
                                LogUtil.info(TAG,
                                        "banner first after popupbanner"
                                                + Constant.isFirst);

                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(APIAsyncTask task, int mode,
                            String errormsg) {
                    }

                    @Override
                    public void onCanceled(APIAsyncTask task, int mode) {

                    }

                });

        // A failure or cancel of this request shows the network error and stops the chain, because
        // initSpecialNews runs only on success.
        if (specialnews == null || "".equals(specialnews)) {

            APIAsyncTask
                    .req(parent,
                            "http://apps2.broadcaster.example/INFO_APP_CMS/api/latestNews" + "?count=5&"
                                    + ResourceTaker.HTTP_EXTRA_DATA,
                            httpclient, new APIAsyncTaskListener() {
                                @Override
                                public void onSuccess(APIAsyncTask task,
                                        int mode, Object result) {
                                    JSONObject tempjsonobj = Jsonhandler
                                            .parseJSON(result.toString());
                                    // The headline is stored both in the field and in the Constant
                                    // slot for the current language, with fr_FR using the _pt
                                    // slot, so that selectdata finds it next time.
                                    specialnews = UnitTaker
                                            .GetlatestNews(tempjsonobj);
                                    if (language.equals("zh_CN")) {
                                        Constant.specialnews_cn = specialnews;
                                    } else if (language.equals("zh_TW")) {
                                        Constant.specialnews_zh = specialnews;
                                    } else if (language.equals("en_US")) {
                                        Constant.specialnews_en = specialnews;
                                    } else if (language.equals("fr_FR")) {
                                        Constant.specialnews_pt = specialnews;
                                    }

                                    initSpecialNews();
                                }

                                @Override
                                public void onFailed(APIAsyncTask task,
                                        int mode, String errormsg) {
                                    showDialogNetError();

                                }

                                @Override
                                public void onCanceled(APIAsyncTask task,
                                        int mode) {

                                    showDialogNetError();
                                }

                            });

        } else {

            // Cached headline path: the chain continues at once without a request.
            initSpecialNews();
        }
    }

    /**
     * Each resume resets the wheel menu to position 0 and calls shoeDialogPushMessage, which shows
     * nothing once isfirst is false.
     */
    @Override
    public void onResume() {
        super.onResume();
        setwheelmenu(0);
        shoeDialogPushMessage();
        LogUtil.info("onresum", "0----------------------->");
    }

    /**
     * Cancels the weather timer and clears isMain, so any timer run that starts after this point
     * skips getWeatherData.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTimerToGetWeather != null) {
            mTimerToGetWeather.cancel();
            mTimerToGetWeather = null;
        }
        isMain = false;
        LogUtil.info("onDestroy", "mainFragment is destroy");
    }

    /**
     * Shows a full-width square dialog with one popup banner, a close cross and a five-second
     * auto-dismiss. The banner is chosen so that successive popups step through bannerdates1,
     * using the id shown last time, which is kept in the userdetail preference "mainBanner".
     */
    private void popupbanner(final Activity mCallback) {

        final Dialog dialog = new Dialog(mCallback, R.style.commonDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_banner);

        ImageView mainimage = (ImageView) dialog
                .findViewById(R.id.dialog_banner_mainimage);
        AQuery aQuery = new AQuery(mainimage);
        SharedPreferences prefs = parent.getSharedPreferences(
                "userdetail", Activity.MODE_PRIVATE);
        // Defaults to 0 when no banner has been shown yet.
        Integer popBanner = prefs.getInt("mainBanner", 0);
        Integer index = 0;
        if (null != popBanner) {
            // Picks the first banner whose id is lower than the stored one, or else the first
            // banner. For example, a stored 15 with ids 20, 15 and 10 gives index 2, while a
            // stored 0 with positive ids gives index 0 because no id is below it.
            for (int k = 0; k < bannerdates1.size(); k++) {

                if (popBanner > bannerdates1.get(k).id) {
                    index = k;
                    break;
                } else
                    index = 0;
            }
        } else
            index = 0;
        // The chosen id is saved at once, so the next popup starts from it.
        Editor editor = prefs.edit();
        editor.putInt("mainBanner", bannerdates1.get(index).id);
        editor.commit();

        // Loads the image with the screen width as its target width; the layout params below make
        // the view a square of that width.
        aQuery.image(bannerdates1.get(index).image, true, true,
                Constant.SCREEN_WIDTH, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Constant.SCREEN_WIDTH, Constant.SCREEN_WIDTH);
        mainimage.setLayoutParams(lp);
        // The index is stored as the view tag so the click listener can read it back from the
        // clicked view; a tag that is not an Integer falls back to 0.
        aQuery.tag(index);

        aQuery.clicked(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Object obj = view.getTag();
                Integer index = obj instanceof Integer ? (Integer) obj : 0;
                String url = bannerdates1.get(index).link;
                Integer banner_id = bannerdates1.get(index).id;
                // Only links that start with "http" after trimming open a browser; empty links and
                // other non-empty links do nothing on click.
                if (!url.equals("")) {
                    if (url.trim().startsWith("http")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        // ActivityNotFoundException is caught, so the click is still counted below
                        // even when no app can open the link.
                        try {
                            getActivity().startActivity(i);
                        } catch (ActivityNotFoundException e) {

                            e.printStackTrace();
                        }

                        // Reports the click with the banner id; the response is only logged and a
                        // failure is ignored.
                        String link = "http://apps2.broadcaster.example/global/json/update_bannercount.php" + "?"
                                + "bid=" + banner_id + "&"
                                + ResourceTaker.HTTP_EXTRA_DATA;
                        APIAsyncTask.req(parent, link,
                                httpclient, new APIAsyncTaskListener() {
                                    @Override
                                    public void onSuccess(
                                            APIAsyncTask task,
                                            int mode,
                                            Object result) {

                                        {

                                            LogUtil.info("BANNER_COUNT",
                                                    Jsonhandler
                                                            .parseJSONArray(
                                                                    result
                                                                            .toString())
                                                            .toString());
                                        }
                                    }

                                    @Override
                                    public void onFailed(
                                            APIAsyncTask task,
                                            int mode,
                                            String errormsg) {

                                    }

                                    @Override
                                    public void onCanceled(
                                            APIAsyncTask task, int mode) {

                                    }
                                });

                    }
                }
            }
        });

        // The cross lets the user close the dialog before the timer does.
        ImageView cross = (ImageView) dialog.findViewById(R.id.dialog_banner_cross);
        cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // the popup closes by itself after five seconds
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                dialog.dismiss();
            }
        }, 5000);
    }

    /**
     * Switches the menu to the paged form: it hides the horizontal scroll view and gives pager a
     * Mypage adapter.
     */
    private void initMenu1() {

        hs_homu_menu.setVisibility(View.GONE);
        pager.setAdapter(new Mypage(getActivity().getApplicationContext()));
    }

    /**
     * Gate checked by each weather timer run; setGetWeatherTimerTask sets it and onDestroyView
     * clears it.
     */
    private Boolean isMain = true;
    /**
     * The weather URL used by the last fetch. initSpecialNews refetches when the URL differs from
     * it, which is always the case while it is still empty in a new instance.
     */
    private String strWeatherLink = "";

    /**
     * With now true, the first run fires with no delay. Otherwise it waits one period. The period
     * is weatherScheduleTime seconds, for example 600 gives 600000 ms. Each call cancels any
     * previous Timer, then makes a new one and replaces the field.
     */
    private void setGetWeatherTimerTask(Boolean now) {
        // Only one refresh timer is kept, so the old one is cancelled before the field is
        // replaced.
        if (mTimerToGetWeather != null) {
            mTimerToGetWeather.cancel();
        }
        mTimerToGetWeather = new Timer();
        Log.i("weahter", "set getWeatherTimerTask" + now);
        // Re-enables the timer runs after an earlier onDestroyView cleared the flag.
        isMain = true;
        int flag = 0;
        if (!now) {
            flag = Constant.weatherScheduleTime * 1000;
        }
        // With a period, schedule runs the task on the Timer's own background thread and repeats
        // it weatherScheduleTime seconds after each run starts.
        mTimerToGetWeather.schedule(new TimerTask() {

            @Override
            public void run() {
                if (isMain) {
                    getWeatherData();
                }
            }
        }, flag, Constant.weatherScheduleTime * 1000);
    }

    /**
     * One timer tick: fetches the current weather and forecast, stores them in the fields and in
     * Constant, then redraws the weather box with setWeatherData. A failed request changes
     * nothing, while a canceled one shows the network error.
     */
    private void getWeatherData() {
        String link;

        link = "http://apps2.broadcaster.example/global/json/weather.php" + "?forecast=1&"
                        + ResourceTaker.HTTP_EXTRA_DATA;

        // Recorded so that initSpecialNews can tell the cached data came from the same URL.
        strWeatherLink = link;
        Log.i("", "-----schedule--- weather = " + strWeatherLink);
        APIAsyncTask.req(parent, strWeatherLink, httpclient,
                new APIAsyncTaskListener() {
                    @Override
                    public void onSuccess(APIAsyncTask task, int mode,
                            Object result) {
                        JSONArray weatherjson = Jsonhandler
                                .parseJSONArray(result.toString());
                        LogUtil.info(TAG, weatherjson.toString());
                        weather = UnitTaker.GetweatherBean(weatherjson);

                        weatherdate = UnitTaker.GetweatherDate(weatherjson);

                        Constant.weather = weather;
                        Constant.weatherdate = weatherdate;
                        LogUtil.info(TAG, "拿到的Weather预报:" + weatherdate.size());
                        LogUtil.info(TAG, "拿到的Weather:" + String.valueOf(weather));
                        setWeatherData();
                    }

                    @Override
                    public void onFailed(APIAsyncTask task, int mode,
                            String errormsg) {

                    }

                    @Override
                    public void onCanceled(APIAsyncTask task, int mode) {
                        showDialogNetError();
                    }

                });
    }

    /**
     * Second step of the chain. Shows the headline as a one-line marquee and counts a progress
     * step, then either fetches the weather or uses the cached values. Both paths go on to
     * initWeatherDate and start the refresh timer. After a fetch the first timed refresh waits one
     * full period, while cached data is refreshed at once.
     */
    private void initSpecialNews() {
        LogUtil.info(TAG, "滚动新闻" + specialnews);
        Aq.id(R.id.special_news).text(specialnews);

        // A TextView marquee scrolls only on a single line and while the view is selected, so both
        // are set.
        Aq.id(R.id.special_news).getTextView().setSingleLine(true);
        Aq.id(R.id.special_news).getTextView().setSelected(true);

        Aq.id(R.id.special_news).getTextView()
                .setEllipsize(TextUtils.TruncateAt.MARQUEE);
        checkProgress();

        String link;

        link = "http://apps2.broadcaster.example/global/json/weather.php" + "?forecast=1&"
                        + ResourceTaker.HTTP_EXTRA_DATA;

        // Fetches when either cached part is missing or the last fetch used another URL.
        if (weather == null || weatherdate == null || !link.equals(strWeatherLink)) {

            strWeatherLink = link;
            Log.i("", "-------- weather = " + strWeatherLink);

            APIAsyncTask
                    .req(parent, strWeatherLink, httpclient,
                            new APIAsyncTaskListener() {
                                @Override
                                public void onSuccess(APIAsyncTask task,
                                        int mode, Object result) {
                                    JSONArray weatherjson = Jsonhandler
                                            .parseJSONArray(result.toString());
                                    LogUtil.info(TAG,
                                            weatherjson.toString());
                                    weather = UnitTaker
                                            .GetweatherBean(weatherjson);

                                    weatherdate = UnitTaker
                                            .GetweatherDate(weatherjson);

                                    Constant.weather = weather;
                                    Constant.weatherdate = weatherdate;
                                    LogUtil.info(TAG,
                                            "拿到的Weather预报:"
                                                    + weatherdate.size());
                                    LogUtil.info(
                                            TAG,
                                            "拿到的Weather:"
                                                    + String.valueOf(weather));
                                    // Counts the next progress step and builds the menu next.
                                    initWeatherDate();
                                    // The data is fresh, so the first timed refresh waits one
                                    // period.
                                    setGetWeatherTimerTask(false);

                                }

                                @Override
                                public void onFailed(APIAsyncTask task,
                                        int mode, String errormsg) {

                                    showDialogNetError();
                                }

                                @Override
                                public void onCanceled(APIAsyncTask task,
                                        int mode) {
                                    showDialogNetError();
                                }

                            });
        } else {

            initWeatherDate();
            // The cached data may be old, so the timer's first run fetches immediately.
            setGetWeatherTimerTask(true);
        }
    }

    /**
     * Counts finished loading steps. At the third call it closes the progress dialog and resets
     * the count to 0, so a later chain of three calls closes it again. For example,
     * initSpecialNews makes the count 1, initWeatherDate makes it 2 and initmenu makes it 3.
     */
    private void checkProgress() {
        progressNumber++;
        LogUtil.info(
                "完成的线程"
                        + progressNumber);
        if (progressNumber == 3) {
            if (dialog != null) {
                dialog.dismiss();

                dialog.cancel();
            }
            progressNumber = 0;
        }

    }


    /**
     * Three-row layout for one pager page, cycling items across the rows column by column. The
     * count used includes the banner slot: items plus one with a banner, items alone without.
     * Under 9 it falls back to the two-row initMenu. The row offsets are chosen from that count
     * modulo 3.
     */
    private void initMenu(AQuery aq, final List<PGMdate> pgMdates,
            Boolean isHasBanner) {
        menuList1 = (LinearLayout) aq.id(R.id.homepage_menulist1).getView();
        menuList2 = (LinearLayout) aq.id(R.id.homepage_menulist2).getView();

        menuList3 = (LinearLayout) aq.id(R.id.homepage_menulist3).getView();
        menuList1.removeAllViews();
        menuList2.removeAllViews();
        menuList3.removeAllViews();

        // With a banner, 8 items make 9 slots and take the three-row path, while 7 items make 8
        // slots and fall back to two rows.
        if (isHasBanner) {
            if ((pgMdates.size() + 1) < 9) {
                initMenu(pgMdates, aq, isHasBanner);
            }
            else if ((pgMdates.size() + 1) >= 9) {

                LogUtil.info(
                        TAG,
                        "大球的数量="
                                + (pgMdates.size() + 1));
                // When the slot count leaves remainder 1, rows one and three are shifted half a
                // bubble and row two is not. Otherwise row two is shifted, and rows one and three
                // keep the left position they already have.
                if ((pgMdates.size() + 1) % 3 == 1) {
                    menuList1.setLayoutParams(lp);
                    menuList3.setLayoutParams(lp3_1);
                    menuList2.setLayoutParams(lp2);

                } else {

                    menuList3.setLayoutParams(lp3);
                    menuList2.setLayoutParams(lp2_1);

                }
                // tmp is the slot index, which runs one ahead of the item index i after the banner
                // is placed. The slot modulo 3 picks row one, two or three.
                int tmp = 0;
                for (int i = 0; i < pgMdates.size(); i++) {
                    if (tmp % 3 == 0) {
                        View view = View.inflate(parent,
                                R.layout.homepage_menu_item, null);
                        setImage(i, view, pgMdates);
                        // With remainder 1, the last item would start a lone column in row one, so
                        // it goes to row two instead.
                        if ((pgMdates.size() + 1) % 3 == 1) {
                            if (i == pgMdates.size() - 1) {

                                menuList2.addView(view);
                            } else {
                                menuList1.addView(view);
                            }

                        } else {
                            menuList1.addView(view);
                        }
                    } else if (tmp % 3 == 1) {
                        // Slot 4, the second column of row two, is the banner's place. The banner
                        // takes it, tmp skips ahead, and the same item lands in row three. For
                        // example, with 11 items, items 0 to 3 fill slots 0 to 3, the banner takes
                        // slot 4, item 4 takes slot 5 in row three, and item 5 starts slot 6 in
                        // row one.
                        if (tmp == 4 && isHasBanner) {
                            tmp++;
                            menuList2.addView(bannertempview);

                            View view = View.inflate(parent,
                                    R.layout.homepage_menu_item, null);
                            setImage(i, view, pgMdates);
                            menuList3.addView(view);

                        } else {
                            View view = View.inflate(parent,
                                    R.layout.homepage_menu_item, null);
                            setImage(i, view, pgMdates);
                            // With remainder 2, the last item, which would end in row two, goes to
                            // row three.
                            if ((pgMdates.size() + 1) % 3 == 2) {
                                if (i == pgMdates.size() - 1) {

                                    menuList3.addView(view);

                                } else {
                                    menuList2.addView(view);
                                }
                            }

                            else {
                                menuList2.addView(view);
                            }

                        }

                    } else {
                        View view = View.inflate(parent,
                                R.layout.homepage_menu_item, null);
                        setImage(i, view, pgMdates);
                        menuList3.addView(view);
                    }

                    tmp++;

                }
            }

        } else {
            // Without a banner the slot index equals the item index, so i is used directly.
            if (pgMdates.size() < 9) {
                initMenu(pgMdates, aq, isHasBanner);
            }
            else if (pgMdates.size() >= 9) {

                if (pgMdates.size() % 3 == 1) {
                    menuList1.setLayoutParams(lp);
                    menuList3.setLayoutParams(lp3_1);
                    menuList2.setLayoutParams(lp2);

                } else {

                    menuList3.setLayoutParams(lp3);
                    menuList2.setLayoutParams(lp2_1);

                }
                for (int i = 0; i < pgMdates.size(); i++) {
                    if (i % 3 == 0) {
                        View view = View.inflate(parent,
                                R.layout.homepage_menu_item, null);
                        setImage(i, view, pgMdates);
                        if (pgMdates.size() % 3 == 1) {
                            if (i == pgMdates.size() - 1) {

                                menuList2.addView(view);
                            } else {
                                menuList1.addView(view);
                            }

                        } else {
                            menuList1.addView(view);
                        }
                    } else if (i % 3 == 1) {
                        View view = View.inflate(parent,
                                R.layout.homepage_menu_item, null);
                        setImage(i, view, pgMdates);
                        if (pgMdates.size() % 3 == 2) {
                            if (i == pgMdates.size() - 1) {

                                menuList3.addView(view);

                            } else {
                                menuList2.addView(view);
                            }
                        }

                        else {
                            menuList2.addView(view);
                        }
                    } else {
                        View view = View.inflate(parent,
                                R.layout.homepage_menu_item, null);
                        setImage(i, view, pgMdates);
                        menuList3.addView(view);
                    }
                }
            }
        }

    }

    /**
     * Three-row layout used on tablets that fills the rows in contiguous blocks rather than column
     * by column. size1 ends row one and size2 ends row two, both computed from the slot count.
     * With a banner that count is the items plus one, and the banner is placed in row two. Under 9
     * items it delegates to the two-row initMenu1 and returns before touching any row.
     */
    private void initMenu1(AQuery aq, final List<PGMdate> pgMdates,
            Boolean isHasBanner) {
        // Both branches test the plain item count, so the banner flag does not change the
        // threshold.
        if (isHasBanner) {
            if (pgMdates.size() < 9) {
                initMenu1(pgMdates, aq, isHasBanner);
                return;
            }
        } else {
            if (pgMdates.size() < 9) {
                initMenu1(pgMdates, aq, isHasBanner);
                return;
            }
        }

        menuList1 = (LinearLayout) aq.id(R.id.homepage_menulist1).getView();
        menuList2 = (LinearLayout) aq.id(R.id.homepage_menulist2).getView();

        menuList3 = (LinearLayout) aq.id(R.id.homepage_menulist3).getView();
        menuList1.removeAllViews();
        menuList2.removeAllViews();
        menuList3.removeAllViews();

        if (isHasBanner) {

            LogUtil.info(
                    TAG,
                    "大球的数量="
                            + (pgMdates.size() + 1));
            int size1 = 0;
            int size2 = 0;
            // Remainder 1 makes row two the long row. For example, 9 items with a banner make 10
            // slots: size1 is 3 and size2 is 7. Row one then holds items 0 to 2, row two holds
            // item 3, the banner and items 4 and 5, and row three holds items 6 to 8, giving rows
            // of 3, 4 and 3.
            if ((pgMdates.size() + 1) % 3 == 1) {
                menuList1.setLayoutParams(lp);
                menuList3.setLayoutParams(lp3_1);
                menuList2.setLayoutParams(lp2);

                size1 = (pgMdates.size() + 1) / 3;
                size2 = ((pgMdates.size() + 1) / 3) + size1 + 1;
            } else {
                // Remainder 0, for example 11 items and 12 slots: size1 is 4 and size2 is 8,
                // giving rows of 4 items, 3 items plus the banner, and 4 items.
                if ((pgMdates.size() + 1) % 3 == 0) {
                    menuList3.setLayoutParams(lp3);
                    menuList2.setLayoutParams(lp2_1);

                    size1 = (pgMdates.size() + 1) / 3;
                    size2 = size1 + (pgMdates.size() + 1) / 3;
                } else {

                    // Remainder 2, for example 10 items and 11 slots: size1 is 4 and size2 is 7,
                    // giving 4 items, then 2 items plus the banner, then 4 items.
                    menuList3.setLayoutParams(lp3);
                    menuList2.setLayoutParams(lp2_1);
                    size1 = (pgMdates.size() + 1) / 3 + 1;
                    size2 = size1 + (pgMdates.size() + 1) / 3;

                }
            }

            for (int i = 0; i < pgMdates.size(); i++) {
                if (i < size1) {
                    View view = View.inflate(parent,
                            R.layout.homepage_menu_item, null);
                    setImage(i, view, pgMdates);
                    menuList1.addView(view);
                } else if (i + 1 < size2) {
                    // The banner goes just before the second item of row two, the item at index
                    // size1 + 1.
                    if (i == size1 + 1) {
                        menuList2.addView(bannertempview);

                        View view = View.inflate(parent,
                                R.layout.homepage_menu_item, null);
                        setImage(i, view, pgMdates);
                        menuList2.addView(view);
                    } else {
                        View view = View.inflate(parent,
                                R.layout.homepage_menu_item, null);
                        setImage(i, view, pgMdates);
                        menuList2.addView(view);
                    }

                } else {
                    View view = View.inflate(parent,
                            R.layout.homepage_menu_item, null);
                    setImage(i, view, pgMdates);

                    menuList3.addView(view);
                }
            }
        } else {
            // Without a banner the same rules apply to the item count alone.
            if (pgMdates.size() % 3 == 1) {
                menuList1.setLayoutParams(lp);
                menuList3.setLayoutParams(lp3_1);
                menuList2.setLayoutParams(lp2);

            } else {

                menuList3.setLayoutParams(lp3);
                menuList2.setLayoutParams(lp2_1);

            }
            int size1 = 0;
            int size2 = 0;
            // For example, 10 items give size1 3 and size2 7, so rows of 3, 4 and 3. 9 items give
            // rows of 3, 3 and 3, and 11 items give 4, 3 and 4.
            if (pgMdates.size() % 3 == 1) {
                menuList1.setLayoutParams(lp);
                menuList3.setLayoutParams(lp3_1);
                menuList2.setLayoutParams(lp2);

                size1 = pgMdates.size() / 3;
                size2 = (pgMdates.size() / 3) + size1 + 1;
            } else {
                if (pgMdates.size() % 3 == 0) {
                    menuList3.setLayoutParams(lp3);
                    menuList2.setLayoutParams(lp2_1);

                    size1 = pgMdates.size() / 3;
                    size2 = size1 + pgMdates.size() / 3;
                } else {

                    menuList3.setLayoutParams(lp3);
                    menuList2.setLayoutParams(lp2_1);
                    size1 = pgMdates.size() / 3 + 1;
                    size2 = size1 + pgMdates.size() / 3;

                }
            }

            for (int i = 0; i < pgMdates.size(); i++) {
                if (i < size1) {
                    View view = View.inflate(parent,
                            R.layout.homepage_menu_item, null);
                    setImage(i, view, pgMdates);
                    menuList1.addView(view);
                } else if (i < size2) {

                    View view = View.inflate(parent,
                            R.layout.homepage_menu_item, null);
                    setImage(i, view, pgMdates);
                    menuList2.addView(view);

                } else {
                    View view = View.inflate(parent,
                            R.layout.homepage_menu_item, null);
                    setImage(i, view, pgMdates);

                    menuList3.addView(view);
                }
            }

        }

    }

    /**
     * Two-row layout reached from the three-row initMenu for small pages. Items alternate between
     * the two rows, and with a banner and at least three items the banner goes into row two after
     * the third item. The rows are looked up only if the fields are still null, then reset to the
     * lp and lp2 offsets and emptied.
     */
    private void initMenu(final List<PGMdate> pgMdates, AQuery aq, Boolean isHasBanner) {
        if (menuList1 == null || menuList2 == null) {
            LogUtil.info("yan", "更新menu");
            menuList1 = (LinearLayout) aq.id(R.id.homepage_menulist1).getView();
            menuList2 = (LinearLayout) aq.id(R.id.homepage_menulist2).getView();
        }
        menuList1.setLayoutParams(lp);
        menuList2.setLayoutParams(lp2);

        menuList1.removeAllViews();
        menuList2.removeAllViews();
        int tmp0 = 0;
        LogUtil.info("MainFragment", "更新menu数量="
                + (pgMdates.size() + 1));

        for (int i = 0; i < pgMdates.size(); i++) {

            LogUtil.info("yan", "第" + i + "个更新menu");
            if (pgMdates.size() == 0 && isHasBanner) {
                menuList1.addView(bannertempview);

            } else if (pgMdates.size() == 1) {

                View view = View.inflate(parent, R.layout.homepage_menu_item,
                        null);
                setImage(i, view, pgMdates);
                menuList1.addView(view);
                // With one item, the item and the banner share row one.
                if (isHasBanner) {
                    menuList1.addView(bannertempview);
                }
            } else {
                // An even tmp0 goes to row one and an odd one to row two. For example, with 4
                // items and a banner, row one gets items 0 and 2, and row two gets item 1, the
                // banner and item 3.
                if (tmp0 % 2 == 0) {
                    View view = View
                            .inflate(parent, R.layout.homepage_menu_item, null);
                    setImage(i, view, pgMdates);
                    // When the slot count is odd, the last item, which would start a new column in
                    // row one, goes to row two.
                    if (i == pgMdates.size() - 1
                            && (pgMdates.size() + 1) % 2 == 1) {

                        menuList2.addView(view);
                    } else {
                        menuList1.addView(view);
                    }

                    // The banner fills row two after the third item, and the extra increment keeps
                    // the next item in row one.
                    if (tmp0 == 2 && isHasBanner) {
                        menuList2.addView(bannertempview);
                        tmp0++;
                    }
                } else {

                    View view = View
                            .inflate(parent, R.layout.homepage_menu_item, null);
                    setImage(i, view, pgMdates);
                    // With exactly two items, both go into row one.
                    if (pgMdates.size() == 2) {
                        menuList1.addView(view);
                    } else {

                        menuList2.addView(view);
                    }
                }
                tmp0++;
            }

        }
    }

    /**
     * Two-row layout used by initmenu on phones and by the tablet initMenu1 under 9 items. Rows
     * are filled in blocks: row one takes the first half of the slots and row two the rest.
     */
    private void initMenu1(final List<PGMdate> pgMdates, AQuery aq, Boolean isHasBanner) {
        if (menuList1 == null || menuList2 == null) {
            LogUtil.info("yan", "更新menu");
            menuList1 = (LinearLayout) aq.id(R.id.homepage_menulist1).getView();
            menuList2 = (LinearLayout) aq.id(R.id.homepage_menulist2).getView();
        }
        menuList1.setLayoutParams(lp);
        menuList2.setLayoutParams(lp2);

        menuList1.removeAllViews();
        menuList2.removeAllViews();
        LogUtil.info("MainFragment", "更新menu数量="
                + (pgMdates.size() + 1));
        // Slots divided by two, rounded down, with the banner counted as one slot. For example, 5
        // items give 3 slots in row one, and then item 3, the banner and item 4 in row two.
        int list1Size = (pgMdates.size() + 1) / 2;

        if (isHasBanner) {
            // With no items only the banner is shown; with one item, the item and the banner share
            // row one.
            if (pgMdates.size() == 0) {
                menuList1.addView(bannertempview);

            } else if (pgMdates.size() == 1) {

                View view = View.inflate(parent, R.layout.homepage_menu_item,
                        null);
                setImage(0, view, pgMdates);
                menuList1.addView(view);
                menuList1.addView(bannertempview);
            } else {
                Log.i("sx", pgMdates.size() + "--------" + list1Size);
                for (int i1 = 0; i1 < pgMdates.size(); i1++) {

                    LogUtil.info("yan", "第" + i1 + "个更新menu");
                    if (i1 < list1Size) {

                        View view = View.inflate(parent,
                                R.layout.homepage_menu_item, null);
                        setImage(i1, view, pgMdates);
                        menuList1.addView(view);

                    } else {
                        // The banner follows the first item of row two.
                        if (i1 == list1Size) {

                            View view = View.inflate(parent,
                                    R.layout.homepage_menu_item, null);
                            setImage(i1, view, pgMdates);
                            menuList2.addView(view);

                            menuList2.addView(bannertempview);
                        } else {
                            View view = View.inflate(parent,
                                    R.layout.homepage_menu_item, null);
                            setImage(i1, view, pgMdates);
                            menuList2.addView(view);

                        }

                    }
                }

            }
        } else {
            // Without a banner the split point is the item count divided by two, so row two gets
            // any extra item; 5 items give rows of 2 and 3.
            for (int i = 0; i < pgMdates.size(); i++) {

                LogUtil.info("yan", "第" + i + "个更新menu");
                if (i < pgMdates.size() / 2) {

                    View view = View.inflate(parent,
                            R.layout.homepage_menu_item, null);
                    setImage(i, view, pgMdates);
                    menuList1.addView(view);

                } else {

                    View view = View.inflate(parent,
                            R.layout.homepage_menu_item, null);
                    setImage(i, view, pgMdates);
                    menuList2.addView(view);

                }

            }
        }

    }

    /**
     * Fills one bubble view for item i. It sizes the image to 90 percent of menuWidth, loads the
     * item image, swaps the background for highlighted items, and attaches a click listener chosen
     * by the item type. An item whose type matches none of the branches gets no listener.
     */
    private void setImage(int i, View view, final List<PGMdate> pgMdates) {
        AQuery aq = new AQuery(view);
        ImageView imageView = aq.id(R.id.menu_item).getImageView();
        // With menuWidth 200 the image is a 180 pixel square centered in its bubble.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) (menuWidth * 0.9), (int) (menuWidth * 0.9));

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);

        // Every bubble image is also recorded in clearlist.
        clearlist.add(imageView);
        if (pgMdates != null && pgMdates.get(i) != null) {
            if (pgMdates.get(i).image != null) {
                aq.id(R.id.menu_item).image(
                        pgMdates.get(i).image, true, true, menuWidth, 0);
            }

            // A highlight of "1" selects the recommended-bubble background.
            if ((pgMdates.get(i).highlight).equals("1")) {
                LogUtil.info(TAG, "------+hight");

                aq.id(R.id.menu_item_bg).image(R.drawable.mainpage_bubble_recommand_0812);
            }

            // AQuery's clicked acts on the view most recently picked with id. The listeners below
            // therefore go on the background view when the highlight branch ran, and on the image
            // view otherwise.
            final PGMdate pgMdate = pgMdates.get(i);
            LogUtil.info(TAG, "节目类型----" + pgMdate.type);
            // Each type test is separate and the type strings differ, so at most one listener is
            // attached. On tablets the target opens in ListDetailActivity with the bundle as
            // extras; on phones it is pushed with addContent.
            if (pgMdate.type.equals("tv")) {

                aq.clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Bundle b = new Bundle();

                        b.putString(
                                "uri",
                                "http://apps2.broadcaster.example/global/json/tvpgmreview.php"
                                        + "?newscat=all");

                        LogUtil.info(TAG, "节目 listuri "
                                + "http://apps2.broadcaster.example/global/json/tvpgmreview.php"
                                + "?newscat=all");

                        b.putString("cat_id", "");
                        b.putString("pgm_id", pgMdate.id
                                + "");
                        b.putString("newstype", "101");
                        LogUtil.info(TAG, "Constant_isTablet="
                                + Constant.isTablet);
                        // The tablet target gets type 22, playtype 101 and subtype 2; the phone
                        // fragment gets the bundle without them.
                        if (Constant.isTablet) {
                            b.putInt("type", 22);
                            b.putInt("playtype", 101);
                            b.putInt("subtype", 2);

                            Intent intent = new Intent(parent,
                                    ListDetailActivity.class);
                            intent.putExtras(b);
                            parent.startActivity(intent);
                        } else {
                            self.addContent(new InfoprogReviewdetailFragment(b));
                        }
                    }
                });
            }

            // Same as the tv branch, but with the radio review list, newstype 102, playtype 102
            // and subtype 3.
            if (pgMdate.type.equals("radio")) {

                aq.clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Bundle b = new Bundle();

                        b.putString(
                                "uri",
                                "http://apps2.broadcaster.example/global/json/radiopgmreview.php");

                        b.putString("cat_id", "");
                        b.putString("pgm_id", pgMdate.id
                                + "");
                        b.putString("newstype", "102");
                        if (Constant.isTablet) {
                            b.putInt("type", 22);
                            b.putInt("playtype", 102);
                            b.putInt("subtype", 3);
                            Intent intent = new Intent(parent,
                                    ListDetailActivity.class);
                            intent.putExtras(b);
                            parent.startActivity(intent);
                        } else {
                            self.addContent(new InfoprogReviewdetailFragment(b));
                        }
                    }
                });

            }
            // Opens the item link in an external app; a null or empty link makes the click do
            // nothing.
            if (pgMdate.type.equals("link")) {

                aq.clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        if (pgMdate.link != null
                                && !"".equals(pgMdate.link)) {
                            i.setData(Uri
                                    .parse(pgMdate.link));
                            parent.startActivity(i);

                        }

                    }
                });
            }
            if (pgMdate.type.equals("pgmlist")) {

                aq.clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Bundle b = new Bundle();
                        b.putInt("type", 22);
                        LogUtil.info(TAG, "language="
                                + languageManager.getLanguage()
                                + ", systemsign=zh_TW,zh_CN");
                        LogUtil.info(
                                TAG,
                                "language is chinese tw="
                                        + languageManager.getLanguage().equals("zh_TW")
                                        + ", chinese cn="
                                        + languageManager.getLanguage().equals("zh_CN"));

                        // Chinese languages get subtype 1 and every other language gets 0.
                        if (languageManager.getLanguage().equals("zh_CN")
                                || languageManager.getLanguage().equals("zh_TW")) {
                            b.putInt("subtype", 1);
                            LogUtil.info(TAG, "subtype=1");
                        }
                        else {
                            b.putInt("subtype", 0);
                            LogUtil.info(TAG, "subtype=0");
                        }

                        if (Constant.isTablet) {

                            Intent intent = new Intent(parent,
                                    ListDetailActivity.class);
                            intent.putExtras(b);
                            parent.startActivity(intent);
                        } else {
                            self.addContent(new InfoListFragent(
                                    b, false));
                        }
                    }
                });
            }
            // Always pushes the fragment, on tablets as well.
            if (pgMdate.type.equals("tvnews")) {

                aq.clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        LogUtil.info("yan", "tvnews");
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 101);
                        self.addContent(new NewfirstFragment(bundle));
                    }
                });
            }
            if (pgMdate.type.equals("radionews")) {

                aq.clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 102);
                        self.addContent(new NewfirstFragment(bundle));
                    }
                });
            }
            if (pgMdate.type.equals("tvnews_sub")) {

                aq.clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();

                        // Item ids "1", "2" and "3" map to subtypes 1, 2 and 4, and any other id
                        // gives 0. The type is 21 on tablets and 101 on phones.
                        if (pgMdate.id.equals("1")) {
                            bundle.putInt("subtype", 1);

                        } else if (pgMdate.id.equals("2")) {
                            bundle.putInt("subtype", 2);
                        } else if (pgMdate.id.equals("3")) {
                            bundle.putInt("subtype", 4);
                        } else {
                            bundle.putInt("subtype", 0);
                        }

                        if (Constant.isTablet) {

                            bundle.putInt("type", 21);
                            Intent intent = new Intent(parent,
                                    ListDetailActivity.class);
                            intent.putExtras(bundle);
                            parent.startActivity(intent);
                        } else {
                            bundle.putInt("type", 101);
                            self.addContent(new NewssecordFragment(
                                    bundle, false));
                        }

                    }
                });
            }
            if (pgMdate.type.equals("radionews_sub")) {

                aq.clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();

                        // For these three languages, ids "2" to "7" map to subtypes 1 to 6. Other
                        // ids, and every id except "3" in other languages, put no subtype in the
                        // bundle.
                        if (languageManager.getLanguage().equals("zh_TW")
                                || languageManager.getLanguage().equals("zh_CN")
                                || languageManager.getLanguage().equals("en_US")) {
                            if (pgMdate.id.equals("2")) {
                                bundle.putInt("subtype", 1);

                            } else if (pgMdate.id.equals("3")) {
                                bundle.putInt("subtype", 2);
                            } else if (pgMdate.id.equals("4")) {
                                bundle.putInt("subtype", 3);
                            } else if (pgMdate.id.equals("5")) {
                                bundle.putInt("subtype", 4);
                            } else if (pgMdate.id.equals("6")) {
                                bundle.putInt("subtype", 5);
                            } else if (pgMdate.id.equals("7")) {
                                bundle.putInt("subtype", 6);
                            }

                        } else {

                            if (pgMdate.id.equals("3")) {
                                bundle.putInt("subtype", 1);

                            }
                        }

                        // The type is 20 on tablets and 102 on phones.
                        if (Constant.isTablet) {

                            bundle.putInt("type", 20);
                            Intent intent = new Intent(parent,
                                    ListDetailActivity.class);
                            intent.putExtras(bundle);
                            parent.startActivity(intent);
                        } else {
                            bundle.putInt("type", 102);
                            self.addContent(new NewssecordFragment(
                                    bundle, false));
                        }

                    }
                });
            }
            if (pgMdate.type.equals("radiolist")) {

                aq.clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        // Chinese languages get subtype 3 and others get 2; only the tablet bundle
                        // carries a type.
                        if (languageManager.getLanguage().equals("zh_CN")
                                || languageManager.getLanguage().equals("zh_TW")) {

                            bundle.putInt("subtype", 3);

                        } else {
                            bundle.putInt("subtype", 2);

                        }
                        if (Constant.isTablet) {

                            bundle.putInt("type", 22);
                            Intent intent = new Intent(parent,
                                    ListDetailActivity.class);
                            intent.putExtras(bundle);
                            parent.startActivity(intent);
                        } else {
                            self.addContent(new InfoListFragent(
                                    bundle, false));
                        }
                    }
                });
            }
            if (pgMdate.type.equals("tvlist")) {

                aq.clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        // Chinese languages get subtype 2 and others get 1; only the tablet bundle
                        // carries a type.
                        if (languageManager.getLanguage().equals("zh_CN")
                                || languageManager.getLanguage().equals("zh_TW")) {

                            bundle.putInt("subtype", 2);

                        } else {
                            bundle.putInt("subtype", 1);

                        }
                        if (Constant.isTablet) {

                            bundle.putInt("type", 22);
                            Intent intent = new Intent(parent,
                                    ListDetailActivity.class);
                            intent.putExtras(bundle);
                            parent.startActivity(intent);
                        } else {
                            self.addContent(new InfoListFragent(
                                    bundle, false));
                        }

                    }
                });
            }
            LogUtil.info(TAG, "");

            if (pgMdate.type.equals("more")) {

                aq.clicked(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        // Tablets open ListDetailActivity with type 29 through the fragment's own
                        // startActivity.
                        if (Constant.isTablet) {

                            bundle.putInt("type", 29);
                            Intent intent = new Intent(parent,
                                    ListDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } else {
                            self.addContent(new NewThrFragment());
                        }
                    }
                });
            }

        }

    }

    /**
     * Inflates a fresh bubble for the first bubble banner and sizes its image the same way
     * setImage does. When banners exist, it loads the first banner image, and a tap opens its link
     * and reports the click. With no banners, the bubble stays blank and has no listener.
     */
    private void initBanner() {
        bannertempview = (RelativeLayout) View.inflate(parent,
                R.layout.homepage_menu_item, null);
        AQuery aq = new AQuery(bannertempview);

        ImageView imageView = aq.id(R.id.menu_item).getImageView();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) (menuWidth * 0.9), (int) (menuWidth * 0.9));

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);

        if (bannerdates != null && bannerdates.size() > 0) {
            aq.id(R.id.menu_item)
                    .image(bannerdates.get(0).image)
                    .clicked(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Only links starting with "http" are opened and counted.
                            if (bannerdates.get(0).link != null
                                    && bannerdates.get(0).link.startsWith("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(bannerdates
                                        .get(0).link));
                                LogUtil.info(TAG,
                                        bannerdates
                                                .get(0).link);

                                startActivity(intent);
                                // 访问次数+1
                                // 参数banner_id
                                String link = "http://apps2.broadcaster.example/global/json/update_bannercount.php"
                                        + "?"
                                        + "bid="
                                        + bannerdates.get(0).id
                                        + "&"
                                        + ResourceTaker.HTTP_EXTRA_DATA;
                                APIAsyncTask.req(parent, link, httpclient,
                                        new APIAsyncTaskListener() {
                                            @Override
                                            public void onSuccess(APIAsyncTask task,
                                                    int mode, Object result) {

                                                {

                                                    LogUtil.info("BANNER_COUNT",
                                                            Jsonhandler.parseJSONArray(result.toString()).toString());
                                                }
                                            }

                                            @Override
                                            public void onFailed(APIAsyncTask task,
                                                    int mode, String errormsg) {
                                            }

                                            @Override
                                            public void onCanceled(APIAsyncTask task,
                                                    int mode) {

                                            }
                                        });

                            }
                        }
                    });

        }
        // Recorded in clearlist whether or not a banner was loaded.
        clearlist.add(imageView);
    }

    /**
     * Empty: this fragment loads its data through getDataforView instead.
     */
    @Override
    public void setData() {

    }

    /**
     * Draws the weather box from the weather field and makes the box open the weather dialog
     * through onClick. Temperature and humidity are set first, so a date that fails to parse
     * silently skips only the date lines and the icon.
     */
    private void setWeatherData() {
        Aq.id(R.id.weather_box).clicked(this);

        // For example, a CurrentDegree of "28" displays as "28°C".
        Aq.id(R.id.highesttemp)
                .text(String.format("%s%sC", weather.CurrentDegree, "°"));
        LogUtil.info(TAG, "weatherDegree"
                + weather.CurrentDegree);

        Aq.id(R.id.lowesttemp).text(weather.CurrentHumidity + "%");

        // parse reads only the leading yyyy-MM-dd part, so any time after the date is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {

            Date date = formatter.parse(weather.CurrentDateTime);

            SimpleDateFormat sdw;
            SimpleDateFormat sdeeee;
            LogUtil.info("weather", ""
                    + languageManager.getLanguage());
            // Chinese languages get the month-day pattern with the localized month and day
            // characters and the full weekday name. Every other language, fr_FR included, gets
            // English patterns such as "05 Mar" and "Tue".
            if (languageManager.getLanguage().equals("zh_TW")
                    || languageManager.getLanguage().equals("zh_CN")) {
                sdw = new SimpleDateFormat("MM"
                        + getString(R.string.data_format_month) + "dd"
                        + getString(R.string.data_format_day), Locale.CHINESE);
                sdeeee = new SimpleDateFormat("EEEE", Locale.CHINESE);

            } else {
                if (languageManager.getLanguage().equals("fr_FR")) {
                    sdw = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                    sdeeee = new SimpleDateFormat("E", Locale.ENGLISH);
                } else {
                    sdw = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                    sdeeee = new SimpleDateFormat("E", Locale.ENGLISH);
                }

            }
            // The date view receives the weekday and the weekday view receives the day and month.
            Aq.id(R.id.date).text("" + sdeeee.format(date));
            Aq.id(R.id.weekday).text("" + sdw.format(date));

            // The icon address is built from the CurrentImage code.
            String strImg = "http://apps2.broadcaster.example/global/json/weather/img_"
                    + weather.CurrentImage + ".png";

            Aq.id(R.id.weather).image(strImg, true, false, 0, 0);
        } catch (Exception e) {

        }

    }

    /**
     * Second progress step after initSpecialNews. It draws the weather box, then makes sure the
     * custom menu and the bubble banners are known before initmenu lays out the bubbles. With a
     * cached menu it goes straight to initmenu, using the banners that selectdata loaded.
     */
    private void initWeatherDate() {
        checkProgress();

        setWeatherData();

        // A null menu triggers two requests in sequence: the custom menu, then the bubble banners
        // of type 1. A failure or cancel of either shows the network error and stops the chain
        // before initmenu.
        if (custommenuList == null) {
            APIAsyncTask
                    .req(parent,
                            "http://apps2.broadcaster.example/INFO_APP_CMS/api/getCustomMenu" + "?"
                                    + ResourceTaker.HTTP_EXTRA_DATA,
                            httpclient, new APIAsyncTaskListener() {
                                @Override
                                public void onSuccess(APIAsyncTask task,
                                        int mode, Object result) {
                                    JSONObject tempjsonobj = Jsonhandler
                                            .parseJSON(result.toString());
                                    custommenuList = UnitTaker
                                            .GetCustommenu(tempjsonobj);
                                    LogUtil.info(
                                            TAG,
                                            "拿到的Menu---->"
                                                    + result.toString());

                                    String lang = user_setting.getString(
                                            "language", "");
                                    LogUtil.info(TAG, "language" + lang);

                                    APIAsyncTask
                                            .req(parent,
                                                    "http://apps2.broadcaster.example/INFO_APP_CMS/api/getBanner"
                                                            + "?type=1&"
                                                            + ResourceTaker.HTTP_EXTRA_DATA,
                                                    httpclient,
                                                    new APIAsyncTaskListener() {
                                                        @Override
                                                        public void onSuccess(
                                                                APIAsyncTask task,
                                                                int mode,
                                                                Object result) {

                                                            JSONArray banajsonarray = Jsonhandler
                                                                    .parseJSONArray(result
                                                                            .toString());
                                                            try {
                                                                // A first element without "image" keeps the previous
                                                                // bannerdates; an empty or bad array is caught and
                                                                // also keeps them.
                                                                if (banajsonarray
                                                                        .getJSONObject(
                                                                                0)
                                                                        .has("image")) {
                                                                    bannerdates = UnitTaker
                                                                            .GetBanner(banajsonarray);
                                                                    LogUtil.info(
                                                                            TAG,
                                                                            "拿球型的banner"
                                                                                    + bannerdates
                                                                                            .size()
                                                                                    + "bannerImage="
                                                                                    + result.toString());

                                                                    if (Constant.isFirst) {
                                                                        Constant.isFirst = false;
                                                                    }

                                                                }

                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            // The menu and the banners are cached together under
                                                            // the current language, with fr_FR in the _pt slots,
                                                            // so selectdata lets later loads skip both requests.
                                                            if (language
                                                                    .equals("zh_CN")) {
                                                                Constant.bannerdates_cn = bannerdates;
                                                                Constant.custommenuList_cn = custommenuList;
                                                            } else if (language
                                                                    .equals("zh_TW")) {
                                                                Constant.bannerdates_zh = bannerdates;
                                                                Constant.custommenuList_zh = custommenuList;
                                                            } else if (language
                                                                    .equals("en_US")) {
                                                                Constant.bannerdates_en = bannerdates;
                                                                Constant.custommenuList_en = custommenuList;
                                                            } else if (language
                                                                    .equals("fr_FR")) {
                                                                Constant.bannerdates_pt = bannerdates;
                                                                Constant.custommenuList_pt = custommenuList;
                                                            }
                                                            // Runs even when banner parsing failed, so the menu
                                                            // still appears, without a banner bubble if no
                                                            // banners were parsed.
                                                            initmenu();
                                                        }

                                                        @Override
                                                        public void onFailed(
                                                                APIAsyncTask task,
                                                                int mode,
                                                                String errormsg) {

                                                            showDialogNetError();
                                                        }

                                                        @Override
                                                        public void onCanceled(
                                                                APIAsyncTask task,
                                                                int mode) {
                                                            showDialogNetError();
                                                        }

                                                    });

                                }

                                @Override
                                public void onFailed(APIAsyncTask task,
                                        int mode, String errormsg) {
                                    showDialogNetError();
                                }

                                @Override
                                public void onCanceled(APIAsyncTask task,
                                        int mode) {
                                    showDialogNetError();
                                }

                            });

        } else {
            initmenu();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void clearview() {
        super.clearview();

    }

    /**
     * Only the weather box, registered in setWeatherData, is handled here; other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weather_box:
                showWeatherDialog(getActivity());
                break;
        }
    }

    @Override
    protected void setshareimage(String imageurl) {
        super.setshareimage(imageurl);

    }

    /**
     * Builds and shows the weather dialog from the weather and weatherdate fields. Index 0 fills
     * the current block: each of the four warnings that is non-empty, the update time, the date,
     * the icon, the temperature and the humidity. Each later index adds one forecast row from
     * weatherdate at index minus one, so the loop runs size plus one times.
     */
    public void showWeatherDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_weather);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.ui_lincurrentweather);

        TextView ui_currenttxtdate = (TextView) dialog.findViewById(R.id.ui_txtdate);
        ImageView ui_currenttxtstatus = (ImageView) dialog.findViewById(R.id.ui_imgstatus);
        TextView ui_currenttxttemp = (TextView) dialog.findViewById(R.id.ui_txttemp);
        TextView ui_currenttxthum = (TextView) dialog.findViewById(R.id.ui_txthum);

        TextView ui_txt_typhoonwarning = (TextView) dialog
                .findViewById(R.id.ui_txt_typhoonwarning);
        TextView ui_txt_rainwarning = (TextView) dialog
                .findViewById(R.id.ui_txt_rainwarning);
        TextView ui_txt_thunderwarning = (TextView) dialog
                .findViewById(R.id.ui_txt_thunderwarning);
        TextView ui_txt_monsoonwarning = (TextView) dialog
                .findViewById(R.id.ui_txt_monsoonwarning);
        TextView ui_txtdatatime = (TextView) dialog.findViewById(R.id.ui_txtdatatime);
        Button ui_btncolse = (Button) dialog.findViewById(R.id.ui_btncolse);
        ui_btncolse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        for (int i = 0; i < weatherdate.size() + 1; i++) {
            if (i == 0) {
                // A warning line is made visible only when its text is non-null and non-empty.
                if (weather.Typhoonwarning != null
                        && !weather.Typhoonwarning.equals("")) {
                    ui_txt_typhoonwarning.setText(getString(R.string.weather_typhoon)
                            + ":" + weather.Typhoonwarning);
                    ui_txt_typhoonwarning.setVisibility(View.VISIBLE);
                }

                if (weather.Rainwarning != null
                        && !weather.Rainwarning.equals("")) {
                    ui_txt_rainwarning.setText(getString(R.string.weather_rain)
                            + ":" + weather.Rainwarning);
                    ui_txt_rainwarning.setVisibility(View.VISIBLE);
                }
                if (weather.Thunderwarning != null
                        && !"".equals(weather.Thunderwarning)) {
                    if (!weather.Thunderwarning.equals("")) {
                        ui_txt_thunderwarning.setText(getString(R.string.weather_thunder)
                                + ":" + weather.Thunderwarning);
                        ui_txt_thunderwarning.setVisibility(View.VISIBLE);
                    }
                }
                if (weather.Monsoonwarning != null
                        && !weather.Monsoonwarning.equals("")) {
                    ui_txt_monsoonwarning.setText(getString(R.string.weather_monsoon)
                            + ":" + weather.Monsoonwarning);
                    ui_txt_monsoonwarning.setVisibility(View.VISIBLE);
                }

                ui_txtdatatime.setText(getString(R.string.weather_updateDate)
                        + " " + weather.CurrentDateTime);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                try {

                    Date date = formatter.parse(weather.CurrentDateTime);
                    SimpleDateFormat sdw;
                    SimpleDateFormat sdeeee;
                    if (languageManager.getLanguage().equals("zh_TW")
                            || languageManager.getLanguage().equals("zh_CN")) {
                        sdw = new SimpleDateFormat("MM"
                                + getString(R.string.data_format_month) + "dd"
                                + getString(R.string.data_format_day),
                                Locale.CHINESE);
                        sdeeee = new SimpleDateFormat("EEEE", Locale.CHINESE);

                    } else {
                        if (languageManager.getLanguage().equals("fr_FR")) {
                            sdw = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                            sdeeee = new SimpleDateFormat("E", Locale.ENGLISH);
                        } else {
                            sdw = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                            sdeeee = new SimpleDateFormat("E", Locale.ENGLISH);
                        }

                    }

                    // Html.fromHtml turns the "<br>" into a line break, which puts the weekday
                    // under the date.
                    ui_currenttxtdate.setText(Html.fromHtml(
                            sdw.format(date) + "<br>" + sdeeee.format(date)));

                    String strImg = "http://apps2.broadcaster.example/global/json/weather/img_"
                            + weather.CurrentImage + ".png";

                    Aq.id(ui_currenttxtstatus).image(strImg, true, false, 0, 0);
                    // Unlike the weather box, this format puts a space before the degree sign, for
                    // example "28 °C".
                    ui_currenttxttemp
                            .setText(String.format("%s %sC", weather.CurrentDegree, "°"));
                    ui_currenttxthum.setText(weather.CurrentHumidity + "%");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                View v = View.inflate(parent, R.layout.weatherdate_item, null);

                TextView ui_txtdate = (TextView) v.findViewById(R.id.ui_txtdate);
                ImageView ui_imgstatus = (ImageView) v.findViewById(R.id.ui_imgstatus);
                TextView ui_txttemp = (TextView) v.findViewById(R.id.ui_txttemp);
                TextView ui_txthum = (TextView) v.findViewById(R.id.ui_txthum);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // The forecast row is added only after its date parses, so a day whose date
                    // fails to parse is left out of the dialog.
                    Date date = formatter.parse(weatherdate.get(i - 1).Date);
                    SimpleDateFormat sdw;
                    SimpleDateFormat sdeeee;
                    if (languageManager.getLanguage().equals("zh_TW")
                            || languageManager.getLanguage().equals("zh_CN")) {
                        sdw = new SimpleDateFormat("MM"
                                + getString(R.string.data_format_month) + "dd"
                                + getString(R.string.data_format_day),
                                Locale.CHINESE);
                        sdeeee = new SimpleDateFormat("EEEE", Locale.CHINESE);

                    } else {
                        if (languageManager.getLanguage().equals("fr_FR")) {
                            sdw = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                            sdeeee = new SimpleDateFormat("E", Locale.ENGLISH);
                        } else {
                            sdw = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                            sdeeee = new SimpleDateFormat("E", Locale.ENGLISH);
                        }

                    }
                    ui_txtdate.setText(Html.fromHtml(
                            sdw.format(date) + "<br>" + sdeeee.format(date)));

                    String strImg = "http://apps2.broadcaster.example/global/json/weather/img_"
                            + weatherdate.get(i - 1).Image + ".png";

                    Aq.id(ui_imgstatus).image(strImg, true, false, 0, 0);
                    // Shows the temperature range; for example, a minimum of 24 and a maximum of
                    // 30 display as "24 - 30 °C", and humidity from 60 to 90 displays as "60 -
                    // 90%".
                    ui_txttemp
                            .setText(String.format(
                                    "%s %sC",
                                    (weatherdate.get(i - 1).MinTemperature) + " - "
                                            + (weatherdate.get(i - 1).MaxTemperature), "°"));
                    ui_txthum
                            .setText((weatherdate.get(i - 1).MinHumidity) + " - "
                                    + (weatherdate.get(i - 1).MaxHumidity) + "%");

                    layout.addView(v);
                } catch (ParseException e1) {

                }
            }
        }
        dialog.show();

    }

    /**
     * Pager adapter for the paged menu. Even positions show the first 12 items of pgMdates with a
     * banner bubble, and odd positions show the rest without one, each built with the three-row
     * initMenu on a fresh page layout. getCount reports 1000 pages, so the two page kinds
     * alternate as the user swipes.
     */
    class Mypage extends PagerAdapter {
        private Context ctx;
        /**
         * Pages in the order they were instantiated; destroyItem trims them from the front.
         */
        private LinkedList<View> views = new LinkedList<View>();
        /**
         * subList returns views backed by pgMdates, taken when the adapter is constructed.
         */
        private List<PGMdate> list0 = pgMdates.subList(0, 12);
        private  List<PGMdate> list1 = pgMdates.subList(12, pgMdates.size());

        public Mypage(Context ctx2) {
            ctx = ctx2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are dropped only once four are held, and then the oldest one goes, whatever
            // position the pager passes. Below four, nothing is removed.
            if (views.size() == 4) {
                View view = views.remove(0);
                container.removeView(view);
                LinearLayout l_1 = (LinearLayout) view
                        .findViewById(R.id.homepage_menulist1);
                LinearLayout l_2 = (LinearLayout) view
                        .findViewById(R.id.homepage_menulist2);
                LinearLayout l_3 = (LinearLayout) view
                        .findViewById(R.id.homepage_menulist3);

                // clear is called on each bubble image in the three rows of the dropped page
                // before its AQuery is cleared.
                for (int i = 0; i < l_1.getChildCount(); i++) {

                    AQuery aq = new AQuery(l_1.getChildAt(i));
                    ((ImageViewCircle) aq.id(R.id.menu_item).getView())
                            .clear();
                    aq.clear();
                }
                for (int i = 0; i < l_2.getChildCount(); i++) {
                    AQuery aq = new AQuery(l_2.getChildAt(i));
                    // Rows two and three may hold the banner bubble; the null check skips any
                    // child without a menu_item view.
                    if (aq.id(R.id.menu_item).getView() != null) {
                        ((ImageViewCircle) aq.id(R.id.menu_item).getView())
                                .clear();
                    }
                    aq.clear();
                }
                for (int i = 0; i < l_3.getChildCount(); i++) {
                    AQuery aq = new AQuery(l_3.getChildAt(i));
                    if (aq.id(R.id.menu_item).getView() != null) {
                        ((ImageViewCircle) aq.id(R.id.menu_item).getView())
                                .clear();
                    }
                    aq.clear();
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LogUtil.info(TAG,
                    "------------>" + position
                            + views.size());
            if (position % 2 == 0) {
                // Each page gets a new banner bubble, since the previous one may already sit in
                // another page's row.
                initBanner();
                View view = View.inflate(ctx, R.layout.homepage_menu_parent_item, null);

                AQuery aQuery1 = new AQuery(view);

                // initMenu reassigns the menuList fields to this page's rows, so after each
                // instantiation they point to the newest page.
                initMenu(aQuery1, list0, true);

                container.addView(view);
                views.add(view);
                return view;
            } else {
                initBanner();
                View view = View.inflate(ctx, R.layout.homepage_menu_parent_item, null);

                AQuery aQuery2 = new AQuery(view);
                initMenu(aQuery2, list1, false);

                container.addView(view);
                views.add(view);
                return view;
            }

        }

        @Override
        public int getCount() {
            return 1000;
        }

        /**
         * instantiateItem returns the page view itself, so identity decides the match.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

}
