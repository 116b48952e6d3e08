package androidx.vectordrawable.graphics.drawable;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/** Outlined API 23 calls on StaticLayout.Builder and TextView. */
public final class b_2 {
    public static StaticLayout.Builder a(StaticLayout.Builder builder) {
        return builder.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
    }

    /** Breaks the view's lines as a StaticLayout.Builder does by default, so measured and shown lines agree. */
    public static void c(TextView textView) {
        textView.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
    }
}
