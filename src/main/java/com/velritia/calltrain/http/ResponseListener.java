/*
 * Callback for doPostAsync; it receives the response body string, or null when the request failed.
 */
package com.velritia.calltrain.http;

public interface ResponseListener {
    void onResponse(Object object);
}
