/*
 * Binds a scrolling feed of posts to list rows, one post per row: avatar, name, time, text, an
 * image grid, up to three comments and a like toggle. The adapter registers itself with EventBus
 * on creation and acts as the list's scroll listener, pausing image loading while the list moves.
 * Tapping a row's comment button opens the comment screen and records that row's index and comment
 * adapter in shared fields. A later FriendZoneComment event then appends the new comment to both,
 * so a comment tap must come before any such event.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.customviews.NewGridView;
import com.obmetra.www.obmetra.customviews.NewListView;
import com.obmetra.www.obmetra.module.main.friendzone.activity.CommentActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.ShowImagesActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZone;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZoneComment;
import com.obmetra.www.obmetra.module.main.user.activity.MineHomePageActivity;
import com.obmetra.www.obmetra.module.main.user.activity.UnionActivity;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for FriendZone items; each bind also builds a comment adapter and an image adapter
 * for that row.
 */
public class FriendZoneAdapter extends MyBaseAdapter<FriendZone> implements AbsListView.OnScrollListener {
    private PullToRefreshListView mlistView;
    private BitmapUtils bitmapUtils;
    private FriendZoneCommentAdapter commentAdapter;
    private ImageAdapter mimageAdapter;
    /**
     * Comment adapter of the row last tapped; onEvent appends new comments to it.
     */
    private FriendZoneCommentAdapter tempadapter;
    /**
     * Row index saved with tempadapter by the comment button listener; starts at 0.
     */
    private int position=0;
    private AdapterView.OnItemClickListener commentItemClickListener;
    public FriendZoneAdapter(Context context, PullToRefreshListView listView) {
        super(context);
        this.mlistView = listView;
        // Registers so that onEvent receives posted FriendZoneComment objects.
        EventBus.getDefault().register(this);
        mlistView.setOnScrollListener(this);
        bitmapUtils = XBitmapHelper.getBitmapUtil(context);
    }

    @Override
    public View getItemView(int groupposition, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView=layoutInflater.inflate(R.layout.item_friend_zone, null);
            holder=new ViewHolder();
            holder.iv_head_image= (CircleImageView) convertView.findViewById(R.id.iv_head_image);
            holder.tv_nick_name= (TextView) convertView.findViewById(R.id.tv_nick_name);
            holder.tv_share_time= (TextView) convertView.findViewById(R.id.tv_share_time);
            holder.tv_share_content= (TextView) convertView.findViewById(R.id.tv_share_content);
            holder.iv_comment= (ImageView) convertView.findViewById(R.id.iv_comment);
            holder.tv_comment= (TextView) convertView.findViewById(R.id.tv_comment);
            holder.gv_images= (NewGridView) convertView.findViewById(R.id.gv_images);
            holder.lv_comment= (NewListView) convertView.findViewById(R.id.lv_comment_or_reply);
            holder.rl_friendzone_item_parent= (RelativeLayout) convertView.findViewById(R.id.rl_friendzone_item_parent);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Every listener below captures this bean, so a reused row view acts on the post it was
        // last bound to.
        final FriendZone bean = getItem(groupposition);

        // The friend id and avatar path go into tags, so the one shared click listener can read
        // them from whichever view was tapped.
        holder.iv_head_image.setTag(R.id.tag_comment_id, bean.getFrendID());
        holder.tv_nick_name.setTag(R.id.tag_comment_id, bean.getFrendID());
        holder.iv_head_image.setTag(R.id.iv_head_image,bean.getFriendHeadImg());
        holder.tv_nick_name.setTag(R.id.iv_head_image,bean.getFriendHeadImg());
        // Fetched from convertView on every bind instead of from the holder.
        final ImageView iv_like= (ImageView) convertView.findViewById(R.id.check_islike);
            bitmapUtils.display(holder.iv_head_image, bean.getFriendHeadImg());

        // Uses the friend name unless it is empty or null, then falls back to getUname().
        holder.tv_nick_name.setText("".equals(bean.getFriendName())||bean.getFriendName()==null?bean.getUname():bean.getFriendName());
        holder.tv_share_time.setText(bean.getPublishTime());
        holder.tv_share_content.setText(bean.getContent());

        View.OnClickListener startInclickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String concatenation turns a missing tag into the text "null" rather than
                // throwing.
                Intent in=new Intent(context, MineHomePageActivity.class);
                in.putExtra("userId", "" + v.getTag(R.id.tag_comment_id));
                in.putExtra("img", "" + v.getTag(R.id.iv_head_image));
                CommonTools.startActivityWithSimpleAnimation(context,in);
            }
        };
        holder.iv_head_image.setOnClickListener(startInclickListener);
        holder.tv_nick_name.setOnClickListener(startInclickListener);
        // A new comment adapter replaces the field on every bind, so commentAdapter only refers to
        // the most recently bound row.
        commentAdapter=new FriendZoneCommentAdapter(context,groupposition);
        mimageAdapter=new ImageAdapter(context);
        mimageAdapter.setDataToAdapter(bean.getImagePaths());
        holder.gv_images.setAdapter(mimageAdapter);
        holder.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // The cast below needs getImagePaths() to return an ArrayList, and the transition
                // call needs context to be an Activity.
                Intent intent = new Intent(context, ShowImagesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("indexnumber", position);
                bundle.putStringArrayList("ImagePath", (ArrayList<String>) bean.getImagePaths());
                intent.putExtra("ImagePath", bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.in_fade, R.anim.out_fade
                );
            }
        });
        holder.rl_friendzone_item_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, UnionActivity.class);
                in.putExtra("bid", "" + bean.getId());
                CommonTools.startActivityWithSimpleAnimation(context,in);
            }
        });
        // Only the first three comments are shown: with 5 comments, indices 0 to 2 are copied.
        // Both branches hand the adapter a new list, so the adapter's list and the bean's list are
        // separate, which is why onEvent adds to each.
        if(bean.getFzcomments().size()>3){
            List<FriendZoneComment> friendZoneComments=new ArrayList<>();
            for(int i=0;i<3;i++){
                friendZoneComments.add(bean.getFzcomments().get(i));
            }
                commentAdapter.setDataToAdapter(friendZoneComments);

        }else {
            commentAdapter.setDataToAdapter(new ArrayList<>(bean.getFzcomments()));
        }
        holder.lv_comment.setAdapter(commentAdapter);
        holder.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped row's comment adapter before passing the click on;
                // commentItemClickListener must already be set, or the call fails.
                tempadapter=(FriendZoneCommentAdapter) parent.getAdapter();
                commentItemClickListener.onItemClick(parent, view, position, id);
            }
        });
        // The shared onClickListener reads the post id, friend id, this row's comment list and the
        // row index back from these tags. They are set before the listener fires, so its
        // toString() calls find values.
        holder.iv_comment.setTag(R.id.tag_union_id,bean.getId());
        holder.iv_comment.setTag(R.id.tag_friendId,bean.getFrendID());
        holder.tv_comment.setTag(R.id.tag_friendId,bean.getFrendID());
        holder.tv_comment.setTag(R.id.tag_union_id, bean.getId());
        holder.iv_comment.setOnClickListener(onClickListener);
        holder.tv_comment.setOnClickListener(onClickListener);
        holder.tv_comment.setTag(R.id.tv_agreement, holder.lv_comment);
        holder.iv_comment.setTag(R.id.tv_agreement, holder.lv_comment);
        holder.iv_comment.setTag(R.id.iv_delete, groupposition);
        holder.tv_comment.setTag(R.id.iv_delete, groupposition);

        // The tag string "true" or "false" holds the shown like state, so a click can flip it
        // without rereading the bean.
        if (bean.isLike()) {
            iv_like.setImageResource(R.mipmap.icon_like_on);
            iv_like.setTag("true");
        } else {
            iv_like.setImageResource(R.mipmap.icon_like_off);
            iv_like.setTag("false");
        }
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the icon and tag first, then copies the new tag value into the bean. For
                // example, tag "false" becomes "true" and setLike(true) is called. The request
                // runs afterwards and carries no like state.
                if ("true".equals("" + v.getTag())) {
                    iv_like.setImageResource(R.mipmap.icon_like_off);
                    iv_like.setTag("false");
                } else if ("false".equals("" + v.getTag())) {
                    iv_like.setTag("true");
                    iv_like.setImageResource(R.mipmap.icon_like_on);
                }
                bean.setLike("true".equals("" + v.getTag()));
                like("" + bean.getId());
            }
        });
        return convertView;
    }

    private View.OnClickListener onClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the comment screen in COMMENT mode, then saves this row's comment adapter and
            // index so onEvent can show the comment once it arrives.
            Intent in = new Intent(context, CommentActivity.class);
            in.putExtra("type", CommentActivity.COMMENT);
            in.putExtra("friendId", v.getTag(R.id.tag_friendId).toString());
            in.putExtra("unionId", v.getTag(R.id.tag_union_id).toString());
            CommonTools.startActivityWithSimpleAnimation(context, in);
            tempadapter=((FriendZoneCommentAdapter)((NewListView)v.getTag(R.id.tv_agreement)).getAdapter());
            position=(int)v.getTag(R.id.iv_delete);
        }
    };


    private class ViewHolder{
        private  CircleImageView iv_head_image;
        private  TextView tv_nick_name;
        private  TextView tv_share_time;
        private  TextView tv_share_content;
        private  ImageView iv_comment;
        private  ImageView iv_like;
        private  TextView tv_comment;
        private  NewGridView gv_images;
        private  NewListView lv_comment;
        private  RelativeLayout rl_friendzone_item_parent;

    }
    /**
     * Posts the post id as cid and the current user id as uid. The reply code shows which change
     * happened: 200 liked, 400 like failed, 201 like cancelled, 401 cancel failed.
     */
    public void like(String circleid){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("cid",circleid);
        params.addBodyParameter("uid",CommonTools.getUserInfo(context).getUserId());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-host.example/api/index/circle_like", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //code为200表示点赞成功 code为401表示取消点赞失败
               String s= JsonHelper.getValue(responseInfo.result, "code");
                // A missing code, or any code not listed, shows no toast.
                if(s!=null){
                    switch (s){
                        case "200":
                            ToastUtil.showToast(context, "点赞成功");
                            break;
                        case "400":
                            ToastUtil.showToast(context, "点赞失败");
                            break;
                        case "201":
                            ToastUtil.showToast(context, "取消点赞");
                            break;
                        case "401":
                            ToastUtil.showToast(context, "取消点赞失败");
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only logs; the icon and bean flag already flipped in the click handler stay as
                // they are.
                LogUtils.i("------请求失败-------"+e+"===========string======="+s);
            }
        });
    }
    /**
     * A null argument is ignored and the previous listener is kept.
     */
    public void setCommentItemClickListener(AdapterView.OnItemClickListener itemclickListener){
        if(itemclickListener!=null){
            commentItemClickListener=itemclickListener;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading images only when the list is idle avoids decoding bitmaps for rows that scroll
        // past. ImageAdapter uses the same BitmapUtils, so this covers the grids too.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            bitmapUtils.resume();
        } else {
            bitmapUtils.pause();
        }

    }

    /**
     * Nothing to do per scroll frame; only state changes matter.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * EventBus calls this by its name for each posted FriendZoneComment. The comment goes into the
     * full list of the post at position and into tempadapter, so a row that showed three comments
     * then shows four.
     */
    public void onEvent(FriendZoneComment friendZoneComment){
        if(friendZoneComment!=null) {
           ((FriendZone)getDataList().get(position)).getFzcomments().add(friendZoneComment);
            tempadapter.addDataToAdapter(friendZoneComment);
            tempadapter.notifyDataSetChanged();
            LogUtils.i("-----适配器接到了-----");
        }
    }
    /**
     * 展示图片的适配器
     *
     */
    private class ImageAdapter extends MyBaseAdapter<String> {

        public ImageAdapter(Context context) {
            super(context);
        }

        /**
         * Loads each image path through the outer BitmapUtils, so it follows the pause and resume
         * from scrolling.
         */
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder=null;
            if (convertView==null) {
                holder=new MyViewHolder();
                convertView=layoutInflater.inflate(R.layout.item_image,null);
                holder.iv= (ImageView) convertView.findViewById(R.id.iv_item_image);
                convertView.setTag(holder);
            }else{
                holder= (MyViewHolder) convertView.getTag();
            }
            bitmapUtils.display(holder.iv, getItem(position));
            return convertView;
        }
        private class MyViewHolder{
            private ImageView iv;
        }
    }

}
