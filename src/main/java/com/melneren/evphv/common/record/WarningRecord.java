/*
 * Decodes a binary warning message into a history number and a hex string of its payload. The
 * position and vehicle-id fields are left for callers to fill through setters. The byte[]
 * constructor is the only way to build one, and dump logs every field, printing canBtId as [null]
 * when it is unset.
 */
package com.melneren.evphv.common.record;

import com.melneren.evphv.common.generic.BaseRecord;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.Utils;

import java.nio.ByteBuffer;

public class WarningRecord extends BaseRecord {
    /* ========== インスタンス変数エリア ========== */
    String canBtId = null;
    private int warningHistoryNo = 0;
    private String remoteWarningData = "";
    private String posLat = "";
    private String posLon = "";
    private String posDateTime = "";
    private String posAccuracy = "";

    public String getCanBtId() {
        return canBtId;
    }

    public String getPosAccuracy() {
        return posAccuracy;
    }

    public String getPosDateTime() {
        return posDateTime;
    }

    public String getPosLat() {
        return posLat;
    }

    public String getPosLon() {
        return posLon;
    }

    public String getRemoteWarningData() {
        return remoteWarningData;
    }

    public int getWarningHistoryNo() {
        return warningHistoryNo;
    }

    public void setCanBtId(String pCanBtId) {
        canBtId = pCanBtId;
    }

    public void setPosAccuracy(String pPosAccuracy) {
        posAccuracy = pPosAccuracy;
    }

    public void setPosDateTime(String pPosDateTime) {
        posDateTime = pPosDateTime;
    }

    public void setPosLat(String pPosLat) {
        posLat = pPosLat;
    }

    public void setPosLon(String pPosLon) {
        posLon = pPosLon;
    }

    public void setRemoteWarningData(String pRemoteWarningData) {
        remoteWarningData = pRemoteWarningData;
    }

    public void setWarningHistoryNo(int pWarningHistoryNo) {
        warningHistoryNo = pWarningHistoryNo;
    }

    public WarningRecord(byte[] pData) {
        int wDataSize,size = pData.length;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.put(pData);

        // Needs at least 24 bytes: 19 leading bytes plus the 1-byte skip, the 2-byte length and
        // the 2-byte number read below. Shorter input leaves every field at its default.
        if (size >= 19 + 1 + 2 + 2) {
            buffer.position(19);
            buffer.get(); // skip 1 byte
            // Subtracting 2 turns the length field into the payload size: a length of 10 gives 8
            // payload bytes, while 0 or 1 gives a negative size that the bounds check rejects.
            wDataSize = buffer.getChar() - 2; //dataSize
            warningHistoryNo = buffer.getChar(); //sequential number
            // Rejects payload sizes that would run past the end of pData, so a short or corrupt
            // length leaves remoteWarningData empty instead of throwing BufferUnderflowException;
            // the history number is still kept. With 30 input bytes the position is 24 here, so
            // sizes up to 6 pass.
            if (wDataSize >= 0 && wDataSize <= (pData.length - buffer.position())) {
                byte[] warningData = new byte[wDataSize];
                buffer.get(warningData);
                remoteWarningData = Utils.bytesToHexString(warningData);
            }
        }
    }

    public void dump(String pDTag) {
        if(canBtId != null)	Log.d(pDTag, "canBtId = [" + canBtId + "] ");
        else	Log.d(pDTag, "canBtId = [null] " );

        Log.d(pDTag, "posLat = [" + posLat + "] ");
        Log.d(pDTag, "posLon = [" + posLon + "] ");
        Log.d(pDTag, "posDateTime = [" + posDateTime + "] ");
        Log.d(pDTag, "posAccuracy = [" + posAccuracy + "] ");
        Log.d(pDTag, "warningHistoryNo = [" + warningHistoryNo + "] ");
        Log.d(pDTag, "remoteWarningData = [" + remoteWarningData + "] ");
    }
}
