/*
 * Deferred task that finishes the given screen when called and returns null.
 */
package com.lansaro.android.sdk.internal;

final class FinishScreenTask implements AsyncRunner.Task {
  public final BaseSimplScreen screen;

  public FinishScreenTask(BaseSimplScreen screen) {
    this.screen = screen;
  }

  @Override
  public final Object call() {
    screen.finish();
    return null;
  }
}
