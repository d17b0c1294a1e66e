/*
 * Supplies the Parcelable factory that SrvSetInfoRecord.CREATOR exposes, building each record from
 * a Parcel and sizing typed arrays of it.
 */
package com.melneren.evphv.common.record;

import android.os.Parcel;
import android.os.Parcelable;

class SrvSetInfoRecordCreator  implements Parcelable.Creator {
    /* ========== インスタンスメソッドエリア ========== */
    @Override
    public SrvSetInfoRecord createFromParcel(Parcel pIn) {
        return new SrvSetInfoRecord(pIn);
	}

    @Override
    public SrvSetInfoRecord[] newArray(int pSize) {
        return new SrvSetInfoRecord[pSize];
	}
}
