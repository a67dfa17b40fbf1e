/*
 * One class serves both levels of the wallet breakdown. The outer object uses info and
 * walletMessages, and each entry in walletMessages is another WalletMessage that uses
 * walletEntryType, amount and applied. Fields a level does not use stay null (applied stays
 * false), and NON_NULL drops the nulls when serialized.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The wallet money used on a bill: as a whole, the list of wallet entries (USER money or PROMOTION
 * cashback) with the info text; each entry has its type, amount and whether it is applied.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WalletMessage implements Serializable {

    @JsonProperty("info")
    private String info;

    @JsonProperty("walletMessages")
    private List<WalletMessage> walletMessages;

    @JsonProperty("walletEntryType")
    private String walletEntryType;

    /**
     * BigDecimal keeps the money amount exact; it is the only settable field.
     */
    @JsonProperty("amount")
    private BigDecimal amount;

    @JsonProperty("applied")
    private boolean applied;

    public String getInfo() {
        return info;
    }

    public List<WalletMessage> getWalletMessages() {
        return walletMessages;
    }

    public String getWalletEntryType() {
        return walletEntryType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public boolean isApplied() {
        return applied;
    }
}
