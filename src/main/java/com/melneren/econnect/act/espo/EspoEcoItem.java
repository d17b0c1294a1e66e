/*
 * Holds one eco-ranking row as plain strings, with values and their units kept in separate fields,
 * so any parsing or formatting is left to the caller. The constructor sets every field to "", so a
 * getter returns null only if null was passed to its setter. It carries the same fields as
 * EspoRankingItem but has no logging method.
 */
package com.melneren.econnect.act.espo;

public class EspoEcoItem {

    public EspoEcoItem() {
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
     * displayOrder and order are independent strings; nothing here checks them or keeps them
     * consistent with each other.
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
