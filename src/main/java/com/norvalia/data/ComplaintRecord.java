/*
 * Holds one row of complaint status as public string fields, which can be set directly or through
 * the setters.
 */
package com.norvalia.data;

/**
 * One complaint status row.
 */
public class ComplaintRecord {
	/**
	 * All fields are null until set.
	 */
	public String id, date, amount, status, remark, reply;

	public void setId(String id) { this.id = id; }
	public void setDate(String date) { this.date = date; }
	public void setAmount(String amount) { this.amount = amount; }
	public void setStatus(String status) { this.status = status; }
	public void setRemark(String remark) { this.remark = remark; }
	public void setReply(String reply) { this.reply = reply; }
}
