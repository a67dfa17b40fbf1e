// Stand-in for the Simpl approval SDK's SimplUserApprovalListenerV2 (the Simpl SDK is not served
// on this machine; the tree holds part of it): whether a user may pay with Simpl.
package com.lansaro.approvalsdk;

public interface SimplUserApprovalListenerV2 {

    void onSuccess(boolean isUserApproved, String buttonText, boolean showSimplIntroduction);

    void onError(Throwable throwable);
}
