/*
 * Plain data holder for one comment under a post: the post key in FriendId, the comment id, the
 * commenting UserBean, the text and time, plus an isReply flag and a second UserBean slot in
 * replyUserBean. Both int ids default to 0 and the String and UserBean fields stay null until
 * their setters run.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity.bean;

public class FriendZoneComment {
    /**
     * The field is capitalised, but its getter and setter still follow the getFriendId and
     * setFriendId bean naming.
     */
    private String  FriendId;
    private int commentId;
    private UserBean commentUserbean;
    //评论内容
    private String commentContent;
    private String commentTime;
    /**
     * Defaults to false, so a comment counts as a reply only after setReply(true).
     */
    private boolean isReply = false;
    /**
     * Stays null unless setReplyUserBean is called. Code that reads it should check isReply or
     * null first.
     */
    private UserBean replyUserBean;
    /**
     * Kept apart from commentId, and both are plain ints that read 0 when never set.
     */
    private int unionId;

    public String getFriendId() {
        return FriendId;
    }

    public void setFriendId(String friendId) {
        FriendId = friendId;
    }

    public int getUnionId() {
        return unionId;
    }

    public void setUnionId(int unionId) {
        this.unionId = unionId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public UserBean getCommentUserbean() {
        return commentUserbean;
    }

    public void setCommentUserbean(UserBean commentUserbean) {
        this.commentUserbean = commentUserbean;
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

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public UserBean getReplyUserBean() {
        return replyUserBean;
    }

    public void setReplyUserBean(UserBean replyUserBean) {
        this.replyUserBean = replyUserBean;
    }
}
