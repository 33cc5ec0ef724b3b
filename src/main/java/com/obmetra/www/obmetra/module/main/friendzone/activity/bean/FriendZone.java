/*
 * Holds one friend-circle post as a plain data object: the author's name, avatar and user name,
 * the publish time, the text, the shared image paths, whether the current user liked it, the like
 * count, the likers map and its list of FriendZoneComment entries. The image list, likes map and
 * comment list start empty and non-null, while the boxed like count stays null until set. Getters
 * return the stored collections themselves, so adding to them changes this post, and setters keep
 * the caller's collection without copying it.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendZone {
    /*本条朋友圈的id，唯一标识*/
    private int id;

    /*发表人的姓名*/
    private String friendName;
    /*删除动态使用，定位这条朋友圈*/
    private String frendID;
    /*发表时间*/
    private String publishTime;
    /*发表人头像*/
    private String friendHeadImg;
    /**
     * 发表的人的用户名，用于和“我”的用户名对比
     */
    private String uname;
    /*是否加载加载了发表人头像*/
    private boolean isheadImgLoaded;
    /*发表人发表的内容*/
    private String content;
    /*分享的图片地址*/
    private List<String> imagePaths = new ArrayList<>();
    /*本人是否点赞了本条动态*/
    private boolean isLike;
    /*点赞数*/
    private Integer likeNum;
    /*赞的头像和姓名*/
    private Map<Integer,String> likes = new HashMap<>();
    /*评论内容*/
    private List<FriendZoneComment> fzcomments = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getFriendHeadImg() {
        return friendHeadImg;
    }

    public void setFriendHeadImg(String friendHeadImg) {
        this.friendHeadImg = friendHeadImg;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * Starts false on a new object and only changes through the setter.
     */
    public boolean isIsheadImgLoaded() {
        return isheadImgLoaded;
    }

    public void setIsheadImgLoaded(boolean isheadImgLoaded) {
        this.isheadImgLoaded = isheadImgLoaded;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the live list, so adding paths here changes this post directly.
     */
    public List<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * Passing null here replaces the non-null default, and later getImagePaths calls then return
     * null.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public String getFrendID() {
        return frendID;
    }

    public void setFrendID(String frendID) {
        this.frendID = frendID;
    }

    /**
     * Returns null until setLikeNum is called, so unboxing it into an int throws
     * NullPointerException on a fresh object.
     */
    public Integer getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Keys are Integer and values are String. The map is returned live, not as a copy.
     */
    public Map<Integer, String> getLikes() {
        return likes;
    }

    public void setLikes(Map<Integer, String> likes) {
        this.likes = likes;
    }

    /**
     * Returns the live comment list. Appending a FriendZoneComment here shows up on this post at
     * once.
     */
    public List<FriendZoneComment> getFzcomments() {
        return fzcomments;
    }

    public void setFzcomments(List<FriendZoneComment> fzcomments) {
        this.fzcomments = fzcomments;
    }
}
