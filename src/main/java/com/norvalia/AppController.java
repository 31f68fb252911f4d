package com.norvalia;

import android.app.Application;

/**
 * The application. It holds the one request queue that every request goes through.
 */
public class AppController extends Application {

	private static AppController instance;
	private com.a.a.o requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	public com.a.a.o getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = new com.a.a.o(getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * The tag lets getRequestQueue().a(tag) cancel the request.
	 */
	public void addToRequestQueue(com.a.a.a.i request, String tag) {
		request.setTag(tag);
		getRequestQueue().add(request);
	}
}
