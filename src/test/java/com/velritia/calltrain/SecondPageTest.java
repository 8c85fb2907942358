/*
 * Robolectric tests tap the rows of MainActivity's second page and check what each one starts: the
 * two guide screens, a share chooser, the store page and WeiXinActivity, whose copy button and
 * long press on the QR image both hand off to WeChat. Started intents are read back from the
 * activity's shadow. For the failure cases the tests make intents that no activity answers throw,
 * so the activity's fallback toast shows.
 */
package com.velritia.calltrain;

import static com.velritia.calltrain.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The main screen's second page and the WeChat screen. */
@RunWith(RobolectricTestRunner.class)
public class SecondPageTest {
    /**
     * The explicit component that both hand-offs to WeChat must target.
     */
    private static final ComponentName WECHAT = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

    /**
     * A field initializer, so the new instance JUnit makes for each test gives that test its own
     * set-up activity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Intent tapRow(int id) {
        tap(main.findViewById(id));
        // Null when the tap started nothing, which the market test relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent the row started, then its back button must
        // finish it.
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        tap(opened.findViewById(R.id.button_back));
        assertTrue(opened.isFinishing());
    }

    private static void assertWeChatOpened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WECHAT, intent.getComponent());
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
    }

    @Test
    public void guideScreensOpenAndCloseWithTheirBackButton() {
        assertOpens(tapRow(R.id.main_page2_button_jingcha), JCActivity.class);
        assertOpens(tapRow(R.id.main_page2_button_gonglue), GLActivity.class);
    }

    @Test
    public void shareOffersTheTextThroughTheChooser() {
        Intent chooser = tapRow(R.id.main_page2_button_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the title and wraps the actual send intent as an extra, whose text
        // must include the download address.
        assertEquals("请选择要使用的应用", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://download.example/download.html"));
    }

    @Test
    public void marketOpensTheStorePageOrToastsWithoutStore() {
        Intent market = tapRow(R.id.main_page2_button_market);
        assertEquals(Uri.parse("market://details?id=com.velritia.calltrain"), market.getData());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // From here on, startActivity throws for intents no installed activity answers, as on a
        // phone without a store, so nothing is recorded and the fallback toast shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(tapRow(R.id.main_page2_button_market));
        assertEquals("无法启动市场！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsTheAccountOnTheClipboardAndOpensWeChat() {
        Intent intent = tapRow(R.id.main_page2_button_weixin);
        assertEquals(WeiXinActivity.class.getName(), intent.getComponent().getClassName());
        WeiXinActivity weixin = Robolectric.buildActivity(WeiXinActivity.class, intent).setup().get();
        tap(weixin.findViewById(R.id.weixin_button_copy));
        ClipboardManager clipboard = (ClipboardManager) weixin.getSystemService(Context.CLIPBOARD_SERVICE);
        // The account is the clip's first item.
        assertEquals("example_wx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经复制微信号，正在打开微信", ShadowToast.getTextOfLatestToast());
        assertWeChatOpened(weixin);

        // Same switch as in the market test: with no activity to answer, the copy still happens
        // but the hand-off ends in a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(weixin.findViewById(R.id.weixin_button_copy));
        assertEquals("你的手机未安装微信或当前微信版本不可用", ShadowToast.getTextOfLatestToast());
        tap(weixin.findViewById(R.id.button_back));
        assertTrue(weixin.isFinishing());
    }

    @Test
    public void longPressOnTheQrSavesItVibratesAndOpensWeChat() throws IOException {
        WeiXinActivity weixin = Robolectric.buildActivity(WeiXinActivity.class).setup().get();
        View qr = weixin.findViewById(R.id.weixin_qr_image);
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/weixin.png");
        // With external storage unmounted, the long press must write nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        qr.performLongClick();
        assertFalse(saved.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        qr.performLongClick();
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(header));
        }
        // The first four bytes are the PNG file signature, so the saved file is an encoded image.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, header);
        // The save is confirmed by a 200 ms vibration.
        assertEquals(200, shadowOf((Vibrator) weixin.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("图片已保存到相册，正在打开微信", ShadowToast.getTextOfLatestToast());
        assertWeChatOpened(weixin);
    }
}
