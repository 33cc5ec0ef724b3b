/*
 * Robolectric tests walk the app's first screens: the welcome screen handing over to the main
 * activity, the bottom-bar tabs when logged out and logged in, the double back-press exit, and
 * login errors. Two private helpers work together: tap clicks a bar item and drains the main
 * looper, and shown then finds the visible tab fragment by its class-name tag, so each assertion
 * sees the settled screen. The other helpers (start, click, type, logInNewUser, settle and the
 * server lock) are inherited from AppTest.
 */
package com.obmetra.www.obmetra;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmetra.www.obmetra.customviews.MyBottomBarView;

import com.obmetra.www.obmetra.module.main.fragment.ChargingBarListFragment;
import com.obmetra.www.obmetra.module.main.fragment.FriendZoneFragment;
import com.obmetra.www.obmetra.module.main.fragment.MainFragment;
import com.obmetra.www.obmetra.module.main.fragment.MineFragment;
import com.obmetra.www.obmetra.module.main.fragment.NewsFragment;
import com.obmetra.www.obmetra.module.main.main.MainWithFragmentActivity;
import com.obmetra.www.obmetra.module.main.main.WelcomeActivity;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.utils.CommonTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /**
     * Checks the five tab fragments in a fixed order and returns the first one that is both added
     * under its class-name tag and visible, or null when none is.
     */
    private static Fragment shown(MainWithFragmentActivity main) {
        for (Class<?> type : new Class<?>[]{MainFragment.class, ChargingBarListFragment.class, NewsFragment.class,
                FriendZoneFragment.class, MineFragment.class}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
            if (f != null && f.isVisible()) return f;
        }
        return null;
    }

    private static Fragment tap(MainWithFragmentActivity main, int tab) {
        // The bottom bar follows the fragment container; the map layout holds a hidden bar of its own.
        click(((ViewGroup) main.findViewById(R.id.fl_fragement_content).getParent()).getChildAt(1), tab);
        // Fragment transactions commit asynchronously on the main looper, so without idling here
        // shown would still report the tab shown before the click.
        shadowOf(getMainLooper()).idle();
        return shown(main);
    }

    @Test
    public void launcherFadesInAndOpensTheMapHome() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Advances the paused main looper's clock by three seconds so that work the welcome screen
        // posted with a delay gets to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(welcome.isFinishing());
        MainWithFragmentActivity main = follow(welcome, MainWithFragmentActivity.class);
        assertTrue(shown(main) instanceof MainFragment);
        // The first launch stores the screen size for the other screens.
        assertTrue(main.getSharedPreferences("ChargingBar", 0).contains("screen_height"));
    }

    @Test
    public void loggedOutTheListAndDiscoverTabsOpenButFriendZoneAndMineAskForLogin() {
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class);
        assertTrue(tap(main, R.id.linearLayout_charging_bar) instanceof ChargingBarListFragment);
        assertTrue(tap(main, R.id.linearLayout_discover) instanceof NewsFragment);
        // When logged out, Friend Zone is refused: a toast and a LoginActivity start happen
        // instead of a tab change.
        tap(main, R.id.linearLayout_friend_zone);
        assertEquals("未登录！请先登录.", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the intent off Robolectric's queue, so the later check sees
        // only the start caused by the Mine tap.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The refused Mine tap leaves News, the last tab that opened, as the visible fragment.
        assertTrue(tap(main, R.id.linearLayout_mine) instanceof NewsFragment);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The camera item leads back to the map home fragment.
        assertTrue(tap(main, R.id.linearLayout_cammera) instanceof MainFragment);
    }

    @Test
    public void loggedInTheFriendZoneAndMineTabsShowTheirFragments() throws Exception {
        logInNewUser();
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class);
        assertTrue(tap(main, R.id.linearLayout_friend_zone) instanceof FriendZoneFragment);
        assertTrue(tap(main, R.id.linearLayout_mine) instanceof MineFragment);
        // A bar built while Mine is the current page shows Mine selected.
        ImageView mine = (ImageView) new MyBottomBarView(main, null).findViewById(R.id.iv_bottom_bar_mine);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the
        // selected-icon check compares ids rather than images.
        assertEquals(R.mipmap.icon_bottom_mine_04, shadowOf(mine.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void answersThatArriveAfterTheScreenIsGoneAreDropped() throws Exception {
        logInNewUser();
        // The controller is built by hand instead of through start so that the whole lifecycle,
        // destroy included, can run while the server lock is held.
        ActivityController<MainWithFragmentActivity> controller = Robolectric.buildActivity(MainWithFragmentActivity.class);
        Fragment mine;
        synchronized (server) { // the server answers once the screen is gone
            controller.setup();
            mine = tap(controller.get(), R.id.linearLayout_mine);
            // Destroy runs before the lock is released, so any reply requested by the Mine
            // fragment can only be handled after the screen is gone.
            controller.pause().stop().destroy();
        }
        // Gives the server thread time to send its reply before settle is called.
        Thread.sleep(500);
        settle();
        // The fragment must have unregistered from EventBus during teardown; if it were still
        // registered it would receive the late answer.
        assertFalse(EventBus.getDefault().isRegistered(mine));
    }

    @Test
    public void twoBackPressesWithinTwoSecondsExit() {
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class);
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Both presses come straight after each other, well inside the two-second window, so the
        // second one finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginStoresTheUserAndAWrongPasswordIsRefused() throws Exception {
        String phone = logInNewUser();
        assertEquals(phone, CommonTools.getUserInfo(org.robolectric.RuntimeEnvironment.getApplication()).getUserName());
        // Marks the stored user as logged out so the login screen is used in the logged-out state.
        CommonTools.setIsLogin(org.robolectric.RuntimeEnvironment.getApplication(), false);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user_name, phone);
        type(login, R.id.et_user_password, "wrong");
        click(login, R.id.bt_login);
        // The wrong-password refusal is awaited, while the empty-phone refusal below is read at
        // once.
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.et_user_name, "");
        click(login, R.id.bt_login);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
