/*
 * Listener notified of a long click on a favourites item.
 */
package com.welnedor.presentation.helper;

public interface FavouritesLongClickListener {
    void onLongClick();
}
