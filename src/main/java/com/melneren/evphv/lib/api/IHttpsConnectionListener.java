/*
 * Receives the outcome of HttpsConnectionManager.requestUpdate: the raw response string on
 * success, or a result code and message on failure.
 */
package com.melneren.evphv.lib.api;

import com.melneren.evphv.common.generic.ResultCode;

public interface IHttpsConnectionListener
{
  public abstract void onUpdate(String response, HttpsConnectionManager manager);
  public abstract void onUpdateError(ResultCode resultCode, String message, HttpsConnectionManager manager);
}
