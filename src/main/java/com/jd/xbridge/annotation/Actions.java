/*
 * A type annotation kept at run time, holding a list of action name strings.
 */
package com.jd.xbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The actions a bridge plugin answers.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Actions {

    /**
     * It has no default, so each use must give the array.
     */
    String[] value();
}
