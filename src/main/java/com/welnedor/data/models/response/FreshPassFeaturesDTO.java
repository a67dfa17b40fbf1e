/*
 * Carries a header string and a list of BannerDTO entries read from the keys h and st, and is the
 * type of the fphi field in FreshPassDTO.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.BannerDTO;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FreshPassFeaturesDTO implements Serializable {
    @JsonProperty("h")
    private String header;

    /**
     * Keys are resolved per class, so here st fills a banner list while in MarketingPopupDTO the
     * same key fills a subtitle string.
     */
    @JsonProperty("st")
    private List<BannerDTO> howItWork;

    public FreshPassFeaturesDTO() {
    }

    public String getHeader() {
        return header;
    }

    public List<BannerDTO> getHowItWork() {
        return howItWork;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHowItWork(List<BannerDTO> howItWork) {
        this.howItWork = howItWork;
    }
}
