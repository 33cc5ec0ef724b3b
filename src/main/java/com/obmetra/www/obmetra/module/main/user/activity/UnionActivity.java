/*
 * Shows the detail page of one post, identified by the "bid" intent extra. initData POSTs that id
 * and the current user id, then parses the reply into the shared friendZone: the post, its
 * attached images, and its comments with their nested replies. setDate then renders friendZone.
 * Comments and replies are flattened into one list for the comment adapter. Tapping comment,
 * tapping a comment row or confirming a delete leads to CommentActivity or to circle_delete, and
 * each of these paths closes this activity. initView must run before initData and bindListener,
 * because it creates the dialogs and adapters both of them use.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.customviews.NewGridView;
import com.obmetra.www.obmetra.customviews.NewListView;
import com.obmetra.www.obmetra.module.main.friendzone.activity.CommentActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.ShowImagesActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.adapter.FriendZoneCommentAdapter;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZone;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZoneComment;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.UserBean;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_head_image)
    private CircleImageView iv_head_image;
    @ViewInject(R.id.tv_friend_name)
    private TextView tv_friend_name;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    @ViewInject(R.id.gv_images)
    private NewGridView gv_images;
    @ViewInject(R.id.tv_union_Content)
    private TextView tv_union_Content;
    /**
     * Grid adapter for attachment image URLs; it is attached to gv_images only when the post has
     * at least one image.
     */
    private ImageAdapter madapter = null;
    @ViewInject(R.id.iv_comment)
    private ImageView iv_comment;
    @ViewInject(R.id.tv_comment)
    private TextView tv_comment;
    @ViewInject(R.id.lv_comment)
    private NewListView lv_comment;
    @ViewInject(R.id.icon_comment)
    private ImageView icon_comment;
    private FriendZoneCommentAdapter commentAdapter;
    @ViewInject(R.id.tv_publish_time)
    private TextView tv_publish_time;
    /**
     * Created lazily by the first initData call and reused by every reload, so later responses
     * overwrite its fields instead of replacing the object.
     */
    private FriendZone friendZone;
    @ViewInject(R.id.rl_parent)
    private RelativeLayout rl_parent;
    /**
     * Loading indicator shown in onCreate, on reload and before a delete; every response and
     * failure path dismisses it.
     */
    private ShareBarDialog reloadDialog;
    @ViewInject(R.id.tv_reload)
    private TextView tv_reload;
    /**
     * Shared by the comment button and comment row handlers; each handler builds a fresh Intent
     * before launching.
     */
    private Intent in;
    /**
     * Delete confirmation dialog; its confirm click runs circle_delete with the post id.
     */
    private ShareBarDialog mdialog;
    /**
     * Post id taken from the launching intent and sent as the "id" body parameter of the details
     * request.
     */
    private String bid;
    private BitmapUtils bitmapUtils;
    private AdapterView.OnItemClickListener gvitemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ImageAdapter tags each cell's ImageView with its position, so a non-null result
            // means the tapped cell has been bound.
            ImageView iv_img = (ImageView) parent.findViewWithTag(position);
            if (iv_img != null) {
                Intent intent = new Intent(UnionActivity.this, ShowImagesActivity.class);
                Bundle bundle = new Bundle();
                if (friendZone.getImagePaths() != null) {
                    // The viewer receives the tapped index and the full path list inside one
                    // Bundle stored under the extra "ImagePath".
                    bundle.putInt("indexnumber", position);
                    bundle.putStringArrayList("ImagePath", (ArrayList<String>) friendZone.getImagePaths());
                    intent.putExtra("ImagePath", bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonTools.getPhoneVersion() < 19) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        }
        setContentView(R.layout.activity_union);
        // Must be read before initData, which sends it.
        bid = getIntent().getStringExtra("bid");
        initActionBar("说说详情", R.mipmap.icon_actionbar_back, -1, this);
        // Injection has to follow setContentView so the annotated fields resolve against the
        // inflated layout, and precede initView, which uses lv_comment.
        ViewUtils.inject(this);
        initView();
        initData();
        bindListener();
        // reloadDialog only exists after initView; the request started in initData is
        // asynchronous, and its callback dismisses this dialog.
        reloadDialog.show();
    }

    public void initView() {
        madapter = new ImageAdapter(this);
        // The comment list gets its adapter now with no data; setDate fills it once the response
        // is parsed.
        commentAdapter = new FriendZoneCommentAdapter(this, 0);
        lv_comment.setAdapter(commentAdapter);
        mdialog = new ShareBarDialog(this, R.layout.share_bar_dialog, R.style.transparnt_dialog);
        mdialog.setTitle("确定删除这条说说？");
        reloadDialog = new ShareBarDialog(this, R.style.transparnt_dialog);
    }

    /**
     * Loads the post details. On code "200" with parseable JSON it fills friendZone, renders it
     * and reveals rl_parent. On another code or a JSON error it hides rl_parent and shows
     * tv_reload. On a network failure it only shows tv_reload and toasts. Also runs from the
     * reload link and from onRestart.
     */
    public void initData() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("id", bid);
        requestParams.addBodyParameter("uid", CommonTools.getUserID(this));
        if (friendZone == null) {
            friendZone = new FriendZone();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.charging-bar.example/api/index/circle_details", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // JsonHelper.getValue returns a field of the top-level object as a string; only
                // the code "200" is treated as success.
                String code = JsonHelper.getValue(responseInfo.result, "code");
                if (code.equals("200")) {
                    String data = JsonHelper.getValue(responseInfo.result, "data");
                    String circle = JsonHelper.getValue(data, "circle");
                    try {
                        JSONObject obj = new JSONObject(circle);
                        //说说主体
                        friendZone.setFriendName(obj.getString("nickname").isEmpty() ? obj.getString("uname") : obj.getString("nickname"));
                        friendZone.setFrendID(obj.getString("uid"));
                        friendZone.setContent(obj.getString("content"));
                        friendZone.setPublishTime(obj.getString("time"));
                        friendZone.setId(Integer.valueOf(obj.getString("id")));
                        String uimg = obj.getString("img");
                        // A head image path starting with "/" is prefixed with the site base
                        // address; any other non-empty value is used as a full address. An empty
                        // value leaves the head image unset. The same rule is applied to commenter
                        // and replier images below.
                        if (uimg.length() > 0) {
                            if ("/".equals(uimg.substring(0, 1))) {
                                friendZone.setFriendHeadImg("http://www.charging-bar.example/" + uimg);
                            } else {
                                friendZone.setFriendHeadImg(uimg);
                            }
                        }
                        //说说附加
                        JSONObject dobj = new JSONObject(data);
                        friendZone.setLike(dobj.getString("like").equals("1"));
                        // "img" holds an array of objects, each with its own "img" path. Every
                        // path is appended to the base address without the leading-slash check.
                        // When the array is empty, setImagePaths is skipped, so the previous paths
                        // remain.
                        JSONArray uimgarray = new JSONArray(dobj.getString("img"));
                        List<String> imgpaths = new ArrayList<String>();
                        if (uimgarray.length() > 0) {
                            for (int i = 0; i < uimgarray.length(); i++) {
                                imgpaths.add("http://www.charging-bar.example/" + uimgarray.getJSONObject(i).getString("img"));
                            }
                            friendZone.setImagePaths(imgpaths);
                        }
                        String review = JsonHelper.getValue(data, "review");
                        // Comments and replies share one list, each reply following its parent.
                        // For example, comment A with replies r1 and r2, then comment B, yields
                        // [A, r1, r2, B].
                        List<FriendZoneComment> fzcomments = new ArrayList<FriendZoneComment>();
                        JSONArray carray = new JSONArray(review);
                        for (int c = 0; c < carray.length(); c++) {
                            JSONObject cobj = carray.getJSONObject(c);
                            FriendZoneComment comment = new FriendZoneComment();
                            // false marks a top-level comment; replies below are marked true.
                            comment.setReply(false);
                            UserBean ubean = new UserBean();
                            ubean.setNickName(cobj.getString("nickname"));
                            ubean.setUserName(cobj.getString("uname"));
                            String cimg = cobj.getString("img");
                            if (cimg.length() > 0) {
                                if ("/".equals(cimg.substring(0, 1))) {
                                    ubean.setHeadImage("http://www.charging-bar.example/" + cimg);
                                } else {
                                    ubean.setHeadImage(cimg);
                                }
                            }
                            ubean.setUserId(cobj.getString("uid"));
                            comment.setCommentUserbean(ubean);
                            comment.setCommentId(Integer.valueOf(cobj.getString("id")));
                            comment.setUnionId(friendZone.getId());
                            comment.setCommentContent(cobj.getString("content"));
                            // "time" is a numeric string, converted by the CommonTools helper into
                            // the display text for the comment time.
                            comment.setCommentTime(CommonTools.dateAndNowDateChanBie(Long.valueOf(cobj.getString("time"))));
                            fzcomments.add(comment);
                            // Every comment must carry a "reply" array, which may be empty; a
                            // missing key throws JSONException and lands in the catch below.
                            JSONArray rarray = cobj.getJSONArray("reply");
                            for (int r = 0; r < rarray.length(); r++) {
                                FriendZoneComment reply = new FriendZoneComment();
                                JSONObject robj = rarray.getJSONObject(r);
                                // Fields with prefix "a_" describe the user who wrote the reply;
                                // "b_" fields and "rid" describe the user being replied to.
                                reply.setReply(true);
                                UserBean rub = new UserBean();
                                rub.setUserId(robj.getString("uid"));
                                rub.setNickName(robj.getString("a_nickname"));
                                String rimg = robj.getString("a_img");
                                if (rimg.length() > 0) {
                                    if ("/".equals(rimg.substring(0, 1))) {
                                        rub.setHeadImage("http://www.charging-bar.example/" + rimg);
                                    } else {
                                        rub.setHeadImage(rimg);
                                    }
                                }
                                rub.setUserName(robj.getString("a_uname"));
                                reply.setCommentUserbean(rub);
                                UserBean replybean = new UserBean();
                                replybean.setNickName(robj.getString("b_nickname"));
                                replybean.setUserName(robj.getString("b_uname"));
                                replybean.setUserId(robj.getString("rid"));
                                reply.setReplyUserBean(replybean);
                                reply.setCommentContent(robj.getString("content"));
                                // A reply has no id of its own here; it carries its parent
                                // comment's id.
                                reply.setCommentId(comment.getCommentId());
                                reply.setCommentTime(CommonTools.dateAndNowDateChanBie(Long.valueOf(robj.getString("time"))));
                                fzcomments.add(reply);
                            }
                        }
                        // This code only ever makes the comment icon visible, never hides it
                        // again.
                        if (fzcomments.size() > 0) {
                            icon_comment.setVisibility(View.VISIBLE);
                        }
                        friendZone.setFzcomments(fzcomments);
                        setDate(friendZone);
                        reloadDialog.dismiss();
                        rl_parent.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        LogUtils.i("解析失败---------");
                        e.printStackTrace();
                        rl_parent.setVisibility(View.GONE);
                        tv_reload.setVisibility(View.VISIBLE);
                        reloadDialog.dismiss();
                    }

                } else {
                    LogUtils.i("--------code--------" + code);
                    ToastUtil.showToast(getApplicationContext(), "加载失败");
                    rl_parent.setVisibility(View.GONE);
                    tv_reload.setVisibility(View.VISIBLE);
                    reloadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(getApplicationContext(), "加载失败");
                tv_reload.setVisibility(View.VISIBLE);
                reloadDialog.dismiss();
            }
        });
    }

    /**
     * Renders a parsed post. The delete icon appears only when the post's author id equals the
     * current user id, and the post id is stored in its tag for circle_delete.
     */
    public void setDate(FriendZone zone) {
        bitmapUtils = XBitmapHelper.getBitmapUtil(this);
        bitmapUtils.display(iv_head_image, zone.getFriendHeadImg());
        tv_friend_name.setText(zone.getFriendName());
        if (zone.getFrendID().equals(CommonTools.getUserID(this))) {
            iv_delete.setVisibility(View.VISIBLE);
            iv_delete.setTag(friendZone.getId());
            iv_delete.setOnClickListener(this);
        }
        tv_union_Content.setText(zone.getContent());
        // The publish time string is parsed as a long and formatted with the date pattern given.
        tv_publish_time.setText(CommonTools.TimeStampString("yyyy年MM月dd HH-mm", Long.valueOf(zone.getPublishTime())));
        // The grid listener and adapter are attached only when there is at least one image path.
        if (zone.getImagePaths().size() > 0) {
            gv_images.setOnItemClickListener(gvitemClickListener);
            madapter.setDataToAdapter(zone.getImagePaths());
            madapter.notifyDataSetChanged();
            gv_images.setAdapter(madapter);
        }
        // The comment adapter gets the flattened comment and reply list on every load.
        commentAdapter.setDataToAdapter(zone.getFzcomments());
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * iv_delete gets the listener here even while hidden; it only becomes clickable once setDate
     * makes it visible.
     */
    public void bindListener() {
        iv_comment.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_comment.setOnItemClickListener(commentListItemClickListener);
        tv_reload.setOnClickListener(this);
    }

    /**
     * Comment launches pass this class name under "page" and then close this activity through
     * AppManager.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comment:
            case R.id.tv_comment:
                in = new Intent(this, CommentActivity.class);
                in.putExtra("friendId", friendZone.getFrendID());
                in.putExtra("type", CommentActivity.COMMENT);
                // "unionId" and "bid" both carry the post id as a string.
                in.putExtra("unionId", friendZone.getId() + "");
                in.putExtra("bid", friendZone.getId() + "");
                in.putExtra("page", getClass().getName());
                CommonTools.startActivityWithSimpleAnimation(this, in);
                AppManager.getInstance().killActivity(this);
                break;
            // Hides the link, shows the loader and repeats the same details request.
            case R.id.tv_reload:
                tv_reload.setVisibility(View.GONE);
                reloadDialog.show();
                initData();
                break;
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
            // Each time the dialog opens, a fresh confirm listener is set that reads the post id
            // stored in iv_delete's tag by setDate.
            case R.id.iv_delete:
                mdialog.show();
                mdialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        circle_delete(iv_delete.getTag().toString());
                    }
                });
                break;
        }
    }

    /**
     * Opens CommentActivity in reply mode, using the commenter id and comment id stored as tags on
     * the clicked row view, then closes this activity.
     */
    private AdapterView.OnItemClickListener commentListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            in = new Intent(UnionActivity.this, CommentActivity.class);
            in.putExtra("type", CommentActivity.REPLY);
            in.putExtra("byUserId", view.getTag(R.id.tag_commengUser_id).toString());
            in.putExtra("commentId", view.getTag(R.id.tag_comment_id).toString());
            in.putExtra("bid", friendZone.getId() + "");
            in.putExtra("page", UnionActivity.class.getName());
            CommonTools.startActivityWithSimpleAnimation(UnionActivity.this, in);
            AppManager.getInstance().killActivity(UnionActivity.this);
        }
    };

    /**
     * Sends the post id to the delete endpoint. On code "200" it hides the content, dismisses both
     * dialogs and closes the activity. On any other code or a failure it only dismisses the
     * dialogs, leaving the post shown.
     */
    public void circle_delete(String id) {
        reloadDialog.show();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("id", id);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.charging-bar.example/api/index/circle_delete", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String code = JsonHelper.getValue(responseInfo.result, "code");
                if (code.equals("200")) {
                    rl_parent.setVisibility(View.GONE);
                    reloadDialog.dismiss();
                    mdialog.dismiss();
                    AppManager.getInstance().killActivity(UnionActivity.this);
                } else {
                    reloadDialog.dismiss();
                    mdialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                reloadDialog.dismiss();
                mdialog.dismiss();
            }
        });
    }

    /**
     * Reloads the details whenever the activity comes back from the stopped state, refreshing the
     * post and comments into the reused friendZone.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    /**
     * View-holder adapter for attachment URLs with its own BitmapUtils; it tags each ImageView
     * with its position for gvitemClickListener.
     */
    private class ImageAdapter extends MyBaseAdapter<String> {
        private BitmapUtils bitmapUtils;

        public ImageAdapter(Context context) {
            super(context);
            bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_image, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_image);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // The tag is reset on every bind because a recycled cell can move to a new position.
            holder.iv.setTag(position);
            bitmapUtils.display(holder.iv, (String) getItem(position));
            return convertView;
        }

        private class MyViewHolder {
            private ImageView iv;
        }
    }

}
