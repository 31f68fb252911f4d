/*
 * Keeps the running Application in a static field and lazily creates the single Volley
 * RequestQueue to which requests are added with a tag.
 */
package com.norvalia;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application. It holds the one request queue that every request goes through.
 */
public class AppController extends Application {

	private static AppController instance;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance returns null until the application has been created.
		instance = this;
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Created on first use from the application context, so the queue is not tied to any
			// screen.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * The tag lets getRequestQueue().cancelAll(tag) cancel the request.
	 */
	public void addToRequestQueue(Request<?> request, String tag) {
		request.setTag(tag);
		getRequestQueue().add(request);
	}
}
