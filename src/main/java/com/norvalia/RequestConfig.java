/*
 * Holds mutable static settings shared across the app, with no instances.
 */
package com.norvalia;

/**
 * Levels that choose the menu and the payment route, and the request timeout in milliseconds.
 */
public class RequestConfig {
	public static int memberLevel, thresholdLevel;
	/**
	 * 60000 ms is 60 seconds; TopupReceiveRequest uses it as the initial timeout of its retry
	 * policy.
	 */
	public static int requestTimeout = 60000;
}
