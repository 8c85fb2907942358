/*
 * Robolectric tests run WelcomeActivity's update check and follow each answer to its dialog,
 * download, signature check, installer intent or the main screen. The check goes either to a local
 * UpdateServer, whose answers come from files written into a temporary folder, or to
 * BDAutoUpdateSDK when crash reporting is on. The check and the downloads run on the app's own
 * threads, so tests poll with waitFor and then idle the looper for the splash's delays. HttpUtil,
 * DebugConfig and BDAutoUpdateSDK hold static state, which each test sets and teardown resets so
 * nothing carries into the next test. The last tests call HttpUtil.doPost directly to check the
 * session cookie and the error toasts.
 */
package com.velritia.calltrain;

import static com.velritia.calltrain.TestSupport.idleSeconds;
import static com.velritia.calltrain.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.velritia.calltrain.http.HttpUtil;
import com.velritia.calltrain.util.DebugConfig;
import com.velritia.calltrain.util.ObjectPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import server.UpdateServer;

/** The splash asks for an update, from the app's own server or the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The version check path with its client id query, also used here as an ordinary server call.
     */
    private static final String CHECK = "robticket/check/version?client_id=A";
    /**
     * The release file's content, compared byte for byte with what gets downloaded.
     */
    private static final byte[] APK = "the new release".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder releases = new TemporaryFolder();
    private UpdateServer server;
    private WelcomeActivity splash;

    @Before
    public void startServer() throws IOException {
        // The server serves the temporary folder, and its URL is read once it is built so HttpUtil
        // targets wherever it listens; a cookie left in the static field by an earlier test is
        // cleared.
        server = new UpdateServer(0, releases.getRoot());
        HttpUtil.serverUrl = server.url();
        HttpUtil.sessionCookie = null;
    }

    @After
    public void stopServer() {
        server.stop();
        // Restores the statics the tests change, so the next test sees the default server, the
        // app's own server path and no store update.
        HttpUtil.serverUrl = "http://server.example/";
        DebugConfig.crashReportEnabled = false;
        BDAutoUpdateSDK.setUpdate(null, null);
    }

    /**
     * Writes the release file and a properties descriptor; isMust SUCC makes the update mandatory
     * and FAIL optional, and the tests treat 1.0 as the installed version and 1.1 as newer.
     */
    private void release(String version, String isMust) throws IOException {
        Files.write(new File(releases.getRoot(), "calltrain.apk").toPath(), APK);
        String descriptor = "version=" + version + "\nlogtxt=修复了重拨\nisMust=" + isMust + "\napk=calltrain.apk\n";
        try (FileOutputStream out = new FileOutputStream(new File(releases.getRoot(), "release.properties"))) {
            out.write(descriptor.getBytes(StandardCharsets.UTF_8));
        }
    }

    private AlertDialog startSplashUntilDialog() {
        splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The check answers from another thread, so the dialog appears only after some polling.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提醒", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** The phone's package manager reports the downloaded file as this app, signed as given. */
    private void archiveSignedWith(File apk, String signature) {
        String name = splash.getPackageName();
        // Both signatures are set by the test: the installed package gets 0a0b0c and the file gets
        // the given one under the same package name, so passing 0a0b0c makes them match and any
        // other value makes them differ.
        shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(name).signatures =
                new Signature[] {new Signature("0a0b0c")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = name;
        archive.signatures = new Signature[] {new Signature(signature)};
        shadowOf(splash.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    private static void press(AlertDialog dialog, int button) {
        assertTrue(dialog.getButton(button).performClick());
        // Runs what the click posted without moving the clock.
        idleSeconds(0);
    }

    private static void assertInstallerOpened(Intent intent, File apk) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Uri.fromFile(apk), intent.getData());
    }

    private void assertMainScreenOpens() {
        // The same timing as in StartTest: the main screen starts a second after the decision and
        // the splash finishes a second later.
        idleSeconds(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        idleSeconds(1);
        assertTrue(splash.isFinishing());
    }

    /** An optional update that fails toasts it and goes on to the main screen. */
    private void updateNowFailsAndGoesOn(AlertDialog dialog) {
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // updateState 1 marks a failed update.
        waitFor(() -> splash.updateState == 1);
        assertEquals("应用更新失败", ShadowToast.getTextOfLatestToast());
        assertMainScreenOpens();
    }

    @Test
    public void installedVersionGoesOnToMainScreen() throws IOException {
        release("1.0", "FAIL");
        splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The same version as the installed one gives no dialog and goes straight on.
        waitFor(() -> splash.updateState != 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertMainScreenOpens();
    }

    @Test
    public void backOnSplashExitsWithoutMainScreen() throws IOException {
        release("1.0", "FAIL");
        splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Back is pressed while the check is still running.
        splash.onBackPressed();
        waitFor(() -> splash.updateState != 0);
        idleSeconds(3);
        assertTrue(splash.isFinishing());
        // Three seconds after the check ends, the splash has finished and has still not started
        // the main screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateLaterGoesOnToMainScreen() throws IOException {
        release("1.1", "FAIL");
        AlertDialog dialog = startSplashUntilDialog();
        // The dialog message is the descriptor's logtxt line.
        assertEquals("修复了重拨", shadowOf(dialog).getMessage().toString());
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertMainScreenOpens();
    }

    @Test
    public void updateNowDownloadsChecksAndInstalls() throws IOException {
        release("1.1", "FAIL");
        AlertDialog dialog = startSplashUntilDialog();
        // Kept in the app's own folder, which no other app can write between check and install.
        File apk = new File(splash.getFilesDir(), "robticket.apk");
        archiveSignedWith(apk, "0a0b0c");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // A progress dialog covers the download.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> splash.isFinishing());
        // The downloaded file equals the release byte for byte and lies at the path
        // archiveSignedWith registered.
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertInstallerOpened(shadowOf(splash).getNextStartedActivity(), apk);
        idleSeconds(2);
        // Two seconds later nothing else has started: an installed update takes the place of the
        // main screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateSignedByAnotherKeyIsRefusedAndGoesOn() throws IOException {
        release("1.1", "FAIL");
        AlertDialog dialog = startSplashUntilDialog();
        // A signature that differs from the installed one is refused, just like a failed download.
        archiveSignedWith(new File(splash.getFilesDir(), "robticket.apk"), "0d0e0f");
        updateNowFailsAndGoesOn(dialog);
    }

    @Test
    public void failedDownloadDoesNotInstallAnEarlierOne() throws IOException {
        release("1.1", "FAIL");
        AlertDialog dialog = startSplashUntilDialog();
        // The release is withdrawn: the download is answered 404.
        assertTrue(new File(releases.getRoot(), "release.properties").delete());
        // A file with a matching signature already sits where the download would land; the update
        // must still fail rather than install that file.
        File earlier = new File(splash.getFilesDir(), "robticket.apk");
        Files.write(earlier.toPath(), APK);
        archiveSignedWith(earlier, "0a0b0c");
        updateNowFailsAndGoesOn(dialog);
    }

    @Test
    public void mandatoryUpdateHasNoLaterAndAFailedOneCloses() throws IOException {
        release("1.1", "SUCC");
        AlertDialog dialog = startSplashUntilDialog();
        // A mandatory update offers only the positive button.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        // Nothing reports the file as this app's package: the update fails.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // A failed mandatory update closes the splash.
        waitFor(() -> splash.isFinishing());
        assertEquals("应用更新失败", ShadowToast.getTextOfLatestToast());
        // No main screen follows.
        idleSeconds(3);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storeWithoutUpdateGoesOnToMainScreen() {
        // With crash reporting on, the check goes to BDAutoUpdateSDK instead of the app's server.
        DebugConfig.crashReportEnabled = true;
        splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The teardown's setUpdate(null, null) leaves the store with no update to offer.
        waitFor(() -> splash.updateState != 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertMainScreenOpens();
    }

    @Test
    public void storeUpdateAlreadyDownloadedInstalls() {
        DebugConfig.crashReportEnabled = true;
        // An update that is already downloaded; the HTML line break in its text shows as a newline
        // in the dialog.
        BDAutoUpdateSDK.setUpdate(null, new AppUpdateInfoForInstall("新版<br>更快", "/sdcard/update.apk"));
        AlertDialog dialog = startSplashUntilDialog();
        assertEquals("新版\n更快", shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Installing a file that is already there finishes the splash at once, with no download.
        assertTrue(splash.isFinishing());
        assertInstallerOpened(shadowOf(splash).getNextStartedActivity(), new File("/sdcard/update.apk"));
    }

    @Test
    public void storeUpdateDownloadsThenInstalls() throws IOException {
        release("1.1", "FAIL");
        DebugConfig.crashReportEnabled = true;
        // The store update points at the local server's copy of the release file.
        BDAutoUpdateSDK.setUpdate(new AppUpdateInfo("新版", server.url() + "download/calltrain.apk"), null);
        AlertDialog dialog = startSplashUntilDialog();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> splash.isFinishing());
        // The progress dialog has been dismissed by the time the splash finishes.
        assertFalse(progress.isShowing());
        Intent installer = shadowOf(splash).getNextStartedActivity();
        // The installer's file is wherever the download put it, and its bytes must equal the
        // release.
        File apk = new File(installer.getData().getPath());
        assertInstallerOpened(installer, apk);
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void storeDownloadFailureToastsAndCloses() {
        DebugConfig.crashReportEnabled = true;
        // No such file exists on the server, so the download fails.
        BDAutoUpdateSDK.setUpdate(new AppUpdateInfo("新版", server.url() + "download/missing.apk"), null);
        AlertDialog dialog = startSplashUntilDialog();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> splash.isFinishing());
        assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
        // As with a failed mandatory update, the splash closes without the main screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // Calls to the app's server keep its session and toast what goes wrong.
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String storedCookie() {
        // The cookie as persisted through ObjectPrefsUtils under Cookie and JsessionId.
        return (String) ObjectPrefsUtils.getObject(app(), "Cookie", "JsessionId");
    }

    @Test
    public void sessionCookieIsStoredAndSentOnLaterCalls() {
        // With no handler, the call makes no toasts.
        HttpUtil.doPost(app(), null, CHECK, Collections.singletonMap("phone", "12306"));
        String cookie = storedCookie();
        // The stored value is the whole cookie pair, name included.
        assertTrue(cookie, cookie.startsWith("JSESSIONID="));
        // As after a restart: the cookie comes back from the preferences. Had it not been sent,
        // the server would have given a new session.
        HttpUtil.sessionCookie = null;
        HttpUtil.doPost(app(), null, CHECK, null);
        assertEquals(cookie, storedCookie());
        // The cookie read back from the preferences is kept in memory again.
        assertEquals(cookie, HttpUtil.sessionCookie);
    }

    @Test
    public void serverErrorCodeToastsItsMessage() {
        // A handler on the main looper is what lets the call toast, and the toast is posted, so
        // the looper is idled before it is read; the error answer still returns a result.
        assertNotNull(HttpUtil.doPost(app(), new Handler(Looper.getMainLooper()), CHECK, null));
        idleSeconds(0);
        assertEquals("暂无可用版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableAnswerToastsRetry() {
        // The answer from an unknown path is one doPost cannot read, so it toasts the retry
        // message.
        HttpUtil.doPost(app(), new Handler(Looper.getMainLooper()), "robticket/unknown", null);
        idleSeconds(0);
        assertEquals("亲，网络错误，请重试！", ShadowToast.getTextOfLatestToast());
    }
}
