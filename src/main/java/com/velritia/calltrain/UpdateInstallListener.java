/*
 * Handles the click on the SDK update dialog. If a local install path exists, it finishes the
 * activity and installs that package directly. Otherwise, when update info exists, it starts a
 * download whose progress and outcome are handled by UpdateDownloadListener.
 */
package com.velritia.calltrain;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;

class UpdateInstallListener implements DialogInterface.OnClickListener
{

  	private final Context context;
    private final AppUpdateInfo updateInfo;
    private final AppUpdateInfoForInstall installInfo;
	final WelcomeActivity activity;
    UpdateInstallListener(WelcomeActivity activity,AppUpdateInfoForInstall appUpdateInfoForInstall, Context context, AppUpdateInfo appUpdateInfo)
    {
    	this.activity=activity;
        this.installInfo = appUpdateInfoForInstall;
        this.context = context;
        this.updateInfo = appUpdateInfo;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // An empty install path counts as missing and falls through to downloading; when both info
        // objects are null the click does nothing.
        if (installInfo != null && !TextUtils.isEmpty(installInfo.getInstallPath())) {
            activity.exitRequested = true;
            activity.finish();
            BDAutoUpdateSDK.cpUpdateInstall(context, installInfo.getInstallPath());
        } else if(updateInfo != null) {
            BDAutoUpdateSDK.cpUpdateDownload(context,updateInfo, new UpdateDownloadListener(this,context));
        }
    }
}
