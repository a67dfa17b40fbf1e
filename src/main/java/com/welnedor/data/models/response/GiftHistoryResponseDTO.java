/*
 * Splits MarketingPopupDTO entries into an expired list and a non-expired list, as the response
 * delivers them.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GiftHistoryResponseDTO implements Serializable {

    /**
     * There is no JsonProperty here, so Jackson binds by the accessor names, using the keys
     * expired and nonExpired. With no explicit constructor, the implicit no-argument one is used.
     */
    private List<MarketingPopupDTO> expired;
    private List<MarketingPopupDTO> nonExpired;

    public List<MarketingPopupDTO> getExpired() {
        return expired;
    }

    public List<MarketingPopupDTO> getNonExpired() {
        return nonExpired;
    }

    public void setExpired(List<MarketingPopupDTO> expired) {
        this.expired = expired;
    }

    public void setNonExpired(List<MarketingPopupDTO> nonExpired) {
        this.nonExpired = nonExpired;
    }

    @Override
    public String toString() {
        return "GiftHistoryResponseDTO{" + "expired=" + expired +
                ", nonExpired=" + nonExpired +
                '}';
    }
}
