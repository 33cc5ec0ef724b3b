// Stand-in for the Baidu map SDK's route overlay helper (a renderer, not rebuilt): keeps the route it is given.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay {
    private final BaiduMap map;
    private DrivingRouteLine line;

    public DrivingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(DrivingRouteLine line) {
        this.line = line;
    }

    public void addToMap() {
    }

    public void zoomToSpan() {
    }
}
