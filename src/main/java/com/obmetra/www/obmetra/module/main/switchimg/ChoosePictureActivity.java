/*
 * Has no layout of its own. It opens the system content picker for images, converts the returned
 * URIs to file paths with CommonTools.Uri2Path and finishes with RESULT_CHOOSE and the path list
 * under "data". A cancel or a missing reply finishes with no result set.
 */
package com.obmetra.www.obmetra.module.main.switchimg;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;

import com.obmetra.www.obmetra.utils.CommonTools;

import java.util.ArrayList;

//从相册选取图片, 最多 "max" 张; 以结果码 10086 返回路径列表 "data"
public class ChoosePictureActivity extends Activity {
    public static final int RESULT_CHOOSE = 10086;
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multi-select is requested only when the caller's max extra is above 1; max defaults to
        // 1.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("max", 1) > 1);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        int max = getIntent().getIntExtra("max", 1);
        ArrayList<String> paths = new ArrayList<String>();
        // A multi-select answer arrives as ClipData, while a single pick may come only through
        // getData, so both are checked.
        ClipData clip = data.getClipData();
        if (clip != null) {
            // Stops once max paths are collected. For example, with max 3 and five items picked,
            // the first three URIs that resolve are kept. A URI that converts to null is skipped
            // and not counted.
            for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                String path = CommonTools.Uri2Path(clip.getItemAt(i).getUri(), this);
                if (path != null) paths.add(path);
            }
        } else if (data.getData() != null) {
            String path = CommonTools.Uri2Path(data.getData(), this);
            if (path != null) paths.add(path);
        }
        // Set even when no URI resolved, in which case the caller gets RESULT_CHOOSE with an empty
        // list.
        setResult(RESULT_CHOOSE, new Intent().putStringArrayListExtra("data", paths));
        finish();
    }
}
