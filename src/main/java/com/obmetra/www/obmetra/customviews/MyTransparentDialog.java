/*
 * Shows a two-button dialog with a title and a message, built as a DialogFragment on a custom
 * transparent style and an inflated layout. Callers set the title, the content and a click
 * listener, then show the fragment. onCreateDialog copies the stored text into the views and
 * routes both buttons to onClick, which passes the press, along with the fragment itself, to the
 * listener.
 */
package com.obmetra.www.obmetra.customviews;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;

public class MyTransparentDialog extends DialogFragment implements View.OnClickListener {
    private String content;
    private String title;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private OnDialogButtonClickLinstener myLinstener;

    public void setOnDialogButtonClickLinstener(OnDialogButtonClickLinstener linstener) {
        this.myLinstener = linstener;
    }

    /**
     * The title and content are read only here, so setTitle and setContent take effect only if
     * called before the dialog is created; later calls leave the shown text unchanged.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.transparnt_dialog);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_transparent_dialog, null);
        TextView tv_dialog_content = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        TextView tv_dialog_postive = (TextView) contentView.findViewById(R.id.tv_dialog_postive);

        TextView tv_dialog_negative = (TextView) contentView.findViewById(R.id.tv_dialog_negative);

        TextView tv_dialog_title = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        tv_dialog_negative.setOnClickListener(this);
        tv_dialog_postive.setOnClickListener(this);
        tv_dialog_content.setText(content);
        tv_dialog_title.setText(title);
        dialog.setContentView(contentView);
        return dialog;
    }

    public interface OnDialogButtonClickLinstener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Neither button dismisses the dialog here. The listener receives the fragment so it can
     * dismiss it, and with no listener set a press does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_dialog_negative:
                if (myLinstener != null) {
                    myLinstener.onDialogNegativeClick(MyTransparentDialog.this);
                }
                break;
            case R.id.tv_dialog_postive:
                if (myLinstener != null) {
                    myLinstener.onDialogPositiveClick(MyTransparentDialog.this);
                }
                break;
        }
    }
}
