/*
 * Listens on an RFCOMM server socket for one incoming connection and hands the accepted socket to
 * a new ConnectedTask run on the service's executor. BluetoothService.startup creates this task
 * and submits it, and run then blocks in accept until a socket arrives or the server socket is
 * closed. cancel acts only once, guarded by closedFlag: it clears service.acceptTask under the
 * shared lock and then closes the server socket, which makes a pending accept throw and ends run.
 */
package com.melneren.evphv.service;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.melneren.evphv.common.generic.Log;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

final class AcceptTask implements Cancelable {

	private final AtomicBoolean closedFlag;
	private final BluetoothServerSocket serverSocket;
	final BluetoothService service;

	AcceptTask( BluetoothService service, String name, UUID uuid ) throws IOException {

		this.service = service;
		this.closedFlag = new AtomicBoolean();
		BluetoothServerSocket tmp = null;
		try{
			// From API level 10 the insecure RFCOMM listener is used; earlier levels only have the
			// secure one.
			if( Build.VERSION.SDK_INT >= 10 ){
				Log.d("CarViewer", "Socket is Insecure");
				tmp = service.btAdapter.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
			}
			else{
				Log.d("CarViewer", "Socket is Secure");
				tmp = service.btAdapter.listenUsingRfcommWithServiceRecord(name, uuid);
			}

			Log.d("CarViewer", "bluetooth listen.");
		}
		catch( IOException e ){
			Log.e("CarViewer", "listen failed.",  e );
			throw e;
		}
		this.serverSocket = tmp;
	}

	@Override
	public void cancel() {

		if( closedFlag.getAndSet( true ) == false){
			service.lock.lock();
			try{

				// Clearing the reference lets BluetoothService.startup create a fresh listener
				// later.
				service.acceptTask = null;
			}
			finally{

				service.lock.unlock();
			}

			try {
			    serverSocket.close();
				Log.d("CarViewer", "AcceptTask.cancel()");
			}
			catch( IOException e ){
				Log.e("CarViewer", "close failed.",  e );
			}
		}
	}

	void accepted( BluetoothSocket btSocket )
	{
		service.lock.lock();
		try{
			service.dumpMessage("accepted");
			Log.d("CarViewer", "accepted.");
			ConnectedTask connectedTask = new ConnectedTask(service, btSocket);
			CancellingTask task = new CancellingTask( service.exec, connectedTask );
			service.exec.execute( task );
			// This is set while the lock is still held, so startup sees a connection before cancel
			// clears acceptTask.
			service.connectedTask = connectedTask;
		}
		finally{

			service.lock.unlock();
		}
	}

	@Override
	public void run() {

		while( !closedFlag.get() )
		{
			try {
				BluetoothSocket btSocket = serverSocket.accept();
				Log.d("CarViewer", "accept.");
				if( btSocket != null ){

					accepted( btSocket );
					// Only one connection is served: listening stops as soon as a socket has been
					// handed off.
					cancel();
					break;
				}
			}
			catch( IOException e ){
				// A server socket closed by cancel also lands here; calling cancel again does
				// nothing because of closedFlag.
				cancel();
				Log.e("CarViewer", "accept failed.",  e );
				break;
			}
		}
	}
}
