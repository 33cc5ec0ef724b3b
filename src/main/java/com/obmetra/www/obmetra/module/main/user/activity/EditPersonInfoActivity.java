/*
 * Lets the signed-in user edit their profile: on start it fetches the profile and fills the form,
 * and it also fetches the charge-type and car-model lists that back two dropdown popups. Popup
 * listeners and onActivityResult write the chosen values into the fields sex, chargeType, carType
 * and headPath. On save, VerifyInfo copies the text fields into nickname, signature and sex, and
 * UpdateUserInfo posts them with those fields as a multipart form. If there is no network at
 * start, nothing is fetched and the charge and model rows get no click listener.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appconfig.Constants;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.UserBean;
import com.obmetra.www.obmetra.module.main.switchimg.ChoosePictureActivity;
import com.obmetra.www.obmetra.popupwindows.MyListPopup;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private MyListPopup sexPopup = null;
    @ViewInject(R.id.rl_sex)
    private RelativeLayout rl_sex;
    private RelativeLayout per_parent;
    @ViewInject(R.id.rl_charge_type)
    private RelativeLayout rl_charge_type;
    @ViewInject(R.id.rl_car_type)
    private RelativeLayout rl_car_type;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_car_type)
    private TextView tv_car_type;
    @ViewInject(R.id.tv_charge_type)
    private TextView tv_charge_type;
    @ViewInject(R.id.tv_my_signature)
    private EditText tv_my_signature;
    @ViewInject(R.id.tv_my_nick_name)
    private EditText tv_my_nick_name;
    @ViewInject(R.id.iv_head_image)
    private CircleImageView iv_user_head_img;
    //头像弹出框
    private MyListPopup headerPoppup;
    private File imageFile;
    private String nickname;
    private ShareBarDialog dialog;
    /**
     * chargeType and carType start at 1, and UpdateUserInfo omits any value equal to 1. A dropdown
     * left untouched, or set to an entry whose id is 1, therefore sends nothing.
     */
    private Integer sex = 0, chargeType = 1, carType = 1;// id值
    private String signature;
    private BitmapUtils bitmapUtils;
    /**
     * Filled from the load response and then overwritten from the save response before it is
     * stored locally.
     */
    private UserBean userBean = new UserBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person_info);
        initActionBar("编辑我的信息", R.mipmap.icon_actionbar_back, "保存", this);
        // Must run before initView and bindListener, because rl_sex, tv_sex and the other
        // annotated views are only set by this call.
        ViewUtils.inject(this);
        initView();
        bindListener();
        dialog = new ShareBarDialog(this, R.style.transparnt_dialog);
        // When offline, bitmapUtils stays null. That is harmless here because setData, its only
        // user, is reached only through LoadUserInfo.
        if (CommonTools.getNetWorkStatus(EditPersonInfoActivity.this) == 0) {
            ToastUtil.showToast(EditPersonInfoActivity.this, "网络未连接");
        } else {
            rl_charge_type.setOnClickListener(this);
            rl_car_type.setOnClickListener(this);
            getChageType();
            getCarType();
            bitmapUtils = XBitmapHelper.getBitmapUtil(this);
            LoadUserInfo();

        }
    }

    private void bindListener() {
        rl_sex.setOnClickListener(this);
        // Built once with the sex list from CommonTools.getsex(). The same list is indexed again
        // in sexOnItemclickListener.
        sexPopup = new MyListPopup(this, CommonTools.getsex(), sexOnItemclickListener);

        //头像
        iv_user_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new head-image popup is built on every tap. The item listener dismisses
                // whichever instance headerPoppup currently holds.
                headerPoppup = new MyListPopup(EditPersonInfoActivity.this);
                headerPoppup.setDataList(new String[]{"拍照上传", "从相册选取"});
                headerPoppup.setOnItemClickListener(imageitemClickListener);
                headerPoppup.setAnimationStyle(R.style.popupwindow_anim_style);
                //显示在页面底部
                headerPoppup.showAtLocation(per_parent, Gravity.BOTTOM, 0, 20);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:// 返回
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.tv_right:// 保存
                // VerifyInfo also fills nickname, signature and sex from the form, and
                // UpdateUserInfo reads those fields. The validation must therefore come first.
                if (VerifyInfo()) {
                    // When offline, the save tap returns silently without a toast.
                    if (CommonTools.getNetWorkStatus(this) == 0)// 网络未连接
                        return;
                    dialog.show();
                    UpdateUserInfo();
                }
                break;
            case R.id.rl_sex:// 性别
                sexPopup.setWidth(rl_sex.getWidth());
                sexPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                sexPopup.showAsDropDown(rl_sex);
                break;
            case R.id.rl_charge_type:// 充电宝类型
                // ChargePopupwin is created only after getChageType gets a "200" reply. Until
                // then, a tap on this row does nothing.
                if (ChargePopupwin == null)// 类型列表尚未加载
                    return;
                ChargePopupwin.setWidth(rl_charge_type.getWidth());
                ChargePopupwin.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                ChargePopupwin.showAsDropDown(rl_charge_type);
                break;
            case R.id.rl_car_type:// 车辆型号
                if (carPopupwin == null)// 型号列表尚未加载
                    return;
                carPopupwin.setWidth(rl_car_type.getWidth());
                carPopupwin.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                carPopupwin.showAsDropDown(rl_car_type);
                break;
        }

    }

    /**
     * The annotation covers String.isEmpty, which needs API level 9. sex is derived from the
     * displayed text: "男" gives 1, and anything else, including empty text, gives 2.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean VerifyInfo() {
        boolean ret = true;
        signature = tv_my_signature.getText().toString();
        nickname = tv_my_nick_name.getText().toString();
        sex = 2;
        if (tv_sex.getText().toString().equals("男"))
            sex = 1;

        if (nickname.isEmpty()) {
            ret = false;
            ToastUtil.showToast(EditPersonInfoActivity.this, "昵称不能为空");
        }


        return ret;
    }

    private void initView() {
        // Also assigned by injection; this lookup points the field at the same view.
        iv_user_head_img = (CircleImageView) findViewById(R.id.iv_head_image);
        per_parent = (RelativeLayout) findViewById(R.id.PersonInfo_parent);
    }

    /**
     * 设置头像图片
     */
    private String headPath = null;
    /**
     * Position 0 launches the camera with request code 10010, and position 1 launches the picker
     * with request code 10086.
     */
    private MyListPopup.OnItemClickListener imageitemClickListener = new MyListPopup.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            headerPoppup.dismiss();

            if (position == 0) {
                // The photo goes to the app's external files directory under a
                // millisecond-timestamp name. imageFile is kept so onActivityResult can read the
                // result back.
                imageFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
                Uri uri = Uri.fromFile(imageFile);
                Intent intent_mediaStore = new Intent("android.media.action.IMAGE_CAPTURE");
                intent_mediaStore.putExtra("orientation", 0);
                // "output" is the key for the camera's output URI, so the camera writes the full
                // image into imageFile.
                intent_mediaStore.putExtra("output", uri);
                startActivityForResult(intent_mediaStore, 10010);
            } else if (position == 1) {
                Intent in = new Intent(EditPersonInfoActivity.this, ChoosePictureActivity.class);
                // The picker may return up to 3 images, but onActivityResult uses only the first.
                in.putExtra("max", 3);
                startActivityForResult(in, 10086);

            }

        }
    };

    /**
     * @功能 处理拍照或从相册选取的照片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera case is matched by RESULT_OK plus request 10010. The picker case below is
        // matched by its own result code, ChoosePictureActivity.RESULT_CHOOSE, and request 10086
        // is not checked.
        if (resultCode == RESULT_OK && requestCode == 10010) {
            if (imageFile == null) {
                ToastUtil.showToast(this, "获取图片失败");
                return; //获取图片出错
            } else {
                // ReadPictureDegreeOrRotateBitmap returns a path. That path is both previewed here
                // and stored in headPath for upload on save.
                String path = CommonTools.ReadPictureDegreeOrRotateBitmap(imageFile, this);
                iv_user_head_img.setImageBitmap(BitmapFactory.decodeFile(path));
                headPath = path;
            }
        } else if (resultCode == ChoosePictureActivity.RESULT_CHOOSE && data != null) {

            // The picker returns file paths under the "data" extra. A null or empty list is
            // reported as a failure and leaves headPath unchanged.
            ArrayList<String> images = data.getStringArrayListExtra("data");
            if (images == null || images.size() == 0) {
                ToastUtil.showToast(this, "获取图片失败");
                return; //获取图片出错
            } else {
                File f = new File(images.get(0));
                headPath = CommonTools.ReadPictureDegreeOrRotateBitmap(f, this);
                iv_user_head_img.setImageBitmap(BitmapFactory.decodeFile(headPath));

            }
        }
    }

    /**
     * 获取充电宝类型
     */
    private List<Map<String, Object>> chageTypes = null;
    private MyListPopup ChargePopupwin = null;

    /**
     * Fetches the charge types with a GET request. On code "200", the "data" array becomes maps
     * with the keys id, title and time, and the popup uses "id" as the value and "title" as the
     * label. Any other code, or a failed request, leaves ChargePopupwin null.
     */
    public void getChageType() {
        HttpUtils httpUtils = new HttpUtils();
        String url = "http://www.sample-host.example/api/index/charge";
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String code = JsonHelper.getValue(responseInfo.result, "code");
                if ("200".equals(code)) {
                    chageTypes = new ArrayList<Map<String, Object>>();
                    String data = JsonHelper.getValue(responseInfo.result, "data");
                    chageTypes = JsonHelper.jsonArraytoList(data, new String[]{"id", "title", "time"});
                    // The popup is built with the application context rather than the activity.
                    ChargePopupwin = new MyListPopup(getApplicationContext(),
                            chageTypes, chargeitemClickListener, "id", "title");

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private AdapterView.OnItemClickListener chargeitemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The popup maps row i to its title and id. For example, picking a row with id 3 shows
            // its title and later sends charge=3.
            tv_charge_type.setText(ChargePopupwin.getTitle(i));
            chargeType = ChargePopupwin.getId(i);
            ChargePopupwin.dismiss();
        }
    };

    /**
     * 获取车辆型号
     */
    private List<Map<String, Object>> carTypes = null;
    private MyListPopup carPopupwin = null;

    /**
     * Same flow as getChageType, but against the models endpoint. It fills carTypes and
     * carPopupwin, whose selection sets carType.
     */
    public void getCarType() {
        HttpUtils httpUtils = new HttpUtils();
        String url = "http://www.sample-host.example/api/index/models";
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String code = JsonHelper.getValue(responseInfo.result, "code");
                if ("200".equals(code)) {
                    carTypes = new ArrayList<Map<String, Object>>();
                    String data = JsonHelper.getValue(responseInfo.result, "data");
                    carTypes = JsonHelper.jsonArraytoList(data, new String[]{"id", "title", "time"});
                    carPopupwin = new MyListPopup(getApplicationContext(),
                            carTypes, caritemClickListener, "id", "title");

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private AdapterView.OnItemClickListener caritemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            tv_car_type.setText(carPopupwin.getTitle(i));
            carType = carPopupwin.getId(i);
            carPopupwin.dismiss();
        }


    };


    /**
     * 设置性别 展示PopupWindow
     */
    private AdapterView.OnItemClickListener sexOnItemclickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Row i of CommonTools.getsex() becomes the displayed text. sex is set here but
            // recomputed from that same text in VerifyInfo.
            tv_sex.setText(CommonTools.getsex().get(i));
            if ("男".equals(tv_sex.getText() + ""))
                sex = 1;
            else
                sex = 2;
            LogUtils.i("------走了------");
            sexPopup.dismiss();

        }
    };

    //设置数据
    public void setData() {
        // A head-image value beginning with "/" is treated as server-relative and gets the host
        // prefix. Values that do not start with "/" are displayed unchanged.
        if (userBean.getHeadImage() != null && userBean.getHeadImage().length() > 0 && "/".equals(userBean.getHeadImage().substring(0, 1))) {
            userBean.setHeadImage("http://www.sample-host.example/" + userBean.getHeadImage());
        }
        bitmapUtils.display(iv_user_head_img, userBean.getHeadImage());
        tv_my_nick_name.setText(userBean.getNickName());
        // The sex text is "男" or "女", as mapped in LoadUserInfo. VerifyInfo later reads this text
        // back to derive the numeric sex.
        tv_sex.setText(userBean.getSex());
        tv_my_signature.setText(userBean.getSignature());
        tv_car_type.setText(userBean.getModels());
        tv_charge_type.setText(userBean.getCharge());
    }

    //取出数据
    public void LoadUserInfo() {
        /** 请求用户信息 */
        if (userBean == null)
            userBean = new UserBean();
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // The user id comes from the locally stored user info, and the server expects it as "uid".
        params.addBodyParameter("uid", CommonTools.getUserInfo(getApplicationContext()).getUserId());
        String url = "http://www.sample-host.example/api/index/user_info";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String code = JsonHelper.getValue(responseInfo.result, "code");
                if (code != null && code.equals("200")) {
                    String data = JsonHelper.getValue(responseInfo.result, "data");
                    try {
                        JSONObject obj = new JSONObject(data);
                        // Only "1" maps to "男"; any other value maps to "女".
                        userBean.setSex(obj.getString("sex").equals("1") ? "男" : "女");
                        // getString throws when a key is missing. The catch below then skips the
                        // remaining setters and setData, so the form stays as it was.
                        String img = obj.getString("img") + "";
                        // An empty img leaves the previously held head image in place.
                        if (img.length() > 0) {
                            if ("/".equals(img.substring(0, 1)))
                                userBean.setHeadImage("http://www.sample-host.example/" + img);
                            else
                                userBean.setHeadImage(img);
                        }
                        // optString returns an empty string for a missing id instead of throwing,
                        // unlike the other fields here.
                        userBean.setUserId(obj.optString("id"));
                        userBean.setUserName(obj.getString("uname"));
                        userBean.setNickName(obj.getString("nickname"));
                        userBean.setModels(obj.getString("models"));
                        userBean.setCharge(obj.getString("charge"));
                        userBean.setSignature(obj.getString("sign"));
                        setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

                ToastUtil.showToast(EditPersonInfoActivity.this, "加载失败");

            }
        });
    }

    //  修改用户信息操作
    public void UpdateUserInfo() {
        // The progress dialog is dismissed on each response path that handles a code, as well as
        // on a failed request.
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The id comes from the locally stored user info and is sent under the key "id", unlike
        // "uid" in LoadUserInfo.
        params.addBodyParameter("id",
                CommonTools.getUserInfo(getApplicationContext()).getUserId());
        LogUtils.i("-------id------"
                + CommonTools.getUserInfo(getApplicationContext()).getUserId());
        params.addBodyParameter("nickname", nickname);// 昵称
        params.addBodyParameter("sex", "" + sex);// 性别 1男  2女
        // An empty signature is omitted from the request entirely rather than sent as an empty
        // string.
        if (signature != null && signature.length() > 0)
            params.addBodyParameter("sign", signature);
        // The untouched default of 1 is left out, as is a picked id of 1. Any other id is sent as
        // text, for example "4".
        if ((chargeType != null) && (chargeType != 1))
            params.addBodyParameter("charge", chargeType + "");
        if ((carType != null) && (carType != 1))
            params.addBodyParameter("models", carType + "");

        if (!TextUtils.isEmpty(headPath)) {
            File headImage = new File(headPath);
            // The file part is named after the file itself. For example, a headPath ending in
            // abc.jpg produces a part named "abc.jpg".
            params.addBodyParameter(headImage.getName(), headImage);
        }


        String url = "http://www.sample-host.example/api/index/member";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> result) {
                LogUtils.i("-----dfdfdf-----" + result.result);

                // The result is typed as Object, so it is turned into a string with "" + before
                // the JSON helper reads it.
                String code = JsonHelper.getValue("" + result.result, "code");
                if (code != null) {
                    if (code.equals("200")) {
                        // 更新用户信息
                        String data = JsonHelper.getValue("" + result.result, "data");
                        try {
                            LogUtils.i("-----------data---------" + data);
                            JSONObject obj = new JSONObject(data);
                            userBean.setUserId(obj.getString("id"));
                            userBean.setUserName(obj.getString("uname"));
                            userBean.setNickName(obj.getString("nickname"));
                            // Unlike LoadUserInfo, the host is prefixed to img unconditionally,
                            // whatever it starts with.
                            userBean.setHeadImage("http://www.sample-host.example/" + obj.getString("img"));
                            userBean.setSex("1".equals(obj.getString("sex")) ? "男" : "女");
                            userBean.setSignature(obj.getString("sign"));
                            userBean.setCharge(obj.getString("charge"));
                            userBean.setModels(obj.getString("models"));
                            // Stores the updated profile locally, so other screens reading
                            // CommonTools.getUserInfo see the new values.
                            CommonTools.UpdateUserInfo(userBean, EditPersonInfoActivity.this);
                            ToastUtil.showToast(getApplicationContext(), "修改成功");
                        } catch (JSONException e) {
                            // On a parse error, the dialog is closed here and no success toast is
                            // shown. The screen is still closed just below.
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                        // After any "200" code, the screen closes whether or not the data parsed.
                        AppManager.getInstance().killActivity(EditPersonInfoActivity.this);
                        dialog.dismiss();

                    } else {
                        LogUtils.i("---------code----" + code);
                        // For a non-"200" code, the screen stays open so the user can retry.
                        ToastUtil.showToast(getApplicationContext(), "修改失败");
                        dialog.dismiss();
                    }

                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtil.showToast(getApplicationContext(), "修改失败");
            }
        });


    }
}
