package com.melneren.evphv.common.https;

import com.melneren.evphv.common.generic.ResultCode;

/**
 * The interface notifies both normal and abnormal response to HttpsClientManager caller.<br>
 * (IHttpsClientListener の日本語訳)
 * HttpsClientManager を実行させたクラスに対し、正常、異常の通知をするインタフェースです。<br>
 */
public interface IHttpsClientListener {
  // ////////////////////////////////////////////////////////////////////////////
  // CONST_METHOD
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // METHOD
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * This method is called when HTTP access succeeds.<br>
   * (onCallbackFromHttpsClientManager メソッドの日本語訳)
   * HTTP アクセスの処理が成功した場合に呼ばれるメソッドです。<br>
   *
   * @param requestData
   *          the POST data which was sent to the server.
   * @param responseData
   *          the data which were received from the server. This is decrypted data. When
   *          <code>returnCode</code> is set SUCCESS_AND_PARSE_ERROR or SUCCESS, this is set in the
   *          callback. When <code>returnCode</code> is set FAILED, null is set in the callback.
   */
  public void onCallbackFromHttpsClientManager(String requestData, String responseData);

  /**
   * This method is called when HTTP access fails.<br>
   * (onErrorFromHttpsClientManager メソッドの日本語訳)
   * HTTP アクセスの処理が失敗した場合に呼ばれるメソッドです。<br>
   *
   * @param resultCode
   *          If the processing succeeds, <code>resultCode</code> is set SUCCESS. When it fails,
   *          <code>resultCode</code> is set SUCCESS_BUT_NOT_AUTHENTICATED,
   *          SUCCESS_AND_PARSE_ERROR, or FAILED.
   * @param detailErrorMessage
   *          Authentication Error's detail error message. If <code>resultCode</code> is set
   *          SUCCESS_BUT_HTTPERROR,FAILED then <code>detailErrorMessage</code> is set null.
   */
  public void onErrorFromHttpsClientManager(ResultCode resultCode, String detailErrorMessage);

  /**
   * This method is called when HttpsClientManager updated the SAML assertion. This is necessary for
   * applications to update SAML assertion in member variables.<br>
   * (onSamlAssertionUpdatedFromHttpsClientManager メソッドの日本語訳)
   * HttpsClientManager が saml assertion を更新した際に呼ばれるメソッドです。<br>
   *
   * @param samlAssertion
   *          update the saml assertion.
   */
  public void onSamlAssertionUpdatedFromHttpsClientManager(String samlAssertion);
}
