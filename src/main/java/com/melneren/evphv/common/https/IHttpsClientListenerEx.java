package com.melneren.evphv.common.https;

import com.melneren.evphv.common.generic.ResultCode;

/**
 * The interface notifies both normal and abnormal response to HttpsClientManagerEx caller.<br>
 * (IHttpsClientListenerEx の日本語訳)
 * HttpsClientManagerEx を実行させたクラスに対し、正常、異常の通知をするインタフェースです。<br>
 */
public interface IHttpsClientListenerEx {
  // ////////////////////////////////////////////////////////////////////////////
  // CONST
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // STATIC_METHOD
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // ABSTRACT_METHOD
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * This method is called when HTTP access succeeds.<br>
   * (onCallbackFromHttpsClientManagerEx メソッドの日本語訳)
   * HTTP アクセスの処理が成功した場合に呼ばれるメソッドです。<br>
   *
   * @param responseData
   *          the data which were received from the server. This is decrypted data. When
   *          <code>returnCode</code> is set SUCCESS_AND_PARSE_ERROR or SUCCESS, this is set in the
   *          callback. When <code>returnCode</code> is set FAILED, null is set in the callback.
   */
  public void onCallbackFromHttpsClientManagerEx(String responseData);

  /**
   * This method is called when HTTP access fails.<br>
   * (onErrorFromHttpsClientManagerEx メソッドの日本語訳)
   * HTTP アクセスの処理が失敗した場合に呼ばれるメソッドです。<br>
   *
   * @param resultCode
   *          If the processing succeeds, <code>resultCode</code> is set SUCCESS. When it fails,
   *          <code>resultCode</code> is set SUCCESS_BUT_NOT_AUTHENTICATED,
   *          SUCCESS_AND_PARSE_ERROR, or FAILED.
   * @param detailErrorMessage
   *          HTTP access error's detail error message. If <code>resultCode</code> is set
   *          SUCCESS_BUT_HTTPERROR,FAILED then <code>detailErrorMessage</code> is set null.
   */
  public void onErrorFromHttpsClientManagerEx(ResultCode resultCode, String detailErrorMessage);

  /**
   * This method is called when HttpsClientManagerEx updated the SAML assertion. This is necessary
   * for applications to update SAML assertion in member variables.<br>
   * (onSamlAssertionUpdatedFromHttpsClientManagerEx メソッドの日本語訳)
   * HttpsClientManagerEx が saml assertion を更新した際に呼ばれるメソッドです。<br>
   *
   * @param samlAssertion
   *          update the saml assertion.
   */
  public void onSamlAssertionUpdatedFromHttpsClientManagerEx(String samlAssertion);
}
