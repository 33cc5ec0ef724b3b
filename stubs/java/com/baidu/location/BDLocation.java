// Stand-in for the Baidu location SDK (a location device, not rebuilt): one fix, made from an android.location.Location.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final Location location;
    private final String addrStr;

    BDLocation(Location location, String addrStr) {
        this.location = location;
        this.addrStr = addrStr;
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime()));
    }

    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public float getSpeed() {
        return location.getSpeed() * 3.6f;
    }

    /**
     * Always 0 in this stub, unlike the Baidu SDK, which reports the satellites used for a GPS
     * fix.
     */
    public int getSatelliteNumber() {
        return 0;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
