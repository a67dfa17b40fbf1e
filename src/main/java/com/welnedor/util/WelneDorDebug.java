/*
 * A single global mutable flag, true until some code sets it false.
 */
package com.welnedor.util;

public class WelneDorDebug {
    public static boolean isLogShow = true;
}
