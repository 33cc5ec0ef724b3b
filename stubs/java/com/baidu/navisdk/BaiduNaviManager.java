// Stand-in for the Baidu navigation SDK (a navigation engine, not rebuilt): the key check always refuses; a trip is handed on as a Bundle.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Activity activity, String sdcardPath, BNaviEngineManager.NaviEngineInitListener listener,
                           LBSAuthManagerListener authListener) {
        listener.engineInitStart();
        authListener.onAuthResult(-1, "no licence key on this device");
    }

    /**
     * calcMode, realGps and strategy are ignored and no route is planned, unlike the Baidu SDK,
     * which plans one with them first.
     */
    public void launchNavigator(Activity activity, double startLat, double startLon, String startName,
                                double endLat, double endLon, String endName, int calcMode, boolean realGps,
                                int strategy, OnStartNavigationListener listener) {
        Bundle trip = new Bundle();
        trip.putDouble(BNavigator.START_LAT, startLat);
        trip.putDouble(BNavigator.START_LON, startLon);
        trip.putString(BNavigator.START_NAME, startName);
        trip.putDouble(BNavigator.END_LAT, endLat);
        trip.putDouble(BNavigator.END_LON, endLon);
        trip.putString(BNavigator.END_NAME, endName);
        listener.onJumpToNavigator(trip);
    }
}
