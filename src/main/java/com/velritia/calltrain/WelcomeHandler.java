/*
 * Handles download results from WelcomeActivity's worker thread on the main thread: message 2
 * reports failure and message 3 installs the verified package.
 */
package com.velritia.calltrain;

import android.os.Handler;
import android.os.Message;

import com.velritia.calltrain.util.ToastUtils;

class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// 升级失败
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			ToastUtils.showToast("应用更新失败");
			// In state 2 a failure lets the poll go on to the main screen; in any other state the
			// splash closes, and exitRequested keeps the poll from opening it.
			if (activity.updateState == 2) {
				activity.updateState = 1;
			} else {
				activity.exitRequested = true;
				activity.finish();
			}
			break;
		case 3:
			// 升级完成
			activity.exitRequested = true;
			// exitRequested, set just above, stops the poll from also opening the main screen; the
			// installer starts after the progress dialog is dismissed.
			activity.finish();
			if (activity.progressDialog != null) {
				try {
					activity.progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			activity.installApk();
			break;
		}
	}
}
