/*
 * Binds a product's full JSON record in one Jackson pass: identity and category, texts and media
 * links, several price variants, availability flags, food and cuisine data, delivery windows,
 * add-ons and nutrition. Unknown keys are ignored and nulls are left out on serialization, so the
 * object can be read in and written back. Boxed fields (Long, Integer, Boolean) read null when
 * their key is absent, while primitive ones fall back to 0 or false. isAvailable, visible and
 * isLiked start with explicit defaults instead. Only some fields have setters; the rest are filled
 * solely by deserialization.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product of the menu (catalogue item), as the catalogue, cart and order services send it. Prices
 * are whole rupees.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductDTO implements Serializable {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("categoryName")
    private String categoryName;

    @JsonProperty("categoryList")
    private List<String> categoryList;

    @JsonProperty("subTitle")
    private String subTitle;

    @JsonProperty("description")
    private String description;

    @JsonProperty("image")
    private String image;

    @JsonProperty("badgeImage")
    private String badgeImage;

    @JsonProperty("videoUrl")
    private String videoUrl;

    @JsonProperty("shareUrl")
    private String shareUrl;

    /**
     * Boxed, so an absent price reads as null, and unboxing it into an int then throws
     * NullPointerException.
     */
    @JsonProperty("price")
    private Integer price;

    /**
     * Has no setter, unlike price, and is null when absent.
     */
    @JsonProperty("mrp")
    private Integer mrp;

    @JsonProperty("newUserPricing")
    private Integer newUserPricing;

    /**
     * bmsmPrice and bmsmDiscount are boxed and settable. They can be cleared to null, and NON_NULL
     * then drops them from serialized output.
     */
    @JsonProperty("bmsmPrice")
    private Integer bmsmPrice;

    @JsonProperty("bmsmDiscount")
    private Integer bmsmDiscount;

    /**
     * A primitive int, so it is 0 when absent and is always written when serialized, since
     * NON_NULL skips only nulls.
     */
    @JsonProperty("quantity")
    private int quantity;

    /**
     * Starts true, so a product whose JSON lacks the key counts as available. An explicit JSON
     * null still overwrites it with null.
     */
    @JsonProperty("isAvailable")
    private Boolean isAvailable = true;

    /**
     * Also starts true, so an absent key leaves the product visible.
     */
    @JsonProperty("visible")
    private boolean visible = true;

    /**
     * A plain int, 0 when the key is absent.
     */
    @JsonProperty("foodtype")
    private int foodtype;

    @JsonProperty("cuisineDTO")
    private CuisineDTO cuisineDTO;

    @JsonProperty("actionType")
    private ActionType actionType;

    /**
     * Null unless the JSON carries a globalCTA object, so readers must check it before reading
     * buttonText.
     */
    @JsonProperty("globalCTA")
    private GlobalCtaDTO globalCTA;

    @JsonProperty("promoMessage")
    private String promoMessage;

    @JsonProperty("offerMessage")
    private String offerMessage;

    /**
     * A primitive, so it is 0 when the key is absent.
     */
    @JsonProperty("expressDeliveryTime")
    private int expressDeliveryTime;

    @JsonProperty("tagsList")
    private List<Integer> tagsList;

    @JsonProperty("filterIds")
    private List<Long> filterIds;

    /**
     * Declared as ArrayList rather than List, so Jackson builds an ArrayList. Each element is a
     * start and end pair.
     */
    @JsonProperty("productDeliveryTimingLiteDTOList")
    private ArrayList<ProductDeliveryTimingLiteDTO> productDeliveryTimingLiteDTOList;

    @JsonProperty("addons")
    private List<AddOnCartDTO> addons;

    /**
     * The primitive flags ica, customAdded and productClubExclusive read false when their keys are
     * absent. The last two have setters, so they can change after binding.
     */
    @JsonProperty("ica")
    private boolean ica;

    @JsonProperty("customAdded")
    private boolean customAdded;

    @JsonProperty("productClubExclusive")
    private boolean productClubExclusive;

    /**
     * Starts false, so an absent key reads as not liked rather than null.
     */
    @JsonProperty("isLiked")
    private Boolean isLiked = false;

    @JsonProperty("previousPurchaseHistory")
    private String previousPurchaseHistory;

    /**
     * An untyped array that Jackson fills with whatever the JSON holds (strings, numbers, maps or
     * lists), so readers must check each element's type.
     */
    @JsonProperty("previousPurchaseHistoryArgs")
    private Object[] previousPurchaseHistoryArgs;

    /**
     * Element types are whatever Jackson maps each JSON value to, such as String or LinkedHashMap.
     */
    @JsonProperty("ingredients")
    private List<Object> ingredients;

    @JsonProperty("nutrition")
    private NutritionDTO nutrition;

    /**
     * Boxed and settable, so null means no layout value was given.
     */
    @JsonProperty("layout")
    private Integer layout;

    /**
     * A boxed Boolean with no default, so an absent key means null, not false.
     */
    @JsonProperty("hotSelling")
    private Boolean hotSelling;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<String> getCategoryList() {
        return categoryList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBadgeImage() {
        return badgeImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getMrp() {
        return mrp;
    }

    public Integer getNewUserPricing() {
        return newUserPricing;
    }

    public Integer getBmsmPrice() {
        return bmsmPrice;
    }

    public void setBmsmPrice(Integer bmsmPrice) {
        this.bmsmPrice = bmsmPrice;
    }

    public Integer getBmsmDiscount() {
        return bmsmDiscount;
    }

    public void setBmsmDiscount(Integer bmsmDiscount) {
        this.bmsmDiscount = bmsmDiscount;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Can return null if the JSON sent an explicit null, so comparing with Boolean.TRUE avoids an
     * unboxing NullPointerException.
     */
    public Boolean getIsAvailable() {
        return isAvailable;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getFoodtype() {
        return foodtype;
    }

    public CuisineDTO getCuisineDTO() {
        return cuisineDTO;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public GlobalCtaDTO getGlobalCTA() {
        return globalCTA;
    }

    public String getPromoMessage() {
        return promoMessage;
    }

    public String getOfferMessage() {
        return offerMessage;
    }

    public void setOfferMessage(String offerMessage) {
        this.offerMessage = offerMessage;
    }

    public int getExpressDeliveryTime() {
        return expressDeliveryTime;
    }

    public List<Integer> getTagsList() {
        return tagsList;
    }

    public List<Long> getFilterIds() {
        return filterIds;
    }

    /**
     * Returns the bound list itself, so a caller's changes alter this product.
     */
    public ArrayList<ProductDeliveryTimingLiteDTO> getProductDeliveryTimingLiteDTOList() {
        return productDeliveryTimingLiteDTOList;
    }

    public List<AddOnCartDTO> getAddons() {
        return addons;
    }

    public void setAddons(List<AddOnCartDTO> addons) {
        this.addons = addons;
    }

    public boolean isIca() {
        return ica;
    }

    public boolean isCustomAdded() {
        return customAdded;
    }

    public void setCustomAdded(boolean customAdded) {
        this.customAdded = customAdded;
    }

    public boolean isProductClubExclusive() {
        return productClubExclusive;
    }

    public void setProductClubExclusive(boolean productClubExclusive) {
        this.productClubExclusive = productClubExclusive;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    public String getPreviousPurchaseHistory() {
        return previousPurchaseHistory;
    }

    public Object[] getPreviousPurchaseHistoryArgs() {
        return previousPurchaseHistoryArgs;
    }

    public List<Object> getIngredients() {
        return ingredients;
    }

    public NutritionDTO getNutrition() {
        return nutrition;
    }

    public Integer getLayout() {
        return layout;
    }

    public void setLayout(Integer layout) {
        this.layout = layout;
    }

    public Boolean getHotSelling() {
        return hotSelling;
    }
}
