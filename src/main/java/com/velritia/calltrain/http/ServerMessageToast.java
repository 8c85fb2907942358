/*
 * Shows the server-supplied "msg" field of a response whose errCode is not "0000", posted by
 * doPost to the caller's handler.
 */
package com.velritia.calltrain.http;

import com.velritia.calltrain.util.ToastUtils;

import org.json.JSONObject;

class ServerMessageToast implements Runnable {
    private final JSONObject object;

    ServerMessageToast(JSONObject object) {
        this.object = object;
    }

    public void run() {
        ToastUtils.showToast(object.optString("msg"));
    }
}
