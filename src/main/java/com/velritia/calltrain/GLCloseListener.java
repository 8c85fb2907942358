/*
 * Click handler for GLActivity's back button; each click just finishes that activity.
 */
package com.velritia.calltrain;

import android.view.View;

class GLCloseListener implements View.OnClickListener {
    final GLActivity activity;

    GLCloseListener(GLActivity glActivity) {
        activity = glActivity;
    }

    @Override
    public void onClick(View v) {
		activity.finish();
	}
}
