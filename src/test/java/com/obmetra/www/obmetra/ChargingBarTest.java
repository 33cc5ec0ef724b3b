/*
 * Robolectric tests for the charging-bar list tab, the search screen and a bar's detail screen,
 * built on the start, click, type, pull and waitFor helpers of AppTest. Each test drives the
 * screens as a user would. It reads row views straight from the list adapters through the text
 * helpers and checks which screen a tap opened with assertStarted. Tests that call logInNewUser
 * act as a logged-in user. The others stay logged out, which is why tapping a bar leads to
 * LoginActivity instead of the detail.
 */
package com.obmetra.www.obmetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.ChargingBarDetailActivity;
import com.obmetra.www.obmetra.module.main.main.MainWithFragmentActivity;
import com.obmetra.www.obmetra.module.main.main.activity.BNavigatorActivity;
import com.obmetra.www.obmetra.module.main.main.activity.SearchActivity;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChargingBarTest extends AppTest {

    /**
     * Reads the text of the TextView with this id inside a row view. An id that is missing or not
     * a TextView ends the test with an exception rather than a failed assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's getNextStartedActivity hands out the oldest started intent not yet read, so
     * each call checks the next screen after the previous check. If nothing was started it returns
     * null and the test fails on getComponent.
     */
    private static void assertStarted(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    private static ListView openList(MainWithFragmentActivity main) {
        // The bottom tab bar is the second child of the fragment container's parent. Tapping its
        // charging-bar tab swaps in the list fragment, and idling the main looper runs that posted
        // work so plv_lvChargeLisView can be found.
        click(((android.view.ViewGroup) main.findViewById(R.id.fl_fragement_content).getParent()).getChildAt(1),
                R.id.linearLayout_charging_bar);
        shadowOf(getMainLooper()).idle();
        return ((PullToRefreshListView) main.findViewById(R.id.plv_lvChargeLisView)).getRefreshableView();
    }

    @Test
    public void listPagesOnNavigatesAndAsksLoggedOutUsersToLogIn() throws Exception {
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class);
        final ListView list = openList(main);
        // Five bars plus two entries the pull-to-refresh list counts for its own header and
        // footer, so the first bar sits at position 1, as getView(1) uses.
        waitFor(() -> list.getAdapter().getCount() == 5 + 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("中关村家用充电桩", text(row, R.id.charging_name));
        assertEquals("快充x2\t慢充x4", text(row, R.id.charging_chargingCount));
        assertEquals("营业中", text(row, R.id.charging_state));
        assertTrue(text(row, R.id.tv_distance).endsWith("KM"));
        // Once the rows are in, the last dialog shown must already be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.plv_lvChargeLisView);
        // A pull with true brings the list to six bars. After one more such pull, a pull with
        // false brings it back to the first five.
        pull(ptr, true);
        waitFor(() -> list.getAdapter().getCount() == 6 + 2);
        pull(ptr, true);
        pull(ptr, false);
        waitFor(() -> list.getAdapter().getCount() == 5 + 2);
        // The row was built before the pulls and still carries its listeners, so its GPS button
        // starts BNavigatorActivity.
        click(row, R.id.charging_fastGPS);
        assertStarted(main, BNavigatorActivity.class);
        // Position 1 is the first bar. Logged out, tapping it shows the login toast and opens
        // LoginActivity.
        list.performItemClick(row, 1, 1);
        assertEquals("未登录,请先登录...", ShadowToast.getTextOfLatestToast());
        assertStarted(main, LoginActivity.class);
    }

    @Test
    public void aFailedFirstLoadShowsTheReloadTextWhichReloads() throws Exception {
        // A one-slot array lets the lambda assign the activity, since a lambda may only read
        // effectively final locals.
        final MainWithFragmentActivity[] main = new MainWithFragmentActivity[1];
        whileServerIsDown(() -> {
            main[0] = start(MainWithFragmentActivity.class);
            openList(main[0]);
            // The first load fails while the server is down, and that failure must make tv_reload
            // visible.
            waitFor(() -> main[0].findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
            return null;
        });
        final ListView list = ((PullToRefreshListView) main[0].findViewById(R.id.plv_lvChargeLisView)).getRefreshableView();
        // This tap comes after whileServerIsDown has returned, so the reload is expected to bring
        // five bars and hide tv_reload again.
        click(main[0], R.id.tv_reload);
        waitFor(() -> list.getAdapter().getCount() == 5 + 2);
        assertEquals(View.GONE, main[0].findViewById(R.id.tv_reload).getVisibility());
    }

    @Test
    public void searchFindsBarsKeepsHistoryAndGatesTheDetail() throws Exception {
        final SearchActivity search = start(SearchActivity.class);
        // Searching with an empty box only shows a toast. "商用" then returns two bars, with 望京商用充电站
        // first.
        click(search, R.id.iv_head_search);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        type(search, R.id.ed_search_content, "商用");
        click(search, R.id.iv_head_search);
        final ListView results = (ListView) search.findViewById(R.id.lv_search_charging);
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getCount() == 2);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("望京商用充电站", text(row, R.id.tv_search_chargingbar_name));
        // Logged out, opening a search result leads to LoginActivity.
        results.performItemClick(row, 0, 0);
        assertStarted(search, LoginActivity.class);

        // A fresh SearchActivity must list the earlier query as history.
        SearchActivity again = start(SearchActivity.class);
        ListView history = (ListView) again.findViewById(R.id.lv_search_queryLog);
        // The history list carries a footer, and subtracting it leaves the one stored query.
        // Position 1 is therefore that footer, and tapping it asks for confirmation before
        // clearing.
        assertEquals(1, history.getAdapter().getCount() - history.getFooterViewsCount());
        assertEquals("商用", text(history.getAdapter().getView(0, null, history), R.id.tv__search_query));
        history.getAdapter().getView(1, null, history).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        // After confirming, a third SearchActivity has no history rows at all, footer included.
        assertEquals(0, start(SearchActivity.class).<ListView>findViewById(R.id.lv_search_queryLog).getCount());
    }

    @Test
    public void detailShowsTheBarWithStateCountsAndComments() throws Exception {
        // Logged in, the detail screen for bar id 3, passed under the extra key "charingbarid", is
        // checked once sll_content turns visible.
        logInNewUser();
        final ChargingBarDetailActivity detail = start(ChargingBarDetailActivity.class,
                new Intent().putExtra("charingbarid", 3));
        waitFor(() -> detail.findViewById(R.id.sll_content).getVisibility() == View.VISIBLE);
        assertEquals("国贸专用充电桩", text(detail, R.id.charge_bar_name));
        assertEquals("测试中", text(detail, R.id.charge_bar_state));
        assertEquals("电费： 1.3元/度", text(detail, R.id.tv_price));
        assertEquals("服务时间: 7:00-23:00", text(detail, R.id.tv_server_Time));
        assertEquals("0", text(detail, R.id.txt_usableness_Quick_num));

        // btn_comment reveals the comment box. Submitting 很好用 must show 评论成功, raise tv_commentnum
        // to 1 and put the comment first in lv_list_comment.
        click(detail, R.id.btn_comment);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_comment).getVisibility());
        type(detail, R.id.et_comment_content, "很好用");
        assertEquals("评论", text(detail, R.id.btn_subcomment));
        click(detail, R.id.btn_subcomment);
        waitForToast("评论成功");
        waitFor(() -> "1".equals(text(detail, R.id.tv_commentnum)));
        ListView comments = (ListView) detail.findViewById(R.id.lv_list_comment);
        View comment = comments.getAdapter().getView(0, null, comments);
        assertEquals("很好用", text(comment, R.id.tv_comment_Content));
        // The time must be two-digit pairs in the form month/day hour:minute, for example 05/09
        // 14:30.
        assertTrue(text(comment, R.id.tv_comment_time).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));
    }
}
