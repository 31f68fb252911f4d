/*
 * Builds every request body through frame as one MRREQ element: the request type, the member's
 * trimmed mobile number and SMS password, then one element for each field name, paired with the
 * value at the same position. Each public method fixes the field names and either fixes the type
 * code or takes it from the caller. Several reuse prefixes of PROFILE or PERSON, or append extra
 * names to them. The result is plain XML that sendTask and TopupReceiveRequest wrap in a SOAP
 * envelope.
 */
package com.norvalia;

import com.norvalia.data.UserSession;

/**
 * Builds the MRREQ XML of each request, in the form of TokenRequest.buildTokenXml: REQTYPE, the
 * signed-in member's MOBILENO and SMSPWD, then the request's own fields.
 */
public class RequestBuilder {

	/**
	 * Methods cut prefixes of this list with substring at a name's index. Cutting before " BILLNO"
	 * gives MEMBERNAME MEMBERID MEMBERMOB PINCODE DOB PAN, the six names of memberVoucherEntry.
	 */
	static final String PROFILE = "MEMBERNAME MEMBERID MEMBERMOB PINCODE DOB PAN BILLNO REMARK";
	/**
	 * Ten names. memberRegistration and daTransactionRequest append more after them, and their
	 * values follow in the same order.
	 */
	static final String PERSON = "FNAME LNAME GENDER CITY STATE EMAIL MEMBERNAME MEMBERMOB MEMBERID REFID";

	/** names holds the element names, space separated, one for each value. */
	static String frame(String type, String names, String... values) {
		// Credentials are read when the body is built, so it carries whatever UserSession holds at
		// that moment.
		StringBuilder xml = new StringBuilder("<MRREQ><REQTYPE>" + type + "</REQTYPE>"
				+ "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>"
				+ "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>");
		// The check is needed because splitting an empty string gives one empty name, which would
		// add an element with no name.
		String[] tags = names.isEmpty() ? new String[0] : names.split(" ");
		for (int i = 0; i < tags.length; i++) {
			// Values are matched to names by index: fewer values than names throws
			// ArrayIndexOutOfBoundsException, and extra values are ignored. With type CP, names
			// "OLDPWD NEWPWD" and values a and b, the body ends
			// <OLDPWD>a</OLDPWD><NEWPWD>b</NEWPWD></MRREQ>.
			xml.append('<').append(tags[i]).append('>').append(values[i]).append("</").append(tags[i]).append('>');
		}
		return xml.append("</MRREQ>").toString();
	}

	public static String changePassword(String oldPassword, String newPassword) { return frame("CP", "OLDPWD NEWPWD", oldPassword, newPassword); }

	public static String changeSmsPin(String oldPin, String newPin) { return frame("CSP", "OLDPIN NEWPIN", oldPin, newPin); }

	public static String memberRegistration(String firstName, String lastName, String gender, String city, String state, String email, String memberName,
			String mobileNumber, String memberId, String referenceId, String addressLine, String pinCode) {
		// Twelve names, PERSON's ten followed by ADDRESS and PINCODE, for twelve values.
		return frame("MR", PERSON + " ADDRESS PINCODE", firstName, lastName, gender, city, state, email, memberName, mobileNumber, memberId, referenceId, addressLine, pinCode);
	}

	public static String complaintRegister(String transactionId, String complaint) { return frame("CMPREG", "TRNID COMPLAINT", transactionId, complaint); }

	public static String changeMobileNo(String newMobileNo, String pin) { return frame("CMN", "NEWMOBILENO PIN", newMobileNo, pin); }

	public static String editMyProfile(String memberName, String memberId, String mobileNumber, String pinCode, String birthDate, String panNumber,
			String billNumber, String remarks) {
		return frame("EMP", PROFILE, memberName, memberId, mobileNumber, pinCode, birthDate, panNumber, billNumber, remarks);
	}

	public static String memberVoucherEntry(String memberName, String memberId, String mobileNumber, String pinCode, String birthDate, String panNumber) {
		return frame("MVE", PROFILE.substring(0, PROFILE.indexOf(" BILLNO")), memberName, memberId, mobileNumber, pinCode, birthDate, panNumber);
	}

	public static String deleteVoucherEntry(String voucherId) { return frame("DVE", "VOUCHERID", voucherId); }

	public static String offlineBillPay(String memberName, String memberId, String mobileNumber, String pinCode, String birthDate, String panNumber, String billNumber) {
		// The cut before " REMARK" leaves seven names, the six of memberVoucherEntry plus BILLNO.
		return frame("OBP", PROFILE.substring(0, PROFILE.indexOf(" REMARK")), memberName, memberId, mobileNumber, pinCode, birthDate, panNumber, billNumber);
	}

	public static String topupRequest(String firstName, String lastName, String gender, String city, String state, String email, String memberName,
			String mobileNumber, String memberId, String referenceId) {
		return frame("TR", PERSON, firstName, lastName, gender, city, state, email, memberName, mobileNumber, memberId, referenceId);
	}

	public static String pgTransactionFail(String pgTransactionId, String remark) { return frame("PGTF", "PGTRNID REMARK", pgTransactionId, remark); }

	public static String hrtcConfirmBook(String bookingId) { return frame("HCNF", "BOOKINGID", bookingId); }

	public static String hrtcSeatBlockTimeOut(String bookingId, String remark) { return frame("HSBT", "BOOKINGID REMARK", bookingId, remark); }

	/**
	 * The caller supplies the request type. The eko builders, billPayment, reportRequest and
	 * clickToCallRequest work the same way.
	 */
	public static String hrtcTicketStatus(String code, String bookingId) { return frame(code, "BOOKINGID", bookingId); }

	public static String hrtcTicketCancel(String bookingId, String seats) { return frame("HTC", "BOOKINGID SEATS", bookingId, seats); }

	public static String topupRequestAction(String memberName, String memberId, String mobileNumber, String pinCode, String birthDate) {
		// The cut before " PAN" leaves five names ending with DOB, matching the five values.
		return frame("TRA", PROFILE.substring(0, PROFILE.indexOf(" PAN")), memberName, memberId, mobileNumber, pinCode, birthDate);
	}

	public static String daTransactionRequest(String firstName, String lastName, String gender, String city, String state, String email, String memberName,
			String mobileNumber, String memberId, String referenceId, String amount, String addressLine, String pinCode, String birthDate) {
		// Fourteen names: PERSON's ten, then AMOUNT, ADDRESS, PINCODE and DOB.
		return frame("DATR", PERSON + " AMOUNT ADDRESS PINCODE DOB", firstName, lastName, gender, city, state, email, memberName, mobileNumber,
				memberId, referenceId, amount, addressLine, pinCode, birthDate);
	}

	public static String ekoTransactionRefund(String code, String transactionId, String otp) { return frame(code, "TRNID OTP", transactionId, otp); }

	public static String ekoTransactionInquiry(String code, String transactionId) { return frame(code, "TRNID", transactionId); }

	public static String ekoRecipientHvtEnroll(String code, String recipientId, String otp) { return frame(code, "RECIPIENTID OTP", recipientId, otp); }

	public static String ecomProductBuy(String memberName, String memberId, String mobileNumber, String pinCode, String birthDate, String panNumber,
			String billNumber, String remarks) {
		return frame("EPB", PROFILE, memberName, memberId, mobileNumber, pinCode, birthDate, panNumber, billNumber, remarks);
	}

	/**
	 * An empty names string gives a body with only the type and the credentials, as balance and
	 * rechargeStatus also produce.
	 */
	public static String clickToCallRequest(String code) { return frame(code, ""); }

	public static String billPayment(String code, String billNumber, String amount) { return frame(code, "BILLNO AMOUNT", billNumber, amount); }

	public static String complaintStatus(String mobileNo, String pin) { return frame("CMPST", "CUSTMOB PIN", mobileNo, pin); }

	public static String reportRequest(String code, String userId, String fromDate, String toDate, String reportType) {
		return frame(code, "USERID FROMDATE TODATE REPTYPE", userId, fromDate, toDate, reportType);
	}

	public static String topupReceiveList(String fromDate, String toDate, int status) {
		// The status is sent as its decimal text, so 2 becomes "2".
		return frame("TRCVL", "FROMDATE TODATE STATUS", fromDate, toDate, String.valueOf(status));
	}

	/** A recharge or bill payment, and the gateway transaction that pays for one. */
	public static String recharge(String type, String mobile, double amount, String accountNo, String serviceType, String operatorId) {
		// The amount is written with String.valueOf, so 100 becomes "100.0". rechargeDirect passes
		// RECH as the type and rechargeWithGateway passes PGTRN.
		return frame(type, "CUSTMOB AMOUNT ACCOUNTNO SERTYPE OPRID", mobile, String.valueOf(amount), accountNo, serviceType, operatorId);
	}

	public static String balance() { return frame("BAL", ""); }

	public static String rechargeStatus() { return frame("RCHST", ""); }
}
