/*
 * Drives the account screens end to end under Robolectric against the test server. It covers
 * registration with an SMS code, the mine tab and logout, resetting a forgotten password, and
 * changing a known one. Accounts are set up through AppTest's post and logInNewUser, and codes are
 * read from server.codes. Because requests answer on other threads, the tests wait for network
 * replies by running the main looper in waitFor or waitForToast.
 */
package com.obmetra.www.obmetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetra.www.obmetra.module.main.fragment.MineFragment;
import com.obmetra.www.obmetra.module.main.main.MainWithFragmentActivity;
import com.obmetra.www.obmetra.module.main.user.activity.EditUserPwdActivity;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.module.main.user.activity.ModifyThePwd;
import com.obmetra.www.obmetra.module.main.user.activity.RegistUserActivity;
import com.obmetra.www.obmetra.module.main.user.activity.SettingsActivity;
import com.obmetra.www.obmetra.utils.CommonTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Reads a view's text by id; the view must be a TextView, or the cast fails.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertStarted(Activity from, Class<?> type) {
        // getNextStartedActivity takes the intent off the recorded queue, so each call checks the
        // next activity started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    static MainWithFragmentActivity mineTab() {
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class);
        // The tab bar is reached as the second child of the fragment container's parent, and the
        // mine tab is clicked inside it.
        click(((ViewGroup) main.findViewById(R.id.fl_fragement_content).getParent()).getChildAt(1), R.id.linearLayout_mine);
        // Idling runs the pending fragment transaction, so the mine tab's views exist when this
        // returns.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    @Test
    public void registrationChecksTheFormGetsTheCodeAndLogsIn() throws Exception {
        String phone = newPhone();
        ActivityController<LoginActivity> opened = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = opened.get();
        click(login, R.id.tv_register);
        RegistUserActivity reg = follow(login, RegistUserActivity.class);
        // The login screen is paused and stopped as if covered by registration, so the later
        // restart brings it back to the front.
        opened.pause().stop();
        type(reg, R.id.et_user_name, "12345");
        click(reg, R.id.bt_register);
        // The phone format is checked locally, before any request.
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_user_name, phone);
        click(reg, R.id.bt_getAuth_code);
        shadowOf(getMainLooper()).idle();
        assertFalse(reg.findViewById(R.id.bt_getAuth_code).isEnabled());
        // The server records each sent code under its phone number; settle then lets the reply
        // reach the screen.
        waitFor(() -> server.codes.containsKey(phone));
        settle();
        // Picks a code certain to differ from the real one: "111111" when the real one is
        // "000000", and "000000" otherwise.
        type(reg, R.id.et_auth_code, "000000".equals(server.codes.get(phone)) ? "111111" : "000000");
        type(reg, R.id.et_user_password, "secret");
        click(reg, R.id.bt_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_auth_code, server.codes.get(phone));
        click(reg, R.id.bt_register);
        // Success finishes the registration screen and stores both the login flag and the user.
        waitFor(reg::isFinishing);
        assertTrue(CommonTools.getIsLogin(reg));
        assertEquals(phone, CommonTools.getUserInfo(reg).getUserName());
        // Returning to the login screen after registering makes it finish itself.
        opened.restart();
        assertTrue(login.isFinishing());

        // Only the flag is cleared before trying the same phone again, which the server refuses
        // when the code is requested.
        CommonTools.setIsLogin(reg, false);
        RegistUserActivity again = start(RegistUserActivity.class);
        type(again, R.id.et_user_name, phone);
        click(again, R.id.bt_getAuth_code);
        waitForToast("手机号已经被注册");

        // The phone is taken by somebody else between getting the code and registering.
        final String other = newPhone();
        type(again, R.id.et_user_name, other);
        click(again, R.id.bt_getAuth_code);
        waitFor(() -> server.codes.containsKey(other));
        settle();
        // Another client registers this phone after its code was sent. The app's register call
        // then meets a taken number and must fail without logging in.
        post("reg", "uname", other, "upwd", "first", "jpushid", "x");
        type(again, R.id.et_auth_code, server.codes.get(other));
        type(again, R.id.et_user_password, "second");
        click(again, R.id.bt_register);
        waitForToast("注册失败");
        assertFalse(again.isFinishing());
        assertFalse(CommonTools.getIsLogin(again));
    }

    @Test
    public void mineTabShowsTheUserAndLogoutClearsIt() throws Exception {
        String phone = logInNewUser();
        MainWithFragmentActivity main = mineTab();
        assertEquals(phone, text(main, R.id.tv_user_name));
        click(main, R.id.btn_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        assertFalse(CommonTools.getIsLogin(main));
        assertNull(CommonTools.getUserInfo(main));
        assertStarted(main, LoginActivity.class);
    }

    @Test
    public void mineTabRowsOpenTheirScreensAndTheHotlineDials() throws Exception {
        logInNewUser();
        final MainWithFragmentActivity main = mineTab();
        // rows and screens are parallel arrays: row i must open an activity whose class name ends
        // with screens[i], and the last three rows all open the web page screen.
        int[] rows = {R.id.tv_my_home_page, R.id.iv_goto_home_page, R.id.tv_request_built_new_chargebar, R.id.tv_feedback,
                R.id.tv_MyWallet, R.id.tab_help, R.id.iv_user_head_img, R.id.tv_contact_us, R.id.tv_agreement, R.id.tv_official_website};
        String[] screens = {"MineHomePageActivity", "PersonInfoActivity", "WantBuiltBarActivity", "FeedBookActivity",
                "MyWalletActivity", "HelpActivity", "EditPersonInfoActivity", "WebviewActivity", "WebviewActivity", "WebviewActivity"};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            // The expected screen is the assertion message, naming the row that failed.
            assertTrue(screens[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
        }
        waitFor(() -> {
            // The hotline click is repeated each round, as an intent with the expected tel data
            // may not come from the first click.
            click(main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView(), R.id.tv_right);
            Intent dial = shadowOf(main).getNextStartedActivity();
            return dial != null && "tel:400-800-8888".equals(dial.getDataString());
        });
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = logInNewUser();
        // Clearing the flag makes the reset run as a logged-out user who types the phone by hand.
        CommonTools.setIsLogin(RuntimeEnvironment.getApplication(), false);
        ModifyThePwd reset = start(ModifyThePwd.class);
        click(reset, R.id.bt_getAuth_code);
        // An empty phone is refused locally with a toast, before any request.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_user_phone, phone);
        click(reset, R.id.bt_getAuth_code);
        waitForToast("发送成功");
        type(reset, R.id.et_auth_code, server.codes.get(phone));
        type(reset, R.id.et_new_password, "fresh1");
        type(reset, R.id.et_repeat_password, "fresh2");
        click(reset, R.id.bt_modify_the_pwd);
        // Mismatched new passwords are refused locally.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_repeat_password, "fresh1");
        click(reset, R.id.bt_modify_the_pwd);
        waitForToast("修改成功");
        // The server now rejects the old password "secret" with code 400 and accepts the new one.
        assertTrue(post("login", "uname", phone, "upwd", "secret").contains("\"code\":400"));
        assertTrue(post("login", "uname", phone, "upwd", "fresh1").contains("\"code\":200"));
    }

    @Test
    public void changePasswordIsOfferedToPhoneAccountsAndChecksTheOldOne() throws Exception {
        String phone = logInNewUser();
        SettingsActivity settings = start(SettingsActivity.class);
        // Phone accounts see the change-password row.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_settings_update).getVisibility());
        click(settings, R.id.tv_settings_update);
        EditUserPwdActivity change = follow(settings, EditUserPwdActivity.class);
        type(change, R.id.et_password, "wrong");
        type(change, R.id.et_new_password, "newer");
        type(change, R.id.et_repeat_password, "newer");
        click(change, R.id.bt_modify_the_pwd);
        // A wrong old password is refused by the server; retyping "secret" succeeds, and the new
        // password then logs in.
        waitForToast("密码错误");
        type(change, R.id.et_password, "secret");
        click(change, R.id.bt_modify_the_pwd);
        waitForToast("修改成功");
        assertTrue(post("login", "uname", phone, "upwd", "newer").contains("\"code\":200"));
    }
}
