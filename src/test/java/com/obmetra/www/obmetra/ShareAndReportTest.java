/*
 * Drives the charging-bar detail, new-bar sharing and QR-scan screens end to end under Robolectric
 * against the AppTest server. Each test then checks both what the screen shows and what the server
 * stored or received. detail() opens a bar's screen and waits until its content area is visible,
 * which marks the end of its data load, so later clicks act on loaded data. Tests that change data
 * first log in a new user, so likes, favourites and reports belong to that user alone. Requests
 * sent are read back from server.received, newest last.
 */
package com.obmetra.www.obmetra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.ChargingBarDetailActivity;
import com.obmetra.www.obmetra.module.main.main.CaptureActivity;
import com.obmetra.www.obmetra.module.main.share.activity.ShareNewChargeBarActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareAndReportTest extends AppTest {

    private static String text(View root, int id) {
        // The cast fails if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ChargingBarDetailActivity detail(int bar) throws Exception {
        // The bar id goes in the charingbarid extra under exactly that key.
        final ChargingBarDetailActivity detail = start(ChargingBarDetailActivity.class, new Intent().putExtra("charingbarid", bar));
        waitFor(() -> detail.findViewById(R.id.sll_content).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void likeAndFavouriteToggleOnTheServerAndTheFavouriteIsListed() throws Exception {
        logInNewUser();
        ChargingBarDetailActivity first = detail(6);
        click(first, R.id.iv_like);
        click(first, R.id.iv_collect);
        // Checked straight after the clicks; the server side is polled for below.
        assertEquals("1", text(first.getWindow().getDecorView(), R.id.tv_likenum));
        String uid = com.obmetra.www.obmetra.utils.CommonTools.getUserID(RuntimeEnvironment.getApplication());
        // Once both toggles have reached the server, the detail answer for this user shows like
        // and clecction as "1".
        waitFor(() -> post("pow_details", "uid", uid, "id", "6").contains("\"like\":\"1\",\"clecction\":\"1\""));
        // A second screen reloads from the server, so its counts show that the state was stored
        // and not just drawn.
        final ChargingBarDetailActivity second = detail(6);
        assertEquals("1", text(second.getWindow().getDecorView(), R.id.tv_collectnum));
        assertEquals("1", text(second.getWindow().getDecorView(), R.id.tv_likenum));
        // pow_coll lists the user's favourites near the given point; bar 6 appears in it by name.
        assertTrue(post("pow_coll", "uid", uid, "latitude", "39.9", "longitude", "116.4").contains("亦庄商用充电站"));
        // Tapping favourite again removes it, and the list is polled until the name is gone.
        click(second, R.id.iv_collect);
        waitFor(() -> !post("pow_coll", "uid", uid, "latitude", "39.9", "longitude", "116.4").contains("亦庄"));
    }

    @Test
    public void errorReportCountsTheTextAndIsSent() throws Exception {
        logInNewUser();
        ChargingBarDetailActivity detail = detail(4);
        click(detail, R.id.btn_debug);
        // The debug button opens the error-report dialog, taken here as the latest dialog shown.
        Dialog report = ShadowDialog.getLatestDialog();
        ((TextView) report.findViewById(R.id.tv_error_content)).setText("桩坏了");
        // The counter shows typed length over the 200-character limit: three characters give
        // 3/200.
        assertEquals("3/200", ((TextView) report.findViewById(R.id.tv_error_content_size)).getText().toString());
        report.findViewById(R.id.tv_on_submit_error).performClick();
        // Waiting for the dialog to close lets the send finish before the last received request is
        // read.
        waitFor(() -> !report.isShowing());
        Map<String, Object> sent = server.received.get(server.received.size() - 1);
        assertEquals("pow_error", sent.get("kind"));
        assertEquals("桩坏了", sent.get("content"));
        // The report is tied to the bar as pid, sent as text.
        assertEquals("4", sent.get("pid"));
    }

    @Test
    public void sharingANewBarSendsTheBrandCountsAndEveryPhoto() throws Exception {
        logInNewUser();
        final ShareNewChargeBarActivity share = start(ShareNewChargeBarActivity.class);
        // Two photos are added; each pass picks row 1 of the source popup and then supplies and
        // crops a picture, with different colours so the two files differ.
        for (int i = 0; i < 2; i++) {
            click(share, R.id.iv_share_photo_one);
            ListView sources = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_pop_data);
            sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
            pickAndCrop(share, picture("bar" + i, i == 0 ? Color.RED : Color.BLUE));
        }
        // The photo row then holds three children: the two photos plus one more view.
        assertEquals(3, ((LinearLayout) share.findViewById(R.id.rl_addimage_parent)).getChildCount());
        click(share, R.id.tv_share_charge_bar);
        // Submitting without a brand is stopped with a toast.
        assertEquals("请填写充电桩的品牌", ShadowToast.getTextOfLatestToast());
        // The brand list comes from the server, so the brand field is tapped again until its popup
        // contains the list view.
        waitFor(() -> {
            click(share, R.id.ll_share_chage_bar_brand);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_editpersion) != null;
        });
        ListView brands = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_editpersion);
        // Row 1 of the brand list fills the brand field.
        brands.performItemClick(brands.getAdapter().getView(1, null, brands), 1, 1);
        assertEquals("比亚迪", text(share.getWindow().getDecorView(), R.id.ed_charge_bar_brand));
        // Only the quick-charge count is typed; the empty slow count is sent as 0.
        type(share, R.id.ed_quick_charge_num, "2");
        // Without a fix or a typed place the server refuses the bar, and the screen stays.
        click(share, R.id.tv_share_charge_bar);
        waitForToast("分享失败");
        assertFalse(share.isFinishing());
        // Typing a place lets the same submission succeed and finish the screen.
        type(share, R.id.et_location, "北京市海淀区学院路1号");
        click(share, R.id.tv_share_charge_bar);
        waitForToast("分享成功");
        Map<String, Object> sent = server.received.get(server.received.size() - 1);
        assertEquals("share_charge", sent.get("kind"));
        assertEquals("2", sent.get("shareclass"));
        assertEquals("0", sent.get("slownum"));
        assertEquals("北京市海淀区学院路1号", sent.get("location"));
        // Both photos travel as files of one request.
        assertEquals(2, ((List<?>) sent.get("files")).size());
        assertTrue(share.isFinishing());
    }

    @Test
    public void scanReadsTheQrCodeInThePhoto() throws Exception {
        CaptureActivity capture = start(CaptureActivity.class);
        // Starting the scanner launches the camera for a result with an output file in
        // MediaStore.EXTRA_OUTPUT; the test writes its own picture to that path in place of a
        // camera.
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        File photo = new File(((android.net.Uri) camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        // A 200×200 QR code holding pile:42 is drawn pixel by pixel into a bitmap and saved as
        // PNG, so the scanner decodes a real image.
        BitMatrix matrix = new QRCodeWriter().encode("pile:42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // RESULT_OK with no data makes the screen read the photo from the file it named, decode it
        // and show the text.
        shadowOf(capture).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        assertEquals("pile:42", text(capture.getWindow().getDecorView(), R.id.tv_scan_result));
    }
}
