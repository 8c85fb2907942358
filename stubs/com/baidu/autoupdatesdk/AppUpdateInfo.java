// Stand-in for the app store's update SDK, which can't be had here (see README, stubs/).
package com.baidu.autoupdatesdk;

/**
 * Stand-in for the app-store update SDK (see BDAutoUpdateSDK): an update that is still to be
 * downloaded from appUrl.
 */
public class AppUpdateInfo {
    private final String appChangeLog;
    private final String appUrl;

    public AppUpdateInfo(String appChangeLog, String appUrl) {
        this.appChangeLog = appChangeLog;
        this.appUrl = appUrl;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
