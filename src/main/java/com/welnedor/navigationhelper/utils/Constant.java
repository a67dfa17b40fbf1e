/*
 * Holds a shared key string built from this class's fully qualified name.
 */
package com.welnedor.navigationhelper.utils;

public class Constant {

    /*
     * Common
     */
    public static final String BUNDLE = Constant.class.getName() + ".bundle";
}
