/*
 * Extends UPIInitiationResponse with seven more string values, so an instance carries its
 * superclass's properties plus these. With no @JsonProperty here, Jackson takes each key from the
 * accessor names. For example, getCheckSum and setCheckSum give "checkSum" and getRedirectionURL
 * gives "redirectionURL", so renaming an accessor changes the JSON key.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PhonePeInitiationResponse extends UPIInitiationResponse {

    /**
     * All fields start null. A key missing from the JSON leaves its field null, and under NON_NULL
     * that field is left out again when the object is written back.
     */
    private String merchantId;
    private String checkSum;
    private String dataString64;
    private String url;
    private String mobileReturnUrl;
    private String successKey;
    private String redirectionURL;

    public PhonePeInitiationResponse() {}

    public String getCheckSum() {return checkSum;}

    public String getDataString64() {return dataString64;}

    public String getMerchantId() {return merchantId;}

    public String getMobileReturnUrl() {return mobileReturnUrl;}

    public String getRedirectionURL() {return redirectionURL;}

    public String getSuccessKey() {return successKey;}
    public String getUrl() {return url;}

    public void setCheckSum(String checkSum) {this.checkSum = checkSum;}

    public void setDataString64(String dataString64) {this.dataString64 = dataString64;}

    public void setMerchantId(String merchantId) {this.merchantId = merchantId;}

    public void setMobileReturnUrl(String mobileReturnUrl) {this.mobileReturnUrl = mobileReturnUrl;}

    public void setRedirectionURL(String redirectionURL) {this.redirectionURL = redirectionURL;}

    public void setSuccessKey(String successKey) {this.successKey = successKey;}
    public void setUrl(String url) {this.url = url;}

    /**
     * Prints five of the seven fields declared here, leaving out mobileReturnUrl and successKey.
     * It adds nothing from the superclass, because super.toString is not called.
     */
    @Override
    public String toString() {
        return "PhonePeInitiationResponse{" +
                "merchantId='" + merchantId + '\'' +
                ", checkSum='" + checkSum + '\'' +
                ", dataString64='" + dataString64 + '\'' +
                ", url='" + url + '\'' +
                ", redirectionURL='" + redirectionURL + '\'' +
                '}';
    }


}
