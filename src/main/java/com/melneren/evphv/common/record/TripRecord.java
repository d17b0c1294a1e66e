/*
 * Plain holder for one trip entry: a sequence number, a date-time string and the eco data as a
 * string. Callers such as the TripRecordList byte parser set these fields, and the getters read
 * them back. dump logs the three values in that order, each prefixed with the class name and a
 * running index.
 */
package com.melneren.evphv.common.record;

import com.melneren.evphv.common.generic.BaseRecord;
import com.melneren.evphv.common.generic.Log;

public class TripRecord extends BaseRecord {
	/* ========== クラス変数エリア ========== */
	@SuppressWarnings("unused")
	private static final String CLASS_NAME = "TripRecord";

	/* ========== インスタンス変数エリア ========== */
	private int ecoInfoSeqNum = 0;
	private String ecoInfoDateTime = "";
	private String ecoInfoEcoData = "";

	/* ========== インスタンスメソッドエリア ========== */
	public void dump(String pDTag) {
		Log.d(pDTag, CLASS_NAME + ".001." + ecoInfoSeqNum);
		Log.d(pDTag, CLASS_NAME + ".002." + ecoInfoDateTime);
		Log.d(pDTag, CLASS_NAME + ".003." + ecoInfoEcoData);
	}

	public String getEcoInfoDateTime() {
		return ecoInfoDateTime;
	}

	public String getEcoInfoEcoData() {
		return ecoInfoEcoData;
	}

	public int getEcoInfoSeqNum() {
		return ecoInfoSeqNum;
	}

	public void setEcoInfoDateTime(String pEcoInfoDateTime) {
		ecoInfoDateTime = pEcoInfoDateTime;
	}

	public void setEcoInfoEcoData(String pEcoInfoEcoData) {
		ecoInfoEcoData = pEcoInfoEcoData;
	}

	public void setEcoInfoSeqNum(int pEcoInfoSeqNum) {
		ecoInfoSeqNum = pEcoInfoSeqNum;
	}
}
