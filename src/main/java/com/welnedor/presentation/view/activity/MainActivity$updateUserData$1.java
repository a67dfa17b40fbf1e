/*
 * After a user-data call succeeds, reloads the user from shared state into the activity, saves
 * that user's access token to preferences, and rebuilds the drawer.
 */
package com.welnedor.presentation.view.activity;

import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.util.AppUtility;

class MainActivity$updateUserData$1 implements CallBack {

    public final MainActivity.updateUserData this$1;


    public MainActivity$updateUserData$1(MainActivity.updateUserData updateuserdata) {
        this.this$1 = updateuserdata;
    }


    public void onSuccess(Object result) {
        // The result argument is unused; the user is read from shared state instead, and it must
        // be assigned first because the next two steps read it.
        this.this$1.this$0.userDTO = AppUtility.getSharedState().getOrderUserDTO();
        AppUtility.getBeanFactory().getSharePreferenceUtil().setAccessToken(this.this$1.this$0.userDTO.getAccessToken());
        this.this$1.this$0.prepareDrawer();
    }


    /**
     * Failure does nothing, so the activity keeps its previous user, stored token and drawer.
     */
    public void onFailure(AuthenticationRestError restError) {
    }
}
