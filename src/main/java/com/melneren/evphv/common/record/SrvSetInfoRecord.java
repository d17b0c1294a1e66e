/*
 * Holds one type/value string pair that can travel between processes as a Parcelable.
 * writeToParcel writes type and then value, and readFromParcel reads them back in that same order.
 * CREATOR rebuilds instances through the Parcel constructor, and dump logs both fields under a tag
 * the caller gives.
 */
package com.melneren.evphv.common.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.melneren.evphv.common.generic.BaseRecord;
import com.melneren.evphv.common.generic.Log;

public class SrvSetInfoRecord extends BaseRecord implements Parcelable {
    /* ========== クラス変数エリア ========== */
    private static final String CLASS_NAME = "SrvSetInfoRecord";
    public static final Parcelable.Creator CREATOR = new SrvSetInfoRecordCreator();

    /* ========== インスタンス変数エリア ========== */
    String type = "";
    String value = "";

    /* ========== インスタンスメソッドエリア ========== */
	@Override
	public int describeContents() {
		return 0;
	}

	public void dump(String pDTag) {
		Log.d(pDTag, CLASS_NAME + ".001." + type);
		Log.d(pDTag, CLASS_NAME + ".002." + value);
	}

    public String getType() {
		return type;
    }

    public String getValue() {
		return value;
    }

    @SuppressWarnings("WeakerAccess")
    public SrvSetInfoRecord() {
	}

	public SrvSetInfoRecord(Parcel pIn){
		readFromParcel(pIn);
	}

	/**
	 * The read order must match writeToParcel exactly (type, then value), or the two fields come
	 * out swapped on the receiving side.
	 */
	public void readFromParcel(Parcel pIn) {
        type = pIn.readString();
        value = pIn.readString();
	}

    public void setType(String pType) {
		type = pType;
	}

    public void setValue(String pValue) {
		value = pValue;
	}

	@Override
	public void writeToParcel(Parcel pOut, int pArg1) {
        pOut.writeString(type);
        pOut.writeString(value);
	}
}
