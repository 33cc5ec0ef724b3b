/*
 * Handles the push toggle, image-cache clearing, and navigation to password editing and the about
 * page. The push state is kept as the string "true" or "false" in iv_push's tag. initDate seeds it
 * from CommonTools.getisPush, and each tap flips it, stops or resumes JPush, and saves the new
 * value with savePush. initDate also builds the clear-cache dialog and hides the password row
 * unless the cached user's login type equals Constants.DZ_LOGIN_TYPE. It runs before bindListener,
 * so the tag and the dialog exist before any tap.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appconfig.Constants;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

/**
 * 设置：主要开启关闭推送消息，清除缓存数据等
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.iv_push)
    private ImageView iv_push;
    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;
    @ViewInject(R.id.tv_settings_update)
    private TextView tv_settings_update;
    @ViewInject(R.id.tv_settings_secure)
    private TextView tv_settings_secure;

    /**
     * Created in initDate and shown when iv_clear is tapped.
     */
    private ShareBarDialog removeCacheDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ViewUtils.inject(this);
        initActionBar("设置", R.mipmap.icon_actionbar_back, -1, this);
        initDate();
        // Listeners are attached after initDate so the push tag and the dialog are set before any
        // click arrives.
        bindListener();
    }

    public void bindListener() {
        iv_push.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_settings_update.setOnClickListener(this);
        tv_settings_secure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
            // Has no break, so it falls through to the iv_push branch.
            case R.id.tv_settings_push:
                //推送
            case  R.id.iv_push:
                //推送
                if (view.getTag().toString().equals("true")) {
                    // Turning push off updates the icon, the tag and the JPush service together,
                    // so all three stay in step.
                    iv_push.setImageResource(R.mipmap.icon_push_off);
                    iv_push.setTag("false");
                    JPushInterface.stopPush(getApplicationContext());
                } else {
                    iv_push.setImageResource(R.mipmap.icon_push_on);
                    iv_push.setTag("true");
                    JPushInterface.resumePush(getApplicationContext());
                }
                // Boolean.valueOf maps "true" to true and anything else to false, saving the state
                // just set.
                CommonTools.savePush(this, Boolean.valueOf(iv_push.getTag().toString()));
                break;
            case R.id.iv_clear:
                //清理缓存图片
                removeCacheDialog.show();
                break;
            case R.id.tv_settings_update:
                CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, EditUserPwdActivity.class));
                break;
            case R.id.tv_settings_secure:
                CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    public void initDate() {
        // Needs a cached user, because getUserInfo's result is used directly; any other login type
        // hides the password-change row.
        if (!Constants.DZ_LOGIN_TYPE.equals(CommonTools.getUserInfo(this).getLogintype())) {
            tv_settings_update.setVisibility(View.GONE);
        }
        // Each time the screen opens, the JPush service is brought in line with the saved
        // preference.
        if (CommonTools.getisPush((this))) {
            iv_push.setImageResource(R.mipmap.icon_push_on);
            iv_push.setTag("true");
            JPushInterface.resumePush(getApplicationContext());
        } else {
            iv_push.setImageResource(R.mipmap.icon_push_off);
            iv_push.setTag("false");
            JPushInterface.stopPush(getApplicationContext());
        }

        // Built once per screen and reused for every clear request.
        removeCacheDialog = new ShareBarDialog(this, R.layout.share_bar_dialog, R.style.transparnt_dialog);
        removeCacheDialog.setTitle("确定清除所有缓存记录？");
        removeCacheDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the cache of the BitmapUtils that XBitmapHelper returns, then closes the
                // dialog.
                XBitmapHelper.getBitmapUtil(SettingsActivity.this).clearCache();
                removeCacheDialog.dismiss();
            }
        });

    }
}
