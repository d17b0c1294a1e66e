/*
 * Holds one map marker's station details as strings, a list of StationInfo records in entries, and
 * the marker kind and drawable name chosen from them. Callers fill fields through setters and add
 * records to the list returned by getEntries. They then call updateMarker with a mode, which
 * tallies the records' states into a one-letter suffix. From type, toyotaOn, gstationOn and the
 * mode it then sets markerType and markerName, which are read back through getMarkerType and
 * getMarkerName.
 */
package com.melneren.econnect.act.chargingstation;

import java.util.ArrayList;
import java.util.List;

public class StationMarkerData {

	private static final String logTag = StationMarkerData.class.getName();

	private String powerLevel;
	/**
	 * toyotaOn and gstationOn count as set in updateMarker only when they equal "ON"; any other
	 * value, including the default empty string, counts as off.
	 */
	private String toyotaOn;
	private String gstationOn;

	private String stationName;
	private String address;
	private String phone;
	private String hours;
	private String fee;
	private String area;
	private String status;
	private String zone;
	private String ports;
	private String parking;
	private String charging;
	private String label;
	private String note;
	private String detail;
	private String rate;
	private String extra;
	/**
	 * Raw list; updateMarker casts each element to StationInfo, so any other object added here
	 * throws ClassCastException there.
	 */
	private List entries;
	private String operator;
	private List children;
	private String openTime;
	private String closeTime;
	private String holiday;
	private String website;
	private String owner;
	private String contact;
	/**
	 * Code string "1" to "8" selecting the branch in updateMarker; any other value, including the
	 * default empty string, leaves the marker unchanged.
	 */
	private String type;
	/**
	 * Stays INITIAL, with markerName empty, until updateMarker reaches a branch that assigns it.
	 */
	private MarkerType markerType;
	private int count;
	private String markerName;

	/**
	 * Every string field starts empty rather than null, so updateMarker can call equals on type,
	 * toyotaOn and gstationOn before any setter runs; both lists start empty.
	 */
	public StationMarkerData() {
		this.stationName = "";
		this.address = "";
		this.phone = "";
		this.hours = "";
		this.fee = "";
		this.area = "";
		this.status = "";
		this.zone = "";
		this.ports = "";
		this.parking = "";
		this.charging = "";
		this.label = "";
		this.note = "";
		this.rate = "";
		this.extra = "";
		this.entries = new ArrayList();
		this.operator = "";
		this.children = new ArrayList();
		this.openTime = "";
		this.closeTime = "";
		this.holiday = "";
		this.website = "";
		this.owner = "";
		this.contact = "";
		this.type = "";
		this.toyotaOn = "";
		this.gstationOn = "";
		this.powerLevel = "";

		this.detail = "";
		this.markerType = MarkerType.INITIAL;
		this.markerName = "";
		this.count = 0;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getPorts() {
		return ports;
	}

	public void setPorts(String ports) {
		this.ports = ports;
	}

	public String getParking() {
		return parking;
	}

	public void setParking(String parking) {
		this.parking = parking;
	}

	public String getCharging() {
		return charging;
	}

	public void setCharging(String charging) {
		this.charging = charging;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Returns the field itself, not a copy; callers add records through it before calling
	 * updateMarker.
	 */
	public List getEntries() {
		return entries;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * Also returns the field itself, so callers fill it in place.
	 */
	public List getChildren() {
		return children;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getHoliday() {
		return holiday;
	}

	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Returns INITIAL until updateMarker assigns a kind; getMarkerName is empty in that case.
	 */
	public MarkerType getMarkerType() {
		return markerType;
	}

	public String getMarkerName() {
		return markerName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Sets markerType and markerName from the entries' states, type, the two flag strings and
	 * mode, which is compared with "0" and "1". mode, type, toyotaOn and gstationOn must be
	 * non-null, since equals is called on each. Only some combinations assign anything; where none
	 * does, the previous marker (INITIAL and "" at first) is kept.
	 */
	public void updateMarker(String mode) {
		// Each counted entry falls into exactly one tally: note "Empty" counts as empty, "Full" or
		// "NoService" as full, and any other note, including an empty one, as partial.
		int countEmpty = 0, countPart = 0, countFull = 0;
		for (int i = 0; i < entries.size(); i++) {
			// The skip key is read from getPhone and the state from getNote.
			String key = ((StationInfo) entries.get(i)).getPhone();
			String itemStatus = ((StationInfo) entries.get(i)).getNote();

			// in mode "0" entries with key "3" are not counted
			if (!mode.equals("0") || !key.equals("3")) {
				if (itemStatus.equals("Empty"))
					countEmpty++;
				else if (itemStatus.equals("Full") || itemStatus.equals("NoService"))
					countFull++;
				else
					countPart++;
			}
		}
		// marker image suffix: "a" if any entry is empty, "c" if any is in another
		// state than Full/NoService, otherwise "b"
		String stateCode = "";
		// Example: notes Full and Charging give countFull 1 and countPart 1, so "c". An empty
		// list, or one whose entries are all skipped, leaves every tally at zero and gives "b".
		if (countEmpty > 0) {
			stateCode = "a";
		} else if (countPart > 0) {
			stateCode = "c";
		} else {
			stateCode = "b";
		}

		// Types "1", "2" and "4" ignore mode. Both flags ON gives TOYOTA_GSTATION, else toyotaOn
		// gives TOYOTA, else gstationOn gives GSTATION, else a normal marker: low for "1", high
		// for "2" and "4". Each drawable name is its prefix plus the state letter.
		if (type.equals("1")) {
			if (toyotaOn.equals("ON") && gstationOn.equals("ON")) { // toyota and gstation
				markerType = MarkerType.TOYOTA_GSTATION;
				markerName = "sb_station_marker_toyota_gstation_" + stateCode;
			} else if (toyotaOn.equals("ON")) { // toyota
				// Example: type "1", toyotaOn "ON", gstationOn "OFF" and state "a" give TOYOTA and
				// sb_station_marker_toyota_a.
				markerType = MarkerType.TOYOTA;
				markerName = "sb_station_marker_toyota_" + stateCode;
			} else if (gstationOn.equals("ON")) { // gstation
				markerType = MarkerType.GSTATION;
				markerName = "sb_station_marker_gstation_" + stateCode;
			} else {
				markerType = MarkerType.NORMAL_LO;
				markerName = "sb_station_marker_normal_lo_" + stateCode;
			}
		} else if (type.equals("2")) {
			if (toyotaOn.equals("ON") && gstationOn.equals("ON")) { // toyota and gstation
				markerType = MarkerType.TOYOTA_GSTATION;
				markerName = "sb_station_marker_toyota_gstation_" + stateCode;
			} else if (toyotaOn.equals("ON")) { // toyota
				markerType = MarkerType.TOYOTA;
				markerName = "sb_station_marker_toyota_" + stateCode;
			} else if (gstationOn.equals("ON")) { // gstation
				markerType = MarkerType.GSTATION;
				markerName = "sb_station_marker_gstation_" + stateCode;
			} else {
				// Type "2" differs from "1" only in this fallback, NORMAL_HI instead of NORMAL_LO.
				markerType = MarkerType.NORMAL_HI;
				markerName = "sb_station_marker_normal_hi_" + stateCode;
			}
		} else if (type.equals("3")) {
			// Type "3" gets RAPID in mode "1" whatever the flags, since all four branches do the
			// same; in any other mode nothing is assigned.
			if (toyotaOn.equals("ON") && gstationOn.equals("ON")) { // toyota and gstation
				if (mode.equals("1")) {
					markerType = MarkerType.RAPID;
					markerName = "sb_station_marker_rapid_" + stateCode;
				}
			} else if (toyotaOn.equals("ON")) { // toyota
				if (mode.equals("1")) {
					markerType = MarkerType.RAPID;
					markerName = "sb_station_marker_rapid_" + stateCode;
				}
			} else if (gstationOn.equals("ON")) { // gstation
				if (mode.equals("1")) {
					markerType = MarkerType.RAPID;
					markerName = "sb_station_marker_rapid_" + stateCode;
				}
			} else {
				if (mode.equals("1")) {
					markerType = MarkerType.RAPID;
					markerName = "sb_station_marker_rapid_" + stateCode;
				}
			}
		} else if(type.equals("4")) {
			if (toyotaOn.equals("ON") && gstationOn.equals("ON")) { // toyota and gstation
				markerType = MarkerType.TOYOTA_GSTATION;
				markerName = "sb_station_marker_toyota_gstation_" + stateCode;
			} else if (toyotaOn.equals("ON")) { // toyota
				markerType = MarkerType.TOYOTA;
				markerName = "sb_station_marker_toyota_" + stateCode;
			} else if (gstationOn.equals("ON")) { // gstation
				markerType = MarkerType.GSTATION;
				markerName = "sb_station_marker_gstation_" + stateCode;
			} else {
				// Type "4" maps exactly as type "2" does.
				markerType = MarkerType.NORMAL_HI;
				markerName = "sb_station_marker_normal_hi_" + stateCode;
			}
			
		} else if (type.equals("5")) {
			// Types "5", "6" and "7" give MULTIPLE in mode "1" regardless of flags. In mode "0"
			// they follow type "1"'s flag order, falling back to NORMAL_LO for "5" and NORMAL_HI
			// for "6" and "7". Any other mode assigns nothing.
			if (toyotaOn.equals("ON") && gstationOn.equals("ON")) { // toyota and gstation
				if (mode.equals("0")) {
					markerType = MarkerType.TOYOTA_GSTATION;
					markerName = "sb_station_marker_toyota_gstation_"
							+ stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			} else if (toyotaOn.equals("ON")) { // toyota
				if (mode.equals("0")) {
					markerType = MarkerType.TOYOTA;
					markerName = "sb_station_marker_toyota_" + stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			} else if (gstationOn.equals("ON")) { // gstation
				if (mode.equals("0")) {
					markerType = MarkerType.GSTATION;
					markerName = "sb_station_marker_gstation_" + stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			} else {
				// Example: type "5", mode "0", neither flag ON and state "b" give NORMAL_LO and
				// sb_station_marker_normal_lo_b.
				if (mode.equals("0")) {
					markerType = MarkerType.NORMAL_LO;
					markerName = "sb_station_marker_normal_lo_" + stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			}
		} else if (type.equals("6")) {
			if (toyotaOn.equals("ON") && gstationOn.equals("ON")) { // toyota and gstation
				if (mode.equals("0")) {
					markerType = MarkerType.TOYOTA_GSTATION;
					markerName = "sb_station_marker_toyota_gstation_"
							+ stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			} else if (toyotaOn.equals("ON")) { // toyota
				if (mode.equals("0")) {
					markerType = MarkerType.TOYOTA;
					markerName = "sb_station_marker_toyota_" + stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			} else if (gstationOn.equals("ON")) { // gstation
				if (mode.equals("0")) {
					markerType = MarkerType.GSTATION;
					markerName = "sb_station_marker_gstation_" + stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			} else {
				if (mode.equals("0")) {
					// Type "6" falls back to NORMAL_HI here, where type "5" uses NORMAL_LO.
					markerType = MarkerType.NORMAL_HI;
					markerName = "sb_station_marker_normal_hi_" + stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			}
		} else if (type.equals("7")) {
			if (toyotaOn.equals("ON") && gstationOn.equals("ON")) { // toyota and gstation
				if (mode.equals("0")) {
					markerType = MarkerType.TOYOTA_GSTATION;
					markerName = "sb_station_marker_toyota_gstation_"
							+ stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			} else if (toyotaOn.equals("ON")) { // toyota
				if (mode.equals("0")) {
					markerType = MarkerType.TOYOTA;
					markerName = "sb_station_marker_toyota_" + stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			} else if (gstationOn.equals("ON")) { // gstation
				if (mode.equals("0")) {
					markerType = MarkerType.GSTATION;
					markerName = "sb_station_marker_gstation_" + stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			} else {
				if (mode.equals("0")) {
					markerType = MarkerType.NORMAL_HI;
					markerName = "sb_station_marker_normal_hi_" + stateCode;
				}
				else if (mode.equals("1")) {
					markerType = MarkerType.MULTIPLE;
					markerName = "sb_station_marker_multiple_" + stateCode;
				}
			}
		} else if(type.equals("8")) {
			// Type "8" mirrors type "3" with RAPID_CC and the rapidcc drawable prefix, again only
			// in mode "1".
			if (toyotaOn.equals("ON") && gstationOn.equals("ON")) { // toyota and gstation
				if (mode.equals("1")) {
					markerType = MarkerType.RAPID_CC;
					markerName = "sb_station_marker_rapidcc_" + stateCode;
				}
			} else if (toyotaOn.equals("ON")) { // toyota
				if (mode.equals("1")) {
					markerType = MarkerType.RAPID_CC;
					markerName = "sb_station_marker_rapidcc_" + stateCode;
				}
			} else if (gstationOn.equals("ON")) { // gstation
				if (mode.equals("1")) {
					markerType = MarkerType.RAPID_CC;
					markerName = "sb_station_marker_rapidcc_" + stateCode;
				}
			} else {
				if (mode.equals("1")) {
					markerType = MarkerType.RAPID_CC;
					markerName = "sb_station_marker_rapidcc_" + stateCode;
				}
			}
			
		}
	}

	/**
	 * A new flag value changes the marker only at the next updateMarker call.
	 */
	public void setToyotaOn(String toyotaOn) {
		this.toyotaOn = toyotaOn;
	}

	public void setGstationOn(String gstationOn) {
		this.gstationOn = gstationOn;
	}
	
	public void setPowerLevel(String powerLevel) {
		this.powerLevel = powerLevel;
	}
}
