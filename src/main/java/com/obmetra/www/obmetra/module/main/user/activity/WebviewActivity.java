/*
 * Shows one web page inside the app. The action bar title comes from the "actionBarName" extra and
 * the address from the "url" extra. Links tapped on the page keep loading in the same view, and
 * the back icon closes the screen through the app's activity manager.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;

//网页: 联系我们, 使用协议, 官方网站, 帮助指南
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initActionBar(getIntent().getStringExtra("actionBarName"), R.mipmap.icon_actionbar_back, -1, this);
        // Fills the @ViewInject fields, so it must run after setContentView; webView stays null
        // until it does.
        ViewUtils.inject(this);
        webView.getSettings().setJavaScriptEnabled(true);
        //链接在本页内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Loading the address here and returning true keeps navigation in this WebView
                // instead of handing it to another app.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
        }
    }
}
