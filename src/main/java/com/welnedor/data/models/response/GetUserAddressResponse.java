/*
 * Holds an address list and the id of the last used address, read from the JSON keys addresses and
 * lastUsedAddressId.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.AddressDTO;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetUserAddressResponse implements Serializable {
    @JsonProperty("addresses")
    private List<AddressDTO> addresses;

    /**
     * Boxed Long, so it is null when the key is absent; nothing here checks that the id matches an
     * entry in addresses.
     */
    @JsonProperty("lastUsedAddressId")
    private Long lastUsedAddressId;

    public GetUserAddressResponse() {
    }

    public List<AddressDTO> getAddresses() {
        return addresses;
    }

    public Long getLastUsedAddressId() {
        return lastUsedAddressId;
    }

    public void setAddresses(List<AddressDTO> addresses) {
        this.addresses = addresses;
    }

    public void setLastUsedAddressId(Long lastUsedAddressId) {
        this.lastUsedAddressId = lastUsedAddressId;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, so each AddressDTO appears through
        // AddressDTO's toString.
        return "GetUserAddressResponse{" +
                "addresses=" + addresses +
                ", lastUsedAddressId=" + lastUsedAddressId +
                '}';
    }
}
