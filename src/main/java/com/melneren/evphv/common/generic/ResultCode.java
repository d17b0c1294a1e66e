package com.melneren.evphv.common.generic;

/**
 * This enum consists of result codes used in EV:PHV application.<br>
 * (ResultCode の日本語訳)
 * EV:PHV アプリで使用される結果コードの列挙です。<br>
 */
public enum ResultCode {
  /**
   * If a result is successful, then 0 is returned.<br>
   * (OK 属性の日本語訳)
   * 処理結果が正常の場合は 0 を返します。
   */
  OK(0),
  /**
   * If a result is failed, then 1 is returned.<br>
   * (NG 属性の日本語訳)
   * 処理結果が失敗の場合は 1 を返します。
   */
  NG(1),
  /**
   * If some classes would call "launch" method duplicately, then the returned error will be set.<br>
   * (MULTIPLE_LAUNCH 属性の日本語訳)
   * 複数のクラスが 「launch」 メソッドを利用しようとした際に SmartGbookLib から受け取ったエラーをセットします。
   */
  MULTIPLE_LAUNCH(10),
  /**
   * If there is a request invocation, then the returned error will be set.<br>
   * (REMOTE_INVOCATION 属性の日本語訳)
   * 要求実行済である場合のエラーをセットします。
   */
  REMOTE_INVOCATION(11),

  /**
   * Error code which indicates its EV:PHV application is not connected to CAN-BT.<br>
   * (CAN_BT_NO_CONNECTION 属性の日本語訳)
   * CAN-BT と接続されていないことを表すエラーコードです。
   */
  CAN_BT_NO_CONNECTION(20),
  /**
   * Error code which indicates different CAN-BT is already connected.<br>
   * (CAN_BT_MISMATCH 属性の日本語訳)
   * 現在接続している CAN-BT とは異なる机器が既接続していることを表すエラーコードです。
   */
  CAN_BT_MISMATCH(21),
  /**
   * Error code which indicates it is waiting response from CAN-BT.<br>
   * (WAITING_RESPONSE_FROM_CAN_BT 属性の日本語訳)
   * CAN-BT からのレスポンスを待機状態であることを表すエラーコードです。
   */
  WAITING_RESPONSE_FROM_CAN_BT(22),
  /**
   * Error code which indicates EV:PHV Common Service does not respond.<br>
   * (SERVICE_IS_BUSY 属性の日本語訳)
   * EV:PHV Common Service からのレスポンスがないことを表すエラーコードです。
   */
  SERVICE_IS_BUSY(23),
  /**
   * Error code which indicates CAN-BT has disconnected from EV:PHV application.<br>
   * (CAN_BT_DISCONNECTED 属性の日本語訳)
   * EV:PHV アプリケーションが CAN-BT との接続が切断された事を表すエラーコードです。
   */
  CAN_BT_DISCONNECTED(24),
  /**
   * Error code which indicates CAN-BT does not respond even though EV:PHV application send command to CAN-BT.<br>
   * (CAN_BT_RESPONSE_TIMEOUT 属性の日本語訳)
   * EV:PHV アプリケーションからのコマンド送信に対して、CAN-BT からのレスポンスがない状態である事を表すエラーコードです。
   */
  CAN_BT_RESPONSE_TIMEOUT(25),
  /**
   * Error code which indicates activation timeout.<br>
   * (CAN_BT_ACTIVATION_TIMEOUT 属性の日本語訳)
   * CAN BT アクティベーションタイムアウトを表すエラーコードです。
   */
  CAN_BT_ACTIVATION_TIMEOUT(26),
  /**
   * Error code which indicates CAN-BT received failure status code from TSC.<br>
   * (TSC_BAD_STATUS_CODE 属性の日本語訳)
   * CAN-BT が TSC からステータスコードエラーを受け取ったことを表すエラーコードです。
   */
  TSC_BAD_STATUS_CODE(30),
  /**
   * Error code which indicates CAN-BT could not connect to TSC within the repeat number.<br>
   * (TSC_RETRY_OVER 属性の日本語訳)
   * CAN-BT が TSC に対する接続リトライ回数をオーバーしたことを表すエラーコードです。
   */
  TSC_RETRY_OVER(31),
  /**
   * Error code which indicates there was not any response from TSC, then CAN-BT had timeout during waiting.<br>
   * (TSC_TIMEOUT 属性の日本語訳)
   * CAN-BT が TSC からの応答待ちにおいてタイムアウトしたことを表すエラーコードです。
   */
  TSC_TIMEOUT(32),
  /**
   * Error code which indicates CAN-BT has disconnected from TSC.<br>
   * (TSC_NO_CONNECTION 属性の日本語訳)
   * CAN-BT が TSC との接続が切断されていることを表すエラーコードです。
   */
  TSC_NO_CONNECTION(33),
  /**
   * Error code which indicates the Result code from TSC is not "Success".<br>
   * (TSC_RESULT_ERROR 属性の日本語訳)
   * TSC から返された実行結果が失敗していることを表すエラーコードです。
   */
  TSC_RESULT_ERROR(34),
  /**
   * Error code which indicates CAN-BT did not get response from within timeout time.<br>
   * (TSC_REMOTE_COMMAND_TIMEOUT 属性の日本語訳)
   * CAN-BT が TSC からの応答待ちにおいてタイムアウトしたことを表すエラーコードです。
   */
  TSC_REMOTE_COMMAND_TIMEOUT(35),
  /**
   * Error code which indicates CAN-BT got invalid initialization data.<br>
   * (TSC_INVALID_INITIALIZATION_DATA 属性の日本語訳)
   * CAN-BT が TSC から不正な初期化データを受け取ったことを表すエラーコードです。
   */
  TSC_INVALID_INITIALIZATION_DATA(36),

  /**
   * Error code which indicates fail to access database.<br>
   * (DATABASE_ERROR 属性の日本語訳)
   * データベースの操作に失敗したことを表すエラーコードです。
   */
  DATABASE_ERROR(40),

  /**
   * If a result is failed, then 50 is returned.<br>
   * (GDC_NG 属性の日本語訳)
   * 処理結果がGDCライブラリの実行結果が失敗の場合は 50 を返します。
   */
  GDC_NG(50),
  /**
   * If the status of id_login wrapper API is not successful, then return this code.<br>
   * (GDC_STATUS_ERROR 属性の日本語訳)
   * id_login(手動認証)Wrapper API の機能ステータスが正常でない場合にこのエラーコードを返します。
   */
  GDC_STATUS_ERROR(51),
  /**
   * If the result code of id_login wrapper API is neither 001000 nor 101003, then return this code.<br>
   * (GDC_RESULT_ERROR 属性の日本語訳)
   * id_login(手動認証)Wrapper API の結果コードが 001000 と 101003 以外の場合にこのエラーコードを返します。
   */
  GDC_RESULT_ERROR(52);

  // ////////////////////////////////////////////////////////////////////////////
  // HELPER
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * Gets ResultCode value from int.<br>
   * (getValueOf メソッドの日本語訳)
   * int 型から ResultCode 型の値を取得します。<br>
   *
   * @param intValue .
   *          int 型の値
   * @return ResultCode 型の値、存在しない場合は null
   */
  public static ResultCode getValueOf(int intValue) {
    // Scans every constant and compares the int value, not ordinal(). The two differ: GDC_NG is
    // ordinal 19 but value 50.
    for(ResultCode val : ResultCode.values()) {
      // Values must stay unique. The first constant in declaration order with a matching value
      // wins, so a duplicate would hide the later one.
      if(val._intValue == intValue) {
        return val;
      }
    }
    // An unknown value, such as 2 or 27, gives null rather than an exception, so callers must
    // check for null.
    return null;
  }

  // ////////////////////////////////////////////////////////////////////////////
  // PRIVATE_FIELD
  // ////////////////////////////////////////////////////////////////////////////
  private final int _intValue;

  // ////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  // ////////////////////////////////////////////////////////////////////////////
  private ResultCode(int intValue) {
    // Values are grouped in blocks of ten: 0-1 general, 10-11 launch and request state, 20-26
    // CAN-BT link, 30-36 TSC, 40 database and 50-52 GDC login. A new code needs a value not
    // already used, or getValueOf returns the earlier constant.
    this._intValue = intValue;
  }

  /**
   * Gets int value of ResultCode.<br>
   * (getIntValue メソッドの日本語訳)
   * ResultCode 型から int 型の値を取得します。<br>
   *
   * @return ResultCode に対応する int 型の値
   */
  public int getIntValue() {
    // Use this value, not ordinal(), when a code is sent or stored. Ordinals shift when constants
    // are inserted, but these values stay fixed.
    return _intValue;
  }
}
