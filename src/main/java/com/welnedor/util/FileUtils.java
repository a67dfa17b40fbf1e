/*
 * Builds a time-stamped .jpg path under the app's pictures folder and hands it out as a file URI.
 * getOutputMediaFileUri wraps the private getOutputMediaFile, which gives up with null at each
 * step that cannot go on.
 */
package com.welnedor.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.welnedor.FMApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files the app writes media to.
 */
public final class FileUtils {

    public static final int MEDIA_TYPE_IMAGE = 1;

    private FileUtils() {
    }

    /**
     * A file URI for a new media file of the given type (MEDIA_TYPE_IMAGE gives a time-stamped
     * .jpg), in the app's own pictures folder. Null when the type is unknown or no folder can be
     * made.
     */
    public static Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        return file != null ? Uri.fromFile(file) : null;
    }

    private static File getOutputMediaFile(int type) {
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        // With no application context there is nowhere to put the file, so the result is null.
        Context context = FMApplication.getContext();
        if (context == null) {
            return null;
        }
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available, so the pictures
        // folder moves to internal storage instead.
        if (directory == null) {
            directory = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // An existing folder is kept as it is; null is returned only when the folder is missing
        // and cannot be created.
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        // Names have one-second resolution, so two calls within the same second give the same file
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(directory, "IMG_" + timeStamp + ".jpg");
    }
}
