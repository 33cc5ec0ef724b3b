// Stand-in for the Baidu map SDK (a renderer, not rebuilt): something drawn on the map.
package com.baidu.mapapi.map;

import android.view.View;

public abstract class Overlay {
    BaiduMap map;
    View view;

    public void remove() {
        if (map != null) map.remove(this);
        map = null;
    }
}
