/*
 * Five widget categories that WidgetDTO reads by constant name from JSON.
 */
package com.welnedor.data.models.response;

public enum WidgetType {PRIME_SUBSCRIBED, PRIME_NON_SUBSCRIBED, NEW_USER, NEW_USER_ELIGIBLE, DEFAULT}
