/*
 * Holds four attribution strings, agency, campaign, mediaSource and deeplinkUrl, read from and
 * written to JSON under those exact keys. Unknown keys are ignored on reading, and null fields are
 * omitted on output.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PropDto
        implements Serializable {
    @JsonProperty("agency")
    private String agency;
    @JsonProperty("campaign")
    private String campaign;
    @JsonProperty("deeplinkUrl")
    private String deeplinkUrl;
    @JsonProperty("mediaSource")
    private String mediaSource;

    public String getAgency() {
        return agency;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    /**
     * Builds a fixed-format summary in the order agency, campaign, mediaSource, deeplinkUrl, which
     * differs from the field order. StringBuilder writes a null field as the text null. With only
     * agency set to "a", the result is PropDto{agency='a', campaign='null', mediaSource='null',
     * deeplinkUrl='null'}.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PropDto{");
        sb.append("agency='")
                .append(agency).append('\'');
        sb.append(", campaign='")
                .append(campaign).append('\'');
        sb.append(", mediaSource='")
                .append(mediaSource).append('\'');
        sb.append(", deeplinkUrl='")
                .append(deeplinkUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
