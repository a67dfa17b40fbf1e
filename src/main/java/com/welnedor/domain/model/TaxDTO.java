/*
 * A recursive tax line: message and amount describe one tax, and taxDTOList holds child TaxDTO
 * entries of the same shape. A total and its parts therefore bind in one pass.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A tax on the bill: its label and amount, and for a total (GST) the parts it is made of.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TaxDTO implements Serializable {

    @JsonProperty("message")
    private String message;

    /**
     * BigDecimal keeps the amount exact, avoiding binary floating-point rounding when taxes are
     * summed or shown.
     */
    @JsonProperty("amount")
    private BigDecimal amount;

    /**
     * Null when no parts are listed; it has only a getter.
     */
    @JsonProperty("taxDTOList")
    private List<TaxDTO> taxDTOList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public List<TaxDTO> getTaxDTOList() {
        return taxDTOList;
    }
}
