/*
 * Holds one climate timer entry as display strings plus an encoded key, and turns that key back
 * into per-weekday flags. buildScheduleKey creates keys of the form timestamp_bits_endDate and
 * fills a caller's list with the future start times the key covers. parseEncoded reads the bit
 * field and end date back out of a key stored with setEncoded. setEncoded must run before
 * parseEncoded, or the weekday getters and getDateKey keep their defaults. Constructing with
 * ResultState.ERROR attaches a TimerError; in every other case getErrorInfo returns null.
 */
package com.melneren.econnect.act.remoteclimate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ClimateSchedule {

    // Class Variables

    private static final String logTag = ClimateSchedule.class.getName();

    // Member Variables

    private String time = "";
    private String date = "";
    private String encoded = "";
    private String label = "";
    /**
     * Third underscore-separated part of the encoded key, the yyyyMMdd end date; it stays empty
     * until parseEncoded runs on a non-empty key.
     */
    private String dateKey = "";

    /**
     * Weekday flags in Monday-to-Sunday order, matching bit positions 0 to 6 of the key; they stay
     * false until parseEncoded sets them.
     */
    private boolean monday = false;
    private boolean tuesday = false;
    private boolean wednesday = false;
    private boolean thursday = false;
    private boolean friday = false;
    private boolean saturday = false;
    private boolean sunday = false;

    /**
     * Non-null only when the constructor receives ResultState.ERROR.
     */
    private TimerError errorInfo = null;

    // Constructors
    
    public ClimateSchedule(ResultState state){
        if (state == ResultState.ERROR) {
            errorInfo = new TimerError(this);
        }
    }

    // Member Functions

    // Builds "<UTC now>_<weekday bits Mon..Sun>_<end date>" and fills the list with the upcoming UTC start times up to the end date.
    public static String buildScheduleKey(boolean[] days, int hour, int minute, int year, int month, int day, List areaSpecificList) {

        // days must hold at least seven entries, Monday first; month is 1-based, hence month - 1
        // when endDay is built at local midnight.
        TimeZone utc = TimeZone.getTimeZone("UTC");
        TimeZone jst = TimeZone.getDefault();
        String retValue = "";
        String bitField = "";
        String endDate = "";
        SimpleDateFormat utcDateFormatter = new SimpleDateFormat();
        Calendar todayUtc = Calendar.getInstance();
        Calendar endDay = Calendar.getInstance();
        endDay.clear();
        endDay.set(year, month - 1, day);

        utcDateFormatter.applyPattern("yyyyMMddHHmmssSSS");
        utcDateFormatter.setTimeZone(utc);
        // First key part is the current instant in UTC to the millisecond, always 17 digits.
        retValue += utcDateFormatter.format(todayUtc.getTime());

        // One character per weekday, Monday to Sunday; e.g. Monday and Friday only gives 1000100.
        bitField += (days[0] ? "1" : "0");
        bitField += (days[1] ? "1" : "0");
        bitField += (days[2] ? "1" : "0");
        bitField += (days[3] ? "1" : "0");
        bitField += (days[4] ? "1" : "0");
        bitField += (days[5] ? "1" : "0");
        bitField += (days[6] ? "1" : "0");

        utcDateFormatter.applyPattern("yyyyMMdd");
        // The end date is formatted in the device default zone, the same zone endDay was built in,
        // so it prints the calendar day that was passed in.
        utcDateFormatter.setTimeZone(jst);
        endDate = utcDateFormatter.format(endDay.getTime());

        retValue = retValue + "_" + bitField + "_" + endDate;

        // Fields are copied from the default-zone calendar, so nowTime is the current local time
        // truncated to the minute.
        Calendar nowTime = Calendar.getInstance();
        nowTime.clear();
        nowTime.set(todayUtc.get(Calendar.YEAR), todayUtc.get(Calendar.MONTH),
                    todayUtc.get(Calendar.DAY_OF_MONTH), todayUtc.get(Calendar.HOUR_OF_DAY),
                    todayUtc.get(Calendar.MINUTE));

        Calendar scanTime = Calendar.getInstance();
        scanTime.clear();
        scanTime.set(todayUtc.get(Calendar.YEAR), todayUtc.get(Calendar.MONTH),
                     todayUtc.get(Calendar.DAY_OF_MONTH));
        Calendar hoursTime = Calendar.getInstance();
        hoursTime.clear();
        hoursTime.set(Calendar.HOUR_OF_DAY, hour);
        hoursTime.set(Calendar.MINUTE, minute);

        utcDateFormatter.applyPattern("yyyy MM dd 'T'HH:mm:ss");
        utcDateFormatter.setTimeZone(utc);
        // The list is cleared first, so repeated calls replace rather than accumulate entries; an
        // end date before today leaves it empty while a key is still returned.
        areaSpecificList.clear();
        // compareTo < 1 means scanTime is at or before endDay, so the end date itself is included.
        while(scanTime.compareTo(endDay) < 1) {
            boolean doAdd = false;
            switch (scanTime.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    if (days[0]) {
                        doAdd = true;
                    }
                    break;
                case Calendar.TUESDAY:
                    if (days[1]) {
                        doAdd = true;
                    }
                    break;
                case Calendar.WEDNESDAY:
                    if (days[2]) {
                        doAdd = true;
                    }
                    break;
                case Calendar.THURSDAY:
                    if (days[3]) {
                        doAdd = true;
                    }
                    break;
                case Calendar.FRIDAY:
                    if (days[4]) {
                        doAdd = true;
                    }
                    break;
                case Calendar.SATURDAY:
                    if (days[5]) {
                        doAdd = true;
                    }
                    break;
                case Calendar.SUNDAY:
                    if (days[6]) {
                        doAdd = true;
                    }
                    break;
            }
            if (doAdd) {
                hoursTime.set(scanTime.get(Calendar.YEAR), scanTime.get(Calendar.MONTH),
                              scanTime.get(Calendar.DAY_OF_MONTH));
                // Only strictly future times are kept: if today matches but the chosen time is at
                // or before the current minute, the first entry is the next matching day.
                if (hoursTime.compareTo(nowTime) > 0) {
                    // The local start time is written in UTC, so its printed hour differs from
                    // hour by the zone offset.
                    areaSpecificList.add(utcDateFormatter.format(hoursTime.getTime()));
                }
            }
            // Adding one DATE rolls over month and year ends correctly.
            scanTime.add(Calendar.DATE, 1);
        }
        return retValue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEncoded() {
        return encoded;
    }

    public void setEncoded(String encoded) {
        this.encoded = encoded;
    }

    public String getDateKey() {
        return dateKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isMonday() {
        return monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public boolean isSunday() {
        return sunday;
    }

    public TimerError getErrorInfo() { return errorInfo; }

    public void parseEncoded() {
        // An empty key leaves all fields at their current values.
        if (encoded.length() != 0) {
            // Expects at least three parts; fewer make splitPart[2] throw
            // ArrayIndexOutOfBoundsException.
            String[] splitPart = encoded.split("_");
            dateKey = splitPart[2];
            String byteField = splitPart[1];
            for (int itRun = 0; itRun < byteField.length(); itRun++) {
                String currentBit = byteField.substring(itRun, itRun+1);
                boolean fillValue = false;
                // Any character other than 1 yields false.
                if (currentBit.equals("1")) {
                    fillValue = true;
                } else if (currentBit.equals("0")) {
                    fillValue = false;
                }
                // Positions past 6 are ignored; a field shorter than seven leaves the later days
                // unchanged.
                switch (itRun) {
                    case 0:
                        monday = fillValue;
                        break;
                    case 1:
                        tuesday = fillValue;
                        break;
                    case 2:
                        wednesday = fillValue;
                        break;
                    case 3:
                        thursday = fillValue;
                        break;
                    case 4:
                        friday = fillValue;
                        break;
                    case 5:
                        saturday = fillValue;
                        break;
                    case 6:
                        sunday = fillValue;
                        break;
                }
            }
        }
    }

}
