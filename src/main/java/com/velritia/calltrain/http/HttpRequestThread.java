/*
 * Background thread behind HttpUtil.doPostAsync. It performs the blocking doPost and delivers the
 * result, which may be null, to the listener. With a handler, delivery goes through handler.post
 * so the listener runs on that handler's thread; without one, the listener is called directly
 * here.
 */
package com.velritia.calltrain.http;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

class HttpRequestThread extends Thread {
	private final Map params;
	private final String url;
	private final Handler handler;
	private final ResponseListener listener;
	private final Context context;

    HttpRequestThread(Context context,Handler handler, String url, Map params,
                      ResponseListener listener) {
        super();
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void run() {
        try {
            String result = HttpUtil.doPost(context,handler, url, params);
            if (listener != null ) {
            	if(handler != null){
            		handler.post(new ResponseDispatchTask(this,listener,result));
            	}else{
            		try {
            			// Without a handler the callback runs on this worker thread, so the
            			// listener must not touch views.
            			listener.onResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            	}
               
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
