/*
 * Fetches the complaints for a mobile number and PIN and hands them to a ComplaintListener as
 * ComplaintRecord objects. execute stores the key, creates the BasePage helper, shows the progress
 * dialog and allocates a fresh statusList, then calls sendRequest. sendRequest builds the request
 * text, wraps it with BasePage.buildSoapRequest and posts it on the app-wide Volley queue under
 * the tag CmpStatus_Req. The response listener cuts the JSON object out of the reply, records
 * STCODE in UserSession and turns STMSG into records, using the JSON key names passed to the
 * constructor. Most fields are static, so every instance shares them and the most recent call's
 * values are the ones used.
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
import com.norvalia.data.ComplaintRecord;
import com.norvalia.data.ServerConfig;
import com.norvalia.data.UserSession;
import com.norvalia.listeners.ComplaintListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmpStatusRequest {

    /**
     * Hold the parsed reply and its MRRESP object between parsing steps; both are reassigned on
     * every response.
     */
    JSONObject rootJson, mrResp;
    /**
     * Raw STMSG value; its runtime type (JSONArray, JSONObject or anything else) chooses the
     * parsing branch below.
     */
    Object stMsgValue;
    ComplaintListener listener;
    public ComplaintRecord currentItem;
    BasePage basePage;
    private Context appContext;
    /**
     * Static, so shared by all instances: each constructor or execute call overwrites the values
     * that the next request from any instance will use. replyKey2 is the second argument to
     * buildSoapRequest and is set in execute.
     */
    public static String responseText = "", mobileNo = "", pin = "", requestBody, rawRequest, replyKey2;

    /**
     * JSON key names for the fields of one complaint entry; only replyKey has a fixed default, and
     * the other five come from the constructor.
     */
    public static String idKey, dateKey, amountKey, statusKey,
            remarkKey, replyKey = "REPLY";
    /**
     * Scratch values for the entry being copied; after parsing they still hold the last entry
     * read.
     */
    public static String complaintId, complaintDate, complaintAmount, complaintStatus, complaintRemark, complaintReply;
    /**
     * Null until execute allocates a new list. The listener receives this same list object, and a
     * later execute replaces only the static reference, not the list already handed out.
     */
    public static ArrayList<ComplaintRecord> statusList = null;

    /**
     * Apart from appContext and listener, the targets are static even though the assignments go
     * through this, so a second instance changes the keys and credentials the first one will send.
     */
    public CmpStatusRequest(Context context, String mobileNo, String pin, ComplaintListener listener, String idKey, String dateKey, String amountKey, String statusKey,
                            String remarkKey) {
        this.appContext = context;
        this.mobileNo = mobileNo;
        this.pin = pin;
        this.idKey = idKey;
        this.dateKey = dateKey;
        this.amountKey = amountKey;
        this.statusKey = statusKey;
        this.remarkKey = remarkKey;
        this.listener = listener;
    }

    /**
     * Relies on execute having set basePage, replyKey2 and statusList first; without it, basePage
     * is still null when buildSoapRequest is called.
     */
    protected void sendRequest() {

        // Gives currentItem a fresh record before any reply arrives; the parse branches replace it
        // for each entry.
        currentItem = new ComplaintRecord();

        rawRequest = RequestBuilder.complaintStatus(mobileNo, pin);
        // body is a final copy because the anonymous request below reads it in getBody, after this
        // method has returned.
        requestBody = basePage.buildSoapRequest(rawRequest, replyKey2);
        final String body = requestBody;

        try {
            String url = ServerConfig.getBaseUrl() + "service.asmx";

            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            Log.d("921", response);
                            // Cancels requests still queued under the same tag, so they are not
                            // delivered after this reply.
                            AppController.getInstance().getRequestQueue().cancelAll("CmpStatus_Req");

                            responseText = response;

                            // A null or empty body skips parsing, closes the dialog and shows the
                            // 921-prefixed error.
                            if (responseText == null || responseText.isEmpty()) {
                                BasePage.closeProgressDialog();
                                BasePage.showMessage(appContext, "921  " + appContext.getResources().getString(R.string.error_occured), R.drawable.error);
                            } else {
                                try {
                                    int index1, index2;

                                    // The reply wraps the JSON in other text, so slicing from the
                                    // first { to the last } keeps the outermost object; for
                                    // example, <r>{"MRRESP":{...}}</r> yields {"MRRESP":{...}}.
                                    // With no brace both indexes are -1 and substring throws,
                                    // which the catch below turns into the error message.
                                    index1 = responseText.indexOf("{");
                                    index2 = responseText.lastIndexOf("}");

                                    rootJson = new JSONObject(responseText.substring(index1, index2 + 1));

                                    Log.d("jsonObject  group2", rootJson + "");

                                    mrResp = rootJson.getJSONObject("MRRESP");
                                    String statuscode = mrResp.getString("STCODE");
                                    // STCODE is stored before STMSG is examined, so it is recorded
                                    // even when entry parsing later throws.
                                    UserSession.setStatusCode(statuscode);

                                    //receive a array or a object

                                    stMsgValue = mrResp.get("STMSG");
                                    // An array is taken as a list of entries whatever STCODE says.
                                    // Each element needs all six keys, because getString throws on
                                    // a missing one and the listener is then never called.
                                    if (stMsgValue instanceof JSONArray) {
                                        JSONArray stMsgArray = mrResp.getJSONArray("STMSG");
                                        for (int i = 0; i < stMsgArray.length(); i++) {
                                            JSONObject complaintObject = stMsgArray.getJSONObject(i);

                                            complaintId = complaintObject.getString(idKey);
                                            complaintDate = complaintObject.getString(dateKey);
                                            complaintAmount = complaintObject.getString(amountKey);
                                            complaintStatus = complaintObject.getString(statusKey);
                                            complaintRemark = complaintObject.getString(remarkKey);
                                            complaintReply = complaintObject.getString(replyKey);

                                            // A new record for each element keeps the entries
                                            // already in the list from being overwritten.
                                            currentItem = new ComplaintRecord();
                                            currentItem.setId(complaintId);
                                            currentItem.setDate(complaintDate);
                                            currentItem.setAmount(complaintAmount);
                                            currentItem.setStatus(complaintStatus);
                                            currentItem.setRemark(complaintRemark);
                                            currentItem.setReply(complaintReply);

                                            statusList.add(currentItem);
                                        }
                                    } else if (stMsgValue instanceof JSONObject) {
                                        // A single object is kept as an entry only when STCODE is
                                        // "0"; otherwise the list stays empty but is still passed
                                        // to the listener.
                                        if (statuscode.equals("0")) {
                                            JSONObject complaintObject = mrResp.getJSONObject("STMSG");
                                            complaintId = complaintObject.getString(idKey);
                                            complaintDate = complaintObject.getString(dateKey);
                                            complaintAmount = complaintObject.getString(amountKey);
                                            complaintStatus = complaintObject.getString(statusKey);
                                            complaintRemark = complaintObject.getString(remarkKey);
                                            complaintReply = complaintObject.getString(replyKey);

                                            currentItem = new ComplaintRecord();
                                            currentItem.setId(complaintId);
                                            currentItem.setDate(complaintDate);
                                            currentItem.setAmount(complaintAmount);
                                            currentItem.setStatus(complaintStatus);
                                            currentItem.setRemark(complaintRemark);
                                            currentItem.setReply(complaintReply);

                                            statusList.add(currentItem);
                                        }
                                    } else {
                                        // Any other STMSG type, such as a plain string, is saved
                                        // as the status message, and the listener receives an
                                        // empty list.
                                        UserSession.setStatusMessage(mrResp.getString("STMSG"));
                                    }

                                    BasePage.closeProgressDialog();
                                    // Reached from all three branches, so an empty list can mean
                                    // either no entries or a message left in UserSession.
                                    listener.onResult(statusList);

                                } catch (Exception e) {
                                    // Every parse failure ends here, including a missing key or a
                                    // reply without braces; the listener is not called and the
                                    // user sees the 921 error.
                                    e.printStackTrace();
                                    com.c.a.a_2.a(e);
                                    BasePage.closeProgressDialog();

                                    BasePage.showMessage(appContext, "921  " + appContext.getResources().getString(R.string.error_occured),
                                            R.drawable.error);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures skip parsing; BasePage.getErrorMessage builds the
                    // shown text from the error and the same 921 code.
                    VolleyLog.d("921", "Error: " + error.getMessage());
                    com.c.a.a_2.a(error);
                    BasePage.closeProgressDialog();
                    BasePage.showMessage(appContext, basePage.getErrorMessage(appContext, "921", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() {
                    // String.getBytes() encodes the SOAP text with the platform default charset.
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Sent as SOAP 1.2 content so the service accepts the envelope that
                    // buildSoapRequest produced.
                    return "application/soap+xml";
                }
            };

            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    RequestConfig.requestTimeout,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The retry policy set just above allows one retry with the shared timeout; the tag
            // added here is the one that cancelAll uses in the response handler.
            AppController.getInstance().addToRequestQueue(strReq, "CmpStatus_Req");


        } catch (Exception e) {
            e.printStackTrace();
            com.c.a.a_2.a(e);
        }

    }

    /**
     * The order matters: sendRequest reads replyKey2, basePage and statusList, which are set here,
     * and the new list must exist before any response adds to it.
     */
    public void execute(String key) {
        this.replyKey2 = key;
        this.basePage = new BasePage();
        BasePage.showProgressDialog(appContext);
        statusList = new ArrayList<ComplaintRecord>();
        sendRequest();
    }
}
