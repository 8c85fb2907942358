/*
 * One Robolectric test starts WelcomeActivity from the package's launch intent with no active
 * network. It checks the splash's path: the update check gives up with a toast, MainActivity is
 * started a second later, and the splash finishes itself a second after that.
 */
package com.velritia.calltrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app as it starts from its launcher, here with no network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithoutNetworkOpensMainScreenAndClosesSplash() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is what AppUtil.isNetworkAvailable reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<WelcomeActivity> controller =
                Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        WelcomeActivity splash = controller.get();

        // updateState leaves 0 off the main thread, so the test polls while running the looper.
        TestSupport.waitFor(() -> splash.updateState != 0);
        assertEquals("网络连接失败，请检查网络连接！", ShadowToast.getTextOfLatestToast());
        TestSupport.idleSeconds(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        TestSupport.idleSeconds(1);
        assertTrue(splash.isFinishing());
    }
}
