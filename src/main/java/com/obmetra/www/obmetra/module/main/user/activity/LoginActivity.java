/*
 * Logs a user in either with a phone number and password or with WeChat. Both paths end in the
 * static login method. It posts to the app server and, on code 200, builds a UserBean from the
 * data object. It then saves the profile and the logged-in flag through CommonTools and finishes
 * the page held in the static current field. The WeChat path starts in wxLoginClick, which sends
 * an auth request. The code that comes back is given to the static getAccessTokenByWX, which
 * trades it for openid and access_token before calling login.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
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
import com.obmetra.www.obmetra.appmanager.BaseApplication;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.UserBean;
import com.obmetra.www.obmetra.module.main.user.activity.entity.WxTokenBean;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

//登录
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same id is used to create the WeChat API, to register the app and in the token request.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    //正在显示的登录页, 微信登录成功后关闭
    private static LoginActivity current;

    /**
     * Filled by ViewUtils.inject in onCreate; the fields are null before that call.
     */
    @ViewInject(R.id.et_user_name)
    private EditText et_user_name;
    @ViewInject(R.id.et_user_password)
    private EditText et_user_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initActionBar("登录", R.mipmap.icon_actionbar_back, -1, this);
        // Runs after setContentView so the annotated fields and @OnClick handlers bind to the
        // inflated views.
        ViewUtils.inject(this);
        // A static reference that lets the static login callback close this page. A newer
        // LoginActivity replaces it.
        current = this;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //注册成功后已登录, 回到登录页时关闭
        if (CommonTools.getIsLogin(this)) AppManager.getInstance().killActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points at this instance, so destroying an older page does
        // not drop a newer page's reference.
        if (current == this) current = null;
    }

    @OnClick(R.id.bt_login)
    private void loginClick(View v) {
        String phone = et_user_name.getText().toString();
        String pwd = et_user_password.getText().toString();
        // Only emptiness is checked here and formats are left to the server. The phone is checked
        // first, so when both fields are empty only the phone message appears.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "手机号码不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, "密码不能为空");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("uname", phone);
            params.addBodyParameter("upwd", pwd);
            // The device's ANDROID_ID, set in BaseApplication.onCreate, is sent as jpushid.
            params.addBodyParameter("jpushid", BaseApplication.android_id);
            // The application context lets the callbacks show toasts after this activity has gone.
            login("https://www.app-server.example/api/index/login", params, getApplicationContext());
        }
    }

    @OnClick(R.id.tv_register)
    private void registerClick(View v) {
        CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, RegistUserActivity.class));
    }

    @OnClick(R.id.tv_forget_password)
    private void forgetPasswordClick(View v) {
        CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, ModifyThePwd.class));
    }

    @OnClick(R.id.tv_wx_login)
    private void wxLoginClick(View v) {
        // Shows a toast and returns before registering or sending anything if WeChat is not
        // installed.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(this, "您尚未安装微信");
            return;
        }
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat sends state back with its reply, which lets the receiver match the reply to this
        // request.
        req.state = "obmetra_login";
        api.sendReq(req);
    }

    /**
     * 微信授权返回的code换取access_token, 再登录服务器
     */
    public static void getAccessTokenByWX(String code, Context context) {
        // The response arrives later, so only the application context is kept rather than the
        // calling screen.
        final Context appContext = context.getApplicationContext();
        // Exchanges the authorization code at WeChat's OAuth2 access_token endpoint. Gson maps the
        // JSON reply onto WxTokenBean by field name.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + WX_APP_ID + "&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        WxTokenBean token = new Gson().fromJson(responseInfo.result, WxTokenBean.class);
                        // An error reply from WeChat carries no openid, and Gson returns null for
                        // an empty body; both count as failure.
                        if (token == null || token.getOpenid() == null) {
                            ToastUtil.showToast(appContext, "微信登录失败");
                            return;
                        }
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("openid", token.getOpenid());
                        params.addBodyParameter("access_token", token.getAccess_token());
                        params.addBodyParameter("jpushid", BaseApplication.android_id);
                        // The WeChat server login sends openid and access_token in place of uname
                        // and upwd, and its reply goes through the same handling in login.
                        login("http://www.app-server.example/api/index/wx_login", params, appContext);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.showToast(appContext, "微信登录失败");
                    }
                });
    }

    /**
     * Shared by both login paths. It POSTs params to url and reads the reply's code field: 200
     * means success, 400 a wrong password and 403 an unknown user. Any other code or a transport
     * error gives the generic failure toast.
     */
    private static void login(String url, RequestParams params, final Context context) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String code = JsonHelper.getValue(responseInfo.result, "code");
                if ("200".equals(code)) {
                    try {
                        // The data field is itself parsed as a JSON object. getString throws
                        // JSONException if any of the nine keys is missing, and because saving
                        // comes after all the reads, nothing is stored in that case.
                        JSONObject obj = new JSONObject(JsonHelper.getValue(responseInfo.result, "data"));
                        UserBean userBean = new UserBean();
                        userBean.setUserId(obj.getString("id"));
                        userBean.setUserName(obj.getString("uname"));
                        userBean.setNickName(obj.getString("nickname"));
                        userBean.setHeadImage(obj.getString("img"));
                        // A server sex code of "1" becomes 男, and any other value, including an
                        // empty one, becomes 女.
                        userBean.setSex("1".equals(obj.getString("sex")) ? "男" : "女");
                        userBean.setSignature(obj.getString("sign"));
                        userBean.setCharge(obj.getString("charge"));
                        userBean.setModels(obj.getString("models"));
                        userBean.setLogintype(obj.getString("logintype"));
                        // The profile is saved before the logged-in flag is set, so anything that
                        // sees the flag finds the profile already stored.
                        CommonTools.UpdateUserInfo(userBean, context);
                        CommonTools.setIsLogin(context, true);
                        ToastUtil.showToast(context, "登录成功");
                        // Closes the page held in current. If that page was already destroyed,
                        // current is null and killActivity ignores the call.
                        AppManager.getInstance().killActivity(current);
                    } catch (JSONException e) {
                        ToastUtil.showToast(context, "登录失败");
                    }
                } else if ("400".equals(code)) {
                    ToastUtil.showToast(context, "密码错误");
                } else if ("403".equals(code)) {
                    ToastUtil.showToast(context, "用户不存在");
                } else {
                    ToastUtil.showToast(context, "登录失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP errors show the same message as an unknown code.
                ToastUtil.showToast(context, "登录失败");
            }
        });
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
