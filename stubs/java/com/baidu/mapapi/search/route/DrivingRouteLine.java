// Stand-in for the Baidu route search SDK (a routing server, not rebuilt): one driving route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
    int distance;
    String title;

    public int getDistance() {
        return distance;
    }

    public String getTitle() {
        return title;
    }
}
