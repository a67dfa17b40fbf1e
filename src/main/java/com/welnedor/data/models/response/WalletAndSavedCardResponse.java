/*
 * Bundles a SavedCardResponse, a LinkedWalletResponse and a flag, each tied by its annotation to
 * an uppercase JSON key.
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
public class WalletAndSavedCardResponse
        implements Serializable {
    /**
     * Starts as FALSE, so a payload without this key leaves it false. An explicit JSON null
     * replaces it with null, so comparing against Boolean.TRUE avoids a NullPointerException from
     * unboxing.
     */
    @JsonProperty("EXCEPTION_IN_WALLET")
    private Boolean EXCEPTION_IN_WALLET = Boolean.FALSE;
    @JsonProperty("SAVED_CARDS")
    private SavedCardResponse SAVED_CARDS;
    @JsonProperty("WALLET")
    private LinkedWalletResponse WALLET;

    public Boolean getEXCEPTION_IN_WALLET() {
        return EXCEPTION_IN_WALLET;
    }

    public SavedCardResponse getSAVED_CARDS() {
        return SAVED_CARDS;
    }

    public LinkedWalletResponse getWALLET() {
        return WALLET;
    }

    public void setEXCEPTION_IN_WALLET(Boolean bool) {
        EXCEPTION_IN_WALLET = bool;
    }

    public void setSAVED_CARDS(SavedCardResponse savedCardResponse) {
        SAVED_CARDS = savedCardResponse;
    }

    public void setWALLET(LinkedWalletResponse linkedWalletResponse) {
        WALLET = linkedWalletResponse;
    }
}
