/*
 * Runs once when the app process starts, keeping itself in a static field and handing its context
 * to the preferences and toast helpers.
 */
package com.velritia.calltrain;

import android.app.Application;

import com.velritia.calltrain.util.ObjectPrefsUtils;
import com.velritia.calltrain.util.ToastUtils;

public class CTApplication extends Application {

    private static CTApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ObjectPrefsUtils.setAppContext(this);
        ToastUtils.setContext(this);
    }

}
