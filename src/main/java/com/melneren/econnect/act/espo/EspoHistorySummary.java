/*
 * Holds one month of history results as text fields plus a list of ranking rows, and can write all
 * of it to the log. Fields start as "" and an empty list, so a fresh instance logs without errors.
 * setEntries stores the caller's list reference as is, so later changes to that list show up here.
 */
package com.melneren.econnect.act.espo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.melneren.econnect.generic.AppLog;

public class EspoHistorySummary {

    private String month = "";
    private String rating = "";
    private String ranking = "";
    private String efficiency = "";
    private String score = "";
    private String compare = "";
    /**
     * Raw List: logSummary casts each element to EspoRankingItem, so storing any other type makes
     * it throw ClassCastException, and a null list makes it throw NullPointerException.
     */
    private List entries = new ArrayList();

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(String efficiency) {
        this.efficiency = efficiency;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCompare() {
        return compare;
    }

    public void setCompare(String compare) {
        this.compare = compare;
    }

    public List getEntries() {
        return entries;
    }

    public void logSummary() {
        AppLog.logInfo("EVPHV_UI", "Month=[" + month + "]");
        AppLog.logInfo("EVPHV_UI", "Rating=[" + rating + "]");
        AppLog.logInfo("EVPHV_UI", "Ranking=[" + ranking + "]");
        AppLog.logInfo("EVPHV_UI", "Efficiency=[" + efficiency + "]");
        AppLog.logInfo("EVPHV_UI", "Score=[" + score + "]");
        AppLog.logInfo("EVPHV_UI", "Compare=[" + compare + "]");
        EspoRankingItem item;
        // logDetails sits in the update clause and runs after the body fetches each element, so
        // every item is logged once in list order; an empty list adds no lines.
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); item.logDetails()) {
            item = (EspoRankingItem) iterator.next();
        }

    }
}
