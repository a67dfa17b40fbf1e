/*
 * Carries a list of default addresses, a text message and a showDefault flag parsed from JSON.
 * showDefault is a primitive, so a response without that key leaves it false, while the list and
 * the message stay null.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DefaultAddressResponse implements Serializable {
    /**
     * The JSON key default_addresses_list maps to defaultAddress; the annotation value must match
     * the payload key for the list to be filled.
     */
    @JsonProperty("default_addresses_list")
    private ArrayList<AddressDTO> defaultAddress;

    @JsonProperty("textMessage")
    private String textMessage;

    @JsonProperty("showDefault")
    private boolean showDefault;

    public ArrayList<AddressDTO> getDefaultAddress() {
        return defaultAddress;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public boolean isShowDefault() {
        return showDefault;
    }

    public void setDefaultAddress(ArrayList<AddressDTO> defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public void setShowDefault(boolean showDefault) {
        this.showDefault = showDefault;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }
}
