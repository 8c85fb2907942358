// Stand-in for the analytics SDK, which can't be had here (see README, stubs/).
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's StatAgent, which can't be had here: nothing is sent anywhere,
 * each event is written to the log under the tag StatAgent.
 */
public class StatAgent {

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setCatchExceptions(boolean catchExceptions) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("StatAgent", eventId);
    }
}
