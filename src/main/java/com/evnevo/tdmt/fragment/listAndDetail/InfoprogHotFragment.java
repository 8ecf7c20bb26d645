/*
 * Shows a scrolling list of program review entries loaded page by page from a JSON service, and
 * opens a TV or radio detail screen for the entry the user taps. The first page is requested in
 * initView once the host activity exists. Every page is appended to the shared vector vtjsonlists,
 * which the adapter reads directly, so appending and then calling notifyDataSetChanged is all a
 * refresh needs. When the list comes to rest at its end, the adapter requests the next page, using
 * the current entry count as the start offset; a page shorter than 15 entries stops further
 * requests. On tablets, with isDefault set, the first entry's detail opens once without a tap.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.ListDetailActivity;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.CommonUtillity;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.MtelUtil;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a FragmentActivity. The list view must exist before initView runs,
 * which is why initView is called from onActivityCreated and not from onAttach.
 */
public class InfoprogHotFragment extends ListFragment {


    /**
     * Created in onActivityCreated only if still null, so a client assigned from outside before
     * then is kept; the first-page request and each paging request use this same client.
     */
    public HttpClient httpclient = null;
    /**
     * Read only by the tablet auto-open check, which requires it to be 0.
     */
    public int index = 0;
    /**
     * Built in the first-page success callback; the paging callback calls notifyDataSetChanged on
     * it, and the list view uses it as its click and scroll listener.
     */
    MainDataListAdatper mla = null;
    private Context ctx;
    private ListFragment _self;
    /**
     * Set only when the host's class is exactly MyActivity; the phone branch of item clicks calls
     * addContent on it.
     */
    private MyActivity self;
    /**
     * Set only when the host's class is exactly ListDetailActivity; the tablet branches pass
     * detail fragments to its switchDetail.
     */
    private ListDetailActivity self_tab;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private FragmentActivity parent;
    private LayoutInflater mInflater;
    private AQuery Aq;
    /**
     * The same Vector object becomes the adapter's lists, so entries appended here are what the
     * rows display.
     */
    private Vector vtjsonlists = new Vector();
    /**
     * Once true, a later scroll to the end sends no request.
     */
    private boolean nomoredatafromapi = false;
    /**
     * Together with isDefault, limits the tablet auto-open to a single time per fragment instance.
     */
    private boolean isfirst = true;
    private boolean isDefault = false;

    public InfoprogHotFragment() {
        super();
    }

    /**
     * The flag is kept in a plain field, not in the arguments bundle, so a copy the system
     * recreates through the no-argument constructor has isDefault false.
     */
    @SuppressLint("ValidFragment")
    public InfoprogHotFragment(boolean isDefault) {
        super();
        this.isDefault = isDefault;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException if the host is not a FragmentActivity.
        parent = (FragmentActivity) activity;
        ctx = activity.getApplicationContext();
        if (activity.getClass() == MyActivity.class) {
            self = (MyActivity) activity;
        } else if (activity.getClass() == ListDetailActivity.class) {
            self_tab = (ListDetailActivity) activity;
        }

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Alias used by the callbacks and the inner adapter to reach this fragment's list view and
        // activity.
        _self = this;

        if (httpclient == null) {
            httpclient = MtelUtil.getNewHttpClient();
        }

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        _self.getView().setBackgroundResource(R.drawable.general_background_01_0530);
        _self.getListView().setDividerHeight(0);
        _self.getListView().setVerticalScrollBarEnabled(false);
        // A transparent cache hint lets the background drawable show through while the list
        // scrolls.
        _self.getListView().setCacheColorHint(0x00000000);

        _self.getListView().setSelector(R.drawable.custom_list_selector);

        initView();
    }

    private void initView() {
        mInflater = _self.getActivity().getLayoutInflater();

        // The footer counts in the list view's item count but not in the adapter's, so it sits at
        // position lists.size(). Both the end-of-list check and the click guard depend on this. It
        // is added before any adapter is set.
        View view = mInflater.inflate(R.layout.emptyfooterview, null);
        Aq = new AQuery(view);
        _self.getListView().addFooterView(view);

        // Data API
        APIAsyncTask.req(_self.getActivity(), "http://apps.broadcast.example/global/json/tvpgmreview.php?newscat=all&type=promo&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient,
                new APIAsyncTask.APIAsyncTaskListener() {

                    // Parses the first page, appends it, then installs the adapter along with its
                    // click and scroll listeners. These are set only here, so paging and clicks
                    // start working only after this first success.
                    @Override
                    public void onSuccess(APIAsyncTask task, int mode, Object response) {
                        JSONArray tempjson;
                        try {
                            // If parsing or a read throws JSONException, the catch ends the loop
                            // early; entries appended before that stay, and the adapter is still
                            // installed.
                            tempjson = Jsonhandler.parseJSONArray(response.toString());
                            for (int k = 0; k < tempjson.length(); k++) {

                                // On tablets, open the first item's detail by default once
                                if (k == 0 && Constant.isTablet && index == 0 && isDefault && isfirst) {
                                    isfirst = false;
                                    // A pgm_type of "tvpgm" picks the TV review source and
                                    // newstype "101"; any other value picks the radio source and
                                    // "102". The detail goes to the tablet host through self_tab.
                                    if (tempjson.getJSONObject(0).getString("pgm_type").equals("tvpgm")) {
                                        Bundle b = new Bundle();
                                        b.putString("uri", "http://apps.broadcast.example/global/json/tvpgmreview.php?newscat=all");
                                        b.putString("pgm_id", "" + tempjson.getJSONObject(0).getString("pgm_id"));
                                        b.putString("id", "" + tempjson.getJSONObject(0).getString("video_id"));
                                        b.putString("newstype", "101");
                                        InfoprogReviewdetailFragment fragment = new InfoprogReviewdetailFragment(b);
                                        self_tab.switchDetail(fragment, true);
                                    } else {
                                        Bundle b = new Bundle();
                                        b.putString("uri", "http://apps.broadcast.example/global/json/radiopgmreview.php");
                                        b.putString("pgm_id", "" + tempjson.getJSONObject(0).getString("pgm_id"));
                                        b.putString("id", "" + tempjson.getJSONObject(0).getString("video_id"));
                                        b.putString("newstype", "102");
                                        InfoprogReviewdetailFragment fragment = new InfoprogReviewdetailFragment(b);
                                        self_tab.switchDetail(fragment, true);
                                    }
                                    // Cleared with isfirst so a later first-page success cannot
                                    // auto-open again.
                                    isDefault = false;
                                }


                                // Each entry is appended, including the one that may have been
                                // auto-opened.
                                vtjsonlists.add(tempjson.getJSONObject(k));

                            }

                            // Page size is 15. A reply of 9 entries sets the flag and ends paging;
                            // a reply of exactly 15 leaves paging on, so one more request is made.
                            if (tempjson.length() < 15) {
                                nomoredatafromapi = true;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // set up the adapter after the data is loaded
                        mla = new MainDataListAdatper(getActivity(), vtjsonlists);
                        // The adapter wraps vtjsonlists itself, so later appends need no new
                        // adapter.
                        _self.setListAdapter(mla);


                        _self.getListView().setOnItemClickListener(mla);

                        // for endless load data.
                        _self.getListView().setOnScrollListener(mla);

                    }

                    // On failure or cancel of the first page, no adapter or listeners are
                    // installed.
                    @Override
                    public void onFailed(APIAsyncTask task, int mode, String errormsg) {

                    }

                    @Override
                    public void onCanceled(APIAsyncTask task, int mode) {

                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);

        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        final ViewHolder holder = new ViewHolder();
        holder.mainimage = (ImageView) v.findViewById(R.id.infoproghotlistitem_detailimage);
        holder.title = (TextView) v.findViewById(R.id.infoproghotlistitem_main_msg);
        holder.date = (TextView) v.findViewById(R.id.infoproghotlistitem_main_date);
        holder.watchno = (TextView) v.findViewById(R.id.infoproghotlistitem_main_watchno);
        holder.subtitle = (TextView) v.findViewById(R.id.infoproghotlistitem_main_submsg);

        return;
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        ImageView mainimage, botimage;
        TextView title, subtitle, date, watchno;
        RelativeLayout menubotimg;
    }

    /**
     * Displays the shared entry vector and also acts as the list's click and scroll listener; the
     * scroll side drives paging.
     */
    public class MainDataListAdatper extends BaseAdapter implements
            AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
        /**
         * Replaced by the constructor or by setlists with the caller's vector.
         */
        Vector<JSONObject> lists = new Vector<JSONObject>();
        Activity context;
        LayoutInflater mInflater;
        private JSONObject tempjsonobj;
        /**
         * True while a page request is in flight, so repeated idle events at the end of the list
         * send only one request.
         */
        private boolean loadingmore = false;

        public MainDataListAdatper(Activity mcontext) {
            context = mcontext;
            mInflater = context.getLayoutInflater();
        }

        /**
         * The raw Vector is stored unchecked; every element must be a JSONObject or getView fails
         * with ClassCastException.
         */
        public MainDataListAdatper(Activity mcontext, Vector arraylist) {
            this(mcontext);
            lists = arraylist;
        }

        @Override
        public int getItemViewType(int pos) {
            // All rows use the single layout inflated in getView.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        public void setlists(Vector arraylist) {
            lists = arraylist;
        }

        @Override
        public int getCount() {
            // Entry count only; the footer is not included.
            return lists.size();
        }

        @Override
        public Object getItem(final int position) {
            // Returns the position as an Integer rather than the entry; clicks read entries from
            // lists directly.
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // A holder is allocated on every call, but on a recycled row it is replaced by the one
            // stored in the tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.infoproghotlistitem, null);

                holder.mainimage = (ImageView) convertView.findViewById(R.id.infoproghotlistitem_detailimage);
                holder.title = (TextView) convertView.findViewById(R.id.infoproghotlistitem_main_msg);
                holder.date = (TextView) convertView.findViewById(R.id.infoproghotlistitem_main_date);
                holder.watchno = (TextView) convertView.findViewById(R.id.infoproghotlistitem_main_watchno);
                holder.subtitle = (TextView) convertView.findViewById(R.id.infoproghotlistitem_main_submsg);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            tempjsonobj = lists.get(position);
            try {
                // getString throws JSONException for a missing key, and the catch then skips the
                // remaining assignments for this row.
                holder.title.setText("" + tempjsonobj.getString("pgm_name"));
                holder.subtitle.setText("" + tempjsonobj.getString("video_title"));
                holder.date.setText("" + tempjsonobj.getString("creatdate"));
                holder.watchno.setText("" + tempjsonobj.getString("count"));

                // The cover may be a JSON array, whose first element is loaded, or a plain string,
                // which is loaded unless empty; if the key is absent, the image is not touched.
                if (tempjsonobj.has("video_cover_link")) {
                    if (tempjsonobj.get("video_cover_link") instanceof JSONArray) {

                        // only the first cover image is shown
                        for (int j = 0; j < tempjsonobj.getJSONArray("video_cover_link").length(); j++) {
                            // With j < 1, only index 0 is loaded; an empty array loads nothing.
                            if (j < 1) {

                                AQuery aQuery = new AQuery(holder.mainimage);
                                aQuery.image(tempjsonobj.getJSONArray("video_cover_link").getString(j));

                            }
                        }
                    } else {
                        if (!tempjsonobj.getString("video_cover_link").equals("")) {
                            AQuery aQuery = new AQuery(holder.mainimage);
                            aQuery.image(tempjsonobj.getString("video_cover_link"));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }


        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            // Rejects the footer row. With 20 entries, the footer is at position 20, which is
            // equal to lists.size().
            if (position >= lists.size())
                return;
            try {
                // Uses the same TV/radio split as the tablet auto-open, but sends no newstype and
                // opens the play detail fragments.
                if (lists.get(position).getString("pgm_type").equals("tvpgm")) {
                    Bundle b = new Bundle();
                    b.putString("uri", "http://apps.broadcast.example/global/json/tvpgmreview.php?newscat=all");
                    b.putString("pgm_id", "" + lists.get(position).getString("pgm_id"));
                    b.putString("id", "" + lists.get(position).getString("video_id"));
                    InfoPlayTvDetailFragment_tablet_new fragment = new InfoPlayTvDetailFragment_tablet_new(
                            b);
                    // The tablet layout swaps the detail pane through self_tab; phones push the
                    // fragment through self.
                    if (Constant.isTablet)
                        self_tab.switchDetail(fragment);
                    else
                        self.addContent(fragment);

                } else {
                    Bundle b = new Bundle();
                    b.putString("uri", "http://apps.broadcast.example/global/json/radiopgmreview.php");
                    b.putString("pgm_id", "" + lists.get(position).getString("pgm_id"));
                    b.putString("id", "" + lists.get(position).getString("video_id"));
                    InfoPlayRadioDetailFragment_tablet_new fragment = new InfoPlayRadioDetailFragment_tablet_new(
                            b);
                    if (Constant.isTablet)
                        self_tab.switchDetail(fragment);
                    else
                        self.addContent(fragment);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            switch (scrollState) {
                // Only the idle state is handled, so a page loads after scrolling stops, not
                // during a fling.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                    // load the next page when scrolled to the end
                    if (view.getLastVisiblePosition() ==
                            view.getCount() - 1) {
                        // Leaving the switch here skips the request while one is in flight or
                        // after the last page.
                        if (nomoredatafromapi || loadingmore)
                            break;
                        loadingmore = CommonUtillity.isNetworkAvailable(_self.getActivity()); // offline, req sends nothing and calls nothing back

                        // The start offset is the number of entries held; after two full pages
                        // that is 30.
                        APIAsyncTask.req(_self.getActivity(), "http://apps.broadcast.example/global/json/tvpgmreview.php?newscat=all&type=promo&start=" + lists.size() + "&" + ResourceTaker.HTTP_EXTRA_DATA, httpclient,
                                new APIAsyncTask.APIAsyncTaskListener() {

                                    @Override
                                    public void onSuccess(APIAsyncTask task, int mode, Object response) {
                                        // Cleared before parsing, so a failed parse still lets the
                                        // next idle scroll try again.
                                        loadingmore = false;
                                        JSONArray tempjson;
                                        try {
                                            tempjson = Jsonhandler.parseJSONArray(response.toString());

                                            // An empty page appends nothing but still falls
                                            // through to the notify and the short-page check,
                                            // which ends paging.
                                            if (tempjson.length() > 0) {
                                                for (int k = 0; k < tempjson.length(); k++) {
                                                    vtjsonlists.add(tempjson.getJSONObject(k));
                                                }
                                            }

                                            // Refreshes the rows because the vector behind the
                                            // adapter has grown.
                                            mla.notifyDataSetChanged();

                                            if (tempjson.length() < 15) {
                                                nomoredatafromapi = true;
                                            }

                                        } catch (NullPointerException e) {
                                            if (response.equals("null")) {
                                                nomoredatafromapi = true;
                                            }

                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailed(APIAsyncTask task, int mode, String errormsg) {
                                        // Clearing the flag on failure lets the next scroll to the
                                        // end retry the same offset.
                                        loadingmore = false;
                                    }

                                    @Override
                                    public void onCanceled(APIAsyncTask task, int mode) {
                                        // Same as failure: a cancelled request leaves the offset
                                        // unchanged for the retry.
                                        loadingmore = false;
                                    }
                                });
                    }
                    break;
                }
            }

        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        }
    }

}
