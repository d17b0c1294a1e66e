package com.melneren.evphv.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.melneren.evphv.common.https.HttpsClientManagerUtils;
import com.melneren.evphv.common.record.AccOffRecord;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class CoreXmlGeneratorTest {

  /** Text of each element that holds text, by name (the last one wins). */
  private static Map<String, String> leaves(String xml) throws Exception {
    Map<String, String> map = new HashMap<>();
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(new StringReader(xml));
    String name = null;
    for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
      if (e == XmlPullParser.START_TAG) {
        name = parser.getName();
      } else if (e == XmlPullParser.TEXT) {
        map.put(name, parser.getText());
      }
    }
    return map;
  }

  @Test
  public void commandKeepsAuthOnOneLineSoANewAssertionIsSwappedIn() throws Exception {
    String xml = new XmlGenerator().generateAirConOff("user1", "OLD-ASSERTION", "VIN0001");
    // the swap only finds an Auth element written on one line
    String replaced = new HttpsClientManagerUtils().replaceSamlAssertion(xml, "NEW-ASSERTION");

    Map<String, String> leaves = leaves(replaced);
    assertEquals("NEW-ASSERTION", leaves.get("Auth"));
    assertEquals("user1", leaves.get("UserId"));
    assertEquals("VIN0001", leaves.get("VIN"));
    assertEquals("AirConOff", leaves.get("Command"));
  }

  @Test
  public void accOffUploadLeavesOutSegmentsTheFrameDidNotHave() throws Exception {
    AccOffRecord record = new AccOffRecord();
    record.setPosLat("35.1");
    record.setPosLon("139.2");

    String xml = new XmlGenerator().generateAccOffData("user1", "A", record);

    Map<String, String> leaves = leaves(xml);
    assertEquals("35.1", leaves.get("Lat"));
    assertEquals("139.2", leaves.get("Lon"));
    assertTrue(xml.contains("<VehicleDataUp>"));
    assertFalse(xml.contains("DriveMonitor") || xml.contains("ChargeInfo") || xml.contains("TripList"));
    assertFalse(leaves.containsKey("VIN"));
  }
}
