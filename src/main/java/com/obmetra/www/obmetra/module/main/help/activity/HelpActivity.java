/*
 * Help menu screen whose four rows open either a web page or another screen. ViewUtils.inject
 * binds the private @OnClick methods to their layout rows by id, so it has to run after
 * setContentView or the taps do nothing. Two rows pass a URL and a title to WebviewActivity
 * through the extras "url" and "actionBarName". The other two start RepairTheResuceActivity and
 * Find4SShop.
 */
package com.obmetra.www.obmetra.module.main.help.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.module.main.user.activity.WebviewActivity;
import com.obmetra.www.obmetra.utils.CommonTools;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initActionBar("帮助", R.mipmap.icon_actionbar_back, -1, this);
        ViewUtils.inject(this);
    }

    @OnClick(R.id.ll_activity_help_perationTheGuide)
    private void perationClick(View view) {
        Intent intent = new Intent(this, WebviewActivity.class);
        // This and the other guide row differ only in the id query value and the title passed
        // along.
        intent.putExtra("url", "http://www.evcharge.example/api/index/Single?id=2");
        intent.putExtra("actionBarName", "操作指南");
        CommonTools.startActivityWithSimpleAnimation(this, intent);
    }

    @OnClick(R.id.ll_activity_help_rapaireTheRescue)
    private void repairClick(View view) {
        // Opens the rescue list screen, which loads its own data with no extras needed.
        CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, RepairTheResuceActivity.class));
    }

    @OnClick(R.id.ll_activity_help_attendChargeCard)
    private void attendChargeCardClick(View view) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("url", "http://www.evcharge.example/api/index/Single?id=3");
        intent.putExtra("actionBarName", "办理电卡指南");
        CommonTools.startActivityWithSimpleAnimation(this, intent);
    }

    @OnClick(R.id.ll_activity_help_find4SShopNearby)
    private void findShopNearbyClick(View view) {
        CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, Find4SShop.class));
    }

    /**
     * Only the back icon passed to initActionBar comes through here, and it closes the screen
     * through AppManager.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
        }
    }
}
