/*
 * Handles the SDK download callbacks started from UpdateInstallListener. onStart creates and shows
 * a progress dialog on the host's activity, and onPercent moves it. Failure and completion both
 * dismiss the dialog, set exitRequested and finish the activity. Completion then passes the
 * downloaded APK path to the SDK installer.
 */
package com.velritia.calltrain;

import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.velritia.calltrain.util.ToastUtils;

class UpdateDownloadListener implements CPUpdateDownloadCallback{

	private final Context context;
	final UpdateInstallListener host;

	UpdateDownloadListener(UpdateInstallListener host, Context context) {
		this.host=host;
		this.context = context;
	}

	@Override
	public void onStart() {
		host.activity.progressDialog = new ProgressDialog(host.activity);
		host.activity.progressDialog.setCancelable(false);
		host.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		host.activity.progressDialog.setMessage("更新下载中...");
	    host.activity.progressDialog.setMax(100);
	    
		host.activity.progressDialog.show();
	}

	@Override
	public void onFail(Throwable error, String content) {
		 if(host.activity.progressDialog != null) {
			 host.activity.progressDialog.dismiss();
	        }
		
		ToastUtils.showToast("下载失败！");

		host.activity.exitRequested = true;
		host.activity.finish();
	}

	@Override
	public void onPercent(int percent, long rcvLen, long fileSize) {
		// This relies on onStart having created the dialog first; percent maps directly because
		// the max was set to 100.
		host.activity.progressDialog.setProgress(percent);
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDownloadComplete(String apkPath) {

		if(host.activity.progressDialog != null) {
			   host.activity.progressDialog.dismiss();
		   }
		host.activity.exitRequested = true;
		// The activity is finished before the install call, which uses the stored context rather
		// than the activity field.
		host.activity.finish();
		// 安装apk
		BDAutoUpdateSDK.cpUpdateInstall(context, apkPath);
	}
}
