/*
 * Handles the click on the server update dialog. It shows a non-cancelable horizontal progress
 * dialog on the activity, then starts ApkDownloadTask on a new thread using the "downurl" entry of
 * the map.
 */
package com.velritia.calltrain;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.Map;

class DownloadDialogListener implements DialogInterface.OnClickListener {
	private final Map params;
	final WelcomeActivity activity;

	DownloadDialogListener(WelcomeActivity activity,Map map) {
		this.activity=activity;
		params = map;
	}

	public void onClick(DialogInterface dialog, int which) {
		// progressDialog must exist before the thread starts, because ApkDownloadTask passes it to
		// downloadApk.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setMessage("更新下载中...");
		activity.progressDialog.show();
		// 启动下载线程
		new Thread(new ApkDownloadTask(activity,String.valueOf(params.get("downurl")))).start();
	}
}
