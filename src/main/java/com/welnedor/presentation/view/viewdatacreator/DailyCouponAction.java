/*
 * Schedules the main activity's daily coupon action after a delay read from configuration, using
 * one shared instance created on first request. Each couponHandler call first clears everything
 * pending on the previous handler and then posts one new callback, so at most one callback from
 * here is queued at a time.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.os.Handler;

import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.StringUtils;

public class DailyCouponAction {

    public static DailyCouponAction dailyCouponAction = null;
    public Handler handler;
    public MainActivity mainActivity;

    public static DailyCouponAction getDailyCouponAction() {
        if (dailyCouponAction == null) {
            dailyCouponAction = new DailyCouponAction();
        }
        return dailyCouponAction;
    }


    public void couponHandler(final MainActivity activity) {
        removeCouponHandler();
        handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                activity.dailyCouponAction();
            }
        }, delayTime());
    }

    public void removeCouponHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Treats the "iuct" config value as whole seconds: blank or missing gives the default 60000
     * ms, and "30" gives 30000 ms. A value that parseInt cannot read throws NumberFormatException.
     */
    private long delayTime() {
        String time = ABActionHelper.getAbActionHelper().getConfigMapValue("iuct");
        long delay = 1000 * 60;
        if (StringUtils.isNotBlank(time)) {
            delay = 1000 * Integer.parseInt(time);
        }
        return delay;
    }

}
