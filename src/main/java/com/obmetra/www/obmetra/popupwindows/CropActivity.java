/*
 * Shows the picture named by the "PATH" extra. On confirm it saves the largest centred square as a
 * new JPEG in the image cache and returns that file's path in "PATH" with RESULT_OK. Cancel, a
 * missing extra, an unreadable picture or a failed write all end with RESULT_CANCELED.
 */
package com.obmetra.www.obmetra.popupwindows;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appconfig.Constants;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.utils.AbFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

//裁剪图片: 显示 "PATH" 的图片, 确定后把中间的正方形存为新文件, 以 "PATH" 返回
public class CropActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_crop_image)
    private ImageView iv_crop_image;
    /**
     * Decoded once in onCreate, already scaled to at most 1024 px a side, and cut in onClick.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initActionBar("裁剪图片", "取消", "确定", this);
        ViewUtils.inject(this);
        String path = getIntent().getStringExtra("PATH");
        bitmap = path == null ? null : AbFileUtil.getBitmapFromSD(new File(path));
        // Closing before any setResult leaves the caller the default RESULT_CANCELED.
        if (bitmap == null) {
            AppManager.getInstance().killActivity(this);
            return;
        }
        iv_crop_image.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                setResult(RESULT_CANCELED);
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.tv_right:
                // Side is the shorter edge, and the offsets centre it: a 1024×768 picture gives
                // side 768, x 128, y 0.
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                        (bitmap.getHeight() - side) / 2, side, side);
                // The millisecond timestamp gives each save its own file name.
                File file = new File(Constants.BASE_IMAGE_CACHE, "crop_" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    setResult(RESULT_OK, new Intent().putExtra("PATH", file.getAbsolutePath()));
                } catch (IOException e) {
                    // A write failure is reported as a cancel, so the caller gets no path.
                    setResult(RESULT_CANCELED);
                }
                AppManager.getInstance().killActivity(this);
                break;
        }
    }
}
