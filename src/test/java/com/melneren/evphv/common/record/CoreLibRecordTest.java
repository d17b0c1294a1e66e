package com.melneren.evphv.common.record;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Records built from the command data of the adapter's upload frames (B2, B3). */
@RunWith(RobolectricTestRunner.class)
public class CoreLibRecordTest {

    private static final String CAN_BT_ID = "CANBT00000000001";

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    /** 0x01, the 16-byte id's length, the id: the 19 leading bytes every upload starts with. */
    private static void writeIdSegment(ByteArrayOutputStream out) {
        out.write(0x01);
        out.write(0x00);
        out.write(CAN_BT_ID.length());
        out.write(CAN_BT_ID.getBytes(), 0, CAN_BT_ID.length());
    }

    /** ACC-off upload (0x40): drive monitor (0x10, subtype skipped), charge info (0x11), trips (0x12). */
    @Test
    public void accOffSegmentsAreSplitByTheirCodes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeIdSegment(out);
        out.write(0x10);
        out.write(0x00);
        out.write(7 + 3);
        out.write(new byte[] { 9, 9, 9, 9, 9, 9, 9 }, 0, 7);
        out.write(new byte[] { 0x12, 0x34, (byte) 0xAB }, 0, 3);
        out.write(0x11);
        out.write(0x00);
        out.write(4);
        out.write(new byte[] { 0x01, 0x02, (byte) 0xFF, 0x0A }, 0, 4);
        out.write(0x12);
        out.write(0x00);
        out.write(193);
        out.write(0x00);
        out.write(0x05);
        out.write(new byte[] { 0x07, (byte) 0xDC, 0x0B, 0x01, 0x0D, 0x0A, 0x23 }, 0, 7);
        byte[] eco = new byte[184];
        Arrays.fill(eco, (byte) 0x11);
        out.write(eco, 0, eco.length);
        out.write(new byte[4], 0, 4);

        AccOffRecord record = new AccOffRecord(out.toByteArray());

        assertEquals("1234AB", record.getDriveMonitor());
        assertEquals("0102FF0A", record.getChgInfo());
        TripRecordList trips = record.getTripRecordList();
        assertEquals(1, trips.getTripRecordList().size());
        TripRecord trip = (TripRecord) trips.getTripRecordList().get(0);
        assertEquals(5, trip.getEcoInfoSeqNum());
        assertEquals("2012 11 01 T13:10:35", trip.getEcoInfoDateTime());
        assertEquals(repeat("11", 184), trip.getEcoInfoEcoData());
    }

    /** Latest-data answer (0x21): each field lands right-aligned in its 8-byte slot, all-FF fields fill it. */
    @Test
    public void chargeInfoFromLatestDataAnswerFillsItsSlots() {
        byte[] data = new byte[152];
        System.arraycopy(new byte[] { 0x01, 0x00, 0x10 }, 0, data, 0, 3);
        System.arraycopy(CAN_BT_ID.getBytes(), 0, data, 3, 16);
        data[30] = 0x01; // fast charge connect signal
        data[31] = (byte) 0xFF; // lid status: no value
        Arrays.fill(data, 131, 135, (byte) 0xFF); // time to full charge: no value
        data[135] = 0x02; // fast charge status

        AccOffRecord record = new AccOffRecord();
        record.setChgInfo(data);

        String hex = record.getChgInfo();
        assertEquals(CAN_BT_ID, record.getCanBtId());
        assertEquals(368, hex.length());
        assertEquals("0000000000000001", hex.substring(96 * 2, 104 * 2));
        assertEquals(repeat("FF", 8), hex.substring(104 * 2, 112 * 2));
        assertEquals(repeat("FF", 8), hex.substring(16 * 2, 24 * 2));
        assertEquals("0000000000000002", hex.substring(24 * 2, 32 * 2));
        assertEquals(repeat("FF", 8), hex.substring(64 * 2, 72 * 2));
        assertEquals(repeat("FF", 72), hex.substring(112 * 2));
    }
}
