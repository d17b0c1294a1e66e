/*
 * Callbacks for a SmartGBookLinkManager: an update with a source URL, id and address flag, a
 * G-Memory update, or an error with two messages.
 */
package com.melneren.evphv.lib.api;

import com.melneren.evphv.common.generic.ResultCode;

public abstract interface ISmartGBookLinkListener
{
	public abstract void onUpdate(String sourceUrl, int id, String inOutAddressFlg, SmartGBookLinkManager manager);
	public abstract void onUpdateGMemory(SmartGBookLinkManager manager);
	public abstract void onUpdateError(ResultCode resultCode, String message1, String message2, SmartGBookLinkManager manager);
}
