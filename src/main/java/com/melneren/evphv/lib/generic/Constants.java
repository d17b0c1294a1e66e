/*
 * Holds the library's fixed settings as static constants: a log tag, the name of the data-field
 * XML resource, and millisecond intervals and timeouts for polling the core service, waiting for
 * CAN-BT activation, getting the location, checking charge state and running remote
 * air-conditioning and charge control. Every value is a literal or constant arithmetic, so nothing
 * changes at run time.
 */
package com.melneren.evphv.lib.generic;

/**
 * Each remote-control and charge-check timeout is 12 * 10 * 1000 = 120000 ms, which is twelve
 * times its matching 10 * 1000 = 10000 ms interval. The private constructor blocks instantiation.
 * The service package's own Constants class is a separate type and sets LOCATION_GET_SLEEP_TIME to
 * 10000 ms instead of the 3000 ms used here.
 */
public class Constants {

	/**************************************************************************/
	// タグ情報
	/**************************************************************************/

	public static final String LOG_TAG = "EVPHV_LIB";
	
	/**************************************************************************/
	// CoreServiceManager関連
	/**************************************************************************/
	
	//CoreServiceから最新のCAN-BTデータを取得するアクセス間隔
	public static final long INTERVAL_REQUEST_REAL_DATA = 500;
	
	//CoreServiceManagerでCAN-BTデバイス接続を有効化するのが完了していない場合に接続確認するレスポンスタイムアウト
	public static final long TIMEOUT_CAN_BT_ACTIVATION = 20000;
	
	//最新データ要求リクエストのレスポンスタイムアウト
	public static final long TIMEOUT_LATEST_DATA_CAN_BT = 3000;
	
	/**************************************************************************/
	// 位置情報取得関連
	/**************************************************************************/
	
	// 現在地取得時間
	public static final long LOCATION_GET_SLEEP_TIME = 3000;
	
	/**************************************************************************/
	// ファイル情報
	/**************************************************************************/
	
	//データフィールド定義XMLファイル
	public static final String RESOURCE_DATA_FIELDS_XML = "dataFields.xml";
	
	/**************************************************************************/
	// 充電ステータスチェック関連
	/**************************************************************************/
	
	//充電ステータスチェックのアクセス間隔（msec）
	public static final long INTERVAL_CHARGE_STATE_CHECK = 10 * 1000;
	//充電ステータスチェックのレスポンスタイムアウト（msec）
	public static final long TIMEOUT_CHARGE_STATE_CHECK = 12 * 10 * 1000;
	
	/**************************************************************************/
	// リモートエアコン制御関連
	/**************************************************************************/
	
	//エアコンオン時のナビ状態取得間隔（msec）
	public static final long INTERVAL_PRE_AIR_UPDATE = 10 * 1000;
	
	//リモートエアコンON実行間隔（msec）
	public static final long INTERVAL_REMOTE_AIR_CON_ON = 10 * 1000;
	//リモートエアコンON実行レスポンスタイムアウト（msec）
	public static final long TIMEOUT_REMOTE_AIR_CON_ON = 12 * 10 * 1000;
	
	//リモートエアコンOFF実行間隔（msec）
	public static final long INTERVAL_REMOTE_AIR_CON_OFF = 10 * 1000;
	//リモートエアコンOFF実行レスポンスタイムアウト（msec）
	public static final long TIMEOUT_REMOTE_AIR_CON_OFF = 12 * 10 * 1000;
	
	//リモート充電コントロールON実行間隔（msec）
	public static final long INTERVAL_REMOTE_CHARGE_CON_ON = 10 * 1000;
	//リモート充電コントロールON実行レスポンスタイムアウト（msec）
	public static final long TIMEOUT_REMOTE_CHARGE_CON_ON = 12 * 10 * 1000;
	
	
	/**************************************************************************/
	// ユーティリティクラス用
	/**************************************************************************/
	private Constants() {
		//インスタンス化禁止
	}
}
