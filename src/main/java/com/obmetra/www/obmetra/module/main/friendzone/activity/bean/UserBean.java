/*
 * A serializable user profile. LoginActivity.login fills it from the server's login data and saves
 * it with CommonTools.UpdateUserInfo. Every field is a string, and sex holds the text 男 or 女 that
 * login sets rather than the server's code.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserBean implements Serializable {
    private String userId;
    private String userName;
    private String nickName;
    /**
     * The only field with a non-null default: getHeadImage returns an empty string until it is
     * set, while the other getters return null.
     */
    private String headImage = "";
    private String sex;
    private String signature;
    private String charge;
    private String models;
    /**
     * The logintype value from the server. Constants.DZ_LOGIN_TYPE names the value used for
     * phone-registered users.
     */
    private String logintype;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }
}
