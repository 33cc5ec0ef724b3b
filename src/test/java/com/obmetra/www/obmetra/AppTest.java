package com.obmetra.www.obmetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obmetra.www.obmetra.popupwindows.CropActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import com.obmetra.www.obmetra.appmanager.BaseApplication;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.utils.CommonTools;

import obmetra.server.Server;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the replacement server, which answers as the JVM's HTTP(S) proxy.
 * TLS is the JVM's own (Conscrypt, off here, cannot load the server's key in this JVM).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    protected static Server server;
    private static int phones;

    @BeforeClass
    public static synchronized void startServer() throws Exception {
        if (server != null) return;
        server = new Server(new File("stubs/server"));
        server.start(0);
        String port = String.valueOf(server.getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", new File("stubs/server/server.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "obmetra");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Before
    public void setUpDevice() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Robolectric's device has no id; a real one always does.
        BaseApplication.android_id = "test-device";
    }

    /** Lets answers that are already on their way arrive. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one last asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, next);
        return controller.setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Pulls a pull-to-refresh list down (reload) or up (next page), as the gesture does. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static void pull(PullToRefreshBase list, boolean up) throws Exception {
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(list);
        if (up) listener.onPullUpToRefresh(list);
        else listener.onPullDownToRefresh(list);
    }

    /** A finger scroll of the list that comes to rest, as the list reports it to its listener. */
    protected static void scroll(AbsListView list) {
        for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange", ReflectionHelpers.ClassParameter.from(int.class, state));
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the body with the server out of reach (the proxy points at a closed port). */
    protected static void whileServerIsDown(Callable<Void> body) throws Exception {
        String port = System.getProperty("http.proxyPort");
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        String dead = String.valueOf(closed.getLocalPort());
        closed.close();
        System.setProperty("http.proxyPort", dead);
        System.setProperty("https.proxyPort", dead);
        try {
            body.call();
        } finally {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", port);
        }
    }

    /** A picture file, as a camera or the gallery leaves one. */
    protected static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Answers the picker the host opened with the picture, then confirms the crop it opens next. */
    protected static void pickAndCrop(Activity host, File picture) {
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        Intent answer = MediaStore.ACTION_IMAGE_CAPTURE.equals(pick.intent.getAction()) ? null
                : new Intent().setData(Uri.fromFile(picture));
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        click(cropper, R.id.tv_right);
        shadowOf(host).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** A phone number no other test has used. */
    protected static synchronized String newPhone() {
        return String.valueOf(13800000000L + (++phones) + 1000L * (System.nanoTime() % 1000));
    }

    /** Registers a phone account on the server and logs in with it through LoginActivity's own fields. */
    protected static String logInNewUser() throws Exception {
        String phone = newPhone();
        post("reg", "uname", phone, "upwd", "secret", "jpushid", "test");
        logIn(phone);
        return phone;
    }

    /** Logs in with the password "secret" through LoginActivity's own fields. */
    protected static void logIn(String phone) throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user_name, phone);
        type(login, R.id.et_user_password, "secret");
        click(login, R.id.bt_login);
        waitFor(() -> CommonTools.getIsLogin(login));
    }

    /** Posts a form to the replacement server as a client other than the app (sets up what a test starts from). */
    protected static String post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/index/" + path).openConnection();
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) body.write(buffer, 0, n);
        return body.toString("UTF-8");
    }
}
