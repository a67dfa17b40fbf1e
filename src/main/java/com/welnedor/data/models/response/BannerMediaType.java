/*
 * Five banner media kinds as bare constants, with no attached data.
 */
package com.welnedor.data.models.response;

public enum BannerMediaType {
    IMAGE,
    VIDEO,
    GIF,
    PLAIN,
    YOUTUBE
}
