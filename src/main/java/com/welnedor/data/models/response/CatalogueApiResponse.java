/*
 * Holds the catalogue payload parsed from JSON: banners, collections, filters, serviceability,
 * user and fulfilment data, app-update settings, marketing popups and assorted messages and flags.
 * Each one is bound from a short key to a descriptive field. Every member is a plain getter or
 * setter that returns or stores the exact reference, so the object shares its lists and maps with
 * whoever reads them. Reference fields stay null when their key is absent, while the primitive
 * booleans fall back to false and the two Boolean flags to their initial false.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.BannerDTO;
import com.welnedor.domain.model.CustomCollection;
import com.welnedor.domain.model.DailyCoupon;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.ServiceabilityDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown keys, such as one the payload gains later, are skipped rather than failing the whole
 * parse. On serialization NON_NULL drops null fields, but the primitive booleans can never be null
 * and so are never dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CatalogueApiResponse implements Serializable {
    /**
     * Keys are abbreviated and the field names document them. Changing a key string, for example
     * "bns" to "banners", would leave this list null for the existing payload.
     */
    @JsonProperty("bns")
    private List<BannerDTO> banners;
    @JsonProperty("cc")
    private List<CustomCollection> customCollectionLiteDTOs;
    @JsonProperty("s")
    private ServiceabilityDTO serviceability;
    @JsonProperty("m")
    private Map<String, String> messagesDefault;
    /**
     * Declared as ArrayList rather than List, so setFilterDTOList accepts only an ArrayList. The
     * nested FilterExploreDTO under "fem" reuses the "fl" key for a different element type.
     */
    @JsonProperty("fl")
    private ArrayList<FilterDTO> filterDTOList;
    @JsonProperty("fem")
    private FilterExploreDTO filterExploreDTO;
    @JsonProperty("u")
    private OrderUserDTO userDTO;
    @JsonProperty("fc")
    private FulfillmentCenterDTO fulfillmentCenter;
    /**
     * JSON object keys are strings, and Jackson converts each one to an Integer key. So "3"
     * becomes 3, and a non-numeric key makes the parse fail.
     */
    @JsonProperty("tm")
    private HashMap<Integer, String> tagsMarkers;
    @JsonProperty("fltsm")
    private Map<String, String> filterList;
    /**
     * Minimum app versions are kept as raw strings, for Android here and for iOS under "im";
     * nothing in this class compares them.
     */
    @JsonProperty("am")
    private String androidMin;
    @JsonProperty("aum")
    private String appUpdateMessage;
    /**
     * Parsed by constant name. Under default settings, a value outside NO_ACTION, OPTIONAL and
     * FORCE_UPDATE makes Jackson reject the payload, and an absent key leaves null.
     */
    @JsonProperty("aua")
    private AppUpdateAction appUpdateAction;
    @JsonProperty("im")
    private String iosMin;
    /**
     * Primitive, so a payload without "catalogueOOS" yields false; unlike the Boolean flags below,
     * it has no unset state.
     */
    @JsonProperty("catalogueOOS")
    private boolean catalogueOOS;
    @JsonProperty("li")
    private Long localityId;
    @JsonProperty("mver")
    private String menu_version;
    /**
     * Also primitive, and false when "manV" is missing.
     */
    @JsonProperty("manV")
    private boolean isAddressCheckRequired;
    @JsonProperty("dc")
    private DailyCoupon dailyCoupons;
    @JsonProperty("ni")
    private Long notificationId;
    /**
     * Four marketing popup slots are parsed independently: one object here, a list under "ti", an
     * ArrayList under "pc" and one object under "sp". Filling one never fills another.
     */
    @JsonProperty("popup")
    private MarketingPopupDTO marketingPopupDTO;
    /**
     * Uses the same "ibp" key and field name as FavouriteResponseDTO.
     */
    @JsonProperty("ibp")
    private String imageBasePath;
    @JsonProperty("ti")
    private List<MarketingPopupDTO> tickerOfferList;
    /**
     * Holds bare Long values rather than product objects.
     */
    @JsonProperty("rcm")
    private List<Long> recommendedProducts;
    /**
     * Initialised to false, so an absent "itm" reads as false instead of null. An explicit null in
     * the payload still overwrites it, so unboxing getTodaysMenu needs a null check.
     */
    @JsonProperty("itm")
    private Boolean isTodaysMenu = false ;
    /**
     * The same default rule applies to "is_rcm"; its accessors are getRecomended and
     * setRecomended.
     */
    @JsonProperty("is_rcm")
    private Boolean isRecommended = false ;
    @JsonProperty("rm")
    private String rainMessage;
    @JsonProperty("pc")
    private ArrayList<MarketingPopupDTO> marketingPopupDTOS;
    @JsonProperty("sp")
    private MarketingPopupDTO widgetMarketingPopupDTO;
    @JsonProperty("sms")
    private String stickyBanner;
    /**
     * A second CustomCollection list, separate from "cc"; neither list is derived from the other.
     */
    @JsonProperty("prc")
    private List<CustomCollection> prcCustomCollectionList;
    @JsonProperty("psd")
    private WidgetDTO widget;


    /**
     * Getters from here on return the stored reference itself, so a caller that adds to a returned
     * list or map changes this response.
     */
    public String getAndroidMin() {
        return androidMin;
    }

    public AppUpdateAction getAppUpdateAction() {
        return appUpdateAction;
    }

    public String getAppUpdateMessage() {
        return appUpdateMessage;
    }

    public List<BannerDTO> getBanners() {
        return banners;
    }

    public List<CustomCollection> getCustomCollectionLiteDTOs() {
        return customCollectionLiteDTOs;
    }

    public DailyCoupon getDailyCoupons() {
        return dailyCoupons;
    }

    public ArrayList<FilterDTO> getFilterDTOList() {
        return filterDTOList;
    }

    public FilterExploreDTO getFilterExploreDTO() {
        return filterExploreDTO;
    }

    public Map<String, String> getFilterList() {
        return filterList;
    }

    public FulfillmentCenterDTO getFulfillmentCenter() {
        return fulfillmentCenter;
    }

    public String getImageBasePath() {
        return imageBasePath;
    }

    public String getIosMin() {
        return iosMin;
    }

    public Long getLocalityId() {
        return localityId;
    }

    public MarketingPopupDTO getMarketingPopupDTO() {
        return marketingPopupDTO;
    }

    public ArrayList<MarketingPopupDTO> getMarketingPopupDTOS() {
        return marketingPopupDTOS;
    }

    public String getMenu_version() {
        return menu_version;
    }

    public Map<String, String> getMessagesDefault() {
        return messagesDefault;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public List<CustomCollection> getPrcCustomCollectionList() {
        return prcCustomCollectionList;
    }

    public String getRainMessage() {
        return rainMessage;
    }

    public Boolean getRecomended() {
        return isRecommended;
    }

    public List<Long> getRecommendedProducts() {
        return recommendedProducts;
    }

    public ServiceabilityDTO getServiceability() {
        return serviceability;
    }

    public String getStickyBanner() {
        return stickyBanner;
    }


    public HashMap<Integer, String> getTagsMarkers() {
        return tagsMarkers;
    }

    public List<MarketingPopupDTO> getTickerOfferList() {
        return tickerOfferList;
    }

    public Boolean getTodaysMenu() {
        return isTodaysMenu;
    }

    public OrderUserDTO getUserDTO() {
        return userDTO;
    }

    public WidgetDTO getWidget() {
        return widget;
    }

    public MarketingPopupDTO getWidgetMarketingPopupDTO() {
        return widgetMarketingPopupDTO;
    }

    public boolean isAddressCheckRequired() {
        return isAddressCheckRequired;
    }

    public boolean isCatalogueOOS() {
        return catalogueOOS;
    }



    /**
     * Setters keep the caller's reference, so later changes by the caller show through here; null
     * is accepted for every reference field.
     */
    public void setAddressCheckRequired(boolean addressCheckRequired) {
        isAddressCheckRequired = addressCheckRequired;
    }

    public void setAndroidMin(String androidMin) {
        this.androidMin = androidMin;
    }

    public void setAppUpdateAction(AppUpdateAction appUpdateAction) {
        this.appUpdateAction = appUpdateAction;
    }

    public void setAppUpdateMessage(String appUpdateMessage) {
        this.appUpdateMessage = appUpdateMessage;
    }

    public void setBanners(List<BannerDTO> banners) {
        this.banners = banners;
    }

    public void setCatalogueOOS(boolean catalogueOOS) {
        this.catalogueOOS = catalogueOOS;
    }

    public void setCustomCollectionLiteDTOs(List<CustomCollection> customCollectionLiteDTOs) {
        this.customCollectionLiteDTOs = customCollectionLiteDTOs;
    }



    public void setDailyCoupons(DailyCoupon dailyCoupons) {
        this.dailyCoupons = dailyCoupons;
    }

    public void setFilterDTOList(ArrayList<FilterDTO> filterDTOList) {
        this.filterDTOList = filterDTOList;
    }

    public void setFilterExploreDTO(FilterExploreDTO filterExploreDTO) {
        this.filterExploreDTO = filterExploreDTO;
    }

    public void setFilterList(Map<String, String> filterList) {
        this.filterList = filterList;
    }

    public void setFulfillmentCenter(FulfillmentCenterDTO fulfillmentCenter) {
        this.fulfillmentCenter = fulfillmentCenter;
    }

    public void setImageBasePath(String imageBasePath) {
        this.imageBasePath = imageBasePath;
    }

    public void setIosMin(String iosMin) {
        this.iosMin = iosMin;
    }

    public void setLocalityId(Long localityId) {
        this.localityId = localityId;
    }

    public void setMarketingPopupDTO(MarketingPopupDTO marketingPopupDTO) {
        this.marketingPopupDTO = marketingPopupDTO;
    }

    public void setMarketingPopupDTOS(ArrayList<MarketingPopupDTO> marketingPopupDTOS) {
        this.marketingPopupDTOS = marketingPopupDTOS;
    }

    public void setMenu_version(String menu_version) {
        this.menu_version = menu_version;
    }

    public void setMessagesDefault(Map<String, String> messagesDefault) {
        this.messagesDefault = messagesDefault;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public void setPrcCustomCollectionList(List<CustomCollection> prcCustomCollection) {
        this.prcCustomCollectionList = prcCustomCollection;
    }

    public void setRainMessage(String rainMessage) {
        this.rainMessage = rainMessage;
    }

    /**
     * Writes isRecommended, the field bound to "is_rcm".
     */
    public void setRecomended(Boolean recomended) {
        isRecommended = recomended;
    }

    public void setRecommendedProducts(List<Long> recommendedProducts) {
        this.recommendedProducts = recommendedProducts;
    }

    public void setServiceability(ServiceabilityDTO serviceability) {
        this.serviceability = serviceability;
    }

    public void setStickyBanner(String stickyBanner) {
        this.stickyBanner = stickyBanner;
    }

    public void setTagsMarkers(HashMap<Integer, String> tagsMarkers) {
        this.tagsMarkers = tagsMarkers;
    }

    public void setTickerOfferList(List<MarketingPopupDTO> tickerOfferList) {
        this.tickerOfferList = tickerOfferList;
    }

    public void setTodaysMenu(Boolean todaysMenu) {
        isTodaysMenu = todaysMenu;
    }

    public void setUserDTO(OrderUserDTO userDTO) {
        this.userDTO = userDTO;
    }

    public void setWidget(WidgetDTO widget) {
        this.widget = widget;
    }

    public void setWidgetMarketingPopupDTO(MarketingPopupDTO widgetMarketingPopupDTO) {
        this.widgetMarketingPopupDTO = widgetMarketingPopupDTO;
    }
}
