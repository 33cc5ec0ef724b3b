/*
 * Decodes an image file scaled down by a power of two so that its longer side is at most 1024
 * pixels. The first pass reads only the size, and the second pass decodes the pixels.
 */
package com.obmetra.www.obmetra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 文件工具
 */
public class AbFileUtil {
    /**
     * 从SD卡读取图片, 缩小到边长不超过1024像素
     */
    public static Bitmap getBitmapFromSD(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // Integer division: a 4000 px side gives 4000, 2000, 1000, so sample ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
