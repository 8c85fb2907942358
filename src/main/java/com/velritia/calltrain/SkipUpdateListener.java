/*
 * Handles a dialog button by setting the activity's updateState to 1, the same value used when no
 * update is found.
 */
package com.velritia.calltrain;

import android.content.DialogInterface;

class SkipUpdateListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;

	SkipUpdateListener(WelcomeActivity activity) {
		this.activity=activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.updateState=1;
	}
}
