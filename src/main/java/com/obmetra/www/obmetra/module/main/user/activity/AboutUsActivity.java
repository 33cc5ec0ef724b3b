/*
 * Shows the about-us screen with an action bar whose back icon closes the screen and a help link
 * that opens the help screen. Both taps are handled by this activity's own onClick.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.module.main.help.activity.HelpActivity;
import com.obmetra.www.obmetra.utils.CommonTools;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_help)
    private TextView tv_help;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // Injection must run before bindListener, because tv_help is filled only by
        // ViewUtils.inject and would still be null otherwise.
        ViewUtils.inject(this);
        // This activity is passed as the action bar's listener, so its onClick also sees the back
        // icon (iv_left) alongside tv_help.
        initActionBar("关于我们", R.mipmap.icon_actionbar_back, "", this);
        bindListener();

    }


    public void bindListener() {
        tv_help.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help:// 帮助

                CommonTools.startActivityWithSimpleAnimation(this, new Intent(
                        this, HelpActivity.class));

                break;
            case R.id.iv_left:// 返回

                // Closes through the shared AppManager instead of finish(), so the manager's
                // activity tracking stays in step.
                AppManager.getInstance().killActivity(this);

                break;

            default:
                break;
        }
    }




}
