/*
 * Sends the app's analytics events. Each trigger method builds a property map from its arguments
 * and from the app's shared state, such as the fulfillment center, order user, new-user widget and
 * attribution data. It then hands the map to cleverTapPushEvent, which adds the common keys and
 * pushes to CleverTap while swallowing any failure. A few catalogue and payment events also copy
 * the finished map into a Google Analytics event through googleEvent, and some send a parallel
 * Bundle as a Facebook app event in production builds. paymentCleverEvent routes a payment result
 * to the wallet, charged or failed events, then clears the shared attribution data that
 * getPropData attaches.
 */
package com.welnedor.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsLogger;
import com.welnedor.FMApplication;
import com.welnedor.data.models.request.FeedbackApiRequest;
import com.welnedor.data.models.response.PropDto;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.domain.model.AddOnCartDTO;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.OrderPaymentDetailsDTO;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.UserDTO;
import com.welnedor.domain.model.WalletMessage;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing is kept per instance. Every method reads what it needs from its arguments, AppUtility's
 * shared state and shared preferences at call time. Two calls with the same arguments can
 * therefore send different properties if that shared state changed in between.
 */
public class CleverEventPushUtility {

    /**
     * Holds the single instance that getCleverEventPushUtility creates lazily. It stays null until
     * the first call.
     */
    public static CleverEventPushUtility cleverEventPushUtility;

    /**
     * The method is synchronized on the class, so concurrent first calls still create only one
     * instance, and later calls return that same object. The static methods cleverTapPushEvent and
     * triggerPaymentOfferCleverTap can be called without it.
     */
    public static synchronized CleverEventPushUtility getCleverEventPushUtility() {

        if (cleverEventPushUtility == null) {
            cleverEventPushUtility = new CleverEventPushUtility();
        }

        return cleverEventPushUtility;
    }

    /**
     * Every event in this class ends here. The three common keys are written into the caller's own
     * map before the push, so any code that reads the map afterwards, such as the Google copies,
     * sees Experiment_id, app_version and fm_channel too. A caller key with one of those names is
     * overwritten. Any exception is swallowed, including a null map or context or a failure while
     * reading the experiment id or version, and the event is then dropped without logging.
     */
    public static void cleverTapPushEvent(Context context, String eventName, HashMap<String, Object> properties) {
        try {

            properties.put("Experiment_id", AppUtility.getBeanFactory().getSharePreferenceUtil().getExperimentId());
            // app_version is whatever AppUtility.versionWithThreePoints returns for the app
            // version, converted with intValue before it is stored.
            properties.put("app_version", AppUtility.versionWithThreePoints(AppUtility.getAppVersion()).intValue());
            properties.put("fm_channel", "ANDROID");
            // The instance is looked up from the application context, so the lookup does not
            // depend on which Activity or Service the caller passed.
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context.getApplicationContext());
            cleverTap.pushEvent(eventName, properties);
        } catch (Exception e) {
        }
    }

    /**
     * Logs the user in on CleverTap with a profile whose Identity and Email both carry the email,
     * and opts the profile into push messages. It then registers the stored Firebase token for
     * push. If onUserLogin throws, the token step is skipped and nothing is reported. Both shown
     * callers pass empty strings for unknown fields, so the profile receives empty values rather
     * than missing ones.
     */
    public void cleverTapUpdateProfile(Context context, String firstName, String email, String phoneNumber) {
        try {
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context.getApplicationContext());

            HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
            profileUpdate.put("Name", firstName);
            profileUpdate.put("Identity", email);
            profileUpdate.put("Email", email);
            profileUpdate.put("Phone", phoneNumber);
            profileUpdate.put("MSG-push", true);
            cleverTap.onUserLogin(profileUpdate);

            // The token is read through a new SharePreferenceUtil rather than the bean factory's
            // instance. It is registered only when it is not blank and is not the literal text
            // empty in any letter case.
            String firebaseToken = new SharePreferenceUtil().getFireBaseToken();
            if (StringUtils.isNotBlank(firebaseToken) && !firebaseToken.equalsIgnoreCase("empty"))
                // Anything thrown here falls through to the outer catch and is ignored.
                CleverTapAPI.getDefaultInstance(context).pushFcmRegistrationId(firebaseToken, true);

        } catch (Exception e) {
        }
    }

    /**
     * Reports a login or sign-up attempt under the event name passed as source. Email, phone and
     * first name come from the orderUserDTO argument and fall back to empty strings when it or a
     * field is null. Club eligible is read from the shared state's order user, not from the
     * argument. Only a status equal to Success, ignoring case, also updates the CleverTap profile,
     * and that update runs after the event has been pushed.
     */
    public void triggerUserIdentifiedCleverTap(Activity activity, String source, String userIdentity, String action, String status, String reason, String googleId, String sourceScreen,
                                               OrderUserDTO orderUserDTO) {

        String email = "";
        String phoneNumber = "";
        String userName = "";
        if (orderUserDTO != null) {
            if (orderUserDTO.getEmail() != null) {
                email = orderUserDTO.getEmail();
            }
            if (orderUserDTO.getMobileNumber() != null) {
                phoneNumber = orderUserDTO.getMobileNumber();
            }
            if (orderUserDTO.getFirstName() != null) {
                userName = orderUserDTO.getFirstName();
            }
        }

        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Mode", action);
        properties.put("Status", status);
        // Error, Source Screen and GoogleId are left out when blank. Email and PhoneNumber are
        // always present, possibly as empty strings.
        if (StringUtils.isNotBlank(reason))
            properties.put("Error", reason);
        properties.put("Email", email);

        if (StringUtils.isNotBlank(sourceScreen)) {
            properties.put("Source Screen", sourceScreen);
        }
        properties.put("PhoneNumber", phoneNumber);

        if (StringUtils.isNotBlank(googleId))
            properties.put("GoogleId", googleId);
        properties.put("Type", userIdentity);

        OrderUserDTO orderUser = AppUtility.getSharedState().getOrderUserDTO();

        // Club eligible carries the order user's prime status exactly as returned. The text
        // not_eligible is used only when shared state has no order user.
        if (orderUser != null) {
            properties.put("Club eligible", orderUser.getPrimeStatus());
        } else {
            properties.put("Club eligible", "not_eligible");
        }

        // NUP eligible is true whenever a new-user widget object is present in shared state; its
        // contents are not inspected.
        if (AppUtility.getSharedState().getNewUserWidgetDTO() != null) {
            properties.put("NUP eligible", true);
        } else {
            properties.put("NUP eligible", false);
        }

        cleverTapPushEvent(activity, source, properties);
        if (StringUtils.isNotBlank(status) && status.equalsIgnoreCase("Success")) {
            cleverTapUpdateProfile(activity, userName, email, phoneNumber);
        }
    }

    /**
     * Reports a successful catalogue load. The properties go to CleverTap first and are then
     * copied as text into a Google Analytics event in category Catalogue Event, whose action and
     * label are both the source.
     */
    public void triggerMenuListAvailableCleverTap(Activity activity, String source, String version) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        Bundle bundle = new Bundle();
        String kitchenName = "NA";
        String kitchenId = "NA";

        // Kitchen name and id are used only when the fulfillment center and both its name and id
        // are non-null. Otherwise both stay NA, so the pair is never half filled.
        if (AppUtility.getSharedState() != null && AppUtility.getSharedState().getFulfillmentCenterDTO() != null && AppUtility.getSharedState().getFulfillmentCenterDTO().getName() != null && AppUtility.getSharedState().getFulfillmentCenterDTO().getId() != null) {
            kitchenName = AppUtility.getSharedState().getFulfillmentCenterDTO().getName();
            kitchenId = String.valueOf(AppUtility.getSharedState().getFulfillmentCenterDTO().getId());
        }
        properties.put("fc_name", kitchenName);
        properties.put("fc_id", kitchenId);
        bundle.putString("fc_name", kitchenName);
        bundle.putString("fc_id", kitchenId);
        if (StringUtils.isNotBlank(version)) {
            properties.put("menu_version", version);
            bundle.putString("menu_version", version);
        }

        if (AppUtility.getSharedState().getNewUserWidgetDTO() != null) {
            properties.put("NUP eligible", true);
            bundle.putBoolean("NUP eligible", true);
        } else {
            properties.put("NUP eligible", false);
            bundle.putBoolean("NUP eligible", false);
        }

        OrderUserDTO orderUser = AppUtility.getSharedState().getOrderUserDTO();

        if (orderUser != null) {
            properties.put("Club eligible", orderUser.getPrimeStatus());
            bundle.putString("Club eligible", orderUser.getPrimeStatus());
        } else {
            properties.put("Club eligible", "not_eligible");
            bundle.putString("Club eligible", "not_eligible");
        }

        // Coordinates come from the address of the last catalogue fetch. With no such address the
        // lat and long keys are absent. With an address but a blank coordinate, that key is sent
        // as NA.
        AddressDTO addressDTO = CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress();
        if (addressDTO != null) {

            String lat = addressDTO.getLat();
            if (StringUtils.isNotBlank(lat)) {
                properties.put("lat", lat);
                bundle.putString("lat", lat);
            } else {
                properties.put("lat", "NA");
                bundle.putString("lat", "NA");
            }
            String lon = addressDTO.getLon();
            if (StringUtils.isNotBlank(lon)) {
                properties.put("long", lon);
                bundle.putString("long", lon);
            } else {
                properties.put("long", "NA");
                bundle.putString("long", "NA");
            }
        }

        // The key is sent literally as {logged in, leading brace included. The same spelling is
        // used in triggerMenuListUnAvailableCleverTap.
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            properties.put("{logged in", true);
            bundle.putBoolean("{logged in", true);
        } else {
            properties.put("{logged in", false);
            bundle.putBoolean("{logged in", false);
        }

        cleverTapPushEvent(activity, source, properties);
        if (ApiConstants.production) {
        }
        // The copy is built after cleverTapPushEvent has added its common keys, so the Google
        // event carries Experiment_id, app_version and fm_channel as text as well.
        Map<String, String> googleProperties = new HashMap<String, String>();
        for (Object key : properties.keySet()) {
            googleProperties.put(key.toString(), properties.get(key).toString());
        }

        googleEvent("Catalogue Event", source, source, googleProperties);
    }

    /**
     * Reports a failed catalogue load. For the reason Stocked out, in any letter case, the
     * reported address is the last fetched catalogue address and the kitchen keys are added. For
     * any other reason, including null, the non-serviceable catalogue address is used and no
     * kitchen keys are sent.
     */
    public void triggerMenuListUnAvailableCleverTap(Activity activity, String source, String reason, String version) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        Bundle bundle = new Bundle();

        properties.put("Status", "Failed");
        // The reason is stored even when it is null. The Google copy below sends a null value as
        // the text "null".
        properties.put("Reason", reason);
        bundle.putString("Status", "Failed");
        bundle.putString("Reason", reason);

        if (StringUtils.isNotBlank(version)) {
            properties.put("menu_version", version);
            bundle.putString("menu_version", version);
        }

        AddressDTO addressDTO;
        if (StringUtils.isNotBlank(reason) && reason.equalsIgnoreCase("Stocked out")) {
            addressDTO = CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress();
            String kitchenName = "NA";
            String kitchenId = "NA";
            if (AppUtility.getSharedState() != null && AppUtility.getSharedState().getFulfillmentCenterDTO() != null && AppUtility.getSharedState().getFulfillmentCenterDTO().getName() != null && AppUtility.getSharedState().getFulfillmentCenterDTO().getId() != null) {
                kitchenName = AppUtility.getSharedState().getFulfillmentCenterDTO().getName();
                kitchenId = String.valueOf(AppUtility.getSharedState().getFulfillmentCenterDTO().getId());
            }
            properties.put("fc_name", kitchenName);
            bundle.putString("fc_name", kitchenName);

            bundle.putString("fc_id", kitchenId);
            properties.put("fc_id", kitchenId);
        } else {
            addressDTO = CatalogueFetchAction.getCatalogueFetchAction().getNonServicableCatalogAddress();
        }

        // With no address in the chosen slot, lat, long and the address lines are all absent
        // rather than NA.
        if (addressDTO != null) {
            String lat = addressDTO.getLat();
            if (StringUtils.isNotBlank(lat)) {
                properties.put("lat", lat);
                bundle.putString("lat", lat);
            } else {
                properties.put("lat", "NA");
                bundle.putString("lat", "NA");
            }
            String lon = addressDTO.getLon();
            if (StringUtils.isNotBlank(lon)) {
                properties.put("long", lon);
                bundle.putString("long", lon);
            } else {
                properties.put("long", "NA");
                bundle.putString("long", "NA");
            }

            // Address lines are resolved from the address through AppUtility. If that lookup
            // throws or returns null, the lat and long keys already added stay and only the
            // address lines are missing. Each line is added only when it is not blank.
            try {
                AddressDTO addressLine = AppUtility.getAddressLineForNonServiceableLocation(activity, addressDTO);
                if (StringUtils.isNotBlank(addressLine.getAddressLine1())) {
                    properties.put("addressline1", addressLine.getAddressLine1());
                    bundle.putString("addressline1", addressLine.getAddressLine1());
                }
                if (StringUtils.isNotBlank(addressLine.getAddressLine2())) {
                    properties.put("addressline2", addressLine.getAddressLine2());
                    bundle.putString("addressline2", addressLine.getAddressLine2());
                }
            } catch (Exception e) {
            }


        }

        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            properties.put("{logged in", true);
            bundle.putBoolean("{logged in", true);
        } else {
            properties.put("{logged in", false);
            bundle.putBoolean("{logged in", false);
        }

        cleverTapPushEvent(activity, source, properties);
        // The Facebook event reuses the bundle that mirrors the CleverTap keys, but without the
        // common keys, which only the map receives. It is sent only when ApiConstants.production
        // is true, while CleverTap and Google always get the event.
        if (ApiConstants.production) {
            AppEventsLogger logger = AppEventsLogger.newLogger(activity);
            logger.logEvent(source, bundle);
        }

        Map<String, String> googleProperties = new HashMap<String, String>();
        for (Object key : properties.keySet()) {
            googleProperties.put(key.toString(), String.valueOf(properties.get(key)));
        }

        googleEvent("Catalogue Event", source, source, googleProperties);
    }

    /**
     * Sends state as type, mode and price unchanged, so a null price is pushed as a null amount.
     */
    public void triggerNativePaymentOnTransition(Context context, String source, String state, String mode, Long price) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("type", state);
        properties.put("mode", mode);
        properties.put("amount", price);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Reports an action on a product under the event name source. Product keys appear only when
     * productDTO is non-null. Kitchen, scroll depth and section keys always appear. Attribution
     * keys are added only for the Product added event. After the push the whole map is copied to a
     * Google Analytics Catalogue Event.
     */
    public void triggerOnProductUserEvent(Activity activity, String source, ProductDTO productDTO,
                                          String prefix, String scrollDepth, String section, boolean additionState) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        Bundle bundle = new Bundle();

        if (productDTO != null) {
            if (productDTO.getId() != null) {
                properties.put("Id", productDTO.getId());
                // The bundle gets id and cost as strings built by concatenation, while the
                // CleverTap map keeps the original objects.
                bundle.putString("Id", "" + productDTO.getId());
            }
            if (StringUtils.isNotBlank(productDTO.getSubTitle())) {
                properties.put("Title", productDTO.getSubTitle());
                bundle.putString("Title", productDTO.getSubTitle());
            }
            if (productDTO.getPrice() != null) {
                properties.put("Cost", productDTO.getPrice());
                bundle.putString("Cost", "" + productDTO.getPrice());
            }

            // Type is put from prefix even when prefix is null, as long as the product itself is
            // present.
            properties.put("Type", prefix);
            bundle.putString("Type", prefix);

            // The category is reduced to one label by categoryName, and only when the product has
            // a category list.
            if (productDTO.getCategoryList() != null) {
                properties.put("Category", categoryName(productDTO));
                bundle.putString("Category", categoryName(productDTO));
            }

            if (productDTO.getCuisineDTO() != null && StringUtils.isNotBlank(productDTO.getCuisineDTO().getName())) {
                properties.put("Cuisine", productDTO.getCuisineDTO().getName());
                bundle.putString("Cuisine", productDTO.getCuisineDTO().getName());
            }

            if (StringUtils.isNotBlank(productDTO.getCategoryName())) {
                properties.put("collection_name", productDTO.getCategoryName());
                bundle.putString("collection_name", productDTO.getCategoryName());
            }
            // The buy-more-save-more discount is reported only when its intValue is above zero,
            // and only to the CleverTap map, not to the bundle.
            if (productDTO.getBmsmDiscount() != null && productDTO.getBmsmDiscount().intValue() > 0) {
                properties.put("BMSM discount:", productDTO.getBmsmDiscount());
            }
            // Bought and Hot selling are true when the corresponding object is present at all; its
            // contents are not inspected.
            if (productDTO.getPreviousPurchaseHistory() != null) {
                properties.put("Bought:", true);
                bundle.putBoolean("Bought:", true);
            } else {
                properties.put("Bought:", false);
                bundle.putBoolean("Bought:", false);
            }

            if (productDTO.getHotSelling() != null) {
                properties.put("Hot selling:", true);
                bundle.putBoolean("Hot selling:", true);
            } else {
                properties.put("Hot selling:", false);
                bundle.putBoolean("Hot selling:", false);
            }

            List<AddOnCartDTO> addons = productDTO.getAddons();
            // Addon subtitles are joined with commas; for example, addons titled A and B give A,B.
            // With no addons, customisation_items is absent and customisation added is false.
            if (CollectionUtils.isNotEmpty(addons)) {
                properties.put("customisation added", true);
                List<String> cotaList = new ArrayList<String>();
                for (AddOnCartDTO addOn : addons) {
                    cotaList.add(addOn.getSubTitle());
                }
                properties.put("customisation_items", StringUtils.join(cotaList, ","));
                bundle.putString("customisation_items", StringUtils.join(cotaList, ","));
            } else {
                bundle.putBoolean("customisation added", false);
                properties.put("customisation added", false);
            }
            // isMinimised is added only together with the other product keys, so it is missing
            // when productDTO is null.
            properties.put("isMinimised", additionState);
        }

        String kitchenName = "NA";
        String kitchenId = "NA";

        if (AppUtility.getSharedState() != null && AppUtility.getSharedState().getFulfillmentCenterDTO() != null && AppUtility.getSharedState().getFulfillmentCenterDTO().getName() != null && AppUtility.getSharedState().getFulfillmentCenterDTO().getId() != null) {
            kitchenName = AppUtility.getSharedState().getFulfillmentCenterDTO().getName();
            kitchenId = String.valueOf(AppUtility.getSharedState().getFulfillmentCenterDTO().getId());
        }
        properties.put("fc_name", kitchenName);
        properties.put("fc_id", kitchenId);
        // scrollDepth and section are stored even when null. The Google copy below sends a null
        // value as the text "null".
        properties.put("Scroll Depth", scrollDepth);
        properties.put("Source", section);

        bundle.putString("fc_name", kitchenName);
        bundle.putString("fc_id", kitchenId);
        bundle.putString("Scroll Depth", scrollDepth);
        bundle.putString("Source", section);

        // source must be non-null here, because equalsIgnoreCase is called on it. Attribution data
        // from the shared PropDto is attached only for the event name Product added, ignoring
        // case.
        if (source.equalsIgnoreCase("Product added")) {
            getPropData(properties);
        }

        cleverTapPushEvent(activity, source, properties);
        if (ApiConstants.production) {
        }

        Map<String, String> googleProperties = new HashMap<String, String>();
        for (Object key : properties.keySet()) {
            googleProperties.put(key.toString(), String.valueOf(properties.get(key)));
        }

        googleEvent("Catalogue Event", source, source, googleProperties);
    }

    /**
     * Copies each non-blank attribution field of the shared PropDto into the map under agency,
     * campaign, mediaSource and deeplinkUrl, adding nothing when no PropDto is stored.
     * paymentCleverEvent clears that PropDto after every payment result, so later calls add
     * nothing until it is set again.
     */
    private void getPropData(HashMap<String, Object> properties) {
        PropDto propDto = AppUtility.getSharedState().getPropDTO();
        if (propDto != null) {
            if (StringUtils.isNotBlank(propDto.getAgency()))
                properties.put("agency", propDto.getAgency());
            if (StringUtils.isNotBlank(propDto.getCampaign()))
                properties.put("campaign", propDto.getCampaign());
            if (StringUtils.isNotBlank(propDto.getMediaSource()))
                properties.put("mediaSource", propDto.getMediaSource());
            if (StringUtils.isNotBlank(propDto.getDeeplinkUrl()))
                properties.put("deeplinkUrl", propDto.getDeeplinkUrl());
        }
    }

    /**
     * Freebie variant of the product event. Only title, the kitchen keys and section are sent, and
     * there is no Google or Facebook copy.
     */
    public void triggerOnProductUserEventFreebie(Activity activity, String source, String title, String section) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Title", title);

        String kitchenName = "NA";
        String kitchenId = "NA";

        if (AppUtility.getSharedState() != null && AppUtility.getSharedState().getFulfillmentCenterDTO() != null && AppUtility.getSharedState().getFulfillmentCenterDTO().getName() != null && AppUtility.getSharedState().getFulfillmentCenterDTO().getId() != null) {
            kitchenName = AppUtility.getSharedState().getFulfillmentCenterDTO().getName();
            kitchenId = String.valueOf(AppUtility.getSharedState().getFulfillmentCenterDTO().getId());
        }
        properties.put("fc_name", kitchenName);
        properties.put("fc_id", kitchenId);
        properties.put("Source", section);

        cleverTapPushEvent(activity, source, properties);
    }

    /**
     * Category and Source are sent as given, even when null.
     */
    public void triggerMenuCategoryChangedCleverTap(Activity activity, String source, String category, String section) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Category", category);
        properties.put("Source", section);
        cleverTapPushEvent(activity, source, properties);
    }

    /**
     * pos_index is sent as the position text given. Cost, Title and Category are added only for
     * the fields that are non-null.
     */
    public void triggerMenuInfoActionCleverTap(Activity activity, String source, ProductDTO productDTO, String position) {
        HashMap<String, Object> properties = new HashMap<String, Object>();

        if (productDTO != null) {
            if (productDTO.getPrice() != null) {
                properties.put("Cost", productDTO.getPrice());
            }
            if (productDTO.getSubTitle() != null) {
                properties.put("Title", productDTO.getSubTitle());
            }
            if (productDTO.getCategoryList() != null) {
                properties.put("Category", categoryName(productDTO));
            }
        }
        properties.put("pos_index", position);
        cleverTapPushEvent(activity, source, properties);
    }

    /**
     * Each key of selectedMap becomes a property listing the names of its selected ids, looked up
     * in the shared filterIdToName map. Ids without a name are skipped, and every name is followed
     * by a comma. So ids 3 and 7 named A and B give A,B, with a trailing comma, and a group with
     * no known ids gives an empty string.
     */
    public void triggerFilterEvent(Context context, String source, HashMap<String, ArrayList<Long>> selectedMap) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        String filterName;
        for (String key : selectedMap.keySet()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Long id : selectedMap.get(key)) {
                if (AppUtility.getSharedState().getFilterIdToName().containsKey(id)) {
                    filterName = AppUtility.getSharedState().getFilterIdToName().get(id);
                    stringBuilder.append(filterName);
                    stringBuilder.append(",");
                }
            }
            properties.put(key, stringBuilder.toString());
        }

        // saved is the shared state's saved-filter flag at call time, not anything derived from
        // selectedMap.
        properties.put("saved", AppUtility.getSharedState().isSavedFilter());
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * The screen name and phone number are sent as given, even when null.
     */
    public void triggerMobileVerificationCleverTap(Context context, String source, String screenName, String phoneNo) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Source screen", screenName);
        properties.put("Mobile number", phoneNo);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Time taken is 60 minus the integer read from time. With a colon, only the part after the
     * first colon is parsed, so 00:45 gives 60 - 45 = 15. Without one the whole text is parsed, so
     * 45 also gives 15. The parsed part must be an integer, since Integer.parseInt throws
     * NumberFormatException otherwise. A blank or null time is sent unchanged.
     */
    public void triggerMobileVerifiedCleverTap(Context context, String source, String mode, String phoneNo, String time, String status) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Mode", mode);
        properties.put("Mobile number", phoneNo);
        if (StringUtils.isNotBlank(time)) {
            int value = 0;
            if (time.contains(":")) {
                String[] values = time.split(":");
                value = 60 - Integer.parseInt(values[1]);
            } else {
                value = 60 - Integer.parseInt(time);
            }
            time = String.valueOf(value);
        }
        properties.put("Time taken", time);
        properties.put("status", status);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * action is always sent, and msg is added under error only when it is not blank.
     */
    public void triggerLazyPayEvent(Context context, String source, String action, String msg) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("action", action);
        if (StringUtils.isNotBlank(msg)) {
            properties.put("error", msg);
        }
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Status and Type are always sent, and Locality only when it is not blank.
     */
    public void triggerLocationChangedCleverTap(Activity activity, String source, String status, String type, String locality) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Status", status);
        properties.put("Type", type);
        if (StringUtils.isNotBlank(locality)) {
            properties.put("Locality", locality);
        }
        cleverTapPushEvent(activity, source, properties);
    }

    /**
     * Locality prefers the locality object's name. It falls back to the second address line only
     * when that name is missing and the line is not blank. Label, latitude and longitude are each
     * added only when non-null.
     */
    public void triggerAddressActionCleverTap(Context context, String source, AddressDTO addressDTO, String screenName, String action, String msg) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        if (addressDTO != null) {
            if (addressDTO.getLocality() != null && addressDTO.getLocality().getName() != null) {
                properties.put("Locality", addressDTO.getLocality().getName());
            } else if (StringUtils.isNotBlank(addressDTO.getAddressLine2())) {
                properties.put("Locality", addressDTO.getAddressLine2());
            }
            if (addressDTO.getLabel() != null) {
                properties.put("Label", addressDTO.getLabel());
            }

            if (addressDTO.getLat() != null) {
                properties.put("latitude", addressDTO.getLat());
            }

            if (addressDTO.getLon() != null) {
                properties.put("longitude", addressDTO.getLon());
            }

        }
        // Source Screen and Action are sent even when null, while Reason is added only for a
        // non-blank msg.
        properties.put("Source Screen", screenName);
        properties.put("Action", action);
        if (StringUtils.isNotBlank(msg)) {
            properties.put("Reason", msg);
        }
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Club eligible is added only for a logged-in user. A logged-out app open sends just the
     * common keys that cleverTapPushEvent adds.
     */
    public void triggerAppOpenedCleverTap(Activity activity, String source) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
            if (orderUserDTO != null) {
                properties.put("Club eligible", orderUserDTO.getPrimeStatus());
            } else {
                properties.put("Club eligible", "not_eligible");
            }
        }

        cleverTapPushEvent(activity, source, properties);
    }

    /**
     * triggerRateApp, triggerPaymentFailureEvent, triggerCards, triggerWentToEvent and the
     * three-argument triggerClickedEvent each send a single action key. The event name passed as
     * source is what tells them apart.
     */
    public void triggerRateApp(Context context, String source, String action) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("action", action);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Both action and permission are sent as given, even when null.
     */
    public void triggerCallRiderEvent(Context context, String source, String action, String permission) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("action", action);
        properties.put("permission", permission);
        cleverTapPushEvent(context, source, properties);
    }

    public void triggerPaymentFailureEvent(Context context, String source, String action) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("action", action);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Reports the tap on checkout; cartDTO must be non-null. The map actually pushed is the one
     * returned by AppHelper's additionValue, given these properties and this cart.
     */
    public void triggerCheckoutClickedCleverTap(Context context, String source, CartDTO cartDTO) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        // Kitchen falls back to NA when there is no fulfillment center or it has no name; the
        // center id is not sent here.
        properties.put("Kitchen", AppUtility.getSharedState().getFulfillmentCenterDTO() != null && AppUtility.getSharedState().getFulfillmentCenterDTO().getName() != null ? AppUtility.getSharedState().getFulfillmentCenterDTO().getName() : "NA");

        if (AppUtility.getSharedState().getNewUserWidgetDTO() != null) {
            properties.put("NUP eligible", true);
        } else {
            properties.put("NUP eligible", false);
        }

        OrderUserDTO orderUser = AppUtility.getSharedState().getOrderUserDTO();
        if (orderUser != null) {
            properties.put("Club eligible", orderUser.getPrimeStatus());
        } else {
            properties.put("Club eligible", "not_eligible");
        }

        // FreshClub Added is false when getAdditionalProductDTOS is not empty. It is true when
        // that list is empty but the additional product results are not. It is absent when both
        // are empty.
        if (CollectionUtils.isNotEmpty(cartDTO.getAdditionalProductDTOS())) {
            properties.put("FreshClub Added", false);
        } else if (CollectionUtils.isNotEmpty(cartDTO.getAdditionalProductResultDTO())) {
            properties.put("FreshClub Added", true);
        }

        int cashBackValue = 0;
        String cashBackStatus = "not applied";
        String freshMoneyStatus = "not applied";
        int freshMoneyValue = 0;
        if (cartDTO.getPaymentDetails() != null && cartDTO.getPaymentDetails().getWalletMessage() != null) {

            WalletMessage walletMessgae = cartDTO.getPaymentDetails().getWalletMessage();
            if (walletMessgae != null && CollectionUtils.isNotEmpty(walletMessgae.getWalletMessages())) {
                // Each applied PROMOTION message sets the cashback value, and each applied USER
                // message sets the wallet value. A later applied message of the same type replaces
                // an earlier one, and other entry types are ignored. Amounts are reduced with
                // intValue.
                for (WalletMessage message : walletMessgae.getWalletMessages()) {
                    if (message.getWalletEntryType().equalsIgnoreCase("PROMOTION")) {
                        if (message.isApplied()) {
                            cashBackValue = message.getAmount().intValue();
                            cashBackStatus = "applied";
                        }
                    } else if (message.getWalletEntryType().equalsIgnoreCase("USER")) {
                        if (message.isApplied()) {
                            freshMoneyValue = message.getAmount().intValue();
                            freshMoneyStatus = "applied";
                        }
                    }
                }
            }
        }
        // The defaults are not applied and 0, so these four keys are always sent, even for a cart
        // without wallet messages.
        properties.put("fm_cashback", cashBackStatus);
        properties.put("fm_cashback_value", cashBackValue);
        properties.put("fm_wallet_applied", freshMoneyStatus);
        properties.put("fm_wallet_amount", freshMoneyValue);
        cleverTapPushEvent(context, source, AppHelper.getAppHelper().additionValue(properties, cartDTO));
    }

    public void triggerCards(Context context, String source, String action) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("action", action);
        cleverTapPushEvent(context, source, properties);
    }

    public void triggerWentToEvent(Context context, String source, String action) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("action", action);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Only the source screen is added here; any cart-derived keys come from AppHelper's
     * additionValue.
     */
    public void triggerCartClickedCleverTap(Context context, String source, CartDTO cartDTO, String screenName) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("source", screenName);
        cleverTapPushEvent(context, source, AppHelper.getAppHelper().additionValue(properties, cartDTO));
    }

    public void triggerClickedEvent(Context context, String source, String action) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("action", action);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Same as the three-argument overload, plus screenname when it is not blank.
     */
    public void triggerClickedEvent(Context context, String source, String action, String screenName) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("action", action);
        if (StringUtils.isNotBlank(screenName))
            properties.put("screenname", screenName);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * is_previous_method is read from shared state at call time. Payment method is added only when
     * msg is not blank, while screenname and mode are always sent.
     */
    public void triggerClickedChargedEvent(Context context, String source, String action, String screenName, String mode, String msg) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("action", action);
        properties.put("screenname", screenName);
        properties.put("mode", mode);
        properties.put("is_previous_method", AppUtility.getSharedState().isPreviousMethod());
        if (StringUtils.isNotBlank(msg))
            properties.put("Payment method", msg);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * The two triggerClickedWithModeEvent overloads differ only in whether screenname is sent, and
     * the five-argument one sends it even when null.
     */
    public void triggerClickedWithModeEvent(Context context, String source, String action, String mode) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("action", action);
        properties.put("mode", mode);
        cleverTapPushEvent(context, source, properties);
    }

    public void triggerClickedWithModeEvent(Context context, String source, String action, String screenName, String mode) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("action", action);
        properties.put("screenname", screenName);
        properties.put("mode", mode);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * popup and cta are sent as given, even when null.
     */
    public void triggerClickedEventPopup(Context context, String source, String popup, String cta) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("popup", popup);
        properties.put("cta", cta);
        cleverTapPushEvent(context, source, properties);
    }

    public void triggerPermissionEvent(Context context, String source, String permission) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Permission", permission);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Sends the same Permission key as triggerPermissionEvent; only the event name the caller
     * passes differs.
     */
    public void triggerPushNotificationSharedEvent(Context context, String source, String permission) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Permission", permission);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Sends a single Status key as given.
     */
    public void triggerGpsEvent(Context context, String source, String status) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Status", status);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * OrderID and Amount are left out when null, while screen, order status and kitchen are sent
     * even when null.
     */
    public void triggerTrackOrderCleverTap(Context context, String source, String screenName, String orderStatus, Long orderId, String kitchenName, Float finalAmount) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Source screen", screenName);
        properties.put("Order status", orderStatus);
        if (orderId != null)
            properties.put("OrderID", orderId);
        properties.put("Kitchen", kitchenName);
        if (finalAmount != null) {
            properties.put("Amount", finalAmount);
        }
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Loadtime is sent as the int given, with no conversion.
     */
    public void triggerSplashCleverTap(Activity activity, String source, int loadTime) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Loadtime", loadTime);
        cleverTapPushEvent(activity, source, properties);
    }

    /**
     * Both keys are optional here, so a call with two blank values pushes only the common keys.
     */
    public void triggerTodayMenuClickedEvent(Context context, String source, String screenName, String status) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        if (StringUtils.isNotBlank(screenName)) {
            properties.put("Source screen", screenName);
        }
        if (StringUtils.isNotBlank(status)) {
            properties.put("Status", status);
        }
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Source carries the screen name and price the int given.
     */
    public void triggerFreshClubEvent(Activity activity, String source, String screenName, int price) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Source", screenName);
        properties.put("price", price);
        cleverTapPushEvent(activity, source, properties);
    }

    /**
     * applied and offer code are always sent, and error only when it is not blank.
     */
    public void triggerClubCouponCleverTap(Context context, String source, String applied, String offerCode, String error) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("applied", applied);
        properties.put("offer code", offerCode);
        if (StringUtils.isNotBlank(error)) {
            properties.put("error", error);
        }
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * The boolean status becomes successful or failed in both the map and the bundle. The Facebook
     * event is sent only when ApiConstants.production is true. triggerPaymentChargedCleverTap
     * calls this with Subscribed, true and Cart when the cart carries club product results.
     */
    public void triggerClubSubscribedCleverTap(Context context, String source, boolean status, String mode) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        Bundle bundle = new Bundle();
        if (status) {
            properties.put("status", "successful");
            bundle.putString("status", "successful");
        } else {
            properties.put("status", "failed");
            bundle.putString("status", "failed");
        }
        properties.put("Mode", mode);
        bundle.putString("Mode", mode);
        cleverTapPushEvent(context, source, properties);
        if (ApiConstants.production) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(source, bundle);
        }
    }

    /**
     * Status is always sent, and Error only when msgError is not blank.
     */
    public void triggerLogoutEvent(Context context, String source, String status, String msgError) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Status", status);
        if (StringUtils.isNotBlank(msgError))
            properties.put("Error", msgError);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Error, Email and Phone are each added only when not blank.
     */
    public void triggerResetCleverTap(Activity activity, String source, String status, String msgError, String email, String phone) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Status", status);
        if (StringUtils.isNotBlank(msgError))
            properties.put("Error", msgError);
        if (StringUtils.isNotBlank(email))
            properties.put("Email", email);
        if (StringUtils.isNotBlank(phone))
            properties.put("Phone", phone);
        cleverTapPushEvent(activity, source, properties);
    }

    /**
     * With a null request only the common keys are pushed. Otherwise both ratings and Kitchen are
     * always added, while Order ID and Comments are optional.
     */
    public void triggerRatingEvent(Context context, String source, FeedbackApiRequest feedbackApiRequest) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        if (feedbackApiRequest != null) {
            if (feedbackApiRequest.orderId != null)
                properties.put("Order ID", feedbackApiRequest.orderId);
            properties.put("Order Rating", feedbackApiRequest.foodRating);
            properties.put("Delivery Rating", feedbackApiRequest.deliveryRating);
            if (StringUtils.isNotBlank(feedbackApiRequest.comments))
                properties.put("Comments", feedbackApiRequest.comments);
            // Kitchen uses the same NA fallback as the checkout event.
            properties.put("Kitchen", AppUtility.getSharedState().getFulfillmentCenterDTO() != null && AppUtility.getSharedState().getFulfillmentCenterDTO().getName() != null ? AppUtility.getSharedState().getFulfillmentCenterDTO().getName() : "NA");
        }
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Email comes from the shared order user, not from the request, and is added only for a
     * non-null request.
     */
    public void triggerDismissRatingEvent(Context context, String source, FeedbackApiRequest feedbackApiRequest) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        if (feedbackApiRequest != null) {
            if (feedbackApiRequest.orderId != null)
                properties.put("Order ID", feedbackApiRequest.orderId);
            if (AppUtility.getSharedState().getOrderUserDTO() != null && StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getEmail()))
                properties.put("Email", AppUtility.getSharedState().getOrderUserDTO().getEmail());
        }
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Sends the Offer Availed event for a cart that has an offer and payment details, and returns
     * silently otherwise. The event name is the literal Offer Availed, and the caller's source
     * goes into the Offer code slot. The amount is the payment details' discount.
     */
    public void paymentOfferAvailedEvent(MainActivity activity, CartDTO cartDTO, String source, String status, String msgError) {
        if (cartDTO == null || cartDTO.getOffer() == null || cartDTO.getPaymentDetails() == null)
            return;

        BigDecimal getOfferAmount = cartDTO.getPaymentDetails().getDiscount();
        CleverEventPushUtility.getCleverEventPushUtility().triggerPaymentOfferCleverTap(activity, "Offer Availed", source, getOfferAmount, status, msgError);
    }

    /**
     * Static, so the call made through the singleton in paymentOfferAvailedEvent resolves to it
     * directly. offerAmount must be non-null. Offer Amount is offerAmount cut to an int, so 120.75
     * gives 120.
     */
    public static void triggerPaymentOfferCleverTap(Context context, String source, String offerCode, BigDecimal offerAmount, String status, String error) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Offer code", offerCode);
        properties.put("Offer Amount", offerAmount.intValue());
        properties.put("Status", status);
        if (StringUtils.isNotBlank(error)) {
            properties.put("error", error);
        }
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * orderPaymentDetailsDTO and its wallet amount must be non-null; paymentCleverEvent calls this
     * only when the wallet amount is present. Amount is the plain decimal text of the wallet
     * amount, so a value held as 1E+2 is sent as 100.
     */
    public void triggerFreshMoneyUtilizedInPayment(Context context, String source, OrderPaymentDetailsDTO orderPaymentDetailsDTO) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        if (AppUtility.getSharedState().getOrderUserDTO() != null && StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getEmail())) {
            properties.put("Email", AppUtility.getSharedState().getOrderUserDTO().getEmail());
        }
        String amount = orderPaymentDetailsDTO.getWalletAmount().toPlainString();
        // Mode is set only when a wallet message exists. It is CashBack,Wallet when the message
        // has sub-messages, otherwise cashback when it has info, otherwise wallet.
        if (orderPaymentDetailsDTO.getWalletMessage() != null) {
            String mode = "";
            if (orderPaymentDetailsDTO.getWalletMessage().getWalletMessages() != null && orderPaymentDetailsDTO.getWalletMessage().getWalletMessages().size() > 0) {
                mode = "CashBack,Wallet";
            } else if (orderPaymentDetailsDTO.getWalletMessage().getInfo() != null) {
                mode = "cashback";
            } else {
                mode = "wallet";
            }
            if (StringUtils.isNotBlank(mode)) {
                properties.put("Mode", mode);
            }
        }
        if (StringUtils.isNotBlank(amount)) {
            properties.put("Amount", amount);
        }
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Every key here is optional: Campaign name, Email, Action and Amount each appear only when
     * not blank. price is sent as the text given, not as a number.
     */
    public void triggerFreshMoneyUtilized(Context context, String source, String name, String action, String price) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        if (StringUtils.isNotBlank(name)) {
            properties.put("Campaign name", name);
        }
        if (AppUtility.getSharedState().getOrderUserDTO() != null && StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getEmail())) {
            properties.put("Email", AppUtility.getSharedState().getOrderUserDTO().getEmail());
        }
        if (StringUtils.isNotBlank(action)) {
            properties.put("Action", action);
        }

        if (StringUtils.isNotBlank(price)) {
            properties.put("Amount", price);
        }
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Like triggerOnProductUserEvent but without kitchen keys, attribution, bundle or Google copy.
     * Scroll Depth, Source and Mode are always put, even when null.
     */
    public void triggerProductShareEvent(Activity activity, String source, ProductDTO productDTO, String prefix, String scrollDepth, String section, String mode) {
        HashMap<String, Object> properties = new HashMap<String, Object>();

        if (productDTO != null) {
            if (productDTO.getId() != null) {
                properties.put("Id", productDTO.getId());
            }
            if (StringUtils.isNotBlank(productDTO.getSubTitle())) {
                properties.put("Title", productDTO.getSubTitle());
            }
            if (productDTO.getPrice() != null) {
                properties.put("Cost", productDTO.getPrice());
            }

            properties.put("Type", prefix);
            if (productDTO.getCategoryList() != null) {
                properties.put("Category", categoryName(productDTO));
            }
        }
        properties.put("Scroll Depth", scrollDepth);
        properties.put("Source", section);
        properties.put("Mode", mode);


        cleverTapPushEvent(activity, source, properties);
    }

    /**
     * The status argument is sent under action, and only when not blank, while message is always
     * sent under status. Email comes from the shared UserDTO, not from the order user.
     */
    public void triggerReferralCode(Context context, String source, String status, String code,
                                    String message) {
        HashMap<String, Object> properties = new HashMap<String, Object>();

        if (StringUtils.isNotBlank(status))
            properties.put("action", status);
        UserDTO userDTO = AppUtility.getSharedState().getUserDTO();
        if (userDTO != null && StringUtils.isNotBlank(userDTO.getEmail())) {
            properties.put("email", userDTO.getEmail());
        }
        if (StringUtils.isNotBlank(code))
            properties.put("code", code);

        properties.put("status", message);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Refreshes the CleverTap profile from the shared order user before pushing the event. The
     * name joins first and last names with a space: first name A and last name B give A B, and a
     * blank first name with last name B gives a leading space before B. Missing fields become
     * empty strings.
     */
    public void triggerEditProfileEvent(Context context, String source, String status, String success, String reason) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        String username = "";
        String email = "";
        String phoneNumber = "";
        properties.put("Field edited", status);
        properties.put("Status", success);
        if (StringUtils.isNotBlank(reason))
            properties.put("Error", reason);

        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        if (orderUserDTO != null) {
            if (StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getFirstName())) {
                username = AppUtility.getSharedState().getOrderUserDTO().getFirstName();
            }

            if (StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getLastName())) {
                username = username + " " + AppUtility.getSharedState().getOrderUserDTO().getLastName();
            }

            if (StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getEmail())) {
                email = AppUtility.getSharedState().getOrderUserDTO().getEmail();
            }

            if (StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber())) {
                phoneNumber = AppUtility.getSharedState().getOrderUserDTO().getMobileNumber();
            }
        }
        cleverTapUpdateProfile(context, username, email, phoneNumber);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * type is optional, while title and action are sent even when null.
     */
    public void triggerNormalPopupEvent(Context context, String source, String title, String action, String type) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("title", title);
        properties.put("action", action);
        if (StringUtils.isNotBlank(type))
            properties.put("type", type);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Banner id is sent as the Long given, possibly null, and position as the int given.
     */
    public void triggerBannerClickedEvent(Context context, String source, Long bannerId, int position) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Banner id", bannerId);
        properties.put("position", position);
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Everything is wrapped in a single try block. A null in the cart, the payment details or any
     * of the amounts other than the wallet amount drops this event, the Facebook log and the
     * Google event together, with no trace. A null wallet amount is reported as zero.
     */
    public void triggerPaymentChargedCleverTap(Context context, String source, String paymentMode, String paymentMethod, CartDTO cartDTO, String version, String status) {
        try {
            HashMap<String, Object> properties = new HashMap<String, Object>();
            Bundle bundle = new Bundle();
            OrderPaymentDetailsDTO orderPaymentDetailsDTO = cartDTO.getPaymentDetails();
            BigDecimal subTotal = orderPaymentDetailsDTO.getTotalAmount();
            BigDecimal amount = orderPaymentDetailsDTO.getPayableAmount();
            BigDecimal walletAmount = orderPaymentDetailsDTO.getWalletAmount() != null ? orderPaymentDetailsDTO.getWalletAmount() : BigDecimal.ZERO;
            BigDecimal bmsmDiscount = orderPaymentDetailsDTO.getBuyMoreSaveMoreDiscount();
            boolean freshclub = true;
            // freshclub is true when the cart's additional product results are non-empty. In that
            // case a Subscribed club event with mode Cart is pushed before the charged event.
            if (cartDTO.getAdditionalProductResultDTO().isEmpty()) {
                freshclub = false;
            }

            properties.put("Payment mode", paymentMode);
            // Subtotal, Amount and FreshMoney are cut to int, while fm_amount keeps the fraction
            // as a double sum. For example, payable 150.50 and wallet 20 give Amount 150 and
            // fm_amount 170.5.
            properties.put("Subtotal", subTotal.intValue());
            properties.put("Amount", amount.intValue());
            properties.put("FreshMoney", walletAmount.intValue());
            properties.put("fm_amount", amount.doubleValue() + walletAmount.doubleValue());
            properties.put("Status", status);

            bundle.putString("Payment mode", paymentMode);
            bundle.putInt("Subtotal", subTotal.intValue());
            bundle.putInt("Amount", amount.intValue());
            bundle.putInt("FreshMoney", walletAmount.intValue());
            bundle.putDouble("fm_amount", amount.doubleValue() + walletAmount.doubleValue());
            bundle.putString("Status", status);

            if (StringUtils.isNotBlank(version)) {
                properties.put("menu_version", version);
                bundle.putString("menu_version", version);
            }

            if (StringUtils.isNotBlank(paymentMethod)) {
                properties.put("Payment method", paymentMethod);
                bundle.putString("Payment method", paymentMethod);
            }

            // A discount whose int part is zero, such as 0.50, gives intValue 0 and is left out.
            if (bmsmDiscount.intValue() > 0) {
                properties.put("BMSM discount:", bmsmDiscount.intValue());
                bundle.putInt("BMSM discount:", bmsmDiscount.intValue());
            }

            // is_previous_method, NUP eligible and Club eligible are read from shared state at
            // call time, as in the checkout event.
            properties.put("is_previous_method", AppUtility.getSharedState().isPreviousMethod());
            bundle.putBoolean("is_previous_method", AppUtility.getSharedState().isPreviousMethod());

            if (AppUtility.getSharedState().getNewUserWidgetDTO() != null) {
                properties.put("NUP eligible", true);
                bundle.putBoolean("NUP eligible", true);
            } else {
                properties.put("NUP eligible", false);
                bundle.putBoolean("NUP eligible", false);
            }

            OrderUserDTO orderUser = AppUtility.getSharedState().getOrderUserDTO();
            if (orderUser != null) {
                properties.put("Club eligible", orderUser.getPrimeStatus());
                bundle.putString("Club eligible", orderUser.getPrimeStatus());
            } else {
                properties.put("Club eligible", "not_eligible");
                bundle.putString("Club eligible", "not_eligible");
            }

            if (freshclub) {
                triggerClubSubscribedCleverTap(context, "Subscribed", true, "Cart");
            }
            properties.put("FreshClub added", freshclub);
            bundle.putBoolean("FreshClub added", freshclub);
            // The order id comes from shared preferences, not from the cart, and is sent only when
            // it is not blank.
            String orderId = AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId();
            if (StringUtils.isNotBlank(orderId)) {
                properties.put("Order id", orderId);
                bundle.putString("Order id", orderId);
            }

            int cashBackValue = 0;
            String cashBackStatus = "not applied";
            String freshMoneyStatus = "not applied";
            int freshMoneyValue = 0;
            // The wallet loop works as in triggerCheckoutClickedCleverTap: a later applied message
            // of the same type replaces the earlier value.
            if (cartDTO.getPaymentDetails() != null && cartDTO.getPaymentDetails().getWalletMessage() != null) {
                WalletMessage walletMessgae = cartDTO.getPaymentDetails().getWalletMessage();
                if (walletMessgae != null && CollectionUtils.isNotEmpty(walletMessgae.getWalletMessages())) {
                    for (WalletMessage message : walletMessgae.getWalletMessages()) {
                        if (message.getWalletEntryType().equalsIgnoreCase("PROMOTION")) {
                            if (message.isApplied()) {
                                cashBackValue = message.getAmount().intValue();
                                cashBackStatus = "applied";
                            }
                        } else if (message.getWalletEntryType().equalsIgnoreCase("USER")) {
                            if (message.isApplied()) {
                                freshMoneyValue = message.getAmount().intValue();
                                freshMoneyStatus = "applied";
                            }
                        }
                    }
                }
            }

            // Coupon keys are added only when the offer has a non-blank code. coupon_id goes into
            // the bundle as a long.
            if (cartDTO.getOffer() != null && StringUtils.isNotBlank(cartDTO.getOffer().getCode())) {
                properties.put("coupon_code", cartDTO.getOffer().getCode());
                properties.put("coupon_id", cartDTO.getOffer().getId());

                bundle.putString("coupon_code", cartDTO.getOffer().getCode());
                bundle.putLong("coupon_id", cartDTO.getOffer().getId());

            }


            properties.put("fm_cashback", cashBackStatus);
            properties.put("fm_cashback_value", cashBackValue);
            properties.put("fm_wallet_applied", freshMoneyStatus);
            properties.put("fm_wallet_amount", freshMoneyValue);
            bundle.putString("fm_cashback", cashBackStatus);
            bundle.putInt("fm_cashback_value", cashBackValue);
            bundle.putString("fm_wallet_applied", freshMoneyStatus);
            bundle.putInt("fm_wallet_amount", freshMoneyValue);
            // Attribution keys are added just before the push. paymentCleverEvent clears the
            // shared PropDto after this method returns.
            getPropData(properties);
            cleverTapPushEvent(context, source, properties);
            if (ApiConstants.production) {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent(source, bundle);
            }

            // The copy runs after the push, so it includes the common keys. A null value, such
            // as a null payment mode or status, is sent as the text "null".
            Map<String, String> data = new HashMap<>();
            for (Object key : properties.keySet()) {
                data.put(key.toString(), String.valueOf(properties.get(key)));
            }

            googleEvent("Payment Event", source, "Charged event", data);
        } catch (Exception e) {
        }
    }

    /**
     * walletAmount must be non-null; it is sent cut to an int together with the payment mode.
     */
    public void triggerPaymentModeCleverTap(Context context, String source, String paymentMode, BigDecimal walletAmount) {
        HashMap<String, Object> properties = new HashMap<String, Object>();

        properties.put("Payment mode", paymentMode);
        properties.put("Amount", walletAmount.intValue());
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * payableAmount must be non-null; it is sent cut to an int.
     */
    public void triggerPaymentVendor(Context context, String source, String vendor, BigDecimal payableAmount) {
        HashMap<String, Object> properties = new HashMap<String, Object>();

        properties.put("Payment vendor", vendor);
        properties.put("Amount", payableAmount.intValue());
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Handles a payment result and returns silently without a cart or payment details. A status of
     * success, in any letter case, sends Freshmoney utilized when a wallet amount exists and then
     * Charged. Any other status sends Payment Failed. In both branches the shared PropDto is
     * cleared afterwards. status must be non-null.
     */
    public void paymentCleverEvent(MainActivity context, ValidateCartResponse validateCartResponse, String vendor, String transactionId, String status) {
        if (validateCartResponse == null || validateCartResponse.getCart() == null || validateCartResponse.getCart().getPaymentDetails() == null)
            return;

        OrderPaymentDetailsDTO paymentDetailsDTO = validateCartResponse.getCart().getPaymentDetails();
        CartDTO cart = validateCartResponse.getCart();
        BigDecimal subTotal = paymentDetailsDTO.getTotalAmount();
        BigDecimal amount = paymentDetailsDTO.getPayableAmount();
        if (status.equalsIgnoreCase("success")) {
            if (paymentDetailsDTO.getWalletAmount() != null) {
                CleverEventPushUtility.getCleverEventPushUtility().triggerFreshMoneyUtilizedInPayment(context, "Freshmoney utilized", paymentDetailsDTO);
            }
            // vendor is passed as the payment mode and transactionId as the payment method, so the
            // transaction id is reported under Payment method. The menu version comes from the
            // activity.
            CleverEventPushUtility.getCleverEventPushUtility().triggerPaymentChargedCleverTap(context, "Charged", vendor, transactionId, cart, context.getMenuVersion(), status);
        } else {
            CleverEventPushUtility.getCleverEventPushUtility().triggerPaymentFailedOnChargedEvent(context, "Payment Failed", vendor, transactionId, subTotal, amount, context.getMenuVersion());
        }
        AppUtility.getSharedState().setPropDTO(null);
    }

    /**
     * amount and totalAmount must be non-null, and both are cut to int. Payment method is added
     * only when not blank.
     */
    public void triggerPaymentFailedOnChargedEvent(Context context, String source, String payment_mode, String payment_method, BigDecimal totalAmount, BigDecimal amount, String version) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Payment Amount", amount.intValue());
        properties.put("subtotal", totalAmount.intValue());
        properties.put("Payment Mode", payment_mode);
        if (StringUtils.isNotBlank(version))
            properties.put("menu_version", version);
        if (StringUtils.isNotBlank(payment_method)) {
            properties.put("Payment method", payment_method);
        }
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * The action is always dismissed; only the promotion id varies.
     */
    public void triggerPopupEvent(Context context, String source, String promotion_id) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("promotion_id", promotion_id);
        properties.put("action", "dismissed");
        cleverTapPushEvent(context, source, properties);
    }

    /**
     * Notification events use the fixed names Push Received and Push Clicked. The Context
     * parameter is named source but carries no event name.
     */
    public void cleverTapNotificationReceiveEvent(Context source, String id, boolean serverPush) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("notificationId", id);
        properties.put("server_push", serverPush);
        cleverTapPushEvent(source, "Push Received", properties);
    }

    public void cleverTapNotificationClickEvent(Context source, String id, boolean serverPush) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("notificationId", id);
        properties.put("server_push", serverPush);
        cleverTapPushEvent(source, "Push Clicked", properties);
    }

    /**
     * This method and the screen methods after it all push the same Screen Visited event and
     * differ only in the keys they add.
     */
    public void cleverTapPaymentScreenNameEvent(Context source, String id, boolean gpay) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("screenName", id);
        properties.put("Gpay", gpay);
        cleverTapPushEvent(source, "Screen Visited", properties);
    }

    public void cleverTapScreenNameEvent(Context source, String id) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("screenName", id);
        cleverTapPushEvent(source, "Screen Visited", properties);
    }

    /**
     * The id is sent under popup rather than screenName, and distance as the double given.
     */
    public void cleverTapScreenDistanceEvent(Context source, String id, double distance) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("popup", id);
        properties.put("distance", distance);
        cleverTapPushEvent(source, "Screen Visited", properties);
    }

    public void cleverTapScreenModeEvent(Context source, String id, String modes_available) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("screenName", id);
        properties.put("modes_available", modes_available);
        cleverTapPushEvent(source, "Screen Visited", properties);
    }

    public void cleverTapScreenNameWithModeEvent(Context source, String id, String mode) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("screenName", id);
        properties.put("mode", mode);
        cleverTapPushEvent(source, "Screen Visited", properties);
    }

    public void cleverTapScreenNameWithSourceEvent(Context source, String id, String screenSource) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("screenName", id);
        properties.put("source", screenSource);
        cleverTapPushEvent(source, "Screen Visited", properties);
    }

    /**
     * Product_name and Product_id are put even when null, as long as productDTO itself is present.
     */
    public void cleverTapScreenNameProductDetailEvent(Context source, String id, String screenSource, ProductDTO productDTO) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("screenName", id);
        properties.put("source", screenSource);
        if (productDTO != null) {
            properties.put("Product_name", productDTO.getSubTitle());
            properties.put("Product_id", productDTO.getId());
        }
        cleverTapPushEvent(source, "Screen Visited", properties);
    }

    /**
     * Null category, action and label become empty strings before sending. The property map is
     * attached with setAll, so each entry is added to the hit. Each call fetches the application's
     * default tracker.
     */
    private void googleEvent(String category, String action, String label, Map<String, String> googleProperties) {
        // Get tracker.
        Tracker tracker = FMApplication.getInstance().getDefaultTracker();
        if (category == null) {
            category = "";
        }
        if (action == null) {
            action = "";
        }
        if (label == null) {
            label = "";
        }

        // Build and send an Event.
        tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).setLabel(label).setAll(googleProperties).build());
    }

    /**
     * Returns the first of Veg, Contains Egg or Non Veg found in list order, in this exact
     * spelling. For example, [Spicy, non veg, Veg] gives Non Veg because it comes before Veg. A
     * list with none of them, including an empty list, gives Others. The callers check the list
     * for null first.
     */
    private String categoryName(ProductDTO productDTO) {
        List<String> category = productDTO.getCategoryList();
        for (String s : category) {
            if (s.equalsIgnoreCase("Veg"))
                return "Veg";
            if (s.equalsIgnoreCase("Contains Egg"))
                return "Contains Egg";
            if (s.equalsIgnoreCase("Non Veg"))
                return "Non Veg";
        }
        return "Others";
    }
}
