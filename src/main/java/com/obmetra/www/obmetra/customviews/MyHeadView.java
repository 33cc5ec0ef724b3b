/*
 * Profile header that inflates layout_my_head_view and lets xUtils fill the annotated view fields
 * and bind the two click handlers, each of which shows a toast.
 */
package com.obmetra.www.obmetra.customviews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.utils.ToastUtil;

public class MyHeadView extends RelativeLayout {

    @ViewInject(value = R.id.iv_back_ground)
    private ImageView iv_back_ground;
    @ViewInject(value = R.id.iv_head_image)
    private ImageView iv_head_image;
    @ViewInject(value = R.id.tv_nick_name)
    private TextView tv_nick_name;

    public MyHeadView(Context context) {
        super(context);
        inflate(context, R.layout.layout_my_head_view, this);
        // Must run after inflate. The injector looks up the annotated ids among this view's
        // children and binds the @OnClick methods to those views.
        ViewUtils.inject(this);
    }

    @OnClick(value = R.id.iv_back_ground)
    private void clickBackGround(View v){
        ToastUtil.showToast(getContext(),"click background");
    }
    @OnClick(value = R.id.iv_head_image)
    private void clickHeadImage(View v){
        ToastUtil.showToast(getContext(),"click clickHeadImage");
    }

}
