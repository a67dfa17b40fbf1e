/*
 * Jackson-bound response model that adds a balance, an expiry message and a map read from the JSON
 * key "we" to the recharge settings it inherits, so one parsed object carries both. Unknown JSON
 * keys are skipped and null fields are left out when written, and it is Serializable through its
 * parent.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WalletBalanceDTO extends WalletRechargeConfigDTO {
    @JsonProperty("balance")
    private Integer balance;
    @JsonProperty("expiryMessage")
    private String expiryMessage;
    /**
     * Holds String keys with Integer values and stays null when "we" is absent; it is declared as
     * HashMap, so the setter and getter take and return that concrete type rather than Map.
     */
    @JsonProperty("we")
    private HashMap<String,Integer> walletEntryTypeIntegerMap;

    public Integer getBalance() {
        return balance;
    }

    public String getExpiryMessage() {
        return expiryMessage;
    }

    public HashMap<String, Integer> getWalletEntryTypeIntegerMap() {
        return walletEntryTypeIntegerMap;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setExpiryMessage(String expiryMessage) {
        this.expiryMessage = expiryMessage;
    }

    public void setWalletEntryTypeIntegerMap(HashMap<String, Integer> walletEntryTypeIntegerMap) {
        this.walletEntryTypeIntegerMap = walletEntryTypeIntegerMap;
    }

    @Override
    public String toString() {
        return "{" +
                "balance=" + balance +
                ", expiryMessage=" + expiryMessage +
                ", walletEntryTypeIntegerMap=" + walletEntryTypeIntegerMap +
                '}';
    }
}
