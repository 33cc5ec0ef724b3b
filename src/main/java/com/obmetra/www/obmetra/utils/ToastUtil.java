/*
 * Shows a short toast with the given text.
 */
package com.obmetra.www.obmetra.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
