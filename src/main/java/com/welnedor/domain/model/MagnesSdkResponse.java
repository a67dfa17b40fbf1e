/*
 * Holds two strings, device info and a paypalUUID value, mapped to JSON by their property names
 * since no keys are given. Nulls are skipped on write and unknown keys are skipped on read.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MagnesSdkResponse implements Serializable {
    private String deviceInfo;
    private String paypalUUID;

    public String getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getPaypalUUID() {
        return this.paypalUUID;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setPaypalUUID(String paypalUUID) {
        this.paypalUUID = paypalUUID;
    }
}
