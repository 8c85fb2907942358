/*
 * Poll tick for the splash: it stops once exit is requested, opens MainActivity and schedules
 * FinishRunnable when updateState is 1, and otherwise re-posts itself.
 */
package com.velritia.calltrain;

import com.velritia.calltrain.util.IntentUtils;

class WelcomeCheckRunnable implements Runnable {
    final WelcomeActivity activity;

    WelcomeCheckRunnable(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void run() {
		if (!activity.exitRequested) {
			// 等待更新检查完成
			if (activity.updateState == 1) {
				// 进入主界面
				IntentUtils.startActivity(activity, MainActivity.class);
				// 延时关闭
				activity.handler.postDelayed(new 
						FinishRunnable(this), 1000L);
			} else {
				// checkRunnable is this instance, so an update finishing at 2.5 s is noticed on
				// the 3 s tick.
				activity.handler.postDelayed(activity.checkRunnable, 1000L);
			}
		}
	}
}
