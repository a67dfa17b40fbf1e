/*
 * Wraps the list of history entries that a response carries under the key
 * walletTransactionHistoryList, mapping it onto a field with a different name.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FreshmoneyHistoryResponse implements Serializable {

    /**
     * Declared as ArrayList, so Jackson builds an ArrayList; a missing key leaves null, while an
     * empty JSON array gives an empty list.
     */
    @JsonProperty(value = "walletTransactionHistoryList")
    private ArrayList<FreshmoneyHistoryDTO> freshmoneyHistoryList;


    public FreshmoneyHistoryResponse() {
    }

    public ArrayList<FreshmoneyHistoryDTO> getFreshmoneyHistoryList() {
        return freshmoneyHistoryList;
    }

    public void setFreshmoneyHistoryList(ArrayList<FreshmoneyHistoryDTO> freshmoneyHistoryList) {
        this.freshmoneyHistoryList = freshmoneyHistoryList;
    }
}
