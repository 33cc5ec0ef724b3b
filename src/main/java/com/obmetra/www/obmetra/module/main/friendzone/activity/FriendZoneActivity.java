/*
 * Shows a friend-circle feed in a pull-to-refresh list built from local sample data. onCreate sets
 * up the action bar, injects views and builds 50 FriendZone entries from the img_url string array.
 * It then creates the adapter, adds a header view and binds the list. getDataFromNet must run
 * before initData, because initData passes listDatas to the adapter. The right action-bar button
 * opens FriendZoneGroupActivity, and the left one closes the screen.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.customviews.ActionBarView;
import com.obmetra.www.obmetra.module.main.friendzone.activity.adapter.FriendZoneAdapter;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZone;
import com.obmetra.www.obmetra.utils.CommonTools;

import java.util.ArrayList;
import java.util.List;

public class FriendZoneActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lv_friend_share)
    private PullToRefreshListView lv_friend_share;

    @ViewInject(R.id.actionBar)
    private ActionBarView actionBar;

    private FriendZoneAdapter madapter;
    private List<FriendZone> listDatas = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_zone);
        initActionBar("朋友圈", R.mipmap.icon_actionbar_back, "朋友群",this);
        ViewUtils.inject(this);
        getDataFromNet();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initData() {
            madapter = new FriendZoneAdapter(FriendZoneActivity.this, lv_friend_share);
            // listDatas must already be filled by getDataFromNet.
            madapter.setDataToAdapter(listDatas);

            LayoutInflater inflater = LayoutInflater.from(FriendZoneActivity.this);
            View headSelfView = inflater.inflate(R.layout.layout_my_head_view , null);
            // The header goes onto the inner ListView before the adapter is set, the order older
            // ListView versions require.
            lv_friend_share.getRefreshableView().addHeaderView(headSelfView);

            lv_friend_share.setAdapter(madapter);


    }



    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID){
            case R.id.iv_left :
                AppManager.getInstance().killActivity(this);
                break;

            case R.id.tv_right:
                CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, FriendZoneGroupActivity.class));
                break;

        }
    }


    /**
     * 用资源中的图片地址生成列表数据
     */
    private void getDataFromNet() {
        listDatas = new ArrayList<FriendZone>();
        final String[] pics = getResources().getStringArray(R.array.img_url);

        // Always builds 50 entries; indexes past the end of the array reuse its last picture. With
        // 10 URLs, entries 10 to 49 all use index 9 and are named "名字9". An empty array makes pos
        // -1, and pics[pos] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 50; i++) {
            int pos = 0;
            if (i >= pics.length)
                pos = pics.length - 1;
            else
                pos = i;
            FriendZone bean = new FriendZone();
            bean.setFriendName("名字" + pos);
            bean.setContent("内容" + pos);
            bean.setFriendHeadImg(pics[pos]);
            listDatas.add(bean);
        }
    }

}
