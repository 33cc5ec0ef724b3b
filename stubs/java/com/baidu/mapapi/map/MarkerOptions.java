// Stand-in for the Baidu map SDK (a renderer, not rebuilt): builds a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
    private String title;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons = new ArrayList<BitmapDescriptor>();
        icons.add(icon);
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    /**
     * Ignored here: with several icons only the first is drawn, where the Baidu SDK cycles through
     * them at this period.
     */
    public MarkerOptions period(int period) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    Marker build(BaiduMap map) {
        Marker marker = new Marker();
        marker.map = map;
        marker.position = position;
        marker.icon = icons.get(0);
        marker.title = title;
        marker.extraInfo = extraInfo;
        return marker;
    }
}
