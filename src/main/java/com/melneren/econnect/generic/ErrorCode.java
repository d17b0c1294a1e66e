/*
 * Check outcomes as enum constants: OK or one of four error kinds.
 */
package com.melneren.econnect.generic;

/**
 * 
 * AT文字列のチェック用結果コード
 * 
 */
public enum ErrorCode {
	OK,

	/**
	 * 文字コードの範囲エラー<br>
	 */
	ENCODING_ERROR,

	/**
	 * 文字列長エラー<br>
	 */
	LENGTH_ERROR,
	
	/**
	 * 必須項目エラー<br>
	 */
	REQUIRE_ERROR,
	
	/**
	 * AT文字列エラー<br>
	 */
	AT_ERROR;
}
