package com.melneren.evphv.common.smartgbook;

import android.content.Context;
import android.os.AsyncTask;

import com.melneren.econnect.gbmo.GbmoInterface;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * SmartGBook Library Wrapper Class
 *
 */
public class SmartGBookLibManager {

	// Class name
	private static final String CLASS_NAME = "SmartGBookLibManager";

	/**
	 * The list of the class to acquire the privilege
	 */
	private static List PERMISSION_CLASS_NAME;

	// static code
	static{
		// Full class names of callers expected to create a manager. The constructor checks its
		// caller against this list.
		PERMISSION_CLASS_NAME = new ArrayList();
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.CertificationManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.HttpsConnectionManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.LatestDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.RealDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.RemoteDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.SettingManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.SmartGBookLinkManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.service.BluetoothService");
	}

	// Application Context
	Context _context = null;

	// Callback Listener
	ISmartGBookLibListener _callbackListener = null;

	// Async Task List
	private List _asyncTaskList = null;

	// Constructor
	public SmartGBookLibManager(Context context, ISmartGBookLibListener listener) {
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "SmartGBookLibManager ---------->>>");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Context          :" + context);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Callback Listener:" + listener);

		this._context = context;
		this._callbackListener = listener;

		// Initialize
		this._asyncTaskList = new ArrayList();

		// Acquire the invoker class name
		StackTraceElement[] ste = new Throwable().getStackTrace();
		// ste[0] is this constructor, so ste[1] is the frame that called new
		// SmartGBookLibManager(...).
		StackTraceElement element = ste[1];
		String invokedClassName = element.getClassName();
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Invoker Class Name:" + invokedClassName);

		// Permission check (only logged; an unknown invoker is not rejected)
		for (int i=0; i<SmartGBookLibManager.PERMISSION_CLASS_NAME.size(); i++)
		{
			// Exact, case-sensitive match on the full name, so an inner class of a listed class,
			// whose name contains '$', does not match.
			if(invokedClassName.equals(SmartGBookLibManager.PERMISSION_CLASS_NAME.get(i)))
			{
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "SmartGBookLibManager <<<----------");
				break;
			}
		}
	}

	//***************************************************************************************
	// Library Wrapper
	//***************************************************************************************

	/**
	 * ID Authentication.<br/>
	 * The result XML is written to the output buffer.
	 * @param externalXml		XML data after the return of the GDC, output buffer.
	 * @param serviceId			Service ID
	 * @param userId			User ID
	 * @param userPassword		User Password
	 * @param isPost			Flag passed to the library
	 * @param context			Application Context
	 * @return Status Code
	 */
	public static int idLoginWrapper(StringBuilder externalXml, String serviceId, String userId, String userPassword, boolean isPost, Context context)
	{
		// Static and uses no manager state, so the background task can call it directly with the
		// context it passes.
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "idLoginWrapper ---------->>>");
		int status = GbmoInterface.request(externalXml, serviceId, userId, userPassword, isPost, context);
		
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "idLoginWrapper <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + status);
		return status;
	}

	/**
	 * Install the service key
	 * @param context		Application context.
	 * @return Status Code
	 */
	public static int installServiceKeyWrapper(Context context)
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "installServiceKeyWrapper ---------->>>");
		int status = GbmoInterface.copyAssetService(context);

		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "installServiceKeyWrapper ----------<<<");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + status);
		return status;
	}
	
	/**
	 * XML request.<br/>
	 * The result XML is written to the output buffer.
	 * @param externalXml		XML data after the return of the GDC, output buffer.
	 * @param serviceId		Service ID
	 * @param internalXml		Internal XML
	 * @param context			Application Context
	 * @return Status Code
	 */
	public static int reqXmlWrapper(StringBuilder externalXml, String serviceId, String internalXml, Context context)
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "reqXmlWrapper ---------->>>");
		int status = GbmoInterface.sendXml(externalXml, serviceId, internalXml, context);
		
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "reqXmlWrapper <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + status);	
		return status;
	}
	
	//***************************************************************************************
	// Internal Service
	//***************************************************************************************

	/**
	 * Send the request.
	 * @param serviceKey	Service Key
	 * @param userId		User ID
	 * @param userPassword	User Password
	 * @param xmlData		XML string
	 * @param isAsync		TRUE = Asynchronous processing / FALSE = Synchronous processing 
	 * @return Result code
	 */
	private ResultCode requestToGdcAsyncSwitcher(String serviceKey, String userId, String userPassword, String xmlData, boolean isAsync)
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToGdcAsyncSwitcher ---------->>>");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Service Key  :" + serviceKey);	
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--User Id      :" + userId);	
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--User Password:" + "****");	
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request      :****");	
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async        :" + isAsync);	

		// Always OK. Request failures reach the listener, not this return value.
		ResultCode ret = ResultCode.OK;
		
		// Cancel the request present
		this.cancelRequest();
		
		// Asynchronous(Asynchronous/Synchronous)
		if (isAsync) {
			// Every call cancels earlier tasks first, so a newer request replaces the older one's
			// callback.
			InnerAsyncTask task = new InnerAsyncTask();
			// Kept so cancelRequest can reach it. Entries are removed only by cancelRequest, not
			// when a task ends.
			_asyncTaskList.add(task);
			// Order is fixed: doInBackground reads key, user id, password and XML at indexes 0 to
			// 3.
			task.execute(new String[]{serviceKey, userId, userPassword, xmlData});
		} else {
			// in the case of synchronous, we do not try the processing in thread here.
			try {		
				int ret_status = 0;
				StringBuilder result = new StringBuilder();
				// The route is chosen by service key, not by the public method. executeRequest
				// with the authentication key therefore goes through the login call with null
				// credentials.
				if (serviceKey.equals(SmartGBookConstants.GDC_SERVICE_KEY_AUTHENTICATION)) {
					ret_status = idLoginWrapper(result, serviceKey, userId, userPassword, false, _context);
				} else {
					ret_status = reqXmlWrapper(result, serviceKey, xmlData, _context);
				}
				
				// In synchronous mode the listener runs on the calling thread before this method
				// returns.
				_callbackListener.onCallbackFromSmartGBookLibManager(serviceKey, ret_status, result.toString());
				
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "Listener.onCallbackFromSmartGBookManager");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + serviceKey);
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + ret_status);
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + result.toString());
		
			} catch (Exception e) {
				// An exception thrown by the listener's own callback also lands here and triggers
				// the error callback.
				Log.e("EVPHV_COMMON", CLASS_NAME, e);	
				_callbackListener.onErrorFromSmartGBookLibManager(serviceKey);
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "Listener.onErrorFromSmartGBookLibManager");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + serviceKey);	
			}
		}
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToGdcAsyncSwitcher <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + ret);	
		return ret;
	}
	
	/**
	 * Cancel the running requests
	 */
	public void cancelRequest()
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "cancelRequest ---------->>>");
		for (int i=0; i<_asyncTaskList.size(); i++)
		{
			InnerAsyncTask task = (InnerAsyncTask) _asyncTaskList.get(i);
			// cancel(false) does not interrupt a running task. Its library call finishes, but
			// doInBackground skips the callbacks once the task is cancelled.
			task.cancel(false);
		}
		
		_asyncTaskList.clear();

		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "cancelRequest <<<----------");
	}
	
	//***************************************************************************************
	// Public Method
	//***************************************************************************************
	
	/**
	 * Log in to the Global Data center.
	 * @param userId		User ID
	 * @param userPassword	User Password
	 * @param isAsync		TRUE = Asynchronous processing / FALSE = Synchronous processing 
	 * @return Result code
	 */
	public ResultCode executeLogin(String userId, String userPassword, boolean isAsync)
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "executeLogin ---------->>>");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--User Id      :" + userId);	
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--User Password:" + "****");	
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async        :" + isAsync);	

		// XML is null for login because the login route reads only the credentials.
		ResultCode ret = requestToGdcAsyncSwitcher(SmartGBookConstants.GDC_SERVICE_KEY_AUTHENTICATION, userId, userPassword, null, isAsync);

		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "executeLogin <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + ret);	

		return ret;
	}

	/**
	 * Request for the Global Data center.
	 * @param serviceKey	Service Key
	 * @param xmlData		XML string
	 * @param isAsync		TRUE = Asynchronous processing / FALSE = Synchronous processing 
	 * @return Result code
	 */
	public ResultCode executeRequest(String serviceKey, String xmlData, boolean isAsync)
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "executeRequest ---------->>>");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Service Key:" + serviceKey);	
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request    :****");	
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async      :" + isAsync);	

		// Credentials are null because only the XML route serves this request.
		ResultCode ret = requestToGdcAsyncSwitcher(serviceKey, null, null, xmlData, isAsync);

		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "executeRequest <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + ret);	
		
		return ret;
	}

	/**
	 * Install the service key
	 * @return Result code
	 */
	public ResultCode installServiceKey()
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "installServiceKey ---------->>>");

		ResultCode ret = ResultCode.OK;
		
		try {
			int status = installServiceKeyWrapper(_context);
			
			// Only 1, which equals GDC_STATUS_SUCCESS, counts as success. Another status gives
			// GDC_STATUS_ERROR, and an exception gives NG.
			if (status != 1) {
				ret = ResultCode.GDC_STATUS_ERROR;
			}
		}
		catch(Exception e)
		{
			Log.e("EVPHV_COMMON", CLASS_NAME, e);	
			ret = ResultCode.NG;
		}

		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "installServiceKey ----------<<<");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + ret);
		
		return ret;
	}

	// Asynchronous Task
	class InnerAsyncTask extends AsyncTask<String, Void, Void> {
		
		// Constructor
		public InnerAsyncTask() {
			Log.d("EVPHV_COMMON", CLASS_NAME + ":" +"InnerAsyncTask ----------");
		}

		/**
		 * Runs on a background thread. There is no onPostExecute, so the listener is called from
		 * this thread directly.
		 */
		@Override
		protected Void doInBackground(String... params) {
			Log.d("EVPHV_COMMON", CLASS_NAME + ":" +"InnerAsyncTask:doInBackground ---------->>>");
			Log.d("EVPHV_COMMON", CLASS_NAME + ":" +"--Service Key  :" + params[0]);	
			Log.d("EVPHV_COMMON", CLASS_NAME + ":" +"--User Id      :" + params[1]);	
			Log.d("EVPHV_COMMON", CLASS_NAME + ":" +"--User Password:" + "****");	
			Log.d("EVPHV_COMMON", CLASS_NAME + ":" +"--Request      :****");	
			int ret_status = 0;
			
			try {
				
				StringBuilder result = new StringBuilder();
				if (params[0].equals(SmartGBookConstants.GDC_SERVICE_KEY_AUTHENTICATION)) {
					ret_status = SmartGBookLibManager.idLoginWrapper(result, params[0], params[1], params[2], false, SmartGBookLibManager.this._context);
				} else {
					ret_status = SmartGBookLibManager.reqXmlWrapper(result, params[0], params[3], SmartGBookLibManager.this._context);
				}
				
				// Not Cancelled
				if (!this.isCancelled()) {
					SmartGBookLibManager.this._callbackListener.onCallbackFromSmartGBookLibManager(params[0], ret_status, result.toString());
					
					Log.d("EVPHV_COMMON", CLASS_NAME + ":" +"Listener.onCallbackFromSmartGBookManager");
					Log.d("EVPHV_COMMON", CLASS_NAME + ":" +">>>Param:" + params[0]);
					Log.d("EVPHV_COMMON", CLASS_NAME + ":" +">>>Param:" + ret_status);
					Log.d("EVPHV_COMMON", CLASS_NAME + ":" +">>>Param:" + result.toString());
				}
			} catch (Exception e) {
				// Rethrowing only when not cancelled sends live failures to the error callback. A
				// failure after cancel is dropped without a callback.
				try {
					if (!this.isCancelled()) {
						throw e;
					}
				} catch (Exception e2) {
					Log.e("EVPHV_COMMON", CLASS_NAME, e2);	
					SmartGBookLibManager.this._callbackListener.onErrorFromSmartGBookLibManager(params[0]);
					Log.d("EVPHV_COMMON", CLASS_NAME + ":" +"Listener.onErrorFromSmartGBookLibManager");
					Log.d("EVPHV_COMMON", CLASS_NAME + ":" +">>>Param:" + params[0]);	
				}
			}

			Log.d("EVPHV_COMMON", CLASS_NAME + ":" +"InnerAsyncTask:doInBackground <<<----------");
			return null;
		}
	}
}
