/*
 * Supplies alert and progress dialogs, a connectivity check, the SOAP 1.2 envelope that wraps
 * request XML, and the text shown for Volley failures. The dialog methods and the progress field
 * are static and shared by all screens, so only one progress dialog exists at a time.
 * buildSoapRequest and getErrorMessage need an instance.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Dialogs, the network check and the SOAP envelope shared by the screens and the requests.
 */
public class BasePage {

	public static String invalidPinMessage = "Invalid PIN";
	/**
	 * The single progress dialog: showProgressDialog replaces it and closeProgressDialog clears
	 * it.
	 */
	private static ProgressDialog progressDialog;

	public static void showMessage(Context context, String message, int icon) {
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setIcon(icon).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public static void showProgressDialog(Context context) {
		// Closing first dismisses any earlier dialog, which would otherwise stay on screen with no
		// field left pointing to it.
		closeProgressDialog();
		// Indeterminate and not cancelable, so it stays until closeProgressDialog runs.
		progressDialog = ProgressDialog.show(context, null, "Please wait...", true, false);
	}

	public static void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later close does nothing.
		progressDialog = null;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the info is null, so the result is false.
		return info != null && info.isConnected();
	}

	/**
	 * A SOAP 1.2 envelope whose body element is named by name and holds the request XML as text.
	 */
	public String buildSoapRequest(String xml, String name) {
		// htmlEncode escapes the request so it sits inside xmlRequest as text; for example,
		// <MRREQ> is sent as &lt;MRREQ&gt;.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
				+ "<soap12:Body><" + name + " xmlns=\"http://tempuri.org/\"><xmlRequest>" + TextUtils.htmlEncode(xml)
				+ "</xmlRequest></" + name + "></soap12:Body></soap12:Envelope>";
	}

	public String getErrorMessage(Context context, String code, VolleyError error) {
		if (error instanceof TimeoutError) {
			return code + "  The server took too long to answer. Please try again.";
		} else if (error instanceof NoConnectionError) {
			return code + "  The server could not be reached. " + context.getString(R.string.checkinternet);
		}
		// Other errors use the error's message, or its toString when the message is null. Every
		// result starts with the code and two spaces, so a timeout with code 961 reads "961  The
		// server took too long to answer. Please try again."
		return code + "  " + context.getString(R.string.error_occured) + ": " + (error.getMessage() != null ? error.getMessage() : error.toString());
	}
}
