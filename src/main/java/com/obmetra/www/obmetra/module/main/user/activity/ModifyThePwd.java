/*
 * Password reset screen. The user enters a phone number and taps to request a verification code;
 * the server's reply carries the code in data.yzm, which is stored in auth_code. TimeCount greys
 * out and locks the request button for 60 seconds, showing the seconds left. On submit, isNUll
 * checks the fields and compares the typed code with auth_code, and only then are the phone and
 * new password posted to the same endpoint.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 描述：修改密码
 */
public class ModifyThePwd extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_new_password)
    private EditText et_new_password;
    @ViewInject(R.id.et_repeat_password)
    private EditText et_repeat_password;
    @ViewInject(R.id.et_user_phone)
    private EditText et_user_phone;
    @ViewInject(R.id.bt_modify_the_pwd)
    private Button bt_modify_the_pwd;
    @ViewInject(R.id.bt_getAuth_code)
    private Button bt_getAuth_code;
    @ViewInject(R.id.et_auth_code)
    private EditText et_auth_code;


    /**
     * Created in onCreate, started on each valid code request and cancelled in onDestroy so no
     * tick updates the button after the screen is gone.
     */
    private TimeCount timeCount;

    private String newPwd;
    private String repeatPwd;
    private String phone;
    /**
     * Filled only by a 200 reply. Because isNUll first rejects an empty typed code, a typed code
     * can only match after a successful request.
     */
    private String auth_code ="";


    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifythepwd);
        initActionBar("忘记密码", R.mipmap.icon_actionbar_back, -1, this);

        ViewUtils.inject(this);
        httpUtils = new HttpUtils();
        //设置计时器的时间
        timeCount = new TimeCount(60000, 1000); //1分钟
    }

    //点击获取验证码
    @OnClick(R.id.bt_getAuth_code)
    private void GetAuth(View view){

        // Concatenating turns the Editable into a String for the checks below.
        phone =""+et_user_phone.getText();
        if("".equals(phone) || phone == null){
            ToastUtil.showToast(this,"手机号码不能为空");
        }else if(!CommonTools.isPhoneNumberValid(this,phone)){
            ToastUtil.showToast(this,"手机格式不正确");
        }else{
            // The countdown starts before the reply arrives, so the button stays locked even if
            // sending fails.
            timeCount.start();

            RequestParams params = new RequestParams();
            params.addBodyParameter("uname", phone);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/api/index/forgot_pwd", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                    String code  =JsonHelper.getValue(objectResponseInfo.result, "code");
                    LogUtils.i("------result code-----"+code);
                    if(code!=null){
                        if("200".equals(code)){
                            ToastUtil.showToast(ModifyThePwd.this, "发送成功");
                            String data  =JsonHelper.getValue(objectResponseInfo.result, "data");
                            auth_code = JsonHelper.getValue(data, "yzm");

                        }
                        // Code 403 means the phone is not a known user; any other non-null code
                        // besides 200 and 403 shows nothing.
                        if("403".equals(code)){
                            ToastUtil.showToast(ModifyThePwd.this, "用户不存在");
                        }
                    }else{
                        ToastUtil.showToast(ModifyThePwd.this, "发送失败");
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showToast(ModifyThePwd.this, "发送失败");
                }
            });
        }

    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast. For example, a
     * matching code with new "a" and repeat "b" toasts the mismatch and returns false. It also
     * caches phone, newPwd and repeatPwd for UpdateUserPwd.
     */
    public boolean isNUll(){
        boolean valid =false;
        phone = ""+et_user_phone.getText();
        newPwd = ""+et_new_password.getText();
        repeatPwd = ""+et_repeat_password.getText();
        if("".equals(phone)) {
            ToastUtil.showToast(this, "手机号码不能为空");
        }else if((""+et_auth_code.getText()).isEmpty()){
            ToastUtil.showToast(this, "验证码不能为空");
        }else if(!auth_code.equals(""+et_auth_code.getText())){
            ToastUtil.showToast(this,"验证码不正确");
        }else if("".equals(newPwd)) {
            ToastUtil.showToast(this, "新密码不能为空");
        }else if ("".equals(repeatPwd)) {
            ToastUtil.showToast(this, "重复密码不能为空");
        } else if (!newPwd.equals(repeatPwd)) {
            ToastUtil.showToast(this, "两次密码不一致");
        }else{
            valid = true;
        }
        return valid;
    }

    @OnClick(R.id.bt_modify_the_pwd)
    private void UpdateUserPwd(View view){
        if(isNUll()){

            RequestParams params = new RequestParams();
            params.addBodyParameter("uname", phone);
            // After isNUll passes, repeatPwd equals newPwd, so either one could be sent.
            params.addBodyParameter("upwd", repeatPwd);
            // Same endpoint as the code request, but this time the upwd field is added.
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/api/index/forgot_pwd", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                    String code  =JsonHelper.getValue(objectResponseInfo.result, "code");
                    LogUtils.i("------result-----"+objectResponseInfo.result);
                    if(code!=null){
                        if("200".equals(code)){
                            ToastUtil.showToast(ModifyThePwd.this, "修改成功");
                            // A successful change closes this screen.
                            AppManager.getInstance().killActivity(ModifyThePwd.this);
                        }
                        if("400".equals(code)){
                            ToastUtil.showToast(ModifyThePwd.this, "修改失败");
                        }
                    }else{
                        ToastUtil.showToast(ModifyThePwd.this, "修改失败");
                    }

                }
                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showToast(ModifyThePwd.this, "修改失败");
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left: {
                AppManager.getInstance().killActivity(this);
                break;
            }
        }

    }
    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        /**
         * onCreate passes 60000 ms with a 1000 ms step. onTick uses integer division, so 59400 ms
         * left shows as 59.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the text, clickability and colour that onTick changed.
            bt_getAuth_code.setText("重新获取");
            bt_getAuth_code.setClickable(true);
            bt_getAuth_code.setBackgroundColor(Color.parseColor("#296DAB"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Every tick sets the grey colour and disables the button again, so it stays locked
            // for the whole minute.
            bt_getAuth_code.setBackgroundColor(Color.parseColor("#999999"));
            bt_getAuth_code.setClickable(false);
            bt_getAuth_code.setText(millisUntilFinished / 1000 + "秒重新获取");
        }
    }
}
