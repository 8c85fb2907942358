// Stand-in for the app store's update SDK, which can't be had here (see README, stubs/).
package com.baidu.autoupdatesdk;

/**
 * Stand-in for the app-store update SDK (see BDAutoUpdateSDK): the steps of cpUpdateDownload, each
 * called on the main thread.
 */
public interface CPUpdateDownloadCallback {
    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onDownloadComplete(String apkPath);

    void onFail(Throwable error, String content);

    void onStop();
}
