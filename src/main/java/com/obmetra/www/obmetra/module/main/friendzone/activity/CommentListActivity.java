/*
 * Shows a list of comment replies with a "view more" footer and a clear button. onCreate sets the
 * soft-input mode based on the phone version, then calls initDate and initView to build the
 * adapter and footer. Clicking the footer calls initDate again and pushes zoneCommentBeanList into
 * the adapter. The clear button empties that list, refreshes the adapter and removes the footer.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.adapter.FriendZoneCommentListAdapter;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZone;
import com.obmetra.www.obmetra.utils.CommonTools;

import java.util.List;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lv_comment)
    private ListView lv_comment;

    private View.OnClickListener AddMoreAndMoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sets the count to 10, reloads through initDate and binds the list to the adapter
            // again.
            unionCount = 10;
            initDate();
            madapter.setDataToAdapter(zoneCommentBeanList);
            madapter.notifyDataSetChanged();
        }
    };
    private FriendZoneCommentListAdapter madapter;
    private int unionCount = 1;
    private TextView btnAddMore;
    private List<FriendZone> zoneCommentBeanList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentlist);
        // Versions below 19 get adjust-resize; others get the adjust mask value.
        if (CommonTools.getPhoneVersion() < 19) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        }
        ViewUtils.inject(this);
        initActionBar("消息", R.mipmap.icon_actionbar_back, "清空", this);

        initDate();
        initView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(CommentListActivity.this);
                break;

            case R.id.tv_right:
                deleteReplay();
                removeFooterView();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化控件State
     */
    public void initView() {
        madapter = new FriendZoneCommentListAdapter(this, lv_comment);
        // The footer is added before setAdapter, because ListView on older Android versions only
        // accepts footers before an adapter is set.
        addFooterView();
        lv_comment.setAdapter(madapter);
    }


    public void initDate() {

    }


    /**
     * 删除回复列表
     */
    public void deleteReplay() {
        // The null check avoids a crash when the list was never loaded; the adapter is given the
        // list either way.
        if (zoneCommentBeanList != null) {
            zoneCommentBeanList.clear();
        }
        madapter.setDataToAdapter(zoneCommentBeanList);
        madapter.notifyDataSetChanged();
    }

    public void removeFooterView() {
        // Called after clearing, so "view more" is not offered for an empty list.
        lv_comment.removeFooterView(btnAddMore);
    }


    /**
     * 添加FootView查看更多按钮
     */
    public void addFooterView() {
        btnAddMore = new TextView(this);
        btnAddMore.setText("查看更多回复内容...");
        btnAddMore.setTextSize(18);
        btnAddMore.setTextColor(getResources().getColor(R.color.blue_deep));
        btnAddMore.setGravity(Gravity.CENTER);
        btnAddMore.setOnClickListener(AddMoreAndMoreClickListener);
        // Adds 20dp of padding above and below, converted to pixels for the device.
        btnAddMore.setPadding(0, CommonTools.dip2px(this, 20), 0,
                CommonTools.dip2px(this, 20));
        lv_comment.addFooterView(btnAddMore);
    }

}
