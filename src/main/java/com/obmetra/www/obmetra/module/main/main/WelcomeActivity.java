/*
 * Splash screen. On first launch it saves the screen height and width to the "ChargingBar"
 * preferences. It then fades the background image in from alpha 0.1 to 1.0 over 2000 ms, and when
 * the fade ends it opens MainWithFragmentActivity and finishes itself.
 */
package com.obmetra.www.obmetra.module.main.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.utils.CommonTools;

public class WelcomeActivity extends BaseActivity {
    @ViewInject(R.id.iv_welcome_background)
    private ImageView iv_welcome_background;
    private AlphaAnimation alphaAnimation;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ViewUtils.inject(this);
        //读取启动标记，初始化一些软件设置
        sharedPreferences = getSharedPreferences("ChargingBar", Context.MODE_PRIVATE);
        // An absent key is the first launch. initSetting stores the screen size and clears the flag.
        Boolean isFrist = sharedPreferences.getBoolean("isFirstUse", true);
        if (isFrist) {//如果标记isFirstUse为true则设置一些软件运行时用参数
            initSetting();
        }

        //启动一个alpha渐变的动画来显示首页
        alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(2000);
        iv_welcome_background.startAnimation(alphaAnimation);

        //播放动画，结束后启动主界面MainWithFragmentActivity
        alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束启动主界面
                CommonTools.startActivityWithSimpleAnimation(WelcomeActivity.this, new Intent(WelcomeActivity.this, MainWithFragmentActivity.class));
                // Finishing removes the splash screen, so back from the main screen does not
                // return here.
                finish();
            }
        });
    }

    //初始化设置信息
    private void initSetting() {
        // commit writes synchronously, so the flag and sizes are stored before the animation
        // starts.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstUse", false);
        // The sizes are kept under "screen_height" and "screen_width" in the same "ChargingBar"
        // file that holds the first-use flag.
        editor.putInt("screen_height", CommonTools.getScreentHeight(this));
        editor.putInt("screen_width", CommonTools.getScreenWidth(this));
        editor.commit();
    }
}
