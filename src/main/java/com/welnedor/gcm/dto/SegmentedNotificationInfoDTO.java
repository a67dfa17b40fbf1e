/*
 * Reads the campaign code out of notification JSON through Jackson, which fills the private field
 * by its JSON name. There is no setter, other keys are ignored, and a null code is left out when
 * the object is written.
 */
package com.welnedor.gcm.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The segmented (campaign) notification that the user last opened; its campaign code goes with the
 * order requests.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SegmentedNotificationInfoDTO implements Serializable {

    @JsonProperty("campaignCode")
    private String campaignCode;

    public String getCampaignCode() {
        return campaignCode;
    }
}
