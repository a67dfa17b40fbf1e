// Stand-in for Glide's com.bumptech.glide.load.Transformation (Glide is not served on this
// machine): a change applied to a loaded image.
package com.bumptech.glide.load;

public interface Transformation<T> {
    /**
     * Glide's transform also receives a Context and the target size.
     */
    T transform(T resource);
}
