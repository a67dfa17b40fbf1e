/*
 * Keeps app state in one private Android SharedPreferences file named "app", reading and writing
 * each value under a fixed string key. Plain values are stored as primitives. Objects and
 * collections are turned into JSON strings by ObjectToJsonStringConverter and parsed back with
 * Jackson TypeReference types. Writes use apply(), so they are queued for disk while reads see the
 * new value at once. Some keys are shared by several methods: pastOrderId with the rated flag,
 * userdetails with its derived getters, and lastpayment with the capped recent-payment list.
 */
package com.welnedor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welnedor.FMApplication;
import com.welnedor.data.helpers.ObjectToJsonStringConverter;
import com.welnedor.data.models.response.ConfigABDataResponse;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.RatingResponseDTO;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.UserDTO;
import com.welnedor.gcm.dto.SegmentedNotificationInfoDTO;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * class for share preference
 */

public class SharePreferenceUtil {

    /**
     * Cached handle opened by getSharedPreferences; almost every method uses this field directly
     * instead of calling the getter.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Application context, used only to open the preferences file in getSharedPreferences.
     */
    private Context applicationContext;

    /**
     * Needs FMApplication.getInstance() to be set up already. The context must be assigned before
     * getSharedPreferences runs, because that method opens the file through applicationContext.
     */
    public SharePreferenceUtil() {
        this.applicationContext = FMApplication.getInstance().getApplicationContext();
        this.sharedPreferences = getSharedPreferences();
    }

    /**
     * Reads the flag written by loginStatus; false if it was never written.
     */
    public boolean isUserLoggedIn() {
        return sharedPreferences.getBoolean("loggedIn", false);
    }

    public void setLatLong(String latLong) {
        sharedPreferences.edit().putString("latlong", latLong).apply();
    }

    /**
     * An empty string means no location has been saved yet.
     */
    public String getLatLong() {
        return sharedPreferences.getString("latlong", "");
    }

    public void setUUID(String id) {
        sharedPreferences.edit().putString("uuid", id).apply();
    }

    public String getUUID() {
        return sharedPreferences.getString("uuid", "");
    }

    /**
     * The same key is also written by setIsRated and blanked by clearForLogout, so it holds
     * whichever order was stored last.
     */
    public void setPastOrderId(String id) {
        sharedPreferences.edit().putString("pastOrderId", id).apply();
    }

    public String getPastOrderId() {
        return sharedPreferences.getString("pastOrderId", "");
    }

    /**
     * Uses its own key, separate from both pastOrderId and orderId.
     */
    public String getLastPlacedOrderId() {
        return sharedPreferences.getString("lastPlacedOrderId", "");
    }

    public void setLastPlacedOrderId(String orderId) {
        sharedPreferences.edit().putString("lastPlacedOrderId", orderId).apply();
    }

    public void setLastFetchedCatalogAddress(AddressDTO addressDTO) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("addressDTOLastFetchedCatalog", ObjectToJsonStringConverter.convert(addressDTO));
        editor.apply();
    }

    /**
     * A missing or blank value gives null; otherwise the stored JSON is parsed back into an
     * AddressDTO.
     */
    public AddressDTO getLastFetchedCatalogAddress() {
        String last = sharedPreferences.getString("addressDTOLastFetchedCatalog", "");
        if (StringUtils.isNotBlank(last)) {
            return ObjectToJsonStringConverter.getObject(last, new TypeReference<AddressDTO>() {
            });
        }
        return null;
    }

    /**
     * Read-modify-write of a JSON set of order ids under ORDER_NOT_DELIVERED. Ids are stored as
     * strings so that showMarkUndeliveredOption can match them with String.valueOf. For example,
     * with a stored ["12"], marking 15 saves both ids, and marking 12 again leaves the set
     * unchanged. If parsing throws, the exception is printed and nothing is written.
     */
    public void setMarkUndeliveredOrderId(long orderId) {
        try {
            String last = sharedPreferences.getString("ORDER_NOT_DELIVERED", "");
            Set<String> set = new HashSet<>();
            if (StringUtils.isNotBlank(last)) {
                // The raw HashSet type reference gives back whatever Jackson makes of the JSON
                // array items; these are strings because only strings are added.
                set = ObjectToJsonStringConverter.getObject(last, new TypeReference<HashSet>() {
                });
            }
            set.add(String.valueOf(orderId));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ORDER_NOT_DELIVERED", ObjectToJsonStringConverter.convert(set));
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false only when this order id is in the stored set. A missing or blank key, an empty
     * set, or a parse failure all fall through to true.
     */
    public boolean showMarkUndeliveredOption(long orderId) {
        try {
            String last = sharedPreferences.getString("ORDER_NOT_DELIVERED", "");
            Set<String> set;
            if (StringUtils.isNotBlank(last)) {
                set = ObjectToJsonStringConverter.getObject(last, new TypeReference<HashSet>() {
                });
                if (CollectionUtils.isNotEmpty(set)) {
                    return !set.contains(String.valueOf(orderId));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Holds a single slot: the order becomes pastOrderId and one shared rated flag is set. A later
     * call for another order overwrites both values.
     */
    public void setIsRated(Long orderId, boolean isRated) {
        setPastOrderId(String.valueOf(orderId));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("rated", isRated);
        editor.apply();
    }

    /**
     * True only when the stored pastOrderId matches this id (ignoring case) and the rated flag is
     * true. For example, after setIsRated(42, true), getIsRated(42) is true and getIsRated(7) is
     * false.
     */
    public Boolean getIsRated(Long orderId) {
        return getPastOrderId().equalsIgnoreCase(String.valueOf(orderId)) && sharedPreferences.getBoolean("rated", false);
    }

    /**
     * clearForLogout writes an empty string here, which this method treats like a missing value
     * and answers with null.
     */
    public OrderInfoDetailDTO getOrderResponse() {
        String s = sharedPreferences.getString("createOrderResponse", "");
        if (!s.equals("")) {
            return ObjectToJsonStringConverter.getObject(s, new TypeReference<OrderInfoDetailDTO>() {
            });
        } else return null;
    }

    public void setOrderResponse(OrderInfoDetailDTO orderInfoDetailDTO) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("createOrderResponse", ObjectToJsonStringConverter.convert(orderInfoDetailDTO));
        editor.apply();
    }

    public void setReferralCode(String referralCode) {
        sharedPreferences.edit().putString("referralCode", referralCode).apply();
    }

    public String getReferralCode() {
        return sharedPreferences.getString("referralCode", "");
    }

    public void setReferralLine1(String referralLine) {
        sharedPreferences.edit().putString("referralLine1", referralLine).apply();
    }

    public String getReferralLine1() {
        return sharedPreferences.getString("referralLine1", "");
    }

    public void setReferralLine2(String referralLine) {
        sharedPreferences.edit().putString("referralLine2", referralLine).apply();
    }

    public String getReferralLine2() {
        return sharedPreferences.getString("referralLine2", "");
    }

    public void setReferralLine3(String referralLine) {
        sharedPreferences.edit().putString("referralLine3", referralLine).apply();
    }

    public String getReferralLine3() {
        return sharedPreferences.getString("referralLine3", "");
    }

    public void setExternalReferalCode(String externalCode) {
        sharedPreferences.edit().putString("external_referal_code", externalCode).apply();
    }

    public String getExternalReferalCode() {
        return sharedPreferences.getString("external_referal_code", "");
    }

    /**
     * Writes "pastorder", which is a different key from the "pastOrderId" used by getPastOrderId.
     */
    public void setPastOrders(String orderId) {
        sharedPreferences.edit().putString("pastorder", orderId).apply();
    }

    public void setAccessToken(String accessToken) {
        sharedPreferences.edit().putString("accessToken", accessToken).apply();
    }

    /**
     * Defaults to "NA" when never set. clearForLogout stores an empty string instead, so callers
     * may see either value for "no token".
     */
    public String getAccessToken() {
        return sharedPreferences.getString("accessToken", "NA");
    }

    public void setAppsFlyerIdr(String id) {
        sharedPreferences.edit().putString("apps_flyer_id", id).apply();
    }

    public String getAppsFlyerId() {
        return sharedPreferences.getString("apps_flyer_id", "");
    }

    public void setAdvetisingId(String id) {
        sharedPreferences.edit().putString("advetising_id", id).apply();
    }

    public String getAdvetisingId() {
        return sharedPreferences.getString("advetising_id", "");
    }

    public void setAmazonPayMerchantId(String merchantId) {
        sharedPreferences.edit().putString("merchantId", merchantId).apply();
    }

    public String getAmazonPayMerchantId() {
        return sharedPreferences.getString("merchantId", "");
    }

    public void setIsAppViralityRegistered(Boolean register) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("AppVirality", register);
        editor.apply();
    }

    public void setCallContactUsUpdated(boolean isCallContactUsUpdated) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("contact_call_happen", isCallContactUsUpdated);
        editor.apply();
    }

    public boolean getCallContactUsUpdated() {
        return sharedPreferences.getBoolean("contact_call_happen", false);
    }

    /**
     * The literal is returned only when no number has been stored.
     */
    public String getCallUsNumber() {
        return sharedPreferences.getString("call_us_number", "01000000000");
    }

    public void setCallUsNumber(String phoneNumber) {
        sharedPreferences.edit().putString("call_us_number", phoneNumber).apply();
    }

    public String getGcmDeviceNumber() {
        return sharedPreferences.getString("gcm_device_id", "");
    }

    public void setGcmDeviceNumber(String id) {
        sharedPreferences.edit().putString("gcm_device_id", id).apply();
    }

    public void setFilterName(int filterName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("filter", filterName);
        editor.apply();
    }

    /**
     * Returns -1 when no filter has been saved.
     */
    public int getFilterName() {
        return sharedPreferences.getInt("filter", -1);
    }

    /**
     * A missing or empty value gives null, not an empty list. setLastPaymentListBlank and
     * clearLastPaymentMethods both lead here.
     */
    public ArrayList<PaymentOptionDTO> getLastPaymentMethods() {
        String lastPayment = sharedPreferences.getString("lastpayment", "");

        if (!lastPayment.equals("")) {
            return ObjectToJsonStringConverter.getObject(lastPayment, new TypeReference<ArrayList<PaymentOptionDTO>>() {
            });
        } else {
            return null;
        }
    }

    public void setIsNewHamburgerOptionViewed(boolean shouldShow) {
        SharedPreferences.Editor editor;
        editor = sharedPreferences.edit();
        editor.putBoolean("isViewedHamNewOption", shouldShow);
        editor.apply();
    }

    /**
     * getBoolean throws ClassCastException if the key holds another type; the catch absorbs that
     * and the method returns false.
     */
    public boolean getIsNewHamburgerOptionViewed() {
        boolean isViewed = false;
        try {
            isViewed = sharedPreferences.getBoolean("isViewedHamNewOption", false);
        } catch (Exception ex) {

        }
        return isViewed;
    }

    public boolean isVoteUpViewed() {
        return sharedPreferences.getBoolean("VoteUp", false);
    }

    public void setIsVoteUpViewed(boolean viewed) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("VoteUp", viewed);
        editor.apply();
    }

    public void setRainMessage(String rainMessage) {
        sharedPreferences.edit().putString("rainMessageSticky", rainMessage).apply();
    }

    public String getRainMessage() {
        // The three sticky-message getters return "NA", not an empty string, when nothing is
        // stored.
        return sharedPreferences.getString("rainMessageSticky", "NA");
    }

    public void setStickyBanner(String stickyMessage) {
        sharedPreferences.edit().putString("stickyBanner", stickyMessage).apply();
    }

    public String getStickyBanner() {
        return sharedPreferences.getString("stickyBanner", "NA");
    }

    public void setSuccessStickyMessage(String successStickyMessage) {
        sharedPreferences.edit().putString("successMessageSticky", successStickyMessage).apply();
    }

    public String getSuccessStickyMessage() {
        return sharedPreferences.getString("successMessageSticky", "NA");
    }

    /**
     * A null list is ignored, so the previously stored list stays.
     */
    public void setLastPaymentMethodList(List<PaymentOptionDTO> paymentOptionDTOList) {
        if (paymentOptionDTOList != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("lastpayment", ObjectToJsonStringConverter.convert(paymentOptionDTOList));
            editor.apply();
        }
    }

    /**
     * On Android, putString with a null value removes the key, so later reads get the "" default
     * and getLastPaymentMethods returns null.
     */
    public void setLastPaymentListBlank() {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("lastpayment", null);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores an empty string, which getLastPaymentMethods treats the same as a removed key.
     */
    public void clearLastPaymentMethods() {
        sharedPreferences.edit().putString("lastpayment", "").apply();
    }

    /**
     * Decides whether the popup may show and, if so, records now as its last-shown time, so asking
     * again counts as a showing. The interval is 6 hours unless the popup gives a positive number
     * of seconds. Any exception, such as a null popup or id, gives false.
     */
    public boolean showGlobalPopup(MarketingPopupDTO marketingPopupDTO) {
        boolean doShow = false;
        try {
            Long countid = marketingPopupDTO.getId();

            long frequencyMillis = 21600000;//6Hrs
            if (marketingPopupDTO.getPopupDurationInSeconds() != null && marketingPopupDTO.getPopupDurationInSeconds() > 0) {
                // For example, 3600 seconds becomes 3,600,000 ms.
                frequencyMillis = marketingPopupDTO.getPopupDurationInSeconds() * 1000;//to convert sec to milli
            }
            String last = sharedPreferences.getString("POPUP_DATA", "");
            HashMap<String, Object> map = new HashMap<>();
            if (StringUtils.isNotBlank(last)) {
                // Jackson reads untyped JSON numbers as Integer when they fit and as Long
                // otherwise. Millisecond timestamps exceed the int range, so stored times come
                // back as Long.
                map = ObjectToJsonStringConverter.getObject(last, new TypeReference<HashMap>() {
                });
            }
            // An id never seen before shows at once. A known id shows only when its stored value
            // is a Long and old enough. For example, with a stored time of 1,000,000 and the
            // 21,600,000 ms interval, it shows once now is at least 22,600,000.
            if (map.containsKey(countid.toString())) {
                Object _o = map.get(countid.toString());
                if (_o != null && _o instanceof Long && ((long) _o + frequencyMillis <= System.currentTimeMillis())) {
                    doShow = true;
                }
            } else {
                doShow = true;
            }
            if (doShow) {
                map.put(countid.toString(), System.currentTimeMillis());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("POPUP_DATA", ObjectToJsonStringConverter.convert(map));
                editor.apply();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return doShow;
    }

    /**
     * Defaults to true when unset; setIsNewNotificationViewed overwrites it.
     */
    public boolean isNewNotificationViewed() {
        return sharedPreferences.getBoolean("NotificationCome", true);
    }

    public void setIsNewNotificationViewed(boolean shouldShow) {
        SharedPreferences.Editor editor;
        editor = sharedPreferences.edit();
        editor.putBoolean("NotificationCome", shouldShow);
        editor.apply();
    }

    /**
     * Also defaults to true when the key has never been written.
     */
    public boolean isNewGiftViewed() {
        return sharedPreferences.getBoolean("GiftCome", true);
    }

    public void setIsNewGiftViewed(boolean shouldShow) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("GiftCome", shouldShow);
        editor.apply();
    }

    /**
     * Records a payment option as most recently used in the lastpayment list. Any existing entry
     * that counts as the same option is removed, the new option is appended at the end, and the
     * oldest entries drop off once the list is over the configured cap.
     */
    public void setLastPaymentMethods(PaymentGroup paymentGroup, PaymentOptionDTO paymentOptionDTO) {
        // Changes the caller's object, so its group is set even if nothing else here succeeds.
        paymentOptionDTO.setPaymentGroup(paymentGroup);
        List<PaymentOptionDTO> lastPayment = getLastPaymentMethods();
        if (lastPayment == null) {
            lastPayment = new ArrayList<>();
        }
        PaymentOptionDTO existPaymentOptionDTO = null;
        boolean isUnique = false;
        // Matching rules differ by group. For CASH, any stored CASH entry matches. For CARDS and
        // NEW_CARD, an entry matches when both have a current card with the same number, or else
        // both have a saved card with the same number. FOOD_WALLET uses the same card rule. For
        // other groups, an entry matches when the method option is the same object or has the same
        // code, ignoring case. If several entries match, the last one found is removed.
        for (PaymentOptionDTO optionDTO : lastPayment) {
            PaymentGroup group = optionDTO.getPaymentGroup();
            if (paymentGroup == PaymentGroup.CASH) {
                if (group == paymentGroup) {
                    existPaymentOptionDTO = optionDTO;
                    isUnique = true;
                }
            } else if (group == paymentGroup) {
                if (!paymentGroup.equals(PaymentGroup.NEW_CARD) && !paymentGroup.equals(PaymentGroup.CARDS)) {
                    if (paymentGroup.equals(PaymentGroup.FOOD_WALLET)) {
                        if (optionDTO.getCurrentCard() != null && paymentOptionDTO.getCurrentCard() != null) {
                            if (optionDTO.getCurrentCard().getCardNumber().equals(paymentOptionDTO.getCurrentCard().getCardNumber()))
                                existPaymentOptionDTO = optionDTO;
                        } else {
                            if (optionDTO.getSavedCardDTO() != null && paymentOptionDTO.getSavedCardDTO() != null) {
                                if (optionDTO.getSavedCardDTO().getCard_number().equals(paymentOptionDTO.getSavedCardDTO().getCard_number())) {
                                    existPaymentOptionDTO = optionDTO;
                                }
                            }
                        }
                    } else if ((optionDTO.getPaymentMethodOptionDTO() == paymentOptionDTO.getPaymentMethodOptionDTO())
                            || optionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(paymentOptionDTO.getPaymentMethodOptionDTO().getCode())) {
                        existPaymentOptionDTO = optionDTO;
                        isUnique = true;
                    }
                } else {
                    if (optionDTO.getCurrentCard() != null && paymentOptionDTO.getCurrentCard() != null) {
                        if (optionDTO.getCurrentCard().getCardNumber().equals(paymentOptionDTO.getCurrentCard().getCardNumber()))
                            existPaymentOptionDTO = optionDTO;
                    } else {
                        if (optionDTO.getSavedCardDTO() != null && paymentOptionDTO.getSavedCardDTO() != null) {
                            if (optionDTO.getSavedCardDTO().getCard_number().equals(paymentOptionDTO.getSavedCardDTO().getCard_number())) {
                                existPaymentOptionDTO = optionDTO;
                            }
                        }
                    }
                }
            }
        }
        if (existPaymentOptionDTO != null) {
            lastPayment.remove(existPaymentOptionDTO);
            isUnique = false;
        }
        if (!isUnique) {
            lastPayment.add(paymentOptionDTO);
            // The cap comes from the AB configuration, and index 0 is the oldest entry. For
            // example, with a cap of 3, the list [A,B,C] plus D becomes [A,B,C,D] and then
            // [B,C,D]. Only one entry is dropped per call.
            if (lastPayment.size() > ABActionHelper.getAbActionHelper().recentPaymentCount()) {
                lastPayment.remove(0);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("lastpayment", ObjectToJsonStringConverter.convert(lastPayment));
            editor.apply();
        }
    }

    public void setClubEligible(boolean isEligible) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("clubEligible", isEligible);
        edit.apply();
    }

    public boolean getClubEligible() {
        return sharedPreferences.getBoolean("clubEligible", false);
    }

    public void setClubDismissActionTime(Long time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("ClubDismissAction", time);
        editor.apply();
    }

    /**
     * Returns 0 when no dismiss time has been saved.
     */
    public Long getClubDismissActionTime() {
        return sharedPreferences.getLong("ClubDismissAction", 0);
    }

    public void setRatingPopupShowedOrderId(String orderId) {
        sharedPreferences.edit().putString("popup_showed_order_id", orderId).apply();
    }

    public String getRatingPopupShowedOrderId() {
        return sharedPreferences.getString("popup_showed_order_id", "");
    }

    public void setRatingConfig(RatingResponseDTO ratingResponseDTO) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ratingConfigDTO", ObjectToJsonStringConverter.convert(ratingResponseDTO));
        editor.apply();
    }

    /**
     * Parses the userdetails JSON that setUserDetails writes. It returns false when that value is
     * missing or blank, or when parsing gives null.
     */
    public boolean getIsUserVerifiedMobile() {
        String s = sharedPreferences.getString("userdetails", "");
        if (StringUtils.isNotBlank(s)) {
            OrderUserDTO orderUserDTO = ObjectToJsonStringConverter.getObject(s, new TypeReference<OrderUserDTO>() {
            });
            if (orderUserDTO != null)
                return orderUserDTO.isMobileNumberVerified();
        }
        return false;
    }

    /**
     * The stored key keeps the spelling "isUserAlreadryLoggedIn"; changing it would lose values
     * already saved on devices.
     */
    public Boolean getIsUserALreadyLoggedIn() {
        return sharedPreferences.getBoolean("isUserAlreadryLoggedIn", false);
    }

    public void setIsUserAlreadyLoggedIn(boolean isLoggedIn) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isUserAlreadryLoggedIn", isLoggedIn);
        editor.apply();
    }

    /**
     * Lets callers read any key from the same file; it goes through getSharedPreferences, so the
     * handle is opened if needed.
     */
    public String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public void setLastNotifTime(long time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("lastNotifTime", time);
        editor.apply();
    }

    public long getLastNotifTime() {
        // The literal is returned as the default when no time has been saved.
        return sharedPreferences.getLong("lastNotifTime", 9999);
    }

    /**
     * Appends to the stored list without checking for duplicates, so the same value can appear
     * more than once, in insertion order.
     */
    public void setisNotifShown(String shown) {
        ArrayList<String> notifShown = getNotifShown();
        notifShown.add(shown);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("showNotif", ObjectToJsonStringConverter.convert(notifShown));
        editor.apply();
    }

    public ArrayList<String> getNotifShown() {
        String notifShown = sharedPreferences.getString("showNotif", "");

        if (!notifShown.equals("")) {
            return ObjectToJsonStringConverter.getObject(notifShown, new TypeReference<ArrayList<String>>() {
            });
        } else
            return new ArrayList<>();
    }

    /**
     * Replaces the whole stored list, unlike setisNotifShown, which appends one entry.
     */
    public void setisLocalNotifShown(List<Long> ids) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("showLocalNotif", ObjectToJsonStringConverter.convert(ids));
        editor.apply();
    }

    public List<Long> getLocalNotifShown() {
        String notifShown = sharedPreferences.getString("showLocalNotif", "");

        if (!notifShown.equals("")) {
            return ObjectToJsonStringConverter.getObject(notifShown, new TypeReference<ArrayList<Long>>() {
            });
        } else
            return new ArrayList<>();
    }

    public void setSavedFoodPreference(Long id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("savedFoodPreference", id);
        editor.apply();
    }

    public Long getSavedFoodPreference() {
        // Returns the literal default when no preference has been saved.
        return sharedPreferences.getLong("savedFoodPreference", 9999);
    }

    public void setSavePreference(boolean savePreference) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("savePreference", savePreference);
        editor.apply();
    }

    public boolean isSavePreference() {
        return sharedPreferences.getBoolean("savePreference", false);
    }

    public void setIsTodaysMenu(boolean todaysMenu) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("todaymenu", todaysMenu);
        editor.apply();
    }

    public boolean isTodaysMenu() {
        // Defaults to true when the key is absent.
        return sharedPreferences.getBoolean("todaymenu", true);
    }

    public void setPromoId(Long promoId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("promotionalId", promoId);
        editor.apply();
    }

    public Long getPromoId() {
        // Returns 0 when no promotion id has been stored.
        return sharedPreferences.getLong("promotionalId", 0);
    }

    public void setUtmSource(String utm) {
        sharedPreferences.edit().putString("utm_source_header", utm).apply();
    }

    public String getUtmSource() {
        return sharedPreferences.getString("utm_source_header", "");
    }

    public void setUtmMedium(String utm) {
        sharedPreferences.edit().putString("utm_medium_header", utm).apply();
    }

    public String getUtmMedium() {
        return sharedPreferences.getString("utm_medium_header", "");
    }

    public void setUtmCampaign(String utm) {
        sharedPreferences.edit().putString("utm_campaign_header", utm).apply();
    }

    public String getUtmCampaign() {
        return sharedPreferences.getString("utm_campaign_header", "");
    }

    public boolean isAppRatedOnPlayStore() {
        return sharedPreferences.getBoolean("rateApp", false);
    }

    public void setAppRatedOnPlayStore(Boolean rated) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("rateApp", rated);
        editor.apply();
    }

    /**
     * Returns 0 when no rating action time has been stored.
     */
    public long getLastAppRatedActionTime() {
        return sharedPreferences.getLong("rateAppTime", 0);
    }

    public void setLastAppRatedActionTime(long time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("rateAppTime", time);
        editor.apply();
    }

    public void setLastDay(int day) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("day", day);
        editor.apply();
    }

    public int getLastDay() {
        return sharedPreferences.getInt("day", 0);
    }

    /**
     * The same userdetails key also feeds getIsUserVerifiedMobile and getUserEmail.
     */
    public OrderUserDTO getUserDetails() {
        String userDetails = sharedPreferences.getString("userdetails", "");

        if (!userDetails.equals("")) {
            return ObjectToJsonStringConverter.getObject(userDetails, new TypeReference<OrderUserDTO>() {
            });
        } else
            return null;
    }

    public void setUserDetails(OrderUserDTO orderUserDTO) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userdetails", ObjectToJsonStringConverter.convert(orderUserDTO));
        editor.apply();
    }

    public String getOrderId() {
        return sharedPreferences.getString("orderId", "");
    }

    public void setOrderId(String orderId) {
        sharedPreferences.edit().putString("orderId", orderId).apply();
    }

    public String getImageBaseUrl() {
        return sharedPreferences.getString("imageBaseUrl", "NA");
    }

    public void setImageBaseUrl(String IMAGE_BASE_URL) {
        sharedPreferences.edit().putString("imageBaseUrl", IMAGE_BASE_URL).apply();
    }

    /**
     * Opens the file lazily in private mode. The constructor calls this, so afterwards the field
     * is set and the other methods use it directly.
     */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = applicationContext.getSharedPreferences("app", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public void setLastFetchedAbConfigTime(long time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("ABDuration", time);
        editor.apply();
    }

    /**
     * Reads the set through the bean factory's SharePreferenceUtil rather than this instance. It
     * then stores an empty JSON set instead of removing the key. If the set is already empty,
     * nothing is written.
     */
    public void setRecentSearchBlank()
    {
        Set<String> recentSearchResult = AppUtility.getBeanFactory().getSharePreferenceUtil().getRecentSearchResultList();

        if (CollectionUtils.isNotEmpty(recentSearchResult)) {
            recentSearchResult.clear();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("recentSearch", ObjectToJsonStringConverter.convert(recentSearchResult));
            editor.apply();

        }
    }

    /**
     * A null or empty set is ignored, so this cannot clear the history; setRecentSearchBlank does
     * that.
     */
    public void setRecentSearchResultList(Set<String> list) {

        if (CollectionUtils.isNotEmpty(list)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("recentSearch", ObjectToJsonStringConverter.convert(list));
            editor.apply();

        }
    }
    /**
     * LinkedHashSet keeps the order of the stored JSON array; a blank value gives an empty set,
     * not null.
     */
    public Set<String> getRecentSearchResultList() {
        String recentSearchList = sharedPreferences.getString("recentSearch", "");

        if (StringUtils.isNotBlank(recentSearchList)) {
           return ObjectToJsonStringConverter.getObject(recentSearchList, new TypeReference<LinkedHashSet<String>>() {
        });
       } else
          return new LinkedHashSet<>();
    }

    /**
     * Returns 0 when no fetch time has been recorded.
     */
    public long getLastFetchedAbConfigTime() {
        return sharedPreferences.getLong("ABDuration", 0);
    }

    public void setABResponse(ConfigABDataResponse configABDataResponse) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ConfigABDataResponse", ObjectToJsonStringConverter.convert(configABDataResponse));
        editor.apply();
    }

    /**
     * A missing or blank value gives null.
     */
    public ConfigABDataResponse getABResponse() {
        String config = sharedPreferences.getString("ConfigABDataResponse", "");
        if (StringUtils.isNotBlank(config)) {
            return ObjectToJsonStringConverter.getObject(config, new TypeReference<ConfigABDataResponse>() {
            });
        }  else
            return null;
    }

    public String getAppVersionOnForceUpdate() {
        return sharedPreferences.getString("app_version_force", "");
    }

    public void setAppVersionOnForceUpdate(String message) {
        sharedPreferences.edit().putString("app_version_force", message).apply();
    }

    public String getAppVersionOnOptionalUpdate() {
        return sharedPreferences.getString("app_version_optional", "");
    }

    public void setAppVersionOnOptionalUpdate(String message) {
        sharedPreferences.edit().putString("app_version_optional", message).apply();
    }

    /**
     * Keeps the in-memory saved-items map in the shared state in step with the cart JSON that gets
     * persisted. The map is built first, from the same cart.
     */
    public void setSaveCart(CartDTO cartDTO) {
        Map<String, CartItemDTO> savedItemsMap = createSavedItemsMap(cartDTO);
        AppUtility.getSharedState().setSavedItemsMap(savedItemsMap);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("saveCart", ObjectToJsonStringConverter.convert(cartDTO));
        editor.apply();
    }

    /**
     * Keys each cart item by the cart manager's product-plus-addons key, in cart order. Two items
     * with the same key leave only the later one. A null cart or an empty item list gives an empty
     * map.
     */
    public Map<String, CartItemDTO> createSavedItemsMap(CartDTO savedCartDto) {
        Map<String, CartItemDTO> map = new LinkedHashMap<>();
        if (savedCartDto != null && CollectionUtils.isNotEmpty(savedCartDto.getItems())) {
            for (CartItemDTO item : savedCartDto.getItems()) {
                map.put(AppUtility.getBeanFactory().getCartManager().createUniqueProductKey(item.getProductId(), item.getAddons()), item);
            }
        }
        return map;
    }


    /**
     * Writes the loggedIn flag that isUserLoggedIn and getUserId read.
     */
    public void loginStatus(boolean isLoggedIn) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("loggedIn", isLoggedIn);
        editor.apply();
    }

    /**
     * Returns a new empty CartDTO rather than null when nothing is saved, so callers can use the
     * result directly.
     */
    public CartDTO getSaveCart() {
        String cartString = sharedPreferences.getString("saveCart", "");
        if (!cartString.equals("")) {
            return ObjectToJsonStringConverter.getObject(cartString, new TypeReference<CartDTO>() {
            });
        } else
            return new CartDTO();
    }

    /**
     * This local variable hides the field. Removing the key makes getSaveCart return an empty
     * cart; the shared-state saved-items map is not touched here.
     */
    public void clearCart() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("saveCart");
        editor.apply();
    }

    /**
     * Blanks only the order response, pastOrderId and access token with empty strings. The login
     * flag, user details, user info and saved cart keep their values.
     */
    public void clearForLogout() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("createOrderResponse", "");
        editor.putString("pastOrderId", "");
        editor.putString("accessToken", "");
        editor.apply();
    }

    public void setUserInfo(UserDTO user) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userInfo", ObjectToJsonStringConverter.convert(user));
        editor.apply();
    }

    public UserDTO getUserInfo() {
        String user = sharedPreferences.getString("userInfo", "");
        if (!user.equals("")) {
            return ObjectToJsonStringConverter.getObject(user, new TypeReference<UserDTO>() {
            });
        } else
            return null;
    }

    /**
     * Returns an empty string when no user details are stored or they parse to null.
     */
    public String getUserEmail() {
        String email = "";
        String userDetails = sharedPreferences.getString("userdetails", "");
        if (StringUtils.isNotBlank(userDetails)) {
            OrderUserDTO orderUserDTO = ObjectToJsonStringConverter.getObject(userDetails, new TypeReference<OrderUserDTO>() {
            });
            if (orderUserDTO != null) {
                email = orderUserDTO.getEmail();
            }
        }
        return email;
    }

    /**
     * Needs both the login flag and stored user info; otherwise it returns "NA". getUserInfo is
     * called twice, so the JSON is parsed twice.
     */
    public String getUserId() {
        if (isUserLoggedIn() && getUserInfo() != null) {
            return "" + getUserInfo().getId();
        }
        return "NA";
    }

    public void setLastUsedVPAHandler(String vpaHandler) {
        sharedPreferences.edit().putString("vpa_handler", vpaHandler).apply();
    }

    public String getLastUsedVPAHandler() {
        return sharedPreferences.getString("vpa_handler", "");
    }

    public SegmentedNotificationInfoDTO getSegmentedNotificationResponse() {
        String image = sharedPreferences.getString("SegmentedNotificationResponse", "");
        if (StringUtils.isNotBlank(image)) {
            return ObjectToJsonStringConverter.getObject(image, new TypeReference<SegmentedNotificationInfoDTO>() {
            });
        }
        return null;
    }

    public void setSegmentedNotificationResponse(SegmentedNotificationInfoDTO segmentedNotificationInfoDTO) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SegmentedNotificationResponse", ObjectToJsonStringConverter.convert(segmentedNotificationInfoDTO));
        editor.apply();
    }

    /**
     * First removes the NEW_CARD option through AppHelper, then records this option under the
     * CARDS group through the bean factory's SharePreferenceUtil.
     */
    public void replaceNewCard(PaymentOptionDTO paymentOptionDTO) {
        AppHelper.getAppHelper().removeDisabledPaymentOption(PaymentGroup.NEW_CARD, "");   // remove last selected new card
        AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPaymentMethods(PaymentGroup.CARDS, paymentOptionDTO); // set Last Added Card
    }

    /**
     * A null map is ignored and leaves the stored value as it was.
     */
    public void setFreshClubUserPrefs(Map<String, Boolean> details) {
        if (details != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("freshclubuserprefs", ObjectToJsonStringConverter.convert(details));
            editor.apply();
        }
    }

    /**
     * A missing or blank value gives null rather than an empty map.
     */
    public Map<String, Boolean> getFreshClubUserPrefs() {
        String image = sharedPreferences.getString("freshclubuserprefs", "");
        if (StringUtils.isNotBlank(image)) {
            return ObjectToJsonStringConverter.getObject(image, new TypeReference<Map<String, Boolean>>() {
            });
        }
        return null;
    }

    public void setFireBaseToken(String token) {
        sharedPreferences.edit().putString("FireBaseToken", token).apply();
    }

    public String getFireBaseToken() {
        return sharedPreferences.getString("FireBaseToken", "");
    }

    public void setExperimentId(String experimentId) {
        sharedPreferences.edit().putString("ExperimentId", experimentId).apply();
    }

    public String getExperimentId() {
        return sharedPreferences.getString("ExperimentId", "");
    }

    public Long getNotificationLastId() {
        // Returns 0 when no notification id has been stored.
        return sharedPreferences.getLong("last_stored_notification_id", 0);
    }

    public void seNotificationLastId(Long id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("last_stored_notification_id", id);
        editor.apply();
    }
}
