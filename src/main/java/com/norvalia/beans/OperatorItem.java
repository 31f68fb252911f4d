/*
 * Pairs an operator's id with its name: spinners show the name, and callers read the id.
 */
package com.norvalia.beans;

public class OperatorItem {
	/**
	 * Both fields are final, so an item never changes after it is built.
	 */
	private final String operatorId, operatorName;

	public OperatorItem(String operatorId, String operatorName) {
		this.operatorId = operatorId;
		this.operatorName = operatorName;
	}

	public String getOperatorId() { return operatorId; }
	public String getOperatorName() { return operatorName; }

	/** The spinner shows the name. */
	@Override
	public String toString() { return operatorName; }
}
