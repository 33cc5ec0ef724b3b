/*
 * Confirmation dialog with one text line, an OK button that calls the caller's listener and a
 * cancel button that dismisses the dialog. The context-only constructor skips initView and leaves
 * every view field null. The window has no title, cannot be cancelled by back or outside touch,
 * and is sized from the display width and a fixed dp height.
 */
package com.obmetra.www.obmetra.popupwindows;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.utils.CommonTools;

public class MyDialog extends Dialog {
    private Context context;
    private PopupWindow popWindow;
    private View view;

    private TextView tv_title;
    private TextView btn_cancel;
    private TextView btn_ok;
    private View.OnClickListener clickListener;

    public MyDialog(Context context) {
        super(context);
    }

    /**
     * The listener constructors build the content view and wire the buttons. SetTitle and
     * setCancelGon rely on those views.
     */
    public MyDialog(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        initView();
    }

    public MyDialog(Context context, View view, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.view = view;
        this.clickListener = clickListener;
        initView();
    }

    public void initView() {

        View convertView = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        tv_title = (TextView) convertView.findViewById(R.id.dialog_text);
        btn_cancel = (TextView) convertView.findViewById(R.id.dialog_cancel);
        btn_ok = (TextView) convertView.findViewById(R.id.dialog_ok);
        // OK does not dismiss the dialog, so the caller's listener decides when to close it.
        // Cancel always closes it.
        btn_ok.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.this.dismiss();
            }
        });

        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(convertView);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is the display width minus 150 pixels, for example 1080 − 150 = 930 px. The
        // height is 120 dp converted by CommonTools.dip2px.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - 150; // 宽度
        lp.height = CommonTools.dip2px(context, 120);
        ColorDrawable colorDrawable = new ColorDrawable(0x00ffffff);


        getWindow().setBackgroundDrawable(colorDrawable);
        getWindow().setAttributes(lp);
        // Neither the back key nor outside touches close the dialog, so only a button press or
        // code can.
        setCancelable(false);

    }

    /**
     * GONE removes the cancel button from layout entirely, leaving OK as the only button.
     */
    public void setCancelGon() {
        btn_cancel.setVisibility(View.GONE);
    }

    public void SetTitle(String title) {
        tv_title.setText(title);
    }


    /**
     * Does nothing unless popWindow is non-null and currently showing.
     */
    public void PopDismiss() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }


    public interface OnClickListener {
        void OnClick();
    }
}
