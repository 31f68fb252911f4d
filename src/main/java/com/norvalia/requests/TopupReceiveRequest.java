/*
 * Posts a top-up receive list request as a SOAP envelope through Volley and turns the JSON in the
 * reply into ReceiveItem rows. sendRequest builds the body from the stored dates and status, shows
 * the progress dialog, and queues the request under one tag. The response handler extracts MRRESP,
 * records its status in UserSession, fills the static receiveList through toItem and the caller's
 * keys, and passes the list to the listener. Every path closes the progress dialog; failures show
 * an error dialog instead of calling the listener.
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
import com.norvalia.data.UserSession;
import com.norvalia.listeners.ResultListener;
import com.norvalia.models.ReceiveItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the top-ups received in a date range with a status. The caller names the JSON key of
 * each of the seven row fields.
 */
public class TopupReceiveRequest {

	ResultListener listener;
	BasePage basePage = new BasePage();
	private Context appContext;
	String fromDate, toDate, requestBody;
	int status;
	String[] keys;
	/**
	 * Static, so code outside this class can read the latest rows. Each send replaces the list
	 * object, so a list already handed to a listener keeps its own rows.
	 */
	public static ArrayList<ReceiveItem> receiveList = new ArrayList<ReceiveItem>();

	public TopupReceiveRequest(Context context, ResultListener listener, String fromDate, String toDate, int status, String orderDateKey,
							   String orderAmountKey, String paymentModeKey, String topupDateKey, String topupAmountKey, String topupByKey, String statusKey) {
		this.appContext = context;
		this.listener = listener;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.status = status;
		// Keys are kept in ReceiveItem's field order, which toItem relies on by index.
		this.keys = new String[]{orderDateKey, orderAmountKey, paymentModeKey, topupDateKey, topupAmountKey, topupByKey, statusKey};
	}

	ReceiveItem toItem(JSONObject row) throws Exception {
		// getString throws when a key is missing, and the caller's catch turns that into the error
		// dialog.
		return new ReceiveItem(row.getString(keys[0]), row.getString(keys[1]), row.getString(keys[2]), row.getString(keys[3]),
				row.getString(keys[4]), row.getString(keys[5]), row.getString(keys[6]));
	}

	/**
	 * Sends the request under the SOAP name given, replacing receiveList with the rows of the reply.
	 */
	public void sendRequest(String name) {
		// A new list rather than clear(), so an earlier result list is left as it was.
		receiveList = new ArrayList<ReceiveItem>();
		// The body is built once here, before the request exists, and getBody returns it on every
		// attempt, retries included.
		requestBody = basePage.buildSoapRequest(RequestBuilder.topupReceiveList(fromDate, toDate, status), name);
		// Shown here and closed in the success, parse failure and network error paths.
		BasePage.showProgressDialog(appContext);

		// Sent as a POST to the base URL with service.asmx appended.
		StringRequest strReq = new StringRequest(Request.Method.POST, ServerConfig.getBaseUrl() + "service.asmx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("961", response);
						// Cancels other requests still queued under the same tag, so rows from an
						// older duplicate do not arrive after these.
						AppController.getInstance().getRequestQueue().cancelAll("TopupReceive_Req");
						try {
							// The JSON is cut from the first { to the last } of the SOAP reply.
							// With no braces the substring throws, and the catch shows the error.
							JSONObject mrResp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
							String statuscode = mrResp.getString("STCODE");
							// The status is stored before the rows are read, so it is set even if
							// parsing fails later.
							UserSession.setStatusCode(statuscode);
							UserSession.setStatusMessage(mrResp.getString("STMSG"));

							// STMSG comes as an array of rows, a single row object, or a text message.
							Object stMsgValue = mrResp.get("STMSG");
							// An array is read row by row whatever the status, and a single object
							// counts only with status "0". A text message adds no rows, so the
							// listener gets an empty list.
							if (stMsgValue instanceof JSONArray) {
								JSONArray rows = (JSONArray) stMsgValue;
								for (int i = 0; i < rows.length(); i++) {
									receiveList.add(toItem(rows.getJSONObject(i)));
								}
							} else if (stMsgValue instanceof JSONObject && statuscode.equals("0")) {
								receiveList.add(toItem((JSONObject) stMsgValue));
							}

							// Closed before the listener runs, so the listener starts with no
							// progress dialog showing.
							BasePage.closeProgressDialog();
							listener.onResult(receiveList);

						} catch (Exception e) {
							e.printStackTrace();
							com.c.a.a_2.a(e);
							BasePage.closeProgressDialog();
							BasePage.showMessage(appContext, "961  " + appContext.getResources().getString(R.string.error_occured), R.drawable.error);
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("961", "Error: " + error.getMessage());
				com.c.a.a_2.a(error);
				BasePage.closeProgressDialog();
		// getErrorMessage chooses the text by error type and prefixes the same code used for parse
		// failures.
		BasePage.showMessage(appContext, basePage.getErrorMessage(appContext, "961", error), R.drawable.error);
			}
		}) {

			@Override
			public byte[] getBody() {
				// Volley calls this for the body of each attempt; requestBody was set before the
				// request was queued.
				return requestBody.getBytes();
			}

			@Override
			public String getBodyContentType() {
				// The SOAP 1.2 content type, matching the soap12 envelope.
				return "application/soap+xml";
			}
		};

		// requestTimeout milliseconds for the first attempt, one retry, and Volley's default
		// backoff multiplier to lengthen the next timeout.
		strReq.setRetryPolicy(new DefaultRetryPolicy(RequestConfig.requestTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag is the one that onResponse cancels by.
		AppController.getInstance().addToRequestQueue(strReq, "TopupReceive_Req");
	}
}
