/*
 * Two banner kinds, used by the type field of BannerDTO.
 */
package com.welnedor.domain.model;

public enum BannerType {
    STICKY, NORMAL
}
