/*
 * Robolectric tests for the map home screen of MainWithFragmentActivity: bar markers, the type
 * filter, the quick-action panel, a marker's info window and navigation. Before each test, fine
 * location is granted and the GPS provider is given a last-known fix, so the screen can place the
 * device as soon as a test starts it. Markers are read from the MapView's children that carry a
 * content description, which holds the marker's title. mapWithBars waits until seven of them are
 * shown, 我的位置 included. Popups are found through Robolectric's record of the latest PopupWindow,
 * which openFilter, pick and the info-window checks all rely on.
 */
package com.obmetra.www.obmetra;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.obmetra.www.obmetra.module.main.main.MainWithFragmentActivity;
import com.obmetra.www.obmetra.module.main.main.activity.BNavigatorActivity;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChargingTest extends AppTest {
    /**
     * The application, set before each test and used to read its preferences and strings.
     */
    private Application app;

    @Before
    public void placeTheDeviceInBeijing() {
        app = RuntimeEnvironment.getApplication();
        // Location access is granted and GPS enabled before the fix is stored, so the last-known
        // location is readable. Its latitude, 39.98, is what mapHomeCentresOnTheDevice later finds
        // stored under start_Latitude.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.98);
        here.setLongitude(116.31);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The marker views the map shows, by title (the own-location marker is 我的位置). */
    static List<View> markers(MainWithFragmentActivity main) {
        MapView map = (MapView) main.findViewById(R.id.baidu_map);
        List<View> markers = new ArrayList<>();
        // Only children with a content description count as markers. marker() then matches a title
        // exactly and returns null when none matches.
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getContentDescription() != null) markers.add(map.getChildAt(i));
        }
        return markers;
    }

    static View marker(MainWithFragmentActivity main, String title) {
        for (View v : markers(main)) {
            if (title.equals(v.getContentDescription())) return v;
        }
        return null;
    }

    private MainWithFragmentActivity mapWithBars() throws Exception {
        final MainWithFragmentActivity main = start(MainWithFragmentActivity.class);
        // Seven markers, 我的位置 among them, mark the unfiltered map as loaded.
        waitFor(() -> markers(main).size() == 7);
        return main;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void mapHomeCentresOnTheDeviceAndShowsTheBarsNearIt() throws Exception {
        MainWithFragmentActivity main = mapWithBars();
        // The device latitude, 39.98, must be stored under start_Latitude in the ChargingBar
        // preferences. The 0.001 delta absorbs float rounding.
        assertEquals(39.98f, app.getSharedPreferences("ChargingBar", 0).getFloat("start_Latitude", 0), 0.001);
        assertNotNull(marker(main, "我的位置"));
        assertNotNull(marker(main, "中关村家用充电桩"));
        // Tapping relocate must show the please-wait string from the app's resources.
        click(main, R.id.iv_relocation);
        assertEquals(app.getString(R.string.str_mainactivity_is_relocationg_please_wait), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterShowsOneTypeThenAllAndFavouritesNeedLogin() throws Exception {
        final MainWithFragmentActivity main = mapWithBars();
        openFilter(main);
        ListView types = (ListView) latestPopup().getContentView().findViewById(R.id.lv_search);
        // The filter offers five types, with row 0 全部电桩 and row 4 我的收藏. pick also taps the row, so
        // these two calls select those types too.
        assertEquals(5, types.getCount());
        assertEquals("全部电桩", pick(types, 0));
        assertEquals("我的收藏", pick(types, 4));
        pick(types, 1);
        // The home type in row 1 narrows the map to three markers: 我的位置 and two bars, 天通苑家用充电桩
        // among them. Its title, 家用桩, replaces the filter label.
        waitFor(() -> markers(main).size() == 3);
        assertEquals("家用桩", ((TextView) main.findViewById(R.id.tv_search_task)).getText().toString());
        assertNotNull(marker(main, "天通苑家用充电桩"));
        pick(types, 0);
        waitFor(() -> markers(main).size() == 7);
        // Logged out, choosing 我的收藏 opens LoginActivity.
        pick(types, 4);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myFavouritesShowOnlyTheBarsTheUserCollected() throws Exception {
        logInNewUser();
        // The new user collects bar 2 through the pow_clecction request before the map opens. 我的收藏
        // then shows two markers: 我的位置 and 望京商用充电站.
        post("pow_clecction", "pid", "2", "uid", com.obmetra.www.obmetra.utils.CommonTools.getUserID(app));
        final MainWithFragmentActivity main = mapWithBars();
        openFilter(main);
        pick((ListView) latestPopup().getContentView().findViewById(R.id.lv_search), 4);
        waitFor(() -> markers(main).size() == 2);
        assertNotNull(marker(main, "望京商用充电站"));
    }

    @Test
    public void theHomeTabTogglesTheQuickPanelWhoseButtonsOpenTheirScreens() throws Exception {
        MainWithFragmentActivity main = mapWithBars();
        // The bottom tab bar, found as the second child of the fragment container's parent.
        View bar = ((ViewGroup) main.findViewById(R.id.fl_fragement_content).getParent()).getChildAt(1);
        View panel = main.findViewById(R.id.rl_quickButton);
        click(bar, R.id.linearLayout_cammera);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // buttons[i] must start the screen whose class name ends with screens[i], and must hide
        // the panel afterwards.
        int[] buttons = {R.id.tv_share_charging_bar, R.id.tv_main_scan, R.id.tv_share_friend_circle};
        String[] screens = {"ShareNewChargeBarActivity", "CaptureActivity", "PublishCircleActivity"};
        for (int i = 0; i < buttons.length; i++) {
            click(bar, R.id.linearLayout_cammera);
            // The tab toggles the panel, so a second tap is made when the first left it hidden.
            // This way the panel is visible before each button, whatever the previous round left.
            if (panel.getVisibility() != View.VISIBLE) click(bar, R.id.linearLayout_cammera);
            click(main, buttons[i]);
            assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
            assertEquals(View.GONE, panel.getVisibility());
        }
    }

    /** Opens the type filter under the search box once its types have arrived. */
    private static void openFilter(final MainWithFragmentActivity main) throws Exception {
        waitFor(() -> {
            // The click sits inside the condition so every check retries it, because the popup
            // only opens once the types have arrived.
            click(main, R.id.tv_search_task);
            return latestPopup() != null && latestPopup().isShowing();
        });
    }

    /** Taps row i of the filter list as a user does, and returns its title. */
    private static String pick(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        list.performItemClick(row, i, i);
        // Idling runs the work the item click posted before the caller reads the map or the label.
        shadowOf(getMainLooper()).idle();
        return ((TextView) row.findViewById(R.id.tv_site_title)).getText().toString();
    }

    @Test
    public void markerOpensItsInfoWindowAndChargeAsksLoggedOutUsersToLogIn() throws Exception {
        MainWithFragmentActivity main = mapWithBars();
        // The info window is the latest popup. It holds the bar's name, its address and a distance
        // ending in lower-case km, unlike the list's KM.
        marker(main, "望京商用充电站").performClick();
        View window = latestPopup().getContentView();
        assertEquals("望京商用充电站", ((TextView) window.findViewById(R.id.tv_bar_name)).getText().toString());
        assertEquals("北京市朝阳区望京街10号", ((TextView) window.findViewById(R.id.tv_charge_bar_loacation)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.tv_charge_bar_distance)).getText().toString().endsWith("km"));
        // Logged out, tv_charge shows the login toast and opens LoginActivity.
        click(window, R.id.tv_charge);
        assertEquals("未登录,请先登录...", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void navigationWithoutTheMapAppAsksThenNavigatesToTheBarByName() throws Exception {
        MainWithFragmentActivity main = mapWithBars();
        marker(main, "望京商用充电站").performClick();
        // Without the Baidu map app, starting navigation shows a DialogFragment tagged mydialog.
        // Its positive button leads on to BNavigatorActivity.
        click(latestPopup().getContentView(), R.id.tv_start_navigate);
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("mydialog")).getDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认查看行程路线？",
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_postive).performClick();
        BNavigatorActivity navigator = follow(main, BNavigatorActivity.class);
        // The navigator's content is a TextView that must name the bar and hold a latitude
        // beginning with 39.9. The trip text doubles as the failure message.
        String trip = ((TextView) ((ViewGroup) navigator.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(trip, trip.contains("望京商用充电站"));
        assertTrue(trip, trip.contains("(39.9"));
    }
}
