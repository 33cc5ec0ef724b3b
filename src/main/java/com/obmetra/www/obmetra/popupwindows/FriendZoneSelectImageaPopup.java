/*
 * Popup that offers two image-source choices, photo and photograph, whose click handling comes
 * from the caller. The constructor runs initView, which inflates the layout, looks up both text
 * views and configures the window. The two setters attach the caller's listeners to those views,
 * so they can be called any time after construction.
 */
package com.obmetra.www.obmetra.popupwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.utils.CommonTools;

public class FriendZoneSelectImageaPopup extends PopupWindow {

    private Activity context;
    private TextView tv_photograph;
    private TextView tv_photo;
    private View convertView;

    public FriendZoneSelectImageaPopup(Activity context) {
        this.context = context;
        initView();
    }

    public void initView() {
        convertView = LayoutInflater.from(context).inflate(R.layout.popup_friend_zone_selectedimage, null);
        tv_photo = (TextView) convertView.findViewById(R.id.tv_photo);
        tv_photograph = (TextView) convertView.findViewById(R.id.tv_photograph);
        setContentView(convertView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is fixed at 250 dp via CommonTools.dip2px, and the height wraps the content.
        setWidth(CommonTools.dip2px(context, 250));
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0x00ffffff);
        setBackgroundDrawable(colorDrawable);
        update();
    }

    /**
     * Replaces any earlier listener on the photo view. The popup never dismisses itself on these
     * clicks, so the caller's listener must call dismiss if it wants the popup closed.
     */
    public void SetPhotoClickListener(View.OnClickListener onClickListener) {
        tv_photo.setOnClickListener(onClickListener);
    }

    public void SetPhotoGraphClickListener(View.OnClickListener onClickListener) {
        tv_photograph.setOnClickListener(onClickListener);
    }

}
