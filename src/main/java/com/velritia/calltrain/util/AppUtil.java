/*
 * Static helpers for the screens: the installed version name, whether a network is usable, and
 * request parameters turned into JSON text.
 */
package com.velritia.calltrain.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

import java.util.Map;

public class AppUtil {

    /**
     * 当前安装的版本名，取不到时返回空串
     */
    public static String getVersionName(Context context) {
        try {
            // Looks up this app's own package with flags 0, which is enough for versionName
            // because no extra parts such as signatures are needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and so false; a network that exists but is not yet
        // connected is also reported as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 请求参数转成JSON字符串
     */
    public static String encodeParams(Map params) {
        return new JSONObject(params).toString();
    }
}
