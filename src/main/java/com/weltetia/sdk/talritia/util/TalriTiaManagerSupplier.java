/*
 * A Kotlin Function0 that calls JDTalriTiaManager.obtain() each time invoke runs and returns its
 * result.
 */
package com.weltetia.sdk.talritia.util;

import kotlin.jvm.functions.Function0;

public final class TalriTiaManagerSupplier implements Function0 {

    @Override
    public final Object invoke() {
        return JDTalriTiaManager.obtain();
    }
}
