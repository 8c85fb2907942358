/*
 * Watches the phone's call state for MainActivity and, when a call ends while dialing is on,
 * starts a fresh chain of CallCountdownRunnable ticks.
 */
package com.velritia.calltrain;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener extends PhoneStateListener {
    final MainActivity activity;

    public CallStateListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			// 挂断后倒计时
			if (activity.countdownRunnable == null&&activity.dialing) {
				// The null check keeps a second chain from starting while one runs; 4 makes the
				// first tick show 3.
				activity.countdown = 4;
				activity.countdownRunnable = new CallCountdownRunnable(this);
				activity.handler.post(activity.countdownRunnable);
			}
			break;
		}
    }
}
