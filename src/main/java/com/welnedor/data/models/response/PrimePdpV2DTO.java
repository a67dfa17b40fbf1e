/*
 * Holds the configuration payload for a prime product detail page, read from JSON through Jackson
 * and kept as plain getter/setter state on top of whatever ConfigDTO provides. No field carries
 * @JsonProperty, so each JSON key is the bean property name, such as "averageMonthlySaving" or
 * "trialOverMemberTitle". The class does no checks or conversions. Every value, including the
 * savings and user-count figures, arrives and leaves exactly as the payload's strings and nested
 * objects.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.welnedor.domain.model.ConfigDTO;

import java.util.List;
import java.util.Map;

/**
 * ignoreUnknown lets the payload carry extra keys without breaking reading. NON_NULL means a field
 * never set, or set to null, is left out of serialized output instead of being written as null.
 */
@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PrimePdpV2DTO
        extends ConfigDTO {
    /**
     * Kept as a String rather than a number, so a value such as "1,250" stays exactly that text
     * and nothing here parses or rounds it. The same holds for averageUserNumber, deliverySavings
     * and discountSavings.
     */
    private String averageMonthlySaving;
    private String averageUserNumber;
    /**
     * Each list entry is a flat string-to-string map whose keys are whatever the payload sends. No
     * key set is enforced, so a reader asking for a missing key gets null from the map.
     * headerFeatureList and statsList share this shape.
     */
    private List<Map<String, String>> bankOffers;
    private String deliverySavings;
    private String discountSavings;
    /**
     * Five title/description pairs follow, one each for expired, member, non-member, trial and
     * trial-over states. This class stores them side by side and does not choose among them.
     */
    private String expiredMemberDescription;
    private String expiredMemberTitle;
    private List<Map<String, String>> headerFeatureList;
    private String memberDescription;
    private String memberTitle;
    private String nonMemberDescription;
    private String nonMemberTitle;
    private String pdpDescription;
    private String pdpTitle;
    /**
     * Jackson builds SubscriptionPlanCard, WidgetDTO and PrimeTestimonial from their own JSON
     * objects. A missing key leaves the field null, not an empty list.
     */
    private List<SubscriptionPlanCard> planCards;
    private WidgetDTO primePdpPopup;
    private List<Map<String, String>> statsList;
    private List<PrimeTestimonial> testimonials;
    private List<String> topFeatures;
    private String topHeaderImage;
    private String topHeaderText;
    private String trialMemberDescription;
    private String trialMemberTitle;
    private String trialOverMemberDescription;
    private String trialOverMemberTitle;

    public String getAverageMonthlySaving() {
        return averageMonthlySaving;
    }

    public String getAverageUserNumber() {
        return averageUserNumber;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it are seen
     * through this object.
     */
    public List<Map<String, String>> getBankOffers() {
        return bankOffers;
    }

    public String getDeliverySavings() {
        return deliverySavings;
    }

    public String getDiscountSavings() {
        return discountSavings;
    }

    public String getExpiredMemberDescription() {
        return expiredMemberDescription;
    }

    public String getExpiredMemberTitle() {
        return expiredMemberTitle;
    }

    public List<Map<String, String>> getHeaderFeatureList() {
        return headerFeatureList;
    }

    public String getMemberDescription() {
        return memberDescription;
    }

    public String getMemberTitle() {
        return memberTitle;
    }

    public String getNonMemberDescription() {
        return nonMemberDescription;
    }

    public String getNonMemberTitle() {
        return nonMemberTitle;
    }

    public String getPdpDescription() {
        return pdpDescription;
    }

    public String getPdpTitle() {
        return pdpTitle;
    }

    public List<SubscriptionPlanCard> getPlanCards() {
        return planCards;
    }

    public WidgetDTO getPrimePdpPopup() {
        return primePdpPopup;
    }

    public List<Map<String, String>> getStatsList() {
        return statsList;
    }

    public List<PrimeTestimonial> getTestimonials() {
        return testimonials;
    }

    public List<String> getTopFeatures() {
        return topFeatures;
    }

    public String getTopHeaderImage() {
        return topHeaderImage;
    }

    public String getTopHeaderText() {
        return topHeaderText;
    }

    public String getTrialMemberDescription() {
        return trialMemberDescription;
    }

    public String getTrialMemberTitle() {
        return trialMemberTitle;
    }

    public String getTrialOverMemberDescription() {
        return trialOverMemberDescription;
    }

    public String getTrialOverMemberTitle() {
        return trialOverMemberTitle;
    }

    /**
     * Setters store the value as given with no null or empty check. Passing null clears the field,
     * and under NON_NULL that also drops its key from output.
     */
    public void setAverageMonthlySaving(String averageMonthlySaving) {
        this.averageMonthlySaving = averageMonthlySaving;
    }

    public void setAverageUserNumber(String averageUserNumber) {
        this.averageUserNumber = averageUserNumber;
    }

    public void setBankOffers(List<Map<String, String>> bankOffers) {
        this.bankOffers = bankOffers;
    }

    public void setDeliverySavings(String deliverySavings) {
        this.deliverySavings = deliverySavings;
    }

    public void setDiscountSavings(String discountSavings) {
        this.discountSavings = discountSavings;
    }

    public void setExpiredMemberDescription(String expiredMemberDescription) {
        this.expiredMemberDescription = expiredMemberDescription;
    }

    public void setExpiredMemberTitle(String expiredMemberTitle) {
        this.expiredMemberTitle = expiredMemberTitle;
    }

    public void setHeaderFeatureList(List<Map<String, String>> headerFeatureList) {
        this.headerFeatureList = headerFeatureList;
    }

    public void setMemberDescription(String memberDescription) {
        this.memberDescription = memberDescription;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    public void setNonMemberDescription(String nonMemberDescription) {
        this.nonMemberDescription = nonMemberDescription;
    }

    public void setNonMemberTitle(String nonMemberTitle) {
        this.nonMemberTitle = nonMemberTitle;
    }

    public void setPdpDescription(String pdpDescription) {
        this.pdpDescription = pdpDescription;
    }

    public void setPdpTitle(String pdpTitle) {
        this.pdpTitle = pdpTitle;
    }

    public void setPlanCards(List<SubscriptionPlanCard> planCards) {
        this.planCards = planCards;
    }

    public void setPrimePdpPopup(WidgetDTO primePdpPopup) {
        this.primePdpPopup = primePdpPopup;
    }

    public void setStatsList(List<Map<String, String>> statsList) {
        this.statsList = statsList;
    }

    public void setTestimonials(List<PrimeTestimonial> testimonials) {
        this.testimonials = testimonials;
    }

    public void setTopFeatures(List<String> topFeatures) {
        this.topFeatures = topFeatures;
    }

    public void setTopHeaderImage(String topHeaderImage) {
        this.topHeaderImage = topHeaderImage;
    }

    public void setTopHeaderText(String topHeaderText) {
        this.topHeaderText = topHeaderText;
    }

    public void setTrialMemberDescription(String trialMemberDescription) {
        this.trialMemberDescription = trialMemberDescription;
    }

    public void setTrialMemberTitle(String trialMemberTitle) {
        this.trialMemberTitle = trialMemberTitle;
    }

    public void setTrialOverMemberDescription(String trialOverMemberDescription) {
        this.trialOverMemberDescription = trialOverMemberDescription;
    }

    public void setTrialOverMemberTitle(String trialOverMemberTitle) {
        this.trialOverMemberTitle = trialOverMemberTitle;
    }
}
