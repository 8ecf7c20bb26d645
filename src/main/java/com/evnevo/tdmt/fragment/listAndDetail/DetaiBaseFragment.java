package com.evnevo.tdmt.fragment.listAndDetail;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.facebook.FacebookException;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.evnevo.tdmt.ListDetailActivity;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.database.DbHelper;
import com.evnevo.tdmt.date.Custommenu;
import com.evnevo.tdmt.date.DataMenu;
import com.evnevo.tdmt.date.PGMdate;
import com.evnevo.tdmt.date.RadioPGM;
import com.evnevo.tdmt.date.Radiolive;
import com.evnevo.tdmt.fragment.MainFragment;
import com.evnevo.tdmt.fragment.MemberdetailFragment;
import com.evnevo.tdmt.fragment.MemberloginFragment;
import com.evnevo.tdmt.fragment.NewfirstFragment;
import com.evnevo.tdmt.fragment.VotelistFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.NewssecordFragment;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.evnevo.tdmt.service.MediaPlayerService;
import com.evnevo.tdmt.take.UnitTaker;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.APIAsyncTask.APIAsyncTaskListener;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.InfoPlayRadio;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.LanguageManager;
import com.evnevo.tdmt.util.LogUtil;
import com.evnevo.tdmt.util.MtelUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.evnevo.tdmt.util.ThreadUtil;
import com.evnevo.tdmt.widget.ImageViewCircle;
import com.evnevo.tdmt.widget.MyGallery;
import com.evnevo.tdmt.widget.MyVideoView;
import com.evnevo.tdmt.widget.TurnplateView;
import com.evnevo.tdmt.widget.TurnplateView.OnTurnplateListener;
import com.tdm.macau.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情类的基类.
 */
public abstract class DetaiBaseFragment extends Fragment implements
        OnClickListener, OnItemSelectedListener, OnTurnplateListener {
    /**
     * Log tag for the messages this class writes through Log and LogUtil.
     */
    private static final String TAG = "DetailBaseFragment";
    // 1.reference
    protected DetaiBaseFragment _self;
    protected View view;
    /**
     * Host references set in onAttach by exact class match: self when the host is MyActivity,
     * self_tab when it is ListDetailActivity, so at most one is non-null. Many branches pick their
     * path by testing self != null, and a host of any other class leaves both null, so those
     * branches throw NullPointerException.
     */
    protected MyActivity self;
    protected ListDetailActivity self_tab;
    /**
     * The host cast to FragmentActivity in onAttach; it supplies dialogs, broadcasts, service
     * starts and the context for every APIAsyncTask request.
     */
    protected FragmentActivity parent;
    /**
     * When non-null, onConfigurationChanged scrolls it to the top and then to y 2 after 800 ms;
     * setSeekBar works on its own local ScrollView found under R.id.sv_main, not on this field.
     */
    protected ScrollView scrollView;// 专门实现滑动的scrollView
    /**
     * Root AQuery for the detail layout; nearly every UI helper looks views up through it, so it
     * must be assigned before initTitle, initPlay, setradiobar or either menu setup runs.
     * showFullSize and showSmallSize compare it with the player's AQuery.
     */
    public AQuery Aq;
    /**
     * AQuery that holds the player controls, stored by setSeekBar; the handler reads the VideoView
     * and seek bar through it on every tick and does nothing while it is still null.
     */
    protected AQuery videoviewAq;
    /**
     * Preferences file user_setting, opened in onCreate; the keys read here are language,
     * isMenuSave, iswifionly, text_size and sound.
     */
    protected SharedPreferences user_setting;
    protected SharedPreferences.Editor editor;
    /**
     * Preferences file userdetail with its editor: user_id holds the logged-in id, with the string
     * "null" as the logged-out default that every login check compares against, and radio_channel
     * remembers the last radio channel.
     */
    protected SharedPreferences userdetail;
    protected SharedPreferences.Editor userdetail_pe;
    protected Context ctx;
    /**
     * db, DH and isdbopen form one connection state: openDB replaces DH with a new helper and sets
     * isdbopen, closeDB closes only the helper currently in DH, and insertdata and updatedata
     * expect db to be open already.
     */
    protected SQLiteDatabase db;
    protected DbHelper DH;
    protected boolean isdbopen;
    /**
     * Set in onCreate from the static ResourceTaker.testhttpclient, so every fragment of this kind
     * sends its requests through one client.
     */
    protected HttpClient httpclient = null;
    protected ProgressDialog dialog;
    protected Dialog feedDialog;// facebook share
    /**
     * When true, onConfigurationChanged leaves the tablet back button as it is on rotation.
     */
    protected boolean isnewFirst;// 是否是newfirst的内页

    // 顶部common
    protected TextView headertitle_text;
    protected ImageView headertitle_image, bookmarkbutton;

    // 2.common value输入
    protected String stringToShare;// facebook share
    /**
     * Decoded share picture, written from a pool thread in setshareimage.
     */
    protected Bitmap bmpToShare;// facebook share
    /**
     * Share data keyed by name, description, caption, picture, link and thumb; initvalue fills it,
     * showDialog copies the keys that are present into the feed dialog, and the share button reads
     * name and link.
     */
    protected HashMap facebook_share_map = new HashMap();// 分享的数据时facebook时使用的内容数据啊
    /**
     * Static path of the last saved share image, set by setshareimage and attached by startEmail1;
     * being static, every instance sees the most recent download.
     */
    protected static String fileName;
    /**
     * Sound id returned by SoundPool.load in initSounds and played by playSound.
     */
    protected int alertId;// 声音id
    /**
     * Menu groups with their entries; getMenus, getMenuForTurn, getMenusFromDataBase and getPGMs
     * all iterate it, so it must be set before any of them runs.
     */
    protected List<Custommenu> custommenuList;// menu数据
    protected Bundle bundle;
    protected Vector clearlist = new Vector();
    protected boolean isfinish = false;
    /**
     * Values for bookmark_table, one per name in bookmark_columns at the same position: slot 5 is
     * set in onCreate, slot 4 in initBookButton, and slots 0, 1, 2, 3 and 6 in initvalue.
     * getrecordid matches a row on all seven, so a bookmark is found only when every slot equals
     * the stored value.
     */
    protected String[] bookmark_value = { "", "", "", "", "", "", "" };
    /**
     * Link of the last video that initPlay started.
     */
    protected String video_uri = "";
    protected String[] bookmark_columns = { "pgm_cast", "pgm_id", "img_uri",
            "desc", "owner_id", "lang", "video_id" };
    /** slide menu */
    private int currentno;
    /**
     * Count of stored menu rows, set by getMenusFromDataBase.
     */
    protected int selectednumber = 0;
    /**
     * Shared by two features: the radio bar keeps the channel here as 0 or 1, and the video
     * completion listener increments it to play the next entry of tempjson, so either feature can
     * move the other's position.
     */
    private int index;
    /**
     * While true, the next gallery selection clears it instead of playing the wheel sound.
     */
    private boolean isFirstClicked;
    /**
     * Turnplate menu view, created once by setwheelmenu and reused on later calls.
     */
    private TurnplateView menuView;
    /**
     * openanim and closeanim are rebuilt by each menu setup; in the gallery variant tempanim holds
     * the one the buttons play next.
     */
    private Animation openanim, closeanim, tempanim;
    private ImageView wheelmenu_button;
    private MyGallery gallery;
    private RelativeLayout rl_menu;
    /**
     * Checked by the ring animations' end listeners: while false they restart themselves, which
     * makes them loop; setting it true and clearing the animations ends the loop.
     */
    private boolean stopanimation;// 停止电台播放按钮圆圈的动画
    protected SoundPool soundPool;
    /** slide menu */

    /** Change Radio Channels */
    protected TextView change_button;
    protected ImageView radioplay_button;
    private ImageView radioplay_button_small_circle,
            radioplay_button_big_circle;
    /**
     * Whether this fragment treats the radio service as playing; setradiobar seeds it from
     * isMyServiceRunning and the two radio buttons flip it.
     */
    private boolean isradioon;// 电台播放状态 开或是关
    /** Change Radio Channels */

    protected TimerTask autochangepage;
    /**
     * Shared executor from ThreadUtil; setshareimage runs its download on it.
     */
    protected ThreadPoolExecutor pool;// 从ThreadUtil中获取的，与其他类共同使用。
    /**
     * Checkbox state for the menu settings, sized by getMenusFromDataBase to custommenuList and to
     * each group's entries; child_ticks_checkedlist[i][k] is 1 for a ticked entry,
     * child_ticks_fixedlist marks fixed or highlighted entries, and getPGMs reads the checked
     * list.
     */
    protected int[] group_ticks_checkedlist;
    protected int[][] child_ticks_checkedlist;
    protected int[][] child_ticks_fixedlist;
    protected View[][] child_ticks_view;
    protected TextView[][] child_title_view;
    protected ImageView[] group_ticks_view;
    /**
     * Off icons, on icons and labels are parallel six-entry arrays indexed by menu position, in
     * the order mainpage, newfirst, info, member, vote and radio used by the navigation switches;
     * ImageAdapter picks an entry by position modulo the array length.
     */
    protected Integer[] mImageIds = new Integer[] {
            R.drawable.menu_icon_home_off, R.drawable.menu_icon_tvnews_off,
            R.drawable.menu_icon_tvprogram_off,
            R.drawable.menu_icon_member_off, R.drawable.menu_icon_vote_off,
            R.drawable.menu_icon_radionews_off, };
    protected Integer[] mImageIdsON = new Integer[] {
            R.drawable.menu_icon_home_on_white,
            R.drawable.menu_icon_tvnews_on_white,
            R.drawable.menu_icon_tvprogram_on_white,
            R.drawable.menu_icon_member_on_white,
            R.drawable.menu_icon_vote_on_white,
            R.drawable.menu_icon_radionews_on_white, };
    protected Integer[] mMenuText = new Integer[] {
            R.string.menu_mainpage, R.string.menu_tv, R.string.menu_info,
            R.string.menu_member, R.string.menu_vote, R.string.menu_radio };
    protected boolean isMenuOn = true;
    /**
     * Current menu entries; getMenus, getMenuForTurn and getPGMs rebuild it in place and
     * saveMenus1 stores it.
     */
    protected List<PGMdate> pgMdates = new LinkedList<PGMdate>();
    /**
     * Stored menu ids read by prepareDatabase, which appends to it without clearing.
     */
    protected LinkedList<DataMenu> dataMenus = new LinkedList<DataMenu>();

    protected int progressNumber;
    /**
     * Playlist read at position index when a video ends or is restarted; while it is null,
     * completion only marks the video as finished.
     */
    private JSONArray tempjson;
    /**
     * Item that PlayTvDetailFragment replays through initplay1 when the user restarts a finished
     * video.
     */
    protected JSONObject tempjsonobj;
    /**
     * Poller thread from beginListener; a new one starts only while this is null, and completion
     * sets it back to null so the next setLisSeek starts another.
     */
    protected Thread thread;
    protected GridView infoprogreviewdetail_aboutnews_gridview;
    protected boolean isSecondList; // first or second list
    protected LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
    /**
     * When true, onPrepared starts and at once pauses the player and shows the play icon, so the
     * video loads without running.
     */
    protected boolean isLoadingforpause;
    /**
     * initPlay hides this view when the item has no video link; the playing code works on the
     * VideoView found under R.id.VideoView01 instead.
     */
    public MyVideoView videoView;
    protected List<ImageViewCircle> recycleList = new LinkedList<ImageViewCircle>();

    /**
     * Play state shared by the pause button, the poller handler and onPrepared; the handler pauses
     * the player on each tick while it is false.
     */
    protected boolean isPlay = false; // true- playing, false- pausing
    protected SeekBar seekBar;
    /**
     * Lets the handler set the seek bar maximum and the total-time label only on the first tick
     * with a positive position.
     */
    private boolean firstTime = true;
    /**
     * Ends the poller loop when true; set by onDestroyView and on completion, cleared by
     * setLisSeek. While true, the pause button and releasing the seek bar restart playback instead
     * of resuming it.
     */
    protected boolean isPlayOver; // 播放完毕了
    private boolean isOnpause;
    /**
     * Id of the video last handed to initseekBar.
     */
    private String currrenID;
    /**
     * Language read from LanguageManager in onAttach; the language field is read again in onCreate
     * and drives selectData and the menu and radio choices.
     */
    public String myLanguage = "";// 语言类型

    // .2
    public String language;
    /**
     * Language source set in onCreate; also handed to each new TurnplateView.
     */
    protected LanguageManager languageManager;

    /** getDataforView 根据模板的需要从db或接口取数据并set结果到UI */
    protected abstract View getDataforView();

    public void setIsMenuOn(boolean isMenuOn) {
        this.isMenuOn = isMenuOn;
    }

    /**
     * The platform recreates fragments through this no-argument constructor, so after recreation
     * bundle is null.
     */
    public DetaiBaseFragment() {
    }

    /**
     * Keeps the arguments in a plain field rather than through setArguments.
     */
    public DetaiBaseFragment(Bundle bundle) {
        this.bundle = bundle;
    }

    /** 用这个方式发送邮件 */
    public void startEmail1(Context context, String sub, String body) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("image/jpeg");
        emailIntent
                .putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                Uri.parse("file://" + fileName));
        if (self != null) {
            self.startActivityForResult(
                    Intent.createChooser(emailIntent, null), 12345,
                    new Bundle());
        } else {
            self_tab.startActivityForResult(
                    Intent.createChooser(emailIntent, null), 12345,
                    new Bundle());
        }
    }

    /**
     * Puts title and link on the clipboard joined with no separator, so "Headline " and "x" become
     * "Headline x", then shows the message_copy toast on the given context.
     */
    public void copylink(Context context, String title, String link) {
        ClipboardManager cmb = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(title + link);
        Toast toast = Toast.makeText(context, ctx.getString(R.string.message_copy), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Setting isPlayOver lets the poller thread leave its loop after its current one-second sleep;
     * the radio timer is cancelled and dropped so it stops calling getRProgramInfo once the view
     * is gone.
     */
    @Override
    public void onDestroyView() {
        isPlayOver = true;
        if (mTimerToChangeRProgram != null) {
            mTimerToChangeRProgram.cancel();
            mTimerToChangeRProgram = null;
        }
        super.onDestroyView();
    }

    /**
     * Applies the live-list entry at index to the channel label and to the static
     * ResourceTaker.RADIO_CHANNEL and RADIO_DETAIL that other classes read, then binds the channel
     * and play buttons. list must hold an entry at index, and change_button must already be set by
     * setradiobar.
     */
    private void initRadio() {
        change_button.setText(list.get(index).ch);
        ResourceTaker.RADIO_CHANNEL = list.get(index).live_android;
        ResourceTaker.RADIO_DETAIL = list.get(index).ch_name;
        initChangButton();
    }

    /** 平板上的返回键：显示或隐藏列表 */
    protected void doDetailBackButton() {
        // Tablet back action: hides the list pane when it is visible, otherwise brings it back.
        Log.i("sx", "------" + (self_tab.getFl_list().getVisibility()==View.VISIBLE));
        if (self_tab.getFl_list().getVisibility() == View.VISIBLE) {
            self_tab.hideList();
        } else {
            self_tab.outList();
        }
        Log.i("menu",
                "tablet_banner_height=" + Constant.content_bannerWidth);
    }

    /**
     * Rebuilds pgMdates. For zh_CN and zh_TW the first run, while isMenuSave is still true, takes
     * every entry whose fix or highlight is "1", saves them and clears the flag; later runs
     * restore the saved order through getMenuForTurn. Other languages always take the fix or
     * highlight entries and never touch the table. Example: a group whose entries are fix "1" with
     * highlight "0", and fix "0" with highlight "0", contributes only the first.
     */
    protected void getMenus() {
        if (pgMdates.size() > 0) {
            pgMdates.clear();
        }
        String lang = user_setting.getString("language","");
        LogUtil.info("DetailBaseFragment", "language" + lang);
        if (lang.equals("zh_CN") || lang.equals("zh_TW")) {// 中文
            if (user_setting.getBoolean("isMenuSave", true)) {// 第一次加载
                for (Custommenu custommenu : custommenuList) {
                    for (PGMdate pgMdate : custommenu.pgmlist) {
                        if (pgMdate.fix.equals("1")
                                || pgMdate.highlight.equals("1")) {
                            pgMdates.add(pgMdate);
                        }
                    }
                }
                // The flag is cleared only after the save, so a save that throws leaves the next
                // call on the first-run path.
                saveMenus1();
                editor = user_setting.edit();
                editor.putBoolean("isMenuSave", false);
                editor.commit();
            } else {
                getMenuForTurn();
                LogUtil.info("DetailBaseFragment", "存储的menu数量" + dataMenus.size());
            }

        } else {
            for (Custommenu customMenu : custommenuList) {
                for (PGMdate pgMdate : customMenu.pgmlist) {
                    if (pgMdate.fix.equals("1")
                            || pgMdate.highlight.equals("1")) {
                        pgMdates.add(pgMdate);
                        LogUtil.info("DetailBaseFragment", "存储的menu的格式"
                                + pgMdate.type);
                    }
                }

            }
        }

    }

    /**
     * Replaces every row of menu_remind with one id per entry, built as parent_id, id and type
     * joined as text; for example parent_id "3", id "12" and type "v" store "312v". It opens and
     * closes its own connection.
     */
    public void saveMenus1() {// 保存数据到数据库
        if (pgMdates != null) {
            openDB();
            db.delete("menu_remind", null, null);
            LogUtil.info("DetailBaseFragment", "准备存储的menu======="
                    + pgMdates.size());
            for (int i = 0; i < pgMdates.size(); i++) {
                if (pgMdates.get(i) != null) {
                    insertdata(new String[] { "id" },
                            new String[] { pgMdates.get(i).parent_id
                                    + pgMdates.get(i).id + pgMdates.get(i).type },
                            "menu_remind");
                }
                LogUtil.info(
                        "DetailBaseFragment",
                        "存储menu" + i + pgMdates.get(i).parent_id
                                + pgMdates.get(i).id);
            }
            closeDB();
        }
    }

    public void clearMenusCache() {
    }

    /**
     * Hides the wheel menu each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        invisibleMenuView();
    }

    /**
     * Rebuilds pgMdates in the order of the stored rows. It fills one null slot per stored id,
     * puts each entry whose key equals stored id i into slot i, and finally drops the slots left
     * null. Example: stored ids "1a" and "2b" with only "2b" matching gives slots null and B, then
     * the list B. The key here uses custommenu.id where saveMenus1 used parent_id, so a row
     * matches only when the group id equals the entry's parent_id.
     */
    protected void getMenuForTurn() {
        if (pgMdates.size() > 0) {
            pgMdates.clear();
        }
        if (dataMenus.size() > 0) {
            dataMenus.clear();
        }
        prepareDatabase();
        int i;

        for (i = 0; i < dataMenus.size(); i++) {// 初始化pgmDateList
            pgMdates.add(null);
        }

        for (Custommenu custommenu : custommenuList) {
            for (PGMdate pgMdate : custommenu.pgmlist) {
                for (i = 0; i < dataMenus.size(); i++) {
                    if ((custommenu.id + pgMdate.id + pgMdate.type)
                            .equals(dataMenus.get(i).id)) {
                        // Entries without an image are not placed, so their slot stays null and is
                        // dropped below.
                        if (pgMdate != null && pgMdate.image != null) {
                            pgMdates.set(i, pgMdate);
                        }
                    }
                }
            }
        }
        LinkedList<PGMdate> temp = new LinkedList<PGMdate>();// 去除null
        for (PGMdate pgMdate : pgMdates) {
            if (pgMdate != null) {
                temp.add(pgMdate);
            }
        }
        pgMdates.clear();
        pgMdates.addAll(temp);
    }

    /**
     * Prepares the settings checkboxes: the arrays are sized from custommenuList, then an entry is
     * ticked and marked fixed when its fix or highlight is "1", and ticked when its key matches a
     * stored id. Both markings sit inside the loop over stored ids, so with an empty table no box
     * is ticked, fixed entries included.
     */
    protected void getMenusFromDataBase() {// 从数据库中获取关注的menu
        prepareDatabase();
        // dataMenus is not cleared here, so the count includes anything the list held before
        // prepareDatabase appended the stored rows.
        selectednumber = dataMenus.size();// 设置选中的数量

        group_ticks_view = new ImageView[custommenuList.size()];
        group_ticks_checkedlist = new int[custommenuList.size()];
        child_ticks_view = new View[custommenuList.size()][];
        child_title_view = new TextView[custommenuList.size()][];
        child_ticks_checkedlist = new int[custommenuList.size()][];
        child_ticks_fixedlist = new int[custommenuList.size()][];
        for (int i = 0; i < child_ticks_view.length; i++) {
            child_ticks_view[i] = new View[custommenuList.get(i).pgmlist.size()];
            child_title_view[i] = new TextView[custommenuList.get(i).pgmlist
                    .size()];
            child_ticks_checkedlist[i] = new int[custommenuList.get(i).pgmlist
                    .size()];
            child_ticks_fixedlist[i] = new int[custommenuList.get(i).pgmlist
                    .size()];
            for (int k = 0; k < custommenuList.get(i).pgmlist.size(); k++) {
                for (int j = 0; j < dataMenus.size(); j++) {

                    if (custommenuList.get(i).pgmlist.get(k).fix.equals("1")
                            || custommenuList.get(i).pgmlist.get(k).highlight
                                    .equals("1")) {// 不用存储进去只把checlist这样标注一下就行了
                        child_ticks_checkedlist[i][k] = 1;
                        child_ticks_fixedlist[i][k] = 1;
                    }
                    if ((custommenuList.get(i).id
                            + custommenuList.get(i).pgmlist.get(k).id + custommenuList
                                .get(i).pgmlist.get(k).type).equals(dataMenus
                            .get(j).id)) {
                        child_ticks_checkedlist[i][k] = 1;
                    }
                }

            }
        }
    }

    /**
     * Appends the id of every menu_remind row to dataMenus on its own openDB and closeDB, so a
     * caller that wants only the stored rows clears the list first, as getMenuForTurn does.
     */
    private void prepareDatabase() {
        // 获取关注的menu
        openDB();
        Cursor cursor_menuRemind = db.rawQuery("select * from menu_remind",
                null);
        while (cursor_menuRemind.moveToNext()) {
            DataMenu dataMenu = new DataMenu();
            dataMenu.id = cursor_menuRemind.getString(cursor_menuRemind
                    .getColumnIndex("id"));
            dataMenus.add(dataMenu);
        }
        cursor_menuRemind.close();
        closeDB();

    }

    /**
     * Applies the settings checkboxes to pgMdates in memory. Entries are split into ticked and
     * unticked, the stored menu is reloaded, every stored entry matching an unticked key is
     * removed, every ticked entry already present is dropped from the add list, and the rest are
     * appended. Example: stored A and B, with B unticked and C newly ticked, gives A, C. Keys join
     * parent_id, id and type; nothing is written here, and with the checkbox arrays still null
     * nothing changes.
     */
    protected void getPGMs() {// 根据设置界面的勾选更新menu

        LinkedList<PGMdate> addPgMdates = new LinkedList<PGMdate>();
        LinkedList<PGMdate> removePgMdates = new LinkedList<PGMdate>();
        if (child_ticks_checkedlist != null) {
            for (int i = 0; i < child_ticks_checkedlist.length; i++) {
                for (int j = 0; j < child_ticks_checkedlist[i].length; j++) {
                    if (child_ticks_checkedlist[i][j] == 1) {
                        addPgMdates.add(custommenuList.get(i).pgmlist.get(j));
                    } else {
                        removePgMdates.add(custommenuList.get(i).pgmlist.get(j));
                    }
                }
            }
            getMenuForTurn();
            Log.i(TAG, "去掉重复前的turn+==" + pgMdates.size());
            for (int i = 0; i < removePgMdates.size(); i++) {
                // j advances only when nothing was removed, because remove shifts the next element
                // into position j.
                for (int j = 0; j < pgMdates.size();) {
                    if ((removePgMdates.get(i).parent_id
                            + removePgMdates.get(i).id + removePgMdates.get(i).type)
                            .equals(pgMdates.get(j).parent_id
                                    + pgMdates.get(j).id
                                    + pgMdates.get(j).type)) {
                        pgMdates.remove(j);
                    } else {
                        j++;
                    }
                }
            }
            for (int i = 0; i < pgMdates.size(); i++) {
                for (int j = 0; j < addPgMdates.size();) {
                    if ((addPgMdates.get(j).parent_id + addPgMdates.get(j).id + addPgMdates
                            .get(j).type).equals(pgMdates.get(i).parent_id
                            + pgMdates.get(i).id + pgMdates.get(i).type)) {
                        addPgMdates.remove(j);
                    } else {
                        j++;
                    }
                }
            }

            Log.i(TAG, "去掉重复后剩余的turn+==" + pgMdates.size());
            Log.i(TAG, "去掉重复后剩余的add+==" + addPgMdates.size());

            pgMdates.addAll(addPgMdates);
            addPgMdates.clear(); // clear the add list;
        }

    }

    /**
     * Closes the database whenever the fragment leaves the foreground; closeDB does nothing when
     * it is already closed.
     */
    @Override
    public void onPause() {// 离开详情界面时释放资源
        super.onPause();
        closeDB();
    }

    /**
     * 中介类判断接口返回是否为success
     * 
     * @param panojson
     */
    public boolean checksolutionapiisok(JSONObject panojson) {
        // Returns false and shows an alert when the result field is anything but success. The
        // message comes from RETURN_ERROR_MAP_ID at the position where RETURN_ERROR_MAP_NAME
        // equals the result; with no match the alert shows only its title. A response without
        // result throws JSONException, which is caught, so the method returns true.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(parent);
        alertDialog.setTitle(ctx.getString(R.string.prog_alert));

        try {
            if (!panojson.getString("result").equals("success")) {
                for (int j = 0; j < ResourceTaker.RETURN_ERROR_MAP_NAME.length; j++) {
                    if (panojson.getString("result").equals(
                            ResourceTaker.RETURN_ERROR_MAP_NAME[j])) {
                        alertDialog
                                .setMessage(""
                                        + ctx.getText(ResourceTaker.RETURN_ERROR_MAP_ID[j]));
                    }
                }
                alertDialog.setNegativeButton(ctx.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {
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

    /** RadioSideBarAction Start */
    private void initChangButton() {
        // The button's tag carries the channel, 0 or 1, and each click flips it. Flipping stores
        // the new channel in radio_channel and RADIO_INDEX, shows the current programme from entry
        // 1 of that channel's schedule and restarts the schedule timer, then points the static
        // channel fields at the new entry. If the radio was playing it is paused by broadcast and
        // shows the play icon, so the user starts the new channel by hand.
        change_button.setTag(index);
        change_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the ring animation loop before switching.
                stopanimation = true;
                radioplay_button_small_circle.clearAnimation();
                radioplay_button_big_circle.clearAnimation();

                if ((Integer) v.getTag() == 1) {

                    v.setTag(0);
                    ResourceTaker.RADIO_INDEX = 0;
                    userdetail_pe.putInt("radio_channel", 0);
                    userdetail_pe.commit();
                    index = 0;
                    // Channel 0 reads radioPGM1 and channel 1 radioPGM2; the title and timer
                    // change only when entry 1 has a programme name, start and end, so each
                    // schedule needs at least two entries.
                    if (radioPGM1 != null
                            && !radioPGM1.get(1).currentpgm.isEmpty()
                            && !radioPGM1.get(1).startAt.isEmpty()
                            && !radioPGM1.get(1).endAt.isEmpty()) {

                        Aq.id(R.id.radio_title).text(
                                radioPGM1.get(1).currentpgm);
                        if (mTimerToChangeRProgram != null) {
                            mTimerToChangeRProgram.cancel();
                        }
                        setRProgramTimerTask(radioPGM1.get(1).startAt,
                                radioPGM1.get(1).endAt);
                    }

                } else {
                    v.setTag(1);
                    ResourceTaker.RADIO_INDEX = 1;
                    userdetail_pe.putInt("radio_channel", 1);
                    userdetail_pe.commit();
                    index = 1;
                    if (radioPGM2 != null
                            && !radioPGM2.get(1).currentpgm.isEmpty()
                            && !radioPGM2.get(1).startAt.isEmpty()
                            && !radioPGM2.get(1).endAt.isEmpty()) {

                        Aq.id(R.id.radio_title).text(
                                radioPGM2.get(1).currentpgm);
                        if (mTimerToChangeRProgram != null) {
                            mTimerToChangeRProgram.cancel();
                        }
                        setRProgramTimerTask(radioPGM2.get(1).startAt,
                                radioPGM2.get(1).endAt);
                    }

                }

                change_button.setText(list.get(index).ch);
                ResourceTaker.RADIO_CHANNEL = list.get(index).live_android;
                ResourceTaker.RADIO_DETAIL = list.get(index).ch_name;
                if (isradioon) {

                    Intent UpdateServiceIntent = new Intent();
                    radioplay_button
                            .setImageResource(R.drawable.general_bottomblackbar_icon_listening);
                    isradioon = false;
                    UpdateServiceIntent
                            .setAction("tw.android.mediaplayer.action.PAUSE");
                    // 把intent对象传递给服务实例，控制相应的Service对应的动作
                    parent.sendBroadcast(UpdateServiceIntent);
                    // Only this last icon stays on screen, since it replaces the listening icon
                    // set just before in the same pass.
                    radioplay_button
                            .setImageResource(R.drawable.general_bottomblackbar_icon_play);
                    Log.i("", "radio change_button:"
                            + ResourceTaker.RADIO_CHANNEL);

                } else {
                    isradioon = false;
                    radioplay_button
                            .setImageResource(R.drawable.general_bottomblackbar_icon_play);
                    Log.i("", "radio change_button:"
                            + ResourceTaker.RADIO_CHANNEL);

                }
            }
        });
        // Play button: InfoPlayRadio is stopped first so its sound does not run together with the
        // radio. Pausing sends the pause broadcast and stops the rings; starting launches
        // MediaPlayerService and begins one alpha animation on the small ring and one on the big
        // ring.
        radioplay_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InfoPlayRadio.stopPlay();// 关闭响声的播放
                if (isradioon) {

                    ((ImageView) v)
                            .setImageResource(R.drawable.general_bottomblackbar_icon_play);
                    Intent UpdateServiceIntent = new Intent();

                    isradioon = false;
                    UpdateServiceIntent
                            .setAction("tw.android.mediaplayer.action.PAUSE");
                    // 把intent对象传递给服务实例，控制相应的Service对应的动作
                    parent.sendBroadcast(UpdateServiceIntent);

                    stopanimation = true;
                    radioplay_button_small_circle.clearAnimation();
                    radioplay_button_big_circle.clearAnimation();

                } else {

                    isradioon = true;
                    stopanimation = false;
                    Intent it = new Intent(ctx, MediaPlayerService.class);
                    parent.startService(it);

                    ((ImageView) v)
                            .setImageResource(R.drawable.general_bottomblackbar_icon_listening);
                    Animation playanim1 = AnimationUtils.loadAnimation(ctx,
                            R.anim.radio_play_layer1_alpha);
                    playanim1
                            .setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation arg0) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    // Restarting the same animation from its own end callback
                                    // makes it loop until stopanimation becomes true.
                                    if (!stopanimation) {
                                        radioplay_button_small_circle
                                                .startAnimation(arg0);
                                    }

                                }
                            });
                    radioplay_button_small_circle.startAnimation(playanim1);
                    Animation playanim2 = AnimationUtils.loadAnimation(ctx,
                            R.anim.radio_play_layer2_alpha);
                    playanim2
                            .setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    if (!stopanimation) {

                                        radioplay_button_big_circle
                                                .startAnimation(arg0);
                                    }

                                }
                            });
                    radioplay_button_big_circle.startAnimation(playanim2);

                }

            }
        });

    }

    /**
     * Sets up playback of obj's video_link_android, with state as the wifi state. Without wifi and
     * with iswifionly set, playback stops, an alert explains why and the spinner hides. Without
     * wifi otherwise, the video loads from the start and on completion the next tempjson entry
     * plays, the screen closing when none is left. With wifi it loads and seeks to seekTo once
     * prepared. The controls are bound first so they exist in every branch.
     */
    protected void initseekBar(AQuery viewAq, JSONObject obj, final int seekTo,
            State state, final String id, final String pgmid)
            throws JSONException {

        final VideoView videoView = (VideoView) viewAq.id(R.id.VideoView01)
                .getView();
        setSeekBar(Aq, id, videoView, pgmid);
        if (state != State.CONNECTED && state != State.CONNECTING) {
            if (user_setting.getBoolean("iswifionly", false)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        _self.getActivity());
                alertDialog.setTitle(R.string.prog_alert);
                alertDialog.setMessage(R.string.setting_notallow2G3G);
                alertDialog.setNegativeButton(_self.getString(R.string.common_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.cancel();
                            }
                        });
                videoView.pause();
                videoView.stopPlayback();
                alertDialog.show();
                viewAq.id(R.id.progressBar).visibility(View.GONE);
            } else {
                setSeekBar(Aq, id, videoView, pgmid);
                currrenID = id;
                videoView.setOnErrorListener(new OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return true;
                    }
                });
                videoView.setOnPreparedListener(new OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (isLoadingforpause) {
                            videoView.start();
                            videoView.pause();
                            videoviewAq.id(R.id.iv_pause).image(
                                    R.drawable.play);
                        } else {
                            videoView.start();
                            isPlay = true;
                        }

                        setLisSeek(Aq, id, pgmid);
                    }
                });
                videoView.setOnErrorListener(new OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return true;
                    }
                });
                videoView.setOnCompletionListener(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlayOver = true;
                        isPlay = false;
                        Aq.id(R.id.iv_pause).image(R.drawable.play);
                        thread = null;
                        // index moves to the next playlist entry; getJSONObject past the end
                        // throws, which leaves the screen: a tablet hides the detail pane, a phone
                        // presses back.
                        try {
                            index++;
                            if (tempjson != null) {
                                initPlay(tempjson.getJSONObject(index), 0, id,
                                        pgmid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (Constant.isTablet) {
                                self_tab.hideDetail();
                            } else {
                                self.onBackPressed();
                            }
                        }
                    }
                });
                videoView.setVideoURI(Uri.parse(obj
                        .getString("video_link_android")));
                videoView.requestFocus();

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Waits in one-second steps until the player reports a positive duration
                        // or isfinish turns true.
                        while (!isfinish && videoView.getDuration() <= 0) {
                            try {
                                Thread.sleep(1000);
                                Log.i("", "checkviewplaying1:"
                                        + videoView.getDuration());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }

        } else {// 说明有wifi网络，新闻自动播放
            currrenID = id;
            videoView.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            videoView.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (isLoadingforpause) {
                        videoView.start();
                        videoView.pause();
                        videoviewAq.id(R.id.iv_pause).image(
                                R.drawable.play);
                    } else {
                        videoView.start();
                        isPlay = true;
                    }

                    // Seeking after start lets a restart resume from seekTo; the non-wifi branch
                    // has no such seek, so it always begins at zero.
                    videoView.seekTo(seekTo);
                    setLisSeek(Aq, id, pgmid);
                }
            });
            videoView.setVideoURI(Uri.parse(obj
                    .getString("video_link_android")));
            videoView.requestFocus();
            videoView.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlayOver = true;
                    isPlay = false;
                    Aq.id(R.id.iv_pause).image(R.drawable.play);
                    thread = null;
                }
            });
        }

    }

    /**
     * Runs once the player is prepared: hides the controls after 5000 ms, clears isPlayOver,
     * starts the poller and binds the seek bar. Releasing the thumb seeks to its position, or,
     * after the video has ended, restarts it: PlayTvDetailFragment through initplay1,
     * InfoPlayTvDetailFragment by replaying the tempjson entry at index from the thumb position.
     */
    protected void setLisSeek(final AQuery paramAQ, final String id2, final String pgmid2) {

        final VideoView videoView = (VideoView) paramAQ.id(R.id.VideoView01)
                .getView();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                Aq.id(R.id.rl_control).visibility(View.GONE);
            }
        }, 5000);
        // Must be cleared before beginListener, or the new poller thread would leave its loop at
        // once.
        isPlayOver = false;
        beginListener();

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            double progress;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (isPlayOver) {
                    isPlayOver = false;
                    try {
                        Aq.id(R.id.iv_pause).image(
                                R.drawable.pause_button_0815);
                        if (_self instanceof PlayTvDetailFragment) {
                            ((PlayTvDetailFragment) _self).initplay1(paramAQ,
                                    tempjsonobj);
                        } else if (_self instanceof InfoPlayTvDetailFragment && tempjson != null) {
                            initPlay(tempjson.getJSONObject(index),
                                    seekBar.getProgress(), id2, pgmid2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    videoView.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int value,
                    boolean fromUser) {

                progress = progress * videoView.getDuration()
                        / videoView.getDuration();
            }
        });

    }

    /**
     * Stores paramAQ as videoviewAq so the handler reads the same controls, then binds the
     * buttons. Back and forward move the player 400 ms, for example from 10000 to 9600 or 10400.
     * The full-screen button asks whichever host is set whether it is already full screen and
     * switches to the other size. The pause button restarts a finished video and otherwise toggles
     * isPlay, the icon and the player.
     */
    protected void setSeekBar(final AQuery paramAQ, final String id,
            final VideoView videoView, final String pgmid) {

        videoviewAq = paramAQ;

        seekBar = paramAQ.id(R.id.progress_seekbar).getSeekBar();

        paramAQ.id(R.id.iv_before).clicked(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                videoView.seekTo((videoView.getCurrentPosition() - 400));
            }
        });
        paramAQ.id(R.id.iv_next).clicked(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                videoView.seekTo(videoView.getCurrentPosition() + 400);
            }
        });

        final ScrollView scrollView = (ScrollView) paramAQ.id(R.id.sv_main)
                .getView();

        paramAQ.id(R.id.iv_full).clicked(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (self != null) {
                    if (!(self.isFullScreen)) {
                        showFullSize(videoView, paramAQ, scrollView);
                    } else {
                        showSmallSize(videoView, paramAQ, scrollView);
                    }

                } else {

                    if (!(self_tab.isFullScreen)) {

                        showFullSize(videoView, paramAQ, scrollView);
                    } else {

                        showSmallSize(videoView, paramAQ, scrollView);
                    }

                }
            }
        });
        paramAQ.id(R.id.iv_pause).clicked(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (isPlayOver) {
                    isPlayOver = false;
                    try {
                        videoviewAq.id(R.id.iv_pause).image(
                                R.drawable.pause_button_0815);
                        if (_self instanceof PlayTvDetailFragment) {
                            ((PlayTvDetailFragment) _self).initplay1(paramAQ,
                                    tempjsonobj);
                        } else if (_self instanceof InfoPlayTvDetailFragment) {
                            if (tempjson != null && seekBar != null) {
                                initPlay(tempjson.getJSONObject(index),
                                        seekBar.getProgress(), id, pgmid);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // isPlay and the player change together here, because the handler pauses the
                    // player on each tick while isPlay is false.
                    if (isPlay) {
                        videoviewAq.id(R.id.iv_pause).image(
                                R.drawable.play);
                        isPlay = false;
                        videoView.pause();
                    } else {
                        videoviewAq.id(R.id.iv_pause).image(
                                R.drawable.pause_button_0815);
                        isPlay = true;
                        videoView.start();
                    }
                }
            }
        });

    }

    /**
     * Shows one video item: initvalue fills titles, bookmark and share data, initBookButton
     * refreshes the heart icon, and a touch on the player box shows the controls for 5000 ms. With
     * a non-empty link, other audio stops, the radio service is paused if running, and the wifi
     * state decides how initseekBar plays it; without one the videoView field is hidden. A
     * read-count request is then sent in every case and its result ignored.
     */
    protected void initPlay(final JSONObject obj, final int seekTo,
            final String id, final String pgmid) throws JSONException {
        Log.i("initplay", "test_play");
        initvalue(obj, id, pgmid);
        initBookButton();

        View boxbar = Aq.id(R.id.tvnewsdetail_playerbox).getView();
        boxbar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (videoviewAq.id(R.id.rl_control).getView().getVisibility() == View.GONE) {
                    videoviewAq.id(R.id.rl_control)
                            .visibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            videoviewAq.id(R.id.rl_control).visibility(
                                    View.GONE);
                        }
                    }, 5000);
                }
                // Returning false leaves the touch unconsumed, so the box still handles it as
                // usual.
                return false;
            }
        });
        if (obj.has("video_link_android")
                && !obj.getString("video_link_android").equals("")) {
            video_uri = obj.getString("video_link_android");
            LogUtil.info("DetailBaseFragment", "正在播放的URL=" + video_uri);
            InfoPlayRadio.stopPlay();
            // Pausing the radio service with the same broadcast the radio bar uses keeps it from
            // playing over the video.
            if (isMyServiceRunning()) {
                Intent UpdateServiceIntent = new Intent();
                UpdateServiceIntent
                        .setAction("tw.android.mediaplayer.action.PAUSE");
                // 把intent对象传递给服务实例，控制相应的Service对应的动作
                parent.sendBroadcast(UpdateServiceIntent);
            }

            ConnectivityManager connec = (ConnectivityManager) (parent)
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the wifi network is checked, so mobile data counts as not connected and reaches
            // the iswifionly test.
            State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState();
            Log.i("", "wiki network State:"
                    + ((wifi == State.CONNECTED || wifi == State.CONNECTING)));
            initseekBar(Aq, obj, seekTo, wifi, id, pgmid);

        } else {
            videoView.setVisibility(View.GONE);
        }

        String Table = null;
        String Field = null;
        String Rank = null;

        // Flags in HTTP_EXTRA_DATA choose the table and field: tc=1 or gb=1 give pgm_video and
        // counter, pt=1 or en=1 give ptv_pgm and count. With no flag the three stay null and the
        // request carries the text null for them.
        if (ResourceTaker.HTTP_EXTRA_DATA.contains("tc=1")
                || ResourceTaker.HTTP_EXTRA_DATA.contains("gb=1")) {
            Table = "pgm_video";
            Field = "counter";
            Rank = "tvpgm_rank_count";
        } else if (ResourceTaker.HTTP_EXTRA_DATA.contains("pt=1")) {
            Table = "ptv_pgm";
            Field = "count";
            Rank = "tvpgm_rank_count";
        } else if (ResourceTaker.HTTP_EXTRA_DATA.contains("en=1")) {
            Table = "ptv_pgm";
            Field = "count";
            Rank = "tvpgm_rank_count";
        }

        String link2 = "http://apps2.broadcaster.example/global/json/"
                + "update_news_readcount.php?table=" + Table + "&field="
                + Field + "&rank=" + Rank + "&nid=" + id + "&"
                + ResourceTaker.HTTP_EXTRA_DATA;

        APIAsyncTask.req(parent, link2, httpclient,
                new APIAsyncTask.APIAsyncTaskListener() {
                    @Override
                    public void onSuccess(APIAsyncTask task, int mode,
                            Object result) {
                    }

                    @Override
                    public void onFailed(APIAsyncTask task, int mode,
                            String error) {
                    }

                    @Override
                    public void onCanceled(APIAsyncTask task, int mode) {
                    }
                });

    }

    /**
     * Starts one poller if none is running: it sleeps one second, then sends message 0 to the
     * handler, until isPlayOver turns true. An interrupt only cuts a sleep short.
     */
    private void beginListener() {
        if (thread == null) {
            thread = new Thread() {

                @Override
                public void run() {
                    while (!isPlayOver) {

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructed the fragment; the poller's messages and every postDelayed in this class run
     * there. The message content is not read.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (videoviewAq != null) {
                VideoView videoView = (VideoView) videoviewAq
                        .id(R.id.VideoView01).getView();
                SeekBar seekBar = videoviewAq.id(R.id.progress_seekbar)
                        .getSeekBar();

                // Each tick, secondary progress is buffer percent times duration over 100: 40
                // percent of 200000 ms gives 80000. With a positive position the thumb moves there
                // and the label shows it as mm:ss, for example 125000 ms as 02:05, the spinner
                // hides, and a player still running while isPlay is false is paused.
                int videolength = videoView.getCurrentPosition();
                videoView.getDuration();
                LogUtil.info(TAG,
                        "videoView.getBufferPercentage()"
                                + videoView.getBufferPercentage());
                LogUtil.info(TAG,
                        "videoView.getDuration()" + videoView.getDuration());
                LogUtil.info(TAG,
                        "videoView.getCurrentPosition()"
                                + videoView.getCurrentPosition());
                seekBar.setSecondaryProgress(videoView.getBufferPercentage()
                        * videoView.getDuration() / 100);
                if (videolength > 0) {
                    seekBar.setProgress(videoView.getCurrentPosition());
                    Date date = new Date(videoView.getCurrentPosition());
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    String dateString = formatter.format(date);
                    videoviewAq.id(R.id.tv_current_positon).text(dateString);
                    videoviewAq.id(R.id.progressBar).visibility(View.GONE);

                    if (!isPlay) {
                        videoView.pause();
                    }
                    if (firstTime) {
                        seekBar.setMax(videoView.getDuration());
                        Date date1 = new Date(videoView.getDuration());
                        SimpleDateFormat formatter1 = new SimpleDateFormat(
                                "mm:ss");
                        String dateString1 = formatter1.format(date1);
                        videoviewAq.id(R.id.tv_current_during).text(dateString1);
                        firstTime = false;
                        return;
                    }

                }
            }

        };
    };

    /**
     * Lets a MyActivity host open its menu again; initTitle is what turns that off.
     */
    public void clearview() {

        if (self != null) {
            self.isCanOpenMenu = true;
        }

    }

    /**
     * Takes the application context for ctx and sets self or self_tab by exact class, so a
     * subclass of either activity sets neither.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parent = (FragmentActivity) activity;
        this.ctx = activity.getApplicationContext();

        if (activity.getClass() == MyActivity.class) {
            self = (MyActivity) activity;
        } else if (activity.getClass() == ListDetailActivity.class) {
            self_tab = (ListDetailActivity) activity;
        }
        this.myLanguage = LanguageManager
                .getLangageManager(activity)
                .getLanguage();
    }

    /**
     * Order matters: preferences first, then the language, which fills bookmark slot 5 and lets
     * selectData pick the radio lists. The HTTP client is made once into the static ResourceTaker
     * field and shared. If no Facebook session is active, one is restored from savedInstanceState
     * or created, made active, and opened for reading when a cached token was loaded;
     * statusCallback then shows the share dialog once it opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _self = this;
        user_setting = getActivity().getSharedPreferences("user_setting", 0);
        userdetail = getActivity().getSharedPreferences("userdetail", 0);
        userdetail_pe = userdetail.edit();
        languageManager = LanguageManager.getLangageManager(getActivity());
        LogUtil.info("Onchange", "langage=" + this
                + languageManager.getLanguage());
        language = languageManager.getLanguage();
        bookmark_value[5] = language;
        selectData();
        pool = ThreadUtil.getInstance().getThreadPool();
        if (ResourceTaker.testhttpclient == null) {
            ResourceTaker.testhttpclient = MtelUtil.getNewHttpClient();
        }
        httpclient = ResourceTaker.testhttpclient;

        /** Facebook share session */
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(getActivity(), null,
                        statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(getActivity());
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this)
                        .setCallback(statusCallback));
            }
        }

    }

    /**
     * Schedules for channel 0 and channel 1 and the live channel list, first taken from Constant
     * by selectData and later replaced by getRProgramInfo.
     */
    private List<RadioPGM> radioPGM1, radioPGM2;
    private List<Radiolive> list;

    /**
     * Picks the cached channel list and schedules from Constant by language. en_US and fr_FR both
     * take list_cn for the channel names, fr_FR with the _pt schedules, while getRProgramInfo
     * saves their fresh lists into list_en and list_pt. Any other language leaves all three null.
     */
    private void selectData() {
        if (language.equals("zh_CN")) {
            list = Constant.list_cn;

            radioPGM1 = Constant.radioPGM1_cn;
            radioPGM2 = Constant.radioPGM2_cn;
        } else if (language.equals("zh_TW")) {
            list = Constant.list_zh;

            radioPGM1 = Constant.radioPGM1_zh;
            radioPGM2 = Constant.radioPGM2_zh;
        } else if (language.equals("en_US")) {
            list = Constant.list_cn;

            radioPGM1 = Constant.radioPGM1_en;
            radioPGM2 = Constant.radioPGM2_en;
        } else if (language.equals("fr_FR")) {
            list = Constant.list_cn;

            radioPGM1 = Constant.radioPGM1_pt;
            radioPGM2 = Constant.radioPGM2_pt;
        }

    }

    /** page top part START */
    protected void initCusTitle() {
        // Title for screens without share or bookmark: on a tablet the back button calls this
        // fragment's onClick; on a phone it is hidden and search and settings go to the MyActivity
        // host as their click listener.
        Aq.id(R.id.action_titleimage)
                .visibility(View.GONE);
        if (Constant.isTablet) {
            Aq.id(R.id.action_backbutton).visibility(View.VISIBLE)
                    .clicked(this);
        } else {
            Aq.id(R.id.action_backbutton).visibility(View.GONE);

            Aq.id(R.id.action_searchbutton).visibility(View.VISIBLE);
            Aq.id(R.id.action_searchbutton).clicked(self);

            Aq.id(R.id.action_settingbox).visibility(View.VISIBLE);
            Aq.id(R.id.action_settingbox).clicked(self);
        }
    }

    /**
     * Restores the stored channel, defaulting to 0 for zh_CN and zh_TW and to 1 otherwise, and
     * sets the play button and rings from whether MediaPlayerService is running. It then requests
     * the channel data, whose success binds the buttons through initRadio, and starts the refresh
     * timer.
     */
    protected void setradiobar() {

        if (language.equals("zh_CN")
                || language.equals("zh_TW")) {
            index = userdetail.getInt("radio_channel", 0);
        } else {
            index = userdetail.getInt("radio_channel", 1);
        }

        radioplay_button = Aq.id(R.id.radiobar_playbutton).getImageView();

        radioplay_button_small_circle = Aq.id(
                R.id.radiobar_playbutton_small_circle).getImageView();
        radioplay_button_big_circle = Aq.id(R.id.radiobar_playbutton_big_circle)
                .getImageView();
        if (isMyServiceRunning()) {
            radioplay_button
                    .setImageResource(R.drawable.general_bottomblackbar_icon_listening);
            isradioon = true;
            Animation playanim1 = AnimationUtils.loadAnimation(ctx,
                    R.anim.radio_play_layer1_alpha);
            playanim1
                    .setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            if (!stopanimation) {
                                radioplay_button_small_circle
                                        .startAnimation(arg0);
                            }

                        }
                    });
            radioplay_button_small_circle.startAnimation(playanim1);
            Animation playanim2 = AnimationUtils.loadAnimation(ctx,
                    R.anim.radio_play_layer2_alpha);
            playanim2
                    .setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            if (!stopanimation) {
                                radioplay_button_big_circle
                                        .startAnimation(arg0);
                            }

                        }
                    });
            radioplay_button_big_circle.startAnimation(playanim2);
        } else {
            radioplay_button
                    .setImageResource(R.drawable.general_bottomblackbar_icon_play);
            isradioon = false;
        }
        change_button = Aq.id(R.id.radio_channel).getTextView();
        getRProgramInfo();

        // These two times feed only the logged remaining time; the repeat period comes from
        // Constant.RpgmScheduleTime.
        setRProgramTimerTask("16:00 00", "18:00 00");

    }

    /**
     * Refresh timer for the radio data, replaced by setRProgramTimerTask.
     */
    private Timer mTimerToChangeRProgram;

    /**
     * 
     * @param startTime
     *            格式："18:15 00"
     * @param endTime
     *            格式: "9:15 00"
     */
    private void setRProgramTimerTask(String startTime, String endTime) {
        // Parses the first five characters of each time, so "16:00 00" becomes 16:00; a string
        // shorter than five characters throws StringIndexOutOfBoundsException, which is not caught
        // here. millioncounter is end minus now in milliseconds: end 18:00 and now 16:30 give
        // 5400000. The timer then calls getRProgramInfo every RpgmScheduleTime seconds, first
        // after one period, on the Timer's own thread.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");// HH表示24小时，hh为12小时
        String currentTime = df.format(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        try {
            sdf.parse(startTime.trim().substring(0, 5)).getTime();
            long millionSeconds2 = sdf
                    .parse(endTime.trim().substring(0, 5)).getTime();
            long millionSeconds3 = df.parse(currentTime.trim()).getTime();

            int millioncounter = (int) (millionSeconds2 - millionSeconds3);

            // Each call cancels the previous Timer before creating a new one in the same field.
            // onDestroyView cancels the Timer that is stored last.
            if (mTimerToChangeRProgram != null) {
                mTimerToChangeRProgram.cancel();
            }
            mTimerToChangeRProgram = new Timer();
            Log.v("setRprogram Task", "rest time=" + millioncounter);
            mTimerToChangeRProgram.schedule(new TimerTask() {
                @Override
                public void run() {
                    getRProgramInfo();
                }
            }, Constant.RpgmScheduleTime * 1000,
                    Constant.RpgmScheduleTime * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chains three requests: the live channel list, then the schedules of its first and second
     * entries. When the list arrives it is stored and cached for the language and initRadio binds
     * the buttons; the schedule of entry 0 fills radioPGM1, that of entry 1 fills radioPGM2, and
     * then all three are cached and the title shows entry 1 of the schedule for the current index.
     * Failures of the schedule requests show the network error dialog; failure of the first
     * request is silent.
     */
    private void getRProgramInfo() {
        String url1 = "http://apps2.broadcaster.example/global/json/" + "live.php?type=radio&"
                + ResourceTaker.HTTP_EXTRA_DATA;
        Log.i("---- refresh Radio 1= ", url1);
        APIAsyncTask.req(parent, "http://apps2.broadcaster.example/global/json/"
                + "live.php?type=radio&" + ResourceTaker.HTTP_EXTRA_DATA,
                httpclient, new APIAsyncTask.APIAsyncTaskListener() {

                    @Override
                    public void onSuccess(APIAsyncTask task, int mode,
                            Object result) {
                        LogUtil.info("json", "response" + result.toString());
                        final JSONArray tempjson = Jsonhandler
                                .parseJSONArray(result.toString());
                        // list is replaced by the parsed live list and cached in Constant under
                        // the language's key.
                        list = UnitTaker.getRadionlive(tempjson);
                        if (language.equals("zh_CN")) {
                            Constant.list_cn = list;
                        } else if (language.equals("zh_TW")) {
                            Constant.list_zh = list;
                        } else if (language.equals("en_US")) {
                            Constant.list_en = list;
                        } else if (language.equals("fr_FR")) {
                            Constant.list_pt = list;
                        }
                        initRadio();
                        try {
                            // tempjson here is the local live list, not the playlist field of the
                            // same name.
                            String url2 = "http://apps2.broadcaster.example/global/json/"
                                    + "radiopgmlist.php?ch="
                                    + ((JSONObject) (tempjson.get(0))).getString("ch")
                                    + "&" + ResourceTaker.HTTP_EXTRA_DATA;
                            APIAsyncTask.req(parent, url2, httpclient,
                                    new APIAsyncTaskListener() {
                                        @Override
                                        public void onSuccess(
                                                APIAsyncTask task, int mode,
                                                Object result) {
                                            List<RadioPGM> temp = UnitTaker
                                                    .getRadionPGM(Jsonhandler
                                                            .parseJSONArray(result
                                                                    .toString()));
                                            radioPGM1 = temp;
                                            try {
                                                String url2 = "http://apps2.broadcaster.example/global/json/"
                                                        + "radiopgmlist.php?ch="
                                                        + ((JSONObject) (tempjson
                                                                .get(1)))
                                                                .getString("ch")
                                                        + "&"
                                                        + ResourceTaker.HTTP_EXTRA_DATA;

                                                APIAsyncTask
                                                        .req(parent,
                                                                url2,
                                                                httpclient,
                                                                new APIAsyncTaskListener() {

                                                                    @Override
                                                                    public void onSuccess(
                                                                            APIAsyncTask task,
                                                                            int mode,
                                                                            Object result) {
                                                                        List<RadioPGM> temp = UnitTaker
                                                                                .getRadionPGM(Jsonhandler
                                                                                        .parseJSONArray(result
                                                                                                .toString()));
                                                                        radioPGM2 = temp;
                                                                        if (language
                                                                                .equals("zh_CN")) {
                                                                            Constant.list_cn = list;
                                                                            Constant.radioPGM1_cn = radioPGM1;
                                                                            Constant.radioPGM2_cn = radioPGM2;
                                                                        } else if (language
                                                                                .equals("zh_TW")) {
                                                                            Constant.list_zh = list;
                                                                            Constant.radioPGM1_zh = radioPGM1;
                                                                            Constant.radioPGM2_zh = radioPGM2;
                                                                        } else if (language
                                                                                .equals("en_US")) {
                                                                            Constant.list_en = list;
                                                                            Constant.radioPGM1_en = radioPGM1;
                                                                            Constant.radioPGM2_en = radioPGM2;
                                                                        } else if (language
                                                                                .equals("fr_FR")) {
                                                                            Constant.list_pt = list;
                                                                            Constant.radioPGM1_pt = radioPGM1;
                                                                            Constant.radioPGM2_pt = radioPGM2;
                                                                        }

                                                                        // The title follows the channel in index at the time
                                                                        // the last response arrives, which the channel
                                                                        // button may have changed while the requests ran.
                                                                        if (index == 0) {

                                                                            if (radioPGM1 != null
                                                                                    && !radioPGM1
                                                                                            .get(1).currentpgm
                                                                                            .isEmpty()
                                                                                    && !radioPGM1
                                                                                            .get(1).startAt
                                                                                            .isEmpty()
                                                                                    && !radioPGM1
                                                                                            .get(1).endAt
                                                                                            .isEmpty()) {
                                                                                Log.v("radioPGM",
                                                                                        "radioPGM1="
                                                                                                + radioPGM1
                                                                                                        .get(1).currentpgm
                                                                                                + "abc"
                                                                                                + radioPGM1
                                                                                                        .get(1).currentpgm
                                                                                                        .isEmpty());
                                                                                Aq.id(R.id.radio_title)
                                                                                        .text(radioPGM1
                                                                                                .get(1).currentpgm);
                                                                                LogUtil.info(
                                                                                        TAG,
                                                                                        radioPGM1
                                                                                                .get(1).currentpgm
                                                                                                + "电台1"
                                                                                                + radioPGM1
                                                                                                        .get(1).startAt
                                                                                                + " "
                                                                                                + radioPGM1
                                                                                                        .get(1).endAt);

                                                                            }

                                                                        } else {
                                                                            if (radioPGM2 != null
                                                                                    && !radioPGM2
                                                                                            .get(1).currentpgm
                                                                                            .isEmpty()
                                                                                    && !radioPGM2
                                                                                            .get(1).startAt
                                                                                            .isEmpty()
                                                                                    && !radioPGM2
                                                                                            .get(1).endAt
                                                                                            .isEmpty()) {
                                                                                Log.v("radioPGM",
                                                                                        "radioPGM2="
                                                                                                + radioPGM2
                                                                                                        .get(1).currentpgm
                                                                                                + "abc"
                                                                                                + radioPGM2
                                                                                                        .get(1).currentpgm
                                                                                                        .isEmpty());
                                                                                Aq.id(R.id.radio_title)
                                                                                        .text(radioPGM2
                                                                                                .get(1).currentpgm);
                                                                                LogUtil.info(
                                                                                        TAG,
                                                                                        radioPGM2
                                                                                                .get(1).currentpgm
                                                                                                + "电台2"
                                                                                                + radioPGM2
                                                                                                        .get(1).startAt
                                                                                                + " "
                                                                                                + radioPGM2
                                                                                                        .get(1));

                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailed(
                                                                            APIAsyncTask task,
                                                                            int mode,
                                                                            String error) {
                                                                        showDialogNetError();
                                                                    }

                                                                    @Override
                                                                    public void onCanceled(
                                                                            APIAsyncTask task,
                                                                            int mode) {

                                                                        showDialogNetError();
                                                                    }
                                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailed(
                                                APIAsyncTask task, int mode,
                                                String error) {

                                            showDialogNetError();
                                        }

                                        @Override
                                        public void onCanceled(
                                                APIAsyncTask task, int mode) {
                                            showDialogNetError();
                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(APIAsyncTask task, int mode,
                            String error) {
                    }

                    @Override
                    public void onCanceled(APIAsyncTask task, int mode) {
                    }
                });
    }

    /**
     * Looks for MediaPlayerService by class name among all running services the system reports.
     */
    public boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (MediaPlayerService.class.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Network error alert titled with the app name; its only button closes it.
     */
    protected void showDialogNetError() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                parent);
        alertDialog.setTitle(parent.getString(R.string.app_name));
        alertDialog.setMessage(parent.getString(R.string.network_error));
        alertDialog.setPositiveButton(parent.getString(R.string.common_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Title for share-capable screens: share box, bookmark, share and back all route to onClick.
     * On a tablet the back button shows the menu icon and hides in landscape, as
     * onConfigurationChanged also does on rotation. A MyActivity host may not open its menu until
     * clearview runs.
     */
    protected void initTitle() {
        Aq.id(R.id.action_titleimage)
                .visibility(View.GONE);
        Aq.id(R.id.action_title).visibility(View.VISIBLE);
        Aq.id(R.id.action_sharebox).visibility(View.VISIBLE)
                .clicked(this);
        Aq.id(R.id.action_bookmarkbutton).clicked(this);
        Aq.id(R.id.action_sharebutton).clicked(this);

        Aq.id(R.id.action_backbutton).visibility(View.VISIBLE)
                .clicked(this);
        if (Constant.isTablet) {
            Aq.id(R.id.action_backbutton).image(R.drawable.action_menu);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Aq.id(R.id.action_backbutton).visibility(
                        View.GONE);
            }

        }
        if (self != null) {
            self.isCanOpenMenu = false;
        }
    }

    /**
     * Back: a tablet toggles the list pane, a phone presses back on the MyActivity host. Bookmark:
     * a logged-out user, whose user_id is "null", gets a login reminder; otherwise an existing row
     * is deleted or a missing one inserted, the heart icon follows, and a tablet list showing news
     * or bookmarks is refreshed. Share: a text chooser with name, a newline and link, where a
     * missing key appears as null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_backbutton:
            Log.e("yanback", "onback");
            if (Constant.isTablet) {
                doDetailBackButton();
            } else {
                self.onBackPressed();
            }
            break;
        case R.id.action_bookmarkbutton:

            bookmarkbutton = Aq.id(R.id.action_bookmarkbutton).getImageView();
            if (userdetail.getString("user_id", "null").equals("null")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        _self.getActivity());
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
            } else {
                openDB();

                // getrecordid leaves the database open when nothing matches, which the insertdata
                // call below depends on.
                String tempid = getrecordid(bookmark_columns, bookmark_value,
                        "bookmark_table");
                if (tempid != null && tempid.equals("")) {
                    for (String str : bookmark_value) {
                        LogUtil.info(TAG, str);
                    }
                    insertdata(bookmark_columns, bookmark_value,
                            "bookmark_table");
                    bookmarkbutton.setImageResource(R.drawable.love_on);
                } else {
                    delectdata("bookmark_table", tempid);
                    bookmarkbutton.setImageResource(R.drawable.love);
                }
                closeDB();

                // 通知info_list界面 去更新info_list的数据
                if (self_tab != null
                        && self_tab.getList() instanceof NewssecordFragment) {
                    ((NewssecordFragment) self_tab.getList()).refresh();
                }
                if (self_tab != null
                        && self_tab.getList() instanceof MemberdetailFragment) {
                    ((MemberdetailFragment) self_tab.getList()).refreshBookMark();
                }

            }
            break;
        case R.id.action_sharebutton:

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.share_subject));
            intent.putExtra(Intent.EXTRA_TEXT,
                    facebook_share_map.get("name") + "\n"
                            + facebook_share_map.get("link"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent,
                    getText(R.string.share_via)));
            break;
        }
    }

    /** SQL FUNCTION START */
    public void openDB() {
        // Each call builds a new helper and takes a writable database from it.
        DH = new DbHelper(ctx);
        db = DH.getWritableDatabase();
        isdbopen = true;
    }

    /**
     * Only the helper held in DH is closed.
     */
    public void closeDB() {
        if (isdbopen) {
            DH.close();
            isdbopen = false;
        }
    }

    /**
     * Takes the bitmap out of the view before recycling it, so the view no longer draws it. The
     * drawable must be a BitmapDrawable or absent; any other type throws ClassCastException.
     */
    protected void recycle(ImageView paramImageView) {
        BitmapDrawable localBitmapDrawable = (BitmapDrawable) paramImageView
                .getDrawable();
        Bitmap localBitmap = null;
        if (localBitmapDrawable != null)
            localBitmap = localBitmapDrawable.getBitmap();
        paramImageView.setImageBitmap(null);
        if (localBitmap != null) {
            LogUtil.info(TAG, "删了一张图片");
            localBitmap.recycle();
        }
    }

    /**
     * Copies the share keys that are present into the feed dialog parameters, the caption with a
     * leading space, and builds the dialog on the active session. On completion a non-blank error
     * message is shown as a toast, and the dialog is cancelled either way.
     */
    public void showDialog() {

        Bundle params = new Bundle();
        if (facebook_share_map.get("name") != null) {
            params.putString("name", "" + facebook_share_map.get("name"));
        }
        if (facebook_share_map.get("description") != null) {
            params.putString("description",
                    "" + facebook_share_map.get("description"));
        }
        if (facebook_share_map.get("caption") != null) {
            params.putString("caption", " " + facebook_share_map.get("caption"));
        }
        if (facebook_share_map.get("picture") != null) {
            params.putString("picture", "" + facebook_share_map.get("picture"));
        }
        if (facebook_share_map.get("link") != null) {
            params.putString("link", "" + facebook_share_map.get("link"));
        }

        feedDialog = (new WebDialog.FeedDialogBuilder(parent,
                Session.getActiveSession(), params))
                .setOnCompleteListener(new OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                            FacebookException error) {
                        LogUtil.info("share", "in the onComplete");
                        if (error == null || error.getMessage() == null
                                || error.getMessage().trim().length() <= 0) {

                        } else {
                            error.printStackTrace();
                            Toast.makeText(parent, error.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            LogUtil.info("share", "error=" + error.getMessage());
                        }
                        if (values != null) {
                            values.getString("post_id");
                        }
                        feedDialog.cancel();
                    }
                }).build();

        feedDialog.setCancelable(true);
        feedDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.info("share", "消失share");
            }
        });
        feedDialog.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                LogUtil.info("share", "弹出share");
            }
        });

        feedDialog.show();
    }

    /**
     * Puts the logged-in user into the owner slot and sets the heart icon: love_on when
     * getrecordid finds a row matching all seven bookmark values, love otherwise.
     */
    public void initBookButton() {
        String user_id = userdetail.getString("user_id", "null");
        if (!user_id.equals("null")) {
            bookmark_value[4] = user_id;
        }

        // getrecordid opens the database itself, so this open runs only when isdbopen is already
        // true, and it then swaps DH for a new helper.
        if (isdbopen) {
            openDB();
        }

        bookmarkbutton = Aq.id(R.id.action_bookmarkbutton).getImageView();
        bookmarkbutton.setVisibility(View.VISIBLE);

        String tempid = getrecordid(bookmark_columns, bookmark_value,
                "bookmark_table");
        if (tempid == null || tempid.equals("")) {
            bookmarkbutton.setImageResource(R.drawable.love);
        } else {

            bookmarkbutton.setImageResource(R.drawable.love_on);
        }
        closeDB();
        LogUtil.info(TAG + "aaa", "收藏的id=" + tempid);
    }

    /**
     * columns and values are parallel, and values needs at least as many items as columns or the
     * loop throws. db must already be open. Returns whether SQLiteDatabase.insert gave a row id
     * other than -1.
     */
    public boolean insertdata(String[] columns, String[] values,
            String table_name) {
        ContentValues newrow = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            newrow.put(columns[i], values[i]);
        }
        long rowID = db.insert(table_name, null, newrow);
        return (int) rowID != -1;
    }

    /**
     * Updates the row whose _id equals id and returns true whatever number of rows changed.
     */
    public boolean updatedata(String[] columns, String[] newvalues,
            String table_name, String id) {
        ContentValues newrow = new ContentValues();

        for (int i = 0; i < columns.length; i++) {
            newrow.put(columns[i], newvalues[i]);
        }
        db.update(table_name, newrow, "_id=?",
                new String[] { String.valueOf(id) });
        return true;
    }

    /**
     * Deletes by _id on its own connection, then closes it.
     */
    public boolean delectdata(String table_name, String id) {
        openDB();
        db.delete(table_name, "_id=?", new String[] { String.valueOf(id) });
        closeDB();
        return true;
    }

    /**
     * Builds one query with a placeholder per column, so columns a and b give select * from t
     * where a=? and b=?, and returns the _id of the first match as text, or an empty string. The
     * database is closed after a match but stays open when nothing matches. With no columns there
     * is no where clause and any row matches.
     */
    public String getrecordid(String[] columns, String[] value,
            String table_name) {
        openDB();
        String tempid = "";
        String sqlcode = "select * from " + table_name;
        // 查询值作为参数绑定，不拼接进SQL
        String[] args = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (i == 0) {
                sqlcode = sqlcode + " where";
            }
            sqlcode = sqlcode + " " + columns[i] + "=?";
            args[i] = String.valueOf(value[i]);

            if (i < columns.length - 1) {
                sqlcode = sqlcode + " and";
            }
        }
        Cursor cAll = db.rawQuery(sqlcode, args);
        cAll.moveToFirst();
        if (cAll.getCount() > 0) {
            tempid = cAll
                    .getString(cAll
                            .getColumnIndex(BaseColumns._ID));
            cAll.close();
            closeDB();
        } else {
            tempid = "";
            cAll.close();
        }

        return tempid;
    }

    /**
     * Fills bookmark slots 0, 1 and 6 and the share map, then the title, date and text size, then
     * the cover. A missing fb_weibo_link ends the share block at that step and keeps the puts made
     * before it. Single quotes are removed from the bookmark title, and for a cover array only the
     * first element is used; either cover form also starts setshareimage.
     */
    protected void initvalue(JSONObject obj, String id, String pgmid)
            throws JSONException {
        bookmark_value[0] = "review_tv";
        bookmark_value[1] = pgmid;
        bookmark_value[6] = id;
        try {
            stringToShare = obj.getString("video_title");
            facebook_share_map.put("name", "" + obj.getString("video_title"));
            facebook_share_map.put("description", "www.broadcaster.example");
            facebook_share_map.put("picture",
                    "http://apps2.broadcaster.example/c_images/logo_400x400.jpg");
            facebook_share_map.put("link", "" + obj.getString("fb_weibo_link"));
            stringToShare = stringToShare + obj.getString("fb_weibo_link");
            facebook_share_map.put("thumb", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (obj.has("pgm_name")) {
            Aq.id(R.id.action_title).text("" + obj.getString("pgm_name"));
        }
        if (obj.has("video_title")) {
            Aq.id(R.id.tvnewsdetail_title).text(
                    "" + obj.getString("video_title"));
            String title = obj.getString("video_title");
            if (title.contains("'")) {// 去掉单引号
                title = title.replace("'", "");
            }
            bookmark_value[3] = title;
        }
        if (obj.has("creatdate")) {
            Aq.id(R.id.tvnewsdetail_date).text("" + obj.getString("creatdate"));
        }
        // Text size comes from text_size, default 14, for both the title and the date.
        Aq.id(R.id.tvnewsdetail_title).getTextView()
                .setTextSize(user_setting.getInt("text_size", 14));
        Aq.id(R.id.tvnewsdetail_date).getTextView()
                .setTextSize(user_setting.getInt("text_size", 14));
        if (obj.has("video_cover_link")) {
            if (obj.get("video_cover_link") instanceof JSONArray) {
                JSONArray covers = obj.getJSONArray("video_cover_link");
                for (int j = 0; j < covers.length() && j < 1; j++) {
                    bookmark_value[2] = covers.getString(j);
                    facebook_share_map.put("picture", "" + covers.getString(j));
                    setshareimage(covers.getString(j));
                }
            } else if (!obj.getString("video_cover_link").equals("")) {
                bookmark_value[2] = obj.getString("video_cover_link");
                facebook_share_map.put("picture",
                        "" + obj.getString("video_cover_link"));
                setshareimage(obj.getString("video_cover_link"));
            }
        }
    }

    /** 下载分享用的图片并保存到外部存储 */
    protected void setshareimage(final String imageurl) {
        // Decodes the picture in two passes over the URL: bounds only first, then the pixels with
        // a sample size equal to the larger of width over screen width and height over screen
        // height, in whole numbers. Example: a 2160 by 1440 image on a 1080 by 1920 screen gives 2
        // and 0, so 2. The bitmap goes to bmpToShare and is written as PNG, which ignores the
        // quality value, to myImage.png at the external storage root, replacing the last one.
        // Failures are only printed.
        pool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(imageurl);
                    InputStream is = (InputStream) url.getContent();
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, new Rect(), option);
                    int scale = option.outWidth / Constant.SCREEN_WIDTH;
                    int heightScale = option.outHeight / Constant.SCREEN_HEIGHT;
                    if (scale <= heightScale) {
                        scale = heightScale;
                    }
                    option.inSampleSize = scale;
                    option.inJustDecodeBounds = false;
                    is = (InputStream) url.getContent();
                    Bitmap shareBitmap = BitmapFactory.decodeStream(is,
                            new Rect(), option);
                    bmpToShare = shareBitmap;
                    fileName = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/myImage.png";
                    Log.v("", "fileName : " + fileName);
                    File file = new File(fileName);
                    OutputStream fOut = new FileOutputStream(file);
                    shareBitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** tablet 切换横竖屏用 */
    @Override
    public void onConfigurationChanged(Configuration myconfig) {
        // On a tablet, unless isnewFirst is set, the back button hides in landscape and shows in
        // portrait. The scroll view is scrolled to the top, then 800 ms later to y 2.
        super.onConfigurationChanged(myconfig);
        if (Aq != null) {
            if (Constant.isTablet) {
                if (!isnewFirst) {
                    if (myconfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        Aq.id(R.id.action_backbutton).visibility(
                                View.GONE);
                    } else {
                        Aq.id(R.id.action_backbutton).visibility(
                                View.VISIBLE);
                    }
                }

            }
        }

        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
            handler.postDelayed((new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, 2);
                }
            }), 800);

        }
        LogUtil.info(TAG, "--------class" + this);
    }

    /**
     * Sets checkedResId on the image at checkedNumber and textResId on every other; a number out
     * of range leaves all of them on textResId.
     */
    public void changedotimg(List<ImageView> dotimg_list, int checkedResId,
            int textResId, int checkedNumber) {
        for (int k = 0; k < dotimg_list.size(); k++) {
            if (k == checkedNumber) {
                dotimg_list.get(k).setImageResource(checkedResId);
            } else {
                dotimg_list.get(k).setImageResource(textResId);
            }
        }
    }

    public void setData() {

    }

    // 装载声音文件
    private void initSounds() {
        // Each call makes a new pool with room for one stream and starts loading the wheel sound;
        // loading runs in the background, so alertId is known before the sound is ready to play.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 100);
        alertId = soundPool.load(getActivity(), R.raw.wheel, 1);
    }

    /**
     * Navigation from the turnplate: a tap on the current entry does nothing; otherwise the menu
     * closes after 100 ms and the number picks a screen. A phone calls MyActivity methods
     * directly. A tablet hosted by ListDetailActivity either swaps its list pane or stores 10 for
     * mainpage, 11 for newfirst or 12 for radio in MyActivity.currentContent and finishes; a
     * tablet hosted by MyActivity opens ListDetailActivity with type 22 for info, 23 for login, 24
     * for member detail or 25 for vote.
     */
    @Override
    public void clickItem(int tonumber) {

        if (tonumber != currentno) {
            if ((Constant.isTablet)
                    && (self_tab != null && (self_tab.getList() instanceof MemberloginFragment))) {
                self_tab.outDetail();
            }
            final Bundle bundle_toalbum = new Bundle();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // menuShow is cleared along with backState so the next tap opens the turnplate
                    // again.
                    menuView.backState();
                    menuShow = false;
                }
            }, 100);
            switch (tonumber) {
            case 0:// mainpage

                if (!Constant.isTablet) {
                    if (!(self.getmContent() instanceof MainFragment)) {
                        self.switchContent(new MainFragment());
                    }
                } else {
                    if (self == null) {
                        MyActivity.currentContent = 10;
                        this.parent.finish();
                    } else {
                        self.switchContent(new MainFragment());
                    }
                }
                break;
            case 1:// newfirst

                if (!Constant.isTablet) {
                    self.changeChannel(null, 1);
                } else {
                    if (self == null) {
                        MyActivity.currentContent = 11;

                        parent.finish();
                    } else {
                        bundle_toalbum.putInt("type", 101);
                        self.switchContent(new NewfirstFragment(bundle_toalbum));
                    }
                }
                break;
            case 2:// info
                if (!Constant.isTablet) {

                    if (!(self.getmContent() instanceof InfoListFragent)) {
                        self.switchContent(new InfoListFragent(bundle_toalbum,
                                false));
                    }
                } else {
                    if (self == null) {
                        if (self_tab.getList() instanceof MemberloginFragment) {
                            bundle_toalbum.putInt("subtype", 0);
                            self_tab.switchList(new InfoListFragent(
                                    bundle_toalbum, true));
                        } else {
                            bundle_toalbum.putInt("subtype", 0);
                            self_tab.switchList(new InfoListFragent(
                                    bundle_toalbum, false));
                        }
                    } else {
                        bundle_toalbum.putInt("type", 22);
                        Intent intent = new Intent(parent,
                                ListDetailActivity.class);
                        intent.putExtras(bundle_toalbum);
                        parent.startActivity(intent);
                    }

                }

                break;
            case 3:// member
                if (!Constant.isTablet) {
                    if (!(self.getmContent() instanceof MemberloginFragment)
                            && !(self.getmContent() instanceof MemberdetailFragment)) {
                        if (userdetail.getString("user_id", "null").equals(
                                "null")) {
                            bundle_toalbum.putInt("type", 1);
                            self.addContent(new MemberloginFragment(
                                    bundle_toalbum));
                        } else {
                            self.addContent(new MemberdetailFragment());
                        }
                    }
                } else {
                    if (userdetail.getString("user_id", "null").equals("null")) {
                        if (self == null) {
                            bundle_toalbum.putInt("type", 1);
                            self_tab.switchList(new MemberloginFragment(
                                    bundle_toalbum));
                        } else {
                            bundle_toalbum.putInt("type", 23);
                            Intent intent = new Intent(parent,
                                    ListDetailActivity.class);
                            intent.putExtras(bundle_toalbum);
                            parent.startActivity(intent);
                        }
                    } else {
                        if (self == null) {
                            self_tab.switchList(new MemberdetailFragment());
                        } else {
                            bundle_toalbum.putInt("type", 24);
                            Intent intent = new Intent(parent,
                                    ListDetailActivity.class);
                            intent.putExtras(bundle_toalbum);
                            parent.startActivity(intent);
                        }

                    }
                }

                break;
            case 4:// vote
                if (!Constant.isTablet) {
                    if (!(self.getmContent() instanceof VotelistFragment)) {
                        self.addContent(new VotelistFragment());
                    }
                } else {
                    if (self == null) {
                        if (self_tab.getList() instanceof MemberloginFragment) {
                            self_tab.hideDetail();
                            self_tab.switchList(new VotelistFragment(true));
                        } else {
                            self_tab.switchList(new VotelistFragment());
                        }
                    } else {
                        bundle_toalbum.putInt("type", 25);
                        Intent intent = new Intent(parent,
                                ListDetailActivity.class);
                        intent.putExtras(bundle_toalbum);
                        parent.startActivity(intent);
                    }

                }

                break;
            case 5:// radio
                if (!Constant.isTablet) {
                    self.changeChannel(null, 5);
                } else {
                    if (self == null) {
                        MyActivity.currentContent = 12;
                        parent.finish();
                    } else {
                        self.changeChannel(null, 5);
                    }

                }
                break;
            }
        }
    }

    /**
     * Plays the wheel sound when sound is on, passing the current system stream volume index as
     * both channel volumes.
     */
    @Override
    public void playSound() {
        if (user_setting.getBoolean("sound", true)) {
            AudioManager am = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
            float audioMaxVolumn = am
                    .getStreamVolume(AudioManager.STREAM_SYSTEM);
            soundPool.play(alertId, audioMaxVolumn, audioMaxVolumn, 0, 0, 1);
        }

    }

    /**
     * Gallery variant of the menu. An index of -1 hides the menu container. Otherwise the wheel
     * button, title image and title text open the gallery with tempanim, which the animation
     * listeners swap between open and close, and a tap on an item, after 350 ms, or on the
     * gallery_select overlay switches screens with the same mapping as clickItem, using the
     * position modulo six.
     */
    public void setwheelmenu1(int index) {
        currentno = index;
        initSounds();// 初始化声音池

        ImageAdapter adapter = new ImageAdapter(getActivity());
        adapter.setmImageIds(mImageIds);
        adapter.setmImageIdsON(mImageIdsON);
        adapter.setmText(mMenuText);
        adapter.setHeight(200);
        adapter.setWidth(200);

        gallery = (MyGallery) Aq.id(R.id.gallery).getGallery();
        gallery.setVisibility(View.GONE);
        setparamMenu();
        wheelmenu_button = Aq.id(R.id.wheelmenu_button).getImageView();
        headertitle_image = Aq.id(R.id.action_titleimage).getImageView();
        headertitle_text = Aq.id(R.id.action_title).getTextView();
        Aq.id(R.id.gallery_select).visibility(View.GONE).clicked(new OnClickListener() {
            public void onClick(View v) { // glay View 用来控制是否有点击事件
                LogUtil.info("click",
                        "-------------------->on menu select click  out");
                if (gallery.getVisibility() == View.VISIBLE) {
                    LogUtil.info("click",
                            "-------------------->on menu select click in");
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if ((Constant.isTablet)
                                    && (self_tab != null && (self_tab.getList() instanceof MemberloginFragment))) {
                                self_tab.outDetail();
                            }
                            final Bundle bundle_toalbum = new Bundle();
                            int tonumber = gallery.getSelectedItemPosition();
                            // Positions run far past six, so the modulo folds them back to 0 to 5;
                            // the overlay navigates to whatever entry sits in the gallery's
                            // selected slot.
                            switch (tonumber % mImageIdsON.length) {
                            case 0:// mainpage

                                if (!Constant.isTablet) {
                                    if (!(self.getmContent() instanceof MainFragment)) {
                                        self.switchContent(new MainFragment());
                                    }
                                } else {
                                    if (self == null) {
                                        MyActivity.currentContent = 10;
                                        parent.finish();
                                    } else {
                                        self.switchContent(new MainFragment());
                                    }
                                }
                                break;
                            case 1:// newfirst

                                if (!Constant.isTablet) {
                                    self.changeChannel(null, 1);
                                } else {
                                    if (self == null) {
                                        MyActivity.currentContent = 11;

                                        parent.finish();
                                    } else {
                                        bundle_toalbum.putInt("type", 101);
                                        self.switchContent(new NewfirstFragment(
                                                bundle_toalbum));
                                    }
                                }
                                break;

                            case 2:// info
                                if (!Constant.isTablet) {
                                    if (!(self.getmContent() instanceof InfoListFragent)) {
                                        self.switchContent(new InfoListFragent(
                                                bundle_toalbum, false));
                                    }
                                } else {
                                    if (self == null) {
                                        if (self_tab.getList() instanceof MemberloginFragment) {
                                            bundle_toalbum.putInt("subtype", 0);
                                            self_tab.switchList(new InfoListFragent(
                                                    bundle_toalbum, true));
                                        } else {
                                            bundle_toalbum.putInt("subtype", 0);
                                            self_tab.switchList(new InfoListFragent(
                                                    bundle_toalbum, false));
                                        }
                                    } else {
                                        bundle_toalbum.putInt("type", 22);
                                        Intent intent = new Intent(parent,
                                                ListDetailActivity.class);
                                        intent.putExtras(bundle_toalbum);
                                        parent.startActivity(intent);
                                    }

                                }

                                break;
                            case 3:// member
                                if (!Constant.isTablet) {
                                    if (!(self.getmContent() instanceof MemberloginFragment)
                                            && !(self.getmContent() instanceof MemberdetailFragment)) {
                                        if (userdetail.getString("user_id",
                                                "null").equals("null")) {
                                            bundle_toalbum.putInt("type", 1);
                                            self.addContent(new MemberloginFragment(
                                                    bundle_toalbum));
                                        } else {
                                            self.addContent(new MemberdetailFragment());
                                        }
                                    }
                                } else {
                                    if (userdetail.getString("user_id", "null")
                                            .equals("null")) {
                                        if (self == null) {
                                            bundle_toalbum.putInt("type", 1);
                                            self_tab.switchList(new MemberloginFragment(
                                                    bundle_toalbum));
                                        } else {
                                            bundle_toalbum.putInt("type", 23);
                                            Intent intent = new Intent(parent,
                                                    ListDetailActivity.class);
                                            intent.putExtras(bundle_toalbum);
                                            parent.startActivity(intent);
                                        }
                                    } else {
                                        if (self == null) {
                                            self_tab.switchList(new MemberdetailFragment());
                                        } else {
                                            bundle_toalbum.putInt("type", 24);
                                            Intent intent = new Intent(parent,
                                                    ListDetailActivity.class);
                                            intent.putExtras(bundle_toalbum);
                                            parent.startActivity(intent);
                                        }

                                    }
                                }
                                break;

                            case 4:// vote
                                if (!Constant.isTablet) {
                                    if (!(self.getmContent() instanceof VotelistFragment)) {
                                        self.addContent(new VotelistFragment());
                                    }
                                } else {
                                    if (self == null) {
                                        self_tab.switchList(new VotelistFragment());
                                    } else {
                                        bundle_toalbum.putInt("type", 25);
                                        Intent intent = new Intent(parent,
                                                ListDetailActivity.class);
                                        intent.putExtras(bundle_toalbum);
                                        parent.startActivity(intent);
                                    }

                                }
                                break;

                            case 5:// radio
                                if (!Constant.isTablet) {
                                    self.changeChannel(null, 5);
                                } else {
                                    if (self == null) {
                                        MyActivity.currentContent = 12;
                                        parent.finish();
                                    } else {
                                        self.changeChannel(null, 5);
                                    }

                                }
                                break;
                            }
                        }

                    }, 0);
                }

            }
        });
        if (index != -1) {
            wheelmenu_button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    gallery.setVisibility(View.VISIBLE);
                    Aq.id(R.id.gallery_select).visibility(View.VISIBLE);
                    gallery.startAnimation(tempanim);
                }
            });
            headertitle_image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    gallery.setVisibility(View.VISIBLE);
                    Aq.id(R.id.gallery_select).visibility(View.VISIBLE);
                    gallery.startAnimation(tempanim);
                }
            });
            headertitle_text.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    gallery.setVisibility(View.VISIBLE);
                    Aq.id(R.id.gallery_select).visibility(View.VISIBLE);
                    gallery.startAnimation(tempanim);
                }
            });

            gallery.setAdapter(adapter);
            gallery.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent1, View view,
                        final int position, long id) {
                    LogUtil.info("DetailBaseFragment",
                            "-------------------->on menu item click+");

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if ((Constant.isTablet)
                                    && (self_tab != null && (self_tab.getList() instanceof MemberloginFragment))) {
                                self_tab.outDetail();
                            }
                            final Bundle bundle_toalbum = new Bundle();
                            switch (position % mImageIdsON.length) {
                            case 0:// mainpage

                                if (!Constant.isTablet) {
                                    if (!(self.getmContent() instanceof MainFragment)) {
                                        self.switchContent(new MainFragment());
                                    }
                                } else {
                                    if (self == null) {
                                        MyActivity.currentContent = 10;
                                        parent.finish();
                                    } else {
                                        self.switchContent(new MainFragment());
                                    }
                                }
                                break;
                            case 1:// newfirst

                                if (!Constant.isTablet) {
                                    self.changeChannel(null, 1);
                                } else {
                                    if (self == null) {
                                        MyActivity.currentContent = 11;

                                        parent.finish();
                                    } else {
                                        bundle_toalbum.putInt("type", 101);
                                        self.switchContent(new NewfirstFragment(
                                                bundle_toalbum));
                                    }
                                }
                                break;

                            case 2:// info
                                if (!Constant.isTablet) {
                                    if (!(self.getmContent() instanceof InfoListFragent)) {
                                        self.switchContent(new InfoListFragent(
                                                bundle_toalbum, false));
                                    }
                                } else {
                                    if (self == null) {
                                        if (self_tab.getList() instanceof MemberloginFragment) {
                                            bundle_toalbum.putInt("subtype", 0);
                                            self_tab.switchList(new InfoListFragent(
                                                    bundle_toalbum, true));
                                        } else {
                                            bundle_toalbum.putInt("subtype", 0);
                                            self_tab.switchList(new InfoListFragent(
                                                    bundle_toalbum, false));
                                        }
                                    } else {
                                        bundle_toalbum.putInt("type", 22);
                                        Intent intent = new Intent(parent,
                                                ListDetailActivity.class);
                                        intent.putExtras(bundle_toalbum);
                                        parent.startActivity(intent);
                                    }

                                }

                                break;
                            case 3:// member
                                if (!Constant.isTablet) {
                                    if (!(self.getmContent() instanceof MemberloginFragment)
                                            && !(self.getmContent() instanceof MemberdetailFragment)) {
                                        if (userdetail.getString("user_id",
                                                "null").equals("null")) {
                                            bundle_toalbum.putInt("type", 1);
                                            self.addContent(new MemberloginFragment(
                                                    bundle_toalbum));
                                        } else {
                                            self.addContent(new MemberdetailFragment());
                                        }
                                    }
                                } else {
                                    if (userdetail.getString("user_id", "null")
                                            .equals("null")) {
                                        if (self == null) {
                                            bundle_toalbum.putInt("type", 1);
                                            self_tab.switchList(new MemberloginFragment(
                                                    bundle_toalbum));
                                        } else {
                                            bundle_toalbum.putInt("type", 23);
                                            Intent intent = new Intent(parent,
                                                    ListDetailActivity.class);
                                            intent.putExtras(bundle_toalbum);
                                            parent.startActivity(intent);
                                        }
                                    } else {
                                        if (self == null) {
                                            self_tab.switchList(new MemberdetailFragment());
                                        } else {
                                            bundle_toalbum.putInt("type", 24);
                                            Intent intent = new Intent(parent,
                                                    ListDetailActivity.class);
                                            intent.putExtras(bundle_toalbum);
                                            parent.startActivity(intent);
                                        }

                                    }
                                }
                                break;

                            case 4:// vote
                                if (!Constant.isTablet) {
                                    if (!(self.getmContent() instanceof VotelistFragment)) {
                                        self.addContent(new VotelistFragment());
                                    }
                                } else {
                                    if (self == null) {
                                        self_tab.switchList(new VotelistFragment());
                                    } else {
                                        bundle_toalbum.putInt("type", 25);
                                        Intent intent = new Intent(parent,
                                                ListDetailActivity.class);
                                        intent.putExtras(bundle_toalbum);
                                        parent.startActivity(intent);
                                    }

                                }
                                break;

                            case 5:// radio
                                if (!Constant.isTablet) {
                                    self.changeChannel(null, 5);
                                } else {
                                    if (self == null) {
                                        MyActivity.currentContent = 12;
                                        parent.finish();
                                    } else {
                                        self.changeChannel(null, 5);
                                    }

                                }
                                break;
                            }

                        }
                    }, 350);

                }
            });
            gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View view,
                        int position, long id) {
                    LogUtil.info(TAG,
                            "OnItemSelected-------------------->on menu item click+");
                    // A selection plays the wheel sound only when sound is on, unless
                    // isFirstClicked swallows it.
                    if (isFirstClicked) {
                        isFirstClicked = false;
                    } else {
                        LogUtil.info(
                                "mytouch",
                                "-----------------play"
                                        + user_setting.getBoolean("sound", true));
                        if (user_setting.getBoolean("sound", true)) {
                            playSound();
                        }

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            gallery.setOnItemReallySelectedListener(this);
            // The adapter reports Integer.MAX_VALUE items, so the selection starts far from either
            // end; 1200 is a multiple of six, so index 2 selects 1202, and 1202 modulo 6 is again
            // 2.
            gallery.setSelection(index + 1200);
            openanim = AnimationUtils.loadAnimation(getActivity()
                    .getApplicationContext(), R.anim.top2mid);

            openanim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    gallery.setVisibility(View.VISIBLE);
                    Aq.id(R.id.gallery_select).visibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    wheelmenu_button
                            .setImageResource(R.drawable.menu_indicator_on);
                    // Once the gallery is open, the next tap plays the close animation; the close
                    // listener swaps it back.
                    tempanim = closeanim;
                }
            });
            closeanim = AnimationUtils.loadAnimation(getActivity()
                    .getApplicationContext(), R.anim.mid2top);
            closeanim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    gallery.setVisibility(View.GONE);
                    Aq.id(R.id.gallery_select).visibility(View.GONE);
                    wheelmenu_button
                            .setImageResource(R.drawable.menu_indicator_off);
                    tempanim = openanim;
                }
            });
            tempanim = openanim;
        } else {
            Aq.id(R.id.rl_menu).visibility(View.GONE);
        }

    }

    /**
     * slideMenu
     * 隐藏转轮目录
     */
    public void invisibleMenuView() {
        // Resets the indicator and hides the turnplate without animation; menuShow goes false so
        // the next tap opens it.
        if (this.wheelmenu_button != null) {
            this.wheelmenu_button
                    .setImageResource(R.drawable.menu_indicator_off);
        }
        if (this.menuView != null) {
            this.menuView.setVisibility(View.GONE);
            this.menuShow = false;
        }

    }

    /**
     * Whether the turnplate is open; the shared click listener in setwheelmenu flips it.
     */
    private boolean menuShow;

    /**
     * slideMenu
     * 处理转轮目录的点击和选中事件
     * 
     * @param index
     */
    public void setwheelmenu(final int index) {

        // Turnplate variant of the menu. The view is as wide as the screen on a phone and half of
        // it on a tablet, and its height keeps the aspect of circle_button_bar read by a
        // bounds-only decode: a 1080 width with a 720 by 360 image gives 540. The turnplate is
        // created once, taken from any old parent before being added first in rl_menu, since a
        // view may have only one parent, and the wheel button, title image and title text share
        // one listener that toggles it.
        this.currentno = index;
        initSounds();// 初始化声音池
        wheelmenu_button = Aq.id(R.id.wheelmenu_button).getImageView();
        headertitle_image = Aq.id(R.id.action_titleimage).getImageView();
        headertitle_text = Aq.id(R.id.action_title).getTextView();
        this.rl_menu = (RelativeLayout) Aq.id(R.id.rl_menu).getView();
        int vWidth = Constant.SCREEN_WIDTH;
        RelativeLayout.LayoutParams lp;
        if (!Constant.isTablet) {
            int vHeight = -1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(),
                    R.drawable.circle_button_bar, options);
            vHeight = vWidth * options.outHeight / options.outWidth;
            lp = new RelativeLayout.LayoutParams(
                    vWidth, vHeight);
            if (this.menuView == null) {
                this.menuView = new TurnplateView(this.parent, vWidth / 2,
                        0, vWidth / 3, index, languageManager);
            }
        } else if (self != null) {
            vWidth = (int) (Constant.SCREEN_WIDTH * 0.5);
            int vHeight = -1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(),
                    R.drawable.circle_button_bar, options);
            vHeight = vWidth * options.outHeight / options.outWidth;
            lp = new RelativeLayout.LayoutParams(
                    vWidth, vHeight);
            if (this.menuView == null) {
                this.menuView = new TurnplateView(this.parent, vWidth / 2,
                        0, vWidth / 3, index, languageManager);
            }
        } else {
            vWidth = (int) (Constant.SCREEN_WIDTH * 0.5);
            int vHeight = -1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(),
                    R.drawable.circle_button_bar, options);
            vHeight = vWidth * options.outHeight / options.outWidth;
            lp = new RelativeLayout.LayoutParams(
                    vWidth, vHeight);
            if (this.menuView == null) {
                this.menuView = new TurnplateView(this.parent, vWidth / 2,
                        0, vWidth / 3, index, languageManager);
            }
        }
        this.menuView.setBackgroundResource(R.drawable.circle_button_bar);

        if (menuShow) {
            this.menuView.setVisibility(View.VISIBLE);
        } else {
            this.menuView.setVisibility(View.GONE);
        }
        lp.topMargin = 0;

        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);

        this.menuView.setLayoutParams(lp);
        this.menuView.setOnTurnplateListener(this);

        Log.e("DetailBaseFragment", "---2--rl_menu-->" + this.rl_menu);
        Log.e("DetailBaseFragment", "---2--Aq-->" + this.Aq);
        Log.e("DetailBaseFragment", "---2--view-->" + this.view);

        if (this.rl_menu == null) {
            this.rl_menu = (RelativeLayout) this.Aq.id(R.id.rl_menu)
                    .getView();
            Log.e("DetailBaseFragment", "---3--rl_menu-->" + this.rl_menu);
        }
        Log.e("DetailBaseFragment", "------->" + this.menuView);
        if (this.menuView.getParent() != null) {
            ViewGroup p = (ViewGroup) menuView.getParent();
            p.removeView(menuView);
        }

        this.rl_menu.addView(this.menuView, 0);

        this.openanim = AnimationUtils.loadAnimation(this.parent, R.anim.top2mid);

        this.openanim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                menuView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                wheelmenu_button
                        .setImageResource(R.drawable.menu_indicator_on);
            }
        });
        this.closeanim = AnimationUtils.loadAnimation(this.parent, R.anim.mid2top);
        this.closeanim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuView.setVisibility(View.GONE);
                wheelmenu_button
                        .setImageResource(R.drawable.menu_indicator_off);
            }
        });

        OnClickListener ocl = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening makes the view visible before the animation starts; closing hides it in
                // the close animation's end callback.
                if (menuShow) {
                    menuView.startAnimation(closeanim);
                    menuShow = false;
                } else {
                    menuView.setVisibility(View.VISIBLE);
                    menuView.startAnimation(openanim);
                    menuShow = true;
                }

            }
        };
        headertitle_image.setOnClickListener(ocl);
        headertitle_text.setOnClickListener(ocl);
        wheelmenu_button.setOnClickListener(ocl);
    }

    /** 按屏幕宽度设置转轮目录的大小 */
    private void setparamMenu() {
        // Sizes the gallery to the screen width on a phone, or half of it on a tablet with a
        // ListDetailActivity host, with height 0.51 of the width truncated: 1080 gives 550. A
        // tablet with any other host keeps the layout's size.
        if (Constant.isTablet && self_tab != null) {
            int menuWidth = Constant.SCREEN_WIDTH / 2;
            int menuHeight = (int) (menuWidth * 0.51);
            LogUtil.info(TAG, "menu宽度+=" + menuWidth);
            LogUtil.info(TAG, "menu高度+=" + menuHeight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    menuWidth, menuHeight);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            gallery.setLayoutParams(params);
        } else if (!Constant.isTablet) {
            int menuWidth = Constant.SCREEN_WIDTH;
            int menuHeight = (int) (menuWidth * 0.51);
            LogUtil.info(TAG, "menu宽度+=" + menuWidth);
            LogUtil.info(TAG, "menu高度+=" + menuHeight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    menuWidth, menuHeight);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            gallery.setLayoutParams(params);
        }
    }

    /**
     * Adapter for the gallery menu: it reports Integer.MAX_VALUE items so the gallery scrolls on
     * endlessly, and maps any position to one of the six entries by position modulo the array
     * length.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private Integer[] mImageIds;
        private Integer[] mImageIdsON;
        private Integer[] mText;
        private Integer height;
        private Integer width;

        public ImageAdapter(Context c) {
            mContext = c;
            mInflater = ((Activity) mContext).getLayoutInflater();
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LogUtil.info(TAG, "----------------------->初始化的" + position);
            LogUtil.info(TAG, "----------------------->初始化的++++++++"
                    + position % mImageIds.length);
            LogUtil.info(TAG, "----------------------->当前的" + currentno);

            ViewHolder holder;

            // A new row is inflated only when there is no view to reuse; a reused row gets its
            // holder back from the tag.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.menuitem, null);
                holder = new ViewHolder();
                holder.menuLayout = (RelativeLayout) convertView
                        .findViewById(R.id.menubox);
                holder.menutextView = (TextView) convertView
                        .findViewById(R.id.menutextView);

                holder.menuimageView = (ImageView) convertView
                        .findViewById(R.id.menuimageView);
                holder.menuimageView.setTag(position % mImageIdsON.length);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The entry equal to currentno shows its on icon with white text, every other one its
            // off icon with black text; position 1202 with currentno 2 is highlighted.
            if (position % mImageIds.length == currentno) {// 设置背景按状态。
                holder.menuimageView
                        .setImageResource(mImageIdsON[position
                                % mImageIdsON.length]);
                holder.menutextView.setTextColor(getActivity().getResources()
                        .getColor(R.color.white));

            } else {
                holder.menuimageView
                        .setImageResource(mImageIds[position % mImageIds.length]);
                holder.menutextView.setTextColor(getActivity().getResources()
                        .getColor(R.color.black));
            }
            holder.menutextView
                    .setText(mText[position % mImageIds.length]);

            return convertView;

        }

        public Integer[] getmImageIds() {
            return mImageIds;
        }

        public void setmImageIds(Integer[] mImageIds) {
            this.mImageIds = mImageIds;
        }

        public void setmImageIdsON(Integer[] mImageIdsON) {
            this.mImageIdsON = mImageIdsON;
        }

        public void setmText(Integer[] text) {
            this.mText = text;
        }

        public Integer getHeight() {
            return height;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public Integer getWidth() {
            return width;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        class ViewHolder {
            RelativeLayout menuLayout;
            TextView menutextView;
            ImageView menuimageView;
        }
    }

    /**
     * Required by OnItemSelectedListener; the gallery uses its own listeners set in setwheelmenu1.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** for facebook share */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();

    /**
     * Shows the share dialog whenever the session reports a change while it is open, such as right
     * after a login.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state,
                Exception exception) {
            if (session.isOpened()) {
                showDialog();
            }
        }
    }

    /**
     * Hands login results to the active Facebook session so it can finish opening.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(getActivity(), requestCode,
                resultCode, data);

    }

    /**
     * The callback is attached only between onStart and onStop.
     */
    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(statusCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        Session.getActiveSession().addCallback(statusCallback);
    }

    /**
     * Saves the session so onCreate can restore it from savedInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }

    /** for facebook share END */

    public void showFullSize(VideoView videoView, AQuery viewAq,
            ScrollView scrollView) {
        // Switches the player to full screen: sets the global flag and the host's full-screen
        // flag, asks for sensor landscape unless already landscape, and on a tablet hides the list
        // first. Header, ad, info box and detail box are hidden, the toggle shows the shrink icon,
        // MyVideoView gets the handler, and the scroll view is scrolled to the top with its first
        // child laid out again.
        Constant.isshowFull = true;

        if (self != null) {
            self.isFullScreen = true;
            if (self.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                self.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            self_tab.hideList();
            self_tab.isFullScreen = true;
            if (self_tab.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                self_tab.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        this.Aq.id(R.id.include_headerbar).visibility(View.GONE);
        viewAq.id(R.id.ad_link).visibility(View.GONE);
        viewAq.id(R.id.infoprognowlive_infobox).visibility(View.GONE);
        if (viewAq.id(R.id.tvnewsdetail_box) != null) {
            viewAq.id(R.id.tvnewsdetail_box).visibility(View.GONE);
        }
        viewAq.id(R.id.iv_full).image(R.drawable.play_btn_shrink);
        LogUtil.info("lang", "全屏2language"
                + getResources().getConfiguration().locale.getLanguage());
        videoView.getCurrentPosition();
        ((MyVideoView) videoView).setFullscreen(handler);

        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
            scrollView.setBackgroundColor(-16777216);
            LinearLayout localLinearLayout = (LinearLayout) scrollView
                    .getChildAt(0);
            localLinearLayout.setGravity(17);

            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1,
                    -2, 17);
            localLinearLayout.setLayoutParams(localLayoutParams);
        }
        // When the player's AQuery differs from Aq, the detail ViewPager under Aq stops taking
        // focus; showSmallSize gives it back.
        if (this.Aq != viewAq) {
            ((ViewPager) this.Aq.id(R.id.vp_detail).getView())
                    .setFocusable(false);
        }
    }

    public void showSmallSize(VideoView videoView, AQuery viewAq,
            ScrollView scrollView) {

        // Reverses showFullSize: a phone is forced to portrait, a tablet shows its list again and
        // returns to an unspecified orientation. The header, info, ad and detail boxes come back,
        // the toggle shows the enlarge icon, MyVideoView returns to its small size, and the scroll
        // view gets its background and child layout back.
        if (self != null) {
            this.self.isFullScreen = false;
            if (this.self.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                self.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            self_tab.outList();
            self_tab.isFullScreen = false;
            if (self_tab.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                self_tab.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

        }
        LogUtil.info("lang", "退出全屏2language"
                + getResources().getConfiguration().locale.getLanguage());
        this.Aq.id(R.id.include_headerbar).visibility(View.VISIBLE);
        viewAq.id(R.id.infoprognowlive_infobox).visibility(View.VISIBLE);
        viewAq.id(R.id.ad_link).visibility(View.VISIBLE);
        if (viewAq.id(R.id.tvnewsdetail_box) != null) {
            viewAq.id(R.id.tvnewsdetail_box).visibility(View.VISIBLE);
        }
        viewAq.id(R.id.iv_full).image(R.drawable.play_btn_enlarge);

        if (videoView != null) {

            ((MyVideoView) videoView).setSmallSize();
        }
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
            scrollView.setBackground(getResources().getDrawable(
                    R.drawable.general_background_02));
            LinearLayout localLinearLayout = (LinearLayout) scrollView
                    .getChildAt(0);
            localLinearLayout.setGravity(8388611);

            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1,
                    -2, 8388611);
            localLinearLayout.setLayoutParams(localLayoutParams);
        }
        if (this.Aq != viewAq) {
            ((ViewPager) this.Aq.id(R.id.vp_detail).getView())
                    .setFocusable(true);
        }
    }

}
