/*
 * Posted when doPost hits a read timeout; the call then returns null.
 */
package com.velritia.calltrain.http;

import com.velritia.calltrain.util.ToastUtils;

class SlowNetworkToast implements Runnable {
    public void run() {
        ToastUtils.showToast("亲，你的网络太慢了！");
    }
}
