/*
 * Builds the XML body of a data download request in a single call. It picks ranking types from the
 * trip kind, lists the current month and the five before it, and then writes an e-ML document with
 * an auth block, common user and vehicle fields, and an ESPo section. That section asks for daily
 * and monthly information for each month, plus a detailed ranking for each month and ranking type.
 * Any failure while writing surfaces as XmlGeneratorException.
 */
package com.melneren.econnect.act.espo;

import android.util.Xml;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import com.melneren.econnect.generic.AppLog;

public class XmlGenerator2 {

    public XmlGenerator2() {
        AppLog.logInfo("EVPHV_UI", (new StringBuilder())
                .append(className).append(".XmlGenerator ----------").toString());
    }

    /**
     * authToken becomes the text of Auth, and userId and vin become text under Common; trip only
     * chooses the efficiency ranking type.
     */
    public String generateDataDownload(String userId, String authToken, String vin, String trip) throws XmlGeneratorException {
        AppLog.logInfo("EVPHV_UI", (new StringBuilder())
                .append(className).append(".generatorDataDownload ---------->>>").toString());
        List rankingTypes;
        rankingTypes = new ArrayList();
        rankingTypes.add("EcoDrivingScore");
        // Only the exact string "_EV_" selects ElectricEfficiency; any other value, null included,
        // selects FuelEfficiency. EcoDrivingScore always comes first.
        if ("_EV_".equals(trip))
            rankingTypes.add("ElectricEfficiency");
        else
            rankingTypes.add("FuelEfficiency");
        // the current month and the five months before it
        Calendar cal = Calendar.getInstance();
        // Field 2 is Calendar.MONTH. Stepping one month ahead first lets the loop subtract before
        // each add, so entry one is the current month and entry six is five months back. A
        // February run reaches back to September of the previous year.
        cal.add(2, 1);
        List historyMonths = new ArrayList();
        for (int i = 0; i < 6; i++) {
            cal.add(2, -1);
            // Each entry is a clone because cal keeps changing; adding cal itself would store six
            // references to the same final month.
            historyMonths.add((Calendar) cal.clone());
        }

        // Every TargetMonth is written as a four-digit year, a slash and a two-digit month.
        SimpleDateFormat datesdf = new SimpleDateFormat("yyyy/MM");
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String s;
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", null);
            serializer.startTag("", "e-ML");
            serializer.startTag("", "Auth");
            serializer.attribute("", "Region", "JP");
            serializer.text(authToken);
            serializer.endTag("", "Auth");
            serializer.startTag("", "Common");
            serializer.startTag("", "Lang");
            serializer.text("ja");
            serializer.endTag("", "Lang");
            serializer.startTag("", "ApplicationID");
            serializer.text("YOUR_APPLICATION_ID");
            serializer.endTag("", "ApplicationID");
            serializer.startTag("", "ApplicationPassword");
            serializer.text("YOUR_APPLICATION_PASSWORD");
            serializer.endTag("", "ApplicationPassword");
            serializer.startTag("", "UserId");
            serializer.text(userId);
            serializer.endTag("", "UserId");
            serializer.startTag("", "VIN");
            serializer.text(vin);
            serializer.endTag("", "VIN");
            serializer.endTag("", "Common");
            serializer.startTag("", "ESPo");
            serializer.startTag("", "RecentData");
            serializer.endTag("", "RecentData");
            serializer.startTag("", "PreviousTripInformation");
            serializer.endTag("", "PreviousTripInformation");

            Iterator iterator;

            // endTag sits in the update clause, so each DailyInformation is closed after its
            // TargetMonth; all six daily blocks are written before any monthly block.
            for (iterator = historyMonths.iterator(); iterator.hasNext(); serializer.endTag("", "DailyInformation")) {
                Calendar cal2 = (Calendar) iterator.next();
                serializer.startTag("", "DailyInformation");
                serializer.startTag("", "TargetMonth");
                serializer.text(datesdf.format(cal2.getTime()));
                serializer.endTag("", "TargetMonth");
            }

            for (iterator = historyMonths.iterator(); iterator.hasNext(); serializer.endTag("", "MonthlyInformation")) {
                Calendar cal2 = (Calendar) iterator.next();
                serializer.startTag("", "MonthlyInformation");
                serializer.startTag("", "TargetMonth");
                serializer.text(datesdf.format(cal2.getTime()));
                serializer.endTag("", "TargetMonth");
            }

            for (iterator = historyMonths.iterator(); iterator.hasNext();) {
                Calendar cal2 = (Calendar) iterator.next();
                // The nested loops write one MonthlyRanking per month and ranking type, twelve in
                // all, grouped by month in the order of rankingTypes.
                for (Iterator iterator1 = rankingTypes.iterator(); iterator1.hasNext(); serializer.endTag("", "MonthlyRanking")) {
                    String rankingType = (String) iterator1.next();
                    serializer.startTag("", "MonthlyRanking");
                    serializer.attribute("", "withDetail", "TRUE");
                    serializer.attribute("", "GetCount", "100");
                    serializer.startTag("", "RankingType");
                    serializer.text(rankingType);
                    serializer.endTag("", "RankingType");
                    serializer.startTag("", "TargetMonth");
                    serializer.text(datesdf.format(cal2.getTime()));
                    serializer.endTag("", "TargetMonth");
                }

            }

            serializer.endTag("", "ESPo");
            serializer.endTag("", "e-ML");
            serializer.endDocument();
        } catch (Exception ex) {
            AppLog.logError("EVPHV_UI", className, ex);
            throw new XmlGeneratorException(this);
        }
        AppLog.logInfo("EVPHV_UI", (new StringBuilder())
                .append(className).append(".generatorDataDownload <<<----------").toString());
        s = writer.toString();
        return s;
    }

    /**
     * Fully qualified class name; it is the prefix of this class's log lines and is also used by
     * XmlGeneratorException.
     */
    static final String className = XmlGenerator2.class.getName();

}
