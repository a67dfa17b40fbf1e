/*
 * Defines A/B experiment descriptions and fixed configuration keys as compile-time constants.
 * ExperimentConfig gives an experiment its name, its list of variants and its default variant.
 * NativePayment is the one implementation here, and it is exposed as a single shared instance.
 * ConfigKey and CallDuration only hold constants and have no behaviour. Each ConfigKey entry is
 * the literal key string, some full words and some short codes, and is used exactly as written.
 */
package com.welnedor.domain;

public class ABExperimentConfig {

    /**
     * NativePayment holds no fields, so one shared instance serves every caller.
     */
    public static final NativePayment NATIVE_PAYMENT_EXPERIMENT = new NativePayment();


    public static class NativePayment implements ExperimentConfig {

        public final static String NATIVE_PAYMENT_VARIANT = "VARIANT";
        public final static String DEFAULT_VARIANT = "DEFAULT";
        public final static String EXP_NAME = "NATIVEPAYMENT";

        @Override
        public String[] getVariants() {
            // A new array is built on each call, so a caller that changes it doesn't affect other
            // callers. The default variant sits at index 0.
            return new String[]{DEFAULT_VARIANT, NATIVE_PAYMENT_VARIANT};
        }

        @Override
        public String getName() {
            return EXP_NAME;
        }

        @Override
        public String getDefault() {
            // Returns the same constant as element 0 of getVariants, so the default is always one
            // of the listed variants.
            return DEFAULT_VARIANT;
        }

    }

    public interface ExperimentConfig {

        String[] getVariants();

        String getName();

        String getDefault();

    }

    public interface ConfigKey {
        String MAGNES_CALL_ENABLED = "magnesCallEnabled";
        String CLUB_CATEGORY_ID = "clubId";
        String ORDER_PAGE_RATING_DISABLE = "OrderPageRating";
        String AMAZON_PAY_MERCHANT_ID = "merchantId";
        String MENU_TITLE = "me1";
        String MENU_DESCRIPTION = "me2";
        String REC_TITLE = "recm1";
        String REC_DESCRIPTION = "recm2";
        String PULL_TO_REFRESH_ENABLED = "pullToRefreshEnabled";
        String BACK_TO_TOP_ENABLED = "backToTopEnabled";
        String FAV_ENABLED_IN_NAV_BAR = "favouritesEnabled";
        String INACTIVE_USER_COUPON_TIMER = "iuct";
        String MARK_UNDELIVERED_DURATION = "mud";
        String RAZORPAY_AUTH = "razor_pay_auth_header";
        String VPA_DURATION = "vpaDuration";
        String LOCATION_UPDATE_DURATION = "locationUpdateDuration";
        String RATING_MAX_DURATION = "ratingMaxDuration";
        String PAYMENT_COUPON_DISABLE = "paymentCouponDisable";
        String GPAY_SDK_ENABLED = "gpayEnabled";
        String PHONE_PE_PACKAGE_NAME = "ppn";
        String FRESHCLUB_WIDGET_ENABLED = "fcwe";
        String QWIK_SILVER_ENABLED = "qse";
        String PAYZAPP_DISABLE = "payzapp";
        String REFER_OFFER = "referralOffer";
        String REFRESH_CALL = "menuCall";
        String FRESH_PASS_MIN_AMOUNT = "freshPassMinAmount";
        String FRESH_PASS_MESSAGE = "freshPassMessage";
        String SEARCH_ENABLED = "searchEnabled";
        String OFFER_STRIP = "offerStrip";
        String RECENT_PAYMENT_METHODS_COUNTS = "recentPaymentMethodsCount";
        String ADDITIONAL_CHARGE_HEADER = "ach";
        String CHECKOUT_CTA_OLD = "checkoutCtaOld";
    }

    public interface CallDuration {
        /**
         * Interface fields are implicitly public static final, so DURATION is a compile-time
         * constant.
         */
        int DURATION = 1;
    }
}
