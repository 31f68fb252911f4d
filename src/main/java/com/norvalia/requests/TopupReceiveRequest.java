package com.norvalia.requests;

import android.content.Context;
import android.util.Log;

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
	public static ArrayList<ReceiveItem> receiveList = new ArrayList<ReceiveItem>();

	public TopupReceiveRequest(Context context, ResultListener listener, String fromDate, String toDate, int status, String orderDateKey,
							   String orderAmountKey, String paymentModeKey, String topupDateKey, String topupAmountKey, String topupByKey, String statusKey) {
		this.appContext = context;
		this.listener = listener;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.status = status;
		this.keys = new String[]{orderDateKey, orderAmountKey, paymentModeKey, topupDateKey, topupAmountKey, topupByKey, statusKey};
	}

	ReceiveItem toItem(JSONObject row) throws Exception {
		return new ReceiveItem(row.getString(keys[0]), row.getString(keys[1]), row.getString(keys[2]), row.getString(keys[3]),
				row.getString(keys[4]), row.getString(keys[5]), row.getString(keys[6]));
	}

	/**
	 * Sends the request under the SOAP name given, replacing receiveList with the rows of the reply.
	 */
	public void sendRequest(String name) {
		receiveList = new ArrayList<ReceiveItem>();
		requestBody = basePage.buildSoapRequest(RequestBuilder.topupReceiveList(fromDate, toDate, status), name);
		BasePage.showProgressDialog(appContext);

		com.a.a.a.i strReq = new com.a.a.a.i(1, ServerConfig.getBaseUrl() + "service.asmx",
				new com.a.a.m.b_2<String>() {

					@Override
					public void a(String response) {
						Log.d("961", response);
						AppController.getInstance().getRequestQueue().a("TopupReceive_Req");
						try {
							JSONObject mrResp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
							String statuscode = mrResp.getString("STCODE");
							UserSession.setStatusCode(statuscode);
							UserSession.setStatusMessage(mrResp.getString("STMSG"));

							// STMSG comes as an array of rows, a single row object, or a text message.
							Object stMsgValue = mrResp.get("STMSG");
							if (stMsgValue instanceof JSONArray) {
								JSONArray rows = (JSONArray) stMsgValue;
								for (int i = 0; i < rows.length(); i++) {
									receiveList.add(toItem(rows.getJSONObject(i)));
								}
							} else if (stMsgValue instanceof JSONObject && statuscode.equals("0")) {
								receiveList.add(toItem((JSONObject) stMsgValue));
							}

							BasePage.closeProgressDialog();
							listener.onResult(receiveList);

						} catch (Exception e) {
							e.printStackTrace();
							com.c.a.a_2.a(e);
							BasePage.closeProgressDialog();
							BasePage.showMessage(appContext, "961  " + appContext.getResources().getString(R.string.error_occured), R.drawable.error);
						}
					}
				}, new com.a.a.m.a_2() {

			@Override
			public void a(com.a.a.r error) {
				com.a.a.s.b("961", "Error: " + error.getMessage());
				com.c.a.a_2.a(error);
				BasePage.closeProgressDialog();
				BasePage.showMessage(appContext, basePage.getErrorMessage(appContext, "961", error), R.drawable.error);
			}
		}) {

			@Override
			public byte[] a() {
				return requestBody.getBytes();
			}

			@Override
			public String b() {
				return "application/soap+xml";
			}
		};

		strReq.a(new com.a.a.d_2(RequestConfig.requestTimeout, 1, 1.0F));
		AppController.getInstance().addToRequestQueue(strReq, "TopupReceive_Req");
	}
}
