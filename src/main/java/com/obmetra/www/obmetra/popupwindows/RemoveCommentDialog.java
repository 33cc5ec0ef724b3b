/*
 * Builds a transparent, outside-touchable popup from the dialog_removecomment layout with two
 * actions: the cancel text dismisses the popup, and the delete text runs the listener passed to
 * the constructor. All the wiring happens once in the constructor through initDialog, so the
 * caller only has to show the popup at an anchor of its choice.
 */
package com.obmetra.www.obmetra.popupwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.utils.CommonTools;

public class RemoveCommentDialog extends PopupWindow {

    private View.OnClickListener onClickListener;
    private TextView tv_delete_comment;
    private TextView tv_cancel;
    private Activity context;
    private WindowManager.LayoutParams layoutParams;

    public RemoveCommentDialog(Activity context, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.onClickListener = onClickListener;
        layoutParams = context.getWindow().getAttributes();
        initDialog();

    }

    public void initDialog() {
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.dialog_removecomment, null);
        tv_delete_comment = (TextView) convertView.findViewById(R.id.tv_delete_comment);
        tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
        if (tv_cancel == null) {
            LogUtils.i("------tv_cancel-----==null");
        } else if (onClickListener == null) {
            LogUtils.i("------onClickListener-----==null");
        }
        // Cancel is wired here to dismiss, so callers never have to close the popup for that
        // button.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The caller's listener is attached as it is, so after a delete click the popup stays open
        // unless that listener dismisses it.
        tv_delete_comment.setOnClickListener(onClickListener);


        //设置可触摸
        setTouchable(true);
        //设置可以触摸弹出框以外的区域
        setOutsideTouchable(true);

        // The width is whatever CommonTools.getScreenWidth returns minus 30, so 1080 becomes 1050,
        // and the height follows the content.
        setWidth(CommonTools.getScreenWidth(context) - 30);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(convertView);
        setAnimationStyle(R.style.popupwindow_anim_style);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00ffffff);

        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);


        update();
    }

    public interface OnClickListener {
        public void onClick(View view);
    }
}
