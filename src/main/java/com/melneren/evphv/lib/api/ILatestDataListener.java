/*
 * Receives either a LatestDataRecord or an error with a result code and two messages, each
 * alongside a LatestDataManager.
 */
package com.melneren.evphv.lib.api;

import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.record.LatestDataRecord;

public abstract interface ILatestDataListener
{
  public abstract void onUpdate(LatestDataRecord lastDateRecord, LatestDataManager manager);
  public abstract void onUpdateError(ResultCode resultCode, String message1, String message2, LatestDataManager manager);
}
