/*
 * At process start, initialises JPush and stores the device's ANDROID_ID in android_id. It also
 * creates an "image" folder under the app's external files directory and publishes that path,
 * ending in "/", in Constants.BASE_IMAGE_CACHE so other screens can build file paths from it.
 */
package com.obmetra.www.obmetra.appmanager;

import android.app.Application;
import android.provider.Settings;

import com.obmetra.www.obmetra.appconfig.Constants;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

public class BaseApplication extends Application {
    /**
     * 设备号, 注册时作为 jpushid 上传
     */
    public static String android_id;

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.init(this);
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        File cache = new File(getExternalFilesDir(null), "image");
        cache.mkdirs();
        Constants.BASE_IMAGE_CACHE = cache.getAbsolutePath() + "/";
    }
}
