/*
 * Wraps a Dialog that shows one of three layouts, depending on which constructor is used: a sized,
 * centered confirm layout with a title and remove/cancel buttons, an error report form with a live
 * character counter, or a loading layout. Each constructor fills only the view fields its own
 * layout has. So setTitle and setOnClickListener fit the layout constructors, and submitError,
 * clearErrorContent and getErrorContent fit the error form. In the confirm and error variants the
 * cancel control only dismisses the dialog.
 */
package com.obmetra.www.obmetra.popupwindows;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.utils.CommonTools;

public class ShareBarDialog extends Dialog {
    /**
     * These are the default size in dp used by the three-argument constructor.
     */
    private static int width = 350;
    private static int height = 250;
    private Button bt_remove;
    private Button bt_unremove;
    private TextView tv_title;

    /**
     * Listener for the confirm layout's cancel button; it closes the dialog and notifies no one.
     */
    private View.OnClickListener dismiss = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private EditText et_error_content = null;
    private TextView tv_on_submit_error;


    /**
     * @param context  Context
     * @param layout   layout id
     * @param style  style id
     */


    public ShareBarDialog(Context context, int layout, int style) {
        // The static defaults are passed on, so new ShareBarDialog(ctx, layout, style) is sized
        // 350 by 250 dp.
        this(context, width, height, layout, style);
    }

    public ShareBarDialog(Context context, int width, int height, int layout, int style) {
        super(context, style);
        // set content
        setContentView(layout);
        // set window params
        Window window = getWindow();
        // Size and gravity take effect by writing the changed attributes back through
        // setAttributes below.
        WindowManager.LayoutParams params = window.getAttributes();
        // set width,height by density and gravity
        params.width = CommonTools.dip2px(context, width);
        params.height = CommonTools.dip2px(context, height);
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);

        // These lookups run after setContentView, because findViewById on a dialog searches the
        // content just set. The layout must therefore contain bt_remove, bt_unremove and
        // tv_dialog_title.
        bt_remove = (Button) findViewById(R.id.bt_remove);
        bt_unremove = (Button) findViewById(R.id.bt_unremove);
        tv_title=(TextView) findViewById(R.id.tv_dialog_title);

        bt_unremove.setOnClickListener(dismiss);
    }

    public void setTitle(String Title) {
        tv_title.setText(Title);
    }


    /**
     * A null listener is ignored, which leaves any earlier listener on the remove button in place.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
          bt_remove.setOnClickListener(onClickListener);
        }
    }

    /**
     * 提交错误
     * @param context
     */
    public ShareBarDialog(Context context){
        super(context);
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.dialog_error, null);
        et_error_content = ((EditText) convertView.findViewById(R.id.tv_error_content));
        // It is declared final so the anonymous TextWatcher below can update it.
        final TextView tv_error_content_size = ((TextView) convertView.findViewById(R.id.tv_error_content_size));
        TextView tv_off_submit_error = (TextView) convertView.findViewById(R.id.tv_off_submit_error);
        tv_on_submit_error = (TextView) convertView.findViewById(R.id.tv_on_submit_error);
        tv_off_submit_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        et_error_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
             // The counter shows the current length over 200, so 37 typed characters display as
             // 37/200.
             tv_error_content_size.setText(et_error_content.getText().toString().length()+"/200");
            }
        });
        // Android requires window features to be requested before setContentView, so this call has
        // to come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(convertView);
        this.setCancelable(true);
    }
    /**
     * loading dialog
     * @param context
     */
    public ShareBarDialog(Context context, int theme){
        // Only the theme and the loading layout are set here and no view fields are assigned, so
        // the title, button and error-form methods do not fit this variant.
        super(context, theme);

        View convertView = LayoutInflater.from(context).inflate(
                R.layout.loading_dialog, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(convertView);
        this.setCancelable(true);
    }

    public void submitError(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            // As with the remove button, a null listener leaves the submit control unchanged.
            tv_on_submit_error.setOnClickListener(onClickListener);
        }
    }

    public void clearErrorContent() {
        et_error_content.setText("");
    }

    /**
     * Returns the text as typed, which is an empty string after clearErrorContent.
     */
    public String getErrorContent() {
      return   et_error_content.getText().toString();
    }
}
