/*
 * Bottom navigation bar that reads the current page code from CommonTools and marks that tab's
 * icon as selected when built. On a tap it stores the new code and, for some tabs, launches the
 * matching activity through CommonTools. The page code is shared state kept outside the view, so a
 * bar built on a new screen shows the tab that was stored before it was created. Tapping a tab
 * whose code equals the stored one does nothing.
 */
package com.obmetra.www.obmetra.customviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.module.main.friendzone.activity.FriendZoneActivity;
import com.obmetra.www.obmetra.module.main.main.MainActivity;
import com.obmetra.www.obmetra.module.main.main.activity.ChargingBarListActivity;
import com.obmetra.www.obmetra.utils.AbLogUtil;
import com.obmetra.www.obmetra.utils.CommonTools;

/**
 * @Description: 底部导航栏
 */
public class BottomBarView extends LinearLayout implements View.OnClickListener {

    private LinearLayout bottom_bar;
    private LinearLayout linearLayout_cammera, linearLayout_charging_bar;
    private LinearLayout linearLayout_discover, linearLayout_friend_zone;
    private LinearLayout linearLayout_mine;
    private ImageView iv_bottom_bar_discove, iv_bottom_bar_chargingbar,
            iv_bottom_bar_friend_zone, iv_bottom_bar_mine;
    private boolean isCanControl = true;

    /**
     * Refreshed from CommonTools at construction and on every click, so it mirrors the stored
     * value rather than this view's own history.
     */
    private int nowPage;

    private Context context;

  

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_bottom_bar, this);
        this.context = context;
        initViews();
        bindListeners();
        updateView();
    }

    // 页面编号: 17 发动态, 34 发现, 51 充电桩, 68 朋友圈, 85 我的
    private void updateView(){
    	// Only the current tab's icon is switched to its _04 image, and the others keep the
    	// layout's defaults. Codes other than 51, 34, 68 and 85, such as 17, leave every icon
    	// untouched.
    	nowPage = CommonTools.getNowPage(context);
    	switch (nowPage) {
		case 51:
			iv_bottom_bar_chargingbar.setImageResource(R.mipmap.icon_bottom_chargingbar_04);
			break;
		case 34:
			iv_bottom_bar_discove.setImageResource(R.mipmap.icon_bottom_discove_04);
			break;
		case 68:
			iv_bottom_bar_friend_zone.setImageResource(R.mipmap.icon_bottom_friend_04);
			break;
		case 85:
			iv_bottom_bar_mine.setImageResource(R.mipmap.icon_bottom_mine_04);
			break;
		default:
			break;
		}
    }
    private void bindListeners() {
        linearLayout_cammera.setOnClickListener(this);
        linearLayout_charging_bar.setOnClickListener(this);
        linearLayout_discover.setOnClickListener(this);
        linearLayout_friend_zone.setOnClickListener(this);
        linearLayout_mine.setOnClickListener(this);
    }

    private void initViews() {
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
        linearLayout_cammera = (LinearLayout) findViewById(R.id.linearLayout_cammera);
        linearLayout_charging_bar = (LinearLayout) findViewById(R.id.linearLayout_charging_bar);
        linearLayout_discover = (LinearLayout) findViewById(R.id.linearLayout_discover);
        linearLayout_friend_zone = (LinearLayout) findViewById(R.id.linearLayout_friend_zone);
        linearLayout_mine = (LinearLayout) findViewById(R.id.linearLayout_mine);
        iv_bottom_bar_discove = (ImageView) findViewById(R.id.iv_bottom_bar_discove);
        iv_bottom_bar_chargingbar = (ImageView) findViewById(R.id.iv_bottom_bar_chargingbar) ;
        iv_bottom_bar_friend_zone = (ImageView) findViewById(R.id.iv_bottom_bar_friend_zone) ;
        iv_bottom_bar_mine = (ImageView) findViewById(R.id.iv_bottom_bar_mine) ;

    }


    private void showBar() {
        bottom_bar.setVisibility(View.VISIBLE);
    }

    private void hideBar() {
        bottom_bar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    	// Re-read on each click because the stored code is shared and can change after this bar
    	// was built.
    	nowPage = CommonTools.getNowPage(context);
    	AbLogUtil.i(getClass(),"now Page ="+nowPage);
    	switch (v.getId()) {
		case R.id.linearLayout_charging_bar :
			//充电桩
			if(51!=nowPage){
	    		CommonTools.setNowPage(context, 51);
	    		CommonTools.startActivityWithSimpleAnimation(context, new Intent(context,ChargingBarListActivity.class));
			}
			break;
		case R.id.linearLayout_cammera :
			//发一条动态
			if(17!=nowPage){
	    		CommonTools.startActivityWithSimpleAnimation(context, new Intent(context,MainActivity.class));
			}
			break;
		case R.id.linearLayout_discover :
			//发现
			if(34!=nowPage){
	    		CommonTools.setNowPage(context, 34);
			}
			break;
		case R.id.linearLayout_friend_zone :
			//朋友圈
			if(68!=nowPage){
				
	    		CommonTools.setNowPage(context, 68);
	    		// 68 is saved before the launch so the FriendZoneActivity bar highlights the
	    		// friend tab.
	    		CommonTools.startActivityWithSimpleAnimation(context,new Intent(context,FriendZoneActivity.class));
			}
			break;
		case R.id.linearLayout_mine :
			//我的
			if(85!=nowPage){
	    		CommonTools.setNowPage(context, 85);
			}
			break;


		default:
			break;
		}
    }


}
