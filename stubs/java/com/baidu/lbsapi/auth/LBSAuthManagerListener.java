// Stand-in for the Baidu navigation SDK (a navigation engine, not rebuilt): told the result of the SDK's key (licence) check.
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    void onAuthResult(int status, String msg);
}
