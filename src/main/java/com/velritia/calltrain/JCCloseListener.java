/*
 * Click handler for JCActivity's back button; each click just finishes that activity.
 */
package com.velritia.calltrain;

import android.view.View;

class JCCloseListener implements View.OnClickListener {
    final JCActivity activity;

    JCCloseListener(JCActivity jcActivity) {
        activity = jcActivity;
    }

    @Override
    public void onClick(View v) {
		activity.finish();
	}
}
