package com.melneren.evphv.common.https;

import android.content.Context;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.smartgbook.SmartGBookLibManager;
import com.melneren.evphv.common.smartgbook.SmartGBookXmlParser;
import com.melneren.evphv.common.xml.XmlParser;

import lombok.SneakyThrows;

/**
 * HttpsClient Utilities for convenience.<br>
 * (HttpsClientManagerUtils の日本語訳)
 * 便利な HttpsClient ユーティリティクラスです。<br>
 */
public class HttpsClientManagerUtils {
  // ////////////////////////////////////////////////////////////////////////////
  // CONST
  // ////////////////////////////////////////////////////////////////////////////
  private static final String CLASS_NAME = "HttpsClientManagerUtils";

  // ////////////////////////////////////////////////////////////////////////////
  // STATIC_FIELD
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // STATIC_METHOD
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // PUBLIC_METHOD
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Checks whether the given XML is Authentication Error or not.<br>
   * (isAuthenticationError メソッドの日本語訳)
   * 引数のXMLが認証エラーかどうかをチェックします。<br>
   *
   * @param responseData
   *          Response Data from TSC.
   * @return True:Authentication Error False:Not Authentication Error
   */
  public boolean isAuthenticationError(String responseData) {
    // Only the error code "E100" counts as an authentication error; any other code gives false.
    Log.d("EVPHV_COMMON", CLASS_NAME + ":isAuthenticationError ---------->>>");
    try {
      XmlParser checker = new XmlParser();
      String autherr = checker.getErrorElement(responseData).getErrorCode();
      boolean ret = (autherr.equals("E100") ? true : false);

      Log.d("EVPHV_COMMON", CLASS_NAME + ":isAuthenticationError <<<----------");
      Log.d("EVPHV_COMMON", CLASS_NAME + ":<<<Return:" + ret);
      return ret;
    } catch(Exception e) {
      // Rethrows the exception unchanged, so the exit log lines are written only when no exception
      // occurs.
      throw e;
    }
  }

  /**
   * Replaces Saml Assertion in Request Data for TSC.<br>
   * (replaceSamlAssertion メソッドの日本語訳)
   * 送信するデータに含まれる saml assertion 情報を置き換えます。<br>
   *
   * @param requestData
   *          Request Data for TSC.
   * @param samlAssertionString
   *          saml assertion string.
   * @return replaced Request Data for TSC.
   */
  public String replaceSamlAssertion(String requestData, String samlAssertionString) {
    Log.d("EVPHV_COMMON", CLASS_NAME + ":replaceSamlAssertion ---------->>>");
    try {
      // Only the first Auth element is rewritten. $1 keeps its start tag with any attributes, and
      // the lazy match stops at the first closing tag. Because '.' does not match line breaks, an
      // Auth element spanning several lines is left unchanged.
      String replaced =
          requestData.replaceFirst("(<Auth.*?>)(.*?)(</Auth>)", "$1" + samlAssertionString + "$3");

      // The assertion is a credential, so only masked values are logged
      Log.d("EVPHV_COMMON", CLASS_NAME + ":--Saml Assertion:(masked)");
      Log.d("EVPHV_COMMON", CLASS_NAME + ":--Request Data  :(masked)");
      Log.d("EVPHV_COMMON", CLASS_NAME + ":--Replaced      :(masked)");

      Log.d("EVPHV_COMMON", CLASS_NAME + ":replaceSamlAssertion <<<----------");
      Log.d("EVPHV_COMMON", CLASS_NAME + ":<<<Return:(masked)");
      return replaced;
    } catch(Exception e) {
      throw e;
    }
  }

  /**
   * Update the saml_assertion data on success, Throw EvphvException on error.<br>
   * (updateSamlAssertion メソッドの日本語訳)
   * saml_assertion データを更新します。<br>
   *
   * @param id
   *          account id. such as 'user@users.example'
   * @param pass
   *          password.
   * @param context
   *          Context.
   * @return SAML assertion string.
   */
  @SneakyThrows
  public String updateSamlAssertion(String id, String pass, Context context) {
    // @SneakyThrows lets the checked EvphvException below leave this method without a throws
    // clause. Callers still receive it.
    Log.d("EVPHV_COMMON", CLASS_NAME + ":updateSamlAssertion ---------->>>");
    try {
      StringBuilder idLoginBuilder = new StringBuilder();
      // The response XML is appended to idLoginBuilder, which is read only when the call returns
      // 1.
      int result =
          SmartGBookLibManager.idLoginWrapper(idLoginBuilder, "01001", id, pass, false, context);
      // 1: id_login wrapper succeeded
      if(result == 1) {
        SmartGBookXmlParser parser = new SmartGBookXmlParser();
        SmartGBookXmlParser.ResultElement resultElement = parser.getResultElement(idLoginBuilder.toString());
        String resultCode = resultElement.getCode();
        String resultDescription = resultElement.getDescription();
        // Both codes count as a successful login. Any other code is raised as GDC_RESULT_ERROR
        // with the code and its description.
        if(resultCode.equals("001000") || resultCode.equals("101003")) {
          // The same response is parsed a second time to extract the assertion.
          String samlAssertion = parser.parseAuthentication(idLoginBuilder.toString()).getSamlAssertion();

          Log.d("EVPHV_COMMON", CLASS_NAME + ":updateSamlAssertion <<<----------");
          Log.d("EVPHV_COMMON", CLASS_NAME + ":<<<Return:(masked)");
          return samlAssertion;
        } else {
          throw new EvphvException(ResultCode.GDC_RESULT_ERROR, resultCode, resultDescription);
        }
      } else {
        // Any status other than 1 is raised as GDC_STATUS_ERROR, carrying the status as text.
        throw new EvphvException(ResultCode.GDC_STATUS_ERROR, String.valueOf(result));
      }
    } catch(Exception e) {
      throw e;
    }
  }

  // ////////////////////////////////////////////////////////////////////////////
  // PROTECTED_METHOD
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // PRIVATE_METHOD
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // INNER_CLASS
  // ////////////////////////////////////////////////////////////////////////////
}
