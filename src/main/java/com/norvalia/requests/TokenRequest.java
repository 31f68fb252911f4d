/*
 * Sends an MDI request carrying the stored mobile number, the SMS password and a device id, and
 * passes the returned status code to a TokenListener. start stores the key, creates the BasePage
 * helper, optionally shows the progress dialog and calls sendRequest. sendRequest builds the XML
 * with buildTokenXml, wraps it with BasePage.buildSoapRequest and posts it under the tag
 * Token_Req. Unlike the request classes above it, this class keeps its fields per instance.
 */
package com.norvalia.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.R;
import com.norvalia.data.ServerConfig;
import com.norvalia.data.UserSession;
import com.norvalia.listeners.TokenListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest {
	
	JSONObject rootJson, mrResp;
	/**
	 * Per-instance state, so separate TokenRequest objects do not overwrite each other's values.
	 */
	String statusCode, responseText = "", deviceId, xmlRequest, encryptedBody, encryptionKey;
	TokenListener listener;
	BasePage basePage;
	Context appContext;

	public TokenRequest(Context context, TokenListener listener, String deviceId) {
		this.appContext = context;
		this.listener = listener;
		this.deviceId = deviceId;
	}
	
	/**
	 * Reads UserSession when called; trim is applied to the mobile number and the SMS password but
	 * not to deviceId.
	 */
	public static String buildTokenXml(String deviceId) {
		
		return "<MRREQ>"
				+ "<REQTYPE>MDI</REQTYPE>"
				+ "<MOBILENO>" +UserSession.getMobileNo().trim()+ "</MOBILENO>"
				+ "<SMSPWD>" +UserSession.getSmsPassword().trim()+ "</SMSPWD>"
				+ "<DEVID>" +deviceId+ "</DEVID>"
				+ "</MRREQ>";
	}
	
	/**
	 * Relies on start having set basePage and encryptionKey.
	 */
	protected void sendRequest() {

		xmlRequest = buildTokenXml(deviceId);
		// encryptedBody is a field, so getBody in the anonymous request can read it later without
		// a final local copy.
		encryptedBody = basePage.buildSoapRequest(xmlRequest, encryptionKey);

		try {
			String url = ServerConfig.getBaseUrl() + "service.asmx";

			StringRequest strReq = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							Log.d("701", response);
							AppController.getInstance().getRequestQueue().cancelAll("Token_Req");

							responseText = response;

							if (responseText == null || responseText.isEmpty()) {
								BasePage.closeProgressDialog();
								BasePage.showMessage(appContext, "701  " + appContext.getResources().getString(R.string.error_occured), R.drawable.error);
							} else {
								try {
									int index1, index2;

									index1 = responseText.indexOf("{");
									// Keeps the text from the first { to the last }; with no
									// brace, substring throws and the general catch reports it.
									index2 = responseText.lastIndexOf("}");

									rootJson = new JSONObject(responseText.substring(index1, index2 + 1));

									Log.d("jsonObject  group2", rootJson + "");

									mrResp = rootJson.getJSONObject("MRRESP");
									statusCode = mrResp.getString("STCODE");
									UserSession.setStatusCode(statusCode);
									// Both values are stored before the listener runs, and the
									// listener gets the code back by reading it from UserSession.
									UserSession.setStatusMessage(mrResp.getString("STMSG"));

									// The success path leaves the progress dialog open; the
									// empty-reply, parse-failure and network-error paths all close
									// it.
									listener.onResult(UserSession.getStatusCode());

								} catch (JSONException e) {
									// Malformed JSON or a missing MRRESP, STCODE or STMSG lands
									// here; the listener is not called.
									e.printStackTrace();
									com.c.a.a_2.a(e);
									BasePage.closeProgressDialog();

									BasePage.showMessage(appContext, "701  " + appContext.getResources().getString(R.string.error_occured),
											R.drawable.error);
								} catch (Exception e) {
									e.printStackTrace();
									com.c.a.a_2.a(e);
									BasePage.closeProgressDialog();

									BasePage.showMessage(appContext, "701  " + appContext.getResources().getString(R.string.error_occured),
											R.drawable.error);
								}
							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d("701", "Error: " + error.getMessage());
					// Volley errors skip parsing; getErrorMessage builds the text from the error
					// and the 701 code.
					BasePage.closeProgressDialog();

					BasePage.showMessage(appContext, basePage.getErrorMessage(appContext, "701", error), R.drawable.error);
				}
			}) {

				@Override
				public byte[] getBody() {
					// String.getBytes() encodes with the platform default charset.
					return encryptedBody.getBytes();
				}

				@Override
				public String getBodyContentType() {
					return "application/soap+xml";
				}
			};

			// Adding request to request queue
			strReq.setRetryPolicy(new DefaultRetryPolicy(
					60000,
					1,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			// Enqueued with a fixed 60000 ms timeout and one retry, rather than
			// RequestConfig.requestTimeout.
			AppController.getInstance().addToRequestQueue(strReq, "Token_Req");


		} catch (Exception e) {
			e.printStackTrace();
			com.c.a.a_2.a(e);
		}
	}
	
	/**
	 * With showDialog false the request runs without a progress dialog, and the later
	 * closeProgressDialog calls still run.
	 */
	public void start(String key, boolean showDialog) {
		this.encryptionKey = key;
		this.basePage = new BasePage();
		if (showDialog) {
			BasePage.showProgressDialog(appContext);
		}

		sendRequest();
	}

}
