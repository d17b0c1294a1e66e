package com.melneren.econnect.act.chargingstation;

// Display states of the station map
enum MapViewState {
	INITIAL,
	/**
	 * Each updating and search state comes as a SHOW and a HIDE variant.
	 */
	UPDATING_SHOW,
	UPDATING_HIDE,
	SEARCH_SHOW,
	SEARCH_HIDE
}
