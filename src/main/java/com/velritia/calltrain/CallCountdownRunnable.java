/*
 * One tick of the redial countdown, run on MainActivity's handler: it lowers countdown and shows
 * it, dials once it reaches 1, and stops quietly at 0 or below.
 */
package com.velritia.calltrain;

class CallCountdownRunnable implements Runnable {
    final CallStateListener listener;

    CallCountdownRunnable(CallStateListener callStateListener) {
        listener = callStateListener;
    }

    @Override
    public void run() {
		// Starting from 4 the text reads 3, 2, 1, and the run after that clears it and dials,
		// about three seconds after the call ended; clearing countdownRunnable first lets the next
		// idle state start a fresh countdown.
		if (listener.activity.countdown == 1) {
			listener.activity.countdownRunnable = null;
			listener.activity.countdownText.setText("");
			listener.activity.callPhone();
		} else if (listener.activity.countdown > 1) {
			listener.activity.countdown--;
			listener.activity.countdownText.setText(String.valueOf
					(listener.activity.countdown));
			listener.activity.handler.postDelayed(listener.activity.countdownRunnable,
					1000L);
		} else {
			// Reached after start, reset or onDestroy set countdown to 0, so the chain ends
			// without dialing.
			listener.activity.countdownRunnable = null;
			listener.activity.countdownText.setText("");
		}
	}
}
