// Stand-in for the app store's update SDK, which can't be had here (see README, stubs/).
package com.baidu.autoupdatesdk;

/**
 * Stand-in for the app-store update SDK (see BDAutoUpdateSDK): the answer to cpUpdateCheck, both
 * arguments null when there is no update.
 */
public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
