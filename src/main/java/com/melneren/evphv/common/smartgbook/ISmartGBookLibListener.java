/*
 * Listener for the outcome of a request: on completion it gets the status code and returned XML,
 * and on error only the service ID.
 */
package com.melneren.evphv.common.smartgbook;

public interface ISmartGBookLibListener {
	
	// Callback
	public void onCallbackFromSmartGBookLibManager(final String serviceId, final int statusCode, final String xmlData);

	// Error
	public void onErrorFromSmartGBookLibManager(final String serviceId);

}
