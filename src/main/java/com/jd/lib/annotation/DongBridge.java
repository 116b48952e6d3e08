/*
 * Kept at runtime on classes, so the plugin name and description can be read by reflection while
 * the app runs.
 */
package com.jd.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the bridge plugin a class provides.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DongBridge {

    String plugin();

    String desc() default "";
}
