/*
 * Lets a logged-in user write a circle post, attach cropped photos and upload them. onCreate sends
 * users who are not logged in to the login screen and skips all view setup. Otherwise, tapping the
 * add-photo view opens a camera or gallery choice. onActivityResult chains the result into
 * CropActivity and then adds a thumbnail whose tag holds the image's file path. Publishing turns
 * those tags into files and posts them with the user id and text as one multipart request. On
 * success it posts an EventBus event and closes the activity.
 */
package com.obmetra.www.obmetra.module.main.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obmetra.www.obmetra.appconfig.Constants;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.popupwindows.CropActivity;
import com.obmetra.www.obmetra.popupwindows.MyListPopup;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.utils.AbFileUtil;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布圈子activity
 */
public class PublishCircleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 相册--拍照标记
     */
    private static int CAMERA_REQUEST_CODE = 1;
    /**
     * These request codes tell the camera, gallery and crop results apart in onActivityResult.
     */
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;
    /**
     * Path of the image moving through the capture-crop chain; it is reassigned at each step, so
     * it only describes the most recent pick.
     */
    private String headPath = null;
    //<editor-fold desc="--View相关--">
    private List<ImageView> images;                 //图片集
    @ViewInject(R.id.rl_share_parent)
    private RelativeLayout ll_share_parent;
    @ViewInject(R.id.publish_content)
    private TextView publish_content;
    @ViewInject(R.id.btn_publish)
    private Button btn_publish;
    private boolean hasEditImg = false;

    private MyListPopup myListPopup;
    @ViewInject(R.id.tv_share_location)
    private TextView tv_share_location;
    @ViewInject(R.id.iv_share_photo_one)
    private ImageView iv_share_photo_one;
    @ViewInject(R.id.rl_addimage_parent)
    private LinearLayout rl_addimage_parent;
    private ShareBarDialog shareBarDialog = null;
    private ShareBarDialog dialog;
    //</editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_circle);
        // When not logged in, the login screen opens but this activity stays with no injected
        // views, popup or listeners.
        if (!CommonTools.getIsLogin(this)) {
            CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, LoginActivity.class));
        } else {
            // ADJUST_NOTHING stops the layout from resizing when the keyboard opens.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            initActionBar("发布圈子", R.mipmap.icon_actionbar_back, -1, this);
            // Fills the @ViewInject fields, so it must run before initData and bindListener touch
            // those views.
            ViewUtils.inject(this);
            initMyListPopup();
            initData();
            bindListener();
        }
    }

    private void initMyListPopup() {
        myListPopup = new MyListPopup(this);
        myListPopup.setDataList(new String[]{"拍照上传", "从相册选取"});
        myListPopup.setOnItemClickListener(imageitemClickListener);
        // Created once and reused as the confirmation dialog for removing a thumbnail.
        shareBarDialog = new ShareBarDialog(this, R.layout.share_bar_dialog, R.style.transparnt_dialog);
    }


    private MyListPopup.OnItemClickListener imageitemClickListener = new MyListPopup.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            myListPopup.dismiss();
            // Positions 0 and 1 follow the order of the labels set above: camera, then album. The
            // camera always writes to this same cache file.
            headPath = Constants.BASE_IMAGE_CACHE + "headimg.jpg";
            if (position == 0) {
                Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File headimg = new File(headPath);
                Uri headUri = Uri.fromFile(headimg);
                // EXTRA_OUTPUT makes the camera write to headPath, so the result branch checks
                // that file instead of reading the returned intent.
                intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
                startActivityForResult(intent_camera, CAMERA_REQUEST_CODE);
            } else if (position == 1) {
                Intent intent_album = new Intent(Intent.ACTION_GET_CONTENT);
                intent_album.setType("image/*");
                startActivityForResult(intent_album, GALLERY_REQUEST_CODE);
            }
        }
    };

    /**
     * 处理拍照、相册和裁切的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera branch checks RESULT_OK; the gallery and crop branches check only that
        // data is non-null.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            File headimg = new File(headPath);
            if (headimg.exists()) {
                Intent intent = new Intent(PublishCircleActivity.this, CropActivity.class);
                intent.putExtra("PATH", headPath);
                startActivityForResult(intent, CROP_REQUEST_CODE);
            } else {
                ToastUtil.showToast(this, "获取图片失败");
            }
        } else if (requestCode == GALLERY_REQUEST_CODE && data != null) {
            Uri uri = data.getData();
            // The content Uri is turned into a file path because CropActivity takes a path in the
            // "PATH" extra.
            headPath = CommonTools.Uri2Path(uri, this);
            Intent intent = new Intent(PublishCircleActivity.this, CropActivity.class);
            intent.putExtra("PATH", headPath);
            startActivityForResult(intent, CROP_REQUEST_CODE);
        } else if (requestCode == CROP_REQUEST_CODE && data != null) {
            //裁切成功
            hasEditImg = true;
            // The cropped file's path comes back in "PATH" and becomes the new thumbnail's tag,
            // which publishing later reads.
            headPath = (String) data.getExtras().get("PATH");
            Bitmap resulBitmap = AbFileUtil.getBitmapFromSD(new File(headPath));
            addImage(resulBitmap, headPath);
            // The add view hides once three thumbnails exist: after the third crop the size goes
            // from 2 to 3 and the add view is hidden.
            if (images.size() >= 3) {
                iv_share_photo_one.setVisibility(View.GONE);
            }
        }


    }

    public void bindListener() {
        iv_share_photo_one.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.btn_publish:
                // File order follows the thumbnail order. With no images, images is still null and
                // an empty list is sent, so the post carries only text.
                List<File> files = new ArrayList<>();
                if (images != null) {
                    for (ImageView img : images) {
                        files.add(new File(img.getTag().toString()));
                    }
                }
                UploadImage(files);
                break;
            case R.id.iv_share_photo_one:
                myListPopup.setAnimationStyle(R.style.popupwindow_anim_style);
                myListPopup.showAtLocation(ll_share_parent, Gravity.BOTTOM, 0, 20);
                break;
        }
    }


    /**
     * 添加图片到查看集
     *
     * @param bMap
     * @param path
     */
    public void addImage(Bitmap bMap, String path) {
        // The list is created lazily on the first crop, which is why the publish handler guards
        // against null.
        if (images == null) {
            images = new ArrayList<ImageView>();
        }
        ImageView img = new ImageView(this);
        // Each thumbnail is 80dp square with a 25dp left margin; dip2px converts dp to pixels for
        // the screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonTools.dip2px(this, 80), CommonTools.dip2px(this, 80));
        lp.setMargins(CommonTools.dip2px(this, 25), 0, 0, 0);
        img = new ImageView(this);
        img.setLayoutParams(lp);
        img.setImageBitmap(bMap);
        img.setTag(path);
        // Tapping a thumbnail starts the removal confirmation.
        img.setOnClickListener(removeImageViewClickListener);
        images.add(img);
        rl_addimage_parent.addView(img);
    }

    private View.OnClickListener removeImageViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // The confirm listener is replaced on every tap and captures the tapped view, so
            // confirming removes only the thumbnail tapped last.
            shareBarDialog.show();
            shareBarDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    images.remove(view);
                    rl_addimage_parent.removeView(view);
                    shareBarDialog.dismiss();
                    // The add view shows again because removing one image leaves fewer than three.
                    iv_share_photo_one.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    /**
     * 上传图片
     *
     * @param files
     */
    private void UploadImage(List<File> files) {
        // A new progress dialog is made for each upload; onStart shows it, and both onSuccess and
        // onFailure dismiss it.
        dialog = new ShareBarDialog(this, R.style.transparnt_dialog);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", CommonTools.getUserInfo(this).getUserId());
        params.addBodyParameter("content", publish_content.getText().toString());
        for (File file : files) {
            // Each image becomes its own multipart part, keyed by its file name rather than a
            // fixed field name.
            params.addBodyParameter(file.getName(), file);
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/api/index/circle_add", params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                dialog.dismiss();
                // Concatenating with "" turns the result into text (a null result becomes "null").
                // The upload counts as successful only when its "code" value equals "200";
                // anything else keeps the screen open.
                if (!"200".equals(JsonHelper.getValue("" + objectResponseInfo.result, "code"))) {
                    ToastUtil.showToast(PublishCircleActivity.this, "上传失败");
                    return;
                }
                // RESULT_OK informs the caller, the String event reaches subscribers of String
                // events on the default bus, and then the activity closes.
                setResult(Activity.RESULT_OK);
                EventBus.getDefault().post("sdfa");
                AppManager.getInstance().killActivity(PublishCircleActivity.this);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtil.showToast(PublishCircleActivity.this, "上传失败");
            }
        });
    }


    public void initData() {
        // Runs after injection; it shows the location text that CommonTools returns for this
        // context.
        tv_share_location.setText(CommonTools.getLocation(this));
    }

}
