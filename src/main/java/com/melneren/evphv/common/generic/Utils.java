package com.melneren.evphv.common.generic;

import android.content.Context;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A utility class.<br>
 * (Utils の日本語訳)
 * ユーティリティクラスです。
 */
public class Utils {
  // ////////////////////////////////////////////////////////////////////////////
  // CONST
  // ////////////////////////////////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////////////
  // STATIC_FIELD
  // ////////////////////////////////////////////////////////////////////////////
  private static final String TSC_DATE_FORMAT = "yyyy MM dd 'T'HH:mm:ss";
  /**
   * This must produce the same layout as TSC_DATE_FORMAT, so that strings built from it can be
   * read back by parseUtcDateString.
   */
  private static final String TSC_DATE_FORMAT_STRING = "%04d %02d %02d T%02d:%02d:%02d";

  // ////////////////////////////////////////////////////////////////////////////
  // STATIC_METHOD
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * Converts a byte array to a hex-string.<br>
   * (bytesToHexString メソッドの日本語訳)
   * byte 配列を hex 文字列に変更します。<br>
   *
   * @param buf .
   *          byte 配列
   * @return hex 文字列を返します。(ex. "FF0AB2")
   */
  public static String bytesToHexString(byte[] buf) {
    // Converts the whole array. A null array throws NullPointerException.
    return bytesToHexString(buf, 0, buf.length);
  }

  /**
   * Converts a byte array to a hex-string.<br>
   * (bytesToHexString メソッドの日本語訳)
   * byte 配列を hex 文字列に変更します。<br>
   *
   * @param buf .
   *          byte 配列
   * @param offset .
   *          変換するbyte配列の開始位置のオフセット値
   * @param length .
   *          変換するbyte配列の終了位置（この位置は含まない）
   * @return hex 文字列を返します。(ex. "FF0AB2")
   */
  public static String bytesToHexString(byte[] buf, int offset, int length) {
    // The third argument is an exclusive end index, not a count. For example, (buf, 2, 4) converts
    // buf[2] and buf[3].
    StringBuffer sbuf = new StringBuffer(buf.length * 2);
    for(int i = offset; i < length; i++) {
      byte b = buf[i];
      // Formatter treats a negative byte as unsigned, so 0xFF gives "FF", not "FFFFFFFF". The
      // bytes {0xFF, 0x0A, 0xB2} give "FF0AB2".
      sbuf.append(String.format("%02X", b));
    }
    return sbuf.toString();
  }

  /**
   * Converts CAN-BT Date format to TSC Date format.<br>
   * (canBtDateToTscDate メソッドの日本語訳)
   * CAN-BT 側の Date 形式を TSC 側の Date 形式に変換します。<br>
   *
   * @param buf .
   *          byte 配列
   * @return TSC Date 形式の文字列を返します。(ex. "2012 11 01 T13:10:35")
   */
  public static String canBtDateToTscDate(byte[] buf) {
    // Bytes 0-1 hold the year, big-endian (the ByteBuffer default), and bytes 2-6 hold month, day,
    // hour, minute and second, one byte each. For example, {0x07, 0xDC, 0x0B, 0x01, 0x0D, 0x0A,
    // 0x23} gives "2012 11 01 T13:10:35". The array needs at least 7 bytes.
    ByteBuffer byteBuf = ByteBuffer.allocate(2);
    byteBuf.put(buf, 0, 2);
    int year = byteBuf.getShort(0);
    return String.format(TSC_DATE_FORMAT_STRING, year, buf[2], buf[3], buf[4], buf[5], buf[6]);
  }

  /**
   * Check All FF and return the value.<br>
   * (checkAllFF メソッドの日本語訳)
   * 全てが 0xFF の場合のみ true を返します。<br>
   * @param buf .
   *          byte 配列
   * @return 全てが 0xFF の場合のみ true を返します
    */
    public static Boolean checkAllFF(byte[] buf) {
        // An empty array returns true.
        Boolean result = true;

        for (int i = 0; i < buf.length; i++) {
            byte w = buf[i];
            if (w != (byte) 0xFF) {
                result = false;
                break;
            }
        }

        return result;
    }

     /**
      * Create byte data of bits.<br>
      * (createByteString メソッドの日本語訳)
      * byte のビットデータ(String)を取得します。<br>
      * @param value .
      *          byte 値
      * @param bitSize .
      *          byte のビットサイズ（最大8ビットまで）
      * @return ビットデータ文字列(ex. '11110000')
      */
     public static String createByteString(byte value, int bitSize) {
         // Sizes other than 1, 2, 4 and 8 return an empty string.
         String result = "";
         switch (bitSize) {
             case 1:
                 // Setting the bit just above the kept width makes the binary string long enough
                 // for the substring and keeps leading zeros. For example, value 0x05 with size 4
                 // becomes 0x15 = "10101", which is trimmed to "0101". A negative byte is
                 // sign-extended to 32 digits, and the low bits kept are still correct.
                 result = Integer.toBinaryString(value | 0x02);
                 result = result.substring(result.length() - 1, result.length());
                 break;
             case 2:
                 result = Integer.toBinaryString(value | 0x04);
                 result = result.substring(result.length() - 2, result.length());
                 break;
             case 4:
                 result = Integer.toBinaryString(value | 0x10);
                 result = result.substring(result.length() - 4, result.length());
                 break;
             case 8:
                 result = Integer.toBinaryString(value | 0x100);
                 result = result.substring(result.length() - 8, result.length());
                 break;
             default:
         }
         return result;
     }

  /**
   * Gets the EVPHV Type from "evphv_type.xml" in "res/values/"<br>
   * of application which called this.<br>
   * (getEvphvType メソッドの日本語訳)
   * 呼び出し元のアプリケーションの "res/values/" 配下にある
   * evphv_type.xml から EVPHV タイプを読み込みます。
   *
   * @param context
   *          コンテキスト
   * @return EVPHV タイプ定義を返します
   */
  public static String getEvphvType(Context context) {

    // The resource is looked up in the calling app's package. getIdentifier returns 0 when
    // "evphv_type" is absent, and getString(0) then throws Resources.NotFoundException.
    int resId = context.getResources().getIdentifier("evphv_type", "string", context.getPackageName());
    String evphvType = context.getString(resId);
    return evphvType;
  }

  /**
   * Gets a UTC time Calendar object.<br>
   * (getUtcCalendar メソッドの日本語訳)
   * UTC 時刻を持つ Calendar オブジェクトを取得します。<br>
   *
   * @return UTC 時刻を持つ Calendar オブジェクトを返します。
   */
  public static Calendar getUtcCalendar() {
    return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Gets a UTC date string.<br>
   * (getUtcDateString メソッドの日本語訳)
   * UTC 時刻を持つ Date 文字列を取得します。<br>
   *
   * @return TSC Date形式の文字列を返します。(ex. "2012 11 01 T13:10:35")
   */
  public static String getUtcDateString() {
    // A new formatter is made per call because SimpleDateFormat is not thread-safe. The zone must
    // be set on the formatter, since the Calendar's UTC zone is lost once getTime() returns a
    // plain Date.
    SimpleDateFormat sdf = new SimpleDateFormat(TSC_DATE_FORMAT);
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    return sdf.format(getUtcCalendar().getTime());
  }

  /**
   * Gets a UTC date string.<br>
   * (getUtcDateString メソッドの日本語訳)
   * UTC 時刻を持つ Date 文字列を取得します。<br>
   *
   * @param timeInMillis
   *          時刻（ミリ秒）
   * @return TSC Date形式の文字列を返します。(ex. "2012 11 01 T13:10:35")
   */
  public static String getUtcDateString(long timeInMillis) {
    SimpleDateFormat sdf = new SimpleDateFormat(TSC_DATE_FORMAT);
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    Calendar instance = getUtcCalendar();
    instance.setTimeInMillis(timeInMillis);
    return sdf.format(instance.getTime());
  }

  /**
   * Converts a hex-string to a byte array.<br>
   * (hexStringToBytes メソッドの日本語訳)
   * hex 文字列を byte 配列に変更します。<br>
   *
   * @param data .
   *          hex 文字列(ex. "FF0AB2")
   * @return byte 配列を返します。
   */
  public static byte[] hexStringToBytes(String data) {
    // Expects an even number of upper-case hex digits. Each pair becomes one byte, so "FF0AB2"
    // gives {0xFF, 0x0A, 0xB2}.
    if(data == null) {
      return null;
    }
    int index = 0;
    byte[] ret = new byte[data.length() / 2];
    char[] chars = data.toCharArray();
    for(int i = 0; i < chars.length; i = i + 2) {
      chars[i] -= chars[i] >= 'A' ? 'A' - 10 : '0'; // for upper case
      ret[index] = (byte) (chars[i] << 4);
      chars[i + 1] -= chars[i + 1] >= 'A' ? 'A' - 10 : '0'; // for upper case
      ret[index] += chars[i + 1];
      index++;
    }
    return ret;
  }

  public static boolean isNullBlank(String val) {
    return (val == null || val.length() == 0);
  }

  /**
   * trim() drops every character up to U+0020, so " \t" counts as blank here but not in
   * isNullBlank.
   */
  public static boolean isNullTrimBlank(String val) {
    return (val == null || val.trim().length() == 0);
  }

  /**
   * Parses UTC Date string and returns a Date object.<br>
   * (parseUtcDateString メソッドの日本語訳)
   * TSC Date 形式の時刻文字列を解析して Date オブジェクトを返します。<br>
   *
   * @param dateString
   *          TSC Date 形式の文字列(ex. "2012 11 01 T13:10:35")
   * @return String を解析して取得した Date オブジェクトを返します。
   * @throws ParseException
   */
  public static Date parseUtcDateString(String dateString) throws ParseException {
    // Uses the same pattern and UTC zone as getUtcDateString, so that output parses back to the
    // same second. Text in any other layout throws ParseException.
    SimpleDateFormat sdf = new SimpleDateFormat(TSC_DATE_FORMAT);
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    return sdf.parse(dateString);
  }
}
