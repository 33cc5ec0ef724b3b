/*
 * Android service stub whose onBind returns null, so no client can bind.
 */
package com.obmetra.www.obmetra.module.main.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyLocationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
