/*
 * Lazily builds and keeps two xUtils BitmapUtils loaders that share the app cache directory, the
 * memory-cache sizing and a fade-in animation. They differ only in placeholder: getBitmapUtil
 * shows icon_load_bg while loading and on failure, and getBitmapUtilTwo shows bg_car. Each field
 * is checked and filled inside a lock on the class, so the first call per field creates the
 * loader. Later calls return that loader and discard the path and size computed from their own
 * context.
 */
package com.obmetra.www.obmetra.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.view.animation.AnimationUtils;

import com.lidroid.xutils.BitmapUtils;
import com.obmetra.www.obmetra.R;

/**
 * Xutils 图片加载类
 */
public class XBitmapHelper {


    private static BitmapUtils bitmapUtils;
    private static BitmapUtils bitmapUtils2;

    /**
     * 获取加载工具类
     */
    public static BitmapUtils getBitmapUtil(
            Context context) {
        /**
         * 获取存储路径
         */
        String filePath = context.getCacheDir().getAbsolutePath();
        /**
         * 获得分配给每一个app内存大小
         */
        int memoryClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        /**
         * 获取缓存大小
         */
        int maxMemorySize = 1024 * 1024 * memoryClass / 6;
        // The memory cache gets one sixth of the per-app heap class, in bytes. For example, a
        // memoryClass of 48 gives 1024*1024*48/6 = 8,388,608 bytes, and multiplying before
        // dividing keeps the result exact.
        synchronized (XBitmapHelper.class) {
            if (bitmapUtils == null) {
                bitmapUtils = new BitmapUtils(context, filePath,
                        maxMemorySize);
                /**
                 * 加载图片动画效果
                 */
                bitmapUtils.configDefaultImageLoadAnimation(AnimationUtils.loadAnimation(
                        context, R.anim.in_fade));
                bitmapUtils.configDefaultLoadingImage(R.mipmap.icon_load_bg);
                bitmapUtils.configDefaultLoadFailedImage(R.mipmap.icon_load_bg);
                return bitmapUtils;
            } else {
                return bitmapUtils;
            }
        }
    }

    /**
     * 获取加载工具类
     */
    public static BitmapUtils getBitmapUtilTwo(
            Context context) {
        /**
         * 获取存储路径
         */
        String filePath = context.getCacheDir().getAbsolutePath();
        /**
         * 获得分配给每一个app内存大小
         */
        int memoryClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        /**
         * 获取缓存大小
         */
        int maxMemorySize = 1024 * 1024 * memoryClass / 6;
        // Uses the same sizing and lock as getBitmapUtil; only the placeholder image set below
        // differs.
        synchronized (XBitmapHelper.class) {
            if (bitmapUtils2 == null) {
                bitmapUtils2 = new BitmapUtils(context, filePath,
                        maxMemorySize);
                /**
                 * 加载图片动画效果
                 */
                bitmapUtils2.configDefaultImageLoadAnimation(AnimationUtils.loadAnimation(
                        context, R.anim.in_fade));
                bitmapUtils2.configDefaultLoadingImage(R.mipmap.bg_car);
                bitmapUtils2.configDefaultLoadFailedImage(R.mipmap.bg_car);
                return bitmapUtils2;
            } else {
                return bitmapUtils2;
            }
        }
    }


}
