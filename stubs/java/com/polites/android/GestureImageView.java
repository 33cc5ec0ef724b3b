// Stand-in for GestureImageView (not served): an ImageView; pinch and pan gestures are left out.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
