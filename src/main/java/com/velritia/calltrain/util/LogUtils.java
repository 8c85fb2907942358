/*
 * Sends messages to Android Log only while debugEnabled is true.
 */
package com.velritia.calltrain.util;

import android.util.Log;

public class LogUtils {
    /**
     * Copied from DebugConfig.logEnabled once at class load; later changes there have no effect
     * here.
     */
    public static boolean debugEnabled = DebugConfig.logEnabled;

    public static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d("FL_TAG", msg);
        }
    }

    public static void logError(String TAG, String msg, Throwable t) {
        if (debugEnabled) {
            try {
                Log.e(TAG, msg, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
