package com.melneren.evphv.service;

import java.util.UUID;

/**
 * 定数クラス
 */
public abstract class Constants {

	/* サービス名 */
	public static final String MY_SERVICE = "toyota.econnect";

	/* アプリのタグ */
	public static final String TAG = "CarViewer";
	/* ログ用タグ */
	public static final String LOG_TAG = "EVPHV_SERVICE";

	/* 受信バッファサイズ */
	public static final int BUFFER_SIZE = 1024 * 8;

	/* SerialポートのUUID */
	public static final UUID SERIAL_PORT_PROFILE = UUID
			.fromString("00001101-0000-1000-8000-00805f9b34fb");

	/* 現在地取得時間　10秒 */
	public static final long LOCATION_GET_SLEEP_TIME = 10 * 1000;
	
	/* データベースファイル */
	public static final String DB_FILE_NAME="evphv.db";

}
