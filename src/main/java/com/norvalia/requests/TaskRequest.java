/*
 * Sends one of many single-action requests, chosen by a type string, and reports the server's
 * status code to a TokenListener. The three constructors fill different groups of static fields,
 * and execute then stores the type, creates the BasePage helper, shows the progress dialog and
 * calls sendRequest. sendRequest picks the matching RequestBuilder method, wraps its output with
 * BasePage.buildSoapRequest using the type as the second argument, and posts it under the tag
 * TaskCmn_Req. On a reply, STCODE and STMSG are copied into static fields and into UserSession
 * before the listener receives the code.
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
import com.norvalia.listeners.TokenListener;

import org.json.JSONObject;

public class TaskRequest {
	
	TokenListener resultListener;
	BasePage basePage;
	private Context appContext;
	/**
	 * All static: shared across instances and read by sendRequest at the moment execute runs.
	 */
	public static String statusCode, statusMessage, responseText, rawRequest, requestBody, taskType, userId, secret;
	/**
	 * Each constructor assigns only its own group, and fields it does not take keep whatever an
	 * earlier instance stored; for example, after the four-argument constructor, firstName and
	 * amount are unchanged.
	 */
	public static String firstName, lastName, gender, city, state, email, memberName,
			mobileNumber, memberId, referenceId, amount, addressLine, pinCode, birthDate;
	public static String panNumber, billNumber, remarks;

	/**
	 * Sets only userId and secret, the pair read by types such as ChangePassword,
	 * ComplaintRegister and UB_BillPayment; some types, such as DeleteVoucherEntry, read userId
	 * alone.
	 */
	public TaskRequest(Context context, TokenListener listener, String userId, String secret) {
		this.appContext = context;
		this.userId = userId;
		this.secret = secret;
		this.resultListener = listener;
	}

	/**
	 * Fills the eight-field group used by EditMyProfile and ECOM_ProductBuy. Other types read only
	 * a prefix of it: OfflineBillPay uses seven fields, MemberVoucherEntry six and
	 * TopupRequestAction five.
	 */
	public TaskRequest(Context context, TokenListener listener, String memberName, String memberId, String mobileNumber,
					   String pinCode, String birthDate, String panNumber, String billNumber, String remarks) {
		this.appContext = context;
		this.resultListener = listener;
		this.memberName = memberName;
		this.memberId = memberId;
		this.mobileNumber = mobileNumber;
		this.pinCode = pinCode;
		this.birthDate = birthDate;
		this.panNumber = panNumber;
		this.billNumber = billNumber;
		this.remarks = remarks;
	}

	/**
	 * Fills the fields for MemberRegistration, TopupRequest and DA_TransactionRequest; only
	 * DA_TransactionRequest passes amount and birthDate, and TopupRequest stops at referenceId.
	 */
	public TaskRequest(Context context, TokenListener listener, String firstName, String lastName, String gender, String city, String state, String email,
					   String memberName, String mobileNumber, String memberId, String referenceId, String amount, String addressLine, String pinCode, String birthDate) {
		this.appContext = context;
		this.resultListener = listener;
		this.firstName = firstName;
		this.lastName = lastName;
		this.gender = gender;
		this.city = city;
		this.state = state;
		this.email = email;
		this.memberName = memberName;
		this.mobileNumber = mobileNumber;
		this.memberId = memberId;
		this.referenceId = referenceId;
		this.amount = amount;
		this.addressLine = addressLine;
		this.pinCode = pinCode;
		this.birthDate = birthDate;
	}
	

	/**
	 * Reads the static taskType and the basePage created in execute, so execute must run first.
	 */
	protected void sendRequest() {

		// Switching on a String throws NullPointerException when taskType is null, and a type that
		// matches no case does not assign rawRequest.
		switch (taskType) {
			case "ChangePassword":
				rawRequest = RequestBuilder.changePassword(userId, secret);
				break;
			case "ChangeSMSPin":
				rawRequest = RequestBuilder.changeSmsPin(userId, secret);
				break;
			case "MemberRegistration":
				rawRequest = RequestBuilder.memberRegistration(firstName, lastName, gender, city, state, email, memberName, mobileNumber,
						memberId, referenceId, addressLine, pinCode);
				break;
			case "ComplaintRegister":
				rawRequest = RequestBuilder.complaintRegister(userId, secret);
				break;
			case "ChangeMobileNo":
				rawRequest = RequestBuilder.changeMobileNo(userId, secret);
				break;
			case "EditMyProfile":
				rawRequest = RequestBuilder.editMyProfile(memberName, memberId, mobileNumber, pinCode, birthDate, panNumber, billNumber, remarks);
				break;
			case "MemberVoucherEntry":
				rawRequest = RequestBuilder.memberVoucherEntry(memberName, memberId, mobileNumber, pinCode, birthDate, panNumber);
				break;
			case "DeleteVoucherEntry":
				rawRequest = RequestBuilder.deleteVoucherEntry(userId);
				break;
			case "OfflineBillPay":
				rawRequest = RequestBuilder.offlineBillPay(memberName, memberId, mobileNumber, pinCode, birthDate, panNumber, billNumber);
				break;
			case "TopupRequest":
				rawRequest = RequestBuilder.topupRequest(firstName, lastName, gender, city, state, email, memberName, mobileNumber,
						memberId, referenceId);
				break;
			case "PGTransactionFail":
				rawRequest = RequestBuilder.pgTransactionFail(userId, secret);
				break;
			case "HRTC_ConfirmBook":
				rawRequest = RequestBuilder.hrtcConfirmBook(userId);
				break;
			case "HRTC_SeatBlockTimeOut":
				rawRequest = RequestBuilder.hrtcSeatBlockTimeOut(userId, secret);
				break;
			case "HRTC_TicketStatus":
				// Some builders take a fixed request code as their first argument, here HCBK; the
				// EKO, click-to-call and bill-payment cases pass their own codes the same way.
				rawRequest = RequestBuilder.hrtcTicketStatus("HCBK",userId);
				break;
			case "HRTC_TicketCancel":
				rawRequest = RequestBuilder.hrtcTicketCancel(userId, secret);
				break;
			case "TopupRequestAction":
				rawRequest = RequestBuilder.topupRequestAction(memberName, memberId, mobileNumber, pinCode, birthDate);
				break;
			case "DA_TransactionRequest":
				rawRequest = RequestBuilder.daTransactionRequest(firstName, lastName, gender, city, state, email, memberName, mobileNumber,
						memberId, referenceId, amount, addressLine, pinCode, birthDate);
				break;
			case "EKO_TransactionRefund":
				rawRequest = RequestBuilder.ekoTransactionRefund("ETREF", userId, secret);
				break;
			case "EKO_TransactionInquiry":
				rawRequest = RequestBuilder.ekoTransactionInquiry("ETINQ", userId);
				break;
			case "EKO_RecipientHVTEnroll":
				rawRequest = RequestBuilder.ekoRecipientHvtEnroll("ERHVTE",userId, secret);
				break;
			case "ECOM_ProductBuy":
				rawRequest = RequestBuilder.ecomProductBuy(memberName, memberId, mobileNumber, pinCode, birthDate, panNumber,
						billNumber, remarks);
				break;
			case "GetClickToCallCounter":
				// Both click-to-call types use the same builder and differ only in the code
				// passed.
				rawRequest = RequestBuilder.clickToCallRequest("GCTCC");
				break;
			case "ClickToCallRequest":
				rawRequest = RequestBuilder.clickToCallRequest("CTCR");
				break;
			case "UB_BillPayment":
				rawRequest = RequestBuilder.billPayment("UBBP", userId, secret);
				break;
		}
		// Here the type name, not a separate key, is the second argument of buildSoapRequest.
		requestBody = basePage.buildSoapRequest(rawRequest, taskType);
		final String body = requestBody;

		try {
			String url = ServerConfig.getBaseUrl() + "service.asmx";

			StringRequest strReq = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							Log.d("821", response);
							// Cancels requests still queued under this shared tag, so they are not
							// delivered after this reply.
							AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");

							responseText = response;

							if (responseText == null || responseText.isEmpty()) {
								BasePage.closeProgressDialog();
								BasePage.showMessage(appContext, "821  " + appContext.getResources().getString(R.string.error_occured), R.drawable.error);
							} else {
								try {

									JSONObject jsonObject;
									int index1, index2;

									// Slices from the first { to the last } to get the outermost
									// JSON object; a reply without braces makes substring throw,
									// which the catch below reports.
									index1 = responseText.indexOf("{");
									index2 = responseText.lastIndexOf("}");
									jsonObject = new JSONObject(responseText.substring(index1, index2 + 1));

									Log.d("jsonObject asynctask2", jsonObject + "");
									JSONObject mainObject = jsonObject.getJSONObject("MRRESP");

									statusCode = mainObject.getString("STCODE");
									// STMSG is read as a string for every type, and both values
									// are kept in the static fields and in UserSession, so the
									// listener can read the message from either.
									statusMessage = mainObject.getString("STMSG");

									UserSession.setStatusMessage(statusMessage);
									UserSession.setStatusCode(statusCode);

									BasePage.closeProgressDialog();
									// Every parsed STCODE reaches the listener, zero or not;
									// interpreting the code is left to the listener.
									resultListener.onResult(statusCode);

								} catch (Exception e) {
									// A parse failure or a missing MRRESP, STCODE or STMSG lands
									// here; the listener is not called and the 821 error is shown.
									e.printStackTrace();
									com.c.a.a_2.a(e);
									BasePage.closeProgressDialog();

									BasePage.showMessage(appContext, "821  " + appContext.getResources().getString(R.string.error_occured),
											R.drawable.error);
								}
							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d("821", "Error: " + error.getMessage());
					com.c.a.a_2.a(error);
					BasePage.closeProgressDialog();
					// Volley errors skip parsing; getErrorMessage builds the text from the error
					// and the 821 code.
					BasePage.showMessage(appContext, basePage.getErrorMessage(appContext, "821", error), R.drawable.error);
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

			// Enqueued with one retry and the shared timeout, under the tag that the response
			// handler cancels.
			AppController.getInstance().addToRequestQueue(strReq, "TaskCmn_Req");


		} catch (Exception e) {
			e.printStackTrace();
			com.c.a.a_2.a(e);
		}
	}
	
	/**
	 * taskType is static, so another instance calling execute before this request's sendRequest
	 * reads it would change the type sent.
	 */
	public void execute(String type) {
		taskType = type;
		this.basePage = new BasePage();
		BasePage.showProgressDialog(appContext);
		sendRequest();

	}

}
