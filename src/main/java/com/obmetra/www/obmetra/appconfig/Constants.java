package com.obmetra.www.obmetra.appconfig;

/**
 * 全局常量
 */
public class Constants {
    /**
     * 图片缓存目录, 以 "/" 结尾; BaseApplication 启动时设定并创建
     */
    public static String BASE_IMAGE_CACHE;
    /**
     * 手机号注册用户的登录类型 (微信用户不同)
     */
    public static String DZ_LOGIN_TYPE = "1";
}
