/*
 * Builds the XML request bodies for pre-air-conditioning timer operations and returns each one as
 * a String. These operations are download, adding or replacing a one-time or repeating timer, and
 * removing by timer ID or by repetition ID. Every public method follows the same path. A new
 * serializer writes into a new StringWriter an e-ML root, then an Auth element holding a Region
 * attribute and the password as text, then a Common element with the application credentials, user
 * ID and VIN, then one operation-specific block. The writer's text is then returned. No per-call
 * state is kept on the instance; only the static log tag is shared. Any exception while writing is
 * logged and rethrown as AirConTimerXmlGeneratorException.
 */
package com.melneren.econnect.act.remoteclimate;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import com.melneren.econnect.generic.AppLog;

public class AirConTimerXmlGenerator {

	/**
	 * Holds the fully qualified class name, set once in the static block below. It prefixes every
	 * log line here and is also read by AirConTimerXmlGeneratorException.
	 */
	final static String logTag;

	static {
		logTag = AirConTimerXmlGenerator.class.getName();
	}

	public AirConTimerXmlGenerator() {
		AppLog.logInfo("EVPHV_UI", logTag + ".XmlGenerator ----------");
	}

	/**
	 * Writes one leaf element: an opening tag, the value as character data (the serializer escapes
	 * it), then the matching closing tag. The same namespace is passed to both tag calls because
	 * the serializer rejects an end tag whose namespace or name differs from the open one.
	 */
	private void writeElement(XmlSerializer s, String name, String value, String namespace) throws IOException {
		s.startTag(namespace, name);
		s.text(value);
		s.endTag(namespace, name);
	}

	/**
	 * The request has only the shared Auth and Common header followed by an empty
	 * PreACTimerSettings element; no timer data is sent.
	 */
	public String generateAirConTimerDownload(String userId, String password, String vin)
			throws AirConTimerXmlGeneratorException {
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerDownload ---------->>>");
		// Each call creates its own serializer and writer, so separate calls never share or append
		// to each other's output.
		XmlSerializer s = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		// NOTE: namespace は空文字にする
		final String namespace = "";

		// The try spans every serializer call, so a failure at any step, including setOutput, ends
		// in the catch and no partial string is returned.
		try {
			s.setOutput(writer);
			// Declares UTF-8 in the XML header. Passing null for standalone leaves that attribute
			// out of the declaration.
			s.startDocument("UTF-8", null);

			// This root is never closed with an explicit endTag; endDocument below closes it.
			s.startTag(namespace, "e-ML");

			s.startTag(namespace, "Auth");
			// The attribute must come straight after startTag and before text: the serializer
			// accepts attributes only while the start tag is still open.
			s.attribute(namespace, "Region", "JP");
			s.text(password);
			s.endTag(namespace, "Auth");

			s.startTag(namespace, "Common");
			writeElement(s, "ApplicationID", "YOUR_APPLICATION_ID", namespace);
			writeElement(s, "ApplicationPassword", "YOUR_APPLICATION_PASSWORD", namespace);
			writeElement(s, "UserId", userId, namespace);
			writeElement(s, "VIN", vin, namespace);
			s.endTag(namespace, "Common");

			writeElement(s, "PreACTimerSettings", "", namespace);

			// endDocument closes every tag still open, here the e-ML root, and flushes into
			// writer. The writer's contents are complete only after this call.
			s.endDocument();

		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logTag, e);
			// The original exception is only logged here; the thrown exception carries the
			// generator reference and no cause.
			throw new AirConTimerXmlGeneratorException(this);
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerDownload <<<----------");
		return writer.toString();
	}

	/**
	 * Wraps a single PreACTimerSetting inside AddOneTime inside AddPreACTimerSettings. sendData
	 * becomes its CompletionDateTime exactly as passed, because this class neither formats nor
	 * checks it.
	 */
	public String generateAirConTimerAddOneTime(String userId, String password, String vin, String sendData)
			throws AirConTimerXmlGeneratorException {
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerAddOneTime ---------->>>");
		XmlSerializer s = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		// NOTE: namespace は空文字にする
		final String namespace = "";

		try {
			s.setOutput(writer);
			s.startDocument("UTF-8", null);

			s.startTag(namespace, "e-ML");

			s.startTag(namespace, "Auth");
			s.attribute(namespace, "Region", "JP");
			s.text(password);
			s.endTag(namespace, "Auth");

			s.startTag(namespace, "Common");
			writeElement(s, "ApplicationID", "YOUR_APPLICATION_ID", namespace);
			writeElement(s, "ApplicationPassword", "YOUR_APPLICATION_PASSWORD", namespace);
			writeElement(s, "UserId", userId, namespace);
			writeElement(s, "VIN", vin, namespace);
			s.endTag(namespace, "Common");

			// This wrapper is opened explicitly and closed before endDocument, so the open/close
			// pairs must stay balanced if elements are added between them.
			s.startTag(namespace, "AddPreACTimerSettings");
			// -- AddOneTime groupStart
			s.startTag(namespace, "AddOneTime");

			// -- PreACTimerSetting groupStart
			s.startTag(namespace, "PreACTimerSetting");

			writeElement(s, "CompletionDateTime", sendData, namespace);

			// -- PreACTimerSetting groupEnd
			s.endTag(namespace, "PreACTimerSetting");

			// -- AddOneTime groupEnd
			s.endTag(namespace, "AddOneTime");

			s.endTag(namespace, "AddPreACTimerSettings");
			s.endDocument();
		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logTag, e);
			throw new AirConTimerXmlGeneratorException(this);
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerAddOneTime <<<----------");
		return writer.toString();
	}

	/**
	 * Uses the same AddPreACTimerSettings wrapper as the add case, but with a ReplaceOneTime
	 * group. Its single PreACTimerSetting names the existing TimerSettingID before the new
	 * CompletionDateTime.
	 */
	public String generateAirConTimerReplaceOneTime(String userId, String password, String vin, String timerSettingId,
			String sendData) throws AirConTimerXmlGeneratorException {
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerReplaceOneTime ---------->>>");
		XmlSerializer s = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		// NOTE: namespace は空文字にする
		final String namespace = "";

		try {
			s.setOutput(writer);
			s.startDocument("UTF-8", null);

			s.startTag(namespace, "e-ML");

			s.startTag(namespace, "Auth");
			s.attribute(namespace, "Region", "JP");
			s.text(password);
			s.endTag(namespace, "Auth");

			s.startTag(namespace, "Common");
			writeElement(s, "ApplicationID", "YOUR_APPLICATION_ID", namespace);
			writeElement(s, "ApplicationPassword", "YOUR_APPLICATION_PASSWORD", namespace);
			writeElement(s, "UserId", userId, namespace);
			writeElement(s, "VIN", vin, namespace);
			s.endTag(namespace, "Common");

			// -- 一回限りタイマ更新(登録) groupStart
			s.startTag(namespace, "AddPreACTimerSettings");
			// -- ReplaceOneTime groupStart
			s.startTag(namespace, "ReplaceOneTime");

			// -- PreACTimerSetting groupStart
			s.startTag(namespace, "PreACTimerSetting");

			writeElement(s, "TimerSettingID", timerSettingId, namespace);

			writeElement(s, "CompletionDateTime", sendData, namespace);

			// -- PreACTimerSetting groupEnd
			s.endTag(namespace, "PreACTimerSetting");

			// -- ReplaceOneTime groupEnd
			s.endTag(namespace, "ReplaceOneTime");

			// -- 一回限りタイマ更新(登録) groupEnd
			s.endTag(namespace, "AddPreACTimerSettings");
			s.endDocument();

		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logTag, e);
			throw new AirConTimerXmlGeneratorException(this);
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerReplaceOneTime <<<----------");
		return writer.toString();

	}

	/**
	 * Sends OldRepetitionID and NewRepetitionID, then one PreACTimerSetting per list entry, all
	 * inside ReplaceRepetition under AddPreACTimerSettings.
	 */
	public String generateAirConTimerReplaceRepetition(String userId, String password, String vin,
			String oldTimerSettingId, String newTimerSettingId, List timerSettingList)
			throws AirConTimerXmlGeneratorException {
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerReplaceRepetition ---------->>>");
		XmlSerializer s = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		// NOTE: namespace は空文字にする
		final String namespace = "";

		try {
			s.setOutput(writer);
			s.startDocument("UTF-8", null);

			s.startTag(namespace, "e-ML");

			s.startTag(namespace, "Auth");
			s.attribute(namespace, "Region", "JP");
			s.text(password);
			s.endTag(namespace, "Auth");

			s.startTag(namespace, "Common");
			writeElement(s, "ApplicationID", "YOUR_APPLICATION_ID", namespace);
			writeElement(s, "ApplicationPassword", "YOUR_APPLICATION_PASSWORD", namespace);
			writeElement(s, "UserId", userId, namespace);
			writeElement(s, "VIN", vin, namespace);
			s.endTag(namespace, "Common");

			// -- 繰り返しタイマ更新(登録) groupStart
			s.startTag(namespace, "AddPreACTimerSettings");
			// -- ReplaceRepetition groupStart
			s.startTag(namespace, "ReplaceRepetition");

			writeElement(s, "OldRepetitionID", oldTimerSettingId, namespace);
			writeElement(s, "NewRepetitionID", newTimerSettingId, namespace);

			// Entries are written in list order, so a two-entry list yields two PreACTimerSetting
			// blocks, the first holding entry 0. An empty list yields only the two repetition IDs.
			for (int i = 0; i < timerSettingList.size(); i++) {
				// -- PreACTimerSetting groupStart
				s.startTag(namespace, "PreACTimerSetting");

				// The list is raw, so each entry is cast here. A non-String entry throws
				// ClassCastException, which the catch turns into AirConTimerXmlGeneratorException.
				writeElement(s, "CompletionDateTime", (String) timerSettingList.get(i), namespace);

				// -- PreACTimerSetting groupEnd
				s.endTag(namespace, "PreACTimerSetting");
			}
			// -- ReplaceRepetition groupEnd
			s.endTag(namespace, "ReplaceRepetition");

			// -- 繰り返しタイマ更新(登録) groupEnd
			s.endTag(namespace, "AddPreACTimerSettings");
			s.endDocument();

		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logTag, e);
			throw new AirConTimerXmlGeneratorException(this);
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerReplaceRepetition <<<----------");
		return writer.toString();

	}

	/**
	 * Like the replace-repetition request, but with an AddRepetition group that has only
	 * NewRepetitionID, taken from timerSettingId, before the per-entry settings.
	 */
	public String generateAirConTimerAddRepetition(String userId, String password, String vin, String timerSettingId,
			List timerSettingList) throws AirConTimerXmlGeneratorException {
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerAddRepetition ---------->>>");
		XmlSerializer s = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		// NOTE: namespace は空文字にする
		final String namespace = "";

		try {
			s.setOutput(writer);
			s.startDocument("UTF-8", null);

			s.startTag(namespace, "e-ML");

			s.startTag(namespace, "Auth");
			s.attribute(namespace, "Region", "JP");
			s.text(password);
			s.endTag(namespace, "Auth");

			s.startTag(namespace, "Common");
			writeElement(s, "ApplicationID", "YOUR_APPLICATION_ID", namespace);
			writeElement(s, "ApplicationPassword", "YOUR_APPLICATION_PASSWORD", namespace);
			writeElement(s, "UserId", userId, namespace);
			writeElement(s, "VIN", vin, namespace);
			s.endTag(namespace, "Common");

			// -- 繰り返しタイマ更新(登録) groupStart
			s.startTag(namespace, "AddPreACTimerSettings");
			// -- AddRepetition groupStart
			s.startTag(namespace, "AddRepetition");

			writeElement(s, "NewRepetitionID", timerSettingId, namespace);

			for (int i = 0; i < timerSettingList.size(); i++) {
				// -- PreACTimerSetting groupStart
				s.startTag(namespace, "PreACTimerSetting");

				// Entries must be Strings, as in the replace case. A failed cast aborts the whole
				// document through the catch below.
				writeElement(s, "CompletionDateTime", (String) timerSettingList.get(i), namespace);

				// -- PreACTimerSetting groupEnd
				s.endTag(namespace, "PreACTimerSetting");
			}
			// -- AddRepetition groupEnd
			s.endTag(namespace, "AddRepetition");

			// -- 繰り返しタイマ更新(登録) groupEnd
			s.endTag(namespace, "AddPreACTimerSettings");
			s.endDocument();
		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logTag, e);
			throw new AirConTimerXmlGeneratorException(this);
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerAddRepetition <<<----------");
		return writer.toString();

	}

	/**
	 * Uses the RemovePreACTimerSettings wrapper with a RemoveByTimerSettingID group holding only
	 * the TimerSettingID; no completion time is sent.
	 */
	public String generateAirConTimerRemoveOneTime(String userId, String password, String vin, String timerSettingId)
			throws AirConTimerXmlGeneratorException {
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerRemoveOneTime ---------->>>");
		XmlSerializer s = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		// NOTE: namespace は空文字にする
		final String namespace = "";

		try {
			s.setOutput(writer);
			s.startDocument("UTF-8", null);

			s.startTag(namespace, "e-ML");

			s.startTag(namespace, "Auth");
			s.attribute(namespace, "Region", "JP");
			s.text(password);
			s.endTag(namespace, "Auth");

			s.startTag(namespace, "Common");
			writeElement(s, "ApplicationID", "YOUR_APPLICATION_ID", namespace);
			writeElement(s, "ApplicationPassword", "YOUR_APPLICATION_PASSWORD", namespace);
			writeElement(s, "UserId", userId, namespace);
			writeElement(s, "VIN", vin, namespace);
			s.endTag(namespace, "Common");

			// -- 一回限りタイマ削除 groupStart
			s.startTag(namespace, "RemovePreACTimerSettings");
			// -- RemoveByTimerSettingID groupStart
			s.startTag(namespace, "RemoveByTimerSettingID");

			writeElement(s, "TimerSettingID", timerSettingId, namespace);

			// -- RemoveByTimerSettingID groupEnd
			s.endTag(namespace, "RemoveByTimerSettingID");
			// -- 一回限りタイマ削除 groupEnd
			s.endTag(namespace, "RemovePreACTimerSettings");

			s.endDocument();
		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logTag, e);
			throw new AirConTimerXmlGeneratorException(this);
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerRemoveOneTime <<<----------");
		return writer.toString();

	}

	/**
	 * Same remove wrapper as the one-time removal, but the group is RemoveByRepetitionID and the
	 * key is RepetitionID instead of TimerSettingID.
	 */
	public String generateAirConTimerRemoveRepetition(String userId, String password, String vin, String repetitionId)
			throws AirConTimerXmlGeneratorException {
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerRemoveRepetition ---------->>>");
		XmlSerializer s = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		// NOTE: namespace は空文字にする
		final String namespace = "";

		try {
			s.setOutput(writer);
			s.startDocument("UTF-8", null);

			s.startTag(namespace, "e-ML");

			s.startTag(namespace, "Auth");
			s.attribute(namespace, "Region", "JP");
			s.text(password);
			s.endTag(namespace, "Auth");

			s.startTag(namespace, "Common");
			writeElement(s, "ApplicationID", "YOUR_APPLICATION_ID", namespace);
			writeElement(s, "ApplicationPassword", "YOUR_APPLICATION_PASSWORD", namespace);
			writeElement(s, "UserId", userId, namespace);
			writeElement(s, "VIN", vin, namespace);
			s.endTag(namespace, "Common");

			// -- 繰り返し空調タイマ削除 groupStart
			s.startTag(namespace, "RemovePreACTimerSettings");
			// -- RemoveByRepetitionID groupStart
			s.startTag(namespace, "RemoveByRepetitionID");

			writeElement(s, "RepetitionID", repetitionId, namespace);

			// -- RemoveByRepetitionID groupEnd
			s.endTag(namespace, "RemoveByRepetitionID");
			// -- 繰り返し空調タイマ削除 groupEnd
			s.endTag(namespace, "RemovePreACTimerSettings");

			s.endDocument();

		} catch (Exception e) {
			AppLog.logError("EVPHV_UI", logTag, e);
			throw new AirConTimerXmlGeneratorException(this);
		}
		AppLog.logInfo("EVPHV_UI", logTag + ".generateAirConTimerRemoveRepetition <<<----------");
		return writer.toString();
	}
}
