/*
 * Animation directions a navigation can request.
 */
package com.welnedor.navigationhelper;

public enum AnimationEnum {
    VERTICAL,
    HORIZONTAL
}
