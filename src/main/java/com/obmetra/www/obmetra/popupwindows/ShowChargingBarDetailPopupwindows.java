/*
 * Shows a charging station's name, rating, address and distance in a popup four fifths of the
 * screen wide. Clicks on its navigate and charge buttons are forwarded to one listener set by the
 * caller. The constructor inflates the layout, finds the views, binds this class as their click
 * handler and then fills them from the bean. That order matters, because each later step needs the
 * views found first.
 */
package com.obmetra.www.obmetra.popupwindows;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.ChargingBarBean;

public class ShowChargingBarDetailPopupwindows extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private TextView tv_start_navigate;
    private TextView tv_charge;

    private TextView tv_charge_bar_name;
    private TextView tv_charge_bar_loacation;
    private TextView tv_charge_bar_distance;

    private LinearLayout ll_parent;
    private ImageView iv_charge_bar_icon;

    private OncPopupwindowButtonlickListener mListener;
    private ChargingBarBean dataBean;
    private View convertView;
    private RatingBar rb_rating_bar;

    /**
     * The bean is read only by showData, which runs in the constructor, so replacing it here
     * changes no view that is already shown.
     */
    public void setDataBean(ChargingBarBean dataBean) {
        this.dataBean = dataBean;
    }

    public ShowChargingBarDetailPopupwindows(Activity context, ChargingBarBean chargingbar) {
        super(context);
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_baidu_infowindow, null);
        dataBean = chargingbar;
        initViews(convertView);
        bindListener();
        showData();
        setContentView(convertView);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // The integer division happens before the multiply, so a width of 1080 gives 216 * 4 =
        // 864, and 1082 also gives 864.
        setWidth(w / 5 * 4);


        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input, so the back key can close it as well as outside
        // touches.
        setFocusable(true);
        setOutsideTouchable(true);


        // Alpha 0 means only the layout's own background shows around the content.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        update();
    }

    private void showData() {
        tv_charge_bar_name.setText(dataBean.getBarName());
        rb_rating_bar.setRating(dataBean.getStarNum());
        tv_charge_bar_loacation.setText(dataBean.getBarAddress());
        tv_charge_bar_distance.setText(dataBean.getDistance());
    }


    private void initViews(View convertView) {
        tv_start_navigate = (TextView) convertView.findViewById(R.id.tv_start_navigate);
        tv_charge = (TextView) convertView.findViewById(R.id.tv_charge);

        tv_charge_bar_name = (TextView) convertView.findViewById(R.id.tv_bar_name);
        rb_rating_bar = (RatingBar) convertView.findViewById(R.id.rb_rating_bar);
        tv_charge_bar_loacation = (TextView) convertView.findViewById(R.id.tv_charge_bar_loacation);

        iv_charge_bar_icon = (ImageView) convertView.findViewById(R.id.iv_charge_bar_icon);
        tv_charge_bar_distance = (TextView) convertView.findViewById(R.id.tv_charge_bar_distance);
        ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
    }

    /**
     * Both arguments are resource ids: res becomes the background of the root layout and titleRes
     * the icon image.
     */
    public void setBackGround(int res, int titleRes) {
        ll_parent.setBackgroundResource(res);
        iv_charge_bar_icon.setImageResource(titleRes);
    }

    private void bindListener() {
        tv_charge.setOnClickListener(this);
        tv_start_navigate.setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener; passing null makes both buttons do nothing.
     */
    public void setOnClickeListener(OncPopupwindowButtonlickListener listener) {
        mListener = listener;
    }


    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, reach the listener only after setOnClickeListener has
        // set one, and are ignored for any other id.
        switch (v.getId()) {
            case R.id.tv_start_navigate:
                if (mListener != null) {
                    mListener.onClickNavigteButton(v);
                }
                break;
            case R.id.tv_charge:
                if (mListener != null) {
                    mListener.onClickChargingButton(v);
                }
                break;
        }

    }

    /**
     * Each callback receives the clicked view, with one method per button.
     */
    public interface OncPopupwindowButtonlickListener {
        public void onClickNavigteButton(View v);

        public void onClickChargingButton(View v);

    }
}
