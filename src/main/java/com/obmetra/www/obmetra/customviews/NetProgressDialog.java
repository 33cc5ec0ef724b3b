/*
 * A progress dialog whose message comes from a string resource. A touch outside it does not
 * dismiss it, while cancelable keeps its default.
 */
package com.obmetra.www.obmetra.customviews;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求进度框
 */
public class NetProgressDialog extends ProgressDialog {

    public NetProgressDialog(Context context, int messageResId) {
        super(context);
        setMessage(context.getString(messageResId));
        setCanceledOnTouchOutside(false);
    }
}
