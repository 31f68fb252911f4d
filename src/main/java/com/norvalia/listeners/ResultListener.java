/*
 * Receives the received top-up rows that TopupReceiveRequest parsed from a reply.
 */
package com.norvalia.listeners;

import com.norvalia.models.ReceiveItem;

import java.util.ArrayList;

public interface ResultListener {
	void onResult(ArrayList<ReceiveItem> result);
}
