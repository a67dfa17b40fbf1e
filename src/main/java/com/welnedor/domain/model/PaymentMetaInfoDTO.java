/*
 * Holds two header-and-message text pairs, one for a linked state and one for an unlinked state,
 * read from the compact JSON keys lh, lm, ulh and um. All four are nullable strings, so any text
 * absent from the input stays null and is left out when written. Unknown keys are skipped, and the
 * class only stores and returns the texts.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentMetaInfoDTO implements Serializable {
    /**
     * The JSON key is the short lh, not the field name, so renaming the field keeps working only
     * while this key stays.
     */
    @JsonProperty(value = "lh")
    private String linkedHeader;

    @JsonProperty(value = "lm")
    private String linkedMessage;

    @JsonProperty(value = "ulh")
    private String unlinkedHeader;

    @JsonProperty(value = "um")
    private String unlinkedMessage;

    public String getLinkedHeader() {
        return linkedHeader;
    }

    public String getLinkedMessage() {
        return linkedMessage;
    }

    public String getUnlinkedHeader() {
        return unlinkedHeader;
    }

    public String getUnlinkedMessage() {
        return unlinkedMessage;
    }

    public void setLinkedHeader(String linkedHeader) {
        this.linkedHeader = linkedHeader;
    }

    public void setLinkedMessage(String linkedMessage) {
        this.linkedMessage = linkedMessage;
    }

    public void setUnlinkedHeader(String unlinkedHeader) {
        this.unlinkedHeader = unlinkedHeader;
    }

    public void setUnlinkedMessage(String unlinkedMessage) {
        this.unlinkedMessage = unlinkedMessage;
    }

    @Override
    public String toString() {
        return "PaymentMetaInfoDTO{" +
                "linkedHeader='" + linkedHeader + '\'' +
                ", linkedMessage='" + linkedMessage + '\'' +
                ", unlinkedHeader='" + unlinkedHeader + '\'' +
                ", unlinkedMessage='" + unlinkedMessage + '\'' +
                '}';
    }
}
