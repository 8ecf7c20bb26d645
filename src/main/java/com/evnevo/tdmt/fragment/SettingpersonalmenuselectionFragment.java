/*
 * Lets the user pick which program items appear in a personalized menu. Menu groups and their
 * items are shown as a two-level expandable list, each group has a three-state checkbox, and a
 * selected/limit counter is capped at 25. The menu list comes from a per-language cache in
 * Constant; when that cache is null, it comes from a web request whose JSON UnitTaker parses,
 * which is then cached and bound through initView. The inner adapter reads and writes inherited
 * selection arrays: per-child checked and fixed flags, a per-group state of 0, 1 or 2, and the row
 * views currently showing each cell, which click handlers repaint in place. Leaving through the
 * back or sort button, or through clearview, calls savemenuiteminsp, so the current choice is
 * stored before another fragment replaces this one.
 */
package com.evnevo.tdmt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.date.Custommenu;
import com.evnevo.tdmt.date.PGMdate;
import com.evnevo.tdmt.fragment.listAndDetail.DetaiBaseFragment;
import com.evnevo.tdmt.take.UnitTaker;
import com.evnevo.tdmt.util.APIAsyncTask;
import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.Jsonhandler;
import com.evnevo.tdmt.util.ResourceTaker;
import com.tdm.macau.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 設置個人化欄目選擇fragment
 * 
 */
public class SettingpersonalmenuselectionFragment extends DetaiBaseFragment
                implements View.OnClickListener {

        public static final String TAG = "SettingpersonalmenuselectionFragment";


        /**
         * Public no-argument constructor, which the Android framework uses when it recreates a
         * fragment from saved state; it sets no listener and no data.
         */
        public SettingpersonalmenuselectionFragment() {
                super();
        }

        /**
         * 第一種構造方法
         */
        @SuppressLint("ValidFragment")
        public SettingpersonalmenuselectionFragment(final int type,
                        final Object inputdata) {
                // Both arguments are ignored, so the instance is the same as one built with the
                // no-argument constructor.
                super();

        }

        /**
         * 第二種構造方法
         */
        @SuppressLint("ValidFragment")
		public SettingpersonalmenuselectionFragment(final MenuonclickListener listener) {
                super();
                // Goes through writemenuonclickListener, which calls setmenuonclickListener, so
                // the listener field is set during construction.
                writemenuonclickListener(listener);

        }

        /**
         * Stays null unless the listener constructor or setmenuonclickListener supplies a value.
         */
        public MenuonclickListener listener = null;
        private ExpandableListView expandableListView;
        /**
         * Built in initView and also registered as the list's group-click and child-click
         * listener.
         */
        private MyExpandableListViewAdapter testExpandableListViewAdapter;
        /**
         * Set by findview; initView, the group box handler and onChildClick rewrite its text as
         * count/limit.
         */
        private TextView header_no;// 已选数目/可选上限
       
        /**
         * Assigned at the start of onActivityCreated. The adapter and checksolutionapiisok use it
         * to reach the host activity and string resources, so neither may run before that point.
         */
        private Fragment _self;
        /**
         * Assigned 24 in onActivityCreated, so the header shows n/25; the selection checks
         * themselves compare against the literal 25.
         */
        private int maxno = 0; // 可选上限减一，显示时加1


        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public View onCreateView(final LayoutInflater inflater,final ViewGroup container,
                        final Bundle savedInstanceState) {
           
                // The cached list for the current language has to be picked before
                // onActivityCreated tests custommenuList for null. For a language other than zh_CN
                // or zh_TW, the field keeps whatever value it already held.
                selectdata();
                // getDataforView also creates the Aq query object that findview relies on later.
                view = getDataforView();

                return view;
        }
        /**
         * Picks the Constant cache that matches language; if that cache is still null,
         * onActivityCreated falls back to the network request.
         */
        private void selectdata() {
            if ((language).equals("zh_CN")) {
                custommenuList = Constant.custommenuList_cn;
            } else if ((language).equals("zh_TW")) {
                custommenuList = Constant.custommenuList_zh;
            }
        }


        /**
         * 關閉正在讀取的提示框
         */
        private void dismisProgress() {
                // Dismisses only a dialog that is still showing, so the call does nothing when the
                // dialog is already closed, for example after the timeout in showdialogprogress.
                if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss(); // 清除提示框
                        dialog.cancel(); // 取消提示框
                }
        }

        /**
         * 顯示正在讀取的提示框，10秒後仍在顯示則關閉並提示網絡錯誤
         */
        private void showdialogprogress() {
                // Indeterminate dialog with the loading text; the delayed runnable below and
                // dismisProgress in the success callback are the two paths that close it.
                dialog = ProgressDialog.show(parent, null, parent.getString(R.string.loading), true);
                // If the dialog is still showing after 10000 ms, the request is treated as
                // stalled: the dialog closes and the network error dialog appears. If onSuccess
                // has already dismissed it, the check fails and the runnable does nothing.
                handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss(); // 清除提示框
                                        dialog.cancel(); // 取消提示框
                                        showDialogNetError();

                                }
                        }
                }, 10000); // 10秒后执行run
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
                // Must be set before initView or any adapter code runs, since both dereference
                // _self.
                _self = this;
                // Limit minus one: 24 gives a displayed maximum of 25.
                maxno = 24;
                // A non-null list means selectdata found a per-language cache, so the view is
                // built right away with no request.
                if (custommenuList != null) {
                        initView();
                } else {
                        // Shown before the request starts; onSuccess dismisses it, while onFailed
                        // and onCanceled only show the network error dialog.
                        showdialogprogress();
                        // The request appends ResourceTaker.HTTP_EXTRA_DATA to the custom-menu
                        // endpoint and reports back through the listener below.
                        APIAsyncTask
                                        .req(
                                                        parent,
                                                        "http://apps.menuservice.example/INFO_APP_CMS/api/getCustomMenu?"
                                                                                        + ResourceTaker.HTTP_EXTRA_DATA,
                                                        httpclient,
                                                        new APIAsyncTask.APIAsyncTaskListener() {

                                                                @Override
                                                                public void onSuccess(
                                                                                final APIAsyncTask task,
                                                                                final int mode,
                                                                                final Object response) {
                                                                        // Closing the dialog first keeps the 10 s runnable
                                                                        // from also reporting an error once the list is
                                                                        // built.
                                                                        dismisProgress();
                                                                        // The response text is parsed as JSON and turned
                                                                        // into the list of Custommenu groups that the
                                                                        // adapter reads.
                                                                        JSONObject tempjsonobj = Jsonhandler
                                                                                .parseJSON(response
                                                                                                .toString());
                                                                        custommenuList = UnitTaker
                                                                                        .GetCustommenu(tempjsonobj);
                                                                        
                                                                		// Caching by language lets the next visit in the
                                                                		// same language find the list in selectdata and skip
                                                                		// the request; a language other than these two is
                                                                		// not cached.
                                                                		if ((language).equals("zh_CN")) {
                                                                		    Constant.custommenuList_cn = custommenuList;
                                                                		
                                                                		} else if ((language).equals("zh_TW")) {
                                                                		    Constant.custommenuList_zh = custommenuList;
                                                                		}
                                                                		
                                                                		user_setting.getString("language","");
                                                                		

                                                                        
                                                                        // initView needs custommenuList, so it runs only
                                                                        // after the parse above.
                                                                        initView();

                                                                }

                                                                @Override
                                                                public void onFailed(
                                                                                final APIAsyncTask task,
                                                                                final int mode,
                                                                                final String errormsg) {
                                                                        // On failure, custommenuList stays null and the list
                                                                        // is not built; only the error dialog is shown.
                                                                        showDialogNetError();
                                                                }

                                                                @Override
                                                                public void onCanceled(
                                                                                final APIAsyncTask task,
                                                                                final int mode) {
                                                                        // Cancellation is handled the same way as failure.
                                                                        showDialogNetError();
                                                                }

                                                        });
                }

        }

        /**
         * Binds the list and counter views from the inflated layout through Aq and sets up the
         * action bar: a text title, a back button and a sort button, both handled by onClick.
         */
        private void findview() {
                expandableListView = Aq.id(R.id.expendlist).getExpandableListView();
                // Removes the default group indicator; getGroupView drives its own arrow image
                // instead.
                expandableListView.setGroupIndicator(null);
                header_no = Aq.id(R.id.personal_menu_header_no).getTextView();
               
                // The action bar shows a text title in place of its image.
                Aq.id(R.id.action_titleimage).visibility(View.GONE);
                Aq.id(R.id.action_title).visibility(View.VISIBLE);
                Aq.id(R.id.action_title).text(R.string.setting_setting);
                Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).clicked(this);
                // The chained id call moves the query to action_otherbutton, so the text is set on
                // the button while visibility is set on its box.
                Aq.id(R.id.action_otherbox).visibility(View.VISIBLE).id(R.id.action_otherbutton).text(R.string.setting_rank);
                // Clicks are taken on the box, and the box's id is the one onClick switches on.
                Aq.id(R.id.action_otherbox).clicked(this);
        }

        /** 初始化界面上面的参数 **/
        private void initView() {
                // findview must run first, because the adapter setup below uses expandableListView
                // and header_no.
                findview();
                // Called before the adapter is attached and before the header text is built from
                // selectednumber.
                getMenusFromDataBase();

                testExpandableListViewAdapter = new MyExpandableListViewAdapter(
                                _self.getActivity());

                testExpandableListViewAdapter = new MyExpandableListViewAdapter(
                                _self.getActivity());

                expandableListView.setAdapter(testExpandableListViewAdapter);

                // The adapter handles both click kinds itself: group clicks are consumed, and
                // child clicks toggle selection.
                expandableListView.setOnGroupClickListener(testExpandableListViewAdapter);

                expandableListView.setOnChildClickListener(testExpandableListViewAdapter);

                // Initial counter; for example, 3 selected items show "3/25".
                header_no.setText(selectednumber + "/" + (maxno + 1));
                

        }

        @Override
        public void onResume() {
            super.onResume();
        }


        @Override
        public void onClick(final View v) {
                // Both branches store the current selection before replacing this fragment in
                // right_menu_fram, so the save runs while the selection arrays still hold the
                // user's choice.
                switch (v.getId()) {
                case R.id.action_backbutton:// 返回键，设置首页
                        // Back returns to the settings page; the new fragment is passed to
                        // self.setRightFragment before the transaction.
                        DetaiBaseFragment settingFragment = new SettingFragment();
                        self.setRightFragment(settingFragment);
                        // 把这一页选择的结果存储起来
                        savemenuiteminsp();
                        // Uses the opposite animation pair from the sort branch.
                        parent.getSupportFragmentManager()
                                        .beginTransaction()
                                        .setCustomAnimations(R.anim.left2mid, R.anim.mid2right)
                                        .replace(R.id.right_menu_fram, settingFragment).commit();
                        break;
                case R.id.action_otherbox:// 排序按钮，设置进入sorting界面
                        // The sort button opens SettingpersonalmenuFragment in the same
                        // save-then-replace order.
                        DetaiBaseFragment settingmenuFragment = new SettingpersonalmenuFragment();
                        self.setRightFragment(settingmenuFragment);
                        savemenuiteminsp();// 存下当前的选择
                        parent.getSupportFragmentManager()
                                        .beginTransaction()
                                        .setCustomAnimations(R.anim.right2mid, R.anim.mid2left)
                                        .replace(R.id.right_menu_fram, settingmenuFragment)
                                        .commit();
                        break;

                default:
                        break;
                }
        }

        /** 写方法，用在new这个fragment的时候用 **/
        public void writemenuonclickListener(final MenuonclickListener listener) {
                // Delegates to setmenuonclickListener; the listener constructor uses this name.
                setmenuonclickListener(listener);
        }

        /** 设置菜单按钮点击的时候的监听 **/
        public void setmenuonclickListener(final MenuonclickListener listener) {
                this.listener = listener;
        }

        /**
         * Shows an alert and returns false when the JSON result is anything other than "success";
         * otherwise returns true.
         */
        @Override
        public boolean checksolutionapiisok(final JSONObject tempjsonobj) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(_self.getActivity());
                alertDialog.setTitle(_self.getString(R.string.prog_alert));
                try {
                        // getString throws JSONException when the result key is absent; the catch
                        // below then lets the method return true without an alert.
                        if (!tempjsonobj.getString("result").equals("success")) {
                                int i = 0;
                                // RETURN_ERROR_MAP_NAME and RETURN_ERROR_MAP_ID are read as
                                // parallel arrays, so the message at index i belongs to the name
                                // at the same index. The loop keeps going after a match, so a
                                // later duplicate name would replace the message; with no match
                                // the alert has a title only.
                                while (i < ResourceTaker.RETURN_ERROR_MAP_NAME.length) {
                                        if (tempjsonobj.getString("result").equals(
                                                        ResourceTaker.RETURN_ERROR_MAP_NAME[i])) {
                                                alertDialog.setMessage(""
                                                                + _self.getText(ResourceTaker.RETURN_ERROR_MAP_ID[i]));
                                        }
                                        i++;
                                }

                                // The cancel button only closes the alert; nothing is retried.
                                alertDialog.setNegativeButton(_self.getString(R.string.common_cancel),
                                                new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(final DialogInterface dialog,
                                                                        final int which) {
                                                                dialog.cancel();
                                                        }
                                                });

                                alertDialog.show();
                                // false tells the caller that the API reported an error result.
                                return false;
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                }

                return true;
        }

        @Override
			public void onStop() {
                super.onStop();
			}

        @Override
        public void onPause() {
                super.onPause();
        }

        @Override
        public void clearview() {
                super.clearview();
                // Saving after the base clearview stores the selection when the view is torn down
                // this way too, not only through the two buttons.
                savemenuiteminsp();
        }

        @Override
        protected View getDataforView() {
                // Inflated with the activity as context and no parent; onCreateView returns this
                // view.
                View view = View.inflate(parent, R.layout.settingpersonalmenuselectionfragment, null);
                // Aq wraps the new view, and findview and initView look up their widgets through
                // it, so it must be set before they run.
                Aq = new AQuery(view);
                // Sets the activity-wide IS_MENU_CHANGE flag as soon as the page is built, whether
                // or not anything is later changed.
                MyActivity.IS_MENU_CHANGE = true;
                return view;
        }

        /**
         * 遍历当前组的PGM，遇到固定或高亮项即停止；结果总是0
         */
        private int getType(final int groupPosition) {

                for (PGMdate pgMdate : custommenuList.get(groupPosition).pgmlist) {
                        if (pgMdate.fix.equals("1") || pgMdate.highlight.equals("1")) {
                                break;
                        }
                }
                return 0;
        }
       
        
        
        
        /**
         * ExpandableListView Adapter
         * 
         */
        public class MyExpandableListViewAdapter extends BaseExpandableListAdapter implements
                        ExpandableListView.OnGroupClickListener,
                        ExpandableListView.OnChildClickListener {

                /**
                 * Used only to inflate row layouts. The adapter keeps no selection state of its
                 * own: it reads and writes the fragment's custommenuList and selection arrays,
                 * indexing them with the position arguments it receives.
                 */
                private Context context;

                public MyExpandableListViewAdapter(final Context context) {
                        this.context = context;

                }

                @Override
                public int getGroupCount() {
                        // One group per Custommenu; initView, and so this adapter, is only reached
                        // after custommenuList has been assigned.
                        return custommenuList.size();
                }

                @Override
                public int getChildrenCount(final int groupPosition) {

                        // Children are the group's PGMdate entries. getChildView indexes the
                        // selection arrays with the same positions, so their rows must be at least
                        // this long.
                        return custommenuList.get(groupPosition).pgmlist.size();
                }

                @Override
                public Object getGroup(final int groupPosition) {
                        Custommenu custommenu = null;
                        try {
                                // A NullPointerException from a null list is caught and printed,
                                // and null is returned; an out-of-range position still throws.
                                custommenu = custommenuList.get(groupPosition);
                        } catch (NullPointerException e) {
                        e.printStackTrace();
                        }
                        return custommenu;
                }

                @Override
                public Object getChild(final int groupPosition, final int childPosition) {
                        PGMdate pgMdate = custommenuList.get(groupPosition).pgmlist.get(childPosition);
                        return pgMdate;
                }

                @Override
                public long getGroupId(final int groupPosition) {
                        // Group ids are positions, and child ids are positions within the group,
                        // so child ids repeat across groups.
                        return groupPosition;
                }

                @Override
                public long getChildId(final int groupPosition, final int childPosition) {
                        return childPosition;
                }

                @Override
                public boolean hasStableIds() {
                        return true;
                }

                @Override
                public View getGroupView(final int groupPosition, final boolean isExpanded,
                                View convertView, final ViewGroup parent) {
                        GroupHolder groupHolder = new GroupHolder();

                        // A new row gets its click listeners once. A recycled row keeps them and
                        // only has its tags renewed, and those tags are what the listeners read to
                        // learn which group they act on.
                        if (convertView == null) {
                                groupHolder = new GroupHolder();

                                _self.getActivity().getLayoutInflater();
                                convertView = LayoutInflater.from(context).inflate(
                                                R.layout.settingpersonalmenu_listitem, null);
                                groupHolder.listitem_title = (TextView) convertView
                                                .findViewById(R.id.listitem_title);

                                // Title taps expand and collapse by hand, because onGroupClick
                                // consumes the list's own group click.
                                groupHolder.listitem_title.setOnClickListener(new View.OnClickListener() {
                                        // 点击标题的时候小三角展开收起
                                        @Override
                                        public void onClick(final View arg1) {
                                                // The tag map holds the expansion flag, the group
                                                // position and the arrow view as of the last
                                                // getGroupView call for this row.
                                                HashMap<String, Object> tempmap = (HashMap<String, Object>) arg1
                                                                .getTag();
                                                boolean isExpanded = (Boolean) tempmap.get("isExpanded");
                                                int groupPosition = (Integer) tempmap.get("groupPosition");
                                                ImageView arrow = (ImageView) tempmap.get("view");
                                                if (isExpanded) {
                                                        // The arrow is repainted only while its tag still
                                                        // names this group, so a recycled arrow showing
                                                        // another group is left alone.
                                                        if ((Integer) arrow.getTag() == groupPosition) {
                                                                arrow.setImageResource(R.drawable.general_list_arrow_down);

                                                                arrow.setTag(groupPosition);

                                                        }
                                                        // Flipping the flag in the map makes the next tap
                                                        // take the other branch, even before the row is
                                                        // redrawn.
                                                        tempmap.put("isExpanded", false);
                                                        arg1.setTag(tempmap);
                                                        // On the next redraw, getGroupView rebuilds the map
                                                        // from the list's own expansion state.
                                                        expandableListView.collapseGroup(groupPosition);

                                                } else {
                                                        if ((Integer) arrow.getTag() == groupPosition) {
                                                                arrow.setImageResource(R.drawable.general_list_arrow_up);

                                                                arrow.setTag(groupPosition);

                                                        }
                                                        tempmap.put("isExpanded", true);
                                                        arg1.setTag(tempmap);
                                                        expandableListView.expandGroup(groupPosition);

                                                }

                                        }
                                        
                                });

                                groupHolder.listitem_more = (TextView) convertView
                                		.findViewById(R.id.listitem_more);

                                // The "more" label repeats the title handler, so tapping either
                                // text toggles the group.
                                groupHolder.listitem_more.setOnClickListener(new View.OnClickListener() {
                                    // 点击“更多”的时候小三角展开收起
                                    @Override
                                    public void onClick(final View arg1) {
                                            HashMap<String, Object> tempmap = (HashMap<String, Object>) arg1
                                                            .getTag();
                                            boolean isExpanded = (Boolean) tempmap.get("isExpanded");
                                            int groupPosition = (Integer) tempmap.get("groupPosition");
                                            ImageView arrow = (ImageView) tempmap.get("view");
                                            if (isExpanded) {
                                                    if ((Integer) arrow.getTag() == groupPosition) {
                                                            arrow.setImageResource(R.drawable.general_list_arrow_down);
    
                                                            arrow.setTag(groupPosition);
    
                                                    }
                                                    tempmap.put("isExpanded", false);
                                                    arg1.setTag(tempmap);
                                                    expandableListView.collapseGroup(groupPosition);
    
                                            } else {
                                                    if ((Integer) arrow.getTag() == groupPosition) {
                                                            arrow.setImageResource(R.drawable.general_list_arrow_up);
    
                                                            arrow.setTag(groupPosition);
    
                                                    }
                                                    tempmap.put("isExpanded", true);
                                                    arg1.setTag(tempmap);
                                                    expandableListView.expandGroup(groupPosition);
    
                                            }
    
                                    }
                                    
                                });

                                
                                
                                groupHolder.arrow_image = (ImageView) convertView
                                                .findViewById(R.id.arrow_image);
                                // The arrow's tag holds the group it shows; the title and more
                                // handlers compare it before swapping the image.
                                groupHolder.arrow_image.setTag(groupPosition);
                                // One map is shared by the title and the more label, so a toggle
                                // through one is seen by the other.
                                HashMap<String, Object> aaa = new HashMap<String, Object>();
                                aaa.put("isExpanded", isExpanded);
                                aaa.put("groupPosition", groupPosition);
                                aaa.put("view", groupHolder.arrow_image);

                                groupHolder.listitem_title.setTag(aaa);
                                groupHolder.listitem_more.setTag(aaa);
                                groupHolder.listitem_tick = (ImageView) convertView
                                                .findViewById(R.id.listitem_tick);
                                // Tapping the group box selects or clears the whole group; the
                                // group comes from the box's tag, which is set below and renewed
                                // when the row is reused.
                                groupHolder.listitem_tick
                                                .setOnClickListener(new View.OnClickListener() {
                                                        // 点击标题前面的小方框被选中
                                                        @Override
                                                        public void onClick(final View arg1) {

                                                                // State 2 means every child is checked, so this tap
                                                                // clears the group. Children flagged fixed stay
                                                                // checked and are counted in tempindex. The rest are
                                                                // unchecked and, if their row is on screen for this
                                                                // exact child, repainted with the empty box and
                                                                // white text.
                                                                if (group_ticks_checkedlist[(Integer) arg1
                                                                                .getTag()] == 2) {
                                                                        int tempindex = 0;

                                                                        for (int i = 0; i < child_ticks_checkedlist[(Integer) arg1
                                                                                        .getTag()].length; i++) {
                                                                        	// A child that has never been drawn leaves a null
                                                                        	// slot in child_ticks_view; the catch lets the loop
                                                                        	// go on with the remaining children.
                                                                        	try {
                                                                                    if (child_ticks_fixedlist[(Integer) arg1
                                                                                                    .getTag()][i] == 1) {
                                                                                    
                                                                                            tempindex++;
                                                                                            child_ticks_checkedlist[(Integer) arg1
                                                                                    .getTag()][i] = 1;
                                                                                    } else {
                                                                                            child_ticks_checkedlist[(Integer) arg1
                                                                                    .getTag()][i] = 0;
                                                                                            // Compares against the "group|child" string that
                                                                                            // getChildView sets, to confirm the stored view
                                                                                            // still shows this child before repainting it.
                                                                                            if (child_ticks_view[(Integer) arg1
                                                                                            .getTag()][i].getTag().toString()
                                                                                            .equals((Integer) arg1.getTag() + "|"
                                                                                                            + i)) {
                                                                                                    ImageView mm = (ImageView) child_ticks_view[(Integer) arg1
                                                                                                    .getTag()][i];
                                                                                                            mm.setImageResource(R.drawable.check_box_uncheck);
                                                                                                    child_title_view[(Integer) arg1
                                                                                    .getTag()][i].setTextColor(Color
                                                                                                    .parseColor("#ffffff"));
                                                                                            }
                                                                                    }


												                        } catch (NullPointerException e) {
												                        e.printStackTrace();
												                        }
                                                                        }
                                                                        // After clearing, the group state follows the fixed
                                                                        // children: all fixed gives 2, some gives 1 with the
                                                                        // partial icon, none gives 0. For example, 4
                                                                        // children with 1 fixed leave tempindex at 1 and
                                                                        // state 1.
                                                                        if (tempindex != 0) {
                                                                                if (tempindex == child_ticks_checkedlist[(Integer) arg1
                                                                                .getTag()].length) {
                                                                                        group_ticks_checkedlist[(Integer) arg1
                                                                                        .getTag()] = 2;
                                                                                        ((ImageView) arg1)
                                                                                                        .setImageResource(R.drawable.check_box_check);

                                                                                } else {
                                                                                        group_ticks_checkedlist[(Integer) arg1
                                                                                        .getTag()] = 1;
                                                                                        ((ImageView) arg1)
                                                                                                        .setImageResource(R.drawable.check_box_uncheck2);
                                                                                }

                                                                        } else {
                                                                                group_ticks_checkedlist[(Integer) arg1
                                                                                .getTag()] = 0;

                                                                                ((ImageView) arg1)
                                                                                                .setImageResource(R.drawable.check_box_uncheck);

                                                                        }

                                                                } else {
                                                                        // Selecting the whole group is allowed only if the
                                                                        // group's size plus the current total is at most 25.
                                                                        // The size is added in full even when some children
                                                                        // are already checked: with 20 selected and a
                                                                        // 6-child group holding 2 checked, 26 exceeds 25 and
                                                                        // nothing changes.
                                                                        int i = selectednumber;
                                                                        if (child_ticks_checkedlist[(Integer) arg1
                                                                                        .getTag()].length + i <= 25) {

                                                                                for (int j = 0; j < child_ticks_checkedlist[(Integer) arg1
                                                                                                .getTag()].length; j++) {

                                                                                        // Every child, fixed ones included, is marked
                                                                                        // checked; only non-fixed children on screen are
                                                                                        // repainted, fully opaque with blue text.
                                                                                        child_ticks_checkedlist[(Integer) arg1
                                                                                        .getTag()][j] = 1;
                                                                                        
                                                                                        try {
                                                                                            if ((child_ticks_fixedlist[(Integer) arg1
                                                                                                            .getTag()][j]) != 1
                                                                                                            && child_ticks_view[(Integer) arg1
                                                                                                            .getTag()][j].getTag()
                                                                                                            .toString().equals((Integer) arg1
                                                                                                                            .getTag()
                                                                                                                            + "|"
                                                                                                                            + j))
                                                                                            {

                                                                                                    ImageView mm = (ImageView) child_ticks_view[(Integer) arg1
                                                                                                    .getTag()][j];
                                                                                                            mm.setImageResource(R.drawable.check_box_check);
                                                                                                            mm.setAlpha(255);
                                                                                                    child_title_view[(Integer) arg1
                                                                                                    .getTag()][j].setTextColor(Color
                                                                                                                    .rgb(31, 168, 253));
                                                                                            }

												                        } catch (NullPointerException e) {
												                        e.printStackTrace();
												                        }

                                                                                }
                                                                                group_ticks_checkedlist[(Integer) arg1
                                                                .getTag()] = 2;
                                                                                ((ImageView) arg1)
                                                                                                .setImageResource(R.drawable.check_box_check);
                                                                        }
                                                                }
                                                                
                                                                // The total is recounted across every group rather
                                                                // than adjusted, so it reflects whichever branch ran
                                                                // above.
                                                                selectednumber = 0;
                                                        for (int m = 0; m < child_ticks_checkedlist.length; m++) {
                                                                for (int j = 0; j < child_ticks_checkedlist[m].length; j++) {
                                                                        if (child_ticks_checkedlist[m][j] == 1) {
                                                                                selectednumber++;
                                                                        }
                                                                }
                                                        }
                                                        
                                                        if (selectednumber > 24){
                                                                
                                                        }
                                                        
                                                        // Refreshes the counter from the recount, for
                                                        // example "18/25".
                                                        header_no.setText(selectednumber + "/" + (maxno + 1));
                                                        }
                                                });

                                // The box's tag is its group position; the handler above and
                                // onChildClick read it, the latter to confirm the stored box still
                                // belongs to this group.
                                groupHolder.listitem_tick.setTag(groupPosition);

                                // 设置TAG，便于获取数据
                                convertView.setTag(groupHolder);

                                // Registers the box so onChildClick can repaint this group's icon.
                                group_ticks_view[groupPosition] = groupHolder.listitem_tick;

                                // 默认值不选中
                                group_ticks_checkedlist[groupPosition] = 0;

                        } else {
                                // Recycled row: the holder comes from the view tag, and only the
                                // per-position tags and the map are renewed.
                                groupHolder = (GroupHolder) convertView.getTag();
                                // 当groupItem里面的listview展开或者收起设置当前true和false
                                (convertView.findViewById(R.id.arrow_image)).setTag(isExpanded);

                                // The row may have shown another group before, so the box is
                                // re-tagged and registered under the group it now shows.
                                groupHolder.listitem_tick.setTag(groupPosition);
                                group_ticks_view[groupPosition] = groupHolder.listitem_tick;

                                groupHolder.arrow_image.setTag(groupPosition);
                                HashMap<String, Object> aaa = new HashMap<String, Object>();
                                aaa.put("isExpanded", isExpanded);
                                aaa.put("groupPosition", groupPosition);
                                aaa.put("view", groupHolder.arrow_image);
                                
                                groupHolder.listitem_title.setTag(aaa);
                                groupHolder.listitem_more.setTag(aaa);
                        }

                        // Each call derives the group state from its children: all checked gives
                        // 2, none gives 0, otherwise 1. For example, 2 of 5 checked gives 1 and
                        // the partial icon.
                        int temptest = 0;
                        for (int i = 0; i < child_ticks_checkedlist[groupPosition].length; i++) {
                                if (child_ticks_checkedlist[groupPosition][i] == 1) {
                                        temptest++;
                                }
                        }

                        if (temptest == child_ticks_checkedlist[groupPosition].length) {
                                group_ticks_checkedlist[groupPosition] = 2;
                        } else if (temptest == 0) {
                                group_ticks_checkedlist[groupPosition] = 0;
                        } else {
                                group_ticks_checkedlist[groupPosition] = 1;
                        }

                        if (group_ticks_checkedlist[groupPosition] == 2) {
                                group_ticks_view[groupPosition]
                                                .setImageResource(R.drawable.check_box_check);

                        } else if (group_ticks_checkedlist[groupPosition] == 1) {
                                group_ticks_view[groupPosition]
                                                .setImageResource(R.drawable.check_box_uncheck2);

                        } else {
                                group_ticks_view[groupPosition]
                                                .setImageResource(R.drawable.check_box_uncheck);
                        }
                        
                        groupHolder.listitem_title.setText(custommenuList.get(groupPosition).name);

                        return convertView;
                }
                
                
                
                /**
                 * Row widgets kept in the group view's tag, so recycled rows skip findViewById.
                 */
                class GroupHolder {
                		
						TextView listitem_title;
                        TextView listitem_more;
                        ImageView listitem_tick;
                        ImageView arrow_image;
                }

                /**
                 * Child-row widgets kept in the view tag; onChildClick reads them from the clicked
                 * row.
                 */
                class ChildHolder {
                        TextView sublist_name;
                        ImageView sublist_checkbox;
                }

                @Override
                public View getChildView(final int groupPosition, final int childPosition,
								final boolean isLastChild, View convertView, final ViewGroup parent) {
                        ChildHolder itemHolder;
                        if (convertView == null) {

                                itemHolder = new ChildHolder();

                                _self.getActivity().getLayoutInflater();
                                convertView = LayoutInflater.from(context).inflate(
                                                R.layout.settingpersonalmenu_sublistitem, null);
                                itemHolder.sublist_name = (TextView) convertView
                                                .findViewById(R.id.sublist_name);
                                itemHolder.sublist_checkbox = (ImageView) convertView
                                                .findViewById(R.id.sublist_checkbox);
                                // The "group|child" tag lets the group box handler confirm a
                                // stored view still belongs to that child.
                                itemHolder.sublist_checkbox.setTag(groupPosition + "|"
                                                + childPosition);

                                itemHolder.sublist_name.setTag(groupPosition + "|"
                                                + childPosition);

                                convertView.setTag(itemHolder);

                                // Registering the views lets the group box handler repaint
                                // children without redrawing the list.
                                child_ticks_view[groupPosition][childPosition] = itemHolder.sublist_checkbox;
                                child_title_view[groupPosition][childPosition] = itemHolder.sublist_name;

                                // Any value other than 1 is normalised to 0, so 1 is the only mark
                                // treated as checked.
                                if (child_ticks_checkedlist[groupPosition][childPosition] != 1) {
                                        child_ticks_checkedlist[groupPosition][childPosition] = 0;
                                }
                        } else {
                                // A recycled row keeps its holder but gets new tags and is
                                // registered under its new position. Its old slot may still point
                                // to the same view, and the tag checks in the group handler detect
                                // that.
                                itemHolder = (ChildHolder) convertView.getTag();

                                itemHolder.sublist_checkbox.setTag(groupPosition + "|"
                                                + childPosition);

                                itemHolder.sublist_name.setTag(groupPosition + "|"
                                                + childPosition);

                                child_ticks_view[groupPosition][childPosition] = itemHolder.sublist_checkbox;

                                child_title_view[groupPosition][childPosition] = itemHolder.sublist_name;

                        }

                        ((ImageView) child_ticks_view[groupPosition][childPosition]).setAlpha(255);
                        // Checked rows get the check image and blue text, and fixed checked rows
                        // are drawn at alpha 127 of 255. Every row is first reset to 255, so a
                        // recycled view does not carry over the half alpha.
                        if (child_ticks_checkedlist[groupPosition][childPosition] == 1) {
                                if (child_ticks_fixedlist[groupPosition][childPosition] == 1) {
                                        ((ImageView) child_ticks_view[groupPosition][childPosition])
                                                        .setImageResource(R.drawable.check_box_check);
                                        // 固定项半透明显示
                                        ((ImageView) child_ticks_view[groupPosition][childPosition])
                                                        .setAlpha(127);

                                } else {
                                        ((ImageView) child_ticks_view[groupPosition][childPosition])
                                                        .setImageResource(R.drawable.check_box_check);
                                }
                                itemHolder.sublist_name.setTextColor(Color.rgb(31, 168, 253));

                        } else {
                                // Unchecked rows get white text and the empty box.
                                itemHolder.sublist_name.setTextColor(Color.parseColor("#ffffff"));
                                ((ImageView) child_ticks_view[groupPosition][childPosition])
                                                .setImageResource(R.drawable.check_box_uncheck);
                        }
                        itemHolder.sublist_name.setText(custommenuList.get(groupPosition).pgmlist
                                        .get(childPosition).name);

                        return convertView;
                }

                @Override
                public boolean isChildSelectable(final int groupPosition, final int childPosition) {
                        // Children must be selectable for onChildClick to be called.
                        return true;
                }

                /**
                 * 标题被点击的时候，消费事件不做处理
                 */
                @Override
                public boolean onGroupClick(final ExpandableListView arg0, final View arg1,
                                final int arg2, final long arg3) {
                        // Returning true also stops the list from expanding by itself, so
                        // expansion happens only through the title and more handlers.
                        return true;
                }

                /**
                 * arg2 is the group and arg3 the child position. Unchecking is always accepted;
                 * checking is accepted only while fewer than 25 are selected. Returns false.
                 */
                @Override
                public boolean onChildClick(final ExpandableListView arg0, final View arg1,
                                final int arg2, final int arg3, final long arg4) {
                        int temptest = 0;
                        // Taps on children flagged fixed change nothing.
                        if (child_ticks_fixedlist[arg2][arg3] != 1) {

                                if (child_ticks_checkedlist[arg2][arg3] == 1) {
  
                                        child_ticks_checkedlist[arg2][arg3] = 0;

                                        // arg1 is the tapped row, whose tag is the ChildHolder set
                                        // in getChildView.
                                        ChildHolder itemHolder = (ChildHolder) arg1.getTag();
                                        itemHolder.sublist_checkbox
                                                        .setImageResource(R.drawable.check_box_uncheck);
                                       

                                        // Counts the group's checked children after the change to
                                        // derive its state; for example, 3 of 3 gives 2.
                                        int i = 0;
                                        while (i < child_ticks_checkedlist[arg2].length) {
                                                if (child_ticks_checkedlist[arg2][i] == 1) {
                                                        temptest++;
                                                }
                                                i++;
                                        }

                                        if (temptest == child_ticks_checkedlist[arg2].length) {
                                                group_ticks_checkedlist[arg2] = 2;
                                        } else if (temptest == 0) {
                                                group_ticks_checkedlist[arg2] = 0;
                                        } else {
                                                group_ticks_checkedlist[arg2] = 1;
                                        }

                                        // The group icon is repainted only if the stored box's tag
                                        // still equals this group, since row recycling may have
                                        // moved that box to another group.
                                        if (Integer.parseInt(group_ticks_view[arg2].getTag()
                                                        .toString()) == arg2) {
                                                if (group_ticks_checkedlist[arg2] == 2) {

                                                        group_ticks_view[arg2]
                                                                        .setImageResource(R.drawable.check_box_check);

                                                } else if (group_ticks_checkedlist[arg2] == 1) {
                                                        group_ticks_view[arg2]
                                                                        .setImageResource(R.drawable.check_box_uncheck2);

                                                } else {
                                                        group_ticks_view[arg2]
                                                                        .setImageResource(R.drawable.check_box_uncheck);
                                                }
                                        }

                                        // Adjusted by one rather than recounted, unlike in the
                                        // group box handler.
                                        selectednumber--;
                                        header_no
                                                        .setText(selectednumber + "/" + (maxno + 1));
                                        itemHolder.sublist_name.setTextColor(Color
                                                        .parseColor("#ffffff"));

                                } else {
                                        // With 24 selected, the tap is accepted and the count
                                        // becomes 25; at 25, further taps are ignored.
                                        if (selectednumber < 25) {
                                                child_ticks_checkedlist[arg2][arg3] = 1;

                                                ChildHolder itemHolder = (ChildHolder) arg1.getTag();
                                                itemHolder.sublist_checkbox
                                                                .setImageResource(R.drawable.check_box_check);
                                                itemHolder.sublist_checkbox.setAlpha(255);

                                                int i = 0;
                                                while (i < child_ticks_checkedlist[arg2].length) {
                                                        if (child_ticks_checkedlist[arg2][i] == 1) {
                                                                temptest++;
                                                        }
                                                        i++;
                                                }

                                                if (temptest == child_ticks_checkedlist[arg2].length) {
                                                        group_ticks_checkedlist[arg2] = 2;
                                                } else if (temptest == 0) {
                                                        group_ticks_checkedlist[arg2] = 0;
                                                } else {
                                                        group_ticks_checkedlist[arg2] = 1;
                                                }

                                                if (Integer.parseInt(group_ticks_view[arg2].getTag()
                                                                .toString()) == arg2) {
                                                        if (group_ticks_checkedlist[arg2] == 2) {

                                                                group_ticks_view[arg2]
                                                                                .setImageResource(R.drawable.check_box_check);

                                                        } else if (group_ticks_checkedlist[arg2] == 1) {
                                                                group_ticks_view[arg2]
                                                                                .setImageResource(R.drawable.check_box_uncheck2);

                                                        } else {
                                                                group_ticks_view[arg2]
                                                                                .setImageResource(R.drawable.check_box_uncheck);
                                                        }
                                                }

                                                itemHolder.sublist_name.setTextColor(Color.rgb(31,
                                                                168, 253));
                                                selectednumber++;
                                                header_no.setText(selectednumber + "/"
                                                                + (maxno + 1));

                                        }
                                }
                        }
                        // false leaves the click unconsumed.
                        return false;
                }

        }
        
        
        
        /**
         * 保存menu中选中的当前这个fragment的条目
         */
        public void savemenuiteminsp() {

                // Nothing is saved while pgMdates is null; otherwise getPGMs runs before
                // saveMenus1, and the log reports the size of pgMdates after getPGMs.
                if (pgMdates != null) {
                        getPGMs();
                        Log.i("SettingpersonalmenuselectionFragment",
                                        "存储的pgm个数" + pgMdates.size());
                        saveMenus1();
                      
                }

        }
        
        
        
}
