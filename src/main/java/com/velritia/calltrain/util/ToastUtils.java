/*
 * Shows messages through one reused Toast, so repeated calls update a single toast instead of
 * stacking new ones. setContext must be called before the first showToast.
 */
package com.velritia.calltrain.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 去掉重复的Toast
 */
public class ToastUtils {

    /**
     * 用于创建Toast的上下文
     */
    public static Context context;

    protected static Toast toast = null;
    /**
     * 上次显示Toast的时间
     */
    private static long lastShownTime = 0;
    /**
     * 本次显示Toast的时间
     */
    private static long currentTime = 0;

    /**
     * 上次显示的内容
     */
    private static String lastMessage;

    public static void setContext(Context context) {
        ToastUtils.context = context;
    }


    public static void showToast(String message) {
        // An empty or null message is replaced by a fixed placeholder text, so message is never
        // null below.
        if (TextUtils.isEmpty(message))
            message = "提示信息为空";
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();

            currentTime = System.currentTimeMillis();
            lastMessage = message;
        } else {
            currentTime = System.currentTimeMillis();
            if (message.equals(lastMessage)) {
                // A repeat of the last message is shown again only when the clock has moved on
                // since the previous call, because lastShownTime is updated on every call.
                if (currentTime - lastShownTime > 0) {
                    toast.show();
                }

            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        lastShownTime = currentTime;
    }

}
