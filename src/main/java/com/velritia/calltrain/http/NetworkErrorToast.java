/*
 * Posted by doPost to the caller's handler when no network is available, before any request is
 * made.
 */
package com.velritia.calltrain.http;

import com.velritia.calltrain.util.ToastUtils;

class NetworkErrorToast implements Runnable {
    public void run() {
        ToastUtils.showToast("网络连接失败，请检查网络连接！");
    }
}
