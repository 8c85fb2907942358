package com.velritia.calltrain.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velritia.calltrain.util.ObjectPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;

import server.UpdateServer;

/** Job 9: calls to the app's server keep its session and toast what goes wrong. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private static final String CHECK = "robticket/check/version?client_id=A";

    @Rule
    public TemporaryFolder releases = new TemporaryFolder();
    private UpdateServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Before
    public void startServer() throws IOException {
        server = new UpdateServer(0, releases.getRoot());
        HttpUtil.serverUrl = server.url();
        HttpUtil.sessionCookie = null;
    }

    @After
    public void stopServer() {
        server.stop();
        HttpUtil.serverUrl = "http://server.example/";
    }

    private String storedCookie() {
        return (String) ObjectPrefsUtils.getObject(app, "Cookie", "JsessionId");
    }

    @Test
    public void sessionCookieIsStoredAndSentOnLaterCalls() {
        HttpUtil.doPost(app, null, CHECK, Collections.singletonMap("phone", "12306"));
        String cookie = storedCookie();
        assertTrue(cookie, cookie.startsWith("JSESSIONID="));
        // As after a restart: the cookie comes back from the preferences. Had it not been sent,
        // the server would have given a new session.
        HttpUtil.sessionCookie = null;
        HttpUtil.doPost(app, null, CHECK, null);
        assertEquals(cookie, storedCookie());
        assertEquals(cookie, HttpUtil.sessionCookie);
    }

    @Test
    public void serverErrorCodeToastsItsMessage() {
        assertNotNull(HttpUtil.doPost(app, main, CHECK, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无可用版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableAnswerToastsRetry() {
        HttpUtil.doPost(app, main, "robticket/unknown", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("亲，网络错误，请重试！", ShadowToast.getTextOfLatestToast());
    }
}
