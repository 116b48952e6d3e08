package androidx.core.text;

import android.text.StaticLayout;

/** Outlined API 28 call on a StaticLayout.Builder. */
public final class m {
    public static StaticLayout.Builder b(StaticLayout.Builder builder) {
        return builder.setUseLineSpacingFromFallbacks(true);
    }
}
