/*
 * Callbacks for a RemoteDataManager: a response id, the pre-air state, latest-record updates and
 * their completion, remote-control results, and errors.
 */
package com.melneren.evphv.lib.api;

import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.record.LatestDataRecord;

public abstract interface IRemoteDataListener
{
	public abstract void onReceiveResponse(int resultId, RemoteDataManager manager);

	public abstract void onUpdatePreAirState(boolean isPreAirStateOn, LatestDataRecord lastDataRecord, RemoteDataManager manager);

	public abstract void onUpdate(LatestDataRecord lastDataRecord, RemoteDataManager manager);

	public abstract void onUpdateIsCompleted(LatestDataRecord lastDataRecord, RemoteDataManager manager);

	/**
	 * A remote-control outcome is reported as a ResultCode together with the latest record.
	 */
	public abstract void onUpdateRemoteControl(ResultCode resultCode, LatestDataRecord lastDataRecord, RemoteDataManager manager);

	/**
	 * Errors carry an error code string and a description besides the result code.
	 */
	public abstract void onUpdateError(ResultCode resultCode, String errorCode, String description, RemoteDataManager manager);
}
