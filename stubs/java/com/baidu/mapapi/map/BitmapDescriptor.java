// Stand-in for the Baidu map SDK (a renderer, not rebuilt): a marker image.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
