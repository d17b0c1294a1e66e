/*
 * Builds request bodies in XML, each with an SPML root, and returns them as strings, using the
 * platform's pull-parser serializer over an in-memory writer. Each public generator works on its
 * own: it makes a new serializer and writer, writes a fixed tag tree with the caller's values in a
 * few elements, closes the document and returns the writer's text. The two support-address
 * generators share a COMMON block carrying user ID and password, and the update variant adds an
 * SPTADR block read from a SmartGBookSupportAddressData. One helper writes each leaf element, and
 * the constructor compares the class that called it with a fixed list of class names.
 */
package com.melneren.evphv.common.smartgbook;

import android.util.Xml;

import com.melneren.evphv.common.generic.Log;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

//XMLを作成
public class SmartGBookXmlGenerator {

	/**
	 * Prefix for every debug and error log line written here.
	 */
	private static final String CLASS_NAME = "SmartGBookXmlGenerator";
	/**
	 * Raw list of fully qualified class names, filled once by the static block below when the
	 * class loads; the constructor compares its caller against these entries.
	 */
	private static List PERMISSION_CLASS_NAME = new ArrayList();
	static {
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.CertificationManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.HttpsConnectionManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.LatestDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.RealDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.RemoteDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.SettingManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.SmartGBookLinkManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.service.BluetoothService");
	}

	public SmartGBookXmlGenerator() {
		//呼び出し元クラスが許可リストにあるか確認（結果は未使用）
		StackTraceElement[] ste = new Throwable().getStackTrace();
		// Index 0 is this constructor's own frame, so index 1 is the method that called new.
		StackTraceElement element = ste[1];
		for (int i = 0; i < PERMISSION_CLASS_NAME.size(); i++) {
			// Stops at the first exact match of the caller's fully qualified class name.
			if (element.getClassName().equals(PERMISSION_CLASS_NAME.get(i))) return;
		}
	}

	/**
	 * Writes one leaf element holding text; every caller in this class passes an empty namespace,
	 * so elements are written without a prefix.
	 */
	private void addTag(XmlSerializer serializer, String name, String text, String namespace)
			throws IOException {
		serializer.startTag(namespace, name);
		serializer.text(text);
		serializer.endTag(namespace, name);
	}

	/**
	 * Writes only the COMMON block with the credentials, leaving language, version and the three
	 * device fields as elements with empty text.
	 */
	public String generateSupportAddressRead(String id, String password)  throws IOException{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":generateSupportAddressRead ---------->>>");
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Declares UTF-8 encoding; the null second argument leaves out the standalone
			// attribute.
			serializer.startDocument("utf-8", null);
			serializer.startTag("", "SPML");
				serializer.startTag("", "COMMON");
					addTag(serializer, "LANG", "", "");
					addTag(serializer, "VERSION", "", "");
					serializer.startTag("", "DEVICE");
						addTag(serializer, "SERIAL_NO", "", "");
						addTag(serializer, "TEL_NO", "", "");
						addTag(serializer, "TYPE", "", "");
					serializer.endTag("", "DEVICE");
					serializer.startTag("", "USER");
						addTag(serializer, "USER_ID", id, "");
						addTag(serializer, "PASSWORD", password, "");
					serializer.endTag("", "USER");
				serializer.endTag("", "COMMON");
			serializer.endTag("", "SPML");
			serializer.endDocument();
			Log.d("EVPHV_COMMON", CLASS_NAME + ":generateSupportAddressRead <<<----------");
			Log.d("EVPHV_COMMON", CLASS_NAME + ":<<<Return");
			// endDocument has closed the tags and flushed the output to the writer, so this string
			// holds the whole document.
			return writer.toString();
		}
		catch (Exception e) {
			// Logs the failure and rethrows the same exception, so callers still receive the
			// original IOException or runtime error.
			Log.e("EVPHV_COMMON", CLASS_NAME, e);
			throw e;
		}

	}

	/**
	 * Writes the same COMMON block as the read request, then SPTADR with the three phone numbers
	 * followed by the three mail addresses; supportAddressData must not be null, because its
	 * getters are called directly.
	 */
	public String generateSupportAddressUpdate(String id, String password, SmartGBookSupportAddressData supportAddressData)  throws IOException{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":generateSupportAddressUpdate ---------->>>");
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", null);
			serializer.startTag("", "SPML");
				serializer.startTag("", "COMMON");
					addTag(serializer, "LANG", "", "");
					addTag(serializer, "VERSION", "", "");
					serializer.startTag("", "DEVICE");
						addTag(serializer, "SERIAL_NO", "", "");
						addTag(serializer, "TEL_NO", "", "");
						addTag(serializer, "TYPE", "", "");
					serializer.endTag("", "DEVICE");
					serializer.startTag("", "USER");
						addTag(serializer, "USER_ID", id, "");
						addTag(serializer, "PASSWORD", password, "");
					serializer.endTag("", "USER");
				serializer.endTag("", "COMMON");
				serializer.startTag("", "SPTADR");
					// Values are written as stored, so a data object whose setters were never
					// called gives empty strings, since its fields start as "".
					addTag(serializer, "ADRTEL_01", supportAddressData.getPhone01(), "");
					addTag(serializer, "ADRTEL_02", supportAddressData.getPhone02(), "");
					addTag(serializer, "ADRTEL_03", supportAddressData.getPhone03(), "");
					addTag(serializer, "ADREML_01", supportAddressData.getMail01(), "");
					addTag(serializer, "ADREML_02", supportAddressData.getMail02(), "");
					addTag(serializer, "ADREML_03", supportAddressData.getMail03(), "");
				serializer.endTag("", "SPTADR");
			serializer.endTag("", "SPML");
			serializer.endDocument();
			Log.d("EVPHV_COMMON", CLASS_NAME + ":generateSupportAddressUpdate <<<----------");
			Log.d("EVPHV_COMMON", CLASS_NAME + ":<<<Return");
			return writer.toString();
		}
		catch (Exception e) {
			Log.e("EVPHV_COMMON", CLASS_NAME, e);
			throw e;
		}

	}

	/**
	 * Writes an empty COMMON element and one GMEMORYDATASET entry whose column number is fixed at
	 * 001, filling title, coordinates, address and telephone from the arguments and leaving text,
	 * ADID and the three genre IDs empty.
	 */
	public String generatorGMemoryUpdate(String licenseCode, String licenseCode1, String title, String lat, String lon, String address, String telephone)  throws IOException{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":generatorGMemoryUpdate ---------->>>");
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", null);
			serializer.startTag("", "SPML");
				addTag(serializer, "COMMON", "", "");
				serializer.startTag("", "GMEMORYDATASET");
					addTag(serializer, "COL_NO", "001", "");
					addTag(serializer, "TITLE", title, "");
					addTag(serializer, "TEXT", "", "");
					// lat and lon are written as the strings given; no number format is checked or
					// converted here.
					addTag(serializer, "LAT", lat, "");
					addTag(serializer, "LON", lon, "");
					addTag(serializer, "ADID", "", "");
					addTag(serializer, "ADDRESS", address, "");
					addTag(serializer, "TELEPHONE", telephone, "");
					addTag(serializer, "GENRE_LARGE_ID", "", "");
					addTag(serializer, "GENRE_MIDDLE_ID", "", "");
					addTag(serializer, "GENRE_SMALL_ID", "", "");
				serializer.endTag("", "GMEMORYDATASET");
			serializer.endTag("", "SPML");
			serializer.endDocument();
			Log.d("EVPHV_COMMON", CLASS_NAME + ":generatorGMemoryUpdate <<<----------");
			Log.d("EVPHV_COMMON", CLASS_NAME + ":<<<Return:" + writer.toString());
			return writer.toString();
		}
		catch (Exception e) {
			Log.e("EVPHV_COMMON", CLASS_NAME, e);
			throw e;
		}
	}

}
