/*
 * Builds an air-con-off command with XmlGenerator and swaps in a new assertion with
 * HttpsClientManagerUtils.replaceSamlAssertion. It then parses the result with a pull parser to
 * check that only the Auth text changed.
 */
package com.melneren.evphv.common.https;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import com.melneren.evphv.common.xml.XmlGenerator;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** XmlGenerator's envelope as HttpsClientManagerUtils rewrites it after a new login. */
@RunWith(RobolectricTestRunner.class)
public class CoreXmlSamlSwapTest {

  @Test
  public void commandKeepsAuthOnOneLineSoANewAssertionIsSwappedIn() throws Exception {
    String xml = new XmlGenerator().generateAirConOff("user1", "OLD-ASSERTION", "VIN0001");

    // the swap only finds an Auth element written on one line
    String replaced = new HttpsClientManagerUtils().replaceSamlAssertion(xml, "NEW-ASSERTION");

    // Each text event is keyed by the most recent start tag, so this holds only while the XML has
    // no text between tags.
    Map<String, String> texts = new HashMap<>();
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(new StringReader(replaced));
    String name = null;
    for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
      if (e == XmlPullParser.START_TAG) {
        name = parser.getName();
      } else if (e == XmlPullParser.TEXT) {
        texts.put(name, parser.getText());
      }
    }
    assertEquals("NEW-ASSERTION", texts.get("Auth"));
    assertEquals("user1", texts.get("UserId"));
    assertEquals("VIN0001", texts.get("VIN"));
    assertEquals("AirConOff", texts.get("Command"));
  }
}
