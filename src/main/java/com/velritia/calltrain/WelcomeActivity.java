/*
 * Splash screen that checks for an update before moving on to MainActivity. startChecks creates
 * the WelcomeHandler and a WelcomeCheckRunnable that polls every second until updateState becomes
 * 1, then opens the main screen. Meanwhile the check goes to the auto-update SDK or to the app's
 * own server, and showUpdateDialog or showServerUpdateDialog offers the update. The server path
 * downloads the package on a worker thread, verifies its package name and signatures, and reports
 * to the handler with message 3 on success or 2 on failure. A back press or a finished install
 * sets exitRequested, so the poll never opens the main screen afterwards.
 */
package com.velritia.calltrain;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.umeng.analytics.MobclickAgent;
import com.velritia.calltrain.http.HttpUtil;
import com.velritia.calltrain.util.DebugConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

/**
 * 启动闪屏页
 */
public class WelcomeActivity extends BaseActivity {

	// 是否请求退出
	boolean exitRequested = false;
	// 更新检查状态
	// 0：请求更新中
	// 1：更新完成
	// 2: 升级客户端中
	int updateState = 0;

	// 进度条
	ProgressDialog progressDialog;
	// 软件包
	File apkFile;

	/**
	 * The WelcomeHandler made in startChecks; it runs the poll ticks and receives the download
	 * result messages.
	 */
	Handler handler;
	/**
	 * The single poll instance, which re-posts itself each second until it opens the main screen
	 * or exit is requested.
	 */
	Runnable checkRunnable;

	// 检查升级
	private void checkUpdateSdk(final Context context) {
		// No update goes on to the main screen; an update is offered by showUpdateDialog.
		try {
			// Exceptions from starting the check are printed and otherwise ignored.
			BDAutoUpdateSDK.cpUpdateCheck(context, new UpdateCheckCallback(this, context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 询问升级
	void showUpdateDialog(final Context context, AppUpdateInfo info,
			final AppUpdateInfoForInstall infoForInstall) {
		// No dialog is built once the activity is already finishing.
		boolean isFinished = isFinishing();
		try {
			if (!isFinished) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// 设置提示框的标题
				builder.setTitle("更新提醒");
				// 设置要显示的信息
				String updateInfo = "";
				// Change-log source: the install info first, then the plain info, else a fixed
				// notice; String.valueOf turns a null log into the text "null".
				if (infoForInstall != null) {
					updateInfo = String
							.valueOf(infoForInstall.getAppChangeLog());
				} else if (info != null) {
					updateInfo = String.valueOf(info.getAppChangeLog());
				} else {
					updateInfo = "检查到新版本！";
				}
				// The log's <br> tags become newlines because the dialog shows plain text.
				updateInfo = updateInfo.replaceAll("<br>", "\n");
				builder.setMessage(updateInfo);

				// 设置确定按钮，当点击即开始更新
				builder.setPositiveButton("立即更新", new UpdateInstallListener(this,
						infoForInstall, context, info));
				// Not cancelable, so back cannot dismiss it, and this dialog offers only the
				// update button.
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure here marks the check done, so the poll proceeds to the main screen.
			updateState = 1;
		}
	}

	// 询问升级
	void showServerUpdateDialog(final Map params) {
		// params: logtxt is the message, downurl the APK address, and isMust decides whether the
		// update can be skipped.
		boolean isFinished = isFinishing();
		try {
			if (!isFinished) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// 设置提示框的标题
				builder.setTitle("更新提醒");
				// 设置要显示的信息
				String updateInfo = "";
				// A missing logtxt falls back to the fixed notice.
				if (params.containsKey("logtxt")) {
					updateInfo = String.valueOf(params.get("logtxt"));
				} else {
					updateInfo = "检查到新版本！";
				}
				builder.setMessage(updateInfo);

				// 设置确定按钮，当点击即开始更新
				builder.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 下载进度条
								progressDialog = new ProgressDialog(
										WelcomeActivity.this);
								// Horizontal style with a null number format shows the bar and
								// percentage without byte counts.
								progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								progressDialog.setTitle("正在下载");
								progressDialog.setMessage("请稍后...");
								progressDialog.setProgressNumberFormat(null);
								// 下载软件包
								try {
									// Saved in the app's own files folder, where no other app can
									// write; each download overwrites the same path.
									apkFile = new File(getFilesDir(), "robticket.apk");
									// An earlier download must not pass for this one.
									apkFile.delete();
									progressDialog.show();
									// The download runs off the main thread; results go back as
									// handler messages, which WelcomeHandler handles on the main
									// thread.
									new Thread() {
										@Override
										public void run() {
											try {
												// 下载
												downloadApk(
														String.valueOf(params
																.get("downurl")),
														apkFile, progressDialog);
												// 停止
												progressDialog.dismiss();
												// The installer reads the file; only this app writes it.
												apkFile.setReadable(true, false);
												// 检查下载的文件
												if (apkFile.exists()
														&& isApkSignedBySameKey(apkFile)) {
													// Message 3 means the package is verified and ready
													// to install. Because the old file was deleted
													// first, a non-200 response that writes nothing
													// fails the exists check and ends in the failure
													// branch.
													Message msgInstall = new Message();
													msgInstall.what = 3;
													handler.sendMessage(msgInstall);
												} else {
													// WelcomeHandler toasts the failure on the main thread.
													Message msgInstall = new Message();
													msgInstall.what = 2;
													handler.sendMessage(msgInstall);
												}
											} catch (Exception e) {
												// Any network or file error inside the thread also
												// reports failure as message 2.
												Message msgInstall = new Message();
												msgInstall.what = 2;
												handler.sendMessage(msgInstall);
											}
										};
									}.start();
								} catch (Exception e) {
									// A failure before the thread starts, such as while showing
									// the progress dialog, is reported the same way.
									Message msgInstall = new Message();
									msgInstall.what = 2;
									handler.sendMessage(msgInstall);
								}
							}
						});
				// Only the value FAIL adds the skip button; any other value leaves just the update
				// button on a non-cancelable dialog. A missing isMust throws here, and the catch
				// below marks the check done with no dialog shown.
				if (params.get("isMust").equals("FAIL")) {
					builder.setNegativeButton("下次再说",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Skipping marks the check done, so the next poll tick opens
									// the main screen.
									updateState = 1;
								}
							});
				}
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateState = 1;
		}
	}

	// 启动前的检查
	private void startChecks() {
		// Both are created before the check starts because checkServerVersion passes the handler
		// on and later messages arrive through it.
		handler = new WelcomeHandler(this);
		checkRunnable = new WelcomeCheckRunnable(this);
		// 1秒后启动检查
		handler.postDelayed(checkRunnable, 1000L);
		// 检查升级
		if (DebugConfig.crashReportEnabled) {
			// With crashReportEnabled set, the update SDK does the check; otherwise the app's own
			// server is asked.
			checkUpdateSdk(this);
		} else {
			checkServerVersion();
		}
	}

	// 检查服务器版本
	private void checkServerVersion() {
		// Posts asynchronously to the version path with the fixed client id A;
		// VersionCheckCallback receives the result.
		HttpUtil.doPostAsync(WelcomeActivity.this, handler,
				"robticket/check/version?client_id=A", null,
				new VersionCheckCallback(this));
	}

	/**
	 * 从服务器上下载文件并显示进度
	 */
	public File downloadApk(String serverpath, File saveFile,
			ProgressDialog pd) throws IOException {
		// 创建URL
		URL url = new URL(serverpath);
		// 打开连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// A connection must open within 5 s, and a read that stalls for 20 s fails the download.
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(20 * 1000);
		conn.setRequestMethod("GET");// 设置请求方式，默认就是GET请求

		// Streams start as null so the finally block closes only what was actually opened.
		InputStream inputStream = null;
		FileOutputStream fos = null;
		// Any status other than 200 skips the copy, writes nothing and still returns saveFile, so
		// the caller has to check the file itself.
		try {
			// 通过getInputStream方法获取到的是一个流，这个流中有你要的东西
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The bar's maximum is the declared length; getContentLength gives -1 when the
				// server sends none.
				pd.setMax(conn.getContentLength());
				// 获取到流
				inputStream = conn.getInputStream();

				// Writing starts from the beginning of saveFile, replacing any earlier content.
				fos = new FileOutputStream(saveFile);

				// Copies in 1 KB chunks and adds each chunk's size to the running total, so after
				// three full reads the bar shows 3072.
				byte[] buff = new byte[1024];
				int len = 0;
				int total = 0;
				while ((len = inputStream.read(buff)) != -1) {
					fos.write(buff, 0, len);
					total += len;
					pd.setProgress(total);// 动态改变进度条进度
				}
			}
		} finally {
			// 将文件流关闭, also when a read or write fails
			if (inputStream != null) {
				inputStream.close();
			}
			if (fos != null) {
				fos.close();
			}
			conn.disconnect();
		}

		// The same File that was passed in is returned, whether or not data was written.
		return saveFile;
	}

	// 校验软件包与当前应用的包名和签名一致
	private boolean isApkSignedBySameKey(File file) {
		try {
			// The archive must parse, carry at least one signature and name this app's package;
			// then its signatures must equal the installed app's, element by element and in order.
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (NameNotFoundException e) {
			// Only raised when this app's own package cannot be found, which counts as no match.
			return false;
		}
	}

	/**
	 * 安装新版本apk
	 */
	protected void installApk() {
		// Hands the downloaded file to the system package installer through a file URI with the
		// package-archive MIME type; WelcomeHandler calls this after message 3.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 按下BACK键盘时，退出
	@Override
	public void onBackPressed() {
		// Set before the default back handling so the next poll tick stops instead of opening the
		// main screen.
		exitRequested = true;
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Analytics set-up comes before the layout and checks: debug output follows traceEnabled,
		// uncaught exceptions are reported and log encryption is on.
		MobclickAgent.setDebugMode(DebugConfig.traceEnabled);
		MobclickAgent.setCatchUncaughtExceptions(true);
		MobclickAgent.enableEncrypt(true);
		super.setContentView(R.layout.activity_welcome);

		// 启动检查
		startChecks();
	}
}
