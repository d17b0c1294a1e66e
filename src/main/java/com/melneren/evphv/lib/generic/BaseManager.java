package com.melneren.evphv.lib.generic;

import com.melneren.evphv.common.generic.ResultCode;

/**
 * EVPHVライブラリからのコールバックを受けるマネージャクラスの抽象クラスです。<br>
 * EVPHVライブラリからデータを受け取って処理するマネージャは必ずこのクラスを継承する必要があります。<br>
 */

public abstract class BaseManager {
	/**
	 * CoreServiceManagerからコールバックが呼び出された場合に実行される処理です。<br>
	 * <br>
	 * このメソッドはCoreServiceManagerからCAN-BTアプリにコマンドリレーが来た場合に実行されます。<br>
	 * <br>
	 * このメソッドの実装クラスでは引数として受け取るCan-Btアプリからクラウド経由で受信した<br>
	 * コマンドクラスとデータに応じた処理を行います。<br>
	 *
	 * @param commandCls クラウドからのコマンドクラス
	 * @param data クラウドからのCan-Btアプリ宛てコマンドリレーデータ
	 */
	public abstract void onCallbackFromCoreServiceManager(byte commandCls, byte[] data);
	
	/**
	 * CAN-BTデータリクエストに対するCAN-BTデータレスポンス受信時のエラー警告です。<br>
	 * <br>
	 * このメソッドはEVPHVライブラリがCAN-BTレスポンス受信に関して想定外の状況に遭遇し<br>
	 * 回復不能な状態に陥った場合に呼び出されます。<br>
	 *
	 * @param resultCode コールバックに係る処理を行ったEVPHVライブラリのリターンコード
	 * @param errMsg 詳細なエラー情報
	 */
	public abstract void onErrorFromCoreServiceManager(ResultCode resultCode, String errMsg);
	
	/**
	 * EVPHVサービスからのCAN-BTアプリ認証完了通知です。<br>
	 * <br>
	 * このメソッドはEVPHVサービスに接続されたCAN-BTデバイスがEVPHVサービスからの<br>
	 * 認証要求に対する返答を行い、認証手続きが完了した際に呼び出されます。<br>
	 * <br>
	 * このメソッドの呼び出しをもってEVPHVライブラリはCAN-BT接続が有効になったと認識し<br>
	 * EVPHVライブラリを通したCan-Btとの連携が可能になります。<br>
	 *
	 * @param canBtId 認証済みのCAN-BTデバイスID */
	public abstract void onCanBtActivatedFromCoreServiceManager(String canBtId);
	
	/**
	 * CAN-BTアプリ切断通知です。<br>
	 * <br>
	 * このメソッドはEVPHVライブラリに対するCoreServiceManagerからの切断処理が<br>
	 * 異常終了して接続状態を維持しており再接続が必要な場合に呼び出されます。<br>
	 * <br>
	 * このメソッドの呼び出しをもってEVPHVライブラリはデータリクエスト/レスポンスの繰り返し動作を停止し<br>
	 * 再度Bluetooth Helpから接続を取得するまで待ち状態に移行します。<br>
	 */
	public abstract void onCanBtDisconnectedFromCoreServiceManager();
}
