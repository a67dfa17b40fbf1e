/*
 * Five rating levels whose numValue runs from 1 for TERRIBLE up to 5 for GREAT.
 */
package com.welnedor.domain.model;

public enum RatingEnum {
    TERRIBLE(1), SAD(2), OK(3), GOOD(4), GREAT(5);

    int numValue;

    RatingEnum(int numValue) {
        this.numValue = numValue;
    }

    public int getNumValue() {
        return numValue;
    }
}
