/*
 * Checks the app's shared helpers directly with fixed inputs under Robolectric. They cover reading
 * single fields and row lists out of JSON answers, phone-number checks, turning Unix-second
 * timestamps into age or date text, storing and merging the signed-in user, ordering charging bars
 * by distance, and formatting distances. No server or screen is involved. The stored-user test
 * expects an empty store at its start and removes the user at its end.
 */
package com.obmetra.www.obmetra;

import android.content.Context;

import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.ChargingBarBean;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.UserBean;
import com.obmetra.www.obmetra.utils.BaiduMapUtils;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shared rules the jobs rest on: reading answers, checking phones, time texts, the stored user. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void stateCodesAndNestedDataAreReadAsText() {
        // A numeric code comes back as its text, so a caller compares against "200" whether the
        // server sent a number or, as on the next line, a string.
        assertEquals("200", JsonHelper.getValue("{\"code\":200}", "code"));
        assertEquals("400", JsonHelper.getValue("{\"code\":\"400\"}", "code"));
        // Nested objects and arrays are returned as their compact JSON text, not as parsed values.
        assertEquals("{\"yzm\":\"123456\"}", JsonHelper.getValue("{\"data\":{\"yzm\":\"123456\"}}", "data"));
        assertEquals("[1,2]", JsonHelper.getValue("{\"data\":[1,2]}", "data"));
        // A missing key, a body that is not JSON such as an HTML page, and a null body all give
        // null instead of throwing, so callers must check for null.
        assertNull(JsonHelper.getValue("{\"code\":200}", "data"));
        assertNull(JsonHelper.getValue("<html>502</html>", "code"));
        assertNull(JsonHelper.getValue(null, "code"));
        // jsonArraytoList keeps the listed keys of each array element as a map, and
        // getMapValueToList then pulls one key out of every row; the single row here yields its
        // title.
        assertEquals("快充", JsonHelper.getMapValueToList(JsonHelper.jsonArraytoList(
                "[{\"id\":\"2\",\"title\":\"快充\",\"time\":1}]", new String[]{"id", "title", "time"}), "title").get(0));
        // Unparseable input gives an empty list rather than an exception.
        assertTrue(JsonHelper.jsonArraytoList("not json", new String[]{"id"}).isEmpty());
    }

    @Test
    public void onlyElevenDigitNumbersStartingWithOneArePhones() {
        Context context = RuntimeEnvironment.getApplication();
        // A number passes only with eleven digits and a leading 1: a leading 2, ten digits and an
        // empty string are all refused.
        assertTrue(CommonTools.isPhoneNumberValid(context, "13800138000"));
        assertFalse(CommonTools.isPhoneNumberValid(context, "23800138000"));
        assertFalse(CommonTools.isPhoneNumberValid(context, "1380013800"));
        assertFalse(CommonTools.isPhoneNumberValid(context, ""));
    }

    @Test
    public void timesAreUnixSecondsAndAgesReadAsText() {
        // dateAndNowDateChanBie takes Unix seconds, so the clock is divided down from
        // milliseconds.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", CommonTools.dateAndNowDateChanBie(now - 5));
        // A time far in the future (milliseconds times a thousand) still reads as the just-now
        // text rather than a negative age.
        assertEquals("刚刚", CommonTools.dateAndNowDateChanBie(System.currentTimeMillis() * 1000));
        // The age uses the largest fitting unit: 300 s gives 5 minutes, 3 × 3600 s gives 3 hours,
        // 2 × 86400 s gives 2 days.
        assertEquals("5分钟前", CommonTools.dateAndNowDateChanBie(now - 300));
        assertEquals("3小时前", CommonTools.dateAndNowDateChanBie(now - 3 * 3600));
        assertEquals("2天前", CommonTools.dateAndNowDateChanBie(now - 2 * 86400));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // An old timestamp falls outside the relative range and is shown as a plain yyyy-MM-dd
        // date in the default time zone.
        assertEquals(day.format(new Date(1450000000L * 1000)), CommonTools.dateAndNowDateChanBie(1450000000L));
        // TimeStampString formats Unix seconds with the given pattern, matching the expected value
        // built from seconds × 1000.
        assertEquals(new SimpleDateFormat("MM/dd HH:mm").format(new Date(1450000000L * 1000)),
                CommonTools.TimeStampString("MM/dd HH:mm", 1450000000L));
    }

    @Test
    public void theStoredUserIsMergedCopiedAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(CommonTools.getUserInfo(context));
        assertNull(CommonTools.getUserID(context));
        UserBean user = new UserBean();
        user.setUserId("7");
        user.setNickName("阿明");
        user.setLogintype("1");
        CommonTools.UpdateUserInfo(user, context);
        UserBean partial = new UserBean();
        partial.setNickName("小明");
        // An update overwrites only the fields that are set: the partial bean changes the nickname
        // but keeps the id and login type from the first save.
        CommonTools.UpdateUserInfo(partial, context);
        UserBean stored = CommonTools.getUserInfo(context);
        assertEquals("7", stored.getUserId());
        assertEquals("1", stored.getLogintype());
        assertEquals("小明", stored.getNickName());
        stored.setHeadImage("changed");
        // Each getUserInfo call returns its own object, so editing a returned bean leaves the
        // store unchanged; an unset head image reads back as an empty string, not null.
        assertEquals("", CommonTools.getUserInfo(context).getHeadImage());
        CommonTools.removeUserInfo(context);
        assertNull(CommonTools.getUserInfo(context));
    }

    @Test
    public void barsSortNearestFirstAndEqualDistancesTie() {
        ChargingBarBean near = new ChargingBarBean(), far = new ChargingBarBean(), same = new ChargingBarBean();
        near.setDistance("1.2");
        far.setDistance("3.5");
        same.setDistance("1.2");
        // compareTo reads the distance text as a number and returns exactly -1, 0 or 1, nearer
        // first, so a sorted list puts the closest bar at the front; equal distances compare as 0.
        assertEquals(-1, near.compareTo(far));
        assertEquals(1, far.compareTo(near));
        assertEquals(0, near.compareTo(same));
    }

    @Test
    public void distancesReadInMetresBelowAKilometre() {
        // Identical points give 0m; 0.005° of longitude at this latitude is a few hundred metres
        // and reads as whole metres with no decimals.
        assertEquals("0m", BaiduMapUtils.getDistanceStringFromXtoY(39.9, 116.4, 39.9, 116.4));
        assertTrue(BaiduMapUtils.getDistanceStringFromXtoY(39.9, 116.4, 39.9, 116.405).matches("\\d+m"));
        // One degree of latitude is the great-circle distance of about 111.19 km, so at a
        // kilometre or more the text switches to km with two decimals.
        assertEquals("111.19km", BaiduMapUtils.getDistanceStringFromXtoY(39.0, 116.4, 40.0, 116.4));
    }
}
