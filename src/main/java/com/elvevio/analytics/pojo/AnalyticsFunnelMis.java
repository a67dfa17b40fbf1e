/*
 * Value object for one row of the funnel report: funnelId and funnelStepId place the row within a
 * funnel, eventName names the event counted, and the setters store each figure as given.
 */
package com.elvevio.analytics.pojo;

import java.io.Serializable;

/**
 * One step of a funnel in the funnel report: how many events reached it and how many of those
 * succeeded.
 */
public class AnalyticsFunnelMis implements Serializable {

    private String funnelId;
    /**
     * funnelStepId is a primitive int, so a step never set reads as 0, while the String fields
     * read as null.
     */
    private int funnelStepId;
    private String eventName;
    private long count;
    private long sucessCount;

    public String getFunnelId() {
        return funnelId;
    }

    public int getFunnelStepId() {
        return funnelStepId;
    }

    public String getEventName() {
        return eventName;
    }

    public long getCount() {
        return count;
    }

    public long getSucessCount() {
        return sucessCount;
    }

    public void setFunnelId(String funnelId) {
        this.funnelId = funnelId;
    }

    public void setFunnelStepId(int funnelStepId) {
        this.funnelStepId = funnelStepId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setSucessCount(long sucessCount) {
        this.sucessCount = sucessCount;
    }
}
