/*
 * Three constants, CGST, SGST and GST, with no fields or methods.
 */
package com.welnedor.domain.model;

public enum Taxes {
    CGST, SGST, GST
}
