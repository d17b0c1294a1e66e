/*
 * Holds monthly results with the same shape as EspoHistorySummary but without an efficiency field:
 * text fields plus a list of ranking rows, set to "" and a new empty list by the constructor.
 * logSummary writes each field on its own line with padded labels so the values line up, then asks
 * each row to log itself.
 */
package com.melneren.econnect.act.espo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.melneren.econnect.generic.AppLog;

public class EspoMonthlySummary {

    public EspoMonthlySummary() {
        month = "";
        rating = "";
        ranking = "";
        score = "";
        compare = "";
        entries = new ArrayList();
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month2) {
        month = month2;
    }

    /**
     * Stores the caller's list without copying; a null list makes logSummary throw
     * NullPointerException, and each element must be an EspoRankingItem to pass its cast.
     */
    public void setEntries(List entries2) {
        entries = entries2;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating2) {
        rating = rating2;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking2) {
        ranking = ranking2;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score2) {
        score = score2;
    }

    public String getCompare() {
        return compare;
    }

    public void setCompare(String compare2) {
        compare = compare2;
    }

    public List getEntries() {
        return entries;
    }

    public void logSummary() {
        AppLog.logInfo("EVPHV_UI",
            (new StringBuilder()).append("Month  =[").append(month).append("]").toString());
        AppLog.logInfo("EVPHV_UI",
            (new StringBuilder()).append("Rating =[").append(rating).append("]").toString());
        AppLog.logInfo("EVPHV_UI",
            (new StringBuilder()).append("Ranking=[").append(ranking).append("]").toString());
        AppLog.logInfo("EVPHV_UI",
            (new StringBuilder()).append("Score  =[").append(score).append("]").toString());
        AppLog.logInfo("EVPHV_UI",
            (new StringBuilder()).append("Compare=[").append(compare).append("]").toString());

        // Rows are logged in list order after the summary fields; an empty list adds no lines.
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            EspoRankingItem item = (EspoRankingItem) iterator.next();
            item.logDetails();
        }

    }

    private String month;
    private String rating;
    private String ranking;
    private String score;
    private String compare;
    private List entries;
}
