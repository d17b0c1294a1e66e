package com.melneren.econnect.act.remoteclimate;

/**
 * リクエストの状態
 */
enum RequestState {
	/** リクエスト中 */
	REQUESTING,
	/** リクエストしていない */
	NOMAL
}
