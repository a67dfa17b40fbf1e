/*
 * Edits the current user's profile, loaded from shared state: first and last name, a phone number
 * with a verify or change action, a birth date chosen in a picker dialog, and a photo picked from
 * the gallery and cropped square. Done requires a non-blank first name, then sends an update
 * request holding the names and any picked date. If that succeeds and a cropped photo exists, the
 * photo is uploaded before the screen closes. A local message with the profile-refresh id is sent
 * after a save and on back. While started, the fragment listens for that same id to repopulate its
 * views. A photo passes through two activity results: the gallery pick starts a crop, and the crop
 * result becomes the upload source.
 */
package com.welnedor.presentation.view.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welnedor.R;
import com.welnedor.data.models.MessageEvent;
import com.welnedor.data.models.request.UpdateUserRequest;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.DateChangeListener;
import com.welnedor.presentation.helper.OnResponseListener;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.widget.CircularImageView;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CameraConstant;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.FileUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EditUserProfileFragment extends BaseFragment implements View.OnClickListener, DateChangeListener, LocalMessageCallback {

    public static final String TAG = EditUserProfileFragment.class.getName();
    public static final String TAG_ScreenName = "Edit User Profile";
    private TextView errorView;
    private LinearLayout dobNotAvailable;
    private View viewChangePassword;
    private RelativeLayout dobAvailable;
    private EditText etFirstName, etLastName;
    private TextView tvPhone, tvDob, changePhone;
    private CircularImageView ivEditProfileImage;
    /**
     * Set only when a crop result arrives. When it is non-null, updateUserImage uploads it after
     * the profile update succeeds; when null, no upload is attempted.
     */
    private Uri profileUri;
    private Uri pendingCropUri;
    /**
     * One request object is reused across saves. onDateChange writes the date fields into it as
     * soon as a date is picked, while the names are written only in getUpdateUserRequest, just
     * before sending.
     */
    private UpdateUserRequest updateUserRequest = new UpdateUserRequest();

    /**
     * Attached only to the first-name field. Error styling clears only when characters are
     * inserted (count > 0); deleting text leaves an error showing.
     */
    public final TextWatcher textChangeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count > 0) {
                hideErrorViews();
                errorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_user_profile, container, false);
        initIds(view);

        setScreenNameAnalytics(TAG_ScreenName);
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(),getResources().getString(R.string.clever_edit_profile));
        return view;
    }

    private void initIds(View view) {
        ivEditProfileImage = (CircularImageView) view.findViewById(R.id.iv_edit_user_profile_image);
        etFirstName = (EditText) view.findViewById(R.id.et_edit_user_first_name);
        etLastName = (EditText) view.findViewById(R.id.et_edit_user_last_name);
        tvPhone = (TextView) view.findViewById(R.id.tv_edit_user_phone_number);
        tvDob = (TextView) view.findViewById(R.id.tv_edit_user_dob);
        errorView = (TextView) view.findViewById(R.id.tv_edit_user_error_field);
        changePhone = (TextView) view.findViewById(R.id.tv_edit_user_change_phone);
        viewChangePassword = view.findViewById(R.id.view_change_password);
        dobAvailable = (RelativeLayout) view.findViewById(R.id.rl_edit_user_dob_available);
        dobNotAvailable = (LinearLayout) view.findViewById(R.id.ll_edit_user_dob_not_available);
        etFirstName.addTextChangedListener(textChangeWatcher);
        view.findViewById(R.id.tv_edit_user_back).setOnClickListener(this);
        ivEditProfileImage.setOnClickListener(this);
        view.findViewById(R.id.tv_edit_user_done).setOnClickListener(this);
        changePhone.setOnClickListener(this);
        view.findViewById(R.id.tv_edit_user_change_dob).setOnClickListener(this);
        view.findViewById(R.id.tv_edit_user_change_password).setOnClickListener(this);
        dobAvailable.setOnClickListener(this);
        dobNotAvailable.setOnClickListener(this);
        // hideErrorViews uses mParentActivity as the colour context, so the parent activity must
        // already be set when the view is created.
        hideErrorViews();
        initEvent();
    }

    private void initEvent() {
        // If shared state holds no user, every field keeps its layout default and no photo is
        // loaded.
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        if (orderUserDTO != null) {
            etFirstName.setText(orderUserDTO.getFirstName());
            etLastName.setText(orderUserDTO.getLastName());
            tvPhone.setText(orderUserDTO.getMobileNumber());

            String profilePic = orderUserDTO.getProfilePic();
            // Only the label differs: verified numbers read change and unverified ones read
            // verify, and both open the same OTP flow in onClick.
            if(orderUserDTO.isMobileNumberVerified()) {
                changePhone.setText(getResources().getString(R.string.change));
            }else {
                changePhone.setText(getResources().getString(R.string.verify));
            }

            // The lifecycle check matters because initEvent also runs from handleMessage, not only
            // during view creation.
            if ((mParentActivity != null && isAdded() && !isDetached() && !isRemoving())) {
                GlideApp.with(mParentActivity)
                        .load(profilePic)
                        .error(R.drawable.img_defaultavatar)
                        .placeholder(R.drawable.img_defaultavatar)
                        .thumbnail(0.25f)
                        .into(ivEditProfileImage);
            }
            // Both date containers are hidden first and then exactly one is shown. The
            // change-password divider follows the available container's visibility.
            dobAvailable.setVisibility(View.GONE);
            dobNotAvailable.setVisibility(View.GONE);

            // Both day and month must be present for a date to display; no year is read.
            if (orderUserDTO.getDateOfBirth() == null || orderUserDTO.getMonthOfBirth() == null) {
                dobNotAvailable.setVisibility(View.VISIBLE);
                viewChangePassword.setVisibility(View.GONE);
            } else {
                dobAvailable.setVisibility(View.VISIBLE);
                viewChangePassword.setVisibility(View.VISIBLE);
                tvDob.setText(getDob(orderUserDTO.getDateOfBirth(), orderUserDTO.getMonthOfBirth()));
            }
        }
    }

    /**
     * Builds text from the month name and then the day. For example, date 14 and month 3 pass
     * index 2 to theMonth and append " 14". A month of 0 or less yields an empty string, leaving
     * the label blank.
     */
    private String getDob(int date, int month) {
        StringBuilder stringBuilder = new StringBuilder();

        if (month > 0) {
            // months are 1-based here, theMonth expects a 0-based index
            month -= 1;
            stringBuilder.append(AppUtility.theMonth(month)).append(" ").append(date).append("");
        }

        return stringBuilder.toString();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_edit_user_back) {
            if(!BaseActivity.isInBackground()){
                // The refresh message goes out before the screen is popped, so other listeners
                // reload the profile even when nothing was saved.
                LocalMessageManager.getInstance().send(R.id.msg_profile_refresh, new MessageEvent("RefreshProfile"));
                mParentActivity.onBackPressed();
            }
        }else if(view.getId() == R.id.tv_edit_user_change_phone){
            if(!BaseActivity.isInBackground()){
                // Passes the number as currently shown in the label.
                mParentActivity.verifyUserWithOTP(tvPhone.getText().toString());
            }
        } else if (view.getId() == R.id.tv_edit_user_change_dob) {
            if(!BaseActivity.isInBackground()){
                AppPopupDialogAction.getAppPopupDialogAction().showDatePicker(mParentActivity, this);
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity,"Clicked","Added date of birth",getResources().getString(R.string.clever_edit_profile));
            }
        } else if (view.getId() == R.id.iv_edit_user_profile_image) {
            // The gallery opens only after the read-storage permission is confirmed. On refusal,
            // only a toast appears and nothing else changes.
            mParentActivity.isReadExternalStoragePermissionGranted(new OnResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    openGallery();
                }

                @Override
                public void onFailure(Object object) {
                    Toast.makeText(mParentActivity, "Please provide permissions", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (view.getId() == R.id.tv_edit_user_done) {
            validateProfile();
        } else if (view.getId() == R.id.ll_edit_user_dob_not_available) {
            // Tapping the empty-date container opens the same picker as the change-date link, but
            // without the background check.
            AppPopupDialogAction.getAppPopupDialogAction().showDatePicker(mParentActivity, this);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity,"Clicked","Added date of birth",getResources().getString(R.string.clever_edit_profile));
        }else if (view.getId() == R.id.tv_edit_user_change_password) {
            mParentActivity.showFragment(new ChangePasswordFragment(), ChangePasswordFragment.TAG);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity,"Clicked","change password",getResources().getString(R.string.clever_edit_profile));
        }
    }

    private void hideErrorViews() {
        etFirstName.setTextColor(ContextCompat.getColor((mParentActivity), android.R.color.black));
        etLastName.setTextColor(ContextCompat.getColor((mParentActivity), android.R.color.black));
        etFirstName.setHintTextColor(ContextCompat.getColor((mParentActivity), android.R.color.black));
        etLastName.setHintTextColor(ContextCompat.getColor((mParentActivity), android.R.color.black));
    }

    /**
     * Only the first name is required; the last name may be blank. The keyboard is hidden in both
     * outcomes. On failure, the first-name text and hint switch to the error colour and errorView
     * stays visible until a character is typed.
     */
    private void validateProfile() {
        mParentActivity.hideKeyBoard(mParentActivity);
        if (StringUtils.isNotBlank(etFirstName.getText())) {
            onProfileValidationSucceeded();
        } else {
            etFirstName.setHintTextColor(getResources().getColor(R.color.error_text));
            etFirstName.setTextColor(getResources().getColor(R.color.error_text));
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so backing out of the crop leaves any earlier profileUri
        // in place.
        if (resultCode == Activity.RESULT_OK) {
            // USER_PIC_GALLERY: image picked from gallery, 6123: image cropped
            if (requestCode == CameraConstant.UserProfileImageUpload.USER_PIC_GALLERY) {
                Uri selectedImage = data.getData();
                Uri destination = null;
                // If no output URI is available, no crop starts and the picked image is dropped.
                if (FileUtils.getOutputMediaFileUri(1) != null) {
                    destination = FileUtils.getOutputMediaFileUri(1);
                    // Kept aside before cropping because the crop writes to this URI; it becomes
                    // the upload source only once the crop result arrives.
                    pendingCropUri = destination;
                    // The crop reports back to this fragment's onActivityResult with request code
                    // 6123, which the next branch handles.
                    Crop.of(selectedImage, destination).asSquare().start(getActivity(), this, 6123);
                }
            } else if (requestCode == 6123) {
                // The crop's result intent is not read; the destination stored before cropping is
                // used instead.
                profileUri = pendingCropUri;
                if (mParentActivity != null && isAdded() && !isDetached() && !isRemoving()) {
                    GlideApp.with(mParentActivity)
                            .load(profileUri)
                            .error(R.drawable.img_defaultavatar)
                            .placeholder(R.drawable.img_defaultavatar)
                            .thumbnail(0.25f)
                            .into(ivEditProfileImage);
                }
            }
        }
    }

    public void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(photoPickerIntent, getResources().getString(R.string.select_file)), CameraConstant.UserProfileImageUpload.USER_PIC_GALLERY);
    }

    /**
     * The year is discarded. Day and month are stored in the request right away but reach the
     * server only when Done succeeds validation. The month is formatted through getDob, which
     * treats it as 1-based.
     */
    @Override
    public void onDateChange(int date, int month, int year) {
        updateUserRequest.setDateOfBirth(date);
        updateUserRequest.setMonthOfBirth(month);
        tvDob.setText(getDob(date, month));
        dobNotAvailable.setVisibility(View.GONE);
        dobAvailable.setVisibility(View.VISIBLE);
        viewChangePassword.setVisibility(View.VISIBLE);
    }

    /**
     * The profile is saved first and the photo is uploaded only after that succeeds; on failure
     * the progress bar is hidden and the screen stays open.
     */
    private void onProfileValidationSucceeded() {
        // The progress bar shown here is hidden by whichever step ends the flow: the failure
        // callback, the detached-success branch, or updateUserImage.
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory()
                .getUserManager()
                .updateUserInfo(getUpdateUserRequest(),
                        new CallBack() {
                            public void onSuccess(Object result) {
                                // While attached, the bar stays up and updateUserImage decides
                                // when to hide it and close the screen.
                                if (mParentActivity != null && isAdded()) {
                                    updateUserImage();
                                    CleverEventPushUtility.getCleverEventPushUtility().triggerEditProfileEvent(mParentActivity,"Profile edited","name",mParentActivity.getResources().getString(R.string.success),"");
                                    // Sent once the profile update succeeds, regardless of how the
                                    // image upload turns out.
                                    LocalMessageManager.getInstance().send(R.id.msg_profile_refresh, new MessageEvent("RefreshProfile"));
                                } else if (mParentActivity != null) {
                                    mParentActivity.hideProgressBar();
                                }
                            }

                            public void onFailure(AuthenticationRestError error) {
                                if (mParentActivity != null) {
                                    mParentActivity.hideProgressBar();
                                }
                                if (mParentActivity != null && isAdded()) {
                                    if(error != null) {
                                        CleverEventPushUtility.getCleverEventPushUtility().triggerEditProfileEvent(mParentActivity, "Profile edited", "name", mParentActivity.getResources().getString(R.string.failure), error.getMessage());
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Resolves a file path from profileUri: a null cursor falls back to the URI's own path, and
     * otherwise the DATA column of the first row is used. The file is sent as a multipart part
     * named "file". With no cropped photo, the method only hides the bar, rebuilds the drawer and
     * pops the screen.
     */
    private void updateUserImage() {
        MultipartBody.Part body = null;

        if(profileUri != null) {
            String realPath;
            Cursor cursor = mParentActivity.getContentResolver().query(profileUri, null, null, null, null);
            if (cursor == null) {
                realPath = profileUri.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                realPath = cursor.getString(idx);
            }
            File file = new File(realPath);
            RequestBody mFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            body = MultipartBody.Part.createFormData("file", file.getName(), mFile);
            AppUtility.getBeanFactory().getUserManager().updateUserImage(body, new CallBack() {

                @Override
                public void onSuccess(Object result) {
                    // A successful upload rebuilds the drawer, pops the screen and sends the
                    // refresh message again. A failed upload only hides the bar, so the screen
                    // stays open even though the names were already saved.
                    mParentActivity.hideProgressBar();
                    mParentActivity.prepareDrawer();
                    mParentActivity.onBackPressed();
                    LocalMessageManager.getInstance().send(R.id.msg_profile_refresh, new MessageEvent("RefreshProfile"));
                }

                @Override
                public void onFailure(AuthenticationRestError error) {
                    mParentActivity.hideProgressBar();
                }
            });
            // Closed after the upload call is issued, since the path was already copied into
            // realPath.
            if (cursor != null) {
                cursor.close();
            }
        }else {
            mParentActivity.hideProgressBar();
            mParentActivity.prepareDrawer();
            mParentActivity.onBackPressed();
        }
    }

    private UpdateUserRequest getUpdateUserRequest() {
        // The names are read at send time, so edits made after a failed attempt are included in
        // the next save.
        updateUserRequest.setFirstName(etFirstName.getText().toString());
        updateUserRequest.setLastName(etLastName.getText().toString());
        return updateUserRequest;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added in onStart and removed in onStop, so refresh messages reach
        // handleMessage only while the fragment is started.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();

    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        // Repopulating reloads the photo through Glide and reads resources, so it runs only while
        // the fragment is attached, visible and not being removed.
        if (mParentActivity != null && isAdded() && isVisible() && !isDetached() && !isRemoving()){
            if(localMessage.getId() == R.id.msg_profile_refresh){
                initEvent();
            }
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }

}
