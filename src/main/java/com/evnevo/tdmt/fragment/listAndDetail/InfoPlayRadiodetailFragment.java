/*
 * Shows one radio audio item in detail with its own player, and below it a grid of the program's
 * other episodes. getDataforView inflates the layout and shows a loading dialog, then initView
 * requests the item list. The entry whose audio_id matches id fills the text, share and bookmark
 * data through initPlay, and refreshlike sets up the like buttons. A second request fills the
 * episode grid, which loads more pages as the user scrolls. The MediaPlayer comes from
 * InfoPlayRadio, so a program already playing there is picked up here. A one-second timer drives
 * the seek bar, and the flags mBoolIsInitial, isradioplaying and loadforstop decide whether a
 * prepared player starts, stays paused or only resumes.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.CommonUtillity;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.InfoPlayRadio;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the player's prepared, buffering and completion listener. The two
 * item-selected callbacks are empty, and clicks arrive through the inherited onClick path.
 */
public class InfoPlayRadiodetailFragment extends DetaiBaseFragment implements
        AdapterView.OnItemSelectedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Becomes true in onPrepared and false when another grid item is picked. Until it is true, the
     * play button calls prepareAsync instead of start, and the seek bar ignores drags.
     */
    private boolean mBoolIsInitial = false;

    /**
     * Stays null until the shared InfoPlayRadio instance is taken, either in initPlay for a
     * program that is already playing, or by the play button or a grid click.
     */
    private MediaPlayer mediaPlayer;
    private SeekBar skbProgress;
    private ImageView radioplaybutton;
    /**
     * Base endpoint; each request adds "?" or "&" to it, depending on whether it already holds a
     * query.
     */
    private String uri;
    private String pgm_id;
    /**
     * audio_id of the item on screen; a grid click replaces it with the picked item's id.
     */
    private String id;
    private TextView radiocurrenttime;
    private TextView radiofulltime;
    private RelativeLayout radioseekbox;
    /**
     * Item JSON kept for the play button, which loads its audio_link_android into the player only
     * when first pressed.
     */
    private JSONObject tempjsonobj;
    private InfoprogEpgroupAdapter ia;
    private LinearLayout infoprogreviewdetail_aboutnews_box,
            tvnewsdetail_aboutnews_list, linearlayout;
    private LinearLayout tvnewsdetail_aboutnews_box;
    private int index;
    /**
     * The play state shown by the button icon. It can be true while preparation is still pending.
     */
    private boolean isradioplaying=false;
    /**
     * When set, onPrepared leaves the player paused and shows the play icon instead of starting
     * playback. It is set by onPause and by the share button during a pending preparation.
     */
    private boolean loadforstop;
    private ImageView like_button,unlike_button;
    private TextView like_no,unlike_no;
    private Handler hand = new Handler();
    private String newstype;
    /**
     * Runs mTimerTask on its own background thread; onDestroy cancels it.
     */
    private Timer mTimer = new Timer();
    /**
     * Set once a page returns fewer than 15 items, or a paging response reads "null"; stops
     * further paging requests.
     */
    private boolean nomoredatafromapi=false;
    /**
     * Guards against a second paging request while one is in flight; each callback clears it.
     */
    private boolean loadingmore=false;

    /**
     * Empty constructor for the framework; uri, pgm_id and id stay null on this path.
     */
    public InfoPlayRadiodetailFragment() {

    }

    /**
     * Keeps the bundle in the inherited field and copies its uri, pgm_id and id strings out. The
     * annotation silences the lint check against fragments with non-default constructors.
     */
    @SuppressLint("ValidFragment")
    public InfoPlayRadiodetailFragment(Bundle bundle) {
        this.bundle = bundle;
        uri=bundle.getString("uri");
        pgm_id=bundle.getString("pgm_id");
        id=bundle.getString("id");

    }

    /**
     * Builds the whole page, including the network requests, on every call through getDataforView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=getDataforView();
        return view;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on the timer thread, so it only reads state and posts message 0, leaving the view
     * updates to handleProgress. Ticks are skipped while the player is absent or paused, and while
     * the user holds the seek bar, so the thumb is not pulled from under the finger.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;
            if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
                Log.i("check play", "\u53d1\u9001\u6d88\u606f");
                handleProgress.sendEmptyMessage(0);
            }
        }
    };
    /**
     * Constructed with no looper argument, so it handles messages on the thread that built the
     * fragment, where touching the views is allowed.
     */
    Handler handleProgress = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            if (duration > 0) {
                // Scales the playback position to the bar's range. For example, max 100, position
                // 30000 ms and duration 120000 ms give 100 * 30000 / 120000 = 25.
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
                // Treats the position in milliseconds as a date and shows only minutes and
                // seconds, so 30000 becomes "00:30", and any whole hours drop out of the text.
                Date date = new Date(position);
                DateFormat formatter = new SimpleDateFormat("mm:ss");
                String dateFormatted = formatter.format(date);
                radiocurrenttime.setText(dateFormatted);
            }
        }

    };
    /**
     * findview must run first, because setListener and every later callback use the views it
     * stores. The header TextView is taken here so that initPlay can later put the program name
     * into it.
     */
    private void initView() {



        findview();
        setListener();
        initTitle();
        headertitle_text=Aq.id(R.id.action_title).getTextView();
        // The first run happens at once and then every 1000 ms; until a player exists, each run
        // returns straight away.
        mTimer.schedule(mTimerTask, 0, 1000);
        String url=uri+(uri.contains("?")?"&":"?")+ "detail_info=" + id + "&"+ResourceTaker.HTTP_EXTRA_DATA;
        LogUtil.info("touch", "url1="+url);
        APIAsyncTask.req(parent, "" + url, httpclient,
                new APIAsyncTask.APIAsyncTaskListener() {

                    @Override
                    public void onSuccess(APIAsyncTask task, int mode,
                                          Object response) {

                        JSONArray tempjson;
                        try {
                            tempjson = Jsonhandler.parseJSONArray(response
                                    .toString());

                            // Stops at the first entry whose audio_id equals id. If none matches,
                            // no like, player or grid setup happens, and the loading dialog is
                            // closed only by the 10-second check in getDataforView.
                            for (int k = 0; k < tempjson.length(); k++) {

                                JSONObject tempjsonobj = tempjson
                                        .getJSONObject(k);
                                if (tempjsonobj.getString("audio_id").equals(id)) {
                                    index = k;
                                    refreshlike();
                                    initPlay(tempjsonobj);
                                    // The episode list is keyed by the matched entry's own pgm_id,
                                    // not by the pgm_id from the bundle.
                                    String url1=uri+(uri.contains("?")?"&":"?")+ "pgm_id=" + tempjsonobj.getString("pgm_id") + "&"+ResourceTaker.HTTP_EXTRA_DATA;
                                    LogUtil.info("touch", "url1="+url1);
                                    APIAsyncTask.req(parent, "" + url1, httpclient,
                                            new APIAsyncTask.APIAsyncTaskListener() {

                                                @Override
                                                public void onSuccess(APIAsyncTask task, int mode,
                                                                      Object response) {

                                                    JSONArray tempjson;
                                                    try {
                                                        tempjson = Jsonhandler.parseJSONArray(response
                                                                .toString());
                                                        // A new Vector replaces any earlier list, and
                                                        // initEPG hands this same reference to the adapter
                                                        // that paging appends to.
                                                        itemlist = new Vector();
                                                        if (tempjson.length() > 0)
                                                            for (int k = 0; k < tempjson.length(); k++) {

                                                                itemlist.add(tempjson.getJSONObject(k));

                                                            }
                                                        // A first page shorter than 15 items is taken as the
                                                        // whole list, so scrolling never requests more.
                                                        if(tempjson.length()<15){nomoredatafromapi=true;}
                                                        initEPG(itemlist);

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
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
                                    break;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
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
    }
    /**
     * Shared by reference between the first load, the grid adapter's own field and the paging
     * appends.
     */
    private Vector itemlist;

    /**
     * Sends a read-count update, then fills bookmark, share, title, date and body text from the
     * item. It then either adopts the shared player, stores the item for a later play press, or
     * loads the item into an existing player. A JSONException from any unguarded read is swallowed
     * by the outer catch and ends the method at that point.
     */
    private void initPlay(JSONObject tempjsonobj) {
        Log.i("check play",  "initPlay");
        try {



            String table = null, field = null, rank = null;
            // The table name depends on which flag HTTP_EXTRA_DATA carries: "tc=1" or "gb=1" picks
            // rpgm_audio, and "pt=1" picks radio_news_audio.
            if (ResourceTaker.HTTP_EXTRA_DATA.contains("tc=1")
                    || ResourceTaker.HTTP_EXTRA_DATA.contains("gb=1")) {
                table = "rpgm_audio";
                field = "counter";
                rank = "rpgm_rank_count";
            } else if (ResourceTaker.HTTP_EXTRA_DATA.contains("pt=1")) {
                table = "radio_news_audio";
                field = "counter";
                rank = "rpgm_rank_count";
            }



            String url2="http://apps.radioportal.example/global/json/update_news_readcount.php?table="+table
                    +"&field="+field
                    +"&nid="+tempjsonobj.getString("audio_id")
                    +"&rank="+rank
                    + "&"+ResourceTaker.HTTP_EXTRA_DATA;
            // Fire-and-forget: all three callbacks are empty, so the result of the count update is
            // never read.
            APIAsyncTask.req(parent, url2, httpclient,
                    new APIAsyncTask.APIAsyncTaskListener() {

                        @Override
                        public void onSuccess(APIAsyncTask task, int mode,
                                              Object response) {

                        }

                        @Override
                        public void onFailed(APIAsyncTask task, int mode,
                                             String errormsg) {

                        }

                        @Override
                        public void onCanceled(APIAsyncTask task, int mode) {

                        }
                    });
            // Index 0 holds the type tag, 1 pgm_id, 6 the audio id, 3 the title without
            // apostrophes and 2 the cover URL. initBookButton runs only after all of them are set.
            bookmark_value[0]="review_radio";
            bookmark_value[1]=pgm_id;
            bookmark_value[6]=id;
            // A missing key throws part-way through, leaving the later share entries unset, but
            // the catch lets the rest of initPlay carry on. For example, a missing fb_weibo_link
            // leaves stringToShare as the title alone, with no link or thumb entries.
            try {
                stringToShare=tempjsonobj.getString("audio_title");
                facebook_share_map.put("name", ""+tempjsonobj.getString("audio_title"));
                facebook_share_map.put("description", "www.radioportal.example");
                if(tempjsonobj.has("content"))facebook_share_map.put("caption", ""+tempjsonobj.getString("content"));
                facebook_share_map.put("picture", "http://apps.radioportal.example/c_images/logo_400x400.jpg");
                stringToShare+=tempjsonobj.getString("fb_weibo_link");
                facebook_share_map.put("link", ""+tempjsonobj.getString("fb_weibo_link"));
                facebook_share_map.put("thumb", "");

            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException n){n.printStackTrace();}
            if(tempjsonobj.has("pgm_name"))headertitle_text.setText(""+tempjsonobj.getString("pgm_name"));
          if(tempjsonobj.has("audio_title")){Aq.id(R.id.tvnewsdetail_title).text(""+tempjsonobj.getString("audio_title"));
                String s=tempjsonobj.getString("audio_title");
                // Removes every apostrophe by splitting on it and joining the pieces. "Rock 'n'
                // Roll" splits into "Rock ", "n" and " Roll", which join to "Rock n Roll".
                if(s.contains("'")){
                    String[] every=s.split("'");
                    s="";
                    for(int i=0;i<every.length;i++){
                        s+=every[i];
                    }
                }
                bookmark_value[3]=s;
            }if(tempjsonobj.has("creatdate"))Aq.id(R.id.tvnewsdetail_date).text(""+tempjsonobj.getString("creatdate"));
      if(tempjsonobj.has("content"))Aq.id(R.id.tvnewsdetail_detail).text(""+tempjsonobj.getString("content"));
            // All three texts use the saved "text_size" setting, 14 when it is unset, in
            // TextView's default unit of scaled pixels.
            Aq.id(R.id.tvnewsdetail_title)
                    .getTextView()
                    .setTextSize(user_setting.getInt("text_size", 14));
            Aq.id(R.id.tvnewsdetail_date)
                    .getTextView()
                    .setTextSize(user_setting.getInt("text_size", 14));
            Aq.id(R.id.tvnewsdetail_detail)
                    .getTextView()
                    .setTextSize(user_setting.getInt("text_size", 14));

            // The cover may come as an array, where only the first element is used because of j<1,
            // or as a string, where an empty one is skipped. If the key is absent, get throws and
            // the outer catch ends initPlay before the bookmark button and player are set up.
            if(tempjsonobj.get("audio_cover_link") instanceof JSONArray){
                for(int j=0;j < tempjsonobj.getJSONArray("audio_cover_link").length()   &&j<1;j++){
                    bookmark_value[2]=tempjsonobj.getJSONArray("audio_cover_link").getString(j);
                    facebook_share_map.put("picture", ""+tempjsonobj.getJSONArray("audio_cover_link").getString(j));
                    setshareimage(tempjsonobj.getJSONArray("audio_cover_link").getString(j));
                }
            }else{
                if(!tempjsonobj.getString("audio_cover_link").equals("")){
                    bookmark_value[2]=tempjsonobj.getString("audio_cover_link");
                    facebook_share_map.put("picture", ""+tempjsonobj.getString("audio_cover_link"));
                    setshareimage(tempjsonobj.getString("audio_cover_link"));
                }

            }
            initBookButton();
            // Without a non-empty Android audio link, the player controls are hidden and no player
            // is touched.
            if (tempjsonobj.has("audio_link_android")&&!tempjsonobj.getString("audio_link_android").equals("")) {
                Log.i("check play",  "audio link ");
                try {



                    if (mediaPlayer == null) {
                        Log.i("check play",  " no media player");
                        // The shared player is already on this program, so this code reattaches
                        // the listeners and calls onPrepared directly, because no prepare callback
                        // will come for a stream prepared earlier. That marks it initialised,
                        // shows the duration and calls start, unless loadforstop is set.
                        if(pgm_id!=null&&!pgm_id.equals("")&&pgm_id.equals(InfoPlayRadio.getPlayIngId())){
                            mediaPlayer=InfoPlayRadio.getMediaPlayerIntanse();
                            skbProgress.setSecondaryProgress(100);
                            mediaPlayer.setOnBufferingUpdateListener(this);
                            mediaPlayer.setOnPreparedListener(this);
                            mediaPlayer.setOnCompletionListener(this);
                            onPrepared(mediaPlayer);
                            isradioplaying=true;
                            radioplaybutton.setImageResource(R.drawable.pause_button_0815);
                        }else{
                            // The parameter hides the field, hence this.tempjsonobj; the play
                            // button later loads this item.
                            this.tempjsonobj=tempjsonobj;
                        }
                    } else {
                        // Reached after a grid click, which has already put a fresh shared
                        // instance in mediaPlayer. The source is loaded here, but playback waits
                        // for the play button.
                        initMediaPlayer(tempjsonobj);
                    }
                } catch (Exception e) {
                    Log.e("mediaPlayer", "error", e);
                }
            } else {
                radioseekbox.setVisibility(View.GONE);
            }

        } catch (JSONException e) {

        }

    }
    /**
     * One adapter object serves as the grid's adapter, its item-click listener and its scroll
     * listener, and it holds the same Vector that paging appends to.
     */
    private void initEPG(Vector itemlist) {



        ia = new InfoprogEpgroupAdapter(parent, itemlist);
        infoprogreviewdetail_aboutnews_gridview.setAdapter(ia);
        infoprogreviewdetail_aboutnews_gridview.setOnItemClickListener(ia);
        infoprogreviewdetail_aboutnews_gridview.setOnScrollListener(ia);



    }


    /**
     * Undoes initEPG by detaching the adapter and both listeners from the grid.
     */
    private void stopEPG(){
        infoprogreviewdetail_aboutnews_gridview.setAdapter(null);
        infoprogreviewdetail_aboutnews_gridview.setOnItemClickListener(null);
        infoprogreviewdetail_aboutnews_gridview.setOnScrollListener(null);
    }
    /**
     * If a player exists but is not meant to be playing, a preparation that finishes after the
     * page is left stays paused. Playback that is already running is left alone.
     */
    @Override
    public void onPause() {

        super.onPause();

        if(mediaPlayer!=null&& !isradioplaying){loadforstop=true;
        }
    }

    /**
     * setDataSource only works on an idle player, which is why callers stop the shared player and
     * take its instance first. Any exception is logged and swallowed before setPlayingId runs, so
     * the shared playing id is recorded only when loading succeeds. Preparation is not started
     * here.
     */
    private void initMediaPlayer(JSONObject tempjsonobj)  {
        Log.i("check play",  "initMediaPlaye");
        try {

            mediaPlayer.setDataSource(tempjsonobj.getString("audio_link_android"));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // Later calls compare this id with pgm_id, in initPlay to adopt the running player and
            // in the play button to skip reloading.
            InfoPlayRadio.setPlayingId(pgm_id);
        } catch (Exception e) {
            LogUtil.info("error","error"+e.getMessage());
        }

    }

    private void findview() {

        // This field and infoprogreviewdetail_aboutnews_box below look up the same view id, so
        // both refer to one layout.
        tvnewsdetail_aboutnews_box = (LinearLayout) Aq
                .id(R.id.tvnewsdetail_box).getView();

        tvnewsdetail_aboutnews_list = (LinearLayout) Aq.id(
                R.id.tvnewsdetail_aboutnews_list).getView();
        infoprogreviewdetail_aboutnews_box = (LinearLayout) Aq.id(
                R.id.tvnewsdetail_box).getView();

        infoprogreviewdetail_aboutnews_gridview = (GridView) Aq.id(
                R.id.infoprogreviewdetail_aboutnews_gridview).getView();

        skbProgress = (SeekBar) Aq.id(R.id.skbProgress).getView();
        // Seeking is handled by SeekBarChangeEvent, which reads mediaPlayer and mBoolIsInitial
        // from this fragment.
        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        radioplaybutton=Aq.id(R.id.radionewsdetail_seekbar_play).getImageView();
        radiocurrenttime=Aq.id(R.id.radionewsdetail_seekbar_runnungtime).getTextView();
        radiofulltime=Aq.id(R.id.radionewsdetail_seekbar_fulltime).getTextView();
        radioseekbox=(RelativeLayout) Aq.id(R.id.radionewsdetail_seekbar_box).getView();
        like_button=Aq.id(R.id.like_button).getImageView();
        unlike_button=Aq.id(R.id.unlike_button).getImageView();
        like_no=Aq.id(R.id.like_no).getTextView();
        unlike_no=Aq.id(R.id.unlike_no).getTextView();

    }

    /**
     * Only the play button is wired here; refreshlike decides the click handling for the like
     * buttons.
     */
    private void setListener() {
        radioplaybutton.setOnClickListener(this);
    }

    /**
     * A stored user_id of "null", or no user store at all, counts as logged out: the buttons then
     * only show a login reminder. When logged in, the current counts are fetched, and canLike 0
     * greys out and disables both buttons, while any other value sends their clicks to onClick.
     * Both branches mark loading as done.
     */
    private void refreshlike(){
        // The default "null" string makes a missing user_id look the same as a stored "null".
        if(userdetail==null||userdetail.getString("user_id","null").equals("null")){
            // Setting progressNumber to 1 stops the 10-second check in getDataforView from showing
            // the network error.
            progressNumber=1;
            dismisProgress();
            like_button.setImageResource(R.drawable.like_button);
            unlike_button.setImageResource(R.drawable.dislike_button);

            like_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            _self.getActivity());
                    alertDialog.setTitle(getString(R.string.prog_alert));
                    alertDialog.setMessage(getText(R.string.login_remind));
                    alertDialog.setNegativeButton(_self.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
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
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            _self.getActivity());
                    alertDialog.setTitle(getString(R.string.prog_alert));
                    alertDialog.setMessage(getText(R.string.login_remind));
                    alertDialog.setNegativeButton(_self.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                }
            });

        }else{
            // The current audio id is sent as the pgm_id parameter, and the failure and cancel
            // callbacks do nothing.
            APIAsyncTask.req(parent, "http://apps.radioportal.example/INFO_APP_CMS/api/getLike?member_id=" + userdetail.getString("user_id","") + "&pgm_id=" + id + "&live=1"+ "&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient,
                    new APIAsyncTask.APIAsyncTaskListener() {

                        @Override
                        public void onSuccess(APIAsyncTask task, int mode, Object response) {


                            try {
                                progressNumber=1;
                                dismisProgress();
                                JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response
                                        .toString());
                                if (checksolutionapiisok(tempjsonobj)) {
                                    like_no.setText(tempjsonobj.getString("like"));
                                    unlike_no.setText(tempjsonobj.getString("dislike"));
                                    // An absent canLike key counts the same as a nonzero one, so
                                    // the buttons stay active.
                                    if(tempjsonobj.has("canLike")&& tempjsonobj.getInt("canLike")==0){
                                        like_button.setImageResource(R.drawable.like_button_off);
                                        like_button.setOnClickListener(null);
                                        unlike_button.setImageResource(R.drawable.dislike_button_off);
                                        unlike_button.setOnClickListener(null);
                                    }else{
                                        like_button.setImageResource(R.drawable.like_button);
                                        unlike_button.setImageResource(R.drawable.dislike_button);
                                        like_button.setOnClickListener(InfoPlayRadiodetailFragment.this);
                                        unlike_button.setOnClickListener(InfoPlayRadiodetailFragment.this);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NullPointerException n) {
                                n.printStackTrace();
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
        }

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing when there is no dialog or it is already hidden, so every callback can call it
     * without checking first.
     */
    private void dismisProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    /**
     * Replaces the dialog field, so the delayed check closes whichever dialog the field holds 10
     * seconds later, which may be a newer one.
     */
    private void showdialogprogress() {
        dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading),
                true);
        handler.postDelayed(new Runnable() {
            // Closes the loading dialog if it is still showing after 10 seconds
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        }, 10000);
    }

    /**
     * Handles share first, then lets the inherited onClick handle its own buttons, then handles
     * the like, dislike and play buttons here.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.action_sharebutton){
            LogUtil.info("share", "----------------begin");
            // A prepared player is paused and its icon reset. If preparation is still pending but
            // playing was requested, loadforstop makes onPrepared stay paused instead.
            if (mBoolIsInitial) {
                ((ImageView) Aq.id(R.id.radionewsdetail_seekbar_play)
                        .getView()).setImageResource(R.drawable.play);

                isradioplaying=false;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();

                }
            }else if(isradioplaying){
                loadforstop=true;

            }
        }
        super.onClick(v);

        switch (v.getId()) {

            // Shows a progress dialog and sends like=1, while the dislike case sends like=0. Every
            // callback closes the dialog, and an OK response runs refreshlike again to show the
            // new counts and button state.
            case R.id.like_button:
                showdialogprogress();
                APIAsyncTask.req(parent, "http://admin.radioportal.example/INFO_APP_CMS/api/like?member_id=" + userdetail.getString("user_id","") + "&pgm_id=" + id + "&like=1"+ "&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient,
                        new APIAsyncTask.APIAsyncTaskListener() {

                            @Override
                            public void onSuccess(APIAsyncTask task, int mode, Object response) {


                                try {
                                    dismisProgress();
                                    JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response
                                            .toString());
                                    if (checksolutionapiisok(tempjsonobj)) {
                                        refreshlike();
                                    }
                                } catch (NullPointerException n) {
                                    dismisProgress();
                                    n.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(APIAsyncTask task, int mode,
                                                 String errormsg) {
                                dismisProgress();
                            }

                            @Override
                            public void onCanceled(APIAsyncTask task, int mode) {

                                dismisProgress();
                            }
                        });
                break;
            case R.id.unlike_button:
                showdialogprogress();
                APIAsyncTask.req(parent, "http://admin.radioportal.example/INFO_APP_CMS/api/like?member_id="+userdetail.getString("user_id","")+"&pgm_id="+id+"&like=0"+"&"+ResourceTaker.HTTP_EXTRA_DATA, httpclient,
                        new APIAsyncTask.APIAsyncTaskListener() {

                            @Override
                            public void onSuccess(APIAsyncTask task, int mode, Object response) {
                                try {
                                    dismisProgress();
                                    JSONObject tempjsonobj = Jsonhandler.parseJSONObject(response
                                            .toString());
                                    if (checksolutionapiisok(tempjsonobj)) {
                                        refreshlike();
                                    }
                                } catch (NullPointerException n) {
                                    dismisProgress();
                                    n.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(APIAsyncTask task, int mode,
                                                 String errormsg) {
                                dismisProgress();
                            }

                            @Override
                            public void onCanceled(APIAsyncTask task, int mode) {
                                dismisProgress();
                            }
                        });
                break;
            case R.id.radionewsdetail_seekbar_play:
                // When isMyServiceRunning reports true, the PAUSE action is broadcast before
                // anything is played here.
                if(isMyServiceRunning()){
                    Intent UpdateServiceIntent = new Intent();

                    UpdateServiceIntent.setAction("tw.android.mediaplayer.action.PAUSE");
                    parent.sendBroadcast(UpdateServiceIntent);
                }
                // If the shared player is on another program, or nothing is recorded, it is
                // stopped and a fresh instance is loaded with the stored item. When this program
                // is already recorded, the existing player is kept.
                if(pgm_id!=null&&!pgm_id.equals("")&&!pgm_id.equals(InfoPlayRadio.getPlayIngId())){
                    InfoPlayRadio.stopPlay();
                    mediaPlayer=InfoPlayRadio.getMediaPlayerIntanse();
                    initMediaPlayer(tempjsonobj);
                }
                // A prepared player resumes at once. Otherwise prepareAsync runs behind a progress
                // dialog, and onPrepared starts playback. If prepareAsync throws
                // IllegalStateException, only the dialog is closed, while the icon and flag stay
                // on playing.
                if (!isradioplaying) {
                    if (mediaPlayer!= null) {
                        ((ImageView) v).setImageResource(R.drawable.pause_button_0815);
                        isradioplaying=true;
                        if (mBoolIsInitial) {
                            mediaPlayer.start();
                        } else {
                            showdialogprogress();
                            try {
                                mediaPlayer.prepareAsync();
                            } catch (IllegalStateException e) {

                                dismisProgress();
                            }
                        }
                    }
                } else {
                    // Pausing needs a prepared player that is actually playing; otherwise the
                    // press changes nothing.
                    if (mediaPlayer!= null&& mediaPlayer.isPlaying() && mBoolIsInitial) {
                        ((ImageView) v).setImageResource(R.drawable.play);
                        isradioplaying=false;
                        mediaPlayer.pause();
                    }
                }

                break;
        }

    }

    /**
     * Also called directly from initPlay for a player that is already prepared. For example, a
     * duration of 185000 ms is shown as "03:05".
     */
    @Override
    public void onPrepared(MediaPlayer player) {

        mBoolIsInitial = true;
        if (loadforstop) {
            ((ImageView) Aq.id(R.id.radionewsdetail_seekbar_play).getView())
                    .setImageResource(R.drawable.play);
            isradioplaying=false;
        } else {
            mediaPlayer.start();
        }
        Log.e("mediaPlayer", "onPrepared");
        Date date = new Date(player.getDuration());
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        String dateFormatted = formatter.format(date);
        radiofulltime.setText(dateFormatted);
        dismisProgress();
    }

    /**
     * mBoolIsInitial stays true, so the next play press calls start, which on a completed
     * MediaPlayer plays again from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        Log.e("mediaPlayer", "onCompletion");
        ((ImageView) Aq.id(R.id.radionewsdetail_seekbar_play).getView())
                .setImageResource(R.drawable.play);
        isradioplaying=false;
    }

    /**
     * bufferingProgress is a percentage from 0 to 100 and is set directly as the secondary
     * progress, which matches a bar whose max is 100.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer player, int bufferingProgress) {
        skbProgress.setSecondaryProgress(bufferingProgress);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled Timer cannot schedule again, so this fragment object gets no more progress
        // ticks.
        if(mTimer!=null){mTimer.cancel();}
    }
    @Override
    public void setData() {
        super.setData();
    }

    /**
     * The shared player is stopped only if it is playing, but the shared playing id is always
     * cleared, so a later page will not adopt this program's player.
     */
    @Override
    public void clearview() {
        super.clearview();

        if(mediaPlayer!=null){
            if (mediaPlayer.isPlaying()) {
                InfoPlayRadio.stopPlay();
            }
        }
        InfoPlayRadio.setPlayingId("");
    }

    /**
     * Aq must be created on the new view before initView, because findview and every later lookup
     * go through it. The 10-second check shows the network error only while progressNumber is
     * still below 1, meaning refreshlike never ran.
     */
    @Override
    protected View getDataforView() {
        View view=View.inflate(parent, R.layout.infoprogradioprogdetailpage, null);
        dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading),
                true);
        handler.postDelayed(new Runnable() {
            // Shows the network error if nothing has loaded after 10 seconds
            public void run() {
                if (dialog != null && dialog.isShowing() && progressNumber < 1) {
                    dialog.dismiss();
                    dialog.cancel();

                    showDialogNetError();
                }
            }
        }, 10000);
        Aq = new AQuery(view);
        scrollView = (ScrollView) Aq.id(R.id.sv_main).getView();
        initView();

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Grid of the program's episodes. It shares the fragment's Vector, which is appended to in
     * place on each page, and it also handles item clicks and scroll-end paging.
     */
    public class InfoprogEpgroupAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
        private LayoutInflater inflater;
        private Context mContext;
        private Vector itemlist;

        public InfoprogEpgroupAdapter(Context c) {
            this.mContext = c;
            inflater = LayoutInflater.from(c);

        }

        public InfoprogEpgroupAdapter(Context c, Vector itemlist) {
            this.mContext = c;
            this.itemlist = itemlist;
            inflater = LayoutInflater.from(c);
        }

        /**
         * Counts the shared Vector directly, so the grid grows after paging once
         * notifyDataSetChanged is called.
         */
        @Override
        public int getCount() {
            return itemlist.size();
        }

        /**
         * getItem and getItemId return placeholders; onItemClick reads itemlist itself instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled cell through the ViewHolder in its tag and only inflates a layout when
         * there is no view to reuse.
         */
        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder viewholder;
            if (contentView == null) {

                contentView = inflater
                        .inflate(R.layout.listitem_sublist_item_mid, null);

                viewholder = new ViewHolder();

                viewholder.item_main = (RelativeLayout) contentView
                        .findViewById(R.id.item_main);
                viewholder.detail = (TextView) contentView
                        .findViewById(R.id.listitem_sublist_item_msg);
                viewholder.image = (ImageView) contentView
                        .findViewById(R.id.listitem_sublist_item_image);
                viewholder.sound = (ImageView) contentView
                        .findViewById(R.id.listitem_sublist_item_sound);

                contentView.setTag(viewholder);

            } else {

                viewholder = (ViewHolder) contentView.getTag();
            }
            // Each cell is a third of the screen wide with a 0.618 height ratio. For SCREEN_WIDTH
            // 1080, that is 360 wide and (int)(360 * 0.618) = 222 high.
            viewholder.item_main
                    .setLayoutParams(new RelativeLayout.LayoutParams(
                            Constant.SCREEN_WIDTH / 3,
                            (int) (Constant.SCREEN_WIDTH / 3 * 0.618)));
            JSONObject tempjsonobj = (JSONObject) itemlist.get(position);
            try {
                viewholder.detail.setVisibility(View.VISIBLE);
                viewholder.detail.setText(tempjsonobj.getString("audio_title"));
                // AQuery loads the cover with memory and file caching, scaled to a third of the
                // screen width. Only the first array element, or a non-empty string, is used.
                AQuery Aq = new AQuery(viewholder.image);

                if(tempjsonobj.get("audio_cover_link") instanceof JSONArray){
                    for(int j=0;j< tempjsonobj.getJSONArray("audio_cover_link").length()  &&j<1;j++) {
                        Aq.image(tempjsonobj.getJSONArray("audio_cover_link").getString(j), true, true, Constant.SCREEN_WIDTH / 3, 1);
                    }
                }else {
                    if (!tempjsonobj.getString("audio_cover_link").equals(""))
                        Aq.image(tempjsonobj.getString("audio_cover_link"), true, true, Constant.SCREEN_WIDTH / 3, 1);
                }

                // The sound icon is always hidden in this grid.
                viewholder.sound.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();

            }

            return contentView;
        }

        class ViewHolder {
            RelativeLayout item_main;
            ImageView sound;
            TextView detail;
            ImageView image;
        }

        /**
         * Resets the time labels and bars, makes the picked item current, clears both play flags
         * and stops the shared player. It then takes a fresh instance, so initPlay finds a
         * non-null player, loads the new source and leaves playback to the play button. Any
         * exception is only printed.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterview, View itemView,
                                int position, long itemId) {
            try {
                LogUtil.info("play", "--------------------->>");
                radiocurrenttime.setText("00:00");
                radiofulltime.setText("00:00");
                skbProgress.setSecondaryProgress(0);
                skbProgress.setProgress(0);
                tempjsonobj = (JSONObject) (itemlist)
                        .get(position);
                showdialogprogress();
                id=tempjsonobj.getString("audio_id");
                mBoolIsInitial = false;
                isradioplaying = false;

                ((ImageView) Aq
                        .id(R.id.radionewsdetail_seekbar_play).getView())
                        .setImageResource(R.drawable.play);
                InfoPlayRadio.stopPlay();
                mediaPlayer=InfoPlayRadio.getMediaPlayerIntanse();
                Bundle bundle = new Bundle();


                refreshlike();
                initPlay(tempjsonobj);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        /**
         * Acts only when scrolling stops with the last cell visible, more data expected and no
         * request in flight. The next page starts at the current item count: with 15 items loaded,
         * start=15.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // Reached the end of the grid: load the next page
                    if (view.getLastVisiblePosition() == view.getCount() - 1 &&nomoredatafromapi==false && loadingmore==false){
                        loadingmore = CommonUtillity.isNetworkAvailable(parent); // offline, req sends nothing and calls nothing back
                        APIAsyncTask.req(parent, "" + uri + (uri.contains("?") ? "&" : "?") + "pgm_id=" + pgm_id
                                        + "&start=" + itemlist.size() + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient,
                                new APIAsyncTask.APIAsyncTaskListener() {

                                    @Override
                                    public void onSuccess(APIAsyncTask task, int mode,
                                                          Object response) {
                                        loadingmore = false;

                                        JSONArray tempjson;
                                        try {
                                            tempjson = Jsonhandler.parseJSONArray(response
                                                    .toString());
                                            // The list box is made visible only when the page
                                            // holds items, but the adapter is refreshed in both
                                            // cases.
                                            if (tempjson.length() > 0) {
                                                infoprogreviewdetail_aboutnews_box.setVisibility(View.VISIBLE);
                                                for (int k = 0; k < tempjson.length(); k++) {
                                                    itemlist.add(tempjson.getJSONObject(k));
                                                }
                                            }
                                            ia.notifyDataSetChanged();
                                            // A short page, such as 7 items where 15 were
                                            // expected, marks the end of the list.
                                            if (tempjson.length() < 15) {
                                                nomoredatafromapi = true;
                                            }
                                        } catch (NullPointerException n) {
                                            // A response that reads "null" means no more pages.
                                            if(response.equals("null")){
                                                nomoredatafromapi = true;
                                            }
                                            n.printStackTrace();
                                        }catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailed(APIAsyncTask task, int mode,
                                                         String errormsg) {
                                        loadingmore = false;
                                    }

                                    @Override
                                    public void onCanceled(APIAsyncTask task, int mode) {
                                        loadingmore = false;
                                    }

                                });
                    }
                    break;
            }
        }
    }
    /**
     * While the user drags, the bar position is converted to a time in milliseconds; on release
     * the player seeks to it. Both steps are skipped until the player is prepared.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            if (mBoolIsInitial) {
                // For example, progress 50 on a bar with max 100 and a duration of 200000 ms gives
                // 50 * 200000 / 100 = 100000 ms.
                this.progress = progress * mediaPlayer.getDuration()
                        / seekBar.getMax();
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mBoolIsInitial) {

                // progress holds the last value computed during the drag.
                mediaPlayer.seekTo(progress);
            }
        }

    }
}
