package com.weltetia.app.mall.init;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a {@link JDInitTask} and says whether it runs on the caller's thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JDInitTaskAnno {
    String name();

    boolean isSyncInit() default true;

    boolean isSupportRepeatableCall() default false;

    boolean reInitAfterSimpleAgree() default false;
}
