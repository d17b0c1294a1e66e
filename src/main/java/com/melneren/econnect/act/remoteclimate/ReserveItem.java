/*
 * Row data for ReserveListAdapter. When isHeader is true, the row is drawn as a non-selectable
 * date header; timer supplies the date, time and encoded value for both kinds of row.
 */
package com.melneren.econnect.act.remoteclimate;

/**
 * 次回予約空調 一覧 の行データ
 * 
 */
class ReserveItem {
	final RemoteClimateReserveList owner;
	boolean isHeader;
	ClimateSchedule timer;
	public ReserveItem(RemoteClimateReserveList owner, boolean isHeader, ClimateSchedule timer) {
		this.owner = owner;
		this.isHeader = isHeader;
		this.timer = timer;
	}
}
