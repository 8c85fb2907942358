/*
 * Posted to the request's handler so the listener runs on that handler's thread. Exceptions from
 * the listener are printed and swallowed there.
 */
package com.velritia.calltrain.http;

class ResponseDispatchTask implements Runnable {
	final HttpRequestThread thread;
	private final ResponseListener listener;
	private final String response;

	ResponseDispatchTask(HttpRequestThread thread,ResponseListener listener, String response) {
		this.thread=thread;
		this.listener = listener;
		this.response = response;
	}

	@Override
	public void run() {
		try {
			listener.onResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
