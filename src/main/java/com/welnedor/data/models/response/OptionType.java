/*
 * Fixed set of three option kinds, which Jackson reads and writes by constant name.
 */
package com.welnedor.data.models.response;

public enum OptionType {
    SINGLE, MULTI, TEXT
}
