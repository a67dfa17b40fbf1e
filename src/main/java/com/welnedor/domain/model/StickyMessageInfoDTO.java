/*
 * Groups a message, a background Drawable and an auto-dismiss flag for a sticky banner, set and
 * read through plain accessors. It has no Jackson annotations. Its package-private fields can also
 * be reached directly by other classes in the same package.
 */
package com.welnedor.domain.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class StickyMessageInfoDTO implements Serializable  {

    String message;
    Drawable stickyBannerBackground;
    /**
     * Starts false, so a new object does not auto-dismiss unless setAutoTimerDismiss(true) is
     * called.
     */
    boolean autoTimerDismiss;

    public StickyMessageInfoDTO() {
    }

    public String getMessage() {
        return message;
    }

    public Drawable getStickyBannerBackground() {
        return stickyBannerBackground;
    }

    public boolean isAutoTimerDismiss() {
        return autoTimerDismiss;
    }

    public void setAutoTimerDismiss(boolean autoTimerDismiss) {
        this.autoTimerDismiss = autoTimerDismiss;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStickyBannerBackground(Drawable stickyBannerBackground) {
        this.stickyBannerBackground = stickyBannerBackground;
    }

    @Override
    public String toString() {
        return "StickyMessageInfoDTO{" +
                "message='" + message + '\'' +
                ", stickyBannerBackground=" + stickyBannerBackground +
                ", autoTimerDismiss=" + autoTimerDismiss +
                '}';
    }
}
