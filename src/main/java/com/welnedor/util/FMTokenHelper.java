/*
 * Holds no state or methods; the private constructor stops anyone from making an instance.
 */
package com.welnedor.util;

/**
 * Helper for the cart's wallet money ("fresh tokens"). The cart screen imports it; no member is
 * called yet, so it holds none.
 */
public final class FMTokenHelper {

    private FMTokenHelper() {
    }
}
