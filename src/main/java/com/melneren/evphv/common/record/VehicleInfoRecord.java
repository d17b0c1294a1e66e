/*
 * Carries a vehicle's identifying strings plus a list of SrvSetInfoRecord entries, and moves them
 * between processes as a Parcelable. writeToParcel emits the eight strings in a fixed order
 * followed by the typed list. readFromParcel, reached through CREATOR and the Parcel constructor,
 * reads them back in that same order and rebuilds the list with SrvSetInfoRecord.CREATOR. dump
 * logs each string with a numbered class-name prefix, then delegates to every list element.
 */
package com.melneren.evphv.common.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.melneren.evphv.common.generic.BaseRecord;
import com.melneren.evphv.common.generic.Log;

import java.util.ArrayList;
import java.util.List;

public class VehicleInfoRecord extends BaseRecord implements Parcelable {
    /* ========== クラス変数エリア ========== */
    private static final String CLASS_NAME = "VehicleInfoRecord";
    public static final Parcelable.Creator CREATOR = new VehicleInfoRecordCreator();

    /* ========== インスタンス変数エリア ========== */
    private String vin = "";
    private String carName = "";
    private String nickname = "";
    private String hardwareType = "";
    private String canBtSerialNumber = "";
    private String applicationKey = "";
    private String vehicleType = "";
    private String activatedFlag = "";
    /**
     * Created empty by the no-arg constructor and replaced by readFromParcel. writeTypedList and
     * dump treat its elements as SrvSetInfoRecord, and dump calls size() on it, so it must not be
     * null there.
     */
    List srvSetInfoRecordList = null;

    /* ========== インスタンスメソッドエリア ========== */
	@Override
	public int describeContents() {
		return 0;
	}

    public void dump(String pDTag) {
		Log.d(pDTag, CLASS_NAME + ".001." + vin);
		Log.d(pDTag, CLASS_NAME + ".002." + carName);
		Log.d(pDTag, CLASS_NAME + ".003." + nickname);
		Log.d(pDTag, CLASS_NAME + ".004." + hardwareType);
		Log.d(pDTag, CLASS_NAME + ".005." + canBtSerialNumber);
		Log.d(pDTag, CLASS_NAME + ".006." + applicationKey);
		Log.d(pDTag, CLASS_NAME + ".007." + vehicleType);
		Log.d(pDTag, CLASS_NAME + ".008." + activatedFlag);

        // Each element is cast to SrvSetInfoRecord, so a list holding any other type throws
        // ClassCastException here.
        for (int i = 0; i < srvSetInfoRecordList.size(); i++) {
            ((SrvSetInfoRecord) srvSetInfoRecordList.get(i)).dump(pDTag);
        }
	}
	
	public String getActivatedFlag() {
		return activatedFlag;
	}
	
	public String getApplicationKey() {
		return applicationKey;
	}
	
	public String getCanBtSerialNumber() {
		return canBtSerialNumber;
	}
	
	public String getCarName() {
		return carName;
	}
	
	public String getHardwareType() {
		return hardwareType;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	/**
	 * Returns the field itself rather than a copy, so changes the caller makes are seen later by
	 * writeToParcel and dump.
	 */
	public List getSrvSetInfoRecordList() {
		return srvSetInfoRecordList;
	}
	
	public String getVehicleType() {
		return vehicleType;
	}
	
	public String getVin() {
		return vin;
	}
	
    @SuppressWarnings("WeakerAccess")
    public VehicleInfoRecord() {
        srvSetInfoRecordList = new ArrayList();
    }
	
	public VehicleInfoRecord(Parcel pIn){
		readFromParcel(pIn);
	}
	
	/**
	 * The read sequence mirrors writeToParcel field for field. A new field must take the same
	 * position in both methods, or every later value shifts into the wrong field.
	 */
	public void readFromParcel(Parcel pIn) {
        vin = pIn.readString();
        carName = pIn.readString();
        nickname = pIn.readString();
        hardwareType = pIn.readString();
        canBtSerialNumber = pIn.readString();
        applicationKey = pIn.readString();
        vehicleType = pIn.readString();
        activatedFlag = pIn.readString();
        srvSetInfoRecordList = pIn.createTypedArrayList(SrvSetInfoRecord.CREATOR);
	}
	
	public void setActivatedFlag(String pActivatedFlag) {
        activatedFlag = pActivatedFlag;
	}
	
	public void setApplicationKey(String pApplicationKey) {
        applicationKey = pApplicationKey;
	}
	
	public void setCanBtSerialNumber(String pCanBtSerialNumber) {
        canBtSerialNumber = pCanBtSerialNumber;
	}
	
	public void setCarName(String pCarName) {
        carName = pCarName;
	}
	
	public void setHardwareType(String pHardwareType) {
        hardwareType = pHardwareType;
	}
	
	public void setNickname(String pNickname) {
        nickname = pNickname;
	}
	
	/**
	 * Stores the reference as given; writeToParcel and dump then use that same list object.
	 */
	public void setSrvSetInfoRecordList(List pSrvSetInfo) {
        srvSetInfoRecordList = pSrvSetInfo;
	}

    public void setVehicleType(String pVehicleType) {
        vehicleType = pVehicleType;
	}

    public void setVin(String pVin) {
        vin = pVin;
	}

	@Override
	public void writeToParcel(Parcel pOut, int pArg1) {
        pOut.writeString(vin);
        pOut.writeString(carName);
        pOut.writeString(nickname);
        pOut.writeString(hardwareType);
        pOut.writeString(canBtSerialNumber);
        pOut.writeString(applicationKey);
        pOut.writeString(vehicleType);
        pOut.writeString(activatedFlag);
        // Writes the list after all eight strings, matching the last read in readFromParcel.
        pOut.writeTypedList(srvSetInfoRecordList);
	}
}
