package com.melneren.evphv.common.record;

import com.melneren.evphv.common.generic.BaseRecord;
import com.melneren.evphv.common.generic.Log;
import com.melneren.evphv.common.generic.Utils;

import java.nio.ByteBuffer;

/**
 * This class consists of vehicle information received at vehicle ACC Off after Accessory
 * Activation<br>
 * (AccOffRecord の日本語訳)
 * ACCオフ(アクセサリ・アクティベーション後)通知の車両情報を格納するクラスです。
 */
public class AccOffRecord extends BaseRecord {
  // ////////////////////////////////////////////////////////////////////////////
  // CONST
  // ////////////////////////////////////////////////////////////////////////////
  private static final String CLASS_NAME = "AccOffRecord";

  /**
   * This is one 8-byte slot, all 0xFF, written wherever a charge info value is absent or has no
   * source. The 184-byte charge info block is made of 23 such slots.
   */
  private static final byte[] ALL_FF =
      { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
          (byte) 0xFF };

  // ########################################
  // ### Charging Informationデータサイズ ###
  // ########################################
  private static final int CHG_INFO_LENGTH = 184;

  // ////////////////////////////////////////////////////////////////////////////
  // PRIVATE_FIELD
  // ////////////////////////////////////////////////////////////////////////////
  private String canBtId = "";
  private String dateTime = "";
  private String posLat = "";
  private String posLon = "";
  private String posDateTime = "";
  private String posAccuracy = "";
  /**
   * driveMonitor, chgInfo and tripRecordList stay null unless a matching segment is parsed or a
   * setter is called. The other fields start as empty strings.
   */
  private String driveMonitor = null;
  private String chgInfo = null;
  private TripRecordList tripRecordList = null;

  // ////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  // ////////////////////////////////////////////////////////////////////////////

  public AccOffRecord() {
  }

  /**
   * The input layout is 19 leading bytes, then segments made of a 1-byte separator code, a 2-byte
   * unsigned big-endian length, and that many data bytes. A code of 0x00 ends the list. dateTime
   * is set to the parse time in UTC, not to a time taken from the data.
   */
  public AccOffRecord(byte[] buf) {

    // This is a copy of the whole input, so every position below counts from the start of buf.
    ByteBuffer byteBuffer = ByteBuffer.allocate(buf.length);
    byteBuffer.put(buf);

    // アクセサリオン時のセグメントはスキップ
    byteBuffer.position(19);

    // The first segment header must lie within the input. An input shorter than 22 bytes throws
    // BufferUnderflowException here.
    byte sepCode = byteBuffer.get();// Sep.Code(1byte)
    char length = byteBuffer.getChar();// Length(2byte)

    // 後続のセグメント有り。 かつ バイナリデータ内のセグメント内のデータ数よりも多くない場合
    while(sepCode != 0x00 && (byteBuffer.position() + length) <= buf.length) {
      // Parsing stops at code 0x00 or at a segment whose declared length runs past the end of buf.
      switch(sepCode) {
        // 車両情報Charge Infoセグメントを含む場合
      case 0x11:
        // For charge info, the whole segment body is stored as upper-case hex.
        byte[] chgBuf = new byte[length];

        byteBuffer.get(chgBuf);
        this.setChgInfo(Utils.bytesToHexString(chgBuf));
        break;
        // サブタイプを含む場合
      case 0x10:
        // For 0x10 the length includes the 7 subtype bytes, so it must be at least 7. The
        // remaining length - 7 bytes are the drive monitor data.
        byteBuffer.get(new byte[7]); // サブタイプスキップ

        byte[] mntBuf = new byte[length - 7];
        byteBuffer.get(mntBuf);
        this.setDriveMonitor(Utils.bytesToHexString(mntBuf));
        break;
        // セグメントを含む場合
      case 0x12:

        // TripRecordList receives the 2-byte length field as well, so the buffer is length + 2
        // bytes. A length of 0x0020 gives 34 bytes.
        byte[] tripBuf = new byte[length + 2];// Length(2byte)+TripList

        // Steps back over the length just read, so the copy starts at the length field.
        byteBuffer.position(byteBuffer.position() - 2); // 宣言Lengthスキップ分の戻し処理
        byteBuffer.get(tripBuf); // LengthからTrip情報セットまでの連続するバイナリデータを取得

        TripRecordList trips = new TripRecordList(tripBuf); // 連続するバイナリデータを解析後、Listにセット

        this.setTripRecordList(trips); // Trip情報セグメントにセット
        break;
      default:
        // Any other code skips the segment body.
        byteBuffer.position(byteBuffer.position() + length);
        break;
      }

      // A new header is read only when at least 3 bytes remain after this segment.
      if((byteBuffer.position() + 3) <= buf.length) {
        sepCode = byteBuffer.get();// Sep.Code(1byte)
        length = byteBuffer.getChar();// Length(2byte)
      }
    }

    // 時刻の取得
    String d = Utils.getUtcDateString();
    this.setDateTime(d);
  }

  // ////////////////////////////////////////////////////////////////////////////
  // PUBLIC_METHOD
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * Dumps vehicle information contained in this class to the log of android.<br>
   * (dump メソッドの日本語訳)
   * このクラスに格納された車両情報を android のログに出力します。<br>
   * @param _TAG
   *          ログに TAG として出力したい文字列
   */
  public void dump(String _TAG) {
    String tag = _TAG;
    Log.d(tag, CLASS_NAME + ".001." + this.dateTime);
    Log.d(tag, CLASS_NAME + ".002." + this.posLat);
    Log.d(tag, CLASS_NAME + ".003." + this.posLon);
    Log.d(tag, CLASS_NAME + ".004." + this.posDateTime);
    Log.d(tag, CLASS_NAME + ".005." + this.posAccuracy);

    Log.d(tag, CLASS_NAME + ".006." + this.driveMonitor);
    Log.d(tag, CLASS_NAME + ".007." + this.chgInfo);

    if(this.tripRecordList != null) {
      this.tripRecordList.dump(tag);
    }
  }

  /**
   * Gets CAN-BT ID.<br>
   * (getCanBtId メソッドの日本語訳)
   * CAN-BT ID を取得します。<br>
   *
   * @return CAN-BT ID を返します.
   */
  public String getCanBtId() {
    return this.canBtId;
  }

  /**
   * Gets CHG Information binary data.<br>
   * (getChgInfo メソッドの日本語訳)
   * 車両情報チャージインフォのバイナリデータ(16進数文字列)を取得します。<br>
   *
   * @return 車両情報チャージインフォのバイナリデータ(16進数文字列)を返します.
   */
  public String getChgInfo() {
    return this.chgInfo;
  }

  /**
   * Gets the time of acquiring vehicle-information.<br>
   * (getDateTime メソッドの日本語訳)
   * 車両情報の取得時刻を取得します。<br>
   *
   * @return 車両情報の取得時刻を返します.
   */
  public String getDateTime() {
    return this.dateTime;
  }

  /**
   * Gets the binary data of Drive Monitor information.<br>
   * (getDriveMonitor メソッドの日本語訳)
   * 車両情報ドライブモニタのバイナリデータ（16進数文字列）を取得します。<br>
   *
   * @return 車両情報ドライブモニタのバイナリデータ（16進数文字列）を返します.
   */
  public String getDriveMonitor() {
    return this.driveMonitor;
  }

  /**
   * Gets position-accuracy.<br>
   * (getPosAccuracy メソッドの日本語訳)
   * 車両位置精度を取得します。<br>
   *
   * @return 車両位置精度を返します.
   */
  public String getPosAccuracy() {
    return this.posAccuracy;
  }

  /**
   * Gets acquisition-time of position-information.<br>
   * (getPosDateTime メソッドの日本語訳)
   * 車両位置の取得時刻を取得します。<br>
   *
   * @return 車両位置の取得時刻を返します.
   */
  public String getPosDateTime() {
    return this.posDateTime;
  }

  /**
   * Gets position-latitude.<br>
   * (getPosLat メソッドの日本語訳)
   * 車両位置緯度を取得します。<br>
   *
   * @return 車両位置緯度を返します.
   */
  public String getPosLat() {
    return this.posLat;
  }

  /**
   * Gets position-longitude.<br>
   * (getPosLon メソッドの日本語訳)
   * 車両位置経度を取得します。<br>
   *
   * @return 車両位置経度を返します.
   */
  public String getPosLon() {
    return this.posLon;
  }

  /**
   * Gets Trips information.<br>
   * (getTripRecordList メソッドの日本語訳)
   * トリップ情報のリストを取得します。<br>
   *
   * @return トリップ情報のリストを返します.
   */
  public TripRecordList getTripRecordList() {
    return this.tripRecordList;
  }

  /**
   * Sets CAN-BT ID.<br>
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
   * Sets CHG Information binary data.<br>
   * (setChgInfo メソッドの日本語訳)
   * 車両情報チャージインフォのバイナリデータ(16進数文字列)をセットします。<br>
   *
   * @param chargeInfo
   *          Charging Information binary data.
   */
  public void setChgInfo(String chargeInfo) {
    this.chgInfo = chargeInfo;
  }

  /**
   * Sets CHG Information binary data(byte array) into member variable "chgInfo".<br>
   * (setChgInfo メソッドの日本語訳)
   * 受け取ったBTのByte配列を16進数文字列に変換し、メンバ変数「chgInfo」にセットします。<br>
   *
   * @param byteBuf
   *          Bluetooth received data. (Can Bus table at the head removed), binary data of Charging
   *          Information.
   */
  public void setChgInfo(byte[] byteBuf) {
    // Builds the 184-byte charge info block from a raw CAN-BT notification. Each field goes
    // right-aligned into its own 8-byte slot; for example, a 1-byte value is written at offset 103
    // of slot 96-103. A field whose bytes are all 0xFF fills its whole slot with 0xFF instead.
    // Slot bytes that are never written stay 0, because allocate() zero-fills.
    ByteBuffer byteBufferCanBt = ByteBuffer.allocate(byteBuf.length);
    byteBufferCanBt.put(byteBuf);

    // インフォ用にCAN-BTから受信ためのByteBuffer作成
    ByteBuffer infoByteBuffer = ByteBuffer.allocate(CHG_INFO_LENGTH);

    // /////////////// 送信データセパレートコードSEPCODE取り出し (Start) ///////////////
    // Seq.No.SepCodeスキップ用にファイルポジション戻し
    byteBufferCanBt.position(0);
    // Bytes 0-2 are a separator code and a 2-byte unsigned length, and the device ID follows them.
    byteBufferCanBt.get(); // Sep.Code(1byte)
    char length = byteBufferCanBt.getChar();// Length(2byte)

    // 値が存在する場合に
    if(length <= (byteBuf.length - 3)) {
      // The ID is read only when it fits in the input; otherwise canBtId keeps its previous value.
      // The absolute jump to offset 30 below means the ID length does not shift any later read.
      byte[] tmpDeviceId = new byte[length];
      byteBufferCanBt.get(tmpDeviceId);
      this.setCanBtId(new String(tmpDeviceId));
    }

    // /////////////// 送信データセパレートコードSEPCODE取り出し (End) ///////////////

    // /////////////// 1.FastCharge Connect Signal (Start) ///////////////
    byteBufferCanBt.position(30);
    // Offset 30 holds the fast charge connect signal, and the next read takes the lid status at
    // 31.
    byte[] tmpFastchargeConnectSignal = new byte[1]; // 1.FastCharge Connect Signal 取得先
    byteBufferCanBt.get(tmpFastchargeConnectSignal); // 1.FastCharge Connect Signal
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpFastchargeConnectSignal)) {
      infoByteBuffer.position(103);
      infoByteBuffer.put(tmpFastchargeConnectSignal);
    }
    else {
      infoByteBuffer.position(96);
      infoByteBuffer.put(ALL_FF);
    }

    // /////////////// 1.FastCharge Connect Signal (End) (Start) ///////////////
    // /////////////// 2.FastCharge Lid Status (Start) ///////////////
    byte[] tmpFastchargeLidStatus = new byte[1]; // 2.FastCharge Lid Status 取得先
    byteBufferCanBt.get(tmpFastchargeLidStatus); // 2.FastCharge Lid Status
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpFastchargeLidStatus)) {
      infoByteBuffer.position(111);
      infoByteBuffer.put(tmpFastchargeLidStatus);
    }
    else {
      infoByteBuffer.position(104);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 2.FastCharge Lid Status (End) ///////////////
    // /////////////// 3.Time to Full Charge (Start) ///////////////
    byteBufferCanBt.position(131);
    // Reads offsets 131-134. The reads that follow take offsets 135 to 151 strictly in order, so
    // the order of the get calls fixes the input layout. The input must hold at least 152 bytes,
    // or get throws BufferUnderflowException.
    byte[] tmpTimeToFullCharge = new byte[4]; // 3.Time to Full Charge 取得先
    byteBufferCanBt.get(tmpTimeToFullCharge); // 3.Time to Full Charge
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpTimeToFullCharge)) {
      // A 4-byte value sits at 20-23, the end of slot 16-23.
      infoByteBuffer.position(20);
      infoByteBuffer.put(tmpTimeToFullCharge);

    }
    else {
      infoByteBuffer.position(16);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 3.Time to Full Charge (End) ///////////////
    // /////////////// 4.Fastcharge Status (Start) ///////////////
    byte[] tmpFastChargeStatus = new byte[1]; // 4.Fastcharge Status 取得先
    byteBufferCanBt.get(tmpFastChargeStatus); // 4.Fastcharge Status
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpFastChargeStatus)) {
      infoByteBuffer.position(31);
      infoByteBuffer.put(tmpFastChargeStatus);
    }
    else {
      infoByteBuffer.position(24);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 4.Fastcharge Status (End) ///////////////
    // /////////////// 5.Fastcharge Elapsed Time (Start) ///////////////
    byte[] tmpFastChargeElapsedTime = new byte[2]; // 5.Fastcharge Elapsed Time 取得先
    byteBufferCanBt.get(tmpFastChargeElapsedTime); // 5.Fastcharge Elapsed Time
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpFastChargeElapsedTime)) {

      infoByteBuffer.position(38);
      infoByteBuffer.put(tmpFastChargeElapsedTime);
    }
    else {
      infoByteBuffer.position(32);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 5.Fastcharge Elapsed Time (End) ///////////////
    // /////////////// 6.Low Voltage Battery Condition (Start) ///////////////
    byte[] tmpLowVoltageBatteryCondition = new byte[1]; // 6.Low Voltage Battery Condition 取得先
    byteBufferCanBt.get(tmpLowVoltageBatteryCondition); // 6.Low Voltage Battery Condition
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpLowVoltageBatteryCondition)) {
      // Slot 0-7 is the first slot of the block.
      infoByteBuffer.position(7);
      infoByteBuffer.put(tmpLowVoltageBatteryCondition);
    }
    else {
      infoByteBuffer.position(0);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 6.Low Voltage Battery Condition (End) ///////////////
    // /////////////// 7.Drive Availability Signal (Start) ///////////////
    byte[] tmpDriveAvailabilitySignal = new byte[1]; // 7.Drive Availability Signal 取得先
    byteBufferCanBt.get(tmpDriveAvailabilitySignal); // 7.Drive Availability Signal
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpDriveAvailabilitySignal)) {
      infoByteBuffer.position(15);
      infoByteBuffer.put(tmpDriveAvailabilitySignal);
    }
    else {
      infoByteBuffer.position(8);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 7.Drive Availability Signal (End) ///////////////
    // /////////////// 8.Key_Out Status (Start) ///////////////
    byte[] tmpKeyOutStatus = new byte[1]; // 8.Key_Out Status 取得先
    byteBufferCanBt.get(tmpKeyOutStatus); // 8.Key_Out Status
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpKeyOutStatus)) {
      infoByteBuffer.position(47);
      infoByteBuffer.put(tmpKeyOutStatus);
    }
    else {
      infoByteBuffer.position(40);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 8.Key_Out Status (End) ///////////////
    // /////////////// 9.Moving in Reverse Signal (Start) ///////////////
    byte[] tmpMovingInReverseSignal = new byte[1]; // 9.Moving in Reverse Signal 取得先
    byteBufferCanBt.get(tmpMovingInReverseSignal); // 9.Moving in Reverse Signal
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpMovingInReverseSignal)) {
      infoByteBuffer.position(55);
      infoByteBuffer.put(tmpMovingInReverseSignal);
    }
    else {
      infoByteBuffer.position(48);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 9.Moving in Reverse Signal (End) ///////////////
    // /////////////// 10.Power Switch Request Signal (Start) ///////////////
    byte[] tmpPowerSwitchRequestSignal = new byte[1]; // 10.Power Switch Request Signal 取得先
    byteBufferCanBt.get(tmpPowerSwitchRequestSignal); // 10.Power Switch Request Signal
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpPowerSwitchRequestSignal)) {
      infoByteBuffer.position(63);
      infoByteBuffer.put(tmpPowerSwitchRequestSignal);
    }
    else {
      infoByteBuffer.position(56);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 10.Power Switch Request Signal (End) ///////////////
    // /////////////// 12.EVPS 所要時間残量情報 (Start) ///////////////
    byteBufferCanBt.get(new byte[2]); // 12.EVPS 所要時間残量情報スキップ
    // /////////////// 12.EVPS 所要時間残量情報 (End) ///////////////
    // /////////////// 13.Evps 距離残量情報（分） (Start) ///////////////
    byte[] tmpEvpsToElv = new byte[1]; // 13.Evps 距離残量情報（分） 取得先
    // Offsets 143-144 were skipped just above, so this byte is read from offset 145.
    byteBufferCanBt.get(tmpEvpsToElv); // 13.Evps 距離残量情報（分）
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpEvpsToElv)) {
      infoByteBuffer.position(79);
      infoByteBuffer.put(tmpEvpsToElv);
    }
    else {
      infoByteBuffer.position(72);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 13.Evps 距離残量情報（分） (End) ///////////////
    // /////////////// 14.Evps 概算利用料金情報 (Start) ///////////////
    byte[] tmpEstimatedWaitCost = new byte[4]; // 14.Evps 概算利用料金情報 取得先
    byteBufferCanBt.get(tmpEstimatedWaitCost); // 14.Evps 概算利用料金情報
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpEstimatedWaitCost)) {
      infoByteBuffer.position(84);
      infoByteBuffer.put(tmpEstimatedWaitCost);
    }
    else {
      infoByteBuffer.position(80);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 14.Evps 概算利用料金情報 (End) ///////////////
    // /////////////// 15.EVPS ステーションＩＤ (Start) ///////////////
    byte[] tmpEvpsStationId = new byte[2]; // 15.EVPS ステーションＩＤ 取得先
    byteBufferCanBt.get(tmpEvpsStationId); // 15.EVPS ステーションＩＤ
    // 値が存在する場合に
    if(!Utils.checkAllFF(tmpEvpsStationId)) {
      infoByteBuffer.position(94);
      // The 2-byte value sits at 94-95, the end of slot 88-95.
      infoByteBuffer.put(tmpEvpsStationId);
    }
    else {
      infoByteBuffer.position(88);
      infoByteBuffer.put(ALL_FF);
    }
    // /////////////// 15.EVPS ステーションＩＤ (End) ///////////////
    // /////////////// 16.スロット数 (Start) ///////////////
    infoByteBuffer.position(64);
    // Slot 64-71 has no source field and is always 0xFF.
    infoByteBuffer.put(ALL_FF);
    // /////////////// 16.スロット数 (End) ///////////////
    // /////////////// 17.スロット空き数 (Start) ///////////////
    infoByteBuffer.position(112);
    // Slots 112-183 have no source fields. This put and the next eight rely on the position
    // advancing 8 bytes each time, and together they end exactly at 184; one more put would throw
    // BufferOverflowException.
    infoByteBuffer.put(ALL_FF);
    // /////////////// 17.スロット空き数 (End) ///////////////
    // /////////////// 18.充電待ち数 (Start) ///////////////
    infoByteBuffer.put(ALL_FF);
    // /////////////// 18.充電待ち数 (End) ///////////////
    // /////////////// 19.遠隔電源状態要求 cmd 結果 (Start) ///////////////
    infoByteBuffer.put(ALL_FF);
    // /////////////// 19.遠隔電源状態要求 cmd 結果 (End) ///////////////
    // /////////////// 20.遠隔緊料金見積り cmd 経過時間 (Start) ///////////////
    infoByteBuffer.put(ALL_FF);
    // /////////////// 20.遠隔緊料金見積り cmd 経過時間 (End) ///////////////
    // /////////////// 21.急速緊料金見積り cmd 結果 (Start) ///////////////
    infoByteBuffer.put(ALL_FF);
    // /////////////// 21.急速緊料金見積り cmd 結果 (End) ///////////////
    // /////////////// 22.急速緊料金見積り 残り待ち時間 (Start) ///////////////
    infoByteBuffer.put(ALL_FF);
    // /////////////// 22.急速緊料金見積り 残り待ち時間 (End) ///////////////
    // /////////////// 23.急速緊料金見積り 概算利用料金 (Start) ///////////////
    infoByteBuffer.put(ALL_FF);
    // /////////////// 23.急速緊料金見積り 概算利用料金 (End) ///////////////
    // /////////////// 24.急速緊料金見積り cmd 経過時間 (Start) ///////////////
    infoByteBuffer.put(ALL_FF);
    // /////////////// 24.急速緊料金見積り cmd 経過時間 (End) ///////////////
    // /////////////// 25.ステーション基本料金通知 cmd 結果 (Start) ///////////////
    infoByteBuffer.put(ALL_FF);
    // /////////////// 25.ステーション基本料金通知 cmd 結果 (End) ///////////////

    byte[] finbuf = new byte[CHG_INFO_LENGTH];

    // Rewinds, because the puts left the position at 184.
    infoByteBuffer.position(0);
    infoByteBuffer.get(finbuf);

    // Stored as 368 hex characters, replacing any value set earlier. dateTime becomes the current
    // UTC time.
    this.setChgInfo(Utils.bytesToHexString(finbuf));
    String d = Utils.getUtcDateString();
    this.setDateTime(d);
  }

  /**
   * Sets the time of acquiring vehicle-information.<br>
   * (setDateTime メソッドの日本語訳)
   * 車両情報の取得時刻をセットします。<br>
   *
   * @param dateTime
   *          The time to get vehicle information.
   */
  public void setDateTime(String dateTime) {
    this.dateTime = dateTime;
  }

  /**
   * Sets the binary data of Drive Monitor information.<br>
   * (setDriveMonitor メソッドの日本語訳)
   * ドライブモニタのバイナリデータ（16進数文字列）をセットします。<br>
   *
   * @param driveMonitor
   *          Drive Monitor binary data (in hex string data format).
   */
  public void setDriveMonitor(String driveMonitor) {
    this.driveMonitor = driveMonitor;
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

  /**
   * Sets Trips information.<br>
   * (setTripRecordList メソッドの日本語訳)
   * トリップ情報リストをセットします。<br>
   *
   * @param tripRecordList
   *          Trips information.
   */
  public void setTripRecordList(TripRecordList tripRecordList) {
    this.tripRecordList = tripRecordList;
  }

  // ////////////////////////////////////////////////////////////////////////////
  // PRIVATE_METHOD
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // INNER_CLASS
  // ////////////////////////////////////////////////////////////////////////////
}
