package com.melneren.evphv.common.smartgbook;

import android.util.Xml;

import com.melneren.evphv.common.generic.Log;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//XMLを解析
/**
 * Reads the data centre's SPML replies. They have the shape of the requests
 * SmartGBookXmlGenerator writes: an SPML root, then RESULT (CODE, DESCRIPTION) and the request's
 * own block, e.g.
 * <pre>
 * &lt;SPML&gt;&lt;RESULT&gt;&lt;CODE&gt;007000&lt;/CODE&gt;&lt;DESCRIPTION&gt;OK&lt;/DESCRIPTION&gt;&lt;/RESULT&gt;
 * &lt;SPTADR&gt;&lt;ADRTEL_01&gt;...&lt;/ADRTEL_01&gt;...&lt;ADREML_03&gt;...&lt;/ADREML_03&gt;&lt;/SPTADR&gt;&lt;/SPML&gt;
 * </pre>
 * A login reply carries the SAML assertion in AUTH/SAML_ASSERTION.
 */
public class SmartGBookXmlParser {

	private static final String CLASS_NAME = "SmartGBookXmlParser";

	public SmartGBookXmlParser() {
	}

	/**
	 * RESULT of a reply. Both values stay null when the reply has no RESULT.
	 */
	public class ResultElement {
		private String mCode = null;
		private String mDescription = null;

		public String getCode() {
			return mCode;
		}

		public String getDescription() {
			return mDescription;
		}
	}

	/**
	 * Reads CODE and DESCRIPTION inside RESULT.
	 */
	public ResultElement getResultElement(String xmlString) throws IOException, XmlPullParserException {
		Log.d("EVPHV_COMMON", CLASS_NAME + ":getResultElement ---------->>>");
		ResultElement result = new ResultElement();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			String section = "";
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (tag.equals("RESULT")) {
						section = tag;
					} else if (section.equals("RESULT") && tag.equals("CODE")) {
						result.mCode = parser.nextText();
					} else if (section.equals("RESULT") && tag.equals("DESCRIPTION")) {
						result.mDescription = parser.nextText();
					}
				} else if (eventType == XmlPullParser.END_TAG && tag.equals("RESULT")) {
					section = "";
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("EVPHV_COMMON", CLASS_NAME, e);
			throw e;
		}
		Log.d("EVPHV_COMMON", CLASS_NAME + ":getResultElement <<<----------");
		return result;
	}

	/**
	 * Reads the SAML assertion of a login reply (AUTH/SAML_ASSERTION). The assertion stays ""
	 * when the reply has none.
	 */
	public SmartGBookAuthenticationData parseAuthentication(String xmlString) throws IOException, XmlPullParserException {
		Log.d("EVPHV_COMMON", CLASS_NAME + ":parseAuthentication ---------->>>");
		SmartGBookAuthenticationData data = new SmartGBookAuthenticationData();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && parser.getName().equals("SAML_ASSERTION")) {
					data.setSamlAssertion(parser.nextText());
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("EVPHV_COMMON", CLASS_NAME, e);
			throw e;
		}
		Log.d("EVPHV_COMMON", CLASS_NAME + ":parseAuthentication <<<----------");
		return data;
	}

	/**
	 * Reads SPTADR: three phone numbers (ADRTEL_01..03) and three mail addresses
	 * (ADREML_01..03). Missing ones stay "".
	 */
	public SmartGBookSupportAddressData parseSupportAddress(String xmlString) throws IOException, XmlPullParserException {
		Log.d("EVPHV_COMMON", CLASS_NAME + ":parseSupportAddress ---------->>>");
		SmartGBookSupportAddressData data = new SmartGBookSupportAddressData();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("ADRTEL_01")) {
						data.setPhone01(parser.nextText());
					} else if (tag.equals("ADRTEL_02")) {
						data.setPhone02(parser.nextText());
					} else if (tag.equals("ADRTEL_03")) {
						data.setPhone03(parser.nextText());
					} else if (tag.equals("ADREML_01")) {
						data.setMail01(parser.nextText());
					} else if (tag.equals("ADREML_02")) {
						data.setMail02(parser.nextText());
					} else if (tag.equals("ADREML_03")) {
						data.setMail03(parser.nextText());
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("EVPHV_COMMON", CLASS_NAME, e);
			throw e;
		}
		Log.d("EVPHV_COMMON", CLASS_NAME + ":parseSupportAddress <<<----------");
		return data;
	}
}
