/*
 * Shows a user's profile page: a ListView whose header holds the avatar, background image and
 * signature, above a paged list of that user's posts loaded from the server. onCreate sends a
 * logged-out user to LoginActivity and closes. Otherwise it takes the user id and avatar from the
 * intent, or from the logged-in user, then builds the header and adapter, loads page 1 of posts
 * and loads the background and signature. Posts build up in listDatas: once more than 8 are held,
 * scrolling to the bottom raises page and fetches more, until a code 400 reply sets isNoCircle.
 * The page owner can tap the background to take or pick an image, which goes through CropActivity
 * in onActivityResult and is then uploaded by upLoadMineHomePageBg(true); that call posts an
 * EventBackGround on EventBus when it succeeds.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZone;
import com.obmetra.www.obmetra.module.main.user.activity.adapter.HomePageAdapter2;
import com.obmetra.www.obmetra.popupwindows.CropActivity;
import com.obmetra.www.obmetra.popupwindows.MyListPopup;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.utils.AbFileUtil;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class MineHomePageActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{

    /**
     * Anchor view for the image-source popup, which opens at the bottom of this layout.
     */
    @ViewInject(R.id.ll_parent)
    private LinearLayout ll_parent;

    /**
     * Holds the header view from addHead at position 0, so every post sits one position below its
     * index in listDatas.
     */
    @ViewInject(R.id.swipe_lv)
    private ListView swipe_lv;

    /**
     * Header widgets are assigned in addHead, so they stay null until initSwipList has run.
     */
    private TextView tv_my_signature;
    private ImageView iv_head_image,iv_back_ground;

    /**
     * userId is whose page is shown; headImagePath is either a full image address or a
     * server-relative path starting with "/".
     */
    private String userId,headImagePath;
    /**
     * Set when the server answers code 400; after that, scrolling to the bottom still raises page
     * but fetches nothing.
     */
    private boolean isNoCircle = false;
    HomePageAdapter2 adapter = null;

    private ShareBarDialog loadDialog;

    @ViewInject(R.id.tv_reload)
    private TextView tv_reload;

    private MyListPopup myListPopup;
    /**
     * Holds every page loaded so far. initDate creates it on first use, and onRestart clears it.
     */
    private ArrayList<FriendZone> listDatas = null;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position 0 is the header, so tapping position 3 opens the post at listDatas index 2;
            // a tap on the header opens nothing.
            if (listDatas.size() >0){
                Intent in = new Intent(MineHomePageActivity.this, UnionActivity.class);
                if (position>0){
                    in.putExtra("bid", "" + listDatas.get(position - 1).getId());
                    startActivity(in);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_home_page);
        ViewUtils.inject(this);
        initActionBar("个人主页", R.mipmap.icon_actionbar_back, -1, this);

        // A logged-out user is sent away before any setup, so loadDialog, adapter and the header
        // views stay null.
        if (!CommonTools.getIsLogin(this)){
            ToastUtil.showToast(this,"未登录，请先登录!");
            CommonTools.startActivityWithSimpleAnimation(this, new Intent(this, LoginActivity.class));
            AppManager.getInstance().killActivity(this);
        }else{
            loadDialog=new ShareBarDialog(this, R.style.transparnt_dialog);
            userId = getIntent().getStringExtra("userId");
            headImagePath = getIntent().getStringExtra("img");
            // If either extra is missing, both are replaced by the logged-in user's values, so a
            // page opened without extras shows the user's own profile.
            if(headImagePath == null || userId == null){
                userId = CommonTools.getUserInfo(MineHomePageActivity.this).getUserId();
                headImagePath = CommonTools.getUserInfo(MineHomePageActivity.this).getHeadImage();
            }
            // Must run before initDate and upLoadMineHomePageBg, whose callbacks write to the
            // adapter and the header views created here.
            initSwipList();
            initDate();

            upLoadMineHomePageBg(false);
            initMyListPopup();
        }
    }

    private void initSwipList() {
        adapter = new HomePageAdapter2(this,swipe_lv);

        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        addHead();

        swipe_lv.setAdapter(adapter);
        swipe_lv.setOnItemClickListener(itemClickListener);
        tv_reload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                // Reloading asks again for the current page value and appends whatever comes back
                // to listDatas.
                loadDialog.show();
                initDate();
                break;
            case R.id.iv_left: {
                AppManager.getInstance().killActivity(this);
                break;
            }

        }
    }

    /**
     * 加载当前页的个人动态
     */

    public void initDate() {
        // Every branch of both callbacks dismisses this dialog again.
        loadDialog.show();
        if (listDatas == null){
            listDatas = new ArrayList<FriendZone>();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid",userId);
        // Sent as a string. It starts at 1, onScrollStateChanged raises it and onRestart resets
        // it.
        requestParams.addBodyParameter("page",""+page);

        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://backend.example/api/index/personal", requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // A null or unrecognised code falls to the last branch, which only closes
                        // the dialog.
                        String code = JsonHelper.getValue(responseInfo.result, "code");
                        if (code != null && code.equals("200")) {

                            String data = JsonHelper.getValue(responseInfo.result, "data");

                            try {
                                // Each element is a post object with string fields id (parsed to
                                // int), content, time and imgpaths.
                                JSONArray array = new JSONArray(data);
                                for (int i = 0; i < array.length(); i++){
                                    FriendZone zone = new FriendZone();

                                    JSONObject obj = array.getJSONObject(i);

                                    zone.setId(Integer.valueOf(obj.getString("id")));  // id
                                    zone.setContent(obj.getString("content"));  //内容
                                    zone.setPublishTime(obj.getString("time")); //创建时间
                                    List<String> imgs = new ArrayList<String>();
                                    String objimgpaths = obj.getString("imgpaths");
                                    // An empty imgpaths string means no image. Otherwise it is a
                                    // JSON object whose "img" path gets the server prefix, so each
                                    // post gets at most one image.
                                    if(objimgpaths.length() >0 ){
                                        JSONObject objimg = new JSONObject(objimgpaths);
                                        imgs.add("http://backend.example/" + objimg.getString("img"));

                                    }
                                    zone.setImagePaths(imgs);
                                    listDatas.add(zone);
                                }

                                // The paging listener is attached only once more than 8 posts are
                                // held. With 8 or fewer on page 1, more pages are never requested,
                                // and once attached the listener is never removed.
                                if(listDatas.size()>8 ){
                                    swipe_lv.setOnScrollListener(MineHomePageActivity.this);
                                }
                                // The whole accumulated list is handed over on every load, not
                                // just the new page.
                                adapter.setDataToAdapter(listDatas);
                                adapter.notifyDataSetChanged();
                                loadDialog.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadDialog.dismiss();
                            }

                        }else if(code != null && code.equals("400")){
                            ToastUtil.showToast(getApplicationContext(),"暂无动态");
                            isNoCircle = true;
                            loadDialog.dismiss();
                        }
                        else{
                            loadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.showToast(getApplicationContext(),"加载失败");
                        loadDialog.dismiss();

                    }
                }
        );
    }


    /**
     * 实例化弹窗
     */
    private void initMyListPopup() {
        // Index 0 is the camera and index 1 the gallery, matching the branches in
        // imageitemClickListener.
        myListPopup = new MyListPopup(this);
        myListPopup.setDataList(new String[]{"拍照上传", "从相册选取"});
        myListPopup.setOnItemClickListener(imageitemClickListener);
    }

    private void addHead(){
        BitmapUtils bitmapUtils = XBitmapHelper.getBitmapUtilTwo(this);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_my_head_view,null);
        swipe_lv.addHeaderView(view);

        iv_back_ground = (ImageView) view.findViewById(R.id.iv_back_ground);
        iv_head_image = (ImageView) view.findViewById(R.id.iv_head_image);
        if(headImagePath != null) {
            // Paths starting with "/" are relative to the server and get its prefix; anything else
            // is passed to BitmapUtils as it is.
            if (headImagePath.startsWith("/")) {
                bitmapUtils.display(iv_head_image, "http://backend.example/" + headImagePath);
            } else {
                bitmapUtils.display(iv_head_image, headImagePath);
            }
        }

        iv_back_ground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the owner gets the picker: the logged-in user's id must equal the displayed
                // userId.
                if (CommonTools.getUserInfo(MineHomePageActivity.this).getUserId().equals(userId)) {
                    myListPopup.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
                }
            }

        });

        tv_my_signature = (TextView) view.findViewById(R.id.tv_my_signature);
    }

    //popwindow的click监听
    private MyListPopup.OnItemClickListener imageitemClickListener = new MyListPopup.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            myListPopup.dismiss();
            // The camera writes to this fixed cache file, overwriting it each time; the gallery
            // branch replaces headPath later in onActivityResult.
            headPath = Constants.BASE_IMAGE_CACHE + "headimg.jpg";
            if (position == 0) {
                Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File headimg = new File(headPath);
                Uri headUri = Uri.fromFile(headimg);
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
     * These three codes tell onActivityResult which step of the capture, pick and crop chain has
     * returned.
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;
    /**
     * Passes from camera target to gallery file path, then to the cropped file path from
     * CropActivity, which is the file upLoadMineHomePageBg uploads.
     */
    private String headPath = null;
    private boolean hasEditImg = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The camera branch checks resultCode and that the file exists; the gallery and crop
        // branches only require non-null data.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                File headimg = new File(headPath);
                if (headimg.exists()) {
                    Intent intent = new Intent(MineHomePageActivity.this, CropActivity.class);
                    intent.putExtra("PATH", headPath);
                    startActivityForResult(intent, CROP_REQUEST_CODE);
                } else {
                    ToastUtil.showToast(MineHomePageActivity.this, "获取图片失败");
                }
            }
        } else if (requestCode == GALLERY_REQUEST_CODE && data != null) {
            Uri uri = data.getData();
            // Turns the picked content Uri into a file path, because CropActivity is given a path
            // and not a Uri.
            headPath = CommonTools.Uri2Path(uri, MineHomePageActivity.this);
            Intent intent = new Intent(MineHomePageActivity.this, CropActivity.class);
            intent.putExtra("PATH", headPath);
            startActivityForResult(intent, CROP_REQUEST_CODE);
        } else if (requestCode == CROP_REQUEST_CODE && data != null) {
            hasEditImg = true;
            // CropActivity returns the cropped file path in the "PATH" extra; the image is shown
            // at once, before the upload finishes.
            headPath = (String) data.getExtras().get("PATH");
            Bitmap resulBitmap = AbFileUtil.getBitmapFromSD(new File(headPath));
            iv_back_ground.setImageBitmap(resulBitmap);

            //重新上传个人背景
            upLoadMineHomePageBg(true);

        }
    }

    /**
     *
     * @param isupload   false加载背景图片和签名，true上传新的背景图片
     */
    public void upLoadMineHomePageBg(boolean isupload){

        // One endpoint serves both modes; only the upload mode attaches the img file, built from
        // headPath.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        if(!isupload){
            params.addBodyParameter("id", userId);
        }else{
            File f = new File(headPath);

            params.addBodyParameter("id", userId);
            params.addBodyParameter("img", f);
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example/api/index/img_bg", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                String code = JsonHelper.getValue(objectResponseInfo.result, "code");
                LogUtils.i("--------result------"+objectResponseInfo.result);

                if(code !=null){
                    // Replies are read per mode: 200 when loading shows data.img_bg and data.sign,
                    // 200 when uploading toasts and posts the event, and 400 toasts in either
                    // mode. A null or other code reaches the final upload-failed toast, even when
                    // only loading.
                    if (code.equals("200") && isupload == false) {
                        String data = JsonHelper.getValue(objectResponseInfo.result, "data");
                        String img_bg =JsonHelper.getValue(data, "img_bg");
                        BitmapUtils bitmapUtils = XBitmapHelper.getBitmapUtil(MineHomePageActivity.this);
                        bitmapUtils.display(iv_back_ground, "http://backend.example/" + img_bg);

                        tv_my_signature.setText(JsonHelper.getValue(data,"sign"));
                        return;
                    } else if (code.equals("200") && isupload == true) {
                        ToastUtil.showToast(MineHomePageActivity.this, "上传成功");
                        // Tells EventBus subscribers that the background changed; the title string
                        // is not read in this class.
                        EventBus.getDefault().post(new EventBackGround("啊哈"));
                        return;
                    } else if (code.equals("400") && isupload == true) {
                        ToastUtil.showToast(MineHomePageActivity.this, "上传失败");
                        return;
                    } else if (code.equals("400") && isupload == false) {
                        ToastUtil.showToast(MineHomePageActivity.this, "头像加载失败");
                        return;
                    }
                }
                ToastUtil.showToast(MineHomePageActivity.this, "上传失败");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(MineHomePageActivity.this, "上传失败");
            }
        });
    }

    /**
     * Page number for initDate, starting at 1.
     */
    private int page = 1;
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollstate) {
        // Fires when scrolling stops with the last row visible; getCount includes the header row.
        if (scrollstate == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            //上拉加载
            page++;
            if(!isNoCircle){
                initDate();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItem, int totalItemCount) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the shown page is the user's own, the list is rebuilt from page 1 on return.
        if(CommonTools.getUserInfo(this).getUserId().equals(userId)){
            page =1 ;
            listDatas.clear();
            initDate();
        }
    }

    /**
     * 修改背景图片上传成功，后通知更新界面
     */
    public class EventBackGround{
        /**
         * Event type posted after a successful background upload.
         */
        private String title;
        public EventBackGround(String title) {
            this.title = title;
        }
        public String getTitle() {
            return title;
        }
    }
}
