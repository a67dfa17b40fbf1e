package com.welnedor.navigationhelper.builder;

import com.welnedor.navigationhelper.AnimationEnum;

/**
 * Self-typed so chained calls keep the implementing builder type.
 */
public interface IActivityBuilder<A extends IActivityBuilder> {
    /**
     * <p>Adds a requestCode to the startActivityForResult flow</p>
     *
     * @param requestCode - request code to be added
     * @return - this
     */
    A addRequestCode(final int requestCode);


    /**
     * <p>Adds horizontal animation while launching an activity</p>
     *
     * @return - this
     */
    A animation();

    /**
     * <p>Adds animation as per the animation enum passed </p>
     *
     * @param animationEnum - type of animation to be performed while starting the activity
     * @return - this
     */
    A animation(final AnimationEnum animationEnum);

    /**
     * <p>Adds custom animation while launching an activity</p>
     *
     * @param animationResId  - first animation resource id
     * @param secondAnimation - second animation resource id
     * @return - this
     */
    A animation(final int animationResId, final int secondAnimation);

    /**
     * Committing all the details to create an activity
     */
    void commit();

}
