/*
 * Tests two Utils conversions: a seven-byte adapter date into the centre's text date, and bytes
 * into upper-case hex, whole or over a range.
 */
package com.melneren.evphv.common.generic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {
  @Test
  public void adapterDateBecomesCentreDate() {
    byte[] date = {0x07, (byte) 0xDC, 0x0B, 0x01, 0x0D, 0x0A, 0x23};
    assertEquals("2012 11 01 T13:10:35", Utils.canBtDateToTscDate(date));
  }

  @Test
  public void hexStringTakesAnExclusiveEnd() {
    byte[] buf = {(byte) 0xFF, 0x0A, (byte) 0xB2, 0x01};
    assertEquals("FF0AB201", Utils.bytesToHexString(buf));
    // Start 2, end 3 covers index 2 alone, so only "B2" comes out.
    assertEquals("B2", Utils.bytesToHexString(buf, 2, 3));
  }
}
