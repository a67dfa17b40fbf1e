/*
 * Decides what the back key does in the main activity, based on the back behaviour that the
 * current fragment declares. One shared instance is created on first request. onBackPressed reads
 * the fragment's back enum and then does one of four things: finishes the activity, restarts it,
 * clears navigation down to the menu, or pops the navigator's back stack to a named fragment tag
 * inside the main frame. When the fragment's rule cannot be used, the fallback is the same
 * back-to-top-or-finish choice used for EXIT.
 */
package com.welnedor.presentation.view.viewdatacreator;

import com.welnedor.R;
import com.welnedor.navigationhelper.Navigator;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.error.NoServiceFragment;
import com.welnedor.presentation.view.fragment.navbar.PurchaseGiftCardFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.util.AppUtility;

public class BackPressedAction {

    /**
     * Filled on the first call of getBackPressedAction and reused on every later call.
     */
    public static BackPressedAction backPressedAction = null;

    public static BackPressedAction getBackPressedAction() {
        if (backPressedAction == null) {
            backPressedAction = new BackPressedAction();
        }
        return backPressedAction;
    }

    public void onBackPressed(MainActivity _mainActivity) {
        BaseFragment currentFragment = _mainActivity.getCurrentFragment();
        // The fragment's own rule applies only when all of these hold: the app is in the
        // foreground, the fragment manager has something to go back to, a current fragment exists,
        // and its back enum is non-null. If any one fails, control drops to the else branch.
        if (!BaseActivity.isInBackground()
                && Navigator.with(_mainActivity).utils().canGoBack(_mainActivity.getSupportFragmentManager())
                && currentFragment != null && currentFragment.getBackEnum() != null) {
            switch (currentFragment.getBackEnum()) {
                case EXIT:
                    // Back-to-top runs only when both shared-state flags are true; if either is
                    // false, the activity finishes.
                    if (AppUtility.getSharedState().isBackToTopConfigEnabled()
                            && AppUtility.getSharedState().isBackToTopFirst()) {
                        _mainActivity.backToTopOnBackPress();
                    } else {
                        _mainActivity.finish();
                    }
                    break;
                case RESTART:
                    // Starts a fresh MainActivity with a fade transition, then finishes the
                    // current instance right after.
                    Navigator.with(_mainActivity).build()
                            .goTo(MainActivity.class)
                            .animation(R.anim.fade_in, R.anim.fade_out)
                            .commit();
                    _mainActivity.finish();
                    break;
                case MENU:
                    _mainActivity.clearAlltoMenu();
                    break;
                case MENUWITHOUTREFRESH:
                    // Pops back to MenuFragment only when it is on the stack in the main frame and
                    // the shared state reports no catalogue fetch is due. If either check fails,
                    // it falls back to clearAlltoMenu.
                    if (Navigator.with(_mainActivity).utils().canGoBackToSpecificPoint(MenuFragment.TAG, R.id.activity_main_mainframe, _mainActivity.getSupportFragmentManager())
                            && !AppUtility.getSharedState().isShouldFetchCatalogue()) {
                        Navigator.with(_mainActivity).utils().goBackToSpecificPoint(MenuFragment.TAG);
                    } else {
                        _mainActivity.clearAlltoMenu();
                    }
                    break;
                case GIFT:
                    // Returns to the gift card purchase screen if it is still on the stack in the
                    // main frame; otherwise it clears down to the menu.
                    if (Navigator.with(_mainActivity).utils()
                            .canGoBackToSpecificPoint(PurchaseGiftCardFragment.TAG,
                                    R.id.activity_main_mainframe,
                                    _mainActivity.getSupportFragmentManager())) {
                        Navigator.with(_mainActivity).utils().goBackToSpecificPoint(PurchaseGiftCardFragment.TAG);
                    } else {
                        _mainActivity.clearAlltoMenu();
                    }
                    break;
                case CART:
                    // Targets are tried in order: cart, then the no-service screen, then the menu,
                    // and the first one found in the main frame wins. Unlike the other cases, if
                    // none is on the stack this press does nothing.
                    if (Navigator.with(_mainActivity).utils().canGoBackToSpecificPoint(CartFragment.TAG, R.id.activity_main_mainframe, _mainActivity.getSupportFragmentManager())) {
                        Navigator.with(_mainActivity).utils().goBackToSpecificPoint(CartFragment.TAG);
                    } else if (Navigator.with(_mainActivity).utils().canGoBackToSpecificPoint(NoServiceFragment.TAG, R.id.activity_main_mainframe, _mainActivity.getSupportFragmentManager())) {
                        Navigator.with(_mainActivity).utils().goBackToSpecificPoint(NoServiceFragment.TAG);
                    } else if (Navigator.with(_mainActivity).utils().canGoBackToSpecificPoint(MenuFragment.TAG, R.id.activity_main_mainframe, _mainActivity.getSupportFragmentManager())) {
                        Navigator.with(_mainActivity).utils().goBackToSpecificPoint(MenuFragment.TAG);
                    }
                    break;
                case VOTE:
                    // Same menu-or-clear choice as MENUWITHOUTREFRESH, but without the
                    // catalogue-fetch check.
                    if (Navigator.with(_mainActivity).utils().canGoBackToSpecificPoint(MenuFragment.TAG, R.id.activity_main_mainframe, _mainActivity.getSupportFragmentManager())) {
                        Navigator.with(_mainActivity).utils().goBackToSpecificPoint(MenuFragment.TAG);
                    } else {
                        _mainActivity.clearAlltoMenu();
                    }
                    break;
                case DEFAULT:
                    // DEFAULT and any enum value not listed above both pop a single back-stack
                    // entry.
                    Navigator.with(_mainActivity).utils().goToPreviousBackStack();
                    break;
                default:
                    Navigator.with(_mainActivity).utils().goToPreviousBackStack();
                    break;
            }
        } else {
            // Same choice as EXIT. This branch is also reached when the app is in the background,
            // nothing remains to go back to, or the fragment gives no back enum.
            if (AppUtility.getSharedState().isBackToTopConfigEnabled() && AppUtility.getSharedState().isBackToTopFirst()) {
                _mainActivity.backToTopOnBackPress();
            } else {
                _mainActivity.finish();
            }
        }

    }
}
