/*
 * Jackson-mapped response that carries a list of marketing popup items under the JSON key "items".
 * Unknown keys are ignored when reading, null fields are left out when writing, and the class is
 * Serializable.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpotLiteDTO implements Serializable {

    @JsonProperty("items")
    private List<MarketingPopupDTO> items;

    public List<MarketingPopupDTO> getItems() {
        return items;
    }

    public void setItems(List<MarketingPopupDTO> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "SpotLiteDTO{" +
                "items=" + items +
                '}';
    }
}
