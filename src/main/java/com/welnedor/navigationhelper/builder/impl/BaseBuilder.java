package com.welnedor.navigationhelper.builder.impl;

import com.welnedor.navigationhelper.NavigatorBean;
import com.welnedor.navigationhelper.utils.ContextReference;

/**
 * Holds the context reference and navigator bean shared by the builders
 */

public class BaseBuilder {

    /**
     * Shared by all builders created from one chain, so they all see the same context and bean.
     */
    public ContextReference mContextReference;
    public final NavigatorBean mNavigatorBean;

    public BaseBuilder(ContextReference contextReference, NavigatorBean navigatorBean) {
        this.mContextReference = contextReference;
        mNavigatorBean = navigatorBean;
    }
}
