// Stand-in for Glide's com.bumptech.glide.load.DataSource (Glide is not served on this machine):
// where a loaded image came from.
package com.bumptech.glide.load;

/**
 * Glide's three cache sources are absent.
 */
public enum DataSource {
    /** From the app's own resources. */
    LOCAL,
    /** From a URL; the stand-in fetches nothing and hands back a plain image. */
    REMOTE
}
