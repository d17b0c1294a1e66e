/*
 * Sends XML by HTTPS POST with retries driven by the status code, and hands the response text to a
 * listener. executeRequest always goes through requestToTscAsyncSwitcher with async set, which
 * cancels earlier tasks and starts an InnerAsyncTask. The switcher's synchronous branch calls
 * requestToTsc itself. When a response counts as an authentication error, that branch fetches a
 * new SAML assertion using the stored user ID, password and context, then sends once more.
 * requestToTsc blocks for the whole exchange, and the task list is shared state that cancelRequest
 * empties before each new request.
 */
package com.melneren.evphv.common.https;

import android.content.Context;
import android.net.Uri;

import com.melneren.evphv.common.generic.Constants;
import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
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

/**
 * An instance keeps its listener, credentials and context for its whole life and can run several
 * requests in a row, but each new request cancels the tasks of the one before.
 */
public class HttpsClientManagerEx {

	/** クラス名 */
	private static final String CLASS_NAME = "HttpsClientManagerEx";
	
	/**
	 * コール元の検証に使用する、許可されたクラス名のリスト。
	 * 検証結果はログ出力のみに使用される。
	 */
	private static List PERMISSION_CLASS_NAME = new ArrayList();
	static {
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.CertificationManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.HttpsConnectionManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.LatestDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.RealDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.RemoteDataManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.SettingManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.lib.api.SmartGBookLinkManager");
		PERMISSION_CLASS_NAME.add("com.melneren.evphv.service.BluetoothService");
	}
	/** Callbackリスナー */
	IHttpsClientListenerEx _callbackListener = null;
	/** タスクのリスト */
	private List _asyncTaskList = null;
	/**
	 * The credentials and the context are read only when a response is judged an authentication
	 * error, to fetch a new SAML assertion.
	 */
	String _userId = "";
	String _userPassword = "";
	Context _context = null;
	
	/**
	 * コンストラクタ
	 * 
	 * @param listener
	 * @param userId 
	 * @param userPassword
	 * @param context
	 */
	public HttpsClientManagerEx(final String userId, final String userPassword, final Context context, final IHttpsClientListenerEx listener) {
		Log.d("EVPHV_COMMON", CLASS_NAME + ":HttpsClientManagerEx ---------->>>");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Callback Listener:" + listener);

		// リスナーを保持する。
		_callbackListener = listener;
		// タスクのリストを保持するフィールドを作成
		_asyncTaskList = new ArrayList();
		// ユーザーIDを保持する。
		_userId = userId;
		// ユーザーパスワードを保持する。
		_userPassword = userPassword;
		// コンテキストを保持する。
		_context = context;
		
		// コール元のクラス名を検証する。
		Throwable ex = new Throwable();
		// Index 0 of the stack trace is this constructor, so index 1 is the frame that invoked it.
		StackTraceElement st = ex.getStackTrace()[1];
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Invoker Class Name:" + st.getClassName());
		// A match only logs the closing trace line and returns early; a caller that is not listed
		// still gets a fully built instance, because every field is already set above.
		for (int i = 0; i < PERMISSION_CLASS_NAME.size(); i++) {
			if (st.getClassName().equals((String)PERMISSION_CLASS_NAME.get(i))) {
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "HttpsClientManagerEx <<<----------");
				return;
			}
		}
	}

	/**
	 * HTTP(S)クライアントです。<br/>
	 * サーバー要求中はこのメソッドから抜けません。<br/>
	 * Listenerで非同期を実現されている場合はこのメソッドを別スレッドで処理を行う必要があります。<br/>
	 * ステータスコードが400番台、500番台(401、410を除く)の場合はリトライします。<br/>
	 * 要求は最大でretryLimit+1回行います。<br/>
	 * <br/>
	 * リトライオーバーの場合は{@link ResultCode#TSC_RETRY_OVER TSC_RETRY_OVER}、<br/>
	 * 成功以外のステータスコードの場合は{@link ResultCode#TSC_BAD_STATUS_CODE TSC_BAD_STATUS_CODE}を<br/>
	 * 設定した{@link EvphvException}を発生させます。<br/>
	 * 
	 * @param url リクエストURL
	 * @param requestData XMLデータ
	 * @param retryLimit リトライ回数
	 * @param gzipFlag GZIP圧縮指定 true：GZIP指定あり false：GZIP指定なし
	 * @param task タスク
	 * @return XMLデータ
	 * @throws Exception TSC接続エラー、通信エラーの場合に発生します。
	 */
	final String requestToTsc(final String url, final String requestData, int retryLimit, final boolean gzipFlag, final InnerAsyncTask task) throws Exception {
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToTsc ---------->>>");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request URL :" + url);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request Data:****");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Retry Limit :" + retryLimit);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Require GZIP:" + gzipFlag);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async Task  :" + task);

		HttpClient httpClient = null;
		HttpResponse response = null;
		InputStream inputStream = null;
		String ret = null;
		boolean doRetry = true;
		int retryCount = 0;
		int httpStatusCode = 0;
		StringBuffer retryMessage = new StringBuffer();
		
		// The outer finally releases the last response and shuts down the last client, whether the
		// method returns, throws a status error or fails on I/O.
		try{
			
			// パラメータ
			SchemeRegistry registry = new SchemeRegistry();
			// Both schemes are registered for the connection manager, though every execution below
			// targets an HTTPS host on port 443.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			
			// URLをURIに変換する。
			Uri.Builder builder = new Uri.Builder();
			// The url becomes only the request target of the POST; the host, port and scheme come
			// from the HttpHost passed at execution.
			builder.path(url);
			String uriStr = builder.build().toString();
			
			// HTTPリクエストを作成する。
			HttpPost httpPost = new HttpPost(uriStr);

			// ヘッダを追加する。
    		httpPost.addHeader("Content-Type", "text/xml");
    		
			// GZIPの指定があればヘッダに「Accept-Encoding」を追加する。
			if (gzipFlag) {
				httpPost.addHeader("Accept-Encoding", "gzip");
			}

			// リクエストボディを設定する。
			StringEntity reqEntity = new StringEntity(requestData, "UTF-8");
			// The entity is built once and reused by every attempt; a StringEntity is repeatable,
			// so it can be sent again.
			httpPost.setEntity(reqEntity);

			while (true)  {
				
				// This is checked before every attempt, so a cancelled task stops before its next
				// send, never during one. After a cancel the code goes on to the success check
				// with whatever status was last recorded.
				if (!doRetry || (task != null && task.isCancelled())) {
					// リトライが必要ない場合、またはキャンセルされた場合、リトライループから抜ける。
					break;
				} else {
					// リトライ回数をチェックする。
					Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Retry Count:" + retryCount);
					// retryCount counts the sends already made. With retryLimit 2, sends happen at
					// counts 0, 1 and 2; after the third failure and its sleep the count is 3, and
					// this throws with a message such as "500,503,500". A negative limit throws
					// before any send, with an empty message.
					if (retryCount > retryLimit) {
						// リトライオーバーの場合
						throw new EvphvException(ResultCode.TSC_RETRY_OVER, retryMessage.toString());
					}
					
				}
	
				// 前回の応答と接続を解放する。
				if (response != null) {
					// The previous entity is consumed before its client is shut down, so the
					// connection held by the single-connection manager is released. A fresh client
					// is then built for every attempt.
					response.getEntity().consumeContent();
					response = null;
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
					httpClient = null;
				}
				// 接続オブジェクトを生成する。
				httpClient = new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
				
				// The connect and read timeouts are both 30 seconds; a read timeout surfaces as
				// SocketTimeoutException, which the switcher maps to TSC_TIMEOUT.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
						
				// HTTPリクエストを実行する。
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--HTTP Request Execute ----->>>");
				HttpHost host = new HttpHost("api.telematics.example", 443, "https");
				response = httpClient.execute(host, httpPost);
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--HTTP Request Execute <<<-----");
						
				// 実行結果を解析する。
				httpStatusCode = response.getStatusLine().getStatusCode();
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--HTTP Response Status Code:" + httpStatusCode);
				// The first pass goes by status class: 1xx to 3xx end the loop, while 4xx, 5xx and
				// any other value, such as 0 or 600, ask for another attempt.
				switch (httpStatusCode / 100) {
					case 1:
						// 100 - 199の場合はリトライ不要
					case 2:
						// 200 - 299の場合はリトライ不要
					case 3:
						// 300 - 399の場合はリトライ不要
						doRetry = false;
						break;
					case 4:
						// 400 - 499の場合はリトライ
					case 5:
						// 500 - 599の場合はリトライ
					default:
						// 想定外の場合もリトライ
						doRetry = true;
						break;
				}
				
				// The second pass overrides single codes: 401 and 410 stop retrying although they
				// are 4xx. So 404 is retried, but 401 ends the loop at once and goes to the
				// success check.
				switch (httpStatusCode) {
					case 200:
						// HTTPステータスが200の場合はリトライ不要
						doRetry = false;
						break;
					case 401:
						// HTTPステータスが401の場合はリトライをしても回復しない。
						doRetry = false;
						break;
					case 410:
						// HTTPステータスが410の場合はリトライをしても回復しない。
						doRetry = false;
						break;
					default:
						break;
				}
						
				// 要求回数をカウントアップし、ステータスコードを記録する。
				retryCount++;
				if (retryMessage.length() > 0) {
					retryMessage.append(",");
				}
				retryMessage.append(httpStatusCode);
				// リトライが必要ない場合、リトライループから抜ける。
				if (!doRetry) {
					break;
				}
				
				// リトライまで待機する。
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Sleep For Retry ----->>>");
				// Each retry waits 3 seconds, including after the last allowed attempt, before the
				// limit check above throws.
				Thread.sleep(3000L);
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Sleep For Retry <<<-----");
			}
		
			// HTTP実行ステータスをチェックする。
			boolean isExpected = false;
			// Only codes listed in Constants.HTTP_STATUS_CODE_SUCCESS pass. A 3xx or 401 that
			// ended the loop still throws TSC_BAD_STATUS_CODE here unless listed, with the code as
			// the message.
			for (int i = 0; i < (int)(Constants.HTTP_STATUS_CODE_SUCCESS.length); i++) {
				if (httpStatusCode == Constants.HTTP_STATUS_CODE_SUCCESS[i]) {
					isExpected = true;
					break;
				}
			}
			if (!isExpected) {
				// 想定外のHTTPステータスの場合
				throw new EvphvException(ResultCode.TSC_BAD_STATUS_CODE, String.valueOf(httpStatusCode));
			}
					
			// HTTP応答データがGZIP圧縮されている場合には解凍する。
			inputStream = response.getEntity().getContent();
			// Decompression follows the response's Content-Encoding header, not gzipFlag, so a
			// gzip body is unpacked even when it was not requested.
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}
			
			// XMLデータを取得する。
			// HTTP応答がXMLデータの場合にはここで文字列を取得する。
			InputStreamReader reader = null;
			BufferedReader br = null;
			try {
				reader = new InputStreamReader(inputStream, "UTF-8");
				br = new BufferedReader(reader);
				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine strips line terminators, so a multi-line body is joined into a single
				// line with no newline characters.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				ret = sb.toString();
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
				if (br != null) {
					br.close();
				}
			}
		} finally {
			// This runs after the body stream is closed, and also when an exception left the last
			// response unread.
			if (response != null) {
				response.getEntity().consumeContent();
			}
			if (httpClient != null) {
				// コネクションを解放する。
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToTsc <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + ret);
		return ret;
	}
	
	/**
	 * 通信リクエストのスイッチャーです。<br/>
	 * asyncがtrueの場合は{@link #requestToTsc(String, String, int, boolean, InnerAsyncTask) requestToTsc}を
	 * {@link InnerAsyncTask}により別スレッドで動作させ、falseの場合は同期で実行します。<br/>
	 * 認証エラーの場合はSAMLアサーションを更新して1回だけ再要求します。<br/>
	 * <br/>
	 * 
	 * <b>この処理の戻り値は{@link ResultCode#OK OK}固定です。</b><br/>
	 * ネットワークエラー時等のエラーはリスナーの
	 * {@link IHttpsClientListenerEx#onErrorFromHttpsClientManagerEx 
	 * onErrorFromHttpsClientManagerEx}で通知されます。<br/>
	 * 
	 * @param url requestDataの送信先URLを指定します。<br/>
	 * null不可。<br/>
	 * @param requestData 送信対象のXMLデータを設定します。<br/>
	 * null不可。<br/>
	 * @param retryLimit 送信リトライを行う回数を設定します。<br/>
	 * 要求は最大でretryLimit+1回行います。<br/>
	 * @param requireGzip 応答データのGZIP圧縮を要求する場合 true要求する、false要求しない<br/>
	 * @param async true:非同期でリクエストを行う false:同期でリクエストを行う<br/>
	 * <br/>
	 * @return ResultCode { OK }<br/>
	 */
	private ResultCode requestToTscAsyncSwitcher(
			final String url, final String requestData, final int retryLimit, final boolean requireGzip, boolean async) {
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToTscAsyncSwitcher ---------->>>");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request URL :" + url);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request Data:****");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Retry Limit :" + retryLimit);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Require GZIP:" + requireGzip);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Async       :" + async);

		
		// ret is never changed below, so errors reach the caller only through the listener.
		ResultCode ret = ResultCode.OK;
		
		// リクエストをキャンセルする
		cancelRequest();

		if (async) {
			InnerAsyncTask task = new InnerAsyncTask(this);
			_asyncTaskList.add(task);
			// The limit and the gzip flag are passed to the task as text, alongside the url and
			// the body.
			task.execute(url, requestData, String.valueOf(retryLimit), String.valueOf(requireGzip));
		} else {
			try {
				String result = "";
				
				// SAMLアサーションの更新
				HttpsClientManagerUtils utils = new HttpsClientManagerUtils();
				String sendData = requestData;
				// i rises only on an authentication error, so there are at most two sends. If the
				// second send is also an authentication error, the assertion is fetched again and
				// that second result is still passed to onCallbackFromHttpsClientManagerEx.
				for (int i = 0; i <= 1;) {
					result = requestToTsc(url, sendData, retryLimit, requireGzip, null);
					if (!utils.isAuthenticationError(result)) {
						// 認証エラーなし
						break;
					} else {
						i++;
						// 認証エラーあり
						// SAMLアサーションを更新する。
						String samlAssertion = utils.updateSamlAssertion(_userId, _userPassword, _context);
						
						// SAMLアサーションを入れる。
						sendData = utils.replaceSamlAssertion(sendData, samlAssertion);
						
						// リスナーのSAMLアサーション更新処理を実行する。
						_callbackListener.onSamlAssertionUpdatedFromHttpsClientManagerEx(samlAssertion);
						Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "Listener.onSamlAssertionUpdatedFromHttpsClientManagerEx");
						Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:****");
					}
				}
				
				// リスナーのリクエスト完了処理を実行する。
				_callbackListener.onCallbackFromHttpsClientManagerEx(result);
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "Listener.onCallbackFromHttpsClientManagerEx");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + result);
					
			} catch (EvphvException ex) {
				// リスナーのエラー処理を実行する。
				_callbackListener.onErrorFromHttpsClientManagerEx(ex.getResultCode(), ex.getMessage());
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "Listener.onErrorFromHttpsClientManagerEx");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + ex.getResultCode());
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + ex.getMessage());
			} catch (SocketException ex) {
				// リスナーのエラー処理を実行する。
				Log.e("EVPHV_COMMON", CLASS_NAME, ex);
				// A SocketException is reported as no connection, with an empty message.
				_callbackListener.onErrorFromHttpsClientManagerEx(ResultCode.TSC_NO_CONNECTION, "");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "Listener.onErrorFromHttpsClientManagerEx");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + ResultCode.TSC_NO_CONNECTION);
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:");
			} catch (SocketTimeoutException ex) {
				// リスナーのエラー処理を実行する。
				Log.e("EVPHV_COMMON", CLASS_NAME, ex);
				_callbackListener.onErrorFromHttpsClientManagerEx(ResultCode.TSC_TIMEOUT, "");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "Listener.onErrorFromHttpsClientManagerEx");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + ResultCode.TSC_TIMEOUT);
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:");
			} catch (NoHttpResponseException ex) {
				// リスナーのエラー処理を実行する。
				Log.e("EVPHV_COMMON", CLASS_NAME, ex);
				// A server that closes without answering is reported the same way as a read
				// timeout.
				_callbackListener.onErrorFromHttpsClientManagerEx(ResultCode.TSC_TIMEOUT, "");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "Listener.onErrorFromHttpsClientManagerEx");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + ResultCode.TSC_TIMEOUT);
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:");
			} catch (Exception ex) {
				// リスナーのエラー処理を実行する。
				Log.e("EVPHV_COMMON", CLASS_NAME, ex);
				// Any other failure is reported as NG with an empty message; this includes errors
				// from the SAML refresh, a GZIP decoding error or an interrupted retry sleep.
				_callbackListener.onErrorFromHttpsClientManagerEx(ResultCode.NG, "");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "Listener.onErrorFromHttpsClientManagerEx");
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:" + ResultCode.NG);
				Log.d("EVPHV_COMMON", CLASS_NAME + ":" + ">>>Param:");
			}
		}
		
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToTscAsyncSwitcher <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + ret);
		return ret;
	}
	
	/**
	 * 動作している通信処理をキャンセルします。<br/>
	 * このメソッドは同期的に処理されます。<br/>
	 * 
	 */
	public void cancelRequest() {
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "cancelRequest ---------->>>");
		// タスクをキャンセルする
		for (int i = 0; i < _asyncTaskList.size(); i++) {
			((InnerAsyncTask)_asyncTaskList.get(i)).cancel(false);
		}
		_asyncTaskList.clear();
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "cancelRequest <<<----------");
		return;
	}
	
	/**
	 * <p>
	 * 通信リクエストを実行します。<br/>
	 * このメソッドは非同期的に処理されます。<br/>
	 * <br/>
	 * </p>
	 * <p>
	 * 別スレッドで非同期に処理されるため、<b>この処理はすぐに戻り値を返します。</b><br/>
	 * ネットワークエラー時等のエラーはリスナーの
	 * {@link IHttpsClientListenerEx#onErrorFromHttpsClientManagerEx 
	 * onErrorFromHttpsClientManagerEx}で通知されます。<br/>
	 * 以前に実行された当メソッドで発行された処理がある場合はキャンセルされます。<br/>
	 * </p>
	 * <br/>
	 * 
	 * @param url requestDataの送信先URLを指定します。<br/>
	 * null不可。<br/>
	 * @param requestData 送信対象のXMLデータを設定します。<br/>
	 * null不可。<br/>
	 * @param retryLimit 送信リトライを行う回数を設定します。<br/>
	 * 要求は最大でretryLimit+1回行います。<br/>
	 * @param gzipFlag 応答データのGZIP圧縮を要求する場合 true要求する、false要求しない<br/>
	 * @return ResultCode<br/>
	 */
	public ResultCode executeRequest(final String url, final String requestData, final int retryLimit, final boolean gzipFlag) {
		
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "executeRequest ---------->>>");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request URL :" + url);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Request Data:****");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Retry Limit :" + retryLimit);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--Require GZIP:" + gzipFlag);
		
		ResultCode ret = ResultCode.OK;
		
		// Passing true means the request always runs on an InnerAsyncTask and this returns OK at
		// once; results and errors arrive through the listener.
		ret = requestToTscAsyncSwitcher(url, requestData, retryLimit, gzipFlag, true);
		
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "executeRequest <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + ret);
		return ret;
	}

	
}
