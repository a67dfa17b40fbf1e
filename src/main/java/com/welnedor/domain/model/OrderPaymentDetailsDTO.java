/*
 * Carries an order's payment breakdown: totals, discounts, wallet figures, a payable amount, tax
 * and extra charges. Every amount starts at zero, so a missing JSON key still gives a usable
 * number. Most amount getters round to two decimals with half-down rounding, but the
 * buy-more-save-more discount is returned as stored. Wallet balance, wallet message, the charge
 * object and tax info stay null when their keys are absent.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.data.models.response.WalletBalanceDTO;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderPaymentDetailsDTO implements Serializable {
    @JsonProperty("totalAmount")
    private BigDecimal totalAmount = BigDecimal.ZERO;
    @JsonProperty("discount")
    private BigDecimal discount = BigDecimal.ZERO;
    @JsonProperty("finalAmount")
    private BigDecimal finalAmount = BigDecimal.ZERO;
    @JsonProperty("walletBalance")
    private WalletBalanceDTO walletBalance;
    @JsonProperty("walletMessage")
    private WalletMessage walletMessage;
    @JsonProperty("walletAmount")
    private BigDecimal walletAmount = BigDecimal.ZERO;
    @JsonProperty("totalWalletAmount")
    private BigDecimal totalWalletAmount = BigDecimal.ZERO;
    @JsonProperty("payableAmount")
    private BigDecimal payableAmount = BigDecimal.ZERO;
    @JsonProperty("subTotalAmount")
    private BigDecimal subTotalAmount = BigDecimal.ZERO;
    /**
     * The JSON key additionalCharge fills a field and accessors named taxAndCharges, so the wire
     * name differs from the Java name.
     */
    @JsonProperty("additionalCharge")
    private OrderAdditionalCharges taxAndCharges;
    @JsonProperty("taxDTO")
    private TaxDTO taxDTO;
    /**
     * Unlike the other amounts, this one is never rescaled by its getter, so it keeps whatever
     * scale the JSON gave.
     */
    @JsonProperty("buyMoreSaveMoreDiscount")
    private BigDecimal buyMoreSaveMoreDiscount = BigDecimal.ZERO;

    public BigDecimal getBuyMoreSaveMoreDiscount() {
        return this.buyMoreSaveMoreDiscount;
    }

    public BigDecimal getDiscount() {
        // Rounds half down to two places, e.g. 10.125 gives 10.12 and 10.1 gives 10.10; a null
        // stored through setDiscount makes this throw NullPointerException.
        return this.discount.setScale(2, 5);
    }

    public BigDecimal getFinalAmount() {
        return this.finalAmount.setScale(2, 5);
    }

    public BigDecimal getPayableAmount() {
        // Rounded like the other amounts; the setters store values unrounded, so the rounding
        // happens on each read.
        return this.payableAmount.setScale(2, 5);
    }

    public BigDecimal getSubTotalAmount() {
        return this.subTotalAmount.setScale(2, 5);
    }

    public OrderAdditionalCharges getTaxAndCharges() {
        return this.taxAndCharges;
    }

    public TaxDTO getTaxDTO() {
        return this.taxDTO;
    }

    public BigDecimal getTotalAmount() {
        return this.totalAmount.setScale(2, 5);
    }

    public BigDecimal getTotalWalletAmount() {
        return this.totalWalletAmount.setScale(2, 5);
    }

    public BigDecimal getWalletAmount() {
        // Rounds walletAmount, which is separate from totalWalletAmount and from the wallet
        // balance object.
        return this.walletAmount.setScale(2, 5);
    }

    public WalletBalanceDTO getWalletBalance() {
        return this.walletBalance;
    }

    public WalletMessage getWalletMessage() {
        return this.walletMessage;
    }

    public void setBuyMoreSaveMoreDiscount(BigDecimal buyMoreSaveMoreDiscount) {
        this.buyMoreSaveMoreDiscount = buyMoreSaveMoreDiscount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setFinalAmount(BigDecimal finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setPayableAmount(BigDecimal payableAmount) {
        this.payableAmount = payableAmount;
    }

    public void setSubTotalAmount(BigDecimal subTotalAmount) {
        this.subTotalAmount = subTotalAmount;
    }

    /**
     * Stores the reference it is given, so later edits to that charge object show up here.
     */
    public void setTaxAndCharges(OrderAdditionalCharges orderAdditionalCharges) {
        this.taxAndCharges = orderAdditionalCharges;
    }

    public void setTaxDTO(TaxDTO taxDTO) {
        this.taxDTO = taxDTO;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalWalletAmount(BigDecimal totalWalletAmount) {
        this.totalWalletAmount = totalWalletAmount;
    }

    public void setWalletAmount(BigDecimal walletAmount) {
        this.walletAmount = walletAmount;
    }

    public void setWalletBalance(WalletBalanceDTO walletBalanceDTO) {
        this.walletBalance = walletBalanceDTO;
    }

    public void setWalletMessage(WalletMessage walletMessage) {
        this.walletMessage = walletMessage;
    }
}
