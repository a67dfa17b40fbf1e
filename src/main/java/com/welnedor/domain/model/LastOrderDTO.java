/*
 * Wraps the user's latest order detail together with two flags: whether tickets are shown and
 * whether that order was rated. Unknown keys are ignored, and both primitive flags fall back to
 * false when their keys are missing.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.data.models.response.OrderInfoDetailDTO;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LastOrderDTO implements Serializable {
    @JsonProperty("latestOrderByUser")
    public OrderInfoDetailDTO latestOrderByUser;
    @JsonProperty("showTickets")
    private boolean showTickets;
    /**
     * The annotation keeps the JSON key isLastOrderRated, while the accessor pair is named
     * isLastOrderRated and setLastOrderRated.
     */
    @JsonProperty("isLastOrderRated")
    public boolean isLastOrderRated;

    public OrderInfoDetailDTO getLatestOrderByUser() {
        return this.latestOrderByUser;
    }

    public boolean isLastOrderRated() {
        return this.isLastOrderRated;
    }

    public boolean isShowTickets() {
        return this.showTickets;
    }

    public void setLastOrderRated(boolean isLastOrderRated) {
        this.isLastOrderRated = isLastOrderRated;
    }

    public void setLatestOrderByUser(OrderInfoDetailDTO orderInfoDetailDTO) {
        this.latestOrderByUser = orderInfoDetailDTO;
    }

    public void setShowTickets(boolean showTickets) {
        this.showTickets = showTickets;
    }
}
