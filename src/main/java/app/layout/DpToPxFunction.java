/*
 * Adapts LayoutUtilsKt.toPx to Kotlin's Function2: the first argument must be a Float in dp and
 * the second a Context.
 */
package app.layout;

import android.content.Context;

import kotlin.jvm.functions.Function2;

public final class DpToPxFunction implements Function2 {
    @Override
    public final Object invoke(Object dp, Object context) {
        return LayoutUtilsKt.toPx((Float) dp, (Context) context);
    }
}
