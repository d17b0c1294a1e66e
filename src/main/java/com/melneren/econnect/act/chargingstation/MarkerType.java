/*
 * Kinds of station map marker; StationMarkerData starts at INITIAL and updateMarker picks another.
 */
package com.melneren.econnect.act.chargingstation;

public enum MarkerType {
	INITIAL,
	NORMAL_LO,
	NORMAL_HI,
	RAPID,
	RAPID_CC,
	MULTIPLE,
	GSTATION,
	TOYOTA,
	TOYOTA_GSTATION
}
