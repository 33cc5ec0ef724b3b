/*
 * Hosts the main screen's bottom bar and swaps content fragments inside one container. Each tab
 * handler records a page number with CommonTools.setNowPage and then calls switchFragment, which
 * hides every fragment added so far and either shows a stored fragment of the same class or adds
 * the new one. The fragments list, the ismain flag and rl are shared across the handlers: only the
 * home handler toggles rl, and the other tab handlers hide it and clear ismain. The "mine" and
 * friend-zone tabs open the login screen instead when nobody is logged in. Pressing back twice
 * within 2000 ms exits the app.
 */
package com.obmetra.www.obmetra.module.main.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.customviews.MyBottomBarView;
import com.obmetra.www.obmetra.module.main.fragment.ChargingBarListFragment;
import com.obmetra.www.obmetra.module.main.fragment.FriendZoneFragment;
import com.obmetra.www.obmetra.module.main.fragment.MainFragment;
import com.obmetra.www.obmetra.module.main.fragment.MineFragment;
import com.obmetra.www.obmetra.module.main.fragment.NewsFragment;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainWithFragmentActivity extends BaseActivity implements MyBottomBarView.OnBottomItemClickListener {
    @ViewInject(R.id.bottom_bar)
    private MyBottomBarView myBottomBarView;
    /**
     * Holds one instance per fragment class, in the order added. Because switchFragment matches by
     * class name, a new fragment passed in for a class already listed here is dropped and the
     * stored instance is shown instead.
     */
    private List<Fragment> fragments = new ArrayList<>();//已添加过的fragment
    /**
     * Time in ms of the last back press that did not exit. It starts at 0, so the first press only
     * records the time.
     */
    private long nowTime;
    /**
     * Starts true and is set false by every tab handler except home. onCammeraClick reads it to
     * decide whether a hidden rl may be shown again.
     */
    private boolean ismain=true;
    /**
     * Stays null until the home tab is clicked; each home click then replaces it with
     * MainFragment's layout.
     */
    private RelativeLayout rl=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        ViewUtils.inject(this);
        myBottomBarView.setOnBottomItemClickListener(this);//给myBottonBarView的接口实例赋值
        showDate();//显示默认首页
    }

    /**
     * 显示默认首页
     */
    private void showDate() {
        switchFragment(new MainFragment());
    }


    /**
     * fragment显示的切换，如果同类的fragment已经添加过，则显示已有的实例，不会再增加新的
     * 参数：fragment 要显示的fragment
     */

    public void switchFragment(Fragment fragment) {

        // Every stored fragment is hidden, including the one that will be shown, and the show call
        // later in the same transaction reverses that for it.
        boolean isFound = false;
        Fragment usedFragment = null;

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();

        if (fragments.size() > 0) {
            for (Fragment f : fragments) {
                // Hide all added fragments.
                trans.hide(f);
                // Example: with [MainFragment, NewsFragment] stored, switching to a new
                // NewsFragment hides both, finds the stored NewsFragment and shows it, and the new
                // instance is never added.
                if (f.getClass().getName().equals(fragment.getClass().getName())) {
                    isFound = true;
                    usedFragment = f;
                }
            }

            // Show the fragment
            if (isFound) {
                trans.show(usedFragment);
            } else {
                // The tag is the class name, and onCammeraClick finds the MainFragment by this
                // tag.
                trans.add(R.id.fl_fragement_content, fragment, fragment.getClass().getName());
                fragments.add(fragment);
            }
        } else {
            trans.add(R.id.fl_fragement_content, fragment, fragment.getClass().getName());
            fragments.add(fragment);
        }

        // Will save the transaction in back stack.
        trans.addToBackStack(null);
        trans.commit();
    }

    /**
     *点击查看充电仓
     */
    @Override
    public void onChargingBarClick(View view) {
        // The number passed to setNowPage differs for each tab and is recorded before the fragment
        // switch.
        CommonTools.setNowPage(this, 51);
        switchFragment(new ChargingBarListFragment());
        // Clearing ismain makes the next home click show only the home fragment, without reopening
        // rl.
        ismain=false;
        if (rl!=null){
            rl.setVisibility(View.GONE);
        }

    }

    /**
     *点击发现频道
     */

    @Override
    public void onDiscoverClick(View view) {
        CommonTools.setNowPage(this, 34);
        switchFragment(new NewsFragment());
        ismain=false;
        if (rl!=null){
            rl.setVisibility(View.GONE);
        }
    }

    /**
     *点击“我的”
     */

    @Override
    public void onMineClick(View view) {
        CommonTools.setNowPage(this, 85);
        // When not logged in, the current fragment, ismain and rl are left untouched.
        if (!CommonTools.getIsLogin(this)) {
            //如果没有登录跳转到登录界面
            CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, LoginActivity.class));
            ToastUtil.showToast(this, "未登录！请先登录.");
        } else {
            //如果已经登录显示我的界面
            MineFragment fragment = new MineFragment();
            switchFragment(fragment);
            ismain=false;

            if (rl!=null){
                rl.setVisibility(View.GONE);
            }
        }
    }

    /**
     *点击切换到首页，并切换首页中布局的显示与隐藏
     */

    @Override
    public void onCammeraClick(View view) {
        CommonTools.setNowPage(this, 17);
        // The MainFragment added in onCreate is reused, so the lookup by tag returns that stored
        // instance and not the one created here.
        switchFragment(new MainFragment());
        MainFragment  nowFragment =(MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        rl= nowFragment.getRlayout();
        if (rl!=null){
            // Trace: from another tab ismain is false and rl is GONE, so the first home click
            // leaves rl GONE and sets ismain true. The next click shows rl, and the click after
            // that hides it again.
            int isvisible = rl.getVisibility();
            if (isvisible==View.VISIBLE){
                rl.setVisibility(View.GONE);
            }else {
                if (ismain){
                    rl.setVisibility(View.VISIBLE);
                }
                ismain=true;
            }

        }
    }

    /**
     *点击朋友圈，未登录时跳转到登录界面
     */

    @Override
    public void onFriendZoneClick(View view) {
        CommonTools.setNowPage(this, 68);
        if (!CommonTools.getIsLogin(this)) {
            //如果没有登录跳转到登录界面
            CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, LoginActivity.class));
            ToastUtil.showToast(this, "未登录！请先登录.");
        } else {
            switchFragment(new FriendZoneFragment());
            ismain=false;
            if (rl!=null){
                rl.setVisibility(View.GONE);
            }
        }
    }

    /**
     *点击消息界面
     */

    @Override
    public void OnNewsClick(View view) {
        CommonTools.setNowPage(this, 66);
        switchFragment(new NewsFragment());
        ismain=false;
        if (rl!=null){
            rl.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {

        // The toast appears on every press, including the one that exits.
        ToastUtil.showToast(this,"再按一次退出程序");
        // Example: a press at 10000 ms stores that time. A press at 11500 ms is 1500 ms later and
        // exits, while a press at 12500 ms stores the new time and waits again.
        if ((System.currentTimeMillis()-nowTime)<2000){
            AppManager.getInstance().AppExit(this);
        }else {
            nowTime = System.currentTimeMillis();
        }
    }

    /**
     *按返回键时提示再按一次退出
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to onBackPressed and consumed. All other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
