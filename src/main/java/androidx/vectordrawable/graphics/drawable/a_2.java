/*
 * Turns on font padding for a StaticLayout.Builder and returns the builder for chaining.
 */
package androidx.vectordrawable.graphics.drawable;

import android.text.StaticLayout;

/** Outlined API 23 call on StaticLayout.Builder. */
public final class a_2 {
    public static StaticLayout.Builder a(StaticLayout.Builder builder) {
        return builder.setIncludePad(true);
    }
}
