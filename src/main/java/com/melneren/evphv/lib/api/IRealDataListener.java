/*
 * Receives updates as a map of string keys to values, or an error with a result code and message,
 * each alongside a RealDataManager.
 */
package com.melneren.evphv.lib.api;

import com.melneren.evphv.common.generic.ResultCode;

import java.util.Map;

public abstract interface IRealDataListener
{
  public abstract void onUpdate(Map<String, Object> param, RealDataManager manager);
  public abstract void onUpdateError(ResultCode resultCode, String message, RealDataManager manager);
}
