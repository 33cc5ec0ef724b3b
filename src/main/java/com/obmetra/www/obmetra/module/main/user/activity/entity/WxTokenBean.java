/*
 * Holds the access_token and openid strings of a token response, with getters only and no setters
 * or constructor.
 */
package com.obmetra.www.obmetra.module.main.user.activity.entity;

/**
 * 微信 access_token 接口的返回
 */
public class WxTokenBean {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
