/*
 * Declares one no-argument callback that implementers run when signalled.
 */
package com.welnedor.domain.listener;

public interface CatalogueFetchActionListener {

    void onCompletionListener();
}
