/*
 * A Kotlin Function2 that compares two version strings through
 * TemplateVersionHelper.compareVersionStrings.
 */
package com.jd.taronative.utils;

import kotlin.jvm.functions.Function2;

public final class StringPairFunction implements Function2 {

    @Override
    public final Object invoke(Object left, Object right) {
        return TemplateVersionHelper.compareVersionStrings((String) left, (String) right);
    }
}
