/*
 * Wraps the given context in a ContextReference once and hands that reference to every builder or
 * helper it creates. build() pairs it with a new NavigatorBean and returns the first builder
 * stage, while utils() returns back stack helpers that share the same reference. with() throws
 * NavigatorException on a null context, because the ContextReference constructor rejects it.
 */
package com.welnedor.navigationhelper;

import android.content.Context;

import com.welnedor.navigationhelper.builder.Builders;
import com.welnedor.navigationhelper.builder.impl.GoToBuilder;
import com.welnedor.navigationhelper.builder.impl.NavigatorUtils;
import com.welnedor.navigationhelper.utils.ContextReference;

/**
 * Entry point: {@code Navigator.with(activity).build().goTo(...)...commit()} starts an activity or
 * runs a fragment transaction; {@code Navigator.with(activity).utils()} works on the back stack.
 * Every build() starts a fresh NavigatorBean, so chains do not share options.
 */
public class Navigator {

    private final ContextReference mContextReference;

    private Navigator(Context context) {
        mContextReference = new ContextReference(context);
    }

    public static Navigator with(Context context) {
        return new Navigator(context);
    }

    public Builders.Any.G build() {
        return new GoToBuilder(mContextReference, new NavigatorBean());
    }

    public Builders.Any.U utils() {
        return new NavigatorUtils(mContextReference);
    }
}
