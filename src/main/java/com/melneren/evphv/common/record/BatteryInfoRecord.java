package com.melneren.evphv.common.record;

import com.melneren.evphv.common.generic.BaseRecord;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.Utils;

import java.nio.ByteBuffer;

/**
 * This class consists of the battery information received from Can-Bt.<br>
 * (BatteryInfoRecord の日本語訳)
 * CAN-BT から電池情報通知を格納するクラスです。
 */
public class BatteryInfoRecord extends BaseRecord {
  // ////////////////////////////////////////////////////////////////////////////
  // CONST
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // STATIC_FIELD
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // STATIC_METHOD
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // PRIVATE_FIELD
  // ////////////////////////////////////////////////////////////////////////////
  String canBtId = null;
  /**
   * The constructor fills only the notification number and the battery data; the position fields
   * and canBtId change only through setters. canBtId starts as null, unlike the other fields,
   * which start as "".
   */
  private int batteryNotificationNo = 0;
  private String batteryInfoData = "";
  private String posLat = "";
  private String posLon = "";
  private String posDateTime = "";
  private String posAccuracy = "";

  // ////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  // ////////////////////////////////////////////////////////////////////////////
  public BatteryInfoRecord(byte[] byteBuf) {

    // The input layout is 19 leading bytes, a 1-byte separator code that is not checked, a 2-byte
    // unsigned big-endian length, a 2-byte notification number, and then the battery data. The
    // input must hold at least 24 bytes, or reading these header fields throws
    // BufferUnderflowException.
    ByteBuffer byteBufferCanBt = ByteBuffer.allocate(byteBuf.length);
    byteBufferCanBt.put(byteBuf);

    // 電池情報通知の場合、Seq.No.は接続時・接続上げ時のDeviceID抜き出しのためスキップ
    byteBufferCanBt.position(19);

    // Seq.No.0x9D(1Byte)は使わない
    // /////////////// 送信データセパレートコードSEPCODE取り出し ///////////////
    byteBufferCanBt.get(); // Sep.Code(1byte)
    // The length counts the notification number, so the data is length - 2 bytes. For example,
    // 0x0012 gives 16 data bytes, stored as 32 hex characters.
    char length = byteBufferCanBt.getChar();// Length(2byte)
    // /////////////// 送信データセパレートコードSEPCODE取り出し 終わり ///////////////
    // /////////////// Battery Notification No. ///////////////
    this.setBatteryNotificationNo((int) byteBufferCanBt.getChar());

    // /////////////通知番号(2Bytes)を省いた電池データサイズの算出///////////////////////
    int batteryDataLength = length - 2;

    /* 値がある場合に解析 */
    if(batteryDataLength <= byteBuf.length - byteBufferCanBt.position()) {
      // /////////////////////////////byte配列から16進数文字列に変換///////////////////////////////////////////
      byte[] batteryInfoDataByteBuf = new byte[batteryDataLength];
      // Reached only when the data fits in the bytes after offset 24; otherwise batteryInfoData
      // stays "".
      byteBufferCanBt.get(batteryInfoDataByteBuf);
      String batteryData = Utils.bytesToHexString(batteryInfoDataByteBuf);
      this.setBatteryInfoData(batteryData);
    }
  }

  // ////////////////////////////////////////////////////////////////////////////
  // CONST_METHOD
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // METHOD
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Dumps battery information data contained in this class to the log of android.
   * @param _TAG
   *          ログに TAG として出力したい文字列
   */
  public void dump(String _TAG) {
    String TAG = _TAG;
    // canBtId can be null here, because the constructor never sets it.
    if(canBtId != null) {
      Log.d(TAG, "canBtId = [" + canBtId + "] ");
    }
    else {
      Log.d(TAG, "canBtId = [null] ");
    }
    Log.d(TAG, "posLat = [" + posLat + "] ");
    Log.d(TAG, "posLon = [" + posLon + "] ");
    Log.d(TAG, "posDateTime = [" + posDateTime + "] ");
    Log.d(TAG, "posAccuracy = [" + posAccuracy + "] ");
    Log.d(TAG, "batteryNotificationNo = [" + batteryNotificationNo + "] ");
    Log.d(TAG, "batteryInfoData = [" + batteryInfoData + "] ");
  }

  /**
   * Gets of the battery information.<br>
   * (getBatteryInfoData メソッドの日本語訳)
   * 電池情報のバイナリデータ(16進数文字列)を取得します。<br>
   *
   * @return 電池情報のバイナリデータ(16進数文字列)を返します.
   */
  public String getBatteryInfoData() {
    return this.batteryInfoData;
  }

  /**
   * Gets the information block number.<br>
   * (getBatteryNotificationNo メソッドの日本語訳)
   * 電池情報の電池情報通知番号を取得します。<br>
   *
   * @return 電池情報の電池情報通知番号を返します.
   */
  public int getBatteryNotificationNo() {
    return this.batteryNotificationNo;
  }

  /**
   * Gets the CAN-BT ID.<br>
   * (getCanBtId メソッドの日本語訳)
   * CAN-BT ID を取得します。<br>
   *
   * @return CAN-BT ID を返します.
   */
  public String getCanBtId() {
    return this.canBtId;
  }

  /**
   * Gets the position-accuracy.<br>
   * (getPosAccuracy メソッドの日本語訳)
   * 車両位置精度を取得します。<br>
   *
   * @return 車両位置精度を返します.
   */
  public String getPosAccuracy() {
    return this.posAccuracy;
  }

  /**
   * Gets the time of acquiring vehicle-information.<br>
   * (getPosDateTime メソッドの日本語訳)
   * 車両情報の取得時刻を取得します。<br>
   *
   * @return 車両情報の取得時刻を返します.
   */
  public String getPosDateTime() {
    return this.posDateTime;
  }

  /**
   * Gets the position-latitude.<br>
   * (getPosLat メソッドの日本語訳)
   * 車両位置緯度を取得します。<br>
   *
   * @return 車両位置緯度を返します.
   */
  public String getPosLat() {
    return this.posLat;
  }

  /**
   * Gets the position-longitude.<br>
   * (getPosLon メソッドの日本語訳)
   * 車両位置経度を取得します。<br>
   *
   * @return 車両位置経度を返します.
   */
  public String getPosLon() {
    return this.posLon;
  }

  /**
   * Sets battery-information.<br>
   * (setBatteryInfoData メソッドの日本語訳)
   * 電池情報をセットします。<br>
   *
   * @param batteryInfoData
   *          battery information data.
   */
  public void setBatteryInfoData(String batteryInfoData) {
    this.batteryInfoData = batteryInfoData;
  }

  /**
   * Sets the battery-information block number.<br>
   * (setBatteryNotificationNo メソッドの日本語訳)
   * 電池情報の電池情報通知番号をセットします。<br>
   *
   * @param batteryNotificationNo
   *          Number of the notification.
   */
  public void setBatteryNotificationNo(int batteryNotificationNo) {
    this.batteryNotificationNo = batteryNotificationNo;
  }

  /**
   * Sets the CAN-BT ID.<br>
   * (setCanBtId メソッドの日本語訳)
   * CAN-BT ID をセットします。<br>
   *
   * @param canBtId
   *          Can-Bt ID.
   */
  public void setCanBtId(String canBtId) {
    this.canBtId = canBtId;
  }

  /**
   * Sets the position-accuracy.<br>
   * (setPosAccuracy メソッドの日本語訳)
   * 車両位置精度をセットします。<br>
   *
   * @param positionAccuracy
   *          The precision of position.
   */
  public void setPosAccuracy(String positionAccuracy) {
    this.posAccuracy = positionAccuracy;
  }

  /**
   * Sets the position-information acquire time.<br>
   * (setPosDateTime メソッドの日本語訳)
   * 車両位置の取得時刻をセットします。<br>
   *
   * @param positionDateTime
   *          The time to get grophical information.
   */
  public void setPosDateTime(String positionDateTime) {
    this.posDateTime = positionDateTime;
  }

  /**
   * Sets the position-latitude.<br>
   * (setPosLat メソッドの日本語訳)
   * 車両位置緯度をセットします。<br>
   *
   * @param positionLatitude
   *          Latitude of location.
   */
  public void setPosLat(String positionLatitude) {
    this.posLat = positionLatitude;
  }

  /**
   * Sets the position-longitude.<br>
   * (setPosLon メソッドの日本語訳)
   * 車両位置経度をセットします。<br>
   *
   * @param positionLongitude
   *          longitude of location.
   */
  public void setPosLon(String positionLongitude) {
    this.posLon = positionLongitude;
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
