/*
 * Shows a charging-bar list screen with an action bar titled 充电桩列表 and a right-hand "客服" button.
 * The activity itself is the click listener, and tapping that button (tv_right) shows a toast.
 */
package com.obmetra.www.obmetra.module.main.main.activity;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.utils.ToastUtil;

//充电桩列表Activity
public class ChargingBarListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.refresh_scrollview)
    private PullToRefreshScrollView refresh_scrollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_bar_list);
        // Passing this as the listener is why onClick receives the tv_right click.
        initActionBar("充电桩列表", -1, "客服", this);
        ViewUtils.inject(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                ToastUtil.showToast(getApplicationContext(), "click 客服");
                break;
        }
    }
}
