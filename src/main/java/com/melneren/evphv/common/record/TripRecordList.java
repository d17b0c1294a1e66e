/*
 * Parses a binary trip blob into a list of TripRecord entries and stamps the result with the
 * current UTC date string; the no-arg constructor instead starts with an empty list for callers to
 * fill. getMaxTripNo scans the list for the highest sequence number, and dump forwards to each
 * record's dump. Code that reads the list casts each element to TripRecord.
 */
package com.melneren.evphv.common.record;

import com.melneren.evphv.common.generic.BaseRecord;
import com.melneren.evphv.common.generic.Utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TripRecordList extends BaseRecord {
	/* ========== インスタンス変数エリア ========== */
	private String canBtId = "";
	private String dateTime = "";
	private List tripRecordList = null;
	
	/* ========== インスタンスメソッドエリア ========== */
	public void dump(String pDTag) {
		for (int i = 0; i < tripRecordList.size(); i++) {
			((TripRecord)tripRecordList.get(i)).dump(pDTag);
		}
	}

	public String getCanBtId() {
		return canBtId;
	}

	public String getDateTime() {
		return dateTime;
	}

	@SuppressWarnings("unused")
    public int getMaxTripNo() {
		// Starts at 0, so an empty list, or one whose sequence numbers are all 0, gives 0.
		int wTrNo = 0;
		for (int i = 0; i < tripRecordList.size(); i++) {
			if (wTrNo < ((TripRecord)tripRecordList.get(i)).getEcoInfoSeqNum()) 
				wTrNo = ((TripRecord)tripRecordList.get(i)).getEcoInfoSeqNum();
		}
		return wTrNo;
    }

	public List getTripRecordList() {
		return tripRecordList;
	}

	public void setCanBtId(String pCanBtId) {
		canBtId = pCanBtId;
	}

	public void setDateTime(String pDateTime) {
		dateTime = pDateTime;
	}

	public void setTripRecordList(List pTripRecordList) {
		tripRecordList = pTripRecordList;
	}

	public TripRecordList() {
		setTripRecordList(new ArrayList());
	}

	@SuppressWarnings("unchecked")
	public TripRecordList(byte[] pData) {
		TripRecord tripRecord = null;
		TripRecordList wTripRecordList = this;
		List wPrvList = new ArrayList();
		
		int size = pData.length;
		ByteBuffer buffer = ByteBuffer.allocate(size);

		buffer.put(pData);
		// Rewinds after put so that reads start at the first byte of pData; input shorter than 2
		// bytes makes the header getChar below throw BufferUnderflowException.
		buffer.position(0);
		// skip the 2-byte header
		buffer.getChar();

		// each record: 2-byte seq no + 7-byte date + 184-byte eco data
		while ((buffer.position() + 193) <= pData.length) {
			// The loop guard keeps whole records only: a 390-byte input holds the 2-byte header
			// plus two 193-byte records, ending at position 388, and the 2 leftover bytes are
			// skipped.
			tripRecord = new TripRecord();

			// getChar reads two bytes big-endian (ByteBuffer's default order) as an unsigned value
			// from 0 to 65535, so the sequence number is never negative.
			tripRecord.setEcoInfoSeqNum(buffer.getChar());

			byte[] date = new byte[7];
			buffer.get(date);
			tripRecord.setEcoInfoDateTime(Utils.canBtDateToTscDate(date));
			
			byte[] data = new byte[184];
			buffer.get(data);
			tripRecord.setEcoInfoEcoData(Utils.bytesToHexString(data));
			wPrvList.add(tripRecord);
		}
		
		wTripRecordList.setTripRecordList(wPrvList);
		String dateTime = Utils.getUtcDateString();	
		wTripRecordList.setDateTime(dateTime);
	}


}
