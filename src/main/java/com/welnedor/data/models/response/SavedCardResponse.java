/*
 * Holds a customer's saved cards and food wallets, each as a list of SavedCardDTO, plus
 * customer_id and merchantId strings, all bound to the JSON keys named in the annotations.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.SavedCardDTO;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SavedCardResponse
        implements Serializable {
    @JsonProperty("cards")
    private List<SavedCardDTO> cards;
    @JsonProperty("customer_id")
    private String customer_id;
    @JsonProperty("foodWallets")
    private List<SavedCardDTO> foodWallets;
    @JsonProperty("merchantId")
    private String merchantId;

    public List<SavedCardDTO> getCards() {
        return cards;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public List<SavedCardDTO> getFoodWallets() {
        return foodWallets;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setFoodWallets(List<SavedCardDTO> foodWallets) {
        this.foodWallets = foodWallets;
    }

    /**
     * Summarizes customer_id, merchantId and cards, with cards rendered through the list's own
     * toString. foodWallets is not included in the text.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SavedCardResponse{");
        sb.append("customer_id='")
                .append(customer_id).append('\'');
        sb.append(", merchantId='")
                .append(merchantId).append('\'');
        sb.append(", cards=")
                .append(cards);
        sb.append('}');
        return sb.toString();
    }
}
