/*
 * Keeps the member's mobile number and SMS password, which RequestBuilder puts in every body. It
 * also keeps the status code and message of a reply, which reply handlers set and screens read.
 */
package com.norvalia.data;

/**
 * The signed-in member's credentials and the status of the last reply.
 */
public class UserSession {
	/**
	 * All four start empty. Each reply handler that sets the status pair overwrites the previous
	 * reply's values.
	 */
	private static String statusCode = "", statusMessage = "", mobileNo = "", smsPassword = "";

	public static String getStatusCode() { return statusCode; }
	public static void setStatusCode(String code) { statusCode = code; }
	public static String getStatusMessage() { return statusMessage; }
	public static void setStatusMessage(String message) { statusMessage = message; }
	public static String getMobileNo() { return mobileNo; }
	public static String getSmsPassword() { return smsPassword; }

	/**
	 * Leaves the status pair unchanged.
	 */
	public static void signIn(String mobile, String password) {
		mobileNo = mobile;
		smsPassword = password;
	}

	public static void clear() {
		// The chained assignment empties all four fields at once.
		statusCode = statusMessage = mobileNo = smsPassword = "";
	}
}
