/*
 * Run-time type annotation carrying protocol metadata: a description, an ext string, the provided
 * interfaces and an instance type defaulting to SINGLE.
 */
package com.weltetia.wireless.mpaas.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import protocol.InstanceType;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JDProtocolExt {

    /**
     * Unlike ext and instanceType, description and interfaces have no default and must be given at
     * each use.
     */
    String description();
    String ext() default "";
    Class[] interfaces();
    InstanceType instanceType() default InstanceType.SINGLE;
}
