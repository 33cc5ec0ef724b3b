// Stand-in for xUtils 2 (not served): how a picture is decoded.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {
    public BitmapSize maxSize;
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public void setBitmapMaxSize(BitmapSize maxSize) {
        this.maxSize = maxSize;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        this.config = config;
    }
}
