/*
 * Groups what is needed to update the screen once a reply is posted: the list position of the
 * post, that post's comment adapter and the reply comment itself. Each setter only stores a
 * reference.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity.bean;

import com.obmetra.www.obmetra.module.main.friendzone.activity.adapter.FriendZoneCommentAdapter;

/**
 * 回复评论时暂存: 所在说说的位置, 该说说的评论列表适配器, 以及待显示的回复
 */
public class RefreshCommentBean {
    private FriendZoneCommentAdapter adapter;
    private FriendZoneComment friendZoneComment;
    /**
     * Row index of the post in its list; it defaults to 0 until set.
     */
    private int position;

    public FriendZoneCommentAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FriendZoneCommentAdapter adapter) {
        this.adapter = adapter;
    }

    public FriendZoneComment getFriendZoneComment() {
        return friendZoneComment;
    }

    public void setFriendZoneComment(FriendZoneComment friendZoneComment) {
        this.friendZoneComment = friendZoneComment;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
