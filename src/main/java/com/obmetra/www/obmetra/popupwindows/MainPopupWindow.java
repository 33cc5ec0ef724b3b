/*
 * Side menu popup for the user area, with an avatar header plus wallet, order, home page, settings
 * and login/logout entries routed through one onClick. The constructor inflates and wires the
 * views first. initSettings then sizes the window from screen metrics and the action bar height,
 * and shows the stored avatar if there is one. initData reloads the avatar and turns relative
 * paths into full URLs. setIsLoginText sets the login entry's label, and onClick chooses between
 * logout and login purely by comparing that label's text.
 */
package com.obmetra.www.obmetra.popupwindows;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.module.main.user.activity.EditPersonInfoActivity;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.module.main.user.activity.MineHomePageActivity;
import com.obmetra.www.obmetra.module.main.user.activity.MyWalletActivity;
import com.obmetra.www.obmetra.module.main.user.activity.SettingsActivity;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 主界面到"我"界面的弹出菜单
 */
public class MainPopupWindow extends PopupWindow implements View.OnClickListener {

    private TextView tv_main_popwin_MyWallet;
    private TextView tv_main_popwin_MyOrder;
    private TextView tv_main_popwin_LoginExit;
    private TextView tv_main_popwin_MineHomePager;
    private TextView tv_main_popwin_Settings;
    private Context context;
    private CircleImageView iv_main_popwn_head_image;
    private BitmapUtils bitmapUtils;

    /**
     * actionBarView is a height in pixels, not a view id. It is forwarded to initSettings, which
     * subtracts it from the popup height.
     */
    public MainPopupWindow(Context context, int actionBarView) {
        this.context = context;
        bitmapUtils = XBitmapHelper.getBitmapUtil(context);
        // initView must run before initSettings, because initSettings loads the avatar into the
        // image view that initView looks up.
        initView();
        initSettings(actionBarView);
    }

    public void initView() {

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.main_popwindow, null);
        tv_main_popwin_MyWallet = (TextView) contentView.findViewById(R.id.tv_main_popwin_MyWallet);
        tv_main_popwin_MyOrder = (TextView) contentView.findViewById(R.id.tv_main_popwin_MyOrder);
        tv_main_popwin_LoginExit = (TextView) contentView.findViewById(R.id.tv_main_popwin_LoginExit);
        tv_main_popwin_MineHomePager = (TextView) contentView.findViewById(R.id.tv_main_popwin_MineHomePager);

        tv_main_popwin_Settings = (TextView) contentView.findViewById(R.id.tv_main_popwin_Settings);
        iv_main_popwn_head_image = (CircleImageView) contentView.findViewById(R.id.iv_main_popwn_head_image);
        tv_main_popwin_MyOrder.setOnClickListener(this);
        tv_main_popwin_MyWallet.setOnClickListener(this);
        tv_main_popwin_LoginExit.setOnClickListener(this);
        tv_main_popwin_MineHomePager.setOnClickListener(this);
        tv_main_popwin_Settings.setOnClickListener(this);
        tv_main_popwin_Settings.setOnClickListener(this);
        iv_main_popwn_head_image.setOnClickListener(this);
        setContentView(contentView);
    }

    public  void  initSettings(int actionBarViewHeight){

        // The width is half the screen minus 24 dp. For example, on a 1080 px wide screen at
        // density 3, where 24 dp is 72 px, this gives 540 − 72 = 468 px.
        setWidth((CommonTools.getScreenWidth(context) / 2) -
                CommonTools.dip2px(context, 24));

        // The height is the screen height minus 72 dp and the action bar height, with 10 dp added
        // back. For example, with a 1920 px screen, density 3 and a 168 px action bar, this gives
        // 1920 − 216 − 168 + 30 = 1566 px.
        int mpopup = (CommonTools.getScreentHeight(context) -
                CommonTools.dip2px(context, 72) - actionBarViewHeight) +
                CommonTools.dip2px(context, 10);

        // When CommonTools.getPhoneVersion returns less than 19, the status bar height is also
        // taken off the popup height.
        if (CommonTools.getPhoneVersion() < 19) {
            mpopup -= CommonTools.getStatusBarHeight(context);
        }

        // The avatar loads only when both the stored user info and its head image are non-null.
        // Otherwise the image view keeps whatever the layout gave it.
        if (CommonTools.getUserInfo(context) != null &&
                CommonTools.getUserInfo(context).getHeadImage() != null) {
            bitmapUtils.display(iv_main_popwn_head_image, CommonTools.getUserInfo(context).getHeadImage());
        }

        setHeight(mpopup);
        setAnimationStyle(R.style.main_menu_anim);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        setBackgroundDrawable(dw);
        update();
    }


    /**
     * Reloads the avatar from the stored user info. Unlike initSettings, it turns a head image
     * path that starts with '/' into a full URL by prefixing a fixed server base. Other values,
     * including an empty string, are passed to the display call unchanged.
     */
    public void initData() {

        if (CommonTools.getUserInfo(context) != null) {
            if (CommonTools.getUserInfo(context).getHeadImage() != null) {
                String headImage = CommonTools.getUserInfo(context).getHeadImage();
                // The length check guards substring(0, 1), which would throw
                // StringIndexOutOfBoundsException on an empty string.
                if (headImage != null && headImage.length() > 0 &&
                        "/".equals(headImage.substring(0, 1))) {
                    headImage = "http://www.app-server.example/" + headImage;
                }
                bitmapUtils.display(iv_main_popwn_head_image, headImage);
            }
        }

    }

    // 实现onClick方法
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_main_popwn_head_image:

                // An avatar tap opens the login screen when no user info is stored, and profile
                // editing otherwise. The popup stays open in both cases.
                if (CommonTools.getUserInfo(context) == null) {
                    CommonTools.startActivityWithSimpleAnimation(context, new Intent(context, LoginActivity.class));
                } else {
                    CommonTools.startActivityWithSimpleAnimation(context, new Intent(context, EditPersonInfoActivity.class));
                }

                break;
            case R.id.tv_main_popwin_MyWallet:
                CommonTools.startActivityWithSimpleAnimation(context, new Intent(context, MyWalletActivity.class));
                break;
            case R.id.tv_main_popwin_MineHomePager:
                // Unlike the other entries, the home page is started with a plain startActivity,
                // without the CommonTools transition helper.
                context.startActivity(new Intent(context, MineHomePageActivity.class));
                break;
            case R.id.tv_main_popwin_Settings:
                Intent in = new Intent(context, SettingsActivity.class);
                CommonTools.startActivityWithSimpleAnimation(context, in);
                break;
            case R.id.tv_main_popwin_LoginExit:
                // The login state seen here lives only in the label text. '退出登录' clears the stored
                // login flag, flips the label to '登录' and shows a toast, all without closing the
                // popup. '登录' opens the login screen and dismisses the popup. Any other label text
                // makes the tap do nothing.
                if (tv_main_popwin_LoginExit.getText().toString().equals("退出登录")) {
                    CommonTools.setIsLogin(context, false);
                    tv_main_popwin_LoginExit.setText("登录");
                    ToastUtil.showToast(context,"您已退出登录");
                } else {
                    if (tv_main_popwin_LoginExit.getText().toString().equals("登录")) {
                        CommonTools.startActivityWithSimpleAnimation(context, new Intent(context, LoginActivity.class));
                        this.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the login entry's label from the stored login flag of the given context. Call it before
     * the user can tap the entry, so that onClick compares against a current label.
     */
    public void setIsLoginText(Context context) {
        if (CommonTools.getIsLogin(context)) {
            tv_main_popwin_LoginExit.setText("退出登录");
        } else {
            tv_main_popwin_LoginExit.setText("登录");
        }
    }

}
