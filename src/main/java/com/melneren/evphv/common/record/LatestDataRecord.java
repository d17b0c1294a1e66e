/*
 * Decodes a fixed-layout vehicle status byte array into display strings for drive-monitor and
 * charge values, and holds position and pre-air-conditioning values that only setters fill. The
 * byte constructor copies the input into a big-endian ByteBuffer, jumps to absolute offsets 30, 82
 * and 131, and reads each field in sequence from there. A field is stored only when its bytes pass
 * the checks, so skipped fields keep their empty-string default. The odometer display-unit byte is
 * read early and fills a local unit that later decides how the plug-in EV range is scaled, so the
 * read order matters. dump logs every field, and the getters and setters read or replace one field
 * each; the no-argument constructor leaves everything empty.
 */
package com.melneren.evphv.common.record;

import com.melneren.evphv.common.generic.BaseRecord;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.NumberFormat;

/**
 * Holds one snapshot of vehicle values, all kept as strings. An empty string means the constructor
 * skipped the field or no setter has filled it.
 */
public class LatestDataRecord extends BaseRecord {
    /**
     * Position group. The byte constructor never assigns these fields, so they stay empty unless
     * their setters are called.
     */
    private String positionLat = "";
    private String positionLon = "";
    private String positionDateTime = "";
    private String positionAccuracy = "";
    private String positionErrorCode = "";
    private String positionErrorStatement = "";

    /**
     * Pre-air-conditioning group. Like the position group, the byte constructor leaves these
     * empty, and only the setters fill them.
     */
    private String preAcInfoPreAirConditioningMode = "";
    private String preAcInfoHVPreAirConditioningInhibitSignal = "";
    private String preAcInfoBlowerStatus = "";
    private String preAcInfoCabinTemperature = "";
    private String preAcInfoCabinTemperatureUnit = "";
    private String preAcInfoPreAirConditioningOffRequest = "";
    private String preAcInfoIGSWSignal = "";
    private String preAcInfoACCSWSignal = "";
    private String preAcInfoHighPressureBatteryRemainedAmount = "";
    private String preAcInfoRecentlyPreAcStartTime = "";
    private String preAcInfoErrorCode = "";
    private String preAcInfoErrorStatement = "";
    private String preAcInfoDateTime = "";

    /**
     * Drive-monitor group. The byte constructor fills the odometer and its unit, the display range
     * and its unit, and the EV mileage. The other fields here stay empty unless set.
     */
    private String driveMonitorOdometerInformation = "";
    private String driveMonitorOdometerInformationUnit = "";
    private String driveMonitorDriveMonitorDisplayRange = "";
    private String driveMonitorDriveMonitorDisplayRangeUnit = "";
    private String driveMonitorEVMileage = "";
    private String driveMonitorEVMileageUnit = "";
    private String driveMonitorRestOfDriveRangeOnTheHighway = "";
    private String driveMonitorRestOfDriveRangeOnTheHighwayUnit = "";
    private String driveMonitorRestOfDriveRangeInTheCity = "";
    private String driveMonitorRestOfDriveRangeInTheCityUnit = "";
    private String driveMonitorHVControlMode = "";
    private String driveMonitorDateTime = "";
    private String driveMonitorErrorCode = "";
    private String driveMonitorErrorStatement = "";

    /**
     * Charge group. The byte constructor fills IGSW, ACCSW, HV control mode, plug-in EV range and
     * its unit, long-life mode, SOC, display data, AC power supply, plug connection, timer status,
     * time to start, anticipated time and the date-time. The door, window, error and unit fields
     * stay empty unless set.
     */
    private String chargeInfoLongLifeMode = "";
    private String chargeInfoSOCforDisplay = "";
    private String chargeInfoSOCforDisplayUnit = "";
    private String chargeInfoPlugInChargeRemainingTime = "";
    private String chargeInfoPlugInChargeRemainingTimeUnit = "";
    private String chargeInfoHVControlMode = "";
    private String chargeInfoPlugInEVRange = "";
    private String chargeInfoPlugInEVRangeUnit = "";
    private String chargeInfoPlugInInformationDisplayData = "";
    private String chargeInfoACPowerSupplyStatus = "";
    private String chargeInfoPlugConnectionStatus = "";
    private String chargeInfoTimerSettingStatus = "";
    private String chargeInfoTimeToStart = "";
    private String chargeInfoTimeToStartUnit = "";
    private String chargeInfoAnticipatedTimeToComplete = "";
    private String chargeInfoAnticipatedTimeToCompleteUnit = "";
    private String chargeInfoIGSWSignal = "";
    private String chargeInfoACCSWSignal = "";
    private String chargeInfoDriversDoorLockPositionSW = "";
    private String chargeInfoPassengersDoorLockPositionSW = "";
    private String chargeInfoRearRightSideDoorLockPositionSW = "";
    private String chargeInfoRearLeftSideDoorLockPositionSW = "";
    private String chargeInfoBackDoorLockPositionSW = "";
    private String chargeInfoDriversWindowPosition = "";
    private String chargeInfoPassengersWindowPosition = "";
    private String chargeInfoRearRightSideWindowPosition = "";
    private String chargeInfoRearLeftSideWindowPosition = "";
    private String chargeInfoErrorCode = "";
    private String chargeInfoErrorStatement = "";
    private String chargeInfoDateTime = "";

    /**
     * Parses databytes by absolute offsets and reads bytes 30-31, 82-96 and 131-159, ignoring
     * everything else. The array must be at least 160 bytes long, or a position or get call throws
     * IllegalArgumentException or BufferUnderflowException. A null array throws
     * NullPointerException at the length lookup.
     */
    public LatestDataRecord(byte[] databytes) {

        // Stays empty unless byte 82 is 0x01 or 0x02. It carries the odometer display unit forward
        // to the plug-in EV range conversion further down.
        String unit = "";
        // After the copy, the position sits at the end, which is why every block below starts from
        // an explicit absolute position. Multi-byte reads use ByteBuffer's default big-endian
        // order.
        ByteBuffer buffer = ByteBuffer.allocate(databytes.length);
        buffer.put(databytes);

        // charge
        buffer.position(30);

        // Byte 30 is passed with width argument 1 to Utils.createByteString. The field stays empty
        // whenever Utils.checkAllFF returns true for the byte; the same guard pattern repeats for
        // each field below.
        byte[] ch_IGSW = new byte[1];

        buffer.get(ch_IGSW);

        if (!Utils.checkAllFF(ch_IGSW)) {
            setChargeInfoIGSWSignal(Utils.createByteString(ch_IGSW[0], 1));
        }

        // Byte 31 is read without repositioning, because the previous get already advanced the
        // buffer by one byte.
        byte[] ch_ACCSW = new byte[1];

        buffer.get(ch_ACCSW);

        if (!Utils.checkAllFF(ch_ACCSW)) {
            setChargeInfoACCSWSignal(Utils.createByteString(ch_ACCSW[0], 1));
        }


        // Skips bytes 32-81, which this record does not decode.
        buffer.position(82);

        // Display unit

        byte[]  dm_Odometer_Display_Unit = new byte[1];
        buffer.get(dm_Odometer_Display_Unit);

        // 0x01 and 0x02 write the same unit text to both the odometer unit and the plug-in EV
        // range unit, and to the local unit. Any other value clears only the odometer unit; the EV
        // range unit and the local unit stay empty, so the range later takes the non-mile branch.
        if (!Utils.checkAllFF(dm_Odometer_Display_Unit)) {
            if (dm_Odometer_Display_Unit[0] == 0x01) {
                setDriveMonitorOdometerInformationUnit("Km");
                setChargeInfoPlugInEVRangeUnit("Km");
                unit = "Km";
            } else if (dm_Odometer_Display_Unit[0] == 0x02) {
                setDriveMonitorOdometerInformationUnit("Mile");
                setChargeInfoPlugInEVRangeUnit("Mile");
                unit = "Mile";
            } else {
                setDriveMonitorOdometerInformationUnit("");
            }
        }


        // Byte 83 is read only to move the position to the odometer at byte 84.
        byte[] reserve = new byte[1];
        buffer.get(reserve);

        // Bytes 84-91 are read as a signed 64-bit big-endian value. For example, 00 00 00 00 00 01
        // E2 40 becomes "123456".
        byte[] dmInfo = new byte[8];

        buffer.get(dmInfo);
        if (!Utils.checkAllFF(dmInfo)) {
            ByteBuffer odoBuffer = ByteBuffer.allocate(8);
            odoBuffer.put(dmInfo);
            odoBuffer.position(0);
            long odemeterValue = odoBuffer.getLong();
            setDriveMonitorOdometerInformation( String.valueOf(odemeterValue) );
        }


        // Bytes 92-95 are read as a signed 32-bit big-endian value. For example, 00 00 01 2C
        // becomes "300".
        byte[] range = new byte[4];
        buffer.get(range);

        if (!Utils.checkAllFF(range)) {
            ByteBuffer odoBuffer = ByteBuffer.allocate(4);
            odoBuffer.put(range);
            odoBuffer.position(0);
            int rangeValue = odoBuffer.getInt();
            setDriveMonitorDriveMonitorDisplayRange( String.valueOf(rangeValue) );
        }

        // Byte 96 is decoded independently of the odometer unit byte. Values other than 0x01 and
        // 0x02 store an empty unit.
        byte[]  dm_Display_Range_Unit = new byte[1];
        buffer.get(dm_Display_Range_Unit);

        if (!Utils.checkAllFF(dm_Display_Range_Unit)) {
            if (dm_Display_Range_Unit[0] == 0x01) {
                setDriveMonitorDriveMonitorDisplayRangeUnit("Km");
            } else if (dm_Display_Range_Unit[0] == 0x02) {
                setDriveMonitorDriveMonitorDisplayRangeUnit("Mile");
            } else {
                setDriveMonitorDriveMonitorDisplayRangeUnit("");
            }
        }

        // Forward to Charge Remaining Time

        buffer.position(100 + 30 + 1);

        // Bytes 131-134. Besides the all-bytes check, the bytes at index 2 and index 3 must both
        // differ from 0xFF. So 00 00 00 FF is rejected, while 00 00 00 5A gives "90".
        byte[] plugInChargeRemainingTime = new byte[4];
        buffer.get(plugInChargeRemainingTime);
        if (!Utils.checkAllFF(plugInChargeRemainingTime)) {
            if (plugInChargeRemainingTime[2] != (byte)0xFF && plugInChargeRemainingTime[3] != (byte)0xFF){
                ByteBuffer timeBuffer = ByteBuffer.allocate(4);
                timeBuffer.put(plugInChargeRemainingTime);
                timeBuffer.position(0);
                int timeValue = timeBuffer.getInt();
                setChargeInfoPlugInChargeRemainingTime(String.valueOf(timeValue));
            }
        }

        // Byte 135, formatted with width argument 4.
        byte[] chargeHvControlMode = new byte[1];
        buffer.get(chargeHvControlMode);
        if (!Utils.checkAllFF(chargeHvControlMode)) {
            setChargeInfoHVControlMode(Utils.createByteString(chargeHvControlMode[0], 4));
        }

        // Plug-in EV range; 0x0FFF means no value
        byte[] cPlugInEVRange = new byte[2];
        // Bytes 136-137. getChar reads them unsigned, so 0x01F4 gives 500 and a high first byte
        // never turns the value negative.
        buffer.get(cPlugInEVRange);
        // Rejects the all-0xFF case and exactly 0x0F 0xFF. Any other pair, such as 0x0F 0xFE, is
        // decoded.
        if (!Utils.checkAllFF(cPlugInEVRange) && (cPlugInEVRange[0] != (byte)0x0F || cPlugInEVRange[1] != (byte)0xFF)) {
            ByteBuffer rangeBuffer = ByteBuffer.allocate(2);
            rangeBuffer.put(cPlugInEVRange);
            rangeBuffer.position(0);
            char rangeValue = rangeBuffer.getChar();
            // The formatter uses the default locale, so grouping and decimal separators in the
            // stored text depend on the device settings.
            NumberFormat nf = NumberFormat.getInstance();
            // unit holds one of the literals assigned above, so this branch runs only when byte 82
            // was 0x02. In that branch, 500 gives (500 / 1.609) * 0.1, about 31.0752, stored with
            // full double digits. Otherwise 500 gives 50.0, formatted as "50", and 1234 gives
            // "123.4", with at most two fraction digits.
            if (unit == "Mile") {
                setChargeInfoPlugInEVRange(String.valueOf((rangeValue / 1.609) * 0.1));
            } else {
                nf.setMaximumFractionDigits(2);
                setChargeInfoPlugInEVRange(nf.format(rangeValue * 0.1));
            }
        }

        // Byte 138, formatted with width argument 1.
        byte[] chargeLongLifeModeByte = new byte[1];

        buffer.get(chargeLongLifeModeByte);

        if (!Utils.checkAllFF(chargeLongLifeModeByte)) {
            setChargeInfoLongLifeMode(Utils.createByteString(chargeLongLifeModeByte[0], 1));
        }

        // Byte 139. 0x7F is rejected in addition to the all-0xFF check.
        byte[] soc = new byte[1];
        buffer.get(soc);

        if (!Utils.checkAllFF(soc) && soc[0] != (byte)0x7F) {
            ByteBuffer socBuffer = ByteBuffer.allocate(1);
            socBuffer.put(soc);
            socBuffer.position(0);
            byte chargeForDisplay = socBuffer.get();
            // The byte is signed, so 0x80-0xFE are negative and fail this check, as do 0x65-0x7E.
            // Only 0 to 100 is stored; for example, 0x4B gives "75".
            if (chargeForDisplay >= 0x00 && chargeForDisplay <= 0x64) {
                setChargeInfoSOCforDisplay(String.valueOf(chargeForDisplay));
            }
        }

        // Byte 140, formatted with width argument 4.
        byte[] cPIDD = new byte[1];
        buffer.get(cPIDD);
        if (!Utils.checkAllFF(cPIDD)) {
            setChargeInfoPlugInInformationDisplayData(Utils.createByteString(cPIDD[0], 4));
        }

        // AC_Power_Supply_Status ----
        byte[] c_AC_Power_Supply_Status = new byte[1];
        buffer.get(c_AC_Power_Supply_Status);
        if (!Utils.checkAllFF(c_AC_Power_Supply_Status)) {
            setChargeInfoACPowerSupplyStatus(Utils.createByteString(c_AC_Power_Supply_Status[0], 2));
        }

        // Plug_Connection_Status ----
        byte[] c_Plug_Connection_Status = new byte[1];
        buffer.get(c_Plug_Connection_Status);
        if (!Utils.checkAllFF(c_Plug_Connection_Status)) {
            setChargeInfoPlugConnectionStatus(Utils.createByteString(c_Plug_Connection_Status[0], 2));
        }

        // skip two unused bytes
        byte[] rs = new byte[2];
        buffer.get(rs);

        // Timer_Setting_Status ----
        byte[] c_Timer_Setting_Status = new byte[1];
        // Byte 145, formatted with width argument 4.
        buffer.get(c_Timer_Setting_Status);
        if (!Utils.checkAllFF(c_Timer_Setting_Status)) {
            setChargeInfoTimerSettingStatus(Utils.createByteString(c_Timer_Setting_Status[0], 4));
        }

        // Time_to_Start ----
        byte[] c_Time_to_Start = new byte[4];
        // Bytes 146-149 use the same index 2 and index 3 rule as the remaining time, plus a range
        // of 0 to 1440. For example, 00 00 01 E0 gives "480", while 00 00 05 A1 (1441) is dropped.
        buffer.get(c_Time_to_Start);
        if (!Utils.checkAllFF(c_Time_to_Start)) {
            if (c_Time_to_Start[2] != (byte)0xFF && c_Time_to_Start[3] != (byte)0xFF){
                ByteBuffer timeBuffer = ByteBuffer.allocate(4);
                timeBuffer.put(c_Time_to_Start);
                timeBuffer.position(0);
                int timeValue = timeBuffer.getInt();
                if (timeValue >= 0 && timeValue <= 1440) {
                    setChargeInfoTimeToStart(String.valueOf(timeValue));
                }
            }
        }

        byte[] c_Anticipated_Time_To_Complete = new byte[2];
        buffer.get(c_Anticipated_Time_To_Complete);
        // Bytes 150-151. The pair is skipped when the second byte alone is 0xFF. Otherwise it is
        // read unsigned and accepted only from 0 to 0x90 (144), then stored times ten. For
        // example, 0x0012 gives 18 and stores "180"; the largest stored value is "1440".
        if (!Utils.checkAllFF(c_Anticipated_Time_To_Complete) && c_Anticipated_Time_To_Complete[1] != (byte)0xFF) {
            ByteBuffer timeBuffer = ByteBuffer.allocate(2);
            timeBuffer.put(c_Anticipated_Time_To_Complete);
            timeBuffer.position(0);
            char timeValue = timeBuffer.getChar();
            if (timeValue >= 0x0000 && timeValue <= 0x0090) {
                setChargeInfoAnticipatedTimeToComplete(String.valueOf(timeValue * 10));
            }
        }


        // Bytes 152-159 are stored as the text returned by Utils.bytesToHexString rather than as a
        // number. This is the last read, so bytes past 159 are never read.
        byte[] evMileage = new byte[8];
        buffer.get(evMileage);
        if (!Utils.checkAllFF(evMileage)) {
            setDriveMonitorEVMileage(Utils.bytesToHexString(evMileage));
        }

        // This is the only field set unconditionally. It comes from Utils.getUtcDateString at
        // parse time, not from the input bytes.
        setChargeInfoDateTime(Utils.getUtcDateString());

    }

    /**
     * Leaves every field at its empty default, for callers that fill the record through setters.
     */
    public LatestDataRecord() {
    }

    /**
     * Logs all 63 fields under the sdtm tag, one Log.d call each, in declaration order. Values are
     * wrapped in brackets, so an empty field shows as [] and a null set through a setter shows as
     * [null].
     */
    public void dump(String sdtm) {
        Log.d(sdtm, "positionLat = [" + positionLat + "] ");
        Log.d(sdtm, "positionLon = [" + positionLon + "] ");
        Log.d(sdtm, "positionDateTime = [" + positionDateTime + "] ");
        Log.d(sdtm, "positionAccuracy = [" + positionAccuracy + "] ");
        Log.d(sdtm, "positionErrorCode = [" + positionErrorCode + "] ");
        Log.d(sdtm, "positionErrorStatement = [" + positionErrorStatement + "] ");
        Log.d(sdtm, "preAcInfoPreAirConditioningMode = [" + preAcInfoPreAirConditioningMode + "] ");
        Log.d(sdtm, "preAcInfoHVPreAirConditioningInhibitSignal = [" + preAcInfoHVPreAirConditioningInhibitSignal + "] ");
        Log.d(sdtm, "preAcInfoBlowerStatus = [" + preAcInfoBlowerStatus + "] ");
        Log.d(sdtm, "preAcInfoCabinTemperature = [" + preAcInfoCabinTemperature + "] ");
        Log.d(sdtm, "preAcInfoCabinTemperatureUnit = [" + preAcInfoCabinTemperatureUnit + "] ");
        Log.d(sdtm, "preAcInfoPreAirConditioningOffRequest = [" + preAcInfoPreAirConditioningOffRequest + "] ");
        Log.d(sdtm, "preAcInfoIGSWSignal = [" + preAcInfoIGSWSignal + "] ");
        Log.d(sdtm, "preAcInfoACCSWSignal = [" + preAcInfoACCSWSignal + "] ");
        Log.d(sdtm, "preAcInfoHighPressureBatteryRemainedAmount = [" + preAcInfoHighPressureBatteryRemainedAmount + "] ");
        Log.d(sdtm, "preAcInfoRecentlyPreAcStartTime = [" + preAcInfoRecentlyPreAcStartTime + "] ");
        Log.d(sdtm, "preAcInfoErrorCode = [" + preAcInfoErrorCode + "] ");
        Log.d(sdtm, "preAcInfoErrorStatement = [" + preAcInfoErrorStatement + "] ");
        Log.d(sdtm, "preAcInfoDateTime = [" + preAcInfoDateTime + "] ");
        Log.d(sdtm, "driveMonitorOdometerInformation = [" + driveMonitorOdometerInformation + "] ");
        Log.d(sdtm, "driveMonitorOdometerInformationUnit = [" + driveMonitorOdometerInformationUnit + "] ");
        Log.d(sdtm, "driveMonitorDriveMonitorDisplayRange = [" + driveMonitorDriveMonitorDisplayRange + "] ");
        Log.d(sdtm, "driveMonitorDriveMonitorDisplayRangeUnit = [" + driveMonitorDriveMonitorDisplayRangeUnit + "] ");
        Log.d(sdtm, "driveMonitorEVMileage = [" + driveMonitorEVMileage + "] ");
        Log.d(sdtm, "driveMonitorEVMileageUnit = [" + driveMonitorEVMileageUnit + "] ");
        Log.d(sdtm, "driveMonitorRestOfDriveRangeOnTheHighway = [" + driveMonitorRestOfDriveRangeOnTheHighway + "] ");
        Log.d(sdtm, "driveMonitorRestOfDriveRangeOnTheHighwayUnit = [" + driveMonitorRestOfDriveRangeOnTheHighwayUnit + "] ");
        Log.d(sdtm, "driveMonitorRestOfDriveRangeOnTheCity = [" + driveMonitorRestOfDriveRangeInTheCity + "] ");
        Log.d(sdtm, "driveMonitorRestOfDriveRangeOnTheCityUnit = [" + driveMonitorRestOfDriveRangeInTheCityUnit + "] ");
        Log.d(sdtm, "driveMonitorHVControlMode = [" + driveMonitorHVControlMode + "] ");
        Log.d(sdtm, "driveMonitorDateTime = [" + driveMonitorDateTime + "] ");
        Log.d(sdtm, "driveMonitorErrorCode = [" + driveMonitorErrorCode + "] ");
        Log.d(sdtm, "driveMonitorErrorStatement = [" + driveMonitorErrorStatement + "] ");
        Log.d(sdtm, "chargeInfoLongLifeMode = [" + chargeInfoLongLifeMode + "] ");
        Log.d(sdtm, "chargeInfoSOCforDisplay = [" + chargeInfoSOCforDisplay + "] ");
        Log.d(sdtm, "chargeInfoSOCforDisplayUnit = [" + chargeInfoSOCforDisplayUnit + "] ");
        Log.d(sdtm, "chargeInfoPlugInChargeRemainingTime = [" + chargeInfoPlugInChargeRemainingTime + "] ");
        Log.d(sdtm, "chargeInfoPlugInChargeRemainingTimeUnit = [" + chargeInfoPlugInChargeRemainingTimeUnit + "] ");
        Log.d(sdtm, "chargeInfoHVControlMode = [" + chargeInfoHVControlMode + "] ");
        Log.d(sdtm, "chargeInfoPlugInEVRange = [" + chargeInfoPlugInEVRange + "] ");
        Log.d(sdtm, "chargeInfoPlugInEVRangeUnit = [" + chargeInfoPlugInEVRangeUnit + "] ");
        Log.d(sdtm, "chargeInfoPlugInInformationDisplayData = [" + chargeInfoPlugInInformationDisplayData + "] ");
        Log.d(sdtm, "chargeInfoACPowerSupplyStatus = [" + chargeInfoACPowerSupplyStatus + "] ");
        Log.d(sdtm, "chargeInfoPlugConnectionStatus = [" + chargeInfoPlugConnectionStatus + "] ");
        Log.d(sdtm, "chargeInfoTimerSettingStatus = [" + chargeInfoTimerSettingStatus + "] ");
        Log.d(sdtm, "chargeInfoTimeToStart = [" + chargeInfoTimeToStart + "] ");
        Log.d(sdtm, "chargeInfoTimeToStartUnit = [" + chargeInfoTimeToStartUnit + "] ");
        Log.d(sdtm, "chargeInfoAnticipatedTimeToComplete = [" + chargeInfoAnticipatedTimeToComplete + "] ");
        Log.d(sdtm, "chargeInfoAnticipatedTimeToCompleteUnit = [" + chargeInfoAnticipatedTimeToCompleteUnit + "] ");
        Log.d(sdtm, "chargeInfoIGSWSignal = [" + chargeInfoIGSWSignal + "] ");
        Log.d(sdtm, "chargeInfoACCSWSignal = [" + chargeInfoACCSWSignal + "] ");
        Log.d(sdtm, "chargeInfoDriversDoorLockPositionSW = [" + chargeInfoDriversDoorLockPositionSW + "] ");
        Log.d(sdtm, "chargeInfoPassengersDoorLockPositionSW = [" + chargeInfoPassengersDoorLockPositionSW + "] ");
        Log.d(sdtm, "chargeInfoRearRightSideDoorLockPositionSW = [" + chargeInfoRearRightSideDoorLockPositionSW + "] ");
        Log.d(sdtm, "chargeInfoRearLeftSideDoorLockPositionSW = [" + chargeInfoRearLeftSideDoorLockPositionSW + "] ");
        Log.d(sdtm, "chargeInfoBackDoorLockPositionSW = [" + chargeInfoBackDoorLockPositionSW + "] ");
        Log.d(sdtm, "chargeInfoDriversWindowPosition = [" + chargeInfoDriversWindowPosition + "] ");
        Log.d(sdtm, "chargeInfoPassengersWindowPosition = [" + chargeInfoPassengersWindowPosition + "] ");
        Log.d(sdtm, "chargeInfoRearRightSideWindowPosition = [" + chargeInfoRearRightSideWindowPosition + "] ");
        Log.d(sdtm, "chargeInfoRearLeftSideWindowPosition = [" + chargeInfoRearLeftSideWindowPosition + "] ");
        Log.d(sdtm, "chargeInfoErrorCode = [" + chargeInfoErrorCode + "] ");
        Log.d(sdtm, "chargeInfoErrorStatement = [" + chargeInfoErrorStatement + "] ");
        Log.d(sdtm, "chargeInfoDateTime = [" + chargeInfoDateTime + "] ");
    }

    /**
     * Each getter returns the stored string as is. An empty result means the constructor skipped
     * the field or nothing was set.
     */
    public String getChargeInfoACCSWSignal() {
        return chargeInfoACCSWSignal;
    }

    public String getChargeInfoACPowerSupplyStatus() {
        return chargeInfoACPowerSupplyStatus;
    }

    /**
     * When it comes from the byte constructor, this holds the raw two-byte count times ten, as
     * decimal text from "0" to "1440".
     */
    public String getChargeInfoAnticipatedTimeToComplete() {
        return chargeInfoAnticipatedTimeToComplete;
    }

    public String getChargeInfoAnticipatedTimeToCompleteUnit() {
        return chargeInfoAnticipatedTimeToCompleteUnit;
    }

    public String getChargeInfoBackDoorLockPositionSW() {
        return chargeInfoBackDoorLockPositionSW;
    }

    /**
     * Holds the text Utils.getUtcDateString returned when the byte constructor ran, not a value
     * from the payload.
     */
    public String getChargeInfoDateTime() {
        return chargeInfoDateTime;
    }

    public String getChargeInfoDriversDoorLockPositionSW() {
        return chargeInfoDriversDoorLockPositionSW;
    }

    public String getChargeInfoDriversWindowPosition() {
        return chargeInfoDriversWindowPosition;
    }

    public String getChargeInfoErrorCode() {
        return chargeInfoErrorCode;
    }

    public String getChargeInfoErrorStatement() {
        return chargeInfoErrorStatement;
    }

    /**
     * Holds the Utils.createByteString text for byte 135 with width argument 4, or empty.
     */
    public String getChargeInfoHVControlMode() {
        return chargeInfoHVControlMode;
    }

    public String getChargeInfoIGSWSignal() {
        return chargeInfoIGSWSignal;
    }

    public String getChargeInfoLongLifeMode() {
        return chargeInfoLongLifeMode;
    }

    public String getChargeInfoPassengersDoorLockPositionSW() {
        return chargeInfoPassengersDoorLockPositionSW;
    }

    public String getChargeInfoPassengersWindowPosition() {
        return chargeInfoPassengersWindowPosition;
    }

    public String getChargeInfoPlugConnectionStatus() {
        return chargeInfoPlugConnectionStatus;
    }

    /**
     * Holds the decimal text of the signed 32-bit value from bytes 131-134, when both index 2 and
     * index 3 bytes passed.
     */
    public String getChargeInfoPlugInChargeRemainingTime() {
        return chargeInfoPlugInChargeRemainingTime;
    }

    public String getChargeInfoPlugInChargeRemainingTimeUnit() {
        return chargeInfoPlugInChargeRemainingTimeUnit;
    }

    /**
     * The text format depends on the unit at parse time: locale-formatted with at most two
     * decimals for Km or no unit, full double text for Mile.
     */
    public String getChargeInfoPlugInEVRange() {
        return chargeInfoPlugInEVRange;
    }

    /**
     * Set by the constructor only when byte 82 was 0x01 or 0x02; otherwise empty.
     */
    public String getChargeInfoPlugInEVRangeUnit() {
        return chargeInfoPlugInEVRangeUnit;
    }

    public String getChargeInfoPlugInInformationDisplayData() {
        return chargeInfoPlugInInformationDisplayData;
    }

    public String getChargeInfoRearLeftSideDoorLockPositionSW() {
        return chargeInfoRearLeftSideDoorLockPositionSW;
    }

    public String getChargeInfoRearLeftSideWindowPosition() {
        return chargeInfoRearLeftSideWindowPosition;
    }

    public String getChargeInfoRearRightSideDoorLockPositionSW() {
        return chargeInfoRearRightSideDoorLockPositionSW;
    }

    public String getChargeInfoRearRightSideWindowPosition() {
        return chargeInfoRearRightSideWindowPosition;
    }

    /**
     * Decimal text of a value from 0 to 100 when decoded, otherwise empty.
     */
    public String getChargeInfoSOCforDisplay() {
        return chargeInfoSOCforDisplay;
    }

    public String getChargeInfoSOCforDisplayUnit() {
        return chargeInfoSOCforDisplayUnit;
    }

    /**
     * Decimal text from 0 to 1440 when decoded from bytes 146-149.
     */
    public String getChargeInfoTimeToStart() {
        return chargeInfoTimeToStart;
    }

    public String getChargeInfoTimeToStartUnit() {
        return chargeInfoTimeToStartUnit;
    }

    public String getChargeInfoTimerSettingStatus() {
        return chargeInfoTimerSettingStatus;
    }

    public String getDriveMonitorDateTime() {
        return driveMonitorDateTime;
    }

    /**
     * Decimal text of the signed 32-bit value from bytes 92-95.
     */
    public String getDriveMonitorDriveMonitorDisplayRange() {
        return driveMonitorDriveMonitorDisplayRange;
    }

    public String getDriveMonitorDriveMonitorDisplayRangeUnit() {
        return driveMonitorDriveMonitorDisplayRangeUnit;
    }

    /**
     * The hex text produced from bytes 152-159, not a numeric value.
     */
    public String getDriveMonitorEVMileage() {
        return driveMonitorEVMileage;
    }

    public String getDriveMonitorEVMileageUnit() {
        return driveMonitorEVMileageUnit;
    }

    public String getDriveMonitorErrorCode() {
        return driveMonitorErrorCode;
    }

    public String getDriveMonitorErrorStatement() {
        return driveMonitorErrorStatement;
    }

    public String getDriveMonitorHVControlMode() {
        return driveMonitorHVControlMode;
    }

    /**
     * Decimal text of the signed 64-bit value from bytes 84-91, so it can be negative if the top
     * bit was set.
     */
    public String getDriveMonitorOdometerInformation() {
        return driveMonitorOdometerInformation;
    }

    public String getDriveMonitorOdometerInformationUnit() {
        return driveMonitorOdometerInformationUnit;
    }

    public String getDriveMonitorRestOfDriveRangeInTheCity() {
        return driveMonitorRestOfDriveRangeInTheCity;
    }

    public String getDriveMonitorRestOfDriveRangeInTheCityUnit() {
        return driveMonitorRestOfDriveRangeInTheCityUnit;
    }

    public String getDriveMonitorRestOfDriveRangeOnTheHighway() {
        return driveMonitorRestOfDriveRangeOnTheHighway;
    }

    public String getDriveMonitorRestOfDriveRangeOnTheHighwayUnit() {
        return driveMonitorRestOfDriveRangeOnTheHighwayUnit;
    }

    public String getPositionAccuracy() {
        return positionAccuracy;
    }

    public String getPositionDateTime() {
        return positionDateTime;
    }

    public String getPositionErrorCode() {
        return positionErrorCode;
    }

    public String getPositionErrorStatement() {
        return positionErrorStatement;
    }

    /**
     * Only setPositionLat fills this field; the byte constructor never does.
     */
    public String getPositionLat() {
        return positionLat;
    }

    public String getPositionLon() {
        return positionLon;
    }

    public String getPreAcInfoACCSWSignal() {
        return preAcInfoACCSWSignal;
    }

    public String getPreAcInfoBlowerStatus() {
        return preAcInfoBlowerStatus;
    }

    public String getPreAcInfoCabinTemperature() {
        return preAcInfoCabinTemperature;
    }

    public String getPreAcInfoCabinTemperatureUnit() {
        return preAcInfoCabinTemperatureUnit;
    }

    public String getPreAcInfoDateTime() {
        return preAcInfoDateTime;
    }

    public String getPreAcInfoErrorCode() {
        return preAcInfoErrorCode;
    }

    public String getPreAcInfoErrorStatement() {
        return preAcInfoErrorStatement;
    }

    public String getPreAcInfoHVPreAirConditioningInhibitSignal() {
        return preAcInfoHVPreAirConditioningInhibitSignal;
    }

    public String getPreAcInfoHighPressureBatteryRemainedAmount() {
        return preAcInfoHighPressureBatteryRemainedAmount;
    }

    public String getPreAcInfoIGSWSignal() {
        return preAcInfoIGSWSignal;
    }

    /**
     * Only the matching setter fills this field; the byte constructor never does.
     */
    public String getPreAcInfoPreAirConditioningMode() {
        return preAcInfoPreAirConditioningMode;
    }

    public String getPreAcInfoPreAirConditioningOffRequest() {
        return preAcInfoPreAirConditioningOffRequest;
    }

    public String getPreAcInfoRecentlyPreAcStartTime() {
        return preAcInfoRecentlyPreAcStartTime;
    }

    /**
     * Setters store the given reference without checks. A null replaces the empty-string default,
     * so getters return null and dump prints [null].
     */
    public void setChargeInfoACCSWSignal(String chargeInfoACCSWSignal) {
        this.chargeInfoACCSWSignal = chargeInfoACCSWSignal;
    }

    public void setChargeInfoACPowerSupplyStatus(String chargeInfoACPowerSupplyStatus) {
        this.chargeInfoACPowerSupplyStatus = chargeInfoACPowerSupplyStatus;
    }

    public void setChargeInfoAnticipatedTimeToComplete(String chargeInfoAnticipatedTimeToComplete) {
        this.chargeInfoAnticipatedTimeToComplete = chargeInfoAnticipatedTimeToComplete;
    }

    public void setChargeInfoAnticipatedTimeToCompleteUnit(String chargeInfoAnticipatedTimeToCompleteUnit) {
        this.chargeInfoAnticipatedTimeToCompleteUnit = chargeInfoAnticipatedTimeToCompleteUnit;
    }

    public void setChargeInfoBackDoorLockPositionSW(String chargeInfoBackDoorLockPositionSW) {
        this.chargeInfoBackDoorLockPositionSW = chargeInfoBackDoorLockPositionSW;
    }

    public void setChargeInfoDateTime(String chargeInfoDateTime) {
        this.chargeInfoDateTime = chargeInfoDateTime;
    }

    public void setChargeInfoDriversDoorLockPositionSW(String chargeInfoDriversDoorLockPositionSW) {
        this.chargeInfoDriversDoorLockPositionSW = chargeInfoDriversDoorLockPositionSW;
    }

    public void setChargeInfoDriversWindowPosition(String chargeInfoDriversWindowPosition) {
        this.chargeInfoDriversWindowPosition = chargeInfoDriversWindowPosition;
    }

    public void setChargeInfoErrorCode(String chargeInfoErrorCode) {
        this.chargeInfoErrorCode = chargeInfoErrorCode;
    }

    public void setChargeInfoErrorStatement(String chargeInfoErrorStatement) {
        this.chargeInfoErrorStatement = chargeInfoErrorStatement;
    }

    public void setChargeInfoHVControlMode(String chargeInfoHVControlMode) {
        this.chargeInfoHVControlMode = chargeInfoHVControlMode;
    }

    public void setChargeInfoIGSWSignal(String chargeInfoIGSWSignal) {
        this.chargeInfoIGSWSignal = chargeInfoIGSWSignal;
    }

    public void setChargeInfoLongLifeMode(String chargeInfoLongLifeMode) {
        this.chargeInfoLongLifeMode = chargeInfoLongLifeMode;
    }

    public void setChargeInfoPassengersDoorLockPositionSW(String chargeInfoPassengersDoorLockPositionSW) {
        this.chargeInfoPassengersDoorLockPositionSW = chargeInfoPassengersDoorLockPositionSW;
    }

    public void setChargeInfoPassengersWindowPosition(String chargeInfoPassengersWindowPosition) {
        this.chargeInfoPassengersWindowPosition = chargeInfoPassengersWindowPosition;
    }

    public void setChargeInfoPlugConnectionStatus(String chargeInfoPlugConnectionStatus) {
        this.chargeInfoPlugConnectionStatus = chargeInfoPlugConnectionStatus;
    }

    public void setChargeInfoPlugInChargeRemainingTime(String chargeInfoPlugInChargeRemainingTime) {
        this.chargeInfoPlugInChargeRemainingTime = chargeInfoPlugInChargeRemainingTime;
    }

    public void setChargeInfoPlugInChargeRemainingTimeUnit(String chargeInfoPlugInChargeRemainingTimeUnit) {
        this.chargeInfoPlugInChargeRemainingTimeUnit = chargeInfoPlugInChargeRemainingTimeUnit;
    }

    /**
     * Overwrites the constructor's unit-dependent text. The separate unit field is not touched, so
     * the caller must keep the two consistent.
     */
    public void setChargeInfoPlugInEVRange(String chargeInfoPlugInEVRange) {
        this.chargeInfoPlugInEVRange = chargeInfoPlugInEVRange;
    }

    /**
     * Changing this after parsing does not rescale the stored range, because the conversion used
     * only the constructor's local unit.
     */
    public void setChargeInfoPlugInEVRangeUnit(String chargeInfoPlugInEVRangeUnit) {
        this.chargeInfoPlugInEVRangeUnit = chargeInfoPlugInEVRangeUnit;
    }

    public void setChargeInfoPlugInInformationDisplayData(String chargeInfoPlugInInformationDisplayData) {
        this.chargeInfoPlugInInformationDisplayData = chargeInfoPlugInInformationDisplayData;
    }

    public void setChargeInfoRearLeftSideDoorLockPositionSW(String chargeInfoRearLeftSideDoorLockPositionSW) {
        this.chargeInfoRearLeftSideDoorLockPositionSW = chargeInfoRearLeftSideDoorLockPositionSW;
    }

    public void setChargeInfoRearLeftSideWindowPosition(String chargeInfoRearLeftSideWindowPosition) {
        this.chargeInfoRearLeftSideWindowPosition = chargeInfoRearLeftSideWindowPosition;
    }

    public void setChargeInfoRearRightSideDoorLockPositionSW(String chargeInfoRearRightSideDoorLockPositionSW) {
        this.chargeInfoRearRightSideDoorLockPositionSW = chargeInfoRearRightSideDoorLockPositionSW;
    }

    public void setChargeInfoRearRightSideWindowPosition(String chargeInfoRearRightSideWindowPosition) {
        this.chargeInfoRearRightSideWindowPosition = chargeInfoRearRightSideWindowPosition;
    }

    public void setChargeInfoSOCforDisplay(String chargeInfoSOCforDisplay) {
        this.chargeInfoSOCforDisplay = chargeInfoSOCforDisplay;
    }

    public void setChargeInfoSOCforDisplayUnit(String chargeInfoSOCforDisplayUnit) {
        this.chargeInfoSOCforDisplayUnit = chargeInfoSOCforDisplayUnit;
    }

    public void setChargeInfoTimeToStart(String chargeInfoTimeToStart) {
        this.chargeInfoTimeToStart = chargeInfoTimeToStart;
    }

    public void setChargeInfoTimeToStartUnit(String chargeInfoTimeToStartUnit) {
        this.chargeInfoTimeToStartUnit = chargeInfoTimeToStartUnit;
    }

    public void setChargeInfoTimerSettingStatus(String chargeInfoTimerSettingStatus) {
        this.chargeInfoTimerSettingStatus = chargeInfoTimerSettingStatus;
    }

    public void setDriveMonitorDateTime(String driveMonitorDateTime) {
        this.driveMonitorDateTime = driveMonitorDateTime;
    }

    public void setDriveMonitorDriveMonitorDisplayRange(String driveMonitorDriveMonitorDisplayRange) {
        this.driveMonitorDriveMonitorDisplayRange = driveMonitorDriveMonitorDisplayRange;
    }

    /**
     * Independent of the odometer unit: the constructor sets it from byte 96, not byte 82.
     */
    public void setDriveMonitorDriveMonitorDisplayRangeUnit(String driveMonitorDriveMonitorDisplayRangeUnit) {
        this.driveMonitorDriveMonitorDisplayRangeUnit = driveMonitorDriveMonitorDisplayRangeUnit;
    }

    /**
     * Callers that set this directly bypass the hex form the constructor stores, so readers must
     * not assume either format.
     */
    public void setDriveMonitorEVMileage(String driveMonitorEVMileage) {
        this.driveMonitorEVMileage = driveMonitorEVMileage;
    }

    public void setDriveMonitorEVMileageUnit(String driveMonitorEVMileageUnit) {
        this.driveMonitorEVMileageUnit = driveMonitorEVMileageUnit;
    }

    public void setDriveMonitorErrorCode(String driveMonitorErrorCode) {
        this.driveMonitorErrorCode = driveMonitorErrorCode;
    }

    public void setDriveMonitorErrorStatement(String driveMonitorErrorStatement) {
        this.driveMonitorErrorStatement = driveMonitorErrorStatement;
    }

    public void setDriveMonitorHVControlMode(String driveMonitorHVControlMode) {
        this.driveMonitorHVControlMode = driveMonitorHVControlMode;
    }

    public void setDriveMonitorOdometerInformation(String driveMonitorOdometerInformation) {
        this.driveMonitorOdometerInformation = driveMonitorOdometerInformation;
    }

    /**
     * Changing this after parsing affects only this field, not the EV range unit or its
     * already-scaled value.
     */
    public void setDriveMonitorOdometerInformationUnit(String driveMonitorOdometerInformationUnit) {
        this.driveMonitorOdometerInformationUnit = driveMonitorOdometerInformationUnit;
    }

    public void setDriveMonitorRestOfDriveRangeInTheCity(String driveMonitorRestOfDriveRangeInTheCity) {
        this.driveMonitorRestOfDriveRangeInTheCity = driveMonitorRestOfDriveRangeInTheCity;
    }

    public void setDriveMonitorRestOfDriveRangeInTheCityUnit(String driveMonitorRestOfDriveRangeInTheCityUnit) {
        this.driveMonitorRestOfDriveRangeInTheCityUnit = driveMonitorRestOfDriveRangeInTheCityUnit;
    }

    public void setDriveMonitorRestOfDriveRangeOnTheHighway(String driveMonitorRestOfDriveRangeOnTheHighway) {
        this.driveMonitorRestOfDriveRangeOnTheHighway = driveMonitorRestOfDriveRangeOnTheHighway;
    }

    public void setDriveMonitorRestOfDriveRangeOnTheHighwayUnit(String driveMonitorRestOfDriveRangeOnTheHighwayUnit) {
        this.driveMonitorRestOfDriveRangeOnTheHighwayUnit = driveMonitorRestOfDriveRangeOnTheHighwayUnit;
    }

    public void setPositionAccuracy(String positionAccuracy) {
        this.positionAccuracy = positionAccuracy;
    }

    public void setPositionDateTime(String positionDateTime) {
        this.positionDateTime = positionDateTime;
    }

    public void setPositionErrorCode(String positionErrorCode) {
        this.positionErrorCode = positionErrorCode;
    }

    public void setPositionErrorStatement(String positionErrorStatement) {
        this.positionErrorStatement = positionErrorStatement;
    }

    /**
     * Stored as given, with no parsing or range check on latitude text.
     */
    public void setPositionLat(String positionLat) {
        this.positionLat = positionLat;
    }

    /**
     * Stored as given, with no parsing or range check on longitude text.
     */
    public void setPositionLon(String positionLon) {
        this.positionLon = positionLon;
    }

    public void setPreAcInfoACCSWSignal(String preAcInfoACCSWSignal) {
        this.preAcInfoACCSWSignal = preAcInfoACCSWSignal;
    }

    public void setPreAcInfoBlowerStatus(String preAcInfoBlowerStatus) {
        this.preAcInfoBlowerStatus = preAcInfoBlowerStatus;
    }

    public void setPreAcInfoCabinTemperature(String preAcInfoCabinTemperature) {
        this.preAcInfoCabinTemperature = preAcInfoCabinTemperature;
    }

    public void setPreAcInfoCabinTemperatureUnit(String preAcInfoCabinTemperatureUnit) {
        this.preAcInfoCabinTemperatureUnit = preAcInfoCabinTemperatureUnit;
    }

    public void setPreAcInfoDateTime(String preAcInfoDateTime) {
        this.preAcInfoDateTime = preAcInfoDateTime;
    }

    public void setPreAcInfoErrorCode(String preAcInfoErrorCode) {
        this.preAcInfoErrorCode = preAcInfoErrorCode;
    }

    public void setPreAcInfoErrorStatement(String preAcInfoErrorStatement) {
        this.preAcInfoErrorStatement = preAcInfoErrorStatement;
    }

    public void setPreAcInfoHVPreAirConditioningInhibitSignal(String preAcInfoHVPreAirConditioningInhibitSignal) {
        this.preAcInfoHVPreAirConditioningInhibitSignal = preAcInfoHVPreAirConditioningInhibitSignal;
    }

    public void setPreAcInfoHighPressureBatteryRemainedAmount(String preAcInfoHighPressureBatteryRemainedAmount) {
        this.preAcInfoHighPressureBatteryRemainedAmount = preAcInfoHighPressureBatteryRemainedAmount;
    }

    public void setPreAcInfoIGSWSignal(String preAcInfoIGSWSignal) {
        this.preAcInfoIGSWSignal = preAcInfoIGSWSignal;
    }

    public void setPreAcInfoPreAirConditioningMode(String preAcInfoPreAirConditioningMode) {
        this.preAcInfoPreAirConditioningMode = preAcInfoPreAirConditioningMode;
    }

    public void setPreAcInfoPreAirConditioningOffRequest(String preAcInfoPreAirConditioningOffRequest) {
        this.preAcInfoPreAirConditioningOffRequest = preAcInfoPreAirConditioningOffRequest;
    }

    /**
     * Stored as given; no time format is checked or imposed.
     */
    public void setPreAcInfoRecentlyPreAcStartTime(String preAcInfoRecentlyPreAcStartTime) {
        this.preAcInfoRecentlyPreAcStartTime = preAcInfoRecentlyPreAcStartTime;
    }

}
