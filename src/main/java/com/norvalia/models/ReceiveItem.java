/*
 * Holds one received top-up as seven immutable strings.
 */
package com.norvalia.models;

/**
 * One received top-up.
 */
public class ReceiveItem {
	/**
	 * The field order matches the constructor, TopupReceiveRequest's keys and ReportAdapter's
	 * FIELDS.
	 */
	public final String orderDate, orderAmount, paymentMode, topupDate, topupAmount, topupBy, status;

	public ReceiveItem(String orderDate, String orderAmount, String paymentMode, String topupDate, String topupAmount, String topupBy, String status) {
		this.orderDate = orderDate;
		this.orderAmount = orderAmount;
		this.paymentMode = paymentMode;
		this.topupDate = topupDate;
		this.topupAmount = topupAmount;
		this.topupBy = topupBy;
		this.status = status;
	}
}
