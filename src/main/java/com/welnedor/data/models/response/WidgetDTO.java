/*
 * Jackson-bound model for a widget that extends the marketing popup model with marker styling, a
 * widget type, feature sub-header texts, a dismiss period in hours, pricing entries and an HTML
 * string. Each field maps to a short JSON key. Unknown keys are skipped and null fields are
 * omitted when written. The marker getter and setter override the parent's, so code that holds the
 * parent type still reads and writes this class's own marker field.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WidgetDTO extends MarketingPopupDTO {
    @JsonProperty("mc")
    private String markerColor;
    /**
     * Read from "wt" as a WidgetType constant by name. With Jackson's default enum handling, which
     * the shared mapper does not change, a value outside the five names fails deserialization
     * instead of becoming null.
     */
    @JsonProperty("wt")
    private WidgetType widgetType;
    @JsonProperty("mk")
    private String marker;
    @JsonProperty("psId")
    private Long primeSubscriptionId;
    @JsonProperty("fk")
    private String featureSubHeader;
    @JsonProperty("fd")
    private String featureSubHeaderDesc;
    /**
     * A count of hours held as a boxed Integer; it is null when "wdh" is absent, so unboxing it
     * without a check would throw.
     */
    @JsonProperty("wdh")
    private Integer widgetDismissableTimeInHours;
    @JsonProperty("ppd")
    private List<PrimePricingDTO> primePricingDTOS;
    @JsonProperty("pdpHTML")
    private String pdpHTML;


    public String getFeatureSubHeader() {
        return featureSubHeader;
    }

    public String getFeatureSubHeaderDesc() {
        return featureSubHeaderDesc;
    }

    /**
     * Overrides the parent getter so it returns this class's marker field, filled from "mk",
     * instead of the parent's implementation.
     */
    @Override
    public String getMarker() {
        return marker;
    }

    public String getMarkerColor() {
        return markerColor;
    }

    public String getPdpHTML() {
        return pdpHTML;
    }

    public List<PrimePricingDTO> getPrimePricingDTOS() {
        return primePricingDTOS;
    }

    public Long getPrimeSubscriptionId() {
        return primeSubscriptionId;
    }

    public Integer getWidgetDismissableTimeInHours() {
        return widgetDismissableTimeInHours;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public void setFeatureSubHeader(String featureSubHeader) {
        this.featureSubHeader = featureSubHeader;
    }

    public void setFeatureSubHeaderDesc(String featureSubHeaderDesc) {
        this.featureSubHeaderDesc = featureSubHeaderDesc;
    }

    @Override
    public void setMarker(String marker) {
        this.marker = marker;
    }

    public void setMarkerColor(String markerColor) {
        this.markerColor = markerColor;
    }

    public void setPdpHTML(String pdpHTML) {
        this.pdpHTML = pdpHTML;
    }

    public void setPrimePricingDTOS(List<PrimePricingDTO> primePricingDTOS) {
        this.primePricingDTOS = primePricingDTOS;
    }

    public void setPrimeSubscriptionId(Long primeSubscriptionId) {
        this.primeSubscriptionId = primeSubscriptionId;
    }

    public void setWidgetDismissableTimeInHours(Integer widgetDismissableTimeInHours) {
        this.widgetDismissableTimeInHours = widgetDismissableTimeInHours;
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    public String toString() {
        return "WidgetDTO{" +
                "markerColor='" + markerColor + '\'' +
                ", widgetType=" + widgetType +
                ", marker='" + marker + '\'' +
                ", primeSubscriptionId=" + primeSubscriptionId +
                ", featureSubHeader='" + featureSubHeader + '\'' +
                ", featureSubHeaderDesc='" + featureSubHeaderDesc + '\'' +
                ", widgetDismissableTimeInHours=" + widgetDismissableTimeInHours +
                '}';
    }
}
