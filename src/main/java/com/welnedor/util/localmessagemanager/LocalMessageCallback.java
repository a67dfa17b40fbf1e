/*
 * A single-method listener that LocalMessageManager keeps in its list and calls from dispatch.
 */
package com.welnedor.util.localmessagemanager;

import androidx.annotation.NonNull;

/**
 * Receives messages sent through LocalMessageManager, always on the main thread.
 */
public interface LocalMessageCallback {
    void handleMessage(@NonNull LocalMessage localMessage);
}
