/*
 * Shows the current user's profile: avatar, nickname, signature, charge type, car model and sex.
 * onCreate and onRestart both read the cached UserBean from CommonTools. If one is cached, setData
 * renders it. If not, initData POSTs the user id to the user_info endpoint with xUtils HttpUtils,
 * fills a new UserBean from the reply's "data" object, saves it back with
 * CommonTools.UpdateUserInfo and then renders it. Because onRestart reloads the cache, changes
 * stored there show again when the user comes back, for example from EditPersonInfoActivity, which
 * the action bar's "编辑" item opens.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.UserBean;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人信息
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_head_image)
    private CircleImageView iv_user_head_img;
    @ViewInject(R.id.tv_my_nick_name)
    private TextView tv_my_nick_name;
    @ViewInject(R.id.tv_my_signature)
    private TextView tv_my_signature;
    @ViewInject(R.id.tv_charge_type)
    private TextView tv_charge_type;
    @ViewInject(R.id.tv_car_type)
    private TextView tv_car_type;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    /**
     * The profile currently shown; it is replaced from the cache on every create and restart.
     */
    private UserBean userBean;
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        ViewUtils.inject(this);
        // The activity is the listener, so onClick below handles both the back icon and the "编辑"
        // text.
        initActionBar("我的个人信息", R.mipmap.icon_actionbar_back, "编辑", this);
        userBean=CommonTools.getUserInfo(this);
        if (userBean == null)
            initData();
        else {
            setData();
        }
    }

    public void setData() {
        // Fetched on every setData call, so it is ready even when setData runs from the network
        // callback.
        bitmapUtils = XBitmapHelper.getBitmapUtil(this);
        // The null and length checks keep substring(0, 1) from failing on a missing or empty path.
        // Because the bean itself is rewritten, "/a.png" becomes the base address plus "/a.png"
        // once, and a later setData on the same bean does not prefix it again, since the value no
        // longer starts with "/".
        if (userBean.getHeadImage() != null && userBean.getHeadImage().length() > 0 && "/".equals(userBean.getHeadImage().substring(0, 1)))
            userBean.setHeadImage("http://www.app-server.example/" + userBean.getHeadImage());
        bitmapUtils.display(iv_user_head_img, userBean.getHeadImage());
        tv_my_nick_name.setText(userBean.getNickName());
        tv_my_signature.setText(userBean.getSignature());
        tv_charge_type.setText(userBean.getCharge());
        tv_car_type.setText(userBean.getModels());
        tv_sex.setText(userBean.getSex());
    }

    private void initData() {
        // initData is only reached with no cached user, so a fresh bean is filled here.
        if (userBean == null)
            userBean = new UserBean();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", CommonTools.getUserID(this));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/api/index/user_info", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String code = JsonHelper.getValue(responseInfo.result, "code");
                // Any other code, or a missing one, ends the callback silently with nothing shown
                // or saved.
                if (code != null && code.equals("200")) {


                    String data = JsonHelper.getValue(responseInfo.result, "data");
                    try {
                        JSONObject obj = new JSONObject(data);
                        // The sex field "1" shows as 男; any other value shows as 女.
                        userBean.setSex(obj.getString("sex").equals("1") ? "男" : "女");
                        // The image path is always prefixed here, and the result no longer starts
                        // with "/", so setData leaves it as is.
                        userBean.setHeadImage("http://www.app-server.example/" + obj.getString("img"));
                        userBean.setUserName(obj.getString("uname"));
                        userBean.setNickName(obj.getString("nickname"));
                        userBean.setModels(obj.getString("models"));
                        userBean.setCharge(obj.getString("charge"));
                        userBean.setSignature(obj.getString("sign"));
                        userBean.setLogintype(obj.getString("logintype"));
                        // Caching the bean lets the next onCreate or onRestart render it without
                        // another request.
                        CommonTools.UpdateUserInfo(userBean, PersonInfoActivity.this.getApplicationContext());
                        setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP failure only shows a "请求失败" toast; the screen stays empty.
                ToastUtil.showToast(PersonInfoActivity.this, "请求失败");
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.tv_right:
                CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, EditPersonInfoActivity.class));
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereads the cache so profile changes made while this screen was hidden are shown.
        userBean=CommonTools.getUserInfo(this);
        if (userBean == null)
            initData();
        else {
            setData();
        }
    }
}
