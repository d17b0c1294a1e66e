/*
 * Background thread that empties BluetoothService.uploadQueue: each queued record is turned into
 * XML by XmlGenerator and sent through HttpsClientManager with the service's stored user ID,
 * password and SAML assertion. The thread is also the HTTPS listener, and on a successful response
 * it stores the record's highest trip or history number in the database under the connected
 * device. ConnectedTask reads that number back as the sequence in its next upload reply. The
 * thread ends once the queue is empty and clears service.uploadTask, so ConnectedTask starts a new
 * one for the next record.
 */
package com.melneren.evphv.service;

import android.location.Location;

import com.melneren.evphv.common.generic.LocationGetManager;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.generic.Utils;
import com.melneren.evphv.common.https.HttpsClientManager;
import com.melneren.evphv.common.https.IHttpsClientListener;
import com.melneren.evphv.common.record.AccOffRecord;
import com.melneren.evphv.common.record.BatteryInfoRecord;
import com.melneren.evphv.common.record.DiagRecord;
import com.melneren.evphv.common.record.TripRecordList;
import com.melneren.evphv.common.record.WarningRecord;
import com.melneren.evphv.common.xml.XmlGenerator;
import com.melneren.evphv.common.xml.XmlParser;

final class UploadTask extends Thread implements IHttpsClientListener {

	/**
	 * The item taken last; the success callback reads it to choose which sequence number to save.
	 */
	UploadData uploadData = null;
	final BluetoothService service;

	UploadTask( BluetoothService service ){

		this.service = service;
	}

	/**
	 * Listens for location on the service handler, waits a fixed 10 s, then takes whatever
	 * location the manager holds, which may be null; each item that asks for a location adds these
	 * 10 s to its upload.
	 */
	private Location getLocationInfo(){

		LocationGetManager locationGetManager = new LocationGetManager(service);
		locationGetManager.startLocationListener(service.handler);

		/* 位置情報が取得できるまで、待機する。*/
		Log.d("CarViewer", "LOCATION_GET_SLEEP_TIME=" + 10000);
		try{

			Thread.sleep(10000L);
		}
		catch(Exception e){
			Log.e("EVPHV_SERVICE", "BluetoothService", e);
		}
		Location location = locationGetManager.getLocation();
		locationGetManager.stopLocationListener();
		return location;
	}

	/**
	 * Success means the response parsed and its error element has an empty code; a parse failure
	 * or a missing element counts as failure.
	 */
	public boolean checkResult( String result ){

		boolean ok = false;
		XmlParser parser = new XmlParser();
		XmlParser.ErrorElement errElm = null;
		try{

			errElm = parser.getErrorElement(result);
		}
		catch(Exception e){

			Log.e("CarViewer", "error!", e);
		}

		if( errElm == null ){
			return ok;
		}

		// An error element with an empty code is the success case; any code is logged together
		// with its statement.
		if( errElm.getErrorCode().length() == 0 ){
			ok = true;
		}
		else{

			Log.e("CarViewer", "upload error. ErrorCode=" + errElm.getErrorCode() + ", ErrorStatement=" + errElm.getErrorStatement() );
		}

		return ok;
	}

	@Override
	public void onCallbackFromHttpsClientManager( String commandCls , String result ) {

		Log.d("CarViewer", "https response=" + result );
		if( checkResult(result) ){

			Log.d("CarViewer", "upload succeed.");
			DbManager dbManager = new DbManager(service);
			int saveSeqNo = 0;

			// Class 0x21 charge records have no case here, so nothing is saved for them.
			switch( uploadData.getCommandCls() ){

				case (byte)0x40:
					AccOffRecord accOffRecord = (AccOffRecord)uploadData.getData();
					// Both 0x40 and 0x41 store the highest trip number under data ID 0x81.
					saveSeqNo = accOffRecord.getTripRecordList().getMaxTripNo();
					Log.d("CarViewer", "saveSeqNo="+ saveSeqNo );
					try{
						dbManager.openDatabase();
						// data ID: trip info
						dbManager.saveTscActualData( service.connectedCanBtId, (byte)0x81, saveSeqNo );
					}
					catch( Exception e ){
						Log.e("CarViewer", "update tripNo. failed. " + e.getLocalizedMessage()  );
					}
					finally{
						dbManager.close();
					}

					// Only 0x40 records show the completion notification, and the notification is
					// shown even if saving the number failed.
					service.showUploadCompleteNotification();
					break;

				case (byte)0x41:
					TripRecordList tripRecordList = (TripRecordList)uploadData.getData();
					saveSeqNo = tripRecordList.getMaxTripNo();
					Log.d("CarViewer", "saveSeqNo="+ saveSeqNo );
					try{
						dbManager.openDatabase();
						// data ID: trip info
						dbManager.saveTscActualData( service.connectedCanBtId, (byte)0x81, saveSeqNo );
					}
					catch( Exception e ){
						Log.e("CarViewer", "update tripNo. failed. " + e.getLocalizedMessage()  );
					}
					finally{
						dbManager.close();
					}

					break;

				case (byte)0x80:
					WarningRecord warningRecord = (WarningRecord)uploadData.getData();
					saveSeqNo = warningRecord.getWarningHistoryNo();
					Log.d("CarViewer", "saveSeqNo="+ saveSeqNo );
					try{
						dbManager.openDatabase();
						// data ID: warning info
						dbManager.saveTscActualData( service.connectedCanBtId, (byte)0x82, saveSeqNo );
					}
					catch( Exception e ){
						Log.e("CarViewer", "update warningHistoryNo. failed. " + e.getLocalizedMessage()  );
					}
					finally{
						dbManager.close();
					}

					break;

				case (byte)0x81:
					DiagRecord diagRecord = (DiagRecord)uploadData.getData();
					saveSeqNo = diagRecord.getDiagHistoryNo();
					Log.d("CarViewer", "saveSeqNo="+ saveSeqNo );
					try{
						dbManager.openDatabase();
						// data ID: diag
						dbManager.saveTscActualData( service.connectedCanBtId, (byte)0x83, saveSeqNo );
					}
					catch( Exception e ){
						Log.e("CarViewer", "update diagHistoryNo. failed. " + e.getLocalizedMessage()  );
					}
					finally{
						dbManager.close();
					}

					break;

				case (byte)0x82:
					BatteryInfoRecord batteryInfoRecord = (BatteryInfoRecord)uploadData.getData();
					saveSeqNo = batteryInfoRecord.getBatteryNotificationNo();
					Log.d("CarViewer", "saveSeqNo="+ saveSeqNo );
					try{
						dbManager.openDatabase();
						// data ID: battery info
						dbManager.saveTscActualData( service.connectedCanBtId, (byte)0x84, saveSeqNo );
					}
					catch( Exception e ){
						Log.e("CarViewer", "update batteryNotificationNo. failed. " + e.getLocalizedMessage()  );
					}
					finally{
						dbManager.close();
					}

					break;
			}
		}
	}

	@Override
	public void onErrorFromHttpsClientManager( ResultCode resultCode, String resultText ) {

		// Failures are only logged: the record is not queued again and no sequence number is
		// saved.
		Log.e("CarViewer", "upload error. result=" + resultCode + ", message=" + resultText );
	}

	@Override
	public void onSamlAssertionUpdatedFromHttpsClientManager(String samlAssertion) {

		Log.d("EVPHV_SERVICE", "BluetoothService:onSamlAssertionUpdatedFromHttpsClientManager ---------->>>");

		DbManager dbManager = new DbManager(service);
		try{
			dbManager.openDatabase();
			dbManager.saveSamlAssertion( service.userId, samlAssertion );
			// Updates the in-memory assertion so that later uploads in this loop send the new one.
			service.samlAssertion = samlAssertion;
		}
		catch( Exception e ){
			Log.e("EVPHV_SERVICE", "BluetoothService", e);
		}
		finally{
			dbManager.close();
		}

	}

	@Override
	public void run() {
		Log.d("CarViewer", "UploadTask.run() start.");

		// Exits as soon as the queue is seen empty; the take that follows a non-empty check gets
		// an item at once.
		while( service.uploadQueue.size() != 0 ){

			try{
				uploadData = (UploadData)service.uploadQueue.take();
				XmlGenerator xmlGenerator = new XmlGenerator();
				// A new client is made for each item with this thread as listener, and the
				// credentials are read from the service at upload time.
				HttpsClientManager httpsClientManager = new HttpsClientManager( service.userId, service.password, service, this );

				switch( uploadData.getCommandCls() ){

					case (byte)0x21:
					case (byte)0x40:
						{
							Log.d("CarViewer", "start acc-off data upload.");

							AccOffRecord accOffRecord = (AccOffRecord)uploadData.getData();

							// Only device records (0x40) get a location; charge info taken from a
							// client reply (0x21) is sent without one.
							if( uploadData.getCommandCls() == (byte)0x40 ){

								Log.d("CarViewer", "get location.");
								Location location = getLocationInfo();
								if( location != null ){

									accOffRecord.setPosLat( String.valueOf(location.getLatitude()) );
									accOffRecord.setPosLon( String.valueOf(location.getLongitude()) );
									accOffRecord.setPosAccuracy( String.valueOf((int)location.getAccuracy()) );
									accOffRecord.setPosDateTime( Utils.getUtcDateString( location.getTime() ) );
								}
							}
							String xml = xmlGenerator.generateAccOffData( service.userId, service.samlAssertion, accOffRecord );
							Log.d("CarViewer", "xml=" + xml);
							httpsClientManager.vehicleDataUpload( xml, false, accOffRecord.getCanBtId() );
						}
						break;

					case (byte)0x41:
						Log.d("CarViewer", "start trip data upload.");
						TripRecordList tripRecordList = (TripRecordList)uploadData.getData();
						String xml = xmlGenerator.generateTripData( service.userId, service.samlAssertion, tripRecordList );
						Log.d("CarViewer", "xml=" + xml);
						httpsClientManager.vehicleDataUpload( xml, false, tripRecordList.getCanBtId() );
						break;

					case (byte)0x80:
						{
							Log.d("CarViewer", "start warning data upload.");
							WarningRecord warningRecord = (WarningRecord)uploadData.getData();

							if( uploadData.getCommandCls() == (byte)0x80 ){

								Log.d("CarViewer", "get location.");
								Location location = getLocationInfo();
								if( location != null ){

									warningRecord.setPosLat( String.valueOf(location.getLatitude()) );
									warningRecord.setPosLon( String.valueOf(location.getLongitude()) );
									warningRecord.setPosAccuracy( String.valueOf((int)location.getAccuracy()) );
									warningRecord.setPosDateTime( Utils.getUtcDateString( location.getTime() ) );
								}
							}
							String xml1 = xmlGenerator.generateWarningData( service.userId, service.samlAssertion, warningRecord );
							Log.d("CarViewer", "xml=" + xml1);
							httpsClientManager.vehicleWarningDataUpload( xml1, false, warningRecord.getCanBtId() );
						}

						break;

					case (byte)0x81:
						{
							Log.d("CarViewer", "start diag data upload.");

							DiagRecord diagRecord = (DiagRecord)uploadData.getData();

							if( uploadData.getCommandCls() == (byte)0x81){

								Log.d("CarViewer", "get location.");
								Location location = getLocationInfo();
								if( location != null ){

									diagRecord.setPosLat( String.valueOf(location.getLatitude()) );
									diagRecord.setPosLon( String.valueOf(location.getLongitude()) );
									diagRecord.setPosAccuracy( String.valueOf((int)location.getAccuracy()) );
									diagRecord.setPosDateTime( Utils.getUtcDateString( location.getTime() ) );
								}
							}
							String xml2 = xmlGenerator.generateDiagData( service.userId, service.samlAssertion, diagRecord );
							Log.d("CarViewer", "xml=" + xml2);
							httpsClientManager.vehicleDiagnosticsDataUpload( xml2, false, diagRecord.getCanBtId() );
						}

						break;

					case (byte)0x82:
						{
							Log.d("CarViewer", "start battery info upload.");
							BatteryInfoRecord batteryInfoRecord = (BatteryInfoRecord)uploadData.getData();

							if( uploadData.getCommandCls() == (byte)0x82 ){

								Log.d("CarViewer", "get location.");
								Location location = getLocationInfo();
								if( location != null ){

									batteryInfoRecord.setPosLat( String.valueOf(location.getLatitude()) );
									batteryInfoRecord.setPosLon( String.valueOf(location.getLongitude()) );
									batteryInfoRecord.setPosAccuracy( String.valueOf((int)location.getAccuracy()) );
									batteryInfoRecord.setPosDateTime( Utils.getUtcDateString( location.getTime() ) );
								}
							}
							String xml3 = xmlGenerator.generateBatteryInfoData( service.userId, service.samlAssertion, batteryInfoRecord );
							Log.d("CarViewer", "xml=" + xml3);
							httpsClientManager.batteryDataUpload( xml3, false, batteryInfoRecord.getCanBtId() );
						}

						break;
				}
				Log.d("CarViewer", "upload compleated.");
			}
			catch( Exception e ){
				// A failed item is dropped and the loop goes on to the next.
				Log.e("CarViewer", "upload failed.");
				Log.e("CarViewer", "error!", e);
			}
		}
		service.uploadTask = null;
		Log.d("CarViewer", "UploadTask.run() end.");
	}

}
