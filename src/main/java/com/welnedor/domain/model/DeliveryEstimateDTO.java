/*
 * Carries a delivery estimate text, comments and a locality-mapped flag, read from JSON under keys
 * that match the field names. The fields are public, so callers can read or write them without the
 * accessors. Null strings are dropped on write, while the primitive flag is always written and
 * defaults to false when its key is absent.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryEstimateDTO implements Serializable {
    @JsonProperty("comments")
    public String comments;
    @JsonProperty("deliveryEstimate")
    public String deliveryEstimate;
    @JsonProperty("localityMapped")
    public boolean localityMapped;

    public String getComments() {
        return this.comments;
    }

    public String getDeliveryEstimate() {
        return this.deliveryEstimate;
    }

    public boolean isLocalityMapped() {
        return this.localityMapped;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDeliveryEstimate(String deliveryEstimate) {
        this.deliveryEstimate = deliveryEstimate;
    }

    public void setLocalityMapped(boolean localityMapped) {
        this.localityMapped = localityMapped;
    }

    /**
     * Prints the estimate first, then the comments and the flag; a null string shows inside the
     * quotes, e.g. deliveryEstimate='null'.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DeliveryEstimateDTO{deliveryEstimate='");
        stringBuilder.append(this.deliveryEstimate);
        stringBuilder.append('\'');
        stringBuilder.append(", comments='");
        stringBuilder.append(this.comments);
        stringBuilder.append('\'');
        stringBuilder.append(", localityMapped=");
        stringBuilder.append(this.localityMapped);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
