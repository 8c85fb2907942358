/*
 * Runs on a worker thread started by DownloadDialogListener. It waits two seconds, creates the
 * target file in the activity's external files directory and has the activity download the APK
 * into it. It then posts a result message to the activity's handler. Each path sends exactly one
 * message, so the handler always learns the outcome.
 */
package com.velritia.calltrain;

import android.os.Message;
import android.os.SystemClock;

import com.velritia.calltrain.util.FileUtils;

import java.io.File;

/**
 * 下载apk，并通过handler通知结果 (3:成功, 2:失败)
 */
final class ApkDownloadTask implements Runnable {
	private String downloadUrl;
	final WelcomeActivity activity;
	public ApkDownloadTask(WelcomeActivity activity,String downloadurl) {
		this.activity=activity;
		this.downloadUrl = downloadurl;
	}

	@Override
	public void run() {
		if(FileUtils.isExternalStorageMounted()){
			// 下载apk
			try {
				// getExternalFilesDir(null) can return null when storage is unavailable; the
				// resulting exception lands in the catch and is reported as failure.
				String downloadDir = activity.getExternalFilesDir(null).getAbsolutePath();

				FileUtils.createDirectory(downloadDir);
				String fileName =downloadDir+File.separator+ "liuliudiqiu.apk";

				SystemClock.sleep(2000);//暂停两秒钟

				File desApkFile = FileUtils.createFile(fileName);

				// apkFile is assigned before the success message is sent, so the handler can read
				// it.
				activity.apkFile = activity.downloadApk(downloadUrl,desApkFile,activity.progressDialog);

				Message msg = new Message();  
				msg.what = 3;  
				activity.handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();  
				msg.what = 2;  
				activity.handler.sendMessage(msg);
			}
		}else{
			Message msg = new Message();  
			msg.what = 2;  
			activity.handler.sendMessage(msg);
		}
	}
}
