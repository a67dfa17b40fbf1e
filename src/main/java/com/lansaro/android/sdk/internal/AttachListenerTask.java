/*
 * Deferred task that, when called, registers the given fragment as the screen's permission-result
 * listener through BaseSimplScreen.setListener, and always returns null.
 */
package com.lansaro.android.sdk.internal;

final class AttachListenerTask implements AsyncRunner.Task {
  public final BaseSimplScreen screen;
  public final BaseSimplScreen.PermissionResultListener listener;

  public AttachListenerTask(BaseSimplScreen screen, SimplTransactionWebViewFragment fragment) {
    this.screen = screen;
    listener = fragment;
  }

  @Override
  public final Object call() {
    BaseSimplScreen.setListener(screen, listener);
    return null;
  }
}
