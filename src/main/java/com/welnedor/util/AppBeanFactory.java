/*
 * Creates network services and the domain managers built on them, each at most once per factory
 * instance. The constructor sets up one OkHttp builder with a logging interceptor and hands it to
 * RetroFitBuilder. buildService then turns service interfaces into instances and caches them by
 * class in servicesMap. Every service-backed manager getter builds its manager around the matching
 * service on the first call and returns the same object afterwards, so callers of one factory
 * share one manager of each kind. The deep-linking manager and the shared-preference helper are
 * created the same lazy way but take no service.
 */
package com.welnedor.util;

import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.RetroFitBuilder;
import com.welnedor.data.network.services.ICatalogueService;
import com.welnedor.data.network.services.IFaqService;
import com.welnedor.data.network.services.IFreshMoneyService;
import com.welnedor.data.network.services.IGeocodeService;
import com.welnedor.data.network.services.IOrder;
import com.welnedor.data.network.services.IPaymentService;
import com.welnedor.data.network.services.IPostRatingAndFeedback;
import com.welnedor.data.network.services.ISaveCartService;
import com.welnedor.data.network.services.ISigninService;
import com.welnedor.data.network.services.ISignupService;
import com.welnedor.data.network.services.IUserService;
import com.welnedor.data.network.services.IWalletService;
import com.welnedor.domain.GeocodeManager;
import com.welnedor.domain.manager.CartManager;
import com.welnedor.domain.manager.CatalogueManager;
import com.welnedor.domain.manager.DeepLinkingManager;
import com.welnedor.domain.manager.FaqManager;
import com.welnedor.domain.manager.FreshMoneyManager;
import com.welnedor.domain.manager.OrderManager;
import com.welnedor.domain.manager.PaymentManager;
import com.welnedor.domain.manager.SigninManager;
import com.welnedor.domain.manager.SignupManager;
import com.welnedor.domain.manager.UserManager;
import com.welnedor.domain.manager.WalletManager;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * AppBeanFactory is used to lazily create and keep instances of manager classes and network services
 */
public class AppBeanFactory {

    /**
     * Cache from a service interface class to the instance RetroFitBuilder made for it; entries
     * are added only by buildService and never removed.
     */
    private HashMap<Class, Object> servicesMap;

    private SharePreferenceUtil sharePreferenceUtil;
    private SignupManager signupManager;
    private SigninManager signinManager;
    private OrderManager orderManager;
    private FreshMoneyManager freshMoneyManager;
    private UserManager userManager;
    private CartManager cartManager;
    private GeocodeManager geocodeManager;
    private CatalogueManager catalogueManager;
    private PaymentManager paymentManager;
    private FaqManager faqManager;
    private DeepLinkingManager deepLinkingManager;
    private WalletManager walletManager;
    private RetroFitBuilder retroFitBuilder;



    /**
     * Both fields must be set before any getter runs, because every service-backed getter goes
     * through buildService, which reads the map and the builder.
     */
    public AppBeanFactory() {
        servicesMap = new HashMap<>();
        retroFitBuilder = new RetroFitBuilder((getHttpClient()));

    }


    /**
     * Returns the builder rather than a built client, leaving RetroFitBuilder to finish it.
     * Production builds log nothing, while other builds log full request and response bodies along
     * with headers.
     */
    private okhttp3.OkHttpClient.Builder getHttpClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(ApiConstants.production
                ? HttpLoggingInterceptor.Level.NONE
                : HttpLoggingInterceptor.Level.BODY);
        okhttp3.OkHttpClient.Builder httpclient = new okhttp3.OkHttpClient.Builder();
        httpclient.addInterceptor(httpLoggingInterceptor);
        return httpclient;
    }

    /**
     * Returns the cached instance for a class if one exists, otherwise builds one, stores it and
     * returns it. For example, two calls with ISignupService.class give the same object, and only
     * the first reaches RetroFitBuilder. Callers cast the result to the interface they passed.
     */
    public Object buildService(Class service) {
        if (servicesMap.containsKey(service)) {
            return servicesMap.get(service);
        } else {
            Object service2 = retroFitBuilder.buildService(service);
            servicesMap.put(service, service2);
            return service2;
        }
    }


    /**
     * Pattern shared by the service-backed manager getters: a null field means first use, so the
     * manager is built around its cached service and stored, and later calls return that stored
     * object.
     */
    public CartManager getCartManager() {
        if (cartManager == null) {
            cartManager = new CartManager((ISaveCartService) buildService(ISaveCartService.class));
        }
        return cartManager;
    }

    public CatalogueManager getCatalogueManager() {
        if (catalogueManager == null) {
            catalogueManager = new CatalogueManager((ICatalogueService) buildService(ICatalogueService.class));
        }
        return catalogueManager;
    }

    /**
     * Same lazy rule with the null check written the other way round; this manager is built
     * without a service.
     */
    public DeepLinkingManager getDeepLinkingManager() {
        if (deepLinkingManager != null) {
            return deepLinkingManager;
        }
        deepLinkingManager = new DeepLinkingManager();
        return deepLinkingManager;
    }

    public FaqManager getFaqManager() {
        if (faqManager == null) {
            faqManager = new FaqManager((IFaqService) buildService(IFaqService.class));
        }
        return faqManager;
    }

    public FreshMoneyManager getFreshMoneyManager() {
        if (freshMoneyManager == null) {
            freshMoneyManager = new FreshMoneyManager((IFreshMoneyService) buildService(IFreshMoneyService.class));
        }
        return freshMoneyManager;
    }

    public GeocodeManager getGeocodeManager() {
        if (geocodeManager == null) {
            geocodeManager = new GeocodeManager((IGeocodeService) buildService(IGeocodeService.class));
        }
        return geocodeManager;
    }

    public OrderManager getOrderManager() {
        if (orderManager == null) {
            orderManager = new OrderManager((IOrder) buildService(IOrder.class));
        }
        return orderManager;
    }

    public PaymentManager getPaymentManager() {
        if (paymentManager == null) {
            paymentManager = new PaymentManager((IPaymentService) buildService(IPaymentService.class));
        }
        return paymentManager;
    }

    /**
     * Keeps no field of its own, but the cache in buildService still makes repeated calls return
     * the same service instance.
     */
    public IPostRatingAndFeedback getPostRatingAndFeedback() {
        IPostRatingAndFeedback postRatingAndFeedback = (IPostRatingAndFeedback) buildService(IPostRatingAndFeedback.class);
        return postRatingAndFeedback;
    }

    public SharePreferenceUtil getSharePreferenceUtil() {
        if (sharePreferenceUtil == null) {
            sharePreferenceUtil = new SharePreferenceUtil();
        }
        return sharePreferenceUtil;
    }

    public SigninManager getSigninManager() {
        if (signinManager == null) {
            signinManager = new SigninManager((ISigninService) buildService(ISigninService.class));
        }
        return signinManager;
    }

    /**
     * Builds the manager around the service for ISignupService on first use, so every later caller
     * of this factory gets the same signup manager.
     */
    public SignupManager getSignupManager() {
        if (signupManager == null) {
            signupManager = new SignupManager((ISignupService) buildService(ISignupService.class));
        }
        return signupManager;
    }

    public UserManager getUserManager() {
        if (userManager == null) {
            userManager = new UserManager((IUserService) buildService(IUserService.class));
        }
        return userManager;
    }

    public WalletManager getWalletManager() {
        if (walletManager == null) {
            walletManager = new WalletManager((IWalletService) buildService(IWalletService.class));
        }
        return walletManager;
    }
}
