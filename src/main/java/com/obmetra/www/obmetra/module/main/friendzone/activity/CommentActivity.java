/*
 * Lets the user write a comment or a reply and posts it to the server. onCreate reads the launch
 * intent's "type" extra and attaches a watcher that shows the character count. The right
 * action-bar button checks the text and the intent extras, calls submitComment, then either opens
 * UnionActivity or sets isFriendComment, and closes the screen. submitComment sends an
 * asynchronous POST, and on a "200" code posts a CommentBean or FriendZoneComment on the default
 * EventBus. It posts only if isFriendComment was set, which onClick does on the UI thread right
 * after starting the request and so before the callback runs.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.CommentBean;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZoneComment;
import com.obmetra.www.obmetra.module.main.user.activity.UnionActivity;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the "type" extra; REPLY is also sent to the server as the bid value, while the
     * comment branch sends a literal 1.
     */
    public static final int COMMENT = 1;
    public static final int REPLY = 2;

    /**
     * Set only when the caller was not UnionActivity; onSuccess posts an EventBus event only when
     * it is true.
     */
    private boolean isFriendComment = false;
    private int type;

    @ViewInject(R.id.tv_comment_size)
    private TextView tv_comment_size;

    @ViewInject(R.id.et_comment_content)
    private EditText et_comment_content;

    /**
     * Starts as the launch intent; onClick replaces it with a new intent for UnionActivity when
     * returning there.
     */
    private Intent in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment);

        ViewUtils.inject(this);

        in = getIntent();
        // A launch without a "type" extra is treated as COMMENT.
        type = in.getIntExtra("type",COMMENT);

        initActionBar("评论", "取消", "提交", this);
        et_comment_content.addTextChangedListener(watcher);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_left:
                AppManager.getInstance().killActivity(this);
                break;

            case R.id.tv_right:

                String content = et_comment_content.getText().toString();

                // Only a zero-length text is rejected; text made only of spaces is still sent,
                // since nothing trims it.
                if (content.isEmpty()) {
                    ToastUtil.showToast(this,"内容不能为空");
                    return;
                }
                CommonTools.hideKeyBoard(et_comment_content, CommentActivity.this);

                if(type==COMMENT) {

                    String UnionId = in.getStringExtra("unionId");
                    String FriendId = in.getStringExtra("friendId");

                    // Both extras must be present and non-empty, or nothing is sent.
                    if (UnionId == null || UnionId.isEmpty() || FriendId == null || FriendId.isEmpty()) {
                        ToastUtil.showToast(CommentActivity.this, "评论失败");
                        return;
                    }
                    // A comment sends unionId as cid, 1 as bid and friendId as rid.
                    submitComment(UnionId, content, 1, FriendId);

                    // When launched from UnionActivity, a new UnionActivity is opened with the
                    // same "bid" extra; otherwise the EventBus event is enabled instead.
                    if(in.getStringExtra("page")!=null
                            && in.getStringExtra("page").equals(UnionActivity.class.getName())){
                        String bid = in.getStringExtra("bid");
                        in = new Intent(getApplicationContext(),UnionActivity.class);
                        in.putExtra("bid",bid);
                        CommonTools.startActivityWithSimpleAnimation(this,in);
                    }else {
                        isFriendComment = true;
                    }
                    // The screen closes as soon as the request is sent, whatever the result; a
                    // later failure is shown as a toast through the application context.
                    AppManager.getInstance().killActivity(CommentActivity.this);

                }else
                if(type == REPLY){
                    String ByUserId = in.getStringExtra("byUserId");
                    String CommentId = in.getStringExtra("commentId");

                    if (ByUserId == null || ByUserId.isEmpty() || CommentId == null || CommentId.isEmpty()) {
                        ToastUtil.showToast(CommentActivity.this, "评论失败");
                        return;
                    }
                    // A reply sends commentId as cid, 2 as bid and byUserId as rid.
                    submitComment(CommentId, content, REPLY, ByUserId);
                    if(in.getStringExtra("page")!=null
                            && in.getStringExtra("page").equals(UnionActivity.class.getName())){
                        String bid = in.getStringExtra("bid");
                        in = new Intent(getApplicationContext(),UnionActivity.class);
                        in.putExtra("bid",bid);
                        CommonTools.startActivityWithSimpleAnimation(this,in);
                    }else {

                        isFriendComment = true;
                    }
                    AppManager.getInstance().killActivity(CommentActivity.this);
                }


                break;

            default:
                break;
        }
    }

    /**
     * 监听字符输入变化
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads the length from the field, not from s, though both hold the same text; 12
            // characters show "12/300". The 300 is only display text here.
            int len = et_comment_content.getText().length();
            tv_comment_size.setText(len+"/300");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * 提交评论或回复
     * key：cid，content，uid，bid，rid
     * uid 当前登录用户id
     * @param unidOrReId cid
     * @param content 回复内容
     * @param commentOrreply bid，1 评论 2 回复
     * @param byReplyId rid
     */
    public void submitComment(final String unidOrReId, final String content,int commentOrreply, String byReplyId) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("cid", unidOrReId);

        requestParams.addBodyParameter("content", content);

        // uid is the id of the user stored by CommonTools.
        requestParams.addBodyParameter("uid", CommonTools.getUserInfo(CommentActivity.this).getUserId());

        requestParams.addBodyParameter("bid",commentOrreply+"");
        requestParams.addBodyParameter("rid", byReplyId);


        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.appserver.example/api/index/circle_review", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The code is compared as the string "200", so a missing code counts as a failure.
                String code = JsonHelper.getValue(responseInfo.result,"code");

                LogUtils.i("--------data-----"+responseInfo.result);
                if ("200".equals(code)) {
                    // data is the id of the new comment or reply.
                    String id = JsonHelper.getValue(responseInfo.result,"data");
                    if(isFriendComment) {
                        // Any type other than COMMENT is a reply and is posted as a CommentBean.
                        if (type != CommentActivity.COMMENT) {
                            CommentBean commentbean = new CommentBean();
                            commentbean.setId(id);
                            commentbean.setCommentContent(content);
                            LogUtils.i("----id-----"+id);
                            EventBus.getDefault().post(commentbean);

                        } else {
                            FriendZoneComment fsent = new FriendZoneComment();
                            // Integer.valueOf throws NumberFormatException if data is not a whole
                            // number.
                            fsent.setCommentId(Integer.valueOf(id));
                            fsent.setCommentUserbean(CommonTools.getUserInfo(CommentActivity.this));
                            fsent.setCommentContent(content);
                            // The head image is cleared on the user bean attached to the event.
                            fsent.getCommentUserbean().setHeadImage("");
                            EventBus.getDefault().post(fsent);
                        }
                    }

                } else {
                    ToastUtil.showToast(getApplicationContext(), "评论失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures show the same toast as a non-200 code.
                ToastUtil.showToast(getApplicationContext(), "评论失败");
            }
        });
    }


}
