// Stand-in for the Baidu location SDK (a location device, not rebuilt): told each fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
