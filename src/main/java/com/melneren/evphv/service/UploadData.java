package com.melneren.evphv.service;

/**
 * アップロードされるデータを格納するクラス
 */
public final class UploadData {

	private byte commandCls=0;
	private Object data=null;
	private String canBtId = null;
	
	/**
	 * コンストラクタ
	 *
	 * @param commandCls
	 * @param data
	 */
	UploadData(byte commandCls,Object data) {
		this.commandCls = commandCls;
		this.data = data;
	}

	/**
	 * @return canBtId
	 */
	public String getCanBtId() {
		return canBtId;
	}

	/**
	 * @return commandCls
	 */
	public byte getCommandCls() {
		return commandCls;
	}

	/**
	 * @return data
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @param canBtId セットする canBtId
	 */
	public void setCanBtId(String canBtId) {
		this.canBtId = canBtId;
	}

	/**
	 * @param commandCls セットする commandCls
	 */
	public void setCommandCls(byte commandCls) {
		this.commandCls = commandCls;
	}

	/**
	 * @param data セットする data
	 */
	public void setData(Object data) {
		this.data = data;
	}

}
