/*
 * Gives a shared instance that returns fixed aspect values for menu images and banners, and reads
 * the current display size into a DeviceSize.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

import com.welnedor.domain.model.DeviceSize;

public class AppAspectRatioHelper {
    public static AppAspectRatioHelper appAspectRatioHelper;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static AppAspectRatioHelper getAppAspectRatioHelper() {
        if (appAspectRatioHelper == null) {
            appAspectRatioHelper = new AppAspectRatioHelper();
        }
        return appAspectRatioHelper;
    }

    public int menuItemImageAspect() {
        return 3;
    }

    public Double getBannerAspect() {
        return 2.247;
    }

    public DeviceSize getDeviceSize(Activity context) {
        DeviceSize deviceSize = new DeviceSize();
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Display.getSize fills the point with the default display's width and height in pixels,
        // which are then copied into the DeviceSize.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        deviceSize.setWidth(width);
        deviceSize.setHeight(height);
        return deviceSize;
    }
}
