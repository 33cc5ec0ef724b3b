package com.obmetra.www.obmetra;

import android.support.v4.app.Fragment;

import com.obmetra.www.obmetra.module.main.fragment.MainFragment;
import com.obmetra.www.obmetra.module.main.main.MainWithFragmentActivity;
import com.obmetra.www.obmetra.module.main.main.WelcomeActivity;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherFadesInAndOpensTheMapHome() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(welcome.isFinishing());
        MainWithFragmentActivity main = follow(welcome, MainWithFragmentActivity.class);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fl_fragement_content);
        assertTrue(shown instanceof MainFragment);
        assertTrue(shown.isVisible());
    }
}
