/*
 * Base class for the app's activities. On creation each activity joins a static list, which
 * finishAll walks to close every live activity, and it leaves that list in onDestroy. onCreate
 * also hides the title bar, tints the status bar on API 19 and up, reads stored screen dimensions
 * and fetches the input method service that onTouchEvent uses to hide the keyboard on a touch
 * down. The initActionBar overloads find the view with id actionBar and forward to the matching
 * ActionBarView overload. The startActivity helpers add extras and transitions, and finish always
 * plays a slide-out animation.
 */
package com.obmetra.www.obmetra.baseclass;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.customviews.ActionBarView;
import com.obmetra.www.obmetra.customviews.NetProgressDialog;
import com.obmetra.www.obmetra.utils.AbLogUtil;
import com.obmetra.www.obmetra.utils.SystemBarTintManager;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Shared by subclasses for network waits. It is null between a dismissPostingDialog that
     * closed it and the next onResume, so callers check it before use.
     */
    protected NetProgressDialog mPostingdialog;

    /**
     * 关闭进度框
     */
    protected void dismissPostingDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            // Clearing the reference lets onResume build a fresh dialog. A dialog that is not
            // showing is kept and not cleared.
            mPostingdialog = null;
        }
    }

    /**
     * Static and shared by every subclass instance; an entry lives from that activity's onCreate
     * to its onDestroy.
     */
    private static ArrayList<BaseActivity> onlineActivityList = new ArrayList<BaseActivity>();
    ActionBarView actionBar;
    /**
     * Screen size read from the ChargingBar preferences in onCreate; both fields stay 0 when
     * isFirstUse is stored as true.
     */
    protected int windowsHeight;
    protected int windowsWidth;
    public InputMethodManager manager;

    /**
     * @param title 标题
     * @param leftResID 左边ImageView 图片的id,";-1"/"" 表示不显示此项
     * @param rightResID 右边
     * @param listener
     */

    protected void initActionBar(String title, String leftResID,
                                 String rightResID, View.OnClickListener listener) {
        // Requires the content view to be set first and to contain a view with id actionBar,
        // otherwise the lookup yields null. The String or int type of each side picks the
        // ActionBarView overload: a String side shows a text label, an int side shows an image
        // resource.
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
        actionBar.initActionBar(title, leftResID, rightResID, listener);
        setActionBarPadding(actionBar);
    }

    protected void initActionBar(String title, String leftResID,
                                 int rightResID, View.OnClickListener listener) {
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
        actionBar.initActionBar(title, leftResID, rightResID, listener);
        setActionBarPadding(actionBar);
    }

    protected void initActionBar(String title, int leftResID, int rightResID,
                                 View.OnClickListener listener) {
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
        actionBar.initActionBar(title, leftResID, rightResID, listener);
        setActionBarPadding(actionBar);
    }

    protected void initActionBar(String title, int leftResID,
                                 String rightResID, View.OnClickListener listener) {
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
        actionBar.initActionBar(title, leftResID, rightResID, listener);
        setActionBarPadding(actionBar);

    }

    /*
     * 关闭所有Activity
     */
    public static void finishAll() {

        // finish only asks the system to end the activity, and removal from the list happens later
        // in onDestroy, so this loop does not change the list while iterating it. Each call runs
        // the overridden finish with its slide animation.
        for (BaseActivity activity : onlineActivityList) {
            activity.finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    protected void startActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply to this launch.
        overridePendingTransition(R.anim.in_fade,
                R.anim.out_fade);
    }

    /**
     * No transition override here, so the system default animation applies.
     */
    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    protected void startActivity(Class<?> clazz, int inAnimID, int outAnimID) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);

        overridePendingTransition(inAnimID, outAnimID);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    protected void startActivity(Class<?> clazz, int inAnimID, int outAnimID,
                                 Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(inAnimID, outAnimID);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public void finish() {
        // Called after super.finish so that the in_left/out_right pair replaces the closing
        // transition; this happens on every finish, including those from finishAll.
        super.finish();
        this.overridePendingTransition(
                R.anim.in_left, R.anim.out_right);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbLogUtil.d(this, "onCreate");
        onlineActivityList.add(this);
        AppManager.getInstance().addActivity(this);
        // onResume creates a new dialog only when dismissPostingDialog has cleared the field, so
        // a dialog that is showing stays referenced and can still be dismissed.
        mPostingdialog = new NetProgressDialog(this, R.string.login_posting);
        // requestWindowFeature must run before setContentView, so subclasses call super.onCreate
        // before setting their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏

        // 创建状态栏的管理实例
        // android 4.4 及以上让statusBar 变色的功能
        if(Build.VERSION.SDK_INT >= 19) {
            AbLogUtil.i(getClass(), "........on create..version>19......");
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            // 定制自己喜欢的颜色
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue_deep));
            // 设置状态栏透明度
            tintManager.setStatusBarAlpha(0.0f);
        }


        SharedPreferences share = getSharedPreferences(
                "ChargingBar", MODE_PRIVATE);
        // isFirstUse defaults to false when absent, so on a fresh install the sizes fall back to
        // 800 x 480. Only a stored true skips the read and leaves both fields at 0.
        boolean isFirst = share.getBoolean("isFirstUse", false);
        if (!isFirst) {
            windowsHeight = share.getInt("screen_height",
                    800);
            windowsWidth = share.getInt("screen_width", 480);
        }
        // Cached here because onTouchEvent calls it without a null check.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a hint to the runtime, which may skip the collection.
        System.gc();
        AbLogUtil.d(this, "onDestroy");
        // Mirrors the add in onCreate; without it, finishAll would keep calling finish on
        // destroyed activities that the list still holds.
        onlineActivityList.remove(this);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        AbLogUtil.d(this, "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AbLogUtil.d(this, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPostingdialog == null) mPostingdialog = new NetProgressDialog(this, R.string.login_posting);
        AbLogUtil.d(this, "onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        AbLogUtil.d(this, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AbLogUtil.d(this, "onStop");
    }

    /*
     * android 4.4 及以上时仅记录日志, 不改变 actionBar
     */
    public void setActionBarPadding(ActionBarView actionBar) {
        if(Build.VERSION.SDK_INT >= 19) {
            AbLogUtil.i(getClass(), "........on create..version>19......");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
        // space hides the keyboard while taps on fields keep it. Both the focused view and its
        // window token are checked because hideSoftInputFromWindow needs that token.
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown forcibly.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (BaseActivity.this.getCurrentFocus() != null) {
                if (BaseActivity.this.getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(
                            BaseActivity.this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        // The event is still passed on, so hiding the keyboard never consumes it.
        return super.onTouchEvent(event);
    }
}
