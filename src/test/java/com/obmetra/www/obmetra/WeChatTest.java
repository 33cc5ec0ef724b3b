/*
 * Robolectric tests feed WXEntryActivity the answers WeChat would send back. Each answer object is
 * written into a Bundle with toBundle and delivered as intent extras to a freshly started entry
 * activity. The tests check three outcomes: an authorised sign-in logs a WeChat user in, a denied
 * or cancelled sign-in shows its reason and leaves the user logged out, and a pay answer shows a
 * dialog.
 */
package com.obmetra.www.obmetra;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.module.main.user.activity.SettingsActivity;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WeChatTest extends AppTest {

    /** Starts WXEntryActivity as the WeChat app does, with its answer in the intent. */
    private static WXEntryActivity answer(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return start(WXEntryActivity.class, new Intent().putExtras(extras));
    }

    /**
     * Builds the smallest Bundle a response constructor reads back: the command type, the error
     * code and a fixed error string.
     */
    private static Bundle typed(int type, int errCode) {
        Bundle b = new Bundle();
        b.putInt(BaseResp.KEY_TYPE, type);
        b.putInt(BaseResp.KEY_ERR_CODE, errCode);
        b.putString(BaseResp.KEY_ERR_STR, "err");
        return b;
    }

    @Test
    public void anAuthorisedSignInLogsTheWeChatUserIn() throws Exception {
        // A login screen is opened first, so one is open when the WeChat answer arrives.
        start(LoginActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp(typed(ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_OK));
        resp.code = "wxcode" + newPhone();
        WXEntryActivity entry = answer(resp);
        // The entry activity finishes straight away, while the login itself completes later, hence
        // the wait that follows.
        assertTrue(entry.isFinishing());
        waitFor(() -> CommonTools.getIsLogin(RuntimeEnvironment.getApplication()));
        assertEquals("微信用户", CommonTools.getUserInfo(RuntimeEnvironment.getApplication()).getNickName());
        SettingsActivity settings = start(SettingsActivity.class);
        // For a user signed in through WeChat, the settings screen hides its update entry.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_settings_update).getVisibility());
    }

    @Test
    public void deniedOrCancelledSignInsSayWhyAndAPayAnswerShowsItsResult() {
        assertTrue(answer(new SendAuth.Resp(typed(ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_AUTH_DENIED))).isFinishing());
        assertEquals("用户拒绝授权！", ShadowToast.getTextOfLatestToast());
        answer(new SendAuth.Resp(typed(ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_USER_CANCEL)));
        assertEquals("用户取消授权", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonTools.getIsLogin(RuntimeEnvironment.getApplication()));

        // A plain BaseResp with the pay command type, rather than an auth response, takes the
        // payment path.
        answer(new BaseResp(typed(ConstantsAPI.COMMAND_PAY_BY_WX, BaseResp.ErrCode.ERR_OK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }
}
