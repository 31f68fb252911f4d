/*
 * Requests an offline transaction report for a user and date range and passes it to a
 * ReportListener as TransactionRecord objects. start stores the key, creates the BasePage helper,
 * allocates reportList and shows the progress dialog before calling sendRequest. sendRequest
 * builds an OFFTRNREP request, wraps it with BasePage.buildSoapRequest and posts it on the shared
 * Volley queue under the tag oofflineReport_Req. The JSON embedded in the reply is cut out, STCODE
 * goes to UserSession, and STMSG becomes records read with fixed key names.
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
import com.norvalia.RequestBuilder;
import com.norvalia.RequestConfig;
import com.norvalia.data.ServerConfig;
import com.norvalia.data.TransactionRecord;
import com.norvalia.data.UserSession;
import com.norvalia.listeners.ReportListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineReportRequest {
	
	JSONObject rootJson, mrResp;
	Object stMsgValue;
	ReportListener listener;
	public TransactionRecord currentReport;
	BasePage basePage;
	private Context appContext;
	/**
	 * Static, so each constructor or start call replaces the values that the next request from any
	 * instance will send.
	 */
	public static String responseText = "", userId, fromDate, toDate, reportType, requestBody, requestXml, encryptionKey;
	/**
	 * Allocated anew by start; the listener receives this same list object.
	 */
	public static ArrayList<TransactionRecord> reportList = null;

	public OfflineReportRequest(Context context, ReportListener listener, String userId, String fromDate, String toDate, String reportType) {
		this.appContext = context;
		this.userId = userId;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.reportType = reportType;
		this.listener = listener;
	}

	/**
	 * Relies on start having set basePage, encryptionKey and reportList; without it, basePage is
	 * null at buildSoapRequest.
	 */
	protected void sendRequest() {

		// OFFTRNREP is passed as the request code, together with the user, the date range and the
		// report type.
		requestXml = RequestBuilder.reportRequest("OFFTRNREP", userId, fromDate, toDate, reportType);
		requestBody = basePage.buildSoapRequest(requestXml, encryptionKey);
		// A final copy, because getBody in the anonymous request runs after this method returns.
		final String body = requestBody;

		try {
			String url = ServerConfig.getBaseUrl() + "service.asmx";

			StringRequest strReq = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							Log.d("151", response);
							// Cancels requests still queued under this tag, so they are not
							// delivered after this reply.
							AppController.getInstance().getRequestQueue().cancelAll("oofflineReport_Req");

							responseText = response;

							// A null or empty body closes the dialog and shows the 151 error.
							if (responseText == null || responseText.isEmpty()) {
								BasePage.closeProgressDialog();
								BasePage.showMessage(appContext, "151  " + appContext.getResources().getString(R.string.error_occured), R.drawable.error);
							} else {
								try {
									int index1, index2;

									// Keeps the text from the first { to the last }, which is the
									// outermost JSON object inside the envelope; with no brace,
									// substring throws and the general catch below reports it.
									index1 = responseText.indexOf("{");
									index2 = responseText.lastIndexOf("}");

									rootJson = new JSONObject(responseText.substring(index1, index2 + 1));

									Log.d("jsonObject  group2", rootJson + "");

									mrResp = rootJson.getJSONObject("MRRESP");
									String statuscode = mrResp.getString("STCODE");
									UserSession.setStatusCode(statuscode);
									//receive a array or a object

									stMsgValue = mrResp.get("STMSG");
									// An array is read as entries whatever STCODE says. All twelve
									// keys must be present, and FILE must convert to an int,
									// otherwise a JSONException stops parsing before the listener
									// is called.
									if (stMsgValue instanceof JSONArray) {
										JSONArray stMsgArray = mrResp.getJSONArray("STMSG");
										for (int i = 0; i < stMsgArray.length(); i++) {
											JSONObject reportObject = stMsgArray.getJSONObject(i);
											currentReport = new TransactionRecord();
											currentReport.setTransactionId(reportObject.getString("TRNID"));
											currentReport.setTransactionDate(reportObject.getString("TRNDATE"));
											currentReport.setCustomerMobile(reportObject.getString("CSTMOB"));
											currentReport.setAmount(reportObject.getString("AMT"));
											currentReport.setStatusText(reportObject.getString("STTEXT"));
											currentReport.setCustomerEmail(reportObject.getString("CSTEML"));
											currentReport.setCustomerName(reportObject.getString("CSTNAME"));
											currentReport.setCustomerNo(reportObject.getString("CSTNO"));
											currentReport.setCustomerBillNo(reportObject.getString("CSTBILLNO"));
											currentReport.setServiceName(reportObject.getString("SERNAME"));
											currentReport.setServiceType(reportObject.getString("SERTYPE"));
											currentReport.setFile(reportObject.getInt("FILE"));
											reportList.add(currentReport);
										}
									} else if (stMsgValue instanceof JSONObject) {
										// A single object becomes an entry only when STCODE is
										// "0"; any other code leaves the list empty.
										if (statuscode.equals("0")) {
											JSONObject reportObject = mrResp.getJSONObject("STMSG");
											currentReport = new TransactionRecord();
											currentReport.setTransactionId(reportObject.getString("TRNID"));
											currentReport.setTransactionDate(reportObject.getString("TRNDATE"));
											currentReport.setCustomerMobile(reportObject.getString("CSTMOB"));
											currentReport.setAmount(reportObject.getString("AMT"));
											currentReport.setStatusText(reportObject.getString("STTEXT"));
											currentReport.setCustomerEmail(reportObject.getString("CSTEML"));
											currentReport.setCustomerName(reportObject.getString("CSTNAME"));
											currentReport.setCustomerNo(reportObject.getString("CSTNO"));
											currentReport.setCustomerBillNo(reportObject.getString("CSTBILLNO"));
											currentReport.setServiceName(reportObject.getString("SERNAME"));
											currentReport.setServiceType(reportObject.getString("SERTYPE"));
											currentReport.setFile(reportObject.getInt("FILE"));
											reportList.add(currentReport);
										}
									} else {
										// A non-array, non-object STMSG, such as a plain string,
										// is saved as the status message.
										UserSession.setStatusMessage(mrResp.getString("STMSG"));
									}

									BasePage.closeProgressDialog();
									// Called from every branch, so an empty list can mean no rows
									// or a message left in UserSession.
									listener.onResult(reportList);

								} catch (JSONException e) {
									// Malformed JSON, a missing key or a non-numeric FILE lands
									// here; the listener is not called.
									e.printStackTrace();
									com.c.a.a_2.a(e);
									BasePage.closeProgressDialog();

									BasePage.showMessage(appContext, "151  " + appContext.getResources().getString(R.string.error_occured),
											R.drawable.error);


								} catch (Exception e) {
									// Other failures land here, such as substring throwing when
									// the reply has no braces, and show the same 151 message.
									com.c.a.a_2.a(e);
									e.printStackTrace();
									BasePage.closeProgressDialog();
									BasePage.showMessage(appContext, "151  " + appContext.getResources().getString(R.string.error_occured),
											R.drawable.error);
								}
							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d("151", "Error: " + error.getMessage());
					com.c.a.a_2.a(error);
					BasePage.closeProgressDialog();
					// Volley errors skip parsing; getErrorMessage builds the text from the error
					// and the 151 code.
					BasePage.showMessage(appContext, basePage.getErrorMessage(appContext, "151", error), R.drawable.error);
				}
			}) {

				@Override
				public byte[] getBody() {
					// String.getBytes() encodes with the platform default charset.
					return body.getBytes();
				}

				@Override
				public String getBodyContentType() {
					return "application/soap+xml";
				}
			};

			// Adding request to request queue
			strReq.setRetryPolicy(new DefaultRetryPolicy(
					RequestConfig.requestTimeout,
					1,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			// Enqueued with one retry and the shared timeout; the tag matches the one cancelled in
			// the response handler.
			AppController.getInstance().addToRequestQueue(strReq, "oofflineReport_Req");


		} catch (Exception e) {
			e.printStackTrace();
			com.c.a.a_2.a(e);
		}
	}

	/**
	 * sendRequest reads encryptionKey, basePage and reportList, so all three are set before it
	 * runs.
	 */
	public void start(String key) {
		this.encryptionKey = key;
		this.basePage = new BasePage();
		reportList = new ArrayList<TransactionRecord>();
		BasePage.showProgressDialog(appContext);
		sendRequest();
	}

}
