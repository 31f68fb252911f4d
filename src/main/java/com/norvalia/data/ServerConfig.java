/*
 * Reads the server's base address from resources through the application instance.
 */
package com.norvalia.data;

import com.norvalia.AppController;
import com.norvalia.R;

/**
 * The server address is the base_url setting.
 */
public class ServerConfig {
	public static String getBaseUrl() {
		// Needs AppController.onCreate to have run, since getInstance returns null before that.
		// TopupReceiveRequest appends service.asmx directly to this value.
		return AppController.getInstance().getString(R.string.base_url);
	}
}
