// Stand-in for the Baidu navigation SDK (a navigation engine, not rebuilt): there is no Baidu Map app on this device.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption para, Context context) {
        throw new BaiduMapAppNotSupportNaviException("Baidu Map app not installed");
    }
}
