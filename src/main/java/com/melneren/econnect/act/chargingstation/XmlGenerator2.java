/*
 * Builds the XML request body for the charge spot POI download, using Android's XmlSerializer to
 * write into a StringWriter. The caller's VIN, region code and map-centre latitude and longitude
 * go in as element text. All other values, such as language, search distance and paging range, are
 * fixed. Any exception raised while writing is logged and rethrown as XmlGeneratorException, so
 * the caller gets either the whole document or that exception.
 */
package com.melneren.econnect.act.chargingstation;

import android.util.Xml;

import com.melneren.econnect.generic.AppLog;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class XmlGenerator2 {
	static final String TAG = XmlGenerator2.class.getName();

	/**
	 * Constructor
	 */
	public XmlGenerator2() {
		AppLog.logInfo("EVPHV_UI", TAG + ".XmlGenerator ----------");
	}

	/**
	 * This method generates xml string for get charge spot poi.
	 *
	 * @param vin           Vin
	 * @param region        Region code
	 * @param charging      Charging setting value
	 * @param MAP_LATITUDE  Latitude of center position on map
	 * @param MAP_LONGITUDE Longitude of center position on map
	 * @return Generated xml string
	 * @throws XmlGeneratorException
	 */
	public String generatorChargeSpotPoiDownload(String vin, String region, String charging,
												 String MAP_LATITUDE, String MAP_LONGITUDE)
			throws XmlGeneratorException {
		AppLog.logInfo("EVPHV_UI", TAG + ".generatorChargeSpotPoiDownload ---------->>>");
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			String category = "0";

			if (charging.equals("1") || charging.equals("0")) {
				category = "0";
			} else if (charging.equals("2")) {
				category = "2";
			}

			// set xml schema
			serializer.setOutput(writer);
			// Tags must be closed innermost first; an endTag whose name differs from the open tag
			// makes the serializer throw, and that ends up as XmlGeneratorException.
			serializer.startDocument("utf-8", null);
			serializer.startTag("", "e-ML");

			// RegionCode
			serializer.startTag("", "Auth");
			// The Region attribute is fixed while the element text is the caller's region code,
			// giving <Auth Region="JP">region</Auth>.
			serializer.attribute("", "Region", "JP");
			serializer.text(region);
			serializer.endTag("", "Auth");

			// Common
			serializer.startTag("", "Common");

			// Lang
			serializer.startTag("", "Lang");
			serializer.text("ja");

			serializer.endTag("", "Lang");

			// ApplicationID
			serializer.startTag("", "ApplicationID");
			serializer.text("YOUR_APPLICATION_ID");

			serializer.endTag("", "ApplicationID");

			// ApplicationPassword
			serializer.startTag("", "ApplicationPassword");
			serializer.text("YOUR_APPLICATION_PASSWORD");

			serializer.endTag("", "ApplicationPassword");

			// UserId
			serializer.startTag("", "UserId");
			serializer.text(vin);
			serializer.endTag("", "UserId");

			serializer.endTag("", "Common");

			// ChargeStationInfo
			serializer.startTag("", "ChargeStationInfo");

			// Search
			serializer.startTag("", "Search");

			// Pos
			serializer.startTag("", "Pos");
			// Lat
			serializer.startTag("", "Lat");
			serializer.text(MAP_LATITUDE);
			serializer.endTag("", "Lat");

			// Lon
			serializer.startTag("", "Lon");
			serializer.text(MAP_LONGITUDE);
			serializer.endTag("", "Lon");
			serializer.endTag("", "Pos");

			// Distance
			serializer.startTag("", "Distance");
			serializer.attribute("", "Unit", "Km");
			// The search radius is fixed at 200 with the unit Km, regardless of the distance unit
			// the list screen displays.
			serializer.text("200");
			serializer.endTag("", "Distance");

			serializer.endTag("", "Search");

			// Paging
			serializer.startTag("", "Paging");
			// ChargeSpotPOIStartNumber
			serializer.startTag("", "ChargeSpotPOIStartNumber");
			// Paging always asks for results 1 through 100 in a single request.
			serializer.text("1");
			serializer.endTag("", "ChargeSpotPOIStartNumber");
			// ChargeSpotPOIEndNumber
			serializer.startTag("", "ChargeSpotPOIEndNumber");
			serializer.text("100");
			serializer.endTag("", "ChargeSpotPOIEndNumber");

			serializer.endTag("", "Paging");

			serializer.endTag("", "ChargeStationInfo");
			serializer.endTag("", "e-ML");

			serializer.endDocument();

		} catch (Exception e) {
			// A null charging value also ends up here, because the NullPointerException from
			// equals is thrown inside the try.
			AppLog.logError("EVPHV_UI", XmlGenerator2.TAG, e);
			throw new XmlGeneratorException(this);
		}
		AppLog.logInfo("EVPHV_UI", TAG + ".generatorChargeSpotPoiDownload <<<----------");
		// The text is read only after endDocument, which closes any open output and flushes it
		// into the writer.
		return writer.toString();
	}
}
