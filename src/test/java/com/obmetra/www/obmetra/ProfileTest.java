/*
 * Robolectric tests for the user screens reached from the profile and side menu: editing and
 * viewing personal info, the home page of posts, wallet and feedback, settings, help lists, the
 * build-request form and the menu itself. Screens are started and driven with AppTest's helpers.
 * Dropdown choices go through pickInPopup, which taps a row in the latest PopupWindow and idles
 * the main looper so the choice takes effect. What a form sent is checked in server.received,
 * whose last map is the latest request. Most tests call logInNewUser first; the help test and the
 * first half of the side-menu test run logged out.
 */
package com.obmetra.www.obmetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmetra.www.obmetra.module.main.help.activity.Find4SShop;
import com.obmetra.www.obmetra.module.main.help.activity.HelpActivity;
import com.obmetra.www.obmetra.module.main.help.activity.RepairTheResuceActivity;
import com.obmetra.www.obmetra.module.main.main.MainWithFragmentActivity;
import com.obmetra.www.obmetra.module.main.switchimg.ChoosePictureActivity;
import com.obmetra.www.obmetra.module.main.user.activity.AboutUsActivity;
import com.obmetra.www.obmetra.module.main.user.activity.EditPersonInfoActivity;
import com.obmetra.www.obmetra.module.main.user.activity.FeedBookActivity;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.module.main.user.activity.MineHomePageActivity;
import com.obmetra.www.obmetra.module.main.user.activity.MyWalletActivity;
import com.obmetra.www.obmetra.module.main.user.activity.PersonInfoActivity;
import com.obmetra.www.obmetra.module.main.user.activity.SettingsActivity;
import com.obmetra.www.obmetra.module.main.user.activity.WantBuiltBarActivity;
import com.obmetra.www.obmetra.module.main.user.activity.WebviewActivity;
import com.obmetra.www.obmetra.utils.CommonTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * Reads the text of the TextView with this id from an activity.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's record of the last PopupWindow shown. Callers compare instances, as
     * settledPopups does, to tell whether a tap opened a new one.
     */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks row i of the list that the latest popup shows. */
    static void pickInPopup(int listId, int i) {
        // listId must name a list inside the latest popup. Row i is built by the adapter and
        // clicked at position i, then the looper is idled before the next step.
        ListView list = (ListView) latestPopup().getContentView().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void editingMyInfoSavesItAndMyInfoShowsIt() throws Exception {
        logInNewUser();
        final EditPersonInfoActivity edit = start(EditPersonInfoActivity.class);
        // The form counts as ready only when the nickname field exists and both type lists have
        // arrived.
        waitFor(() -> edit.findViewById(R.id.tv_my_nick_name) != null && settledPopups(edit));
        // An empty nickname blocks saving with 昵称不能为空.
        type(edit, R.id.tv_my_nick_name, "");
        click(edit, R.id.tv_right);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // In each dropdown, row 1 of sex gives 女 and row 1 of charge type gives 快充. Row 2 of the
        // car list gives 比亚迪 e6, as PersonInfoActivity shows later.
        click(edit, R.id.rl_sex);
        pickInPopup(R.id.lv_editpersion, 1);
        click(edit, R.id.rl_charge_type);
        pickInPopup(R.id.lv_editpersion, 1);
        click(edit, R.id.rl_car_type);
        pickInPopup(R.id.lv_editpersion, 2);

        // A picture picked and then cancelled leaves the head image as it was.
        click(edit, R.id.iv_head_image);
        pickInPopup(R.id.lv_pop_data, 1);
        // The chooser intent is kept with its request code, so receiveResult routes the
        // cancellation back to the edit screen's onActivityResult.
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // Then a picture from the gallery, through ChoosePictureActivity.
        click(edit, R.id.iv_head_image);
        pickInPopup(R.id.lv_pop_data, 1);
        chooser = shadowOf(edit).getNextStartedActivityForResult();
        // The chooser intent builds a real ChoosePictureActivity, which starts the gallery itself.
        // The gallery answers with a file Uri of a green test picture. ChoosePictureActivity's own
        // result code and intent are then passed back as the chooser's result.
        ChoosePictureActivity choose = Robolectric.buildActivity(ChoosePictureActivity.class, chooser.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(choose).getNextStartedActivityForResult();
        shadowOf(choose).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("head", android.graphics.Color.GREEN))));
        shadowOf(edit).receiveResult(chooser.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        type(edit, R.id.tv_my_nick_name, "小明");
        type(edit, R.id.tv_my_signature, "开电车");
        click(edit, R.id.tv_right);
        // After 修改成功, PersonInfoActivity must show the saved values, and the stored head image
        // path must contain /uploads/.
        waitForToast("修改成功");

        PersonInfoActivity info = start(PersonInfoActivity.class);
        assertEquals("小明", text(info, R.id.tv_my_nick_name));
        assertEquals("开电车", text(info, R.id.tv_my_signature));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("快充", text(info, R.id.tv_charge_type));
        assertEquals("比亚迪 e6", text(info, R.id.tv_car_type));
        assertTrue(CommonTools.getUserInfo(info).getHeadImage().contains("/uploads/"));

        // Opened without a network, the screen still saves once the network is back.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The active network is kept so it can be restored. With no active network, opening the
        // edit screen shows 网络未连接.
        NetworkInfo active = ((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        EditPersonInfoActivity offline = start(EditPersonInfoActivity.class);
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        // With the network back, saving from that same screen must change the stored nickname to
        // 小刚, read through CommonTools.
        network.setActiveNetworkInfo(active);
        type(offline, R.id.tv_my_nick_name, "小刚");
        click(offline, R.id.tv_right);
        waitFor(() -> "小刚".equals(CommonTools.getUserInfo(info).getNickName()));
    }

    @Test
    public void withoutTheStoredUserMineAndMyInfoStillOpen() throws Exception {
        logInNewUser();
        // The stored user info is removed after login. The mine tab and PersonInfoActivity must
        // still open, and the latter must not finish.
        CommonTools.removeUserInfo(RuntimeEnvironment.getApplication());
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class);
        click(((android.view.ViewGroup) main.findViewById(R.id.fl_fragement_content).getParent()).getChildAt(1), R.id.linearLayout_mine);
        settle();
        PersonInfoActivity info = start(PersonInfoActivity.class);
        settle();
        assertFalse(info.isFinishing());
    }

    /** True once both type lists have arrived (their rows open a dropdown). */
    private static boolean settledPopups(EditPersonInfoActivity edit) {
        // Taps both type rows and dismisses whatever popup each opens, so repeated polling leaves
        // nothing showing. It returns true only when the car tap opened a popup other than the
        // previous one and the charge tap opened yet another.
        PopupWindow before = latestPopup();
        click(edit, R.id.rl_car_type);
        PopupWindow car = latestPopup();
        if (car != null) car.dismiss();
        click(edit, R.id.rl_charge_type);
        PopupWindow charge = latestPopup();
        if (charge != null) charge.dismiss();
        return car != null && car != before && charge != null && charge != car;
    }

    @Test
    public void homePageListsMyPostsAndChangesTheBackground() throws Exception {
        logInNewUser();
        String uid = CommonTools.getUserID(RuntimeEnvironment.getApplication());
        final MineHomePageActivity empty = start(MineHomePageActivity.class);
        // A home page with no posts shows 暂无动态.
        waitForToast("暂无动态");
        // Twelve posts, 第1条 to 第12条, are added for this user through circle_add.
        for (int i = 1; i <= 12; i++) post("circle_add", "uid", uid, "content", "第" + i + "条");
        final MineHomePageActivity home = start(MineHomePageActivity.class);
        final ListView list = (ListView) home.findViewById(R.id.swipe_lv);
        // The first page holds ten posts plus one more entry the adapter counts. Selecting
        // position 10 and scrolling loads the remaining two, giving 12 + 1.
        waitFor(() -> list.getAdapter().getCount() == 10 + 1);
        list.setSelection(10);
        shadowOf(getMainLooper()).idle();
        scroll(list);
        waitFor(() -> list.getAdapter().getCount() == 12 + 1);
        // Position 1 holds 第12条, the newest post, and tapping it opens UnionActivity.
        assertEquals("第12条", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_union_Content)).getText().toString());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The greedy regex removes everything up to the last dot, leaving the bare class name
        // whatever package prefix getShortClassName keeps.
        assertEquals("UnionActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        // Row 1 of the picture popup, then pickAndCrop with a yellow picture, changes the
        // background. After 上传成功, the server's img_bg answer for this user must contain img_bg.
        home.findViewById(R.id.iv_back_ground).performClick();
        pickInPopup(R.id.lv_pop_data, 1);
        pickAndCrop(home, picture("background", android.graphics.Color.YELLOW));
        waitForToast("上传成功");
        assertTrue(post("img_bg", "id", uid).contains("img_bg"));
    }

    @Test
    public void walletShowsTheStoredHeadImageAndFeedbackIsSent() throws Exception {
        logInNewUser();
        MyWalletActivity wallet = start(MyWalletActivity.class);
        assertEquals("我的钱包", text(wallet, R.id.tv_title));

        FeedBookActivity feedback = start(FeedBookActivity.class);
        // Empty feedback is refused with 反馈内容不能为空.
        click(feedback, R.id.btn_submit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedBook_content, "很好");
        // Once the two characters of 很好 are typed, tv_size reads 398.
        assertEquals("398", text(feedback, R.id.tv_size));
        click(feedback, R.id.btn_submit);
        waitForToast("反馈成功,您的反馈我们会认真处理!");
        assertTrue(feedback.isFinishing());
        // The screen finishes once the feedback is sent. The last request the server received must
        // carry the text under content.
        Map<String, Object> sent = server.received.get(server.received.size() - 1);
        assertEquals("很好", sent.get("content"));
    }

    @Test
    public void settingsTogglePushRememberItClearTheCacheAndOpenAbout() throws Exception {
        logInNewUser();
        SettingsActivity settings = start(SettingsActivity.class);
        // Push starts enabled, and tapping iv_push stops JPush at once. Leaving the screen stores
        // isPush as false, and a new SettingsActivity shows this as the tag "false" on iv_push.
        assertFalse(JPushInterface.isPushStopped(settings));
        click(settings, R.id.iv_push);
        assertTrue(JPushInterface.isPushStopped(settings));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertFalse(CommonTools.getisPush(settings));
        SettingsActivity again = start(SettingsActivity.class);
        assertEquals("false", again.findViewById(R.id.iv_push).getTag());
        // Clearing the cache asks first. bt_remove confirms and closes the dialog.
        click(again, R.id.iv_clear);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定清除所有缓存记录？", ((TextView) confirm.findViewById(R.id.tv_dialog_title)).getText().toString());
        confirm.findViewById(R.id.bt_remove).performClick();
        assertFalse(confirm.isShowing());
        // tv_settings_secure must lead to AboutUsActivity, and its tv_help must lead to
        // HelpActivity.
        click(again, R.id.tv_settings_secure);
        AboutUsActivity about = follow(again, AboutUsActivity.class);
        click(about, R.id.tv_help);
        follow(about, HelpActivity.class);
    }

    @Test
    public void helpOpensTheGuidesAndTheShopAndRescueListsDial() throws Exception {
        HelpActivity help = start(HelpActivity.class);
        click(help, R.id.ll_activity_help_perationTheGuide);
        // The operation guide opens a WebviewActivity titled 操作指南, whose WebView must have loaded
        // the guide page with id 2.
        WebviewActivity guide = follow(help, WebviewActivity.class);
        assertEquals("操作指南", text(guide, R.id.tv_title));
        assertEquals("http://www.evcharge.example/api/index/Single?id=2",
                shadowOf((WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl());

        click(help, R.id.ll_activity_help_find4SShopNearby);
        Find4SShop shops = follow(help, Find4SShop.class);
        final PullToRefreshListView shopList = (PullToRefreshListView) shops.findViewById(R.id.lv_near4sshop_list);
        // Five shops plus the list's two extra entries, then six shops after a pull with true.
        // Tapping the first shop at position 1 starts an intent whose data is a tel: Uri.
        waitFor(() -> shopList.getRefreshableView().getCount() == 5 + 2);
        pull(shopList, true);
        waitFor(() -> shopList.getRefreshableView().getCount() == 6 + 2);
        ListView rows = shopList.getRefreshableView();
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals("tel:010-62000001", shadowOf(shops).getNextStartedActivity().getDataString());

        click(help, R.id.ll_activity_help_rapaireTheRescue);
        RepairTheResuceActivity rescue = follow(help, RepairTheResuceActivity.class);
        final ListView rescues = ((PullToRefreshListView) rescue.findViewById(R.id.lv_RepairThresuce_list)).getRefreshableView();
        // Five rescue services plus two extra entries, with 海淀道路救援 first at position 1.
        waitFor(() -> rescues.getCount() == 5 + 2);
        assertEquals("海淀道路救援", ((TextView) rescues.getAdapter().getView(1, null, rescues).findViewById(R.id.tv_title)).getText().toString());
        // A reload that cannot reach the server leaves the list agreeing with its rows.
        whileServerIsDown(() -> {
            pull((PullToRefreshListView) rescue.findViewById(R.id.lv_RepairThresuce_list), false);
            waitForToast("加载失败");
            return null;
        });
        // ListView.getCount reports the item count the view last recorded from its adapter. This
        // checks that the record still matches the adapter after the failed reload.
        assertEquals(rescues.getAdapter().getCount(), rescues.getCount());
    }

    @Test
    public void wantToBuildChecksTheFormAndSendsThePurposeChosen() throws Exception {
        logInNewUser();
        final WantBuiltBarActivity want = start(WantBuiltBarActivity.class);
        waitFor(() -> {
            // Submitting is repeated until the first check answers 申请人不能为空.
            click(want, R.id.tv_submit_info);
            return "申请人不能为空".equals(ShadowToast.getTextOfLatestToast());
        });
        type(want, R.id.et_wantuser, "张三");
        // The checks run in order: applicant, then phone, where "123" fails with 手机号不正确. Purpose
        // is checked only once the phone and address are filled.
        type(want, R.id.et_phone, "123");
        click(want, R.id.tv_submit_info);
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        type(want, R.id.et_phone, "13900001111");
        type(want, R.id.et_address, "北京市海淀区");
        click(want, R.id.tv_submit_info);
        assertEquals("请选择用途", ShadowToast.getTextOfLatestToast());
        RadioGroup use = (RadioGroup) want.findViewById(R.id.rg_use);
        // Radio child 1 is sent as purpose "2" and popup row 2 (专用桩) as pile "3", each one above
        // its index. The kind is sent as "build".
        use.check(use.getChildAt(1).getId());
        click(want, R.id.iv_popup);
        pickInPopup(R.id.lv_editpersion, 2);
        assertEquals("专用桩", text(want, R.id.tv_bar_style));
        click(want, R.id.tv_submit_info);
        waitForToast("提交成功");
        Map<String, Object> sent = server.received.get(server.received.size() - 1);
        assertEquals("build", sent.get("kind"));
        assertEquals("2", sent.get("purpose"));
        assertEquals("3", sent.get("pile"));
    }

    @Test
    public void sideMenuOpensTheUsersScreensAndFollowsTheLoginState() throws Exception {
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class);
        // Logged out, the side menu from iv_left offers 登录, and its head image leads to
        // LoginActivity.
        click(main, R.id.iv_left);
        View menu = latestPopup().getContentView();
        assertEquals("登录", ((TextView) menu.findViewById(R.id.tv_main_popwin_LoginExit)).getText().toString());
        click(menu, R.id.iv_main_popwn_head_image);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logInNewUser();
        MainWithFragmentActivity loggedIn = start(MainWithFragmentActivity.class);
        // After login, a new main screen's menu offers 退出登录. The same menu view serves every tap,
        // and rows[i] must start screens[i].
        click(loggedIn, R.id.iv_left);
        menu = latestPopup().getContentView();
        assertEquals("退出登录", ((TextView) menu.findViewById(R.id.tv_main_popwin_LoginExit)).getText().toString());
        int[] rows = {R.id.iv_main_popwn_head_image, R.id.tv_main_popwin_MyWallet, R.id.tv_main_popwin_MineHomePager, R.id.tv_main_popwin_Settings};
        Class<?>[] screens = {EditPersonInfoActivity.class, MyWalletActivity.class, MineHomePageActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(menu, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
        }
        // Exiting shows 您已退出登录 and clears the stored login flag.
        click(menu, R.id.tv_main_popwin_LoginExit);
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonTools.getIsLogin(loggedIn));
    }
}
