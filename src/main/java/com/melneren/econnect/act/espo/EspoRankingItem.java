/*
 * Holds one ranking row as strings: a display position, an order, a nickname, and efficiency,
 * score and one-month mileage values, the last two measures each with a unit. The constructor sets
 * every field to "", so logDetails never prints "null" unless a setter was given null. The summary
 * classes keep lists of these rows and call logDetails on each entry.
 */
package com.melneren.econnect.act.espo;

import com.melneren.econnect.generic.AppLog;

public class EspoRankingItem {

    public EspoRankingItem() {
        displayOrder = "";
        order = "";
        nickname = "";
        efficiency = "";
        efficiencyUnit = "";
        score = "";
        mileage = "";
        mileageUnit = "";
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(String efficiency) {
        this.efficiency = efficiency;
    }

    public String getEfficiencyUnit() {
        return efficiencyUnit;
    }

    public void setEfficiencyUnit(String efficiencyUnit) {
        this.efficiencyUnit = efficiencyUnit;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getMileageUnit() {
        return mileageUnit;
    }

    public void setMileageUnit(String mileageUnit) {
        this.mileageUnit = mileageUnit;
    }

    /**
     * Writes eight info lines, one per field in declaration order, each with a fixed-width label
     * and the value in brackets. Some labels differ from the field names: displayOrder appears as
     * orderForDisplay and mileage as OnemonthMileage. Search the log by these labels, not by field
     * name.
     */
    public void logDetails() {
        AppLog.logInfo("EVPHV_UI", (new StringBuilder()).append("orderForDisplay =[").append(displayOrder).append("]").toString());
        AppLog.logInfo("EVPHV_UI", (new StringBuilder()).append("order           =[").append(order).append("]").toString());
        AppLog.logInfo("EVPHV_UI", (new StringBuilder()).append("nickNmaer       =[").append(nickname).append("]").toString());
        AppLog.logInfo("EVPHV_UI", (new StringBuilder()).append("efficiency      =[").append(efficiency).append("]").toString());
        AppLog.logInfo("EVPHV_UI", (new StringBuilder()).append("efficiencyUnit  =[").append(efficiencyUnit).append("]").toString());
        AppLog.logInfo("EVPHV_UI", (new StringBuilder()).append("score           =[").append(score).append("]").toString());
        AppLog.logInfo("EVPHV_UI", (new StringBuilder()).append("OnemonthMileage =[").append(mileage).append("]").toString());
        AppLog.logInfo("EVPHV_UI", (new StringBuilder()).append("OnemonthMileageU=[").append(mileageUnit).append("]").toString());
    }

    /**
     * displayOrder and order are independent strings; nothing in this class ties one to the other.
     */
    private String displayOrder;
    private String order;
    private String nickname;
    private String efficiency;
    private String efficiencyUnit;
    private String score;
    private String mileage;
    private String mileageUnit;
}
