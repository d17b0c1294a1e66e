/*
 * Turns XML response strings into result objects using Android's pull parser: error code and
 * message, a list of vehicle records with their CAN-BT and service-setting entries, and one
 * latest-data record covering position, charge, pre-air-conditioning and drive-monitor values.
 * Each parse method creates its own parser over a StringReader and walks events until
 * END_DOCUMENT. On START_TAG it compares the element name to the PARSE_ITEM constants and reads
 * text with nextText. The methods share only the constants. Any exception is logged under LOG_TAG
 * and rethrown to the caller.
 */
package com.melneren.evphv.common.xml;

import android.util.Xml;

import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.record.LatestDataRecord;
import com.melneren.evphv.common.record.SrvSetInfoRecord;
import com.melneren.evphv.common.record.VehicleInfoRecord;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>タイトル: XmlParser</p>
 *
 */
public class XmlParser {
	/* Xmlパース用定数 */
	/** e-ML */
	private static final String PARSE_ITEM_EML = "e-ML";
	/** ResInitDataDl */
	private static final String PARSE_ITEM_RESINITDATADL = "ResInitDataDl";
	/** VehicleInformation */
	private static final String PARSE_ITEM_VEHICLEINFORMATION = "VehicleInformation";
	/** CANBTInformation */
	private static final String PARSE_ITEM_CANBTINFORMATION = "CANBTInformation";
	/** SrvSetInfo */
	private static final String PARSE_ITEM_SRVSETINFO = "SrvSetInfo";
    /** ResPosition */
    private static final String PARSE_ITEM_RESPOSITION = "ResPosition";
    /** ResEfficienciesByTrip */
    private static final String PARSE_ITEM_RESEFFICIENCIESBYTRIP = "ResEfficienciesByTrip";
    /** ResEfficienciesByMonth */
    private static final String PARSE_ITEM_RESEFFICIENCIESBYMONTH = "ResEfficienciesByMonth";
    /** ResEfficienciesByDay */
    private static final String PARSE_ITEM_RESEFFICIENCIESBYDAY = "ResEfficienciesByDay";
    /** ResChargeInfo */
    private static final String PARSE_ITEM_RESCHARGEINFO = "ResChargeInfo";
    /** ResPreAcInfo */
    private static final String PARSE_ITEM_RESPREACINFO = "ResPreAcInfo";
    /** ResDriveMonitor */
    private static final String PARSE_ITEM_RESDRIVEMONITOR = "ResDriveMonitor";
	/** CarName */
	private static final String PARSE_ITEM_CARNAME = "CarName";
	/** Nickname */
	private static final String PARSE_ITEM_NICKNAME = "Nickname";
	/** ActivatedFlag */
	private static final String PARSE_ITEM_ACTIVATEDFLAG = "ActivatedFlag";
	/** ErrorCode */
	private static final String PARSE_ITEM_ERRORCODE = "ErrorCode";
	/** ErrorStatement */
	private static final String PARSE_ITEM_ERRORSTATEMENT = "ErrorStatement";
	/** ApplicationKey */
	private static final String PARSE_ITEM_APPLICATIONKEY = "ApplicationKey";
	/** CANBTSerialNumber */
	private static final String PARSE_ITEM_CANBTSERIALNUMBER = "CANBTSerialNumber";
	/** HardwareType */
	private static final String PARSE_ITEM_HARDWARETYPE = "HardwareType";
	/** VehicleType */
	private static final String PARSE_ITEM_VEHICLETYPE = "VehicleType";
	/** VIN */
	private static final String PARSE_ITEM_VIN = "VIN";
    /** Lat */
    private static final String PARSE_ITEM_LAT = "Lat";
    /**
     * From here on, the element names are matched only in parseLatestData. String.equals is
     * case-sensitive, so a tag that differs only in letter case is ignored.
     */
    private static final String PARSE_ITEM_LON = "Lon";
    private static final String PARSE_ITEM_ACCURACY = "Accuracy";
    private static final String PARSE_ITEM_LONGLIFEMODE = "LongLifeMode";
    private static final String PARSE_ITEM_SOCFORDISPLAY = "SOCforDisplay";
    private static final String PARSE_ITEM_PLUGINCHARGEREMAININGTIME = "PlugInChargeRemainingTime";
    private static final String PARSE_ITEM_PLUGINEVRANGE = "PlugInEVRange";
    private static final String PARSE_ITEM_PLUGININFORMATIONDISPLAYDATA = "PlugInInformationDisplayData";
    private static final String PARSE_ITEM_ACPOWERSUPPLYSTATUS = "ACPowerSupplyStatus";
    private static final String PARSE_ITEM_PLUGCONNECTIONSTATUS = "PlugConnectionStatus";
    private static final String PARSE_ITEM_TIMERSETTINGSTATUS = "TimerSettingStatus";
    private static final String PARSE_ITEM_TIMETOSTART = "TimeToStart";
    private static final String PARSE_ITEM_ANTICIPATEDTIMETOCOMPLETE = "AnticipatedTimeToComplete";
    private static final String PARSE_ITEM_DRIVERSDOORLOCKPOSITIONSW = "DriversDoorLockPositionSW";
    private static final String PARSE_ITEM_PASSENGERSDOORLOCKPOSITIONSW = "PassengersDoorLockPositionSW";
    private static final String PARSE_ITEM_REARRIGHTSIDEDOORLOCKPOSITIONSW = "RearRightSideDoorLockPositionSW";
    private static final String PARSE_ITEM_REARLEFTSIDEDOORLOCKPOSITIONSW = "RearLeftSideDoorLockPositionSW";
    private static final String PARSE_ITEM_BACKDOORLOCKPOSITIONSW = "BackDoorLockPositionSW";
    private static final String PARSE_ITEM_DRIVERSWINDOWPOSITION = "DriversWindowPosition";
    private static final String PARSE_ITEM_PASSENGERSWINDOWPOSITION = "PassengersWindowPosition";
    private static final String PARSE_ITEM_REARRIGHTSIDEWINDOWPOSITION = "RearRightSideWindowPosition";
    private static final String PARSE_ITEM_REARLEFTSIDEWINDOWPOSITION = "RearLeftSideWindowPosition";
    private static final String PARSE_ITEM_PREAIRCONDITIONINGMODE = "PreAirConditioningMode";
    private static final String PARSE_ITEM_HVPREAIRCONDITIONINGINHIBITSIGNAL = "HVPreAirConditioningInhibitSignal";
    private static final String PARSE_ITEM_BLOWERSTATUS = "BlowerStatus";
    private static final String PARSE_ITEM_CABINTEMPERATURE = "CabinTemperature";
    private static final String PARSE_ITEM_PREAIRCONDITIONINGOFFREQUEST = "PreAirConditioningOffRequest";
    private static final String PARSE_ITEM_HIGHPRESSUREBATTERYREMAINEDAMOUNT = "HighPressureBatteryRemainedAmount";
    private static final String PARSE_ITEM_RECENTLYPREACSTARTTIME = "RecentlyPreAcStartTime";
    /**
     * These names, together with DateTime, ErrorCode and ErrorStatement, occur in more than one
     * response section, so parseLatestData routes them by the current section rather than by name
     * alone.
     */
    private static final String PARSE_ITEM_IGSWSIGNAL = "IGSWSignal";
    private static final String PARSE_ITEM_ACCSWSIGNAL = "ACCSWSignal";
    private static final String PARSE_ITEM_HVCONTROLMODE = "HVControlMode";
    private static final String PARSE_ITEM_DATETIME = "DateTime";
    private static final String PARSE_ITEM_ODOMETERINFORMATION = "OdometerInformation";
    private static final String PARSE_ITEM_DRIVEMONITORDISPLAYRANGE = "DriveMonitorDisplayRange";
    private static final String PARSE_ITEM_EVMILEAGE = "EVMileage";
    private static final String PARSE_ITEM_RESTOFDRIVERANGEONTHEHIGHWAY = "RestOfDriveRangeOnTheHighway";
    private static final String PARSE_ITEM_RESTOFDRIVERANGEINTHECITY = "RestOfDriveRangeInTheCity";


	/* ログタグ */
	private static final String LOG_TAG = "EVPHV_COMMON";

	/* クラス名 */
	private static final String CLASS_NAME = "XmlParser";

	private static List PERMISSION_CLASS_NAME;

    /** コンストラクタ */
    public XmlParser() {
    	// 呼び出し元クラスが許可クラスかを照合する（結果は使用しない）
    	StackTraceElement curElm = new Throwable().getStackTrace()[1];
    	boolean cmpFlg = false;
    	for (int i = 0; i < PERMISSION_CLASS_NAME.size(); i++) {
    		cmpFlg = curElm.getClassName().equals(PERMISSION_CLASS_NAME.get(i));
    		if (cmpFlg)
			{
    			break;
			}
		}
    }
	static {
		PERMISSION_CLASS_NAME = new ArrayList();
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.CertificationManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.HttpsConnectionManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.LatestDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.RealDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.RemoteDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.SettingManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.SmartGBookLinkManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.service.BluetoothService");
	}

    /**
     * <p>タイトル: ErrorElement</p>
     *
     */
    public class ErrorElement {
    	/** ErrorCode */
        private String errorCode;
    	/** ErrorStatement */
        private String errorStatement;

        /**
         * エラー情報コンストラクタ（デフォルト）
         */
        public ErrorElement() {
            // Each construction writes a debug log line; getErrorElement creates one per call.
            Log.d(LOG_TAG, CLASS_NAME + ":" + "ErrorElement" +
                " ----------");

            // Fields start as empty strings rather than null, so a caller gets "" for any element
            // the response omits.
            errorCode = "";
            errorStatement = "";
		}

    	/**
    	 * ErrorCode取得
    	 *
    	 * @return errorCode
    	 */
    	public String getErrorCode() {
    		return errorCode;
    	}

    	/**
    	 * ErrorStatement取得
    	 *
    	 * @return errorStatement ErrorStatement取得
    	 */
    	public String getErrorStatement() {
    		return errorStatement;
    	}

    	/**
    	 * ErrorCode設定
    	 *
    	 * @param errorCode
    	 */
    	public void setErrorCode(String errorCode) {
    		this.errorCode = errorCode;
    	}

    	/**
    	 * ErrorStatement設定
    	 *
    	 * @param errorStatement
    	 */
    	public void setErrorStatement(String errorStatement) {
    		this.errorStatement = errorStatement;
    	}
    }

    /**
     * エラー情報取得
     *
     * @param xmlString String
     * @return ErrorElement
     */
    @SneakyThrows
    public ErrorElement getErrorElement(String xmlString) {
        // Reads ErrorCode and ErrorStatement only while they come before any other start tag.
        // @SneakyThrows lets the rethrow below pass checked parser exceptions without a throws
        // clause.
        Log.d(LOG_TAG, CLASS_NAME + ":" + "getErrorElement" +
                " ---------->>>");

    	ErrorElement result = new ErrorElement();
        // A fresh parser per call, so calls never share parser position or input.
        XmlPullParser parser = Xml.newPullParser();

        int eventType = 0;

        try {
            String tag = "";
            parser.setInput(new StringReader(xmlString));

            // The first event is START_DOCUMENT. getName returns null for it and for text events,
            // which is why tag is only dereferenced inside the START_TAG case.
            eventType = parser.getEventType();
            parseLoop:
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tag = parser.getName();
                // Example:
                // <e-ML><ErrorCode>E1</ErrorCode><Res/><ErrorStatement>x</ErrorStatement></e-ML>
                // yields code "E1" and statement "". The else branch below leaves the whole loop
                // at <Res/>, so error fields placed after any other element are never read.
                switch (eventType) {
                case XmlPullParser.START_TAG:

                    // e-MLの場合 継続
                    if (tag.equals(PARSE_ITEM_EML)) {
                        // The root element is passed over so its children get examined; this break
                        // leaves only the switch, not the loop.
                        break;
                    } else if (tag.equals(PARSE_ITEM_ERRORCODE)) {
                    	// nextText returns the element's text and leaves the parser on the
                    	// matching END_TAG, so the next() below moves past the element. If
                    	// ErrorCode occurs twice, the later value wins.
                    	result.setErrorCode(parser.nextText());
                    } else if (tag.equals(PARSE_ITEM_ERRORSTATEMENT)) {
                    	result.setErrorStatement(parser.nextText());
                    } else {
                        // それ以外の要素の場合 解析終了
                        break parseLoop;
                    }
                    break;
                }
            	// End tags, text and whitespace events fall through the switch and only advance
            	// the parser.
            	eventType = parser.next();
            }

        } catch (Exception e) {
            // The failure is logged with its stack trace and rethrown unchanged, so the caller
            // sees the parse error instead of a partly filled result.
            Log.e(LOG_TAG, CLASS_NAME, e);
            throw e;
        }
        Log.d(LOG_TAG, CLASS_NAME + ":" + "getErrorElement" +
                " <<<----------");

        // Reached at END_DOCUMENT or at the first start tag that is neither e-ML nor an error
        // field.
        return result;
    }

    /**
     * 車両情報取得
     *
     * @param xmlString String
     * @return List
     * @throws IOException ioe
     * @throws XmlPullParserException xppe
     */
    public List parseInitializationData(String xmlString) throws IOException,
        XmlPullParserException {
        // Builds one VehicleInfoRecord per VehicleInformation element, in document order; the raw
        // List holds these records. A response with no VehicleInformation element yields an empty
        // list.
        Log.d(LOG_TAG, CLASS_NAME + ":" +
        		"parseInitializationData" + " ---------->>>");

        List resultList = new ArrayList();
        XmlPullParser parser = Xml.newPullParser();
        // Holds the record for the VehicleInformation element being read. Children of
        // CANBTInformation and SrvSetInfo are also written into it, so those containers are
        // expected inside VehicleInformation.
        VehicleInfoRecord vehicleInfoRecord = null;
        String startTagName = "";

        int eventType = 0;

        try {
            String tag = "";
            // Stack of the known container elements currently open. Its last entry decides which
            // child names are recognised. Other elements are never pushed, so their children are
            // judged by the enclosing container.
            LinkedList startTag = new LinkedList();

            parser.setInput(new StringReader(xmlString));

            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tag = parser.getName();

                // 開始要素の場合
                if (eventType == XmlPullParser.START_TAG) {
                    // Step one pushes the tag if it is a container. The same tag then goes through
                    // step two, where it never matches a child name, so nothing more happens for
                    // it.
                    if (tag.equals(PARSE_ITEM_EML)) {
                    	// e-ML : 使用しない要素のため 階層スタックのみ追加
                        startTag.add(PARSE_ITEM_EML);
                    } else if (tag.equals(PARSE_ITEM_RESINITDATADL)) {
                    	// ResInitDataDl : 使用しない要素のため 階層スタックのみ追加
                        startTag.add(PARSE_ITEM_RESINITDATADL);
                    } else if (tag.equals(PARSE_ITEM_VEHICLEINFORMATION)) {
                    	// VehicleInformation : 車種ごとの情報格納用エンティティ生成
                        startTag.add(PARSE_ITEM_VEHICLEINFORMATION);
                    	// A new record is started for each element, so fields from one vehicle
                    	// never carry over to the next.
                    	vehicleInfoRecord = new VehicleInfoRecord();
                    } else if (tag.equals(PARSE_ITEM_CANBTINFORMATION)) {
                    	// CANBTInformation : 階層スタックのみ追加
                        startTag.add(PARSE_ITEM_CANBTINFORMATION);
                    } else if (tag.equals(PARSE_ITEM_SRVSETINFO)) {
                    	// SrvSetInfo : 階層スタックのみ追加
                        startTag.add(PARSE_ITEM_SRVSETINFO);
                    }

                    // 階層スタックが既に要素を保持する場合
                    if (startTag.size() > 0) {
                        // Example: inside <VehicleInformation><CANBTInformation><ApplicationKey>,
                        // the last entry is CANBTInformation, so ApplicationKey is stored but a
                        // VIN at that level would be ignored.
                        startTagName = (String) startTag.getLast();
                        // 要素：VehicleInformationの中にある要素
                        if (startTagName.equals(PARSE_ITEM_VEHICLEINFORMATION)) {
                            if (tag.equals(PARSE_ITEM_VIN)) {
                            	// Each child value is read with nextText, which leaves the parser
                            	// on the child's end tag. A repeated element overwrites the
                            	// earlier value.
                            	vehicleInfoRecord.setVin(parser.nextText());
                            } else if (tag.equals(PARSE_ITEM_CARNAME)) {
                            	vehicleInfoRecord.setCarName(parser.nextText());
                            } else if (tag.equals(PARSE_ITEM_NICKNAME)) {
                            	vehicleInfoRecord.setNickname(parser.nextText());
                            } else if (tag.equals(PARSE_ITEM_HARDWARETYPE)) {
                            	vehicleInfoRecord.setHardwareType(parser.nextText());
                            } else if (tag.equals(PARSE_ITEM_VEHICLETYPE)) {
                            	vehicleInfoRecord.setVehicleType(parser.nextText());
                            } else if (tag.equals(PARSE_ITEM_ACTIVATEDFLAG)) {
                            	vehicleInfoRecord.setActivatedFlag(parser.nextText());
                            }
                        // 要素：CANBTInformationの中にある要素
                        } else if (startTagName.equals(PARSE_ITEM_CANBTINFORMATION)) {
                            if (tag.equals(PARSE_ITEM_CANBTSERIALNUMBER)) {
                            	vehicleInfoRecord.setCanBtSerialNumber(parser.nextText());
                            } else if (tag.equals(PARSE_ITEM_APPLICATIONKEY)) {
                            	vehicleInfoRecord.setApplicationKey(parser.nextText());
                            }
                        // 要素：SrvSetInfoの中にある要素
                        } else if (startTagName.equals(PARSE_ITEM_SRVSETINFO)) {
                            // SrvSet is matched by a literal name rather than a constant.
                            if (tag.equals("SrvSet")) {
                            	// SrvSet : 要素ごとの情報格納用エンティティ生成
                            	SrvSetInfoRecord srvSetInfoRecord = new SrvSetInfoRecord();
                            	// The type attribute must be read before nextText: once the parser
                            	// has moved to the end tag, the start tag's attributes are no
                            	// longer available. Per XmlPullParser, getAttributeValue returns
                            	// null when the attribute is absent.
                            	String type = parser.getAttributeValue(null, "type");
                            	srvSetInfoRecord.setType(type);
                            	srvSetInfoRecord.setValue(parser.nextText());
                            	// Every SrvSet is appended, so entries with the same type are kept
                            	// separately in document order.
                            	vehicleInfoRecord.getSrvSetInfoRecordList().add(srvSetInfoRecord);
                           }
                        }
                    }
                }

                // 終了要素の場合
                if (eventType == XmlPullParser.END_TAG) {
                    if (tag.equals(PARSE_ITEM_EML)) {
                        // LinkedList.remove(Object) deletes the first equal entry rather than the
                        // last. Because each container name is nested at most once, this has the
                        // same effect as popping the top.
                        startTag.remove(PARSE_ITEM_EML);
                    } else if (tag.equals(PARSE_ITEM_RESINITDATADL)) {
                        startTag.remove(PARSE_ITEM_RESINITDATADL);
                    } else if (tag.equals(PARSE_ITEM_VEHICLEINFORMATION)) {
                        startTag.remove(PARSE_ITEM_VEHICLEINFORMATION);
                        // The record is added on its closing tag, after all its children,
                        // including nested CAN-BT and SrvSet data, have been filled in.
                        resultList.add(vehicleInfoRecord);
                     } else if (tag.equals(PARSE_ITEM_CANBTINFORMATION)) {
                        startTag.remove(PARSE_ITEM_CANBTINFORMATION);
                   } else if (tag.equals(PARSE_ITEM_SRVSETINFO)) {
                       startTag.remove(PARSE_ITEM_SRVSETINFO);
                  }
                }

                // When nextText was called on this pass, eventType still holds START_TAG, so the
                // child's END_TAG is stepped over here. Only container end tags ever reach the
                // END_TAG branch above.
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Precise rethrow lets catching Exception still fit the declared throws clause,
            // because the try block can only throw those checked types.
            Log.e(LOG_TAG, CLASS_NAME, e);
            throw e;
        }
        Log.d(LOG_TAG, CLASS_NAME + ":" +
        		"parseInitializationData" + " <<<----------");

        return resultList;
    }

    /**
     * 最新データ取得
     *
     * @param xmlString String
     * @return LatestDataRecord
     * @throws IOException ioe
     * @throws XmlPullParserException xppe
     */
    public LatestDataRecord parseLatestData(String xmlString) throws IOException,
        XmlPullParserException {

    	// A single flat record collects every section. Fields for elements the response lacks keep
    	// whatever LatestDataRecord starts with.
    	LatestDataRecord result = new LatestDataRecord();

        try {
        	// Name of the most recently opened response section. It is set on the section's start
        	// tag and never cleared on its end tag, so a later element outside any section is
        	// still routed to the last one.
        	String section = "";
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xmlString));

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	String tag = parser.getName();
            	// Only START_TAG does any work; every other event just advances the parser.
            	switch (eventType) {
            	// 開始要素の場合
            	case XmlPullParser.START_TAG:
            		// Section tags only update section. Tags that belong to a single section are
            		// stored by name wherever they appear.
            		if (tag.equals(PARSE_ITEM_RESPOSITION)){
            			section = PARSE_ITEM_RESPOSITION;
            		} else if (tag.equals(PARSE_ITEM_LAT)) {
            			result.setPositionLat(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_LON)){
            			result.setPositionLon(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_ACCURACY)){
            			result.setPositionAccuracy(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_RESEFFICIENCIESBYTRIP)){
            			section = PARSE_ITEM_RESEFFICIENCIESBYTRIP;
					} else if (tag.equals(PARSE_ITEM_RESEFFICIENCIESBYMONTH)){
            			section = PARSE_ITEM_RESEFFICIENCIESBYMONTH;
					} else if (tag.equals(PARSE_ITEM_RESEFFICIENCIESBYDAY)){
            			section = PARSE_ITEM_RESEFFICIENCIESBYDAY;
            		} else if (tag.equals(PARSE_ITEM_RESCHARGEINFO)){
            			section = PARSE_ITEM_RESCHARGEINFO;
            		} else if (tag.equals(PARSE_ITEM_LONGLIFEMODE)){
            			result.setChargeInfoLongLifeMode(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_SOCFORDISPLAY)){
            			// The Unit attribute is read before nextText moves the parser to the end
            			// tag, where attributes are no longer available. It is null when absent.
            			result.setChargeInfoSOCforDisplayUnit(parser.getAttributeValue(null, "Unit"));
            			result.setChargeInfoSOCforDisplay(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_PLUGINCHARGEREMAININGTIME)){
            			result.setChargeInfoPlugInChargeRemainingTimeUnit(parser.getAttributeValue(null, "Unit"));
            			result.setChargeInfoPlugInChargeRemainingTime(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_PLUGINEVRANGE)){
            			result.setChargeInfoPlugInEVRangeUnit(parser.getAttributeValue(null, "Unit"));
            			result.setChargeInfoPlugInEVRange(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_PLUGININFORMATIONDISPLAYDATA)){
            			result.setChargeInfoPlugInInformationDisplayData(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_ACPOWERSUPPLYSTATUS)){
            			result.setChargeInfoACPowerSupplyStatus(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_PLUGCONNECTIONSTATUS)){
            			result.setChargeInfoPlugConnectionStatus(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_TIMERSETTINGSTATUS)){
            			result.setChargeInfoTimerSettingStatus(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_TIMETOSTART)){
            			result.setChargeInfoTimeToStartUnit(parser.getAttributeValue(null, "Unit"));
            			result.setChargeInfoTimeToStart(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_ANTICIPATEDTIMETOCOMPLETE)){
            			result.setChargeInfoAnticipatedTimeToCompleteUnit(parser.getAttributeValue(null, "Unit"));
            			result.setChargeInfoAnticipatedTimeToComplete(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_DRIVERSDOORLOCKPOSITIONSW)){
            			// Door-lock and window positions go through the charge-info setters
            			// whichever section holds them.
            			result.setChargeInfoDriversDoorLockPositionSW(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_PASSENGERSDOORLOCKPOSITIONSW)){
            			result.setChargeInfoPassengersDoorLockPositionSW(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_REARRIGHTSIDEDOORLOCKPOSITIONSW)){
            			result.setChargeInfoRearRightSideDoorLockPositionSW(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_REARLEFTSIDEDOORLOCKPOSITIONSW)){
            			result.setChargeInfoRearLeftSideDoorLockPositionSW(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_BACKDOORLOCKPOSITIONSW)){
            			result.setChargeInfoBackDoorLockPositionSW(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_DRIVERSWINDOWPOSITION)){
            			result.setChargeInfoDriversWindowPosition(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_PASSENGERSWINDOWPOSITION)){
            			result.setChargeInfoPassengersWindowPosition(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_REARRIGHTSIDEWINDOWPOSITION)){
            			result.setChargeInfoRearRightSideWindowPosition(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_REARLEFTSIDEWINDOWPOSITION)){
            			result.setChargeInfoRearLeftSideWindowPosition(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_RESPREACINFO)){
            			section = PARSE_ITEM_RESPREACINFO;
            		} else if (tag.equals(PARSE_ITEM_PREAIRCONDITIONINGMODE)){
            			result.setPreAcInfoPreAirConditioningMode(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_HVPREAIRCONDITIONINGINHIBITSIGNAL)){
            			result.setPreAcInfoHVPreAirConditioningInhibitSignal(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_BLOWERSTATUS)){
            			result.setPreAcInfoBlowerStatus(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_CABINTEMPERATURE)){
            			result.setPreAcInfoCabinTemperatureUnit(parser.getAttributeValue(null, "Unit"));
            			result.setPreAcInfoCabinTemperature(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_PREAIRCONDITIONINGOFFREQUEST)){
            			result.setPreAcInfoPreAirConditioningOffRequest(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_HIGHPRESSUREBATTERYREMAINEDAMOUNT)){
            			result.setPreAcInfoHighPressureBatteryRemainedAmount(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_RECENTLYPREACSTARTTIME)){
            			result.setPreAcInfoRecentlyPreAcStartTime(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_RESDRIVEMONITOR)){
            			section = PARSE_ITEM_RESDRIVEMONITOR;
            		} else if (tag.equals(PARSE_ITEM_ODOMETERINFORMATION)){
            			result.setDriveMonitorOdometerInformationUnit(parser.getAttributeValue(null, "Unit"));
            			result.setDriveMonitorOdometerInformation(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_DRIVEMONITORDISPLAYRANGE)){
            			result.setDriveMonitorDriveMonitorDisplayRangeUnit(parser.getAttributeValue(null, "Unit"));
            			result.setDriveMonitorDriveMonitorDisplayRange(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_EVMILEAGE)){
            			result.setDriveMonitorEVMileageUnit(parser.getAttributeValue(null, "Unit"));
            			result.setDriveMonitorEVMileage(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_RESTOFDRIVERANGEONTHEHIGHWAY)){
            			result.setDriveMonitorRestOfDriveRangeOnTheHighwayUnit(parser.getAttributeValue(null, "Unit"));
            			result.setDriveMonitorRestOfDriveRangeOnTheHighway(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_RESTOFDRIVERANGEINTHECITY)){
            			result.setDriveMonitorRestOfDriveRangeInTheCityUnit(parser.getAttributeValue(null, "Unit"));
            			result.setDriveMonitorRestOfDriveRangeInTheCity(parser.nextText());
            		} else if (tag.equals(PARSE_ITEM_IGSWSIGNAL)){
            			// Shared tags are routed by section. Example:
            			// <ResPreAcInfo>…<IGSWSignal>1</IGSWSignal> calls
            			// setPreAcInfoIGSWSignal("1"). In a section without a branch here, such as
            			// ResDriveMonitor, nextText is not called and the value is dropped while
            			// next() walks over its text.
            			if (section.equals(PARSE_ITEM_RESCHARGEINFO)){
            				result.setChargeInfoIGSWSignal(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESPREACINFO)){
            				result.setPreAcInfoIGSWSignal(parser.nextText());
            			}
            		} else if (tag.equals(PARSE_ITEM_ACCSWSIGNAL)){
            			if (section.equals(PARSE_ITEM_RESCHARGEINFO)){
            				result.setChargeInfoACCSWSignal(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESPREACINFO)){
            				result.setPreAcInfoACCSWSignal(parser.nextText());
            			}
            		} else if (tag.equals(PARSE_ITEM_HVCONTROLMODE)){
            			// HVControlMode is kept only for the charge and drive-monitor sections.
            			// Inside ResPreAcInfo it falls through both branches and is dropped.
            			if (section.equals(PARSE_ITEM_RESCHARGEINFO)){
            				result.setChargeInfoHVControlMode(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESDRIVEMONITOR)){
            				result.setDriveMonitorHVControlMode(parser.nextText());
            			}
            		} else if (tag.equals(PARSE_ITEM_DATETIME)){
            			// DateTime, ErrorCode and ErrorStatement have branches for the position,
            			// charge, pre-AC and drive-monitor sections. The three efficiency sections
            			// only set section, so these tags inside them are dropped.
            			if (section.equals(PARSE_ITEM_RESPOSITION)){
            				result.setPositionDateTime(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESCHARGEINFO)){
            				result.setChargeInfoDateTime(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESPREACINFO)){
            				result.setPreAcInfoDateTime(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESDRIVEMONITOR)){
            				result.setDriveMonitorDateTime(parser.nextText());
            			}
            		} else if (tag.equals(PARSE_ITEM_ERRORCODE)){
            			if (section.equals(PARSE_ITEM_RESPOSITION)){
            				result.setPositionErrorCode(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESCHARGEINFO)){
            				result.setChargeInfoErrorCode(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESPREACINFO)){
            				result.setPreAcInfoErrorCode(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESDRIVEMONITOR)){
            				result.setDriveMonitorErrorCode(parser.nextText());
            			}
            		} else if (tag.equals(PARSE_ITEM_ERRORSTATEMENT)){
            			if (section.equals(PARSE_ITEM_RESPOSITION)){
            				result.setPositionErrorStatement(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESCHARGEINFO)){
            				result.setChargeInfoErrorStatement(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESPREACINFO)){
            				result.setPreAcInfoErrorStatement(parser.nextText());
            			} else if (section.equals(PARSE_ITEM_RESDRIVEMONITOR)){
            				result.setDriveMonitorErrorStatement(parser.nextText());
            			}
            		}
            		break;
            	}
                // After a nextText call this steps past the element's end tag; otherwise it moves
                // to the next event.
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Logged and rethrown as is. Precise rethrow keeps the declared IOException and
            // XmlPullParserException sufficient.
            Log.e(LOG_TAG, CLASS_NAME, e);
            throw e;
        }
        // Returned even when no known element was found, in which case it carries only the
        // record's starting values.
        return result;
    }
}
