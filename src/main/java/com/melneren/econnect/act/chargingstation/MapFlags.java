package com.melneren.econnect.act.chargingstation;

/**
 * Class for map view flags
 */
public class MapFlags {
	/**
	 * Whether the map view is enabled.
	 */
	public static boolean enabled = true;

}
