/*
 * Carries the content for one popup, read from short JSON keys: text fields, media links, a
 * call-to-action DeepLinkingDTO, timing values, a position list and gift message details. The same
 * type fills the popup field of GiftCardPurchaseConfigDTO and both lists of
 * GiftHistoryResponseDTO. Every field is independent, and no method here derives one value from
 * another, so each getter returns exactly what was read or set.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.util.DeepLinkingDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MarketingPopupDTO implements Serializable {


    @JsonProperty("hi")
    private String headerImage;

    @JsonProperty("t")
    private String title;

    /**
     * In this class st means subtitle; keys are resolved per class, so the same letters elsewhere
     * bind to other fields.
     */
    @JsonProperty("st")
    private String subtitle;


    @JsonProperty("d")
    private String description;

    /**
     * A single terms string under te, stored separately from the termsandconditions list under
     * tcs.
     */
    @JsonProperty("te")
    private String terms;

    @JsonProperty("c")
    private String ctaText;

    /**
     * Null when id is absent.
     */
    @JsonProperty("id")
    private Long id;

    /**
     * ignoreUnknown only skips unknown keys and does not relax how the b value is converted to
     * BannerMediaType.
     */
    @JsonProperty("b")
    private BannerMediaType bannerMediaType;

    /**
     * mediaURL under m and bigMediaURL under bm are two separate links, and nothing here picks
     * between them.
     */
    @JsonProperty("m")
    private String mediaURL;

    @JsonProperty("bm")
    private String bigMediaURL;

    /**
     * cta holds the DeepLinkingDTO target, while ctaText under c holds its label, and the two are
     * set independently.
     */
    @JsonProperty("cta")
    private DeepLinkingDTO cta;

    @JsonProperty("pt")
    private String popupType;

    @JsonProperty("mk")
    private String marker;

    @JsonProperty("pi")
    private String primeId;

    /**
     * Two durations are stored side by side, hours under pd and seconds under pds, with no
     * conversion between them: pd of 2 does not fill pds with 7200, so a reader must choose which
     * one to use.
     */
    @JsonProperty("pd")
    private Long popupDurationInHours;

    @JsonProperty("pds")
    private Long popupDurationInSeconds;

    @JsonProperty("bc")
    private String backgroundColor;

    /**
     * A list of boxed Integer positions, so an entry is null if the JSON array holds a null.
     */
    @JsonProperty("pos")
    private ArrayList<Integer> promotedContentsPositions;

    /**
     * Primitive boolean under hgo, false when the key is absent; its accessors are isSuccessful
     * and setSuccessful, whose names differ from the field's.
     */
    @JsonProperty("hgo")
    private boolean isSuccessful;

    /**
     * Null when gci is absent.
     */
    @JsonProperty("gci")
    private Long giftCreationId;

    /**
     * giftMessage under ms and defaultMessage under op share the GiftMessageDTO type but come from
     * different keys, so each can be present or absent on its own.
     */
    @JsonProperty("ms")
    private GiftMessageDTO giftMessage;

    @JsonProperty("op")
    private GiftMessageDTO defaultMessage;

    /**
     * The expiry stays as the raw string from em and is not parsed into a time value here.
     */
    @JsonProperty("em")
    private String expiry;

    @JsonProperty("sm")
    private String shareMessage;

    /**
     * The list form of the terms under tcs, with each entry one string.
     */
    @JsonProperty("tcs")
    private List<String> termsandconditions;

    @JsonProperty("om")
    private String offerMessage;

    /**
     * offerMessage and offerMessageCode are stored as plain strings under om and omc, and nothing
     * here links the code to the text.
     */
    @JsonProperty("omc")
    private String offerMessageCode;

    /**
     * subTitleColor is a list of strings, while backgroundColor under bc is a single string.
     */
    @JsonProperty("stc")
    private List<String> subTitleColor;

    /**
     * offerValue is a string, so any number it carries stays unparsed.
     */
    @JsonProperty("o")
    private String offerValue;


    /**
     * Jackson needs this no-argument constructor to create the object before it fills the fields.
     */
    public MarketingPopupDTO() {
    }

    /**
     * Getters return stored references, so a caller can change lists such as
     * promotedContentsPositions and the change shows in this object.
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public BannerMediaType getBannerMediaType() {
        return bannerMediaType;
    }

    public String getBigMediaURL() {
        return bigMediaURL;
    }

    public DeepLinkingDTO getCta() {
        return cta;
    }

    public String getCtaText() {
        return ctaText;
    }

    public GiftMessageDTO getDefaultMessage() {
        return defaultMessage;
    }

    public String getDescription() {
        return description;
    }

    public String getExpiry() {
        return expiry;
    }

    public Long getGiftCreationId() {
        return giftCreationId;
    }

    public GiftMessageDTO getGiftMessage() {
        return giftMessage;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public Long getId() {
        return id;
    }

    public String getMarker() {
        return marker;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public String getOfferMessage() {
        return offerMessage;
    }

    public String getOfferMessageCode() {
        return offerMessageCode;
    }

    public String getOfferValue() {
        return offerValue;
    }

    public Long getPopupDurationInHours() {
        return popupDurationInHours;
    }

    public Long getPopupDurationInSeconds() {
        return popupDurationInSeconds;
    }

    public String getPopupType() {
        return popupType;
    }

    public String getPrimeId() {
        return primeId;
    }

    public ArrayList<Integer> getPromotedContentsPositions() {
        return promotedContentsPositions;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public List<String> getSubTitleColor() {
        return subTitleColor;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTerms() {
        return terms;
    }

    public List<String> getTermsandconditions() {
        return termsandconditions;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBannerMediaType(BannerMediaType bannerMediaType) {
        this.bannerMediaType = bannerMediaType;
    }

    public void setBigMediaURL(String bigMediaURL) {
        this.bigMediaURL = bigMediaURL;
    }

    public void setCta(DeepLinkingDTO cta) {
        this.cta = cta;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public void setDefaultMessage(GiftMessageDTO defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setGiftCreationId(Long giftCreationId) {
        this.giftCreationId = giftCreationId;
    }

    public void setGiftMessage(GiftMessageDTO giftMessage) {
        this.giftMessage = giftMessage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public void setOfferMessage(String offerMessage) {
        this.offerMessage = offerMessage;
    }

    public void setOfferMessageCode(String offerMessageCode) {
        this.offerMessageCode = offerMessageCode;
    }

    public void setOfferValue(String offerValue) {
        this.offerValue = offerValue;
    }

    public void setPopupDurationInHours(Long popupDurationInHours) {
        this.popupDurationInHours = popupDurationInHours;
    }

    public void setPopupDurationInSeconds(Long popupDurationInSeconds) {
        this.popupDurationInSeconds = popupDurationInSeconds;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public void setPrimeId(String primeId) {
        this.primeId = primeId;
    }

    public void setPromotedContentsPositions(ArrayList<Integer> promotedContentsPositions) {
        this.promotedContentsPositions = promotedContentsPositions;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public void setSubTitleColor(List<String> subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setTermsandconditions(List<String> termsandconditions) {
        this.termsandconditions = termsandconditions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, but Long, list, boolean and nested values
        // are printed bare. A null title therefore shows as title='null', the same as the text
        // null, while a null id shows as id=null.
        return "MarketingPopupDTO{"
                + "headerImage='"
                + headerImage + '\''
                + ", title='"
                + title + '\''
                + ", subtitle='"
                + subtitle + '\''
                + ", description='"
                + description + '\''
                + ", terms='"
                + terms + '\''
                + ", ctaText='"
                + ctaText + '\''
                + ", id=" + id +
                ", bannerMediaType=" + bannerMediaType +
                ", mediaURL='" + mediaURL + '\'' +
                ", bigMediaURL='" + bigMediaURL + '\'' +
                ", cta=" + cta +
                ", popupType='" + popupType + '\'' +
                ", marker='" + marker + '\'' +
                ", primeId='" + primeId + '\'' +
                ", popupDurationInHours=" + popupDurationInHours +
                ", popupDurationInSeconds=" + popupDurationInSeconds +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", promotedContentsPositions=" + promotedContentsPositions +
                ", isSuccessful=" + isSuccessful +
                ", giftCreationId=" + giftCreationId +
                ", giftMessage=" + giftMessage +
                ", defaultMessage=" + defaultMessage +
                ", expiry='" + expiry + '\'' +
                ", shareMessage='" + shareMessage + '\'' +
                ", termsandconditions=" + termsandconditions +
                ", offerMessage='" + offerMessage + '\'' +
                ", offerMessageCode='" + offerMessageCode + '\'' +
                ", subTitleColor=" + subTitleColor +
                ", offerValue='" + offerValue + '\'' +
                '}';
    }


}
