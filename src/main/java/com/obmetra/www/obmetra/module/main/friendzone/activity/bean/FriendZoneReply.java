/*
 * Plain data holder for one reply: an int commentId, two UserBean slots, the reply text and a
 * boxed replyTime. Everything except commentId is null until set.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity.bean;

public class FriendZoneReply {
    private int commentId;
    private UserBean replyUserBean;
    private String replyContent;
    private UserBean replyByUser;
    /**
     * Boxed Long, so getReplyTime returns null on a fresh object, and unboxing it into a long
     * throws.
     */
    private Long replyTime;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public UserBean getReplyUserBean() {
        return replyUserBean;
    }

    public void setReplyUserBean(UserBean replyUserBean) {
        this.replyUserBean = replyUserBean;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public UserBean getReplyByUser() {
        return replyByUser;
    }

    public void setReplyByUser(UserBean replyByUser) {
        this.replyByUser = replyByUser;
    }

    public Long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(Long replyTime) {
        this.replyTime = replyTime;
    }
}
