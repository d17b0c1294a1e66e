/*
 * Receives the results of a CertificationManager, with one callback for each kind of update and
 * the manager passed as the last argument.
 */
package com.melneren.evphv.lib.api;

import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.lib.core.CoreServiceManager.VehicleInfo;

public abstract interface ICertificationListener
{
  public abstract void onUpdateSubscribe(VehicleInfo vehicleInfo, CertificationManager manager);
  public abstract void onUpdateUnsubscribe(CertificationManager manager);
  public abstract void onUpdateInitializationData(VehicleInfo vehicleInfo, CertificationManager manager);
  public abstract void onUpdateAuthenticationData(CertificationManager manager);
  public abstract void onUpdateCanBtActivation(String vinCode, CertificationManager manager);
  /**
   * The failure callback carries a result code and two message strings in place of update data.
   */
  public abstract void onUpdateError(ResultCode resultCode, String message1, String message2, CertificationManager manager);
}
