/*
 * Shows the signed-in user's profile from the shared app state: name, email, optional phone,
 * avatar, birthday and app version, plus back, edit and logout buttons. onCreateView binds the
 * views and calls initEvent to fill them. initEvent runs again on every onResume and whenever a
 * profile-refresh local message arrives while the fragment is visible. The fragment listens for
 * those messages only between onStart and onStop.
 */
package com.welnedor.presentation.view.fragment.user;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.CircularImageView;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

public class UserProfileFragment extends BaseFragment implements View.OnClickListener, LocalMessageCallback {

    public static final String TAG = UserProfileFragment.class.getName();
    public static final String TAG_ScreenName = "User Profile";

    private TextView tvEditProfile, ivBack, tvEmail, tvName, tvPhone, tvAppVersion, tvLogout;
    private TextView tvDob;
    private View viewPhone;

    private CircularImageView profileImage;

    /**
     * Convert dob from date and month to String, e.g. month name followed by the date
     */
    private String getDob(int date, int month) {
        StringBuilder dob = new StringBuilder();
            // Month is 1-based, so it is shifted to a 0-based index; a month of 0 or less gives an
            // empty string. For example, date 7 and month 3 give AppUtility.theMonth(2) followed
            // by " 7".
            if (month > 0) {
                dob.append(AppUtility.theMonth(month - 1))
                        .append(" ")
                        .append(date)
                .append("");
            }

        return dob.toString();
    }

    private void initEvent() {
        // With no stored user, the views keep their current text, but the click listeners below
        // are still attached.
        OrderUserDTO mUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        if (mUserDTO != null) {
            String email = mUserDTO.getEmail();
            tvEmail.setText(email);
            // The last name is added only when not blank, so first name "Ann" with a blank last
            // name shows just "Ann".
            String name = mUserDTO.getFirstName();
            if (StringUtils.isNotBlank(mUserDTO.getLastName())) {
                name += " " + mUserDTO.getLastName();
            }

            tvName.setText(name);
            // The phone row and its divider are hidden first so a number that has since been
            // removed disappears on refresh.
            viewPhone.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            if(StringUtils.isNotBlank(mUserDTO.getMobileNumber())){
                tvPhone.setText(mUserDTO.getMobileNumber());
                viewPhone.setVisibility(View.VISIBLE);
                tvPhone.setVisibility(View.VISIBLE);
            }

            String profilePicUrl = mUserDTO.getProfilePic();
            // The image is loaded only while the fragment is attached and not being removed. A
            // failed load shows the default avatar, and the thumbnail is requested at a quarter of
            // the target size.
            if (mParentActivity != null && isAdded() && !isDetached() && !isRemoving()) {
                GlideApp.with(mParentActivity)
                        .load(profilePicUrl)
                        .error(R.drawable.img_defaultavatar)
                        .placeholder(R.drawable.img_defaultavatar)
                        .thumbnail(0.25f)
                        .into(profileImage);
            }
            // The birthday row shows only when both day and month are present; a month of 0 leaves
            // the row visible but empty.
            tvDob.setVisibility(View.GONE);
            if(mUserDTO.getDateOfBirth() != null && mUserDTO.getMonthOfBirth() != null){
                tvDob.setVisibility(View.VISIBLE);
                tvDob.setText(getDob(mUserDTO.getDateOfBirth(), mUserDTO.getMonthOfBirth()));
            }
            try {
                // The version comes from the package manager. If the lookup fails, the exception
                // is logged and the version text is left unchanged.
                PackageInfo pInfo = FMApplication.getContext().getPackageManager().getPackageInfo(FMApplication.getContext().getPackageName(), 0);
                tvAppVersion.setText("Version "+pInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Listeners are set on every call, so repeated refreshes just replace the same listener.
        ivBack.setOnClickListener(this);
        tvEditProfile.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

      @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_user_profile_back) {
            // The back tap is ignored while BaseActivity reports the app is in the background.
            if (!BaseActivity.isInBackground()) {
                mParentActivity.onBackPressed();
            }
        } else if (v.getId() == R.id.tv_tv_user_profile_edit) {
            // Each tap builds a new edit fragment and hands it to the parent activity to show.
            EditUserProfileFragment fragment = new EditUserProfileFragment();
            mParentActivity.showFragment(fragment, EditUserProfileFragment.TAG);
        } else if (v.getId() == R.id.tv_user_profile_logout){
            mParentActivity.onSignOutClicked();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ivBack = view.findViewById(R.id.tv_user_profile_back);
        tvEditProfile = view.findViewById(R.id.tv_tv_user_profile_edit);
        profileImage = view.findViewById(R.id.iv_user_profile_image);
        tvName = view.findViewById(R.id.tv_user_profile_edit_name);
        tvEmail = view.findViewById(R.id.tv_user_profile_email_name);
        tvPhone = view.findViewById(R.id.tv_user_profile_phone_name);
        tvAppVersion = view.findViewById(R.id.tv_user_profile_version);
        tvDob = view.findViewById(R.id.tv_user_profile_dob);
        tvLogout = view.findViewById(R.id.tv_user_profile_logout);
        viewPhone = view.findViewById(R.id.view_user_profile_phone);
        initEvent();
        String screenName = TAG_ScreenName;
        setScreenNameAnalytics(screenName);
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), this.getResources().getString(R.string.clever_profile));
        return view;
    }


    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        // The message is dropped unless the fragment is attached, visible and not being removed;
        // onResume refreshes the views again anyway.
        if (mParentActivity != null && isAdded() && isVisible() && !isDetached() && !isRemoving()) {
            if (localMessage.getId() == R.id.msg_profile_refresh) {
                initEvent();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        initEvent();
    }
    @Override
    public void onStart(){

        super.onStart();
        // Registering here and unregistering in onStop keeps the manager from calling back into a
        // stopped fragment.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop(){

        // The listener is removed before super.onStop so no message is handled during teardown.
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }
}
