/*
 * Lets the signed-in user change their password by checking three input fields on the device, then
 * posting the old and new password with the stored user name and showing a message chosen by the
 * server's reply code. A click on the submit button runs isNUll first, which stores the field
 * values in pwd and newPwd; EditUserPwd reads those fields, so it must only run after a check that
 * passed. A link opens ModifyThePwd for a forgotten password, and the action bar's left icon
 * closes the screen through AppManager.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;

public class EditUserPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in onCreate and reused for every submit.
     */
    private HttpUtils httpUtils;

    @ViewInject(R.id.tv_forget_password)
    private TextView tv_forget_password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ViewUtils.inject, or the annotated fields and click
        // handlers would find no views.
        setContentView(R.layout.activity_edit_userpwd);
        //初始化ActionBar
        initActionBar("修改密码", R.mipmap.icon_actionbar_back, -1, this);
        //查找View，注解
        ViewUtils.inject(this);
        httpUtils = new HttpUtils();
    }

    @ViewInject(R.id.bt_modify_the_pwd)
    private Button bt_modify_the_pwd;
    //忘记密码
    @OnClick(R.id.tv_forget_password)
    private void ForGetPwdClick(View v){
        Intent intent = new Intent(EditUserPwdActivity.this,ModifyThePwd.class);
        CommonTools.startActivityWithSimpleAnimation(EditUserPwdActivity.this,intent);
    }

    @OnClick(R.id.bt_modify_the_pwd)
    private void modifyPwd(View v){
        // The request is sent only when every check passes; otherwise isNUll has already shown the
        // reason.
        if (isNUll()){
            EditUserPwd();
        }
    }

    @ViewInject(R.id.et_password)
    private EditText ed_password;
    @ViewInject(R.id.et_new_password)
    private EditText et_new_password;
    @ViewInject(R.id.et_repeat_password)
    private EditText et_repeat_password;

    private String pwd;
    private String newPwd;
    private String repeatPwd;

    /**
     * Returns true only when all three fields are non-empty and the new password equals the
     * repeated one. Checks run in order, so only the first failure is shown: an empty old password
     * with mismatched new ones shows only the empty-password toast. It also caches the texts in
     * pwd, newPwd and repeatPwd, and appending "" turns each Editable into a String.
     */
    public boolean isNUll(){
        boolean isTrue = false;
        pwd = ed_password.getText()+"";
        newPwd = et_new_password.getText()+"";
        repeatPwd = et_repeat_password.getText()+"";
        if (pwd.isEmpty()){
           ToastUtil.showToast(this,"密码不能为空");
        }else if (newPwd.isEmpty()){
            ToastUtil.showToast(this,"新密码不能为空");
        }else if (repeatPwd.isEmpty()){
            ToastUtil.showToast(this,"重复密码不能为空");
        }else if (!newPwd.equals(repeatPwd)){
            // Exact, case-sensitive match; the old password is never compared with the new one.
            ToastUtil.showToast(this,"两次密码不一致");
        }else {
            isTrue=true;
        }
        return isTrue;
    }

    /**
     * Sends the request asynchronously and returns at once; the outcome arrives in the callback.
     */
    public void EditUserPwd(){
        RequestParams params = new RequestParams();
        // repeatPwd is not sent; only the user name, the old password and the new password go to
        // the server.
        params.addBodyParameter("uname",CommonTools.getUserInfo(this).getUserName());
        params.addBodyParameter("upwd",pwd);
        params.addBodyParameter("newpwd",newPwd);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.app-server.example/api/index/edit_pwd", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("--------result-------"+responseInfo.result);
                // The reply is handled through its "code" value, read as a string.
                String code = JsonHelper.getValue(responseInfo.result,"code");
                // A missing code, or one other than 200, 400 or 401, shows nothing and leaves the
                // screen open.
                if (code!=null){
                    if (code.equals("200")){
                        ToastUtil.showToast(EditUserPwdActivity.this, "修改成功");
                        // Only code 200 closes the screen.
                        AppManager.getInstance().killActivity(EditUserPwdActivity.this);
                    }else if (code.equals("400")){
                        ToastUtil.showToast(EditUserPwdActivity.this, "密码错误");
                    }else if (code.equals("401")){
                        ToastUtil.showToast(EditUserPwdActivity.this, "修改失败");
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            // A failed request shows the same message as code 401.
            ToastUtil.showToast(EditUserPwdActivity.this, "修改失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the action bar's left icon is handled; other ids fall through.
        switch (v.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
        }
    }


}
