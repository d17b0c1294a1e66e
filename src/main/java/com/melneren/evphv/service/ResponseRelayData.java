package com.melneren.evphv.service;

/**
 * CoreServiceクラスからCoreServiceManagerクラスへの
 * コマンドコード、コマンドデータを格納するクラス
 */
public class ResponseRelayData {

	private byte commandCls = 0;
	private byte[] commandData =null;
	
	/**
	 * コンストラクタ
	 *
	 * @param commandCls コマンドクラスコード
	 * @param commandData コマンドデータ
	 */
	ResponseRelayData(byte commandCls,byte[] commandData) {
		this.commandCls = commandCls;
		this.commandData = commandData;
	}

	/**
	 * @return commandCls
	 */
	public byte getCommandCls() {
		return commandCls;
	}

	/**
	 * @return commandData
	 */
	public byte[] getCommandData() {
		return commandData;
	}

	/**
	 * @param commandCls セットする commandCls
	 */
	public void setCommandCls(byte commandCls) {
		this.commandCls = commandCls;
	}

	/**
	 * @param commandData セットする commandData
	 */
	public void setCommandData(byte[] commandData) {
		this.commandData = commandData;
	}
	
}
