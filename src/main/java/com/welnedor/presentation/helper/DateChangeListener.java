/*
 * Listener receiving a chosen date as separate year, month, day values.
 */
package com.welnedor.presentation.helper;

public interface DateChangeListener {
    void onDateChange(int year, int month, int dayOfMonth);
}
