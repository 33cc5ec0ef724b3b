/*
 * Shows one of two pages chosen by the int extra under TYPE_NAME: TYPE_CONTACT_US or
 * TYPE_USAGE_AGREEMENT. Each sets its own action bar title and calls its own content routine. The
 * back icon closes it through AppManager.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;

public class UsageAgreementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callers put one of the two type constants below under this key.
     */
    public final static String TYPE_NAME = "type_";
    public final static int TYPE_CONTACT_US = 135;
    public final static int TYPE_USAGE_AGREEMENT = 119;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_agreement);
        initType();
    }

    /**
     * 初始化界面
     */
    private void initType() {
        Intent myIntent = getIntent();
        // Without this extra, or with an int other than the two constants, no action bar is set up
        // and neither content routine runs.
        if (myIntent.hasExtra(TYPE_NAME)) {
            int type = myIntent.getIntExtra(TYPE_NAME, TYPE_CONTACT_US);
            if (TYPE_CONTACT_US == type) {
                initActionBar("联系我们", R.mipmap.icon_actionbar_back, -1, this);
                showContactUs();
            } else if (TYPE_USAGE_AGREEMENT == type) {
                initActionBar("使用协议", R.mipmap.icon_actionbar_back, -1, this);
                showAgreement();
            }
        }
    }

    /**
     * 显示协议
     */
    private void showAgreement() {
    }

    /**
     * 显示联系我们
     */
    private void showContactUs() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back icon id; closes this screen through AppManager.
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
        }
    }
}
