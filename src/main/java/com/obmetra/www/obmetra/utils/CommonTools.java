/*
 * Static helpers shared across the app. The login flag, saved user and push switch live in the
 * "UserInfo" preferences file, and the current tab and saved location live in "ChargingBar". Every
 * write uses commit(), so the value is on disk when the call returns. getUserInfo parses anew on
 * each call, so callers never share one user object. Other helpers convert sizes and times, show
 * or hide the keyboard, turn picked or camera pictures into files in the image cache, and hand a
 * route to the navigation SDK.
 */
package com.obmetra.www.obmetra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.navisdk.BaiduNaviManager;
import com.google.gson.Gson;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appconfig.Constants;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.UserBean;
import com.obmetra.www.obmetra.module.main.main.activity.BNavigatorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 公共工具: 登录状态与用户信息, 页面跳转, 尺寸, 时间, 键盘, 图片路径, 导航
 */
public class CommonTools {
    private static final String PREFS = "ChargingBar";
    private static final String USER_PREFS = "UserInfo";

    /**
     * Reading a key from the other file returns its default, so each getter must use the file its
     * setter writes.
     */
    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getIsLogin(Context context) {
        // False until setIsLogin has stored a value.
        return prefs(context, USER_PREFS).getBoolean("isLogin", false);
    }

    public static void setIsLogin(Context context, boolean isLogin) {
        prefs(context, USER_PREFS).edit().putBoolean("isLogin", isLogin).commit();
    }

    /**
     * 保存的用户, 每次返回新的对象; 未保存时返回 null
     */
    public static UserBean getUserInfo(Context context) {
        String json = prefs(context, USER_PREFS).getString("user", null);
        // Parsed with Gson on every call, so changing the returned bean alters nothing stored
        // until it is passed to UpdateUserInfo.
        return json == null ? null : new Gson().fromJson(json, UserBean.class);
    }

    public static String getUserID(Context context) {
        UserBean user = getUserInfo(context);
        // Null when no user is saved.
        return user == null ? null : user.getUserId();
    }

    /**
     * 保存用户; userBean 中为 null 的字段保留原值
     */
    public static void UpdateUserInfo(UserBean userBean, Context context) {
        UserBean stored = getUserInfo(context);
        if (stored != null) {
            try {
                // Merges field by field: each declared field that is null in userBean takes the
                // stored value, so a partial bean keeps the stored user id. Primitive fields read
                // back boxed and never null, so they always take userBean's value. No field can be
                // cleared to null here; removeUserInfo drops the whole record.
                for (Field field : UserBean.class.getDeclaredFields()) {
                    field.setAccessible(true);
                    // userBean itself is modified, so the caller's object ends up holding the
                    // merged values.
                    if (field.get(userBean) == null) field.set(userBean, field.get(stored));
                }
            } catch (IllegalAccessException e) {
                // Rethrown unchecked, so nothing is written.
                throw new RuntimeException(e);
            }
        }
        prefs(context, USER_PREFS).edit().putString("user", new Gson().toJson(userBean)).commit();
    }

    public static void removeUserInfo(Context context) {
        // Only the user record goes; the login flag is cleared separately with setIsLogin.
        prefs(context, USER_PREFS).edit().remove("user").commit();
    }

    public static boolean getisPush(Context context) {
        // Defaults to true, so push counts as on until false is stored.
        return prefs(context, USER_PREFS).getBoolean("isPush", true);
    }

    public static void savePush(Context context, boolean isPush) {
        prefs(context, USER_PREFS).edit().putBoolean("isPush", isPush).commit();
    }

    /**
     * 当前底部标签页: 17 首页, 34 发现, 51 充电桩, 68 桩友圈, 85 我的
     */
    public static int getNowPage(Context context) {
        // 17 when no tab has been stored.
        return prefs(context, PREFS).getInt("nowPage", 17);
    }

    public static void setNowPage(Context context, int page) {
        prefs(context, PREFS).edit().putInt("nowPage", page).commit();
    }

    /**
     * 当前位置的地址 (定位时保存)
     */
    public static String getLocation(Context context) {
        // Empty string when nothing was stored under "start_Name".
        return prefs(context, PREFS).getString("start_Name", "");
    }

    public static void startActivityWithSimpleAnimation(Context context, Intent intent) {
        // A non-Activity context can start an activity only in a new task, and the fade transition
        // applies only when the context is an Activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // plus 0.5 gives 11.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreentHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status bar dimension by name and returns 0 when that resource
        // does not exist.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getPhoneVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 0 表示无网络
     */
    public static int getNetWorkStatus(Context context) {
        // Only 1 (connected) or 0; the kind of network is not told apart.
        return NetUtils.isNetworkConnected(context) ? 1 : 0;
    }

    public static boolean isPhoneNumberValid(Context context, String phone) {
        // Accepts exactly 11 digits starting with 1, so "12345" and null are rejected.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static List<String> getsex() {
        // Arrays.asList gives a fixed-size list, so add or remove on it throws.
        return Arrays.asList("男", "女");
    }

    /**
     * @param seconds Unix 时间(秒)
     */
    public static String TimeStampString(String pattern, long seconds) {
        // Seconds are turned into milliseconds, and formatting uses the device's default locale
        // and time zone.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /**
     * 距今的时间文字: 刚刚, n分钟前, n小时前, n天前, 更早为日期
     *
     * @param seconds Unix 时间(秒)
     */
    public static String dateAndNowDateChanBie(long seconds) {
        // Difference in seconds: 7200 gives "2小时前", and 30 days or more falls back to the date. A
        // future time gives a negative difference and so "刚刚".
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) return "刚刚";
        if (diff < 3600) return diff / 60 + "分钟前";
        if (diff < 86400) return diff / 3600 + "小时前";
        if (diff < 30 * 86400) return diff / 86400 + "天前";
        return TimeStampString("yyyy-MM-dd", seconds);
    }

    public static void ShowKeyboard(View view) {
        // Focus comes first, since the input method shows the keyboard for the focused view.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 图片 Uri 对应的文件路径; content Uri 先复制到图片缓存目录
     */
    public static String Uri2Path(Uri uri, Context context) {
        // A file Uri already names a path and is returned without copying. Any other Uri is copied
        // byte for byte into a new "pick_" file named by the millisecond time.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File file = new File(Constants.BASE_IMAGE_CACHE, "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    /**
     * 按照片的 EXIF 方向转正, 返回转正后图片的路径 (无需旋转时为原路径)
     */
    public static String ReadPictureDegreeOrRotateBitmap(File file, Context context) {
        int degree;
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are handled. A missing tag counts as normal, and
            // mirrored orientations fall through to 0.
            degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            degree = 0;
        }
        // An unrotated picture keeps its path, and no copy is made.
        if (degree == 0) return file.getAbsolutePath();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating by 90 or 270 swaps width and height.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File out = new File(Constants.BASE_IMAGE_CACHE, "rotate_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream stream = new FileOutputStream(out);
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
            return out.getAbsolutePath();
        } catch (IOException e) {
            // If the rotated copy cannot be written, the original unrotated path is returned.
            return file.getAbsolutePath();
        }
    }

    /**
     * 应用内导航: 从起点到终点, 跳转到导航页
     */
    public static void launchNavigator(final Activity activity, double startLatitude, double startLongitude,
                                       String startName, double endLatitude, double endLongitude, String endName) {
        // The SDK calls back when it is ready, and its bundle is forwarded as extras to
        // BNavigatorActivity. The downloader callback does nothing.
        BaiduNaviManager.getInstance().launchNavigator(activity, startLatitude, startLongitude, startName,
                endLatitude, endLongitude, endName, 2, true, 1, new BaiduNaviManager.OnStartNavigationListener() {
                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        Intent intent = new Intent(activity, BNavigatorActivity.class);
                        intent.putExtras(configParams);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onJumpToDownloader() {
                    }
                });
    }
}
