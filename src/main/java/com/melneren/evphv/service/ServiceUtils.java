package com.melneren.evphv.service;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * サービスユーティリティクラス<br>
 */
public class ServiceUtils {
	
	/** ARK暗号化キーのパディング方式 */
	private static final String PKI_NO_PADDING = "AES/ECB/NoPadding";
	private static final String PKI_PADDING = "AES/ECB/PKCS5Padding";
	
	/**
	 * CRC値を算出します。
	 * 
	 * @param bytes
	 *            CRC値算出対象バイト列
	 * @param off
	 *            CRC値算出開始位置
	 * @param len
	 *            CRC値算出対象バイト数
	 * @return 算出されたCRC値
	 */
	public static short calcCrcValue(byte[] bytes, int off, int len) {

		int maxpos = off + len;
		int crc = 0x0000;

		for (int pos = off; pos < maxpos; pos++) {

			for (int biti = 0; biti < Byte.SIZE; biti++) {

				boolean bit_data = (((bytes[pos] >> (Byte.SIZE - 1 - biti)) & 0x1) == 1);
				boolean bit_crc = (((crc >> (Short.SIZE - 1)) & 0x1) == 1);

				crc <<= 1;
				if ((bit_data ^ bit_crc)) {
					crc ^= (0x1 << 12 | 0x1 << 5 | 0x1); // CRC-16-CCITT
				}
			}
		}
		return (short) (crc ^ 0x0000);
	}
	
	/**
	 * 復号化します
	 * @param srcBuf 復号化対象セットデータ
	 * @param startPos 復号化対象の開始位置
	 * @param length 復号化対象の対象範囲
	 * @param pinKey 復号に使用するPIN+zeroデータ
	 * @return 復号化したデータセットを返す
	 */
	public static byte[] decrypt(byte[] srcBuf, int startPos, int length, byte[] pinKey) {
		return decrypt(srcBuf, startPos, length, pinKey, PKI_NO_PADDING);
	}
	
	/**
	 * 復号化します
	 * @param srcBuf 復号化対象セットデータ
	 * @param startPos 復号化対象の開始位置
	 * @param length 復号化対象の対象範囲
	 * @param pinKey 復号に使用するPIN+zeroデータ
	 * @param paddingType パディング方式
	 * @return 復号化したデータセットを返す
	 */
	private static byte[] decrypt(byte[] srcBuf, int startPos, int length, byte[] pinKey, String paddingType) {
		byte[] values = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(pinKey, 0, 16, "AES");
			Cipher cipher = Cipher.getInstance(paddingType);
			//復号化開始
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			values = cipher.doFinal(srcBuf, startPos, length);
		} catch (Exception e) {
			Log.e(Constants.TAG, "decript failed. "+e.getLocalizedMessage());
		}
		return values;
	}
	
	/**
	 * 復号化します
	 * @param srcBuf 復号化対象セットデータ
	 * @param pinKey 復号に使用するPIN+zeroデータ
	 * @return 復号化したデータセットを返す
	 */
	public static byte[] decrypt(byte[] srcBuf, byte[] pinKey) {
		if(srcBuf == null){
			return null;
		}
		return decrypt(srcBuf, 0, srcBuf.length, pinKey, PKI_NO_PADDING);
	}
	
	/**
	 * 復号化・暗号化時の暗号鍵パディング方式(PKCS5Padding)で復号化します
	 * @param srcBuf 復号化対象セットデータ
	 * @param pinKey 復号に使用するPIN+zeroデータ
	 * @return 復号化したデータセットを返す
	 */
	public static byte[] decryptPad(byte[] srcBuf, byte[] pinKey) {
		if(srcBuf == null){
			return null;
		}
		return decrypt(srcBuf, 0, srcBuf.length, pinKey, PKI_PADDING);
	}
	
	/**
	 * 暗号化します
	 * @param srcBuf 暗号化対象セットデータ
	 * @param pinKey 暗号化に使用するPIN+zeroデータ
	 * @return 暗号化したデータセットを返す
	 */
	public static byte[] encrypt(byte[] srcBuf, byte[] pinKey) {
		return encrypt(srcBuf, pinKey, PKI_NO_PADDING);
	}
	
	/**
	 * 暗号化・復号化時の暗号鍵パディング方式(PKCS5Padding)で暗号化します
	 * @param srcBuf 暗号化対象セットデータ
	 * @param pinKey 暗号化に使用するPIN+zeroデータ
	 * @return 暗号化したデータセットを返す
	 */
	public static byte[] encryptPad(byte[] srcBuf, byte[] pinKey) {
		return encrypt(srcBuf, pinKey, PKI_PADDING);
	}
	
	/**
	 * 暗号化します
	 * @param srcBuf 暗号化対象セットデータ
	 * @param pinKey 暗号化に使用するPIN+zeroデータ
	 * @param paddingType パディング方式
	 * @return 暗号化したデータセットを返す
	 */
	private static byte[] encrypt(byte[] srcBuf, byte[] pinKey, String paddingType) {
		byte[] encrypted = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(pinKey, 0, 16, "AES");
			Cipher cipher = Cipher.getInstance(paddingType);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encrypted = cipher.doFinal(srcBuf);
			Log.d(Constants.TAG, "encript succeed.");
		} catch (Exception e) {
			Log.e(Constants.TAG, "encript failed. "+e.getLocalizedMessage());
		}
		return encrypted;
	}
	
}
