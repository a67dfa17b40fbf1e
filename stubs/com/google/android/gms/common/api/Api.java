/*
 * Stand-in for com.google.android.gms.common.api.Api of Google Play services' base library
 * (play-services-base, not in this build): the name of an API a GoogleApiClient is built with.
 * O is the type of the options it takes (Void for none).
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
