/*
 * Base class that gives each view controller the app's managers and preference helper through one
 * AppBeanFactory, looked up once at construction; each getter asks that factory again on every
 * call.
 */
package com.welnedor.presentation.viewcontroller;

import com.welnedor.domain.manager.CartManager;
import com.welnedor.domain.manager.CatalogueManager;
import com.welnedor.domain.manager.OrderManager;
import com.welnedor.domain.manager.PaymentManager;
import com.welnedor.domain.manager.SigninManager;
import com.welnedor.domain.manager.SignupManager;
import com.welnedor.domain.manager.UserManager;
import com.welnedor.domain.manager.WalletManager;
import com.welnedor.util.AppBeanFactory;
import com.welnedor.util.AppUtility;
import com.welnedor.util.SharePreferenceUtil;

public abstract class ViewController {
    /**
     * Set in the base constructor, which runs before any subclass constructor body, so subclasses
     * can safely call the getters from their own constructors.
     */
    public final AppBeanFactory beanFactory;

    public ViewController() {
        beanFactory = AppUtility.getBeanFactory();
    }

    /**
     * Whether repeated calls return the same manager instance is decided by AppBeanFactory, not by
     * this class.
     */
    public CartManager getCartManager() {
        return beanFactory.getCartManager();
    }

    public CatalogueManager getCatalogueManager() {
        return beanFactory.getCatalogueManager();
    }

    public OrderManager getOrderManager() {
        return beanFactory.getOrderManager();
    }

    public PaymentManager getPaymentManager() {
        return beanFactory.getPaymentManager();
    }

    public SharePreferenceUtil getSharePreferenceUtil() {
        return beanFactory.getSharePreferenceUtil();
    }

    public SigninManager getSigninManager() {
        return beanFactory.getSigninManager();
    }

    public SignupManager getSignupManager() {
        return beanFactory.getSignupManager();
    }

    public UserManager getUserManager() {
        return beanFactory.getUserManager();
    }

    public WalletManager getWalletManager() {
        return beanFactory.getWalletManager();
    }
}
