/*
 * Receives the rows of the offline transaction report as a list.
 */
package com.norvalia.listeners;

import com.norvalia.data.TransactionRecord;

import java.util.ArrayList;

public interface ReportListener {
	void onResult(ArrayList<TransactionRecord> result);
}
