/*
 * Holds one opening-hours text and its price, filled from a DaysOfOperationAndHours element. Both
 * start as empty strings, so the getters return non-null values unless a setter is given null.
 */
package com.melneren.econnect.act.chargingstation;

public class OperationHours {
	
	private static final String className = OperationHours.class.getName();
	
	private String operationHours;
	private String price;

	public OperationHours() {

		operationHours = "";
		price = "";

		
	}

	public String getOperationHours() {
		return operationHours;
	}

	public void setOperationHours(String OperationHours) {
		this.operationHours = OperationHours;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String Price) {
		this.price = Price;
	}

}
