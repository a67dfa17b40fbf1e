/*
 * Stand-in for com.google.android.libraries.places.api.model.LocationBias of the Places SDK (not
 * in this build; see Places).
 */
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
