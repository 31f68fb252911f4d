/*
 * Receives a reply's status code, where "0" means success in BaseActivity's flows.
 */
package com.norvalia.listeners;

public interface TokenListener {
	void onResult(String result);
}
