/*
 * Shows the friend-group layout under an action bar with a back icon and no right icon (-1). A tap
 * on the left icon removes the activity from AppManager and finishes it.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity;

import android.os.Bundle;
import android.view.View;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;

//朋友群
public class FriendZoneGroupActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_zone_group);
        // This activity is passed as the listener, so the action bar's icon taps reach onClick
        // below.
        initActionBar("朋友群", R.mipmap.icon_actionbar_back, -1, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
        }
    }
}
