/*
 * Turns this ViewPager into a slideshow. start builds an adapter over either URL images or local
 * resource ids and fills ovalLayout with one dot per page. It keeps the dots and the optional
 * title in step with the selected page. It then schedules a Runnable on handler that moves one
 * page forward every switchTime ms, wrapping back to the first page. Calling start again replaces
 * the earlier task, and detaching from the window stops it.
 */
package com.obmetra.www.obmetra.customviews;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetra.www.obmetra.utils.XBitmapHelper;

import java.util.List;

/**
 * 自动轮播的图片画廊, 下方圆点指示当前页
 */
public class MyPagerGalleryView extends ViewPager {
    /**
     * Created on the thread that builds the view, so the advance task runs on that thread's
     * looper.
     */
    private final Handler handler = new Handler();
    /**
     * The current advance task, kept so that a later start or onDetachedFromWindow can cancel it.
     * It is null before the first start.
     */
    private Runnable next;

    public MyPagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param imageUrls   网络图片地址
     * @param imageResIds 本地图片 (无网络图片时使用)
     * @param switchTime  切换间隔(毫秒)
     * @param ovalLayout  圆点容器
     * @param focusedId   当前页圆点
     * @param normalId    其它页圆点
     * @param titleView   标题 (可为null)
     * @param titles      各页标题 (可为null)
     */
    public void start(final Context context, final List<String> imageUrls, final int[] imageResIds, final int switchTime,
                      final LinearLayout ovalLayout, final int focusedId, final int normalId,
                      final TextView titleView, final String[] titles) {
        // The page count comes from imageUrls when that list is non-null and from imageResIds
        // otherwise, so one of the two must be non-null. For example, three URLs give three pages
        // even if imageResIds is also passed.
        final int count = imageUrls != null ? imageUrls.size() : imageResIds.length;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView, and destroyItem removes it again, so page views
                // are not reused.
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageUrls != null) {
                    XBitmapHelper.getBitmapUtil(context).display(imageView, imageUrls.get(position));
                } else {
                    imageView.setImageResource(imageResIds[position]);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Clears the dots from any earlier start so that a second call does not append a second
        // set. At first only dot 0 shows focusedId.
        ovalLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(i == 0 ? focusedId : normalId);
            ovalLayout.addView(dot);
        }
        // When titles is given it needs at least count entries, because page positions index it
        // directly.
        if (titleView != null && titles != null) titleView.setText(titles[0]);
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Repaints every dot, and only the one at the newly selected index gets focusedId.
                for (int i = 0; i < ovalLayout.getChildCount(); i++) {
                    ((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == position ? focusedId : normalId);
                }
                if (titleView != null && titles != null) titleView.setText(titles[position]);
            }
        });
        // Cancels the task from any previous start before replacing it; otherwise two loops would
        // each advance the pager.
        handler.removeCallbacks(next);
        next = new Runnable() {
            @Override
            public void run() {
                // With a count of 3 the pages go 0, 1, 2, 0. With a count of 0 or 1 the page never
                // changes, but the task still reschedules itself.
                if (count > 1) setCurrentItem((getCurrentItem() + 1) % count);
                handler.postDelayed(this, switchTime);
            }
        };
        handler.postDelayed(next, switchTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop when the view leaves its window, so the posted task does not keep running
        // against a view that is gone.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
