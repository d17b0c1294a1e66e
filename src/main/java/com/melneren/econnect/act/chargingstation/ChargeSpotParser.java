/*
 * Turns XML response text into objects: parseErrorElement reads an error reply into an
 * ErrorElement, and parseChargeSpots walks a station list with a pull parser. parseChargeSpots
 * fills one StationMarkerData per ChargeStation element, plus the StationInfo and OperationHours
 * objects nested in it. A stack of open container tag names decides which setter receives each
 * leaf element's text. Nested objects are attached to their parent when their closing tag is
 * reached. Each finished station is kept only if isValidChargeSpot accepts its coordinates and
 * marker type, and any parsing failure surfaces as ParserException with the partial results
 * dropped.
 */
package com.melneren.econnect.act.chargingstation;

import android.util.Xml;

import com.melneren.econnect.generic.AppLog;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ChargeSpotParser {

	/**
	 * Shared log prefix; ErrorElement and ParserException also use it, so their log lines carry
	 * this class's name.
	 */
	static final String className = ChargeSpotParser.class.getName();

	public ChargeSpotParser() {
		AppLog.logInfo("EVPHV_UI",
				className + ".XmlParser ----------");
	}

	/**
	 * Decides whether a finished station may be returned. The values stored through setParking and
	 * setCharging (the Position Latitude and Longitude text) are parsed as decimal degrees. Text
	 * that is not a number gives false, as does a marker type of INITIAL.
	 */
	private boolean isValidChargeSpot(StationMarkerData stationMarkerData) {
		boolean result = false;
		double lat, lng;

		try {
			lat = Double.parseDouble(stationMarkerData.getParking());
			lng = Double.parseDouble(stationMarkerData.getCharging());
		} catch (NumberFormatException e) {
			return result;
		}

		// Latitude must lie in -90..90 and longitude in -179.999999..180, so lng -180 is rejected
		// while lng 180 passes, and lat 91 fails whatever the longitude.
		if (lat < -90 || lat > 90 || lng < -179.999999 || lng > 180 || stationMarkerData.getMarkerType() == MarkerType.INITIAL) {
			return result;
		}

		result = true;

		return result;

	}

	/**
	 * Despite the parameter name, the argument is the XML text itself, read through a
	 * StringReader. The returned ErrorElement keeps empty strings for the code and statement when
	 * the matching elements are absent.
	 */
	public ErrorElement parseErrorElement(String uri) throws ParserException {

		AppLog.logInfo("EVPHV_UI", className
				+ ".parserErrorElement ---------->>>");

		ErrorElement errorElement = new ErrorElement(this);

		XmlPullParser xpp = Xml.newPullParser();

		try {
			xpp.setInput(new StringReader(uri));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				// 現在読み込んでるタグの名前
				String currentName = xpp.getName();

				if (eventType == XmlPullParser.START_TAG) {

					// The e-ML root is skipped; ErrorCode and ErrorStatement are read with
					// nextText, which also moves the parser onto their end tag.
					if (!currentName.equals("e-ML")) {
						if (currentName.equals("ErrorCode")) {
							errorElement.setErrorCode(xpp.nextText());
						} else if (currentName.equals("ErrorStatement")) {
							errorElement.setErrorStatement(xpp.nextText());
						} else {
							// Any other start tag ends the scan, so later elements are never read
							// and the element is returned with whatever was filled so far.
							break;
						}
					} 
				}
				
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", className, e);
			// Every exception, malformed XML included, becomes a ParserException; the original
			// cause is only written to the log.
			throw new ParserException(this);
		}

		AppLog.logInfo("EVPHV_UI",
				className + ".parserErrorElement <<<----------");

		return errorElement;
    
    }
    
	/**
	 * Returns StationMarkerData objects in document order, one for each ChargeStation element that
	 * passes isValidChargeSpot. markerType is handed to each marker's updateMarker before that
	 * check. As in parseErrorElement, the first argument is the XML text.
	 */
	public List parseChargeSpots(String uri, String markerType) throws ParserException {

		AppLog.logInfo("EVPHV_UI", className
				+ ".parserChargeSpotPoiDownload ---------->>>");

		List result = new ArrayList();

		// The objects currently being filled. Each is replaced when a new ChargeStation, Charger
		// or DaysOfOperationAndHours element opens, so child values land on whichever object
		// opened most recently.
		StationMarkerData chargeMarker = null;
		StationInfo station = null;
		OperationHours daysOfOperationAndHours = null;

		XmlPullParser xpp = Xml.newPullParser();

		try {
			// Names of the open recognised containers, innermost last. Leaf elements are consumed
			// with nextText and never pushed, so the last entry names the nearest recognised
			// container.
			LinkedList<String> stackTag = new LinkedList<String>();

			xpp.setInput(new StringReader(uri));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				// 現在読み込んでいるタグの名前
				String currentName = xpp.getName();

				if (eventType == XmlPullParser.START_TAG) {

					// A container pushes its own name, and the dispatch below then sees it as its
					// own parent. None of the field names match a container name, so opening a
					// container sets no field.
					if (currentName.equals("e-ML")) {

						stackTag.add("e-ML");

					} else if (currentName.equals("ResChargeStationInfo")) {

						stackTag.add("ResChargeStationInfo");

					} else if (currentName.equals("ChargeStation")) {

						stackTag.add("ChargeStation");
						// A fresh marker per station; the previous one is already in result or has
						// been dropped.
						chargeMarker = new StationMarkerData();

					} else if (currentName.equals("Address")) {

						stackTag.add("Address");

					} else if (currentName.equals("Position")) {

						stackTag.add("Position");

					} else if (currentName.equals("PositionForGuidance")) {

						stackTag.add("PositionForGuidance");

					} else if (currentName.equals("Charger")) {

						stackTag.add("Charger");
						// A fresh StationInfo per Charger; it is attached to the current marker
						// when Charger closes.
						station = new StationInfo();

					} else if (currentName.equals("AdditionalInfo")) {

						stackTag.add("AdditionalInfo");

					}

					// Leaf elements are routed by the innermost container, so one name maps
					// differently by context. ID under ChargeStation goes to setStationName, but
					// under Charger it goes to station.setName. Latitude under Position goes to
					// setParking, but under PositionForGuidance it goes to setLabel.
					if (stackTag.size() > 0) {
						final String parentTag = stackTag.getLast();

						if (parentTag.equals("ChargeStation")) {
							if (currentName.equals("ID")) {
								// nextText returns the element text and leaves the parser on the
								// leaf's end tag, which the following next() skips, so the END_TAG
								// branch below only ever sees containers.
								chargeMarker.setStationName(xpp.nextText());
							} else if (currentName.equals("Name")) {
								chargeMarker.setAddress(xpp.nextText());
							} else if (currentName.equals("AddressForDisplay")) {
								chargeMarker.setStatus(xpp.nextText());
							} else if (currentName.equals("Source")) {
								chargeMarker.setZone(xpp.nextText());
							} else if (currentName.equals("Phone")) {
								chargeMarker.setPorts(xpp.nextText());
							} else if (currentName.equals("AttachedFacility")) {
								chargeMarker.setRate(xpp.nextText());
							} else if (currentName.equals("ChargerNumber")) {
								chargeMarker.setExtra(xpp.nextText());
							} else if (currentName.equals("StationType")) {
								chargeMarker.setHoliday(xpp.nextText());
							} else if (currentName.equals("WebSiteURL")) {
								chargeMarker.setWebsite(xpp.nextText());
							} else if (currentName.equals("Photo1URL")) {
								chargeMarker.setOwner(xpp.nextText());
							} else if (currentName.equals("Photo2URL")) {
								chargeMarker.setContact(xpp.nextText());
							} else if (currentName.equals("LevelForDisplay")) {
								chargeMarker.setType(xpp.nextText());
							} else if (currentName.equals("TOYOTADealerFlag")) {
								chargeMarker.setToyotaOn(xpp.nextText());
							} else if (currentName.equals("GStationFlag")) {
								chargeMarker.setGstationOn(xpp.nextText());
							} else if (currentName.equals("VerifiedStationFlag")) {
								chargeMarker.setPowerLevel(xpp.nextText());
							} else if (currentName.equals("ChargeStationAvailability")) {
								chargeMarker.setDetail(xpp.nextText());
							}
						} else if (parentTag.equals("Address")) {
							if (currentName.equals("Street")) {
								chargeMarker.setPhone(xpp.nextText());
							} else if (currentName.equals("City")) {
								chargeMarker.setHours(xpp.nextText());
							} else if (currentName.equals("State")) {
								chargeMarker.setFee(xpp.nextText());
							} else if (currentName.equals("ZIPCode")) {
								chargeMarker.setArea(xpp.nextText());
							}
						} else if (parentTag.equals("Position")) {
							if (currentName.equals("Latitude")) {
								// isValidChargeSpot reads these two stored values back as latitude
								// and longitude.
								chargeMarker.setParking(xpp.nextText());
							} else if (currentName.equals("Longitude")) {
								chargeMarker.setCharging(xpp.nextText());
							}
						} else if (parentTag.equals("PositionForGuidance")) {
							if (currentName.equals("Latitude")) {
								chargeMarker.setLabel(xpp.nextText());
							} else if (currentName.equals("Longitude")) {
								chargeMarker.setNote(xpp.nextText());
							}
						} else if (parentTag.equals("Charger")) {
							if (currentName.equals("ID")) {
								station.setName(xpp.nextText());
							} else if (currentName.equals("ChargerManufacturer")) {
								station.setAddress(xpp.nextText());
							} else if (currentName.equals("Level")) {
								station.setPhone(xpp.nextText());
							} else if (currentName.equals("Voltage")) {
								station.setHours(xpp.nextText());
							} else if (currentName.equals("Ampere")) {
								station.setWebsite(xpp.nextText());
							} else if (currentName.equals("Provider")) {
								station.setPlugType(xpp.nextText());
							} else if (currentName.equals("PlugType")) {
								station.setConnector(xpp.nextText());
							} else if (currentName.equals("CordAvailability")) {
								station.setPrice(xpp.nextText());
							} else if (currentName.equals("RealTimeChargingStationAvailability")) {
								station.setNote(xpp.nextText());
							}
						} else if (parentTag.equals("AdditionalInfo")) {
							if (currentName.equals("Limitation")) {
								chargeMarker.setOperator(xpp.nextText());
							} else if (currentName.equals("DaysOfOperationAndHours")) {
								// DaysOfOperationAndHours is a container nested in AdditionalInfo,
								// so it is pushed here rather than in the list above and gets a
								// new OperationHours. Its OperationAndHours and Price children are
								// then routed to that object.
								stackTag.add("DaysOfOperationAndHours");
								daysOfOperationAndHours = new OperationHours();
							} else if (currentName.equals("PaymentType")) {
								chargeMarker.setOpenTime(xpp.nextText());
							} else if (currentName.equals("RemarksForDisplay")) {
								chargeMarker.setCloseTime(xpp.nextText());
							}
						} else if (parentTag.equals("DaysOfOperationAndHours")) {
							if (currentName.equals("OperationAndHours")) {
								daysOfOperationAndHours.setOperationHours(xpp.nextText());
							} else if (currentName.equals("Price")) {
								daysOfOperationAndHours.setPrice(xpp.nextText());
							}
						}
					}

				}

				// Closing a container pops its name with remove, which drops the first matching
				// entry in the stack.
				if (eventType == XmlPullParser.END_TAG) {

					if (currentName.equals("e-ML")) {
						stackTag.remove("e-ML");
					} else if (currentName.equals("ResChargeStationInfo")) {
						stackTag.remove("ResChargeStationInfo");
					} else if (currentName.equals("ChargeStation")) {
						// updateMarker runs before validation, so the INITIAL check in
						// isValidChargeSpot sees the marker as that call leaves it. Rejected
						// stations are left out of the result without any error.
						chargeMarker.updateMarker(markerType);
						stackTag.remove("ChargeStation");
						if (isValidChargeSpot(chargeMarker)) {
							result.add(chargeMarker);
						}
					} else if (currentName.equals("Address")) {
						stackTag.remove("Address");
					} else if (currentName.equals("Position")) {
						stackTag.remove("Position");
					} else if (currentName.equals("PositionForGuidance")) {
						stackTag.remove("PositionForGuidance");
					} else if (currentName.equals("Charger")) {
						stackTag.remove("Charger");
						// A Charger's StationInfo joins the current marker's entries only at its
						// end tag, so one marker can collect several.
						chargeMarker.getEntries().add(station);
					} else if (currentName.equals("AdditionalInfo")) {
						stackTag.remove("AdditionalInfo");
					} else if (currentName.equals("DaysOfOperationAndHours")) {
						stackTag.remove("DaysOfOperationAndHours");
						// Likewise, each DaysOfOperationAndHours block is appended to the marker's
						// children when it closes.
						chargeMarker.getChildren().add(daysOfOperationAndHours);
					}

				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", className, e);
			// On any exception the caller gets only a ParserException and no partial list.
			throw new ParserException(this);
		}

		AppLog.logInfo("EVPHV_UI",
				className + ".parserChargeSpotPoiDownload <<<----------");

		return result;

	}
}
