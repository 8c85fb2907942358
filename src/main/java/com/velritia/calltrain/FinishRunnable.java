/*
 * Closes the splash screen; WelcomeCheckRunnable posts it one second after opening the main
 * screen.
 */
package com.velritia.calltrain;

class FinishRunnable implements Runnable {
    final WelcomeCheckRunnable checkRunnable;

    FinishRunnable(WelcomeCheckRunnable welcomeCheckRunnable) {
        checkRunnable = welcomeCheckRunnable;
    }

    @Override
    public void run() {
		checkRunnable.activity.finish();
	}
}
