/*
 * Owns one accepted Bluetooth socket. run reads the stream, splits it into frames, checks and
 * decrypts each frame and dispatches it by command class, while sendDataToCanBt frames and writes
 * both replies and client requests. A frame is 0x7E, a two-byte big-endian length of command class
 * plus data, the command class, the data, a two-byte CRC over length, class and data, and a
 * closing 0x7E. Device requests are answered on this thread and their records are queued for
 * UploadTask; replies to client requests go to BluetoothService.relayHandler. Request state lives
 * in shared BluetoothService fields, and a lost connection resets that state and schedules the
 * service's startup runnable.
 */
package com.melneren.evphv.service;

import android.bluetooth.BluetoothSocket;

import com.melneren.evphv.common.generic.BaseRecord;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.Utils;
import com.melneren.evphv.common.record.AccOffRecord;
import com.melneren.evphv.common.record.BatteryInfoRecord;
import com.melneren.evphv.common.record.DiagRecord;
import com.melneren.evphv.common.record.TripRecordList;
import com.melneren.evphv.common.record.WarningRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

final class ConnectedTask implements Cancelable
{
	final BluetoothService service;
	private final BluetoothSocket btSocket;
	private final InputStream inStream;
	private final OutputStream outStream;

	private final byte
		START_BIT = 0x7E,
		STOP_BIT = 0x7E;

	/**
	 * PACKET_MAX_LENGTH is 1+2+8186+2+1 = 8192 bytes, the largest frame the read buffer holds.
	 */
	private final int
		START_BIT_LENGTH = 1,
		FRAME_DATA_LENGTH_LENGTH = 2,
		FRAME_DATA_MAX_LENGTH = 8186,
		CRC_LENGTH = 2,
		STOP_BIT_LENGTH = 1,
		PACKET_MAX_LENGTH = START_BIT_LENGTH + FRAME_DATA_LENGTH_LENGTH + FRAME_DATA_MAX_LENGTH + CRC_LENGTH + STOP_BIT_LENGTH,
		COMMAND_CLS_LENGTH = 1,
		DATA_LENGTH_WITHOUT_COMMAND_DATA = START_BIT_LENGTH + FRAME_DATA_LENGTH_LENGTH + COMMAND_CLS_LENGTH + CRC_LENGTH + STOP_BIT_LENGTH;

	private final byte
		CANBT_RESULT_OK	= (byte)0x00,
		CANBT_RESULT_NG	= (byte)0x01;

	/**
	 * Copy of the frame being assembled; it is cleared at the start of each pass and used to read
	 * the length and CRC.
	 */
	private ByteBuffer receiveBuffer =  null;

	private final AtomicBoolean closedFlag;

	/**
	 * Set by cancelForModeSwitching; it changes whether connectionLost notifies clients and how
	 * soon it reconnects.
	 */
	private boolean _isModeSwitching;

	public ConnectedTask( BluetoothService service, BluetoothSocket btSocket ) {

		this.service = service;
		closedFlag = new AtomicBoolean();
		_isModeSwitching = false;

		InputStream inStream = null;
		OutputStream outStream = null;
		try
		{
			inStream = btSocket.getInputStream();
			outStream = btSocket.getOutputStream();
		}
		catch( IOException e ){

			// A stream failure is only logged, and the stream fields are then null.
			Log.e("CarViewer", "sockets not created", e);
		}

		this.btSocket = btSocket;
		this.inStream = inStream;
		this.outStream =  outStream;
		receiveBuffer = ByteBuffer.allocate( PACKET_MAX_LENGTH );
	}

	private void allocatingCommand( byte commandCls, byte[] commandData ) throws IOException
	{
		BaseRecord uploadData = null;
		/* コマンドがCAN-BTからの要求である場合、他のリクエストの通信をスキップする */
		if(isRequestFromCanBt(commandCls)){
			Log.d("CarViewer", "receive request from CAN-BT. commandCls=" + commandCls );
			service.isResponsingToCanBt = true;
		}

		//コマンドを呼び出し先に振り分け
		if( commandCls == (byte)0x00 ){
			// Time request: the device is checked and then answered with the current UTC time; a
			// null date means no reply is sent.
			Log.d("CarViewer", "現在時刻取得要求" );
			byte[] sysDate = getSysDate( commandData );
			if( sysDate != null ){
				//正常取得の場合、返信
				responseGetSysDate( sysDate );
			}
			else{
				Log.d("CarViewer", "sysDate is null." );
			}
		}
		else if( commandCls == (byte)0x41 )
		{
			// Each upload command parses its record, replies with its paired class and data ID,
			// and queues the record; for example, 0x41 replies 0x51 with ID 0x81. A parse
			// exception leaves uploadData null, and then no reply is sent.
			Log.d("CarViewer", "トリップデータアップロード指示" );
			try{
				uploadData = uploadTripData( commandData );
			}
			catch(Exception e){
				Log.e("CarViewer", "trip data upload. " + e.getLocalizedMessage()  );
			}
			// data ID: trip info
			responseUploadData( uploadData, (byte)0x41, (byte)0x51, (byte)0x81 );
		}
		else if( commandCls == (byte)0x40 )
		{
			Log.d("CarViewer", "ACC-OFFアップロード指示" );
			try{
				uploadData = uploadAccOffData( commandData );
			}
			catch(Exception e){
				Log.e("CarViewer", "acc-off data upload. " + e.getLocalizedMessage()  );
			}
			// data ID: trip info
			responseUploadData( uploadData, (byte)0x40, (byte)0x50, (byte)0x81 );
		}
		else if( commandCls == (byte)0x80 )
		{
			Log.d("CarViewer", "ウォーニング履歴アップロード指示" );
			try{
				uploadData = uploadWarningData( commandData );
			}
			catch(Exception e){
				Log.e("CarViewer", "warning data upload. " + e.getLocalizedMessage(), e);
			}
			// data ID: warning info
			responseUploadData( uploadData, (byte)0x80, (byte)0x90, (byte)0x82 );
		}
		else if( commandCls == (byte)0x81 )
		{
			Log.d("CarViewer", "ダイアグ履歴アップロード指示" );
			try{
				uploadData = uploadDiagData( commandData );
			}
			catch(Exception e){
				Log.e("CarViewer", "diag data upload. " + e.getLocalizedMessage()  );
			}
			// data ID: diag
			responseUploadData( uploadData, (byte)0x81, (byte)0x91, (byte)0x83 );
		}
		else if( commandCls == (byte)0x82 )
		{
			Log.d("CarViewer", "電池使用情報アップロード指示" );
			try{
				uploadData = uploadBatteryInfo( commandData );
			}
			catch(Exception e){
				Log.e("CarViewer", "battery info upload. " + e.getLocalizedMessage()  );
			}
			// data ID: battery info
			responseUploadData( uploadData, (byte)0x82, (byte)0x92, (byte)0x84 );
		}
		else if( commandCls == (byte)0x20 || commandCls == (byte)0x21 || commandCls == (byte)0x22){
			// These are replies to client requests made through requestToCanBt.
			Log.d("CarViewer", "CAN-BT からの応答 " + commandCls );
			responseFromCanBt( commandCls, commandData );
		}
	}

	/**
	 * Frames whose payload is decrypted with the device key: client replies 0x20-0x22 and the
	 * upload commands. Time requests (0x00) and any other class are read as plain bytes.
	 */
	private boolean beDecrypt( byte commandCls ){

		boolean result = false;

		if( commandCls == (byte)0x20 || commandCls == (byte)0x21 || commandCls == (byte)0x22 ){
			result = true;
		}
		else if( commandCls == (byte)0x40 || commandCls == (byte)0x41 || commandCls == (byte)0x80 || commandCls == (byte)0x81 || commandCls == (byte)0x82 ){
			result = true;
		}
		return result;
	}

	/**
	 * Compares the CRC computed over len bytes from offset with the value taken from the frame.
	 */
	private boolean checkCrc( byte[] buffer, int offset, int len, short crc ){

		short _CRC = ServiceUtils.calcCrcValue( buffer, offset, len );
		Log.d("CarViewer", "calc CRC=" + _CRC);
		Log.d("CarViewer", "data CRC="+ crc );
		return _CRC == crc;
	}

	/**
	 * Resets the connection state under the service lock and posts the startup runnable again.
	 * After a mode switch it reconnects in 1 s without telling clients; otherwise it sends the
	 * disconnect message (what 1) and waits 10 s. Setting btAdapter to null makes the runnable
	 * fetch the adapter again.
	 */
	private void connectionLost( Exception e ){

		Log.d("EVPHV_SERVICE", "BluetoothService:ConnectedTask:connectionLost ---------->>>");

		long delay = 1000L;
		Log.d("EVPHV_SERVICE", "BluetoothService:--Is Mode Switching:" + _isModeSwitching);
		if( _isModeSwitching == false ){
			// notify the relay of the disconnection
			service.relayHandler.sendMessage( service.relayHandler.obtainMessage(1, null) );
			delay = 10000L;
		}

		service.lock.lock();
		try{

			service.connectedTask = null;
			service.btAdapter = null;
			service.connectedCanBtId = null;
			service.isRequestingToCanBt = false;
			service.isResponsingToCanBt = false;
			service.handler.postDelayed( service.runnable, delay );
		}
		finally{

			service.lock.unlock();
		}

		Log.d("EVPHV_SERVICE", "BluetoothService:ConnectedTask:connectionLost <<<----------");
	}

	/**
	 * Payload layout: one skipped byte, a big-endian two-byte ID length, then the ID from index 3;
	 * for example, length 4 takes bytes 3 to 6. In activation mode the ID goes to clients (what 2)
	 * and null is returned, so no reply is sent; an unknown ID also gives null.
	 */
	private byte[] getSysDate( byte[] commandData )
	{
		Log.d("EVPHV_SERVICE", "BluetoothService:ConnectedTask:getSysDate ---------->>>");

		byte[] sysDate = null;

		ByteBuffer receiveBuffer = ByteBuffer.allocate(commandData.length);
		receiveBuffer.put( commandData );

		short canBtIdLen = receiveBuffer.getShort(1);
		Log.d("CarViewer", "CAN-BT ID length=" + canBtIdLen);

		byte[] canBtIdBytes = new byte[canBtIdLen];
		System.arraycopy( commandData, 3, canBtIdBytes, 0, canBtIdLen );

		String canBtId = new String( canBtIdBytes );
		Log.d("CarViewer", "CAN-BT ID="+ canBtId );

		Log.d("EVPHV_SERVICE", "BluetoothService:--[CAN-BT] Activation Mode:"+ service._canBtActivationMode );
		if( service._canBtActivationMode ){
			// notify the relay of the activated CAN-BT
			service.relayHandler.sendMessage( service.relayHandler.obtainMessage(2, canBtId ) );
		}
		else{
			// A registered ID loads its credentials into the service and becomes the connected
			// device before the time is sent.
			if( service.searchCanBtId(canBtId) ){
				service.connectCanBt( canBtIdBytes );

				try{
					Calendar c = Utils.getUtcCalendar();

					// Seven bytes in UTC: a two-byte year, the month made 1-based from Calendar's
					// 0-based month, then day, hour, minute and second.
					ByteBuffer sendBuffer = ByteBuffer.allocate(7);
					sendBuffer.putShort((short)c.get(Calendar.YEAR));
					sendBuffer.put((byte)(c.get(Calendar.MONTH)+1));
					sendBuffer.put((byte)c.get(Calendar.DAY_OF_MONTH));

					sendBuffer.put((byte)c.get(Calendar.HOUR_OF_DAY));
					sendBuffer.put((byte)c.get(Calendar.MINUTE));
					sendBuffer.put((byte)c.get(Calendar.SECOND));

					sysDate = new byte[7];

					sendBuffer.position(0);
					sendBuffer.get(sysDate);
				}
				catch(Exception e){
					// Even on failure the device is answered, with seven zero bytes.
					sysDate = new byte[7];
					Log.d("CarViewer", "現在時刻が取得できなかった");
				}
				service.writeLogBytes( "date", sysDate );
			}
		}

		Log.d("EVPHV_SERVICE", "BluetoothService:ConnectedTask:getSysDate <<<----------");
		Log.d("EVPHV_SERVICE", "BluetoothService:<<<Return:"+ sysDate );
		return sysDate;
	}

	/**
	 * Classes the device sends on its own; they set isResponsingToCanBt and may be skipped when
	 * they come from leftover data.
	 */
	private boolean isRequestFromCanBt( byte commandCls ){
		boolean flg = false;
		switch( commandCls ){

			case (byte)0x00:
			case (byte)0x40:
			case (byte)0x41:
			case (byte)0x80:
			case (byte)0x81:
			case (byte)0x82:
				flg = true;
		}

		return flg;
	}

	/**
	 * Frames a payload. For example, a 10-byte payload gives 17 bytes: 0x7E, length 11, the class,
	 * 10 data bytes, a CRC over the 13 bytes from index 1, and 0x7E.
	 */
	private byte[] makeSendData( byte commandCls, byte[] commandData ){

		ByteBuffer sendBuffer = ByteBuffer.allocate(START_BIT_LENGTH+FRAME_DATA_LENGTH_LENGTH+COMMAND_CLS_LENGTH+commandData.length+CRC_LENGTH+STOP_BIT_LENGTH);
		sendBuffer.put( START_BIT );
		sendBuffer.putShort((short)(COMMAND_CLS_LENGTH + commandData.length) );
		sendBuffer.put(commandCls);
		sendBuffer.put(commandData);
		short CRC = ServiceUtils.calcCrcValue( sendBuffer.array(), 1, COMMAND_CLS_LENGTH+FRAME_DATA_LENGTH_LENGTH+commandData.length );
		sendBuffer.putShort(CRC);
		sendBuffer.put(STOP_BIT);

		byte[] sendData = new byte[sendBuffer.position()];
		sendBuffer.position(0);
		sendBuffer.get(sendData);

		return sendData;
	}

	private boolean putUploadDataQueue( UploadData uploadData ){

		boolean ok = true;
		try
		{
			// Blocks while the queue holds 100 items.
			service.uploadQueue.put( uploadData );
			Log.d("CarViewer", "uploadQueue.put() commandCls="+ uploadData.getCommandCls() );
		}
		catch( InterruptedException e ){
			ok = false;
			Log.e("CarViewer", "uploadQueue.put() failed." );
		}
		// Starts an upload thread if none is running; UploadTask clears the field once the queue
		// is empty.
		if( service.uploadTask == null ){
			service.uploadTask = new UploadTask( service );
			service.uploadTask.start();
		}
		return ok;
	}

	private void responseFromCanBt( byte commandCls, byte[] commandData ){

		Log.d("CarViewer", "responseFromCanBt() start. commandCls=" + commandCls );
		// Only the reply class expected by the last request counts, and any other reply is
		// dropped. The request is closed even when the reply is late, so a new one can be sent.
		if( service.isRequestingToCanBt && service.responseCommandCls == commandCls ){
			service.isRequestingToCanBt = false;

			long now = Calendar.getInstance().getTimeInMillis();
			Log.d("CarViewer", "now=" + now);
			Log.d("CarViewer", "startRequestTime=" + service.startRequestTime);
			if( service.startRequestTime + service.waitResponseTime > now ){
				Log.d("CarViewer", "response to relay." );
				ResponseRelayData relayData = new ResponseRelayData( commandCls, commandData );
				service.relayHandler.sendMessage( service.relayHandler.obtainMessage(0, relayData) );

				// Class 0x21 carries charge info, which is also uploaded as an AccOffRecord.
				if( commandCls == (byte)0x21 ){

					Log.d("CarViewer", "upload charge info." );
					AccOffRecord accOffData = new AccOffRecord();
					accOffData.setChgInfo( commandData );

					UploadData uploadData = new UploadData( commandCls, accOffData );
					putUploadDataQueue( uploadData );
				}
			}
			else{
				Log.d("CarViewer", "response time over." );
			}
		}

		Log.d("CarViewer", "responseFromCanBt() end." );
	}

	private void responseGetSysDate( byte[] sysDate ) throws IOException {

		// Payload is 0x01, a two-byte length of 7 and the date, 10 bytes in all, sent as class
		// 0x10.
		ByteBuffer sendBuffer = ByteBuffer.allocate(10);
		sendBuffer.put( (byte)0x01 );
		sendBuffer.putShort( (short)sysDate.length );
		sendBuffer.put( sysDate );

		byte[] sendData = new byte[sendBuffer.position()];
		sendBuffer.position(0);
		sendBuffer.get(sendData);

		sendDataToCanBt( (byte)0x10, sendBuffer, false );
	}

	private void responseUploadData( Object uploadData, byte commandCls, byte sendCommandCls, byte sendDataId ){
		Log.d("CarViewer", "responseUploadData() start.");

		boolean result = true;
		// A record that failed parsing or named another device gets no reply; only the busy flag
		// is cleared.
		if( uploadData == null ){
			result = false;
			Log.d("CarViewer", "responseUploadData() end. uploadData is null.");
			service.isResponsingToCanBt = false;
		}
		else{

			char sequenceNo = 0;

			DbManager dbManager = new DbManager(service);
			try
			{
				dbManager.openDatabase();
				// Last sequence number uploaded for this device and data ID, as stored by
				// UploadTask; the char cast keeps the low 16 bits, so for example 70000 becomes
				// 4464.
				int seqNo = dbManager.getTscActualData(service.connectedCanBtId, sendDataId );
				Log.d("CarViewer", "sequenceNo=" + seqNo);
				sequenceNo = (char)seqNo;
			}
			catch( Exception e )
			{
				result = false;
				Log.e("CarViewer", "responseUploadData() " + e.getLocalizedMessage() );
			}
			finally
			{
				dbManager.close();
			}

			// Nine bytes are written, so nine are sent: 0x80, 0x0001, result, data ID, length 2,
			// sequence.
			ByteBuffer sendBuffer = ByteBuffer.allocate(10);
			sendBuffer.put( (byte)0x80 );
			sendBuffer.putChar( (char)0x0001 );

			if( result ){
				sendBuffer.put( CANBT_RESULT_OK );		// 実行結果：OK
				Log.d("CarViewer", "result succeed.");
			}
			else{
				// A database failure is reported as NG with sequence 0xFFFF, and the record is not
				// queued.
				sequenceNo = (char)0xFFFF;
				sendBuffer.put( CANBT_RESULT_NG );
				Log.d("CarViewer", "result failed.");
			}
			sendBuffer.put( sendDataId );
			sendBuffer.putShort( (short)2 );
			sendBuffer.putChar( sequenceNo );
			
			Log.d("CarViewer", "send data created.");

			try
			{
				//response send
				sendDataToCanBt(sendCommandCls, sendBuffer, false );
			}
			catch(Exception e)
			{
				result = false;
				Log.e("CarViewer", "responseUploadData() " + e.getLocalizedMessage() );
			}

			// The record is queued only after the reply has gone out.
			if( result )
			{
				UploadData p = new UploadData(commandCls, uploadData);
				result = putUploadDataQueue(p);
			}
			Log.d("CarViewer", "responseUploadData() end.");
		}
	}

	private AccOffRecord uploadAccOffData( byte[] recieveData ){

		Log.d("CarViewer", "uploadAccOffData() start.");
		AccOffRecord uploadData = null;
		ByteBuffer receiveBuffer = ByteBuffer.allocate(recieveData.length);
		receiveBuffer.put( recieveData );
		receiveBuffer.position(0);
		receiveBuffer.get();
		char canBtIdLen = receiveBuffer.getChar();
		Log.d("CarViewer", "canBtIdLen=" + canBtIdLen );
		// Payload: one skipped byte, a two-byte ID length, the ID, one more skipped byte, then the
		// record. The ID length must fit after the first three bytes, for example at most 17 in a
		// 20-byte payload; a larger value returns null.
		if( canBtIdLen <= recieveData.length-(COMMAND_CLS_LENGTH+FRAME_DATA_LENGTH_LENGTH) ){

			byte[] canBtIdBytes = new byte[canBtIdLen];
			receiveBuffer.get( canBtIdBytes );
			String canBtId = new String( canBtIdBytes );
			// A record from any device other than the connected one is ignored.
			if( canBtId.equals( service.connectedCanBtId ) ){

				receiveBuffer.get();
				byte[] accoffData = new byte[recieveData.length - receiveBuffer.position()];
				receiveBuffer.get( accoffData );
				// The record is built from the whole payload.
				uploadData = new AccOffRecord( recieveData );
				uploadData.setCanBtId( canBtId );
			}
		}
		Log.d("CarViewer", "uploadAccOffData() end.");
		return uploadData;
	}

	private BatteryInfoRecord uploadBatteryInfo( byte[] recieveData ){

		Log.d("CarViewer", "uploadBatteryInfo() start.");
		BatteryInfoRecord uploadData = null;
		ByteBuffer receiveBuffer = ByteBuffer.allocate(recieveData.length);
		receiveBuffer.put( recieveData );
		receiveBuffer.position(0);
		receiveBuffer.get();
		char canBtIdLen = receiveBuffer.getChar();
		Log.d("CarViewer", "canBtIdLen=" + canBtIdLen );
		if( canBtIdLen <= recieveData.length-(COMMAND_CLS_LENGTH+FRAME_DATA_LENGTH_LENGTH) ){

			byte[] canBtIdBytes = new byte[canBtIdLen];
			receiveBuffer.get( canBtIdBytes );
			String canBtId = new String( canBtIdBytes );
			Log.d("CarViewer", "CAN-BT ID=" + canBtId );
			if( canBtId.equals( service.connectedCanBtId ) ){

				receiveBuffer.get();
				char batteryInfoDataLen = receiveBuffer.getChar();
				Log.d("CarViewer", "batteryInfoDataLen=" + batteryInfoDataLen );

				receiveBuffer.getChar();
				int batteryInfoDataWithPadLen = (recieveData.length - receiveBuffer.position());
				Log.d("CarViewer", "batteryInfoDataWithPadLen=" + batteryInfoDataWithPadLen );
				// After the ID come a skipped byte, a two-byte data length and a skipped two-byte
				// field, and the data length minus 2 must fit in what is left. For example, a
				// 30-byte payload with an 8-byte ID leaves 14 bytes, so lengths up to 16 pass.
				if( (batteryInfoDataLen-2) <=  batteryInfoDataWithPadLen){
					uploadData = new BatteryInfoRecord( recieveData );
					uploadData.setCanBtId( canBtId );
				}
			}
		}
		Log.d("CarViewer", "uploadBatteryInfo() end.");
		return uploadData;
	}

	private DiagRecord uploadDiagData( byte[] recieveData ){

		Log.d("CarViewer", "uploadDiagData() start.");
		DiagRecord uploadData = null;

		ByteBuffer receiveBuffer = ByteBuffer.allocate(recieveData.length);
		receiveBuffer.put( recieveData );
		receiveBuffer.position(0);
		receiveBuffer.get();
		char canBtIdLen = receiveBuffer.getChar();
		Log.d("CarViewer", "canBtIdLen=" + canBtIdLen );
		if( canBtIdLen <= recieveData.length-(COMMAND_CLS_LENGTH+FRAME_DATA_LENGTH_LENGTH) ){

			byte[] canBtIdBytes = new byte[canBtIdLen];
			receiveBuffer.get( canBtIdBytes );
			String canBtId = new String( canBtIdBytes );
			Log.d("CarViewer", "CAN-BT ID=" + canBtId );
			if( canBtId.equals( service.connectedCanBtId ) ){

				receiveBuffer.get();
				char remoteDtcDataLen = receiveBuffer.getChar();
				Log.d("CarViewer", "remoteDtcDataLen=" + remoteDtcDataLen );

				receiveBuffer.getChar();
				int remoteDtcDataWithPadLen = (recieveData.length - receiveBuffer.position());
				Log.d("CarViewer", "remoteDtcDataWithPadLen=" + remoteDtcDataWithPadLen );

				// Same layout and length check as uploadBatteryInfo; the record is built from the
				// whole payload.
				if( (remoteDtcDataLen-2) <=  remoteDtcDataWithPadLen){
					uploadData = new DiagRecord( recieveData );
					uploadData.setCanBtId( canBtId );
				}
			}
		}
		Log.d("CarViewer", "uploadDiagData() end.");
		return uploadData;
	}

	private TripRecordList uploadTripData( byte[] recieveData )
	{
		Log.d("CarViewer", "uploadTripData() start.");
		TripRecordList uploadData = null;
		ByteBuffer receiveBuffer = ByteBuffer.allocate(recieveData.length);
		receiveBuffer.put( recieveData );
		receiveBuffer.position(0);
		receiveBuffer.get();
		char canBtIdLen = receiveBuffer.getChar();
		Log.d("CarViewer", "canBtIdLen=" + canBtIdLen );
		if( canBtIdLen <= recieveData.length-(COMMAND_CLS_LENGTH+FRAME_DATA_LENGTH_LENGTH) ){

			byte[] canBtIdBytes = new byte[canBtIdLen];
			receiveBuffer.get( canBtIdBytes );
			String canBtId = new String( canBtIdBytes );
			Log.d("CarViewer", "CAN-BT ID=" + canBtId );
			if( canBtId.equals( service.connectedCanBtId ) ){

				receiveBuffer.get();
				byte[] tripData = new byte[recieveData.length - receiveBuffer.position()];
				receiveBuffer.get( tripData );
				// Unlike the other records, the trip list is built only from the bytes after the
				// skipped byte.
				uploadData = new TripRecordList( tripData );
				uploadData.setCanBtId( canBtId );
			}
		}
		Log.d("CarViewer", "uploadTripData() end.");
		return uploadData;
	}

	private WarningRecord uploadWarningData( byte[] recieveData ){

		Log.d("CarViewer", "uploadWarningData() start.");
		WarningRecord uploadData = null;
		ByteBuffer receiveBuffer = ByteBuffer.allocate(recieveData.length);
		receiveBuffer.put( recieveData );
		receiveBuffer.position(0);
		receiveBuffer.get();
		char canBtIdLen = receiveBuffer.getChar();
		Log.d("CarViewer", "canBtIdLen=" + canBtIdLen );
		if( canBtIdLen <= recieveData.length-(COMMAND_CLS_LENGTH+FRAME_DATA_LENGTH_LENGTH) ){

			byte[] canBtIdBytes = new byte[canBtIdLen];
			receiveBuffer.get(canBtIdBytes);
			String canBtId = new String( canBtIdBytes );
			Log.d("CarViewer", "CAN-BT ID=" + canBtId );
			Log.d("CarViewer", "connectedCanBtId=" + service.connectedCanBtId);
			if( canBtId.equals( service.connectedCanBtId ) ){

				receiveBuffer.get();
				char remoteWarningDataLen = receiveBuffer.getChar();
				Log.d("CarViewer", "remoteWarningDataLen=" + remoteWarningDataLen );

				receiveBuffer.getChar();
				int remoteWarningDataWithPadLen = (recieveData.length - receiveBuffer.position());
				Log.d("CarViewer", "remoteWarningDataWithPadLen=" + remoteWarningDataWithPadLen);
				// Same layout and length check as uploadBatteryInfo.
				if( (remoteWarningDataLen-2) <=  remoteWarningDataWithPadLen){
					uploadData = new WarningRecord( recieveData );
					uploadData.setCanBtId( canBtId );
				}
			}
		}
		Log.d("CarViewer", "uploadWarningData() end.");
		return uploadData;
	}

	@Override
	public void cancel()
	{
		Log.d("EVPHV_SERVICE", "BluetoothService:ConnectedTask:cancel ---------->>>");

		// Acts only once; closing the socket makes a blocked read in run throw, and that ends the
		// loop through connectionLost.
		if( closedFlag.getAndSet(true) == false )
		{
			try
			{
				btSocket.close();
    			Log.d("CarViewer", "ConnectedTask.cancel()");
			}
			catch( IOException e )
			{
				Log.e("CarViewer", "close failed.",  e);
			}

			Log.d("EVPHV_SERVICE", "BluetoothService:ConnectedTask:cancel <<<----------");
		}
	}

	public void cancelForModeSwitching(){

		Log.d("EVPHV_SERVICE", "BluetoothService:ConnectedTask:cancelForModeSwitching ---------->>>");

		// Must be set before cancel so that connectionLost, reached from run, sees it.
		_isModeSwitching = true;
		cancel();

		Log.d("EVPHV_SERVICE", "BluetoothService:ConnectedTask:cancelForModeSwitching <<<----------");
	}

	@Override
	public void run()
	{
		Log.d("EVPHV_SERVICE", "BluetoothService:ConnectedTask:run ---------->>>");

		InputStream inStream = this.inStream;
		byte[] buffer = new byte[PACKET_MAX_LENGTH];
		byte[] data = null;
		int receiveLen = 0;
		int b_next = 0;
		int b_startBitPossition = 0;
		// set when leftover data of the previous frame is processed: the next request from CAN-BT is skipped
		boolean skipRequest = false;
		// True means read fresh bytes; false means parse again what is already in buffer, starting
		// at b_startBitPossition.
		boolean checkStartBit = true;

		while (!closedFlag.get()){
			try{

				receiveBuffer.clear();
				if( checkStartBit ){
					receiveLen = inStream.read(buffer);
					Log.d("CarViewer", "read receive data. receiveLen=" + receiveLen);
					b_startBitPossition = 0;
					skipRequest = false;
				}
				else{

					Log.d("CarViewer", "receiveLen=" + receiveLen);
					checkStartBit = true;
				}

				/* 開始ビットを検索 */
				for( b_next = b_startBitPossition; b_next < receiveLen; b_next++ ){
					if( buffer[b_next] == START_BIT ){

						// The start byte is moved to index 0, so every later offset, including the
						// stop byte and the CRC, counts from the frame start.
						if( b_next != 0 ){
							receiveLen -= b_next;
							System.arraycopy(buffer, b_next, buffer, 0, receiveLen);
							b_next = 0;
						}
						receiveBuffer.put(buffer[b_next]);
						Log.d("CarViewer", "start bit found. ");
						break;
					}
				}
				b_next++;
				// With no start byte, b_next ends at receiveLen+1; the buffer is then dropped and
				// read again.
				if( b_next > receiveLen ){
					Log.d("CarViewer", "start bit not found.");
					continue;
				}

				/* フレームデータ長取得 */
				if( receiveLen < b_next+FRAME_DATA_LENGTH_LENGTH ){
					// Up to two more reads are made to get both length bytes.
					Log.d("CarViewer","frame data length < 2.");
					int len = 0;
					len = inStream.read(buffer, receiveLen, buffer.length-receiveLen);
					receiveLen += len;
					if( receiveLen < b_next+FRAME_DATA_LENGTH_LENGTH ){
						Log.d("CarViewer","frame data length = 1.");
						len = inStream.read(buffer, receiveLen, buffer.length-receiveLen);
						receiveLen += len;
					}
				}
				receiveBuffer.put( buffer, b_next, FRAME_DATA_LENGTH_LENGTH );
				// receiveBuffer holds the start byte at index 0, so the big-endian length is the
				// char at index 1.
				char frameDataLen = receiveBuffer.getChar(FRAME_DATA_LENGTH_LENGTH-1);
				b_next += FRAME_DATA_LENGTH_LENGTH;

				Log.d("CarViewer", "frameDataLen=" + frameDataLen );

				/* フレームデータ長整合性確認 */
				if( frameDataLen <= 0 ||  frameDataLen > FRAME_DATA_MAX_LENGTH){
					// An invalid length means this 0x7E did not start a frame, so the same bytes
					// are scanned again from index 1.
					Log.d("CarViewer", "フレームデータ長不正=" + frameDataLen );
					checkStartBit = false;
					b_startBitPossition = 1;
					continue;
				}
				else{

					// Whole frame size, 6 bytes more than frameDataLen; for example, 11 gives 17.
					int completeDataLen = frameDataLen + START_BIT_LENGTH + FRAME_DATA_LENGTH_LENGTH + CRC_LENGTH + STOP_BIT_LENGTH;
					Log.d("CarViewer", "completeDataLen=" + completeDataLen );

					/* フレームデータ受信処理 */
					if( receiveLen < completeDataLen ){
						Log.d("CarViewer", "receive data was insufficient!");

						int totalReceiveLen = 0;
						int len = 0;

						// The rest of the frame must arrive within 1000 ms of this time.
						service.waitUntilReceiveCompleted = (new Date()).getTime();
						receiveBuffer.put( buffer, b_next, receiveLen-b_next );
						b_next += receiveLen-b_next;
						totalReceiveLen = receiveLen;
						Log.d("CarViewer", "totalReceiveLen=" + totalReceiveLen );
						while( totalReceiveLen < completeDataLen ){
							len = inStream.read(buffer, b_next, completeDataLen-b_next);
							receiveLen += len;

							if( (new Date()).getTime() - service.waitUntilReceiveCompleted < 1000L){

								receiveBuffer.put( buffer, b_next, len );
								totalReceiveLen += len;
								Log.d("CarViewer", "totalReceiveLen=" + totalReceiveLen );
								b_next += len;
							}
							else{

								Log.d("CarViewer", "waiting time was exceeded.");
								break;
							}
						}

						if( totalReceiveLen < completeDataLen ){
							// keep the last chunk read after the timeout as the start of the next data
							System.arraycopy(buffer, b_next, buffer, 0, len);
							receiveLen = len;
							checkStartBit = false;
							b_startBitPossition = 0;
							Log.d("CarViewer", "receive data is incomplete.");
							continue;
						}

					}
					else{

						int endLen = completeDataLen - b_next;

						receiveBuffer.put( buffer, b_next, endLen );
						b_next += endLen;
					}
					Log.d("CarViewer", "receive compleate!");

					/* 停止ビット判定　*/
					int b_stopBitPossition = START_BIT_LENGTH + FRAME_DATA_LENGTH_LENGTH + frameDataLen + CRC_LENGTH;
					Log.d("CarViewer", "stopBitPossition=" + b_stopBitPossition);
					// The stop byte sits at completeDataLen-1, for example index 16 in a 17-byte
					// frame.
					if( buffer[b_stopBitPossition] != STOP_BIT ){
						checkStartBit = false;
						b_startBitPossition = 1;
						Log.d("CarViewer", "stop bit NG.");
						continue;
					}
					else{

						/* CRC check */
						int frameLen = FRAME_DATA_LENGTH_LENGTH + frameDataLen;
						// The CRC follows the frame data; for example, frameDataLen 11 puts it at
						// index 14.
						short crc = receiveBuffer.getShort(START_BIT_LENGTH+FRAME_DATA_LENGTH_LENGTH+frameDataLen);
						if( !checkCrc(buffer, 1, frameLen, crc) ){

							Log.d("CarViewer", "CRC check NG.");
							// On a CRC failure the next pass reads fresh data, so any bytes after
							// this frame are dropped.
							continue;
						}
						service.writeLogBytes( "receive data", buffer, 0, completeDataLen );

					    byte commandCls = buffer[START_BIT_LENGTH + FRAME_DATA_LENGTH_LENGTH];
						if( skipRequest && isRequestFromCanBt(commandCls) ){
							skipRequest = false;
							Log.d("CarViewer", "skip request. " + commandCls);
						}
						else{
							/* 復号　*/
							data = new byte[frameDataLen-COMMAND_CLS_LENGTH];
							// The payload is frameDataLen minus the class byte; classes chosen by
							// beDecrypt are decrypted with the device key, and the rest are
							// copied.
							if( beDecrypt(commandCls) ){
								Log.d("CarViewer", "decrypt.");
								data = ServiceUtils.decrypt( buffer, START_BIT_LENGTH + FRAME_DATA_LENGTH_LENGTH + COMMAND_CLS_LENGTH, data.length, service.encryptionKey );
								// A failed decrypt is handled like a false start byte.
								if( data == null ){
									checkStartBit = false;
									b_startBitPossition = 1;
									continue;
								}
							}
							else{
								Log.d("CarViewer", "no decrypt.");
								System.arraycopy(buffer, START_BIT_LENGTH + FRAME_DATA_LENGTH_LENGTH + COMMAND_CLS_LENGTH, data, 0, data.length);
							}
							service.writeLogBytes( "commandData", data );
							try{
								allocatingCommand( commandCls, data );
							}
							catch( Exception e ){
								Log.e("CarViewer", "allocatingCommand() failed.", e );
								// Clearing both flags keeps requestToCanBt from being blocked by a
								// command that failed midway.
								service.isRequestingToCanBt = false;
								service.isResponsingToCanBt = false;
							}
						}
					}

					// Bytes after this frame are moved to the front and parsed on the next pass
					// without a new read.
					if( receiveLen > b_next ){
						checkStartBit = false;
						receiveLen -= b_next;
						Log.d("CarViewer", "remain recieve data. remainDataLen=" + receiveLen);
						System.arraycopy( buffer, b_next, buffer, 0, receiveLen );
						b_startBitPossition = 0;
						service.writeLogBytes( "buffer", buffer, 0, receiveLen );
						skipRequest = true;
					}
					else{
						skipRequest = false;
					}
				}
			}
			catch (IOException e){
				Log.e("CarViewer", "IOException", e);
				// State is reset and a reconnect scheduled before the socket is closed; the loop
				// then ends.
				connectionLost( e );
				cancel();
				break;
			}
			/* 例外処理*/
			catch(Exception e){
				// Any other exception is logged and reading goes on.
				Log.e("CarViewer", "error!",  e);
			}
		}

		Log.d("EVPHV_SERVICE", "BluetoothService:ConnectedTask:run <<<----------");
	}


	/**
	 * Sends bytes 0 to position() of buffer without flipping it, so callers pass the buffer right
	 * after writing to it; null sends an empty payload. It is called from this thread for replies
	 * and from binder threads for client requests, which is why writes lock outStream.
	 */
	public void sendDataToCanBt( byte commandCls, ByteBuffer buffer, boolean beEnc) throws IOException
	{
		byte[] data = null;
		if( buffer != null ){

			data = new byte[buffer.position()];
			buffer.position(0);
			buffer.get(data);
		}
		else{

			data = new byte[0];
		}

		service.writeLogBytes( "send command data", data );

		if( beEnc ){
			data = ServiceUtils.encrypt( data, service.encryptionKey );
		}

		byte[] sendData = makeSendData( commandCls, data );

		service.writeLogBytes( "send data", sendData );
		synchronized (outStream) {
			outStream.write(sendData);
		}

		// Response classes record the send time for the 20 ms gap in requestToCanBt and end the
		// busy state set in allocatingCommand.
		switch( commandCls ){
			case (byte)0x10:
			case (byte)0x50:
			case (byte)0x51:
			case (byte)0x90:
			case (byte)0x91:
			case (byte)0x92:
				Log.d("CarViewer", "send response to CAN-BT. commandCls=" + commandCls );
				service.startResponseTime = Calendar.getInstance().getTimeInMillis();
				service.isResponsingToCanBt = false;

				// discard pending incoming data while no request to CAN-BT is outstanding
				if( inStream.available() != 0 && !service.isRequestingToCanBt ){
					Log.d("CarViewer", "skip request.");
					byte[] buf = new byte[PACKET_MAX_LENGTH];
					// A single read of up to 8192 bytes takes whatever is buffered.
					inStream.read(buf);
				}
				break;
		}
	}
}
