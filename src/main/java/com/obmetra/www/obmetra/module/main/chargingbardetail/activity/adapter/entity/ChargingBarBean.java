/*
 * Holds one charging bar's details: name, address, coordinates, provider, image paths, distance
 * text, operating state, price, charger counts, comments, like and collection counts and flags,
 * and service fields. The class is Serializable, so it can be written out whole, and Comparable,
 * so a list sorts nearest first. ChargingBarListAdapter reads the name, address, first image,
 * quickNum, slowNum, distance, state and coordinates.
 */
package com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装充电桩数据的实体类，可序列化，按距离排序
 */
public class ChargingBarBean implements Serializable,Comparable<ChargingBarBean>{

	/**
	 * These are the values of barState. The list adapter gives 1 and 2 their own labels and shows
	 * every other value as open.
	 */
	public static final int STATE_NOMAL = 0;
	public static final int STATE_DEBUG = 1;
	public static final int STATE_MAINTAINING = 2;


	/**
	 * Serialized data stays compatible only while this stays 1; changing it makes previously
	 * written instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int lickNum;//	点赞数量

	private int clecctionNum;//	收藏数

	/**
	 * Starts as an empty list, so getCommentBean returns null only after setCommentBean(null).
	 */
	private List<CommentBean> commentBean = new ArrayList<CommentBean>();

	private int id;//	id
	
	/** 名称*/
	private String barName;
	/** 地址*/
	private String barAddress;
	/** 地址纬度*/
	private double barLat;
	/** 地址经度*/
	private double barLon;
	/** 运营商*/
	private String barProvider;
	/** 充电桩图片*/
	private ArrayList<String> imgPaths;
	/** 距离*/
	private String distance;

	/** 营业状态 0正常 1测试 2维修*/
	private int barState;
	/** 收费价格*/
	private String barPrice;

	private int commentNum;//	评论数量

	//	是否收藏
	private boolean isclecction;

	//	是否点赞
	private boolean islike;

	private int quickChargeNum;//	快充数量

	private int quickChargeNotNum;
	private int slowChargeNum;  //	慢充数量
	private int slowChargeNotNum;

	private int starNum;	//	评论星级
	private String serverTime;
	private String serverPrice;

	/** 快充*/
	private int quickNum;
	/** 慢充*/
	private int slowNum;


	/** 充电桩类型*/
	private int barType;

	/**
	 * Shown by the list adapter as the "快充x" count; quickChargeNum is a separate field the adapter
	 * does not read.
	 */
	public int getQuickNum() {
		return quickNum;
	}

	public void setQuickNum(int quickNum) {
		this.quickNum = quickNum;
	}

	/**
	 * Shown by the list adapter as the "慢充x" count, separate from slowChargeNum.
	 */
	public int getSlowNum() {
		return slowNum;
	}

	public void setSlowNum(int slowNum) {
		this.slowNum = slowNum;
	}

	public int getBarType() {
		return barType;
	}

	public void setBarType(int barType) {
		this.barType = barType;
	}

	public int getBarState() {
		return barState;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * Any int is stored without a check; values outside 0 to 2 are displayed as the open state.
	 */
	public void setBarState(int barState) {
		this.barState = barState;
	}

	public String getBarPrice() {
		return barPrice;
	}

	public void setBarPrice(String barPrice) {
		this.barPrice = barPrice;
	}

	/**
	 * Returns the stored list itself and is null until setImgPaths is called; the list adapter
	 * reads element 0.
	 */
	public ArrayList<String> getImgPaths() {
		return imgPaths;
	}

	/**
	 * Keeps the caller's list reference, so later changes made through that reference show up
	 * here.
	 */
	public void setImgPaths(ArrayList<String> imgPaths) {
		this.imgPaths = imgPaths;
	}

	public String getBarProvider() {
		return barProvider;
	}

	public void setBarProvider(String barProvider) {
		this.barProvider = barProvider;
	}

	public String getDistance() {
		return distance;
	}
	/** 充电桩距离当前地址距离*/
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Passed to the navigator as the destination longitude, together with getBarLat.
	 */
	public double getBarLon() {
		return barLon;
	}

	public void setBarLon(double barLon) {
		this.barLon = barLon;
	}

	public double getBarLat() {
		return barLat;
	}

	public void setBarLat(double barLat) {
		this.barLat = barLat;
	}

	public String getBarAddress() {
		return barAddress;
	}

	public void setBarAddress(String barAddress) {
		this.barAddress = barAddress;
	}

	public String getBarName() {
		return barName;
	}

	public void setBarName(String barName) {
		this.barName = barName;
	}

	public int getStarNum() {
		return starNum;
	}

	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}

	/**
	 * Returns the live list, so callers that add or remove items change this bean's comments.
	 */
	public List<CommentBean> getCommentBean() {
		return commentBean;
	}

	public void setCommentBean(List<CommentBean> commentBean) {
		this.commentBean = commentBean;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getServerPrice() {
		return serverPrice;
	}

	public void setServerPrice(String serverPrice) {
		this.serverPrice = serverPrice;
	}

	public int getQuickChargeNum() {
		return quickChargeNum;
	}

	public void setQuickChargeNum(int quickChargeNum) {
		this.quickChargeNum = quickChargeNum;
	}

	public int getQuickChargeNotNum() {
		return quickChargeNotNum;
	}

	public void setQuickChargeNotNum(int quickChargeNotNum) {
		this.quickChargeNotNum = quickChargeNotNum;
	}

	public boolean isIslike() {
		return islike;
	}

	public void setIslike(boolean islike) {
		this.islike = islike;
	}

	public boolean isIsclecction() {
		return isclecction;
	}

	public void setIsclecction(boolean isclecction) {
		this.isclecction = isclecction;
	}

	public int getSlowChargeNum() {
		return slowChargeNum;
	}

	public void setSlowChargeNum(int slowChargeNum) {
		this.slowChargeNum = slowChargeNum;
	}

	public int getSlowChargeNotNum() {
		return slowChargeNotNum;
	}

	public void setSlowChargeNotNum(int slowChargeNotNum) {
		this.slowChargeNotNum = slowChargeNotNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLickNum() {
		return lickNum;
	}

	public void setLickNum(int lickNum) {
		this.lickNum = lickNum;
	}

	public int getClecctionNum() {
		return clecctionNum;
	}

	public void setClecctionNum(int clecctionNum) {
		this.clecctionNum = clecctionNum;
	}

	/**
	 * Text such as "NaN" parses to NaN, which Double.compare places after every other value, so
	 * such bars sort last.
	 */
	@Override
	public int compareTo(ChargingBarBean chargingBarBean) {
		// This sorts by ascending distance, so nearer bars come first. For example, comparing
		// "1.2" with "3.5" returns -1, and equal distances return 0. Parsing a null value throws
		// NullPointerException, and parsing non-numeric text throws NumberFormatException.
		return Double.compare(Double.valueOf(getDistance()), Double.valueOf(chargingBarBean.getDistance()));
	}

	}
