/*
 * Describes one wallet entry: an identifier, a wallet name, an email, an image URL, a balance,
 * flags for linked, deeplink and enabled, and redirection details. Jackson binds the fields from
 * fixed keys and ignores unknown ones. The balance getter is the only accessor that computes
 * anything.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WalletOption implements Serializable {

    public WalletOption() {
    }

    @JsonProperty("id")
    private String id;
    @JsonProperty("wallet")
    private String wallet;
    @JsonProperty("email")
    private String email;
    @JsonProperty("imageUrl")
    private String imageUrl;
    /**
     * Starts at zero, so a payload without "current_balance" still yields 0 from the getter.
     */
    @JsonProperty("current_balance")
    private BigDecimal current_balance = BigDecimal.ZERO;
    @JsonProperty("linked")
    private boolean linked;
    @JsonProperty("deeplink")
    private boolean deeplink;
    /**
     * The JSON key "enabled" fills this field; no key named after isEligible is read.
     */
    @JsonProperty("enabled")
    private boolean isEligible;

    @JsonProperty("redirectionURL")
    private String redirectionURL;

    @JsonProperty("urlRegex")
    private String urlRegex;

    @JsonProperty("successKey")
    private String successKey;

    /**
     * setScale(2, ROUND_HALF_DOWN) first rounds to two decimals, with exact halves going down, and
     * intValue then drops the fraction toward zero. For example, 149.995 becomes 149.99 and then
     * 149, and -3.70 becomes -3. A null balance, set through the setter or by a JSON null, returns
     * 0.
     */
    public int getCurrent_balance() {
        // Jackson serializes through this getter, so the "current_balance" it writes is this whole
        // number. Reading goes through the BigDecimal setter, so a write followed by a read loses
        // the fraction.
        return current_balance !=null?current_balance.setScale(2, BigDecimal.ROUND_HALF_DOWN).intValue():0;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRedirectionURL() {
        return redirectionURL;
    }

    public String getSuccessKey() {
        return successKey;
    }

    public String getUrlRegex() {
        return urlRegex;
    }

    public String getWallet() {
        return wallet;
    }

    public boolean isDeeplink() {
        return deeplink;
    }

    public boolean isEligible() {
        return isEligible;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setCurrent_balance(BigDecimal current_balance) {
        this.current_balance = current_balance;
    }

    public void setDeeplink(boolean deeplink) {
        this.deeplink = deeplink;
    }

    public void setEligible(boolean eligible) {
        isEligible = eligible;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public void setRedirectionURL(String redirectionURL) {
        this.redirectionURL = redirectionURL;
    }

    public void setSuccessKey(String successKey) {
        this.successKey = successKey;
    }

    public void setUrlRegex(String urlRegex) {
        this.urlRegex = urlRegex;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }
}
