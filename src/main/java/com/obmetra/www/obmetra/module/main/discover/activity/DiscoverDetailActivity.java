/*
 * Shows the detail page of one discover item, chosen by the integer id extra, and lets the user
 * post a comment on it. onCreate wires up the action bar, the injected views and the loading
 * dialog. initData then posts the id and user id to the server, fills a DiscoverBean from the JSON
 * reply and hands it to showData, while a WebView separately loads the web page for the same item.
 * Each request path ends by dismissing the shared dialog and showing either the content scroll
 * view or the reload prompt. A successful comment submission calls initData again, so the comment
 * list is rebuilt from the server.
 */
package com.obmetra.www.obmetra.module.main.discover.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.customviews.NewListView;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.CommentListViewAdapter;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.CommentBean;
import com.obmetra.www.obmetra.module.main.discover.activity.entity.DiscoverBean;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发现详细界面
 */
public class DiscoverDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Image loader obtained in onCreate; showData uses it for the item picture and onStart resumes
     * it.
     */
    private BitmapUtils bitmapUtils;
    private TextView pageviewTv;//浏览量
    private ImageView dImage;//图片
    private TextView contentTv;//内容
    @ViewInject(R.id.discover_detail_time)
    private TextView timeTv;//时间
    @ViewInject(R.id.et_comment_content)
    private EditText et_comment;
    @ViewInject(R.id.btn_subcomment)
    private Button btn_subcomment;
    /**
     * Item id from the intent extra, defaulting to 1 when absent; sent as id with the details
     * request, as nid with a comment, and appended to the web page query.
     */
    private int discoverId;
    private CommentListViewAdapter commentadapter;
    @ViewInject(R.id.lv_comment)
    private NewListView lv_comment;
    /**
     * Replaced by a new instance on every successful details response; showData reads only this
     * field, so it must not run before the first success.
     */
    private DiscoverBean bean;
    @ViewInject(R.id.sll_content)
    private ScrollView sll_content;
    @ViewInject(R.id.tv_reload)
    private TextView tv_reload;
    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Resizing the window for the soft keyboard keeps the comment box and submit button
        // visible while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_discover_detail);
        initActionBar();
        // Injection must follow setContentView and come before initView, which sets click
        // listeners on the injected button and reload text.
        ViewUtils.inject(this);
        bitmapUtils = XBitmapHelper.getBitmapUtil(this);
        in = getIntent();
        discoverId = in.getIntExtra("id", 1);
        // initView creates and shows the loading dialog that initData's callbacks dismiss, so it
        // has to run first.
        initView();
        initData();
        initWebView();
        // The web page loads on its own, apart from the JSON request, and both use the same
        // discoverId.
        webView.loadUrl("http://www.app-server.example/api/index/newsweb?id=" + discoverId);
    }

    private void initWebView()
    {
        // Scripts may run and open windows, the page can be zoomed and is fitted to the screen
        // width, and app cache and DOM storage are turned on.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                // Downloads are not handled in the app; the URL is passed to whatever activity
                // answers ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                super.onReceivedSslError(view, handler, error);
                // Cancelling makes the load fail on any certificate error instead of going on.
                handler.cancel();//拒绝无效证书
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // mailto, geo and tel links go to an external app; every other URL is loaded in
                // this same WebView.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else
                {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the load was handled here, which is why the
                // else branch loads the URL itself.
                return true;
            }
        });
    }

    public void initView()
    {
        pageviewTv = (TextView) this.findViewById(R.id.discover_detail_pageview);
        dImage = (ImageView) this.findViewById(R.id.discover_detail_images);
        contentTv = (TextView) this.findViewById(R.id.discover_detail_content_tv);
        timeTv = (TextView) this.findViewById(R.id.discover_detail_time);
        //提交评论
        btn_subcomment.setOnClickListener(this);
        //tv_reload重新加载
        tv_reload.setOnClickListener(this);
        // The dialog serves as the loading indicator and is shown here before the first request
        // starts.
        dialog = new ShareBarDialog(this, R.style.transparnt_dialog);
        dialog.show();
    }

    public void showData()
    {
        bitmapUtils.display(dImage, bean.getImagePath());
        timeTv.setText(bean.getDataTime());
        pageviewTv.setText("" + bean.getPageView());
        contentTv.setText("" + bean.getContent());

        // The comment adapter is only created when there are comments; with none, the list keeps
        // whatever adapter it already had.
        if (bean.getCommentBeans().size() > 0)
        {
            // 添加列表
            commentadapter = new CommentListViewAdapter(this);
            commentadapter.setDataToAdapter(bean.getCommentBeans());
            lv_comment.setAdapter(commentadapter);
        }
        // Titles over 8 characters are cut to their first 8 plus three dots, e.g. a 12-character
        // title shows as 8 characters followed by "..."; shorter titles are shown whole.
        tv_title.setText(bean.getTitle().length() > 8 ? bean.getTitle().substring(0, 8) + "..." : bean.getTitle());
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Resumes image loading each time the activity becomes visible again.
        if (bitmapUtils != null)
        {
            bitmapUtils.resume();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_reload://重新加载
                // Hides the prompt and shows the dialog again before retrying, matching the state
                // at first launch.
                tv_reload.setVisibility(View.GONE);
                dialog.show();
                initData();
                break;
            case R.id.btn_subcomment://提交评论
                String commentContent = et_comment.getText().toString();
                // Only an empty string is rejected; a comment made only of spaces is still sent.
                if (TextUtils.isEmpty(commentContent))
                {
                    ToastUtil.showToast(this, "评论不能为空");
                } else
                {
                    submitComment(commentContent);
                }
                break;
        }
    }

    //开启网络数据请求
    public void initData()
    {
        // Posts id and user id; the reply is read as an object with code and data, where data
        // holds a news object and an optional review array.
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("id", "" + discoverId);
        rp.addBodyParameter("uid", CommonTools.getUserID(this));
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/api/index/news_details", rp, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                String code = JsonHelper.getValue(responseInfo.result, "code");
                // Only code 200 counts as success; a missing code takes the else branch and shows
                // the reload prompt.
                if (code != null && code.equals("200"))
                {
                    String news = JsonHelper.getValue(JsonHelper.getValue(responseInfo.result, "data"), "news");
                    bean = new DiscoverBean();
                    String pageview = JsonHelper.getValue(news, "view");
                    // An absent or empty view count becomes 0, otherwise the string is parsed,
                    // e.g. "35" gives 35.
                    bean.setPageView(pageview == null || pageview.equals("") ? 0 : Integer.valueOf(pageview));
                    bean.setContent(JsonHelper.getValue(news, "content"));
                    bean.setTitle(JsonHelper.getValue(news, "title"));
                    // The raw time value is parsed as a long and formatted as month/day
                    // hour:minute for display.
                    String timestamp = CommonTools.TimeStampString("MM/dd HH:mm", Long.valueOf(JsonHelper.getValue(news, "time")));
                    bean.setDataTime(timestamp);
                    // The img value is a path under the server root, so the base address is put in
                    // front of it.
                    bean.setImagePath("http://www.app-server.example/" + JsonHelper.getValue(news, "img"));
                    String comment = JsonHelper.getValue(JsonHelper.getValue(responseInfo.result, "data"), "review");
                    // Comments are parsed only when a review value is present and not empty; each
                    // array element supplies nickname, content and time.
                    if (comment != null && comment.length() > 0)
                    {
                        List<CommentBean> commentbeans = new ArrayList<>();
                        try
                        {
                            JSONArray array = new JSONArray(comment);
                            for (int i = 0; i < array.length(); i++)
                            {
                                CommentBean commentbean = new CommentBean();
                                commentbean.setCommentuser(array.getJSONObject(i).getString("nickname"));
                                commentbean.setCommentContent(array.getJSONObject(i).getString("content"));
                                commentbean.setCommentTime(array.getJSONObject(i).getString("time"));
                                commentbeans.add(commentbean);
                            }
                        } catch (JSONException e)
                        {
                            // On a parse error the entries read so far are kept and still stored
                            // below, while the reload prompt is also shown.
                            e.printStackTrace();
                            dialog.dismiss();
                            tv_reload.setVisibility(View.VISIBLE);
                        }
                        bean.setCommentBeans(commentbeans);
                    }
                    showData();
                    // The content view is shown only after showData has filled it.
                    sll_content.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                } else
                {
                    tv_reload.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                // Network failures end the same way as a non-200 reply: the dialog closes and the
                // reload prompt appears.
                tv_reload.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
    }

    /**
     * @param commentContent 评论内容
     */

    private void submitComment(String commentContent)
    {
        // Posts the item id as nid together with the user id and the comment text.
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("nid", "" + discoverId);
        rp.addBodyParameter("uid", CommonTools.getUserID(this));
        rp.addBodyParameter("content", commentContent);
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/api/index/news_review", rp, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // Comparing from the literal side also treats a missing code as failure.
                if ("200".equals(JsonHelper.getValue(responseInfo.result, "code")))
                {
                    ToastUtil.showToast(getApplicationContext(), "评论成功");
                    // Reloading the details rebuilds the comment list, so the new comment appears
                    // as the server stored it; the input is then cleared and the keyboard hidden.
                    initData();
                    et_comment.setText("");
                    CommonTools.hideKeyBoard(et_comment, getApplicationContext());
                } else
                {
                    ToastUtil.showToast(getApplicationContext(), "评论失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                ToastUtil.showToast(getApplicationContext(), "评论失败");
            }
        });
    }

    //_______________________________公共的ActionBar__________________________________________________
    private Intent in = null;
    /**
     * Back button of the shared action bar; initActionBar gives it the back icon.
     */
    private ImageView iv_left;

    /**
     * Shown while a details request runs and dismissed in every callback branch.
     */
    private ShareBarDialog dialog = null;

    /**
     * Receives the item title, shortened by showData.
     */
    private TextView tv_title;

    /**
     * Must run after setContentView, since it looks up the action bar views by id.
     */
    public void initActionBar()
    {
        iv_left = (ImageView) this.findViewById(R.id.iv_left);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        iv_left.setImageResource(R.mipmap.icon_actionbar_back);
        iv_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes this activity through AppManager.
                AppManager.getInstance().killActivity(DiscoverDetailActivity.this);
            }
        });
    }
}
