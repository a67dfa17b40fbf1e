/*
 * Each instance holds its own Random and indexes the fixed array with a uniform draw.
 */
package com.welnedor.util;

import java.util.Random;

/**
 * Picks one element of a small fixed array at random; the gift card uses it to choose one of its
 * two scratch backgrounds.
 */
public class RandArray {

    private static final int[] ELEMENTS = {1, 2};

    private final Random random = new Random();

    /**
     * 1 or 2, each with the same chance.
     */
    public int getRandArrayElement() {
        // nextInt(2) gives 0 or 1, the two valid indexes.
        return ELEMENTS[random.nextInt(ELEMENTS.length)];
    }
}
