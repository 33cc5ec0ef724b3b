/*
 * Acts as the screen the WeChat SDK opens to deliver sign-in and payment answers. onCreate shows a
 * transparent full-screen view, builds the IWXAPI instance and hands it the launching intent;
 * later intents arrive through onNewIntent and take the same path. The SDK decodes each intent and
 * calls onReq for requests sent from WeChat or onResp for answers. onResp then forwards a sign-in
 * code to LoginActivity, shows a toast or a payment dialog, and decides whether the activity
 * closes.
 */
package com.obmetra.www.obmetra.wxapi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.module.main.user.activity.entity.WxTokenBean;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @describe 处理微信授权和微信支付
 *
 */


public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Created in initViews before any intent is handled; onNewIntent relies on it being set, so
     * onCreate must run first.
     */
    private IWXAPI iwxapi;
    private ProgressDialog progressDialog;
    private String access_token,openid;
    private Gson gson;
    private WxTokenBean wxTokenBean;
    private Resources resources;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    public void initViews(){
        View view = new View(this);
        resources = this.getResources();
        // serializeNulls makes this Gson write null fields as JSON null instead of leaving them
        // out.
        gson = new GsonBuilder().serializeNulls().create();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        int transparentColor = getResources().getColor(R.color.transparent);
        view.setBackgroundColor(transparentColor);
        //把view 设置为透明

        setContentView(view);
        // The final true asks the SDK to check the app signature when verifying intents.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Decodes the intent that started the activity and calls back onReq or onResp on this
        // handler.
        iwxapi.handleIntent(getIntent(), this);

    }
    private void handleIntent(Intent intent){

        // Rebuilds the sign-in answer from the intent extras; the branches below log the code for
        // OK, denied and cancelled answers and errStr for anything else.
        SendAuth.Resp sendAuthResp = new SendAuth.Resp(intent.getExtras());
        if (sendAuthResp.errCode == BaseResp.ErrCode.ERR_OK) {
            progressDialog.show();
            LogUtils.e(sendAuthResp.code);
        } else if(sendAuthResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED){
            LogUtils.e(sendAuthResp.code);
        }else if(sendAuthResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
            LogUtils.e(sendAuthResp.code);
        }
        else{
            LogUtils.e(sendAuthResp.errStr);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns this newest one rather than the
        // launching intent.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);//必须调用，不然微信不会调用onResp
    }

    @Override
    public void onReq(BaseReq baseReq) {//微信发送的请求将回调到onReq方法
        LogUtils.i("on req" + baseReq.openId + "   xxx" + baseReq.transaction);
    }

    /**
     * Only ERR_OK of a sign-in hands the auth code to LoginActivity, with this activity as context, and then
     * closes. Denied, cancelled and communication errors of a sign-in show a toast and close; other error
     * codes, and pay answers, leave the activity open.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        //发起微信请求，請求的回调信息含在BaseResp里面，通过BaseResp的getType来获取请求类型
        LogUtils.i("wx  onResp  ....." + baseResp.errStr);
        // The instanceof test guards the cast below, so an OK answer of another type, such as a
        // payment, falls through to the later checks.
        if (baseResp.errCode==BaseResp.ErrCode.ERR_OK && baseResp instanceof SendAuth.Resp){
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
            LoginActivity.getAccessTokenByWX(sendAuthResp.code,WXEntryActivity.this);
            finish();
        }else if (baseResp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
             if (baseResp.errCode==BaseResp.ErrCode.ERR_AUTH_DENIED){
                 ToastUtil.showToast(WXEntryActivity.this,"用户拒绝授权！");// 用户拒绝授权
                 finish();
             }else if (baseResp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
                 ToastUtil.showToast(WXEntryActivity.this,"用户取消授权");
                 finish();
            }else if (baseResp.errCode==BaseResp.ErrCode.ERR_COMM){
                ToastUtil.showToast(WXEntryActivity.this,"授权错误");
                 finish();
            }
        }

        // Runs for every pay answer whatever its errCode; the format argument is errStr joined to
        // ";code=" and the errCode, and a null errStr is written as the text null.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_tip);
            builder.setMessage(getString(R.string.pay_result_callback_msg, baseResp.errStr +";code=" + String.valueOf(baseResp.errCode)));
            builder.show();
        }
    }


}
