/*
 * Holds the data shown for one charging station: identity, address and provider, coordinates, a
 * display distance, price, state, rating, charger counts, images and the user's like and favourite
 * flags; only the fields are declared, with no methods.
 */
package com.obmetra.www.obmetra.module.main.main.beans;

import java.util.ArrayList;

public class ChargingBarBean {
    private String barName;                 //站名称
    private String barAddress;              //站地址
    private String barProvider;             //服务商
    private double barLat;                  //纬度
    private double barLon;                  //经度
    private String distance;                //距离
    private int barPrice;                   //充电价格
    private int barState;                   //充电站状态--正常/调试/维修
    private int starNum;                    //评价星级--0~5
    private boolean isLike;                 //是否点赞
    private int chargingMethdQuickNum;      //快充
    private int chargingMethdSlowNum;       //慢充
    private ArrayList<String> imgPaths;     //站点图片
    private boolean isClecction;             //是否收藏
    //状态--正常/调试/维修
    public static final int STATE_NOMAL = 0x11;
    public static final int STATE_DEBUG = 0x22;
    public static final int STATE_MAINTAINING = 0x33;
}
