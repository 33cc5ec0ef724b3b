/*
 * Colours one activity's status bar from three stored settings: enabled, colour and alpha. Each
 * setter stores its value and calls apply, which uses all three current values. Because of this, a
 * colour or alpha set before enabling takes effect once tint is enabled.
 */
package com.obmetra.www.obmetra.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色 (android 4.4 及以上)
 */
public class SystemBarTintManager {
    private final Window window;
    private boolean enabled;
    private int color;
    /**
     * 1 means fully opaque until setStatusBarAlpha changes it.
     */
    private float alpha = 1f;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
        apply();
    }

    public void setStatusBarTintColor(int color) {
        this.color = color;
        apply();
    }

    public void setStatusBarAlpha(float alpha) {
        this.alpha = alpha;
        apply();
    }

    private void apply() {
        // The bar colour can be set from android 5.0 on; 4.4 keeps its own bar.
        if (!enabled || Build.VERSION.SDK_INT < 21) return;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The colour's own alpha is replaced: alpha 0.5 gives round(127.5) = 128.
        window.setStatusBarColor(Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
    }
}
