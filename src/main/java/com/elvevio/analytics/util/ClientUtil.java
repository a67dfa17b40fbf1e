/*
 * Turns a date into compact year-month or year-month-day-hour-minute text, returning null for a
 * null date, and checks whether a string has any characters.
 */
package com.elvevio.analytics.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A class containing repetitive stuff which you might find useful.
 */
public class ClientUtil {
    /**
     * Fields are zero-padded with a 24-hour hour, giving 6 characters here and 12 below.
     */
    private final static SimpleDateFormat sdfYyyymm = new SimpleDateFormat ("yyyyMM");
    private final static SimpleDateFormat sdfYyyymmddhhmm = new SimpleDateFormat ("yyyyMMddHHmm");

    /**
     * A string of only spaces still counts as passed.
     */
    public static boolean isDataPassed (String s) {
        return s != null && !s.isEmpty ();
    }

    public static String makeYyyymm (Date activationDateTime) {
        if (activationDateTime == null) return null;

        return sdfYyyymm.format (activationDateTime);
    }

    public static String makeYyyymmddhhmm (Date activationDateTime) {
        if (activationDateTime == null) return null;

        return sdfYyyymmddhhmm.format (activationDateTime);
    }
}
