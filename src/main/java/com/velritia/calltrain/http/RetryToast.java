/*
 * Posted when a non-null response body cannot be parsed as JSON.
 */
package com.velritia.calltrain.http;

import com.velritia.calltrain.util.ToastUtils;

class RetryToast implements Runnable {
    public void run() {
        ToastUtils.showToast("亲，网络错误，请重试！");
    }
}
