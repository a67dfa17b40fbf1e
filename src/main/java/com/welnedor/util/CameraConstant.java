package com.welnedor.util;

/**
 * CameraConstant is an interface containing constants used for Camera features
 */
public interface CameraConstant {

    interface UserProfileImageUpload {
        /**
         * Request codes for activity results; they must stay distinct from other request codes in
         * the app.
         */
        int USER_PIC_GALLERY = 7861;
        int USER_PIC_CROP = 7863;
    }
}
