/*
 * Acts as a plain mutable holder that the builder stages fill in one after another and that
 * NavigatorBuilder reads on commit. Which fields matter depends on the path taken. An activity
 * start uses the intent, the request code and the animation enum. A fragment transaction uses the
 * fragment, the manager, the container, the tag and the back stack and replace flags. Both paths
 * use the animations array. No field is checked here; missing values are caught only at commit.
 */
package com.welnedor.navigationhelper;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;

/**
 * Everything one navigation chain collects before commit(): the intent for an activity, or the
 * fragment, its manager and container for a fragment transaction, plus the options.
 */
public class NavigatorBean {

    /**
     * Means no result is requested. Any other value, including another negative number, sends the
     * start through startActivityForResult.
     */
    public static final int NO_REQUEST_CODE = -1;

    private Intent intent;
    private int requestCode = NO_REQUEST_CODE;
    /**
     * Asks for a default transition, used only when no animations array is set; animationEnum then
     * picks the vertical slide or the horizontal default.
     */
    private boolean animation;
    private AnimationEnum animationEnum;
    /**
     * Either [enter, exit] or [enter, exit, popEnter, popExit].
     */
    private int[] animations;

    private Fragment fragment;
    private FragmentManager fragmentManager;
    /**
     * Container view id for the fragment; it stays 0 until set and is passed to add or replace as
     * it is.
     */
    private int container;
    /**
     * Serves as the fragment tag and, when addToBackStack is set, as the back stack entry name
     * that NavigatorUtils looks up.
     */
    private String tag;
    private boolean addToBackStack;
    /**
     * When false, the fragment is added on top of whatever the container holds; when true, it
     * replaces that content.
     */
    private boolean replace;
    private boolean debug;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * For example, the default -1 gives false and a plain startActivity, while 0 gives true.
     */
    public boolean hasRequestCode() {
        return requestCode != NO_REQUEST_CODE;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public AnimationEnum getAnimationEnum() {
        return animationEnum;
    }

    public void setAnimationEnum(AnimationEnum animationEnum) {
        this.animationEnum = animationEnum;
    }

    public int[] getAnimations() {
        return animations;
    }

    public void setAnimations(int[] animations) {
        this.animations = animations;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public int getContainer() {
        return container;
    }

    public void setContainer(int container) {
        this.container = container;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public void setAddToBackStack(boolean addToBackStack) {
        this.addToBackStack = addToBackStack;
    }

    public boolean isReplace() {
        return replace;
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public String toString() {
        // Used for the debug log on commit; it leaves out the fragment manager and the debug flag.
        return "NavigatorBean{intent=" + intent + ", requestCode=" + requestCode
                + ", animation=" + animation + ", animationEnum=" + animationEnum
                + ", animations=" + Arrays.toString(animations) + ", fragment=" + fragment
                + ", container=" + container + ", tag='" + tag + "', addToBackStack=" + addToBackStack
                + ", replace=" + replace + "}";
    }
}
