/*
 * Shared codes for requests to the data center. String service keys choose the operation,
 * six-digit result codes name outcomes carried in response XML, and integer statuses are what the
 * library calls return.
 */
package com.melneren.evphv.common.smartgbook;

public class SmartGBookConstants {
	
	//*****************************************************************************
	//******* Service Key                                                   *******
	//*****************************************************************************
	public static final String GDC_SERVICE_KEY_SUPPORT_ADDRESS_READ		= "07001";
	/**
	 * In the stub, each of these three keys picks its own response file; any other key posts
	 * nothing, so the XML comes back empty and the parsed status is 0.
	 */
	public static final String GDC_SERVICE_KEY_SUPPORT_ADDRESS_UPDATE		= "07002";
	public static final String GDC_SERVICE_KEY_GMEMORY_UPDATE				= "02003";
	/**
	 * The manager sends only this key to the login call; every other key goes through the XML
	 * request call.
	 */
	public static final String GDC_SERVICE_KEY_AUTHENTICATION				= "01001";

	
	//*****************************************************************************
	//******* Response                                                      *******
	//*****************************************************************************
	public static final String GDC_RESULT_CODE_SUPPORT_ADDRESS_READ_OK		= "007000";
	/**
	 * Read and update success share "007000", so this code alone cannot tell which of the two
	 * succeeded.
	 */
	public static final String GDC_RESULT_CODE_SUPPORT_ADDRESS_UPDATE_OK	= "007000";
	public static final String GDC_RESULT_CODE_GMEMORY_UPDATE_OK			= "002000";
	public static final String GDC_RESULT_CODE_GMEMORY_UPDATE_LIMIT_OVER	= "102001";
	public static final String GDC_RESULT_CODE_AUTHENTICATION_OK			= "001000";
	public static final String GDC_RESULT_CODE_AUTHENTICATION_SURRENDER		= "101003";
	
	//*****************************************************************************
	//******* Generic XML Request                                           *******
	//*****************************************************************************
	public static final int GDC_STATUS_SUCCESS				= 1;
	/**
	 * installServiceKey treats only 1 as success; any other value, such as 20, becomes
	 * GDC_STATUS_ERROR.
	 */
	public static final int GDC_STATUS_DATA_ERROR			= 10;
	public static final int GDC_STATUS_IO_ERROR				= 20;
	public static final int GDC_STATUS_HTTP_IO_ERROR		= 30;
	public static final int GDC_STATUS_HTTP_STATUS_ERROR	= 31;

	//*****************************************************************************
	//******* G-Memory Constants                                            *******
	//*****************************************************************************
	public static final int GDC_GMEMORY_MAX_LENGTH_NAME			= 50;
	public static final int GDC_GMEMORY_MAX_LENGTH_ADDRESS		= 100;
	
	//*****************************************************************************
	//******* 							Stub                               *******
	//*****************************************************************************
	public static final boolean STUB						= false;
	
	/**
	 * Prohibit the instantiation
	 */
	private SmartGBookConstants() {

	}
	
}
