/*
 * Holds the initiation data for several payment methods together with a wallet balance, one
 * nullable slot per method, as a plain bean that Jackson fills from JSON and writes back out. Each
 * field is bound to a fixed JSON key through @JsonProperty. Unknown keys are skipped when reading
 * and null slots are dropped when writing, so a response that fills only one method serializes to
 * a single key. Getters and setters only store and return references; nothing is validated or
 * derived, and no slot depends on another.
 */
package com.welnedor.domain.model;

import com.meltelix.elvevio.sdk.inapp.pojo.WPayInitRequest;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.data.models.response.RazorPayInitationResponse;
import com.welnedor.data.models.response.WalletResponse;

import java.io.Serializable;

/**
 * Without ignoreUnknown, a key that has no field here would make Jackson throw while reading. With
 * NON_NULL, an object whose only set slot is paypalInitiationResponse serializes as just
 * {"paypalInitiationResponse":{...}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentOptionInfoDTO implements Serializable {

    /**
     * Jackson builds the object through this no-argument constructor and then assigns each key
     * present in the JSON, so removing it while adding no other creator breaks deserialization.
     */
    public PaymentOptionInfoDTO() {
    }
    
    @JsonProperty("amazonInitiationResponse")
    private AmazonInitiationResponse amazonInitiationResponse;
    @JsonProperty("justPayInitiationResponse")
    private JustPayInitiationResponse justPayInitiationResponse;
    /**
     * The JSON key "payzAppInitResponse" differs from the field name, and the slot is typed with
     * the external SDK's WPayInitRequest, so whatever arrives under that key is bound straight
     * into that SDK type.
     */
    @JsonProperty("payzAppInitResponse")
    private WPayInitRequest payZappInitiationResponse;
    @JsonProperty("paypalInitiationResponse")
    private PaypalInitiationResponse paypalInitiationResponse;
    @JsonProperty("phonePeInitiationResponse")
    private PhonePeInitiationResponse phonePeInitiationResponse;
    /**
     * Keys are matched character for character, so this one must keep its exact spelling for the
     * incoming value to land here.
     */
    @JsonProperty("razorPayInitationResponse")
    private RazorPayInitationResponse razorPayInitationResponse;
    @JsonProperty("sodexoInitiationResponse")
    private SodexoInitiationResponse sodexoInitiationResponse;
    @JsonProperty("upiInitiationResponse")
    private UPIInitiationResponse upiInitiationResponse;
    @JsonProperty("walletBalanceResponse")
    private WalletResponse walletBalanceResponse;

    public AmazonInitiationResponse getAmazonInitiationResponse() {
        return amazonInitiationResponse;
    }

    public JustPayInitiationResponse getJustPayInitiationResponse() {
        return justPayInitiationResponse;
    }

    public WPayInitRequest getPayZappInitiationResponse() {
        return payZappInitiationResponse;
    }

    public PaypalInitiationResponse getPaypalInitiationResponse() {
        return paypalInitiationResponse;
    }

    public PhonePeInitiationResponse getPhonePeInitiationResponse() {
        return phonePeInitiationResponse;
    }

    public RazorPayInitationResponse getRazorPayInitationResponse() {
        return razorPayInitationResponse;
    }

    public SodexoInitiationResponse getSodexoInitiationResponse() {
        return sodexoInitiationResponse;
    }

    public UPIInitiationResponse getUpiInitiationResponse() {
        return upiInitiationResponse;
    }

    public WalletResponse getWalletBalanceResponse() {
        return walletBalanceResponse;
    }

    public void setAmazonInitiationResponse(AmazonInitiationResponse amazonInitiationResponse) {
        this.amazonInitiationResponse = amazonInitiationResponse;
    }

    public void setJustPayInitiationResponse(JustPayInitiationResponse justPayInitiationResponse) {
        this.justPayInitiationResponse = justPayInitiationResponse;
    }

    public void setPayZappInitiationResponse(WPayInitRequest payZappInitiationResponse) {
        this.payZappInitiationResponse = payZappInitiationResponse;
    }

    public void setPaypalInitiationResponse(PaypalInitiationResponse paypalInitiationResponse) {
        this.paypalInitiationResponse = paypalInitiationResponse;
    }

    public void setPhonePeInitiationResponse(PhonePeInitiationResponse phonePeInitiationResponse) {
        this.phonePeInitiationResponse = phonePeInitiationResponse;
    }

    public void setRazorPayInitationResponse(RazorPayInitationResponse razorPayInitationResponse) {
        this.razorPayInitationResponse = razorPayInitationResponse;
    }

    public void setSodexoInitiationResponse(SodexoInitiationResponse sodexoInitiationResponse) {
        this.sodexoInitiationResponse = sodexoInitiationResponse;
    }

    public void setUpiInitiationResponse(UPIInitiationResponse upiInitiationResponse) {
        this.upiInitiationResponse = upiInitiationResponse;
    }

    public void setWalletBalanceResponse(WalletResponse walletBalanceResponse) {
        this.walletBalanceResponse = walletBalanceResponse;
    }

    /**
     * Nine slots exist but only eight are printed; the slot typed WPayInitRequest is not part of
     * this string. Each nested object is rendered through its own toString, and an empty slot
     * prints as null.
     */
    @Override
    public String toString() {
        return "PaymentOptionInfoDTO{" +
                "walletBalanceResponse=" + walletBalanceResponse +
                ", justPayInitiationResponse=" + justPayInitiationResponse +
                ", amazonInitiationResponse=" + amazonInitiationResponse +
                ", phonePeInitiationResponse=" + phonePeInitiationResponse +
                ", razorPayInitationResponse=" + razorPayInitationResponse +
                ", sodexoInitiationResponse=" + sodexoInitiationResponse +
                ", upiInitiationResponse=" + upiInitiationResponse +
                ", paypalInitiationResponse=" + paypalInitiationResponse +
                '}';
    }
}
