/*
 * Runs one HTTPS request on an AsyncTask worker thread for either HttpsClientManager or
 * HttpsClientManagerEx, depending on which constructor built it. doInBackground sends the request
 * through the owning manager's requestToTsc and passes the task itself so that a cancel stops the
 * retry loop. If the response is an authentication error, it renews the SAML assertion and sends
 * once more, then reports the response or the error to the owner's listener. Listener methods are
 * therefore called on the worker thread, not the UI thread, and each report is skipped when
 * isCancelled is true at the moment it is reached.
 */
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
     * Set only by the HttpsClientManager constructor; doInBackground reads this manager's account,
     * context and listener fields directly.
     */
    final HttpsClientManager manager;

    /**
     * Owning manager when the task runs a request of HttpsClientManagerEx; then manager is null.
     */
    final HttpsClientManagerEx owner;

    /**
     * Inner async task class.<br>
     * [Spec]<br>
     * Keeps the owning manager.<br>
     */
    public InnerAsyncTask(HttpsClientManager aManager) {
        super();
        this.manager = aManager;
        this.owner = null;
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "InnerAsyncTask"
                + " ---------->>>");
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "InnerAsyncTask"
                + " <<<----------");
    }

	/**
	 * A non-null owner is what routes doInBackground to doInBackgroundEx, so this constructor
	 * leaves manager null.
	 */
	public InnerAsyncTask(final HttpsClientManagerEx aThis) {
		super();
		manager = null;
		owner = aThis;
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "InnerAsyncTask ---------->>>");
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "InnerAsyncTask <<<----------");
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
        // The Ex path is checked first; past this point manager is the one non-null owner.
        if (this.owner != null) {
            return doInBackgroundEx(params);
        }
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "InnerAsyncTask:doInBackground"
                + " ---------->>>");
        // params follow requestToTscAsyncSwitcher: index 0 is the request name, 1 the request body
        // and 2 the CAN-BT id, which is null for non-upload names.
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "--Request Name:" + params[0]);
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "--Request     :" + "***");
        Log.d("EVPHV_COMMON", "HttpsClientManager" + ":" + "--[CAN-BT] Id :" + params[2]);
        try {
            String response = "";
            HttpsClientManagerUtils util = new HttpsClientManagerUtils();
            int maxTryCount = 1;
            int count = 0;
            // 1st trial + 1 time retry
            while (count <= maxTryCount) {
                boolean isOkStatusCode = false;
                response = this.manager.requestToTsc(params[0], params[1], params[2], this);

                isOkStatusCode = util.isAuthenticationError(response);
                if (isOkStatusCode == false) {
                    break;
                } else {
                    count++;
                    String newSaml = util.updateSamlAssertion(
                            manager._userId,
                            manager._userPassword,
                            manager._context);
                    params[1] = util.replaceSamlAssertion(params[1], newSaml);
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
                // The response is delivered even when it is still an authentication error after
                // the second send.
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
            // Same mapping as the sync path: SocketException gives TSC_NO_CONNECTION,
            // SocketTimeoutException and NoHttpResponseException give TSC_TIMEOUT, anything else
            // gives NG, each with an empty message.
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
        // The AsyncTask result is unused; outcomes travel only through the listener.
        return null;
    }

	/**
	 * Runs a request of HttpsClientManagerEx: values are {URL, request data, retry limit, gzip
	 * flag}, as executeRequest passes them.
	 */
	private Void doInBackgroundEx(String... values) {

		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "InnerAsyncTask:doInBackground ---------->>>");
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "--Request URL :" + values[0]);
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "--Request Data:****");
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "--Retry Limit :" + values[2]);
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "--Require GZIP:" + values[3]);
		try {
			// The inner catch rethrows only while the task is not cancelled, so the outer catches
			// report errors without their own isCancelled checks, unlike doInBackground.
			try {
				// 通信処理を実行する。
				String ret = "";
				
				// SAMLアサーションの更新
				HttpsClientManagerUtils utils = new HttpsClientManagerUtils();
				// i rises only on an authentication error, so at most two requests are sent.
				// values[2] and values[3] are parsed on each send: a non-numeric retry limit
				// throws NumberFormatException, which ends as an NG error, and
				// Boolean.parseBoolean reads anything other than "true", in any case, as false.
				for (int i = 0; i <= 1;) {
					ret = owner.requestToTsc(
							values[0], values[1], Integer.parseInt(values[2]), Boolean.parseBoolean(values[3]), this);
					if (!utils.isAuthenticationError(ret)) {
						// 認証エラーなし
						break;
					} else {
						i++;
						// 認証エラーあり
						// SAMLアサーションを更新する。
						String samlAssertion = utils.updateSamlAssertion(owner._userId, owner._userPassword, owner._context);
						
						// SAMLアサーションを入れる。
						values[1] = utils.replaceSamlAssertion(values[1], samlAssertion);
						if (isCancelled()) {
							break;
						}
						
						// リスナーのSAMLアサーション更新処理を実行する。
						owner._callbackListener.onSamlAssertionUpdatedFromHttpsClientManagerEx(samlAssertion);
						Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "Listener.onSamlAssertionUpdatedFromHttpsClientManagerEx");
						Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:****");
					}
				}
				
				// キャンセルが呼ばれていないかチェックする。
				// リクエスト完了時にisCancelledがtrueの場合にはリスナーの処理は実行しない。
				if (!isCancelled()) {
					// リスナーのリクエスト完了処理を実行する。
					owner._callbackListener.onCallbackFromHttpsClientManagerEx(ret);
					Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "Listener.onCallbackFromHttpsClientManagerEx");
					Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:" + ret);
				}
			} catch (Exception e) {
				// キャンセルされている場合はエラーを通知しない。
				if (!isCancelled()) {
					throw e;
				}
			}
		} catch (EvphvException ex) {
			// リスナーのエラー処理を実行する。
			owner._callbackListener.onErrorFromHttpsClientManagerEx(ex.getResultCode(), ex.getMessage());
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "Listener.onErrorFromHttpsClientManagerEx");
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:" + ex.getResultCode());
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:" + ex.getMessage());
		} catch (SocketException ex) {
			// リスナーのエラー処理を実行する。
			Log.e("EVPHV_COMMON", "HttpsClientManagerEx", ex);
			// The same codes as in doInBackground are used here, but they go to the Ex listener
			// methods with an empty message.
			owner._callbackListener.onErrorFromHttpsClientManagerEx(ResultCode.TSC_NO_CONNECTION, "");
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "Listener.onErrorFromHttpsClientManagerEx");
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:" + ResultCode.TSC_NO_CONNECTION);
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:");
		} catch (SocketTimeoutException ex) {
			// リスナーのエラー処理を実行する。
			Log.e("EVPHV_COMMON", "HttpsClientManagerEx", ex);
			owner._callbackListener.onErrorFromHttpsClientManagerEx(ResultCode.TSC_TIMEOUT, "");
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "Listener.onErrorFromHttpsClientManagerEx");
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:" + ResultCode.TSC_TIMEOUT);
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:");
		} catch (NoHttpResponseException ex) {
			// リスナーのエラー処理を実行する。
			Log.e("EVPHV_COMMON", "HttpsClientManagerEx", ex);
			owner._callbackListener.onErrorFromHttpsClientManagerEx(ResultCode.TSC_TIMEOUT, "");
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "Listener.onErrorFromHttpsClientManagerEx");
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:" + ResultCode.TSC_TIMEOUT);
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:");
		} catch (Exception ex) {
			// リスナーのエラー処理を実行する。
			Log.e("EVPHV_COMMON", "HttpsClientManagerEx", ex);
			owner._callbackListener.onErrorFromHttpsClientManagerEx(ResultCode.NG, "");
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "Listener.onErrorFromHttpsClientManagerEx");
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:" + ResultCode.NG);
			Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + ">>>Param:");
		}
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "InnerAsyncTask:doInBackground <<<----------");
		// The AsyncTask result is unused here too; the owner's listener has already received the
		// outcome, unless the task was cancelled.
		return null;
	}

}
