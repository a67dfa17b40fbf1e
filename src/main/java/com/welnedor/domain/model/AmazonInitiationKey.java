/*
 * Read-only from Java: Jackson fills the three strings from JSON through their annotated fields,
 * and only getters are offered.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The encrypted Amazon Pay payload (with its key and iv) that the server signs for a charge or a
 * charge-status call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AmazonInitiationKey implements Serializable {

    /**
     * Passed on as opaque text; nothing here decodes or checks it.
     */
    @JsonProperty("payload")
    private String payload;

    @JsonProperty("key")
    private String key;

    /**
     * A missing property leaves it null, like the other two fields.
     */
    @JsonProperty("iv")
    private String iv;

    public String getPayload() {
        return payload;
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }
}
