/*
 * Holds the whole configuration payload as two string-keyed maps and a code. Jackson builds the
 * maps from JSON objects, turning each experiment entry into an ExperimentConfigDTO, and writes
 * back only the non-null parts.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * The A/B and remote configuration: the experiments by name, plain config values by key, and
 * the tracking code of the experiment set. It is also stored as JSON in the preferences.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConfigABDataResponse implements Serializable {

    /**
     * Keyed by experiment name exactly as sent. Looking up an absent name returns null, and the
     * map itself is null when the "experiments" key is missing.
     */
    @JsonProperty("experiments")
    private Map<String, ExperimentConfigDTO> experiments;

    /**
     * Every value is held as a String, so callers convert it themselves when they need a number or
     * a flag.
     */
    @JsonProperty("config")
    private Map<String, String> config;

    @JsonProperty("trackingCode")
    private String trackingCode;

    public ConfigABDataResponse() {
    }

    public Map<String, ExperimentConfigDTO> getExperiments() {
        return experiments;
    }

    public void setExperiments(Map<String, ExperimentConfigDTO> experiments) {
        this.experiments = experiments;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public void setConfig(Map<String, String> config) {
        this.config = config;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }
}
