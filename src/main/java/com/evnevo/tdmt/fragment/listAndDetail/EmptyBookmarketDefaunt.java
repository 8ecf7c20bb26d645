/*
 * Shows the empty bookmark screen from empty_bookmark_view. onCreateView builds it through
 * getDataforView, which wraps the view in a new AQuery and sets up the action bar in initView. A
 * tap on the back button then switches the list on self_tab in or out.
 */
package com.evnevo.tdmt.fragment.listAndDetail;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evnevo.tdmt.util.LogUtil;
import com.tdm.macau.R;

public class EmptyBookmarketDefaunt extends DetaiBaseFragment {

    public void setData() {
        super.setData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected View getDataforView() {

        View view = View.inflate(self_tab, R.layout.empty_bookmark_view, null);
        Aq = new AQuery(view);
        LogUtil.info("MemberdetailFragment", "初始化默认页面");
        initView();
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates a new view on every call rather than keeping the old one, so unlike
        // InfoListFragent there is no earlier parent to detach it from.
        view = getDataforView();
        return view;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        /*返回按钮*/
            case R.id.action_backbutton:
                // isMenuOn is the only record of the list's state and each tap flips it: from
                // false the tap calls outList and sets it true, and the next tap calls hideList.
                if (isMenuOn) {
                    self_tab.hideList();
                    isMenuOn = false;
                } else {
                    isMenuOn = true;
                    self_tab.outList();
                }
                break;

        }

    }
    /**
     * 初始化界面部分内容
     */
    private void initView() {
        Aq.id(R.id.action_titleimage).visibility(View.GONE);
        Aq.id(R.id.action_title).visibility(View.VISIBLE);
        (Aq.id(R.id.action_title)).text(R.string.mem_bookmark);
        // The back button shows only in portrait; in landscape it is hidden, though it still gets
        // the menu image and this click listener.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Aq.id(R.id.action_backbutton).visibility(View.VISIBLE).image(R.drawable.action_menu).clicked(this);
        } else{
            Aq.id(R.id.action_backbutton).visibility(View.GONE).image(R.drawable.action_menu).clicked(this);
        }
    }
}
