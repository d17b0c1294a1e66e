/*
 * Turns XML response strings into model objects using Android's pull parser. parseDataDownload
 * walks one document, tracking the open section and subsection in local strings. It fills an
 * EcoDriveStatus with trophy values, last-trip figures, monthly and daily items and ranking
 * summaries, then sets its badge count through countThreeValues. parseErrorElement reads the error
 * code and statement into an ErrorElement. Each call builds its own parser and locals, so nothing
 * carries over between calls except TAG, which the other two classes also use in their log lines.
 */
package com.melneren.econnect.act.espo;

import android.util.Xml;

import com.melneren.econnect.generic.LogUtil;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser2 {
    /**
     * The fully qualified class name, used as the log prefix here and by ErrorElement and
     * XmlParserException.
     */
    static final String TAG = XmlParser2.class.getName();

    public XmlParser2() {
        LogUtil.debug("EVPHV_UI", TAG + ".XmlParser ----------");
    }

    // Counts how many of the trophy values equal "3".
    private int countThreeValues(EcoDriveStatus ecoDriveStatus) {
        int count = 0;
        // Only this month's five trophy values are checked, never the last-month ones. A null
        // value is not counted because the literal sits on the left of equals. Example: "3", "1",
        // "3", null, "3" gives 3.
        String[] values = {ecoDriveStatus.getGreenFriend(), ecoDriveStatus.getMobileMaster(),
                ecoDriveStatus.getRankingWarrior(), ecoDriveStatus.getEcoStatus(), ecoDriveStatus.getEcoMeister()};
        for (String value : values) {
            if ("3".equals(value)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds an EcoDriveStatus from one download document. carType picks which efficiency ranking
     * is kept: "_EV_" keeps ElectricEfficiency, and any other value, null included, keeps
     * FuelEfficiency. All values are stored as raw text from the XML.
     */
    public EcoDriveStatus parseDataDownload(String xml, String carType) throws XmlParserException {
        LogUtil.debug("EVPHV_UI", TAG + ".parserDataDownload ---------->>>");
        EcoDriveStatus ecoDriveStatus = new EcoDriveStatus();
        // Accumulators for the block now open. Each is appended or attached when its end tag is
        // seen and then replaced by a new instance, so list entries never share one object.
        EspoEcoItem monthlyItem = new EspoEcoItem();
        SnsMessage dailyItem = new SnsMessage();
        EspoHistorySummary historySummary = new EspoHistorySummary();
        EspoMonthlySummary monthlySummary = new EspoMonthlySummary();
        // Holds the RankingDetail items read since the last MonthlyRanking closed. The list is
        // handed to that ranking's summary and then replaced.
        List<EspoRankingItem> rankingItems = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xml));
            EspoRankingItem rankingItem = new EspoRankingItem();
            // The current month in the device's default time zone, formatted as a four-digit year,
            // a space and a two-digit month. TripMonth and RankingMonth text must match this
            // exactly to count as this month.
            String currentMonth = new SimpleDateFormat("yyyy MM").format(Calendar.getInstance().getTime());
            int eventType = parser.getEventType();
            // Set only by the TrophiesOfThisMonth, TrophiesOfLastMonth and RankingDetail start
            // tags and never cleared, so it keeps the last one seen until another replaces it.
            String subSection = "";
            // Scratch values for the MonthlyRanking being read. They must outlive single tags
            // because the summary is built only at the closing MonthlyRanking tag.
            String yourRating = "";
            String rankingType = "";
            String yourValue = "";
            String rankingMonth = "";
            String yourValueUnit = "";
            String compare = "";
            String yourRanking = "";
            String value = "";
            // Set by the five section start tags and cleared only when ResESPo closes. Nested tags
            // are routed by whichever section opened last.
            String section = "";
            // 1 is XmlPullParser.END_DOCUMENT. Only START_TAG (2) and END_TAG (3) are handled;
            // text and other events, for which getName returns null, fall through. name is
            // dereferenced only inside the two tag branches.
            while (eventType != 1) {
                String name = parser.getName();
                if (eventType == 2) {
                    if (name.equals("RecentData")) {
                        section = "RecentData";
                    } else if (name.equals("PreviousTripInformation")) {
                        section = "PreviousTripInformation";
                    } else if (name.equals("DailyInformation")) {
                        section = "DailyInformation";
                    } else if (name.equals("MonthlyInformation")) {
                        section = "MonthlyInformation";
                    } else if (name.equals("MonthlyRanking")) {
                        section = "MonthlyRanking";
                    }
                    // The section start tag itself also passes through this routing, where it
                    // matches no child name.
                    if (section.equals("RecentData")) {
                        if (name.equals("Nickname")) {
                            // nextText returns the element's text and leaves the parser on its
                            // END_TAG, which the next() at the loop's end steps past. Leaf
                            // elements read this way therefore never reach the end-tag branch
                            // below.
                            ecoDriveStatus.setNickname(parser.nextText());
                        } else if (name.equals("TrophiesOfThisMonth")) {
                            subSection = "TrophiesOfThisMonth";
                        } else if (name.equals("TrophiesOfLastMonth")) {
                            subSection = "TrophiesOfLastMonth";
                        }
                        // Both trophy blocks use the same child names, and subSection decides
                        // whether they go to the last-month or the this-month setters.
                        if (subSection.equals("TrophiesOfLastMonth")) {
                            if (name.equals("GreenFriend")) {
                                ecoDriveStatus.setLastMonthGreenFriend(parser.nextText());
                            } else if (name.equals("MobileMaster")) {
                                ecoDriveStatus.setLastMonthMobileMaster(parser.nextText());
                            } else if (name.equals("RankingWarrior")) {
                                ecoDriveStatus.setLastMonthRankingWarrior(parser.nextText());
                            } else if (name.equals("EcoMeister")) {
                                ecoDriveStatus.setLastMonthEcoMeister(parser.nextText());
                            } else if (name.equals("EcoStatus")) {
                                ecoDriveStatus.setLastMonthEcoStatus(parser.nextText());
                            } else if (name.equals("CalculatedDateTime")) {
                                // CalculatedDateTime is read only under last month's trophies and
                                // is stored as the status summary.
                                ecoDriveStatus.setStatusSummary(parser.nextText());
                            }
                        }
                        if (subSection.equals("TrophiesOfThisMonth")) {
                            if (name.equals("GreenFriend")) {
                                ecoDriveStatus.setGreenFriend(parser.nextText());
                            } else if (name.equals("MobileMaster")) {
                                ecoDriveStatus.setMobileMaster(parser.nextText());
                            } else if (name.equals("RankingWarrior")) {
                                ecoDriveStatus.setRankingWarrior(parser.nextText());
                            } else if (name.equals("EcoMeister")) {
                                ecoDriveStatus.setEcoMeister(parser.nextText());
                            } else if (name.equals("EcoStatus")) {
                                ecoDriveStatus.setEcoStatus(parser.nextText());
                            }
                        }
                    } else if (section.equals("PreviousTripInformation")) {
                        if (name.equals("LastUpdatedDateTime")) {
                            ecoDriveStatus.setLastUpdatedDateTime(parser.nextText());
                        } else if (name.equals("FuelEfficiency")) {
                            // The Unit attribute is read before nextText because attributes are
                            // only available while the parser sits on the start tag.
                            ecoDriveStatus.setPreviousFuelEfficiencyUnit(parser.getAttributeValue(null, "Unit"));
                            ecoDriveStatus.setPreviousFuelEfficiency(parser.nextText());
                        } else if (name.equals("ElectricEfficiency")) {
                            ecoDriveStatus.setPreviousElectricEfficiencyUnit(parser.getAttributeValue(null, "Unit"));
                            ecoDriveStatus.setPreviousElectricEfficiency(parser.nextText());
                        } else if (name.equals("EcoDrivingScore")) {
                            ecoDriveStatus.setPreviousEcoDrivingScore(parser.nextText());
                        }
                    } else if (section.equals("MonthlyInformation")) {
                        if (name.equals("FuelEfficiency")) {
                            // EspoEcoItem holds the monthly values under its own field names:
                            // Nickname gets the fuel unit, Order the fuel value and DisplayOrder
                            // the TripMonth. The MonthlyInformation end-tag branch reads them back
                            // through the same getters.
                            monthlyItem.setNickname(parser.getAttributeValue(null, "Unit"));
                            monthlyItem.setOrder(parser.nextText());
                        } else if (name.equals("ElectricEfficiency")) {
                            monthlyItem.setEfficiencyUnit(parser.getAttributeValue(null, "Unit"));
                            monthlyItem.setEfficiency(parser.nextText());
                        } else if (name.equals("EcoDrivingScore")) {
                            monthlyItem.setScore(parser.nextText());
                        } else if (name.equals("onemonth_mileage")) {
                            monthlyItem.setMileageUnit(parser.getAttributeValue(null, "Unit"));
                            monthlyItem.setMileage(parser.nextText());
                        } else if (name.equals("TripMonth")) {
                            monthlyItem.setDisplayOrder(parser.nextText());
                        }
                    } else if (section.equals("DailyInformation")) {
                        if (name.equals("FuelEfficiency")) {
                            // SnsMessage lines map as follows: first is TripDate, second and third
                            // are the fuel value and unit, fourth and fifth the electric value and
                            // unit, sixth the score, and seventh and eighth the mileage value and
                            // unit.
                            dailyItem.setThirdLine(parser.getAttributeValue(null, "Unit"));
                            dailyItem.setSecondLine(parser.nextText());
                        } else if (name.equals("ElectricEfficiency")) {
                            dailyItem.setFifthLine(parser.getAttributeValue(null, "Unit"));
                            dailyItem.setFourthLine(parser.nextText());
                        } else if (name.equals("EcoDrivingScore")) {
                            dailyItem.setSixthLine(parser.nextText());
                        } else if (name.equals("oneday_mileage")) {
                            dailyItem.setEighthLine(parser.getAttributeValue(null, "Unit"));
                            dailyItem.setSeventhLine(parser.nextText());
                        } else if (name.equals("TripDate")) {
                            dailyItem.setFirstLine(parser.nextText());
                        }
                    } else if (section.equals("MonthlyRanking")) {
                        if (name.equals("YourRanking")) {
                            // These scratch values are combined only when the MonthlyRanking end
                            // tag arrives.
                            yourRanking = parser.nextText();
                        } else if (name.equals("RankingMonth")) {
                            rankingMonth = parser.nextText();
                        } else if (name.equals("RankingType")) {
                            rankingType = parser.nextText();
                        } else if (name.equals("YourValue")) {
                            yourValueUnit = parser.getAttributeValue(null, "Unit");
                            yourValue = parser.nextText();
                        } else if (name.equals("YourRating")) {
                            yourRating = parser.nextText();
                        } else if (name.equals("CompareWithPreviousMonth")) {
                            compare = parser.nextText();
                        } else if (name.equals("RankingDetail")) {
                            subSection = "RankingDetail";
                        }
                        // This is checked after the RankingDetail start tag sets subSection, so
                        // that element's children land here. Because subSection is never cleared,
                        // it stays RankingDetail for later tags in the section as well.
                        if (subSection.equals("RankingDetail")) {
                            if (name.equals("Order")) {
                                rankingItem.setDisplayOrder(parser.nextText());
                            } else if (name.equals("OrderForDisplay")) {
                                rankingItem.setOrder(parser.nextText());
                            } else if (name.equals("Value")) {
                                rankingItem.setEfficiencyUnit(parser.getAttributeValue(null, "Unit"));
                                // A single Value element is copied into both the efficiency and
                                // score fields of the item.
                                value = parser.nextText();
                                rankingItem.setEfficiency(value);
                                rankingItem.setScore(value);
                            } else if (name.equals("Nickname")) {
                                rankingItem.setNickname(parser.nextText());
                            } else if (name.equals("onemonth_mileage")) {
                                rankingItem.setMileageUnit(parser.getAttributeValue(null, "Unit"));
                                rankingItem.setMileage(parser.nextText());
                            }
                        }
                    }
                }
                if (eventType == 3) {
                    // Closing ResESPo clears section, so later start tags are routed to no
                    // section.
                    if (name.equals("ResESPo")) {
                        section = "";
                    } else if (name.equals("MonthlyInformation")) {
                        LogUtil.debug("EVPHV_UI", TAG + ": tripMonth=" + monthlyItem.getDisplayOrder());
                        // Only a block whose TripMonth equals currentMonth copies its figures into
                        // the status's monthly fields. Either way, the block is appended below.
                        if (monthlyItem.getDisplayOrder().equals(currentMonth)) {
                            ecoDriveStatus.setMonthlyFuelEfficiencyUnit(monthlyItem.getNickname());
                            ecoDriveStatus.setMonthlyFuelEfficiency(monthlyItem.getOrder());
                            ecoDriveStatus.setMonthlyElectricEfficiencyUnit(monthlyItem.getEfficiencyUnit());
                            ecoDriveStatus.setMonthlyElectricEfficiency(monthlyItem.getEfficiency());
                            ecoDriveStatus.setMonthlyEcoDrivingScore(monthlyItem.getScore());
                        }
                        // Every MonthlyInformation block is appended to emblems in document order.
                        ecoDriveStatus.getEmblems().add(monthlyItem);
                        monthlyItem = new EspoEcoItem();
                    } else if (name.equals("DailyInformation")) {
                        LogUtil.debug("EVPHV_UI", TAG + ": tripDate=" + dailyItem.getFirstLine());
                        // Every DailyInformation block is appended to achievements in document
                        // order.
                        ecoDriveStatus.getAchievements().add(dailyItem);
                        dailyItem = new SnsMessage();
                    } else if (name.equals("MonthlyRanking")) {
                        LogUtil.debug("EVPHV_UI", TAG + ".MonthlyRanking" + rankingMonth);
                        // This applies to current-month rankings only. Example: with carType
                        // "_EV_" and rankingType "FuelEfficiency", neither efficiency setter runs.
                        // EcoDrivingScore sets the driving-score ranking for every car type.
                        if (rankingMonth.equals(currentMonth)) {
                            if ("_EV_".equals(carType)) {
                                if ("ElectricEfficiency".equals(rankingType)) {
                                    LogUtil.debug("EVPHV_UI", TAG + ".thisMonth:" + "ElectricEfficiency" + yourRanking);
                                    ecoDriveStatus.setMonthlyEfficiencyRanking(yourRanking);
                                }
                            } else if ("FuelEfficiency".equals(rankingType)) {
                                LogUtil.debug("EVPHV_UI", TAG + ".thisMonth:" + "FuelEfficiency" + yourRanking);
                                ecoDriveStatus.setMonthlyEfficiencyRanking(yourRanking);
                            }
                            if ("EcoDrivingScore".equals(rankingType)) {
                                LogUtil.debug("EVPHV_UI", TAG + ".thisMonth:" + "EcoDrivingScore" + yourRanking);
                                ecoDriveStatus.setMonthlyDrivingScoreRanking(yourRanking);
                            }
                        }
                        // EcoDrivingScore rankings become an EspoMonthlySummary in the trophy
                        // entries. Every other type is built into an EspoHistorySummary below.
                        if ("EcoDrivingScore".equals(rankingType)) {
                            LogUtil.debug("EVPHV_UI", TAG + ": ECO_DRIVING_SCORE:" + yourRanking);
                            monthlySummary.setMonth(rankingMonth);
                            rankingMonth = "";
                            monthlySummary.setScore(yourValue);
                            yourValue = "";
                            monthlySummary.setRanking(yourRanking);
                            yourRanking = "";
                            monthlySummary.setRating(yourRating);
                            monthlySummary.setCompare(compare);
                            compare = "";
                            monthlySummary.setEntries(rankingItems);
                            ecoDriveStatus.getTrophyEntries().add(monthlySummary);
                            monthlySummary = new EspoMonthlySummary();
                        } else {
                            LogUtil.debug("EVPHV_UI", TAG + ": not ECO_DRIVING_SCORE:");
                            historySummary.setMonth(rankingMonth);
                            rankingMonth = "";
                            historySummary.setEfficiency(yourValue);
                            // The history summary's score field receives the value's unit.
                            historySummary.setScore(yourValueUnit);
                            yourValueUnit = "";
                            yourValue = "";
                            historySummary.setRanking(yourRanking);
                            historySummary.setRating(yourRating);
                            historySummary.setCompare(compare);
                            compare = "";
                            historySummary.setEntries(rankingItems);
                            // The history summary is added to the ranking entries only when its
                            // type matches the car type. Example: an ElectricEfficiency ranking
                            // with carType "_EV_" is kept, while the same ranking with any other
                            // carType is dropped when the summary is replaced below, and
                            // yourRanking keeps its text until the next YourRanking overwrites it.
                            if ("_EV_".equals(carType)) {
                                if ("ElectricEfficiency".equals(rankingType)) {
                                    LogUtil.debug("EVPHV_UI", TAG + ": ELECTRIC_EFFICIENCY:" + yourRanking);
                                    historySummary.setRanking(yourRanking);
                                    ecoDriveStatus.getRankingEntries().add(historySummary);
                                    yourRanking = "";
                                }
                            } else if ("FuelEfficiency".equals(rankingType)) {
                                LogUtil.debug("EVPHV_UI", TAG + ": FUEL_EFFICIENCY:" + yourRanking);
                                historySummary.setRanking(yourRanking);
                                ecoDriveStatus.getRankingEntries().add(historySummary);
                                yourRanking = "";
                            }
                            historySummary = new EspoHistorySummary();
                        }
                        // A fresh list keeps the summary just built as the sole holder of its
                        // RankingDetail items.
                        rankingItems = new ArrayList<>();
                        yourRating = "";
                    } else if (name.equals("RankingDetail")) {
                        // rankingItem was filled by the child tags of the RankingDetail that just
                        // closed.
                        rankingItems.add(rankingItem);
                        rankingItem = new EspoRankingItem();
                    }
                }
                eventType = parser.next();
            }
        }
        catch (Exception exception) {
            LogUtil.error("EVPHV_UI", TAG, exception);
            throw new XmlParserException(this);
        }
        // This runs only after a parse that threw nothing.
        ecoDriveStatus.setBadgeNum(this.countThreeValues(ecoDriveStatus));
        LogUtil.debug("EVPHV_UI", TAG + ".parserDataDownload <<<----------");
        return ecoDriveStatus;
    }

    /**
     * Returns the ErrorCode and ErrorStatement text. Both stay empty strings when their tags are
     * absent.
     */
    public ErrorElement parseErrorElement(String xml) throws XmlParserException {
        LogUtil.debug("EVPHV_UI", TAG + ".parserErrorElement ---------->>>");
        ErrorElement errorElement = new ErrorElement(this);
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(xml));
            int eventType = xmlPullParser.getEventType();
            while (eventType != 1) {
                String name = xmlPullParser.getName();
                // The e-ML start tag is passed over, and ErrorCode and ErrorStatement are read.
                // The first start tag with any other name ends the loop through break and returns
                // what was read so far. Example: e-ML, ErrorCode, then an unknown tag gives a code
                // with an empty statement.
                if (eventType == 2 && !name.equals("e-ML")) {
                    if (name.equals("ErrorCode")) {
                        errorElement.setErrorCode(xmlPullParser.nextText());
                    } else {
                        if (!name.equals("ErrorStatement")) break;
                        errorElement.setErrorStatement(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        }
        catch (Exception exception) {
            LogUtil.error("EVPHV_UI", TAG, exception);
            // As in parseDataDownload, the caught exception is only logged and is not attached to
            // the thrown exception.
            throw new XmlParserException(this);
        }
        LogUtil.debug("EVPHV_UI", TAG + ".parserErrorElement <<<----------");
        return errorElement;
    }
}
