/*
 * Marks a type with protocol metadata that can be read at run time through reflection. It holds
 * the interfaces the type provides, optional description, ext and identity strings, and an
 * instance type that defaults to SINGLE.
 */
package com.weltetia.wireless.mpaas.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import protocol.InstanceType;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JDProtocolAnnotation {
    String description() default "";

    String ext() default "";

    String identity() default "";

    /**
     * This element has no default, so every use of the annotation must list the interfaces.
     */
    Class[] interfaces();

    InstanceType instanceType() default InstanceType.SINGLE;
}
