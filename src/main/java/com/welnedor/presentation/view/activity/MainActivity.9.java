package com.welnedor.presentation.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.DefaultAddressResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.domain.model.LoginAction;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.freshmoney.FreshPassFragment;
import com.welnedor.presentation.view.fragment.navbar.FreshClubPDP;
import com.welnedor.presentation.view.fragment.navbar.GifCardQwikSilverFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarOfferAndGiftSectionFragment;
import com.welnedor.presentation.view.fragment.payment.PromoCodeFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.search.DefaultSearchFragment;
import com.welnedor.presentation.view.fragment.user.EditUserProfileFragment;
import com.welnedor.presentation.view.fragment.user.NavBarReferEarnFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

public class MainActivity extends BaseActivity implements ViewSwitcher.ViewFactory, View.OnClickListener {

    private RelativeLayout userLayout, rlForGuestUser;
    public LoginAction loginAction;

    private TextView drawerName, drawerEmail, tvAddresses,
    		icnAddresses, tvTrackOrder, icnTrackOrder, tvPayment, icnPayment,
    		tvFavourites, icnFavourites, tvFreshmoney, tvFreshmoneyOffer, icnOffers, tvOffers,
    		tvNotification, tvFreshClubOffer, tvReferOffer, icnVoteUp, tvVoteUp;
    private ImageView userProfile;
    private ImageView icnFreshmoney;
    private TextView tvFreshmoneyAmount;
    private RelativeLayout rlFreshClub;
    private String signInAction;
    private MaterialDialog dialog;
    
    public void postUserVerification(){
		BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
		int fragmentBackStackCount = getSupportFragmentManager().getBackStackEntryCount();
		
		// With an empty back stack, a missing fragment means nothing has been shown yet, so the
		// menu is created and the catalogue fetched; an existing MenuFragment is only refreshed.
		// Any other fragment is left untouched.
		if(fragmentBackStackCount == 0){
			if (currentFragment == null) {
	            AppUtility.getSharedState().setShouldFetchCatalogue(true);
	            showFragment(new MenuFragment(), MenuFragment.TAG, 11);
	            showProgressBar();
			}else if(currentFragment instanceof MenuFragment){
				MenuFragment currentChildFragment = (MenuFragment) currentFragment;
				AppUtility.getSharedState().setShouldFetchCatalogue(true);
				currentChildFragment.refreshCataloguePage();
			}
		}else{
			// When verification finishes while the profile editor is on top, the editor is popped
			// instead of refreshed, returning the user to the previous screen.
			if (null != currentFragment && currentFragment instanceof EditUserProfileFragment) {
				onBackPressed();
			}else if(currentFragment instanceof MenuFragment){
				MenuFragment currentChildFragment = (MenuFragment) currentFragment;
				AppUtility.getSharedState().setShouldFetchCatalogue(true);
				currentChildFragment.refreshCataloguePage();
			}else if(currentFragment instanceof NavBarReferEarnFragment){
				NavBarReferEarnFragment currentChildFragment = (NavBarReferEarnFragment) currentFragment;
				AppUtility.getSharedState().setShouldFetchCatalogue(true);
				// onResume is called directly to make the referral screen reload its data without
				// a real lifecycle change.
				currentChildFragment.onResume();
			}
		}
		
		// Deep-link routing runs after the fragment decision above, so a pending deep link is
		// handled on top of whichever screen was shown or refreshed, in both the empty and
		// non-empty back stack cases.
		if (AppUtility.getSharedState().getDeepLinkingDTO() != null) {
			deepLinkingRouting();
		}
    }
    
    public void prepareDrawer() {
		OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();

		// Both header layouts are hidden first, so exactly one is made visible below depending on
		// the signed-in state.
		if (userLayout != null) {
			userLayout.setVisibility(View.GONE);
		}

		if (rlForGuestUser != null) {
			rlForGuestUser.setVisibility(View.GONE);
		}

		if (orderUserDTO != null) {
			drawerEmail.setVisibility(View.VISIBLE);
			drawerEmail.setText(orderUserDTO.getEmail());
			drawerName.setVisibility(View.GONE);
			if (StringUtils.isNotBlank(orderUserDTO.getFirstName())) {
				drawerName.setText(orderUserDTO.getFirstName());
				drawerName.setVisibility(View.VISIBLE);
			}
			if(getApplicationContext() != null)
				GlideApp.with(getApplicationContext())
						.load(orderUserDTO.getProfilePic())
						.error(R.drawable.img_defaultavatar)
						.placeholder(R.drawable.img_defaultavatar)
						.centerCrop()
						.thumbnail(0.25f)
						.into(userProfile);
		}

		// Signed-in items need both an active Facebook access token and a cached OrderUserDTO;
		// either missing puts the drawer in guest mode.
		if (AccessToken.isCurrentAccessTokenActive() && AppUtility.getSharedState().getOrderUserDTO() != null) {
			tvAddresses.setVisibility(View.VISIBLE);
			icnAddresses.setVisibility(View.VISIBLE);
			tvTrackOrder.setVisibility(View.VISIBLE);
			icnTrackOrder.setVisibility(View.VISIBLE);
			tvPayment.setVisibility(View.VISIBLE);
			icnPayment.setVisibility(View.VISIBLE);
			tvNotification.setVisibility(View.VISIBLE);
			tvOffers.setVisibility(View.VISIBLE);
			// Favourites are only shown when the feature flag is on; they are hidden in guest mode
			// regardless of the flag.
			if (AppUtility.getSharedState().favEnabled()) {
				tvFavourites.setVisibility(View.VISIBLE);
				icnFavourites.setVisibility(View.VISIBLE);
			}
			tvFreshmoney.setVisibility(View.VISIBLE);
			tvFreshmoneyAmount.setVisibility(View.VISIBLE);
			icnFreshmoney.setVisibility(View.VISIBLE);
			rlForGuestUser.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);

			// A zero or negative wallet balance is always shown as 0 in the red colour, never as a
			// negative amount.
			if (AppUtility.getSharedState().getOrderUserDTO() != null
					&& AppUtility.getSharedState().getOrderUserDTO().getWalletBalance() > 0) {

				tvFreshmoneyAmount.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(
						AppUtility.getSharedState().getOrderUserDTO().getWalletBalance())));

				tvFreshmoneyAmount.setTextColor(FMApplication.getContext().getResources().getColor(R.color.color_code_2ebd59));

			} else {
				tvFreshmoneyAmount.setText(AppUtility.addRuppeSymbolWithOutSpace("0"));
				tvFreshmoneyAmount.setTextColor(FMApplication.getContext().getResources().getColor(R.color.color_code_d0021b));
			}

			// Only the first entry of the offers list is shown; a null or empty list, or a null
			// first entry, hides the offer line.
			if (AppUtility.getSharedState().getOrderUserDTO().getFmOffers() != null
					&& !AppUtility.getSharedState().getOrderUserDTO().getFmOffers().isEmpty()
					&& AppUtility.getSharedState().getOrderUserDTO().getFmOffers().get(0) != null) {

				tvFreshmoneyOffer.setVisibility(View.VISIBLE);
				tvFreshmoneyOffer.setText(AppUtility.getSharedState().getOrderUserDTO().getFmOffers().get(0));

			} else {

				tvFreshmoneyOffer.setVisibility(View.GONE);
			}

			rlFreshClub.setVisibility(View.VISIBLE);

		} else {
			tvAddresses.setVisibility(View.GONE);
			icnAddresses.setVisibility(View.GONE);
			tvTrackOrder.setVisibility(View.GONE);
			icnTrackOrder.setVisibility(View.GONE);
			tvPayment.setVisibility(View.GONE);
			icnPayment.setVisibility(View.GONE);
			tvFavourites.setVisibility(View.GONE);
			icnFavourites.setVisibility(View.GONE);
			tvFreshmoney.setVisibility(View.GONE);
			tvFreshmoneyAmount.setVisibility(View.GONE);
			tvFreshmoneyOffer.setVisibility(View.GONE);
			icnFreshmoney.setVisibility(View.GONE);
			userLayout.setVisibility(View.GONE);

			rlForGuestUser.setVisibility(View.VISIBLE);
		}
		// The club offer line joins up to three non-blank config values with a " ∙ " separator,
		// for example "A ∙ B ∙ C". If cluboffer1 is blank the text starts with the separator.
		StringBuilder clubOffer = new StringBuilder();

		// The club offer text is only rewritten when an AB response with a config exists;
		// otherwise the view keeps its previous text.
		if (AppUtility.getBeanFactory().getSharePreferenceUtil().getABResponse() != null && AppUtility.getBeanFactory().getSharePreferenceUtil().getABResponse().getConfig() != null) {

			if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer1"))) {
				clubOffer.append(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer1"));
			}
			if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer2"))) {
				clubOffer.append(" \u2219 ").append(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer2"));

			}
			if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer3"))) {
				clubOffer.append(" \u2219 ").append(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer3"));

			}

			 tvFreshClubOffer.setText(clubOffer);
		}

		// The referral line is hidden first and only shown again when a non-blank referralOffer
		// value is configured.
		tvReferOffer.setVisibility(View.GONE);
		
		if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("referralOffer"))) {

			tvReferOffer.setVisibility(View.VISIBLE);
			tvReferOffer.setText(ABActionHelper.getAbActionHelper().getConfigMapValue("referralOffer"));

		}
		
		// The vote-up item is hidden in every state.
		icnVoteUp.setVisibility(View.GONE);
		tvVoteUp.setVisibility(View.GONE);
	}

    public void refreshMenu() {
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
        if (currentFragment != null && currentFragment instanceof MenuFragment) {
            MenuFragment currentChildFragment = (MenuFragment) currentFragment;
            currentChildFragment.notifyAdapter();
        } else if (currentFragment != null && currentFragment instanceof CartFragment) {
            CartFragment childFragment = (CartFragment) currentFragment;
            childFragment.refresh();
        }

    }

    /**
     * Fetches the default address. On success with showDefault set, the first address becomes the
     * default location and the catalogue address before the menu is shown; otherwise, or on
     * failure, the location search screen is shown.
     */
    public void setDefaultLoc() {
        AddressDTO addressDTO = new AddressDTO();

        AppUtility.getBeanFactory().getUserManager().getDefaultAddress(addressDTO, new CallBack() {
            @Override
            public void onSuccess(Object successObj) {

                DefaultAddressResponse defaultAddressResponse = (DefaultAddressResponse) successObj;
                AppUtility.getSharedState().setDefaultAddressResponse(defaultAddressResponse);
                if (defaultAddressResponse.isShowDefault()) {
                    AppUtility.getSharedState().setAddressEnum(LocationAddressEnum.DEFAULT_ADDRESS);
                    // get(0) assumes the response carries at least one default address whenever
                    // showDefault is true.
                    AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.DEFAULT_ADDRESS, defaultAddressResponse.getDefaultAddress().get(0));
                    CatalogueFetchAction.getCatalogueFetchAction().setLastFetchedCatalogAddress(defaultAddressResponse.getDefaultAddress().get(0));
                    showFragment(new MenuFragment(), MenuFragment.TAG, 11);
                    showProgressBar();
                }else {
                    showFragment(new DefaultSearchFragment(), DefaultSearchFragment.TAG, 11);

                }

            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                // The cached response is cleared on failure so a response from an earlier call is
                // not reused.
                AppUtility.getSharedState().setDefaultAddressResponse(null);
                showFragment(new DefaultSearchFragment(), DefaultSearchFragment.TAG, 11);
            }
        });
    }
    
    public void setLoginAction(LoginAction loginAction) {

        this.loginAction = loginAction;

    }

    public void setMenuVersion(String menuVersion) {
        this.menuVersion = menuVersion;
    }

    public void setMerlinsBeard(boolean merlinsBeard) {

        this.merlinsBeard = merlinsBeard;

    }

    public void setMode(String mode) {

        this.mode = mode;

    }

    public void setOfferSelectionOnSPAction() {

		if (AccessToken.isCurrentAccessTokenActive() && AppUtility.getSharedState().getOrderUserDTO() != null) {

			if (tvOffers != null && icnOffers != null) {
				setNavItemSelected(tvOffers, icnOffers);
			}

		}

	}
    
    public void setOrderConfirmed(boolean orderConfirmed) {

        isOrderConfirmed = orderConfirmed;

    }
    
    public void setOrderContactInfo(String orderContactInfo) {

		this.orderContactInfo = orderContactInfo;

	}
    
    public void setProductSource(String onProductSource) {

        this.productSource = onProductSource;

    }
    
    public void setSignInAction(String signInAction) {

        this.signInAction = signInAction;

    }
    
    public void setSourceScreen(String source) {
        this.sourceScreen = source;
    }

    public void showCartIsNotValid() {

		// autoDismiss is off, so the neutral button callback is the only way the dialog closes;
		// together with the non-cancelable settings the user must tap OK.
		dialog = new MaterialDialog.Builder(MainActivity.this)
				.autoDismiss(false)
				.content(getResources().getString(R.string.our_menu_has_refreshed))
				.neutralText(getResources().getString(R.string.ok))
				.onNeutral(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

						// The cart version change flag is cleared before the menu refresh, so the
						// refresh does not run against a flag that is still set.
						AppUtility.getSharedState().setCartVersionChange(false);
						dialog.dismiss();
						MainActivity.this.refreshMenu();
						materialDialog.dismiss();

					}
				})
				.build();

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		if (null != dialog && !dialog.isShowing())
			dialog.show();
	}

    /**
     * Guests are sent to sign-in and users with an unverified mobile number to OTP verification.
     * In both cases FRESHCLUB is kept as the login action so the flow can continue to the club
     * page afterwards. Verified users get the page and the action is reset to DEFAULT.
     */
    public void showClubPDP(boolean viaMenu) {

		if (!AccessToken.isCurrentAccessTokenActive() || AppUtility.getSharedState().getOrderUserDTO() == null) {
			setLoginAction(LoginAction.FRESHCLUB);
			setSignInAction(FMApplication.getContext().getResources().getString(R.string.fresh_club_action));
			showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
		} else {

			if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {

				setLoginAction(LoginAction.FRESHCLUB);
				verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());

			} else {

				// The club page is not pushed again if it is already the current fragment, so the
				// back stack does not get duplicate entries.
				if (!(getCurrentFragment() instanceof FreshClubPDP)) {
					FreshClubPDP freshClubPDP = new FreshClubPDP();
					freshClubPDP.setValues(viaMenu);
					showFragment(freshClubPDP, FreshClubPDP.TAG, 15);
					// Catalogue fetching is turned off while the club page is opened, so returning
					// to the menu does not refetch it.
					AppUtility.getSharedState().setShouldFetchCatalogue(false);
				}
				setLoginAction(LoginAction.DEFAULT);

			}
		}
	}

    /**
     * Same gate as showClubPDP: guests sign in, unverified users verify by OTP, and the FRESH_PASS
     * action is kept for after login.
     */
    public void showFreshPass() {

		if (!AccessToken.isCurrentAccessTokenActive() || AppUtility.getSharedState().getOrderUserDTO() == null) {
			setLoginAction(LoginAction.FRESH_PASS);
			setSignInAction(FMApplication.getContext().getResources().getString(R.string.fresh_club_action));
			showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
		} else {

			if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {

				setLoginAction(LoginAction.FRESH_PASS);
				verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());

			} else {
				setLoginAction(LoginAction.DEFAULT);
				showFragment(new FreshPassFragment(), FreshPassFragment.TAG);
			}
		}
	}

    /**
     * Unlike the other gated entries, the login action is set after the navigation call and no
     * sign-in action text is set.
     */
    public void showGiftAction() {

		if (!AccessToken.isCurrentAccessTokenActive() || AppUtility.getSharedState().getOrderUserDTO() == null) {
			showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
			setLoginAction(LoginAction.GIFT);

		} else {

			if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {

				verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
				setLoginAction(LoginAction.GIFT);

			} else {

				NavBarOfferAndGiftSectionFragment offerAndGiftSectionFragment = new NavBarOfferAndGiftSectionFragment();
				offerAndGiftSectionFragment.setValues(false, 1);
				showFragment(offerAndGiftSectionFragment, NavBarOfferAndGiftSectionFragment.TAG, 15);
				AppUtility.getSharedState().setShouldFetchCatalogue(false);

			}
		}
	}

    /**
     * Same gate as showFreshPass, keeping QWIK_SILVER as the pending action across sign-in or
     * verification.
     */
    public void showGiftCardQwikSilver() {

		if (!AccessToken.isCurrentAccessTokenActive() || AppUtility.getSharedState().getOrderUserDTO() == null) {
			setLoginAction(LoginAction.QWIK_SILVER);
			setSignInAction(FMApplication.getContext().getResources().getString(R.string.fresh_club_action));
			showFragment(new WelcomeFragment(), WelcomeFragment.TAG);

		} else {

			if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {

				setLoginAction(LoginAction.QWIK_SILVER);
				verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());

			} else {

				setLoginAction(LoginAction.DEFAULT);
				showFragment(new GifCardQwikSilverFragment(), GifCardQwikSilverFragment.TAG);
			}
		}
	}

    /**
     * Opens the offer and gift section on the given tab without a login check and clears any
     * pending login action.
     */
    public void showGiftSection(int tab) {

		NavBarOfferAndGiftSectionFragment offerAndGiftSectionFragment = new NavBarOfferAndGiftSectionFragment();
		offerAndGiftSectionFragment.setValues(true, tab);
		showFragment(offerAndGiftSectionFragment, NavBarOfferAndGiftSectionFragment.TAG, 15);
		AppUtility.getSharedState().setShouldFetchCatalogue(false);

		setLoginAction(null);
	}

	public void showLocationSettingsAlert() {
		// Location settings are only requested on devices that report GPS hardware; others just
		// get a short toast.
		if(hasGPSDevice(this)) {
			enableLoc();
		} else{
			Toast.makeText(this,"Gps not Supported",Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Opens the promo code screen with no cart controller, records a menu offer click event and
     * clears any pending login action.
     */
    public void showMenuOfferSection() {

		PromoCodeFragment promoCodeFragment = new PromoCodeFragment();
		promoCodeFragment.setCartViewController(null, true);
		showFragment(promoCodeFragment, PromoCodeFragment.TAG);
		CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(this, "Clicked", "menu offer");
		AppUtility.getSharedState().setShouldFetchCatalogue(false);
		setLoginAction(null);

	}

	private String menuVersion;
    private boolean merlinsBeard;
    private String mode;
    private boolean isOrderConfirmed;

    private String orderContactInfo;

    /**
     * Source fields start as empty strings rather than null.
     */
    private String productSource = "";
    private String sourceScreen = "";

}
