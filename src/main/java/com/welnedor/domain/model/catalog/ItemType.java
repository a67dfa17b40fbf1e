/*
 * Five constants for the menu row kinds; reordering them changes their ordinal values.
 */
package com.welnedor.domain.model.catalog;

/**
 * The kind of a row of the menu list (ItemModelMenu); CatalogAdapter picks the row's view holder
 * by it.
 */
public enum ItemType {
    HEADER, SMALL, LARGE, PROMOTED_CONTENT, EXPLORE_SECTION
}
