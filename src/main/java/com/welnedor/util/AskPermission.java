package com.welnedor.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AskPermission is a custom annotation  used for Reflection based permission request
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AskPermission {
    /**
     * An empty default means the annotated method names no permission unless one is given.
     */
    String permission() default "";
}
