// Stand-in for the Baidu navigation SDK (a navigation engine, not rebuilt): thrown when no Baidu Map app can navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String msg) {
        super(msg);
    }
}
