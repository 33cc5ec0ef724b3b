/*
 * Variant of the bottom bar that keeps the user on one screen. It uses the same layout_bottom_bar
 * and the same initial highlight from the stored page code. On a tap, it swaps the icons itself
 * and reports the tab to an OnBottomItemClickListener, instead of launching activities or saving
 * the page. The host sets the listener with setOnBottomItemClickListener; until then, taps do
 * nothing, not even change the icons. The stored page code is read here but never written.
 */
package com.obmetra.www.obmetra.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.utils.AbLogUtil;
import com.obmetra.www.obmetra.utils.CommonTools;

/**
 * @Description: 底部导航栏
 */
public class MyBottomBarView extends LinearLayout implements View.OnClickListener {

    private LinearLayout bottom_bar;
    private LinearLayout linearLayout_cammera, linearLayout_charging_bar;
    private LinearLayout linearLayout_discover, linearLayout_friend_zone;
    private LinearLayout linearLayout_mine;
    private ImageView iv_bottom_bar_discove, iv_bottom_bar_chargingbar,
            iv_bottom_bar_friend_zone, iv_bottom_bar_mine;

    private int nowPage;
    /**
     * Null until setOnBottomItemClickListener is called; every branch of onClick checks it before
     * touching the icons.
     */
    private OnBottomItemClickListener myListener = null;
    private Context context;

  

    public MyBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_bottom_bar, this);
        this.context = context;
        initViews();
        bindListeners();
        updateView();
    }

    // 页面编号: 34 发现, 51 充电桩, 68 朋友圈, 85 我的
    private void updateView(){
    	// Sets only the stored tab's _04 icon at construction; later highlights come from onClick,
    	// which rewrites all four icons.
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
    	// nowPage is read and logged but does not decide any branch, so tapping the already
    	// selected tab still redraws the icons and calls the listener again.
    	nowPage = CommonTools.getNowPage(context);
    	AbLogUtil.i(getClass(),"now Page ="+nowPage);
    	switch (v.getId()) {
		case R.id.linearLayout_charging_bar :
			//充电桩
			if(myListener!=null){
				// Each branch sets every icon explicitly, _04 for the tapped tab and _03 for the
				// rest, so at most one tab looks selected whatever the earlier state was. The
				// icons are updated before the callback runs.
				iv_bottom_bar_discove.setImageResource(R.mipmap.icon_bottom_discove_03);
    			iv_bottom_bar_mine.setImageResource(R.mipmap.icon_bottom_mine_03);
    			iv_bottom_bar_chargingbar.setImageResource(R.mipmap.icon_bottom_chargingbar_04);
    			iv_bottom_bar_friend_zone.setImageResource(R.mipmap.icon_bottom_friend_03);
				myListener.onChargingBarClick(v);
			}
			break;
		case R.id.linearLayout_cammera :
			//发一条动态
			if(myListener!=null){
				// The camera tab has no icon of its own in this set, so all four tab icons go to
				// _03.
				iv_bottom_bar_friend_zone.setImageResource(R.mipmap.icon_bottom_friend_03);
    			iv_bottom_bar_mine.setImageResource(R.mipmap.icon_bottom_mine_03);
    			iv_bottom_bar_discove.setImageResource(R.mipmap.icon_bottom_discove_03);
    			iv_bottom_bar_chargingbar.setImageResource(R.mipmap.icon_bottom_chargingbar_03);
				myListener.onCammeraClick(v);
			}
			break;
		case R.id.linearLayout_discover :
			//发现
			if(myListener!=null){
	    			iv_bottom_bar_discove.setImageResource(R.mipmap.icon_bottom_discove_04);
	    			iv_bottom_bar_mine.setImageResource(R.mipmap.icon_bottom_mine_03);
	    			iv_bottom_bar_chargingbar.setImageResource(R.mipmap.icon_bottom_chargingbar_03);
	    			iv_bottom_bar_friend_zone.setImageResource(R.mipmap.icon_bottom_friend_03);
				myListener.onDiscoverClick(v);
			}
			break;
		case R.id.linearLayout_friend_zone :
			if(myListener!=null){
				iv_bottom_bar_friend_zone.setImageResource(R.mipmap.icon_bottom_friend_04);
    			iv_bottom_bar_mine.setImageResource(R.mipmap.icon_bottom_mine_03);
    			iv_bottom_bar_discove.setImageResource(R.mipmap.icon_bottom_discove_03);
    			iv_bottom_bar_chargingbar.setImageResource(R.mipmap.icon_bottom_chargingbar_03);
				myListener.onFriendZoneClick(v);
			}
			break;
		case R.id.linearLayout_mine :
			//我的
			if(myListener!=null){
				
				iv_bottom_bar_mine.setImageResource(R.mipmap.icon_bottom_mine_04);
    			iv_bottom_bar_discove.setImageResource(R.mipmap.icon_bottom_discove_03);
    			iv_bottom_bar_chargingbar.setImageResource(R.mipmap.icon_bottom_chargingbar_03);
    			iv_bottom_bar_friend_zone.setImageResource(R.mipmap.icon_bottom_friend_03);
				myListener.onMineClick(v);
			}
			break;


		default:
			break;
		}
    }

    /**
     * Callbacks the host implements; onClick calls one of them per tab and passes the tapped
     * container view.
     */
    public interface OnBottomItemClickListener {
        void onCammeraClick(View v);

        void OnNewsClick(View v);

        void onDiscoverClick(View v);

        void onFriendZoneClick(View v);

        void onMineClick(View v);

        void onChargingBarClick(View v);

    }
    /**
     * Replaces any earlier listener; passing null turns taps back into no-ops.
     */
    public void setOnBottomItemClickListener(OnBottomItemClickListener listener){
    	myListener = listener;
    }
}
