package com.melneren.econnect.act.espo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.melneren.econnect.generic.AppLog;

/**
 * 表示するEco情報です。
 */
public class EcoDriveStatus {
	/** ニックネーム. */
	private String nickname = "";
	/** 最終更新日時. */
	private String lastUpdatedDateTime = "";
	/** 前回燃費. */
	private String previousFuelEfficiency = "-";
	/** 前回燃費単位. */
	private String previousFuelEfficiencyUnit = "";
	/** 前回電費. */
	private String previousElectricEfficiency = "-";
	/** 前回電費単位. */
	private String previousElectricEfficiencyUnit = "";
	/** 前回エコ評価. */
	private String previousEcoDrivingScore = "-";
	/** 今月の平均燃費. */
	private String monthlyFuelEfficiency = "-";
	/** 今月の平均燃費単位. */
	private String monthlyFuelEfficiencyUnit = "";
	/** 今月の平均電費. */
	private String monthlyElectricEfficiency = "-";
	/** 今月の平均電費単位. */
	private String monthlyElectricEfficiencyUnit = "";
	/** 今月の平均エコ効率ランキング. */
	private String monthlyEfficiencyRanking = "-";
	/** 今月の平均運転技術ランキング. */
	private String monthlyDrivingScoreRanking = "-";
	/** 今月の平均エコドライビングスコア. */
	private String monthlyEcoDrivingScore = "-";
	/** 最近先月のエコステータストロフィ. */
	private String recentTrophiesOfLastMonthEcoStatus = "-";
	/** 先月のトロフィ. */
	private String trophiesOfLastMonth = "-";
	/** 先月のGreenFriend等級. */
	private String lastMonthGreenFriend = "-";
	/** 先月のMobileMaster等級. */
	private String lastMonthMobileMaster = "-";
	/** 先月のRankingWarrior等級. */
	private String lastMonthRankingWarrior = "-";
	/** 先月のEcoMeister等級. */
	private String lastMonthEcoMeister = "-";
	/** 先月のEcoStatus等級. */
	private String lastMonthEcoStatus = "-";
	/** 今月、そして前月以来のGreenFriend等級. */
	private String greenFriend = "-";
	/** 今月、そして前月以来のMobileMaster等級. */
	private String mobileMaster = "-";
	/** 今月、そして前月以来のRankingWarrior等級. */
	private String rankingWarrior = "-";
	/** 今月、そして前月以来のEcoMeister等級. */
	private String ecoMeister = "-";
	/** 今月、そして前月以来のEcoStatus等級. */
	private String ecoStatus = "-";
	/** バッジ番号. */
	private int badgeNum = -1;
	/** ステータス要約. */
	private String statusSummary = "";

	/** ランキングリスト. */
	private List rankingEntries = new ArrayList();
	/** 月リスト. */
	private List trophyEntries = new ArrayList();
	/** エンブレムリスト. */
	private List emblems = new ArrayList();
	/** アチーブメントリスト. */
	private List achievements = new ArrayList();
	
	/**
	 * 月リストを返却します。
	 * @return 月リスト
	 * @see #trophyEntries
	 */
	public List getTrophyEntries() {
		// This returns the live list, not a copy. The lists have no setters, so their contents
		// change only through these returned references. logRankings casts these entries to
		// EspoMonthlySummary.
		return trophyEntries;
	}
	
	/**
	 * エンブレムリストを返却します。
	 * @return エンブレムリスト
	 * @see #emblems
	 */
	public List getEmblems() {
		// Live list; changes made by callers modify this object.
		return emblems;
	}
	
	/**
	 * アチーブメントリストを返却します。
	 * @return アチーブメントリスト
	 * @see #achievements
	 */
	public List getAchievements() {
		// Live list; changes made by callers modify this object.
		return achievements;
	}
	
	/**
	 * ロガー用ダンプです。
	 */
	public void dumpFields() {
		// Writes every scalar field to the log. The lists and statusSummary are not included.
		AppLog.logInfo("EVPHV_UI", "nickname=[" + nickname + "]");
		AppLog.logInfo("EVPHV_UI", "LastUpdatedDateTime=[" + lastUpdatedDateTime + "]");
		AppLog.logInfo("EVPHV_UI", "PreviousFuelEfficiency=[" + previousFuelEfficiency + "]");
		AppLog.logInfo("EVPHV_UI", "PreviousFuelEfficiencyUnit=[" + previousFuelEfficiencyUnit + "]");
		AppLog.logInfo("EVPHV_UI", "PreviousElectricEfficiency=[" + previousElectricEfficiency + "]");
		AppLog.logInfo("EVPHV_UI", "PreviousElectricEfficiencyUnit=[" + previousElectricEfficiencyUnit + "]");
		AppLog.logInfo("EVPHV_UI", "PreviousEcoDrivingScore=[" + previousEcoDrivingScore + "]");
		AppLog.logInfo("EVPHV_UI", "MonthlyFuelEfficiency=[" + monthlyFuelEfficiency + "]");
		AppLog.logInfo("EVPHV_UI", "MonthlyFuelEfficiencyUnit=[" + monthlyFuelEfficiencyUnit + "]");
		AppLog.logInfo("EVPHV_UI", "MonthlyElectricEfficiency=[" + monthlyElectricEfficiency + "]");
		AppLog.logInfo("EVPHV_UI", "MonthlyElectricEfficiencyUnit=[" + monthlyElectricEfficiencyUnit + "]");
		AppLog.logInfo("EVPHV_UI", "MonthlyEfficiencyRanking=[" + monthlyEfficiencyRanking + "]");
		AppLog.logInfo("EVPHV_UI", "MonthlyDrivingScoreRanking=[" + monthlyDrivingScoreRanking + "]");
		AppLog.logInfo("EVPHV_UI", "MonthlyEcoDrivingScore=[" + monthlyEcoDrivingScore + "]");
		AppLog.logInfo("EVPHV_UI", "RecentTrophiesOfLastMonthEcoStatus=[" + recentTrophiesOfLastMonthEcoStatus + "]");
		AppLog.logInfo("EVPHV_UI", "TrophiesOfLastMonth=[" + trophiesOfLastMonth + "]");
		// The last-month grades and the current grades below use the same labels, so in the log
		// only their order tells them apart: first last month, then current.
		AppLog.logInfo("EVPHV_UI", "GreenFriend=[" + lastMonthGreenFriend + "]");
		AppLog.logInfo("EVPHV_UI", "MobileMaster=[" + lastMonthMobileMaster + "]");
		AppLog.logInfo("EVPHV_UI", "RankingWarrior=[" + lastMonthRankingWarrior + "]");
		AppLog.logInfo("EVPHV_UI", "EcoMeister=[" + lastMonthEcoMeister + "]");
		AppLog.logInfo("EVPHV_UI", "EcoStatus=[" + lastMonthEcoStatus + "]");
		AppLog.logInfo("EVPHV_UI", "GreenFriend=[" + greenFriend + "]");
		AppLog.logInfo("EVPHV_UI", "MobileMaster=[" + mobileMaster + "]");
		AppLog.logInfo("EVPHV_UI", "RankingWarrior=[" + rankingWarrior + "]");
		AppLog.logInfo("EVPHV_UI", "EcoMeister=[" + ecoMeister + "]");
		AppLog.logInfo("EVPHV_UI", "EcoStatus=[" + ecoStatus + "]");
		AppLog.logInfo("EVPHV_UI", "BadgeNum=[" + badgeNum + "]");
	}

	/**
	 * ロガー用ランキングダンプです。
	 */
	public void logRankings() {
		// Raw iterators with casts: an entry that is not an EspoHistorySummary throws
		// ClassCastException.
		for (Iterator i = rankingEntries.iterator(); i.hasNext(); ) {
			EspoHistorySummary historySummary = (EspoHistorySummary)i.next();
			AppLog.logInfo("EVPHV_UI", "ScoreRanking--->>>");
			historySummary.logSummary();
			AppLog.logInfo("EVPHV_UI", "ScoreRanking<<<---");
		}
		for (Iterator i = trophyEntries.iterator(); i.hasNext(); ) {
			EspoMonthlySummary monthlySummary = (EspoMonthlySummary)i.next();
			// Trophy entries use the same "ScoreRanking" markers as ranking entries and follow
			// them in the log.
			AppLog.logInfo("EVPHV_UI", "ScoreRanking--->>>");
			monthlySummary.logSummary();
			AppLog.logInfo("EVPHV_UI", "ScoreRanking<<<---");
		}
	}

	/**
	 * 最終更新日時を返却します。
	 * @return 最終更新日時
	 * @see #lastUpdatedDateTime
	 */
	public String getLastUpdatedDateTime() {
		return lastUpdatedDateTime;
	}

	/**
	 * バッジ番号を設定します。
	 * @see #badgeNum
	 * @param badgeNum バッジ番号
	 */
	public void setBadgeNum(int badgeNum) {
		// -1 is the unset default. Since the field is an int it cannot hold "-" like the other
		// fields.
		this.badgeNum = badgeNum;
	}

	/**
	 * ニックネームを設定します。
	 * @param nickname ニックネーム
	 * @see #nickname
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 前回燃費を返却します。
	 * @return 前回燃費
	 * @see #previousFuelEfficiency
	 */
	public String getPreviousFuelEfficiency() {
		// Defaults to "-". getShareText rounds it with "-" as the fallback and drops the unit when
		// the result is "-".
		return previousFuelEfficiency;
	}

	/**
	 * 最終更新日時を設定します。
	 * @param lastUpdatedDateTime 最終更新日時
	 * @see #lastUpdatedDateTime
	 */
	public void setLastUpdatedDateTime(String lastUpdatedDateTime) {
		this.lastUpdatedDateTime = lastUpdatedDateTime;
	}

	/**
	 * 前回燃費単位を返却します。
	 * @return 前回燃費単位
	 * @see #previousFuelEfficiencyUnit
	 */
	public String getPreviousFuelEfficiencyUnit() {
		// The default is "". It is only looked up when the efficiency value is not "-".
		return previousFuelEfficiencyUnit;
	}

	/**
	 * 前回燃費を設定します。
	 * @param previousFuelEfficiency 前回燃費
	 * @see #previousFuelEfficiency
	 */
	public void setPreviousFuelEfficiency(String previousFuelEfficiency) {
		// Stored as given. A null replaces the "-" default and reaches the formatting helpers as
		// null.
		this.previousFuelEfficiency = previousFuelEfficiency;
	}

	/**
	 * 前回電費を返却します。
	 * @return 前回電費
	 * @see #previousElectricEfficiency
	 */
	public String getPreviousElectricEfficiency() {
		// EV counterpart of the previous fuel efficiency, with the same "-" default and unit rule.
		return previousElectricEfficiency;
	}

	/**
	 * 前回燃費単位を設定します。
	 * @param previousFuelEfficiencyUnit 前回燃費単位
	 */
	public void setPreviousFuelEfficiencyUnit(String previousFuelEfficiencyUnit) {
		this.previousFuelEfficiencyUnit = previousFuelEfficiencyUnit;
	}

	/**
	 * 前回電費単位を返却します。
	 * @return 前回電費単位
	 * @see #previousElectricEfficiencyUnit
	 */
	public String getPreviousElectricEfficiencyUnit() {
		return previousElectricEfficiencyUnit;
	}

	/**
	 * 前回電費を設定します。
	 * @param previousElectricEfficiency 前回電費
	 * @see #previousElectricEfficiency
	 */
	public void setPreviousElectricEfficiency(String previousElectricEfficiency) {
		this.previousElectricEfficiency = previousElectricEfficiency;
	}

	/**
	 * 前回エコ評価を返却します。
	 * @return 前回エコ評価
	 * @see #previousEcoDrivingScore
	 */
	public String getPreviousEcoDrivingScore() {
		// Defaults to "-", which is also the fallback passed to Utils2.toPercentString.
		return previousEcoDrivingScore;
	}

	/**
	 * 前回電費単位を設定します。
	 * @param previousElectricEfficiencyUnit 前回電費単位
	 * @see #previousElectricEfficiencyUnit
	 */
	public void setPreviousElectricEfficiencyUnit(
			String previousElectricEfficiencyUnit) {
		this.previousElectricEfficiencyUnit = previousElectricEfficiencyUnit;
	}

	/**
	 * 今月の平均燃費を返却します。
	 * @return 今月の平均燃費
	 * @see #monthlyFuelEfficiency
	 */
	public String getMonthlyFuelEfficiency() {
		return monthlyFuelEfficiency;
	}

	/**
	 * 前回エコ評価を設定します。
	 * @param previousEcoDrivingScore 前回エコ評価.
	 * @see #previousEcoDrivingScore
	 */
	public void setPreviousEcoDrivingScore(String previousEcoDrivingScore) {
		this.previousEcoDrivingScore = previousEcoDrivingScore;
	}

	/**
	 * 今月の平均燃費単位を返却します。
	 * @return 今月の平均燃費単位
	 * @see #monthlyFuelEfficiencyUnit
	 */
	public String getMonthlyFuelEfficiencyUnit() {
		return monthlyFuelEfficiencyUnit;
	}

	/**
	 * 今月の平均燃費を設定します。
	 * @param monthlyFuelEfficiency 今月の平均燃費
	 * @see #monthlyFuelEfficiency
	 */
	public void setMonthlyFuelEfficiency(String monthlyFuelEfficiency) {
		this.monthlyFuelEfficiency = monthlyFuelEfficiency;
	}

	/**
	 * 今月の平均電費を返却します。
	 * @return 今月の平均電費
	 * @see #monthlyElectricEfficiency
	 */
	public String getMonthlyElectricEfficiency() {
		return monthlyElectricEfficiency;
	}

	/**
	 * 今月の平均燃費単位を設定します。
	 * @param monthlyFuelEfficiencyUnit 今月の平均燃費単位
	 * @see #monthlyFuelEfficiencyUnit
	 */
	public void setMonthlyFuelEfficiencyUnit(String monthlyFuelEfficiencyUnit) {
		this.monthlyFuelEfficiencyUnit = monthlyFuelEfficiencyUnit;
	}

	/**
	 * 今月の平均電費単位を返却します。
	 * @return 今月の平均電費単位
	 * @see #monthlyElectricEfficiencyUnit
	 */
	public String getMonthlyElectricEfficiencyUnit() {
		return monthlyElectricEfficiencyUnit;
	}

	/**
	 * 今月の平均電費を設定します。
	 * @param monthlyElectricEfficiency 今月の平均電費
	 * @see #monthlyElectricEfficiency
	 */
	public void setMonthlyElectricEfficiency(String monthlyElectricEfficiency) {
		this.monthlyElectricEfficiency = monthlyElectricEfficiency;
	}

	/**
	 * 今月の平均エコ効率ランキングを返却します。
	 * @return 今月の平均エコ効率ランキング
	 * @see #monthlyEfficiencyRanking
	 */
	public String getMonthlyEfficiencyRanking() {
		// Rankings are strings that default to "-". getShareText passes them unchanged to both
		// formatThousands and getModeLabel.
		return monthlyEfficiencyRanking;
	}

	/**
	 * 今月の平均電費単位を設定します。
	 * @param monthlyElectricEfficiencyUnit 今月の平均電費単位
	 * @see #monthlyElectricEfficiencyUnit
	 */
	public void setMonthlyElectricEfficiencyUnit(
			String monthlyElectricEfficiencyUnit) {
		this.monthlyElectricEfficiencyUnit = monthlyElectricEfficiencyUnit;
	}

	/**
	 * 今月の平均運転技術ランキングを返却します。
	 * @return 今月の平均運転技術ランキング
	 * @see #monthlyDrivingScoreRanking
	 */
	public String getMonthlyDrivingScoreRanking() {
		// Same "-" default and handling as the efficiency ranking.
		return monthlyDrivingScoreRanking;
	}

	/**
	 * 今月の平均エコ効率ランキングを設定します。
	 * @param monthlyEfficiencyRanking 今月の平均エコ効率ランキング
	 * @see #monthlyEfficiencyRanking
	 */
	public void setMonthlyEfficiencyRanking(String monthlyEfficiencyRanking) {
		this.monthlyEfficiencyRanking = monthlyEfficiencyRanking;
	}

	/**
	 * 今月の平均エコドライビングスコアを返却します。
	 * @return 今月の平均エコドライビングスコア
	 * @see #monthlyEcoDrivingScore
	 */
	public String getMonthlyEcoDrivingScore() {
		return monthlyEcoDrivingScore;
	}

	/**
	 * 今月の平均運転技術ランキングを設定します。
	 * @param monthlyDrivingScoreRanking 今月の平均運転技術ランキング
	 * @see #monthlyDrivingScoreRanking
	 */
	public void setMonthlyDrivingScoreRanking(String monthlyDrivingScoreRanking) {
		this.monthlyDrivingScoreRanking = monthlyDrivingScoreRanking;
	}

	/**
	 * 先月のGreenFriend等級を返却します。
	 * @return 先月のGreenFriend等級
	 * @see #lastMonthGreenFriend
	 */
	public String getLastMonthGreenFriend() {
		// formatWithItems treats only "3" as achieved. The "-" default and every other value are
		// skipped.
		return lastMonthGreenFriend;
	}

	/**
	 * 今月の平均エコドライビングスコアを設定します。
	 * @param monthlyEcoDrivingScore 今月の平均エコドライビングスコア
	 * @see #monthlyEcoDrivingScore
	 */
	public void setMonthlyEcoDrivingScore(String monthlyEcoDrivingScore) {
		this.monthlyEcoDrivingScore = monthlyEcoDrivingScore;
	}

	/**
	 * 先月のMobileMaster等級を返却します。
	 * @return 先月のMobileMaster等級
	 * @see #lastMonthMobileMaster
	 */
	public String getLastMonthMobileMaster() {
		// Read at index 1 in formatWithItems.
		return lastMonthMobileMaster;
	}

	/**
	 * 先月のGreenFriend等級を設定します。
	 * @param lastMonthGreenFriend 先月のGreenFriend等級
	 * @see #lastMonthGreenFriend
	 */
	public void setLastMonthGreenFriend(String lastMonthGreenFriend) {
		this.lastMonthGreenFriend = lastMonthGreenFriend;
	}

	/**
	 * 先月のRankingWarrior等級を返却します。
	 * @return 先月のRankingWarrior等級
	 * @see #lastMonthRankingWarrior
	 */
	public String getLastMonthRankingWarrior() {
		// Read at index 2 in formatWithItems.
		return lastMonthRankingWarrior;
	}

	/**
	 * 先月のMobileMaster等級を設定します。
	 * @param lastMonthMobileMaster 先月のMobileMaster等級
	 * @see #lastMonthMobileMaster
	 */
	public void setLastMonthMobileMaster(String lastMonthMobileMaster) {
		this.lastMonthMobileMaster = lastMonthMobileMaster;
	}

	/**
	 * 先月のEcoMeister等級を返却します。
	 * @return 先月のEcoMeister等級
	 * @see #lastMonthEcoMeister
	 */
	public String getLastMonthEcoMeister() {
		// Read at index 3 in formatWithItems, where the label depends on the vehicle type.
		return lastMonthEcoMeister;
	}

	/**
	 * 先月のRankingWarrior等級を設定します。
	 * @param lastMonthRankingWarrior 先月のRankingWarrior等級
	 * @see #lastMonthRankingWarrior
	 */
	public void setLastMonthRankingWarrior(String lastMonthRankingWarrior) {
		this.lastMonthRankingWarrior = lastMonthRankingWarrior;
	}

	/**
	 * 先月のEcoStatus等級を返却します。
	 * @return 先月のEcoStatus等級
	 * @see #lastMonthEcoStatus
	 */
	public String getLastMonthEcoStatus() {
		// Read at index 4, the last entry in formatWithItems.
		return lastMonthEcoStatus;
	}

	/**
	 * 先月のEcoMeister等級を設定します。
	 * @param lastMonthEcoMeister 先月のEcoMeister等級
	 * @see #lastMonthEcoMeister
	 */
	public void setLastMonthEcoMeister(String lastMonthEcoMeister) {
		this.lastMonthEcoMeister = lastMonthEcoMeister;
	}

	/**
	 * 今月、そして前月以来のGreenFriend等級を返却します。
	 * @return 今月、そして前月以来のGreenFriend等級
	 * @see #greenFriend
	 */
	public String getGreenFriend() {
		// The current grades are separate from the lastMonth values. The share texts read only the
		// lastMonth values.
		return greenFriend;
	}

	/**
	 * 先月のEcoStatus等級を設定します。
	 * @param lastMonthEcoStatus 先月のEcoStatus等級
	 * @see #lastMonthEcoStatus
	 */
	public void setLastMonthEcoStatus(String lastMonthEcoStatus) {
		this.lastMonthEcoStatus = lastMonthEcoStatus;
	}

	/**
	 * 今月、そして前月以来のMobileMaster等級を返却します。
	 * @return 今月、そして前月以来のMobileMaster等級
	 * @see #mobileMaster
	 */
	public String getMobileMaster() {
		return mobileMaster;
	}

	/**
	 * 今月、そして前月以来のGreenFriend等級を設定します。
	 * @param greenFriend 今月、そして前月以来のGreenFriend等級
	 * @see #greenFriend
	 */
	public void setGreenFriend(String greenFriend) {
		this.greenFriend = greenFriend;
	}

	/**
	 * 今月、そして前月以来のRankingWarrior等級を返却します。
	 * @return 今月、そして前月以来のRankingWarrior等級
	 * @see #rankingWarrior
	 */
	public String getRankingWarrior() {
		return rankingWarrior;
	}

	/**
	 * 今月、そして前月以来のMobileMaster等級を設定します。
	 * @param mobileMaster 今月、そして前月以来のMobileMaster等級
	 * @see #mobileMaster
	 */
	public void setMobileMaster(String mobileMaster) {
		this.mobileMaster = mobileMaster;
	}

	/**
	 * 今月、そして前月以来のEcoMeister等級を返却します。
	 * @return 今月、そして前月以来のEcoMeister等級
	 * @see #ecoMeister
	 */
	public String getEcoMeister() {
		return ecoMeister;
	}

	/**
	 * 今月、そして前月以来のRankingWarrior等級を設定します。
	 * @param rankingWarrior 今月、そして前月以来のRankingWarrior等級
	 * @see #rankingWarrior
	 */
	public void setRankingWarrior(String rankingWarrior) {
		this.rankingWarrior = rankingWarrior;
	}

	/**
	 * 今月、そして前月以来のEcoStatus等級を返却します。
	 * @return 今月、そして前月以来のEcoStatus等級
	 * @see #ecoStatus
	 */
	public String getEcoStatus() {
		return ecoStatus;
	}

	/**
	 * 今月、そして前月以来のEcoMeister等級を設定します。
	 * @param ecoMeister 今月、そして前月以来のEcoMeister等級
	 * @see #ecoMeister
	 */
	public void setEcoMeister(String ecoMeister) {
		this.ecoMeister = ecoMeister;
	}

	/**
	 * バッジ番号を返却します。
	 * @return バッジ番号
	 * @see #badgeNum
	 */
	public int getBadgeNum() {
		// -1 means no badge number has been set.
		return badgeNum;
	}

	/**
	 * 今月、そして前月以来のEcoStatus等級を設定します。
	 * @param ecoStatus 今月、そして前月以来のEcoStatus等級
	 * @see #ecoStatus
	 */
	public void setEcoStatus(String ecoStatus) {
		this.ecoStatus = ecoStatus;
	}

	/**
	 * ステータス要約を返却します。
	 * @return ステータス要約
	 * @see #statusSummary
	 */
	public String getStatusSummary() {
		// Defaults to "" and is not written by dumpFields.
		return statusSummary;
	}

	/**
	 * ステータス要約を設定します。
	 * @param statusSummary ステータス要約
	 * @see #statusSummary
	 */
	public void setStatusSummary(String statusSummary) {
		this.statusSummary = statusSummary;
	}

	/**
	 * ランキングリストを返却します。
	 * @return ランキングリスト
	 * @see #rankingEntries
	 */
	public List getRankingEntries() {
		// Live list whose entries logRankings casts to EspoHistorySummary. There is no setter, so
		// the list object itself never changes.
		return rankingEntries;
	}
	
}
