/*
 * Describes one selectable payment option read from JSON with keys of one to three letters. It
 * holds a code, name, texts, image, rank, enabled and deeplink flags, a group, and a nested list
 * of sub-options of the same type, which forms a tree. Two fields, walletOption and the selection
 * flag, carry no explicit key. Identity rests on code alone: equals and hashCode ignore every
 * other field, so options with the same code count as one in sets, maps and list lookups.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentMethodOptionDTO implements Serializable {

    @JsonProperty(value = "c")
    private String code;

    @JsonProperty(value = "n")
    private String name;

    @JsonProperty(value = "mi")
    private String metaInfo;

    @JsonProperty(value = "m")
    private String message;

    @JsonProperty(value = "i")
    private String imageUrl;

    @JsonProperty(value = "mt")
    private MessageType messageType;

    /**
     * Boxed Integer, so a missing r stays null, and code that sorts by rank meets null for options
     * that have none.
     */
    @JsonProperty(value = "r")
    private Integer rank;

    /**
     * Primitive flags, so a missing e or d reads as false, and both are always written.
     */
    @JsonProperty(value = "e")
    private boolean enabled;

    @JsonProperty(value = "d")
    private boolean deeplink;

    private WalletOption walletOption;

    /**
     * Selection state for this instance. Because equals ignores it, a selected and an unselected
     * option with the same code compare equal.
     */
    private boolean isSelected;

    @JsonProperty(value = "pg")
    private PaymentGroup paymentGroup;

    /**
     * Sub-options under key spm, of this same type, so options can nest to any depth. The list is
     * null when absent.
     */
    @JsonProperty(value = "spm")
    private List<PaymentMethodOptionDTO> paymentMethodOptionDTOS;

    @JsonProperty(value = "pn")
    private String packageName;

    @JsonProperty(value = "lt")
    private String linkedTitle;

    @JsonProperty(value = "pm")
    private String paymentMessage;

    /**
     * Nested object under pmi that holds the linked and unlinked header and message texts.
     */
    @JsonProperty(value = "pmi")
    private PaymentMetaInfoDTO paymentMetaInfo;

    /**
     * Compares only code, after an exact class check, so a subclass instance never equals one of
     * this type. Example: code "A" named "One" equals code "A" named "Two", and two options with
     * null codes are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentMethodOptionDTO that = (PaymentMethodOptionDTO) o;

        return code != null ? code.equals(that.code) : that.code == null;
    }

    public String getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkedTitle() {
        return linkedTitle;
    }

    public String getMessage() {
        return message;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public String getMetaInfo() {
        return metaInfo;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public PaymentGroup getPaymentGroup() {
        return paymentGroup;
    }

    public String getPaymentMessage() {
        return paymentMessage;
    }

    public PaymentMetaInfoDTO getPaymentMetaInfo() {
        return paymentMetaInfo;
    }

    public List<PaymentMethodOptionDTO> getPaymentMethodOptionDTOS() {
        return paymentMethodOptionDTOS;
    }

    public Integer getRank() {
        return rank;
    }

    public WalletOption getWalletOption() {
        return walletOption;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only code, and gives 0 for a null code. Changing code while
        // the option sits in a HashSet, or serves as a HashMap key, leaves it in the wrong bucket,
        // so lookups miss it.
        return code != null ? code.hashCode() : 0;
    }

    public boolean isDeeplink() {
        return deeplink;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeeplink(boolean deeplink) {
        this.deeplink = deeplink;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkedTitle(String linkedTitle) {
        this.linkedTitle = linkedTitle;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setMetaInfo(String metaInfo) {
        this.metaInfo = metaInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPaymentGroup(PaymentGroup paymentGroup) {
        this.paymentGroup = paymentGroup;
    }

    public void setPaymentMessage(String paymentMessage) {
        this.paymentMessage = paymentMessage;
    }

    public void setPaymentMetaInfo(PaymentMetaInfoDTO paymentMetaInfo) {
        this.paymentMetaInfo = paymentMetaInfo;
    }

    public void setPaymentMethodOptionDTOS(List<PaymentMethodOptionDTO> paymentMethodOptionDTOS) {
        this.paymentMethodOptionDTOS = paymentMethodOptionDTOS;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * Changes only the selection flag; equality and hash stay the same.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setWalletOption(WalletOption walletOption) {
        this.walletOption = walletOption;
    }

    @Override
    public String toString() {
        // Prints most fields, including the nested sub-options, each of which prints through its
        // own toString.
        return "PaymentMethodOptionDTO{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", metaInfo='" + metaInfo + '\'' +
                ", message='" + message + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", messageType=" + messageType +
                ", rank=" + rank +
                ", enabled=" + enabled +
                ", deeplink=" + deeplink +
                ", walletOption=" + walletOption +
                ", isSelected=" + isSelected +
                ", paymentGroup=" + paymentGroup +
                ", paymentMethodOptionDTOS=" + paymentMethodOptionDTOS +
                ", packageName='" + packageName + '\'' +
                ", linkedTitle='" + linkedTitle + '\'' +
                ", paymentMetaInfo=" + paymentMetaInfo +
                '}';
    }
}
