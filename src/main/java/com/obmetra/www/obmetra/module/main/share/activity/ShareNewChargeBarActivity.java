/*
 * Lets a logged-in user submit a new charging station: pick a brand from a list loaded from the
 * server, enter fast and slow charger counts and an optional location, attach photos, and post
 * everything as one multipart request. onCreate sends a user who is not logged in to LoginActivity
 * and closes this screen. Otherwise it injects views, builds the photo-source popup and dialogs,
 * and starts the brand request. Each photo goes from the camera or gallery to CropActivity, and
 * onActivityResult then adds a thumbnail whose tag holds the file path. On submit,
 * checkInputCorrect fills the shared location, brand and count fields, which UploadImage then
 * copies into the request.
 */
package com.obmetra.www.obmetra.module.main.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obmetra.www.obmetra.appconfig.Constants;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.module.main.main.beans.SiteBean;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.popupwindows.CropActivity;
import com.obmetra.www.obmetra.popupwindows.MyListPopup;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.utils.AbFileUtil;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareNewChargeBarActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes that onActivityResult uses to tell results apart; the crop step is launched
     * from both the camera and the gallery results.
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;
    /**
     * Path of the photo in progress: set to the cache file before the camera or gallery launches,
     * replaced by the gallery file's path, then by the path CropActivity returns.
     */
    private String headPath = null;
    private boolean hasEditImg = false;
    /**
     * Filled by checkInputCorrect and read by UploadImage, so validation must run before every
     * upload.
     */
    private String quickChargeNum;
    private String slowChargeNum;
    private String location;

    @ViewInject(R.id.ll_share_parent)
    private LinearLayout ll_share_parent;
    @ViewInject(R.id.iv_share_photo_one)
    private ImageView iv_share_photo_one;
    @ViewInject(R.id.tv_share_location)
    private TextView tv_share_location;
    @ViewInject(R.id.rl_addimage_parent)
    private LinearLayout rl_addimage_parent;
    @ViewInject(R.id.ed_quick_charge_num)
    private EditText ed_quick_charge_num;
    @ViewInject(R.id.ed_slow_charge_num)
    private EditText ed_slow_charge_num;
    @ViewInject(R.id.et_location)
    private EditText et_location;
    @ViewInject(R.id.ed_charge_bar_brand)
    private TextView ed_charge_bar_brand;

    /**
     * Thumbnails in the order added; each tag holds its file path, and the same views are children
     * of rl_addimage_parent, so adds and removes must touch both.
     */
    private List<ImageView> images;
    private ShareBarDialog reloadDialog;

    /**
     * Position 0 is the camera and 1 is the gallery, matching the order of the labels set in
     * initMyListPopup.
     */
    private MyListPopup.OnItemClickListener imageitemClickListener = new MyListPopup.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            myListPopup.dismiss();
            // The camera writes to this fixed cache file, so each capture overwrites the previous
            // one at that path; it is set before branching so onActivityResult can check the file
            // exists.
            headPath = Constants.BASE_IMAGE_CACHE + "headimg.jpg";
            if (position == 0){
                Intent intent_camera=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File headimg = new File(headPath);
                Uri headUri = Uri.fromFile(headimg);
                intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
                startActivityForResult(intent_camera, CAMERA_REQUEST_CODE);
            }
            else if (position == 1){
                // The gallery returns a content Uri in the result data, which onActivityResult
                // converts to a file path.
                Intent intent_album = new Intent(Intent.ACTION_GET_CONTENT);
                intent_album.setType("image/*");
                startActivityForResult(intent_album, GALLERY_REQUEST_CODE);
            }
        }
    };

    private MyListPopup chageTypeBrand;
    private String chargeBarBrand;
    private MyListPopup myListPopup;
    private ShareBarDialog shareBarDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_new_charging_bar);
        initActionBar("分享新的充电桩",R.mipmap.icon_actionbar_back,-1,this);

        // When not logged in, no views are injected and no popups are built; the screen just
        // redirects and closes.
        if(!CommonTools.getIsLogin(this)){
            ToastUtil.showToast(this, "未登录,请先登录...");
            CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, LoginActivity.class));
            AppManager.getInstance().killActivity(this);
        }
        else{
            ViewUtils.inject(this);
            tv_share_location.setText(CommonTools.getLocation(this));

            bindListener();

            initMyListPopup();

            // Shown while the upload request is in flight.
            reloadDialog = new ShareBarDialog(this, R.style.transparnt_dialog);

            images = new ArrayList<>();

            // The brand popup exists only after this request succeeds; until then brandClick does
            // nothing.
            LoadShareChage();
        }
    }


    /**
     * Returns false with a toast when the brand is unset or both counts are blank. The location
     * falls back to the displayed current location when the edit field is empty.
     */
    private boolean checkInputCorrect(){
        quickChargeNum = ed_quick_charge_num.getText().toString();
        slowChargeNum = ed_slow_charge_num.getText().toString();
        if(et_location.getText().toString().isEmpty())
            location = tv_share_location.getText().toString();
        else
            location = et_location.getText().toString();
        // chargeBarBrand holds the brand id, not the title, set from the brand popup.
        if(chargeBarBrand == null || chargeBarBrand.equals("")){
            ToastUtil.showToast(this, "请填写充电桩的品牌");
            return false;
        }
        if(quickChargeNum.equals("") && slowChargeNum.equals("")){
            ToastUtil.showToast(this, "请输入快充数量");
            return false;
        }
        // A single blank count becomes "0": quick "" with slow "4" gives quick "0", slow "4"; two
        // filled counts stay unchanged.
        if(quickChargeNum.equals("") && !slowChargeNum.equals(""))
            quickChargeNum = "0";
        if(!quickChargeNum.equals("") && slowChargeNum.equals(""))
            slowChargeNum = "0";

        return true;
    }

    private void initMyListPopup(){
        myListPopup = new MyListPopup(this);
        myListPopup.setDataList(new String[]{"拍照上传","从相册选取"});
        myListPopup.setOnItemClickListener(imageitemClickListener);

        // Confirmation dialog used by removeImageViewClickListener before deleting a thumbnail.
        shareBarDialog = new ShareBarDialog(this, R.layout.share_bar_dialog, R.style.transparnt_dialog);

        tv_share_location.setText(CommonTools.getLocation(this));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch continues to cropping only on RESULT_OK and only if a file exists at
        // headPath.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK){
            File headimg = new File(headPath);
            if (headimg.exists()) {
                Intent intent = new Intent(this, CropActivity.class);
                intent.putExtra("PATH", headPath);
                startActivityForResult(intent, CROP_REQUEST_CODE);
            } else {
                ToastUtil.showToast(this,"获取图片失败");
            }
        }
        else if (requestCode == GALLERY_REQUEST_CODE && data != null) {
            Uri uri = data.getData();
            headPath = CommonTools.Uri2Path(uri, this);
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("PATH", headPath);
            startActivityForResult(intent, CROP_REQUEST_CODE);
        }
        else if(requestCode == CROP_REQUEST_CODE && data != null){
            // CropActivity returns the final image path in the "PATH" extra; that path becomes the
            // thumbnail's tag and later the uploaded file.
            hasEditImg=true;
            headPath = (String) data.getExtras().get("PATH");

            Bitmap resulBitmap= AbFileUtil.getBitmapFromSD(new File(headPath));
            addImage(resulBitmap,headPath);
            // Hides the add-photo button once three thumbnails exist; removing any thumbnail shows
            // it again.
            if(images.size() == 3)
                iv_share_photo_one.setVisibility(View.GONE);
        }
    }

    public void bindListener() {
        iv_share_photo_one.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // iv_left is the action bar back icon and closes the screen.
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.iv_share_photo_one:
                myListPopup.setAnimationStyle(R.style.popupwindow_anim_style);
                // Opens the photo-source popup at the bottom of the root layout, 20 px from the
                // edge.
                myListPopup.showAtLocation(ll_share_parent, Gravity.BOTTOM, 0 , 20);
                break;
            default:
                break;
        }
    }

    /**
     * Each thumbnail click shows the dialog and replaces its confirm listener with one that
     * captures the clicked view, so confirming removes exactly that thumbnail from both the list
     * and the layout.
     */
    private View.OnClickListener removeImageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            shareBarDialog.show();
            shareBarDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    images.remove(view);
                    rl_addimage_parent.removeView(view);
                    shareBarDialog.dismiss();
                    iv_share_photo_one.setVisibility(View.VISIBLE);
                }
            });

        }
    };



    public void addImage(Bitmap bmp , String path){
        ImageView img = new ImageView(this);
        // Thumbnails are 80 dp square with a 25 dp left margin, converted to pixels for the
        // current screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonTools.dip2px(this , 80) , CommonTools.dip2px(this , 80));
        lp.setMargins(CommonTools.dip2px(this , 25), 0, 0, 0);
        img = new ImageView(this);
        img.setLayoutParams(lp);
        img.setImageBitmap(bmp);
        img.setTag(path);
        img.setOnClickListener(removeImageViewClickListener);
        images.add(img);
        rl_addimage_parent.addView(img);
    }

    /**
     * Bound to the share button by the xUtils OnClick annotation when ViewUtils.inject runs in
     * onCreate.
     */
    @OnClick(R.id.tv_share_charge_bar)
    private void shareClick(View view){
        if (checkInputCorrect()){
            List<File> files = new ArrayList<>();
            // Turns each thumbnail's tag back into a File, keeping display order.
            for (ImageView path : images){
                files.add(new File(path.getTag().toString()));
            }
            UploadImage(files);
        }
    }

    private void UploadImage(List<File> files){

        RequestParams params = new RequestParams();
        // Each photo is sent as a multipart file part named after its file name.
        for (File file : files){
            params.addBodyParameter(file.getName(), file);
        }
        // Text fields: user id, location, brand id as shareclass, and the two counts, which are
        // never blank after validation.
        params.addBodyParameter("uid", CommonTools.getUserInfo(this).getUserId());
        params.addBodyParameter("location", location);
        params.addBodyParameter("shareclass", chargeBarBrand);
        params.addBodyParameter("quicknum", quickChargeNum);
        params.addBodyParameter("slownum", slowChargeNum);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.charge-share.example/api/index/share_charge", params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                reloadDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                reloadDialog.dismiss();
                // The result is turned into a string and its "code" field compared with "200"; any
                // other value, including a missing code, shows the failure toast and keeps the
                // screen open. Only success closes it.
                if (!"200".equals(JsonHelper.getValue("" + objectResponseInfo.result, "code"))) {
                    ToastUtil.showToast(ShareNewChargeBarActivity.this, "分享失败");
                    return;
                }
                ToastUtil.showToast(ShareNewChargeBarActivity.this, "分享成功");
                AppManager.getInstance().killActivity(ShareNewChargeBarActivity.this);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                reloadDialog.dismiss();
                ToastUtil.showToast(ShareNewChargeBarActivity.this, "分享失败");
            }
        });
    }

    /**
     * Fetches the brand list; success requires code "200" and a "data" value holding a JSON array
     * of objects with "id" and "title".
     */
    private void LoadShareChage(){
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.charge-share.example/api/index/shareclass", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("----share_data---" + responseInfo.result);
                String code = JsonHelper.getValue(responseInfo.result, "code");
                if ("200".equals(code)) {
                    List<String> items = new ArrayList<>();
                    List<SiteBean> beans = new ArrayList<>();
                    try {
                        // The "data" value is parsed again as a JSON array; a parse error shows
                        // the same failure toast as a bad code.
                        JSONArray array = new JSONArray(JsonHelper.getValue(responseInfo.result, "data"));
                        // items and beans are built in step, so a popup row at index i maps to the
                        // bean at index i.
                        for (int i = 0; i < array.length(); i++) {
                            items.add(array.optJSONObject(i).optString("title"));

                            SiteBean siteBean = new SiteBean();
                            siteBean.setId(array.optJSONObject(i).optString("id"));
                            siteBean.setTitle(array.optJSONObject(i).optString("title"));
                            beans.add(siteBean);
                        }
                        initChageBrandsPopup(items, beans);
                    } catch (JSONException e) {
                        ToastUtil.showToast(ShareNewChargeBarActivity.this, "加载充电桩品牌失败..");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(ShareNewChargeBarActivity.this, "加载充电桩品牌失败..");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("----share_data---" + "加载失败");
                ToastUtil.showToast(ShareNewChargeBarActivity.this, "加载充电桩品牌失败..");
            }
        });
    }

    private void initChageBrandsPopup(List<String> items , final List<SiteBean> beans){
        // Selecting a row shows the brand title in the field and stores the brand id for the
        // upload.
        chageTypeBrand = new MyListPopup(this, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ed_charge_bar_brand.setText(beans.get(position).getTitle());
                chargeBarBrand = beans.get(position).getId();
                chageTypeBrand.dismiss();
            }
        });
        // The popup matches the brand field's width and sizes its height to its rows.
        chageTypeBrand.setWidth(ed_charge_bar_brand.getWidth());
        chageTypeBrand.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick(R.id.ll_share_chage_bar_brand)
    private void brandClick(View view){
        // Stays null until the brand list has loaded, so taps before then are ignored.
        if (chageTypeBrand != null){
            chageTypeBrand.showAsDropDown(ed_charge_bar_brand);
        }
    }
}
