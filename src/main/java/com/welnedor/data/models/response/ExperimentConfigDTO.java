/*
 * The value type of the experiments map in ConfigABDataResponse, carrying a single variant string.
 * Jackson skips every other key of the experiment object.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One A/B experiment: the variant this user is in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExperimentConfigDTO implements Serializable {

    /**
     * Null when omitted, so calling variantType.equals on a missing value throws. Comparing from a
     * constant string avoids that.
     */
    @JsonProperty("variantType")
    private String variantType;

    public ExperimentConfigDTO() {
    }

    public String getVariantType() {
        return variantType;
    }

    public void setVariantType(String variantType) {
        this.variantType = variantType;
    }
}
