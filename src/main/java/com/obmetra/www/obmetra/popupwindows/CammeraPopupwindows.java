/*
 * Popup that offers two share actions. Tapping either one starts the matching share activity with
 * a down-in/up-out transition and then dismisses the popup. The constructor inflates the layout
 * and wires both text views to this class as their click listener. It sizes the window to the full
 * display width and a fixed dp height.
 */
package com.obmetra.www.obmetra.popupwindows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.module.main.share.activity.PublishCircleActivity;
import com.obmetra.www.obmetra.module.main.share.activity.ShareNewChargeBarActivity;
import com.obmetra.www.obmetra.utils.CommonTools;

/**
 * 相机选择布局弹出框
 */
public class CammeraPopupwindows extends PopupWindow implements View.OnClickListener {

	private TextView tv_share_charging_bar,tv_share_friend_circle;
	private Activity context;
	private final View convertView;

	public CammeraPopupwindows(Activity context) {
		super(context);
		this.context = context;
		convertView = LayoutInflater.from(context).inflate(
				R.layout.layout_popupwindow_cammare, null);
		tv_share_charging_bar = (TextView) convertView
				.findViewById(R.id.tv_share_charging_bar);
		tv_share_friend_circle = (TextView) convertView.findViewById(R.id.tv_share_friend_circle);
		tv_share_charging_bar.setOnClickListener(this);
		tv_share_friend_circle.setOnClickListener(this);

		context.getWindowManager().getDefaultDisplay().getHeight();
		int width = context.getWindowManager().getDefaultDisplay().getWidth();

		setContentView(convertView);
		// The height is a fixed 150 dp converted by CommonTools.dip2px, while the width set below
		// is the raw display width in pixels.
		setHeight(CommonTools.dip2px(context, 150));
		setWidth(width);
		// Focusable and outside-touchable together let a touch outside the window close it. The
		// background drawable below has alpha 0x00, so it is fully transparent.
		setFocusable(true);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00ffffff);
		setBackgroundDrawable(dw);
		update();
	}

	// 实现onClick方法
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {

		case R.id.tv_share_charging_bar:
			context.startActivity(new Intent(context, ShareNewChargeBarActivity.class));
			// The transition is applied right after startActivity, and the popup is then dismissed
			// so it does not stay over the screen being left.
			context.overridePendingTransition(R.anim.in_down, R.anim.out_up);
			this.dismiss();
			break;
		case R.id.tv_share_friend_circle:
			context.startActivity(new Intent(context, PublishCircleActivity.class));
			context.overridePendingTransition(R.anim.in_down, R.anim.out_up);
			this.dismiss();
			break;
		}
	}

}
