/*
 * When the activity is created it launches the camera app, which writes a photo to scan.jpg in the
 * image cache folder. If the camera returns OK and the file exists, the activity loads the photo
 * and copies its pixels into an int array. It then runs a ZXing QR reader over them and puts the
 * decoded text in tv_scan_result, or shows a toast when no code is read. The back icon closes the
 * activity through AppManager.
 */
package com.obmetra.www.obmetra.module.main.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appconfig.Constants;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.utils.AbFileUtil;
import com.obmetra.www.obmetra.utils.ToastUtil;

import java.io.File;

//扫一扫: 拍下二维码, 显示识别出的文字
public class CaptureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that links the camera's answer back to this activity in onActivityResult.
     */
    private static final int REQUEST_CAPTURE = 1;

    @ViewInject(R.id.tv_scan_result)
    private TextView tv_scan_result;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initActionBar("扫一扫", R.mipmap.icon_actionbar_back, -1, this);
        // Called after setContentView so that tv_scan_result can be found in the inflated layout.
        ViewUtils.inject(this);
        // Depends on BaseApplication having set BASE_IMAGE_CACHE. The same file name is
        // overwritten by each scan.
        photo = new File(Constants.BASE_IMAGE_CACHE, "scan.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to photo instead of returning a
        // thumbnail in data, which is why the result check looks at the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a missing file leaves the result text as it was.
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || !photo.exists()) return;
        Bitmap bitmap = AbFileUtil.getBitmapFromSD(photo);
        // One int per pixel, so a 640x480 photo gives 307200 entries. The stride equals the width,
        // so rows are packed with no gaps.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // HybridBinarizer turns the luminance into black and white before QRCodeReader looks
            // for one QR code, and only the code's text is shown.
            tv_scan_result.setText(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            ToastUtil.showToast(this, "未识别到二维码");
        }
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
