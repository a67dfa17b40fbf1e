/*
 * Plain serializable value object: each setter overwrites one figure and each getter returns it
 * unchanged, with no checks or derived values computed here.
 */
package com.elvevio.analytics.pojo;

import java.io.Serializable;

/**
 * Summary figures of the events that match a query, as the dash report gives them. -1 marks a
 * figure that could not be worked out (AnalyticsHealthMis skips those).
 */
public class AnalyticsDash implements Serializable {

    /**
     * totalTxn and sucessCount start at 0, so an unset count reads as zero rather than as the -1
     * marker.
     */
    private long totalTxn;
    private long sucessCount;
    /** Whole percent of the transactions that succeeded. */
    private long sucessRate;
    /**
     * Starting at -1, these two read as not worked out until a setter stores a figure.
     */
    private long sucessAmount = -1;
    private long txnPerUser = -1;

    public long getTotalTxn() {
        return totalTxn;
    }

    public long getSucessCount() {
        return sucessCount;
    }

    /**
     * Example: 30 successes out of 40 transactions give a rate of 75.
     */
    public long getSucessRate() {
        return sucessRate;
    }

    public long getSucessAmount() {
        return sucessAmount;
    }

    public long getTxnPerUser() {
        return txnPerUser;
    }

    public void setTotalTxn(long totalTxn) {
        this.totalTxn = totalTxn;
    }

    public void setSucessCount(long sucessCount) {
        this.sucessCount = sucessCount;
    }

    public void setSucessRate(long sucessRate) {
        this.sucessRate = sucessRate;
    }

    public void setSucessAmount(long sucessAmount) {
        this.sucessAmount = sucessAmount;
    }

    public void setTxnPerUser(long txnPerUser) {
        this.txnPerUser = txnPerUser;
    }
}
