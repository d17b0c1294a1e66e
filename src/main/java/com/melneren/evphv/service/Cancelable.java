package com.melneren.evphv.service;

/**
 * キャンセル可能スレッド定義インタフェース
 */
public interface Cancelable extends Runnable {

	/**
	 * キャンセル
	 */
	abstract void cancel();

}
