// Stand-in for the app store's update SDK, which can't be had here (see README, stubs/).
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the app store's update SDK, which can't be had here. The store is not asked: it
 * reports no update until a test's own call to setUpdate puts one there. Downloads are real (the
 * update's URL into the app's files) and installing opens the system installer.
 */
public class BDAutoUpdateSDK {
    private static AppUpdateInfo update;
    private static AppUpdateInfoForInstall updateForInstall;

    /**
     * What the next checks report; both null (the start) is no update.
     */
    public static void setUpdate(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
        update = info;
        updateForInstall = infoForInstall;
    }

    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        final AppUpdateInfo info = update;
        final AppUpdateInfoForInstall infoForInstall = updateForInstall;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCheckUpdateCallback(info, infoForInstall));
    }

    public static void cpUpdateDownload(Context context, final AppUpdateInfo info,
            final CPUpdateDownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final File file = new File(context.getFilesDir(), "update.apk");
        main.post(callback::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(info.getAppUrl()).openConnection();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                final long size = conn.getContentLengthLong();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long received = 0;
                    int lastPercent = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        received += len;
                        final long done = received;
                        final int percent = size > 0 ? (int) (received * 100 / size) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            main.post(() -> callback.onPercent(percent, done, size));
                        }
                    }
                }
                main.post(() -> callback.onDownloadComplete(file.getAbsolutePath()));
            } catch (final IOException e) {
                main.post(() -> callback.onFail(e, e.getMessage()));
            }
        }).start();
    }

    public static void cpUpdateInstall(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
