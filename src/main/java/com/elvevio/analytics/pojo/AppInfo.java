/*
 * Serializable pair of String ids for the source device and SIM; both stay null until their
 * setters run, and each setter stores its argument unchanged.
 */
package com.elvevio.analytics.pojo;

import java.io.Serializable;

/**
 * The device and SIM an event came from; AnalyticsQuery filters on both.
 */
public class AppInfo implements Serializable {

    private String deviceId, simId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getSimId() {
        return simId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }
}
