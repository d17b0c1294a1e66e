package com.melneren.econnect.act.setting;

/**
 * 設定機能の更新状態を示す列挙値
 * 
 */
enum SettingUpdateState {

	/** 初期状態 */
	INITIAL,
	
	/** 認証処理状態 */
	UPDATING_AUTHENTICATION,
	
	/** 初期データ取得 */
	UPDATING_INITIALIZATION_DATA,
	
	/** サポート連絡用メールアドレス登録 */
	UPDATING_SUPPORT_ADDRESS,
	
	/** 通信連携解除 */
	UPDATING_UNSCRIBE,
	
	/** 通信完了 */
	FINISHED,
}
