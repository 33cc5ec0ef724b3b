/*
 * Suggestion screen on which the user picks a message type from a pop-up list. Tapping the type
 * text or its icon builds a new two-item popup centred on the type text view's window. Choosing an
 * item relabels the content title to match the chosen type.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.popupwindows.MyListPopup;

/**
 * 我要建议的页面
 */
public class suggestActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_leave_type)
    private TextView leave_type; //留言类型这个TextView为了显示MyPopup的view
    @ViewInject(R.id.iv_leave_type)
    private ImageView iv_leave_type; //这个ImageView为了给点击事件，然后显示MyPopup的view
    @ViewInject(R.id.tv_suggest_content)
    private TextView tv_content; //留言内容的标题TextView
    @ViewInject(R.id.ed_name)
    private EditText ed_name;
    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;
    private MyListPopup popup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        ViewUtils.inject(this);
        // The action bar shows a back icon and 提交, with this activity as the listener. onClick
        // here reacts only to the type text and its icon.
        initActionBar("我要建议",R.mipmap.icon_actionbar_back,"提交",this);
        initListener();
    }

    public void initListener() {
        leave_type.setOnClickListener(this);
        iv_leave_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_leave_type:
                ShowPopupWindow();
                break;
            case R.id.iv_leave_type:
                ShowPopupWindow();
                break;
        }
    }

    //显示留言类型的Popup
    public void ShowPopupWindow() {
        // A new popup is built on every tap, so the two options are always the ones set here.
        popup = new MyListPopup(this);
        popup.setDataList(new String[]{"我要建议", "我要合作"});
        popup.setOnItemClickListener(itemClickListener); //设置监听
        popup.showAtLocation(leave_type, Gravity.CENTER, 0, 0);
    }

    private MyListPopup.OnItemClickListener itemClickListener = new MyListPopup.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0, 我要建议, labels the field as a message. Position 1, 我要合作, labels it as a
            // cooperation intent.
            switch (position) {
                case 0:
                    tv_content.setText("我的留言:");
                    break;
                case 1:
                    tv_content.setText("合作意向:");
                    break;
            }
        }
    };
}
