/*
 * Shows the detail screen for one charging station, picked by the id in the launching intent, and
 * lets the user comment on it, like it, favourite it or report an error. onCreate shows a loading
 * dialog and calls initData, which POSTs the user id and station id and parses the JSON reply into
 * a ChargingBarBean. On success setData copies the bean into the views and wires the like and
 * favourite icons. Each like or favourite tap changes the count and icon on screen at once and
 * then sends a request. A posted comment reloads the whole page through initData so the list and
 * counts refresh.
 */
package com.obmetra.www.obmetra.module.main.chargingbardetail.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.customviews.MyPagerGalleryView;
import com.obmetra.www.obmetra.customviews.NewListView;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.CommentListViewAdapter;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.ChargingBarBean;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.CommentBean;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 充电宝详情页面
 */

public class ChargingBarDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Station id taken from the intent extra. It is sent as "id" in the details request and as
     * "pid" in the comment, like, favourite and error requests.
     */
    private int charingbarId;
    /**
     * 顶部滚动
     */
    private MyPagerGalleryView myPagerGalleryView;
    /**
     * Container for the gallery's indicator dots; it is handed to MyPagerGalleryView.start
     * together with FOCUSED_ID and NOPMAL_ID.
     */
    @ViewInject(R.id.ovalLayout)
    private LinearLayout ovalLayout;
    /**
     * 充电宝数据
     */
    private ChargingBarBean barBean;
    /**
     * 下方点击提交评论页面
     */
    @ViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;
    /**
     * 评论 收藏 点赞 那块的父控件
     */
    @ViewInject(R.id.rl_commentOrJc)
    private LinearLayout rl_commentOrJc;
    /**
     * 评论按钮
     */
    @ViewInject(R.id.btn_comment)
    private Button btn_comment;
    /**
     * 纠错按钮
     */
    @ViewInject(R.id.btn_debug)
    private Button btn_debug;
    /**
     * 提交评论内容
     */
    @ViewInject(R.id.et_comment_content)
    private EditText et_comment_content;
    /**
     * 提交评论按钮
     */
    @ViewInject(R.id.btn_subcomment)
    private Button btn_subcomment;
    /**
     * 收藏按钮
     */
    @ViewInject(R.id.iv_collect)
    private ImageView imgClecction;
    /**
     * 点赞按钮
     */
    @ViewInject(R.id.iv_like)
    private ImageView imgLike;
    /**
     * 收藏或点赞的个数
     */
    private TextView tv_collectnum, tv_likenum, tv_commentnum;
    /**
     * 充电宝名
     */
    @ViewInject(R.id.charge_bar_name)
    private TextView txtCharBarName;
    /**
     * 充电宝状态
     */
    @ViewInject(R.id.charge_bar_state)
    private TextView txtCharBarState;
    /**
     * 充电宝星级
     */
    @ViewInject(R.id.rb_rating_bar)
    private RatingBar txtCharBarStarNum;
    /**
     * 充电宝服务费
     */
    @ViewInject(R.id.tv_server_price)
    private TextView txtCharBarServerPrice;
    /**
     * 充电宝可用 slow 数量
     */
    @ViewInject(R.id.txt_usableness_slow_num)
    private TextView txtUsablenessSlowChargBarNum;
    /**
     * 充电宝可用 quick 数量
     */
    @ViewInject(R.id.txt_usableness_Quick_num)
    private TextView txtUsablenessQuickChargBarNum;
    /**
     * 充电宝服务时间
     */
    @ViewInject(R.id.tv_server_Time)
    private TextView txtServerTime;
    /**
     * 充电宝电费
     */
    @ViewInject(R.id.tv_price)
    private TextView txtPrice;
    /**
     * 充电宝地址
     */
    @ViewInject(R.id.tv_address)
    private TextView txtCharBarAddress;
    /**
     * 主页面父控件
     */
    @ViewInject(R.id.sll_content)
    private ScrollView sll_content;
    /**
     * 评论信息ListView
     */
    @ViewInject(R.id.lv_list_comment)
    private NewListView lvComment;
    /**
     * 联网数据失败显示
     */
    @ViewInject(R.id.tv_reload)
    private TextView tv_reload;
    /**
     * Back arrow and title are looked up by hand in initActionBar rather than injected. tv_title
     * must exist before setData runs, because setData writes the station name into it.
     */
    private ImageView iv_left;
    private TextView tv_title;
    /**
     * Drawables for the selected and unselected gallery indicator dots.
     */
    private final int FOCUSED_ID = R.mipmap.point_on_03;
    private final int NOPMAL_ID = R.mipmap.point_off_03;
    /**
     * Loading dialog shared by initData, the reload tap and error submission. Every success,
     * failure and parse-error path in those callbacks dismisses it.
     */
    private ShareBarDialog dialog = null;
    /**
     * Error-report dialog, created on the first error-button tap and reused after that, so any
     * text typed into it survives between openings until a successful submit clears it.
     */
    private ShareBarDialog errorDialog = null;
    /**
     * Created only when the reply holds at least one comment, so the list keeps no adapter when
     * the station has none.
     */
    private CommentListViewAdapter commentListViewAdapter;
    /**
     * 收藏点赞记录数据
     */
    private Integer collect, like;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_RESIZE the window content is resized, not overlapped, when the keyboard
        // opens for the bottom comment box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_charging_bar_detail);
        ViewUtils.inject(this);
        initActionBar();
        //旋转球加载显示
        dialog = new ShareBarDialog(ChargingBarDetailActivity.this, R.style.transparnt_dialog);
        // The dialog stays up until the details request succeeds, fails or fails to parse.
        dialog.show();
        //绑定按钮监听
        bindListener();
        //接收Extra数据
        charingbarId = getIntent().getIntExtra("charingbarid", 1);
        //初始化数据
        initData(CommonTools.getUserInfo(this).getUserId(), charingbarId);

    }

    /**
     * 绑定监听
     */
    private void bindListener() {
        //底部 评论
        tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);
        //底部 点赞
        tv_likenum = (TextView) findViewById(R.id.tv_likenum);
        //底部 收藏
        tv_collectnum = (TextView) findViewById(R.id.tv_collectnum);
        //评论按钮
        btn_comment.setOnClickListener(this);
        //提交评论按钮
        btn_subcomment.setOnClickListener(this);
        //纠错按钮
        btn_debug.setOnClickListener(this);
        // Reload label is hidden at first. It is shown when loading fails and tapping it fetches
        // the details again.
        tv_reload.setOnClickListener(this);
        //评论编辑框编辑监听
        et_comment_content.addTextChangedListener(textWatcher);
    }

    /**
     * One handler for the reload label and the comment, submit and error buttons, told apart by
     * view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_reload:
                // Re-sends the same details request with the current user and station. The spinner
                // comes back and the reload label hides until the new reply arrives.
                initData(CommonTools.getUserInfo(this).getUserId(), charingbarId);
                dialog.show();
                tv_reload.setVisibility(View.GONE);
                break;
            case R.id.btn_comment:
                // Swaps the like/favourite/comment bar for the text input and opens the keyboard
                // on it.
                rl_commentOrJc.setVisibility(View.GONE);
                ll_comment.setVisibility(View.VISIBLE);
                et_comment_content.requestFocus();//设置获取焦点
                CommonTools.ShowKeyboard(et_comment_content);
                break;
            case R.id.btn_debug:
                // The submit listener is attached only once, when the dialog is created.
                if (errorDialog == null) {
                    errorDialog = new ShareBarDialog(ChargingBarDetailActivity.this);
                    errorDialog.submitError(submitClicklistener);
                }
                errorDialog.show();
                break;
            case R.id.btn_subcomment:
                // The button label is the state here. The TextWatcher sets "取消" (cancel) while the
                // box is empty and "评论" (comment) once it holds text. A label that matches neither
                // does nothing.
                String txtCommentOrCancle = btn_subcomment.getText() + "";
                if (txtCommentOrCancle.equals("取消")) {
                    ll_comment.setVisibility(View.GONE);
                    rl_commentOrJc.setVisibility(View.VISIBLE);
                    CommonTools.hideKeyBoard(et_comment_content, ChargingBarDetailActivity.this);
                } else if (txtCommentOrCancle.equals("评论")) {
                    // The bar is restored before subcomment runs, so it comes back even when the
                    // empty-content or no-network toast stops the post.
                    rl_commentOrJc.setVisibility(View.VISIBLE);
                    ll_comment.setVisibility(View.GONE);
                    subcomment();
                    CommonTools.hideKeyBoard(et_comment_content, ChargingBarDetailActivity.this);
                }
                break;
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
        }
    }

    /**
     * 编辑框编辑监听, 有输入时显示评论, 否则显示取消
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // Only afterTextChanged does work; the other two callbacks are required by the interface.
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        // Keeps the submit button label in step with the box. Typing "a" turns it into the comment
        // label; deleting back to length 0 turns it into the cancel label. Clearing the box after
        // a successful post also lands here.
        @Override
        public void afterTextChanged(Editable editable) {
            if (et_comment_content.getText().length() > 0) {
                btn_subcomment.setText("评论");
            } else if (et_comment_content.getText().length() <= 0) {
                btn_subcomment.setText("取消");
            }
        }
    };

    @OnClick(R.id.comment)
    private void comment(View view) {
        rl_commentOrJc.setVisibility(View.GONE);
        ll_comment.setVisibility(View.VISIBLE);
        et_comment_content.requestFocus();//设置获取焦点
        CommonTools.ShowKeyboard(et_comment_content);
    }


    /**
     * 设置数据
     */
    private void setData() {
        txtCharBarAddress.setText(barBean.getBarAddress());
        txtCharBarState.setText(barBean.getBarState() + "");
        txtCharBarStarNum.setRating(barBean.getStarNum());
        txtCharBarName.setText(barBean.getBarName());
        txtPrice.setText("电费： " + barBean.getBarPrice() + "元/度");
        txtCharBarServerPrice.setText("充电服务费: " + barBean.getServerPrice() + "元/度");
        txtServerTime.setText("服务时间: " + barBean.getServerTime());
        txtUsablenessQuickChargBarNum.setText(barBean.getQuickChargeNum() + "");
        txtUsablenessSlowChargBarNum.setText(barBean.getSlowChargeNum() + "");
        // Turns the numeric state into a label: 1 gives the testing text, 2 the under-repair text,
        // and any other value, such as 0 or 3, the open-for-business text.
        txtCharBarState.setText(barBean.getBarState() == 1 ? "测试中" : barBean.getBarState() == 2 ? "维修中" : "营业中");

        if (barBean.getBarName() != null && barBean.getBarName().length() > 8) {
            tv_title.setText(barBean.getBarName().substring(0, 7) + "...");
        } else {
            tv_title.setText(barBean.getBarName());
        }
        tv_title.setText(barBean.getBarName());
        tv_likenum.setText(barBean.getLickNum() + "");
        tv_collectnum.setText(barBean.getClecctionNum() + "");
        tv_commentnum.setText(barBean.getCommentNum() + "");
        //点赞与收藏设置
        if (barBean.isIslike()) {
            // The tag "true" or "false" records whether the icon is on. The click handlers read
            // this tag, not the bean, to decide which way to toggle.
            imgLike.setImageResource(R.mipmap.icon_like_on);
            imgLike.setTag("true");
        } else {
            imgLike.setImageResource(R.mipmap.icon_like_off);
            imgLike.setTag("false");
        }

        if (barBean.isIsclecction()) {
            imgClecction.setImageResource(R.mipmap.icon_collect_on);
            imgClecction.setTag("true");
        } else {
            imgClecction.setImageResource(R.mipmap.icon_collect_off);
            imgClecction.setTag("false");
        }

        imgLike.setImageResource(barBean.isIslike() ? R.mipmap.icon_like_on : R.mipmap.icon_like_off);
        imgClecction.setImageResource(barBean.isIsclecction() ? R.mipmap.icon_collect_on : R.mipmap.icon_collect_off);

        // Local counters start from the server's totals and then change by one on each tap, with
        // no further server reply read back.
        collect = barBean.getClecctionNum();
        like = barBean.getLickNum();

        //点赞
        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("true".equals(imgLike.getTag() + "")) {
                    like--;
                    imgLike.setImageResource(R.mipmap.icon_like_off);
                    tv_likenum.setText(String.valueOf(like) + "");

                    Like();
                    imgLike.setTag("false");
                } else {
                    like++;
                    imgLike.setImageResource(R.mipmap.icon_like_on);
                    tv_likenum.setText(String.valueOf(like) + "");
                    Like();
                    imgLike.setTag("true");
                }
            }
        });

        // Same toggle pattern as the like icon, driven by the collect counter and clecction(). The
        // tag is flipped before the request is sent, so a quick second tap sees the new state.
        imgClecction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("true".equals(imgClecction.getTag() + "")) {
                    imgClecction.setImageResource(R.mipmap.icon_collect_off);
                    imgClecction.setTag("false");
                    collect--;
                    tv_collectnum.setText(String.valueOf(collect) + "");

                    clecction();
                    LogUtils.i("------false");
                } else {
                    collect++;

                    imgClecction.setImageResource(R.mipmap.icon_collect_on);
                    imgClecction.setTag("true");
                    tv_collectnum.setText(String.valueOf(collect) + "");
                    clecction();
                    LogUtils.i("------true");
                }
            }
        });
        //顶部滚动图片GalleryView
        if (barBean.getImgPaths().size() > 0) {
            myPagerGalleryView = (MyPagerGalleryView) findViewById(R.id.roll_PagerGalleryView);
            myPagerGalleryView.start(this, barBean.getImgPaths(),
                    null, 4000, ovalLayout, FOCUSED_ID, NOPMAL_ID, null, null);
        }

        //设置评论数据
        if (barBean.getCommentBean().size() > 0) {
            commentListViewAdapter = new CommentListViewAdapter(this);
            commentListViewAdapter.setDataToAdapter(barBean.getCommentBean());
            lvComment.setAdapter(commentListViewAdapter);
        }

    }

    /**
     * 自定义网络请求数据
     */
    private void initData(String userId, int charingbarId) {
        final RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", userId + "");
        requestParams.addBodyParameter("id", charingbarId + "");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.chargebar-server.example/api/index/pow_details",
                requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("-----response----=-" + responseInfo.result);
                        try {
                            String result = responseInfo.result;
                            // The HTTP status is not checked; success is judged only by the "code"
                            // field inside the JSON body.
                            Integer code = Integer.valueOf(JsonHelper.getValue(result, "code"));
                            if (code == 200) {
                                barBean = new ChargingBarBean();
                                //充电宝详细信息数据
                                String data = JsonHelper.getValue(result, "data");
                                //充电宝详细数据
                                String pow = JsonHelper.getValue(data, "pow");
                                barBean.setBarName(JsonHelper.getValue(pow, "barname"));
                                barBean.setBarAddress(JsonHelper.getValue(pow, "baraddress"));
                                barBean.setBarState(Integer.valueOf(JsonHelper.getValue(pow, "barstate")));
                                barBean.setServerTime(JsonHelper.getValue(pow, "servertime"));
                                String serverprice = JsonHelper.getValue(pow, "serverprice");
                                barBean.setServerPrice(serverprice);
                                String barprice = JsonHelper.getValue(pow, "barprice");
                                barBean.setBarPrice(barprice);
                                //图片路径数据
                                ArrayList<String> imagepathList = new ArrayList<String>();
                                String imagepath = JsonHelper.getValue(data, "img");
                                // Starts as an empty array, so when "img" is not a JSON array the
                                // error is swallowed, the loop below runs zero times and the bean
                                // gets an empty path list.
                                JSONArray jsonArray = new JSONArray();
                                try {
                                    jsonArray = new JSONArray(imagepath);
                                } catch (JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each entry's "imgpaths" value is relative and is appended to
                                    // the server root to form the URL the gallery loads.
                                    imagepathList.add("http://www.chargebar-server.example/" + jsonArray.getJSONObject(i).getString("imgpaths").toString());
                                }
                                barBean.setCommentNum(Integer.valueOf(JsonHelper.getValue(data, "reviewnum")));
                                barBean.setBarLat(Double.valueOf(JsonHelper.getValue(pow, "latitude")));
                                barBean.setBarLon(Double.valueOf(JsonHelper.getValue(pow, "longitude")));
                                barBean.setImgPaths(imagepathList);
                                String quicknum = JsonHelper.getValue(pow, "quicknum");
                                // A missing or empty count becomes 0 instead of throwing. The same
                                // rule applies to the three counts below; "50" becomes 50 and ""
                                // becomes 0.
                                barBean.setQuickNum((quicknum != null && !quicknum.equals("")) ? Integer.valueOf(quicknum) : 0);
                                String slowNum = JsonHelper.getValue(pow, "slownum");
                                barBean.setSlowNum((slowNum != null && !slowNum.equals("")) ? Integer.valueOf(slowNum) : 0);
                                String quickChargenum = JsonHelper.getValue(pow, "quickchargenum");
                                barBean.setQuickChargeNum((quickChargenum != null && !quickChargenum.equals("")) ? Integer.valueOf(quickChargenum) : 0);
                                String slowChargenum = JsonHelper.getValue(pow, "slowchargenum");
                                barBean.setSlowChargeNum((slowChargenum != null && !slowChargenum.equals("")) ? Integer.valueOf(slowChargenum) : 0);

                                //是否 点赞收藏数据
                                int like = Integer.valueOf(JsonHelper.getValue(data, "like"));
                                LogUtils.i("======like======" + like);
                                // Any positive value counts as liked: 0 gives false, 1 or 3 gives
                                // true. The favourite flag below follows the same rule.
                                barBean.setIslike(like > 0 ? true : false);
                                int clecction = Integer.valueOf(JsonHelper.getValue(data, "clecction"));
                                LogUtils.i("======clecction======" + clecction);
                                barBean.setIsclecction(clecction > 0 ? true : false);

                                //获取 用户点赞 收藏数量数据
                                barBean.setLickNum(Integer.valueOf(JsonHelper.getValue(data, "likenum")));
                                barBean.setClecctionNum(Integer.valueOf(JsonHelper.getValue(data, "clecctionnum")));
                                //评论数据
                                String comment = JsonHelper.getValue(data, "review");
                                // A review value of "0" means no comments. In that case no list is
                                // set on the bean, and setData leaves the comment list without an
                                // adapter.
                                if (!comment.equals("0")) {
                                    ArrayList<CommentBean> commentBeanList = new ArrayList<CommentBean>();
                                    JSONArray commentjsonArray = new JSONArray(comment);
                                    for (int i = 0; i < commentjsonArray.length(); i++) {
                                        CommentBean commentBean = new CommentBean();
                                        commentBean.setCommentuser(commentjsonArray.getJSONObject(i).getString("nickname"));
                                        commentBean.setCommentContent(commentjsonArray.getJSONObject(i).getString("content"));
                                        commentBean.setCommentTime(commentjsonArray.getJSONObject(i).getString("time"));
                                        commentBeanList.add(commentBean);
                                    }
                                    barBean.setCommentBean(commentBeanList);
                                }
                                //星级数据
                                String starnum = JsonHelper.getValue(pow, "star");
                                // A null or empty star value gives a rating of 0; otherwise the
                                // string is parsed, so "4" shows four stars.
                                barBean.setStarNum((starnum == null) ? 0 : starnum.equals("") ? 0 : Integer.valueOf(starnum));
                                setData();
                                // The content scroll view becomes visible only after setData has
                                // filled it.
                                sll_content.setVisibility(View.VISIBLE);
                            } else if (code == 400) {
                                dialog.dismiss();
                                sll_content.setVisibility(View.GONE);
                                tv_reload.setVisibility(View.VISIBLE);
                            }
                            // Runs after both the 200 and 400 branches. For any other code the
                            // dialog closes but the page stays as it was.
                            dialog.dismiss();
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            tv_reload.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network or HTTP failure hides the content and offers a reload, the
                        // same as a code-400 reply.
                        sll_content.setVisibility(View.GONE);
                        tv_reload.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 自定义 提交评论
     */
    public void subcomment() {
        String content = et_comment_content.getText().toString();
        if (content.isEmpty()) {
            ToastUtil.showToast(ChargingBarDetailActivity.this, "评论类容不能为空");
        } else {
            if (CommonTools.getNetWorkStatus(ChargingBarDetailActivity.this) == 0) {
                ToastUtil.showToast(ChargingBarDetailActivity.this, "网络未连接");
            } else {
                final RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("pid", charingbarId + "");
                requestParams.addBodyParameter("uid", CommonTools.getUserInfo(ChargingBarDetailActivity.this).getUserId());
                requestParams.addBodyParameter("content", content);
                new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.chargebar-server.example/api/index/pow_review",
                        requestParams, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Integer code;
                                try {
                                    String responseResult = responseInfo.result;
                                    code = Integer.valueOf(JsonHelper.getValue(responseResult, "code"));
                                    if (code == 200) {
                                        ToastUtil.showToast(ChargingBarDetailActivity.this, "评论成功");
                                        // Clearing the box fires the TextWatcher, which sets the
                                        // submit button back to the cancel label.
                                        et_comment_content.setText("");
                                        String  userid=CommonTools.getUserInfo(ChargingBarDetailActivity.this).getUserId();
                                        initData(userid, charingbarId);
                                    } else {
                                        // Any non-200 code shows the same failure toast with "400"
                                        // appended, whatever the real code was.
                                        ToastUtil.showToast(ChargingBarDetailActivity.this, "评论失败" + "400");
                                    }

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                ToastUtil.showToast(ChargingBarDetailActivity.this, "评论失败" + "");
                            }
                        });
            }
        }
    }

    /**
     * 自定义点赞
     */
    public void Like() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pid", charingbarId + "");
        params.addBodyParameter("uid", CommonTools.getUserInfo(this).getUserId());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.chargebar-server.example/api/index/pow_like", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtils.i("------请求失败-------" + e + "===========string=======" + s);
                    }
                });
    }


    /**
     * 自定义收藏
     */
    public void clecction() {
        LogUtils.i("----- 一次------");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pid", charingbarId + "");
        params.addBodyParameter("uid", CommonTools.getUserInfo(this).getUserId());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.chargebar-server.example/api/index/pow_clecction", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        String code = JsonHelper.getValue(result.result, "code");
                        if (code != null) {
                            switch (code) {
                                case "200":
                                    break;
                                case "400":
                                    break;
                                case "201":
                                    break;
                                case "401":
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtils.i("------请求失败-------" + e + "===========string=======" + s);

                    }
                });
    }

    /**
     * 初始化标题栏
     */
    public void initActionBar() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left.setImageResource(R.mipmap.icon_actionbar_back);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and restores the bottom bar before the activity is closed
                // through AppManager.
                CommonTools.hideKeyBoard(et_comment_content, ChargingBarDetailActivity.this);
                ll_comment.setVisibility(View.GONE);
                rl_commentOrJc.setVisibility(View.VISIBLE);
                AppManager.getInstance().killActivity(ChargingBarDetailActivity.this);
            }
        });

    }

    /**
     * 提交纠错
     */
    private View.OnClickListener submitClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.show();
            CommonTools.hideKeyBoard(et_comment_content, getApplicationContext());
            RequestParams params = new RequestParams();
            params.addBodyParameter("pid", charingbarId + "");
            params.addBodyParameter("uid", CommonTools.getUserInfo(getApplicationContext()).getUserId());
            params.addBodyParameter("content", errorDialog.getErrorContent());
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://www.chargebar-server.example/api/index/pow_error",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (JsonHelper.getValue(responseInfo.result, "code").equals("200")) {
                                dialog.dismiss();
                                errorDialog.dismiss();
                                errorDialog.clearErrorContent();
                            } else {
                                dialog.dismiss();
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dialog.dismiss();
                        }
                    });

        }
    };

}
