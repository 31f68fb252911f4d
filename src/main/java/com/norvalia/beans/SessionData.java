/*
 * Keeps the member's levels, PIN, gateway flag, gateway transaction id and balance in static
 * fields shared by all screens. signIn sets the first five, the payment and balance flows set the
 * other two, and clear resets all of them.
 */
package com.norvalia.beans;

/**
 * The signed-in member's values read by the screens. Signing in sets them.
 */
public class SessionData {
	/**
	 * Every value starts as an empty string rather than null, so the getters return a string
	 * before sign-in.
	 */
	private static String memberLevel = "", thresholdLevel = "", pin = "", paymentGatewayFlag = "", pgTransactionId = "", balance = "";
	private static boolean pinRequired;

	public static String getMemberLevel() { return memberLevel; }
	public static String getThresholdLevel() { return thresholdLevel; }
	public static boolean isPinRequired() { return pinRequired; }
	public static String getPin() { return pin; }
	public static String getPaymentGatewayFlag() { return paymentGatewayFlag; }
	public static String getPgTransactionId() { return pgTransactionId; }
	public static void setPgTransactionId(String id) { pgTransactionId = id; }
	public static String getBalance() { return balance; }
	public static void setBalance(String value) { balance = value; }

	/**
	 * Leaves pgTransactionId and balance untouched, since the payment and balance flows set those.
	 */
	public static void signIn(String member, String threshold, boolean pinNeeded, String memberPin, String gatewayFlag) {
		memberLevel = member;
		thresholdLevel = threshold;
		pinRequired = pinNeeded;
		pin = memberPin;
		paymentGatewayFlag = gatewayFlag;
	}

	public static void clear() {
		// Reuses signIn with empty values, then empties the two fields that signIn does not set.
		signIn("", "", false, "", "");
		pgTransactionId = balance = "";
	}
}
