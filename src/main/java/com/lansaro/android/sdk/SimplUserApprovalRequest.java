/*
 * Chainable request: addParam returns the request itself, and execute reports the outcome to a
 * listener.
 */
package com.lansaro.android.sdk;

import androidx.annotation.NonNull;

import com.lansaro.approvalsdk.SimplUserApprovalListenerV2;

public interface SimplUserApprovalRequest {
  SimplUserApprovalRequest addParam(@NonNull String key, @NonNull String secret);

  void execute(@NonNull SimplUserApprovalListenerV2 listener);
}
