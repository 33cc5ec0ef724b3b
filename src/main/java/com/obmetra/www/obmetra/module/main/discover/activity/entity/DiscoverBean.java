/*
 * A plain holder for one news item: id, image path, date-time text, title, body and view count,
 * plus its comments as a list of CommentBean. The setters store the given values without copying
 * or checking them.
 */
package com.obmetra.www.obmetra.module.main.discover.activity.entity;

import java.util.ArrayList;
import java.util.List;

import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.CommentBean;

/**
 * 新闻资讯
 */
public class DiscoverBean {
    private int id;
    private String imagePath;
    /**
     * Date-time text as received; this class does no parsing.
     */
    private String dataTime;
    private String title;
    private String content;
    private int pageView;
    /**
     * Starts as an empty list, so getCommentBeans is non-null unless setCommentBeans is given
     * null. The setter keeps the passed list itself, so later changes to it show up here.
     */
    private List<CommentBean> commentBeans = new ArrayList<CommentBean>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPageView() {
        return pageView;
    }

    public void setPageView(int pageView) {
        this.pageView = pageView;
    }

    public List<CommentBean> getCommentBeans() {
        return commentBeans;
    }

    public void setCommentBeans(List<CommentBean> commentBeans) {
        this.commentBeans = commentBeans;
    }
}
