/*
 * Pairs each channel constant with a string value, and maps a value string back to its constant
 * through a table built once when the enum loads.
 */
package com.welnedor.domain.model;

import com.welnedor.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public enum Channel {

    MOBILE_APP("MOBILE_APP"),
    WEBSITE("WEBSITE"),
    PHONE("PHONE"),
    ANDROID("ANDROID"),
    IOS("IOS"),
    BUSINESS("BUSINESS"),
    SWIGGY("SWIGGY"),
    /**
     * ZOMATO has the same value as CCTEAM; CCTEAM is put into the map later and replaces it, so
     * getChannelByValue never returns ZOMATO.
     */
    ZOMATO("CCTEAM"),
    CCTEAM("CCTEAM"),
    SUBSCRIPTION("SUBSCRIPTION"),
    MAGIC_TIGER("MAGIC_TIGER"),
    ALL(null),
    GOOGLE_APP("GOOGLE_APP"),
    MIND_IQ("MIND_IQ"),
    HELP_CHAT("HELP_CHAT"),
    RUNNR("RUNNR");


    private static final Map<String, Channel> VALUE_CHANNEL_MAP;
    static {
        VALUE_CHANNEL_MAP = new LinkedHashMap<>();
        for (Channel channel : values()) {
            VALUE_CHANNEL_MAP.put(channel.getValue(), channel);
        }
    }
    private String value;

    Channel(String value) {
        this.value = value;
    }

    public static Channel getChannelByValue(String value) {
        // Trims and upper-cases the input, so " mobile_app " gives MOBILE_APP; input that
        // isNotBlank rejects, or any unknown value, gives null, and ALL, whose value is null, is
        // never returned.
        return StringUtils.isNotBlank(value) ? VALUE_CHANNEL_MAP.get(value.trim().toUpperCase()) : null;
    }

    public String getValue() {
        return value;
    }
}
