/*
 * Parses XML response strings with Android's pull parser, producing either an ErrorElement or a
 * list of ClimateSchedule entries with one entry per PreACTimerSetting element. Each parse method
 * walks the events until end of document (event 1) and acts on start tags (2) and end tags (3).
 * The two list parsers keep a LinkedList of open wrapper tags, so field tags count only while
 * PreACTimerSetting is innermost. Every exception during a parse is logged and rethrown as
 * XmlParserException, so callers handle a single checked failure type.
 */
package com.melneren.econnect.act.remoteclimate;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import com.melneren.econnect.generic.AppLog;

public class RemoteClimateXmlParser {
   /**
    * Shared with ErrorElement and XmlParserException, which put it in their log lines.
    */
   static final String className = RemoteClimateXmlParser.class.getName();
   
    public RemoteClimateXmlParser() {
        AppLog.logInfo("EVPHV_UI", className + ".XmlParser ----------");
    }

    /**
     * Sorts the given list in place with Collections.sort, which is stable, using the date-string
     * comparator. Every element must be a ClimateSchedule with a non-null date, or the sort
     * throws.
     */
    public static void sortByCompletionDateTime(List timerSettings) {
        AppLog.logInfo("EVPHV_UI", className + ".sortByCompletionDateTime ---------->>>");
        Collections.sort(timerSettings, new CompletionDateTimeComparator());
        AppLog.logInfo("EVPHV_UI", className + ".sortByCompletionDateTime <<<----------");
    }

    public ErrorElement parseErrorElement(String xmlStr) throws XmlParserException {
        AppLog.logInfo("EVPHV_UI", className + ".parserErrorElement ---------->>>");
        ErrorElement errorElement = new ErrorElement(this);
        XmlPullParser xmlPullParser = Xml.newPullParser();

        try {
            xmlPullParser.setInput(new StringReader(xmlStr));
            int eventType = xmlPullParser.getEventType();

            // 1 is END_DOCUMENT. The loop also ends early at the break below.
            while(eventType != 1) {
               String name = xmlPullParser.getName();
               // Only start tags (2) are examined. The root e-ML is skipped so that its children
               // are read. getName returns null on text events, but it is dereferenced only here,
               // on start tags.
               if(eventType == 2 && !name.equals("e-ML")) {
                    if(name.equals("ErrorCode")) {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, which the next() at the bottom of the loop steps past.
                        String errorCode = xmlPullParser.nextText();
                        errorElement.setErrorCode(errorCode);
                    } else if(name.equals("ErrorStatement")) {
                        String errorStatement = xmlPullParser.nextText();
                        errorElement.setErrorStatement(errorStatement);
                    } else {
                        // stop at the first unexpected element
                        break;
                    }
                }

                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
           AppLog.logError("EVPHV_UI", className, e);
            throw new XmlParserException(this);
        }

        AppLog.logInfo("EVPHV_UI", className + ".parserErrorElement <<<----------");
        return errorElement;
    }

    /**
     * Builds one NORMAL ClimateSchedule for each PreACTimerSetting, in document order. Input with
     * no such element yields an empty list.
     */
    public List parseAirConTimerSettings(String xmlStr) throws XmlParserException {
        AppLog.logInfo("EVPHV_UI", className + ".parseAirConTimerSettings ---------->>>");
        List timerSettings = new ArrayList();
        XmlPullParser xmlPullParser = Xml.newPullParser();

        try {
           // Stack of open wrapper tags. Only e-ML, ResPreACTimerSettings and PreACTimerSetting
           // are pushed, so other elements leave its top unchanged.
           LinkedList lastTag = new LinkedList();
            ClimateSchedule timerSettingsHolder = null;
            xmlPullParser.setInput(new StringReader(xmlStr));
            int eventType = xmlPullParser.getEventType();

            while(eventType != 1) {
                String name = xmlPullParser.getName();
               if(eventType == 2) {
                    if(name.equals("e-ML")) {
                        lastTag.add("e-ML");
                    } else if(name.equals("ResPreACTimerSettings")) {
                        lastTag.add("ResPreACTimerSettings");
                    } else if(name.equals("PreACTimerSetting")) {
                        lastTag.add("PreACTimerSetting");
                        // Each setting gets a fresh holder, so fields from one entry do not carry
                        // into the next.
                        timerSettingsHolder = new ClimateSchedule(ResultState.NORMAL);
                    }

                    // Example: inside <e-ML><ResPreACTimerSettings><PreACTimerSetting>, the stack
                    // holds those three names and the top matches, so
                    // <TimerSettingID>5</TimerSettingID> passes "5" to setTime. Child tags not
                    // listed here are ignored.
                    if(lastTag.size() > 0 && lastTag.getLast().equals("PreACTimerSetting")) {
                        if(name.equals("TimerSettingID")) {
                            timerSettingsHolder.setTime(xmlPullParser.nextText());
                        } else if(name.equals("CompletionDateTime")) {
                            timerSettingsHolder.setDate(xmlPullParser.nextText());
                        } else if(name.equals("RepetitionID")) {
                            timerSettingsHolder.setEncoded(xmlPullParser.nextText());
                        } else if(name.equals("RegisteredBy")) {
                            timerSettingsHolder.setLabel(xmlPullParser.nextText());
                        }
                    }
                }

               // 3 is END_TAG. Field children never reach this branch: after nextText, eventType
               // still holds 2, and next() steps over their end tag.
               if(eventType == 3) {
                    if(name.equals("e-ML")) {
                        // LinkedList.remove(Object) drops the first equal entry.
                        lastTag.remove("e-ML");
                    } else if(name.equals("ResPreACTimerSettings")) {
                        lastTag.remove("ResPreACTimerSettings");
                    } else if(name.equals("PreACTimerSetting")) {
                        lastTag.remove("PreACTimerSetting");
                        // The encoded repetition value is decoded before the entry is stored. If
                        // this end tag appears with no earlier PreACTimerSetting start, the holder
                        // is null, and the resulting NullPointerException becomes an
                        // XmlParserException.
                        timerSettingsHolder.parseEncoded();
                        timerSettings.add(timerSettingsHolder);
                    }
                }

                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            AppLog.logError("EVPHV_UI", className, e);
            throw new XmlParserException(this);
        }

        AppLog.logInfo("EVPHV_UI", className + ".parseAirConTimerSettings <<<----------");
        return timerSettings;
    }

    /**
     * Follows the same walk as parseAirConTimerSettings, but for error responses. Each entry is an
     * ERROR ClimateSchedule whose TimerError type records the enclosing wrapper and whose code
     * comes from ErrorCode.
     */
    public List parseAirConTimerError(String xmlStr) throws XmlParserException {
        AppLog.logInfo("EVPHV_UI", className + ".parseAirConTimerError ---------->>>");
        List timerSettings = new ArrayList();
        XmlPullParser xmlPullParser = Xml.newPullParser();

        try {
            LinkedList lastTag = new LinkedList();
            ClimateSchedule timerSettingsHolder = null;
            xmlPullParser.setInput(new StringReader(xmlStr));
            int eventType = xmlPullParser.getEventType();

            while(eventType != 1) {
               String name = xmlPullParser.getName();
               if(eventType == 2) {
                    if(name.equals("e-ML")) {
                        lastTag.add("e-ML");
                    } else if(name.equals("ErrorPreACTimerSettings")) {
                        lastTag.add("ErrorPreACTimerSettings");
                    } else if(name.equals("ErrorOneTime")) {
                        lastTag.add("ErrorOneTime");
                    } else if(name.equals("ErrorRepetition")) {
                        lastTag.add("ErrorRepetition");
                    } else if(name.equals("PreACTimerSetting")) {
                        // The type is taken from the enclosing wrapper before PreACTimerSetting is
                        // pushed: 1 under ErrorOneTime, 2 under ErrorRepetition, and otherwise it
                        // stays at 0.
                        timerSettingsHolder = new ClimateSchedule(ResultState.ERROR);
                        // getLast on an empty stack throws NoSuchElementException, so a
                        // PreACTimerSetting outside every wrapper fails the whole parse.
                        if(((String)lastTag.getLast()).equals("ErrorOneTime")) {
                            timerSettingsHolder.getErrorInfo().setType(1);
                        } else if(((String)lastTag.getLast()).equals("ErrorRepetition")) {
                            timerSettingsHolder.getErrorInfo().setType(2);
                        }

                        lastTag.add("PreACTimerSetting");
                    }

                    if(lastTag.size() > 0 && lastTag.getLast().equals("PreACTimerSetting")) {
                        if(name.equals("TimerSettingID")) {
                            timerSettingsHolder.setTime(xmlPullParser.nextText());
                        } else if(name.equals("CompletionDateTime")) {
                            timerSettingsHolder.setDate(xmlPullParser.nextText());
                        } else if(name.equals("RepetitionID")) {
                            timerSettingsHolder.setEncoded(xmlPullParser.nextText());
                        } else if(name.equals("ErrorCode")) {
                            // RegisteredBy is not read in this variant. ErrorCode is read only
                            // while PreACTimerSetting is innermost.
                            timerSettingsHolder.getErrorInfo().setCode(xmlPullParser.nextText());
                        }
                    }
                }

                if(eventType == 3) {
                    if(name.equals("e-ML")) {
                        lastTag.remove("e-ML");
                    } else if(name.equals("ErrorPreACTimerSettings")) {
                        lastTag.remove("ErrorPreACTimerSettings");
                    } else if(name.equals("ErrorOneTime")) {
                        lastTag.remove("ErrorOneTime");
                    } else if(name.equals("ErrorRepetition")) {
                        lastTag.remove("ErrorRepetition");
                    } else if(name.equals("PreACTimerSetting")) {
                        lastTag.remove("PreACTimerSetting");
                        timerSettingsHolder.parseEncoded();
                        // Entries are added in document order, so one-time and repetition errors
                        // may be mixed within the list.
                        timerSettings.add(timerSettingsHolder);
                    }
                }

                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            AppLog.logError("EVPHV_UI", className, e);
            throw new XmlParserException(this);
        }

        AppLog.logInfo("EVPHV_UI", className + ".parseAirConTimerError <<<----------");
        return timerSettings;
    }
}
