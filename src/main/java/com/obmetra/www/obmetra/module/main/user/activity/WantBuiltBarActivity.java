/*
 * Lets a logged-in user apply to have a charging pile built. On creation it injects the views and,
 * if the network is up, loads the pile types from the server. Only a load that returns code 200
 * builds the type drop-down and wires the submit button, so the submit view does nothing until
 * then. The purpose radio group stores its choice in use and the drop-down stores its choice in
 * chargeType. On submit, login is checked, Verify reads and checks the form into request
 * parameters, and submitInfo posts them, closing the screen when the reply code is 200.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obmetra.www.obmetra.popupwindows.MyListPopup;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.NetUtils;
import com.obmetra.www.obmetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 这个是我要建电桩的活动,继承父类,ActionBar
 */
public class WantBuiltBarActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_wantuser)
    private EditText et_wantuser;//申请人要填写的EditText
    @ViewInject(R.id.et_phone)
    private EditText et_phone;//建设者自己的电话的EditText
    @ViewInject(R.id.tv_bar_style)
    private TextView tv_bar_style;//电桩的类型的TextView
    @ViewInject(R.id.et_address)
    private EditText et_address;//建电桩的地址的EditText
    @ViewInject(R.id.iv_popup)
    private ImageView iv_popup;//下拉的图标
    @ViewInject(R.id.rg_use)
    private RadioGroup rg_use;//电桩的用途
    @ViewInject(R.id.tv_submit_info)
    private TextView tv_submit_info;//提交信息的TextView
    /**
     * Set only once, in onCreate. The drop-down click reads this stored result and does not check
     * the network again.
     */
    private boolean isnet = false;//判断网络是否连接
    private MyListPopup chargingTypePopup = null;//充电桩的类型的Popup列表,选择类型
    private String wantuser;
    private String phone;
    private String address;
    /**
     * Stays 0 until a purpose is picked, which Verify treats as no choice made.
     */
    private int use;
    /**
     * Sent as the pile value, so if the drop-down is never used, type 1 is submitted. An item
     * click replaces it with that item's id.
     */
    private int chargeType = 1;
    /**
     * Parsed pile types, one map per entry, holding the keys id, time and title.
     */
    private List<Map<String, Object>> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_built_bar);
        initActionBar("我要建电桩", R.mipmap.icon_actionbar_back, -1, this);
        // Fills every @ViewInject field. It must run before bindListeners or any other use of
        // those fields, or they are still null.
        ViewUtils.inject(this);
        if (NetUtils.isNetworkConnected(this)) {
            getChargingBarType();
            isnet = true;
        } else {
            ToastUtil.showToast(this, "网络未连接");
            isnet = false;
        }
        // Wires only the drop-down icon and the radio group. The submit view gets its listener in
        // getChargingBarType's success callback.
        bindListeners();
    }

    private void bindListeners() {

        iv_popup.setOnClickListener(this);
        rg_use.setOnCheckedChangeListener(changeListener);
    }

    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The purpose is the chosen option's place, 1 or 2. A cleared selection (checkedId -1)
            // finds no option and gives -1 + 1 = 0, which Verify rejects.
            use = group.indexOfChild(group.findViewById(checkedId)) + 1;
        }
    };
    //充电桩类型的item列表的点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Shows the picked title and keeps its id, which Verify later sends as the pile
            // parameter.
            tv_bar_style.setText(chargingTypePopup.getTitle(position));
            chargeType = chargingTypePopup.getId(position);
            chargingTypePopup.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://返回图标的点击事件
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.iv_popup://下拉的点击事件,显示充电桩的列表
                // A null popup means the type list has not arrived yet or its load failed, so
                // nothing is shown.
                if (isnet) {
                    // 类型列表还未加载完成时不显示
                    if (chargingTypePopup != null) {
                        chargingTypePopup.setWidth(tv_bar_style.getWidth());
                        chargingTypePopup.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
                        chargingTypePopup.showAsDropDown(tv_bar_style);
                    }
                } else
                    ToastUtil.showToast(this, "网络未连接");
                break;
            case R.id.tv_submit_info://提交信息的TextView的点击事件
                // The login check comes first because Verify reads the user id from the same
                // stored user info.
                if (CommonTools.getUserInfo(this)==null){
                    CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, LoginActivity.class));
                    ToastUtil.showToast(this, "未登录,请先登录...");
                }else {
                    RequestParams params = Verify();
                    if (params != null) {
                        submitInfo(params);
                    }
                }
                break;
        }
    }


    /**
     * 提交建议数据的时候进行校验数据
     */
    private RequestParams Verify() {
        // Stays null unless every check passes, and a null result tells onClick not to submit.
        RequestParams params = null;
        wantuser = et_wantuser.getText().toString();
        phone = et_phone.getText().toString();
        address = et_address.getText().toString();
        // Checks run in order and only the first failure is shown. For example, a filled name with
        // an empty phone gives only the phone message.
        if (wantuser.isEmpty()) {
            ToastUtil.showToast(this, "申请人不能为空");
        } else if (phone.isEmpty()) {
            ToastUtil.showToast(this, "手机号码不能为空");
        } else if (!CommonTools.isPhoneNumberValid(this, phone)) {
            ToastUtil.showToast(this, "手机号不正确");
        } else if (address.isEmpty()) {
            ToastUtil.showToast(this, "建设地址不能为空");
        } else if (use <= 0) {
            ToastUtil.showToast(this, "请选择用途");
        } else {
            params = new RequestParams();
            params.addBodyParameter("name", wantuser);
            params.addBodyParameter("phone", phone);
            // The address is sent under the key map, beside name, phone, pile, purpose and uid.
            params.addBodyParameter("map", address);
            params.addBodyParameter("pile", chargeType + "");
            params.addBodyParameter("purpose", use + "");
            params.addBodyParameter("uid", CommonTools.getUserInfo(this).getUserId());
        }
        return params;
    }

    /**
     * 使用xutils提交数据
     */
    private void submitInfo(RequestParams params) {
        // The network is checked again here because it may have dropped since onCreate.
        if (!NetUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, "网络未连接");
        } else {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://www.charging-service.example/api/index/build",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Integer code = Integer.valueOf(JsonHelper.getValue(responseInfo.result, "code"));
                            // Any code other than 200 shows no message and leaves the form open
                            // for another try.
                            if (code == 200) {
                                ToastUtil.showToast(getApplicationContext(), "提交成功");
                                AppManager.getInstance().killActivity(WantBuiltBarActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Shows a generic failure message, and the form stays as filled.
                            ToastUtil.showToast(getApplicationContext(), "提交失败");

                        }
                    });
        }
    }

    /**
     * 加载电桩的类型
     */
    private void getChargingBarType() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://www.charging-service.example/api/index/pile",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Integer code = Integer.valueOf(JsonHelper.getValue(responseInfo.result, "code"));
                        if (code == 200) {
                            // The parsed list of the reply's data array becomes the popup's
                            // source, and the popup is given id and title as its value and label
                            // keys.
                            map = new ArrayList<>();
                            String data = JsonHelper.getValue(responseInfo.result, "data");
                            map = JsonHelper.jsonArraytoList(data, new String[]{"id", "time", "title"});
                            chargingTypePopup = new MyListPopup(getApplicationContext(), map, itemClickListener, "id", "title");
                            // Submission is enabled only here, after the type list loaded with
                            // code 200.
                            tv_submit_info.setOnClickListener(WantBuiltBarActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showToast(getApplicationContext(), "加载失败");
                    }
                });
    }
}
