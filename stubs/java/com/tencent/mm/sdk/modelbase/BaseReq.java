// Stand-in for the WeChat SDK (a sign-in and pay service, not rebuilt): a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
