/*
 * Receives the SDK's update-check result. When both info objects are null it sets updateState to
 * 1; otherwise it passes both to showUpdateDialog with the stored context, and either one may be
 * null.
 */
package com.velritia.calltrain;

import android.content.Context;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;

class UpdateCheckCallback implements CPCheckUpdateCallback {
	private final Context context;
	final WelcomeActivity activity;

	UpdateCheckCallback(WelcomeActivity activity,Context context) {
		this.activity=activity;
		this.context = context;
	}

	public void onCheckUpdateCallback(AppUpdateInfo info,
			AppUpdateInfoForInstall infoForInstall) {
		if (info == null && infoForInstall == null)
		{
			activity.updateState=1;
		}else {
			activity.showUpdateDialog(context, info, infoForInstall);
		}
	}
}
