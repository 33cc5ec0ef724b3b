// Stand-in for the Baidu map SDK (a renderer, not rebuilt): a point marker with its icon, title and extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) map.place(this);
    }

    public String getTitle() {
        return title;
    }
}
