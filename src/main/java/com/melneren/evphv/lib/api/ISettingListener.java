/*
 * Callbacks for a SettingManager covering initialization data with vehicle info, support address
 * data and its change, nickname change, notification mail, and errors.
 */
package com.melneren.evphv.lib.api;

import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.smartgbook.SmartGBookSupportAddressData;
import com.melneren.evphv.lib.core.CoreServiceManager.VehicleInfo;

public interface ISettingListener
{
  public abstract void onUpdateInitializationData(VehicleInfo vehicleInfo, SettingManager manager);
	public abstract void onUpdateSupportAddress(SmartGBookSupportAddressData supportAddressData, SettingManager manager);
	/**
	 * The change and mail callbacks pass only the manager, with no data.
	 */
	public abstract void onUpdateSupportAddressChange(SettingManager manager);
	public abstract void onUpdateNicknameChange(SettingManager manager);
	public abstract void onUpdateNotificationMail(SettingManager manager);
	public abstract void onUpdateError(ResultCode resultCode, String message1, String message2, SettingManager manager);
}
