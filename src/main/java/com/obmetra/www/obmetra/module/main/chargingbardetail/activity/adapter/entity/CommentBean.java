/*
 * A serializable holder for one comment, storing the id, commenter, text and time, all as strings.
 * Any caller that needs the time as a number or date must parse or format it itself.
 */
package com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity;

import java.io.Serializable;

/**
 * 评论: 用户昵称, 内容, 时间(Unix秒)
 */
public class CommentBean implements Serializable {
    private String id;
    private String commentuser;
    private String commentContent;
    /**
     * Kept as the raw text received; nothing here converts it.
     */
    private String commentTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentuser() {
        return commentuser;
    }

    public void setCommentuser(String commentuser) {
        this.commentuser = commentuser;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
