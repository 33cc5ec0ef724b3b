/*
 * Turns two latitude/longitude points given in degrees into a great-circle distance label.
 */
package com.obmetra.www.obmetra.utils;

import java.util.Locale;

/**
 * 地图工具
 */
public class BaiduMapUtils {
    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * 两点间的球面距离, 如 "850m" 或 "1.25km"
     */
    public static String getDistanceStringFromXtoY(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Haversine formula on a sphere of radius 6371 km.
        double km = EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Below 1 km the label is whole metres, so 0.8504 km gives "850m"; Locale.US keeps a dot
        // as the decimal separator.
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.2fkm", km);
    }
}
