/*
 * Decides which image a NetworkImageView shows once a Volley image request finishes: the loaded
 * bitmap, otherwise the view's default image, or on failure its error image. For each kind, a
 * resource ID wins over a drawable, and a drawable wins over a bitmap. An immediate response that
 * arrives during a layout pass is posted to the view's queue and handled later as non-immediate.
 */
package com.android.volley.toolbox;

import com.android.volley.VolleyError;

class NetworkImageViewListener implements ImageLoader.ImageListener {
    public final NetworkImageView networkImageView;
    /**
     * True when the request began inside layout, so an immediate response must not change the view
     * synchronously.
     */
    public final boolean isInLayoutPass;

    public NetworkImageViewListener(NetworkImageView networkImageView, boolean z) {
        this.networkImageView = networkImageView;
        this.isInLayoutPass = z;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // An error ID of 0 means none was set; if no error image is set at all, the view keeps
        // whatever it already showed.
        if (this.networkImageView.mErrorImageId != 0) {
            this.networkImageView.setImageResource(this.networkImageView.mErrorImageId);
        } else if (this.networkImageView.mErrorImageDrawable != null) {
            this.networkImageView.setImageDrawable(this.networkImageView.mErrorImageDrawable);
        } else if (this.networkImageView.mErrorImageBitmap != null) {
            this.networkImageView.setImageBitmap(this.networkImageView.mErrorImageBitmap);
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (isImmediate && this.isInLayoutPass) {
            // Defer applying the image until the layout pass has finished
            this.networkImageView.post(() -> onResponse(response, false));
        } else if (response.getBitmap() != null) {
            this.networkImageView.setImageBitmap(response.getBitmap());
        } else if (this.networkImageView.mDefaultImageId != 0) {
            this.networkImageView.setImageResource(this.networkImageView.mDefaultImageId);
        } else if (this.networkImageView.mDefaultImageDrawable != null) {
            this.networkImageView.setImageDrawable(this.networkImageView.mDefaultImageDrawable);
        } else if (this.networkImageView.mDefaultImageBitmap != null) {
            this.networkImageView.setImageBitmap(this.networkImageView.mDefaultImageBitmap);
        }
    }
}
