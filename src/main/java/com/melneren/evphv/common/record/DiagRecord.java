/*
 * Decodes a diagnostic record from a raw byte array. The constructor reads a history number and a
 * length-prefixed block of bytes at fixed offsets, and passes that block to
 * Utils.bytesToHexString. canBtId and the four position strings are not taken from the bytes: they
 * stay null or empty until their setters are called. dump writes every field to Log.d under the
 * caller's tag.
 */
package com.melneren.evphv.common.record;

import com.melneren.evphv.common.generic.BaseRecord;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DiagRecord extends BaseRecord {
	String canBtId = null;
	private int diagHistoryNo = 0;
	private String remoteDtcData = "";
	private String posLat = "";
	private String posLon = "";
	private String posDateTime = "";
	private String posAccuracy = "";

	/**
	 * The record must hold at least 24 bytes: 19 skipped, one more skipped, two for the length and
	 * two for the history number. A shorter array makes getChar throw BufferUnderflowException.
	 */
	public DiagRecord(byte[] aRecord) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(aRecord.length);
		byteBuffer.put(aRecord);
		((Buffer) byteBuffer).position(19);
		// skip one byte
		byteBuffer.get();
		// the length field counts the two bytes of the history number as well
		int localDatalength = byteBuffer.getChar()-2;
		this.diagHistoryNo = byteBuffer.getChar();
		// If fewer bytes remain than the length declares, the block is not read at all, and
		// remoteDtcData keeps its empty-string default.
		if (localDatalength <= (aRecord.length - byteBuffer.position())){
			byte[] tmp =  new byte[localDatalength];
			byteBuffer.get(tmp);
			this.remoteDtcData = Utils.bytesToHexString(tmp);
		}
	}

	public void dump( String tag ) {
		if ( canBtId != null ) {
			Log.d( tag, "canBtId = [" + canBtId + "] " );
		} else {
			Log.d( tag, "canBtId = [" + null + "] " );
		}
		Log.d( tag, "posLat = [" + posLat + "] " );
		Log.d( tag, "posLon = [" + posLon + "] " );
		Log.d( tag, "posDateTime = [" + posDateTime + "] " );
		Log.d( tag, "posAccuracy = [" + posAccuracy + "] " );
		Log.d(tag, "diagHistoryNo = [" + diagHistoryNo + "] ");
		Log.d(tag, "remoteDtcData = [" + this.remoteDtcData + "] ");

	}

	public String getCanBtId() {
		return canBtId;
	}
	public int getDiagHistoryNo() {
		return diagHistoryNo;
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
	public String getRemoteDtcData() {
		return this.remoteDtcData;
	}
	public void setCanBtId(String canBtId) {
		this.canBtId = canBtId;
	}

	public void setDiagHistoryNo(int diagHistoryNo){
		this.diagHistoryNo = diagHistoryNo;
	}

	public void setPosAccuracy(String posAccuracy) {
		this.posAccuracy = posAccuracy;
	}
	public void setPosDateTime(String posDateTime) {
		this.posDateTime = posDateTime;
	}
	public void setPosLat(String posLat) {
		this.posLat = posLat;
	}
	public void setPosLon(String posLon) {
		this.posLon = posLon;
	}

	public void setRemoteDtcData(String data){
		this.remoteDtcData = data;
	}

}
