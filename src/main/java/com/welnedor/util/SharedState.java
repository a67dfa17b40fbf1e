/*
 * Keeps one shared, mutable set of session values for the app: user and order profiles, addresses,
 * cart and payment results, catalogue and filter maps, order lists and many screen flags, all read
 * and written through plain accessors. Only the two user-profile accessors touch storage; their
 * getters load lazily from the preference utility reached through AppUtility's bean factory, and
 * their setters write back to it. Feature switches are never cached: each switch method reads
 * ABActionHelper's config map on every call and counts as on only when the value equals "true",
 * ignoring case. Collections go in and out by reference, so a caller that mutates a returned map
 * changes what every other reader sees.
 */
package com.welnedor.util;

import com.welnedor.data.models.request.FavouritesRequestDTO;
import com.welnedor.data.models.response.AdditionalProductDTO;
import com.welnedor.data.models.response.CreateTicketResponse;
import com.welnedor.data.models.response.DefaultAddressResponse;
import com.welnedor.data.models.response.ExploreDTO;
import com.welnedor.data.models.response.FilterDTO;
import com.welnedor.data.models.response.FulfillmentCenterDTO;
import com.welnedor.data.models.response.LazyPayEligibilityResponseDTO;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.PropDto;
import com.welnedor.data.models.response.RatingResponseDTO;
import com.welnedor.data.models.response.TimeSlot;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.models.response.WidgetDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.CategoryNameWithPositionDTO;
import com.welnedor.domain.model.JustPayInitiationResponse;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.domain.model.UserDTO;
import com.welnedor.domain.model.WalletOption;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds in-memory state of DTOs and flags shared across the app;
 * user details are backed by shared preferences.
 */
public class SharedState {

    /**
     * Fields without an initialiser start as null, false or zero. Of all of them, this class
     * writes only userDTO and orderUserDTO to preferences; the rest exist only in this object.
     */
    private CreateTicketResponse createTicketResponse;
    /**
     * Stays null until getUserDTO loads it from the user info in preferences or setUserDTO assigns
     * it.
     */
    private UserDTO userDTO;
    /**
     * Has no initialiser, so the constructor always finds it null and fills it from the stored
     * user details.
     */
    private OrderUserDTO orderUserDTO;
    private String otpPhoneNumber;
    private String lastOrderId;
    private PropDto propDTO;
    private LatLng latLng;
    private FulfillmentCenterDTO fulfillmentCenterDTO;
    private DefaultAddressResponse defaultAddressResponse;
    private ValidateCartResponse validateCartResponse;
    private WalletOption authWallet;
    private WalletOption paytmPostPaidWalletOption;
    private String paypalUUID;
    /**
     * When setUserDTO runs while this is set and holds at least one product id, the list is sent
     * to the user manager and this field is reset to null.
     */
    private FavouritesRequestDTO likeList;
    private TimeSlot userSelectedTimeSlot;
    private LazyPayEligibilityResponseDTO lazyPayEligibilityResponseDTO;
    private String transactionId;
    /**
     * Defaults to false, so code that reads it before any setter runs treats the location as not
     * serviceable.
     */
    private boolean serviceable;
    /**
     * Holds at most one address per LocationAddressEnum value, because the map key is the enum. It
     * starts as an empty map, so the per-key setter works without any earlier set.
     */
    private HashMap<LocationAddressEnum, AddressDTO> addressDTOHashMap = new HashMap<>();
    private LocationAddressEnum addressEnum;
    private JustPayInitiationResponse paymentOptionInfo;
    private DeepLinkingDTO deepLinkingDTO;
    private boolean isPromoEnabled;
    private boolean isExploreEnabled;
    private Map<String, String> defaultMessageMap;
    /**
     * Starts false and changes only through its setter.
     */
    private boolean shouldFetchCatalogue = false;
    private boolean permissionDenied = false;
    /**
     * A LinkedHashMap, so payment groups come back in the order they were inserted. The getter
     * also swaps in a fresh map when this one is judged empty.
     */
    private LinkedHashMap<PaymentGroup, PaymentMethods> paymentMethodsHashMap;
    private ArrayList<FilterDTO> filterList;
    private HashMap<Long, FilterDTO> filterDTOHashMap;
    private HashMap<Long,String> categoryIdToNameMap;
    private HashMap<Long,String> filterIdToName;
    private Map<String, Long> productCategoryNameToIdMap;
    /**
     * A LinkedHashMap, so iteration follows the order in which keys were put, not their hash
     * order.
     */
    private LinkedHashMap<String, ArrayList<ProductDTO>> productsMap;
    private ArrayList<OrderInfoDetailDTO> currentOrders;
    private ArrayList<OrderInfoDetailDTO> pastOrders;
    private WidgetDTO primeWidgetDTO;
    private WidgetDTO newUserWidgetDTO;
    private String signUrl;
    private String returnUrl;
    private String email;
    /**
     * Starts as an empty string rather than null, so reading it before any set returns a non-null
     * String.
     */
    private String simplButtonText="";
    private boolean simplStatus;
    private boolean isFreebieToastShown=false;
    /**
     * A boxed Boolean that starts false. Its setter accepts null, and unboxing a null result in a
     * caller would throw a NullPointerException.
     */
    private Boolean walletDeepLinkDisabled=false;
    private RatingResponseDTO ratingResponseDTO;
    /**
     * Created eagerly, so the getter returns a usable instance until a setter replaces it.
     */
    private SmartHashMap<String,Integer> categoryToPositionMap = new SmartHashMap<>();
    private HashMap<Long,Integer> categoryMap;
    private String ratingType;
    private String reasonDescription;
    /**
     * Starts as an empty HashMap. The setter accepts any Map implementation, so the concrete type
     * can change after a set.
     */
    private Map<String,CategoryNameWithPositionDTO> categoryNameWithPositionDTOHashMap = new HashMap<>();
    private List<AdditionalProductDTO> additionalProductDTO;
    private String selectedCategory;
    private boolean showCategoryAnim;
    private boolean isPreviousMethod = false;
    private boolean isLocationPopUpShown;
    private ArrayList<ProductDTO> recommendedList;
    private boolean isClubHeaderDismissed=false;
    private boolean isNewUserHeaderDismissed=false;
    private String freshMoneySuccessMessage;
    private String freshMoneyFailureMessage;
    private boolean isMenuItemBmsmShown=false;
    /**
     * Initialised to the moment this object is built, so it is never null until a setter passes
     * null.
     */
    private Date lastLocationUpdate = new Date();
    /**
     * Both this flag and isShowMarketingPopup below default to true, unlike most flags here, which
     * default to false.
     */
    private boolean CODEnabled=true;
    private boolean isShowMarketingPopup = true;
    private boolean disableBackPress=false;
    /**
     * Both filter maps start empty and are returned by reference, so callers add selections
     * directly into the shared map.
     */
    private HashMap<Long,ArrayList<Long>> filterMap=new HashMap<>();
    private HashMap<String,ArrayList<Long>> multiFilterMap=new HashMap<>();
    private boolean savedFilter;
    private boolean applyFreshmoney;
    private boolean isCashBackCouponAppliedOnCart;
    private SavedCardDTO savedCardDTOBankOffer;
    /**
     * Null until set; its getter hands out a throwaway map in place of null or empty contents.
     */
    private Map<String, CartItemDTO> savedItemsMap;
    private boolean isComingFromFeedback;
    private boolean isRainEventTriggered;
    private boolean removeTopLayerToMenu;
    private HashMap<String,ProductDTO> bmsmProductMap;
    private boolean isRatingActionShow;
    private boolean isBackToTopFirst=false;
    private HashMap<Integer, String> markersMap;
    private String bmsmProductId;
    private boolean isCartScreenLoaded=false;
    private String eventPushedCategoryName = "";
    /**
     * Both nested maps use a String outer key and an insertion-ordered inner map keyed by Integer,
     * so the inner entries keep the order in which they were added.
     */
    private HashMap<String,LinkedHashMap<Integer,ExploreDTO>> exploreMap = new HashMap<>();
    private HashMap<String,LinkedHashMap<Integer,MarketingPopupDTO>> promotedMap = new HashMap<>();
    private boolean isScrollMenuEventNeedTobeTrigger;
    private boolean isFromPayPalProcessCompletePage;



    /**
     * Puts into whatever map is current, including one a caller passed to the other overload, so
     * that caller's map changes too. A second put for the same enum value replaces the earlier
     * address.
     */
    public void setAddressDTOHashMap(LocationAddressEnum locationAddressEnum,AddressDTO addressDTO) {
        addressDTOHashMap.put(locationAddressEnum,addressDTO);
    }

    /**
     * Replaces the map reference outright rather than copying entries. If this is passed null, a
     * later call to the per-key overload throws a NullPointerException.
     */
    public void setAddressDTOHashMap(HashMap<LocationAddressEnum, AddressDTO> addressDTOHashMap) {
        this.addressDTOHashMap = addressDTOHashMap;
    }

    private boolean giftPopupEnabled;
    /**
     * Zero until set, because long fields default to 0.
     */
    private long lastGiftShownTime;
    private String newUserText;
    private String favouriteItem;
    private boolean deeplinkRouting;
    private boolean feedbackPopupEnabled;
    private boolean trackingPopupEnable;

    /**
     * Field initialisers have already run here. Because orderUserDTO has none, the check always
     * passes, so construction always reads the stored user details. The bean factory and its
     * preference utility must exist before this object is built.
     */
    public SharedState() {
        if ( orderUserDTO == null ) {
            orderUserDTO = AppUtility.getBeanFactory().getSharePreferenceUtil().getUserDetails();
        }
    }


    /**
     * Every switch below follows this pattern: the config value is compared with "true" ignoring
     * case, so "TRUE" or "True" turn it on and values such as "1" or "yes" leave it off. The value
     * must be non-null, because equalsIgnoreCase is called on it directly.
     */
    public boolean checkoutCTAOld() {
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue( "checkoutCtaOld" ).equalsIgnoreCase( "true" );
    }

    /**
     * Read fresh on each call, so a config change takes effect the next time this is asked, with
     * no reset needed here.
     */
    public boolean isRefreshCall() {
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue( "menuCall" ).equalsIgnoreCase( "true" );
    }

    /**
     * Uses the "favouritesEnabled" key; a true result here reflects only the config value, not
     * whether likeList holds anything.
     */
    public boolean favEnabled() {
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue( "favouritesEnabled" ).equalsIgnoreCase( "true" );
    }

    /**
     * The name reads as a disable switch, so a true result turns the option off, which is the
     * reverse of the enable-style switches around it.
     */
    public boolean payzappDisable() {
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue( "payzapp" ).equalsIgnoreCase( "true" );
    }

    /**
     * Also a disable-style switch, keyed on "OrderPageRating" with that exact capitalisation as
     * the map key.
     */
    public boolean orderPageRatingDisable(){
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue("OrderPageRating").equalsIgnoreCase("true");
    }

    /**
     * Same comparison as the others, kept on one line; a true value means the coupon feature is
     * switched off.
     */
    public boolean paymentCouponDisable(){
        return ABActionHelper.getAbActionHelper().getConfigMapValue("paymentCouponDisable").equalsIgnoreCase("true");
    }

    /**
     * Keyed on the short config name "fcwe", so renaming that config entry silently makes this
     * return false, provided the lookup then yields a non-null value.
     */
    public boolean isFreshClubWidgetEnabled(){
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue("fcwe").equalsIgnoreCase("true");
    }


    public List<AdditionalProductDTO> getAdditionalProductDTO() {
        return additionalProductDTO;
    }

    public void setAdditionalProductDTO(List<AdditionalProductDTO> additionalProductDTO) {
        this.additionalProductDTO = additionalProductDTO;
    }

    public HashMap<LocationAddressEnum, AddressDTO> getAddressDTOHashMap() {
        return addressDTOHashMap;
    }

    public boolean isLocationPopUpShown() {
        return isLocationPopUpShown;
    }

    public void setLocationPopUpShown(boolean locationPopUpShown) {
        isLocationPopUpShown = locationPopUpShown;
    }

    /**
     * Returns the raw config string with no comparison, so callers get whatever the map holds for
     * "offerStrip", null included.
     */
    public String getOfferStripValue(){
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue("offerStrip");
    }


    /**
     * Keyed on "qse"; like the other switches, it is evaluated on every call rather than stored.
     */
    public boolean isQwikSilverEnabled(){
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue("qse").equalsIgnoreCase("true");
    }

    public boolean isMagnesCallEnableFromConfig() {
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue("magnesCallEnabled").equalsIgnoreCase("true");
    }

    public boolean isSearchProductEnabled() {
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue("searchEnabled").equalsIgnoreCase("true");
    }

    /**
     * Keyed on "gpayEnabled" even though the method name differs, so look up that key when
     * changing the config.
     */
    public boolean isTezEnableFromConfig() {
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue("gpayEnabled").equalsIgnoreCase("true");
    }

    public HashMap<Long,String> getCategoryIdToNameMap() {
        return categoryIdToNameMap;
    }

    public void setCategoryIdToNameMap(HashMap<Long,String> categoryNameHashMap) {
        this.categoryIdToNameMap = categoryNameHashMap;
    }

    public HashMap<Long,String> getFilterIdToName() {
        return filterIdToName;
    }

    /**
     * This setter and the next differ only in the capital F; both assign the same field, so either
     * call gives the same result.
     */
    public void setfilterIdToName(HashMap<Long,String> filterIdToName) {
        this.filterIdToName = filterIdToName;
    }

    public void setFilterIdToName(HashMap<Long,String> filterIdToName) {
        this.filterIdToName = filterIdToName;
    }

    public void setProductCategoryNameToIdMap(Map<String, Long> productCategoryNameToIdMap) {
        this.productCategoryNameToIdMap = productCategoryNameToIdMap;
    }

    public Map<String, Long> getProductCategoryNameToIdMap() {
        return productCategoryNameToIdMap;
    }

    public LinkedHashMap<String, ArrayList<ProductDTO>> getProductsMap() {
        return productsMap;
    }

    public void setProductsMap(LinkedHashMap<String, ArrayList<ProductDTO>> productsMap) {
        this.productsMap = productsMap;
    }


    public LocationAddressEnum getAddressEnum() {
        return addressEnum;
    }

    public void setAddressEnum(LocationAddressEnum addressEnum) {
        this.addressEnum = addressEnum;
    }


    public DeepLinkingDTO getDeepLinkingDTO() {
        return deepLinkingDTO;
    }

    public void setDeepLinkingDTO(DeepLinkingDTO deepLinkingDTO) {
        this.deepLinkingDTO = deepLinkingDTO;
    }

    /**
     * isPromoEnabled and isExploreEnabled each have two setters further down that write the same
     * field. The last call made wins, whichever of the two names it uses.
     */
    public boolean isPromoEnabled() {
        return isPromoEnabled;
    }

    public void setPromoEnabled(boolean promoEnabled) {
        isPromoEnabled = promoEnabled;
    }

    public boolean isExploreEnabled() {
        return isExploreEnabled;
    }

    public void setExploreEnabled(boolean exploreEnabled) {
        isExploreEnabled = exploreEnabled;
    }

    public void setIsPromoEnabled(boolean isPromoEnabled) {
        this.isPromoEnabled = isPromoEnabled;
    }

    public void setIsExploreEnabled(boolean isExploreEnabled) {
        this.isExploreEnabled = isExploreEnabled;
    }

    public Map<String, String> getDefaultMessageMap() {
        return defaultMessageMap;
    }

    public void setDefaultMessageMap(Map<String, String> defaultMessageMap) {
        this.defaultMessageMap = defaultMessageMap;
    }

    public boolean isShouldFetchCatalogue() {
        return shouldFetchCatalogue;
    }

    public void setShouldFetchCatalogue(boolean shouldFetchCatalogue) {
        this.shouldFetchCatalogue = shouldFetchCatalogue;
    }

    public boolean isPermissionDenied() {
        return permissionDenied;
    }

    public void setPermissionDenied(boolean permissionDenied) {
        this.permissionDenied = permissionDenied;
    }

    /**
     * Whenever MapUtils.isEmpty reports the current map as empty, a new LinkedHashMap is stored
     * before it is returned. Entries a caller adds to the returned map therefore persist here,
     * unlike with getSavedItemsMap.
     */
    public LinkedHashMap<PaymentGroup, PaymentMethods> getPaymentMethodsHashMap() {
        if(MapUtils.isEmpty(paymentMethodsHashMap)){
            paymentMethodsHashMap = new LinkedHashMap<>();
        }
        return paymentMethodsHashMap;
    }

    public void setPaymentMethodsHashMap(LinkedHashMap<PaymentGroup, PaymentMethods> paymentMethodsHashMap) {
        this.paymentMethodsHashMap = paymentMethodsHashMap;
    }

    public PropDto getPropDTO() {
        return propDTO;
    }

    public void setPropDTO(PropDto propDTO) {
        this.propDTO = propDTO;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Kept separate from orderTransId; setting one leaves the other unchanged.
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;

    }

    public DefaultAddressResponse getDefaultAddressResponse() {
        return defaultAddressResponse;
    }

    public void setDefaultAddressResponse( DefaultAddressResponse defaultAddressResponse ) {
        this.defaultAddressResponse = defaultAddressResponse;
    }

    /**
     * Reads a field declared just below, after its accessors; placing a field there has no effect
     * on its value.
     */
    public String getOrderTransId() {
        return orderTransId;
    }

    public void setOrderTransId( String orderTransId ) {
        this.orderTransId = orderTransId;
    }

    private String orderTransId;

    public boolean isServiceable() {
        return serviceable;
    }

    public void setServiceable(boolean serviceable) {
        this.serviceable = serviceable;
    }

    public JustPayInitiationResponse getPaymentOptionInfo() {
        return paymentOptionInfo;
    }

    public void setPaymentOptionInfo(JustPayInitiationResponse paymentOptionInfo) {
        this.paymentOptionInfo = paymentOptionInfo;
    }

    public ArrayList<FilterDTO> getFilterList() {
        return filterList;
    }

    public void setFilterList(ArrayList<FilterDTO> filterList) {
        this.filterList = filterList;
    }

    public WalletOption getAuthWallet() {
        return authWallet;
    }

    public void setAuthWallet(WalletOption authWallet) {
        this.authWallet = authWallet;
    }

    public String getPaypalUUID() {
        return paypalUUID;
    }

    public void setPaypalUUID(String paypalUUID) {
        this.paypalUUID = paypalUUID;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(String selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public boolean isShowCategoryAnim() {
        return showCategoryAnim;
    }

    public void setShowCategoryAnim(boolean showCategoryAnim) {
        this.showCategoryAnim = showCategoryAnim;
    }

    public ArrayList<OrderInfoDetailDTO> getCurrentOrders() {
        return currentOrders;
    }

    public void setCurrentOrders(ArrayList<OrderInfoDetailDTO> currentOrders) {
        this.currentOrders = currentOrders;
    }

    public ArrayList<OrderInfoDetailDTO> getPastOrders() {
        return pastOrders;
    }

    public void setPastOrders(ArrayList<OrderInfoDetailDTO> pastOrders) {
        this.pastOrders = pastOrders;
    }

    public LazyPayEligibilityResponseDTO getLazyPayEligibilityResponseDTO() {
        return lazyPayEligibilityResponseDTO;
    }

    public void setLazyPayEligibilityResponseDTO(LazyPayEligibilityResponseDTO lazyPayEligibilityResponseDTO) {
        this.lazyPayEligibilityResponseDTO = lazyPayEligibilityResponseDTO;
    }

    public String getSimplButtonText() {
        return simplButtonText;
    }

    public void setSimplButtonText(String simplButtonText) {
        this.simplButtonText = simplButtonText;
    }

    public boolean isSimplStatus() {
        return simplStatus;
    }

    public void setSimplStatus(boolean simplStatus) {
        this.simplStatus = simplStatus;
    }

    public boolean isFreebieToastShown() {
        return isFreebieToastShown;
    }

    public void setFreebieToastShown(boolean freebieToastShown) {
        isFreebieToastShown = freebieToastShown;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    /**
     * May return null if null was passed to the setter, so callers that unbox the result need a
     * non-null value.
     */
    public Boolean getWalletDeepLinkDisabled() {
        return walletDeepLinkDisabled;
    }

    public void setWalletDeepLinkDisabled(Boolean walletDeepLinkDisabled) {
        this.walletDeepLinkDisabled = walletDeepLinkDisabled;
    }

    public RatingResponseDTO getRatingResponseDTO() {
        return ratingResponseDTO;
    }

    public void setRatingResponseDTO(RatingResponseDTO ratingResponseDTO) {
        this.ratingResponseDTO = ratingResponseDTO;
    }

    /**
     * Returned by reference and null until setCategoryMap runs.
     */
    public HashMap<Long, Integer> getCategoryMap() {
        return categoryMap;
    }


    public HashMap<Long, FilterDTO> getFilterDTOHashMap() {
        return filterDTOHashMap;
    }

    public void setCategoryMap(HashMap<Long, Integer> categoryMap) {
        this.categoryMap = categoryMap;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRatingType() {
        return ratingType;
    }

    public void setRatingType(String ratingType) {
        this.ratingType = ratingType;
    }
    public CreateTicketResponse getCreateTicketResponse() {
        return createTicketResponse;
    }

    public void setCreateTicketResponse( CreateTicketResponse createTicketResponse ) {
        this.createTicketResponse = createTicketResponse;
    }

    public boolean isNewUserHeaderDismissed() {
        return isNewUserHeaderDismissed;
    }

    public void setNewUserHeaderDismissed(boolean newUserHeaderDismissed) {
        isNewUserHeaderDismissed = newUserHeaderDismissed;
    }

    public void setFilterDTOHashMap(HashMap<Long, FilterDTO> filterDTOHashMap) {
        this.filterDTOHashMap = filterDTOHashMap;
    }

    public Map<String, CategoryNameWithPositionDTO> getCategoryNameWithPositionDTOHashMap() {
        return categoryNameWithPositionDTOHashMap;
    }

    public void setCategoryNameWithPositionDTOHashMap(Map<String, CategoryNameWithPositionDTO> categoryNameWithPosMap) {
        this.categoryNameWithPositionDTOHashMap = categoryNameWithPosMap;
    }

    public SmartHashMap<String, Integer> getCategoryToPositionMap() {
        return categoryToPositionMap;
    }

    public void setCategoryToPositionMap(SmartHashMap<String, Integer> categoryToPositionMap) {
        this.categoryToPositionMap = categoryToPositionMap;
    }


    public WidgetDTO getPrimeWidgetDTO() {
        return primeWidgetDTO;
    }

    public void setPrimeWidgetDTO(WidgetDTO primeWidgetDTO) {
        this.primeWidgetDTO = primeWidgetDTO;
    }
    public boolean isClubHeaderDismissed() {
        return isClubHeaderDismissed;
    }

    public void setClubHeaderDismissed(boolean clubHeaderDismissed) {
        isClubHeaderDismissed = clubHeaderDismissed;
    }

    public String getFreshMoneySuccessMessage() {
        return freshMoneySuccessMessage;
    }

    public void setFreshMoneySuccessMessage(String freshMoneyMessage) {
        this.freshMoneySuccessMessage = freshMoneyMessage;
    }

    public String getFreshMoneyFailureMessage() {
        return freshMoneyFailureMessage;
    }

    public void setFreshMoneyFailureMessage(String freshMoneyFailureMessage) {
        this.freshMoneyFailureMessage = freshMoneyFailureMessage;
    }

    public boolean isMenuItemBmsmShown() {
        return isMenuItemBmsmShown;
    }

    public void setMenuItemBmsmShown(boolean menuItemBmsmShown) {
        isMenuItemBmsmShown = menuItemBmsmShown;
    }

    /**
     * The returned Date is the stored instance, so a caller that calls a mutating method on it
     * changes the recorded time for everyone.
     */
    public Date getLastLocationUpdate() {
        return lastLocationUpdate;
    }

    public void setLastLocationUpdate(Date lastLocationUpdate) {
        this.lastLocationUpdate = lastLocationUpdate;
    }

    public ArrayList<ProductDTO> getRecommendedList() {
        return recommendedList;
    }

    public void setRecommendedList(ArrayList<ProductDTO> recommendedList) {
        this.recommendedList = recommendedList;
    }

    public boolean isPreviousMethod() {
        return isPreviousMethod;
    }

    public void setPreviousMethod(boolean isPreviousMethod) {
        this.isPreviousMethod = isPreviousMethod;
    }

    public boolean isCODEnabled() {
        return CODEnabled;
    }

    public void setCODEnabled(boolean CODEnabled) {
        this.CODEnabled = CODEnabled;
    }

    public boolean isShowMarketingPopup() {
        return isShowMarketingPopup;
    }

    public void setShowMarketingPopup(boolean showMarketingPopup) {
        isShowMarketingPopup = showMarketingPopup;
    }

    public String getLastOrderId() {
        return lastOrderId;
    }

    public void setLastOrderId(String lastOrderId) {
        this.lastOrderId = lastOrderId;
    }

    public boolean isDisableBackPress() {
        return disableBackPress;
    }

    public void setDisableBackPress(boolean disableBackPress) {
        this.disableBackPress = disableBackPress;
    }

    /**
     * Returns the live map, so adding or removing entries changes the shared filter selection
     * without calling the setter.
     */
    public HashMap<Long,ArrayList<Long>> getFilterMap(){
        return filterMap;
    }

    public void setFilterMap(HashMap<Long,ArrayList<Long>> filterMap){
        this.filterMap=filterMap;
    }

    public HashMap<String,ArrayList<Long>> getMultiFilterMap(){
        return multiFilterMap;
    }

    public void setMultiFilterMap(HashMap<String,ArrayList<Long>> multiFilterMap){
        this.multiFilterMap=multiFilterMap;
    }

    public boolean isSavedFilter() {
        return savedFilter;
    }

    public void setSavedFilter(boolean savedFilter) {
        this.savedFilter = savedFilter;
    }

    public boolean isApplyFreshmoney() {
        return applyFreshmoney;
    }

    public void setApplyFreshmoney(boolean applyFreshmoney) {
        this.applyFreshmoney = applyFreshmoney;
    }

    public boolean isCashBackCouponAppliedOnCart() {
        return isCashBackCouponAppliedOnCart;
    }

    public void setCashBackCouponAppliedOnCart(boolean cashBackCouponAppliedOnCart) {
        isCashBackCouponAppliedOnCart = cashBackCouponAppliedOnCart;
    }

    public SavedCardDTO getSavedCardDTOBankOffer() {
        return savedCardDTOBankOffer;
    }

    public void setSavedCardDTOBankOffer(SavedCardDTO savedCardDTOBankOffer) {
        this.savedCardDTOBankOffer = savedCardDTOBankOffer;
    }

    /**
     * Returns the saved items, or a new empty map when none are stored.
     */
    public Map<String, CartItemDTO> getSavedItemsMap() {
        // The substitute map is created fresh and never stored, so anything put into it is
        // discarded. To persist items, call setSavedItemsMap with a populated map.
        return MapUtils.isNotEmpty(savedItemsMap) ? savedItemsMap : new HashMap<>();
    }

    public void setSavedItemsMap(Map<String, CartItemDTO> savedItemsMap) {
        this.savedItemsMap = savedItemsMap;
    }


    public WidgetDTO getNewUserWidgetDTO() {
        return newUserWidgetDTO;
    }

    public void setNewUserWidgetDTO(WidgetDTO newUserWidgetDTO) {
        this.newUserWidgetDTO = newUserWidgetDTO;
    }

    public boolean isComingFromFeedback() {
        return isComingFromFeedback;
    }

    public void setComingFromFeedback(boolean comingFromFeedback) {
        isComingFromFeedback = comingFromFeedback;
    }

    public boolean isRainEventTriggered() {
        return isRainEventTriggered;
    }

    public void setRainEventTriggered(boolean rainEventTriggered) {
        isRainEventTriggered = rainEventTriggered;
    }

    public boolean isRemoveTopLayerToMenu() {
        return removeTopLayerToMenu;
    }

    public void setRemoveTopLayerToMenu(boolean removeTopLayerToMenu) {
        this.removeTopLayerToMenu = removeTopLayerToMenu;
    }

    public HashMap<String, ProductDTO> getBmsmProductMap() {
        return bmsmProductMap;
    }

    public void setBmsmProductMap(HashMap<String, ProductDTO> bmsmProductMap) {
        this.bmsmProductMap = bmsmProductMap;
    }

    public boolean isRatingActionShow() {
        return isRatingActionShow;
    }

    public void setRatingActionShow(boolean ratingActionShow) {
        isRatingActionShow = ratingActionShow;
    }

    public boolean isBackToTopFirst() {
        return isBackToTopFirst;
    }

    public void setBackToTopFirst(boolean backToTopFirst) {
        isBackToTopFirst = backToTopFirst;
    }

    /**
     * A config-backed switch, independent of the isBackToTopFirst field above; this reads
     * "backToTopEnabled" each time.
     */
    public boolean isBackToTopConfigEnabled() {
        return ABActionHelper.getAbActionHelper()
                .getConfigMapValue("backToTopEnabled").equalsIgnoreCase("true");
    }

    public HashMap<Integer, String> getMarkersMap() {
        return markersMap;
    }

    public void setMarkersMap(HashMap<Integer, String> markersMap) {
        this.markersMap = markersMap;
    }

    public String getBmsmProductId() {
        return bmsmProductId;
    }

    public void setBmsmProductId(String bmsmProductId) {
        this.bmsmProductId = bmsmProductId;
    }

    public boolean isCartScreenLoaded() {
        return isCartScreenLoaded;
    }

    public void setCartScreenLoaded(boolean cartScreenLoaded) {
        isCartScreenLoaded = cartScreenLoaded;
    }

    public FulfillmentCenterDTO getFulfillmentCenterDTO() {
        return fulfillmentCenterDTO;
    }

    public void setFulfillmentCenterDTO(FulfillmentCenterDTO fulfillmentCenterDTO) {
        this.fulfillmentCenterDTO = fulfillmentCenterDTO;
    }

    public String getEventPushedCategoryName() {
        return eventPushedCategoryName;
    }

    public void setEventPushedCategoryName(String eventPushedCategoryName) {
        this.eventPushedCategoryName = eventPushedCategoryName;
    }

    public HashMap<String, LinkedHashMap<Integer, ExploreDTO>> getExploreMap() {
        return exploreMap;
    }

    public void setExploreMap(HashMap<String, LinkedHashMap<Integer, ExploreDTO>> exploreMap) {
        this.exploreMap = exploreMap;
    }

    public boolean isScrollMenuEventNeedTobeTrigger() {
        return isScrollMenuEventNeedTobeTrigger;
    }

    public void setScrollMenuEventNeedTobeTrigger(boolean isScrollMenuEventNeedTobeTrigger) {
        this.isScrollMenuEventNeedTobeTrigger = isScrollMenuEventNeedTobeTrigger;
    }

    public HashMap<String, LinkedHashMap<Integer, MarketingPopupDTO>> getPromotedMap() {
        return promotedMap;
    }

    public void setPromotedMap(HashMap<String, LinkedHashMap<Integer, MarketingPopupDTO>> promotedMap) {
        this.promotedMap = promotedMap;
    }

    public boolean isFromPayPalProcessCompletePage() {
        return isFromPayPalProcessCompletePage;
    }

    public void setFromPayPalProcessCompletePage(boolean fromPayPalProcessCompletePage) {
        isFromPayPalProcessCompletePage = fromPayPalProcessCompletePage;
    }

    public boolean isDeeplinkRouting() {
        return deeplinkRouting;
    }

    public void setDeeplinkRouting(boolean deeplinkRouting) {
        this.deeplinkRouting = deeplinkRouting;
    }

    public String getFavouriteItem() {
        return favouriteItem;
    }

    public void setFavouriteItem(String favouriteItem) {
        this.favouriteItem = favouriteItem;
    }

    public TimeSlot getUserSelectedTimeSlot() {
        return userSelectedTimeSlot;
    }

    public void setUserSelectedTimeSlot(TimeSlot userSelectedTimeSlot) {
        this.userSelectedTimeSlot = userSelectedTimeSlot;
    }

    /**
     * Loads from preferences only while the field is null. If the stored user info is also null,
     * the result is null, and the next call tries the load again.
     */
    public UserDTO getUserDTO() {
        if ( userDTO == null ) {
            userDTO = AppUtility.getBeanFactory().getSharePreferenceUtil().getUserInfo();
        }
        return userDTO;
    }

    /**
     * The order matters: the field is set first, then any list built up in likeList is sent, and
     * finally the user is written to preferences. The value is persisted even when it is null.
     */
    public void setUserDTO(UserDTO userDTO) {
        this.userDTO = userDTO;
        // Assumes that a non-null likeList also has a non-null product id list, since size() is
        // called on it directly. For example, a list with two ids gets sent, while an empty one is
        // skipped and kept.
        if(getLikeList()!=null && getLikeList().getProductIds().size()>0){
            // Both callbacks are empty, so the result of addFavourites has no effect on this
            // object, whether it succeeds or fails.
            AppUtility.getBeanFactory().getUserManager().addFavourites( getLikeList(), new CallBack() {
                @Override
                public void onSuccess( Object response ) {

                }

                @Override
                public void onFailure( AuthenticationRestError error ) {

                }
            });
            // Cleared right after the request starts, without waiting for the callback, so the
            // same ids are not sent again on a later setUserDTO.
            setLikeList(null);
        }
        // Persists this.userDTO, the value just assigned, so a later getUserDTO on a fresh
        // instance can load it again.
        AppUtility.getBeanFactory().getSharePreferenceUtil().setUserInfo(this.userDTO);
    }

    public long getLastGiftShownTime() {
        return lastGiftShownTime;
    }

    public void setLastGiftShownTime(long lastGiftShownTime) {
        this.lastGiftShownTime = lastGiftShownTime;
    }

    public boolean isGiftPopupEnabled() {
        return giftPopupEnabled;
    }

    public void setGiftPopupEnabled(boolean giftPopupEnabled) {
        this.giftPopupEnabled = giftPopupEnabled;
    }

    public boolean isRateOnPlayStoreEnabled() {
        return rateOnPlayStoreEnabled;
    }

    public void setRateOnPlayStoreEnabled(boolean rateOnPlayStoreEnabled) {
        this.rateOnPlayStoreEnabled = rateOnPlayStoreEnabled;
    }

    public boolean isRatedFiveOrder() {
        return ratedFiveOrder;
    }

    public void setRatedFiveOrder(boolean ratedFiveOrder) {
        this.ratedFiveOrder = ratedFiveOrder;
    }

    public boolean isTrackingPopupEnable() {
        return trackingPopupEnable;
    }

    public void setTrackingPopupEnable(boolean trackingPopupEnable) {
        this.trackingPopupEnable = trackingPopupEnable;
    }

    public String getNewUserText() {
        return newUserText;
    }

    public void setNewUserText(String newUserText) {
        this.newUserText = newUserText;
    }

    public boolean isFeedbackPopupEnabled() {
        return feedbackPopupEnabled;
    }

    public void setFeedbackPopupEnabled(boolean feedbackPopupEnabled) {
        this.feedbackPopupEnabled = feedbackPopupEnabled;
    }

    /**
     * Both flags are declared after their accessors and default to false until their setters run.
     */
    private boolean rateOnPlayStoreEnabled;
    private boolean ratedFiveOrder;
    /**
     * The amount the payment screen shows as the total to pay, taken from the validated cart's
     * payable amount. Null until a screen sets it.
     */
    private BigDecimal grandTotal;
    /**
     * Set when the server's cart was made on an older menu version; cleared once the user is told
     * and the menu refreshes.
     */
    private boolean cartVersionChange;

    public FavouritesRequestDTO getLikeList() {
        return likeList;
    }

    public void setLikeList(FavouritesRequestDTO likeList) {
        this.likeList = likeList;
    }

    public WalletOption getPaytmPostPaidWalletOption() {
        return paytmPostPaidWalletOption;
    }

    public void setPaytmPostPaidWalletOption(WalletOption paytmPostPaidWalletOption) {
        this.paytmPostPaidWalletOption = paytmPostPaidWalletOption;
    }

    /**
     * Uses the same lazy rule as the constructor, so a null set here is replaced by the stored
     * details on the next read.
     */
    public OrderUserDTO getOrderUserDTO() {
        if ( orderUserDTO == null ) {
            orderUserDTO = AppUtility.getBeanFactory().getSharePreferenceUtil().getUserDetails();

        }
        return orderUserDTO;
    }

    public String getOtpPhoneNumber() {
        return otpPhoneNumber;
    }

    public void setOtpPhoneNumber(String otpPhoneNumber) {
        this.otpPhoneNumber = otpPhoneNumber;
    }

    /**
     * Updates both memory and preferences in one call, so isUserHaveAddress, which reads
     * preferences directly, sees the new details at once.
     */
    public void setOrderUserDTO(OrderUserDTO orderUserDTO) {
        this.orderUserDTO = orderUserDTO;
        // Writes the parameter itself; passing null stores null in preferences as well as in the
        // field.
        AppUtility.getBeanFactory().getSharePreferenceUtil().setUserDetails( orderUserDTO );
    }


    public ValidateCartResponse getValidateCartResponse() {
        return validateCartResponse;
    }

    public void setValidateCartResponse( ValidateCartResponse validateCartResponse ) {
        this.validateCartResponse = validateCartResponse;
    }

    /**
     * Reads the stored user details from preferences instead of the orderUserDTO field, and
     * returns false when the bean factory or its preference utility is missing.
     */
    public boolean isUserHaveAddress () {
        if ( AppUtility.getBeanFactory() != null && AppUtility.getBeanFactory().getSharePreferenceUtil() != null ) {
            OrderUserDTO userDTO = AppUtility.getBeanFactory().getSharePreferenceUtil().getUserDetails();
            // Any of three conditions gives false: no stored details, a null address list, or an
            // empty address list. For example, a stored user with one address returns true, and a
            // user with zero addresses returns false.
            if ( userDTO == null || userDTO.getUserAddresses() == null || userDTO.getUserAddresses().size() <= 0 ) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returned by reference. BigDecimal is immutable, so callers cannot change the stored amount
     * through the returned value.
     */
    public BigDecimal getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(BigDecimal grandTotal) {
        this.grandTotal = grandTotal;
    }

    public void setCartVersionChange(boolean cartVersionChange) {
        this.cartVersionChange = cartVersionChange;
    }

}
