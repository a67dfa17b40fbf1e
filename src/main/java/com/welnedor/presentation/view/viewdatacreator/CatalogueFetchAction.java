/*
 * Holds catalogue-fetch state and one-shot timers for a single shared instance that is created on
 * first request. The address a catalogue was last fetched for is stored through the
 * shared-preference utility. The non-serviceable address and the user-selection flag live only in
 * memory on this instance. Three timers each post one callback to a CatalogueFetchActionListener,
 * after 1, 10 or 30 seconds. The 10 and 30 second timers keep their Handler in a field so the
 * matching stop method can reach it.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;

import com.welnedor.FMApplication;
import com.welnedor.domain.listener.CatalogueFetchActionListener;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.util.AppUtility;

public class CatalogueFetchAction {

    /**
     * Delays in milliseconds: 30 s for the location popup timer, 10 s for the fetch timer and 1 s
     * for the splash timer.
     */
    private static final int LOCATION_INTERVAL = 30000;
    private static final int INTERVAL = 10000;
    private static final int SPLASH_INTERVAL = 1000;
    private boolean isUserAddressSelection = false;
    private AddressDTO nonServicableaddressDTO;
    private Handler catalogHandler;
    private Handler locationPopupHandler;

    public static CatalogueFetchAction catalogueFetchAction = null;

    public static CatalogueFetchAction getCatalogueFetchAction() {
        if (catalogueFetchAction == null) {
            catalogueFetchAction = new CatalogueFetchAction();
        }
        return catalogueFetchAction;
    }

    public AddressDTO getLastFetchedCatalogAddress() {
        return AppUtility.getBeanFactory().getSharePreferenceUtil().getLastFetchedCatalogAddress();
    }

    public void setLastFetchedCatalogAddress(AddressDTO addressDTO) {
        AppUtility.getBeanFactory().getSharePreferenceUtil().setLastFetchedCatalogAddress(addressDTO);
    }

    public AddressDTO getNonServicableCatalogAddress() {
        return nonServicableaddressDTO;
    }

    public void setNonServicableCatalogAddress(AddressDTO adddressDTO) {
        this.nonServicableaddressDTO = adddressDTO;
    }

    /**
     * Reads the preference store afresh on every call; true only when it returns a non-null
     * address.
     */
    public boolean isLastFetchedCatalogAddressExist() {
        AddressDTO lastFetchedCatalogAddress = AppUtility.getBeanFactory().getSharePreferenceUtil().getLastFetchedCatalogAddress();
        return lastFetchedCatalogAddress != null;
    }

    public boolean isUserAddressSelection() {
        return isUserAddressSelection;
    }

    public void setUserAddressSelection(boolean userAddressSelection) {
        isUserAddressSelection = userAddressSelection;
    }


    /**
     * Acts only on the handler from the latest fetchLocationTimerController call, since each call
     * replaces the field; does nothing if no timer was ever started.
     */
    public void stopFetchLocationTimer() {
        if (catalogHandler != null) {
            catalogHandler.removeMessages(0);
        }
    }

    public void fetchLocationTimerController(final CatalogueFetchActionListener catalogueFetchActionListener) {
        // A no-argument Handler binds to the calling thread's Looper, so this must be called on a
        // thread that has one, such as the main thread.
        catalogHandler = new Handler();
        catalogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                catalogueFetchActionListener.onCompletionListener();
            }
        }, INTERVAL);
    }

    public void splashTimer(final CatalogueFetchActionListener catalogueFetchActionListener) {
        // This handler is not kept in a field, so no method here can cancel the splash callback
        // once it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                catalogueFetchActionListener.onCompletionListener();
            }
        }, SPLASH_INTERVAL);
    }

    /**
     * Checks the network location provider, not the GPS provider. With no application context
     * available, it returns true.
     */
    public boolean isGpsActivated() {
        if (FMApplication.getContext() != null) {
            LocationManager manager = (LocationManager) FMApplication.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } else {
            return true;
        }
    }

    public void locationPopupTimer(final CatalogueFetchActionListener catalogueFetchActionListener) {
        // Like the fetch timer, this binds to the caller's Looper and overwrites the earlier
        // handler reference, which stopLocationPopupTimer then uses.
        locationPopupHandler = new Handler();
        locationPopupHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                catalogueFetchActionListener.onCompletionListener();
            }
        }, LOCATION_INTERVAL);
    }

    public void stopLocationPopupTimer() {
        if (locationPopupHandler != null) {
            locationPopupHandler.removeMessages(0);
        }
    }
}
