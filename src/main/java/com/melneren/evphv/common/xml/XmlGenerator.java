/*
 * Builds request bodies as strings, with an XmlSerializer writing into a StringWriter. Each public
 * method goes through begin, which writes the declaration, e-ML, Auth and Common, then adds its
 * own request element, then calls end, which closes e-ML and returns the text. generateEmpty and
 * generateCommand cover the requests whose element is empty or holds a single Command. Any
 * exception is logged under EVPHV_COMMON and rethrown, so a caller gets either a complete document
 * or an exception. No state is shared between calls, because each call makes its own serializer
 * and writer.
 */
package com.melneren.evphv.common.xml;

import android.util.Xml;

import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.record.AccOffRecord;
import com.melneren.evphv.common.record.BatteryInfoRecord;
import com.melneren.evphv.common.record.DiagRecord;
import com.melneren.evphv.common.record.TripRecord;
import com.melneren.evphv.common.record.TripRecordList;
import com.melneren.evphv.common.record.WarningRecord;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * <p>タイトル: XmlGenerator</p>
 * Builds the e-ML requests sent to the remote centre. Every request is one line: the e-ML root,
 * Auth (Region="JP", the SAML assertion as its text), Common (application id and password, user
 * id, and the VIN where the request names a vehicle), then one element named after the request
 * that carries its values.
 */
public class XmlGenerator {
	/* ログタグ */
	private static final String LOG_TAG = "EVPHV_COMMON";

	/* クラス名 */
	private static final String CLASS_NAME = "XmlGenerator";

	/* NOTE: namespace は空文字にする */
	private static final String NS = "";

	/** コンストラクタ */
	public XmlGenerator() {
	}

	/**
	 * Writes <name>text</name>. The serializer escapes markup characters in text.
	 */
	private void addTag(XmlSerializer serializer, String name, String text) throws IOException {
		// Every leaf element goes through here, so each value appears as element text and never as
		// an attribute; Region on Auth is the only attribute a request carries.
		serializer.startTag(NS, name);
		serializer.text(text);
		serializer.endTag(NS, name);
	}

	/**
	 * Starts the document and writes e-ML, Auth and Common. A null vin leaves VIN out. The
	 * caller writes its request element and then calls end().
	 */
	private XmlSerializer begin(StringWriter writer, String userId, String samlAssertion, String vin)
			throws IOException {
		// A new serializer for each request, so concurrent calls on one XmlGenerator do not share
		// open-tag state.
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		// With Writer output, UTF-8 is only declared in the prolog and nothing is encoded here, so
		// the sender has to encode the string as UTF-8; a null standalone leaves that attribute
		// out of the declaration.
		serializer.startDocument("UTF-8", null);
		serializer.startTag(NS, "e-ML");
			// No indenting: Auth stays on one line, as HttpsClientManagerUtils.replaceSamlAssertion
			// needs when it swaps in a new assertion.
			serializer.startTag(NS, "Auth");
			// XmlSerializer accepts attributes only between startTag and the first text or child,
			// so Region has to come before the assertion text.
			serializer.attribute(NS, "Region", "JP");
			serializer.text(samlAssertion);
			serializer.endTag(NS, "Auth");
			serializer.startTag(NS, "Common");
				// ApplicationID and ApplicationPassword are the same constant strings in every
				// request.
				addTag(serializer, "ApplicationID", "YOUR_APPLICATION_ID");
				addTag(serializer, "ApplicationPassword", "YOUR_APPLICATION_PASSWORD");
				addTag(serializer, "UserId", userId);
				// Requests about one vehicle pass a VIN; the initialization and upload requests
				// pass null, so their Common ends after UserId.
				if (vin != null) {
					addTag(serializer, "VIN", vin);
				}
			serializer.endTag(NS, "Common");
		// Returned with e-ML still open; whatever the caller writes next lands inside e-ML, after
		// Common.
		return serializer;
	}

	/**
	 * Closes e-ML and the document, and returns the whole request.
	 */
	private String end(XmlSerializer serializer, StringWriter writer, String method) throws IOException {
		// endTag must match the innermost open tag, so every request element has to be closed
		// before end is called.
		serializer.endTag(NS, "e-ML");
		// endDocument flushes the serializer's buffered output into writer, which has to happen
		// before toString or the text may come out cut short.
		serializer.endDocument();
		// The exit log line is written here, so each caller logs only its entry line.
		Log.d(LOG_TAG, CLASS_NAME + ":" + method + " <<<----------");
		return writer.toString();
	}

	/**
	 * A request whose element carries no values, e.g. <Unsubscribe/>.
	 */
	private String generateEmpty(String method, String request, String userId, String samlAssertion, String vin)
			throws IOException {
		// method is used only in the log lines, not in the XML.
		Log.d(LOG_TAG, CLASS_NAME + ":" + method + " ---------->>>");
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = begin(writer, userId, samlAssertion, vin);
			// request becomes the element name, written with empty text and no children.
			addTag(serializer, request, "");
			return end(serializer, writer, method);
		} catch (Exception e) {
			Log.e(LOG_TAG, CLASS_NAME, e);
			// Rethrows the same exception after logging; Java's precise rethrow lets this compile
			// under throws IOException, since the try block can throw only IOException or
			// unchecked exceptions.
			throw e;
		}
	}

	/**
	 * The four remote commands share the CommandTrans path; Command names which one is meant.
	 */
	private String generateCommand(String method, String command, String userId, String samlAssertion, String vin)
			throws IOException {
		Log.d(LOG_TAG, CLASS_NAME + ":" + method + " ---------->>>");
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = begin(writer, userId, samlAssertion, vin);
			// The Command text selects the action, e.g. generateAirConOn writes Command AirConOn,
			// and the VIN in Common names the car.
			serializer.startTag(NS, "CommandTrans");
				addTag(serializer, "Command", command);
			serializer.endTag(NS, "CommandTrans");
			return end(serializer, writer, method);
		} catch (Exception e) {
			Log.e(LOG_TAG, CLASS_NAME, e);
			throw e;
		}
	}

	/**
	 * Position of an upload: where the phone was when the record came in. Empty when no location
	 * was found.
	 */
	private void addPosition(XmlSerializer serializer, String lat, String lon, String dateTime, String accuracy)
			throws IOException {
		// All four children are written in this order on every call, even when the values are
		// empty.
		serializer.startTag(NS, "Position");
			addTag(serializer, "Lat", lat);
			addTag(serializer, "Lon", lon);
			addTag(serializer, "DateTime", dateTime);
			addTag(serializer, "Accuracy", accuracy);
		serializer.endTag(NS, "Position");
	}

	/**
	 * One Trip per entry, in list order.
	 */
	private void addTripList(XmlSerializer serializer, List tripRecords) throws IOException {
		serializer.startTag(NS, "TripList");
		// Raw List: each entry is cast to TripRecord, so an entry of another type throws
		// ClassCastException, which the calling method logs and rethrows; an empty list still
		// writes an empty TripList.
		for (int i = 0; i < tripRecords.size(); i++) {
			TripRecord tripRecord = (TripRecord) tripRecords.get(i);
			serializer.startTag(NS, "Trip");
				// String.valueOf turns the sequence number into its decimal text, e.g. 12 becomes
				// "12".
				addTag(serializer, "EcoInfoSeqNum", String.valueOf(tripRecord.getEcoInfoSeqNum()));
				addTag(serializer, "EcoInfoDateTime", tripRecord.getEcoInfoDateTime());
				addTag(serializer, "EcoInfoEcoData", tripRecord.getEcoInfoEcoData());
			serializer.endTag(NS, "Trip");
		}
		serializer.endTag(NS, "TripList");
	}

	/**
	 * 初期化データ取得 (InitDataDl)
	 */
	public String generateInitializationData(String userId, String samlAssertion) throws IOException {
		return generateEmpty("generateInitializationData", "InitDataDl", userId, samlAssertion, null);
	}

	/**
	 * 最新データ取得 (datadl): asks for the four sections XmlParser.parseLatestData reads back as
	 * ResPosition, ResChargeInfo, ResPreAcInfo and ResDriveMonitor.
	 */
	public String generateLatestData(String userId, String samlAssertion, String vin) throws IOException {
		Log.d(LOG_TAG, CLASS_NAME + ":generateLatestData ---------->>>");
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = begin(writer, userId, samlAssertion, vin);
			// Each Req element is left empty; its presence alone asks for that section.
			serializer.startTag(NS, "DataDl");
				addTag(serializer, "ReqPosition", "");
				addTag(serializer, "ReqChargeInfo", "");
				addTag(serializer, "ReqPreAcInfo", "");
				addTag(serializer, "ReqDriveMonitor", "");
			serializer.endTag(NS, "DataDl");
			return end(serializer, writer, "generateLatestData");
		} catch (Exception e) {
			Log.e(LOG_TAG, CLASS_NAME, e);
			throw e;
		}
	}

	/** 充電開始 */
	public String generateChargeConOn(String userId, String samlAssertion, String vin) throws IOException {
		return generateCommand("generateChargeConOn", "ChargeConOn", userId, samlAssertion, vin);
	}

	/** 充電状態確認 */
	public String generateChargeStateCheck(String userId, String samlAssertion, String vin) throws IOException {
		return generateCommand("generateChargeStateCheck", "ChargeStateCheck", userId, samlAssertion, vin);
	}

	/** エアコン開始 */
	public String generateAirConOn(String userId, String samlAssertion, String vin) throws IOException {
		return generateCommand("generateAirConOn", "AirConOn", userId, samlAssertion, vin);
	}

	/** エアコン停止 */
	public String generateAirConOff(String userId, String samlAssertion, String vin) throws IOException {
		return generateCommand("generateAirConOff", "AirConOff", userId, samlAssertion, vin);
	}

	/**
	 * サービス加入 (subscribe): the CAN-BT serial number is empty for a DCM car.
	 */
	public String generateSubscribe(String userId, String samlAssertion, String vin, String canBtSerialNumber)
			throws IOException {
		Log.d(LOG_TAG, CLASS_NAME + ":generateSubscribe ---------->>>");
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = begin(writer, userId, samlAssertion, vin);
			serializer.startTag(NS, "Subscribe");
				// addTag always writes the element, so an empty serial still produces an empty
				// CANBTSerialNumber rather than leaving it out.
				addTag(serializer, "CANBTSerialNumber", canBtSerialNumber);
			serializer.endTag(NS, "Subscribe");
			return end(serializer, writer, "generateSubscribe");
		} catch (Exception e) {
			Log.e(LOG_TAG, CLASS_NAME, e);
			throw e;
		}
	}

	/** サービス解約 (unsubscribe) */
	public String generateUnsubscribe(String userId, String samlAssertion, String vin) throws IOException {
		return generateEmpty("generateUnsubscribe", "Unsubscribe", userId, samlAssertion, vin);
	}

	/** ニックネーム変更 (nicknamechange) */
	public String generateNicknameChange(String userId, String samlAssertion, String vin, String nickname)
			throws IOException {
		Log.d(LOG_TAG, CLASS_NAME + ":generateNicknameChange ---------->>>");
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = begin(writer, userId, samlAssertion, vin);
			serializer.startTag(NS, "NicknameChange");
				addTag(serializer, "Nickname", nickname);
			serializer.endTag(NS, "NicknameChange");
			return end(serializer, writer, "generateNicknameChange");
		} catch (Exception e) {
			Log.e(LOG_TAG, CLASS_NAME, e);
			throw e;
		}
	}

	/**
	 * 通知メール設定 (NotificationMail): setting is "TRUE" or "FALSE".
	 */
	public String generateNotificationMail(String userId, String samlAssertion, String vin, String setting)
			throws IOException {
		Log.d(LOG_TAG, CLASS_NAME + ":generateNotificationMail ---------->>>");
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = begin(writer, userId, samlAssertion, vin);
			serializer.startTag(NS, "NotificationMail");
				// setting is written as given; nothing here checks that it is TRUE or FALSE.
				addTag(serializer, "Setting", setting);
			serializer.endTag(NS, "NotificationMail");
			return end(serializer, writer, "generateNotificationMail");
		} catch (Exception e) {
			Log.e(LOG_TAG, CLASS_NAME, e);
			throw e;
		}
	}

	/**
	 * ACCオフ時車両データ (VehicleDataUp). DriveMonitor, ChargeInfo and TripList are written only
	 * when the record holds them (the adapter's frame had that segment).
	 */
	public String generateAccOffData(String userId, String samlAssertion, AccOffRecord accOffRecord)
			throws IOException {
		Log.d(LOG_TAG, CLASS_NAME + ":generateAccOffData ---------->>>");
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = begin(writer, userId, samlAssertion, null);
			serializer.startTag(NS, "VehicleDataUp");
				// DateTime and Position always come first; the optional parts follow in a fixed
				// order: DriveMonitor, ChargeInfo, TripList.
				addTag(serializer, "DateTime", accOffRecord.getDateTime());
				addPosition(serializer, accOffRecord.getPosLat(), accOffRecord.getPosLon(),
						accOffRecord.getPosDateTime(), accOffRecord.getPosAccuracy());
				if (accOffRecord.getDriveMonitor() != null) {
					addTag(serializer, "DriveMonitor", accOffRecord.getDriveMonitor());
				}
				if (accOffRecord.getChgInfo() != null) {
					addTag(serializer, "ChargeInfo", accOffRecord.getChgInfo());
				}
				if (accOffRecord.getTripRecordList() != null) {
					// Only the trips are written from the list; the request DateTime comes from
					// the record, whereas generateTripData takes it from the list.
					addTripList(serializer, accOffRecord.getTripRecordList().getTripRecordList());
				}
			serializer.endTag(NS, "VehicleDataUp");
			return end(serializer, writer, "generateAccOffData");
		} catch (Exception e) {
			Log.e(LOG_TAG, CLASS_NAME, e);
			throw e;
		}
	}

	/**
	 * トリップデータ (VehicleDataUp with the trips alone)
	 */
	public String generateTripData(String userId, String samlAssertion, TripRecordList tripRecordList)
			throws IOException {
		Log.d(LOG_TAG, CLASS_NAME + ":generateTripData ---------->>>");
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = begin(writer, userId, samlAssertion, null);
			serializer.startTag(NS, "VehicleDataUp");
				addTag(serializer, "DateTime", tripRecordList.getDateTime());
				addTripList(serializer, tripRecordList.getTripRecordList());
			serializer.endTag(NS, "VehicleDataUp");
			return end(serializer, writer, "generateTripData");
		} catch (Exception e) {
			Log.e(LOG_TAG, CLASS_NAME, e);
			throw e;
		}
	}

	/** 警告データ (RmtWngSP) */
	public String generateWarningData(String userId, String samlAssertion, WarningRecord warningRecord)
			throws IOException {
		Log.d(LOG_TAG, CLASS_NAME + ":generateWarningData ---------->>>");
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = begin(writer, userId, samlAssertion, null);
			serializer.startTag(NS, "RmtWngSP");
				addPosition(serializer, warningRecord.getPosLat(), warningRecord.getPosLon(),
						warningRecord.getPosDateTime(), warningRecord.getPosAccuracy());
				// In the warning, diagnosis and battery reports, Position comes before the history
				// or notification number, which String.valueOf writes in decimal.
				addTag(serializer, "WarningHistoryNo", String.valueOf(warningRecord.getWarningHistoryNo()));
				addTag(serializer, "RemoteWarningData", warningRecord.getRemoteWarningData());
			serializer.endTag(NS, "RmtWngSP");
			return end(serializer, writer, "generateWarningData");
		} catch (Exception e) {
			Log.e(LOG_TAG, CLASS_NAME, e);
			throw e;
		}
	}

	/** ダイアグデータ (RmtDTCSP) */
	public String generateDiagData(String userId, String samlAssertion, DiagRecord diagRecord)
			throws IOException {
		Log.d(LOG_TAG, CLASS_NAME + ":generateDiagData ---------->>>");
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = begin(writer, userId, samlAssertion, null);
			serializer.startTag(NS, "RmtDTCSP");
				addPosition(serializer, diagRecord.getPosLat(), diagRecord.getPosLon(),
						diagRecord.getPosDateTime(), diagRecord.getPosAccuracy());
				addTag(serializer, "DiagHistoryNo", String.valueOf(diagRecord.getDiagHistoryNo()));
				// The DTC data string is written as element text without change; the serializer
				// escapes only markup characters.
				addTag(serializer, "RemoteDtcData", diagRecord.getRemoteDtcData());
			serializer.endTag(NS, "RmtDTCSP");
			return end(serializer, writer, "generateDiagData");
		} catch (Exception e) {
			Log.e(LOG_TAG, CLASS_NAME, e);
			throw e;
		}
	}

	/** 電池情報 (RmtBatterySP) */
	public String generateBatteryInfoData(String userId, String samlAssertion, BatteryInfoRecord batteryInfoRecord)
			throws IOException {
		Log.d(LOG_TAG, CLASS_NAME + ":generateBatteryInfoData ---------->>>");
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = begin(writer, userId, samlAssertion, null);
			serializer.startTag(NS, "RmtBatterySP");
				addPosition(serializer, batteryInfoRecord.getPosLat(), batteryInfoRecord.getPosLon(),
						batteryInfoRecord.getPosDateTime(), batteryInfoRecord.getPosAccuracy());
				addTag(serializer, "BatteryNotificationNo", String.valueOf(batteryInfoRecord.getBatteryNotificationNo()));
				// As in the other two reports, the data element comes last, after the notification
				// number.
				addTag(serializer, "BatteryInfoData", batteryInfoRecord.getBatteryInfoData());
			serializer.endTag(NS, "RmtBatterySP");
			return end(serializer, writer, "generateBatteryInfoData");
		} catch (Exception e) {
			Log.e(LOG_TAG, CLASS_NAME, e);
			throw e;
		}
	}
}
