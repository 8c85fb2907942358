/*
 * Starts the given Activity class with an explicit Intent built from the caller's context, adding
 * no extras or flags.
 */
package com.velritia.calltrain.util;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    /**
     * 启动Activity
     *
     * @param context       开启应用的上下文
     * @param activityClass 目的地Activity类
     */
    public static void startActivity(Context context, Class<?> activityClass) {

        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
    }

}
