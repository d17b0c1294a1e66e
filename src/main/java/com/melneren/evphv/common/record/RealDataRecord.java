/*
 * Splits a fixed 44-byte vehicle-state record into one raw byte array per signal, and exposes
 * those arrays by name. The constructor reads the fields strictly in wire order through a single
 * ByteBuffer cursor, so each read starts where the previous one ended, and stores each slice
 * through its private setter. getValue maps a signal name to the matching private getter, and dump
 * logs every array. No bytes are converted to numbers here; callers get the raw slices.
 */
package com.melneren.evphv.common.record;

import com.melneren.evphv.common.generic.BaseRecord;
import com.melneren.evphv.common.generic.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Every field holds the exact slice read from the record, or null when the no-argument constructor
 * was used.
 */
public class RealDataRecord extends BaseRecord {
	/**
	 * Byte widths in record order: 1, 1, 4 for vehicleSpeed, then single bytes up to
	 * transmissionInformation.
	 */
	private byte[] vehicleSpeedPulseSignalIntegratedValue;
	private byte[] vehicleSpeedStatusFlag;
	private byte[] vehicleSpeed;
	private byte[] igSwSignal;
	private byte[] accSwsignal;
	private byte[] driversSeatCourtesySwSignal;
	private byte[] passengersSeatCourtesySwSignal;
	private byte[] rearRightSideCourtesySwSignal;
	private byte[] rearLeftSideCourtesySwSignal;
	private byte[] backDoorCourtesySwSignal;
	private byte[] driversSeatbeltSwSignal;
	private byte[] parkingBrakeSwSignal;
	private byte[] engineTypeInformation1;
	private byte[] engineTypeInformation2;
	private byte[] engineTypeInformation3;
	private byte[] engineTypeInformation4;
	private byte[] hvFlag;
	private byte[] transmissionInformation;
	/**
	 * engineRpmData and fuelConsumption are 4 bytes each; engFail between them is 1 byte.
	 */
	private byte[] engineRpmData;
	private byte[] engFail;
	private byte[] fuelConsumption;
	private byte[] ectPowerIndicator;
	private byte[] shiftPositionPSignal;
	private byte[] shiftPositionRSignal;
	private byte[] shiftPositionNSignal;
	private byte[] sportsModeIndicator;
	private byte[] shiftPositionDSignal;
	private byte[] shiftPositionBSignal;
	private byte[] ecoModeIndicator;
	/**
	 * acceleratorPedalAngle and ecoZoneIndicatorLevel are 2 bytes each; the rest are 1 byte.
	 */
	private byte[] acceleratorPedalAngle;
	private byte[] evModeMessage;
	private byte[] ecologyLampIndicatorStatus;
	private byte[] ecoZoneIndicatorLevel;

	/**
	 * Leaves every signal null. getValue then returns null for any known name, and dump prints
	 * null for each field.
	 */
	public RealDataRecord() {
	}

	/**
	 * The widths add up to 44 bytes, and each get(byte[]) throws BufferUnderflowException if fewer
	 * bytes remain, so a shorter array fails partway through. Any bytes after offset 43 are
	 * ignored. The order of the reads below is the layout, so inserting, removing or resizing one
	 * read shifts every later field.
	 */
	public RealDataRecord(byte[] aRecord) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(aRecord.length);
		byteBuffer.put(aRecord);
		((Buffer) byteBuffer).position(0);

		// A fresh array is allocated for each field because the setters keep the array itself;
		// reusing one array would make several fields share the same bytes.
		byte[] tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setVehicleSpeedPulseSignalIntegratedValue(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setVehicleSpeedStatusFlag(tmp);

		// Offsets 2 to 5 hold vehicleSpeed.
		tmp =  new byte[4];
		byteBuffer.get(tmp);
		this.setVehicleSpeed(tmp);

		// Offsets 6 to 14 are nine single-byte switch signals, from igSwSignal to
		// parkingBrakeSwSignal.
		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setIgSwSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setAccSwsignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setDriversSeatCourtesySwSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setPassengersSeatCourtesySwSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setRearRightSideCourtesySwSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setRearLeftSideCourtesySwSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setBackDoorCourtesySwSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setDriversSeatbeltSwSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setParkingBrakeSwSignal(tmp);

		// Offsets 15 to 18 are the four engine type bytes.
		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setEngineTypeInformation1(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setEngineTypeInformation2(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setEngineTypeInformation3(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setEngineTypeInformation4(tmp);

		// hvFlag sits at offset 19 and transmissionInformation at offset 20.
		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setHvFlag(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setTransmissionInformation(tmp);

		// engineRpmData covers offsets 21 to 24.
		tmp =  new byte[4];
		byteBuffer.get(tmp);
		this.setEngineRpmData(tmp);

		// engFail is offset 25, and fuelConsumption follows at offsets 26 to 29.
		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setEngFail(tmp);

		tmp =  new byte[4];
		byteBuffer.get(tmp);
		this.setFuelConsumption(tmp);

		// Offsets 30 to 37 are eight single-byte indicator and shift-position signals.
		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setEctPowerIndicator(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setShiftPositionPSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setShiftPositionRSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setShiftPositionNSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setSportsModeIndicator(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setShiftPositionDSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setShiftPositionBSignal(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setEcoModeIndicator(tmp);

		// acceleratorPedalAngle covers offsets 38 and 39.
		tmp =  new byte[2];
		byteBuffer.get(tmp);
		this.setAcceleratorPedalAngle(tmp);

		// evModeMessage is offset 40 and ecologyLampIndicatorStatus is offset 41.
		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setEvModeMessage(tmp);

		tmp =  new byte[1];
		byteBuffer.get(tmp);
		this.setEcologyLampIndicatorStatus(tmp);

		// ecoZoneIndicatorLevel takes the last two bytes, offsets 42 and 43, which ends the
		// 44-byte layout.
		tmp =  new byte[2];
		byteBuffer.get(tmp);
		this.setEcoZoneIndicatorLevel(tmp);
	}

	/**
	 * The getters are private and are reached from outside only through getValue. Each returns the
	 * stored array itself, so a caller that changes the result changes this record.
	 */
	private byte[] getAccSwsignal() {
		return accSwsignal;
	}

	private byte[] getAcceleratorPedalAngle() {
		return acceleratorPedalAngle;
	}

	private byte[] getBackDoorCourtesySwSignal() {
		return backDoorCourtesySwSignal;
	}

	private byte[] getDriversSeatCourtesySwSignal() {
		return driversSeatCourtesySwSignal;
	}

	private byte[] getDriversSeatbeltSwSignal() {
		return driversSeatbeltSwSignal;
	}

	private byte[] getEcoModeIndicator() {
		return ecoModeIndicator;
	}

	private byte[] getEcoZoneIndicatorLevel() {
		return ecoZoneIndicatorLevel;
	}

	private byte[] getEcologyLampIndicatorStatus() {
		return ecologyLampIndicatorStatus;
	}

	private byte[] getEctPowerIndicator() {
		return ectPowerIndicator;
	}

	private byte[] getEngFail() {
		return engFail;
	}

	/**
	 * Returns the 4-byte RPM slice as stored; no byte-order interpretation is applied here.
	 */
	private byte[] getEngineRpmData() {
		return engineRpmData;
	}

	private byte[] getEngineTypeInformation1() {
		return engineTypeInformation1;
	}

	private byte[] getEngineTypeInformation2() {
		return engineTypeInformation2;
	}

	private byte[] getEngineTypeInformation3() {
		return engineTypeInformation3;
	}

	private byte[] getEngineTypeInformation4() {
		return engineTypeInformation4;
	}

	private byte[] getEvModeMessage() {
		return evModeMessage;
	}

	/**
	 * Returns the 4 raw bytes read at offsets 26 to 29.
	 */
	private byte[] getFuelConsumption() {
		return fuelConsumption;
	}

	private byte[] getHvFlag() {
		return hvFlag;
	}

	private byte[] getIgSwSignal() {
		return igSwSignal;
	}

	private byte[] getParkingBrakeSwSignal() {
		return parkingBrakeSwSignal;
	}

	private byte[] getPassengersSeatCourtesySwSignal() {
		return passengersSeatCourtesySwSignal;
	}

	private byte[] getRearLeftSideCourtesySwSignal() {
		return rearLeftSideCourtesySwSignal;
	}

	private byte[] getRearRightSideCourtesySwSignal() {
		return rearRightSideCourtesySwSignal;
	}

	private byte[] getShiftPositionBSignal() {
		return shiftPositionBSignal;
	}

	private byte[] getShiftPositionDSignal() {
		return shiftPositionDSignal;
	}

	private byte[] getShiftPositionNSignal() {
		return shiftPositionNSignal;
	}

	private byte[] getShiftPositionPSignal() {
		return shiftPositionPSignal;
	}

	private byte[] getShiftPositionRSignal() {
		return shiftPositionRSignal;
	}

	private byte[] getSportsModeIndicator() {
		return sportsModeIndicator;
	}

	private byte[] getTransmissionInformation() {
		return transmissionInformation;
	}

	/**
	 * Returns the 4 raw bytes read at offsets 2 to 5.
	 */
	private byte[] getVehicleSpeed() {
		return vehicleSpeed;
	}

	private byte[] getVehicleSpeedPulseSignalIntegratedValue() { return vehicleSpeedPulseSignalIntegratedValue; }

	private byte[] getVehicleSpeedStatusFlag() {
		return vehicleSpeedStatusFlag;
	}

	/**
	 * The setters are private, so only the byte-array constructor assigns the fields, and a record
	 * is fixed once it is built. Each setter stores the given reference without copying it.
	 */
	private void setAccSwsignal(byte[] accSwsignal) {
		this.accSwsignal = accSwsignal;
	}

	private void setAcceleratorPedalAngle(byte[] acceleratorPedalAngle) {
		this.acceleratorPedalAngle = acceleratorPedalAngle;
	}

	private void setBackDoorCourtesySwSignal(byte[] backDoorCourtesySwSignal) {
		this.backDoorCourtesySwSignal = backDoorCourtesySwSignal;
	}

	private void setDriversSeatCourtesySwSignal(byte[] driversSeatCourtesySwSignal) {
		this.driversSeatCourtesySwSignal = driversSeatCourtesySwSignal;
	}

	private void setDriversSeatbeltSwSignal(byte[] driversSeatbeltSwSignal) {
		this.driversSeatbeltSwSignal = driversSeatbeltSwSignal;
	}

	private void setEcoModeIndicator(byte[] ecoModeIndicator) {
		this.ecoModeIndicator = ecoModeIndicator;
	}

	private void setEcoZoneIndicatorLevel(byte[] ecoZoneIndicatorLevel) {
		this.ecoZoneIndicatorLevel = ecoZoneIndicatorLevel;
	}

	private void setEcologyLampIndicatorStatus(byte[] ecologyLampIndicatorStatus) {
		this.ecologyLampIndicatorStatus = ecologyLampIndicatorStatus;
	}

	private void setEctPowerIndicator(byte[] ectPowerIndicator) {
		this.ectPowerIndicator = ectPowerIndicator;
	}

	private void setEngFail(byte[] engFail) {
		this.engFail = engFail;
	}

	/**
	 * Stores the array as is; the constructor always passes a fresh 4-byte array.
	 */
	private void setEngineRpmData(byte[] engineRpmData) {
		this.engineRpmData = engineRpmData;
	}

	private void setEngineTypeInformation1(byte[] engineTypeInformation1) {
		this.engineTypeInformation1 = engineTypeInformation1;
	}

	private void setEngineTypeInformation2(byte[] engineTypeInformation2) {
		this.engineTypeInformation2 = engineTypeInformation2;
	}

	private void setEngineTypeInformation3(byte[] engineTypeInformation3) {
		this.engineTypeInformation3 = engineTypeInformation3;
	}

	private void setEngineTypeInformation4(byte[] engineTypeInformation4) {
		this.engineTypeInformation4 = engineTypeInformation4;
	}

	private void setEvModeMessage(byte[] evModeMessage) {
		this.evModeMessage = evModeMessage;
	}

	private void setFuelConsumption(byte[] fuelConsumption) {
		this.fuelConsumption = fuelConsumption;
	}

	private void setHvFlag(byte[] hvFlag) {
		this.hvFlag = hvFlag;
	}

	private void setIgSwSignal(byte[] igSwSignal) {
		this.igSwSignal = igSwSignal;
	}

	private void setParkingBrakeSwSignal(byte[] parkingBrakeSwSignal) {
		this.parkingBrakeSwSignal = parkingBrakeSwSignal;
	}

	private void setPassengersSeatCourtesySwSignal(byte[] passengersSeatCourtesySwSignal) {
		this.passengersSeatCourtesySwSignal = passengersSeatCourtesySwSignal;
	}

	private void setRearLeftSideCourtesySwSignal(byte[] rearLeftSideCourtesySwSignal) {
		this.rearLeftSideCourtesySwSignal = rearLeftSideCourtesySwSignal;
	}

	private void setRearRightSideCourtesySwSignal(byte[] rearRightSideCourtesySwSignal) {
		this.rearRightSideCourtesySwSignal = rearRightSideCourtesySwSignal;
	}

	private void setShiftPositionBSignal(byte[] shiftPositionBSignal) {
		this.shiftPositionBSignal = shiftPositionBSignal;
	}

	private void setShiftPositionDSignal(byte[] shiftPositionDSignal) {
		this.shiftPositionDSignal = shiftPositionDSignal;
	}

	private void setShiftPositionNSignal(byte[] shiftPositionNSignal) {
		this.shiftPositionNSignal = shiftPositionNSignal;
	}

	private void setShiftPositionPSignal(byte[] shiftPositionPSignal) {
		this.shiftPositionPSignal = shiftPositionPSignal;
	}

	private void setShiftPositionRSignal(byte[] shiftPositionRSignal) {
		this.shiftPositionRSignal = shiftPositionRSignal;
	}

	private void setSportsModeIndicator(byte[] sportsModeIndicator) {
		this.sportsModeIndicator = sportsModeIndicator;
	}

	private void setTransmissionInformation(byte[] transmissionInformation) {
		this.transmissionInformation = transmissionInformation;
	}

	private void setVehicleSpeed(byte[] vehicleSpeed) {
		this.vehicleSpeed = vehicleSpeed;
	}

	/**
	 * Holds the first byte of the record, offset 0.
	 */
	private void setVehicleSpeedPulseSignalIntegratedValue(byte[] vehicleSpeedPulseSignalIntegratedValue) { this.vehicleSpeedPulseSignalIntegratedValue = vehicleSpeedPulseSignalIntegratedValue; }

	/**
	 * Holds offset 1, the second byte read.
	 */
	private void setVehicleSpeedStatusFlag(byte[] vehicleSpeedStatusFlag) { this.vehicleSpeedStatusFlag = vehicleSpeedStatusFlag; }

	/**
	 * Logs one line per signal in record order. Arrays.toString renders the bytes as signed
	 * decimals, so a byte of 0xFF appears as -1, and a null field prints as null.
	 */
	public void dump( String tag ) {
		Log.d( tag, "vehicleSpeedPulseSignalIntegratedValue = [" + Arrays.toString(this.vehicleSpeedPulseSignalIntegratedValue) + "] " );
		Log.d( tag, "vehicleSpeedStatusFlag = [" + Arrays.toString(this.vehicleSpeedStatusFlag) + "] " );
		Log.d( tag, "vehicleSpeed = [" + Arrays.toString(this.vehicleSpeed) + "] " );
		Log.d( tag, "igSwSignal = [" + Arrays.toString(this.igSwSignal) + "] " );
		Log.d( tag, "accSwsignal = [" + Arrays.toString(this.accSwsignal) + "] " );
		Log.d( tag, "driversSeatCourtesySwSignal = [" + Arrays.toString(this.driversSeatCourtesySwSignal) + "] " );
		Log.d( tag, "passengersSeatCourtesySwSignal = [" + Arrays.toString(this.passengersSeatCourtesySwSignal) + "] " );
		Log.d( tag, "rearRightSideCourtesySwSignal = [" + Arrays.toString(this.rearRightSideCourtesySwSignal) + "] " );
		Log.d( tag, "rearLeftSideCourtesySwSignal = [" + Arrays.toString(this.rearLeftSideCourtesySwSignal) + "] " );
		Log.d( tag, "backDoorCourtesySwSignal = [" + Arrays.toString(this.backDoorCourtesySwSignal) + "] " );
		Log.d( tag, "driversSeatbeltSwSignal = [" + Arrays.toString(this.driversSeatbeltSwSignal) + "] " );
		Log.d( tag, "parkingBrakeSwSignal = [" + Arrays.toString(this.parkingBrakeSwSignal) + "] " );
		Log.d( tag, "engineTypeInformation1 = [" + Arrays.toString(this.engineTypeInformation1) + "] " );
		Log.d( tag, "engineTypeInformation2 = [" + Arrays.toString(this.engineTypeInformation2) + "] " );
		Log.d( tag, "engineTypeInformation3 = [" + Arrays.toString(this.engineTypeInformation3) + "] " );
		Log.d( tag, "engineTypeInformation4 = [" + Arrays.toString(this.engineTypeInformation4) + "] " );
		Log.d( tag, "hvFlag = [" + Arrays.toString(this.hvFlag) + "] " );
		Log.d( tag, "transmissionInformation = [" + Arrays.toString(this.transmissionInformation) + "] " );
		Log.d( tag, "engineRpmData = [" + Arrays.toString(this.engineRpmData) + "] " );
		Log.d( tag, "engFail = [" + Arrays.toString(this.engFail) + "] " );
		Log.d( tag, "fuelConsumption = [" + Arrays.toString(this.fuelConsumption) + "] " );
		Log.d( tag, "ectPowerIndicator = [" + Arrays.toString(this.ectPowerIndicator) + "] " );
		Log.d( tag, "shiftPositionPSignal = [" + Arrays.toString(this.shiftPositionPSignal) + "] " );
		Log.d( tag, "shiftPositionRSignal = [" + Arrays.toString(this.shiftPositionRSignal) + "] " );
		Log.d( tag, "shiftPositionNSignal = [" + Arrays.toString(this.shiftPositionNSignal) + "] " );
		Log.d( tag, "sportsModeIndicator = [" + Arrays.toString(this.sportsModeIndicator) + "] " );
		Log.d( tag, "shiftPositionDSignal = [" + Arrays.toString(this.shiftPositionDSignal) + "] " );
		Log.d( tag, "shiftPositionBSignal = [" + Arrays.toString(this.shiftPositionBSignal) + "] " );
		Log.d( tag, "ecoModeIndicator = [" + Arrays.toString(this.ecoModeIndicator) + "] " );
		Log.d( tag, "acceleratorPedalAngle = [" + Arrays.toString(this.acceleratorPedalAngle) + "] " );
		Log.d( tag, "evModeMessage = [" + Arrays.toString(this.evModeMessage) + "] " );
		Log.d( tag, "ecologyLampIndicatorStatus = [" + Arrays.toString(this.ecologyLampIndicatorStatus) + "] " );
		// ecoZoneIndicatorLevel is last because it is the final field of the layout.
		Log.d( tag, "ecoZoneIndicatorLevel = [" + Arrays.toString(this.ecoZoneIndicatorLevel) + "] " );

	}

	/**
	 * Looks up a signal by its exact field name, with a case-sensitive comparison. The lookup
	 * walks the chain from top to bottom, so later names cost more comparisons. A null ItemName
	 * throws NullPointerException at the first equals call. For example, "vehicleSpeed" returns
	 * the 4-byte array read at offsets 2 to 5.
	 */
	public byte[] getValue(String ItemName){

		// The names checked here match the field names spelled exactly, including the lowercase s
		// in accSwsignal.
		if (ItemName.equals("vehicleSpeedPulseSignalIntegratedValue")) {
			return this.getVehicleSpeedPulseSignalIntegratedValue();
		}else if (ItemName.equals("vehicleSpeedStatusFlag")){
			return this.getVehicleSpeedStatusFlag();
		}else if (ItemName.equals("vehicleSpeed")){
			return this.getVehicleSpeed();
		}else if (ItemName.equals("igSwSignal")){
			return this.getIgSwSignal();
		}else if (ItemName.equals("accSwsignal")){
			return this.getAccSwsignal();
		}else if (ItemName.equals("driversSeatCourtesySwSignal")){
			return this.getDriversSeatCourtesySwSignal();
		}else if (ItemName.equals("passengersSeatCourtesySwSignal")){
			return this.getPassengersSeatCourtesySwSignal();
		}else if (ItemName.equals("rearRightSideCourtesySwSignal")){
			return this.getRearRightSideCourtesySwSignal();
		}else if (ItemName.equals("rearLeftSideCourtesySwSignal")){
			return this.getRearLeftSideCourtesySwSignal();
		}else if (ItemName.equals("backDoorCourtesySwSignal")){
			return this.getBackDoorCourtesySwSignal();
		}else if (ItemName.equals("driversSeatbeltSwSignal")){
			return this.getDriversSeatbeltSwSignal();
		}else if (ItemName.equals("parkingBrakeSwSignal")){
			return this.getParkingBrakeSwSignal();
		}else if (ItemName.equals("engineTypeInformation1")){
			return this.getEngineTypeInformation1();
		}else if (ItemName.equals("engineTypeInformation2")){
			return this.getEngineTypeInformation2();
		}else if (ItemName.equals("engineTypeInformation3")){
			return this.getEngineTypeInformation3();
		}else if (ItemName.equals("engineTypeInformation4")){
			return this.getEngineTypeInformation4();
		}else if (ItemName.equals("hvFlag")){
			return this.getHvFlag();
		}else if (ItemName.equals("transmissionInformation")){
			return this.getTransmissionInformation();
		}else if (ItemName.equals("engineRpmData")){
			return this.getEngineRpmData();
		}else if (ItemName.equals("engFail")){
			return this.getEngFail();
		}else if (ItemName.equals("fuelConsumption")){
			return this.getFuelConsumption();
		}else if (ItemName.equals("ectPowerIndicator")){
			return this.getEctPowerIndicator();
		}else if (ItemName.equals("shiftPositionPSignal")){
			return this.getShiftPositionPSignal();
		}else if (ItemName.equals("shiftPositionRSignal")){
			return this.getShiftPositionRSignal();
		}else if (ItemName.equals("shiftPositionNSignal")){
			return this.getShiftPositionNSignal();
		}else if (ItemName.equals("sportsModeIndicator")){
			return this.getSportsModeIndicator();
		}else if (ItemName.equals("shiftPositionDSignal")){
			return this.getShiftPositionDSignal();
		}else if (ItemName.equals("shiftPositionBSignal")){
			return this.getShiftPositionBSignal();
		}else if (ItemName.equals("ecoModeIndicator")){
			return this.getEcoModeIndicator();
		}else if (ItemName.equals("acceleratorPedalAngle")){
			return this.getAcceleratorPedalAngle();
		}else if (ItemName.equals("evModeMessage")){
			return this.getEvModeMessage();
		}else if (ItemName.equals("ecologyLampIndicatorStatus")){
			return this.getEcologyLampIndicatorStatus();
		}else if (ItemName.equals("ecoZoneIndicatorLevel")){
			return this.getEcoZoneIndicatorLevel();
		} else {
			// An unknown name is not an error here: the method returns a new one-byte array
			// holding 0x11 and never returns null. Without the no-argument constructor, only the
			// known names can yield null.
			return new byte[]{0x11};
		}

	}
}
