/*
 * Supplies the Parcelable factory behind VehicleInfoRecord.CREATOR, rebuilding a record from a
 * Parcel through its Parcel constructor and allocating typed arrays of the requested size.
 */
package com.melneren.evphv.common.record;

import android.os.Parcel;
import android.os.Parcelable;

class VehicleInfoRecordCreator  implements Parcelable.Creator {
    /* ========== インスタンスメソッドエリア ========== */
    @Override
    public VehicleInfoRecord createFromParcel(Parcel pIn) {
        return new VehicleInfoRecord(pIn);
	}

    @Override
    public VehicleInfoRecord[] newArray(int pSize) {
        return new VehicleInfoRecord[pSize];
	}
}
