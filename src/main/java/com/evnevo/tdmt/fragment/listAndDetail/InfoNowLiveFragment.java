/*
 * Builds and runs a live-channel detail page. It inflates the page, fetches the channel's current
 * and next programme, and plays the stream in a video view. Under the player it draws a
 * like/dislike block chart and a poll. Control runs getDataforView, then initView, then one
 * channel request, then initPlay; initPlay fans out into reloadchat, the poll request and, on
 * phones, initAd. The like, dislike and vote-submit buttons repeat the channel or poll fetch and
 * redraw the same views, so they share fields such as process_id, vote_id, choice and
 * selection_button. The lifecycle methods stop and reload the stream, and onDestroy ends the
 * worker thread through videoView and isfinishListen.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.fragment.VotedetailFragmnet;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.widget.MyVideoView;
import com.tdm.macau.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on state it does not declare: Aq, parent, ctx, handler, dialog, videoView, video_uri,
 * bundle, user_setting and the share map. It registers itself as the click listener for the vote
 * buttons, the programme-list button, the like buttons and the poll rows, so onClick is the one
 * dispatch point for all of them.
 */
public class InfoNowLiveFragment extends DetaiBaseFragment {

    private static final String TAG = "InfoNowLiveFragment";
    /**
     * Opened on the USER_SETTING preferences in onCreate. The Wi-Fi-only check and the text sizes
     * read user_setting instead.
     */
    protected SharedPreferences sharePref = null;
    private String name;
    private ListView listview;
    private WebView infoprognowlive_webview;
    private ImageView chat_image;
    private LinearLayout infoprognowlive_chat_topbox;
    private LinearLayout infoprognowlive_chat_botbox;
    private ImageView like_button;
    private ImageView unlike_button;
    private TextView like_no;
    private TextView unlike_no;
    private TextView now_title;
    private TextView now_time;
    private TextView next_title;
    private TextView next_time;
    /**
     * Toggle images of the poll rows that accept a vote, in row order. Each render builds a new
     * Vector, so index i always matches the tag i set on row i's toggle box.
     */
    private Vector<ImageView> selection_button;
    private Vector<Map> vtxmlmap;

    private LinearLayout vote_main_box;
    private LinearLayout vote_box;
    private TextView vote_title;
    private TextView view_result_button;
    private TextView submit_button;

    private TextView EPG_button;
    private Vector<ImageView> imageviews = null;
    private Gallery hotnews_gallery;
    /**
     * Row labels indexed by the zero-based choice number. There are five entries, so a poll is
     * labelled correctly only when num_of_choice is five or less.
     */
    private String[] selection_title = {"A", "B", "C", "D", "E"};
    /**
     * Selected poll option, one-based because onClick stores tag + 1. It stays 0 until a row is
     * tapped, and the submit request sends whatever it holds as the choice parameter.
     */
    private int choice = 0;
    private View tempview;
    /**
     * Created in initView with SENSOR_DELAY_NORMAL. Its callback is empty, so enabling and
     * disabling it only starts and stops sensor delivery.
     */
    MyOrientationEventListener myOrientationEventListener;
    /**
     * Built once in initPlay and reused on later calls. isAlertShow stops a second show while the
     * alert is up, and the dismiss listener clears it.
     */
    private AlertDialog.Builder alertDialog;
    private boolean isAlertShow;
    /**
     * Banner entries from the banner request or its cache. setBanner and its click handler read
     * only index 0.
     */
    private JSONArray ad_link_jsonArray;
    private String weekday;
    private int index;
    public InfoNowLiveFragment() {
    }

    /**
     * Programme key taken from the channel response. While it is blank, the chart, like and poll
     * requests are skipped.
     */
    private String process_id = "";
    private JSONArray tempjson;
    private String vote_id;
    /**
     * Start and end of the current programme in 24-hour form. The like, dislike and reload paths
     * write these fields so their nested callbacks can pass them to reloadchat later; initPlay
     * uses locals with the same names instead.
     */
    private String starttime;
    private String endtime;
    /**
     * Set to true in onDestroy. The worker thread started in initPlay checks it after each
     * one-second sleep and leaves its loop once it is true.
     */
    private Boolean isfinishListen = false;
    /**
     * CurrentProgramPlayedTime from the latest channel fetch, sent as the time parameter of the
     * like and dislike requests.
     */
    private String nowtime;
    /**
     * Request base and channel id, both read from the constructor bundle. id is also the type
     * parameter of the chart and like requests, and it decides whether the programme-list button
     * is enabled.
     */
    private String uri;
    private String id;
    /**
     * Member id read in onCreate. An empty value means logged out: the like buttons then show a
     * login prompt and initPlay skips its poll request.
     */
    private String userid;
    /**
     * Created at most once per instance, guarded by the null check in initPlay.
     */
    private Thread infoNowLiveFragemtThread;
    private String newstype;

    /**
     * Keeps the bundle and reads uri and ch at construction, so both must be in it. The lint
     * suppression covers a fragment constructor that takes arguments.
     */
    @SuppressLint("ValidFragment")
    public InfoNowLiveFragment(Bundle bundle) {
        this.bundle = bundle;
        uri = bundle.getString("uri");
        id = bundle.getString("ch");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getDataforView();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unset user_id gives the empty string, which the rest of the class treats as logged
        // out.
        userid = userdetail.getString("user_id", "");
        // weekday must be in the bundle, because toLowerCase on a missing value throws. onClick
        // forwards it to the programme list.
        weekday = bundle.getString("weekday").toLowerCase();
        sharePref = ctx.getSharedPreferences("USER_SETTING", Context.MODE_PRIVATE);
    }

    @Override
    public void setData() {
    }

    /**
     * Needs Aq bound to the inflated page, which getDataforView does first. findview must run
     * before setListener, because setListener attaches listeners to views that findview looks up.
     */
    private void initView() {
        initTitle();
        // Shows the control bar but hides the seek bar, the previous/next arrows and the bookmark
        // button.
        Aq.id(R.id.ll_control).visibility(View.VISIBLE);
        Aq.id(R.id.rl_seekBar).visibility(View.INVISIBLE);
        Aq.id(R.id.iv_before).visibility(View.INVISIBLE);
        Aq.id(R.id.iv_next).visibility(View.INVISIBLE);
        Aq.id(R.id.action_bookmarkbutton).visibility(View.GONE);
        //设置标题
        headertitle_text = Aq.id(R.id.action_title).getTextView();
        // name is set only when ch_name exists; otherwise the header falls back to the menu_info
        // string.
        if (bundle.containsKey("ch_name")) {
            name = bundle.getString("ch_name");
            headertitle_text.setText(bundle.getString("ch_name"));
        } else {
            headertitle_text.setText(R.string.menu_info);
        }
        findview();

        setListener();
        // Created and immediately disabled. onResume enables it once a stream address is known,
        // and onPause and onDestroy disable it again.
        myOrientationEventListener = new MyOrientationEventListener(parent, SensorManager.SENSOR_DELAY_NORMAL);
        if (myOrientationEventListener.canDetectOrientation()) {
            myOrientationEventListener.disable();
        }

        // Fetches the channel record. The like, dislike and reload paths send the same request
        // again.
        APIAsyncTask.req(parent, uri + "?ch=" + id + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
            @Override
            public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                tempjson = Jsonhandler.parseJSONArray(reponse.toString());
                // Closes the loading dialog opened in getDataforView before the page is filled.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                // Marks the first fetch as done, so the 10-second timer from getDataforView does
                // not report a network error.
                progressNumber = 1;

                // initPlay reads tempjson, so it must run only after the response has been stored.
                initPlay();
            }

            @Override
            public void onFailed(APIAsyncTask task, int mode, String errormsg) {
            }

            @Override
            public void onCanceled(APIAsyncTask task, int mode) {
            }
        });
    }

    /**
     * Fills the page from the first entry of tempjson in this order: labels and share data, then
     * the stream, then the chart and poll requests. A JSON, null or other exception inside the try
     * stops the remaining steps. initAd still runs on phones, because it sits after the try.
     */
    private void initPlay() {
        try {
            // Hides the control bar five seconds after the page is filled.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Aq.id(R.id.rl_control).visibility(View.GONE);
                }
            }, 5000);

            // A tap on the player area shows a hidden control bar again and schedules another
            // five-second hide. Returning false does not consume the touch.
            Aq.id(R.id.tvnewsdetail_playerbox).getView().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (Aq.id(R.id.rl_control).getView().getVisibility() == View.GONE) {
                        Aq.id(R.id.rl_control).visibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Aq.id(R.id.rl_control).visibility(View.GONE);
                            }
                        }, 5000);
                    }
                    return false;
                }
            });

            LogUtil.info(TAG, "播放信息=" + tempjson);

            // only the first entry is used
            int k = 0;
            // An empty array skips everything in this block, including playback, the chart and the
            // poll.
            if (k < tempjson.length()) {
                JSONObject tempjsonobj = tempjson.getJSONObject(k);
                if (tempjsonobj.has("CurrentProgramName")) {
                    now_title.setText("" + tempjsonobj.getString("CurrentProgramName"));
                }
                // Each time range is shown only when both ends exist, in the form "start - end".
                if (tempjsonobj.has("CurrentProgramStartTime") && tempjsonobj.has("CurrentProgramEndTime")) {
                    now_time.setText(tempjsonobj.getString("CurrentProgramStartTime") + " - " + tempjsonobj.getString("CurrentProgramEndTime"));
                }
                if (tempjsonobj.has("NextProgramName")) {
                    next_title.setText("" + tempjsonobj.getString("NextProgramName"));
                }
                if (tempjsonobj.has("NextProgramStartTime") && tempjsonobj.has("NextProgramEndTime")) {
                    next_time.setText(tempjsonobj.getString("NextProgramStartTime") + " - " + tempjsonobj.getString("NextProgramEndTime"));
                }
                // The share map gets name, description and picture first, and caption only when
                // content exists. A missing fb_weibo_link throws after those puts, so link and
                // thumb keep their old values and stringToShare holds only the programme name. The
                // catch lets playback setup continue.
                try {
                    stringToShare = tempjsonobj.getString("CurrentProgramName");
                    facebook_share_map.put("name", "" + tempjsonobj.getString("CurrentProgramName"));
                    facebook_share_map.put("description", "www.tvstation.example");
                    if (tempjsonobj.has("content")) {
                        facebook_share_map.put("caption", "" + tempjsonobj.getString("content"));
                    }
                    facebook_share_map.put("picture", "http://api.tvstation.example/c_images/station_logo_400x400.jpg");
                    facebook_share_map.put("link", "" + tempjsonobj.getString("fb_weibo_link"));
                    // stringToShare becomes the programme name followed directly by the link, with
                    // no separator between them.
                    stringToShare += tempjsonobj.getString("fb_weibo_link");
                    facebook_share_map.put("thumb", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                    // A missing or empty live_android hides the video view. Otherwise the
                    // Wi-Fi-only setting decides whether the stream may load.
                    if (tempjsonobj.has("live_android") && !tempjsonobj.getString("live_android").equals("")) {
                        // 1—wifi 0—gprs
                        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Only the Wi-Fi interface is inspected; the state of mobile data is not
                        // read.
                        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo.State network_state = ni.getState();
                        // Playback is blocked only when Wi-Fi is neither connected nor connecting
                        // and user_setting has iswifionly set to true. With the setting off, any
                        // network is used.
                        if ((network_state != NetworkInfo.State.CONNECTED && network_state != NetworkInfo.State.CONNECTING) && user_setting.getBoolean("iswifionly", false)) {
                            //---------------解决低版本问题
                            if (alertDialog == null) {
                                // AlertDialog.Builder.setOnDismissListener exists only from API
                                // level 17. On older platforms the call throws NoSuchMethodError,
                                // and the catch builds the same alert without the listener. On
                                // that path nothing resets isAlertShow.
                                try {
                                    alertDialog = new AlertDialog.Builder(_self.getActivity())
                                            .setTitle(R.string.prog_alert)
                                            .setMessage(R.string.setting_notallow2G3G)
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    isAlertShow = false;
                                                }
                                            })
                                            .setNegativeButton(_self.getString(R.string.common_ok),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            dialog.cancel();

                                                        }
                                                    });
                                } catch (NoSuchMethodError error) {
                                    alertDialog = new AlertDialog.Builder(_self.getActivity())
                                            .setTitle(R.string.prog_alert)
                                            .setMessage(R.string.setting_notallow2G3G)
                                            .setNegativeButton(_self.getString(R.string.common_ok),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            dialog.cancel();

                                                        }
                                                    });
                                    error.printStackTrace();
                                }

                            }
                            // Shows the alert only when it is not already up and hides the
                            // spinner. The video view is then stopped, so no stream loads while
                            // the setting forbids it.
                            if (!isAlertShow) {
                                alertDialog.show();
                                Aq.id(R.id.progressBar).visibility(View.GONE);
                                isAlertShow = true;
                            }
                            videoView.pause();
                            videoView.stopPlayback();
                        } else {
                            // Start is deferred to onPrepared because setVideoURI prepares the
                            // stream asynchronously. setSeekBar is wired to the player only once
                            // it is ready.
                            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                public void onPrepared(MediaPlayer MediaPlayer) {
                                    videoView.start();
                                    setSeekBar(Aq, id, videoView, "");
                                }
                            });
                            // Kept in the shared field so onResume can load the same stream again
                            // after onPause has stopped it.
                            video_uri = tempjsonobj.getString("live_android");
                            videoView.setVideoURI(Uri.parse(video_uri));
                            videoView.requestFocus();
                            // The thread is created only once per instance. It wakes every second
                            // while videoView is non-null and isfinishListen is false, and if it
                            // is interrupted it sends message 0 to handler.
                            if (infoNowLiveFragemtThread == null) {
                                infoNowLiveFragemtThread = new Thread() {
                                    public void run() {

                                        while (videoView != null && !isfinishListen) {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                handler.sendEmptyMessage(0);
                                            }
                                        }
                                    }
                                };
                                // The spinner is hidden only when the thread is first created.
                                Aq.id(R.id.progressBar).visibility(View.GONE);
                                infoNowLiveFragemtThread.start();
                            }
                        }
                    }else {
                        videoView.setVisibility(View.GONE);
                    }

                // process_id and both programme times are read without a has() check. A record
                // missing any of them throws JSONException, and the chart and poll requests below
                // are skipped.
                process_id = tempjsonobj.getString("process_id");
                SimpleDateFormat time12hormat = new SimpleDateFormat("h:mm a");
                SimpleDateFormat time24hormat = new SimpleDateFormat("HH:mm");
                String s2 = tempjsonobj.getString("CurrentProgramStartTime");
                String s3 = tempjsonobj.getString("CurrentProgramEndTime");
                s2 = s2.trim();
                s3 = s3.trim();
                // The conversion expects a two-digit hour at positions 0–1 and minutes at 3–4.
                // "03:30 PM" gives 3 + 12 = 15, then "15:30"; "11:05 AM" stays "11:05"; "12:10 PM"
                // stays "12:10" because hour 12 skips the +12 step. An empty string leaves the
                // result empty. A one-digit hour such as "9:30 PM" makes parseInt fail, and the
                // outer catch then ends initPlay's remaining steps.
                String starttime = "";
                String endtime = "";
                // convert "hh:mm AM/PM" to 24-hour "HH:mm"
                if (s2 != null && !"".equals(s2)) {
                    if (s2.contains("PM") && !s2.substring(0, 2).equals("12")) {
                        starttime = (Integer.parseInt(s2.substring(0, 2)) + 12) + ":" + s2.substring(3, 5);
                    } else {
                        starttime = (s2.substring(0, 2)) + ":" + s2.substring(3, 5);
                    }
                }

                LogUtil.info(TAG, "s2=" + s3);
                LogUtil.info(TAG, "s2=" + "".equals(s3));
                if (s3 != null && !"".equals(s3)) {
                    if (s3.contains("PM") && !s3.substring(0, 2).equals("12")) {
                        endtime = (Integer.parseInt(s3.substring(0, 2)) + 12) + ":" + s3.substring(3, 5);
                    } else {
                        endtime = (s3.substring(0, 2)) + ":" + s3.substring(3, 5);
                    }
                }
                // reloadchat runs whenever process_id is non-empty, logged in or not. The poll
                // request also needs a non-empty userid and a process_id that is not only
                // whitespace.
                reloadchat(process_id, starttime, endtime);
                if (process_id != null && !"".equals(process_id.trim()) && userid != null && !"".equals(userid)) {
                    APIAsyncTask.req(parent, "http://api.tvstation.example/INFO_APP_CMS/api/getVote?member_id=" + userid + "&process_id=" + process_id + "&type=&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                        @Override
                        public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                            try {
                                LogUtil.info(TAG, "------vote url=>http://api.tvstation.example/INFO_APP_CMS/api/getVote?member_id=" + userid + "&process_id=" + process_id + "&type=&" + ResourceTaker.HTTP_EXTRA_DATA);
                                // The poll sits under the vote key. A response without it throws
                                // JSONException and leaves the poll box as it was.
                                JSONObject tempjsonobj = Jsonhandler.parseJSONObject(reponse.toString()).getJSONObject("vote");
                                vote_main_box.setVisibility(View.VISIBLE);
                                vote_title.setText(tempjsonobj.getString("question"));
                                vote_id = tempjsonobj.getString("vote_id");
                                // A new Vector per render keeps indices aligned with the rows
                                // added in this pass. This first render appends rows without
                                // clearing vote_box, whereas the refresh paths clear it first.
                                selection_button = new Vector<ImageView>();
                                // One row per choice, with num_of_choice parsed again on every
                                // loop test. Texts come from choice_1 to choice_n and labels from
                                // selection_title, so a three-choice poll shows A, B and C.
                                for (int i = 0; i < Integer.parseInt(tempjsonobj.getString("num_of_choice")); i++) {
                                    tempview = View.inflate(ctx, R.layout.infoprognowvoteitem, null);
                                    ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_selection_text)).setText("" + tempjsonobj.getString("choice_" + (i + 1)));
                                    ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_selection_no)).setText("" + selection_title[i]);
                                    // Only the last row hides its bottom divider. With 3 choices,
                                    // rows 0 and 1 keep it and row 2 drops it, since 2 >= 3 - 1.
                                    if (i >= (Integer.parseInt(tempjsonobj.getString("num_of_choice")) - 1)) {
                                        ((RelativeLayout) tempview.findViewById(R.id.infoprognowlive_vote_selection_botline)).setVisibility(View.GONE);
                                    }
                                    // With can_vote "1", each toggle box carries its zero-based
                                    // index as its tag and sends clicks to onClick. Otherwise the
                                    // toggle is hidden and count_percentage_n is shown in
                                    // brackets, for example "(45%)".
                                    if (tempjsonobj.getString("can_vote").equals("1")) {

                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setTag(i);
                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setOnClickListener(InfoNowLiveFragment.this);
                                        selection_button.add((ImageView) tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle));
                                    } else {
                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setVisibility(View.GONE);
                                        ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setVisibility(View.VISIBLE);
                                        ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setText("(" + tempjsonobj.getInt("count_percentage_" + (i + 1)) + "%)");
                                    }
                                    vote_box.addView(tempview);
                                }
                                // The result and submit buttons are visible only while can_vote is
                                // "1".
                                if (tempjsonobj.getString("can_vote").equals("1")) {
                                    view_result_button.setVisibility(View.VISIBLE);
                                    submit_button.setVisibility(View.VISIBLE);
                                } else {
                                    view_result_button.setVisibility(View.GONE);
                                    submit_button.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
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

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!Constant.isTablet) {
            initAd();
        }
    }


    /**
     * Keeps a reference to the array; setBanner and the later banner click both read it.
     */
    private void setbannerData(JSONArray tempjson) {
        this.ad_link_jsonArray = tempjson;
    }

    /**
     * Needs ad_link_jsonArray set first. Entry 0's image is loaded into the ad_link view, and a
     * JSONException there still lets the click handler be attached.
     */
    private void setBanner() {
        try {
            Aq.id(R.id.ad_link).image(ad_link_jsonArray.getJSONObject(0).getString("image"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Aq.id(R.id.ad_link).getImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Opens the link only when it starts with "http" after trimming. It then
                    // reports the click to the banner-count request with entry 0's id; the reply
                    // is only logged.
                    if (ad_link_jsonArray.getJSONObject(0).getString("link") != null && ad_link_jsonArray.getJSONObject(0).getString("link").trim().startsWith("http")) {
                        Intent i = new Intent("android.intent.action.VIEW");
                        i.setData(Uri.parse(ad_link_jsonArray.getJSONObject(0).getString("link")));
                        _self.getActivity().startActivity(i);
                        String link = "http://api.tvstation.example/global/json/update_bannercount.php?bid=" + ad_link_jsonArray.getJSONObject(0).getString("id") + "&" + ResourceTaker.HTTP_EXTRA_DATA;
                        APIAsyncTask.req(parent, link, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                            @Override
                            public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                                LogUtil.info("BANNER_COUNT", Jsonhandler.parseJSONArray(reponse.toString()).toString());

                            }

                            @Override
                            public void onFailed(APIAsyncTask task, int mode, String errormsg) {

                            }

                            @Override
                            public void onCanceled(APIAsyncTask task, int mode) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Banner data is cached in Constant.live_content_banner, keyed by the request URL, so a later
     * page with the same URL skips the network. A cache hit always calls setBanner with the stored
     * value.
     */
    private void initAd() {
        String content_bannerurl = "http://api.tvstation.example/INFO_APP_CMS/api/getBanner?type=15&" + ResourceTaker.HTTP_EXTRA_DATA;

        if (Constant.live_content_banner.containsKey(content_bannerurl)) {
            setbannerData(Constant.live_content_banner.get(content_bannerurl));
            setBanner();
        } else {
            APIAsyncTask.req(_self.getActivity(), content_bannerurl, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                @Override
                public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                    JSONArray tempjson = Jsonhandler.parseJSONArray(reponse.toString());
                    try {
                        // Only a reply whose first entry has image is drawn. Any other reply
                        // caches, and stores, what Jsonhandler.parseJSONArray returns for the text
                        // "null", and setBanner is not called.
                        if (tempjson.getJSONObject(0).has("image")) {
                            Constant.live_content_banner.put(content_bannerurl, tempjson);
                            LogUtil.info(TAG, "-------------下载好新聞內容广告数据");
                            setbannerData(tempjson);
                            setBanner();
                        } else {
                            Constant.live_content_banner.put(content_bannerurl, Jsonhandler.parseJSONArray("null"));
                            LogUtil.info(TAG, "-------------沒有新聞內容广告数据");
                            setbannerData(Jsonhandler.parseJSONArray("null"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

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

    /**
     * Looks up every view that later code writes to, so it must run after Aq is bound to the
     * inflated page. It also installs the video view's error listener.
     */
    private void findview() {
        now_title = Aq.id(R.id.infoprognowlive_title).getTextView();
        now_time = Aq.id(R.id.infoprognowlive_date).getTextView();
        next_title = Aq.id(R.id.infoprognowlive_nextnews_title).getTextView();
        next_time = Aq.id(R.id.infoprognowlive_nextnews_date).getTextView();
        videoView = (MyVideoView) Aq.id(R.id.VideoView01).getView();
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int arg1, int arg2) {
                // 不讓videoview發出任何提示訊息
                return true;
            }
        });
        Aq.id(R.id.progressBar).visibility(View.GONE);
        vote_main_box = (LinearLayout) Aq.id(R.id.infoprognowlive_vote_mainbox).getView();
        vote_title = Aq.id(R.id.infoprognowlive_vote_title).getTextView();
        vote_box = (LinearLayout) Aq.id(R.id.infoprognowlive_vote_box_mid).getView();
        view_result_button = Aq.id(R.id.infoprognowlive_vote_checkresult_button).getTextView();
        submit_button = Aq.id(R.id.infoprognowlive_vote_submit_button).getTextView();

        EPG_button = Aq.id(R.id.infoprognowlive_nextnews_button).getTextView();
        chat_image = Aq.id(R.id.infoprognowlive_like_chat).getImageView();
        infoprognowlive_webview = Aq.id(R.id.infoprognowlive_webview).getWebView();
        infoprognowlive_chat_topbox = (LinearLayout) Aq.id(R.id.infoprognowlive_chat_topbox).getView();
        infoprognowlive_chat_botbox = (LinearLayout) Aq.id(R.id.infoprognowlive_chat_botbox).getView();
        like_button = Aq.id(R.id.like_button).getImageView();
        unlike_button = Aq.id(R.id.unlike_button).getImageView();
        like_no = Aq.id(R.id.like_no).getTextView();
        unlike_no = Aq.id(R.id.unlike_no).getTextView();

    }

    /**
     * Needs the views from findview and the userid set in onCreate.
     */
    private void setListener() {
        view_result_button.setOnClickListener(this);
        submit_button.setOnClickListener(this);
        // Only these six channel ids get a working programme-list button. Any other id leaves the
        // button at half opacity with no click listener.
        if (id.equals("ctvp") || id.equals("ptvp") || id.equals("Satellite") || id.equals("sports") || id.equals("info") || id.equals("hdctvp")) {
            EPG_button.setOnClickListener(InfoNowLiveFragment.this);
        } else {
            // A zero-length AlphaAnimation from 0.5 to 0.5 with fillAfter holds the button at half
            // opacity after it ends.
            Animation am = new AlphaAnimation(0.5f, 0.5f);
            am.setDuration(0);
            am.setFillAfter(true);
            EPG_button.startAnimation(am);
            EPG_button.setOnClickListener(null);
        }
        // Both branches set the same images and differ only in where clicks go: onClick when
        // logged in, a login_remind alert otherwise.
        if (!userid.equals("")) {
            like_button.setImageResource(R.drawable.like_button);
            unlike_button.setImageResource(R.drawable.dislike_button);
            like_button.setOnClickListener(InfoNowLiveFragment.this);
            unlike_button.setOnClickListener(InfoNowLiveFragment.this);
        } else {
            like_button.setImageResource(R.drawable.like_button);
            unlike_button.setImageResource(R.drawable.dislike_button);
            like_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
                    alertDialog.setTitle(getString(R.string.prog_alert));
                    alertDialog.setMessage(getText(R.string.login_remind));
                    alertDialog.setNegativeButton(_self.getString(R.string.common_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialog.show();
                }
            });
            unlike_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
                    alertDialog.setTitle(getString(R.string.prog_alert));
                    alertDialog.setMessage(getText(R.string.login_remind));
                    alertDialog.setNegativeButton(_self.getString(R.string.common_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialog.show();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle b = new Bundle();
        switch (v.getId()) {
            // Opens the programme list for the same channel, name and weekday. Tablets swap the
            // list pane through self_tab; phones push the new page with self.addContent.
            case R.id.infoprognowlive_nextnews_button:
                b.putString("uri", "http://api.tvstation.example/global/json/tvpgmlist.php");
                b.putString("ch", "" + id);
                b.putString("ch_name", "" + name);
                b.putString("weekday", weekday);
                if (Constant.isTablet) {
                    self_tab.switchList(new InfoNowPGMFragment(b));
                    self_tab.outList();
                } else {
                    self.addContent(new InfoNowPGMFragment(b));
                }
                break;
            case R.id.like_button:
                // The like first refetches the channel record, so it carries the current
                // process_id and played time even if the programme changed since the page loaded.
                // The like and poll requests then run side by side.
                showdialogprogress();
                LogUtil.info(TAG, "like_uri1=" + uri + "?ch=" + id + "&" + ResourceTaker.HTTP_EXTRA_DATA);
                APIAsyncTask.req(parent, uri + "?ch=" + id + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                    @Override
                    public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                        try {
                            JSONArray tempjson = Jsonhandler.parseJSONArray(reponse.toString());
                            int k = 0;
                            if (k < tempjson.length()) {
                                JSONObject tempjsonobj = tempjson.getJSONObject(k);
                                if (tempjsonobj.has("CurrentProgramName")) {
                                    now_title.setText("" + tempjsonobj.getString("CurrentProgramName"));
                                }
                                if (tempjsonobj.has("CurrentProgramStartTime") && tempjsonobj.has("CurrentProgramEndTime")) {
                                    now_time.setText(tempjsonobj.getString("CurrentProgramStartTime") + " - " + tempjsonobj.getString("CurrentProgramEndTime"));
                                }
                                if (tempjsonobj.has("NextProgramName")) {
                                    next_title.setText("" + tempjsonobj.getString("NextProgramName"));
                                }
                                if (tempjsonobj.has("NextProgramStartTime") && tempjsonobj.has("NextProgramEndTime")) {
                                    next_time.setText(tempjsonobj.getString("NextProgramStartTime") + " - " + tempjsonobj.getString("NextProgramEndTime"));
                                }
                                try {
                                    stringToShare = tempjsonobj.getString("CurrentProgramName");
                                    facebook_share_map.put("name", "" + tempjsonobj.getString("CurrentProgramName"));
                                    facebook_share_map.put("description", "www.tvstation.example");
                                    if (tempjsonobj.has("content")) {
                                        facebook_share_map.put("caption", "" + tempjsonobj.getString("content"));
                                    }
                                    facebook_share_map.put("picture", "http://api.tvstation.example/c_images/station_logo_400x400.jpg");
                                    facebook_share_map.put("link", "" + tempjsonobj.getString("fb_weibo_link"));
                                    facebook_share_map.put("thumb", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }

                                process_id = tempjsonobj.getString("process_id");
                                SimpleDateFormat time12hormat = new SimpleDateFormat("h:mm a");
                                SimpleDateFormat time24hormat = new SimpleDateFormat("HH:mm");
                                String s2 = tempjsonobj.getString("CurrentProgramStartTime");
                                String s3 = tempjsonobj.getString("CurrentProgramEndTime");
                                s2 = s2.trim();
                                s3 = s3.trim();
                                // CurrentProgramPlayedTime is read without has(), so its absence
                                // throws and skips both requests that follow.
                                nowtime = tempjsonobj.getString("CurrentProgramPlayedTime");
                                starttime = "";
                                endtime = "";
                                // Same two-digit parsing as in initPlay, but written to the
                                // starttime and endtime fields because the nested like callback
                                // reads them later.
                                if (s2 != null && !"".equals(s2)) {
                                    if (s2.contains("PM") && !s2.substring(0, 2).equals("12")) {
                                        starttime = (Integer.parseInt(s2.substring(0, 2)) + 12) + ":" + s2.substring(3, 5);
                                    } else {
                                        starttime = (s2.substring(0, 2)) + ":" + s2.substring(3, 5);
                                    }
                                }
                                if (s3 != null && !"".equals(s3)) {
                                    if (s3.contains("PM") && !s3.substring(0, 2).equals("12")) {
                                        endtime = (Integer.parseInt(s3.substring(0, 2)) + 12) + ":" + s3.substring(3, 5);
                                    } else {
                                        endtime = (s3.substring(0, 2)) + ":" + s3.substring(3, 5);
                                    }
                                }
                                LogUtil.info(TAG, "like1http://admin.tvstation.example/INFO_APP_CMS/api/like?member_id=" + userid + "&pgm_id=" + process_id + "&type=" + id + "&like=1&time=" + nowtime + "&" + ResourceTaker.HTTP_EXTRA_DATA);
                                if (process_id != null && !"".equals(process_id)) {
                                    // like=1 records a like. When checksolutionapiisok accepts the
                                    // reply, reloadchat redraws the chart from the server.
                                    APIAsyncTask.req(parent, "http://admin.tvstation.example/INFO_APP_CMS/api/like?member_id=" + userid + "&pgm_id=" + process_id + "&type=" + id + "&like=1&time=" + nowtime + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                                        @Override
                                        public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                                            // Either this callback or the poll callback may close
                                            // the loading dialog first. A second dismisProgress
                                            // call does nothing, because it checks isShowing.
                                            dismisProgress();
                                            try {
                                                JSONObject tempjsonobj = Jsonhandler.parseJSON(reponse.toString());
                                                if (checksolutionapiisok(tempjsonobj)) {
                                                    reloadchat(process_id, starttime, endtime);
                                                }
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                                        }

                                        @Override
                                        public void onCanceled(APIAsyncTask task, int mode) {
                                        }
                                    });
                                }
                                if (process_id != null && !"".equals(process_id)) {
                                    // Refreshes the poll and clears vote_box first, so repeated
                                    // likes do not stack rows. There is no userid check, because
                                    // setListener sends like clicks here only when userid is
                                    // non-empty.
                                    APIAsyncTask.req(parent, "http://api.tvstation.example/INFO_APP_CMS/api/getVote?member_id=" + userid + "&process_id=" + process_id + "&type=&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                                        @Override
                                        public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                                            try {
                                                dismisProgress();
                                                JSONObject tempjsonobj = Jsonhandler.parseJSONObject(reponse.toString()).getJSONObject("vote");
                                                vote_main_box.setVisibility(View.VISIBLE);
                                                vote_title.setText(tempjsonobj.getString("question"));
                                                vote_id = tempjsonobj.getString("vote_id");
                                                selection_button = new Vector<ImageView>();
                                                vote_box.removeAllViews();
                                                for (int i = 0; i < Integer.parseInt(tempjsonobj.getString("num_of_choice")); i++) {
                                                    tempview = View.inflate(parent, R.layout.infoprognowvoteitem, null);
                                                    ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_selection_text)).setText("" + tempjsonobj.getString("choice_" + (i + 1)));
                                                    ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_selection_no)).setText("" + selection_title[i]);
                                                    if (i >= (Integer.parseInt(tempjsonobj.getString("num_of_choice")) - 1)) {
                                                        ((RelativeLayout) tempview.findViewById(R.id.infoprognowlive_vote_selection_botline)).setVisibility(View.GONE);
                                                    }
                                                    if (tempjsonobj.getString("can_vote").equals("1")) {

                                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setTag(i);
                                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setOnClickListener(InfoNowLiveFragment.this);
                                                        selection_button.add((ImageView) tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle));
                                                    } else {
                                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setVisibility(View.GONE);
                                                        ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setVisibility(View.VISIBLE);
                                                        ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setText("(" + tempjsonobj.getInt("count_percentage_" + (i + 1)) + "%)");
                                                    }
                                                    vote_box.addView(tempview);
                                                }
                                                if (tempjsonobj.getString("can_vote").equals("1")) {
                                                    view_result_button.setVisibility(View.VISIBLE);
                                                    submit_button.setVisibility(View.VISIBLE);
                                                } else {
                                                    view_result_button.setVisibility(View.GONE);
                                                    submit_button.setVisibility(View.GONE);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            }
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
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                    }

                    @Override
                    public void onCanceled(APIAsyncTask task, int mode) {
                    }
                }, true);
                break;
            case R.id.unlike_button:
                showdialogprogress();
                LogUtil.info(TAG, "like_uri0=" + uri + "?ch=" + id + "&" + ResourceTaker.HTTP_EXTRA_DATA);
                // Mirror of the like branch with like=0. The same channel refetch, time parsing,
                // chart reload and poll refresh follow.
                APIAsyncTask.req(parent, uri + "?ch=" + id + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                    @Override
                    public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                        try {
                            JSONArray tempjson = Jsonhandler.parseJSONArray(reponse.toString());
                            int k = 0;
                            if (k < tempjson.length()) {
                                JSONObject tempjsonobj = tempjson.getJSONObject(k);
                                if (tempjsonobj.has("CurrentProgramName")) {
                                    now_title.setText("" + tempjsonobj.getString("CurrentProgramName"));
                                }
                                if (tempjsonobj.has("CurrentProgramStartTime") && tempjsonobj.has("CurrentProgramEndTime")) {
                                    now_time.setText(tempjsonobj.getString("CurrentProgramStartTime") + " - " + tempjsonobj.getString("CurrentProgramEndTime"));
                                }
                                if (tempjsonobj.has("NextProgramName")) {
                                    next_title.setText("" + tempjsonobj.getString("NextProgramName"));
                                }
                                if (tempjsonobj.has("NextProgramStartTime") && tempjsonobj.has("NextProgramEndTime")) {
                                    next_time.setText(tempjsonobj.getString("NextProgramStartTime") + " - " + tempjsonobj.getString("NextProgramEndTime"));
                                }
                                try {
                                    stringToShare = tempjsonobj.getString("CurrentProgramName");
                                    facebook_share_map.put("name", "" + tempjsonobj.getString("CurrentProgramName"));
                                    facebook_share_map.put("description", "www.tvstation.example");
                                    if (tempjsonobj.has("content")) {
                                        facebook_share_map.put("caption", "" + tempjsonobj.getString("content"));
                                    }
                                    facebook_share_map.put("picture", "http://api.tvstation.example/c_images/station_logo_400x400.jpg");
                                    facebook_share_map.put("link", "" + tempjsonobj.getString("fb_weibo_link"));
                                    facebook_share_map.put("thumb", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                process_id = tempjsonobj.getString("process_id");
                                SimpleDateFormat time12hormat = new SimpleDateFormat("h:mm a");
                                SimpleDateFormat time24hormat = new SimpleDateFormat("HH:mm");
                                String s2 = tempjsonobj.getString("CurrentProgramStartTime");
                                String s3 = tempjsonobj.getString("CurrentProgramEndTime");
                                s2 = s2.trim();
                                s3 = s3.trim();
                                // The played time comes from this fresh fetch, so the dislike
                                // carries the current position in the programme.
                                nowtime = tempjsonobj.getString("CurrentProgramPlayedTime");
                                starttime = "";
                                endtime = "";
                                if (s2 != null && !"".equals(s2)) {
                                    if (s2.contains("PM") && !s2.substring(0, 2).equals("12")) {
                                        starttime = (Integer.parseInt(s2.substring(0, 2)) + 12) + ":" + s2.substring(3, 5);
                                    } else {
                                        starttime = (s2.substring(0, 2)) + ":" + s2.substring(3, 5);
                                    }
                                }
                                if (s3 != null && !"".equals(s3)) {
                                    if (s3.contains("PM") && !s3.substring(0, 2).equals("12")) {
                                        endtime = (Integer.parseInt(s3.substring(0, 2)) + 12) + ":" + s3.substring(3, 5);
                                    } else {
                                        endtime = (s3.substring(0, 2)) + ":" + s3.substring(3, 5);
                                    }
                                }
                                if (process_id != null && !"".equals(process_id)) {
                                    // like=0 records a dislike. The logged URL is written from
                                    // inside the reply callback, after the request returns.
                                    APIAsyncTask.req(parent, "http://admin.tvstation.example/INFO_APP_CMS/api/like?member_id=" + userid + "&pgm_id=" + process_id + "&type=" + id + "&like=0&time=" + nowtime + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                                        @Override
                                        public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                                            try {

                                                dismisProgress();
                                                LogUtil.info(TAG, "like0=http://admin.tvstation.example/INFO_APP_CMS/api/like?member_id=" + userid + "&pgm_id=" + process_id + "&type=" + id + "&like=0&time=" + nowtime + "&" + ResourceTaker.HTTP_EXTRA_DATA);
                                                JSONObject tempjsonobj = Jsonhandler.parseJSON(reponse.toString());
                                                if (checksolutionapiisok(tempjsonobj)) {
                                                    reloadchat(process_id, starttime, endtime);
                                                }
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                                        }

                                        @Override
                                        public void onCanceled(APIAsyncTask task, int mode) {
                                        }
                                    });
                                }
                                if (process_id != null && !"".equals(process_id)) {
                                    // Same poll refresh as in the like branch, clearing vote_box
                                    // before adding rows.
                                    APIAsyncTask.req(parent, "http://api.tvstation.example/INFO_APP_CMS/api/getVote?member_id=" + userid + "&process_id=" + process_id + "&type=&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                                        @Override
                                        public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                                            try {
                                                dismisProgress();
                                                JSONObject tempjsonobj = Jsonhandler.parseJSONObject(reponse.toString()).getJSONObject("vote");
                                                vote_main_box.setVisibility(View.VISIBLE);
                                                vote_title.setText(tempjsonobj.getString("question"));
                                                vote_id = tempjsonobj.getString("vote_id");
                                                selection_button = new Vector<ImageView>();
                                                vote_box.removeAllViews();
                                                for (int i = 0; i < Integer.parseInt(tempjsonobj.getString("num_of_choice")); i++) {
                                                    tempview = View.inflate(parent, R.layout.infoprognowvoteitem, null);
                                                    ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_selection_text)).setText("" + tempjsonobj.getString("choice_" + (i + 1)));
                                                    ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_selection_no)).setText("" + selection_title[i]);
                                                    if (i >= (Integer.parseInt(tempjsonobj.getString("num_of_choice")) - 1)) {
                                                        ((RelativeLayout) tempview.findViewById(R.id.infoprognowlive_vote_selection_botline)).setVisibility(View.GONE);
                                                    }
                                                    if (tempjsonobj.getString("can_vote").equals("1")) {

                                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setTag(i);
                                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setOnClickListener(InfoNowLiveFragment.this);
                                                        selection_button.add((ImageView) tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle));
                                                    } else {
                                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setVisibility(View.GONE);
                                                        ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setVisibility(View.VISIBLE);
                                                        ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setText("(" + tempjsonobj.getInt("count_percentage_" + (i + 1)) + "%)");
                                                    }
                                                    vote_box.addView(tempview);
                                                }
                                                if (tempjsonobj.getString("can_vote").equals("1")) {
                                                    view_result_button.setVisibility(View.VISIBLE);
                                                    submit_button.setVisibility(View.VISIBLE);
                                                } else {
                                                    view_result_button.setVisibility(View.GONE);
                                                    submit_button.setVisibility(View.GONE);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            }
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
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                    }

                    @Override
                    public void onCanceled(APIAsyncTask task, int mode) {
                    }
                });
                break;
            case R.id.infoprognowlive_vote_checkresult_button:
                // Opens the poll result page for vote_id. Tablets replace the detail pane; phones
                // push a new page.
                b.putString("id", "" + vote_id);
                b.putString("pagetype", "401");
                b.putString("type", "");
                if (Constant.isTablet) {
                    self_tab.switchDetail(new VotedetailFragmnet(b));
                } else {
                    self.addContent(new VotedetailFragmnet(b));
                }
                break;
            case R.id.infoprognowlive_vote_submit_button:
                showdialogprogress();
                // Sends the selected choice, which is 0 when no row was tapped. The poll is
                // refetched and redrawn only when checksolutionapiisok accepts the vote. Otherwise
                // the loading dialog stays until the 10-second timer in showdialogprogress closes
                // it.
                APIAsyncTask.req(parent, "http://admin.tvstation.example/INFO_APP_CMS/api/vote?vote_id=" + vote_id + "&choice=" + choice + "&member_id=" + userid + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                    @Override
                    public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                        try {
                            JSONObject tempjsonobj = Jsonhandler.parseJSONObject(reponse.toString());
                            if (checksolutionapiisok(tempjsonobj)) {
                                APIAsyncTask.req(parent, "http://api.tvstation.example/INFO_APP_CMS/api/getVote?member_id=" + userid + "&process_id=" + process_id + "&type=&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                                    @Override
                                    public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                                        try {
                                            dismisProgress();
                                            JSONObject tempjsonobj = Jsonhandler.parseJSONObject(reponse.toString());
                                            if (checksolutionapiisok(tempjsonobj)) {
                                                // This refresh does not reassign vote_id, so the
                                                // result button keeps the id from the earlier load.
                                                tempjsonobj = tempjsonobj.getJSONObject("vote");
                                                vote_main_box.setVisibility(View.VISIBLE);
                                                vote_box.removeAllViews();
                                                vote_title.setText(tempjsonobj.getString("question"));
                                                selection_button = new Vector<ImageView>();
                                                vote_box.removeAllViews();
                                                for (int i = 0; i < Integer.parseInt(tempjsonobj.getString("num_of_choice")); i++) {
                                                    tempview = View.inflate(parent, R.layout.infoprognowvoteitem, null);
                                                    ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_selection_text)).setText("" + tempjsonobj.getString("choice_" + (i + 1)));
                                                    ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_selection_no)).setText("" + selection_title[i]);
                                                    if (i >= (Integer.parseInt(tempjsonobj.getString("num_of_choice")) - 1)) {
                                                        ((RelativeLayout) tempview.findViewById(R.id.infoprognowlive_vote_selection_botline)).setVisibility(View.GONE);
                                                    }
                                                    if (tempjsonobj.getString("can_vote").equals("1")) {

                                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setTag(i);
                                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setOnClickListener(InfoNowLiveFragment.this);
                                                        selection_button.add((ImageView) tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle));
                                                    } else {
                                                        (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setVisibility(View.GONE);
                                                        ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setVisibility(View.VISIBLE);
                                                        ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setText("(" + tempjsonobj.getInt("count_percentage_" + (i + 1)) + "%)");
                                                    }
                                                    vote_box.addView(tempview);
                                                }
                                                if (tempjsonobj.getString("can_vote").equals("1")) {
                                                    view_result_button.setVisibility(View.VISIBLE);
                                                    submit_button.setVisibility(View.VISIBLE);
                                                } else {
                                                    view_result_button.setVisibility(View.GONE);
                                                    submit_button.setVisibility(View.GONE);
                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                                    }

                                    @Override
                                    public void onCanceled(APIAsyncTask task, int mode) {
                                    }
                                });
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                    }

                    @Override
                    public void onCanceled(APIAsyncTask task, int mode) {
                    }
                });
                break;
            case R.id.infoprognowlive_vote_selection_toggle_box:
                // Single-choice behaviour: every toggle is hidden, then the tapped row's toggle is
                // shown. Tag 2, the third row, sets choice to 3.
                for (int i = 0; i < selection_button.size(); i++) {
                    selection_button.get(i).setVisibility(View.INVISIBLE);
                }
                ((ImageView) v.findViewById(R.id.infoprognowlive_vote_selection_toggle)).setVisibility(View.VISIBLE);
                choice = Integer.parseInt(v.getTag().toString()) + 1;
                break;
        }
    }

    /**
     * Does nothing for a null or empty process_id. Otherwise it requests like data for the
     * programme window with start and end URL-encoded, so "15:30" becomes "15%3A30". Java requires
     * UTF-8 support, so the declared exception does not occur in practice.
     */
    private void reloadchat(String process_id, String starttime, String endtime) throws UnsupportedEncodingException {
        if (process_id == null || "".equals(process_id)) {
        } else {
            APIAsyncTask.req(parent, "http://api.tvstation.example/INFO_APP_CMS/api/getLike?pgm_id=" + process_id + "&start_time=" + URLEncoder.encode(starttime, "UTF-8") + "&end_time=" + URLEncoder.encode(endtime, "UTF-8") + "&type=" + id + "&live=1&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                @Override
                public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                    try {
                        // Both chart boxes are cleared before parsing. Each reload therefore
                        // replaces the columns instead of adding to them, and a rejected reply
                        // leaves the chart empty.
                        infoprognowlive_chat_topbox.removeAllViews();
                        infoprognowlive_chat_botbox.removeAllViews();
                        JSONObject tempjsonobj = Jsonhandler.parseJSON(reponse.toString());
                        if (checksolutionapiisok(tempjsonobj)) {
                            // The returned value is not kept, but a missing live_data throws here
                            // before any count label is written.
                            tempjsonobj.getJSONObject("live_data");
                            like_no.setText("" + tempjsonobj.getString("like"));
                            unlike_no.setText("" + tempjsonobj.getString("dislike"));
                            int j;
                            // One column per array entry. Each column is a vertical LinearLayout
                            // with weight 1, so the columns share the width evenly, and bottom
                            // gravity makes blocks stack upward from the bottom.
                            JSONArray liketist = tempjsonobj.getJSONObject("live_data").getJSONArray("like");
                            for (j = 0; j < liketist.length(); j++) {
                                LinearLayout templl = new LinearLayout(parent);
                                LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                templl.setLayoutParams(lllp);
                                templl.setGravity(Gravity.BOTTOM);
                                templl.setOrientation(LinearLayout.VERTICAL);
                                // at most 20 bars; an arrow marks a capped column
                                for (int i = 0; i < liketist.getInt(j) && i < 20; i++) {
                                    // Each unit adds one 10 by 5 pixel gray block. At 20 or more,
                                    // the first block is an up arrow instead, so 25 gives the
                                    // arrow plus 19 blocks, while 3 gives 3 gray blocks.
                                    if (i == 0 && liketist.getInt(j) >= 20) {
                                        ImageView tempchattopitem = new ImageView(parent);
                                        LinearLayout.LayoutParams style = new LinearLayout.LayoutParams(10, 5);
                                        style.setMargins(3, 0, 3, 3);
                                        tempchattopitem.setLayoutParams(style);
                                        tempchattopitem.setImageResource(R.drawable.little_up_arrow);
                                        templl.addView(tempchattopitem);
                                    } else {
                                        RelativeLayout tempchattopitem = new RelativeLayout(parent);
                                        LinearLayout.LayoutParams style = new LinearLayout.LayoutParams(10, 5);
                                        style.setMargins(3, 0, 3, 3);
                                        tempchattopitem.setLayoutParams(style);
                                        tempchattopitem.setBackgroundColor(ctx.getResources().getColor(R.color.gray));
                                        templl.addView(tempchattopitem);
                                    }
                                }
                                infoprognowlive_chat_topbox.addView(templl);
                            }
                            // The dislike columns keep the default top gravity and mirror the
                            // margins, so their blocks run downward. A value of 20 or more puts a
                            // down arrow as the first block.
                            JSONArray unliketist = tempjsonobj.getJSONObject("live_data").getJSONArray("dislike");
                            for (j = 0; j < unliketist.length(); j++) {
                                LinearLayout templlbot = new LinearLayout(parent);
                                LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                templlbot.setLayoutParams(lllp);
                                templlbot.setOrientation(LinearLayout.VERTICAL);
                                for (int i = 0; i < unliketist.getInt(j) && i < 20; i++) {
                                    if (i == 0 && unliketist.getInt(j) >= 20) {
                                        ImageView tempchatbotitem = new ImageView(parent);
                                        LinearLayout.LayoutParams style = new LinearLayout.LayoutParams(10, 5);
                                        style.setMargins(3, 3, 3, 0);
                                        tempchatbotitem.setLayoutParams(style);
                                        tempchatbotitem.setImageResource(R.drawable.little_down_arrow);
                                        templlbot.addView(tempchatbotitem);
                                    } else {
                                        RelativeLayout tempchatbotitem = new RelativeLayout(parent);
                                        LinearLayout.LayoutParams style = new LinearLayout.LayoutParams(10, 5);
                                        style.setMargins(3, 3, 3, 0);
                                        tempchatbotitem.setLayoutParams(style);
                                        tempchatbotitem.setBackgroundColor(ctx.getResources().getColor(R.color.gray));
                                        templlbot.addView(tempchatbotitem);
                                    }
                                }
                                infoprognowlive_chat_botbox.addView(templlbot);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                }

                @Override
                public void onCanceled(APIAsyncTask task, int mode) {
                }
            }, false);
        }
    }

    /**
     * Closes the shared dialog only if it is showing, so two callbacks calling it in turn do no
     * harm.
     */
    private void dismisProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    /**
     * Replaces the dialog field with a new indeterminate spinner and schedules a close after 10
     * seconds. That timer is what ends the spinner when a request fails or is cancelled, since
     * those listeners here are empty.
     */
    private void showdialogprogress() {
        dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }

            }
        }, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            LogUtil.info(TAG, "---------->pause");
            videoView.pause();
            videoView.stopPlayback();
        }

        myOrientationEventListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!video_uri.equals("")) {
            myOrientationEventListener.enable();
        }


        if (videoView != null) {
            if (video_uri == null) {
            } else {
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer MediaPlayer) {
                        videoView.start();
                        setSeekBar(Aq, id, videoView, "");
                    }
                });
                myOrientationEventListener.enable();
                videoView.setVideoURI(Uri.parse(video_uri));
                videoView.requestFocus();
            }
        }
    }

    @Override
    public void onDestroy() {
        infoprognowlive_chat_topbox.removeAllViews();
        infoprognowlive_chat_botbox.removeAllViews();
        myOrientationEventListener.disable();
        videoView.pause();
        videoView.stopPlayback();

        videoView = null;
        isfinishListen = true;
        super.onDestroy();
    }

    @Override
    public void clearview() {
        super.clearview();

        if (videoView != null) {
            videoView.pause();
        }
        LogUtil.info("language", "-eeeeeeeeeeeeeeee" + ResourceTaker.HTTP_EXTRA_DATA);

    }

    @Override
    protected View getDataforView() {
        dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
        handler.postDelayed(new Runnable() {

            @Override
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
        View view = View.inflate(parent, R.layout.infoprognowlivepage, null);
        Aq = new AQuery(view);
        // Text size comes from the text_size setting, default 14, in scaled pixels as
        // setTextSize(float) uses.
        Aq.id(R.id.infoprognowlive_title_string).getTextView().setTextSize(user_setting.getInt("text_size", 14));
        Aq.id(R.id.infoprognowlive_title).getTextView().setTextSize(user_setting.getInt("text_size", 14));
        Aq.id(R.id.infoprognowlive_date).getTextView().setTextSize(user_setting.getInt("text_size", 14));
        Aq.id(R.id.infoprognowlive_nextnews_title_string).getTextView().setTextSize(user_setting.getInt("text_size", 14));
        Aq.id(R.id.infoprognowlive_nextnews_title).getTextView().setTextSize(user_setting.getInt("text_size", 14));
        scrollView = (ScrollView) Aq.id(R.id.sv_main).getView();
        initView();
        if (self != null) {
            self.isCanOpenMenu = false;
        }
        return view;
    }


    /**
     * Refreshes the labels, share data, poll and chart from a fresh channel fetch without touching
     * playback. The time conversion here has no empty-string guard, so an empty time throws and
     * skips both the poll and the chart refresh. The poll is requested even when userid is empty.
     */
    private void reloadalldata() {
        APIAsyncTask.req(parent, uri + "?ch=" + id + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
            @Override
            public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                try {
                    JSONArray tempjson = Jsonhandler.parseJSONArray(reponse.toString());
                    int k = 0;
                    if (k < tempjson.length()) {
                        JSONObject tempjsonobj = tempjson.getJSONObject(k);
                        if (tempjsonobj.has("CurrentProgramName")) {
                            now_title.setText("" + tempjsonobj.getString("CurrentProgramName"));
                        }
                        if (tempjsonobj.has("CurrentProgramStartTime") && tempjsonobj.has("CurrentProgramEndTime")) {
                            now_time.setText(tempjsonobj.getString("CurrentProgramStartTime") + " - " + tempjsonobj.getString("CurrentProgramEndTime"));
                        }
                        if (tempjsonobj.has("NextProgramName")) {
                            next_title.setText("" + tempjsonobj.getString("NextProgramName"));
                        }
                        if (tempjsonobj.has("NextProgramStartTime") && tempjsonobj.has("NextProgramEndTime")) {
                            next_time.setText(tempjsonobj.getString("NextProgramStartTime") + " - " + tempjsonobj.getString("NextProgramEndTime"));
                        }
                        try {
                            stringToShare = tempjsonobj.getString("CurrentProgramName");
                            facebook_share_map.put("name", "" + tempjsonobj.getString("CurrentProgramName"));
                            facebook_share_map.put("description", "www.tvstation.example");
                            if (tempjsonobj.has("content")) {
                                facebook_share_map.put("caption", "" + tempjsonobj.getString("content"));
                            }
                            facebook_share_map.put("picture", "http://api.tvstation.example/c_images/station_logo_400x400.jpg");
                            facebook_share_map.put("link", "" + tempjsonobj.getString("fb_weibo_link"));
                            facebook_share_map.put("thumb", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        process_id = tempjsonobj.getString("process_id");

                        SimpleDateFormat time12hormat = new SimpleDateFormat("h:mm a");
                        SimpleDateFormat time24hormat = new SimpleDateFormat("HH:mm");
                        String s2 = tempjsonobj.getString("CurrentProgramStartTime");
                        String s3 = tempjsonobj.getString("CurrentProgramEndTime");
                        s2 = s2.trim();
                        s3 = s3.trim();
                        nowtime = tempjsonobj.getString("CurrentProgramPlayedTime");
                        starttime = "";
                        endtime = "";
                        if (s2.contains("PM") && !s2.substring(0, 2).equals("12")) {
                            starttime = (Integer.parseInt(s2.substring(0, 2)) + 12) + ":" + s2.substring(3, 5);
                        } else {
                            starttime = (s2.substring(0, 2)) + ":" + s2.substring(3, 5);
                        }
                        if (s3.contains("PM") && !s3.substring(0, 2).equals("12")) {
                            endtime = (Integer.parseInt(s3.substring(0, 2)) + 12) + ":" + s3.substring(3, 5);
                        } else {
                            endtime = (s3.substring(0, 2)) + ":" + s3.substring(3, 5);
                        }

                        APIAsyncTask.req(parent, "http://api.tvstation.example/INFO_APP_CMS/api/getVote?member_id=" + userid + "&process_id=" + process_id + "&type=&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTask.APIAsyncTaskListener() {
                            @Override
                            public void onSuccess(APIAsyncTask task, int mode, Object reponse) {
                                try {
                                    JSONObject tempjsonobj = Jsonhandler.parseJSONObject(reponse.toString()).getJSONObject("vote");
                                    vote_main_box.setVisibility(View.VISIBLE);
                                    vote_title.setText(tempjsonobj.getString("question"));
                                    vote_id = tempjsonobj.getString("vote_id");
                                    selection_button = new Vector<ImageView>();
                                    vote_box.removeAllViews();
                                    for (int i = 0; i < Integer.parseInt(tempjsonobj.getString("num_of_choice")); i++) {
                                        tempview = View.inflate(parent, R.layout.infoprognowvoteitem, null);
                                        ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_selection_text)).setText("" + tempjsonobj.getString("choice_" + (i + 1)));
                                        ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_selection_no)).setText("" + selection_title[i]);
                                        if (i >= (Integer.parseInt(tempjsonobj.getString("num_of_choice")) - 1)) {
                                            ((RelativeLayout) tempview.findViewById(R.id.infoprognowlive_vote_selection_botline)).setVisibility(View.GONE);
                                        }
                                        if (tempjsonobj.getString("can_vote").equals("1")) {

                                            (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setTag(i);
                                            (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setOnClickListener(InfoNowLiveFragment.this);
                                            selection_button.add((ImageView) tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle));
                                        } else {
                                            (tempview.findViewById(R.id.infoprognowlive_vote_selection_toggle_box)).setVisibility(View.GONE);
                                            ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setVisibility(View.VISIBLE);
                                            ((TextView) tempview.findViewById(R.id.infoprognowlive_vote_count_percentage)).setText("(" + tempjsonobj.getInt("count_percentage_" + (i + 1)) + "%)");
                                        }
                                        vote_box.addView(tempview);
                                    }
                                    if (tempjsonobj.getString("can_vote").equals("1")) {
                                        view_result_button.setVisibility(View.VISIBLE);
                                        submit_button.setVisibility(View.VISIBLE);
                                    } else {
                                        view_result_button.setVisibility(View.GONE);
                                        submit_button.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                            }

                            @Override
                            public void onCanceled(APIAsyncTask task, int mode) {
                            }
                        }, false);
                        // reloadchat is sent right after the poll request is queued. The two
                        // replies may arrive in either order and update separate views.
                        reloadchat(process_id, starttime, endtime);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailed(APIAsyncTask task, int mode, String errormsg) {
            }

            @Override
            public void onCanceled(APIAsyncTask task, int mode) {
            }
        }, false);
    }

    /**
     * Subclass with an empty callback. The fragment only enables and disables it, so orientation
     * events have no effect on the page.
     */
    class MyOrientationEventListener extends OrientationEventListener {

        public MyOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int arg0) {
        }
    }

}
