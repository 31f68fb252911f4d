/*
 * Holds one row of the offline transaction report as eleven public strings and one int, each with
 * a setter.
 */
package com.norvalia.data;

/**
 * One row of the offline transaction report.
 */
public class TransactionRecord {
	public String transactionId, transactionDate, customerMobile, amount, statusText, customerEmail,
			customerName, customerNo, customerBillNo, serviceName, serviceType;
	/**
	 * The only non-string field; it stays 0 until setFile is called.
	 */
	public int file;

	/**
	 * The setters and the public fields write the same storage, so either way of setting gives the
	 * same result.
	 */
	public void setTransactionId(String v) { transactionId = v; }
	public void setTransactionDate(String v) { transactionDate = v; }
	public void setCustomerMobile(String v) { customerMobile = v; }
	public void setAmount(String v) { amount = v; }
	public void setStatusText(String v) { statusText = v; }
	public void setCustomerEmail(String v) { customerEmail = v; }
	public void setCustomerName(String v) { customerName = v; }
	public void setCustomerNo(String v) { customerNo = v; }
	public void setCustomerBillNo(String v) { customerBillNo = v; }
	public void setServiceName(String v) { serviceName = v; }
	public void setServiceType(String v) { serviceType = v; }
	public void setFile(int v) { file = v; }
}
