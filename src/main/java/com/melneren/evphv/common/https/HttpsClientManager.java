/*
 * Sends XML request bodies by HTTPS POST to one fixed host, with one request name per public
 * method, retries chosen by status class, and one SAML renewal when a response is an
 * authentication error. Each public method picks a request name and calls
 * requestToTscAsyncSwitcher. That method first cancels this manager's pending async tasks, then
 * either runs the request on the calling thread or hands it to an InnerAsyncTask. Both paths call
 * requestToTsc, which reads the name's entries in REQUEST_URL, RETRY_FLAG and RETRY_LIMIT and
 * loops over attempts. Results and errors reach the caller only through the IHttpsClientListener
 * given to the constructor, never through the returned ResultCode.
 */
package com.melneren.evphv.common.https;

import android.content.Context;
import android.net.Uri;

import com.melneren.evphv.common.generic.Constants;
import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTPS clent class.<br>
 * [Spec]<br>
 * On HTTP request, handles the retry of on communication error.<br>
 *
 */
public class HttpsClientManager {
    /**
     * Prefix of every log line written by this class; InnerAsyncTask writes the same text as a
     * literal instead of reading this field.
     */
    private final static String CLASS_NAME = "HttpsClientManager";

    /** Constants. */
    private static Map REQUEST_URL;
    /**
     * Per request name, a map from status key to whether that status is sent again. Keys are the
     * hundreds classes "100s" to "500s", "other" for any other hundreds digit such as 600, and the
     * exact codes "200", "401" and "410". The exact codes win over their class because
     * requestToTsc looks them up second.
     */
    private static Map RETRY_FLAG;
    /**
     * Per request name, a map from the same status keys plus "any" to the highest count allowed.
     * requestToTsc throws TSC_RETRY_OVER only once a count exceeds its limit, so a limit of 10
     * allows 11 attempts.
     */
    private static Map RETRY_LIMIT;
    /** Permitted class name list. */
    private static List PERMISSION_CLASS_NAME;
    static {
        // Class names that the constructor compares with the class that called it, which it reads
        // from the stack trace.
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

    static {
        // Maps each request name to the path that is posted to; the host is fixed in requestToTsc.
        // Every name here must also be a key of RETRY_FLAG and RETRY_LIMIT, because requestToTsc
        // reads all three for the same name.
        REQUEST_URL = new HashMap();
        REQUEST_URL.put("_VEHICLE_DATA_UPLOAD_", "/remoteservices/VehicleDataUp");
        REQUEST_URL.put("_VEHICLE_DIAGNOSTICS_DATA_UPLOAD_", "/remoteservices/RmtDTCSP");
        REQUEST_URL.put("_VEHICLE_WARNING_DATA_UPLOAD_", "/remoteservices/RmtWngSP");
        REQUEST_URL.put("_BATTERY_DATA_UPLOAD_", "/remoteservices/RmtBatterySP");
        REQUEST_URL.put("_DATA_DOWNLOAD_", "/remoteservices/datadl");
        REQUEST_URL.put("_INITIALIZATION_DATA_DOWNLOAD_", "/remoteservices/InitDataDl");
        REQUEST_URL.put("_COMMAND_TRANSMIT_", "/remoteservices/CommandTrans");
        REQUEST_URL.put("_SUBSCRIBE_", "/remoteservices/subscribe");
        REQUEST_URL.put("_UNSUBSCRIBE_", "/remoteservices/unsubscribe");
        REQUEST_URL.put("_NICKNAME_CHANGE_", "/remoteservices/nicknamechange");
        REQUEST_URL.put("_NOTIFICATION_MAIL_", "/remoteservices/NotificationMail");
    }

    static {
        RETRY_FLAG = new HashMap();

        // The four flag subsets below hold the same values: the 400s, 500s and other classes retry
        // and every other class stops, while the exact codes 401 and 410 stop even though their
        // class retries. Each subset object is shared by several names, so editing
        // subset_for_subscribe changes _SUBSCRIBE_, _UNSUBSCRIBE_, _NICKNAME_CHANGE_ and
        // _NOTIFICATION_MAIL_ together.
        Map subset_for_vehicle_data_upload
        = new HashMap();
        subset_for_vehicle_data_upload.put("100s", false);
        subset_for_vehicle_data_upload.put("200s", false);
        subset_for_vehicle_data_upload.put("300s", false);
        subset_for_vehicle_data_upload.put("400s", true);
        subset_for_vehicle_data_upload.put("500s", true);
        subset_for_vehicle_data_upload.put("other", true);
        subset_for_vehicle_data_upload.put("200", false);
        subset_for_vehicle_data_upload.put("401", false);
        subset_for_vehicle_data_upload.put("410", false);

        Map subset_for_data_download
        = new HashMap();
        subset_for_data_download.put("100s", false);
        subset_for_data_download.put("200s", false);
        subset_for_data_download.put("300s", false);
        subset_for_data_download.put("400s", true);
        subset_for_data_download.put("500s", true);
        subset_for_data_download.put("other", true);
        subset_for_data_download.put("200", false);
        subset_for_data_download.put("401", false);
        subset_for_data_download.put("410", false);

        Map subset_for_command_transmit
        = new HashMap();
        subset_for_command_transmit.put("100s", false);
        subset_for_command_transmit.put("200s", false);
        subset_for_command_transmit.put("300s", false);
        subset_for_command_transmit.put("400s", true);
        subset_for_command_transmit.put("500s", true);
        subset_for_command_transmit.put("other", true);
        subset_for_command_transmit.put("200", false);
        subset_for_command_transmit.put("401", false);
        subset_for_command_transmit.put("410", false);

        Map subset_for_subscribe
        = new HashMap();
        subset_for_subscribe.put("100s", false);
        subset_for_subscribe.put("200s", false);
        subset_for_subscribe.put("300s", false);
        subset_for_subscribe.put("400s", true);
        subset_for_subscribe.put("500s", true);
        subset_for_subscribe.put("other", true);
        subset_for_subscribe.put("200", false);
        subset_for_subscribe.put("401", false);
        subset_for_subscribe.put("410", false);

        // The four upload names share one subset and both download names share another, so the
        // same status is treated the same way within each group.
        RETRY_FLAG.put("_VEHICLE_DATA_UPLOAD_", subset_for_vehicle_data_upload);
        RETRY_FLAG.put("_VEHICLE_DIAGNOSTICS_DATA_UPLOAD_", subset_for_vehicle_data_upload);
        RETRY_FLAG.put("_VEHICLE_WARNING_DATA_UPLOAD_", subset_for_vehicle_data_upload);
        RETRY_FLAG.put("_BATTERY_DATA_UPLOAD_", subset_for_vehicle_data_upload);
        RETRY_FLAG.put("_DATA_DOWNLOAD_", subset_for_data_download);
        RETRY_FLAG.put("_INITIALIZATION_DATA_DOWNLOAD_", subset_for_data_download);
        RETRY_FLAG.put("_COMMAND_TRANSMIT_", subset_for_command_transmit);
        RETRY_FLAG.put("_SUBSCRIBE_", subset_for_subscribe);
        RETRY_FLAG.put("_UNSUBSCRIBE_", subset_for_subscribe);
        RETRY_FLAG.put("_NICKNAME_CHANGE_", subset_for_subscribe);
        RETRY_FLAG.put("_NOTIFICATION_MAIL_", subset_for_subscribe);
    }

    static {
        RETRY_LIMIT = new HashMap();

        // Limits of 0 on keys whose flag is false never trigger, because such a status ends the
        // loop before the limit checks run again. Only "any", "400s", "500s" and "other" bound
        // real retries, each at 10, which means at most 11 attempts.
        Map subset_for_vehicle_data_upload
        = new HashMap();
        subset_for_vehicle_data_upload.put("any", 10);
        subset_for_vehicle_data_upload.put("100s", 0);
        subset_for_vehicle_data_upload.put("200s", 0);
        subset_for_vehicle_data_upload.put("300s", 0);
        subset_for_vehicle_data_upload.put("400s", 10);
        subset_for_vehicle_data_upload.put("500s", 10);
        subset_for_vehicle_data_upload.put("other", 10);
        subset_for_vehicle_data_upload.put("200", 0);
        subset_for_vehicle_data_upload.put("401", 0);
        subset_for_vehicle_data_upload.put("410", 0);

        Map subset_for_data_download
        = new HashMap();
        subset_for_data_download.put("any", 10);
        subset_for_data_download.put("100s", 0);
        subset_for_data_download.put("200s", 0);
        subset_for_data_download.put("300s", 0);
        subset_for_data_download.put("400s", 10);
        subset_for_data_download.put("500s", 10);
        subset_for_data_download.put("other", 10);
        subset_for_data_download.put("200", 0);
        subset_for_data_download.put("401", 0);
        subset_for_data_download.put("410", 0);

        Map subset_for_command_transmit
        = new HashMap();
        subset_for_command_transmit.put("any", 10);
        subset_for_command_transmit.put("100s", 0);
        subset_for_command_transmit.put("200s", 0);
        subset_for_command_transmit.put("300s", 0);
        subset_for_command_transmit.put("400s", 10);
        subset_for_command_transmit.put("500s", 10);
        subset_for_command_transmit.put("other", 10);
        subset_for_command_transmit.put("200", 0);
        subset_for_command_transmit.put("401", 0);
        subset_for_command_transmit.put("410", 0);

        Map subset_for_subscribe
        = new HashMap();
        subset_for_subscribe.put("any", 10);
        subset_for_subscribe.put("100s", 0);
        subset_for_subscribe.put("200s", 0);
        subset_for_subscribe.put("300s", 0);
        subset_for_subscribe.put("400s", 10);
        subset_for_subscribe.put("500s", 10);
        subset_for_subscribe.put("other", 10);
        subset_for_subscribe.put("200", 0);
        subset_for_subscribe.put("401", 0);
        subset_for_subscribe.put("410", 0);

        // Names are mapped to the same-named subsets as in RETRY_FLAG, so a name's flags and
        // limits come from matching tables.
        RETRY_LIMIT.put("_VEHICLE_DATA_UPLOAD_", subset_for_vehicle_data_upload);
        RETRY_LIMIT.put("_VEHICLE_DIAGNOSTICS_DATA_UPLOAD_", subset_for_vehicle_data_upload);
        RETRY_LIMIT.put("_VEHICLE_WARNING_DATA_UPLOAD_", subset_for_vehicle_data_upload);
        RETRY_LIMIT.put("_BATTERY_DATA_UPLOAD_", subset_for_vehicle_data_upload);
        RETRY_LIMIT.put("_DATA_DOWNLOAD_", subset_for_data_download);
        RETRY_LIMIT.put("_INITIALIZATION_DATA_DOWNLOAD_", subset_for_data_download);
        RETRY_LIMIT.put("_COMMAND_TRANSMIT_", subset_for_command_transmit);
        RETRY_LIMIT.put("_SUBSCRIBE_", subset_for_subscribe);
        RETRY_LIMIT.put("_UNSUBSCRIBE_", subset_for_subscribe);
        RETRY_LIMIT.put("_NICKNAME_CHANGE_", subset_for_subscribe);
        RETRY_LIMIT.put("_NOTIFICATION_MAIL_", subset_for_subscribe);
    }

    /** Callback listener. */
    IHttpsClientListener _callbackListener = null;

    /** Asynctask list. */
    private List _asyncTaskList = null;

    /**
     * Account that _context is used with to fetch a new SAML assertion when a response is an
     * authentication error. The field is package-private so InnerAsyncTask can read it.
     */
    String _userId = "";
    String _userPassword = "";

    /**
     * Passed, with the account, to HttpsClientManagerUtils.updateSamlAssertion on both the sync
     * path and the async path.
     */
    Context _context = null;

    /**
     * HTTPS clent manager class.<br>
     * [Spec]<br>
     * Stores the account, the context and the callback listener.<br>
     *
     * @param aCallback
     *        Callback listener.
     */
    public HttpsClientManager(String userId,
            String userPassword,
            Context context,
            IHttpsClientListener aCallback) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "HttpsClientManager" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Callback Listener:" + aCallback);
        // The listener and the task list must be set here. Every request method goes through
        // requestToTscAsyncSwitcher, which walks _asyncTaskList through cancelRequest and reports
        // through _callbackListener.
        this._callbackListener = aCallback;
        this._asyncTaskList = new ArrayList();

        this._userId = userId;
        this._userPassword = userPassword;

        this._context = context;

        // elements[1] is the frame that called this constructor. Its class name is compared with
        // each entry of PERMISSION_CLASS_NAME, and a match writes the exit log line and ends the
        // loop.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        String invokerClassName = elements[1].getClassName();
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Invoker Class Name:" + invokerClassName);
        for (int i = 0; i < PERMISSION_CLASS_NAME.size(); i++) {
            if (invokerClassName.equals((String) PERMISSION_CLASS_NAME.get(i))) {
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "HttpsClientManager" + " <<<----------");
                break;
            }
        }
    }

    /**
     * Send request to TSC.<br>
     * [Spec]<br>
     * Send request to TSC immediately.<br>
     *
     * @param aRequestName
     *        Request name.
     * @param aRequest
     *        Request.
     * @param aCanBtId
     *        [CAN-BT] Id.
     * @param aAsyncTask
     *        Async task.
     * @return Response.
     * @throws EvphvException
     * @throws Exception
     */
    final String requestToTsc(String aRequestName,
            String aRequest,
            String aCanBtId,
            InnerAsyncTask aAsyncTask) throws Exception {
        // Runs on whatever thread calls it and blocks through every attempt and retry sleep.
        // InnerAsyncTask passes itself so that a cancel stops the loop, and the sync path passes
        // null. The name must be a key of all three tables: an unknown name leaves the lookups
        // below null, and the request fails with an exception before anything is sent.
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToTsc" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request Name:" + aRequestName);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request     :****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--[CAN-BT] Id :" + aCanBtId);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async Task  :" + aAsyncTask);
        String response = null;
        HttpClient client = null;
        HttpResponse responseData = null;
        // Collects every status received, comma separated, such as "503,503,503"; it becomes the
        // message of TSC_RETRY_OVER.
        StringBuffer retryCountBuf = new StringBuffer();
        Map retryFlag = (Map) RETRY_FLAG.get(aRequestName);
        Map retryLimit = (Map) RETRY_LIMIT.get(aRequestName);
        try {
            // Both schemes are registered, although each attempt below targets port 443 over
            // https.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            // Only the path and query go into the post; the host is passed separately to execute.
            // For the four upload names the CAN-BT id is appended as CANBTSerial, so a battery
            // upload posts to /remoteservices/RmtBatterySP?CANBTSerial=<id>. Every other name
            // ignores aCanBtId, so callers may pass null for them.
            Uri.Builder builder = new Uri.Builder();
            builder.path((String) REQUEST_URL.get(aRequestName));
            if (aRequestName.equals("_VEHICLE_DATA_UPLOAD_") ||
                    aRequestName.equals("_VEHICLE_DIAGNOSTICS_DATA_UPLOAD_") ||
                    aRequestName.equals("_VEHICLE_WARNING_DATA_UPLOAD_") ||
                    aRequestName.equals("_BATTERY_DATA_UPLOAD_")) {
                builder.appendQueryParameter("CANBTSerial", aCanBtId);
            }
            // StringEntity is repeatable, so one post and one body serve every attempt of the
            // loop.
            HttpPost httpPost = new HttpPost(builder.build().toString());
            httpPost.setHeader("Content-Type", "text/xml");
            httpPost.setEntity(new StringEntity(aRequest, "UTF-8"));
            // One counter per key of the RETRY_LIMIT subset. statusCode keeps the last status
            // received and stays 0 if no attempt completes.
            boolean isRetry = true;
            int retryCountAny = 0;
            int retryCount100s = 0;
            int retryCount200s = 0;
            int retryCount300s = 0;
            int retryCount400s = 0;
            int retryCount500s = 0;
            int retryCountOther = 0;
            int retryCount200 = 0;
            int retryCount401 = 0;
            int retryCount410 = 0;
            int statusCode = 0;
            // Each pass: stop if the last status was not retried or the task was cancelled;
            // otherwise check the limits, release the previous response and client, send, count
            // the status and sleep if a retry follows.
            while (true) {
                // Stop when no retry is needed or the task has been cancelled.
                if (isRetry == false || (aAsyncTask != null && aAsyncTask.isCancelled() == true)) {
                    // A cancelled task leaves the loop with its last status, which the success
                    // check after the loop then judges; InnerAsyncTask drops the resulting error
                    // because the task is cancelled.
                    break;
                }
                // Retry Check.
                Log.d("EVPHV_COMMON",
                        CLASS_NAME + ":" + "--Retry Count Any  :" + retryCountAny);
                Log.d("EVPHV_COMMON",
                        CLASS_NAME + ":" + "--Retry Count 100s :" + retryCount100s);
                Log.d("EVPHV_COMMON",
                        CLASS_NAME + ":" + "--Retry Count 200s :" + retryCount200s);
                Log.d("EVPHV_COMMON",
                        CLASS_NAME + ":" + "--Retry Count 300s :" + retryCount300s);
                Log.d("EVPHV_COMMON",
                        CLASS_NAME + ":" + "--Retry Count 400s :" + retryCount400s);
                Log.d("EVPHV_COMMON",
                        CLASS_NAME + ":" + "--Retry Count 500s :" + retryCount500s);
                Log.d("EVPHV_COMMON",
                        CLASS_NAME + ":" + "--Retry Count Other:" + retryCountOther);
                Log.d("EVPHV_COMMON",
                        CLASS_NAME + ":" + "--Retry Count 200  :" + retryCount200);
                Log.d("EVPHV_COMMON",
                        CLASS_NAME + ":" + "--Retry Count 401  :" + retryCount401);
                Log.d("EVPHV_COMMON",
                        CLASS_NAME + ":" + "--Retry Count 410  :" + retryCount410);
                // These checks must stay after the stop test above. A 200 raises retryCount200s
                // and retryCount200 to 1, above their limit of 0, but its false flag ends the loop
                // first. A 503 on every try leaves retryCountAny and retryCount500s at 11 after
                // the 11th attempt and its sleep, and this check then throws TSC_RETRY_OVER.
                if (retryCountAny > ((Integer) retryLimit.get("any")).intValue()) {
                    throw new EvphvException(ResultCode.TSC_RETRY_OVER, retryCountBuf
                            .toString());
                }
                if (retryCount100s > ((Integer) retryLimit.get("100s")).intValue()) {
                    throw new EvphvException(ResultCode.TSC_RETRY_OVER, retryCountBuf
                            .toString());
                }
                if (retryCount200s > ((Integer) retryLimit.get("200s")).intValue()) {
                    throw new EvphvException(ResultCode.TSC_RETRY_OVER, retryCountBuf
                            .toString());
                }
                if (retryCount300s > ((Integer) retryLimit.get("300s")).intValue()) {
                    throw new EvphvException(ResultCode.TSC_RETRY_OVER, retryCountBuf
                            .toString());
                }
                if (retryCount400s > ((Integer) retryLimit.get("400s")).intValue()) {
                    throw new EvphvException(ResultCode.TSC_RETRY_OVER, retryCountBuf
                            .toString());
                }
                if (retryCount500s > ((Integer) retryLimit.get("500s")).intValue()) {
                    throw new EvphvException(ResultCode.TSC_RETRY_OVER, retryCountBuf
                            .toString());
                }
                if (retryCountOther > ((Integer) retryLimit.get("other")).intValue()) {
                    throw new EvphvException(ResultCode.TSC_RETRY_OVER, retryCountBuf
                            .toString());
                }
                if (retryCount200 > ((Integer) retryLimit.get("200")).intValue()) {
                    throw new EvphvException(ResultCode.TSC_RETRY_OVER, retryCountBuf
                            .toString());
                }
                if (retryCount401 > ((Integer) retryLimit.get("401")).intValue()) {
                    throw new EvphvException(ResultCode.TSC_RETRY_OVER, retryCountBuf
                            .toString());
                }
                if (retryCount410 > ((Integer) retryLimit.get("410")).intValue()) {
                    throw new EvphvException(ResultCode.TSC_RETRY_OVER, retryCountBuf
                            .toString());
                }
                // The previous attempt's response and client are released before the next one.
                if (responseData != null && responseData.getEntity() != null) {
                    responseData.getEntity().consumeContent();
                }
                responseData = null;
                if (client != null) {
                    client.getConnectionManager().shutdown();
                    client = null;
                }
                // A fresh client with a single-connection manager is built for each attempt; the
                // previous client is shut down just above, so at most one is open at a time.
                client = new DefaultHttpClient(new SingleClientConnManager(httpParams,
                        schemeRegistry), httpParams);
                try {
                    // Connection Timeout & Socket Timeout.
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
                    HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
                    // Send HTTP request to TSC.
                    HttpHost targetHost = new HttpHost("remote.service.example", 443, "https");
                    Log.d("EVPHV_COMMON",
                            CLASS_NAME + ":" + "--HTTP Request Execute ----->>>");
                    // An exception thrown by execute is not retried; it leaves the loop, passes
                    // through the finally block and reaches the caller.
                    responseData = client.execute(targetHost, httpPost);
                    Log.d("EVPHV_COMMON",
                            CLASS_NAME + ":" + "--HTTP Request Execute <<<-----");
                    statusCode = responseData.getStatusLine().getStatusCode();
                    Log.d("EVPHV_COMMON",
                            CLASS_NAME + ":" + "--HTTP Response Status Code:" + statusCode);
                    // The class switch runs first and the exact-code switch second. For 401 the
                    // 400s flag (true) is replaced by the 401 flag (false): retryCount400s and
                    // retryCount401 both become 1 and the loop stops. A 404 matches no exact case,
                    // keeps the 400s flag and is retried.
                    switch (statusCode / 100) {
                    case 1:
                        retryCount100s += 1;
                        isRetry = ((Boolean) retryFlag.get("100s")).booleanValue();
                        break;
                    case 2:
                        retryCount200s += 1;
                        isRetry = ((Boolean) retryFlag.get("200s")).booleanValue();
                        break;
                    case 3:
                        retryCount300s += 1;
                        isRetry = ((Boolean) retryFlag.get("300s")).booleanValue();
                        break;
                    case 4:
                        retryCount400s += 1;
                        isRetry = ((Boolean) retryFlag.get("400s")).booleanValue();
                        break;
                    case 5:
                        retryCount500s += 1;
                        isRetry = ((Boolean) retryFlag.get("500s")).booleanValue();
                        break;
                    default:
                        retryCountOther += 1;
                        isRetry = ((Boolean) retryFlag.get("other")).booleanValue();
                        break;
                    }
                    switch (statusCode) {
                    case 200:
                        retryCount200 += 1;
                        isRetry = ((Boolean) retryFlag.get("200")).booleanValue();
                        break;
                    case 401:
                        retryCount401 += 1;
                        isRetry = ((Boolean) retryFlag.get("401")).booleanValue();
                        break;
                    case 410:
                        retryCount410 += 1;
                        isRetry = ((Boolean) retryFlag.get("410")).booleanValue();
                        break;
                    }
                    // retryCountAny counts every completed attempt, whichever keys it matched, so
                    // it bounds mixed sequences such as 503,404,503.
                    retryCountAny += 1;
                    if (retryCountBuf.length() > 0) {
                        retryCountBuf.append(",");
                    }
                    retryCountBuf.append(statusCode);
                    // Retry wait.
                    if (isRetry == true) {
                        Log.d("EVPHV_COMMON",
                                CLASS_NAME + ":" + "--Sleep For Retry ----->>>");
                        // 3 s pass between attempts. The sleep also follows the last allowed
                        // attempt, before the limit check at the top of the loop throws.
                        Thread.sleep(3000L);
                        Log.d("EVPHV_COMMON",
                                CLASS_NAME + ":" + "--Sleep For Retry <<<-----");
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
            // After the loop the last status must appear in Constants.HTTP_STATUS_CODE_SUCCESS;
            // otherwise TSC_BAD_STATUS_CODE carries the code, for example "410". A task cancelled
            // before its first attempt arrives here with statusCode 0.
            boolean isStatusOk = false;
            for (int i = 0; i < Constants.HTTP_STATUS_CODE_SUCCESS.length; i++) {
                if (statusCode == Constants.HTTP_STATUS_CODE_SUCCESS[i]) {
                    isStatusOk = true;
                    break;
                }
            }
            if (isStatusOk == false) {
                throw new EvphvException(ResultCode.TSC_BAD_STATUS_CODE, String
                        .valueOf(statusCode));
            }
            // The body is read, as UTF-8, only when the status check has passed.
            response = EntityUtils.toString(responseData.getEntity(), "UTF-8");
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs on success and on every exception, releasing the last response and shutting
            // down the last client.
            if (responseData != null) {
                responseData.getEntity().consumeContent();
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToTsc" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + response);
        return response;
    }

    /**
     * Send request to TSC.<br>
     * [Spec]<br>
     * Switch send request to TSC  to immediately or in asynchronous.<br>
     *
     * @param aRequestName
     *        Request name.
     * @param aRequest
     *        Request.
     * @param aAsync
     *        Wheter asynchronous.
     * @param aCanBtId
     *        [CAN-BT] Id.
     * @return Result code.
     */
    private ResultCode requestToTscAsyncSwitcher(String aRequestName,
            String aRequest,
            boolean aAsync,
            String aCanBtId) {
        // Always returns ResultCode.OK; the outcome of both paths arrives only through
        // _callbackListener. cancelRequest runs first, so starting any request through this
        // manager cancels every async request it started earlier and silences their callbacks.
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToTscAsyncSwitcher" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request Name:" + aRequestName);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request     :****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async       :" + aAsync);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--[CAN-BT] Id :" + aCanBtId);
        ResultCode result = ResultCode.OK;
        this.cancelRequest();

        /** Request async. */
        if (aAsync == true) {
            // Params go in the order InnerAsyncTask reads them: index 0 is the name, 1 the request
            // and 2 the CAN-BT id. The task is listed before execute so that a later cancelRequest
            // can reach it.
            InnerAsyncTask asyncTask = new InnerAsyncTask(this);
            this._asyncTaskList.add(asyncTask);
            asyncTask.execute(new String[] {
                    aRequestName, aRequest, aCanBtId
            });
        } else {
            /** Request sync. */
            try {
                // The sync path runs on the calling thread and returns only after the listener has
                // been called with a response or an error.
                String response = "";
                HttpsClientManagerUtils util = new HttpsClientManagerUtils();
                int maxTryCount = 1;
                int count = 0;
                // 1st trial + 1 time retry
                while (count <= maxTryCount) {
                    boolean isOkStatusCode = false;
                    response = this.requestToTsc(aRequestName, aRequest, aCanBtId, null);
                    // isOkStatusCode holds whether the response is an authentication error; true
                    // leads to a SAML renewal and one more try.
                    isOkStatusCode = util.isAuthenticationError(response);
                    if (isOkStatusCode == false) {
                        break;
                    } else {
                        count++;
                        String newSaml = util.updateSamlAssertion(_userId, _userPassword, _context);
                        aRequest = util.replaceSamlAssertion(aRequest, newSaml);
                        _callbackListener.onSamlAssertionUpdatedFromHttpsClientManager(newSaml);
                        Log.d("EVPHV_COMMON", CLASS_NAME + ":"
                                + "Listener.onSamlAssertionUpdatedFromHttpsClientManager");
                        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + "***");
                    }
                }
                _callbackListener.onCallbackFromHttpsClientManager(aRequestName, response);
                Log.d("EVPHV_COMMON", CLASS_NAME + ":"
                        + "Listener.onCallbackFromHttpsClientManager");
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + aRequestName);
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + response);
            } catch (EvphvException e) {
                // The error report carries the EvphvException's own code and message, such as
                // TSC_RETRY_OVER with "503,503,...". The catches below map SocketException to
                // TSC_NO_CONNECTION, SocketTimeoutException and NoHttpResponseException to
                // TSC_TIMEOUT, and anything else to NG, each with an empty message.
                _callbackListener.onErrorFromHttpsClientManager(e.getResultCode(), e
                        .getMessage());
                Log.d("EVPHV_COMMON", CLASS_NAME + ":"
                        + "Listener.onErrorFromHttpsClientManager");
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + e.getResultCode());
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + e.getMessage());
            } catch (SocketException e) {
                Log.e("EVPHV_COMMON", CLASS_NAME, e);
                _callbackListener.onErrorFromHttpsClientManager(ResultCode.TSC_NO_CONNECTION, "");
                Log.d("EVPHV_COMMON", CLASS_NAME + ":"
                        + "Listener.onErrorFromHttpsClientManager");
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + ResultCode.TSC_NO_CONNECTION);
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:");
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException does not extend SocketException, so this catch is reached
                // instead of the one above.
                Log.e("EVPHV_COMMON", CLASS_NAME, e);
                _callbackListener.onErrorFromHttpsClientManager(ResultCode.TSC_TIMEOUT, "");
                Log.d("EVPHV_COMMON", CLASS_NAME + ":"
                        + "Listener.onErrorFromHttpsClientManager");
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + ResultCode.TSC_TIMEOUT);
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:");
            } catch (NoHttpResponseException e) {
                Log.e("EVPHV_COMMON", CLASS_NAME, e);
                _callbackListener.onErrorFromHttpsClientManager(ResultCode.TSC_TIMEOUT, "");
                Log.d("EVPHV_COMMON", CLASS_NAME + ":"
                        + "Listener.onErrorFromHttpsClientManager");
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + ResultCode.TSC_TIMEOUT);
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:");
            } catch (Exception e) {
                Log.e("EVPHV_COMMON", CLASS_NAME, e);
                _callbackListener.onErrorFromHttpsClientManager(ResultCode.NG, "");
                Log.d("EVPHV_COMMON", CLASS_NAME + ":"
                        + "Listener.onErrorFromHttpsClientManager");
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + ResultCode.NG);
                Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:");
            }
        }
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToTscAsyncSwitcher" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

    /**
     * Battery data upload.<br>
     * [Spec]<br>
     * Switch request battery data upload to TSC to immediately or in asynchronous.<br>
     * [Exception].<br>
     * - NullPointerException<br>
     * Implement instance is NULL.<br>
     *
     * @param aRequest
     *        Request.
     * @param aAsync
     *        Wheter asynchronous.
     * @param aCanBtId
     *        [CAN-BT] Id.
     * @return Result code.
     */
    public ResultCode batteryDataUpload(String aRequest, boolean aAsync, String aCanBtId) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "batteryDataUpload" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request    :****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async      :" + aAsync);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--[CAN-BT] Id:" + aCanBtId);
        // Uses the shared upload retry tables; the CAN-BT id becomes the CANBTSerial query
        // parameter.
        String requestName = "_BATTERY_DATA_UPLOAD_";
        ResultCode result = this.requestToTscAsyncSwitcher(requestName, aRequest, aAsync, aCanBtId);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "batteryDataUpload" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

    /**
     * Cancel request.<br>
     * [Spec]<br>
     * Cancels all HTTP requests being sent, and not calls the callback method.<br>
     */
    public void cancelRequest() {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "cancelRequest" + " ---------->>>");
        // cancel(false) only marks each task and does not interrupt it. A running request keeps
        // going until requestToTsc's loop next checks isCancelled, including through a 3 s sleep,
        // and the task's listener calls are guarded by isCancelled checks.
        for (int i = 0; i < this._asyncTaskList.size(); i++) {
            InnerAsyncTask asyncTask = (InnerAsyncTask) this._asyncTaskList.get(i);
            asyncTask.cancel(false);
        }
        // Clearing drops the manager's references, so tasks cancelled here are not visited again
        // by a later cancel.
        this._asyncTaskList.clear();
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "cancelRequest" + " <<<----------");
    }

    /**
     * Command transmit.<br>
     * [Spec]<br>
     * Switch request command transmit to TSC to immediately or in asynchronous.<br>
     * [Exception].<br>
     * - NullPointerException<br>
     * Implement instance is NULL.<br>
     *
     * @param aRequest
     *        Request.
     * @param aAsync
     *        Wheter asynchronous.
     * @return Result code.
     */
    public ResultCode commandTransmit(String aRequest, boolean aAsync) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "commandTransmit" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request:****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async  :" + aAsync);
        String requestName = "_COMMAND_TRANSMIT_";
        // Passes null as the CAN-BT id; requestToTsc appends that id only for upload names, so the
        // path carries no query.
        ResultCode result = this.requestToTscAsyncSwitcher(requestName, aRequest, aAsync, null);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "commandTransmit" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

    /**
     * Data download.<br>
     * [Spec]<br>
     * Switch request data download to TSC to immediately or in asynchronous.<br>
     * [Exception].<br>
     * - NullPointerException<br>
     * Implement instance is NULL.<br>
     *
     * @param aRequest
     *        Request.
     * @param aAsync
     *        Wheter asynchronous.
     * @return Result code.
     */
    public ResultCode dataDownload(String aRequest, boolean aAsync) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "dataDownload" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request:****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async  :" + aAsync);
        String requestName = "_DATA_DOWNLOAD_";
        // Same flow as every request method; this name shares the download retry tables with
        // initialization data download.
        ResultCode result = this.requestToTscAsyncSwitcher(requestName, aRequest, aAsync, null);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "dataDownload" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

    /**
     * Initialization data download.<br>
     * [Spec]<br>
     * Switch request initialization data download to TSC to immediately or in asynchronous.<br>
     * [Exception].<br>
     * - NullPointerException<br>
     * Implement instance is NULL.<br>
     *
     * @param aRequest
     *        Request.
     * @param aAsync
     *        Wheter asynchronous.
     * @return Result code.
     */
    public ResultCode initializationDataDownload(String aRequest, boolean aAsync) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "initializationDataDownload" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request:****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async  :" + aAsync);
        String requestName = "_INITIALIZATION_DATA_DOWNLOAD_";
        // No CAN-BT id is needed because download names never get the CANBTSerial query.
        ResultCode result = this.requestToTscAsyncSwitcher(requestName, aRequest, aAsync, null);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "initializationDataDownload" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

    /**
     * Nickname change.<br>
     * [Spec]<br>
     * Switch request nickname change to TSC to immediately or in asynchronous.<br>
     * [Exception].<br>
     * - NullPointerException<br>
     * Implement instance is NULL.<br>
     *
     * @param aRequest
     *        Request.
     * @param aAsync
     *        Wheter asynchronous.
     * @return Result code.
     */
    public ResultCode nicknameChange(String aRequest, boolean aAsync) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "nicknameChange" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request:****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async  :" + aAsync);
        String requestName = "_NICKNAME_CHANGE_";
        // Shares the subscribe retry tables with subscribe, unsubscribe and notification mail.
        ResultCode result = this.requestToTscAsyncSwitcher(requestName, aRequest, aAsync, null);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "nicknameChange" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

    /**
     * Notification mail.<br>
     * [Spec]<br>
     * Switch request notification mail to TSC to immediately or in asynchronous.<br>
     * [Exception].<br>
     * - NullPointerException<br>
     * Implement instance is NULL.<br>
     *
     * @param aRequest
     *        Request.
     * @param aAsync
     *        Wheter asynchronous.
     * @return Result code.
     */
    public ResultCode notificationMail(String aRequest, boolean aAsync) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "notificationMail" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request:****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async  :" + aAsync);
        String requestName = "_NOTIFICATION_MAIL_";
        // The request is sent with a null CAN-BT id, which the non-upload path ignores.
        ResultCode result = this.requestToTscAsyncSwitcher(requestName, aRequest, aAsync, null);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "notificationMail" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

    /**
     * Subscribe.<br>
     * [Spec]<br>
     * Switch request subscribe to TSC to immediately or in asynchronous.<br>
     * [Exception].<br>
     * - NullPointerException<br>
     * Implement instance is NULL.<br>
     *
     * @param aRequest
     *        Request.
     * @param aAsync
     *        Wheter asynchronous.
     * @return Result code.
     */
    public ResultCode subscribe(String aRequest, boolean aAsync) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "subscribe" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request:****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async  :" + aAsync);
        String requestName = "_SUBSCRIBE_";
        // Calling this cancels any async request this manager still has pending before the new one
        // starts.
        ResultCode result = this.requestToTscAsyncSwitcher(requestName, aRequest, aAsync, null);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "subscribe" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

    /**
     * Unsubscribe.<br>
     * [Spec]<br>
     * Switch request unsubscribe to TSC to immediately or in asynchronous.<br>
     * [Exception].<br>
     * - NullPointerException<br>
     * Implement instance is NULL.<br>
     *
     * @param aRequest
     *        Request.
     * @param aAsync
     *        Wheter asynchronous.
     * @return Result code.
     */
    public ResultCode unsubscribe(String aRequest, boolean aAsync) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "unsubscribe" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request:****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async  :" + aAsync);
        String requestName = "_UNSUBSCRIBE_";
        // Like subscribe, a 401 or 410 reply stops at once, while 4xx, 5xx and other classes retry
        // up to 11 attempts.
        ResultCode result = this.requestToTscAsyncSwitcher(requestName, aRequest, aAsync, null);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "unsubscribe" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

    /**
     * Vehicle data upload.<br>
     * [Spec]<br>
     * Switch request vehicle data upload to TSC to immediately or in asynchronous.<br>
     * [Exception].<br>
     * - NullPointerException<br>
     * Implement instance is NULL.<br>
     *
     * @param aRequest
     *        Request.
     * @param aAsync
     *        Wheter asynchronous.
     * @param aCanBtId
     *        [CAN-BT] Id.
     * @return Result code.
     */
    public ResultCode vehicleDataUpload(String aRequest, boolean aAsync, String aCanBtId) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "vehicleDataUpload" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request    :****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async      :" + aAsync);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--[CAN-BT] Id:" + aCanBtId);
        String requestName = "_VEHICLE_DATA_UPLOAD_";
        // The CAN-BT id is appended as CANBTSerial to /remoteservices/VehicleDataUp.
        ResultCode result = this.requestToTscAsyncSwitcher(requestName, aRequest, aAsync, aCanBtId);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "vehicleDataUpload" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

    /**
     * Same flow as vehicleDataUpload under the diagnostics name and path; the CAN-BT id is sent as
     * the CANBTSerial query parameter.
     */
    public ResultCode vehicleDiagnosticsDataUpload(String aRequest, boolean aAsync, String aCanBtId) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "vehicleDiagnosticsDataUpload"
                + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request    :****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async      :" + aAsync);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--[CAN-BT] Id:" + aCanBtId);
        String requestName = "_VEHICLE_DIAGNOSTICS_DATA_UPLOAD_";
        ResultCode result = this.requestToTscAsyncSwitcher(requestName, aRequest, aAsync, aCanBtId);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "vehicleDiagnosticsDataUpload"
                + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

    /**
     * Same flow as vehicleDataUpload under the warning name and path, with the CAN-BT id in the
     * CANBTSerial query parameter.
     */
    public ResultCode vehicleWarningDataUpload(String aRequest, boolean aAsync, String aCanBtId) {
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "vehicleWarningDataUpload" + " ---------->>>");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request    :****");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async      :" + aAsync);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--[CAN-BT] Id:" + aCanBtId);
        String requestName = "_VEHICLE_WARNING_DATA_UPLOAD_";
        ResultCode result = this.requestToTscAsyncSwitcher(requestName, aRequest, aAsync, aCanBtId);
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "vehicleWarningDataUpload" + " <<<----------");
        Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + result);
        return result;
    }

}
