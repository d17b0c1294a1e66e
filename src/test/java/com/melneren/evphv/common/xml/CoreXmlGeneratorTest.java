/*
 * Checks that generateAccOffData writes the position in VehicleDataUp and the common block with
 * the user id. It must leave out DriveMonitor, ChargeInfo and TripList when the record only has
 * latitude and longitude.
 */
package com.melneren.evphv.common.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melneren.evphv.common.record.AccOffRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreXmlGeneratorTest {

  @Test
  public void accOffUploadLeavesOutSegmentsTheFrameDidNotHave() throws Exception {
    AccOffRecord record = new AccOffRecord();
    record.setPosLat("35.1");
    record.setPosLon("139.2");

    String xml = new XmlGenerator().generateAccOffData("user1", "A", record);

    // The record's unset date is written as an empty DateTime element.
    assertTrue(xml.contains("<VehicleDataUp><DateTime></DateTime><Position><Lat>35.1</Lat><Lon>139.2</Lon>"));
    assertTrue(xml.contains("<Common><ApplicationID>YOUR_APPLICATION_ID</ApplicationID>"
        + "<ApplicationPassword>YOUR_APPLICATION_PASSWORD</ApplicationPassword><UserId>user1</UserId></Common>"));
    assertFalse(xml.contains("DriveMonitor") || xml.contains("ChargeInfo") || xml.contains("TripList"));
  }
}
