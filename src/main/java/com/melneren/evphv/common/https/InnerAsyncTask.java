package com.melneren.evphv.common.https;

import android.os.AsyncTask;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.NoHttpResponseException;

/**
 * Inner async task class.<br>
 * [Spec]<br>
 * Implements asynchronous inside the library.<br>
 *
 */
class InnerAsyncTask extends AsyncTask<String, Void, Void> {

    /**
     * Owning manager; its account, context and listener are read from the worker thread.
     */
    final HttpsClientManager manager;

    /**
     * Inner async task class.<br>
     * [Spec]<br>
     * Keeps the owning manager.<br>
     */
    public InnerAsyncTask(HttpsClientManager aManager) {
        super();
        this.manager = aManager;
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "InnerAsyncTask"
                + " ---------->>>");
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "InnerAsyncTask"
                + " <<<----------");
    }

    /**
     * Do in background.<br>
     * [Spec]<br>
     * Called after execution of <code>execute()</code>, executes
     * the main processing in the background.<br>
     *
     * @param params
     *        Parameter.
     * @return Result.
     */
    protected Void doInBackground(String... params) {
        // Runs on a worker thread, so every listener call from here arrives off the UI thread.
        // params must be {request name, request, id} as passed by the manager.
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "InnerAsyncTask:doInBackground"
                + " ---------->>>");
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "--Request Name:" + params[0]);
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "--Request     :" + params[1]);
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "--[CAN-BT] Id :" + params[2]);
        try {
            String response = "";
            HttpsClientManagerUtils util = new HttpsClientManagerUtils();
            int maxTryCount = 1;
            int count = 0;
            // 1st trial + 1 time retry
            while (count <= maxTryCount) {
                boolean isOkStatusCode = false;
                // Passing this task lets requestToTsc stop between attempts once the task is
                // cancelled.
                response = this.manager.requestToTsc(params[0], params[1], params[2], this);

                // As in the synchronous path, at most two sends; a second authentication error is
                // delivered as a normal response.
                isOkStatusCode = util.isAuthenticationError(response);
                if (isOkStatusCode == false) {
                    break;
                } else {
                    count++;
                    String newSaml = util.updateSamlAssertion(
                            manager._userId,
                            manager._userPassword,
                            manager._context);
                    // params[1] is overwritten so the resend carries the new assertion.
                    params[1] = util.replaceSamlAssertion(params[1], newSaml);
                    // A task cancelled during the refresh neither resends nor reports the new
                    // assertion.
                    if (this.isCancelled()) {
                        break;
                    }

                    manager._callbackListener
                            .onSamlAssertionUpdatedFromHttpsClientManager(newSaml);
                    Log.d("EVPHV_COMMON", "HttpsClientManager" + ":"
                            + "Listener.onSamlAssertionUpdatedFromHttpsClientManager");
                    Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:" + "***");
                }
            }

            /** No cancel. */
            if (this.isCancelled() == false) {
                manager._callbackListener
                        .onCallbackFromHttpsClientManager(params[0], response);
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":"
                        + "Listener.onCallbackFromHttpsClientManager");
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:" + params[0]);
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:" + response);
            }
        } catch (EvphvException e) {
            // Errors of a cancelled task are dropped silently.
            if (this.isCancelled() == false) {
                manager._callbackListener.onErrorFromHttpsClientManager(e.getResultCode(), e
                        .getMessage());
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":"
                        + "Listener.onErrorFromHttpsClientManager");
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:" + e.getResultCode());
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:" + e.getMessage());
            }
        } catch (SocketException e) {
            if (this.isCancelled() == false) {
                Log.e("EVPHV_COMMON", "HttpsClientManager", e);
                manager._callbackListener.onErrorFromHttpsClientManager(ResultCode.TSC_NO_CONNECTION, "");
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":"
                        + "Listener.onErrorFromHttpsClientManager");
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:"
                        + ResultCode.TSC_NO_CONNECTION);
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:");
            }
        } catch (SocketTimeoutException e) {
            if (this.isCancelled() == false) {
                Log.e("EVPHV_COMMON", "HttpsClientManager", e);
                manager._callbackListener.onErrorFromHttpsClientManager(ResultCode.TSC_TIMEOUT, "");
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":"
                        + "Listener.onErrorFromHttpsClientManager");
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:"
                        + ResultCode.TSC_TIMEOUT);
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:");
            }
        } catch (NoHttpResponseException e) {
            if (this.isCancelled() == false) {
                Log.e("EVPHV_COMMON", "HttpsClientManager", e);
                manager._callbackListener.onErrorFromHttpsClientManager(ResultCode.TSC_TIMEOUT, "");
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":"
                        + "Listener.onErrorFromHttpsClientManager");
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:"
                        + ResultCode.TSC_TIMEOUT);
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:");
            }
        } catch (Exception e) {
            if (this.isCancelled() == false) {
                Log.e("EVPHV_COMMON", "HttpsClientManager", e);
                manager._callbackListener.onErrorFromHttpsClientManager(ResultCode.NG, "");
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":"
                        + "Listener.onErrorFromHttpsClientManager");
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:" + ResultCode.NG);
                Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + ">>>Param:");
            }
        }
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "InnerAsyncTask:doInBackground"
                + " <<<----------");
        // Nothing is returned to onPostExecute; results go only through the listener.
        return null;
    }

}
