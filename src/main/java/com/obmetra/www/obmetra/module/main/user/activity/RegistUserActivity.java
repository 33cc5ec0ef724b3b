/*
 * Registers a new account by phone number, verification code and password. Tapping bt_getAuth_code
 * checks the number, starts a 60-second countdown that locks the button, and POSTs "uname" to the
 * reg endpoint through Volley. A "200" reply stores the server's "yzm" value in verifyCode.
 * Tapping bt_register hides the keyboard, checks the number again and runs RegisterVerify, which
 * compares the typed code with verifyCode on the device. Only then does registerRequest send
 * "uname", "upwd" and "jpushid", save the returned user, mark the app as logged in and close the
 * screen. registerRequest reuses the queue that getVerify set, and it is reachable only after a
 * code reply has arrived, so that queue is always set by then.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.appmanager.BaseApplication;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.UserBean;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.obmetra.www.obmetra.utils.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegistUserActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_user_name)
    private EditText et_user_name;
    @ViewInject(R.id.et_auth_code)
    private EditText et_auth_code;
    @ViewInject(R.id.et_user_password)
    private EditText et_user_password;
    @ViewInject(R.id.bt_getAuth_code)
    private Button bt_getAuth_code;
    @ViewInject(R.id.bt_register)
    private Button bt_register;


    /**
     * Assigned in getVerify and reused by registerRequest.
     */
    private RequestQueue queue = null;
    /**
     * Stays null until a "200" code reply arrives. RegisterVerify compares the typed text with it
     * using equals, which is false for null, so registration cannot start before a code has been
     * received.
     */
    private String verifyCode = null;

    /**
     * Rebuilt for each code request; the anonymous request's getParams reads this map.
     */
    private Map<String, String> parms = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_user);
        initActionBar("注册", R.mipmap.icon_actionbar_back, -1, this);
        ViewUtils.inject(this);
        bindListener();
    }

    public void bindListener() {
        bt_getAuth_code.setOnClickListener(this);
        bt_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.bt_register:
                // Hides the keyboard only when a focused view with a window token exists, so
                // neither call is made on null.
                if (getCurrentFocus() != null && (getCurrentFocus().getWindowToken() != null)) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                }
                String userName = et_user_name.getText().toString();
                String code = et_auth_code.getText().toString();
                String pwd = et_user_password.getText().toString();

                //判断手机号验证
                if (!CommonTools.isPhoneNumberValid(this, et_user_name.getText().toString())) {
                    ToastUtil.showToast(this, "手机号错误");
                    // An invalid number stops here: no request is sent and the button stays
                    // enabled.
                    break;
                }

                // The button is relabelled and disabled only when the checks pass, which blocks
                // double submission; both the response and error paths of registerRequest enable
                // it again.
                if (RegisterVerify(userName, code, pwd)) {
                    registerRequest(userName, pwd);
                    bt_register.setText("正在注册请稍后....");
                    bt_register.setEnabled(false);
                }
                break;
            case R.id.bt_getAuth_code:
                //判断手机号验证
              if (CommonTools.isPhoneNumberValid(this, et_user_name.getText().toString())) {
                  // 60000 ms in 1000 ms steps. With 45500 ms left, for example, the label reads
                  // "45秒重新获取". The timer starts before the request is sent, so even a failed
                  // request keeps the button locked until onFinish.
                  TimeCount  tc = new TimeCount(60000, 1000);
                    tc.start();
                    parms = new HashMap<>();
                    parms.put("uname", et_user_name.getText().toString());
                    getVerify(parms);
                }
                break;
        }
    }


    /**
     * 获取验证码
     *
     * @param parms:传入手机号
     */
    public void getVerify(final Map<String, String> parms) {
        // Also stores the queue in the field for registerRequest.
        queue = VolleyHelper.getQueue(getApplicationContext());
        // Only "uname" is sent here; registerRequest POSTs to the same address but also sends
        // "upwd" and "jpushid".
        StringRequest stringRequest = new StringRequest(VolleyHelper.POST, "https://www.app-server.example/api/index/reg", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String code = JsonHelper.getValue(response, "code");
                LogUtils.i("-----response code-------" + code);
                // When getValue returns null, nothing is shown and verifyCode is unchanged.
                if (code != null) {
                    if (code.equals("403"))
                        ToastUtil.showToast(RegistUserActivity.this.getApplicationContext(), "手机号已经被注册");
                    else if (code.equals("400")) {
                        ToastUtil.showToast(RegistUserActivity.this.getApplicationContext(), "获取验证码失败");
                    } else if (code.equals("200")) {
                        Map<String, Object> data = JsonHelper.jsonStringToMap(response, new String[]{"code", "message", "data"}, null);
                        // Each successful reply overwrites verifyCode, so only the latest code
                        // passes RegisterVerify.
                        verifyCode = JsonHelper.getValue(data.get("data").toString(), "yzm");
                        LogUtils.i("-------verifyCode received-------");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showToast(RegistUserActivity.this.getApplicationContext(), "获取验证失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form-encoded POST body.
                return parms;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * 校验用户输入
     *
     * @return true：验证成功 false： 验证失败
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean RegisterVerify(String phoneNumber, String code, String pwd) {

        // The checks run in a fixed order, and only the first failure is reported. For example, a
        // filled phone field with an empty code and an empty password shows "验证码不能为空" only.
        boolean result = false;
        if (phoneNumber.isEmpty()) {
            ToastUtil.showToast(this, "手机号码不能为空");
        } else if (code.isEmpty()) {
            ToastUtil.showToast(this, "验证码不能为空");
        } else if (!code.equals(verifyCode)) {
            ToastUtil.showToast(this, "验证码错误");
        } else if (pwd.isEmpty()) {
            ToastUtil.showToast(this, "密码不能为空");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 注册请求
     */
    public void registerRequest(String phoneNumber, String pwd) {
        // This local map shadows the field, so a code request made later cannot change the
        // parameters of this registration.
        final Map<String, String> parms = new HashMap<String, String>();
        parms.put("uname", phoneNumber);
        parms.put("upwd", pwd);
        // The push id comes from BaseApplication.android_id.
        parms.put("jpushid", BaseApplication.android_id);
        StringRequest sr = new StringRequest(VolleyHelper.POST, "https://www.app-server.example/api/index/reg", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String code = JsonHelper.getValue(response, "code");
                if (code != null && "200".equals(code)) {
                    try {
                        // A JSONException from here on is only printed: the user is not saved, but
                        // the success steps after the try block still run.
                        JSONObject obj = new JSONObject(JsonHelper.getValue(response, "data"));

                        UserBean userBean = new UserBean();
                        userBean.setUserId(obj.getString("id"));
                        userBean.setUserName(obj.getString("uname"));
                        userBean.setNickName(obj.getString("nickname"));
                        userBean.setSignature(obj.getString("sign"));
                        // "1" maps to 男; any other value maps to 女.
                        userBean.setSex("1".equals(obj.getString("sex")) ? "男" : "女");
                        userBean.setCharge(obj.getString("charge"));
                        userBean.setModels(obj.getString("models"));
                        userBean.setLogintype(obj.getString("logintype"));
                        CommonTools.UpdateUserInfo(userBean, RegistUserActivity.this.getApplicationContext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bt_register.setText("注册成功");
                    bt_register.setEnabled(true);
                    // Marks the app as logged in before closing, so the next screen sees the new
                    // session.
                    CommonTools.setIsLogin(RegistUserActivity.this.getApplicationContext(), true);
                    AppManager.getInstance().killActivity(RegistUserActivity.this);
                } else {
                    // Any code other than "200", including a missing one, restores the label and
                    // shows "注册失败".
                    bt_register.setText("注册");
                    bt_register.setEnabled(true);
                    ToastUtil.showToast(RegistUserActivity.this.getApplicationContext(), "注册失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error resets the button in the same way as a failed registration.
                bt_register.setText("注册");
                bt_register.setEnabled(true);
                ToastUtil.showToast(RegistUserActivity.this.getApplicationContext(), "注册失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parms;
            }
        };
        queue.add(sr);

    }

    /*倒计时*/
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Sets both clickable and enabled and restores the background, so a new code can be
            // requested.
            bt_getAuth_code.setText("重新获取");
            bt_getAuth_code.setClickable(true);
            bt_getAuth_code.setEnabled(true);
            bt_getAuth_code.setBackgroundColor(Color.parseColor("#296DAB"));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick applies the disabled state and background again and shows the whole
            // seconds left.
            bt_getAuth_code.setBackgroundColor(Color.parseColor("#999999"));
            bt_getAuth_code.setEnabled(false);
            bt_getAuth_code.setText(millisUntilFinished / 1000 + "秒重新获取");
        }
    }
}
