/*
 * A Kotlin Function1 that expects an Integer and returns
 * TemplateVersionHelper.formatBackupVersionPart for it.
 */
package com.jd.taronative.utils;

import kotlin.jvm.functions.Function1;

public final class IntegerMapper implements Function1 {

    @Override
    public final Object invoke(Object any) {
        return TemplateVersionHelper.formatBackupVersionPart((Integer) any);
    }
}
