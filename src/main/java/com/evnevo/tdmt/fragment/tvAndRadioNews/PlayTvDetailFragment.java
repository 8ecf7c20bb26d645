/*
 * Shows a swipeable list of TV news items, one page per item, with title, date, body text, share
 * and bookmark data, like and dislike counts, a banner and one embedded video player. onCreateView
 * takes the item list from the Constant.tv_news_list cache or from the list endpoint, builds
 * MyViewPagerAdapter and jumps to the item whose id came in the bundle. A single MyVideoView,
 * created in getDataforView, is moved onto whichever page is current by instantiateItem or
 * onPageSelected. Those methods then set currentAq and run initView, initData and initplay1 in
 * that order. A ticker thread started by beginListener drives handler_tv once a second to move the
 * seek bar and time labels, and paging stays locked while a page's video loads until playback
 * passes zero, an error occurs, or the item has no video.
 */
package com.evnevo.tdmt.fragment.tvAndRadioNews;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.fragment.listAndDetail.InfoPlayTvDetailFragment;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.APIAsyncTask.APIAsyncTaskListener;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.InfoPlayRadio;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.widget.MyVideoView;
import com.evnevo.tdmt.widget.MyViewPager;
import com.tdm.macau.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.jar.Attributes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most widgets and state used here (Aq, handler, dialog, videoView, seekBar, isPlay, isPlayOver,
 * isLoadingforpause, bookmark_value and the share map) come from DetaiBaseFragment, so the player
 * state is shared with that base class.
 */
public class PlayTvDetailFragment extends DetaiBaseFragment {
    /**
     * True while the cellular-blocked alert is on screen; the alert's dismiss listener resets it,
     * and initplay1 checks it so repeated calls do not stack several copies of the alert.
     */
    private boolean isAlertShow;
    

    /**
     * Holds the most recent duration-polling thread started by initplay1; each call to initplay1
     * replaces the reference with a new thread.
     */
    private Thread temp_thread;

    /**
     * Set to true when a page receives the player; handler_tv clears it and unlocks paging on the
     * first tick where the playback position is above zero.
     */
    private boolean firstTime;
    private ViewPager pager;
    
    /**
     * Static so that getAdapter can hand it out; every onCreateView run that builds a pager
     * overwrites it, so it always refers to the adapter built last by any instance.
     */
    private static MyViewPagerAdapter pagerAdapter;

    /**
     * Becomes true once a page request returns fewer than 15 items or the text null; after that
     * onPageScrollStateChanged requests no more pages.
     */
    private boolean nomoredatafromapi = false;


    /**
     * Banner entries from the banner endpoint; setBanner reads only the entry at position 0.
     */
    private JSONArray ad_link_jsonArray;
    
    /**
     * Items shown by the pager, one page each. The same Vector object is stored in
     * Constant.tv_news_list, so pages appended later also grow the cached list for the next
     * opening of the same URL.
     */
    private Vector <JSONObject> vtxmlmap;
    /** 當前journal的id */
    private String id;
    /** 當前播放的journal的下表 */
    private int index;
    /** 當前view的對象 */
    public AQuery currentAq;
    private static final String TAG = "PlayTvDetailFragment";
    /**
     * List endpoint from the bundle; it is the base for the first list request and for later page
     * requests, and it also chooses the read-count table in initData.
     */
    private String uri;
    /**
     * Set on destroy, on a player error, or when cellular playback is blocked; the polling threads
     * started in initplay1 end their loops once it is true.
     */
    private boolean isfinish = false;
    /**
     * Set in onDestroyView so the ticker loop in beginListener leaves after its current one-second
     * sleep.
     */
    private boolean isfinishListen;
    /** 在播完一條節目後自動播放下條 */
    private boolean isPlaycontinue;

    /** 是否已翻轉 */
    private boolean isRotated = false;

    // 僅限WiFi播放時的提示框
    private AlertDialog.Builder alertDialog;

    private String name;
    
    /**
     * Read once in initData: the first page then shows the play icon and waits instead of
     * starting, and the flag is cleared so later pages start on their own.
     */
    private boolean donotPlay;

    /**
     * Position in milliseconds that onPrepared seeks to; initData resets it to 0 for each new item
     * and the seek bar listener updates it.
     */
    int tempposition;

    /**
     * These four like and dislike widgets are rebound to the current page each time the player
     * moves, so refreshlike always works on the visible page.
     */
    private ImageView like_button;
    private ImageView unlike_button;
    private TextView like_no;
    private TextView unlike_no;
    
    



    public PlayTvDetailFragment() {
    }

    /**
     * Reads uri and id from the bundle; only the presence of the now_id_index key matters, and it
     * turns on continuous play so a finished video moves the pager to the next item.
     */
    @SuppressLint("ValidFragment")
    public PlayTvDetailFragment(Bundle bundle) {
        this.bundle = bundle;
        uri = bundle.getString("uri");
        Log.i("" , "---- tv uri"+uri);
        id = bundle.getString("id");

        if (bundle.containsKey("now_id_index")) {
            isPlaycontinue = true;
        }
    }

    /** 打開時不自動開始播放 */
    @SuppressLint("ValidFragment")
    public PlayTvDetailFragment(Bundle b, boolean donotPlay) {
        // Same setup as the bundle constructor, plus the donotPlay flag that keeps the first item
        // from starting by itself.
        bundle = b;
        this.donotPlay = donotPlay;
        LogUtil.info("donotPlay3", "..." + donotPlay);
        uri = bundle.getString("uri");
        id = bundle.getString("id");

        if (bundle.containsKey("now_id_index")) {
            isPlaycontinue = true;
        }
    }

    /**
     * The bundle must already be set by a constructor, because this method reads bundle, uri and
     * id before any other setup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // getDataforView shows the loading dialog and creates the shared video view before the
        // item list exists, so pages can later attach it.
        view = getDataforView();

        initTitle();
        
        // The title bar shows the bundle's name when given, otherwise the default TV menu string.
        if (bundle.containsKey("name")) {
            name = bundle.getString("name");
            Aq.id(R.id.action_title).text(bundle.getString("name"));
        } else {
            Aq.id(R.id.action_title).text(R.string.menu_tv);
        }
        
        // Builds the list URL and cache key: for example list.php?cat=1 becomes list.php?cat=1&
        // followed by the extra data, while plain list.php becomes list.php? followed by it.
        final String urlStr = uri + (uri.contains("?") ? "&" : "?") + ResourceTaker.HTTP_EXTRA_DATA;
        // Cache hit: the stored Vector is reused without a request, so the loading dialog is
        // closed right away.
        if (Constant.tv_news_list.containsKey(urlStr)) {
            vtxmlmap = Constant.tv_news_list.get(urlStr);
            // Scans every item and keeps the last position whose id equals the bundle id; when
            // none matches, index keeps its earlier value, which is 0 for a new fragment.
            for(int k =0 ;k<vtxmlmap.size() ;k++){
                tempjsonobj = vtxmlmap.get(k);
                try {
                    if(tempjsonobj.getString("id").equals(id)){
                        index = k ;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
            }
            // This local pager shadows the field of the same name; the field itself is not
            // assigned here.
            final ViewPager pager = (ViewPager) view.findViewById(R.id.vp_detail);
            pagerAdapter = new MyViewPagerAdapter();
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(pagerAdapter);
            pager.setSelected(true);
            
            // Jumps without animation to the opened item 200 ms after the adapter is attached;
            // onPageSelected ignores that position because instantiateItem has already set it up.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                       pager.setCurrentItem(index, false); 
                       
                }
            }, 200);
        } else {
            LogUtil.info("PlayTvDetailFragment", "正在播放的url=" + urlStr);
            // Cache miss: the list is fetched and parsed, and the loading dialog stays open until
            // refreshlike, run when the opened page is built, dismisses it.
            APIAsyncTask.req(parent, urlStr, httpclient, new APIAsyncTaskListener() {

                @Override
                public void onSuccess(APIAsyncTask task, int mode, Object response)
                        throws JSONException {
                    try {
                        // A new Vector is filled in response order, and index is taken from the
                        // matching id in the same pass, with the last match winning as in the
                        // cached branch.
                        vtxmlmap = new Vector<JSONObject>();
                        JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
                        for (int k = 0; k < tempjson.length(); k++) {
                            tempjsonobj = tempjson.getJSONObject(k);
                            if (tempjsonobj.getString("id").equals(id)) {
                                index = k;
                            }
                            vtxmlmap.add(tempjson.getJSONObject(k));

                        }

                        // The parsed list is cached under the request URL, so reopening the same
                        // list skips this request.
                        Constant.tv_news_list.put(urlStr, vtxmlmap);
                        final ViewPager pager = (ViewPager) view.findViewById(R.id.vp_detail);
                        pagerAdapter = new MyViewPagerAdapter();
                        pager.setAdapter(pagerAdapter);
                        pager.setOnPageChangeListener(pagerAdapter);
                        pager.setSelected(true);
                        
                        // Same jump as the cached branch, here after 350 ms.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                   pager.setCurrentItem(index, false); 
                                   
                            }
                        }, 350);
                        
                    } catch (NullPointerException e) {
                        // Only a NullPointerException is caught here; a JSONException leaves
                        // onSuccess, as its signature allows.
                        e.printStackTrace();
                        dismisProgress();
                    }
                   

                }

                // Both failure and cancel close the loading dialog, and no pager is built in
                // either case.
                @Override
                public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                    dismisProgress();
                }

                @Override
                public void onCanceled(APIAsyncTask task, int mode) {
                    dismisProgress();
                }
            });
        }
            return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }



    /**
     * Closes the shared loading dialog only when it exists and is showing, so calling it many
     * times, or before any dialog exists, is harmless.
     */
    private void dismisProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    /**
     * Resets progressNumber and shows a modal, indeterminate loading dialog in the parent
     * activity.
     */
    private void showdialogprogress() {
        progressNumber = 0;
        dialog =
                ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);


        // Closes the dialog after 10 s even if the like request never calls back.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismisProgress();
            }
        }, 10000);

    }

    /**
     * findview runs first so the error listener is in place before initData sets the video URI.
     */
    private void initView(AQuery aq) {
        // 获取控件
        findview(aq);

        // 初始化数据
        try {
            // A JSONException from initData is only logged, and the steps of initData after the
            // failing call do not run.
            initData(aq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends the ticker loop started by beginListener; the thread itself is not interrupted, so it
     * stops within about one second.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isfinishListen = true;
    }

    /**
     * Fills the current page (currentAq) from vtxmlmap at index: texts, share and bookmark data,
     * then player setup, banner and read-count report, in that order.
     */
    private void initData(AQuery aq) throws JSONException {
    	Log.i("initPlay", "initData");
        // Each new item starts unpaused from 0 ms unless donotPlay below says otherwise.
        isLoadingforpause = false;
        tempposition = 0;
        tempjsonobj = vtxmlmap.get(index);
        id = tempjsonobj.getString("id");
        
        //--- facebook share
        
        bookmark_value[0] = "news_tv"; // section TABLE
        // bookmark_value holds the section table at 0, the item id at 1, the first photo at 2 and
        // the quote-free title at 3.
        bookmark_value[1] = tempjsonobj.getString("id");//nid
        // Share text is header followed by fb_weibo_link; a missing header or link raises a
        // JSONException, which is caught, so the share entries after it are not written.
        try {
            stringToShare = tempjsonobj.getString("header");
            facebook_share_map.put("name", "" + tempjsonobj.getString("header"));
            facebook_share_map.put("description", "www.media-app.example");
            if(tempjsonobj.has("content")){
                facebook_share_map.put("caption", "" + tempjsonobj.getString("content"));
            }
            facebook_share_map.put("picture", "http://apps2.media-app.example/c_images/logo_400x400.jpg");

            facebook_share_map.put("link", "" + tempjsonobj.getString("fb_weibo_link"));
            stringToShare += tempjsonobj.getString("fb_weibo_link");

            facebook_share_map.put("thumb", "");
        } catch (JSONException e) {
            dismisProgress();
            e.printStackTrace();
        } catch (NullPointerException e) {
            dismisProgress();
            e.printStackTrace();
        }

        // Quote stripping example: It's live splits into It and s live, which join to Its live; a
        // trailing quote leaves no empty part because split drops trailing empty strings.
        if (tempjsonobj.has("header")) {
            aq.id(R.id.tvnewsdetail_title).text("" + tempjsonobj.getString("header"));
            String title = tempjsonobj.getString("header");
            if (title.contains("\'")) {
                String[] parts = title.split("'");
                title = "";

                for (int i = 0; i < parts.length; i++) {
                    title += parts[i];
                }
            }
            bookmark_value[3] = title;

        }

        if (tempjsonobj.has("submitdate")) {
            aq.id(R.id.tvnewsdetail_date).text("" + tempjsonobj.getString("submitdate"));
        }

        if (tempjsonobj.has("content")) {
            aq.id(R.id.tvnewsdetail_detail)
                    .text("" + tempjsonobj.getString("content"));
        }

        // The stored text_size, default 0, is applied to title, date and body through
        // TextView.setTextSize, which reads it in scaled pixels.
        int textSize = user_setting.getInt("text_size", 0);
        aq.id(R.id.tvnewsdetail_title).getTextView().setTextSize(textSize);
        aq.id(R.id.tvnewsdetail_date).getTextView().setTextSize(textSize);
        aq.id(R.id.tvnewsdetail_detail).getTextView().setTextSize(textSize);

        // The photo value may be an array or a string: from an array only element 0 is used (j <
        // 1), so an empty array sets nothing; a string is used only when not empty.
        if (tempjsonobj.has("photo")) {

            if (tempjsonobj.get("photo") instanceof JSONArray) {
                for (int j = 0; j < tempjsonobj.getJSONArray("photo").length(); j++) {
                    if (j < 1) {
                        bookmark_value[2] = tempjsonobj.getJSONArray("photo").getString(j);
                        facebook_share_map.put("picture",
                                "" + tempjsonobj.getJSONArray("photo").getString(j));

                        setshareimage(tempjsonobj.getJSONArray("photo").getString(j));
                    }
                }

            } else {
                if (!tempjsonobj.getString("photo").equals("")) {
                    bookmark_value[2] = tempjsonobj.getString("photo");
                    facebook_share_map.put("picture", "" + tempjsonobj.getString("photo"));
                    setshareimage(tempjsonobj.getString("photo"));
                }


            }
        }

        initBookButton();
        
        // Only items with a non-empty bb_link_android get the player; other items unlock paging at
        // once, since handler_tv would never unlock it.
        if (tempjsonobj.has("bb_link_android") && !tempjsonobj.getString("bb_link_android").equals("")){
            video_uri = tempjsonobj.getString("bb_link_android");
        
            // Stops radio playback and, when isMyServiceRunning reports true, broadcasts the pause
            // action before the video is started.
            InfoPlayRadio.stopPlay();
            if (isMyServiceRunning()) {
             Intent UpdateServiceIntent = new Intent();
             UpdateServiceIntent.setAction("tw.android.mediaplayer.action.PAUSE");
             parent. sendBroadcast(UpdateServiceIntent);
            }

        // The seek bar is taken from the current page, so currentAq must already point at it
        // before initData runs.
        seekBar = currentAq.id(R.id.progress_seekbar).getSeekBar();
        setLisSeek();
        // Setting isLoadingforpause makes onPrepared seek without starting, which keeps the first
        // item paused with the play icon showing.
        if(donotPlay){
            Log.i("initinitData", "dontPlay");
            currentAq.id(R.id.iv_pause).image(R.drawable.play);
            isLoadingforpause = true;
            donotPlay = false;
        }
        
        // initplay1 receives the same item stored in tempjsonobj, and its cellular path reads the
        // URL from it again.
        initplay1(aq, tempjsonobj);
        } else {
            ((MyViewPager) Aq.id(R.id.vp_detail).getView()).setScorollEnvable(true); // no video to wait for
        }

      // The content banner is only loaded on phones.
      if (!Constant.isTablet)
          initAd();      

        // Chooses the table, field and rank names for the read-count report from the extra data
        // and uri; when none of the branches match, all three stay null and the URL carries the
        // text null.
        String table = null;
        String field = null;
        String rankTable = null;
        // Checked in order: tc=1 or gb=1 first, then pt=1, then en=1, so extra data containing
        // both tc=1 and pt=1 takes the first branch.
        if (ResourceTaker.HTTP_EXTRA_DATA.contains("tc=1") || ResourceTaker.HTTP_EXTRA_DATA.contains("gb=1")) {
            if (uri.contains("putonghua=1") || uri.contains("newscat=signnews")) {
                table = "tv_newspgm";
                rankTable = "tv_newspgm_rank_count";
            } else {
                table = "search_news";
                rankTable = "tvnews_rank_count";
            }
            field = "counter";
        } else if (ResourceTaker.HTTP_EXTRA_DATA.contains("pt=1")) {
            table = "tv_news";
            field = "count";
            rankTable = "tvnews_rank_count";
        } else if (ResourceTaker.HTTP_EXTRA_DATA.contains("en=1")) {
            table = "tv_news_en";
            field = "count";
            rankTable = "tvnews_rank_count_en";
        }
        
        // Reports one read of this item; the response and any failure are ignored, since all three
        // callbacks are empty.
        String link = "http://apps2.media-app.example/global/json/update_news_readcount.php?table="+table+"&field="+field+"&rank="+rankTable+"&nid="+id+"&"+ResourceTaker.HTTP_EXTRA_DATA;
        APIAsyncTask.req(parent, link,
                httpclient, new APIAsyncTaskListener() {
                    @Override
                    public void onSuccess(APIAsyncTask task, int mode, Object response) {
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
     * Only stores the array; setBanner is what puts it on screen.
     */
    private void setbannerData(JSONArray tempjson) {
        ad_link_jsonArray = tempjson;
    
    }
    
    /**
     * Needs a non-null ad_link_jsonArray and a current page; it shows entry 0's image in the
     * ad_link view and wires that view's click.
     */
    private void setBanner() {
        
        
        try {
            // A missing image key is logged, and the click listener is still attached afterwards.
            currentAq.id(R.id.ad_link).image(ad_link_jsonArray.getJSONObject(0).getString("image"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        currentAq.id(R.id.ad_link).getImageView().setOnClickListener(
                new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens the link in a browser only when the trimmed link begins with
                            // http; other values make the click do nothing.
                            if (ad_link_jsonArray.getJSONObject(0).getString("link") != null&& ad_link_jsonArray.getJSONObject(0).getString("link").trim().startsWith("http")) {
                                    // 跳轉到瀏覽器
                                    Intent i = new Intent("android.intent.action.VIEW");
                                    i.setData(Uri.parse(ad_link_jsonArray.getJSONObject(0).getString(
                                            "link")));
                                    _self.getActivity().startActivity(i);
    
                                    // After opening the link, reports the click for this banner
                                    // id; the parsed reply is only logged.
                                    String link = "http://apps2.media-app.example/global/json/update_bannercount.php?bid="+ad_link_jsonArray.getJSONObject(0).getString("id")+"&"+ResourceTaker.HTTP_EXTRA_DATA;
                                    APIAsyncTask.req(parent, link,
                                            httpclient, new APIAsyncTaskListener() {
                                                @Override
                                                public void onSuccess(APIAsyncTask task, int mode, Object response) {
                                                    LogUtil.info("BANNER_COUNT", Jsonhandler.parseJSONArray(response.toString()).toString());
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
     * Banner data is cached per banner URL in Constant.tvnews_content_banner, so a cache hit shows
     * the banner without a request.
     */
    private void initAd() {

        final String content_bannerurl =
                "http://apps2.media-app.example/INFO_APP_CMS/api/getBanner?type=13" + "&"
                        + ResourceTaker.HTTP_EXTRA_DATA;
        if (Constant.tvnews_content_banner.containsKey(content_bannerurl)) {
            setbannerData(Constant.tvnews_content_banner.get(content_bannerurl));
            setBanner();
        } else {
            // Uses the fragment's activity as context, unlike the other requests here, which use
            // parent.
            APIAsyncTask.req(_self.getActivity(), content_bannerurl, httpclient,
                    new APIAsyncTaskListener() {

                        @Override
                        public void onSuccess(APIAsyncTask task, int mode, Object response) {

                            JSONArray tempjson = Jsonhandler.parseJSONArray(response.toString());
                            try {
                                // A first entry with an image is cached and shown; otherwise the
                                // result of parsing the text null is cached and stored without
                                // calling setBanner.
                                if (tempjson.getJSONObject(0).has("image")) {
                                    Constant.tvnews_content_banner.put(content_bannerurl, tempjson);
                                    LogUtil.info("PlayTvDetailFragment", "-------------下载好新聞內容广告数据");
                                    PlayTvDetailFragment.this.setbannerData(tempjson);
                                    PlayTvDetailFragment.this.setBanner();
                                } else {
                                    // Caching this empty result means later openings also skip the
                                    // request; an exception, such as a reply with no entry 0, is
                                    // caught before any caching, so the next call asks again.
                                    Constant.tvnews_content_banner.put(content_bannerurl,
                                            Jsonhandler.parseJSONArray("null"));
                                    LogUtil.info("PlayTvDetailFragment", "-------------沒有新聞內容广告数据");
                                    PlayTvDetailFragment.this.setbannerData(Jsonhandler
                                            .parseJSONArray("null"));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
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
     * Wires the touch, seek-bar and player listeners for the current page, then loads the item's
     * URL when Wi-Fi is connected or connecting, or when cellular use is allowed; otherwise shows
     * the cellular-blocked alert and stops the player.
     */
    @SuppressLint("NewApi")
    public void initplay1(AQuery aQuery, final JSONObject tempjsonobj) throws JSONException {
    	Log.i("initplay1", "test_play_initPlay1");
        // Only the Wi-Fi network's state is read; a CONNECTING state counts the same as CONNECTED.
        ConnectivityManager manager =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 检查wifi的连接状态
        NetworkInfo.State wifi =
                manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        
        // A touch on the player box shows hidden controls for 5 s; returning false lets the touch
        // go on to other handlers.
        currentAq.id(R.id.tvnewsdetail_playerbox).getView().setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                 // Only a hidden bar is shown and timed, so touches while it is visible do not
                 // queue more hide tasks.
                 if(currentAq.id(R.id.rl_control).getView().getVisibility() == View.GONE){
                     currentAq.id(R.id.rl_control).visibility(View.VISIBLE);
                     handler.postDelayed(new Runnable() {
                         
                         @Override
                         public void run() {
                             currentAq.id(R.id.rl_control).visibility(View.GONE);
                         }
                     }, 5000);
                 }
                return false;
            }
        });
        Log.i("", "wiki network State:"+ ((wifi == (NetworkInfo.State.CONNECTED))||(wifi == (NetworkInfo.State.CONNECTING))));
        setSeekBar();
        // Wi-Fi path, which uses video_uri set by initData.
        if ((wifi == (NetworkInfo.State.CONNECTED))||(wifi == (NetworkInfo.State.CONNECTING))) {
            videoView.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // When isLoadingforpause is set the player only seeks to tempposition and
                    // shows the play icon; otherwise it seeks, starts and sets isPlay, which
                    // handler_tv checks on each tick.
                    if (isLoadingforpause) {
                        Log.i("initplay1", "case isloadingforpause_true");
                        videoView.seekTo(tempposition);
                        currentAq.id(R.id.iv_pause)
                                .image(R.drawable.play);
                    } else {
                        Log.i("initplay1", "case isloadingforpause_false");
                        currentAq.id(R.id.iv_pause)
                                .image(R.drawable.pause_button_0815);
                        videoView.seekTo(tempposition);
                        videoView.start();
                        isPlay = true;
                    }
                }
            });
            // On completion the play icon returns and isPlayOver is set, so the next play tap or
            // seek restarts through initplay1.
            videoView.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlayOver = true;
                    currentAq.id(R.id.iv_pause).image(R.drawable.play);
                    isPlay = false;
                    Log.i("initplay1", "onComplete, isPlayOver=" + isPlayOver + ", isPlay=" + isPlay);

                    // Continuous play moves to the next page only when one exists: with 10 items,
                    // index 8 moves to 9 while index 9 stops. setCurrentItem then triggers
                    // onPageSelected, which sets up that page.
                    if (isPlaycontinue) {
                        if (index < vtxmlmap.size() - 1) {
                            ((MyViewPager) Aq.id(R.id.vp_detail).getView()).setCurrentItem(index + 1);

                        }
                    }

                }
            });
           
                    LogUtil.info(TAG, "播放地址="+ Uri.parse(video_uri));
                    LogUtil.info(TAG, "播放地址="+ video_uri);
                    videoView.setVideoURI(Uri.parse(video_uri));

       
           
            videoView.requestFocus();
            final MyVideoView videoView = this.videoView; // read once: onDestroy sets the field to null
            // Polls once a second while the duration is still zero or below and isfinish is false,
            // then ends; the local copy above keeps the loop from seeing the field set to null.
            temp_thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (videoView != null && !isfinish && videoView.getDuration() <= 0) {
                        Log.i("initPlay1", "run");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            temp_thread.start();

        } else {
            // Cellular path, taken only when iswifionly is false (its default); it sets the same
            // listeners but reads the URL from the tempjsonobj parameter.
            if (user_setting.getBoolean("iswifionly", false) == false) {
                videoView.setOnPreparedListener(new OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (isLoadingforpause) {
                            Log.i("initplay1", "case isloadingforpause_true");
                            videoView.seekTo(tempposition);
                            currentAq.id(R.id.iv_pause)
                                    .image(R.drawable.play);
                        } else {
                            Log.i("initplay1", "case isloadingforpause_false");
                            currentAq.id(R.id.iv_pause)
                                    .image(R.drawable.pause_button_0815);
                            videoView.seekTo(tempposition);
                            videoView.start();
                            isPlay = true;
                        }
                        Log.i("", "viedo111:"+videoView.getDuration());
                    }
                });
                videoView.setOnCompletionListener(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlayOver = true;
                        currentAq.id(R.id.iv_pause).image(R.drawable.play);
                        isPlay = false;
                        if (isPlaycontinue) {
                            if (index < vtxmlmap.size() - 1) {
                                ((MyViewPager) Aq.id(R.id.vp_detail).getView())
                                        .setCurrentItem(index + 1);

                            }
                        }
                    }
                });
               
                        LogUtil.info(TAG, "播放地址2="+ Uri.parse(tempjsonobj.getString("bb_link_android")));
                        LogUtil.info(TAG, "播放地址2="+ tempjsonobj.getString("bb_link_android"));
                        videoView.setVideoURI(Uri.parse(tempjsonobj
                                .getString("bb_link_android")));

              
                videoView.requestFocus();
                
                final MyVideoView videoView = this.videoView; // read once: onDestroy sets the field to null
                temp_thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        while (videoView != null && !isfinish && videoView.getDuration() <= 0) {
                            try {
                                Thread.sleep(1000);
                                Log.i("", "checkviewplaying1:"+videoView.getDuration());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("", "checkviewplaying2:"+videoView.getDuration());
                    }
                });
                temp_thread.start();
            } else {
                // isfinish stops the polling loops; the alert builder is created once per fragment
                // and reused by later calls.
                isfinish = true;
                if (alertDialog == null) {
                    try {
                        alertDialog =
                                new AlertDialog.Builder(_self.getActivity())
                                        .setTitle(R.string.prog_alert)
                                        .setMessage(R.string.setting_notallow2G3G)
                                        .setOnDismissListener(
                                                new DialogInterface.OnDismissListener() {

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
                    } catch (NoSuchMethodError e) {
                        // Fallback for platforms where AlertDialog.Builder lacks
                        // setOnDismissListener (it arrived in API 17); without that listener
                        // isAlertShow is never reset, so the alert appears once per fragment.
                        alertDialog =
                                new AlertDialog.Builder(_self.getActivity())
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
                        e.printStackTrace();
                    }

                }

                // The alert is shown only if not already on screen; the player is then paused and
                // stopped, and paging is unlocked because no playback will start here.
                if (!isAlertShow) {
                    alertDialog.show();
                    currentAq.id(R.id.progressBar).visibility(View.GONE);
                    isAlertShow = true;
                }

                videoView.pause();
                videoView.stopPlayback();
                ((MyViewPager) Aq.id(R.id.vp_detail).getView()).setScorollEnvable(true);

            }
        }

    }
    

    /**
     * Only installs the player's error listener; it is called from initView each time a page gets
     * the player.
     */
    private void findview(AQuery aq) {

        // 錯誤提示
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            // On a player error polling stops, the spinner hides, paging unlocks and the what and
            // extra codes are shown in a toast.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
            	isfinish = true;
                currentAq.id(R.id.progressBar).visibility(View.GONE);
                ((MyViewPager) Aq.id(R.id.vp_detail).getView()).setScorollEnvable(true);
                Toast.makeText(getActivity(), " error what = " + what
                        + " extra = " + extra, Toast.LENGTH_SHORT).show();
                // Returning true tells the player the error was handled, so VideoView shows no
                // error dialog of its own.
                return true;
            }
        });
    }

    /**
     * 设置滚动条
     */
    protected void setLisSeek() {

        // seekbar滑动 5s后自动隐藏
        handler_tv.postDelayed(new Runnable() {

            // Hides the control bar 5 s after the page is set up.
            @Override
            public void run() {
                currentAq.id(R.id.rl_control).visibility(View.GONE);
            }
        }, 5000);

        // A fresh page starts out not finished, so seeking only moves the position until the video
        // completes.
        isPlayOver = false;
        Log.i("iniPlay","setLisSeek, isPlayOver=" + isPlayOver);
        // 对seekbar 进行事件监听
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            double progress;

            @Override
            // 进度改变时调用的方法
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each progress change, from the user or from handler_tv's setProgress, copies the
                // player position into tempposition.
                tempposition = videoView.getCurrentPosition();
                progress = progress * videoView.getDuration() / videoView.getDuration();
                Log.i("initPlay", "onProgressChanged, progress=" + progress + "duration="
                        + videoView.getDuration() + "currentPosition=" + videoView.getCurrentPosition());
            }

            @Override
            // 开始拖动调用一次
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // After completion, letting go of the seek bar restarts the item from the dragged
            // position; before completion it just seeks there.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("initPlay", "onStopTrackingTouch, isPlayOver=" + isPlayOver);
                if (isPlayOver) {
                    // 如果播放完毕后，重新播放。
                    isPlayOver = false;
                    Log.i("iniPlay","onStopTrackingTouch, isPlayOver=" + isPlayOver);
                    // onPrepared seeks to tempposition, so storing the dragged progress here makes
                    // the restart begin at that point; for example dropping at 30000 resumes at 30
                    // s.
                    tempposition = seekBar.getProgress();
                    try {
                        Aq.id(R.id.iv_pause).image(R.drawable.pause_button_0815);
                        if (_self instanceof PlayTvDetailFragment) {
                            ((PlayTvDetailFragment) _self).initplay1(currentAq, tempjsonobj);
                        }else if(_self instanceof InfoPlayTvDetailFragment){
                            initPlay(vtxmlmap.get(index), seekBar.getProgress(), id, "");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    videoView.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Wires the rewind, fast-forward, full-screen and play/pause buttons on the current page's
     * controls.
     */
    private void setSeekBar() {

        // 快退功能
        currentAq.id(R.id.iv_before).clicked(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Jumps 400 ms: rewinding at 5000 ms seeks to 4600 ms, and fast-forward adds 400
                // in the same way.
                videoView.seekTo(videoView.getCurrentPosition() - 400);
            }
        });

        // 快进功能
        currentAq.id(R.id.iv_next).clicked(new OnClickListener() {

            @Override
            public void onClick(View view) {
                videoView.seekTo(videoView.getCurrentPosition() + 400);
            }
        });



        // The scroll view is passed to showFullSize and showSmallSize along with the player and
        // page.
        final ScrollView scrollView = (ScrollView) currentAq.id(R.id.sv_main).getView();

        // 全屏功能
        currentAq.id(R.id.iv_full).clicked(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The full-screen state is read from self when it is not null, otherwise from
                // self_tab, and decides which of the two size methods runs.
                if(self !=null){
                    if (!self.isFullScreen) {
                        showFullSize(videoView, currentAq, scrollView);

                    } else {
                        showSmallSize(videoView, currentAq, scrollView);
                    }
                }else{
                    if (!self_tab.isFullScreen) {
                        showFullSize(videoView, currentAq, scrollView);

                    } else {
                        showSmallSize(videoView, currentAq, scrollView);
                    }
                }

            }
        });

        // 暂停开关
        currentAq.id(R.id.iv_pause).clicked(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // 播放完成后重新播放，按钮变成暂停按钮
                if (isPlayOver) {
                    // After completion a tap restarts from 0 through initplay1 and shows the pause
                    // icon right away.
                    isPlayOver = false;
                    Log.i("iniPlay", "onClick, isPlayOver=" + isPlayOver);
                    tempposition = 0;
                    try {
                        currentAq.id(R.id.iv_pause).image(R.drawable.pause_button_0815);
                        if (_self instanceof PlayTvDetailFragment) {
                            ((PlayTvDetailFragment) _self).initplay1(currentAq, tempjsonobj);
                        } else if (_self instanceof InfoPlayTvDetailFragment
                                 && vtxmlmap != null
                                && seekBar != null) {
                            
                            initPlay(vtxmlmap.get(index), seekBar.getProgress(), id, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (isPlay) {
                    // A playing video pauses; clearing isPlay also makes handler_tv keep it paused
                    // on later ticks.
                    currentAq.id(R.id.iv_pause).image(R.drawable.play);
                    isPlay = false;
                    Log.i("iniPlay", "onClick, isPlay=" + isPlay);
                    videoView.pause();
                } else {
                    // Neither finished nor playing: resumes playback and sets isPlay.
                    currentAq.id(R.id.iv_pause).image(R.drawable.pause_button_0815);
                    isPlay = true;
                    videoView.start();
                }
            }
        });

    }

    /**
     * Starts at most one ticker per fragment, because the thread field is checked and never
     * cleared here; the same ticker keeps serving each page as the player moves.
     */
    private void beginListener() {

        if (thread == null) {
            thread = new Thread() {

                @Override
                public void run() {
                    // Sleeps one second and then posts an empty message to handler_tv, until
                    // onDestroyView sets isfinishListen; an interrupted sleep just posts early.
                    while (!isfinishListen) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {

                        }
                        handler_tv.sendEmptyMessage(0);

                    }
                }
            };
            thread.start();

        }
    }

    /**
     * Runs on the main thread once per ticker message and syncs the seek bar, time labels and
     * spinner with the player, which the ticker thread could not touch itself.
     */
    private Handler handler_tv = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 进行seekbar 时间线的动态监听与显示
            if (currentAq == null || videoView == null) {
                // Skips the tick until a page is current, and after onDestroy has set videoView to
                // null.
                return;
            }
            // The seek bar is looked up from the current page on every tick, so it follows the
            // player when the page changes.
            SeekBar seekBar = currentAq.id(R.id.progress_seekbar).getSeekBar();
            int position = videoView.getCurrentPosition();
            int duration = videoView.getDuration();

            LogUtil.info("share1", "videoView.getBufferPercentage()"
                    + videoView.getBufferPercentage());
            LogUtil.info("share1", "videoView.getDuration()"
                    + videoView.getDuration());
            LogUtil.info("share1", "videoView.getCurrentPosition()"
                    + videoView.getCurrentPosition());
            LogUtil.info("duration_position", "duration="+duration+"------position="+position);
            // Nothing is updated until the player reports a duration above zero, that is, until
            // the media has been prepared.
            if (duration > 0){
                LogUtil.info("share1", "isPlay="+isPlay);
                // Pauses on every tick where isPlay is false, which also holds a video paused by
                // onPause.
                if(!isPlay){
                    videoView.pause();
                }
                // Progress and max are in milliseconds: the bar's max is the duration and its
                // progress the current position.
                seekBar.setProgress(videoView.getCurrentPosition());
                // Times are formatted from a Date as mm:ss, so only the minute and second fields
                // show: 3725000 ms reads 02:05.
                Date date = new Date(videoView.getCurrentPosition());
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                String dateFormatted = formatter.format(date);
                currentAq.id(R.id.tv_current_positon).text(dateFormatted);

                // Buffered part in milliseconds: 40 percent of a 120000 ms video gives a secondary
                // progress of 48000.
                seekBar.setSecondaryProgress(videoView.getBufferPercentage()*videoView.getDuration()/100);
                seekBar.setMax(videoView.getDuration());
                date = new Date(videoView.getDuration());
                formatter = new SimpleDateFormat("mm:ss");
                dateFormatted = formatter.format(date);
                currentAq.id(R.id.tv_current_during).text(dateFormatted);
                currentAq.id(R.id.progressBar).visibility(View.GONE);

                LogUtil.info(TAG, "进度条长度=" + duration);
                
                // Paging unlocks on the first tick after a page gets the player where the position
                // is above zero, meaning playback has really begun.
                if(firstTime){
                    if(videoView.getCurrentPosition() > 0){
                      firstTime = false ;
                      ((MyViewPager) Aq.id(R.id.vp_detail).getView()).setScorollEnvable(true);
                    }
                }
                
            }

        };


    };

    /**
     * Sets up the like and dislike buttons for the current item: logged-out users get buttons that
     * show a login reminder; logged-in users get counts and state from the server.
     */
    private void refreshlike() {
        // A missing user_id falls back to the text null, which counts as logged out the same as a
        // null userdetail.
        if (userdetail == null || userdetail.getString("user_id", "null").equals("null")) {
            dismisProgress();
            like_button.setImageResource(R.drawable.like_button);
            unlike_button.setImageResource(R.drawable.dislike_button);
            // Both logged-out click handlers only show the login reminder and send nothing.
            like_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
                    alertDialog.setTitle(getString(R.string.prog_alert));
                    alertDialog.setMessage(getText(R.string.login_remind));
                    alertDialog.setNegativeButton(_self.getString(R.string.common_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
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
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialog.show();
                }
            });
            return;
        }

        // Fetches like and dislike counts for the current id; failures and cancels leave the
        // widgets unchanged.
        APIAsyncTask.req(parent, "http://apps2.media-app.example/INFO_APP_CMS/api/getLike?member_id="
                + userdetail.getString("user_id", "") + "&pgm_id=" + id + "&live=0&&"
                + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {

            @Override
            public void onSuccess(APIAsyncTask task, int mode, Object response) {
                try {
                    dismisProgress();
                    JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());
                    // Counts are shown only when checksolutionapiisok accepts the reply.
                    if (checksolutionapiisok(tempjsonobj)) {
                        like_no.setText(tempjsonobj.getString("like"));
                        unlike_no.setText(tempjsonobj.getString("dislike"));
                        // canLike equal to 0 greys out both buttons and removes their clicks;
                        // otherwise clicks go to this fragment's onClick, which sends the vote.
                        if (tempjsonobj.has("canLike") && tempjsonobj.getInt("canLike") == 0) {
                            like_button.setImageResource(R.drawable.like_button_off);
                            like_button.setOnClickListener(null);
                            unlike_button.setImageResource(R.drawable.dislike_button_off);
                            unlike_button.setOnClickListener(null);
                        } else {
                            like_button.setImageResource(R.drawable.like_button);
                            unlike_button.setImageResource(R.drawable.dislike_button);
                            like_button.setOnClickListener(PlayTvDetailFragment.this);
                            unlike_button.setOnClickListener(PlayTvDetailFragment.this);
                        }
                    }
                } catch (JSONException e) {
                    dismisProgress();
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    dismisProgress();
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


    /**
     * Marks playback as stopped without calling pause; the next handler_tv tick pauses the player
     * because isPlay is false.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info("share", "-----------------begin for onpause");
        // In both branches isLoadingforpause is set, so if the player is prepared again it seeks
        // without starting.
        if (currentAq != null && isPlay) {
            LogUtil.info("share", "-----------------begin for tv1");

            VideoView vitamioView =
                    (VideoView) (currentAq.id(R.id.VideoView01).getView());
            currentAq.id(R.id.iv_pause).image(R.drawable.play);
            isPlay = false;
            isLoadingforpause = true;
        } else {
            LogUtil.info("share", "-----------------begin for tv2");
            isLoadingforpause = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles the like and dislike buttons here, then passes every click to the base class for its
     * shared buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A vote sends like=1 for the current id with a loading dialog up, and a refresh runs
            // after a reply that checksolutionapiisok accepts.
            case R.id.like_button:
                showdialogprogress();
                APIAsyncTask.req(parent, "http://appadmin.media-app.example/INFO_APP_CMS/api/like?member_id="
                        + userdetail.getString("user_id", "") + "&pgm_id=" + id + "&like=1&"
                        + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {

                    @Override
                    public void onSuccess(APIAsyncTask task, int mode, Object response) {
                        try {
                            dismisProgress();
                            JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());
                            if (checksolutionapiisok(tempjsonobj)) {
                                refreshlike();
                            }
                        } catch (NullPointerException e) {
                            dismisProgress();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                        dismisProgress();
                    }

                    @Override
                    public void onCanceled(APIAsyncTask task, int mode) {
                        dismisProgress();
                    }

                });
                break;
            // Same request with like=0 for a dislike.
            case R.id.unlike_button:
                showdialogprogress();
                APIAsyncTask.req(parent, "http://appadmin.media-app.example/INFO_APP_CMS/api/like?member_id="
                        + userdetail.getString("user_id", "") + "&pgm_id=" + id + "&like=0&"
                        + ResourceTaker.HTTP_EXTRA_DATA, httpclient, new APIAsyncTaskListener() {

                    @Override
                    public void onSuccess(APIAsyncTask task, int mode, Object response) {
                        try {
                            dismisProgress();
                            JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response.toString());
                            if (checksolutionapiisok(tempjsonobj)) {
                                refreshlike();
                            }
                        } catch (NullPointerException e) {
                            dismisProgress();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                        dismisProgress();
                    }

                    @Override
                    public void onCanceled(APIAsyncTask task, int mode) {
                        dismisProgress();
                    }

                });
                break;
            default:
                break;
        }
        // Runs for every click, including like and unlike, after their requests are started.
        super.onClick(v);
        // Back from a search result opens the sliding menu of self when self exists; the self_tab
        // branch does nothing.
        if (v.getId() == R.id.action_backbutton) {
            if (bundle.containsKey("fromSearch")) {
                if(self !=null){
                    self.getSlidingMenu().showMenu();
                }else if(self_tab !=null){
                   
                }
            }
        }
    }

    /**
     * Stops polling threads, halts playback and drops the player reference, which handler_tv then
     * treats as a reason to skip ticks.
     */
    @Override
    public void onDestroy() {
        isfinish = true;
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
        }
        videoView = null;
        super.onDestroy();
    }

    @Override
    public void clearview() {
        super.clearview();
    }


    /**
     * Shows the loading dialog, inflates the detail layout into Aq and creates the shared player
     * that pages attach later.
     */
    @Override
    protected View getDataforView() {

        dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
        // After 10 s, a dialog still showing while progressNumber is below 1 is closed and
        // replaced by the network error dialog.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                {
                    if (dialog != null && dialog.isShowing() && progressNumber < 1) {
                        dialog.dismiss();
                        dialog.cancel();
                        showDialogNetError();
                    }
                }
            }
        }, 10 * 1000);


        view = View.inflate(parent, R.layout.tvnews_detail, null);

        Aq = new AQuery(view);

        // 初始化播放器
        Attributes m_attributeSet = new Attributes();
        // The player fills the width, wraps its height and is centred in its parent page's player
        // box.
        videoView = new MyVideoView(parent);
        LayoutParams lp =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // onPause finds the player through this id.
        videoView.setId(R.id.VideoView01);
        videoView.setLayoutParams(lp);

        return view;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns a new array of the same element type and the new size, holding the old elements up
     * to the shorter length: growing 15 to 30 copies 15 and leaves 15 nulls, shrinking 30 to 10
     * keeps the first 10, and size 0 gives an empty array.
     */
    private static Object resizeArray(Object oldArray, int newSize) {
        int oldSize = java.lang.reflect.Array.getLength(oldArray);
        Class elementType = oldArray.getClass().getComponentType();
        Object newArray = java.lang.reflect.Array.newInstance(elementType, newSize);
        int preserveLength = Math.min(oldSize, newSize);
        if (preserveLength > 0) {
            System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
        }
        return newArray;
    }

    /**
     * Static, so it returns the adapter built last by any instance, or null before any was built.
     */
    public static PagerAdapter getAdapter() {
        return pagerAdapter;
    }

    /**
     * Builds one page view per item and caches it in views; it also listens to page changes to
     * move the player and load more items.
     */
    private class MyViewPagerAdapter extends PagerAdapter implements OnPageChangeListener {

        /**
         * Sized from the list at construction; instantiateItem resizes it whenever more items have
         * been appended.
         */
        private View[] views = new View[vtxmlmap.size()];



        /**
         * Empty, so pages stay in the container and in views once built, and instantiateItem never
         * rebuilds them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Growing the cache before indexing keeps positions added by a later page request
            // inside the array.
            views = (View[]) resizeArray(views, vtxmlmap.size());


            // Each position is inflated and added to the container only once; later calls return
            // the cached view.
            if (views[position] == null) {
                View view;
                if(self !=null){
                    view = View.inflate(self, R.layout.tvnewsdetailpage, null);
                }else{
                    view = View.inflate(self_tab, R.layout.tvnewsdetailpage, null);
                }
                // Only the page at index gets the player while it is built; pages reached later
                // get it in onPageSelected.
                if (index == position) {
                    LogUtil.info("share", "----position" + index);
                    // firstTime and the locked pager keep swiping off until handler_tv sees
                    // playback move past zero.
                    firstTime = true;
                    AQuery aq = new AQuery(view);
                    ((MyViewPager) Aq.id(R.id.vp_detail).getView()).setScorollEnvable(false);
                    currentAq = aq;
                    currentAq.id(R.id.progressBar).visibility(View.VISIBLE);
                    // The play-all button shows continuous play at half opacity; tapping it flips
                    // isPlaycontinue and the opacity together.
                    if (isPlaycontinue) {
                        aq.id(R.id.tv_playallbutton).getView().setAlpha((float) 0.5);
                    } else {
                        aq.id(R.id.tv_playallbutton).getView().setAlpha((float) 1.0);
                    }

                    currentAq.id(R.id.tv_playallbutton).clicked(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isPlaycontinue) {
                                isPlaycontinue = false;
                                v.setAlpha((float) 1.0);
                            } else {
                                isPlaycontinue = true;
                                v.setAlpha((float) 0.5);
                            }
                        }
                    });
                    RelativeLayout rl_play =
                            (RelativeLayout) currentAq.id(R.id.tvnewsdetail_playerbox).getView();
                    // Index 0 puts the player first among the box's children, so later children
                    // such as the controls are drawn over it.
                    rl_play.addView(videoView, 0);
                    // currentAq must point at this page before initView, because initData and
                    // initplay1 reach the page through it.
                    initView(aq);

                    like_button = (ImageView) aq.id(R.id.like_button).getView();
                    unlike_button = (ImageView) aq.id(R.id.unlike_button).getView();
                    like_no = (TextView) aq.id(R.id.like_no).getView();
                    unlike_no = (TextView) aq.id(R.id.unlike_no).getView();
                    scrollView = (ScrollView) view.findViewById(R.id.sv_main);
                    // refreshlike runs after the four like widgets are bound, and beginListener
                    // starts the one ticker thread.
                    refreshlike();
                    beginListener();

                }

                container.addView(view);

                views[position] = view;
            }
            // isViewFromObject compares by identity, so the same view object is returned as the
            // page key.
            return views[position];

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Reads the live list size, so items appended by a page request show up after
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            LogUtil.info(TAG, "pager.size=" + vtxmlmap.size());
            return vtxmlmap.size();
        }

        /**
         * State 0 is ViewPager's idle state, so more items are requested only after a swipe has
         * settled.
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {
            
            switch (arg0) {
                case 0:
                    // Triggers on the second-to-last item: with 15 items, settling on index 13
                    // asks for items from start=15.
                    if ( index == vtxmlmap.size() - 2) {
                        // There is no in-flight guard, so settling on that page again before the
                        // reply arrives sends another request.
                        if (!nomoredatafromapi) {
                            APIAsyncTask.req(parent, "" + uri
                                    + (uri.contains("?") ? "&" : "?") + "start=" + vtxmlmap.size()
                                    + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient,
                                    new APIAsyncTaskListener() {

                                        @Override
                                        public void onSuccess(APIAsyncTask task, int mode,
                                                Object response) {
                                            try {
                                                dismisProgress();
                                                JSONArray tempjson =
                                                        Jsonhandler.parseJSONArray(response
                                                                .toString());
                                                for (int k = 0; k < tempjson.length(); k++) {
                                                    tempjson.getJSONObject(k);

                                                    vtxmlmap
                                                            .add(tempjson.getJSONObject(k));

                                                }
                                                // A full reply keeps paging open; with 15 items, a
                                                // reply of 15 gives 30 and allows another request,
                                                // while a reply of 7 gives 22 and ends paging.
                                                if (tempjson.length() < 15) {
                                                    nomoredatafromapi = true;
                                                }
                                                LogUtil.info("PlayTvDetailFragment", "当前的id--------------->"
                                                        + index);
                                                // Goes through the static field, which holds the
                                                // adapter built last.
                                                pagerAdapter.notifyDataSetChanged();

                                            } catch (NullPointerException e) {
                                                // A reply whose items cannot be read ends paging
                                                // only when the raw reply is the text null.
                                                if (response.equals("null")) {
                                                    nomoredatafromapi = true;
                                                }
                                                e.printStackTrace();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            LogUtil.info("pagesize",
                                                    "pagersize=" + vtxmlmap.size() + ", index="
                                                            + index);
                                        }

                                        @Override
                                        public void onFailed(APIAsyncTask task, int mode,
                                                String errormsg) {

                                        }

                                        @Override
                                        public void onCanceled(APIAsyncTask task, int mode) {
                                        }
                                    });
                        }
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            
        }

        /**
         * Moves the shared player to the selected page and sets that page up as current, with the
         * same steps instantiateItem uses for the opened page.
         */
        @Override
        public void onPageSelected(int position) {
            
            LogUtil.info("PlayTvDetailFragment", "----------scroll to"+position);
            if (position == index) return; // the opened page is set up in instantiateItem
            
            // Paging is locked again below until the new page's playback passes zero.
            firstTime = true;
            // Stops the player and detaches it from its old page; before any page is current there
            // is nothing to detach.
            if(currentAq !=null){
              videoView.pause();
              videoView.stopPlayback();
              ViewGroup group = (ViewGroup) videoView.getParent();
              group.removeView(videoView);
            }
            // Marks playback as finished, though setLisSeek, run from initData, clears the flag
            // again.
            isPlayOver = true;
            AQuery aq = new AQuery(views[position]);
            currentAq = aq;
            
            currentAq.id(R.id.progressBar).visibility(View.VISIBLE);
            // index must change before initView, because initData reads the item at index.
            index = position;
          ((MyViewPager) Aq.id(R.id.vp_detail).getView()).setScorollEnvable(false);
          RelativeLayout rl_play =
                  (RelativeLayout) currentAq.id(R.id.tvnewsdetail_playerbox).getView();
          // views[position] must already be built by instantiateItem, since the player is added to
          // that page's player box.
          rl_play.addView(videoView, 0);
          initView(aq);
          
          if (isPlaycontinue) {
              aq.id(R.id.tv_playallbutton).getView().setAlpha((float) 0.5);
          } else {
              aq.id(R.id.tv_playallbutton).getView().setAlpha((float) 1.0);
          }

          currentAq.id(R.id.tv_playallbutton).clicked(new OnClickListener() {

              @Override
              public void onClick(View v) {
                  if (isPlaycontinue) {
                      isPlaycontinue = false;
                      v.setAlpha((float) 1.0);
                  } else {
                      isPlaycontinue = true;
                      v.setAlpha((float) 0.5);
                  }
              }
          });
          
          like_button = (ImageView) aq.id(R.id.like_button).getView();
          unlike_button = (ImageView) aq.id(R.id.unlike_button).getView();
          like_no = (TextView) aq.id(R.id.like_no).getView();
          unlike_no = (TextView) aq.id(R.id.unlike_no).getView();
          // Rebinding the like widgets to this page before refreshlike makes the counts update on
          // the visible page.
          scrollView = (ScrollView) views[position].findViewById(R.id.sv_main);
          refreshlike();
            
        }
        
    }



}
