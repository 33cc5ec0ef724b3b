// Stand-in for the WeChat SDK (a sign-in and pay service, not rebuilt): the answer the WeChat app puts into the intent extras that it starts the app with.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public static final String KEY_TYPE = "wx_type";
    public static final String KEY_ERR_CODE = "wx_err_code";
    public static final String KEY_ERR_STR = "wx_err_str";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    private int type;

    public BaseResp(Bundle bundle) {
        fromBundle(bundle);
    }

    public int getType() {
        return type;
    }

    public void fromBundle(Bundle bundle) {
        if (bundle == null) return;
        type = bundle.getInt(KEY_TYPE);
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
    }
}
