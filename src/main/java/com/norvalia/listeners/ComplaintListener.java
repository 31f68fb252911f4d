/*
 * Receives a request's complaint status rows as a list.
 */
package com.norvalia.listeners;

import com.norvalia.data.ComplaintRecord;

import java.util.ArrayList;

public interface ComplaintListener {
	void onResult(ArrayList<ComplaintRecord> result);
}
