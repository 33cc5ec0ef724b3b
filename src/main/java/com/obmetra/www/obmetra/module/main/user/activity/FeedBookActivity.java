/*
 * Collects feedback text, shows how many of 400 characters remain while the user types, and posts
 * the text with the stored user id. A submit click with empty content is rejected locally. Code
 * 200 shows a thank-you toast and closes the screen; any other code, a missing code or a failed
 * request shows a failure toast.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;

//意见反馈
public class FeedBookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows 400 minus the current content length.
     */
    @ViewInject(R.id.tv_size)
    private TextView tv_size;
    //反馈内容
    @ViewInject(R.id.et_feedBook_content)
    private EditText et_feedBook_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_book);
        //初始化ActionBar
        initActionBar("意见反馈", R.mipmap.icon_actionbar_back,0, this);
        //ViewUtils注解
        ViewUtils.inject(this);
        // Must run after ViewUtils.inject, because et_feedBook_content is only set by the
        // injection.
        bindListener();
    }


    public void bindListener(){
        //给反馈内容的EditText设置文本变化监听
        et_feedBook_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 25 characters gives 375. The value is not clamped, so 410
                // characters would show -10.
                int size = 400 -et_feedBook_content.getText().length();
                tv_size.setText(size + "");
            }
        });

    }


    @OnClick(R.id.btn_submit)
    private void btnSubmitClick(View v){
        // TextUtils.isEmpty is true only for zero length, so text made only of spaces counts as
        // content and is sent.
        if (TextUtils.isEmpty(et_feedBook_content.getText())){
            ToastUtil.showToast(this,"反馈内容不能为空");
        }else {
            SubMitFeedBook();
        }
    }

    /**
     * A new HttpUtils is made on each submit, and the request runs asynchronously.
     */
    private void SubMitFeedBook() {
        RequestParams requestParams = new RequestParams();
        // The user id comes from the stored user info, and the content is sent as a plain string.
        requestParams.addBodyParameter("uid", CommonTools.getUserInfo(this).getUserId());
        requestParams.addBodyParameter("content", et_feedBook_content.getText()+"");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/api/index/opinion", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resultState = JsonHelper.getValue(responseInfo.result, "code");

                // Putting the literal first keeps a missing code from throwing and sends it to the
                // failure branch.
                if ("200".equals(resultState)) {
                    ToastUtil.showToast(getApplicationContext(), "反馈成功,您的反馈我们会认真处理!");
                    AppManager.getInstance().killActivity(FeedBookActivity.this);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "反馈失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(getApplicationContext(), "反馈失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the action bar's left icon is handled; it closes the screen through AppManager.
        switch (v.getId()){
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
        }
    }
}
