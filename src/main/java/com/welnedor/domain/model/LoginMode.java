/*
 * Login modes, each carrying a display name that is fixed in its constructor and returned by
 * getName.
 */
package com.welnedor.domain.model;

public enum LoginMode {
    FACEBOOK("Facebook"),
    EMAIL("Email"),
    GOOGLE_PLUS("Google Plus"),
    RESET("Reset"),
    CART("");
    
    private String name;

    private LoginMode(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
