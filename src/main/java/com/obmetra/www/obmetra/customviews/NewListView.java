/*
 * A ListView that measures its height with AT_MOST and a very large limit, so it lays out every
 * row inside a scrolling parent.
 */
package com.obmetra.www.obmetra.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的ListView, 用于ScrollView或列表行中
 */
public class NewListView extends ListView {

    public NewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size clear of the two top bits that MeasureSpec uses for
        // the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
