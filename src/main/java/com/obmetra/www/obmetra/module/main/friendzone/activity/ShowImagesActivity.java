/*
 * Shows a swipeable gallery of images whose paths come from the launch intent, with a
 * "current/total" page label. onCreate reads a nested Bundle, stored under EXTRA_IMAGE_PATHS, that
 * holds the path list and the starting index. It builds a PhotoBrowseAdapter that shares the
 * Volley queue and a dialog holding a progress bar, then positions the pager. The page listener
 * keeps the index label in step with swipes, and onStop cancels every request in the queue.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.lidroid.xutils.util.LogUtils;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.popupwindows.adapter.PhotoBrowseAdapter;
import com.obmetra.www.obmetra.utils.VolleyHelper;

import java.util.ArrayList;

public class ShowImagesActivity extends BaseActivity {

    public static final String EXTRA_IMAGE = "imgebitmap";
    /**
     * Used as the key of the outer extra bundle and also as the key of the path list inside it.
     */
    public static final String EXTRA_IMAGE_PATHS = "ImagePath";
    public static final String EXTRA_INDEX = "indexnumber";
    /**
     * Starts empty but is replaced by the bundle's list, which may be null.
     */
    private ArrayList<String> imagesPathList = new ArrayList<String>();

    private ViewPager vpImagePager;
    private TextView imageCount;
    private PhotoBrowseAdapter adapter;
    private TextView pageIndex;
    private int showIndex;
    private LinearLayout ll_parent;
    private RequestQueue mQueue;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_image_popupwindow);


        Intent mintent = getIntent();
        // getExtras() returns null when the intent has no extras, and this line then throws
        // NullPointerException.
        Bundle bundle = mintent.getExtras().getBundle(EXTRA_IMAGE_PATHS);
        if (bundle != null) {
            imagesPathList = bundle.getStringArrayList(EXTRA_IMAGE_PATHS);
            // getInt returns 0 when the index is missing, so the gallery opens on the first image.
            showIndex = bundle.getInt(EXTRA_INDEX);
        }
        // A null list is only logged; imagesPathList.size() further down would then throw.
        if (imagesPathList == null) {
            LogUtils.i("imagesPathList ==null");
        }
        Bitmap bitmap = null;
        mQueue = VolleyHelper.getQueue(this);
        vpImagePager = (ViewPager) super.findViewById(R.id.vpImgBrowse);
        imageCount = (TextView) findViewById(R.id.tv_pageCount);
        pageIndex = (TextView) findViewById(R.id.tv_pageIndex);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);

        ProgressBar bar = new ProgressBar(this);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Tapping the progress bar closes the whole activity.
        bar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getInstance().killActivity(ShowImagesActivity.this);
            }
        });


        Dialog mDialog = new Dialog(this, R.style.transparnt_dialog);
        mDialog.setContentView(bar);
        mDialog.setCancelable(true);
        // The adapter gets the path list, the loading dialog, a null bitmap and then the Volley
        // queue.
        adapter = new PhotoBrowseAdapter(this, imagesPathList, mDialog, bitmap);
        adapter.setmQueue(mQueue);
        // Keeps three pages on each side of the current one alive, so nearby images are not
        // reloaded on every swipe.
        vpImagePager.setOffscreenPageLimit(3);
        vpImagePager.setAdapter(adapter);
        // Set before the listener is attached, so the index label is filled in by hand.
        vpImagePager.setCurrentItem(showIndex);
        imageCount.setText("/" + imagesPathList.size());
        vpImagePager.setOnPageChangeListener(pageChangeListener);
        // The index is zero-based; a showIndex of 2 with five paths reads "3" next to "/5".
        pageIndex.setText("" + (showIndex + 1));
    }

    @Override
    protected void onStop() {
        // The filter accepts every request, so leaving the screen cancels all pending loads in
        // mQueue.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                return true;
            }

        });

        super.onStop();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Shows the zero-based position as a one-based number.
            pageIndex.setText(String.valueOf(position + 1));
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

}
