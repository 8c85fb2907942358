// Stand-in for the app store's update SDK, which can't be had here (see README, stubs/).
package com.baidu.autoupdatesdk;

/**
 * Stand-in for the app-store update SDK (see BDAutoUpdateSDK): an update already downloaded to
 * installPath.
 */
public class AppUpdateInfoForInstall {
    private final String appChangeLog;
    private final String installPath;

    public AppUpdateInfoForInstall(String appChangeLog, String installPath) {
        this.appChangeLog = appChangeLog;
        this.installPath = installPath;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }

    public String getInstallPath() {
        return installPath;
    }
}
