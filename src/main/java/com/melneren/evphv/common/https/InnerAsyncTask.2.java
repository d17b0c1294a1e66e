package com.melneren.evphv.common.https;

import android.os.AsyncTask;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.NoHttpResponseException;

/**
 * Runs requestToTsc on an AsyncTask worker thread, so every listener callback made here arrives on
 * that thread, not on the UI thread.
 */
class InnerAsyncTask extends AsyncTask<String, Void, Void> {

    final HttpsClientManagerEx owner;
    
	public InnerAsyncTask(final HttpsClientManagerEx aThis) {
		super();
		owner = aThis;
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "InnerAsyncTask ---------->>>");
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "InnerAsyncTask <<<----------");
	}

	@Override
	protected Void doInBackground(String... values) {

		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "InnerAsyncTask:doInBackground ---------->>>");
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "--Request URL :" + values[0]);
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "--Request Data:" + values[1]);
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "--Retry Limit :" + values[2]);
		Log.d("EVPHV_COMMON", "HttpsClientManagerEx:" + "--Require GZIP:" + values[3]);
		try {
			// Once the task is cancelled, any failure is swallowed here and no error reaches the
			// listener. Otherwise it is rethrown to the handlers below, which map it to a result
			// code.
			try {
				// 通信処理を実行する。
				String ret = "";
				
				// SAMLアサーションの更新
				HttpsClientManagerUtils utils = new HttpsClientManagerUtils();
				// Same two-request limit as the synchronous path in HttpsClientManagerEx.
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
						// After a cancel the new assertion is not passed to the listener, and the
						// completion check below also skips onCallback.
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
		return null;
	}

}
