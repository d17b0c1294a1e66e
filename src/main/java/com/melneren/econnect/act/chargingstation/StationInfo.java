/*
 * Mutable holder for one charging station's text details; setters cover all nine fields, while
 * only phone, price and note have getters.
 */
package com.melneren.econnect.act.chargingstation;

/**
 * Detailed Information of Charging Station.
 */
public class StationInfo {

	private static final String TAG=StationInfo.class.getName();

	/**
	 * Each field starts as an empty string, so a getter returns "" rather than null until its
	 * setter runs; the setters store whatever they are given, null included.
	 */
	private String name="";
	private String address="";
	private String phone="";
	private String hours="";
	private String website="";
	private String plugType="";
	private String connector="";
	private String price="";
	private String note="";

	//--------------------------------------------------------------------------------
	// Getter/Setter Method
	//--------------------------------------------------------------------------------
	public String getPhone() {
		return phone;
	}

	public void setName(String name) {
		this.name=name;
	}

	public String getPrice() {
		return price;
	}

	public void setAddress(String address) {
		this.address=address;
	}

	public String getNote() {
		return note;
	}

	public void setPhone(String phone) {
		this.phone=phone;
	}

	public void setHours(String hours) {
		this.hours=hours;
	}

	public void setWebsite(String website) {
		this.website=website;
	}

	public void setPlugType(String plugType) {
		this.plugType=plugType;
	}

	public void setConnector(String connector) {
		this.connector=connector;
	}

	public void setPrice(String price) {
		this.price=price;
	}

	public void setNote(String note) {
		this.note=note;
	}
}
