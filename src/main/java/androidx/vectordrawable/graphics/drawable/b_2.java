package androidx.vectordrawable.graphics.drawable;

import android.text.Layout;
import android.text.StaticLayout;

/** Outlined API 23 call on StaticLayout.Builder. */
public final class b_2 {
    public static StaticLayout.Builder a(StaticLayout.Builder builder) {
        return builder.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
    }
}
